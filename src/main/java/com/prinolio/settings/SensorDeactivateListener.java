/*
 * Mirrors the checkbox that deactivates sensors after a timeout into the private
 * ProximityScreenOff file under deactivateSensorsAfterTimeout. It commits at once.
 */
package com.prinolio.settings;

import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;
import android.preference.Preference;

final class SensorDeactivateListener
	implements android.preference.Preference.OnPreferenceChangeListener {

	final Preferences preferences;

	SensorDeactivateListener(Preferences preferences)
	{
		this.preferences = preferences;
	}

	@Override
	public final boolean onPreferenceChange(Preference preference, Object newValue)
	{
		((CheckBoxPreference) preference).setChecked(((Boolean) newValue)
			.booleanValue());
		SharedPreferences.Editor editor = preferences
			.getSharedPreferences("ProximityScreenOff", android.content.Context.MODE_PRIVATE).edit();
		editor.putBoolean("deactivateSensorsAfterTimeout", ((Boolean) newValue)
			.booleanValue());
		editor.commit();
		// Returning true accepts the change in the preference too.
		return true;
	}
}
