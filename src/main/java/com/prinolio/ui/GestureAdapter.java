/*
 * Draws the gesture choices in a preference dialog as rows with an icon, a label and a radio
 * button, and turns a tap on a row into a saved value. getView marks the row at selectedIndex and
 * gives each row a numeric id. onClick hands that id to GestureListPreference.persistValue, which
 * saves the value and closes the dialog.
 */
package com.prinolio.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.prinolio.screenoffpro.R;

final class GestureAdapter extends ArrayAdapter implements View.OnClickListener{

	private final static int resLayout = R.layout.radio_button_list_pref;
	private int selectedIndex = 0;
	private int[] iconIds = null;
	GestureListPreference preference;
	
	public GestureAdapter(Context ctx, CharSequence[] objects, int[] iconResIds, int selectedIndex, GestureListPreference preference) {
		super(ctx, resLayout, objects);
		this.selectedIndex = selectedIndex;
		this.iconIds = iconResIds;
		this.preference = preference;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// The context must be an Activity, because its layout inflater builds every row.
		View row = ((Activity) getContext()).getLayoutInflater().inflate(resLayout, parent,false);
		ImageView icon = (ImageView) row.findViewById(R.id.gestsureIcon);
		icon.setImageResource(iconIds[position]);
		row.setOnClickListener(this);
		// the row id carries the value to persist
		row.setId(position + 1);
		TextView textView = (TextView) row.findViewById(R.id.gesture_name);
		textView.setText((CharSequence) getItem(position));
		textView.setTextColor(Color.BLACK);
		RadioButton checkButton = (RadioButton) row.findViewById(R.id.ckbox);
		if (position == selectedIndex) {
			checkButton.setChecked(true);
		}
		// The radio button only shows state, so taps go to the row's listener instead.
		checkButton.setClickable(false);
		return row;
	}

	@Override
	public final void onClick(View v) { 
		preference.persistValue(v.getId());
	}
}
