/*
 * Releases and clears the monitor's wake lock once it is held, at least screenOffTimeout ms have
 * passed since pendingEventTime, and the screen still counts as on.
 */
package com.prinolio.screenoffpro;

final class ReleaseWakeLockRunnable implements Runnable {

	final SensorMonitor monitor;

	ReleaseWakeLockRunnable(SensorMonitor sensorMonitor) {
		monitor = sensorMonitor;
	}

	@Override
	public final void run() {
		boolean screenOn = monitor.isEffectivelyScreenOn();
		if (SensorMonitor.loggingEnabled) {
			monitor.log("timeWakeLockAcquired" + (System.currentTimeMillis() - monitor.pendingEventTime));
		}

		if (monitor.wakeLock != null && monitor.wakeLock.isHeld() &&
				System.currentTimeMillis() - monitor.pendingEventTime >= monitor.screenOffTimeout && screenOn) {
			monitor.wakeLock.release();
			monitor.wakeLock = null;
			if (SensorMonitor.loggingEnabled) {
				monitor.log("Wake lock released");
			}
		}
	}
}
