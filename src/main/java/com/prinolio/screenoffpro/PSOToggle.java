/*
 * One-shot toggle: it asks DisplayNotification whether SensorMonitor is among the running
 * services, calls the matching Sensors helper, and finishes inside onCreate without ever setting
 * any content.
 */
package com.prinolio.screenoffpro;

import android.app.Activity;
import android.os.Bundle;

import com.prinolio.notification.DisplayNotification;
import com.prinolio.ui.Sensors;

/**
 * Started by the scheduled services: starts SensorMonitor if it is not running, stops it if it
 * is, then finishes.
 */
public class PSOToggle extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!DisplayNotification.isServiceRunning(this)) {
            Sensors.startSensorService(this);
        } else {
            Sensors.stopSensorService(this);
        }
        finish();
    }
}
