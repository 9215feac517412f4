/*
 * Handles the timeout screen-off checkbox. It applies the new value, clears the device-admin and
 * root checkboxes, and removes device admin rights if they are active. It then commits
 * timeoutScreenOff plus false root and admin flags to the ProximityScreenOff preferences in a
 * single write. It always returns true, so the framework also stores the checkbox value.
 */
package com.prinolio.settings;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;
import android.preference.Preference;

import com.prinolio.screenoffpro.MyAdmin;

final class TimeoutScreenOffListener implements Preference.OnPreferenceChangeListener {
	final Preferences owner;
	final CheckBoxPreference deviceAdminPreference;
	final CheckBoxPreference rootScreenOffPreference;
	

	TimeoutScreenOffListener(Preferences prefs,
			CheckBoxPreference deviceAdminPreference, CheckBoxPreference rootScreenOffPreference) {
		owner = prefs;
		this.deviceAdminPreference = deviceAdminPreference;
		this.rootScreenOffPreference = rootScreenOffPreference;
	}

	@Override
	public final boolean onPreferenceChange(Preference preference, Object newValue) {
		
		((CheckBoxPreference) preference).setChecked((Boolean)newValue);
		
		// The other two methods are cleared whether timeout mode is being turned on or off.
		deviceAdminPreference.setChecked(false);
		DevicePolicyManager mgr = (DevicePolicyManager)owner.getSystemService(Context.DEVICE_POLICY_SERVICE);
		ComponentName adminReceiver = new ComponentName(owner, MyAdmin.class);
		// Removal happens only when admin is active; otherwise no call is made.
		if(mgr.isAdminActive(adminReceiver)) {
			mgr.removeActiveAdmin(adminReceiver);
		}
		
		rootScreenOffPreference.setChecked(false);
		SharedPreferences.Editor editor = owner.getSharedPreferences("ProximityScreenOff", Context.MODE_PRIVATE).edit();
		editor.putBoolean("timeoutScreenOff", (Boolean)newValue);
		// The root and admin flags are stored false, as their checkboxes above are cleared either
		// way.
		editor.putBoolean("rootScreenOff", false);
		editor.putBoolean("isDeviceAdmin", false);
		editor.commit();
		
		return true;
	}
}
