/*
 * Builds, cancels and probes the foreground notification of SensorMonitor. buildNotification
 * returns an ongoing notification whose tap opens MDUIFConn. cancelNotification removes the
 * notification with id 1. isServiceRunning scans the running services for SensorMonitor's class
 * name, and PSOToggle and the main menu use that answer to choose between starting and stopping.
 */
package com.prinolio.notification;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.prinolio.screenoffpro.MDUIFConn;
import com.prinolio.screenoffpro.R;
import com.prinolio.screenoffpro.SensorMonitor;

/**
 * The ongoing notification shown while SensorMonitor runs in the foreground.
 */
public final class DisplayNotification {

    public static Notification buildNotification(Context context) {
        // Tapping opens the launcher activity, which goes through the licence check.
        Intent intent = new Intent(context, MDUIFConn.class);
        // With request code 0 and flags 0, a second call with an equal intent returns the
        // PendingIntent that already exists rather than a new one.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
        return new Notification.Builder(context)
                .setSmallIcon(R.drawable.pso_on)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText("Proximity sensor monitoring is running")
                .setOngoing(true)
                .setContentIntent(pendingIntent)
                .getNotification();
    }

    public static void cancelNotification(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // 1 is the id SensorMonitor passes to startForeground.
        manager.cancel(1);
    }

    public static boolean isServiceRunning(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service. The match is on the fully qualified
        // class name, so it returns true at the first SensorMonitor entry and false for an empty
        // list.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (SensorMonitor.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
