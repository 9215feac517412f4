/*
 * Turns the screen off in one of three ways, chosen from the flags in "ProximityScreenOff". Device
 * admin posts LockScreenRunnable, plus a second lock 500 ms later if that is configured. Root
 * sends the power key through su and finishes. Otherwise it shows a black full-screen view at zero
 * brightness and shortens the system timeout to 1000 ms, and restoreScreenTimeout sets the timeout
 * back to 60000 ms.
 */
package com.prinolio.screenoffpro;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.GestureDetector;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.io.IOException;

/**
 * Started by SensorMonitor.triggerScreenOff; turns the screen off by the chosen method.
 */
public class ScreenOff extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences prefs = getSharedPreferences("ProximityScreenOff", MODE_PRIVATE);
        // The root and device-admin listeners store the other two flags as the inverse of the
        // changed one, so several may be true at once. timeoutScreenOff wins, as
        // isEffectivelyScreenOn and ScreenOnThread also treat it as the active mode.
        boolean timeoutMode = prefs.getBoolean("timeoutScreenOff", false);
        if (!timeoutMode && prefs.getBoolean("isDeviceAdmin", false)) {
            DevicePolicyManager policyManager = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
            // The handler runs on this activity's main looper, so the lock runs after onCreate
            // returns instead of during it.
            Handler handler = new Handler();
            handler.post(new LockScreenRunnable(this, policyManager));
            // "2" locks a second time shortly after, for devices where the first lockNow does not
            // keep the screen off. "1" is the standard single lock.
            if (prefs.getString("alternateLockScreenMethod", "1").equals("2")) {
                // Both runnables are on the same handler and the delay is counted from this call,
                // so the second lock always runs after the first, on the main thread.
                handler.postDelayed(new SecondLockScreenRunnable(this, policyManager), 500);
            }
        } else if (!timeoutMode && prefs.getBoolean("rootScreenOff", false)) {
            try {
                // key event 26 is the power key
                Runtime.getRuntime().exec(new String[] {"su", "-c", "input keyevent 26"});
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The activity finishes whether exec succeeded or threw, and exec returns without
            // waiting for the command to complete.
            finish();
        } else {
            // timeout mode: a black full-screen view at the lowest brightness until the system
            // timeout turns the screen off
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            WindowManager.LayoutParams params = window.getAttributes();
            // 0.0f is the lowest brightness, and it applies only while this window is shown.
            params.screenBrightness = 0.0f;
            window.setAttributes(params);

            View blackView = new View(this);
            blackView.setBackgroundColor(Color.BLACK);
            // a double tap restores the timeout and closes this screen
            GestureDetector detector = new GestureDetector(this, new ScreenOffGestureListener(this));
            blackView.setOnTouchListener(new ScreenOffTouchListener(this, detector));
            setContentView(blackView);

            // 1000 ms; the system raises values below its own minimum to that minimum.
            // Writing system settings needs the WRITE_SETTINGS permission.
            Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 1000);
        }
    }

    /**
     * Puts the system screen timeout back to one minute, the value ScreenOnThread also writes.
     */
    final void restoreScreenTimeout() {
        Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 60000);
    }
}
