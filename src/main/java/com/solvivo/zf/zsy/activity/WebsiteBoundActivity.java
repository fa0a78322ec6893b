/*
 * Shows an external profile page in a full-screen WebView with JavaScript enabled. Without a
 * "signal" extra it looks up the user's bound website entries by id and opens the Weibo mobile
 * profile URL. Otherwise it opens the QQ Zone mobile profile for the "qq" extra. The back key
 * walks the WebView history before leaving the screen.
 */
package com.solvivo.zf.zsy.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.solvivo.zf.entity.ZsyWebsiteEntity;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.zsy.activity.manager.MyselfActivityManager;

import java.util.ArrayList;

/**
 * 网站绑定webview加载页面
 */
public class WebsiteBoundActivity extends Activity {
	private WebView webview;

	private MyselfActivityManager manager = new MyselfActivityManager();
	private ArrayList<ZsyWebsiteEntity> entity;
	ZsyWebsiteEntity webEntity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String signal = getIntent().getStringExtra("signal");
		String userid = getIntent().getStringExtra("id");
		String qq = getIntent().getStringExtra("qq");

		webview = new WebView(this);
		// 设置支持javascript脚本
		webview.getSettings().setJavaScriptEnabled(true);

		if(StringUtils.isNullOrEmpty(signal)){
			entity = manager.getWebsiteInfo(userid);
			if(entity == null){
				// With no entry list the method returns before setContentView, so no page is
				// loaded or shown.
				return;
			}
			webEntity = new ZsyWebsiteEntity();
			// The loop leaves webEntity as the last entry; with an empty list the freshly created
			// entity is used.
			for (int i = 0; i < entity.size(); i++) {
				webEntity = entity.get(i);
			}

			webview.loadUrl("http://m.weibo.cn/" + webEntity.profileurl);
		}else{
			// The QQ number is URL-encoded so it stays a single query value.
			webview.loadUrl("http://m.qzone.com/profile?sid=&no_topbar=1&srctype=10&stat=&hostuin="+Uri.encode(qq));
		}
		
		setContentView(webview);
	}

	/**
	 * 设置回退 覆盖Activity类的onKeyDown(int keyCode, KeyEvent event)方法
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webview.canGoBack()) {
			webview.goBack(); // goBack()表示返回WebView的上一页面
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}

}
