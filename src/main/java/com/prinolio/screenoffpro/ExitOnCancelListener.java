/*
 * Cancel listener that exits the stored activity through MDUIFConn.exitActivity whenever the
 * dialog is cancelled, for example by the back key.
 */
package com.prinolio.screenoffpro;

import android.app.Activity;
import android.content.DialogInterface;

final class ExitOnCancelListener implements android.content.DialogInterface.OnCancelListener {

	final MDUIFConn conn;

    final Activity activity;

	ExitOnCancelListener(MDUIFConn conn, Activity activity) {
		this.conn = conn;
		this.activity = activity;
	}

	@Override
	public final void onCancel(DialogInterface dialogInterface) {
		MDUIFConn.exitActivity(this.activity);
	}
}
