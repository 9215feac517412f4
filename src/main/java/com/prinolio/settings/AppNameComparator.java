package com.prinolio.settings;

import java.util.Comparator;

final class AppNameComparator implements Comparator {
	final InstalledAppsList owner;

	@Override
	public final int compare(Object obj, Object obj1) {
		AppInfo appinfo = (AppInfo) obj;
		AppInfo appinfo1 = (AppInfo) obj1;
		// Uses the natural order of getLabel(). A null label on the first argument throws.
		return appinfo.getLabel().compareTo(appinfo1.getLabel());
	}

	AppNameComparator(InstalledAppsList installedappslist) {
		owner = installedappslist;
	}
}
