/*
 * Displays one news item at a time from a serialized list passed in the intent, loading its URL
 * into a MyWebView. The previous and next arrows move index through the list and reload. When a
 * page finishes, the current item is stamped with time, city and type and written to DB, replacing
 * any earlier row with the same id, city and type. Links tapped inside the page are not followed;
 * the URL is kept in view_url, and a handler message opens a bottom popup offering to open it in
 * an external viewer. The header action builds share texts, and back returns the current index as
 * the result.
 */
package com.solvivo.zf.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.R;
import com.solvivo.zf.db.DB;
import com.solvivo.zf.entity.NewsInfo;
import com.solvivo.zf.utils.IntentUtils;
import com.solvivo.zf.utils.UtilsLog;
import com.solvivo.zf.utils.analytics.Analytics;
import com.solvivo.zf.view.MyWebView;

import java.util.ArrayList;

public class NewsDetailActivity extends BaseActivity {
	private MyWebView wv_content;
	/**
	 * Copy of the intent's list; index points at the item on screen and must stay within 0 to
	 * size-1.
	 */
	private ArrayList<NewsInfo> arrList = new ArrayList<NewsInfo>();
	private ImageView iv_left, iv_right;
	private int index = 0;
	private String currentUrl = "";
	/**
	 * Last link the page tried to open, read by the popup's view action.
	 */
	private String view_url = "";
	/**
	 * Popup width in pixels, recomputed in initData.
	 */
	private int width = 320;
	private float density = 1;
	/**
	 * Taken from the intent; stored on each saved item and used in the delete filter, so rows of
	 * different types do not replace each other.
	 */
	private String type = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Order matters: initData fills index and currentUrl, which the later steps read.
		setView(R.layout.news_detail, 3);
		setHeaderBar("资讯", "分享");
		Analytics.showPageView("搜房-4.2.0-详情页-资讯详情页");
		initData();
		initView();
		registerListener();
		display();

	}

	private void initData() {
		// 取屏幕的宽度，作为popwindow的参考
		width = getResources().getDisplayMetrics().widthPixels;
		density = getResources().getDisplayMetrics().density;
		// Example: 1080 px wide at density 3 gives 1080 - 60 = 1020 px; a reported width under 10
		// falls back to 300 dp, which is 600 px at density 2.
		if (width < 10) {
			width = (int) (300 * density);
		} else {
			width = (int) (width - 20 * density);
		}
		ArrayList<NewsInfo> ni = (ArrayList<NewsInfo>) getIntent()
				.getSerializableExtra("list");
		// A missing "index" extra reads as -1, which the range check below rejects.
		index = getIntent().getIntExtra("index", -1);
		type = getIntent().getStringExtra("type");
		if (ni != null) {
			arrList.addAll(ni);
		} else {
			finish();
			return;
		}
		if (index < 0 || index >= arrList.size()) {
			finish();
			return;
		}
		currentUrl = arrList.get(index).news_url;
	}

	private void initView() {
		iv_left = (ImageView) findViewById(R.id.iv_left);
		iv_right = (ImageView) findViewById(R.id.iv_right);
		wv_content = (MyWebView) findViewById(R.id.wv_content);
	}

	private void display() {
		wv_content.loadUrl(currentUrl);
	}

	@Override
	protected void handleHeaderEvent() {
		super.handleHeaderEvent();
		Analytics.trackEvent("搜房-4.2.0-详情页-资讯详情页", "点击", "分享");
		// Three share texts with the current title and URL that differ only in wording; they go to
		// IntentUtils.shareToTargets together with the bracketed title.
		String[] arr = new String[] {
				"分享搜房资讯:《" + arrList.get(index).news_title + "》"
						+ currentUrl,
				"我在搜房客户端阅读了《" + arrList.get(index).news_title
						+ "》，与你分享：手机访问：" + currentUrl,
				"我在搜房客户端阅读了《" + arrList.get(index).news_title + "》，与你分享："
						+ currentUrl };
		String title = "《" + arrList.get(index).news_title + "》";
		IntentUtils.shareToTargets(mContext, title, arr);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_left:
			Analytics.trackEvent("搜房-4.2.0-详情页-资讯详情页", "点击", "上一条");
			// At the first item only a toast is shown and index stays 0.
			if (index == 0) {
				toast("已经翻到最开头");
			} else {
				index--;
				currentUrl = arrList.get(index).news_url;
				wv_content.loadUrl(currentUrl);
			}
			break;

		case R.id.iv_right:
			Analytics.trackEvent("搜房-4.2.0-详情页-资讯详情页", "点击", "下一条");
			// For a list of 3, index 2 is the last item, so a right click there only shows a
			// toast.
			if (index == arrList.size() - 1) {
				toast("已经翻到最末尾");
			} else {
				index++;
				currentUrl = arrList.get(index).news_url;
				wv_content.loadUrl(currentUrl);
			}
			break;
		default:
			break;
		}
	}

	private void showPopDialog() {
		final PopupWindow win = new PopupWindow(mContext);
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.news_detail_pop, null);
		TextView tv_view = (TextView) view.findViewById(R.id.tv_view);
		TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
		tv_view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				win.dismiss();
				// view_url is the link captured in shouldOverrideUrlLoading; if no installed app
				// handles it, the exception is logged and nothing opens.
				Uri u = Uri.parse(view_url);
				Intent intent = new Intent(Intent.ACTION_VIEW, u);
				try {
					mContext.startActivity(intent);
				} catch (ActivityNotFoundException e) {
					UtilsLog.i("msg", "no activity for:" + view_url);
				}
			}
		});
		tv_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				win.dismiss();
			}
		});

		win.setContentView(view);
		win.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.pop_window_bg));
		// With a background drawable set, touches outside dismiss the popup; focusable lets it
		// receive key events such as back.
		win.setOutsideTouchable(true);
		win.setFocusable(true);
		win.setTouchable(true);
		win.setWidth(width);
		win.setHeight(LayoutParams.WRAP_CONTENT);
		win.setAnimationStyle(R.style.AnimBottom);
		// Anchored at the bottom centre of the frame view, offset by -100 pixels on the y axis.
		win.showAtLocation(findViewById(R.id.frame), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, -100);
	}

	// 转义SQL字符串字面量中的单引号
	private static String sqlEscape(String value) {
		// Doubles each single quote so the value can sit inside a quoted SQL literal, e.g. O'Neil
		// becomes O''Neil; null stays null.
		return value == null ? null : value.replace("'", "''");
	}

	private void registerListener() {
		iv_left.setOnClickListener(this);
		iv_right.setOnClickListener(this);
		wv_content.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				onPostExecuteProgress();
				UtilsLog.i("msg", "onPageFinished!");
				// 在此处把NewsInfo对象放到表中去
				final NewsInfo ni = arrList.get(index);
				ni.time = System.currentTimeMillis() + "";
				ni.city = mApp.getCitySwitchManager().getCityInfo().cn_city;
				ni.type = type;
				// Posted to the handler so the database work runs after this callback; deleting
				// the matching id, city and type first leaves one row per combination, carrying
				// the newest time.
				handler.post(new Runnable() {

					@Override
					public void run() {
						DB.getInstance(mContext).open();
						DB.getInstance(mContext).delete(
								NewsInfo.class,
								"news_id='" + sqlEscape(ni.news_id) + "' and city='"
										+ sqlEscape(ni.city) + "' and type='" + sqlEscape(type)
										+ "'");
						DB.getInstance(mContext).add(ni);

					}
				});

			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				onPreExecuteProgress();
				UtilsLog.i("msg", "onPageStarted!");
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				onExecuteProgressError();
			}

			@Override
			public void onLoadResource(WebView view, String url) {
				UtilsLog.i("msg", "on load resource:" + url);
				super.onLoadResource(view, url);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				UtilsLog.i("msg", "shouldOverrideUrlLoading:" + url);
				// Returning true keeps the WebView from navigating; the URL is stored and an empty
				// message makes the handler open the popup.
				view_url = url;
				handler.obtainMessage().sendToTarget();
				return true;
			}

		});
	}

	/**
	 * Created on the main thread, so handleMessage and posted runnables run there; any message,
	 * whatever its content, opens the popup.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			showPopDialog();
			super.handleMessage(msg);
		}

	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Returns the index of the item last shown, so the caller can follow the reader's
			// position in the list.
			Intent data = new Intent();
			data.putExtra("index", index);
			setResult(RESULT_OK, data);
			finish();
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}



	@Override
	protected void onPreExecuteProgress() {
		super.onPreExecuteProgress();
		// The arrows stay hidden while a page loads, so the item cannot be switched before
		// onPageFinished saves arrList.get(index); onPostExecuteProgress shows them again.
		iv_left.setVisibility(View.GONE);
		iv_right.setVisibility(View.GONE);
	}

	@Override
	protected void onPostExecuteProgress() {
		super.onPostExecuteProgress();
		iv_left.setVisibility(View.VISIBLE);
		iv_right.setVisibility(View.VISIBLE);
	}

	@Override
	protected void handleOnClickProgress() {
		super.handleOnClickProgress();
	}

}
