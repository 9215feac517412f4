package com.prinolio.screenoffpro;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.prinolio.notification.DisplayNotification;

public class StopScheduledService extends IntentService {

    public StopScheduledService() {
        super("StopScheduledService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        long stopTime = prefs.getLong("timeToStop", 0);

        //Only stop PSO if the saved stop time is within one minute of now
        long minutesInMilliseconds = 1000 * 60;
        // stopTime is an absolute timestamp. Example: stored 22:30:00 and an alarm at 22:30:40
        // differ by 40,000 ms, which is in range.
        boolean isInRange = (Math.abs(stopTime - System.currentTimeMillis()) <= minutesInMilliseconds);

        // Running is required because PSOToggle flips state; launching it while stopped would
        // start monitoring.
        if (DisplayNotification.isServiceRunning(this) && isInRange) {
            //stop PSO
            Log.d(getClass().getSimpleName(), "ScheduledService:: StopPSO");
            Intent i = new Intent(this, PSOToggle.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
        }
    }
}
