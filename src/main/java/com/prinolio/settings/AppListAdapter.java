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

/**
 * Backs the app list rows; each row's checkbox writes its state back into the matching AppEntry in
 * items.
 */
public final class AppListAdapter extends BaseAdapter {
		List	items	= new ArrayList();
		private Context	context;
		final InstalledAppsList list;

		public AppListAdapter(InstalledAppsList installedappslist, Context context1)
		{
			list = installedappslist;
			context = context1;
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
		public final Object getItem(int i)
		{
			return items.get(i);
		}

		@Override
		public final long getItemId(int i)
		{
			// The position doubles as the row id, so an id refers to a different app once the list
			// is filtered.
			return i;
		}

		@Override
		public final View getView(int i, View view, ViewGroup viewgroup)
		{
			LayoutInflater layoutinflater = (LayoutInflater) context.getSystemService("layout_inflater");
			// A recycled row is reused, and every field below is reset, so nothing from its
			// previous position stays visible.
			if (view == null)
				view = layoutinflater.inflate(R.layout.list_rows, viewgroup, false);
			((CheckBox) view.findViewById(R.id.isAppSelected)).setChecked(((AppEntry) items.get(i)).isChecked());
			((ImageView) view.findViewById(R.id.appIcon)).setImageDrawable(((AppEntry) items.get(i)).getIcon());
			((TextView) view.findViewById(R.id.appNameText)).setText(((AppEntry) items.get(i)).getTitle());
			CheckBox checkbox = (CheckBox) view.findViewById(R.id.isAppSelected);
			// The tag holds the row position for the click listener
			checkbox.setTag(String.valueOf(i));
			// A new listener on every bind replaces the one the recycled row carried.
			checkbox.setOnClickListener(new CheckBoxClickListener(this));
			return view;
		}

	}
