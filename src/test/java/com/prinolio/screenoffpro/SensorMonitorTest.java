/*
 * Starts SensorMonitor through a ServiceController, feeds it fake proximity or light readings
 * through ShadowSensorManager, and reads its effects from started activities, wake locks, alarms,
 * toasts and logs. Options are written to the "ProximityScreenOff" preferences before start;
 * coverAndHoldTurnsScreenOnOnlyWhenEnabled also changes one afterwards and sees the change take
 * effect. Time-based tests idle the main looper for hold timers and shift the stamps in
 * sensorReadings or lastGesture for durations. Statics on SensorMonitor and the log4j
 * configuration outlive a test, so both are reset before and after each one.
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
import android.app.KeyguardManager;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.PowerManager;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import org.apache.log4j.LogManager;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;

/**
 * The monitoring service as the system starts it. Readings are stamped with the wall clock while
 * the hold timers run on the paused main looper, so a test that needs a reading to be older
 * moves its stored time back.
 */
@RunWith(RobolectricTestRunner.class)
public class SensorMonitorTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Application app;
    private SharedPreferences prefs;
    private ShadowSensorManager sensors;
    private Sensor sensor;
    private ServiceController<SensorMonitor> controller;
    /**
     * Keeps the path LogConfigurator starts with, so tearDown can undo the temporary paths the
     * logging tests set.
     */
    private final String logPath = LogConfigurator.logFilePath;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences("ProximityScreenOff", Context.MODE_PRIVATE);
        sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
        // An interactive screen is the default; coverAndHoldTurnsScreenOnOnlyWhenEnabled overrides
        // it to test waking.
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(true);
        // Running the cleanup first also clears statics left by other test classes in the same
        // JVM.
        tearDown();
    }

    /** The service keeps state in statics and log4j, which outlive a test. */
    @After
    public void tearDown() {
        LogManager.resetConfiguration();
        LogConfigurator.logFilePath = logPath;
        SensorMonitor.loggingEnabled = false;
        SensorMonitor.screenOffByApp = false;
        SensorMonitor.localKeyguardLock = null;
        SensorMonitor.sensorManager = null;
    }

    private SensorMonitor start(int sensorType) {
        // A sensor of the requested type has to be registered before start for the service to find
        // one; withoutSensorShowsToastAndClearsServiceStarted skips this step.
        sensor = ShadowSensor.newInstance(sensorType);
        sensors.addSensor(sensor);
        // Sends one start command with flags 0 and start id 1; a test may send more through
        // controller.
        controller = Robolectric.buildService(SensorMonitor.class).create().startCommand(0, 1);
        return controller.get();
    }

    /**
     * Takes key and value pairs: Boolean values go to putBoolean and anything else is cast to
     * String, so values of other types throw; an odd count throws at i + 1.
     */
    private void set(Object... keysAndValues) {
        SharedPreferences.Editor editor = prefs.edit();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            Object value = keysAndValues[i + 1];
            if (value instanceof Boolean) {
                editor.putBoolean((String) keysAndValues[i], (Boolean) value);
            } else {
                editor.putString((String) keysAndValues[i], (String) value);
            }
        }
        editor.commit();
    }

    private void send(float... values) {
        for (float value : values) {
            // Each value is sent as its own event with the same fixed timestamp, delivered
            // synchronously, so the service's clock-based stamps decide every duration.
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor)
                    .setValues(new float[] {value}).setTimestamp(1).build());
        }
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private void broadcast(String action) {
        app.sendBroadcast(new Intent(action));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean screenOffStarted() {
        // Pops one started activity, so each call consumes a start and a second call returns false
        // unless another start happened.
        Intent started = shadowOf(app).getNextStartedActivity();
        return started != null && started.getComponent().getClassName().equals(ScreenOff.class.getName());
    }

    /** Waits for the ScreenOnThreads the monitor started and reports whether one holds the screen on. */
    private static boolean screenTurnedOn(SensorMonitor monitor) throws InterruptedException {
        // getAllStackTraces lists only live threads, so a finished ScreenOnThread is skipped and a
        // running one is waited for.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof ScreenOnThread) {
                thread.join();
            }
        }
        // A null lock means none was acquired or it was already released.
        return monitor.wakeLock != null && monitor.wakeLock.isHeld();
    }

    @Test
    public void startRegistersProximitySensorAndRunsInForeground() {
        set("delayForScreenOnGesture", "2");
        SensorMonitor monitor = start(Sensor.TYPE_PROXIMITY);
        assertTrue(sensors.hasListener(monitor.sensorListener, sensor));
        // The "2" setting becomes 2000 ms.
        assertEquals(2000, monitor.screenOnGestureDelay);
        controller.startCommand(0, 2);
        // A second start command does not register a second listener.
        assertEquals(1, sensors.getListeners().size());
        assertEquals(1, shadowOf(monitor).getLastForegroundNotificationId());
        Notification notification = shadowOf(monitor).getLastForegroundNotification();
        assertEquals("Proximity sensor monitoring is running",
                notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void customValuesPickLightSensorAndThresholdsWithoutNotification() {
        set("customSensorValues", true, "sensorToUse", "2", "sensorOpen", "50", "sensorCovered", "5",
                "disableNotification", true);
        SensorMonitor monitor = start(Sensor.TYPE_LIGHT);
        assertTrue(sensors.hasListener(monitor.sensorListener, sensor));
        assertEquals(50f, monitor.openThreshold, 0f);
        assertEquals(5f, monitor.coveredThreshold, 0f);
        // With disableNotification set the service still runs in the foreground, but its
        // notification has no text.
        assertNull(shadowOf(monitor).getLastForegroundNotification().extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    @Test
    public void withoutSensorShowsToastAndClearsServiceStarted() {
        set("serviceStarted", true);
        Robolectric.buildService(SensorMonitor.class).create().startCommand(0, 1);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Could not find Proximity Sensor"));
        // The default of true makes this pass only if false was actually written.
        assertFalse(prefs.getBoolean("serviceStarted", true));
    }

    @Test
    public void flipCoverHoldTurnsScreenOffAndOpeningTurnsItOn() throws Exception {
        set("timeoutScreenOff", true);
        SensorMonitor monitor = start(Sensor.TYPE_PROXIMITY);
        send(0);
        // The cover hold takes 1000 ms: nothing at 999 ms, and ScreenOff starts at 1000.
        idle(999);
        assertFalse(screenOffStarted());
        idle(1);
        assertTrue(screenOffStarted());
        assertFalse(monitor.isEffectivelyScreenOn());
        // Moving the cover reading back 2000 ms makes the opening count as a cover that stayed
        // closed for 2 s.
        monitor.sensorReadings[0].time -= 2000; // the cover stayed closed for two seconds
        send(5);
        assertTrue(screenTurnedOn(monitor));
        assertTrue(monitor.isEffectivelyScreenOn());
    }

    @Test
    public void swipeTwiceWithinWindowTurnsScreenOff() {
        set("flipCoverLock", false, "enableScreenOff", true, "listPrefScreenOffMode", "2");
        SensorMonitor monitor = start(Sensor.TYPE_PROXIMITY);
        // A swipe is a cover followed by an open.
        send(0, 5);
        monitor.lastGesture.time -= 1001; // the next swipe comes after the 1 s window
        // This swipe opens a new window, so one swipe alone does not act; the next, inside the 1 s
        // window, turns the screen off.
        send(0, 5);
        assertFalse(screenOffStarted());
        send(0, 5);
        assertTrue(screenOffStarted());
    }

    @Test
    public void coverAndHoldTurnsScreenOnOnlyWhenEnabled() throws Exception {
        set("flipCoverLock", false, "listPrefScreenOnMode", "5");
        // A non-interactive screen is the state a screen-on mode has to act from.
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
        SensorMonitor monitor = start(Sensor.TYPE_PROXIMITY);
        send(0);
        idle(1000);
        // With enableScreenOn unset, a 1000 ms hold does not wake the screen.
        assertFalse(screenTurnedOn(monitor));
        set("enableScreenOn", true);
        // Opening then covering starts a fresh hold after the setting was changed.
        send(5, 0);
        idle(1000);
        assertTrue(screenTurnedOn(monitor));
    }

    @Test
    public void swipeLongerThanGestureDelayIsAHold() {
        set("flipCoverLock", false, "enableScreenOff", true, "delayForScreenOffGesture", "2");
        SensorMonitor monitor = start(Sensor.TYPE_PROXIMITY);
        send(0);
        // A 2500 ms cover exceeds the 2000 ms gesture delay, so it counts as a hold and not a
        // swipe.
        monitor.sensorReadings[0].time -= 2500;
        send(5);
        assertFalse(screenOffStarted());
        send(0);
        // A 1500 ms cover is under the limit and counts as a swipe, which starts ScreenOff.
        monitor.sensorReadings[0].time -= 1500;
        send(5);
        assertTrue(screenOffStarted());
    }

    @Test
    public void holdTimerIgnoresCoverThatWasOpenedAgain() {
        SensorMonitor monitor = start(Sensor.TYPE_PROXIMITY);
        send(0);
        monitor.sensorReadings[0].time -= 10; // opened 10 ms after covering
        send(5);
        // When the hold timer fires after 1000 ms, the cover has been open again since 10 ms, so
        // nothing happens.
        idle(1000);
        assertFalse(screenOffStarted());
    }

    @Test
    public void lightSensorFlipCoverHoldAndOpen() throws Exception {
        set("customSensorValues", true, "sensorToUse", "2", "sensorOpen", "50", "sensorCovered", "5",
                "timeoutScreenOff", true);
        SensorMonitor monitor = start(Sensor.TYPE_LIGHT);
        // 100 is above the open threshold of 50 and 3 is below the covered threshold of 5.
        send(100, 3);
        idle(1000);
        assertTrue(screenOffStarted());
        send(100);
        assertTrue(screenTurnedOn(monitor));
    }

    @Test
    public void skippedTopAppKeepsScreenOn() {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        // The top task's package is installed with the label "Camera", so the skip list is matched
        // against labels.
        task.topActivity = new ComponentName("org.example.camera", "org.example.camera.Main");
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        PackageInfo info = new PackageInfo();
        info.packageName = "org.example.camera";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.nonLocalizedLabel = "Camera";
        shadowOf(app.getPackageManager()).installPackage(info);
        set("skipAppsList", "Camera, Clock");
        SensorMonitor monitor = start(Sensor.TYPE_PROXIMITY);
        monitor.triggerScreenOff();
        assertFalse(screenOffStarted());
        set("skipAppsList", "Clock");
        monitor.triggerScreenOff();
        assertTrue(screenOffStarted());
    }

    @Test
    public void triggerScreenOffReleasesScreenLockVibratesAndStartsScreenOff() {
        set("vibrateOnScreenOff", true);
        SensorMonitor monitor = start(Sensor.TYPE_PROXIMITY);
        // Runs the thread's body on the test thread, so a screen wake lock is held before the
        // trigger.
        new ScreenOnThread(monitor).run();
        // The lock is kept in a local because the trigger may change the field.
        PowerManager.WakeLock screenLock = monitor.wakeLock;
        monitor.triggerScreenOff();
        assertFalse(screenLock.isHeld());
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ScreenOff.class.getName(), started.getComponent().getClassName());
        // NEW_TASK is needed to start an activity from a service context.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals(100, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        assertTrue(SensorMonitor.screenOffByApp);
    }

    @Test
    public void screenOnThreadKeepsScreenOnForKeepScreenOnDelay() {
        set("keepScreenOn", true, "keepScreenOnDelay", "2", "timeoutScreenOff", true);
        SensorMonitor monitor = start(Sensor.TYPE_PROXIMITY);
        // Run synchronously on the test thread so the lock, timeout and broadcast are in place at
        // once.
        new ScreenOnThread(monitor).run();
        assertTrue(monitor.wakeLock.isHeld());
        assertEquals("ProximityScreenOff", shadowOf(monitor.wakeLock).getTag());
        // While the screen is held on, the system timeout is set to 60000 ms.
        assertEquals(60000, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 0));
        assertEquals("ScreenON", shadowOf(app).getBroadcastIntents().get(0).getAction());
        PowerManager.WakeLock lock = monitor.wakeLock;
        // keepScreenOnDelay "2" holds the lock past 119000 ms and releases it by 121000 ms, about
        // two minutes.
        idle(119_000);
        assertTrue(lock.isHeld());
        idle(2_000);
        assertFalse(lock.isHeld());
    }

    @Test
    public void releaseRunnableReleasesOnlyAfterTimeout() {
        SensorMonitor monitor = start(Sensor.TYPE_PROXIMITY);
        new ScreenOnThread(monitor).run();
        // Run right after the screen-on, before the timeout has passed, the task leaves the lock
        // held.
        monitor.pendingTask.run();
        assertTrue(monitor.wakeLock.isHeld());
        PowerManager.WakeLock lock = monitor.wakeLock;
        // Moving the event time back by a full screenOffTimeout makes the next run see the timeout
        // as elapsed, so it releases the lock and clears the field.
        monitor.pendingEventTime -= monitor.screenOffTimeout;
        monitor.pendingTask.run();
        assertFalse(lock.isHeld());
        assertNull(monitor.wakeLock);
    }

    @Test
    public void duringCallScreenFollowsSensorAndTurnsOffAfterCall() throws Exception {
        set("timeoutScreenOff", true);
        SensorMonitor monitor = start(Sensor.TYPE_PROXIMITY);
        ShadowTelephonyManager phone = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
        phone.setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        // During a call the cover turns the screen off at once, with no 1000 ms hold.
        send(0);
        assertTrue(screenOffStarted());
        send(5);
        assertTrue(screenTurnedOn(monitor));
        phone.setCallState(TelephonyManager.CALL_STATE_IDLE);
        // The end of the call is recorded in the preferences.
        assertTrue(prefs.getBoolean("callWasEnded", false));
        send(0);
        // After a call the first cover turns the screen off at once and clears the flag.
        assertTrue(screenOffStarted());
        assertFalse(prefs.getBoolean("callWasEnded", true));
    }

    @Test
    public void disableInCallIgnoresSensorDuringCall() {
        set("disableInCall", true);
        start(Sensor.TYPE_PROXIMITY);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
                .setCallState(TelephonyManager.CALL_STATE_RINGING);
        send(0);
        idle(1000);
        assertFalse(screenOffStarted());
    }

    @Test
    public void screenBroadcastsUnregisterAndReRegisterByModes() {
        set("flipCoverLock", false, "enableScreenOff", true);
        SensorMonitor monitor = start(Sensor.TYPE_PROXIMITY);
        // With flipCoverLock off and only screen-off enabled, nothing needs the sensor while the
        // screen is off, so it is unregistered and comes back when the screen turns on.
        broadcast(Intent.ACTION_SCREEN_OFF);
        assertFalse(monitor.sensorRegistered);
        assertTrue(sensors.getListeners().isEmpty());
        broadcast(Intent.ACTION_SCREEN_ON);
        assertTrue(sensors.hasListener(monitor.sensorListener, sensor));
    }

    @Test
    public void keepSensorsActiveHoldsPartialWakeLockWhileScreenOff() {
        set("keepSensorsActive", true);
        SensorMonitor monitor = start(Sensor.TYPE_PROXIMITY);
        broadcast(Intent.ACTION_SCREEN_OFF);
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        // With keepSensorsActive set, a partial wake lock keeps the listener alive while the
        // screen is off and is released when it turns on.
        assertEquals("PSO::ScreenOffPartialWakeLock", shadowOf(lock).getTag());
        assertTrue(lock.isHeld());
        assertTrue(sensors.hasListener(monitor.sensorListener, sensor));
        broadcast(Intent.ACTION_SCREEN_ON);
        assertFalse(lock.isHeld());
    }

    @Test
    public void scheduledStoppingServiceUnregistersSensorAfterTimeout() {
        set("deactivateSensorsAfterTimeout", true);
        SensorMonitor monitor = start(Sensor.TYPE_PROXIMITY);
        broadcast(Intent.ACTION_SCREEN_OFF);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // The alarm is due 30 minutes after the stored startTime, within one second.
        assertEquals(30 * 60000, alarm.getTriggerAtMs() - prefs.getLong("startTime", 0), 1000);
        Intent job = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(ScheduledSensorStoppingService.class.getName(), job.getComponent().getClassName());
        // Maps binds to SensorMonitor onto this monitor's binder, so the stopping service reaches
        // this instance.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SensorMonitor.class),
                monitor.onBind(null));

        Robolectric.buildService(ScheduledSensorStoppingService.class, job).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        // Before 30 minutes have passed, the stopping service leaves the sensor registered.
        assertTrue(monitor.sensorRegistered);
        // Moving startTime back 30 minutes makes the next run see the timeout as reached.
        prefs.edit().putLong("startTime", prefs.getLong("startTime", 0) - 30 * 60000).commit();
        Robolectric.buildService(ScheduledSensorStoppingService.class, job).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(sensors.getListeners().isEmpty());
    }

    @Test
    public void destroyWhileStartedRestartsService() {
        set("serviceStarted", true);
        start(Sensor.TYPE_PROXIMITY);
        controller.destroy();
        // With serviceStarted still true, destroying the service starts it again, after removing
        // its listener and screen receiver.
        assertEquals(SensorMonitor.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(sensors.getListeners().isEmpty());
        assertFalse(shadowOf(app).hasReceiverForIntent(new Intent(Intent.ACTION_SCREEN_OFF)));
    }

    @Test
    public void destroyAfterStopCleansUp() {
        set("lockOnScreenOn", false);
        start(Sensor.TYPE_PROXIMITY);
        KeyguardManager.KeyguardLock keyguardLock = SensorMonitor.localKeyguardLock;
        // With lockOnScreenOn false, the keyguard lock is disabled while the service runs.
        assertFalse(shadowOf(keyguardLock).isEnabled());
        controller.destroy();
        assertTrue(sensors.getListeners().isEmpty());
        assertFalse(shadowOf(app).hasReceiverForIntent(new Intent(Intent.ACTION_SCREEN_OFF)));
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
                .setCallState(TelephonyManager.CALL_STATE_RINGING);
        // The phone-state listener is gone after destroy, so a ringing call no longer sets
        // callIsActive.
        assertFalse(prefs.getBoolean("callIsActive", false));
        // Destroy turns the keyguard back on.
        assertTrue(shadowOf(keyguardLock).isEnabled());
    }

    @Test
    public void loggingWritesToLogFileWhenStorageGranted() throws Exception {
        File logFile = new File(tmp.getRoot(), "pso.log");
        LogConfigurator.logFilePath = logFile.getPath();
        // Storage permission lets log4j write to the temporary file.
        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        set("enableLogging", true);
        start(Sensor.TYPE_PROXIMITY);
        assertTrue(Files.readString(logFile.toPath()).contains("SensorMonitor sensor Registered"));
    }

    @Test
    public void loggingUsesAndroidLogWhenStorageDenied() {
        LogConfigurator.logFilePath = new File(tmp.getRoot(), "pso.log").getPath();
        shadowOf(app).denyPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        set("enableLogging", true);
        start(Sensor.TYPE_PROXIMITY);
        assertTrue(ShadowLog.getLogsForTag("ProximityScreenOff").stream()
                .anyMatch(entry -> entry.msg.startsWith("SensorMonitor sensor Registered")));
        // Without storage permission, entries go to the Android log under ProximityScreenOff, and
        // no file is created.
        assertFalse(new File(LogConfigurator.logFilePath).exists());
    }
}
