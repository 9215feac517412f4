/*
 * Holds the display data for one installed app. Label, package name and version start as empty
 * strings and flags starts at zero. Both toString and logInfo render the same four values as one
 * tab-separated line.
 */
package com.prinolio.settings;

import android.graphics.drawable.Drawable;
import android.util.Log;

final class AppInfo {
		final InstalledAppsList	owner;
		Drawable	icon;
		String		label;
		String		packageName;
		String		version;
		int			flags;

		AppInfo(InstalledAppsList owner)
		{
			this.owner = owner;
			label = "";
			packageName = "";
			version = "";
			flags = 0;
		}

		public final String getLabel()
		{
			return label;
		}

		public final void logInfo()
		{
			Log.d("PInfo", label + "\t" + packageName + "\t" + version + "\t" + flags);
		}

		@Override
		public final String toString()
		{
			return label + "\t" + packageName + "\t" + version + "\t" + flags;
		}
	}
