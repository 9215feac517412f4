/*
 * Settings screen for gesture modes. It inflates preferences_modes and attaches a change listener
 * to each of the ten preferences it looks up. These are three mode checkboxes, three mode lists
 * and four gesture delay or interval lists. The flip-cover and screen-off listeners each get the
 * other checkbox, so a change to one can update the other. If a key is missing from the XML,
 * findPreference returns null and the listener call throws NullPointerException.
 */
package com.prinolio.settings;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;

import com.prinolio.screenoffpro.R;

public class ScreenOffPreferences extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences_modes);

		CheckBoxPreference enableFlipCover = (CheckBoxPreference) findPreference("flipCoverLock");
		CheckBoxPreference enableScreenOn = (CheckBoxPreference) findPreference("enableScreenOn");
		CheckBoxPreference enableScreenOff = (CheckBoxPreference) findPreference("enableScreenOff");

		ListPreference flipCoverFlipMode = (ListPreference) findPreference("listPrefFlipCoverMode");
		ListPreference screenOnOffMode = (ListPreference) findPreference("listPrefScreenOnMode");
		ListPreference screenOffOnMode = (ListPreference) findPreference("listPrefScreenOffMode");

		ListPreference delayForScreenON = (ListPreference) findPreference("delayForScreenOnGesture");
		ListPreference delayForScreenOFF = (ListPreference) findPreference("delayForScreenOffGesture");
		ListPreference delayBetweenScreenOnGesture = (ListPreference) findPreference("delayBetweenScreenOnGestures");
		ListPreference delayBetweenScreenOffGesture = (ListPreference) findPreference("delayBetweenScreenOffGestures");

		// The flip-cover listener gets the screen-off checkbox, and the screen-off listener gets
		// the flip-cover checkbox.
		enableFlipCover
				.setOnPreferenceChangeListener(new FlipCoverLockListener(this,
						enableScreenOff));
		flipCoverFlipMode
				.setOnPreferenceChangeListener(new FlipCoverModeDelayListener(
						this));
		enableScreenOn
				.setOnPreferenceChangeListener(new EnableScreenOnListener(this));
		enableScreenOff
				.setOnPreferenceChangeListener(new EnableScreenOffListener(
						this, enableFlipCover));
		screenOnOffMode
				.setOnPreferenceChangeListener(new ScreenOnModeListener(this));
		screenOffOnMode
				.setOnPreferenceChangeListener(new ScreenOffModeListener(this));
		delayForScreenON
				.setOnPreferenceChangeListener(new ScreenOnGestureDelayListener(
						this));
		delayForScreenOFF
				.setOnPreferenceChangeListener(new ScreenOffGestureDelayListener(
						this));
		delayBetweenScreenOnGesture
				.setOnPreferenceChangeListener(new ScreenOnGesturesIntervalListener(
						this));
		delayBetweenScreenOffGesture
				.setOnPreferenceChangeListener(new ScreenOffGesturesIntervalListener(
						this));
	}
}
