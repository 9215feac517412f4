/*
 * Saves the opt-out flag through the editor AppRater created, so later showIfNeeded calls return
 * at once, then closes the rating dialog. The commit also writes any edits still pending on that
 * editor.
 */
package com.prinolio.ui;

import android.content.SharedPreferences;
import android.view.View;

final class DontShowAgainListener implements View.OnClickListener {
	final SharedPreferences.Editor editor;
	DontShowAgainListener(SharedPreferences.Editor editor) {
		this.editor = editor;
	}
	@Override
	public final void onClick(View v) {
		if (editor != null) {
			editor.putBoolean("dontshowagain", true); 
			editor.commit();    
		}
		AppRater.dialog.dismiss();
	}
}
