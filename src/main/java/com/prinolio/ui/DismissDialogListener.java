/*
 * Closes the rating dialog held in AppRater.dialog, leaving every preference unchanged.
 */
package com.prinolio.ui;

import android.view.View;

final class DismissDialogListener implements View.OnClickListener {
	@Override
	public final void onClick(View v) {
		AppRater.dialog.dismiss();				       
	}
}
