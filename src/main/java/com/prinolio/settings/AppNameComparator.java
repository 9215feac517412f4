/*
 * Sorts AppInfo entries by label with String.compareTo, so the order is case-sensitive; any other
 * element type fails the cast.
 */
package com.prinolio.settings;

import java.util.Comparator;

final class AppNameComparator implements Comparator {
	final InstalledAppsList owner;

	@Override
	public final int compare(Object first, Object second) {
		AppInfo firstApp = (AppInfo) first;
		AppInfo secondApp = (AppInfo) second;
		return firstApp.getLabel().compareTo(secondApp.getLabel());
	}

	AppNameComparator(InstalledAppsList owner) {
		this.owner = owner;
	}
}
