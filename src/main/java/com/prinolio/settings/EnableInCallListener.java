/*
 * Saves the enable-in-call checkbox and keeps it exclusive with the disable-in-call one. Example:
 * with disableInCall checked, checking this one clears that checkbox and writes disableInCall
 * false and enableInCall true together. Unchecking this one never touches disableInCall.
 */
package com.prinolio.settings;

import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;
import android.preference.Preference;

final class EnableInCallListener
	implements android.preference.Preference.OnPreferenceChangeListener {

	final CheckBoxPreference disableInCallPref;
	final Preferences preferences;

	EnableInCallListener(Preferences preferences,
		CheckBoxPreference disableInCallPref)
	{
		this.preferences = preferences;
		this.disableInCallPref = disableInCallPref;
	}

	@Override
	public final boolean onPreferenceChange(Preference preference, Object newValue)
	{
		((CheckBoxPreference) preference).setChecked(((Boolean) newValue)
			.booleanValue());
		SharedPreferences.Editor editor = preferences
			.getSharedPreferences("ProximityScreenOff", android.content.Context.MODE_PRIVATE).edit();
		// Enabling in calls excludes disabling in calls
		if (((Boolean) newValue).booleanValue() && disableInCallPref.isChecked())
		{
			disableInCallPref.setChecked(false);
			editor.putBoolean("disableInCall", false);
		}
		editor.putBoolean("enableInCall", ((Boolean) newValue)
			.booleanValue());
		// Both keys go out in this single synchronous commit, so the file never holds both true
		// from this path.
		editor.commit();
		return true;
	}
}
