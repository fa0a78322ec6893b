package com.solvivo.zf.pay.wheelview;

/**
 * Wheel scrolled listener interface.
 */
public interface OnPayWheelScrollListener {
    /**
     * Callback method to be invoked when scrolling started.
     * @param wheel the wheel view whose state has changed.
     */
    void onScrollingStarted(PayWheelView wheel);
    
    /**
     * Callback method to be invoked when scrolling ended.
     * @param wheel the wheel view whose state has changed.
     */
    void onScrollingFinished(PayWheelView wheel);
}
