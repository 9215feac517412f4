/*
 * Saves the flip cover lock check box and keeps it exclusive with the screen-off box it is given,
 * so turning flip cover lock on while screen off is checked clears that box too.
 */
package com.prinolio.settings;

import android.preference.CheckBoxPreference;
import android.preference.Preference;

final class FlipCoverLockListener implements Preference.OnPreferenceChangeListener {

	final CheckBoxPreference enableScreenOffCheckBox;
	final ScreenOffPreferences screenOffPreferences;

	FlipCoverLockListener(ScreenOffPreferences screenOffPreferences, CheckBoxPreference enableScreenOffCheckBox) {
		this.screenOffPreferences = screenOffPreferences;
		this.enableScreenOffCheckBox = enableScreenOffCheckBox;
	}

	@Override
	public final boolean onPreferenceChange(Preference preference, Object newValue) {
		((CheckBoxPreference) preference).setChecked(((Boolean) newValue).booleanValue());
		android.content.SharedPreferences.Editor editor = screenOffPreferences.getSharedPreferences("ProximityScreenOff", android.content.Context.MODE_PRIVATE).edit();
		// Flip cover lock and screen off cannot both be enabled
		if (((Boolean) newValue).booleanValue() && enableScreenOffCheckBox.isChecked()) {
			enableScreenOffCheckBox.setChecked(false);
			editor.putBoolean("enableScreenOff", false);
		}
		editor.putBoolean("flipCoverLock", ((Boolean) newValue).booleanValue());
		// Both keys are written in a single commit, so they are stored together.
		editor.commit();
		return true;
	}
}
