/*
 * Saves which sensor to use, as picked in a list, showing it and committing the same String under
 * "sensorToUse", the key that the reset listener also writes.
 */
package com.prinolio.settings;

import android.preference.ListPreference;
import android.preference.Preference;

final class SensorToUseListener implements Preference.OnPreferenceChangeListener {

	final SensorListPreferences sensorListPreferences;

	SensorToUseListener(SensorListPreferences sensorListPreferences) {
		this.sensorListPreferences = sensorListPreferences;
	}

	@Override
	public final boolean onPreferenceChange(Preference preference, Object newValue) {
		((ListPreference) preference).setValue((String) newValue);
		android.content.SharedPreferences.Editor editor = sensorListPreferences.getSharedPreferences(
				"ProximityScreenOff", android.content.Context.MODE_PRIVATE).edit();
		editor.putString("sensorToUse", (String) newValue);
		editor.commit();
		// Returning true lets the framework accept the change.
		return true;
	}
}
