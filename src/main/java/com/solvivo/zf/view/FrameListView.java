/*
 * Wraps a ListView together with an image button that jumps back to the top, and shows or hides
 * that button from the list's scroll events. Scrolling by touch reveals the button. A fling that
 * reaches the first item, or a tap on the button, schedules run on the handler to hide it one
 * second later. The view itself is the Runnable, so calling removeCallbacks(this) before each
 * postDelayed leaves at most one hide pending.
 */
package com.solvivo.zf.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import com.solvivo.zf.R;

public class FrameListView extends FrameLayout implements Runnable, AbsListView.OnScrollListener, View.OnClickListener {

	private Handler handler = new Handler();

	private Context mContext;
	private ListView mListView;
	private ImageView mImageView;
	/**
	 * Starts at 0, which is SCROLL_STATE_IDLE, so onScroll calls before the first state change do
	 * nothing.
	 */
	private int mCurrentScrollState;

	public FrameListView(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public FrameListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	public FrameListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init();
	}

	private void init() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.frame_list_view, null);

		mListView = (ListView) view.findViewById(R.id.lv_frame);
		mImageView = (ImageView) view.findViewById(R.id.iv_top);

		mListView.setOnScrollListener(this);
		mImageView.setOnClickListener(this);

		addView(view);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
		mListView.setOnItemClickListener(onItemClickListener);
	}

	public void setAdapter(BaseAdapter adapter) {
		mListView.setAdapter(adapter);
	}

	@Override
	public void run() {
		// isShown also requires every ancestor to be visible, so the hide is skipped when the view
		// is not on screen.
		if (mImageView != null && mImageView.isShown()) {
			mImageView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		mCurrentScrollState = scrollState;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		switch (mCurrentScrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL: // 触摸后滚动
			handler.removeCallbacks(this);
			// Touch scrolling cancels any pending hide, so the button stays visible for as long as
			// the user drags.
			mImageView.setVisibility(View.VISIBLE);
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_FLING: // 惯性滑动
			// During a fling the hide is scheduled only once the first item is in view; a fling
			// that stops elsewhere leaves the button showing.
			if (firstVisibleItem == 0) {
				handler.removeCallbacks(this);
				handler.postDelayed(this, 1000);
			}
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE: // 静止状态
			// Going idle changes nothing, so visibility stays as the last touch or fling case left
			// it.
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_top:
			// setSelection(0) jumps straight to the first item, so the hide is scheduled here
			// rather than by the fling case.
			mListView.setSelection(0);
			handler.removeCallbacks(this);
			handler.postDelayed(this, 1000l);
			break;
		}
	}

	public ListView getListView() {
		return mListView;
	}
}
