/*
 * Adapter for the main-menu grid that reads Sensors' parallel arrays iconIds and titles. The count
 * is the length of iconIds, so titles must be at least as long or getView throws
 * ArrayIndexOutOfBoundsException. Recycled TextViews keep their gravity and padding, and only the
 * icon and text are reset.
 */
package com.prinolio.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * Grid cells for the main menu: the icon of Sensors.iconIds above the title of the same index.
 */
final class MenuAdapter extends BaseAdapter {
	final Context context;
	final Sensors sensors;

	MenuAdapter(Context context, Sensors sensors) {
		this.context = context;
		this.sensors = sensors;
	}

	@Override
	public final int getCount() {
		return sensors.iconIds.length;
	}

	@Override
	public final Object getItem(int position) {
		return sensors.titles[position];
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		TextView cell;
		if (convertView == null) {
			cell = new TextView(context);
			cell.setGravity(Gravity.CENTER);
			cell.setPadding(8, 8, 8, 8);
		} else {
			cell = (TextView) convertView;
		}
		// The icons are large, so each is drawn at 64 dp.
		int size = (int) (64 * context.getResources().getDisplayMetrics().density);
		Drawable icon = context.getResources().getDrawable(sensors.iconIds[position]);
		// setCompoundDrawables draws with the drawable's own bounds, so without setBounds the icon
		// would have no size.
		icon.setBounds(0, 0, size, size);
		cell.setCompoundDrawables(null, icon, null, null);
		cell.setText(sensors.titles[position]);
		return cell;
	}
}
