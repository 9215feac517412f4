/*
 * Fills the installed-apps screen once the loader thread has gathered and sorted the apps. It
 * closes the progress dialog, builds a fresh adapter, and marks each app whose label is in the
 * saved comma-separated skip list as checked. It then attaches the adapter and hooks up the search
 * box. It runs through the handler the loader thread posts to and writes fields that the screen
 * shares with its other listeners.
 */
package com.prinolio.settings;

import android.widget.ListView;

import java.util.Arrays;

import com.prinolio.ui.AppEntry;

final class AppLoadCallback implements Runnable {

	final AppLoaderThread loaderThread;

	AppLoadCallback(AppLoaderThread appLoaderThread) {
		loaderThread = appLoaderThread;
	}

	@Override
	public final void run() {
		// Held false while the list is rebuilt and set true only after the adapter is attached.
		loaderThread.installedAppsList.selectAllChecked = false;
		loaderThread.installedAppsList.progressDialog.dismiss();
		loaderThread.installedAppsList.adapter = new AppListAdapter(loaderThread.installedAppsList, loaderThread.installedAppsList.getApplicationContext());
		loaderThread.installedAppsList.prefs = loaderThread.installedAppsList.getSharedPreferences("ProximityScreenOff", android.content.Context.MODE_PRIVATE);
		String skipAppsList = loaderThread.installedAppsList.prefs.getString("skipAppsList", "");
		// "Maps,Camera".split(",") gives ["Maps", "Camera"], so an app labelled "Camera" starts
		// checked; with no saved list, "".split(",") gives one empty string, which no real label
		// matches.
		loaderThread.installedAppsList.allApps.addAll(Arrays.asList(skipAppsList.split(",")));
		// Apps already in the skip list start out checked
		for (AppInfo appInfo : loaderThread.installedAppsList.filteredApps) {
			if (loaderThread.installedAppsList.allApps.contains(appInfo.label)) {
				loaderThread.installedAppsList.adapter.addItem(new AppEntry(appInfo.label, appInfo.icon, true));
                continue;
			}
			loaderThread.installedAppsList.adapter.addItem(new AppEntry(appInfo.label, appInfo.icon, false));
		}
		loaderThread.installedAppsList.listView.setAdapter(loaderThread.installedAppsList.adapter);
		loaderThread.installedAppsList.selectAllChecked = true;
		loaderThread.installedAppsList.listView.setFastScrollEnabled(true);
		// several apps can be selected
		loaderThread.installedAppsList.listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		loaderThread.installedAppsList.searchBox.addTextChangedListener(new SearchTextWatcher(this));
	}
}
