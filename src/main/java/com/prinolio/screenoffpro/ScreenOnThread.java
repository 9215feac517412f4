/*
 * Wakes the screen for the SensorMonitor on a separate thread. It checks the keyguard, broadcasts
 * ScreenON and optionally resets the system screen-off timeout. It then acquires a full wake lock
 * that wakes the device and schedules pendingTask on uiHandler after the same timeout.
 */
package com.prinolio.screenoffpro;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.PowerManager;
import android.provider.Settings;

final class ScreenOnThread extends Thread {

  final SensorMonitor monitor;

  ScreenOnThread(SensorMonitor sensorMonitor) {
    monitor = sensorMonitor;
  }

  @Override
  public final void run() {
    try {
      monitor.checkKeyguardState();
      monitor.sendBroadcast(new Intent("ScreenON"));
        SharedPreferences sharedPreferences = monitor.getSharedPreferences("ProximityScreenOff", Context.MODE_PRIVATE);
        if( sharedPreferences.getBoolean("timeoutScreenOff", false)){
            // Writing Settings.System needs the WRITE_SETTINGS permission. A SecurityException
            // here lands in the catch below, so no wake lock is taken.
            Settings.System.putInt(monitor.getContentResolver(), "screen_off_timeout", 60000);
        }
        PowerManager powerManager = (PowerManager)monitor.getSystemService(Context.POWER_SERVICE);
      monitor.screenOffPending = true;
      SensorMonitor.screenOffByApp = false;
      // Without ON_AFTER_RELEASE, the user activity timer is not poked on release, so the screen
      // can go off right when the lock is freed.
      if( sharedPreferences.getBoolean("disableScreenFlicker", false) ){
        monitor.wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "ProximityScreenOff");
      } else { //default
        monitor.wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "ProximityScreenOff");
      }
      // Because the lock is not reference counted, a single release frees it however many times
      // acquire ran.
      monitor.wakeLock.setReferenceCounted(false);
      monitor.pendingEventTime = System.currentTimeMillis();
      if( sharedPreferences.getBoolean("vibrateOnScreenOn", false)){
        monitor.vibrate();
      }

      // By default the lock lasts 5 s plus holdDelay: a holdDelay of 1000 gives 6000 ms.
      // keepScreenOn replaces this with minutes from keepScreenOnDelay, so "2" gives 120000 ms.
      monitor.screenOffTimeout = 5000L + monitor.holdDelay;
      if( sharedPreferences.getBoolean("keepScreenOn", false)){
        monitor.screenOffTimeout = Long.parseLong(sharedPreferences.getString("keepScreenOnDelay", "2")) * 1000L * 60L;
        if( SensorMonitor.loggingEnabled ){
          monitor.log("Keep Screen On for: " + monitor.screenOffTimeout);
        }

      }
      monitor.wakeLock.acquire(monitor.screenOffTimeout);
      // pendingTask is timed to run as the lock's own acquire timeout expires.
      monitor.uiHandler.postDelayed(monitor.pendingTask, monitor.screenOffTimeout);
      if( SensorMonitor.loggingEnabled ){
        monitor.log("ScreenOnManager: SCREEN_ON");
      }
    } catch( Exception error ){
      if( SensorMonitor.loggingEnabled ){
        monitor.log("error in ScreenOnManager: " + error.getMessage());
      }
    }
  }
}
