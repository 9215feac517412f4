/*
 * Turns a grid position into an action. Position 0 toggles SensorMonitor, positions 1 to 5 open a
 * settings or help screen, 6 shows the version, and 7 gives up the device admin before asking the
 * system to uninstall. It relies on Sensors.titles keeping this order, and positions outside 0 to
 * 7 do nothing.
 */
package com.prinolio.ui;

import android.app.AlertDialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.prinolio.notification.DisplayNotification;
import com.prinolio.screenoffpro.MyAdmin;
import com.prinolio.screenoffpro.R;
import com.prinolio.settings.InstalledAppsList;
import com.prinolio.settings.Preferences;
import com.prinolio.settings.ScreenOffPreferences;
import com.prinolio.settings.SensorListPreferences;

/**
 * Handles taps on the main menu grid; positions follow Sensors.titles.
 */
final class MenuItemClickListener implements AdapterView.OnItemClickListener {
	final Sensors sensors;
	final SharedPreferences preferences;

	MenuItemClickListener(Sensors sensors, SharedPreferences preferences) {
		this.sensors = sensors;
		this.preferences = preferences;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (position) {
		case 0: // Start Service
			// The choice follows whether the service actually runs, not the stored flag.
			if (!DisplayNotification.isServiceRunning(sensors)) {
				Sensors.startSensorService(sensors);
				Toast.makeText(sensors, "Service started", Toast.LENGTH_SHORT).show();
			} else {
				Sensors.stopSensorService(sensors);
				Toast.makeText(sensors, "Service stopped", Toast.LENGTH_SHORT).show();
			}
			break;
		case 1: // Gestures
			sensors.startActivity(new Intent(sensors, ScreenOffPreferences.class));
			break;
		case 2: // Select Sensors
			sensors.startActivity(new Intent(sensors, SensorListPreferences.class));
			break;
		case 3: // All Settings
			sensors.startActivity(new Intent(sensors, Preferences.class));
			break;
		case 4: // Ignore Apps
			sensors.startActivity(new Intent(sensors, InstalledAppsList.class));
			break;
		case 5: // Help
			sensors.startActivity(new Intent(sensors, HelpActivity.class));
			break;
		case 6: // Info
			// If the lookup fails the empty string stays, and the dialog shows "Version " with
			// nothing after it.
			String versionName = "";
			try {
				versionName = sensors.getPackageManager().getPackageInfo(sensors.getPackageName(), 0).versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			AlertDialog alertDialog = new AlertDialog.Builder(sensors).create();
			alertDialog.setTitle(sensors.getString(R.string.app_name));
			alertDialog.setMessage("Version " + versionName);
			alertDialog.setButton("OK", new DialogOkListener(sensors));
			alertDialog.show();
			break;
		case 7: // Uninstall
			// The system refuses to uninstall an app whose device admin is active, so give it up
			// first.
			DevicePolicyManager mgr = (DevicePolicyManager) sensors.getSystemService(Context.DEVICE_POLICY_SERVICE);
			ComponentName adminReceiver = new ComponentName(sensors, MyAdmin.class);
			// Checking first means removeActiveAdmin is only called for an admin that is actually
			// enabled.
			if (mgr.isAdminActive(adminReceiver)) {
				mgr.removeActiveAdmin(adminReceiver);
			}
			// ACTION_DELETE with a "package:" URI opens the system's uninstall confirmation for
			// this app, and the user still has to confirm it.
			sensors.startActivity(new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + sensors.getPackageName())));
			break;
		}
	}
}
