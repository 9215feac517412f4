/*
 * Schedules and cancels the two daily alarms that launch StartScheduledService and
 * StopScheduledService, and acts on the boot broadcast by restarting SensorMonitor and the
 * schedule. Each alarm is keyed by a PendingIntent for its service class with request code 1, so
 * rebuilding the same intent with FLAG_UPDATE_CURRENT finds the earlier token and lets it be
 * cancelled. The scheduling methods keep only the hour and minute of a stored time and place them
 * on the current date, repeating roughly once a day. onReceive reads three preference stores: EULA
 * acceptance, the service flags in ProximityScreenOff, and the scheduler settings in the default
 * preferences.
 */
package com.prinolio.screenoffpro;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.PowerManager;
import android.preference.PreferenceManager;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Only ACTION_BOOT_COMPLETED is acted on; any other action passes through without effect.
 */
public class ScreenReceiver extends BroadcastReceiver {

    /**
     * getService with FLAG_UPDATE_CURRENT returns the existing token matching the component and
     * request code, or makes a new one; alarmManager.cancel drops alarms using it and
     * pendingIntent.cancel invalidates the token itself. With no alarm set, the calls just create
     * and discard a token.
     */
    public static void cancelScheduledAlarms(Context context) {
        // cancel both the start and the stop alarm
        Intent startIntent = new Intent(context, StartScheduledService.class);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = PendingIntent.getService(context, 1, startIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.cancel(pendingIntent);
        pendingIntent.cancel();
        Intent stopIntent = new Intent(context, StopScheduledService.class);
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        pendingIntent = PendingIntent.getService(context, 1, stopIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.cancel(pendingIntent);
        pendingIntent.cancel();
    }

    public static void scheduleStartAlarm(Context context, long time) {

        //delete previous scheduled alarm if any with the same intent to avoid duplicate alarms
        Intent startIntent = new Intent(context, StartScheduledService.class);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = PendingIntent.getService(context, 1, startIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.cancel(pendingIntent);
        // Cancelling the token too means the getService below builds a fresh one rather than
        // reusing the cancelled one.
        pendingIntent.cancel();

        // calendar in the default timezone holding the saved time
        Calendar systemCal = new GregorianCalendar();
        systemCal.setTimeInMillis(time);

        //today's date with the hour and minute saved in preferences
        Calendar timeToStartCal = Calendar.getInstance();
        timeToStartCal.setTimeInMillis(System.currentTimeMillis());
        // Seconds and milliseconds stay those of the current moment and the date part of time is
        // ignored. Example: a saved 07:15 from any past day, called today at 22:40:12, gives today
        // 07:15:12.
        timeToStartCal.set(Calendar.HOUR_OF_DAY, systemCal.get(Calendar.HOUR_OF_DAY));
        timeToStartCal.set(Calendar.MINUTE, systemCal.get(Calendar.MINUTE));

        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        pendingIntent = PendingIntent.getService(context, 1, new Intent(context, StartScheduledService.class), PendingIntent.FLAG_UPDATE_CURRENT);
        // The first trigger can lie earlier today, as in the example above; AlarmManager delivers
        // a past trigger time right away, then repeats about every INTERVAL_DAY, with inexact
        // timing so the system may batch it.
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, timeToStartCal.getTimeInMillis(), AlarmManager.INTERVAL_DAY,
                                         pendingIntent);
    }

    /**
     * Same steps as scheduleStartAlarm for the stop service; both tokens use request code 1 but do
     * not replace each other because their intents name different classes.
     */
    public static void scheduleStopAlarm(Context context, long time) {

        Intent stopIntent = new Intent(context, StopScheduledService.class);
        //delete previous scheduled alarm if any with the same intent to avoid duplicate alarms
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = PendingIntent.getService(context, 1, stopIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.cancel(pendingIntent);
        pendingIntent.cancel();

        Calendar systemCal = new GregorianCalendar();
        systemCal.setTimeInMillis(time);

        Calendar timeToStopCal = Calendar.getInstance();
        timeToStopCal.setTimeInMillis(System.currentTimeMillis());
        timeToStopCal.set(Calendar.HOUR_OF_DAY, systemCal.get(Calendar.HOUR_OF_DAY));
        timeToStopCal.set(Calendar.MINUTE, systemCal.get(Calendar.MINUTE));

        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        pendingIntent = PendingIntent.getService(context, 1, new Intent(context, StopScheduledService.class), PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, timeToStopCal.getTimeInMillis(), AlarmManager.INTERVAL_DAY,
                                         pendingIntent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        SharedPreferences prefs = context.getSharedPreferences("ProximityScreenOff", Context.MODE_PRIVATE);
        SharedPreferences defaultSharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences eulaPrefs = context.getSharedPreferences("pso.eula", Context.MODE_PRIVATE);


        // Everything is gated on the EULA flag; before it is accepted a boot changes nothing.
        if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
            if (eulaPrefs.getBoolean("pso.eula.accepted", false)) {
                // serviceStarted records that monitoring was on before the reboot; autoStartup
                // defaults to true, so only an explicit false stops the restart.
                if (prefs.getBoolean("serviceStarted", false)) {
                    if (prefs.getBoolean("autoStartup", true)) {
                        // The screen state at boot goes to the service in the screen_state extra.
                        boolean screenOn = ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).isScreenOn();
                        Intent i = new Intent(context, SensorMonitor.class);
                        i.putExtra("screen_state", screenOn);
                        context.startService(i);
                    }
                }

                //start scheduler if needed
                boolean schedulerEnabled = defaultSharedPrefs.getBoolean("serviceSchedulerEnabled", false);
                // Missing times default to 0, the epoch, whose hour and minute then depend on the
                // default time zone.
                long startTime = defaultSharedPrefs.getLong("timeToStart", 0);
                long stopTime = defaultSharedPrefs.getLong("timeToStop", 0);

                // get current time
                Calendar currentTimeCal = new GregorianCalendar();
                currentTimeCal.setTimeInMillis(System.currentTimeMillis());

                Calendar systemCal = new GregorianCalendar();
                systemCal.setTimeInMillis(startTime);

                // The times of day are compared whole, hour then minute. Example: start 22:30
                // schedules at a boot at 21:45 (later today); a boot at 22:31 does not.
                if (systemCal.get(Calendar.HOUR_OF_DAY) * 60 + systemCal.get(Calendar.MINUTE) >=
                    currentTimeCal.get(Calendar.HOUR_OF_DAY) * 60 + currentTimeCal.get(Calendar.MINUTE)) {
                    // Both conditions must hold: the scheduler is enabled and the start time is
                    // still ahead today. The stop time is not compared and is scheduled together
                    // with the start.
                    if (schedulerEnabled) {
                        scheduleStartAlarm(context, startTime);
                        scheduleStopAlarm(context, stopTime);
                    }
                }
            }
        }
    }
}
