/*
 * Horizontal slider that picks a commute time from 0 to 90 minutes by dragging a thumb bitmap over
 * a bar. onSizeChanged turns the view size into the bar's pixel width and the milliseconds each
 * pixel stands for, and builds the rectangles onDraw uses. The touch handlers then move
 * progressWidth, convert it to minutes and report them to the listener. On release the time snaps
 * to a 15-minute segment, and onDraw animates progressWidth toward that target by invalidating
 * itself each frame. progressWidth, timeBarProgressRect and isNeedAnimation are shared between the
 * touch handlers and onDraw.
 */
package com.solvivo.zf.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.solvivo.zf.R;

public class ZFCommuteTimeBar extends View {
    /** 画笔 */
    private Paint paint;
	/** 上下文 */
	private Context context;
	/** View宽度 */
	private int viewWidth;
	/** View高度 */
	private int viewHeight;
	/** 时间bar的高度 */
	private int timeBarHeight;
	/** 时间bar的宽度 */
	private int timeBarWidth;
	/** view背景颜色 */
	private int backgroundColor;
	/** time bar背景颜色 */
	private int timeBarBackgroundColor;
	/** progress bar填充色 */
	private int timeBarProgressColor;
	/** 背景区域 */
	private RectF backgroudRect;
	/** time bar背景区域 */
	private RectF timeBarBackgroudRect;
	/** progress区域 */
	private RectF timeBarProgressRect;
	/** 当前处在哪个时间段  默认为0*/
	private TIME_SEGMENT curSegment=TIME_SEGMENT.DEFAULT;

    /** 移动阈值 */
    private final int MOVE_THRESHOLD = 2;
	/** 滑动条上当前的时间 */
	private double curScrollTime;
	/** 总时间 */
	private final int TOTAL_TIME = 90;
	/** bar滑块的图片 */
	private Bitmap icon;
	/** thumb icon的偏移量 */
	private int thumbOffset;
	/** 触摸起始阶段的位置,用于判断滑动距离 */
	private float lastX;
	/** 是否按下 */
	private boolean isTouchBegin;
	/** 时间区域像素大小 */
	private int progressWidth;
	/** 相邻时间段之间的分界点 */
	private int seg1;
	private  int seg2;
	private int seg3;
	private int seg4;
	private int seg5;
	private int seg6;
	/** 每帧动画推进的毫秒数 */
	private final int eachRunMilliseconds = 20;
	/** 所需总动画时间，单位毫秒 */
	private final int TOTAL_ANIMATION_TIME = 5000;
	/** 每毫秒滑动过的像素点数 */
	private double pixelPerMillisecond;
	/** 是否需要动画 */
	private boolean isNeedAnimation = false;
	/**
	 * Snapped target in whole minutes, set on release; 0 until the first release.
	 */
	private int endTime;
	/** 动画后的区域长度 */
	private int endProgressWidth;
	/** 滑动后的回调，监听当前的滑动时间时间段 */
	private CommuteTimeChangeListener listener;
	/** 每个像素代表多少毫秒 */
	private double timePerPixel;
	/**左右两边的间距*/
	private int paddingLeft,paddingRight;
	/** 表示时间轴的时间区域 */
	enum TIME_SEGMENT {
		/**
		 * Snap targets in minutes; their order matches the threshold chain in onTouchUp.
		 */
		DEFAULT(0), FIFTEEN_MINUTES(15), THIRTY_MINUTES(30), FORTY_FIVE_MINUTES(45), SIXTY_MINUTES(60), SEVENTY_FIVE_MINUTES(
				75), NINETY_MINUTES(90);
		private int timevalue;

		private TIME_SEGMENT(int timevalue) {
			this.timevalue = timevalue;
		}

		public int getValue() {
			return this.timevalue;
		}
}
	public ZFCommuteTimeBar(Context context) {
		this(context, null);
	}

	public ZFCommuteTimeBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViewAttribute(context, attrs);
	}

	public ZFCommuteTimeBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initViewAttribute(context, attrs);
	}

	/**
	 * 从xml中取得View的属性值
	 * 
	 * @param context
	 * @param attrs
	 */
	private void initViewAttribute(Context context, AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.ZFCommuteTimeBar);
		timeBarHeight = a.getDimensionPixelSize(R.styleable.ZFCommuteTimeBar_cb__bar_height, 0);
		backgroundColor = a.getColor(R.styleable.ZFCommuteTimeBar_cb__background_color, 0);
		timeBarBackgroundColor = a.getColor(R.styleable.ZFCommuteTimeBar_cb__bar_background_color, Color.LTGRAY);
		timeBarProgressColor = a.getColor(R.styleable.ZFCommuteTimeBar_cb__bar_progress_color, Color.GREEN);
		curScrollTime = a.getInt(R.styleable.ZFCommuteTimeBar_cb__curScrollProgress, 0);
		// The thumb attribute must be a BitmapDrawable; another drawable type throws here. Without
		// the attribute, as when the view is built in code, the bus thumb is used.
		Drawable thumb = a.getDrawable(R.styleable.ZFCommuteTimeBar_cb__bar_thumb_icon);
		icon = ((BitmapDrawable) (thumb != null ? thumb : getResources().getDrawable(R.drawable.scheduled_bus_progress))).getBitmap();
		paddingLeft = a.getDimensionPixelSize(R.styleable.ZFCommuteTimeBar_cb__padding_left, 0);
		paddingRight = a.getDimensionPixelSize(R.styleable.ZFCommuteTimeBar_cb__padding_right, 0);
		a.recycle();
		paint = new Paint();
		// Each threshold is the integer midpoint of two neighbouring targets: 7, 22, 37, 52, 67,
		// 82. Integer division drops the half, so a release at 7.2 minutes already snaps to 15.
		seg1 = (TIME_SEGMENT.DEFAULT.getValue() + TIME_SEGMENT.FIFTEEN_MINUTES.getValue()) / 2;
		seg2 = (TIME_SEGMENT.FIFTEEN_MINUTES.getValue() + TIME_SEGMENT.THIRTY_MINUTES.getValue()) / 2;
		seg3 = (TIME_SEGMENT.THIRTY_MINUTES.getValue() + TIME_SEGMENT.FORTY_FIVE_MINUTES.getValue()) / 2;
		seg4 = (TIME_SEGMENT.FORTY_FIVE_MINUTES.getValue() + TIME_SEGMENT.SIXTY_MINUTES.getValue()) / 2;
		seg5 = (TIME_SEGMENT.SIXTY_MINUTES.getValue() + TIME_SEGMENT.SEVENTY_FIVE_MINUTES.getValue()) / 2;
		seg6 = (TIME_SEGMENT.SEVENTY_FIVE_MINUTES.getValue() + TIME_SEGMENT.NINETY_MINUTES.getValue()) / 2;

	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		viewWidth = getWidth();
		viewHeight = getHeight();
		thumbOffset = icon.getWidth() / 8;
		timeBarWidth = viewWidth - icon.getWidth() + thumbOffset - paddingLeft - paddingRight;
		// Both operands are int, so the quotient is truncated before becoming a double: 600 pixels
		// gives 9000 ms, 700 gives 7714. A zero bar width makes this division throw.
		timePerPixel = TOTAL_TIME * 60 * 1000 / timeBarWidth;
		backgroudRect = new RectF(0, 0, getRight(), getBottom());
		timeBarBackgroudRect = new RectF(paddingLeft, (viewHeight - timeBarHeight) / 2, viewWidth - paddingRight, (viewHeight + timeBarHeight) / 2);
		// Initial time from XML turned into pixels: 45 minutes on a 600-pixel bar is 2,700,000 /
		// 9000 = 300.
		progressWidth = (int) (curScrollTime * 60 * 1000 / timePerPixel);
		timeBarProgressRect = new RectF(paddingLeft + icon.getWidth() / 2, (viewHeight - timeBarHeight) / 2, progressWidth, (viewHeight + timeBarHeight) / 2);
		// Sized so a full-width sweep takes 5000 ms at 20 ms per frame, i.e. 250 frames; a
		// 600-pixel bar moves 2.4 pixels a frame.
		pixelPerMillisecond = timeBarWidth * 1.0 / TOTAL_ANIMATION_TIME;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		paint.setColor(backgroundColor);
		canvas.drawRect(backgroudRect, paint);
		paint.setColor(timeBarBackgroundColor);
		canvas.drawRect(timeBarBackgroudRect, paint);
        paint.setColor(timeBarProgressColor);
		int offset = paddingLeft + progressWidth;
		// At the right end the filled rect reaches two offsets past the progress edge and the
		// thumb sits one offset right of it; elsewhere the thumb sits one offset left of the edge.
		if (timeBarWidth == progressWidth) {
			offset = offset + thumbOffset;
			timeBarProgressRect.set(paddingLeft, timeBarProgressRect.top,offset + thumbOffset,
					timeBarProgressRect.bottom);
		} else {
			offset = offset - thumbOffset;
		}
		canvas.drawRect(timeBarProgressRect, paint);
		// Compares Bitmap references: the thumb is shifted two more offsets left only when it is
		// the very Bitmap the car drawable returns and the 90-minute segment is chosen.
		if (curSegment == TIME_SEGMENT.NINETY_MINUTES
				&& icon == ((BitmapDrawable) getResources().getDrawable(R.drawable.scheduled_car_progress)).getBitmap()) {
			canvas.drawBitmap(icon, offset - thumbOffset * 2, (viewHeight - icon.getHeight()) / 2, paint);
		} else {
	        canvas.drawBitmap(icon, offset, (viewHeight - icon.getHeight()) / 2, paint);
		}
		// Each pass steps progressWidth toward endProgressWidth and calls invalidate, so onDraw
		// keeps scheduling itself until the target is reached and the flag clears.
		if (isNeedAnimation) {
			if (endProgressWidth > progressWidth) {
				// The step is at least one pixel, and the int compound assignment truncates: with
				// a 2.4-pixel step, 100 becomes 102 moving right and 97 moving left.
				progressWidth += Math.max(1, eachRunMilliseconds * pixelPerMillisecond);
				if (progressWidth >= endProgressWidth) {
					progressWidth = endProgressWidth;
					isNeedAnimation =false;
				}
			} else if (endProgressWidth < progressWidth) {
				progressWidth -= Math.max(1, eachRunMilliseconds * pixelPerMillisecond);
				if (progressWidth <= endProgressWidth) {
					progressWidth = endProgressWidth;
					isNeedAnimation = false;
				}
			} else {
				isNeedAnimation = false;
			}
			timeBarProgressRect.set(paddingLeft, timeBarProgressRect.top, paddingLeft +progressWidth,
					timeBarProgressRect.bottom);
			invalidate();
		}
	}

	/**
	 * 设置拖动条图标
	 * 
	 * @param icon
	 */
	public void setCommuteTimeBarThumb(Bitmap icon) {
		// thumbOffset and timeBarWidth still reflect the old bitmap until the next size change.
		if (this.icon != null && this.icon.isRecycled()) {
			this.icon.recycle();
		}
		this.icon = icon;
		this.invalidate();
	}

	/**
	 * 获取当前显示的时间 供外部使用
	 * 
	 * @return
	 */
	public int getCommuteTimeBarProgress() {
		// Returns the unsnapped drag time rounded up, e.g. 44.1 minutes reads 45; onTouchUp does
		// not change curScrollTime.
		return (int) Math.ceil(curScrollTime);
	}

	/**
	 * 获取最终显示的时间
	 *
	 * @return
	 */
	public int getCommuteTimeBarEndProgress() {
		return (int) Math.ceil(endTime);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A DOWN is always accepted. Between DOWN and the first MOVE, an event is accepted only if
		// its view-local X less the left padding lies within progressWidth to progressWidth plus
		// the icon width. After a move has started, all events are accepted again. A rejected
		// event returns false.
		boolean isTouchOnProgressIcon = false;
		if (isTouchBegin && event.getAction() != MotionEvent.ACTION_DOWN) {
			if (progressWidth <= event.getX() - paddingLeft && event.getX() - paddingLeft <= progressWidth + icon.getWidth()) {
				isTouchOnProgressIcon = true;
			}
		} else {
			isTouchOnProgressIcon = true;
		}
		if (isTouchOnProgressIcon) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				onTouchDown(event);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				onTouchUp(event);
				break;
			case MotionEvent.ACTION_MOVE:
				onTouchMove(event);
				break;
			default:
				break;
			}
		}
		return isTouchOnProgressIcon;
	}

	/**
	 * 触摸起始事件
	 * 
	 * @param event
	 */
	private void onTouchDown(MotionEvent event) {
		// Raw screen X lets later moves be measured as deltas regardless of where the view sits.
		lastX = event.getRawX();
		isTouchBegin = true;
	}

	/**
	 * 手指按住滑动时的事件
	 * 
	 * @param event
	 *            当前的触摸事件
	 */
	private void onTouchMove(MotionEvent event) {
		// Clearing the flag ends the hit test in onTouchEvent, so a drag that leaves the thumb
		// keeps moving it.
		isTouchBegin = false;
        float curX = event.getRawX();
		// Moves by the finger's delta, clamped to 0..timeBarWidth; minutes are pixels times ms per
		// pixel over 60,000, so 300 pixels at 9000 ms is 45.
		if (curX > lastX) {
			progressWidth += (curX - lastX);
			if (progressWidth >= timeBarWidth) {
				progressWidth = timeBarWidth;
				curScrollTime = timeBarWidth * timePerPixel / 1000 / 60;
			}else
			{
				curScrollTime = progressWidth * timePerPixel / 1000 / 60;
			}
		} else {
			progressWidth -= lastX - curX;
			if(progressWidth <=0)
				progressWidth = 0;
			curScrollTime = progressWidth * timePerPixel / 1000 / 60;
		}
		timeBarProgressRect.set(paddingLeft, timeBarProgressRect.top, paddingLeft + progressWidth, timeBarProgressRect.bottom);
		// Advancing lastX each event makes the next delta count only new movement.
		lastX = curX;
		if (listener != null)
		{
			listener.getCurTimeOnBar((int) Math.ceil(curScrollTime));
		}
		invalidate();
	}

	/**
	 * 松开时的事件，用于把滑动时间修正到最近的15分钟时间段 采用强制滑动到目的地的算法
	 */
	private void onTouchUp(MotionEvent event) {
		// 7 snaps to 0, 7.5 to 15, and any value above 82 falls to the last branch and snaps to
		// 90.
		if (0 <= curScrollTime && curScrollTime <= seg1)
			curSegment = TIME_SEGMENT.DEFAULT;
		else if (curScrollTime > seg1 && curScrollTime <= seg2)
			curSegment = TIME_SEGMENT.FIFTEEN_MINUTES;
		else if (curScrollTime > seg2 && curScrollTime <= seg3)
			curSegment = TIME_SEGMENT.THIRTY_MINUTES;
		else if (curScrollTime > seg3 && curScrollTime <= seg4)
			curSegment = TIME_SEGMENT.FORTY_FIVE_MINUTES;
		else if (curScrollTime > seg4 && curScrollTime <= seg5)
			curSegment = TIME_SEGMENT.SIXTY_MINUTES;
		else if (curScrollTime > seg5 && curScrollTime <= seg6)
			curSegment = TIME_SEGMENT.SEVENTY_FIVE_MINUTES;
		else
			curSegment = TIME_SEGMENT.NINETY_MINUTES;
		Log.d("seekbartime", "time "+curScrollTime+" segment "+curSegment.getValue());
		// 目标时间段的分钟数
		endTime = curSegment.getValue();
		// Minutes back to pixels with the same scale: 45 minutes at 9000 ms per pixel is 300.
		endProgressWidth = (int)(endTime * 60 * 1000 / timePerPixel);
		//当距离很小时，不需要动画,直接进行移动
		if (Math.abs(endProgressWidth -progressWidth)>5) {
            isNeedAnimation = true;
        }
        else {
            isNeedAnimation=false;
            timeBarProgressRect.set(paddingLeft,timeBarProgressRect.top,paddingLeft+endProgressWidth,timeBarProgressRect.bottom);
        }
		if (listener != null) {
        // The listener gets the snapped minutes here, after receiving the rounded-up raw time
        // during the drag.
        listener.getCurTimeOnBar((int) Math.ceil(endTime));
        }
		invalidate();
	}

	/**
	 * 设置滑动监听器
	 * 
	 * @param listener
	 */
	public void setTimeChangeLister(CommuteTimeChangeListener listener) {
		this.listener = listener;
	}

	/**
	 * 时间改变的监听接口
	 * 
	 */
	public interface CommuteTimeChangeListener {
		/**
		 * 获取当前停留的时间点
		 * 
		 * @param curTime
		 *            当前的时间
		 */
		public void getCurTimeOnBar(int curTime);
	}
}
