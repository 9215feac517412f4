/*
 * Tests ScreenOff in its device-admin lock mode and its timeout black-screen mode, plus the
 * Preferences checkbox that requests and drops admin rights. The mode is chosen by keys written to
 * the "ProximityScreenOff" preferences before the activity is built. Effects are read from the
 * shadowed KeyguardManager, the system SCREEN_OFF_TIMEOUT setting, window brightness and started
 * activities. The static SensorMonitor.screenOffByApp is shared with the activity, which clears it
 * when a double tap wakes the screen.
 */
package com.prinolio.screenoffpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.CheckBoxPreference;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.prinolio.settings.Preferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The screen SensorMonitor starts to turn the screen off, and the device admin rights it uses. */
@RunWith(RobolectricTestRunner.class)
public class ScreenOffTest {
    private Context app;
    private SharedPreferences prefs;
    private KeyguardManager keyguard;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences("ProximityScreenOff", Context.MODE_PRIVATE);
        keyguard = (KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE);
    }

    @Test
    public void deviceAdminLocksAndLocksAgainWithAlternateMethod() {
        // With isDeviceAdmin set and alternateLockScreenMethod "2", the activity locks at once and
        // again shortly after.
        prefs.edit().putBoolean("isDeviceAdmin", true).putString("alternateLockScreenMethod", "2").commit();
        // create alone is enough for the lock mode; the activity finishes right after locking.
        ScreenOff screen = Robolectric.buildActivity(ScreenOff.class).create().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(keyguard.isKeyguardLocked());
        assertTrue(screen.isFinishing());
        shadowOf(keyguard).setKeyguardLocked(false);
        // After unlocking by hand, 500 ms of looper time brings the second lock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(keyguard.isKeyguardLocked());
    }

    @Test
    public void timeoutModeShowsBlackScreenUntilDoubleTap() {
        prefs.edit().putBoolean("timeoutScreenOff", true).putBoolean("isDeviceAdmin", true).commit();
        SensorMonitor.screenOffByApp = true;
        ScreenOff screen = Robolectric.buildActivity(ScreenOff.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(keyguard.isKeyguardLocked());
        // While the black screen is up, the system timeout is cut to 1000 ms and window brightness
        // to 0.
        assertEquals(1000, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 0));
        assertEquals(0f, screen.getWindow().getAttributes().screenBrightness, 0f);

        // The first child of the content view is the black view that takes the taps.
        View black = ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        long t = SystemClock.uptimeMillis();
        tap(black, t);
        // One tap alone does not dismiss the screen.
        assertFalse(screen.isFinishing());
        // A second tap 100 ms after the first counts as a double tap: the timeout goes back to
        // 60000 ms, the activity finishes and the shared flag is cleared.
        tap(black, t + 100);
        assertEquals(60000, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 0));
        assertTrue(screen.isFinishing());
        assertFalse(SensorMonitor.screenOffByApp);
    }

    private static void tap(View view, long time) {
        // Each tap is a down and an up 10 ms apart at the same point.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    @Test
    public void deviceAdminCheckboxAsksForAndGivesUpRights() throws Exception {
        ComponentName admin = new ComponentName(app, MyAdmin.class);
        // The admin receiver has to be guarded by BIND_DEVICE_ADMIN in the manifest for the system
        // to accept it.
        assertEquals(Manifest.permission.BIND_DEVICE_ADMIN,
                app.getPackageManager().getReceiverInfo(admin, PackageManager.GET_META_DATA).permission);
        Preferences screen = Robolectric.buildActivity(Preferences.class).setup().get();
        CheckBoxPreference box = (CheckBoxPreference) screen.findPreference("deviceAdminPref");
        // Calls the change listener directly, as a user checking the box would.
        box.getOnPreferenceChangeListener().onPreferenceChange(box, true);
        Intent ask = shadowOf(screen).getNextStartedActivity();
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, ask.getAction());
        assertEquals(admin, ask.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN));
        // The flag is written as soon as rights are requested, before the system grants them.
        assertTrue(prefs.getBoolean("isDeviceAdmin", false));

        DevicePolicyManager policy = (DevicePolicyManager) screen.getSystemService(Context.DEVICE_POLICY_SERVICE);
        shadowOf(policy).setActiveAdmin(admin);
        // Unchecking with the admin active removes it.
        box.getOnPreferenceChangeListener().onPreferenceChange(box, false);
        assertFalse(policy.isAdminActive(admin));
    }
}
