/*
 * Saves the interval between screen-on gestures picked in a list, showing it and committing the
 * same String under "delayBetweenScreenOnGestures" in the private "ProximityScreenOff" file.
 */
package com.prinolio.settings;

import android.preference.ListPreference;
import android.preference.Preference;

final class ScreenOnGesturesIntervalListener implements
		Preference.OnPreferenceChangeListener {

	final ScreenOffPreferences screenOffPreferences;

	ScreenOnGesturesIntervalListener(ScreenOffPreferences screenOffPreferences) {
		this.screenOffPreferences = screenOffPreferences;
	}

	@Override
	public final boolean onPreferenceChange(Preference preference, Object newValue) {
		((ListPreference) preference).setValue((String) newValue);
		android.content.SharedPreferences.Editor editor = screenOffPreferences.getSharedPreferences(
				"ProximityScreenOff", android.content.Context.MODE_PRIVATE).edit();
		editor.putString("delayBetweenScreenOnGestures", (String) newValue);
		editor.commit();
		// Returning true lets the framework accept the change.
		return true;
	}
}
