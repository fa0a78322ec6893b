package com.solvivo.zf.pay.wheelview;

/**
 * The simple Array wheel adapter
 * @param <T> the element type
 */
public class ArrayPayWheelAdapter<T> implements PayWheelAdapter {

    /**
     * The default items length
     */
    public static final int DEFAULT_LENGTH = -1;
    
	// items
    private T items[];
    // length
    private int length;
    
    /**
     * Constructor
     * @param items the items
     * @param length the max items length
     */
    public ArrayPayWheelAdapter(T items[], int length) {
        this.items = items;
        this.length = length;
    }
    
    /**
     * Contructor
     * @param items the items
     */
    public ArrayPayWheelAdapter(T items[]) {
        this(items, DEFAULT_LENGTH);
    }

    @Override
    public String getItem(int index) {
        // Out-of-range indexes give null instead of throwing.
        if (index >= 0 && index < items.length) {
            return items[index].toString();
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        // Counts every item. The length limit does not cap it.
        return items.length;
    }

	@Override
	public int getMaximumLength() {
		// DEFAULT_LENGTH (-1) asks the wheel for its default width.
		return length;
	}
}
