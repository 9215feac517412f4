package com.prinolio.screenoffpro.model;

/**
 * A gesture type paired with a timestamp.
 */
public final class GestureEvent {
	public GestureType gesture;
	public long time;
	
	/**
	 * Both values are stored as given, with no null checks.
	 */
	public GestureEvent(GestureType gesture, long time){
		this.gesture = gesture;
		this.time = time;
	}
}
