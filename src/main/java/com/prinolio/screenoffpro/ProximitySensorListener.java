/*
 * Takes each proximity or light sensor change and passes its first value to one of SensorMonitor's
 * gesture processors after a chain of preference checks. First it drops events inside the
 * no-recognize window after the last screen-off. Next it turns the screen off if a call just ended
 * and the sensor is covered. It then chooses gestureWindow and holdDelay for the current screen
 * state. Finally it routes the value either to call handling or to the proximity or light
 * processor.
 */
package com.prinolio.screenoffpro;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

final class ProximitySensorListener implements SensorEventListener {

	final SensorMonitor monitor;

	ProximitySensorListener(SensorMonitor sensorMonitor) {
		monitor = sensorMonitor;
	}

	@Override
	public final void onAccuracyChanged(Sensor sensor, int accuracy) {}

	@Override
	public final void onSensorChanged(SensorEvent event) {
		boolean disabledInLandscape;
		boolean isInCall;
		// The delay is parsed as float seconds: "2.5" gives 2500 ms. Non-numeric text throws
		// NumberFormatException.
		if (monitor.prefs.getBoolean("noRecognizeDelay", false)
				&& System.currentTimeMillis()
						- monitor.lastScreenOffTime < (long) (Float.parseFloat(monitor.prefs
						.getString("noRecognizeDelayValue", "3")) * 1000L)) {
			if (SensorMonitor.loggingEnabled) {
				monitor.log("No-Recognize Delay enabled, ignoring sensor values");
			}
			return;
		}
		isInCall = monitor.prefs.getBoolean("callIsActive", false);
        // Re-read from prefs on every event, because PhoneCallListener writes it there rather than
        // on the monitor.
        monitor.callWasEnded = monitor.prefs.getBoolean("callWasEnded", false);
		if (monitor.isEffectivelyScreenOn() && event.values[0] <= monitor.coveredThreshold
				&& monitor.callWasEnded) {
			if (SensorMonitor.loggingEnabled) {
				monitor.log("callWasEnded - trigger screenOff");
			}
			SharedPreferences.Editor edit = monitor.prefs.edit();
			// The flag is cleared before triggerScreenOff so that the next covered reading does
			// not trigger the screen-off again.
			edit.putBoolean("callWasEnded", false);
			edit.commit();
			monitor.triggerScreenOff();
		}
		// flipCoverLock defaults to true. In that mode gestureWindow keeps its old value unless
		// enableScreenOn is set and the screen is off.
		if (monitor.prefs.getBoolean("flipCoverLock", true)) {
			monitor.holdDelay = monitor.flipCoverModeDelay;
			if (monitor.prefs.getBoolean("enableScreenOn", false)
					&& !monitor.isEffectivelyScreenOn()) {
				monitor.gestureWindow = monitor.screenOnGapDelay;
				monitor.holdDelay = monitor.screenOnGestureDelay;
			}
		} else if (!monitor.isEffectivelyScreenOn()) {
			monitor.gestureWindow = monitor.screenOnGapDelay;
			monitor.holdDelay = monitor.screenOnGestureDelay;
		} else {
			monitor.gestureWindow = monitor.screenOffGapDelay;
			monitor.holdDelay = monitor.screenOffGestureDelay;
		}
		// The landscape skip applies only outside a call; during a call only disableInCall blocks
		// processing.
		disabledInLandscape = monitor.prefs.getBoolean("disableInLandscape", false)
				&& monitor.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
		if (!isInCall) {
			if (!disabledInLandscape) {
				if (event.sensor.getType() == Sensor.TYPE_PROXIMITY) {
					SensorMonitor.processProximityGesture(monitor, event.values[0]);
				} else if (event.sensor.getType() == Sensor.TYPE_LIGHT) {
					SensorMonitor.processLightSensorGesture(monitor, event.values[0]);
				}
			}
		} else if (!monitor.prefs.getBoolean("disableInCall", false)) {
			SensorMonitor.processCallProximity(monitor, event.values[0]);
		}
	}
}
