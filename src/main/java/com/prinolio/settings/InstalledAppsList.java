/*
 * Screen for picking apps to skip. onCreate shows a progress dialog, hooks up the select-all
 * checkbox and the search box, and starts AppLoaderThread with this activity. getInstalledApps
 * builds one AppInfo per installed package. When the activity is destroyed with an adapter set,
 * the titles of the checked entries are saved under skipAppsList in the ProximityScreenOff
 * preferences. Both onStop and onDestroy dismiss the dialog and null the handler.
 */
package com.prinolio.settings;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.prinolio.screenoffpro.R;
import com.prinolio.ui.AppEntry;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class InstalledAppsList extends Activity {
	AppListAdapter adapter = null;
	ArrayList allApps = new ArrayList();
	ArrayList<AppInfo> filteredApps = new ArrayList<AppInfo>();
	ListView listView;
	EditText searchBox;
	boolean selectAllChecked = false;
	ProgressDialog progressDialog = null;
	Handler handler = new Handler();
	AppListAdapter filteredAdapter = null;
	SharedPreferences prefs = null;
	Comparator comparator;

	public InstalledAppsList() {
		// The comparator keeps a reference to this activity.
		comparator = new AppNameComparator(this);
	}

	/** Collects label, package, version and icon of every installed package. */
	static ArrayList getInstalledApps(InstalledAppsList activity) {
		ArrayList apps = new ArrayList();
		// Flags 0 request no extra package details; label, flags and icon come from each package's
		// applicationInfo.
		List<PackageInfo> packages = activity.getPackageManager().getInstalledPackages(0);
		for (int i = 0; i < packages.size(); i++) {
			PackageInfo info = packages.get(i);
			AppInfo app = new AppInfo(activity);
			app.label = info.applicationInfo.loadLabel(activity.getPackageManager()).toString();
			app.packageName = info.packageName;
			app.version = info.versionName;
			app.flags = info.applicationInfo.flags;
			app.icon = info.applicationInfo.loadIcon(activity.getPackageManager());
			apps.add(app);
		}
		// logInfo() runs only after every entry has been built and added.
		int size = apps.size();
		for (int i = 0; i < size; i++) {
			((AppInfo) apps.get(i)).logInfo();
		}
		return apps;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.process_list);
		// The dialog is shown before loading starts and stays up until it is dismissed elsewhere
		// or in onStop/onDestroy.
		progressDialog = new ProgressDialog(this, 0);
		progressDialog.setTitle("Loading installed apps...");
		progressDialog.show();

		listView = (ListView) findViewById(R.id.listOfApps);

		CheckBox select_all_cb = (CheckBox) findViewById(R.id.selectAllCheckBox);
		select_all_cb.setOnClickListener(new SelectAllClickListener(this));

		searchBox = (EditText) findViewById(R.id.EditText01);

		// Loading runs in a separately started AppLoaderThread that holds this activity.
		new AppLoaderThread(this).start();
	}

	@Override
	protected void onDestroy() {
		// Checked titles are joined with a trailing comma, e.g. "A,B,". If nothing is checked, an
		// empty string is written, which replaces any stored list. If the adapter was never set,
		// the stored list is kept.
		String skippedApps = "";

		if (adapter != null && adapter.getItems() != null) {
			// The adapter's items are cast unchecked to AppEntry.
			for (AppEntry entry : (List<AppEntry>) adapter.getItems()) {
				if (entry.isChecked())
					skippedApps = skippedApps + entry.getTitle() + ",";
			}
		}
		Log.d("ProximityScreenOff", skippedApps);
		// Saving is guarded on the adapter alone, so a set adapter with null items still writes an
		// empty list.
		if (adapter != null) {
			prefs = getSharedPreferences("ProximityScreenOff", MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("skipAppsList", skippedApps);
			editor.commit();
			Toast.makeText(getApplicationContext(), "Changes Saved",
					Toast.LENGTH_SHORT).show();
		}
		super.onDestroy();
		if (progressDialog != null)
			progressDialog.dismiss();
		// After teardown the handler is null, so code that still posts to it would hit a
		// NullPointerException.
		handler = null;
		return;
	}

	@Override
	protected void onStop() {
		if (progressDialog != null)
			progressDialog.dismiss();
		handler = null;
		super.onStop();
	}
}
