package com.prinolio.settings.sensors;

import android.hardware.Sensor;

/**
 * Wraps a Sensor so the list adapter shows its name.
 */
final class SensorItem {
	final SensorList owner;
	private Sensor sensor = null;
	SensorItem(SensorList o, Sensor s) {
		owner = o;
		sensor = s;
	}
	final Sensor getSensor(){
		return sensor;
	}
	public final String toString() {
		return sensor.getName();
	}
}
