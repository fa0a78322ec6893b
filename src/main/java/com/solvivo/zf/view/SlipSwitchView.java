/*
 * Draws a slide toggle from three bitmaps: an on background, an off background and a draggable
 * knob. setImageResource must run before any touch, because onTouch reads the bitmap sizes without
 * a guard. onDraw catches and prints its errors. Touches move nowX while dragging; on release, the
 * side of the midpoint where the finger lifts sets the state and fires the listener if the state
 * changed. isMapSwitchOn swaps which bitmap counts as on when images load and is cleared after
 * each release.
 */
package com.solvivo.zf.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class SlipSwitchView extends View implements View.OnTouchListener {

	private boolean onSlip = false;// 记录用户是否在滑动的变量
	private float downX, nowX;// 按下时的x,当前的x,
	private Rect on_Rect, off_Rect;// 打开和关闭状态下,滑块的Rect

	private Bitmap switch_on_image, switch_off_image, slip_btn;
	private OnSwitchListener onSwitchListener;
	private boolean isSwitchListenerOn = false;// 设置监听是否有效
	private boolean isSwitchOn = false;
	/**
	 * Read when images load and when the background is drawn; onTouch resets it to false on every
	 * release.
	 */
	public boolean isMapSwitchOn = false;

	public interface OnSwitchListener {
		void onSwitched(boolean isSwitchOn);
	}

	public SlipSwitchView(Context context) {
		super(context);
		init();
	}

	public SlipSwitchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOnTouchListener(this);
	}
	/**
	 * 点on时的图片,点off时候的图片,中间可以拖动的图片
	 */

	public void setImageResource(int switchOnBkg, int switchOffBkg, int slipBtn) {
		// 读取图片
		if(isMapSwitchOn){
			// With isMapSwitchOn set, the two backgrounds are stored swapped.
			switch_on_image = BitmapFactory.decodeResource(getResources(), switchOffBkg);
			switch_off_image = BitmapFactory.decodeResource(getResources(), switchOnBkg);
		}else{
			switch_on_image = BitmapFactory.decodeResource(getResources(), switchOnBkg);
			switch_off_image = BitmapFactory.decodeResource(getResources(), switchOffBkg);
		}
		slip_btn = BitmapFactory.decodeResource(getResources(), slipBtn);

		// 获得需要的宽、高参数
				on_Rect = new Rect(switch_off_image.getWidth()- slip_btn.getWidth(), 0,
						switch_off_image.getWidth(), slip_btn.getHeight());
				// Example: with a 100 px background and a 40 px knob, on_Rect starts at 60 and
				// off_Rect at 0. Both rects take their height from the knob.
				off_Rect = new Rect(0, 0, slip_btn.getWidth(), slip_btn.getHeight());
	}

	// 提供设置当前状态值的方法
	public void setSwitchState(boolean switchState) {
		// Does not invalidate, so the change shows only at the next redraw.
		isSwitchOn = switchState;
	}

	protected boolean getSwitchState() {
		return isSwitchOn;
	}

	// 提供刷新时，更改当前状态值的方法
	public void updateSwitchState(boolean switchState) {
		// Puts nowX at an edge so onDraw picks the matching background: right - 1 is past the
		// midpoint, and 1 is before it.
		isSwitchOn = switchState;
		if (isSwitchOn) {
			Rect r = new Rect();
			getDrawingRect(r);
			nowX = r.right - 1;
		} else {
			nowX = 1;
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		Matrix matrix = new Matrix();
		Paint paint = new Paint();
		// When nowX is left of half the width, the off image is drawn, or the on image if
		// isMapSwitchOn is set; otherwise the on image is drawn. nowX starts at 0, so the off side
		// shows before any touch or update.
		try {

			// 画开关底图 ，根据滑动开关的x值，决定画那个开关bitmap
			if (nowX < (switch_on_image.getWidth() / 2)) {
				if (!isMapSwitchOn) {
					canvas.drawBitmap(switch_off_image, matrix, paint);
				} else {
					canvas.drawBitmap(switch_on_image, matrix, paint);
				}
			} else {
				canvas.drawBitmap(switch_on_image, matrix, paint);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 计算滑动按钮的位置,根据是否在滑动及nowX的临时位置
		try {

			float left_SlipBtn;
			// While dragging, the knob is centred on the finger: nowX 90 with a 40 px knob gives
			// 70, which the clamp below cuts to 60 on a 100 px background. When not dragging, the
			// knob snaps to the on or off rect.
			if (onSlip == true) {
				if (nowX > switch_on_image.getWidth()) // 手指滑动到右边最大距离
					left_SlipBtn = switch_on_image.getWidth()
							- slip_btn.getWidth();
				else
					left_SlipBtn = nowX - slip_btn.getWidth() / 2;
			} else {
				if (isSwitchOn)
					left_SlipBtn = on_Rect.left;
				else
					left_SlipBtn = off_Rect.left;
			}

			// Keeps the knob inside the background, between 0 and width minus knob width.
			if (left_SlipBtn <= 0)
				left_SlipBtn = 0;
			else if (left_SlipBtn > switch_on_image.getWidth()
					- slip_btn.getWidth())
				left_SlipBtn = switch_on_image.getWidth()
						- slip_btn.getWidth();

			canvas.drawBitmap(slip_btn, left_SlipBtn, 0, paint);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:

			// A press outside the background returns false, so the rest of that gesture is not
			// delivered and the state stays the same.
			if (event.getX() > switch_on_image.getWidth()
					|| event.getY() > switch_on_image.getHeight())
				return false;
			// 设置当前为滚动，并且是按下的时候
			onSlip = true;
			downX = event.getX();
			nowX = downX;
			break;
		case MotionEvent.ACTION_MOVE:
			nowX = event.getX();
			break;
		case MotionEvent.ACTION_UP:
			// The lift x alone decides the state, not how far the finger dragged: on a 100 px
			// background, lifting at 50 or more turns it on.
			onSlip = false;
			//记录上一个滑动的状态
			boolean tempChoose = isSwitchOn;
			//如果滑倒一定程度
			if (event.getX() >= (switch_on_image.getWidth() / 2)) {
					isSwitchOn=true;
			} else {
					isSwitchOn=false;
			}
			//当开启了监听，并且用户手动改变了开关状态才进行回调
			if (isSwitchListenerOn && (tempChoose != isSwitchOn)) {
				// Fires only when this release changed the state; setSwitchState and
				// updateSwitchState never call the listener.
				onSwitchListener.onSwitched(isSwitchOn);
			}
			
			isMapSwitchOn= false;
			break;
		default:
			break;
		
		}
		invalidate();//通知改变时刷新图片
		// Consumes every event handled here, so the view keeps getting the move and up events of a
		// gesture that started inside it.
		return true;
	}

	public void setOnSwitchListener(OnSwitchListener listener) {
		onSwitchListener = listener;
		// Setting a listener also turns on the flag that onTouch checks before calling back.
		isSwitchListenerOn = true;
	}
}
