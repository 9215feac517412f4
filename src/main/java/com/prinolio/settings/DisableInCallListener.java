/*
 * Saves the disable-in-call checkbox and keeps it exclusive with the enable-in-call one. Example:
 * with enableInCall checked, checking this one clears that checkbox and writes enableInCall false
 * and disableInCall true in one commit. Unchecking this one leaves enableInCall as it is.
 */
package com.prinolio.settings;

import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;
import android.preference.Preference;

final class DisableInCallListener
	implements android.preference.Preference.OnPreferenceChangeListener
{

	final CheckBoxPreference enableInCallPref;
	final Preferences preferences;

	DisableInCallListener(Preferences preferences, CheckBoxPreference enableInCallPref)
	{
		this.preferences = preferences;
		this.enableInCallPref = enableInCallPref;
	}

	@Override
	public final boolean onPreferenceChange(Preference preference, Object newValue)
	{
		((CheckBoxPreference) preference).setChecked(((Boolean) newValue).booleanValue());
		SharedPreferences.Editor editor = preferences.getSharedPreferences("ProximityScreenOff", android.content.Context.MODE_PRIVATE).edit();
		// Disabling in calls excludes enabling in calls
		if (((Boolean) newValue).booleanValue() && enableInCallPref.isChecked())
		{
			enableInCallPref.setChecked(false);
			editor.putBoolean("enableInCall", false);
		}
		editor.putBoolean("disableInCall", ((Boolean) newValue).booleanValue());
		editor.commit();
		// Returning true lets the preference framework accept the change too.
		return true;
	}
}
