/*
 * Static helpers: one posts a runnable after a single 60 fps frame interval, and the other
 * extracts the pointer index from a MotionEvent action value.
 */
package com.solvivo.zf.photoview;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;

public class Compat {

    /**
     * Integer division gives 16 ms, not 16.67.
     */
    private static final int SIXTY_FPS_INTERVAL = 1000 / 60;

    public static void postOnAnimation(View view, Runnable runnable) {
    	view.postDelayed(runnable, SIXTY_FPS_INTERVAL);
    }

    public static int getPointerIndex(int action) {
        return getPointerIndexEclair(action);
    }

    @TargetApi(Build.VERSION_CODES.ECLAIR)
    private static int getPointerIndexEclair(int action) {
        return (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
    }
}
