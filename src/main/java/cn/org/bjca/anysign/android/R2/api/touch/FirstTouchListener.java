/*
 * On each ACTION_DOWN, calls setFirstTouchEnabled(false) on the controller passed in at
 * construction; other actions do nothing.
 */
package cn.org.bjca.anysign.android.R2.api.touch;

import android.view.MotionEvent;
import android.view.View;

final class FirstTouchListener implements View.OnTouchListener {
	private TouchController controller;

	FirstTouchListener(TouchController controller) {
		this.controller = controller;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			controller.setFirstTouchEnabled(false);
			break;
		}
		// Returning false leaves every event unconsumed, so the view's own touch handling still
		// runs.
		return false;
	}

}
