/*
 * Robolectric tests for the main grid menu: its eight cells, what each cell starts, first-run
 * setup and the rating prompt. launch() builds the activity fully and idles the main looper so
 * posted dialogs appear, and click() taps a grid position the same way. Started activities and
 * services are read back from the application's shadow. Most tests add a proximity sensor first,
 * because without one the first run switches to the light sensor and shows a setup dialog.
 */
package com.prinolio.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.prinolio.screenoffpro.MyAdmin;
import com.prinolio.screenoffpro.R;
import com.prinolio.screenoffpro.SensorMonitor;
import com.prinolio.settings.InstalledAppsList;
import com.prinolio.settings.Preferences;
import com.prinolio.settings.ScreenOffPreferences;
import com.prinolio.settings.SensorListPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
	private Application app;
	private SharedPreferences prefs;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		prefs = app.getSharedPreferences("ProximityScreenOff", Context.MODE_PRIVATE);
	}

	/**
	 * Must be called before launch(), because the sensor check runs at startup.
	 */
	private void addProximity() {
		shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE))
				.addSensor(ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY));
	}

	private Sensors launch() {
		Sensors s = Robolectric.buildActivity(Sensors.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return s;
	}

	private void click(Sensors s, int position) {
		GridView grid = (GridView) s.findViewById(R.id.gridview);
		// Passes the position as both position and id, so the menu's handler may use either.
		grid.performItemClick(null, position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Intent next() {
		return shadowOf(app).getNextStartedActivity();
	}

	private static AlertDialog latest() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void menuShowsTitlesWithTheirIcons() {
		addProximity();
		GridView grid = (GridView) launch().findViewById(R.id.gridview);
		String[] titles = { "Start Service", "Gestures", "Select Sensors", "All Settings", "Ignore Apps", "Help", "Info", "Uninstall" };
		int[] icons = { R.drawable.start_service, R.drawable.settings_modes_256, R.drawable.settings_sensor_256, R.drawable.settings,
				R.drawable.ignore_apps_list, R.drawable.help, R.drawable.info, R.drawable.uninstall };
		assertEquals(8, grid.getAdapter().getCount());
		for (int i = 0; i < 8; i++) {
			TextView cell = (TextView) grid.getAdapter().getView(i, null, grid);
			assertEquals(titles[i], cell.getText().toString());
			// Index 1 of the compound drawables is the top one, so each icon must sit above its
			// title.
			assertEquals(icons[i], shadowOf(cell.getCompoundDrawables()[1]).getCreatedFromResId());
		}
	}

	@Test
	public void firstRunWithoutProximitySwitchesToLightOnce() {
		// With no proximity sensor, the first run stores light-sensor defaults in both the named
		// file and the default preferences.
		launch();
		SharedPreferences main = PreferenceManager.getDefaultSharedPreferences(app);
		for (SharedPreferences p : Arrays.asList(prefs, main)) {
			assertEquals("2", p.getString("sensorToUse", null));
			assertEquals("3", p.getString("listSensorSensitivity", null));
			assertTrue(p.getBoolean("customSensorValues", false));
		}
		// isFirstRun is cleared so later launches skip this setup; timeout mode is enabled as part
		// of it.
		assertFalse(prefs.getBoolean("isFirstRun", true));
		assertTrue(prefs.getBoolean("timeoutScreenOff", false));
		AlertDialog dialog = latest();
		assertEquals("Setup Sensors", shadowOf(dialog).getTitle());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());

		// a later launch keeps what the user changed
		prefs.edit().putString("sensorToUse", "1").putBoolean("timeoutScreenOff", false).commit();
		// Relaunching after the user's edits must not reapply the first-run values.
		launch();
		assertEquals("1", prefs.getString("sensorToUse", null));
		assertFalse(prefs.getBoolean("timeoutScreenOff", true));
	}

	@Test
	public void firstRunWithProximityShowsNoDialog() {
		addProximity();
		launch();
		assertFalse(prefs.getBoolean("isFirstRun", true));
		assertTrue(prefs.getBoolean("timeoutScreenOff", false));
		// With a proximity sensor, the first run only enables timeout mode, leaves the sensor
		// choice unset and shows no dialog.
		assertNull(prefs.getString("sensorToUse", null));
		assertNull(latest());
	}

	private static Button rater(String text) {
		// The rating dialog has a custom view whose direct children include the buttons; they are
		// matched by their text.
		ViewGroup ll = (ViewGroup) shadowOf(latest()).getView();
		for (int i = 0; i < ll.getChildCount(); i++) {
			if (ll.getChildAt(i) instanceof Button && text.equals(((Button) ll.getChildAt(i)).getText().toString())) {
				return (Button) ll.getChildAt(i);
			}
		}
		throw new AssertionError("no button " + text);
	}

	@Test
	public void raterFromThirdLaunchRateOpensStore() {
		addProximity();
		// The prompt must not appear on the first two launches, only on the third.
		launch();
		launch();
		assertNull(latest());
		launch();
		AlertDialog dialog = latest();
		assertTrue(dialog.isShowing());
		assertEquals("Rate Proximity Screen Off Pro", shadowOf(dialog).getTitle());
		rater("Rate Proximity Screen Off Pro").performClick();
		Intent store = next();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		// Rating opens the app's store page with ACTION_VIEW and dismisses the prompt.
		assertEquals("market://details?id=com.prinolio.screenoffpro", store.getDataString());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void raterRemindLaterAndNoThanks() {
		addProximity();
		// A stored launch count of 2 makes the next launch the third, so the prompt appears at
		// once.
		app.getSharedPreferences("apprater", 0).edit().putLong("launch_count", 2).commit();
		launch();
		AlertDialog first = latest();
		// "Remind me later" dismisses the dialog, and the next launch builds a new prompt.
		rater("Remind me later").performClick();
		assertFalse(first.isShowing());

		launch();
		AlertDialog second = latest();
		assertNotSame(first, second);
		rater("No, thanks").performClick();
		assertFalse(second.isShowing());
		launch();
		// After "No, thanks", a later launch shows no new dialog, so the latest one is still the
		// second.
		assertSame(second, latest());
	}

	@Test
	public void startServiceStartsMonitorWhenNotRunning() {
		addProximity();
		click(launch(), 0);
		assertTrue(prefs.getBoolean("serviceStarted", false));
		// When the monitor is not running, cell 0 starts SensorMonitor and sets serviceStarted.
		assertEquals(SensorMonitor.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void startServiceStopsRunningMonitorDespiteStaleFlag() {
		addProximity();
		Sensors s = launch();
		prefs.edit().putBoolean("serviceStarted", false).commit();
		ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
		info.service = new ComponentName(app, SensorMonitor.class);
		// Reports the monitor as running while the flag says false, so cell 0 must go by the
		// running-services list: it stops the service, starts nothing and stores false.
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Arrays.asList(info));
		click(s, 0);
		assertFalse(prefs.getBoolean("serviceStarted", true));
		assertEquals(SensorMonitor.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertNull(shadowOf(app).getNextStartedService());
		// timeoutScreenOff (a first-run default) restores a one-minute timeout
		assertEquals(60000, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 0));
	}

	@Test
	public void settingsItemsOpenTheirScreens() {
		addProximity();
		Sensors s = launch();
		// Grid positions 1 to 4 open these screens in this order.
		Class<?>[] screens = { ScreenOffPreferences.class, SensorListPreferences.class, Preferences.class, InstalledAppsList.class };
		for (int i = 0; i < 4; i++) {
			click(s, i + 1);
			assertEquals(screens[i].getName(), next().getComponent().getClassName());
		}
	}

	@Test
	public void helpShowsPageAndCloses() {
		addProximity();
		click(launch(), 5);
		Intent intent = next();
		assertEquals(HelpActivity.class.getName(), intent.getComponent().getClassName());
		// Starts help from the recorded intent; it must load the bundled help page and finish when
		// Button01 is pressed.
		HelpActivity help = Robolectric.buildActivity(HelpActivity.class, intent).setup().get();
		WebView page = help.findViewById(R.id.helptext);
		assertEquals("file:///android_asset/help.html", shadowOf(page).getLastLoadedUrl());
		help.findViewById(R.id.Button01).performClick();
		assertTrue(help.isFinishing());
	}

	@Test
	public void infoShowsNameAndVersion() {
		addProximity();
		click(launch(), 6);
		assertEquals("Proximity Screen Off Pro", shadowOf(latest()).getTitle());
		// The info dialog shows the app name as its title and the version as its message.
		assertEquals("Version 1.0", shadowOf(latest()).getMessage());
	}

	@Test
	public void uninstallGivesUpAdminAndAsksSystem() {
		addProximity();
		DevicePolicyManager dpm = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
		ComponentName admin = new ComponentName(app, MyAdmin.class);
		shadowOf(dpm).setActiveAdmin(admin);
		click(launch(), 7);
		// Uninstall must remove the active device admin before asking the system, with
		// ACTION_DELETE, to remove the app's package.
		assertFalse(dpm.isAdminActive(admin));
		Intent delete = next();
		assertEquals(Intent.ACTION_DELETE, delete.getAction());
		assertEquals("package:com.prinolio.screenoffpro", delete.getDataString());
	}
}
