/*
 * Shows the rental secretary screen. MessageSecretaryHouseVo rows stored with type '0' and type
 * '1' are read from the app database on the main thread and handed together to
 * MessageSecretaryAdapter below an inflated header. Opening the screen updates the stored state of
 * "zufang" in the chat database, the same key MessageBoxActivity uses to route to this screen. A
 * non-empty "from" extra changes what the header back action does.
 */
package com.solvivo.zf.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.R;
import com.solvivo.zf.SolvivoApp;
import com.solvivo.zf.activity.adpater.MessageSecretaryAdapter;
import com.solvivo.zf.chatManager.tools.ChatDbManager;
import com.solvivo.zf.db.DB;
import com.solvivo.zf.entity.MessageSecretaryHouseVo;
import com.solvivo.zf.net.Apn;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.analytics.Analytics;
import com.solvivo.zf.view.PullToRefreshListView;

import java.util.List;

public class MessageSecretaryActivity extends BaseActivity {
	private MessageSecretaryAdapter adapter;
	private PullToRefreshListView mListView;
	public Boolean isFirstIn = false;
	DB mDb;
	String jumpTo = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.message_secretry,1);
		setHeaderBar("租房小秘书");
		initView();
		Analytics.showPageView("租房帮-" + Apn.version + "-A-租房小秘书页");
	}

	private void initView() {
		mListView = (PullToRefreshListView) this
				.findViewById(R.id.msg_sec_list);
		mDb = SolvivoApp.getSelf().getDb();
		List<MessageSecretaryHouseVo> list = mDb.queryAll(
				MessageSecretaryHouseVo.class, "type='0'");
		List<MessageSecretaryHouseVo> newslist = mDb.queryAll(
				MessageSecretaryHouseVo.class, "type='1'");
		// The adapter receives the type '1' rows as its first list and the type '0' rows as its
		// second.
		adapter = new MessageSecretaryAdapter(this, newslist, list);
		ifFirst();

		mListView.setAdapter(adapter);
		Analytics.showPageView("租房帮-" + Apn.version + "-租房小秘书");

		new ChatDbManager(mContext).updateState("zufang");
		jumpTo = getIntent().getStringExtra("from");
	}

	private void ifFirst() {
		View v = LayoutInflater.from(this).inflate(R.layout.message_firstin,
				null);
		// The header is inflated without a parent and added before setAdapter, so it sits above
		// every message row.
		mListView.addHeaderView(v);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void handleHeaderEvent(int mode) {
		// Only mode 0 is handled, and any other mode skips the base handling as well. With a
		// non-empty "from" extra, mode 0 finishes this screen and opens the main tab at index 0
		// instead of calling the base handler.
		if (mode == 0) {
			if (!StringUtils.isNullOrEmpty(jumpTo)) {
				Intent intent = new Intent(mContext, MainTabActivity.class);
				intent.putExtra("index", 0);
				finish();
				startActivityForAnima(intent);
			} else {
				super.handleHeaderEvent(mode);
			}
		}
	}
}
