/*
 * Adds a header above the list that follows the finger while the list is at its top. Touch moves
 * pick one of four states from how far the finger has pulled. updateHeader turns each state into
 * the arrow, spinner, text and header padding. Lifting the finger in RELEASE_TO_REFRESH switches
 * to REFRESHING and calls the listener. The list stays in REFRESHING, ignoring pulls, until
 * onRefreshComplete returns it to DONE.
 */
package com.solvivo.zf.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solvivo.zf.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * ListView with a pull-down header (list position 0): pulling it past its height and releasing
 * calls OnRefreshListener.onRefresh; the caller ends the refresh with onRefreshComplete. Callers
 * that set their own OnScrollListener pass the first visible item on with setFirstItemIndex.
 */
public class PullToRefreshListView extends ListView {

	public interface OnRefreshListener {
		void onRefresh();
	}

	/**
	 * DONE hides the header, the two pull states show part of it, and REFRESHING shows all of it.
	 */
	private static final int DONE = 0, PULL_TO_REFRESH = 1, RELEASE_TO_REFRESH = 2, REFRESHING = 3;
	/** Finger travel per pixel of header. */
	private static final int RATIO = 3;

	private View mHeader;
	private ImageView mArrow;
	private ProgressBar mProgress;
	private TextView mTips, mTime;
	private int mHeaderHeight;
	private int mState = DONE;
	/**
	 * Stays 0 unless setFirstItemIndex is called, and atTop also needs it to be 0.
	 */
	private int mFirstItemIndex;
	private int mStartY;
	/**
	 * True from the moment a gesture started at the top or reached it. mStartY holds the y of that
	 * moment.
	 */
	private boolean mRecording;
	private OnRefreshListener mRefreshListener;

	public PullToRefreshListView(Context context) {
		super(context);
		init(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mHeader = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header, this, false);
		mArrow = (ImageView) mHeader.findViewById(R.id.iv_refresh_arrow);
		mProgress = (ProgressBar) mHeader.findViewById(R.id.pb_refresh);
		mTips = (TextView) mHeader.findViewById(R.id.tv_refresh_tips);
		mTime = (TextView) mHeader.findViewById(R.id.tv_refresh_time);
		// Measured once without limits to learn the header's natural height.
		int spec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		mHeader.measure(spec, spec);
		mHeaderHeight = mHeader.getMeasuredHeight();
		// A top padding of minus the height hides the header above the list.
		mHeader.setPadding(0, -mHeaderHeight, 0, 0);
		// Not selectable, so it is never clicked as an item. List positions count it as position
		// 0.
		addHeaderView(mHeader, null, false);
		mTime.setText("最近更新：" + new SimpleDateFormat("MM-dd HH:mm").format(new Date()));
		updateHeader();
	}

	public void setonRefreshListener(OnRefreshListener listener) {
		mRefreshListener = listener;
	}

	public void setFirstItemIndex(int firstItemIndex) {
		mFirstItemIndex = firstItemIndex;
	}

	/** Hides the header again after a refresh and notes the time. */
	public void onRefreshComplete() {
		mState = DONE;
		mTime.setText("最近更新：" + new SimpleDateFormat("MM-dd HH:mm").format(new Date()));
		updateHeader();
	}

	private boolean atTop() {
		return mFirstItemIndex == 0 && getFirstVisiblePosition() == 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int y = (int) event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (atTop()) {
				mRecording = true;
				mStartY = y;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// A drag that began lower in the list starts recording once it scrolls to the top.
			if (!mRecording && atTop()) {
				mRecording = true;
				mStartY = y;
			}
			if (mRecording && mState != REFRESHING) {
				// Finger travel is divided by RATIO. For example, with a 60 px header, a 120 px
				// drag gives 40 (pull) and a 180 px drag gives 60 (release).
				int pulled = (y - mStartY) / RATIO;
				if (pulled <= 0) {
					mState = DONE;
				} else {
					// Keeps the list at its top while the header grows.
					setSelection(0);
					mState = pulled >= mHeaderHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH;
				}
				updateHeader();
				if (mState != DONE) {
					// Padding moves from minus the height (hidden) toward 0 and beyond as the pull
					// grows. For example, a pull of 40 with height 60 gives -20.
					mHeader.setPadding(0, pulled - mHeaderHeight, 0, 0);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Without a listener, a full pull just snaps back.
			if (mState == RELEASE_TO_REFRESH && mRefreshListener != null) {
				mState = REFRESHING;
				updateHeader();
				mRefreshListener.onRefresh();
			} else if (mState != REFRESHING) {
				mState = DONE;
				updateHeader();
			}
			// The next gesture must begin or reach the top again before it records.
			mRecording = false;
			break;
		}
		// The list still gets every event, so it scrolls and clicks as usual.
		return super.onTouchEvent(event);
	}

	private void updateHeader() {
		mArrow.setVisibility(mState == REFRESHING ? View.GONE : View.VISIBLE);
		// The arrow turns half a circle once releasing would refresh.
		mArrow.setRotation(mState == RELEASE_TO_REFRESH ? 180 : 0);
		mProgress.setVisibility(mState == REFRESHING ? View.VISIBLE : View.GONE);
		if (mState == RELEASE_TO_REFRESH) {
			mTips.setText("松开刷新");
		} else if (mState == REFRESHING) {
			mTips.setText("正在刷新...");
			// While refreshing, the header shows at its natural height.
			mHeader.setPadding(0, 0, 0, 0);
		} else {
			mTips.setText("下拉刷新");
			// PULL_TO_REFRESH keeps the padding set by the touch move.
			if (mState == DONE) {
				mHeader.setPadding(0, -mHeaderHeight, 0, 0);
			}
		}
	}
}
