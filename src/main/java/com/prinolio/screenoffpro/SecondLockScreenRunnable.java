/*
 * Locks the device through DevicePolicyManager, writes a debug line tagged as the second handler,
 * then finishes the ScreenOff activity.
 */
package com.prinolio.screenoffpro;

import android.app.admin.DevicePolicyManager;
import android.util.Log;

final class SecondLockScreenRunnable implements Runnable {

  final ScreenOff screenOff;
  final DevicePolicyManager policyManager;

  SecondLockScreenRunnable(ScreenOff screenOff, DevicePolicyManager policyManager) {
    this.screenOff = screenOff;
    this.policyManager = policyManager;
  }

  @Override
  public final void run() {
    // Without active device-admin rights lockNow throws SecurityException, and finish is never
    // reached.
    policyManager.lockNow();
    Log.d("ProximityScreenOff", "Second Handler");
    screenOff.finish();
  }
}
