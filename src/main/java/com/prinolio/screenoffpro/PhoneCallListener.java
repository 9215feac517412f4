/*
 * Tracks call state for the SensorMonitor and copies it into the monitor's prefs as callIsActive
 * and callWasEnded. When a call rings or goes off-hook and in-call use is allowed, it starts
 * monitoring if no sensor is registered. It also turns the screen off at once if the last reading
 * is already covered. When the call goes idle it clears screenOffPending and may unregister the
 * sensor.
 */
package com.prinolio.screenoffpro;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.PowerManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

public final class PhoneCallListener extends PhoneStateListener {

	final SensorMonitor monitor;

	/**
	 * inCall holds the state after the current event and wasInCall the state after the previous
	 * one. Idle following ringing or off-hook is the only case that sets callWasEnded.
	 */
	private boolean inCall = false;

    private boolean wasInCall = false;

	public PhoneCallListener(SensorMonitor sensorMonitor) {
		monitor = sensorMonitor;
	}

	@Override
	public final void onCallStateChanged(int state, String phoneNumber) {
		switch (state) {
			case TelephonyManager.CALL_STATE_RINGING:
				inCall = true;
				break;
			case TelephonyManager.CALL_STATE_IDLE:
				inCall = false;
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:
				inCall = true;
				break;
		}

		if (SensorMonitor.loggingEnabled) {
			monitor.log("Is phone on: " + inCall);
		}
		SharedPreferences.Editor edit = monitor.prefs.edit();
		if (!inCall && wasInCall) {
			edit.putBoolean("callWasEnded", true);
			edit.commit();
		}

		if (inCall) {
			if (SensorMonitor.loggingEnabled) {
				monitor.log("Phone is Ringing");
			}
			edit.putBoolean("callWasEnded", false);
			edit.putBoolean("callIsActive", true);
			edit.commit();

			// This is true unless enableInCall is false and disableInCall is true, so the defaults
			// of both allow in-call handling.
			if (monitor.prefs.getBoolean("enableInCall", false)
					|| !monitor.prefs.getBoolean("disableInCall", false)) {
				if (!monitor.sensorRegistered) {
					monitor.startMonitoring();
					monitor.holdPending = true;
					if (monitor.sensorReadings[1] != null
							&& monitor.sensorReadings[1].value <= monitor.coveredThreshold
							&& !monitor.screenOffPending) {
						if (SensorMonitor.loggingEnabled) {
							monitor.log("overriding screen On during call: screen OFF");
						}
						monitor.triggerScreenOff();
					}
				}
			}
		} else {
			edit.putBoolean("callIsActive", false);
			edit.commit();

			monitor.screenOffPending = false;

			// && binds tighter than ||, so enableInCall alone satisfies the first group. Otherwise
			// disableInCall must be off, holdPending set and the screen off; in every case the
			// sensor must be registered.
			if ((monitor.prefs.getBoolean("enableInCall", false) || !monitor.prefs.getBoolean("disableInCall", false)
                        && monitor.holdPending && !((PowerManager) monitor.getSystemService(Context.POWER_SERVICE)).isScreenOn())
                    && monitor.sensorRegistered) {

				monitor.unregisterSensor("Phone Call Ended");
				monitor.holdPending = false;
			}
		}

		wasInCall = inCall;
	}
}
