/*
 * Main settings screen. onCreate inflates the preferences, registers itself for changes to the
 * shared preferences behind this screen, and sets the device-admin checkbox from the real admin
 * status. It then attaches a change listener to each preference it looks up. The three screen-off
 * method checkboxes, and the two in-call checkboxes, get references to each other so that one
 * listener can update the others. Changes to start/stop times or to the scheduler flag reschedule
 * or cancel alarms through ScreenReceiver. The listener is unregistered in onDestroy.
 */
package com.prinolio.settings;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;

import com.prinolio.screenoffpro.MyAdmin;
import com.prinolio.screenoffpro.R;
import com.prinolio.screenoffpro.ScreenReceiver;

public class Preferences extends PreferenceActivity implements
		SharedPreferences.OnSharedPreferenceChangeListener {

	/** Asks for device admin rights when enabling, gives them up when disabling. */
	static void setDeviceAdminEnabled(Preferences preferences, boolean enable) {
		DevicePolicyManager mgr = (DevicePolicyManager) preferences
				.getSystemService(Context.DEVICE_POLICY_SERVICE);
		ComponentName adminReceiver = new ComponentName(preferences,
				MyAdmin.class);
		// Enabling only launches the system's add-admin screen; the user's answer is not reported
		// back here. Disabling removes admin rights at once, and only if they are active.
		if (enable) {
			if (!mgr.isAdminActive(adminReceiver)) {
				Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
				intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, adminReceiver);
				intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION,
						"This app needs the Device Administrator permission to switch off and Lock the screen. Please select Activate this Device Administrator to grant access");
				preferences.startActivity(intent);
			}
		} else if (mgr.isAdminActive(adminReceiver)) {
			mgr.removeActiveAdmin(adminReceiver);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
		// Registering here makes onSharedPreferenceChanged fire for writes to this screen's
		// preference store while the activity exists.
		getPreferenceScreen().getSharedPreferences()
				.registerOnSharedPreferenceChangeListener(this);

		CheckBoxPreference deviceAdminPref = (CheckBoxPreference) findPreference("deviceAdminPref");
		CheckBoxPreference rootScreenOffPref = (CheckBoxPreference) findPreference("rootScreenOffPref");
		CheckBoxPreference timeoutScreenOff = (CheckBoxPreference) findPreference("timeoutScreenOff");

		boolean isAdminActive = false;
		DevicePolicyManager mgr = (DevicePolicyManager) this
				.getSystemService(Context.DEVICE_POLICY_SERVICE);
		ComponentName mDevAdminReceiver = new ComponentName(this,
				MyAdmin.class);
		// The checkbox follows the real admin status, whatever value was stored for it before.
		isAdminActive = mgr.isAdminActive(mDevAdminReceiver);
		deviceAdminPref.setChecked(isAdminActive);

		// Each of the three screen-off method listeners gets the other two checkboxes, so choosing
		// one can clear the others.
		deviceAdminPref
				.setOnPreferenceChangeListener(new DeviceAdminScreenOffListener(this,
						rootScreenOffPref, timeoutScreenOff));
		rootScreenOffPref
				.setOnPreferenceChangeListener(new RootScreenOffListener(this,
						deviceAdminPref, timeoutScreenOff));
		timeoutScreenOff
				.setOnPreferenceChangeListener(new TimeoutScreenOffListener(
						this, deviceAdminPref, rootScreenOffPref));

		CheckBoxPreference disableFlickerPref = (CheckBoxPreference) findPreference("disableScreenFlicker");
		disableFlickerPref
				.setOnPreferenceChangeListener(new DisableScreenFlickerListener(
						this));

		CheckBoxPreference enableLogging = (CheckBoxPreference) findPreference("enableLogging");
		enableLogging.setOnPreferenceChangeListener(new EnableLoggingListener(
				this));

		ListPreference lockScreenMethod = (ListPreference) findPreference("alternateLockScreenMethod");
		lockScreenMethod
				.setOnPreferenceChangeListener(new AlternateLockMethodListener(
						this));

		CheckBoxPreference disablenotification = (CheckBoxPreference) findPreference("disableNotification");
		disablenotification
				.setOnPreferenceChangeListener(new DisableNotificationListener(
						this));

		CheckBoxPreference keepSensorsActivePref = (CheckBoxPreference) findPreference("keepSensorsActive");
		keepSensorsActivePref
				.setOnPreferenceChangeListener(new KeepSensorsActiveListener(
						this));

		CheckBoxPreference autoStartupPref = (CheckBoxPreference) findPreference("autoStartup");
		autoStartupPref
				.setOnPreferenceChangeListener(new AutoStartupListener(this));

		CheckBoxPreference overrideScreenOnPref = (CheckBoxPreference) findPreference("overrideScreenOnByOthers");
		overrideScreenOnPref
				.setOnPreferenceChangeListener(new OverrideScreenOnListener(
						this));

		CheckBoxPreference sensorDeactivatePref = (CheckBoxPreference) findPreference("deactivateSensorsAfterTimeout");
		sensorDeactivatePref
				.setOnPreferenceChangeListener(new SensorDeactivateListener(
						this));

		EditTextPreference sensorDeactivateMinutes = (EditTextPreference) findPreference("deactivateSensorsTimeout");
		sensorDeactivateMinutes
				.setOnPreferenceChangeListener(new TimeoutPrefListener(this));

		CheckBoxPreference idleOrPowerPref = (CheckBoxPreference) findPreference("deactivateIfIdleOrPowerButtonPressed");
		idleOrPowerPref
				.setOnPreferenceChangeListener(new IdleOrPowerListener(this));

		CheckBoxPreference lockOnScreenOnPref = (CheckBoxPreference) findPreference("lockOnScreenOn");
		lockOnScreenOnPref
				.setOnPreferenceChangeListener(new LockOnScreenOnListener(this));

		CheckBoxPreference disableLandscapePref = (CheckBoxPreference) findPreference("disableInLandscape");
		disableLandscapePref
				.setOnPreferenceChangeListener(new DisableLandscapeListener(
						this));

		CheckBoxPreference autoKeepScreenOnPref = (CheckBoxPreference) findPreference("keepScreenOn");
		autoKeepScreenOnPref
				.setOnPreferenceChangeListener(new KeepScreenOnListener(this));

		EditTextPreference autoKeepScreenOnDelayPref = (EditTextPreference) findPreference("keepScreenOnDelay");
		autoKeepScreenOnDelayPref
				.setOnPreferenceChangeListener(new KeepScreenOnDelayListener(
						this));

		CheckBoxPreference vibrateOffPref = (CheckBoxPreference) findPreference("vibrateOnScreenOff");
		vibrateOffPref
				.setOnPreferenceChangeListener(new VibrateOnOffListener(this));

		CheckBoxPreference vibrateOnPref = (CheckBoxPreference) findPreference("vibrateOnScreenOn");
		vibrateOnPref
				.setOnPreferenceChangeListener(new VibrateOnListener(this));

		CheckBoxPreference enableInCallPref = (CheckBoxPreference) findPreference("enableInCall");
		CheckBoxPreference disableInCallPref = (CheckBoxPreference) findPreference("disableInCall");
		// Enable-in-call and disable-in-call listeners each get the other checkbox.
		enableInCallPref
				.setOnPreferenceChangeListener(new EnableInCallListener(this,
						disableInCallPref));
		disableInCallPref
				.setOnPreferenceChangeListener(new DisableInCallListener(this,
						enableInCallPref));

		CheckBoxPreference noRecognizeDelayPref = (CheckBoxPreference) findPreference("noRecognizeDelay");
		noRecognizeDelayPref
				.setOnPreferenceChangeListener(new NoRecognizeDelayListener(
						this));

		EditTextPreference noRecognizeDelayValue = (EditTextPreference) findPreference("noRecognizeDelayValue");
		noRecognizeDelayValue
				.setOnPreferenceChangeListener(new NoRecognizeDelayValueListener(
						this));
	}

	@Override
	protected void onDestroy() {
		// Matches the registration in onCreate, so no change callbacks reach a destroyed activity.
		getPreferenceScreen().getSharedPreferences()
				.unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPrefs,
			String key) {
		// Every changed key is printed to standard output.
		System.out.println(key);
		// A null or empty key is ignored.
		if (key != null && key.length() > 0) {
			if (key.equals("timeToStart")) {
				// The stored value is epoch milliseconds, as TimePreference writes it with
				// persistLong. If no value is stored, 0 is passed.
				long time = sharedPrefs.getLong(
						"timeToStart", 0);
				ScreenReceiver.scheduleStartAlarm(getApplicationContext(),
						time);
			} else if (key.equals("timeToStop")) {
				long time = sharedPrefs.getLong(
						"timeToStop", 0);
				ScreenReceiver
						.scheduleStopAlarm(getApplicationContext(), time);
			} else if (key.equals("serviceSchedulerEnabled")) {
				boolean serviceSchedulerEnabled = sharedPrefs.getBoolean(
						"serviceSchedulerEnabled", false);
				// Turning the scheduler off cancels the scheduled alarms. Turning it on schedules
				// both the start and stop alarms from their stored times.
				if (!serviceSchedulerEnabled) {
					ScreenReceiver.cancelScheduledAlarms(getApplicationContext());
				} else {
					long time = sharedPrefs.getLong("timeToStart", 0);
					ScreenReceiver.scheduleStartAlarm(getApplicationContext(), time);
					time = sharedPrefs.getLong("timeToStop", 0);
					ScreenReceiver.scheduleStopAlarm(getApplicationContext(), time);
				}
			}
		}
	}
}
