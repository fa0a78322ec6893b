/*
 * Contract that takes touch events, reports whether a scale is in progress, and sends gestures to
 * an OnGestureListener.
 */
package com.solvivo.zf.photoview;

import android.view.MotionEvent;

public interface GestureDetector {

    boolean onTouchEvent(MotionEvent ev);

    boolean isScaling();

    void setOnGestureListener(OnGestureListener listener);
}
