/*
 * Shows the bundled help page in a web view that fills the window, with a button that closes the
 * screen through FinishActivityListener.
 */
package com.prinolio.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebView;
import android.widget.Button;

import com.prinolio.screenoffpro.R;

public class HelpActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		setContentView(R.layout.help);
		setTitle("Proximity Screen Off");
		WebView helpText = (WebView) findViewById(R.id.helptext);
		helpText.loadUrl("file:///android_asset/help.html");
		((Button) findViewById(R.id.Button01)).setOnClickListener(new FinishActivityListener(this));
	}
}
