package com.solvivo.zf.widget.wheel;

/**
 * Wheel adapter interface
 */
public interface WheelAdapter {
    
    /**
     * Returns items count
     * @return the items count
     */
    int getItemsCount();
    
    /**
     * Returns a wheel item by index.
     * @param index the item index
     * @return the wheel item text or null
     */
    String getItem(int index);
    
    /**
     * Returns maximum item length. It is used to determine the wheel width. 
     * If -1 is returned there will be used the default wheel width.
     * @return the maximum item length or -1
     */
    int getMaximumLength();
}
