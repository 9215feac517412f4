/*
 * Callback notified when a check starts, with each LicenseError result, and when the check
 * finishes.
 */
package com.prinolio.ui;

public interface ActionCallback {
   public void onCheckStarted();
   public void onResult(LicenseError result);
   public void onFinished();
}
