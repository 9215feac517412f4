/*
 * Wraps one Sensor for a list adapter. toString supplies the sensor's name as the row text, and
 * owner is only stored.
 */
package com.prinolio.settings.sensors;

import android.hardware.Sensor;

final class SensorItem {
	final SensorList owner;
	private Sensor sensor = null;
	SensorItem(SensorList owner, Sensor sensor) {
		this.owner = owner;
		this.sensor = sensor;
	}
	final Sensor getSensor(){
		return sensor;
	}
	public final String toString() {
		return sensor.getName();
	}
}
