/*
 * Stores the sensor deactivation timeout exactly as entered, as a string under
 * deactivateSensorsTimeout in the private ProximityScreenOff file. No parsing or range check
 * happens here.
 */
package com.prinolio.settings;

import android.content.SharedPreferences;
import android.preference.EditTextPreference;
import android.preference.Preference;

final class TimeoutPrefListener
	implements android.preference.Preference.OnPreferenceChangeListener {
	final Preferences	preferences;

	TimeoutPrefListener(Preferences preferences)
	{
		this.preferences = preferences;
	}

	@Override
	public final boolean onPreferenceChange(Preference preference, Object newValue)
	{
		((EditTextPreference) preference).setDefaultValue(newValue);
		SharedPreferences.Editor editor = preferences
			.getSharedPreferences("ProximityScreenOff", android.content.Context.MODE_PRIVATE).edit();
		editor.putString("deactivateSensorsTimeout", (String) newValue);
		// commit writes synchronously, so the file holds the new timeout before this returns.
		editor.commit();
		return true;
	}
}
