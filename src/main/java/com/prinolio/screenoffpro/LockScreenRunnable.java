/*
 * Locks the device through DevicePolicyManager, writes a debug line, then finishes the ScreenOff
 * activity.
 */
package com.prinolio.screenoffpro;

import android.app.admin.DevicePolicyManager;
import android.util.Log;

final class LockScreenRunnable implements Runnable {

  final ScreenOff screenOff;
  final DevicePolicyManager policyManager;

  LockScreenRunnable(ScreenOff screenOff, DevicePolicyManager policyManager) {
    this.screenOff = screenOff;
    this.policyManager = policyManager;
  }

  @Override
  public final void run() {
    // Needs active device-admin rights; without them lockNow throws SecurityException and finish
    // is skipped.
    policyManager.lockNow();
    Log.d("ProximityScreenOff", "First Handler");
    screenOff.finish();
  }
}
