/*
 * An ImageView that starts spinning once created, using one endless Rotate3d animation from 0 to
 * 360 that lasts 1000 ms per turn. The animation is static, so the first instance to run its
 * posted task builds it from its own width, and every later instance reuses that same object.
 */
package com.solvivo.zf.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

public class Rotate3dImageView extends ImageView {
    private static Rotate3d rotate3d;
    public Rotate3dImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public Rotate3dImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public Rotate3dImageView(Context context) {
        super(context);
        init(context);
    }

    protected void init(Context context) {
        // Posting defers the work until after construction, because getWidth is still 0 inside the
        // constructor.
        post(new Runnable() {
            @Override
            public void run() {
                if(rotate3d==null){
                	rotate3d =createRotate3dAnimation();
                	
                }
                startAnimation(rotate3d);
            }
        });
    }

    private Rotate3d createRotate3dAnimation() {
        // The pivot x is half the width of whichever instance created the shared animation first.
        final float centerX = getWidth() / 2.0f;

        final Rotate3d rotation = new Rotate3d(0, 360, centerX, 0.0f,
                0.0f, true);
        rotation.setDuration(1000);
        // Linear interpolation with infinite repeats gives a steady, non-stop spin.
        rotation.setRepeatCount(Animation.INFINITE);
        rotation.setInterpolator(new LinearInterpolator());
        return rotation;
    }

}
