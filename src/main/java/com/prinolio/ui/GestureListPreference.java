/*
 * A list preference whose dialog shows an icon beside each entry and saves the tapped row's
 * one-based number. The constructor turns a string array of icon paths into drawable ids.
 * onPrepareDialogBuilder passes those ids and the entries to a GestureAdapter. The adapter's row
 * clicks then call persistValue.
 */
package com.prinolio.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.preference.ListPreference;
import android.util.AttributeSet;

import com.prinolio.screenoffpro.StyleableIds;

public class GestureListPreference extends ListPreference {
	private int[] iconResIds = null;
	public GestureListPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		final TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableIds.styleableHeader);
		// Takes the resource id at index getIndexCount() - 1 of the styled attributes and reads it
		// as the string array of icon paths.
		final String[] entries = context.getResources().getStringArray(typedArray.getResourceId(typedArray.getIndexCount() - 1,-1));
		
		// resolve each icon path to its drawable resource id by file name
		iconResIds = new int[entries.length];
		for(int i = 0; i<entries.length; i++){
			// Keeps the file name between the last slash and the last dot, so
			// "res/drawable/swipe.png" gives "swipe". A path with no dot throws, because
			// lastIndexOf returns -1. getIdentifier returns 0 for a name with no drawable.
			String iconPath = entries[i].substring(entries[i].lastIndexOf('/') + 1, entries[i].lastIndexOf('.'));
			iconResIds[i] = context.getResources().getIdentifier(iconPath, "drawable", context.getPackageName());
		}
		typedArray.recycle();
	}

	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		String value = this.getSharedPreferences().getString(this.getKey(),"0");
		// findIndexOfValue returns -1 when the stored value is not among the entry values, and
		// then no row is marked.
		int selectedRow = this.findIndexOfValue(value);
		builder.setAdapter(new GestureAdapter(this.getContext(),this.getEntries(), iconResIds, selectedRow, this), this);
		super.onPrepareDialogBuilder(builder);
	}
	
	public final void persistValue(int val) { 
		// callChangeListener lets a listener refuse the value. When it refuses, nothing is
		// written, but the dialog still closes.
		if (this.callChangeListener(String.valueOf(val))) {
			SharedPreferences.Editor editor = getContext()
				.getSharedPreferences("ProximityScreenOff", Context.MODE_PRIVATE)
				.edit();
			editor.putString(this.getKey(), String.valueOf(val));
			editor.commit();
		}
		this.getDialog().dismiss();
	}
}
