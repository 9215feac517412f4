package com.prinolio.screenoffpro;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;

public final class LogConfigurator {

    /**
     * Resolved once, when the class loads, from the external storage root. Reassign before
     * configureLogging to log elsewhere.
     */
    public static String logFilePath = Environment.getExternalStorageDirectory()
        + File.separator + "ProximityScreenOffPro" + File.separator + "ProximityScreenOffPro.log";

    /**
     * Sets up file logging only when WRITE_EXTERNAL_STORAGE is granted (0 is PERMISSION_GRANTED).
     * Otherwise it writes a debug line and returns false.
     */
    public static boolean configureLogging(Context context) {
        if (context.checkCallingOrSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") == 0) {
            a.a.a.a.a.b configurator = new a.a.a.a.a.b();
            configurator.c(logFilePath);
            configurator.a(org.apache.a.j.f);
            configurator.c();
            configurator.b();
            configurator.b("%m%n");
            configurator.a("%d - %m%n");
            org.apache.a.j level = org.apache.a.j.c;
            org.apache.a.l.a("org.apache").a(level);
            configurator.a();
            return true;
        } else {
            Log.d("ProximityScreenOff", "WRITE_EXTERNAL_STORAGE Denied");
            return false;
        }
    }
}
