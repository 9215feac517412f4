package com.prinolio.screenoffpro;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.prinolio.ui.ActionCallback;
import com.prinolio.ui.LicenseError;

import java.util.UUID;

final class EulaFlowCallback implements ActionCallback {

	final MDUIFConn conn;

	private EulaFlowCallback(MDUIFConn conn) {
		this.conn = conn;
	}

	/**
	 * The byte argument is ignored; it only selects this constructor.
	 */
	EulaFlowCallback(MDUIFConn conn, byte b) {
		this(conn);
	}

	@Override
	public final void onCheckStarted() {
		SharedPreferences preferences = this.conn.getSharedPreferences("pso.eula", 0);
		SharedPreferences.Editor edit = preferences.edit();
		// A new UUID is made on every call, but it is stored only when pso.access_key is absent.
		String accessKey = UUID.randomUUID().toString();
		if (!preferences.contains("pso.access_key")) {
			edit.putString("pso.access_key", accessKey);
			edit.commit();
		}
		if (!preferences.contains("pso.obfu_access_key")) {
			String obfuscatedKey = this.conn.licenseChecker.obfuscate(accessKey, "pso.access_key");
			edit.putString("pso.obfu_access_key", obfuscatedKey);
			edit.commit();
		}
		this.conn.authDialog.dismiss();
		if (!this.conn.isFinishing()) {
			this.conn.showEula(this.conn);
			if (MDUIFConn.prefs.getBoolean("pso.eula.accepted", false)) {
				this.conn.openSensors();
			}
		}
	}

	@Override
	public final void onResult(LicenseError licenseError) {
		this.conn.authDialog.dismiss();
		if (this.conn.hasValidAccessKey()) {
			this.conn.openSensors();
			return;
		}
		Toast.makeText(this.conn, licenseError.toString(), Toast.LENGTH_LONG).show();
		this.conn.finish();
	}

	@Override
	public final void onFinished() {
		this.conn.authDialog.dismiss();
		if (this.conn.hasValidAccessKey()) {
			this.conn.openSensors();
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this.conn);
		builder.setMessage(this.conn.getString(R.string.access_denied));
		builder.setPositiveButton("OK", new MarketLinkClickListener(this));
		builder.create().show();
	}
}
