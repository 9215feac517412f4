package com.prinolio.screenoffpro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;

import com.prinolio.notification.DisplayNotification;

/**
 * Started by the scheduled services: starts SensorMonitor if it is not running, stops it if it
 * is, then finishes.
 */
public class PSOToggle extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences preferences = getSharedPreferences("ProximityScreenOff", Context.MODE_PRIVATE);
        SharedPreferences.Editor editPref = preferences.edit();
        if (!DisplayNotification.isServiceRunning(this)) {
            editPref.putBoolean("serviceStarted", true);
            editPref.commit();
            startService(new Intent(this, SensorMonitor.class));
        } else {
            // The flag is cleared before stopping, or SensorMonitor.onDestroy restarts itself.
            editPref.putBoolean("serviceStarted", false);
            editPref.commit();
            if (preferences.getBoolean("timeoutScreenOff", false)) {
                Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 60000);
            }
            stopService(new Intent(this, SensorMonitor.class));
        }
        finish();
    }
}
