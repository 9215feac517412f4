/*
 * Filters the installed-apps list as the user types. Each text change builds a fresh
 * AppListAdapter and copies in every AppEntry from the full adapter whose title contains the
 * search text, ignoring case. It then shows that filtered adapter in the list view, leaving the
 * full adapter unchanged.
 */
package com.prinolio.settings;

import android.text.Editable;
import android.text.TextWatcher;

import com.prinolio.ui.AppEntry;

final class SearchTextWatcher implements TextWatcher
{

	final AppLoadCallback				screen;
	/**
	 * Length of the search box text at the last change, kept between calls.
	 */
	int							textLength;

	SearchTextWatcher(AppLoadCallback screen)
	{
		this.screen = screen;
		textLength = 0;
	}

	@Override
	public final void afterTextChanged(Editable editable)
	{
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after)
	{
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count)
	{
		// Taken from the search box itself rather than from the s argument.
		textLength = screen.loaderThread.installedAppsList.searchBox.getText().length();
		// A new adapter per keystroke means nothing from the previous filter is kept. Example:
		// typing "ma" keeps "Maps" and "Gmail" but not "Clock". Empty text keeps every app, since
		// any title contains "".
		screen.loaderThread.installedAppsList.filteredAdapter = new AppListAdapter(screen.loaderThread.installedAppsList,
				screen.loaderThread.installedAppsList.getApplicationContext());
		// Keep only the apps whose title contains the search text
		for (int x = 0; x < screen.loaderThread.installedAppsList.adapter.getItems().size(); x++)
			if (textLength <= ((AppEntry) screen.loaderThread.installedAppsList.adapter.getItems().get(x)).getTitle().length()
					&& ((AppEntry) screen.loaderThread.installedAppsList.adapter.getItems().get(x)).getTitle().toLowerCase()
							.contains(screen.loaderThread.installedAppsList.searchBox.getText().toString().toLowerCase()))
				screen.loaderThread.installedAppsList.filteredAdapter
						.addItem((AppEntry) screen.loaderThread.installedAppsList.adapter.getItem(x));

		// Rows in the filtered adapter are the same AppEntry objects as in the full list, so
		// checkbox changes made while filtered are kept.
		screen.loaderThread.installedAppsList.listView.setAdapter(screen.loaderThread.installedAppsList.filteredAdapter);
	}
}
