/*
 * Resets the sensor settings whenever its preference changes, ignoring the new value. The open and
 * covered thresholds become "1.0" and "0.0" and sensor to use becomes "1", both on the three given
 * preferences and in the "ProximityScreenOff" file, with a toast to confirm.
 */
package com.prinolio.settings;

import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.widget.Toast;

final class ResetSensorDefaultsListener implements
		Preference.OnPreferenceChangeListener {

	final SensorListPreferences sensorPreferences;
	final EditTextPreference openPreference;
	final EditTextPreference coveredPreference;
	final ListPreference sensorToUsePreference;

	ResetSensorDefaultsListener(SensorListPreferences sensorPrefs,
			EditTextPreference openPref, EditTextPreference coveredPref, ListPreference sensorToUsePref) {
		sensorPreferences = sensorPrefs;
		openPreference = openPref;
		coveredPreference = coveredPref;
		sensorToUsePreference = sensorToUsePref;
	}

	@Override
	public final boolean onPreferenceChange(Preference preference, Object newValue) {
		// The shown preferences are set as well as the file, so what the screen displays matches
		// what is stored.
		openPreference.setText("1.0");
		coveredPreference.setText("0.0");
		sensorToUsePreference.setValue("1");
		Toast.makeText(sensorPreferences.getApplicationContext(),
				"All values set to default", Toast.LENGTH_LONG).show();
		android.content.SharedPreferences.Editor editor = sensorPreferences
				.getSharedPreferences("ProximityScreenOff", android.content.Context.MODE_PRIVATE).edit();
		// These Strings must match the ones set on the preferences above.
		editor.putString("sensorOpen", "1.0");
		editor.putString("sensorCovered", "0.0");
		editor.putString("sensorToUse", "1");
		editor.commit();
		return true;
	}
}
