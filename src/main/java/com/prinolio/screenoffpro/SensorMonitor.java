/*
 * Foreground service that reads a proximity or light sensor, turns readings into gestures and
 * switches the screen off or on from them, with call handling, keyguard control and wake locks.
 * startMonitoring, run on every start request, reads thresholds and delays from the
 * ProximityScreenOff preferences and registers a ProximitySensorListener. The static process
 * methods keep the last two readings in sensorReadings, previous in slot 0 and newest in slot 1,
 * and pass GestureEvents to handleGesture. handleGesture pairs the new event with lastGesture,
 * compares single and paired gestures to the configured modes, and calls triggerScreenOff or
 * triggerScreenOn. onCreate registers the screen-state receiver and call listener that onDestroy
 * removes, and onDestroy restarts the service while serviceStarted is true.
 */
package com.prinolio.screenoffpro;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.Vibrator;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.prinolio.notification.DisplayNotification;
import com.prinolio.screenoffpro.model.GestureEvent;
import com.prinolio.screenoffpro.model.GestureType;
import com.prinolio.screenoffpro.model.SensorValue;

import java.util.List;

public class SensorMonitor extends Service {

    /**
     * Static, so shared by every instance; set from enableLogging in startMonitoring and checked
     * by log.
     */
    static boolean loggingEnabled = false;
    /**
     * Static so the lock outlives a single service instance; disableKeyguard re-enables and
     * replaces any existing lock before taking a new one.
     */
    public static KeyguardManager.KeyguardLock localKeyguardLock = null;
    public static KeyguardManager keyguardManager = null;
    /**
     * Set by triggerScreenOff; while true and timeoutScreenOff is on, isEffectivelyScreenOn
     * reports the screen as off.
     */
    static boolean screenOffByApp = false;
    boolean useAndroidLog;
    /**
     * The five delays are in milliseconds, parsed from preference strings given in seconds.
     */
    long screenOnGestureDelay;
    long screenOnGapDelay;
    long screenOffGestureDelay;
    long screenOffGapDelay;
    long flipCoverModeDelay;
    private org.apache.log4j.Logger logger = null;
    PowerManager.WakeLock wakeLock = null;
    private PowerManager.WakeLock screenOffWakeLock = null;
    long pendingEventTime = 0;
    long screenOffTimeout = 10 * 1000; // default used when the system setting is missing
    boolean callWasEnded = false;
    /**
     * A reading at or above openThreshold counts as open and one at or below coveredThreshold as
     * covered; with the defaults 1 and 0, a reading of 0.5 is neither.
     */
    float openThreshold = 1;
    float coveredThreshold = 0;
    private BroadcastReceiver screenStateReceiver = null;
    private PhoneCallListener callStateListener = new PhoneCallListener(this);
    Handler uiHandler = new Handler();
    Runnable pendingTask = new ReleaseWakeLockRunnable(this);
    SensorEventListener sensorListener = null;
    public static SensorManager sensorManager;
    TelephonyManager telephonyManager = null;
    Handler gestureHandler = new Handler();
    boolean screenOffPending = false;
    boolean holdPending = false;
    boolean keyguardDisabled = false;
    boolean listening = true;
    private Notification foregroundNotification = null;
    boolean sensorRegistered = true;
    long lastScreenOffTime = 0;
    CoverHoldTimerHandler coverHoldHandler = new CoverHoldTimerHandler(this);
    HoldTimerHandler holdHandler = new HoldTimerHandler(this);
    /**
     * Slot 0 holds the previous reading and slot 1 the newest; each process method moves slot 1
     * into slot 0 at its end.
     */
    SensorValue[] sensorReadings = new SensorValue[2];
    int readingIndex = 0;
    /**
     * Last single gesture not yet consumed into a two-gesture pattern.
     */
    GestureEvent lastGesture = null;
    SharedPreferences prefs = null;
    PendingIntent pendingIntent = null;
    /**
     * Longest gap in ms between two gestures for handleGesture to pair them.
     */
    long gestureWindow = 0;
    /**
     * How long a covered reading must last before a hold timer fires; also the cut-off between a
     * swipe and an open after hold.
     */
    long holdDelay = 0;

    private final IBinder binder = new SensorBinder(this);

    /**
     * Bound clients get a SensorBinder built around this instance.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    // proximity sensor: detects a single swipe or opening after a hold
    static void processProximityGesture(SensorMonitor monitor, float value) {
        monitor.sensorReadings[1] = new SensorValue(value, System.currentTimeMillis());
        // Every covered reading re-arms the cover timer: removeMessages(0) drops the pending
        // message, so only the latest cover starts a holdDelay countdown.
        if (monitor.sensorReadings[1].value <= monitor.coveredThreshold) {
            CoverHoldTimerHandler handler = monitor.coverHoldHandler;
            handler.removeMessages(0);
            handler.pendingCover = monitor.sensorReadings[1];
            handler.sendMessageDelayed(handler.obtainMessage(0), monitor.holdDelay);
        }
        // On a covered-to-open change the time covered picks the gesture. Example with holdDelay
        // 1000: covered at t=0 and open at t=800 gives SWIPE_ONCE; open at t=1500 gives
        // OPEN_AFTER_HOLD.
        if (monitor.sensorReadings[0] != null && monitor.sensorReadings[0].value <= monitor.coveredThreshold
                && monitor.sensorReadings[1].value >= monitor.openThreshold) {
            if (monitor.sensorReadings[1].time - monitor.sensorReadings[0].time <= monitor.holdDelay) {
                monitor.handleGesture(new GestureEvent(GestureType.SWIPE_ONCE, System.currentTimeMillis()));
                monitor.log(GestureType.SWIPE_ONCE.toString());
            } else {
                monitor.handleGesture(new GestureEvent(GestureType.OPEN_AFTER_HOLD, System.currentTimeMillis()));
                monitor.log(GestureType.OPEN_AFTER_HOLD.toString());
            }
        }
        monitor.sensorReadings[0] = monitor.sensorReadings[1];
    }

    // light sensor: ignores readings between the covered and open thresholds
    static void processLightSensorGesture(SensorMonitor monitor, float value) {
        monitor.sensorReadings[1] = new SensorValue(value, System.currentTimeMillis());
        // Each mode preference stores an index into GestureType.values() as a string.
        GestureType screenOnMode = GestureType.values()[Integer.parseInt(monitor.prefs.getString("listPrefScreenOnMode", "1"))];
        GestureType screenOffMode = GestureType.values()[Integer.parseInt(monitor.prefs.getString("listPrefScreenOffMode", "1"))];
        // Repeated equal values and values between the thresholds are skipped, yet the shift at
        // the end still stores them as the previous reading, so they break a pair. Example with
        // thresholds 0 and 10: readings 0, 5, 20 yield no gesture.
        if (monitor.sensorReadings[0] != null && monitor.sensorReadings[1].value != monitor.sensorReadings[0].value
                && !(monitor.sensorReadings[1].value > monitor.coveredThreshold
                && monitor.sensorReadings[1].value < monitor.openThreshold)) {
            // With flipCoverLock on and the screen effectively off, any covered-to-open change
            // counts as OPEN_AFTER_HOLD, however long the cover lasted.
            if (monitor.sensorReadings[0].value <= monitor.coveredThreshold
                    && monitor.sensorReadings[1].value >= monitor.openThreshold
                    && !monitor.isEffectivelyScreenOn() && monitor.prefs.getBoolean("flipCoverLock", true)) {
                monitor.handleGesture(new GestureEvent(GestureType.OPEN_AFTER_HOLD, System.currentTimeMillis()));
                monitor.log(GestureType.OPEN_AFTER_HOLD.toString());
            } else if (monitor.sensorReadings[1].value <= monitor.coveredThreshold
                    && (monitor.prefs.getBoolean("flipCoverLock", true)
                    || screenOnMode == GestureType.COVER_AND_HOLD
                    || screenOffMode == GestureType.COVER_AND_HOLD)) {
                // Arms holdHandler the same way as the proximity cover timer; only flipCoverLock
                // or a COVER_AND_HOLD mode enables it.
                HoldTimerHandler handler = monitor.holdHandler;
                handler.removeMessages(0);
                handler.pendingHold = monitor.sensorReadings[1];
                handler.sendMessageDelayed(handler.obtainMessage(0), monitor.holdDelay);
                monitor.log("coverAndHoldDetectorLightSensor");
            } else if (monitor.sensorReadings[0].value <= monitor.coveredThreshold
                    && monitor.sensorReadings[1].value >= monitor.openThreshold
                    && monitor.sensorReadings[1].time - monitor.sensorReadings[0].time <= monitor.holdDelay
                    && !monitor.prefs.getBoolean("flipCoverLock", true)
                    && (screenOnMode == GestureType.SWIPE_TWICE
                    || screenOffMode == GestureType.SWIPE_TWICE
                    || screenOnMode == GestureType.SWIPE_ONCE
                    || screenOffMode == GestureType.SWIPE_ONCE)) {
                // A quick open counts as a swipe only when flipCoverLock is off and some mode uses
                // swipes.
                monitor.handleGesture(new GestureEvent(GestureType.SWIPE_ONCE, System.currentTimeMillis()));
                monitor.log(GestureType.SWIPE_ONCE.toString());
            }
        }
        monitor.sensorReadings[0] = monitor.sensorReadings[1];
    }

    // during a call the screen simply follows the sensor
    static void processCallProximity(SensorMonitor monitor, float value) {
        monitor.sensorReadings[1] = new SensorValue(value, System.currentTimeMillis());
        // No gesture logic here: open turns the screen on and covered turns it off, each only when
        // the state differs, so repeated readings do not trigger again; readings between the
        // thresholds change nothing.
        if (monitor.sensorReadings[1].value >= monitor.openThreshold) {
            if (loggingEnabled) {
                monitor.log("Call Handling ScreenOn");
            }
            if (!monitor.isEffectivelyScreenOn()) {
                monitor.triggerScreenOn();
            }
        } else if (monitor.sensorReadings[1].value <= monitor.coveredThreshold) {
            if (loggingEnabled) {
                monitor.log("Call Handling ScreenOff");
            }
            if (monitor.isEffectivelyScreenOn()) {
                monitor.triggerScreenOff();
            }
        }
        monitor.sensorReadings[0] = monitor.sensorReadings[1];
    }

    /**
     * Reconfigures from the preferences each time it runs; onStart calls it for every start
     * request, so one instance may run it many times.
     */
    final void startMonitoring() {

        prefs = getSharedPreferences("ProximityScreenOff", MODE_PRIVATE);

        loggingEnabled = prefs.getBoolean("enableLogging", false);
        // If log4j configuration fails, log falls back to android.util.Log.
        if (loggingEnabled) {
            boolean result = LogConfigurator.configureLogging(getApplicationContext());
            if (!result) {
                useAndroidLog = true;
            } else {
                useAndroidLog = false;
                logger = org.apache.log4j.Logger.getLogger("ProximityScreenOff");
            }
        }

        String sensorType = "1";
        // The sensitivity preference is passed to registerListener as its sampling-rate argument.
        int sensorSensitivity = Integer.parseInt(prefs.getString("listSensorSensitivity", "2"));
        // Without customSensorValues the proximity sensor is used and the thresholds keep their
        // current values. If sensorCovered fails to parse, the already-parsed open value stays and
        // covered keeps its earlier value.
        if (prefs.getBoolean("customSensorValues", false)) {
            sensorType = prefs.getString("sensorToUse", "1");
            try {
                openThreshold = Float.valueOf(prefs.getString("sensorOpen", "1.0"));
                coveredThreshold = Float.valueOf(prefs.getString("sensorCovered", "0.0"));
            } catch (Exception e) {
                log("Check your sensor values: " + e.getLocalizedMessage());
            }
        }
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        List<Sensor> sensorsList;
        // sensorToUse "1" picks the proximity sensor and any other value the light sensor; only
        // the first sensor of that type is used.
        if (sensorType.equals("1")) {
            sensorsList = sensorManager.getSensorList(Sensor.TYPE_PROXIMITY);
        } else {
            sensorsList = sensorManager.getSensorList(Sensor.TYPE_LIGHT);
        }
        if (sensorsList.size() > 0) {

            // Milliseconds from the system setting, falling back to the current field value, 10000
            // on a first run.
            screenOffTimeout = android.provider.Settings.System.getInt(getContentResolver(),
                                                                       android.provider.Settings.System.SCREEN_OFF_TIMEOUT,
                                                                       (int) screenOffTimeout);

            if (loggingEnabled) {
                log("Screen Off Timeout = " + screenOffTimeout);
            }

            // Seconds to milliseconds, fractions kept: "1.5" gives 1500 ms.
            screenOnGestureDelay = (long) (Float.parseFloat(prefs.getString("delayForScreenOnGesture", "1")) * 1000);
            screenOnGapDelay = (long) (Float.parseFloat(prefs.getString("delayBetweenScreenOnGestures", "1")) * 1000);
            screenOffGestureDelay = (long) (Float.parseFloat(prefs.getString("delayForScreenOffGesture", "1")) * 1000);
            screenOffGapDelay = (long) (Float.parseFloat(prefs.getString("delayBetweenScreenOffGestures", "1")) * 1000);
            flipCoverModeDelay = (long) (Float.parseFloat(prefs.getString("screenOnOffDelayFlipCoverMode", "1")) * 1000);

            // A repeated start replaces the listener of the earlier one.
            if (sensorListener != null) {
                sensorManager.unregisterListener(sensorListener);
            }
            sensorListener = new ProximitySensorListener(this);
            sensorManager.registerListener(sensorListener, sensorsList.get(0), sensorSensitivity);
            sensorRegistered = true;

            if (loggingEnabled) {
                log("SensorMonitor sensor Registered" + sensorsList.get(0).getName());
            }

            // lockOnScreenOn false keeps the lockscreen disabled while monitoring.
            if (!prefs.getBoolean("lockOnScreenOn", true)) {
                disableKeyguard();
                if (loggingEnabled) {
                    log("OnStart:: Disable Keyguard");
                }
            }

            // show a permanent notification if user has not disable it in preferences.
            if (!prefs.getBoolean("disableNotification", false)) {
                startForeground(1, DisplayNotification.buildNotification(this));
            } else {
                //run in the foreground with an empty notification
                foregroundNotification = new Notification();
                startForeground(1, foregroundNotification);
            }
        } else {
            Toast.makeText(getApplicationContext(),
                           "Could not find Proximity Sensor on your device, try using Light Sensor from \"Select Sensors\" option.",
                           Toast.LENGTH_LONG).show();
            // With no sensor of the chosen type, serviceStarted is cleared, so onDestroy will not
            // restart the service.
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("serviceStarted", false);
            editor.commit();
        }
    }

    final boolean isEffectivelyScreenOn() {
        // Reads the preferences afresh on each call, so a changed timeoutScreenOff takes effect at
        // once.
        boolean screenOn = ((PowerManager) getSystemService(Context.POWER_SERVICE)).isScreenOn();
        SharedPreferences prefs = getSharedPreferences("ProximityScreenOff", MODE_PRIVATE);
        // Reports off while the app itself turned the screen off and timeoutScreenOff is on, even
        // when PowerManager reports the screen on.
        if (screenOffByApp && prefs.getBoolean("timeoutScreenOff", false)) {
            return false;
        } else {
            return screenOn;
        }
    }

    /**
     * Releases wakeLock, then, unless the foreground app is skipped, records the time and starts
     * the ScreenOff activity in a new task.
     */
    final void triggerScreenOff() {

        if ((wakeLock != null) && (wakeLock.isHeld())) {
            wakeLock.release();
            wakeLock = null;
        }

        try {

            boolean appSkipped = false;

            String skipAppsList = prefs.getString("skipAppsList", "");
            if (skipAppsList.length() > 0) {
                ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                //Get running application
                //If the topmost app is not on the skip list - perform screen off
                String topmostActivityPackage = am.getRunningTasks(1).get(0).topActivity.getPackageName();
                //Get application name from package name
                PackageManager packageManager = getPackageManager();
                ApplicationInfo ai = packageManager.getApplicationInfo(topmostActivityPackage,
                                                                       PackageManager.GET_META_DATA);
                CharSequence appName = packageManager.getApplicationLabel(ai);
                if (loggingEnabled) {
                    log("Running App name: " + appName.toString());
                }
                //If current activity is skipped in the list - do not auto-lock
                if (skipAppsList.contains(appName)) {
                    appSkipped = true;
                }
            }
            if (!appSkipped) {
                if (prefs.getBoolean("vibrateOnScreenOff", false)) {
                    vibrate();
                }
                screenOffPending = false;
                screenOffByApp = true;
                // checkKeyguardState measures its delayed-lock timeout from this time.
                lastScreenOffTime = System.currentTimeMillis();
                Intent myIntent = new Intent(this, ScreenOff.class);
                myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(myIntent);
                if (loggingEnabled) {
                    log("triggerScreenOff:: SCREEN OFF");
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    final void triggerScreenOn() {
        if (loggingEnabled) {
            log("trigger screenOn");
        }
        if ((wakeLock != null) && (wakeLock.isHeld())) {
            wakeLock.release();
            wakeLock = null;
        }
        // The wake-up itself runs on a new ScreenOnThread built around this instance.
        new ScreenOnThread(this).start();
    }


    /**
     * Re-enabling any existing lock first leaves a single KeyguardLock from this code disabling
     * the keyguard at a time.
     */
    private void disableKeyguard() {
        if (SensorMonitor.localKeyguardLock != null) {
            if (loggingEnabled) {
                log("localKeyguardLock != null - reenabling keyguard");
            }
            SensorMonitor.localKeyguardLock.reenableKeyguard();
            SensorMonitor.localKeyguardLock = null;
        }

        SensorMonitor.keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        SensorMonitor.localKeyguardLock = SensorMonitor.keyguardManager.newKeyguardLock("keyguard_PSO");

        SensorMonitor.localKeyguardLock.disableKeyguard();
        keyguardDisabled = true;
        if (loggingEnabled) {
            log("onStart() localKeyguardLock != null - disabled keyguard");
        }
    }

    /**
     * Does nothing when no lock is held; keyguardDisabled is cleared only when a lock is released.
     */
    private void enableKeyguard() {
        if (SensorMonitor.localKeyguardLock != null) {
            SensorMonitor.localKeyguardLock.reenableKeyguard();
            SensorMonitor.localKeyguardLock = null;
            if (loggingEnabled) {
                log("reenabling keyguard/lockscreen");
            }
            keyguardDisabled = false;
        }
    }

    /**
     * Runs once per instance before the first onStart; prefs is loaded here so the screen and call
     * listeners and onDestroy have it even if startMonitoring has not run.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        prefs = getSharedPreferences("ProximityScreenOff", Context.MODE_PRIVATE);

        final IntentFilter theFilter = new IntentFilter();
        theFilter.addAction(Intent.ACTION_SCREEN_ON);
        theFilter.addAction(Intent.ACTION_SCREEN_OFF);
        screenStateReceiver = new ScreenOnOffReceiver(this);
        // Registered once per service instance and unregistered in onDestroy.
        registerReceiver(screenStateReceiver, theFilter);
        telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    final void vibrate() {
        //vibrate phone
        ((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).vibrate(100);
    }

    /**
     * In flipCoverLock mode, COVER_AND_HOLD turns a lit screen off and OPEN_AFTER_HOLD turns a
     * dark one on; the method then returns unless enableScreenOn is set and the screen is off, so
     * the regular modes below only act to turn the screen on.
     */
    public final void handleGesture(GestureEvent event) {
        GestureType screenOnMode = GestureType.values()[Integer.parseInt(prefs.getString("listPrefScreenOnMode", "1"))];
        GestureType screenOffMode = GestureType.values()[Integer.parseInt(prefs.getString("listPrefScreenOffMode", "1"))];

        //flip cover lock mode
        if (prefs.getBoolean("flipCoverLock", true)) {
            if (isEffectivelyScreenOn() && (event.gesture == GestureType.COVER_AND_HOLD)) {
                triggerScreenOff();
            } else if (!isEffectivelyScreenOn() && (event.gesture == GestureType.OPEN_AFTER_HOLD)) {
                triggerScreenOn();
            }
            if (!prefs.getBoolean("enableScreenOn", false) || isEffectivelyScreenOn()) {
                return; //do nothing
            }
        }

        // Pairs: a swipe then a hold gives SWIPE_AND_HOLD, where the hold's time minus holdDelay
        // stands for when the cover began; two swipes give SWIPE_TWICE; a hold then a swipe gives
        // HOLD_AND_SWIPE. Example with gestureWindow 1500 and holdDelay 1000: swipe at t=0 and
        // hold reported at t=2200 gives 2200-1000-0=1200, within the window.
        GestureType lastTwoGesture = null;
        if (lastGesture != null) {
            if ((event.gesture == GestureType.COVER_AND_HOLD) && (event.time - holdDelay - lastGesture.time <= gestureWindow) &&
                (lastGesture.gesture == GestureType.SWIPE_ONCE)) {
                lastTwoGesture = GestureType.SWIPE_AND_HOLD;
                // A consumed pair clears lastGesture so a third gesture cannot pair with it again.
                lastGesture = null;
            }
            if (event.gesture == GestureType.SWIPE_ONCE) {
                if (event.time - lastGesture.time <= gestureWindow) {
                    if (lastGesture.gesture == GestureType.SWIPE_ONCE) {
                        lastTwoGesture = GestureType.SWIPE_TWICE;
                        lastGesture = null;
                    } else if (lastGesture.gesture == GestureType.COVER_AND_HOLD) {
                        lastTwoGesture = GestureType.HOLD_AND_SWIPE;
                        lastGesture = null;
                    }
                }
            }
        }

        // Off is tried before on; the single gesture or the pair may match the mode, and each
        // direction also needs its enable flag.
        if (isEffectivelyScreenOn() && prefs.getBoolean("enableScreenOff", false) &&
            (screenOffMode == event.gesture || (lastTwoGesture != null && screenOffMode == lastTwoGesture))) {
            triggerScreenOff();
        } else if (!isEffectivelyScreenOn() && prefs.getBoolean("enableScreenOn", false) &&
                (screenOnMode == event.gesture || (lastTwoGesture != null && screenOnMode == lastTwoGesture))) {
            triggerScreenOn();
        }

        // Only gestures left unpaired are remembered for the next call.
        if (lastTwoGesture == null) {
            this.lastGesture = event;
        }
    }

    /**
     * Gets SensorManager afresh because the static field is set to null at the end;
     * startMonitoring sets it again.
     */
    public final void unregisterSensor(String tag) {
        if (loggingEnabled) {
            log(tag + "::unregistered");
        }
        sensorRegistered = false;
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        sensorManager.unregisterListener(sensorListener);
        sensorListener = null;
        sensorManager = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This instance's sensor listener, screen receiver and call listener go in any case.
        if (sensorRegistered) {
            unregisterSensor("onDestroy");
        }
        if (screenStateReceiver != null) {
            unregisterReceiver(screenStateReceiver);
        }
        if (telephonyManager != null) {
            telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_NONE);
        }
        // While serviceStarted is still set, the service restarts itself and skips the rest of
        // the cleanup, which runs only once the flag is cleared.
        if (prefs.getBoolean("serviceStarted", false)) {
            startService(new Intent(this, SensorMonitor.class));
            if (loggingEnabled) {
                log("onDestroy::restarting service");
            }
        } else {
            // Final shutdown: the notification is removed, a keyguard this service disabled is
            // restored, and a held wake lock is released.
            DisplayNotification.cancelNotification(this);
            if (!prefs.getBoolean("lockOnScreenOn", true) && (localKeyguardLock != null)) {
                enableKeyguard();
            }

            if ((wakeLock != null) && (wakeLock.isHeld())) {
                wakeLock.release();
                wakeLock = null;
                log("releasing wakelock");
            }
        }
    }

    /**
     * With delayedLockscreenEnabled, the lock returns once delayedLockscreenTimeout seconds,
     * default 60, have passed since the last app screen-off; before that it is disabled again if
     * showing and this service had disabled it. Example with 60 s: checked 45 s after screen-off
     * it stays disabled; at 70 s enableKeyguard runs. Without the delay, a showing keyguard is
     * disabled whenever lockOnScreenOn is false.
     */
    public final void checkKeyguardState() {
        keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        if (prefs.getBoolean("delayedLockscreenEnabled", false)) {

            if (SensorMonitor.loggingEnabled) {
                log("--inKeyguardRestrictedInputMode = " + keyguardManager.inKeyguardRestrictedInputMode());
            }
            long delayTimeValue = (long) (Float.parseFloat(prefs.getString("delayedLockscreenTimeout", "60")) * 1000);
            if ((System.currentTimeMillis() - lastScreenOffTime) >= delayTimeValue) {
                enableKeyguard();
                if (SensorMonitor.loggingEnabled) {
                    long time = ((System.currentTimeMillis() - lastScreenOffTime) / 1000);
                    log("delayedLockscreenEnabled enable keyguard, time = " + time);
                }
            } else {
                if (keyguardManager.inKeyguardRestrictedInputMode() && keyguardDisabled) {
                    disableKeyguard();
                    if (SensorMonitor.loggingEnabled) {
                        log("delayedLockscreenEnabled disable keyguard");
                    }
                }
            }
        } else if (keyguardManager.inKeyguardRestrictedInputMode() && !prefs.getBoolean("lockOnScreenOn", true)) {
            if (SensorMonitor.loggingEnabled) {
                log("--inKeyguardRestrictedInputMode = " + keyguardManager.inKeyguardRestrictedInputMode());
            }
            disableKeyguard();
        }
    }

    /**
     * Writes only when logging is enabled, to log4j when it was configured and to android.util.Log
     * otherwise.
     */
    public final void log(String theMsg) {
        if (SensorMonitor.loggingEnabled) {
            if (!useAndroidLog) {
                logger.info(theMsg);
            } else {
                Log.i("ProximityScreenOff", theMsg);
            }
        }
    }

    /**
     * A held lock is released before a new one is taken, so at most one partial wake lock is held;
     * it keeps the CPU running while the screen is off.
     */
    final void acquireScreenOffWakeLock() {
        if (screenOffWakeLock != null && screenOffWakeLock.isHeld()) {
            releaseScreenOffWakeLock();
        }
        PowerManager pMgr = (PowerManager) getApplicationContext().getSystemService(Context.POWER_SERVICE);
        screenOffWakeLock = pMgr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "PSO::ScreenOffPartialWakeLock");
        screenOffWakeLock.acquire();
    }

    /**
     * Does nothing when no lock is held.
     */
    final void releaseScreenOffWakeLock() {
        if (screenOffWakeLock != null && screenOffWakeLock.isHeld()) {
            screenOffWakeLock.release();
            screenOffWakeLock = null;
        }
    }

    @Override
    public void onStart(Intent intent, int startId) {
        // Every start request, including the restart from onDestroy, re-runs the whole setup.
        startMonitoring();
    }
}
