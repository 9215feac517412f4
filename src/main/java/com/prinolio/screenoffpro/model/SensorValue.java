package com.prinolio.screenoffpro.model;

/**
 * Class representing a sensor value. Contains two attributes: value (sensor reading) and time (when the reading was taken)
 */
public final class SensorValue {
	public float value;
	public long time;
	
	/**
	 * ScreenOnOffReceiver treats a value at or below coveredThreshold as covered.
	 */
	public SensorValue(float value, long time){
		this.value = value;
		this.time = time;
	}
	
	@Override
	public final String toString(){
		return "Value: " + value + ", Time: " + time;
	}
}
