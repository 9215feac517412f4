/*
 * Handles a tap on a row checkbox. It reads the row position back from the checkbox's tag and
 * copies the checkbox's new checked state into the matching AppEntry in the adapter's items.
 */
package com.prinolio.settings;

import android.util.Log;
import android.view.View;
import android.widget.CheckBox;

import com.prinolio.screenoffpro.R;
import com.prinolio.ui.AppEntry;

final class CheckBoxClickListener implements android.view.View.OnClickListener {
		final AppListAdapter adapter;

		CheckBoxClickListener(AppListAdapter adapter)
		{
			this.adapter = adapter;
		}

		@Override
		public final void onClick(View view)
		{
			CheckBox checkbox = (CheckBox) view.findViewById(R.id.isAppSelected);
			Log.d("ProximityScreenOff", String.valueOf(checkbox.getTag()));
			// The tag was stored with String.valueOf(position), so a tag of "3" parses back to
			// index 3.
			int position = Integer.parseInt((String) checkbox.getTag());
			((AppEntry) adapter.items.get(position)).setChecked(checkbox.isChecked());
		}

}
