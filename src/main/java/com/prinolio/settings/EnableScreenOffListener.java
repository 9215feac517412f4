/*
 * Saves the screen-off check box and keeps it exclusive with the flip cover lock box it is given,
 * so turning screen off on while flip cover lock is checked clears that box as well.
 */
package com.prinolio.settings;

import android.preference.CheckBoxPreference;
import android.preference.Preference;

final class EnableScreenOffListener implements Preference.OnPreferenceChangeListener {

	final CheckBoxPreference flipCoverLockCheckBox;
	final ScreenOffPreferences screenOffPreferences;

	EnableScreenOffListener(ScreenOffPreferences screenOffPreferences, CheckBoxPreference flipCoverLockCheckBox) {
		this.screenOffPreferences = screenOffPreferences;
		this.flipCoverLockCheckBox = flipCoverLockCheckBox;
	}

	@Override
	public final boolean onPreferenceChange(Preference preference, Object newValue) {
		((CheckBoxPreference) preference).setChecked(((Boolean) newValue).booleanValue());
		android.content.SharedPreferences.Editor editor = screenOffPreferences.getSharedPreferences("ProximityScreenOff", android.content.Context.MODE_PRIVATE).edit();
		// Screen off and flip cover lock cannot both be enabled
		if (((Boolean) newValue).booleanValue() && flipCoverLockCheckBox.isChecked()) {
			flipCoverLockCheckBox.setChecked(false);
			editor.putBoolean("flipCoverLock", false);
		}
		editor.putBoolean("enableScreenOff", ((Boolean) newValue).booleanValue());
		// Both keys go out in one commit, so the two settings are stored together.
		editor.commit();
		return true;
	}
}
