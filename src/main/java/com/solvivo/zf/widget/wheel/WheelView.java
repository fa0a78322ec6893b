/*
 * Wraps a WheelViewAdapter as a BottomWheelViewAdpter. The item count is asked of the view adapter
 * on every call. Each item's text is taken once, from getItem(index, null, null), and kept in an
 * array sized when setViewAdapter runs. Items whose view is not a TextView, including a null view,
 * show as empty strings.
 */
package com.solvivo.zf.widget.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.solvivo.zf.widget.wheel.adapter.BottomWheelViewAdpter;
import com.solvivo.zf.widget.wheel.adapter.WheelViewAdapter;

/**
 * The wheel fed by a WheelViewAdapter: it shows the text of the adapter's item views (read once).
 */
public class WheelView extends BottomWheelView {
	public WheelView(Context context) {
		super(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setViewAdapter(final WheelViewAdapter viewAdapter) {
		final String[] texts = new String[viewAdapter.getItemsCount()];
		setAdapter(new BottomWheelViewAdpter() {
			public int getItemsCount() {
				return viewAdapter.getItemsCount();
			}

			public String getItem(int index) {
				if (texts[index] == null) {
					View view = viewAdapter.getItem(index, null, null);
					texts[index] = view instanceof TextView ? ((TextView) view).getText().toString() : "";
				}
				return texts[index];
			}

			public int getMaximumLength() {
				return -1;
			}
		});
	}
}
