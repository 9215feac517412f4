/*
 * Tests the scheduled start and stop services, the PSOToggle activity, the boot receiver and the
 * home-screen widget against shadowed system services. Whether the monitor runs is faked by
 * listing SensorMonitor among the ActivityManager's running services. The "serviceStarted" flag in
 * "ProximityScreenOff", the scheduler times in the default preferences and "pso.eula.accepted" in
 * "pso.eula" are what the code under test reads and writes. Alarms are checked through
 * ShadowAlarmManager. fire sends an alarm's PendingIntent, and the test then builds the queued
 * service and calls onHandleIntent on it directly. Every outcome is popped from the shadow
 * application's started- or stopped-component queues.
 */
package com.prinolio.screenoffpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinolio.ui.ProximitySensorWidget;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class SchedulerWidgetTest {

	private Application app;
	private SharedPreferences pso;
	private SharedPreferences defaults;
	private ShadowAlarmManager alarms;
	/**
	 * Captured once per test, so every schedule time is worked out from the same instant.
	 */
	private long now;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		pso = app.getSharedPreferences("ProximityScreenOff", Context.MODE_PRIVATE);
		// The default preferences hold the scheduler settings: serviceSchedulerEnabled,
		// timeToStart and timeToStop.
		defaults = PreferenceManager.getDefaultSharedPreferences(app);
		alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		now = System.currentTimeMillis();
	}

	/**
	 * Replaces the shadow's whole running-service list: true leaves only SensorMonitor in it,
	 * false leaves it empty, so each call overrides the state set by the last one.
	 */
	private void monitorRunning(boolean running) {
		List<ActivityManager.RunningServiceInfo> services = new ArrayList<>();
		if (running) {
			ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
			info.service = new ComponentName(app, SensorMonitor.class);
			services.add(info);
		}
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(services);
	}

	private void acceptEula() {
		// commit writes synchronously, so the flag is in place before the code under test reads
		// it.
		app.getSharedPreferences("pso.eula", Context.MODE_PRIVATE).edit().putBoolean("pso.eula.accepted", true).commit();
	}

	private Set<String> alarmTargets() {
		Set<String> targets = new HashSet<>();
		// Each alarm must be a service PendingIntent repeating every INTERVAL_DAY; the class names
		// go into a set, so two alarms for the same service count once.
		for (ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
			assertTrue(shadowOf(alarm.operation).isService());
			assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
			targets.add(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
		}
		return targets;
	}

	// fires the alarm that targets the service and returns the start the system would deliver
	private Intent fire(Class<?> service) {
		for (ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
			if (service.getName().equals(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName())) {
				// Every matching alarm is fired, but only the first resulting start is read below.
				alarms.fireAlarm(alarm);
			}
		}
		// Pops the oldest queued start; with none queued this is null and the next line fails the
		// test.
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(service.getName(), started.getComponent().getClassName());
		return started;
	}

	private String nextActivity() {
		Intent next = shadowOf(app).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	@Test
	public void scheduledStartTogglesMonitoringOnOnlyWhenOff() {
		ScreenReceiver.scheduleStartAlarm(app, now);
		Intent start = fire(StartScheduledService.class);
		// onHandleIntent runs on the test thread, so its effects are visible as soon as it
		// returns.
		StartScheduledService service = Robolectric.buildService(StartScheduledService.class, start).create().get();
		service.onHandleIntent(start);
		// With no monitor running, the start service launches the toggle.
		assertEquals(PSOToggle.class.getName(), nextActivity());

		monitorRunning(true);
		// The same intent, with the monitor now running, launches nothing.
		service.onHandleIntent(start);
		assertNull(nextActivity());
	}

	@Test
	public void scheduledStopTogglesRunningMonitorOffDaysAfterTimeWasPicked() {
		Calendar pickedYesterday = new GregorianCalendar();
		pickedYesterday.setTimeInMillis(now);
		pickedYesterday.add(Calendar.DAY_OF_MONTH, -1);
		// timeToStop is a day old, so the stop service has to match by time of day rather than by
		// full date for the toggle to fire.
		defaults.edit().putLong("timeToStop", pickedYesterday.getTimeInMillis()).commit();
		monitorRunning(true);
		ScreenReceiver.scheduleStopAlarm(app, pickedYesterday.getTimeInMillis());
		Intent stop = fire(StopScheduledService.class);
		Robolectric.buildService(StopScheduledService.class, stop).create().get().onHandleIntent(stop);
		assertEquals(PSOToggle.class.getName(), nextActivity());
	}

	@Test
	public void stopServiceIgnoresStopTimeMoreThanAMinuteAway() {
		// 120000 ms is two minutes ahead, past the one-minute tolerance the test name states.
		defaults.edit().putLong("timeToStop", now + 120_000).commit();
		monitorRunning(true);
		Robolectric.buildService(StopScheduledService.class).create().get().onHandleIntent(new Intent());
		assertNull(nextActivity());
	}

	@Test
	public void toggleStartsStoppedMonitor() {
		// With serviceStarted absent, and so read as false, the toggle starts the monitor and
		// records it as started.
		PSOToggle toggle = Robolectric.buildActivity(PSOToggle.class).setup().get();
		assertTrue(pso.getBoolean("serviceStarted", false));
		assertEquals(SensorMonitor.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertTrue(toggle.isFinishing());
	}

	@Test
	public void toggleStopsRunningMonitor() {
		pso.edit().putBoolean("serviceStarted", true).commit();
		monitorRunning(true);
		PSOToggle toggle = Robolectric.buildActivity(PSOToggle.class).setup().get();
		// The default of true makes this pass only if false was actually written, not merely left
		// unset.
		assertFalse(pso.getBoolean("serviceStarted", true));
		assertEquals(SensorMonitor.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertNull(shadowOf(app).getNextStartedService());
		assertTrue(toggle.isFinishing());
	}

	// boots at 4:32 with the scheduler starting at 5:00, later today though its minute is below now's;
	// the receiver reads Robolectric's clock only where its package is instrumented, and that clock
	// only moves forward, so the boot is tomorrow
	private void boot() {
		Calendar time = new GregorianCalendar();
		time.setTimeInMillis(now);
		// Stepping to tomorrow, before setting 4:32, keeps the new time ahead of the clock
		// whatever time of day the test runs.
		time.add(Calendar.DAY_OF_MONTH, 1);
		time.set(Calendar.HOUR_OF_DAY, 4);
		time.set(Calendar.MINUTE, 32);
		// The assert fails the test if the clock refused the new time.
		assertTrue(SystemClock.setCurrentTimeMillis(time.getTimeInMillis()));
		time.set(Calendar.HOUR_OF_DAY, 5);
		time.set(Calendar.MINUTE, 0);
		// serviceStarted true is what makes the boot restart the monitor.
		pso.edit().putBoolean("serviceStarted", true).commit();
		// Start and stop share the 5:00 stamp; only its time of day matters relative to the 4:32
		// boot.
		defaults.edit().putBoolean("serviceSchedulerEnabled", true).putLong("timeToStart", time.getTimeInMillis())
				.putLong("timeToStop", time.getTimeInMillis()).commit();
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	@Config(instrumentedPackages = "com.prinolio.screenoffpro")
	public void bootStartsMonitorAndSetsDailyAlarms() {
		acceptEula();
		boot();
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(SensorMonitor.class.getName(), started.getComponent().getClassName());
		// The boot start carries a screen_state extra for the monitor.
		assertTrue(started.hasExtra("screen_state"));
		Set<String> expected = new HashSet<>();
		Collections.addAll(expected, StartScheduledService.class.getName(), StopScheduledService.class.getName());
		// Exactly two daily alarms, one for each scheduled service.
		assertEquals(expected, alarmTargets());
	}

	@Test
	@Config(instrumentedPackages = "com.prinolio.screenoffpro")
	public void bootDoesNothingBeforeEulaAccepted() {
		boot();
		assertNull(shadowOf(app).getNextStartedService());
		// Before the EULA is accepted the boot neither starts the monitor nor schedules alarms.
		assertTrue(alarms.getScheduledAlarms().isEmpty());
	}

	private View widget() {
		// Each call creates a new widget, so the provider renders it from the current state;
		// widgetShowsMonitorState relies on this for its second look.
		int id = shadowOf(AppWidgetManager.getInstance(app)).createWidget(ProximitySensorWidget.class, R.layout.widget);
		return shadowOf(AppWidgetManager.getInstance(app)).getViewFor(id);
	}

	private void assertShows(View widget, String title, int icon) {
		assertEquals(title, ((TextView) widget.findViewById(R.id.title)).getText().toString());
		// The icon is checked by the drawable resource it was created from.
		assertEquals(icon, shadowOf(((ImageView) widget.findViewById(R.id.widget_icon)).getDrawable()).getCreatedFromResId());
	}

	private void tap(View widget) {
		widget.findViewById(R.id.widget_icon).performClick();
		// Idling lets the click's work and the widget update finish before the asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void widgetShowsMonitorState() {
		assertShows(widget(), "Stopped", R.drawable.pso_off);
		monitorRunning(true);
		assertShows(widget(), "Running", R.drawable.pso_on);
	}

	@Test
	public void widgetTapStartsMonitorWhenEulaAcceptedAndAdminActive() {
		acceptEula();
		shadowOf((DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE))
				.setActiveAdmin(new ComponentName(app, MyAdmin.class));
		View widget = widget();
		tap(widget);
		assertEquals(SensorMonitor.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertTrue(pso.getBoolean("serviceStarted", false));
		// The same view object is re-rendered after the tap.
		assertShows(widget, "Running", R.drawable.pso_on);
	}

	@Test
	public void widgetTapWithoutAdminDoesNotStartMonitor() {
		acceptEula();
		tap(widget());
		assertNull(shadowOf(app).getNextStartedService());
		// With the default of true, this requires serviceStarted to have been written as false.
		assertFalse(pso.getBoolean("serviceStarted", true));
	}

	@Test
	public void widgetTapStopsRunningMonitor() {
		monitorRunning(true);
		View widget = widget();
		tap(widget);
		assertEquals(SensorMonitor.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertFalse(pso.getBoolean("serviceStarted", true));
		assertShows(widget, "Stopped", R.drawable.pso_off);
	}
}
