/*
 * Drives one loading area, found by id progressbg, through three states. While loading it shows
 * the spinner. When done it fades out. For an empty result it shows two lines of text. The
 * constructor looks up all child views once, and the methods only switch visibility, text and
 * animations on them.
 */
package com.solvivo.zf.view;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

import com.solvivo.zf.R;

/**
 * The loading / no-data states of a process_page area (id progressbg) inside a view that is not
 * the screen's own (BaseActivity has the same for the screen).
 */
public class ProgressView {
	private final View mProgressBg;
	private final PageLoadingView mLoading;
	private final TextView mLoadError, mDes1, mDes2;
	private final View mRefresh;

	/**
	 * @param view the progressbg view itself or a view holding it
	 */
	public ProgressView(View view) {
		// findViewById also matches the view itself, so the progressbg view can be passed in
		// directly.
		mProgressBg = view.findViewById(R.id.progressbg);
		mLoading = (PageLoadingView) mProgressBg.findViewById(R.id.plv_loading);
		mLoadError = (TextView) mProgressBg.findViewById(R.id.tv_load_error);
		mDes1 = (TextView) mProgressBg.findViewById(R.id.tv_des1);
		mDes2 = (TextView) mProgressBg.findViewById(R.id.tv_des2);
		mRefresh = mProgressBg.findViewById(R.id.btn_refresh);
	}

	public void onPreExecuteProgress() {
		mProgressBg.setVisibility(View.VISIBLE);
		mLoading.setVisibility(View.VISIBLE);
		mLoading.startAnimation();
		// The error text and refresh button keep their space (INVISIBLE), while the two
		// description lines take none (GONE).
		mLoadError.setVisibility(View.INVISIBLE);
		mDes1.setVisibility(View.GONE);
		mDes2.setVisibility(View.GONE);
		mRefresh.setVisibility(View.INVISIBLE);
	}

	/** Fades the area out; the content under it shows. */
	public void onPostExecuteProgress() {
		mLoading.stopAnimation();
		// Fades from opaque to clear over 400 ms. The area stays VISIBLE until the end callback
		// hides it.
		AlphaAnimation animation = new AlphaAnimation(1F, 0F);
		animation.setDuration(400L);
		animation.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				// Without this the area would show again at full opacity once the fade ends,
				// because the animation's alpha does not persist.
				mProgressBg.setVisibility(View.GONE);
			}
		});
		mProgressBg.startAnimation(animation);
	}

	/** Shows the two lines of an empty result in place of the loading image. */
	public void onExecuteProgressNoData(String des1, String des2) {
		// Cancels a fade still running from onPostExecuteProgress before the area is made visible
		// again.
		mProgressBg.clearAnimation();
		mProgressBg.setVisibility(View.VISIBLE);
		mLoading.stopAnimation();
		mLoading.setVisibility(View.GONE);
		mRefresh.setVisibility(View.GONE);
		mLoadError.setVisibility(View.GONE);
		mDes1.setText(des1);
		mDes1.setVisibility(View.VISIBLE);
		mDes2.setText(des2);
		mDes2.setVisibility(View.VISIBLE);
	}
}
