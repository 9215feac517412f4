/*
 * On each start it reads the logging flag, the stored start time and the deactivateSensorsTimeout
 * minutes from "ProximityScreenOff". Once that many minutes have passed since startTime, it binds
 * to SensorMonitor through SensorServiceConnection. Binding is the only action taken here;
 * whatever then happens to the monitor is done in that connection's callbacks.
 */
package com.prinolio.screenoffpro;

import android.app.Service;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.IBinder;

public class ScheduledSensorStoppingService extends Service {
    /**
     * Static, so the value read by the latest onStart is visible to the rest of the package.
     */
    static boolean loggingEnabled = false;
    SensorMonitor monitor;
    ServiceConnection monitorConnection = new SensorServiceConnection(this);

    public IBinder onBind(Intent intent) {
        // Returning null refuses binding, so the service can only be driven through start
        // requests.
        return null;
    }

    public void onCreate() {
        super.onCreate();
    }

    public void onDestroy() {
        super.onDestroy();
    }

    public void onStart(Intent intent, int startId) {
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("ProximityScreenOff", MODE_PRIVATE);
        loggingEnabled = sharedPreferences.getBoolean("enableLogging", false);
        // With no stored start time, elapsed time is zero, so nothing binds unless the timeout is
        // 0.
        long startTime = sharedPreferences.getLong("startTime", System.currentTimeMillis());
        // Timeout is in minutes, e.g. "30" gives 1,800,000 ms; non-numeric text throws
        // NumberFormatException, and values above 35791 overflow int.
        int activeInterval = 60000 * Integer.parseInt(sharedPreferences.getString("deactivateSensorsTimeout", "30"));
        // Once the configured timeout (in minutes) has passed, bind to the running sensor monitor
        if (System.currentTimeMillis() - startTime >= activeInterval) {
            // Flags 0 omit BIND_AUTO_CREATE, so this only reaches an already running
            // SensorMonitor.
            bindService(new Intent(this, SensorMonitor.class), this.monitorConnection, 0);
        }
    }
}
