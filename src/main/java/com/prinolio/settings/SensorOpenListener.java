/*
 * Saves the open-sensor threshold typed in a text setting, showing it and committing the same
 * String under "sensorOpen" in the private "ProximityScreenOff" file.
 */
package com.prinolio.settings;

import android.preference.EditTextPreference;
import android.preference.Preference;

final class SensorOpenListener implements Preference.OnPreferenceChangeListener {

	final SensorListPreferences sensorListPreferences;

	SensorOpenListener(SensorListPreferences sensorListPreferences) {
		this.sensorListPreferences = sensorListPreferences;
	}

	@Override
	public final boolean onPreferenceChange(Preference preference, Object newValue) {
		((EditTextPreference) preference).setText((String) newValue);
		android.content.SharedPreferences.Editor editor = sensorListPreferences.getSharedPreferences(
				"ProximityScreenOff", android.content.Context.MODE_PRIVATE).edit();
		editor.putString("sensorOpen", (String) newValue);
		editor.commit();
		// Returning true lets the framework accept the change too.
		return true;
	}
}
