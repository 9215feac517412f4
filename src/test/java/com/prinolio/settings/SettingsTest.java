/*
 * Robolectric tests for three preference screens that copy each entry into the
 * "ProximityScreenOff" preferences and keep related checkboxes mutually exclusive. Helpers open a
 * screen through its full lifecycle. A tap is simulated by finding the preference's position in
 * the root adapter and calling onItemClick. List and text entries are changed by calling the
 * preference's change listener directly. Assertions then check both the widget state and the
 * stored file, and the scheduler tests inspect alarms held by the shadow alarm manager, matching
 * each one by the service its pending intent targets.
 */
package com.prinolio.settings;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.TimePicker;

import com.prinolio.screenoffpro.MyAdmin;
import com.prinolio.screenoffpro.R;
import com.prinolio.screenoffpro.StartScheduledService;
import com.prinolio.screenoffpro.StopScheduledService;
import com.prinolio.settings.sensors.SensorList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * setup() runs create, start, resume and the visible step, so every preference listener is
	 * attached before a test acts.
	 */
	private static <T extends PreferenceActivity> T open(Class<T> type) {
		return Robolectric.buildActivity(type).setup().get();
	}

	private static SharedPreferences file(Context c) {
		return c.getSharedPreferences("ProximityScreenOff", Context.MODE_PRIVATE);
	}

	/** Taps the entry as the list of the screen does. */
	private static void click(PreferenceActivity a, Preference p) {
		// Going through the screen's own item click runs the preference's click handling and any
		// click listener, as a real tap would; a preference missing from the root adapter is
		// silently not clicked.
		PreferenceScreen screen = a.getPreferenceScreen();
		ListAdapter items = screen.getRootAdapter();
		for (int i = 0; i < items.getCount(); i++) {
			// Compares by identity, so the exact Preference object returned by findPreference must
			// be the one shown in the list.
			if (items.getItem(i) == p) {
				screen.onItemClick(null, null, i, 0);
			}
		}
		// Runs work posted by the click handlers, such as dialogs or started activities, before
		// the test asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void click(PreferenceActivity a, String key) {
		click(a, a.findPreference(key));
	}

	private static boolean change(PreferenceActivity a, String key, Object value) {
		Preference p = a.findPreference(key);
		// Bypasses the widget: the boolean is whether the listener accepts the value, and a
		// preference with no listener set throws NullPointerException here.
		return p.getOnPreferenceChangeListener().onPreferenceChange(p, value);
	}

	private static boolean checked(PreferenceActivity a, String key) {
		return ((CheckBoxPreference) a.findPreference(key)).isChecked();
	}

	@Test
	public void screenOffMethodsExcludeEachOther() {
		Preferences a = open(Preferences.class);
		SharedPreferences f = file(a);
		// Timeout mode is the checked method on a fresh install.
		assertTrue(checked(a, "timeoutScreenOff"));

		// Choosing device admin must ask the system through ACTION_ADD_DEVICE_ADMIN and untick the
		// other two methods, both on screen and in the file.
		click(a, "deviceAdminPref");
		Intent ask = shadowOf(a).getNextStartedActivity();
		assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, ask.getAction());
		assertTrue(checked(a, "deviceAdminPref"));
		assertFalse(checked(a, "timeoutScreenOff") || checked(a, "rootScreenOffPref"));
		assertTrue(f.getBoolean("isDeviceAdmin", false));
		// The true defaults make this fail when a key is absent, so the other methods must be
		// written out explicitly as false, not just left unset.
		assertFalse(f.getBoolean("timeoutScreenOff", true) || f.getBoolean("rootScreenOff", true));

		click(a, "rootScreenOffPref");
		assertTrue(checked(a, "rootScreenOffPref") && !checked(a, "deviceAdminPref"));
		assertTrue(f.getBoolean("rootScreenOff", false));
		assertFalse(f.getBoolean("timeoutScreenOff", true) || f.getBoolean("isDeviceAdmin", true));

		// The user granted the rights meanwhile; timeout mode gives them up.
		DevicePolicyManager dpm = (DevicePolicyManager) a.getSystemService(Context.DEVICE_POLICY_SERVICE);
		ComponentName admin = new ComponentName(a, MyAdmin.class);
		// Marks the admin active, as if the user had accepted the earlier request.
		shadowOf(dpm).setActiveAdmin(admin);
		click(a, "timeoutScreenOff");
		assertTrue(checked(a, "timeoutScreenOff"));
		assertFalse(checked(a, "rootScreenOffPref") || checked(a, "deviceAdminPref"));
		assertTrue(f.getBoolean("timeoutScreenOff", false));
		assertFalse(f.getBoolean("rootScreenOff", true) || f.getBoolean("isDeviceAdmin", true));
		// Switching to timeout mode must also remove the active device admin.
		assertFalse(dpm.isAdminActive(admin));
		// A second click on the already checked timeout entry unchecks it, leaving all three
		// methods off; none is forced back on.
		click(a, "timeoutScreenOff");
		assertFalse(f.getBoolean("timeoutScreenOff", true) || f.getBoolean("rootScreenOff", true)
				|| f.getBoolean("isDeviceAdmin", true));
	}

	@Test
	public void inCallChoicesExcludeEachOther() {
		Preferences a = open(Preferences.class);
		// Enabling and disabling in-call handling exclude each other: each click clears the
		// opposite checkbox and its stored flag.
		click(a, "enableInCall");
		assertTrue(file(a).getBoolean("enableInCall", false));
		click(a, "disableInCall");
		assertFalse(checked(a, "enableInCall"));
		assertFalse(file(a).getBoolean("enableInCall", true));
		assertTrue(file(a).getBoolean("disableInCall", false));
		click(a, "enableInCall");
		assertFalse(checked(a, "disableInCall"));
		assertFalse(file(a).getBoolean("disableInCall", true));
	}

	@Test
	public void delayIsStoredAsText() {
		Preferences a = open(Preferences.class);
		// The entry is an EditTextPreference, so the delay is stored as the text "15" rather than
		// as a number.
		assertTrue(a.findPreference("deactivateSensorsTimeout") instanceof EditTextPreference);
		assertTrue(change(a, "deactivateSensorsTimeout", "15"));
		assertEquals("15", file(a).getString("deactivateSensorsTimeout", null));
	}

	@Test
	public void lockMethodListStoresItsValue() {
		Preferences a = open(Preferences.class);
		// The listener must return true so the ListPreference keeps "2" as well as writing it to
		// the file.
		assertTrue(change(a, "alternateLockScreenMethod", "2"));
		assertEquals("2", ((ListPreference) a.findPreference("alternateLockScreenMethod")).getValue());
		assertEquals("2", file(a).getString("alternateLockScreenMethod", null));
	}

	@Test
	public void checkboxIsMirrored() {
		Preferences a = open(Preferences.class);
		// The first click stores true and the second stores false, so the file follows the
		// checkbox both ways.
		click(a, "vibrateOnScreenOn");
		assertTrue(file(a).getBoolean("vibrateOnScreenOn", false));
		click(a, "vibrateOnScreenOn");
		assertFalse(file(a).getBoolean("vibrateOnScreenOn", true));
	}

	private static List<ScheduledAlarm> alarms(Context c, Class<?> service) {
		List<ScheduledAlarm> found = new ArrayList<>();
		// Keeps alarms whose saved intent targets the given service class; an intent without a
		// component would throw here.
		for (ScheduledAlarm alarm : shadowOf((AlarmManager) c.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
			Intent i = shadowOf(alarm.operation).getSavedIntent();
			if (i.getComponent().getClassName().equals(service.getName())) {
				found.add(alarm);
			}
		}
		return found;
	}

	@Test
	public void settingStartTimeSchedulesDailyAlarm() {
		Preferences a = open(Preferences.class);
		click(a, "timeToStart");
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// The tap opens a dialog whose view is a TimePicker; the test sets 07:30 and confirms with
		// the positive button.
		TimePicker picker = (TimePicker) shadowOf(dialog).getView();
		picker.setHour(7);
		picker.setMinute(30);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		List<ScheduledAlarm> start = alarms(a, StartScheduledService.class);
		assertEquals(1, start.size());
		// One repeating daily RTC_WAKEUP alarm is expected; its trigger time, read back in the
		// default time zone, must fall at hour 7 and minute 30.
		assertEquals(AlarmManager.INTERVAL_DAY, start.get(0).getIntervalMs());
		assertEquals(AlarmManager.RTC_WAKEUP, start.get(0).getType());
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(start.get(0).getTriggerAtMs());
		assertEquals(7, at.get(Calendar.HOUR_OF_DAY));
		assertEquals(30, at.get(Calendar.MINUTE));
		// Setting only the start time must not schedule the stop service.
		assertTrue(alarms(a, StopScheduledService.class).isEmpty());
	}

	@Test
	public void schedulerSwitchSchedulesAndCancelsBothAlarms() {
		Preferences a = open(Preferences.class);
		// Turning the scheduler on schedules one start alarm and one stop alarm; turning it off
		// cancels both.
		click(a, "serviceSchedulerEnabled");
		assertEquals(1, alarms(a, StartScheduledService.class).size());
		assertEquals(1, alarms(a, StopScheduledService.class).size());
		click(a, "serviceSchedulerEnabled");
		assertTrue(alarms(a, StartScheduledService.class).isEmpty());
		assertTrue(alarms(a, StopScheduledService.class).isEmpty());
	}

	@Test
	public void flipCoverAndScreenOffGestureExcludeEachOther() {
		ScreenOffPreferences a = open(ScreenOffPreferences.class);
		// Flip-cover lock is checked by default; the screen-off gesture and flip-cover lock untick
		// each other in both directions.
		assertTrue(checked(a, "flipCoverLock"));
		click(a, "enableScreenOff");
		assertFalse(checked(a, "flipCoverLock"));
		assertFalse(file(a).getBoolean("flipCoverLock", true));
		assertTrue(file(a).getBoolean("enableScreenOff", false));
		click(a, "flipCoverLock");
		assertFalse(checked(a, "enableScreenOff"));
		assertFalse(file(a).getBoolean("enableScreenOff", true));
		assertTrue(file(a).getBoolean("flipCoverLock", false));
	}

	@Test
	public void gestureListShowsIconsAndStoresClickedRow() {
		ScreenOffPreferences a = open(ScreenOffPreferences.class);
		// The list opens as a dialog with custom rows, each showing an icon, the entry name and a
		// radio button.
		click(a, "listPrefScreenOnMode");
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		ListView list = dialog.getListView();
		CharSequence[] names = ((ListPreference) a.findPreference("listPrefScreenOnMode")).getEntries();
		assertEquals(5, list.getAdapter().getCount());
		for (int i = 0; i < names.length; i++) {
			View row = list.getAdapter().getView(i, null, list);
			ImageView icon = row.findViewById(R.id.gestsureIcon);
			// A non-zero resource id means each icon was loaded from a drawable resource.
			assertNotEquals(0, shadowOf(icon.getDrawable()).getCreatedFromResId());
			assertEquals(names[i], ((TextView) row.findViewById(R.id.gesture_name)).getText());
			// The stored default "1" is the first row.
			assertEquals(i == 0, ((RadioButton) row.findViewById(R.id.ckbox)).isChecked());
		}
		assertEquals(R.drawable.gesture_swipe, shadowOf(((ImageView) list.getAdapter().getView(0, null, list)
				.findViewById(R.id.gestsureIcon)).getDrawable()).getCreatedFromResId());

		// Tapping row index 2 stores "3", one above the index, like the default "1" on row 0; the
		// tap also closes the dialog.
		list.getAdapter().getView(2, null, list).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("3", file(a).getString("listPrefScreenOnMode", null));
		assertFalse(dialog.isShowing());
	}

	@Test
	public void delayListStoresItsValue() {
		ScreenOffPreferences a = open(ScreenOffPreferences.class);
		// The gesture delay list accepts "2" and stores it as text.
		assertTrue(change(a, "delayForScreenOffGesture", "2"));
		assertEquals("2", file(a).getString("delayForScreenOffGesture", null));
	}

	@Test
	public void sensorChoicesAreStoredAndResetPutsDefaultsBack() {
		SensorListPreferences a = open(SensorListPreferences.class);
		SharedPreferences f = file(a);
		click(a, "customSensorValues");
		assertTrue(f.getBoolean("customSensorValues", false));
		// This list's key differs from the file key: the chosen value is stored under
		// "sensorToUse".
		change(a, "listSensorSelected", "2");
		change(a, "sensorCovered", "3.0");
		change(a, "sensorOpen", "5.0");
		assertEquals("2", f.getString("sensorToUse", null));
		assertEquals("3.0", f.getString("sensorCovered", null));
		assertEquals("5.0", f.getString("sensorOpen", null));

		// Reset writes the defaults to the file, refreshes the three widgets to match and shows a
		// toast.
		click(a, "resetToDefaults");
		assertEquals("1.0", f.getString("sensorOpen", null));
		assertEquals("0.0", f.getString("sensorCovered", null));
		assertEquals("1", f.getString("sensorToUse", null));
		assertEquals("1.0", ((EditTextPreference) a.findPreference("sensorOpen")).getText());
		assertEquals("0.0", ((EditTextPreference) a.findPreference("sensorCovered")).getText());
		assertEquals("1", ((ListPreference) a.findPreference("listSensorSelected")).getValue());
		assertEquals("All values set to default", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void sensorMonitorEntryOpensSensorList() {
		SensorListPreferences a = open(SensorListPreferences.class);
		// The monitor entry is found because it carries an intent rather than by key; if several
		// entries did, the last one found would be used.
		ListAdapter items = a.getPreferenceScreen().getRootAdapter();
		Preference monitor = null;
		for (int i = 0; i < items.getCount(); i++) {
			Preference p = (Preference) items.getItem(i);
			if (p.getIntent() != null) {
				monitor = p;
			}
		}
		click(a, monitor);
		Intent started = shadowOf(a).getNextStartedActivity();
		assertEquals(SensorList.class.getName(), started.getComponent().getClassName());
		// Resolving the intent confirms SensorList is declared as an activity the system can
		// start.
		assertNotNull(a.getPackageManager().resolveActivity(started, 0));
	}
}
