/*
 * Change listener for the device-admin checkbox. It sets the new value on that checkbox, passes it
 * to Preferences.setDeviceAdminEnabled, clears the root and timeout checkboxes, and writes all
 * three mode flags to "ProximityScreenOff", where ScreenOff reads them.
 */
package com.prinolio.settings;

import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;
import android.preference.Preference;

/**
 * Handles the device-admin screen-off mode; the three screen-off modes are stored as separate
 * flags.
 */
final class DeviceAdminScreenOffListener implements Preference.OnPreferenceChangeListener {
	final Preferences	preferences;
	final CheckBoxPreference rootPref;
	final CheckBoxPreference timeoutPref;

	DeviceAdminScreenOffListener(Preferences preferences, CheckBoxPreference rootPref, CheckBoxPreference timeoutPref)
	{
		this.preferences = preferences;
		this.rootPref = rootPref;
		this.timeoutPref = timeoutPref;
	}

	@Override
	public final boolean onPreferenceChange(Preference preference, Object newValue)
	{
		// newValue is the checkbox's new state. A non-Boolean value throws ClassCastException, and
		// null throws NullPointerException.
		boolean flag = ((Boolean) newValue).booleanValue();

		((CheckBoxPreference) preference).setChecked(flag);
		Preferences.setDeviceAdminEnabled(preferences, flag);

		// Both other mode checkboxes are cleared whatever the new value is.
		rootPref.setChecked(false);
		timeoutPref.setChecked(false);

		SharedPreferences.Editor editor = preferences.getSharedPreferences("ProximityScreenOff", android.content.Context.MODE_PRIVATE).edit();
		// Checked stores isDeviceAdmin true with timeoutScreenOff and rootScreenOff false.
		editor.putBoolean("timeoutScreenOff", !flag);
		editor.putBoolean("isDeviceAdmin", flag);
		editor.putBoolean("rootScreenOff", !flag);
		editor.commit();
		// Returning true lets the preference keep its new value.
		return true;
	}
}
