/*
 * Gesture callbacks for the ScreenOff activity. A double tap clears SensorMonitor.screenOffByApp,
 * restores the screen timeout and finishes the activity.
 */
package com.prinolio.screenoffpro;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class ScreenOffGestureListener extends GestureDetector.SimpleOnGestureListener {

  final ScreenOff screenOff;

  ScreenOffGestureListener(ScreenOff screenOff) {
    this.screenOff = screenOff;
  }

  @Override
  public final boolean onDown(MotionEvent motionEvent) {
    // Returning true from onDown lets GestureDetector keep reporting the rest of the gesture,
    // including double taps.
    return true;
  }

  @Override
  public final void onLongPress(MotionEvent motionEvent) {
    super.onLongPress(motionEvent);
  }

  @Override
  public final boolean onDoubleTap(MotionEvent motionEvent) {
      SensorMonitor.screenOffByApp = false;
      screenOff.restoreScreenTimeout();
      screenOff.finish();
      return true;
  }

  @Override
  public final boolean onDoubleTapEvent(MotionEvent motionEvent) {
    return true;
  }
}
