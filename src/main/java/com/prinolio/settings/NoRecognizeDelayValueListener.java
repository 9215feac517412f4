/*
 * Copies the noRecognizeDelayValue text field into the ProximityScreenOff preferences file as a
 * string. It commits synchronously and returns true, so the framework also stores the value. The
 * text is written as entered; nothing here checks that it is a number.
 */
package com.prinolio.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.EditTextPreference;
import android.preference.Preference;

final class NoRecognizeDelayValueListener implements Preference.OnPreferenceChangeListener {

	final Preferences owner;

	NoRecognizeDelayValueListener(Preferences prefs) {
		owner = prefs;
	}

	@Override
	public final boolean onPreferenceChange(Preference preference, Object newValue) {
		((EditTextPreference) preference).setText((String)newValue);
		SharedPreferences.Editor editor = owner.getSharedPreferences("ProximityScreenOff", Context.MODE_PRIVATE).edit();
		// Any string is accepted, including an empty one.
		editor.putString("noRecognizeDelayValue", (String)newValue);
		editor.commit();
		return true;
	}
}
