/*
 * Saves whether custom sensor values are used: the check box takes the new state, and the same
 * Boolean is committed under "customSensorValues" in the private "ProximityScreenOff" file of the
 * sensor settings screen.
 */
package com.prinolio.settings;

import android.preference.CheckBoxPreference;
import android.preference.Preference;

final class CustomSensorValuesListener implements Preference.OnPreferenceChangeListener {

	final SensorListPreferences sensorListPreferences;

	CustomSensorValuesListener(SensorListPreferences sensorListPreferences) {
		this.sensorListPreferences = sensorListPreferences;
	}

	@Override
	public final boolean onPreferenceChange(Preference preference, Object newValue) {
		((CheckBoxPreference) preference).setChecked(((Boolean) newValue)
				.booleanValue());
		android.content.SharedPreferences.Editor editor = sensorListPreferences.getSharedPreferences(
				"ProximityScreenOff", android.content.Context.MODE_PRIVATE).edit();
		editor.putBoolean("customSensorValues", ((Boolean) newValue)
				.booleanValue());
		// commit writes synchronously, so the value is stored before true is returned.
		editor.commit();
		return true;
	}
}
