/*
 * Binder that carries a SensorMonitor reference to clients bound in the same process.
 */
package com.prinolio.screenoffpro;

import android.os.Binder;

public final class SensorBinder extends Binder {

	final SensorMonitor monitor;

	public SensorBinder(SensorMonitor sensorMonitor) {
        monitor = sensorMonitor;
	}
}
