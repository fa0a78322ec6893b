/*
 * Base for the app's screens. setView wraps a layout in BaseLayout when a header or progress type
 * is chosen, sends header clicks through onClick to the handleHeaderEvent hooks, and makes
 * findViewById search that wrapper. The lifecycle methods track whether the screen is in front,
 * register a receiver that finishes the screen on an exit broadcast, record the screen width once
 * in UtilsVar, and report resume and pause to MobclickAgent. The progress and load-more helpers
 * toggle views in the wrapper and in the inflated footer, and the start helpers launch activities
 * through a parent when there is one, with slide animations.
 */
package com.solvivo.zf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

import com.solvivo.zf.utils.IntentUtils;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.Utils;
import com.solvivo.zf.utils.UtilsLog;
import com.solvivo.zf.utils.UtilsVar;
import com.solvivo.zf.view.BaseLayout;
import com.solvivo.zf.view.PageLoadingView40;
import com.umeng.analytics.MobclickAgent;

/**
 * The header, progress and setHeaderBar helpers all dereference baseLayout, so they need setView
 * to have been called with a type other than LAYOUT_TYPE_NORMAL.
 */
public abstract class BaseActivity extends Activity implements View.OnClickListener, SolvivoConstants {
	/** 布局类型：0 正常、1 headerbar、2 加载进度、3 headerbar和加载进度 */
	protected static final int LAYOUT_TYPE_NORMAL = 0;
	protected static final int LAYOUT_TYPE_HEADER = 1;
	protected static final int LAYOUT_TYPE_PROGRESS = 2;
	protected static final int LAYOUT_TYPE_HEADER_PROGRESS = 3;
	/** activit类型 */
	protected byte activityType = 1;

	public final static int HEAD_LEFT = 0; // headerbar左边按钮
	public final static int HEAD_RIGHT = 1; // headerbar右边按钮
	public final static int HEAD_RIGHT2 = 2; // headerbar右边第二个按钮

	protected BaseLayout baseLayout;
	protected View more;
	/**
	 * Starts as this; onCreate and onDestroy register and unregister the exit receiver only while
	 * it still equals this, so both steps stay paired.
	 */
	protected Context mContext = this;
	protected SolvivoApp mApp = SolvivoApp.getSelf();
	/**
	 * Passed to every Utils.toast call; set true in onResume and false in onPause.
	 */
	protected boolean mIsFront = false;// 是否在前台
	private TextView tv_more_text;

	private PageLoadingView40 plv_loading_more;

	/**
	 * Any type except 0 is handed to BaseLayout unchanged, so type 3 asks for both header and
	 * progress. With type 0, baseLayout stays null and none of the listeners below are attached.
	 */
	protected void setView(int layoutResID, int type) {
		switch (type) {
			case LAYOUT_TYPE_NORMAL:
				setContentView(layoutResID);
				break;
			default:
				baseLayout = new BaseLayout(this, layoutResID, type);
				setContentView(baseLayout);
				break;
		}

		// Listeners are attached only to the views BaseLayout actually created, and each click
		// goes to onClick below.
		if (baseLayout != null) {
			if (baseLayout.head_right != null) {
				baseLayout.head_right.setOnClickListener(this);
			}
			if (baseLayout.head_right2 != null) {
				baseLayout.head_right2.setOnClickListener(this);
			}
			if (baseLayout.imageView_img != null) {
				baseLayout.imageView_img.setOnClickListener(this);
			}
			if (baseLayout.share_btn != null) {
				baseLayout.share_btn.setOnClickListener(this);
			}
			if (baseLayout.head_left != null) {
				baseLayout.head_left.setOnClickListener(this);
			}
			if (baseLayout.head_middle != null) {
				baseLayout.head_middle.setOnClickListener(this);
			}
		}
	}

	/**
	 * Needs a header type; with type 0, baseLayout is null.
	 */
	public void setRight2_btn() {
		baseLayout.head_right2.setVisibility(View.VISIBLE);
	}

	public void setLeft_btn(boolean left_btn_boolean) {
		if (left_btn_boolean) {
			baseLayout.head_left.setVisibility(View.VISIBLE);
		} else {
			baseLayout.head_left.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (mContext == this) {
			super.onCreate(savedInstanceState);
			/** 检测网络可用状态，结果不做处理 */
			if (!Utils.isNetworkAvailable(this)) {
			}
			// Each registered screen receives this broadcast, so one send finishes all of them.
			registerReceiver(mExitAppReceiver, new IntentFilter("com.solvivo.zu.app.intent.action.EXIT_APP"));
		}

		UtilsLog.e("tracer", "onCreate-->" + getClass().getSimpleName());

		// The width is measured once per process, and any value under 10 counts as not yet set.
		// The default display width is tried first, then DisplayMetrics, and 640 is used if both
		// give 0. mApp.setDisplay runs only on this first pass.
		if (UtilsVar.screenWidth < 10) {
			UtilsVar.screenWidth = getWindowManager().getDefaultDisplay().getWidth();
			if (UtilsVar.screenWidth == 0) {
				DisplayMetrics metric = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(metric);
				UtilsVar.screenWidth = metric.widthPixels; // 屏幕宽度（像素）
			}
			if (UtilsVar.screenWidth == 0) {
				UtilsVar.screenWidth = 640;
			}
			// 获得屏显宽高
			Display d = getWindowManager().getDefaultDisplay();
			mApp.setDisplay(d.getWidth(), d.getHeight());
		}
	}

	/**
	 * activity被激活后调用
	 */
	@Override
	protected void onResume() {
		UtilsLog.e("tracer", "onResume-->" + getClass().getSimpleName());
		super.onResume();
		mIsFront = true;
		// Screens with activityType 0 are pushed on mApp at each resume; every screen is pulled in
		// onDestroy.
		if (activityType == 0) {
			mApp.push(this);
		}
		MobclickAgent.onResume(this);
	}

	/**
	 * activity不在前台时调用
	 */
	@Override
	protected void onPause() {
		UtilsLog.e("tracer", "onPause-->" + getClass().getSimpleName());
		super.onPause();
		mIsFront = false;
		MobclickAgent.onPause(this);
	}

	/**
	 * Destory时被调用
	 */
	@Override
	public void onDestroy() {
		if (mContext == this) {
			unregisterReceiver(mExitAppReceiver);
		}
		if (mApp != null) {
			// Runs for every screen, whether or not onResume pushed it.
			mApp.pull((Activity) mContext);
		}
		super.onDestroy();
	}

	private BroadcastReceiver mExitAppReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	/**
	 * With a header or progress type, every lookup searches only the BaseLayout tree.
	 */
	public View findViewById(int id) {
		if (baseLayout != null) {
			return baseLayout.findViewById(id);
		}
		return super.findViewById(id);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Starts as true, so the back and search cases consume the key unless a branch below
		// replaces the result.
		boolean bRet = true;

		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:// 主要处理keyDown事件
				// Auto-repeats of a held back key are consumed without acting, so one press
				// finishes only one screen.
				if (event.getRepeatCount() == 0) {
					if (activityType != 0) {
						// Inside a TabActivity, the host is finished as well, and the slide-out
						// animation is applied to the host.
						if (getParent() instanceof TabActivity) {
							finish();
							getParent().finish();
							getParent().overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
						} else {
							finish();
							overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
						}
					} else {
						// activityType 0 gives the key to the parent when there is one, otherwise
						// to the default handling.
						if (getParent() == null) {
							bRet = super.onKeyDown(keyCode, event);
						} else {
							bRet = getParent().onKeyDown(keyCode, event);
						}
					}
				}
				break;

			// The search key is consumed whatever isCanSearch returns.
			case KeyEvent.KEYCODE_SEARCH:// 搜索键：消费掉事件，不做其他处理
				if (!isCanSearch()) {
				}
				break;
			default:
				bRet = super.onKeyDown(keyCode, event);
				break;
		}

		return bRet;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Passes HEAD_LEFT, whose default handling finishes the screen.
			case R.id.ll_header_left:
				handleHeaderEvent(0);
				break;
			case R.id.ll_header_right:
				// Only the right button's hook has its exceptions caught and printed; the other
				// hooks let them propagate.
				try {
					handleHeaderEvent();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case R.id.ll_header_right2:
				handleHeaderEvent(2);
				break;
			case R.id.share:
			case R.id.image_right2:
				handleHeaderEvent(v);
				break;
			// This listener is attached in onExecuteProgressError once its fade-in ends.
			case R.id.btn_refresh:
				handleOnClickProgress();
				break;
		}
	}

	protected void startActivityForResultAndAnima(Intent intent, int requestCode) {
		startActivityForResultAndAnima(intent, requestCode, null);
	}

	protected void startActivityForAnima(Intent intent) {
		startActivityForAnima(intent, null);
	}

	protected void startActivityForResultAndAnima(Intent intent, int requestCode, Activity currentActivity) {
		if (intent != null) {
			// When hosted in a parent such as a TabActivity, the parent starts the intent, so the
			// result goes to the parent's onActivityResult rather than to this screen.
			Activity as = getParent();
			if (as != null) {
				as.startActivityForResult(intent, requestCode);
				as.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			} else {
				startActivityForResult(intent, requestCode);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		}
	}

	protected void startActivityForAnima(Intent intent, Activity currentActivity) {
		if (intent != null) {
			Activity as = getParent();
			if (as != null) {
				as.startActivity(intent);
				as.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			} else {
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		}
	}

	/**
	 * Unlike the two-argument form, this always starts from this screen, even when a parent
	 * exists.
	 */
	protected void startActivityForAnimaRight(Intent intent) {
		if (intent != null) {
			startActivity(intent);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		}
	}

	protected void startActivityForAnimaRight(Intent intent, Activity currentActivity) {
		if (intent != null) {
			Activity as = getParent();
			if (as != null) {
				as.startActivity(intent);
				as.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			} else {
				startActivity(intent);
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
		}
	}

	// -------------headerbar-----------start
	/**
	 * headerbar只有标题
	 * 
	 * @param title
	 *            标题
	 */
	public void setHeaderBar(String title) {
		// Empty strings go to the left and right slots, leaving only the title.
		baseLayout.setButtonTypeAndInfo("", title, "");
	}

	/**
	 * headerbar标题和右侧文字
	 * 
	 * @param left
	 *            标题
	 * @param rightText
	 *            右
	 */
	public void setHeaderBar(String left, String rightText) {
		// The first argument lands in the title slot, with empty left text.
		baseLayout.setButtonTypeAndInfo("", left, rightText);
	}

	/**
	 * headerbar左侧文字、标题和右侧文字
	 * 
	 * @param left
	 *            左
	 * @param title
	 *            标题
	 * @param rightText
	 *            右
	 */
	public void setHeaderBar(String left, String title, String rightText) {
		baseLayout.setButtonTypeAndInfo(left, title, rightText);
	}

	/**
	 * headerbar右侧有图无文字
	 * 
	 * @param lefttext
	 *            左
	 * @param isVisible
	 *            是否可见
	 */
	public void setHeaderBar(String lefttext, String right, boolean isVisible) {
		baseLayout.setButtonTypeAndInfo(lefttext, right, isVisible);
	}

	/**
	 * headerbar右侧有图无文字
	 * 
	 * @param lefttext
	 *            左
	 * @param unread_message_count
	 *            未读消息数
	 * @param isVisible
	 *            是否可见
	 */
	public void setHeaderBar(String lefttext, String right, int unread_message_count, boolean isVisible) {
		baseLayout.setButtonTypeAndInfo(lefttext, right, unread_message_count, isVisible);
	}

	public void setHeaderBar(String lefttext, String right, boolean isFavorite, boolean isCompare) {

		baseLayout.setButtonTypeAndInfo(lefttext, right, isFavorite, isCompare);
	}

	public void setHeaderBar(String lefttext, String right, String rightText, boolean isVisible) {
		baseLayout.setButtonTypeAndInfo(lefttext, right, rightText, isVisible);
	}

	public void setHeaderBar(String lefttext, String right, String rightText, boolean isVisible,
			boolean isVisible_dial) {
		baseLayout.setButtonTypeAndInfo(lefttext, right, rightText, isVisible, isVisible_dial);
	}

	protected void onPreExecuteProgress() {
		// The overlay appears with the spinner, and the error text and refresh button are hidden
		// as INVISIBLE, so they keep their place for onExecuteProgressError to reveal.
		baseLayout.progressbg.setVisibility(View.VISIBLE);

		baseLayout.plv_loading.setVisibility(View.VISIBLE);
		baseLayout.tv_load_error.setVisibility(View.INVISIBLE);
		baseLayout.btn_refresh.setVisibility(View.INVISIBLE);
	}

	public void onExecuteProgressNoData() {
		// Spinner and refresh are set to GONE; the fixed no-data message is the only view left
		// shown.
		baseLayout.plv_loading.setVisibility(View.GONE);
		baseLayout.btn_refresh.setVisibility(View.GONE);
		baseLayout.tv_load_error.setVisibility(View.VISIBLE);
		baseLayout.tv_load_error.setText("暂无数据！");
	}

	/**
	 * 加载超时等错误状态
	 */
	protected void onExecuteProgressError() {
		baseLayout.plv_loading.stopAnimation();

		// One 500 ms fade-in is shared by both views. The refresh button becomes visible and gets
		// its listener only when the fade ends.
		AlphaAnimation animation = new AlphaAnimation(0F, 1F);
		animation.setDuration(500L);
		baseLayout.btn_refresh.startAnimation(animation);
		baseLayout.tv_load_error.startAnimation(animation);
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				baseLayout.btn_refresh.setVisibility(View.VISIBLE);
				baseLayout.btn_refresh.setOnClickListener(BaseActivity.this);
				baseLayout.tv_load_error.setVisibility(View.VISIBLE);
			}
		});
	}

	protected void onPostExecuteProgress() {
		// An AlphaAnimation reverts when it finishes, so the overlay is set to GONE in
		// onAnimationEnd to keep it hidden after the 400 ms fade.
		AlphaAnimation animation = new AlphaAnimation(1F, 0F);
		animation.setDuration(400L);
		baseLayout.progressbg.startAnimation(animation);
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				baseLayout.progressbg.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * The default only puts the overlay back in its loading state; reloading the data must come
	 * from an override.
	 */
	protected void handleOnClickProgress() {
		onPreExecuteProgress();
	}

	/**
	 * headerbar事件处理 默认点击左侧按钮即finish
	 * 
	 * @param viewBtn
	 *            按钮位置（HEAD_LEFT等）
	 */
	protected void handleHeaderEvent(int viewBtn) {
		// The keyboard is hidden after finish, then the right-slide animation is applied.
		if (viewBtn == HEAD_LEFT) {
			finish();
			IntentUtils.hideSoftKeyBoard(this);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		}
	}

	/**
	 * headerBar右侧custom响应事件
	 */
	protected void handleHeaderEvent() {
	}

	/**
	 * Empty hook for the share and image_right2 clicks, which receive the clicked view.
	 */
	protected void handleHeaderEvent(View v) {

	}

	// -------------------------headerbar-----------end
	protected void setMoreView() {
		// Must run before the other more-view methods, which use the two fields set here.
		more = LayoutInflater.from(mContext).inflate(R.layout.more, null);
		tv_more_text = (TextView) more.findViewById(R.id.tv_more_text);
		plv_loading_more = (PageLoadingView40) more.findViewById(R.id.plv_loading_more);
	}

	protected void handleOnClickMoreView() {
		onPreExecuteMoreView();
	}

	protected void onPreExecuteMoreView() {
		// Starts the footer spinner; onExecuteMoreView hides it with GONE.
		plv_loading_more.startAnimation();
		plv_loading_more.setVisibility(View.VISIBLE);
		tv_more_text.setText(R.string.loading);
	}

	protected void onExecuteMoreView() {
		plv_loading_more.setVisibility(View.GONE);
		tv_more_text.setText(R.string.more);
	}

	/**
	 * Same as onPreExecuteMoreView, but with the fixed text shown while scrolling loads more
	 * listings.
	 */
	protected void onScrollMoreView() {
		plv_loading_more.startAnimation();
		plv_loading_more.setVisibility(View.VISIBLE);
		tv_more_text.setText("正在获取更多房源…");
	}

	/**
	 * activity不需实现其方法 检查更新业务类
	 */
	protected void checkForUpDate() {
		// The check itself is done by the update manager held by mApp.
		mApp.getUpdateManager().checkForUpDate();
	}

	/**
	 * 默认是否可以使用搜索键,只针对当前activity使用 若需要使用则需要重写此方法
	 * 
	 * @return boolean
	 */
	protected boolean isCanSearch() {
		return true;
	}

	public void toast(String msg) {
		// Null or empty messages are skipped; the resource-id overloads have no such check.
		if (!StringUtils.isNullOrEmpty(msg)) {
			Utils.toast(mContext, msg, mIsFront);
		}
	}

	protected void toast(int resid) {
		Utils.toast(mContext, resid, mIsFront);
	}

	protected void toast(String msg, int length) {
		if (!StringUtils.isNullOrEmpty(msg)) {
			Utils.toast(mContext, msg, mIsFront, length);
		}
	}

	protected void toast(int resid, int length) {
		Utils.toast(mContext, resid, mIsFront, length);
	}
}
