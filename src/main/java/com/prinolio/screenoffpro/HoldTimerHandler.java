/*
 * Handler that, on any message, reports a cover-and-hold gesture when pendingHold still matches
 * the monitor's reading in slot 1.
 */
package com.prinolio.screenoffpro;

import android.os.Handler;
import android.os.Message;

import com.prinolio.screenoffpro.model.GestureEvent;
import com.prinolio.screenoffpro.model.GestureType;
import com.prinolio.screenoffpro.model.SensorValue;

final class HoldTimerHandler extends Handler {

  final SensorMonitor monitor;

  SensorValue pendingHold = null;

  HoldTimerHandler(SensorMonitor sensorMonitor) {
    monitor = sensorMonitor;
  }

  @Override
  public final void handleMessage(Message message) {
    // Readings are compared by value with ==, not by time, so a newer reading with an equal value
    // still fires: 0.0 followed by another 0.0 counts.
    if (pendingHold != null && monitor.sensorReadings[1] != null && pendingHold.value == monitor.sensorReadings[1].value) {
      monitor.handleGesture(new GestureEvent(GestureType.COVER_AND_HOLD, System.currentTimeMillis()));
      monitor.log(GestureType.COVER_AND_HOLD.toString());
    }
  }
}
