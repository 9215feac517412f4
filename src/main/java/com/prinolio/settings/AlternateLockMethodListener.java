/*
 * Saves the alternate lock method picked in a list setting, showing it on the list and committing
 * the same String under "alternateLockScreenMethod" in the private "ProximityScreenOff"
 * preferences file.
 */
package com.prinolio.settings;

import android.preference.ListPreference;
import android.preference.Preference;

final class AlternateLockMethodListener implements Preference.OnPreferenceChangeListener {

	final Preferences preferences;

	AlternateLockMethodListener(Preferences preferences) {
		this.preferences = preferences;
	}

	@Override
	public final boolean onPreferenceChange(Preference preference, Object newValue) {
		((ListPreference) preference).setValue((String) newValue);
		android.content.SharedPreferences.Editor editor = preferences.getSharedPreferences(
				"ProximityScreenOff", android.content.Context.MODE_PRIVATE).edit();
		editor.putString("alternateLockScreenMethod", (String) newValue);
		editor.commit();
		// Returning true lets the framework accept the change as well.
		return true;
	}
}
