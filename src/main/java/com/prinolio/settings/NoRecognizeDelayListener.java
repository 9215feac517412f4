/*
 * Copies the noRecognizeDelay checkbox into the ProximityScreenOff preferences file. It sets the
 * checkbox, then commits the boolean synchronously. It returns true, so the preference framework
 * also stores the new value in its own store.
 */
package com.prinolio.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;
import android.preference.Preference;

final class NoRecognizeDelayListener implements
		android.preference.Preference.OnPreferenceChangeListener {

	final Preferences owner;

	NoRecognizeDelayListener(Preferences prefs) {
		owner = prefs;
	}

	@Override
	public final boolean onPreferenceChange(Preference preference, Object newValue) {
		((CheckBoxPreference) preference).setChecked((Boolean)newValue);
		// The write goes to the named ProximityScreenOff file, which is read through
		// getSharedPreferences on the Preferences activity.
		SharedPreferences.Editor editor = owner.getSharedPreferences("ProximityScreenOff", Context.MODE_PRIVATE).edit();
		editor.putBoolean("noRecognizeDelay", (Boolean)newValue);
		editor.commit();
		return true;
	}
}
