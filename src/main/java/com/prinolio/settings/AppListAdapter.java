/*
 * Backs the app picker list with AppEntry rows. Each row shows the entry's checkbox state, icon
 * and title. Every bound checkbox carries its row position as a string tag and gets a
 * CheckBoxClickListener. That listener uses the tag to write the new checked state back into
 * items, so a recycled row shows the right state when getView binds it again.
 */
package com.prinolio.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinolio.screenoffpro.R;
import com.prinolio.ui.AppEntry;

import java.util.ArrayList;
import java.util.List;

public final class AppListAdapter extends BaseAdapter {
		/**
		 * Raw list whose elements getView and CheckBoxClickListener both cast to AppEntry, so
		 * anything else added here fails at that cast.
		 */
		List	items	= new ArrayList();
		private Context	context;
		final InstalledAppsList list;

		public AppListAdapter(InstalledAppsList list, Context context)
		{
			this.list = list;
			this.context = context;
		}

		public final List getItems()
		{
			return items;
		}

		public final void addItem(AppEntry it)
		{
			items.add(it);
		}

		@Override
		public final int getCount()
		{
			return items.size();
		}

		@Override
		public final Object getItem(int position)
		{
			return items.get(position);
		}

		@Override
		public final long getItemId(int position)
		{
			// The id is just the position, so it names a different app whenever items changes
			// order or size.
			return position;
		}

		@Override
		public final View getView(int position, View convertView, ViewGroup parent)
		{
			LayoutInflater inflater = (LayoutInflater) context.getSystemService("layout_inflater");
			// A recycled row is reused as it is and only a null convertView inflates list_rows;
			// every field is set again below so nothing from the row's previous app stays.
			if (convertView == null)
				convertView = inflater.inflate(R.layout.list_rows, parent, false);
			((CheckBox) convertView.findViewById(R.id.isAppSelected)).setChecked(((AppEntry) items.get(position)).isChecked());
			((ImageView) convertView.findViewById(R.id.appIcon)).setImageDrawable(((AppEntry) items.get(position)).getIcon());
			((TextView) convertView.findViewById(R.id.appNameText)).setText(((AppEntry) items.get(position)).getTitle());
			CheckBox checkbox = (CheckBox) convertView.findViewById(R.id.isAppSelected);
			// The tag holds the row position for the click listener
			checkbox.setTag(String.valueOf(position));
			// A new listener is attached on each bind, replacing the one the recycled checkbox
			// had.
			checkbox.setOnClickListener(new CheckBoxClickListener(this));
			return convertView;
		}

	}
