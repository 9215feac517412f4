/*
 * Saves the interval between screen-off gestures picked in a list, showing it and committing the
 * same String under "delayBetweenScreenOffGestures" in the private "ProximityScreenOff" file.
 */
package com.prinolio.settings;

import android.preference.ListPreference;
import android.preference.Preference;

final class ScreenOffGesturesIntervalListener implements
		Preference.OnPreferenceChangeListener {

	final ScreenOffPreferences screenOffPreferences;

	ScreenOffGesturesIntervalListener(ScreenOffPreferences screenOffPreferences) {
		this.screenOffPreferences = screenOffPreferences;
	}

	@Override
	public final boolean onPreferenceChange(Preference preference, Object newValue) {
		((ListPreference) preference).setValue((String) newValue);
		android.content.SharedPreferences.Editor editor = screenOffPreferences.getSharedPreferences(
				"ProximityScreenOff", android.content.Context.MODE_PRIVATE).edit();
		editor.putString("delayBetweenScreenOffGestures", (String) newValue);
		editor.commit();
		// Returning true lets the framework accept the change as well.
		return true;
	}
}
