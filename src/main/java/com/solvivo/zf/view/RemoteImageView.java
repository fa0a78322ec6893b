/*
 * Shows an image fetched by URL through the app-wide RemotePictureManager, with a default resource
 * and an optional progress bar until the picture is ready. A static observer, registered once when
 * the class loads, turns each finished request from the manager into an app broadcast carrying the
 * URL and a success flag. Each view owns a BroadcastReceiverWrapper that listens for that
 * broadcast while its image is pending. On a URL match it reads the bitmap from the manager,
 * rounds it if asked, and unregisters. Attach and detach re-register or drop the receiver.
 */
package com.solvivo.zf.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.solvivo.zf.SolvivoApp;
import com.solvivo.zf.manager.RemotePictureManager;
import com.solvivo.zf.utils.ImageUtils;
import com.solvivo.zf.utils.UtilsVar;

import java.util.Observable;
import java.util.Observer;

public class RemoteImageView extends ImageView {

	/**
	 * Lets the inner receiver reach this view to set its image.
	 */
	private RemoteImageView mSelf = null;
	private Context mContext = null;
	private String mCurrentImageURL = null;
	private imageLoadingStatus mCurrentImageStatus = imageLoadingStatus.NULL;
	private int mDefaultImageId = 0;
	private float mRoundPx = 6f;
	private ProgressBar mProgressBar;
	private boolean mIsRounded = false;
	private BroadcastReceiverWrapper mReceiver = null;

	/**
	 * Static, so every RemoteImageView shares one manager and one observer.
	 */
	private static RemotePictureManager mRrm = null;
	private static RemoteResourceManagerObserver mRo = null;
	private static String mAction = "com.solvivo.org.ImageRefresh";
	private final static String MSG_BUNDLE_NAME = "MSG_BUNDLE_NAME";
	private final static String MSG_IMAGE_URL = "MSG_IMAGE_URL";
	private final static String MSG_IMAGE_SUCCESS = "MSG_IMAGE_SUCCESS";

	public RemoteImageView(Context context, AttributeSet set) {

		super(context, set);
		mContext = context;
		mSelf = this;
	}

	private Bitmap getPicture(String url) {
		return mRrm.getPicture(url);
	}

	static {
		// Runs once per class load, so one observer serves every instance; SolvivoApp.getSelf()
		// must already return the app before the first RemoteImageView class use.
		mRrm = SolvivoApp.getSelf().getRemoteResourceManager();
		mRo = new RemoteResourceManagerObserver();
		mRrm.addObserver(mRo);
	}

	/** 设置是否圆角图片 **/
	public void setIsRounded(boolean isRounded) {
		mIsRounded = isRounded;
	}

	public void setImage(String url, int defaultImage, float roundPx) {
		// Reloads when there is no current URL, the URL is null or different, or the status is
		// FAILED or NULL. Calling again with the same URL while it is LOADING or already SUCCESS
		// does nothing.
		if (mCurrentImageURL == null || url == null || !url.contentEquals(mCurrentImageURL)
				|| !(imageLoadingStatus.isSuccess(mCurrentImageStatus.getStatus()) || imageLoadingStatus
						.isLoading(mCurrentImageStatus.getStatus()))) {
			mCurrentImageURL = url;
			// The first call creates the wrapper, which registers itself; later calls re-register,
			// and registerAction ignores repeats through isRegisted.
			if (mReceiver == null) {
				mReceiver = new BroadcastReceiverWrapper(mContext);
			} else {
				mReceiver.registerAction();
			}
			mDefaultImageId = defaultImage;
			// A radius of zero or less keeps the previous radius, which starts at 6.
			if (roundPx > 0) {
				mRoundPx = roundPx;
			}

			Bitmap im = null;
			// A non-null bitmap is shown at once; null shows the default resource and leaves the
			// view LOADING until a matching broadcast arrives.
			im = getPicture(url);
			if (im != null) {
				if (mIsRounded) {
					// 需要圆角处理
					im = ImageUtils.getRoundedCornerBitmap(im, mRoundPx);
				}
				if (mProgressBar != null) {
					mProgressBar.setVisibility(View.GONE);
				}
				setImageBitmap(im);
				mCurrentImageStatus = imageLoadingStatus.SUCCESS;
				// 当图片已经显示使，取消注册，防止其他图片收到刷新通知后，调该图片的注册回调以致刷新该图片
				mReceiver.unRegisterAction();
			} else {
				if (mProgressBar != null) {
					if (UtilsVar.flow_result != 4) {// 不是无网状态，才显示进度
						mProgressBar.setVisibility(View.VISIBLE);
					}

				}
				setImageResource(defaultImage);
				mCurrentImageStatus = imageLoadingStatus.LOADING;
			}
		}
	}

	public void setImage(String url, int defaultImage, ProgressBar progressBar) {
		mProgressBar = progressBar;
		// The progress bar stays stored and is used by later calls too.
		setImage(url, defaultImage, mRoundPx);
	}

	public void setImage(String url) {
		// Reuses the last default image and radius; before any other setImage call the default id
		// is 0.
		setImage(url, mDefaultImageId, mRoundPx);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Re-registers only while loading, so a view that already succeeded or failed ignores
		// later broadcasts.
		if (mReceiver != null && imageLoadingStatus.isLoading(mCurrentImageStatus.getStatus())) {
			mReceiver.registerAction();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		if (mReceiver != null) {
			mReceiver.unRegisterAction();
		}
		super.onDetachedFromWindow();
	}

	/**
	 * Each state carries an int code, and the static helpers compare codes rather than enum
	 * values.
	 */
	private enum imageLoadingStatus {
		SUCCESS(1), FAILED(0), LOADING(2), NULL(-1);

		private int s;

		private imageLoadingStatus(int _status) {
			s = _status;
		}

		public int getStatus() {
			return s;
		}

		public static boolean isSuccess(int _s) {
			return _s == SUCCESS.s;
		}

		public static boolean isLoading(int _s) {
			return _s == LOADING.s;
		}
	}

	private static class RemoteResourceManagerObserver implements Observer {

		public RemoteResourceManagerObserver() {
		}

		@Override
		public void update(Observable observable, Object data) {
		
			// data must be a RemotePictureManager.Request. A loaded bitmap is already in the
			// manager's cache, where the receiving view reads it, so only the url travels.
			RemotePictureManager.Request ps = (RemotePictureManager.Request) data;
			// The URL and flag travel in one Bundle stored under MSG_BUNDLE_NAME, which the
			// receiver unpacks with getBundleExtra.
			Bundle mData = new Bundle();
			mData.putString(MSG_IMAGE_URL, ps.url);
			mData.putBoolean(MSG_IMAGE_SUCCESS, ps.success);
			Intent intent = new Intent();
			intent.setAction(mAction);
			intent.putExtra(MSG_BUNDLE_NAME, mData);
			// Sent app-wide, so every registered view receives every result and filters by URL
			// itself.
			SolvivoApp.getSelf().sendBroadcast(intent);
		}
	}

	private class BroadcastReceiverWrapper {
		private Context ct = null;
		private boolean isRegisted = false;
		private IntentFilter filter = null;
		private BroadcastReceiver receiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
			
				Bitmap im = null;
				Bundle mData = intent.getBundleExtra(MSG_BUNDLE_NAME);
				// A broadcast for another URL is ignored, and the receiver stays registered for
				// its own.
				if (mData.getString(MSG_IMAGE_URL).equals(mCurrentImageURL)) {
					if (mData.getBoolean(MSG_IMAGE_SUCCESS)) {
						// 显示图片
						im = getPicture(mData.getString(MSG_IMAGE_URL));
						if (mIsRounded) {
							// 需要圆角处理
							im = ImageUtils.getRoundedCornerBitmap(im, mRoundPx);
						}
						if (mProgressBar != null) {
							mProgressBar.setVisibility(View.GONE);
						}
						mSelf.setImageBitmap(im);
						mCurrentImageStatus = imageLoadingStatus.SUCCESS;
					} else {
						if (mProgressBar != null) {
							if (UtilsVar.flow_result != 4) { // 在不是无网的情况下才显示
								mProgressBar.setVisibility(View.VISIBLE);
							}

						}
						mSelf.setImageResource(mDefaultImageId);
						// FAILED lets a later setImage with the same URL try again, since the
						// reload test skips only SUCCESS and LOADING.
						mCurrentImageStatus = imageLoadingStatus.FAILED;
					}
					unRegisterAction();
				}
			}
		};

		public BroadcastReceiverWrapper(Context c) {
			ct = c;
			registerAction();
		}

		/**
		 * The isRegisted guard keeps the receiver from being registered twice; the filter is built
		 * once and reused.
		 */
		public void registerAction() {
			if (!isRegisted) {
				if (filter == null) {
					filter = new IntentFilter();
					filter.addAction(mAction);
				}
				ct.registerReceiver(receiver, filter);
				isRegisted = true;
			}
		}

		public void unRegisterAction() {
			// isRegisted is cleared only when unregisterReceiver returns normally; any exception
			// it throws is caught and ignored.
			try {
				if (isRegisted && receiver != null) {
					ct.unregisterReceiver(receiver);
					isRegisted = false;
				}
			} catch (Exception e) {
			}
		}
	}

}
