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
		// Maps by ordinal, so reordering constants changes the strings. SWIPE_ONCE prints "SWIPE",
		// not its constant name.
		switch (ordinal()) {
		case 0:
			string = "NONE";
			break;
		case 1:
			string = "SWIPE";
			break;
		case 2:
			string = "SWIPE_TWICE";
			break;
		case 3:
			string = "SWIPE_AND_HOLD";
			break;
		case 4:
			string = "HOLD_AND_SWIPE";
			break;
		case 5:
			string = "COVER_AND_HOLD";
			break;
		case 6:
			string = "OPEN_AFTER_HOLD";
			break;
		default:
			string = "";
			break;
		}
		return string;
	}
}
