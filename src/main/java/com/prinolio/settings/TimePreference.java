/*
 * Dialog preference that edits a time of day with a TimePicker and stores it as one long of epoch
 * milliseconds. A Calendar holds the current value. The picker changes only its hour and minute,
 * so the date and seconds keep whatever was loaded. The summary is the calendar time in the
 * device's time format. onCreateDialogView creates the picker before onBindDialogView fills it,
 * and onDialogClosed reads it.
 */
package com.prinolio.settings;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class TimePreference extends DialogPreference {

	private Calendar calendar;
	private TimePicker picker = null;

	public TimePreference(Context ctxt) {
		this(ctxt, null);
	}

	public TimePreference(Context ctxt, AttributeSet attrs) {
		this(ctxt, attrs, 0);
	}

	public TimePreference(Context ctxt, AttributeSet attrs, int defStyle) {
		super(ctxt, attrs, defStyle);

		setPositiveButtonText("Set");
		setNegativeButtonText("Cancel");

		calendar = new GregorianCalendar();
	}

	@Override
	public CharSequence getSummary() {
		// calendar is set in the constructor, so null only occurs if getSummary is called during
		// super construction.
		if (calendar == null)
			return null;

		return DateFormat.getTimeFormat(getContext()).format(new Date(calendar.getTimeInMillis()));
	}

	@Override
	protected void onBindDialogView(View v) {
		super.onBindDialogView(v);
		picker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
		picker.setCurrentMinute(calendar.get(Calendar.MINUTE));
	}

	@Override
	protected View onCreateDialogView() {
		picker = new TimePicker(getContext());
		return (picker);
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		super.onDialogClosed(positiveResult);

		if (positiveResult) {
			// Only hour and minute change. For example, a value loaded on an earlier day plus a
			// pick of 07:30 gives 07:30 on that same earlier day.
			calendar.set(Calendar.HOUR_OF_DAY, picker.getCurrentHour());
			calendar.set(Calendar.MINUTE, picker.getCurrentMinute());

			setSummary(getSummary());
			// The calendar and summary are already updated before this check, so if the listener
			// rejects the value they no longer match what is stored.
			if (callChangeListener(calendar.getTimeInMillis())) {
				persistLong(calendar.getTimeInMillis());
				notifyChanged();
			}
		}
	}

	@Override
	protected Object onGetDefaultValue(TypedArray a, int index) {
		// The XML default is read as a string and parsed as a long in onSetInitialValue.
		return (a.getString(index));
	}

	@Override
	protected void onSetInitialValue(boolean restore, Object defaultValue) {
		// When restoring with no default, the stored long is read, with the current time as
		// fallback. With a default, the stored value is read as a string, with the default as
		// fallback, and then parsed.
		if (restore) {
			if (defaultValue == null) {
				calendar.setTimeInMillis(getPersistedLong(System.currentTimeMillis()));
			} else {
				calendar.setTimeInMillis(Long.parseLong(getPersistedString((String)defaultValue)));
			}
			
		} else {
			
			if (defaultValue == null) {
				calendar.setTimeInMillis(System.currentTimeMillis());
			} else {
				// A default that is not a whole number makes Long.parseLong throw
				// NumberFormatException.
				calendar.setTimeInMillis(Long.parseLong((String) defaultValue));
			}
		}
		
		setSummary(getSummary());
	}
}
