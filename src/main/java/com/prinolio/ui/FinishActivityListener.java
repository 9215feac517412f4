package com.prinolio.ui;

import android.view.View;

/**
 * Button handler that closes the HelpActivity it was created with.
 */
final class FinishActivityListener implements View.OnClickListener {
	final HelpActivity activity;
	FinishActivityListener(HelpActivity a) {
		activity = a;
	}
	@Override
	public final void onClick(View v) {
		activity.finish();
	}
}
