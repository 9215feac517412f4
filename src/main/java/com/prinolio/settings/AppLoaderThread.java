/*
 * Gathers the installed apps on this thread, sorts them into filteredApps with the screen's
 * comparator, and posts an AppLoadCallback to the screen's handler to build the list; with no
 * handler, the list is never built.
 */
package com.prinolio.settings;

import java.util.Collections;

final class AppLoaderThread extends Thread {

	final InstalledAppsList installedAppsList;

	AppLoaderThread(InstalledAppsList installedAppsList) {
		this.installedAppsList = installedAppsList;
	}

	@Override
	public final void run() {
		installedAppsList.filteredApps = InstalledAppsList.getInstalledApps(installedAppsList);
		Collections.sort(installedAppsList.filteredApps, installedAppsList.comparator);
		if (installedAppsList.handler != null) {
			installedAppsList.handler.post(new AppLoadCallback(this));
		}
	}
}
