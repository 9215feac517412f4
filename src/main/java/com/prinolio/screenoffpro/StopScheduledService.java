package com.prinolio.screenoffpro;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.prinolio.notification.DisplayNotification;

import java.util.Calendar;
import java.util.GregorianCalendar;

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
        // stopTime's hour and minute are set on today's date, as scheduleStopAlarm builds the
        // alarm. Example: 22:30 picked on any day and an alarm today at 22:30:40 differ by 0 ms.
        long now = System.currentTimeMillis();
        Calendar systemCal = new GregorianCalendar();
        systemCal.setTimeInMillis(stopTime);
        Calendar timeToStopCal = new GregorianCalendar();
        timeToStopCal.setTimeInMillis(now);
        timeToStopCal.set(Calendar.HOUR_OF_DAY, systemCal.get(Calendar.HOUR_OF_DAY));
        timeToStopCal.set(Calendar.MINUTE, systemCal.get(Calendar.MINUTE));
        boolean isInRange = (Math.abs(timeToStopCal.getTimeInMillis() - now) <= minutesInMilliseconds);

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
