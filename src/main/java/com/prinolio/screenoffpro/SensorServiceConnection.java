/*
 * Connection that ScheduledSensorStoppingService uses to reach the SensorMonitor. Once bound, it
 * stores the monitor, unregisters its sensor and unbinds at once.
 */
package com.prinolio.screenoffpro;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class SensorServiceConnection implements ServiceConnection {

  final ScheduledSensorStoppingService service;

  SensorServiceConnection(ScheduledSensorStoppingService scheduledSensorStoppingService) {
    service = scheduledSensorStoppingService;
  }

  @Override
  public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
    // The cast works only for a same-process binding, where the IBinder received is the
    // SensorBinder object itself.
    service.monitor = ((SensorBinder) iBinder).monitor;
    service.monitor.unregisterSensor("Deactivate Sensors after timeout");
    service.unbindService(service.monitorConnection);
  }

  @Override
  public final void onServiceDisconnected(ComponentName componentName) {
    // Runs only if the hosting process dies, not after unbindService, so the monitor reference
    // stays set after a normal unbind.
    service.monitor = null;
  }
}
