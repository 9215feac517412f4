/*
 * Button handler that opens a market search for the name in the fullversion string, then finishes
 * the MDUIFConn reached through the parent callback.
 */
package com.prinolio.screenoffpro;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class MarketLinkClickListener implements android.content.DialogInterface.OnClickListener {

	final EulaFlowCallback parent;

	MarketLinkClickListener(EulaFlowCallback eulaFlowCallback) {
		this.parent = eulaFlowCallback;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int i) {
		Uri uri = Uri.parse(new StringBuilder("market://search?q=pname:").append(this.parent.conn.getString(R.string.fullversion)).toString());
		Intent intent = new Intent("android.intent.action.VIEW", uri);
		// startActivity throws ActivityNotFoundException if nothing handles the market scheme, and
		// finish is then skipped.
		this.parent.conn.startActivity(intent);
		this.parent.conn.finish();
	}
}
