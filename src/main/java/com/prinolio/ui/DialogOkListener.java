/*
 * Empty click handler for an alert's OK button; tapping only lets the dialog close as usual.
 */
package com.prinolio.ui;

import android.content.DialogInterface;

final class  DialogOkListener implements DialogInterface.OnClickListener {
	final Sensors sensors;
	DialogOkListener(Sensors sensors) {
		this.sensors = sensors;
	}
	public final void onClick(DialogInterface dialog, int which) {  
	}
}
