/*
 * Mirrors the disable-in-landscape checkbox into the private ProximityScreenOff preference file
 * under disableInLandscape. It commits at once, so the stored value matches the checkbox as soon
 * as the listener returns.
 */
package com.prinolio.settings;

import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;
import android.preference.Preference;

final class DisableLandscapeListener
	implements android.preference.Preference.OnPreferenceChangeListener {

	final Preferences preferences;

	DisableLandscapeListener(Preferences preferences)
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
		editor.putBoolean("disableInLandscape", ((Boolean) newValue)
			.booleanValue());
		editor.commit();
		// True tells the framework to keep the new value.
		return true;
	}
}
