/*
 * Finishes the given HelpActivity when its button is tapped, returning to the screen beneath it.
 */
package com.prinolio.ui;

import android.view.View;

final class FinishActivityListener implements View.OnClickListener {
	final HelpActivity activity;
	FinishActivityListener(HelpActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onClick(View v) {
		activity.finish();
	}
}
