/*
 * Handler that, when its delayed message arrives, reports a cover-and-hold gesture to the
 * SensorMonitor only if pendingCover is still the monitor's reading in slot 1.
 */
package com.prinolio.screenoffpro;

import android.os.Handler;
import android.os.Message;

import com.prinolio.screenoffpro.model.GestureEvent;
import com.prinolio.screenoffpro.model.GestureType;
import com.prinolio.screenoffpro.model.SensorValue;

final class CoverHoldTimerHandler extends Handler {

	final SensorMonitor monitor;

	SensorValue pendingCover = null;

	CoverHoldTimerHandler(SensorMonitor sensorMonitor) {
		monitor = sensorMonitor;
	}

	@Override
	public final void handleMessage(Message message) {
		// The gesture fires only if the timestamps match, meaning no newer reading has replaced
		// slot 1 since pendingCover was stored; any later reading quietly cancels it.
		if (pendingCover != null && monitor.sensorReadings[1] != null
				&& pendingCover.time == monitor.sensorReadings[1].time) {
			monitor.handleGesture(new GestureEvent(GestureType.COVER_AND_HOLD,
					System.currentTimeMillis()));
			monitor.log(GestureType.COVER_AND_HOLD.toString());
		}
	}
}
