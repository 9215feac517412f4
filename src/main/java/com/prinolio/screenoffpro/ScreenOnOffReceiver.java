/*
 * Reacts to screen-off and screen-on broadcasts by adjusting the SensorMonitor it is given.
 * Depending on the monitor's preferences, it registers or unregisters the sensor, takes or
 * releases a partial wake lock, and schedules or cancels an alarm that stops the sensors after a
 * timeout. During an active call, unless disableInCall is set, the broadcast action is ignored. In
 * that case the screen is only turned off again, when the sensor reading at index 1 is covered and
 * override is on. Flags such as screenOffPending, screenOffByApp and the pending intent live on
 * the monitor and are shared with the rest of the app.
 */
package com.prinolio.screenoffpro;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.Calendar;

/**
 * Handles screen off/on broadcasts.
 */
final class ScreenOnOffReceiver extends BroadcastReceiver {
    final SensorMonitor monitor;
	
	ScreenOnOffReceiver(SensorMonitor sensorMonitor) {
		this.monitor = sensorMonitor;
	}

	/**
	 * With register true, sets a one-shot RTC alarm that starts ScheduledSensorStoppingService
	 * after deactivateSensorsTimeout minutes, then stores startTime. For example, "30" gives now +
	 * 1000*60*30 = 1,800,000 ms. With register false, cancels the PendingIntent saved on the
	 * monitor by an earlier register call.
	 */
	private void updateSensorStopAlarm(Context context, boolean register) {
		SharedPreferences.Editor editor = monitor.prefs.edit();
		if (register) {
			Intent intent = new Intent(context, ScheduledSensorStoppingService.class);
			monitor.pendingIntent = PendingIntent.getService(context, 0, intent, 0);
			AlarmManager alarmManager = (AlarmManager) monitor.getSystemService(Context.ALARM_SERVICE);
			// parseInt throws NumberFormatException if the stored timeout is not a whole number.
			// An RTC alarm does not wake the device; it is delivered when the device next wakes.
			alarmManager.set(AlarmManager.RTC, Calendar.getInstance().getTimeInMillis() + (1000 * 60 * Integer.parseInt(monitor.prefs.getString("deactivateSensorsTimeout", "30"))), monitor.pendingIntent);

			// startTime is the time of the last reading at index 1, or the current time when no
			// reading exists yet.
			editor.putLong("startTime", (monitor.sensorReadings[1] != null ? monitor.sensorReadings[1].time : System.currentTimeMillis()));
			editor.commit();
			if(SensorMonitor.loggingEnabled) {
				monitor.log("Alarm Set");
			}
		} else {
			AlarmManager alarmManager = (AlarmManager) monitor.getSystemService(Context.ALARM_SERVICE);
			// Cancelling matches the PendingIntent stored on the monitor when the alarm was set.
			alarmManager.cancel(monitor.pendingIntent);
		}
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		// In-call branch: it does not look at the intent action, so screen-on and screen-off
		// broadcasts are handled the same way here.
		if (monitor.prefs.getBoolean("callIsActive", false) && !monitor.prefs.getBoolean("disableInCall", false)) {
			// All three must hold: a reading exists, its value is at or below coveredThreshold,
			// and override is enabled.
			if (monitor.sensorReadings[1] != null)
				if (monitor.sensorReadings[1].value <= monitor.coveredThreshold)
						if (monitor.prefs.getBoolean("overrideScreenOnByOthers", false)) {
							if (SensorMonitor.loggingEnabled)
								monitor.log("overriding screen On: screen OFF");
							monitor.triggerScreenOff();
							monitor.screenOffPending = false;
						}
		} else {
			if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
				if(SensorMonitor.loggingEnabled)
					monitor.log("ScreenOnOffBroadcastReceiver:: SCREEN OFF");
				monitor.screenOffPending = false;
				if(monitor.prefs.getBoolean("deactivateSensorsAfterTimeout", false))
					updateSensorStopAlarm(context, true);
				// Restarts monitoring only when there is no sensor manager, no sensor is
				// registered, and a mode needs the sensor while the screen is off. flipCoverLock
				// counts as on unless it is stored false.
				if(SensorMonitor.sensorManager == null && !monitor.sensorRegistered && (monitor.prefs.getBoolean("enableScreenOn", false) || monitor.prefs.getBoolean("flipCoverLock", true))) {
					monitor.startMonitoring();
					if(SensorMonitor.loggingEnabled)
						monitor.log("SensorMonitor re-registered as screenOn modes are enabled");
				}
				// Since && binds tighter than ||, this reads: (no screen-on mode enabled) OR
				// (idle/power-button deactivation on AND the screen was not turned off by the
				// app). Either case drops the wake lock and the sensor.
				if(!monitor.prefs.getBoolean("enableScreenOn", false) && !monitor.prefs.getBoolean("flipCoverLock", true) || (monitor.prefs.getBoolean("deactivateIfIdleOrPowerButtonPressed", false) && !SensorMonitor.screenOffByApp)) {
					if(monitor.wakeLock != null && monitor.wakeLock.isHeld()) {
						monitor.wakeLock.release();
						monitor.wakeLock = null;
					}
					SensorMonitor.screenOffByApp = false;
					if (monitor.sensorRegistered) {
						monitor.unregisterSensor("screenOn modes disabled");
						if(SensorMonitor.loggingEnabled)
							monitor.log("SensorMonitor unregistered as screenOn modes are disabled");
					}
				}
				// The sensor is unregistered and registered again before the partial wake lock is
				// taken. The lock is released on the next screen-on broadcast.
				if(monitor.prefs.getBoolean("keepSensorsActive", false)) {
					monitor.unregisterSensor("keepSensorsActive");
					monitor.startMonitoring();
					monitor.acquireScreenOffWakeLock();
					if(SensorMonitor.loggingEnabled)
						monitor.log("acquireScreenOffPartialWakeLock");
				}
			} else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
				if(monitor.prefs.getBoolean("keepSensorsActive", false)) {
					monitor.releaseScreenOffWakeLock();
					if(SensorMonitor.loggingEnabled)
						monitor.log("releaseScreenOffPartialWakeLock");
				}
				if(SensorMonitor.loggingEnabled)
					monitor.log("ScreenOnOffBroadcastReceiver:: SCREEN ON");
				// Cleared on every screen on, so the screen-off check above sees false unless the
				// flag is set again before the next screen off.
				SensorMonitor.screenOffByApp = false;
				if(monitor.prefs.getBoolean("deactivateSensorsAfterTimeout", false))
					updateSensorStopAlarm(context, false);
				// Same restart rule as on screen off, but keyed on the screen-off modes.
				if(SensorMonitor.sensorManager == null && !monitor.sensorRegistered && (monitor.prefs.getBoolean("enableScreenOff", false) || monitor.prefs.getBoolean("flipCoverLock", true))) {
					monitor.startMonitoring();
					if(SensorMonitor.loggingEnabled)
						monitor.log("SensorMonitor re-registered as screenOff modes are enabled");
				}
				if (!monitor.prefs.getBoolean("enableScreenOff", false) && !monitor.prefs.getBoolean("flipCoverLock", true)) {
					SensorMonitor.screenOffByApp = false;
					if (monitor.sensorRegistered) {
						monitor.unregisterSensor("screenOff modes disabled");
					}
					if(SensorMonitor.loggingEnabled) {
						monitor.log("SensorMonitor unregistered as screenOff modes are disabled");
					}
				}
				// If the sensor is still covered when the screen comes on, no screen off is
				// pending and override is enabled, the screen is turned off again at once.
				if (monitor.sensorReadings[1] != null) {
					if (monitor.sensorReadings[1].value <= monitor.coveredThreshold)
						if(!monitor.screenOffPending)
							if (monitor.prefs.getBoolean("overrideScreenOnByOthers", false)) {
								if(SensorMonitor.loggingEnabled)
									monitor.log("overriding screen On: screen OFF");
								monitor.triggerScreenOff();
							}
				}
			}
		}
	}
}
