/*
 * Button listener that exits the stored activity through MDUIFConn.exitActivity. The button index
 * is ignored, so any button closes it.
 */
package com.prinolio.screenoffpro;

import android.app.Activity;
import android.content.DialogInterface;

final class ExitOnClickListener implements android.content.DialogInterface.OnClickListener {

	final MDUIFConn conn;

    final Activity activity;

	ExitOnClickListener(MDUIFConn conn, Activity activity) {
		this.conn = conn;
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int i) {
		MDUIFConn.exitActivity(this.activity);
	}
}
