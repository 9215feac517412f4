/*
 * Saves the auto-startup check box: the box is set to the new state, and the same Boolean is
 * committed under "autoStartup" in the private "ProximityScreenOff" preferences file.
 */
package com.prinolio.settings;

import android.preference.CheckBoxPreference;
import android.preference.Preference;

final class AutoStartupListener implements Preference.OnPreferenceChangeListener {

	final Preferences preferences;

	AutoStartupListener(Preferences preferences) {
		this.preferences = preferences;
	}

	@Override
	public final boolean onPreferenceChange(Preference preference, Object newValue) {
		((CheckBoxPreference) preference).setChecked(((Boolean) newValue)
				.booleanValue());
		android.content.SharedPreferences.Editor editor = preferences.getSharedPreferences(
				"ProximityScreenOff", android.content.Context.MODE_PRIVATE).edit();
		editor.putBoolean("autoStartup", ((Boolean) newValue).booleanValue());
		editor.commit();
		// Returning true lets the framework accept the change too.
		return true;
	}
}
