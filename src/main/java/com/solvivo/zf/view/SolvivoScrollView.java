/*
 * Reports its current vertical scroll offset to a registered listener.
 */
package com.solvivo.zf.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class SolvivoScrollView extends ScrollView{
	onScroll scroll;
	public SolvivoScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SolvivoScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SolvivoScrollView(Context context) {
		super(context);
	}
	
	float dy;
	float y;
	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Runs on every redraw, not only after scroll changes, so the listener can receive the
		// same offset repeatedly; nothing is sent until setScroll has been called.
		if (scroll != null) {
		scroll.scrollY(getScrollY());
		}
		super.dispatchDraw(canvas);
	}
	
	public interface onScroll{
		public void scrollY(float y);
	}
	
	public void setScroll(onScroll scroll){
		this.scroll = scroll;
	}

}
