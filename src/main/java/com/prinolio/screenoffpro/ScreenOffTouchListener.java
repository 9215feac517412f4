/*
 * Forwards every touch on the view to the GestureDetector and returns its result. A touch is
 * consumed only when the detector handles it.
 */
package com.prinolio.screenoffpro;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

final class ScreenOffTouchListener implements View.OnTouchListener {

  final ScreenOff screenOff;

  final GestureDetector detector;

  ScreenOffTouchListener(ScreenOff screenOff, GestureDetector gestureDetector) {
    this.screenOff = screenOff;
    detector = gestureDetector;
  }

  @Override
  public final boolean onTouch(View view, MotionEvent motionEvent) {
    return detector.onTouchEvent(motionEvent);
  }
}
