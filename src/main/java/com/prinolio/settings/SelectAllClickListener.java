/*
 * Applies the select-all check box to every app entry in the installed-apps list, checking or
 * unchecking each one, then sets the same adapter again so the rows redraw.
 */
package com.prinolio.settings;

import android.view.View;
import android.widget.CheckBox;

import com.prinolio.screenoffpro.R;
import com.prinolio.ui.AppEntry;

import java.util.List;

final class SelectAllClickListener implements View.OnClickListener {

	final InstalledAppsList installedAppsList;

	SelectAllClickListener(InstalledAppsList installedAppsList) {
		this.installedAppsList = installedAppsList;
	}

	@Override
	public final void onClick(View view) {
		boolean checked = ((CheckBox) view.findViewById(R.id.selectAllCheckBox))
				.isChecked();
		AppListAdapter appListAdapter = (AppListAdapter) installedAppsList.listView.getAdapter();
		// Does nothing while the list has no adapter or items yet, such as before loading
		// finishes.
		if (appListAdapter != null && appListAdapter.getItems() != null) {
			for (AppEntry appEntry : (List<AppEntry>) appListAdapter.getItems()) {
				appEntry.setChecked(checked);
			}
			// Setting the adapter again makes the list rebuild its rows from the changed entries.
			installedAppsList.listView.setAdapter(appListAdapter);
		}
	}
}
