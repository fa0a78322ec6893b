/*
 * Abstract scroller type whose static factory returns PreGingerScroller when the SDK level is
 * below Gingerbread and IcsScroller otherwise. Callers therefore code against one type to start a
 * fling within min and max bounds plus overscroll, and to read the current position and finished
 * state.
 */
package com.solvivo.zf.photoview;

import android.content.Context;
import android.os.Build;

public abstract class ScrollerProxy {

    public static ScrollerProxy getScroller(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
            return new PreGingerScroller(context);
        } else {
            return new IcsScroller(context);
        }
    }

    public abstract boolean computeScrollOffset();

    public abstract void fling(int startX, int startY, int velocityX, int velocityY,
                               int minX, int maxX, int minY, int maxY, int overX, int overY);

    public abstract void forceFinished(boolean finished);

    public abstract int getCurrX();

    public abstract int getCurrY();

    public abstract boolean isFinished();

}
