package com.prinolio.screenoffpro.model;

/** The gesture type */
public enum GestureType {
	NONE,
	SWIPE_ONCE,
	SWIPE_TWICE,
	SWIPE_AND_HOLD,
	HOLD_AND_SWIPE,
	COVER_AND_HOLD,
	OPEN_AFTER_HOLD;

	/** The String representation of the GestureType */
	@Override
	public final String toString() {
		String string;
		// SWIPE_ONCE prints "SWIPE", not its constant name.
		switch (this) {
		case NONE:
			string = "NONE";
			break;
		case SWIPE_ONCE:
			string = "SWIPE";
			break;
		case SWIPE_TWICE:
			string = "SWIPE_TWICE";
			break;
		case SWIPE_AND_HOLD:
			string = "SWIPE_AND_HOLD";
			break;
		case HOLD_AND_SWIPE:
			string = "HOLD_AND_SWIPE";
			break;
		case COVER_AND_HOLD:
			string = "COVER_AND_HOLD";
			break;
		case OPEN_AFTER_HOLD:
			string = "OPEN_AFTER_HOLD";
			break;
		default:
			string = "";
			break;
		}
		return string;
	}
}
