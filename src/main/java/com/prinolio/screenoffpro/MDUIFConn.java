/*
 * Launch activity that puts a licence check and the EULA in front of the main menu. onCreate loads
 * the "pso.eula" preferences into the static prefs, shows a progress dialog that cannot be
 * cancelled, and hands a LicenseChecker wired to EulaFlowCallback to a new LicenseManager. The
 * callback then drives showEula, openSensors or exitActivity, and saveEulaAccepted stores the flag
 * and moves on. hasValidAccessKey uses both prefs and licenseChecker, so onCreate must have run
 * before it is called.
 */
package com.prinolio.screenoffpro;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.prinolio.settings.LicenseChecker;
import com.prinolio.settings.LicenseManager;
import com.prinolio.ui.Sensors;

/**
 * Launcher: checks the licence, shows the EULA and opens the main menu (EulaFlowCallback decides
 * from the result).
 */
public class MDUIFConn extends Activity {

	/** The "pso.eula" file: acceptance flag and access keys. */
	static SharedPreferences prefs;

	boolean dialogShown;

	ProgressDialog authDialog;

	LicenseChecker licenseChecker;

	// store the acceptance, then go on to the main menu
	static void saveEulaAccepted(MDUIFConn conn, SharedPreferences preferences) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("pso.eula.accepted", true);
		// commit writes synchronously, so the flag is stored before openSensors finishes this
		// activity.
		editor.commit();
		conn.openSensors();
	}

	static void exitActivity(Activity activity) {
		activity.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The field is static, so every instance and the static helpers share the preferences from
		// the latest onCreate.
		prefs = getSharedPreferences("pso.eula", Context.MODE_PRIVATE);

		// shown until the check answers; EulaFlowCallback dismisses it
		authDialog = new ProgressDialog(this);
		authDialog.setTitle(R.string.app_name);
		authDialog.setMessage(getString(R.string.auth_checking));
		authDialog.setIndeterminate(true);
		authDialog.setCancelable(false);
		authDialog.show();

		licenseChecker = new LicenseChecker(this, new EulaFlowCallback(this, (byte) 0));
		new LicenseManager(this).startCheck(licenseChecker);
	}

	/**
	 * Shows the EULA unless it was accepted before. Accept stores it and opens the main menu;
	 * Decline and back close the activity.
	 */
	void showEula(Activity activity) {
		// After an earlier acceptance this method shows nothing, and it does not open the main
		// menu itself either.
		if (prefs.getBoolean("pso.eula.accepted", false)) {
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(R.string.eula_title);
		builder.setMessage(R.string.eula_text);
		builder.setPositiveButton(R.string.eula_accept, new EulaAcceptListener(this));
		builder.setNegativeButton(R.string.eula_decline, new ExitOnClickListener(this, activity));
		builder.setOnCancelListener(new ExitOnCancelListener(this, activity));
		builder.create().show();
	}

	void openSensors() {
		startActivity(new Intent(this, Sensors.class));
		// Finishing takes the launcher off the back stack, so pressing back from Sensors does not
		// return to the licence screen.
		finish();
	}

	/**
	 * True only if an earlier granted check stored the access key together with its matching
	 * obfuscated form.
	 */
	boolean hasValidAccessKey() {
		String accessKey = prefs.getString("pso.access_key", null);
		String obfuscatedKey = prefs.getString("pso.obfu_access_key", null);
		if (accessKey == null || obfuscatedKey == null) {
			return false;
		}
		return obfuscatedKey.equals(licenseChecker.obfuscate(accessKey, "pso.access_key"));
	}
}
