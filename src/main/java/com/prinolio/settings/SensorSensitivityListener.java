/*
 * Saves the sensor sensitivity picked in a list, showing it on the list and committing the same
 * String under "listSensorSensitivity" in the private "ProximityScreenOff" file.
 */
package com.prinolio.settings;

import android.preference.ListPreference;
import android.preference.Preference;

final class SensorSensitivityListener implements Preference.OnPreferenceChangeListener {

	final SensorListPreferences sensorListPreferences;

	SensorSensitivityListener(SensorListPreferences sensorListPreferences) {
		this.sensorListPreferences = sensorListPreferences;
	}

	@Override
	public final boolean onPreferenceChange(Preference preference, Object newValue) {
		((ListPreference) preference).setValue((String) newValue);
		android.content.SharedPreferences.Editor editor = sensorListPreferences.getSharedPreferences(
				"ProximityScreenOff", android.content.Context.MODE_PRIVATE).edit();
		editor.putString("listSensorSensitivity", (String) newValue);
		editor.commit();
		// Returning true lets the framework accept the change.
		return true;
	}
}
