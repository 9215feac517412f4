/*
 * Switches the screen-off method to root. Any change to this checkbox clears both the device admin
 * and timeout checkboxes. Checking it also starts su once so that root access gets requested. The
 * saved keys follow the new value. Example: checking it stores rootScreenOff true,
 * timeoutScreenOff false and isDeviceAdmin false; unchecking it stores rootScreenOff false and the
 * other two true.
 */
package com.prinolio.settings;

import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;
import android.preference.Preference;

import java.io.DataOutputStream;

final class RootScreenOffListener
	implements android.preference.Preference.OnPreferenceChangeListener {

	final CheckBoxPreference adminPref;
	final Preferences preferences;
	final CheckBoxPreference timeoutPref;

	RootScreenOffListener(Preferences preferences,
		CheckBoxPreference adminPref, CheckBoxPreference timeoutPref)
	{
		this.preferences = preferences;
		this.adminPref = adminPref;
		this.timeoutPref = timeoutPref;
	}

	@Override
	public final boolean onPreferenceChange(Preference preference, Object newValue)
	{
		Process process;
		SharedPreferences.Editor editor;
		boolean flag;
		DataOutputStream dataoutputstream;

		flag = ((Boolean) newValue).booleanValue();
		((CheckBoxPreference) preference).setChecked(flag);
		adminPref.setChecked(false);
		// Passes false to Preferences.setDeviceAdminEnabled on every change, before the root
		// request.
		Preferences.setDeviceAdminEnabled(preferences, false);
		// The timeout checkbox is cleared whatever the new value is.
		timeoutPref.setChecked(false);
		if (flag)
		{
			// Start su once so that root access gets requested
			process = null;
			try
			{
				process = Runtime.getRuntime().exec("su");
				dataoutputstream = new DataOutputStream(process.getOutputStream());
				// Two exit lines go to su's standard input, and waitFor then blocks until the su
				// process ends.
				dataoutputstream.writeBytes("exit\n");
				dataoutputstream.flush();
				dataoutputstream.writeBytes("exit\n");
				dataoutputstream.flush();
				process.waitFor();
			}
			catch (Exception exception)
			{
				// A failure, such as su not being found, is only printed; the preference is still
				// saved below with the chosen value.
				exception.printStackTrace();
			}
			finally
			{
				// Also closes the process's streams.
				if (process != null)
					process.destroy();
			}
		}
		editor = preferences.getSharedPreferences("ProximityScreenOff", android.content.Context.MODE_PRIVATE).edit();
		editor.putBoolean("timeoutScreenOff", !flag);
		editor.putBoolean("rootScreenOff", flag);
		editor.putBoolean("isDeviceAdmin", !flag);
		editor.commit();
		return true;
	}
}
