/*
 * Saves the screen-on gesture delay picked in a list, showing it on the list and committing the
 * same String under "delayForScreenOnGesture" in the private "ProximityScreenOff" file.
 */
package com.prinolio.settings;

import android.preference.ListPreference;
import android.preference.Preference;

final class ScreenOnGestureDelayListener implements Preference.OnPreferenceChangeListener {

	final ScreenOffPreferences screenOffPreferences;

	ScreenOnGestureDelayListener(ScreenOffPreferences screenOffPreferences) {
		this.screenOffPreferences = screenOffPreferences;
	}

	@Override
	public final boolean onPreferenceChange(Preference preference, Object newValue) {
		((ListPreference) preference).setValue((String) newValue);
		android.content.SharedPreferences.Editor editor = screenOffPreferences.getSharedPreferences(
				"ProximityScreenOff", android.content.Context.MODE_PRIVATE).edit();
		editor.putString("delayForScreenOnGesture", (String) newValue);
		editor.commit();
		// Returning true lets the framework accept the change too.
		return true;
	}
}
