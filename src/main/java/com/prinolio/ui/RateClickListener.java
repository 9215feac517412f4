package com.prinolio.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the app's store page, then closes the rating prompt.
 */
final class RateClickListener implements View.OnClickListener {
	final Context context;

	RateClickListener(Context context) {
		this.context = context;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
		// The context may not be an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		AppRater.dialog.dismiss();
	}
}
