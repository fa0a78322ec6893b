/*
 * Confirms a published listing and offers two next steps. onCreate takes a ZFDetail from the
 * intent. When the "flag" extra is true or missing, it reads the "comeFromUpLoad" extra and saves
 * it to the app's local database. Otherwise it reads the "entity" extra and does not save it. A
 * click on the search button logs an analytics event and passes that entity to the detail page. A
 * click on the manage button logs an event and opens the listing management page.
 */
package com.solvivo.zf.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.R;
import com.solvivo.zf.SolvivoApp;
import com.solvivo.zf.db.DB;
import com.solvivo.zf.entity.ZFDetail;
import com.solvivo.zf.net.Apn;
import com.solvivo.zf.utils.analytics.Analytics;

/**
 * 发布房源成功页
 * */
public class HousingReleasePublishSuccessActivity extends BaseActivity
		implements View.OnClickListener {
	private Context context;
	private LayoutInflater layoutInflater;
	private static String str;
	/**
	 * Name passed to db.add, under which saveLocalDb stores published listings.
	 */
	private static String HousingReleaseName = "housingRelease";
	private Button searchRooms_Btn, manageRooms_Btn;
	private TextView middle_tv;
	private DB db;
	private ZFDetail entity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		layoutInflater = LayoutInflater.from(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// comeFromUpload判断从哪过来的 如果是从上传页面過來 则设置为true
		boolean flag = getIntent().getBooleanExtra("flag", true);
		if (flag == true) {
			entity = (ZFDetail) getIntent().getSerializableExtra(
					"comeFromUpLoad");
			saveLocalDb(context, entity);
		} else
			entity = (ZFDetail) getIntent().getSerializableExtra("entity");
		setView(R.layout.activity_house_release_publish_success, 1);
		setHeaderBar("发布成功");
		initView();
		Analytics.showPageView("租房帮" + "-" + Apn.version + "-A-房源发布-发布成功页");

	}

	private void initView() {
		middle_tv = (TextView) findViewById(R.id.publish_success_middle_tv);
		middle_tv.setText("您可以在\"我的房源\"界面中查看或管理您的房源。");
		searchRooms_Btn = (Button) findViewById(R.id.publish_success_search_btn);
		manageRooms_Btn = (Button) findViewById(R.id.publish_success_manage_btn);
		searchRooms_Btn.setOnClickListener(this);
		manageRooms_Btn.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.publish_success_search_btn:
			Analytics.trackEvent("租房帮" + "-" + Apn.version + "-A-发布房源-发布成功", "点击",
					"查看房源");
			Intent intent = new Intent();
			intent.setClass(mContext, ZFDetailActivity.class);
			intent.putExtra("entity", entity);
			// 标记从发布房源成功页面跳转到详情页
			intent.putExtra("publishSuccess", "publishSuccess");
			startActivityForAnima(intent, getParent());
			break;
		case R.id.publish_success_manage_btn:
			Analytics.trackEvent("租房帮" + "-" + Apn.version + "-A-发布房源-发布成功", "点击",
					"管理房源");
			intent = new Intent();
			intent.setClass(mContext, PublishHouseActivity.class);
			startActivityForAnima(intent, getParent());
		}
		// The base class handler runs after every click, including after either navigation above.
		super.onClick(v);
	}

	/**
	 * 保存房源到本地数据库
	 * */
	private void saveLocalDb(Context context, ZFDetail entity) {
		db = SolvivoApp.getSelf().getDb();
		// A missing extra leaves the entity null and skips the save. Any exception from db.add is
		// printed and swallowed, so the page still displays.
		if (entity != null) {
			try {
				db.add(entity, HousingReleaseName);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
