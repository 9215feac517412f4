/*
 * Points log4j at a file on external storage, through the android-logging-log4j configurator, when
 * the write permission checks out.
 */
package com.prinolio.screenoffpro;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.Log;

import java.io.File;

public final class LogConfigurator {

    /**
     * Built once at class load as the storage root plus
     * /ProximityScreenOffPro/ProximityScreenOffPro.log. The field is public and not final, so it
     * can be reassigned before configureLogging runs.
     */
    public static String logFilePath = Environment.getExternalStorageDirectory()
        + File.separator + "ProximityScreenOffPro" + File.separator + "ProximityScreenOffPro.log";

    /**
     * Sets up file logging only when WRITE_EXTERNAL_STORAGE is granted.
     * Otherwise it writes a debug line and returns false.
     */
    public static boolean configureLogging(Context context) {
        // checkCallingOrSelfPermission also counts a permission held by a calling process during
        // IPC, not only by this app.
        if (context.checkCallingOrSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
            de.mindpipe.android.logging.log4j.LogConfigurator configurator = new de.mindpipe.android.logging.log4j.LogConfigurator();
            configurator.setFileName(logFilePath);
            configurator.setRootLevel(org.apache.log4j.Level.DEBUG);
            // Logcat gets only the message, while each file line is prefixed with the date, as
            // "<date> - text".
            configurator.setLogCatPattern("%m%n");
            configurator.setFilePattern("%d - %m%n");
            org.apache.log4j.Level level = org.apache.log4j.Level.ERROR;
            // Loggers under org.apache are held to ERROR while the root stays at DEBUG; this is
            // set before configure() runs.
            org.apache.log4j.Logger.getLogger("org.apache").setLevel(level);
            configurator.configure();
            return true;
        } else {
            Log.d("ProximityScreenOff", "WRITE_EXTERNAL_STORAGE Denied");
            return false;
        }
    }
}
