/*
 * Settings screen for sensor selection. It inflates preferences_sensors and attaches a listener to
 * the custom-values checkbox, the sensor list, the sensitivity list, the covered and open value
 * fields, and the reset checkbox. The reset listener gets the open field, the covered field and
 * the sensor list, so it can update them when defaults are restored.
 */
package com.prinolio.settings;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;

import com.prinolio.screenoffpro.R;

public class SensorListPreferences extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences_sensors);
		
		CheckBoxPreference sensorValuesCB = (CheckBoxPreference) findPreference("customSensorValues");
		sensorValuesCB.setOnPreferenceChangeListener(new CustomSensorValuesListener(this));
		ListPreference sensorToUsePref = (ListPreference) findPreference("listSensorSelected");
		sensorToUsePref.setOnPreferenceChangeListener(new SensorToUseListener(this));
		ListPreference sensorSensitivityMode = (ListPreference) findPreference("listSensorSensitivity");
		sensorSensitivityMode.setOnPreferenceChangeListener(new SensorSensitivityListener(this));
		
		EditTextPreference sensorCoveredTV = (EditTextPreference) findPreference("sensorCovered");
		sensorCoveredTV.setOnPreferenceChangeListener(new SensorCoveredListener(this));
		EditTextPreference sensorUncoveredTV = (EditTextPreference) findPreference("sensorOpen");
		sensorUncoveredTV.setOnPreferenceChangeListener(new SensorOpenListener(this));
		CheckBoxPreference resetToDefaultsCB = (CheckBoxPreference) findPreference("resetToDefaults");
		// The argument order is the open field, then the covered field, then the sensor list.
		resetToDefaultsCB
				.setOnPreferenceChangeListener(new ResetSensorDefaultsListener(
						this, sensorUncoveredTV, sensorCoveredTV,
						sensorToUsePref));
	}
}
