/*
 * Lets the user send a move-in request to the owner of a rental listing passed in as the
 * "userData" extra. initData fills in the listing's area, type and rent, the owner's avatar, name,
 * age and gender icon, and a default request message. The send button checks for a non-empty
 * message and a network connection, then runs SendMessageTask and disables itself. On success the
 * task broadcasts "solvivo.cz.message.success" and closes the screen; on failure it enables the
 * button again.
 */
package com.solvivo.zf.zsy.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.R;
import com.solvivo.zf.entity.TitleBarEntity;
import com.solvivo.zf.entity.ZsyChuZuModel;
import com.solvivo.zf.net.NetHelper;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.TitleBarUtil;
import com.solvivo.zf.utils.Utils;
import com.solvivo.zf.view.RemoteImageView;
import com.solvivo.zf.zsy.activity.manager.DetailActivityManager;
import com.solvivo.zf.zsy.activity.manager.GAnalytics;

/**
 * 申请入住
 */
public class ApplyHousingActivity extends BaseActivity implements
		OnClickListener {

	private View topView;
	private TextView age, name;
	private RemoteImageView imageHeadPic;
	private EditText etContent;
	private TextView tvRentPlace;
	private TextView tvHouseType;
	private TextView tvPrice;
	private Button btnSend;
	private ZsyChuZuModel chuZuModel;
	private DetailActivityManager detailActivityManager;
	private ImageView sex;

	private LinearLayout ll_left_return;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.zsy_activity_apply_housing);
		showTopView();
		// chuZuModel has to be read before initData, which dereferences it and its userModel
		// without null checks.
		chuZuModel = (ZsyChuZuModel) getIntent().getSerializableExtra(
				"userData");
		detailActivityManager = new DetailActivityManager();

		GAnalytics.showPageView(GAnalytics.Page.ApplyForHouseText);
		initView();
		initData();
		addListenter();
	}

	private void showTopView() {
		topView = findViewById(R.id.top_view);
		TitleBarEntity titleBarEntity = new TitleBarEntity();
		titleBarEntity.left_return = true;
		titleBarEntity.left_menu = false;
		titleBarEntity.title = "申请入住";
		titleBarEntity.right_first_id = 0;
		titleBarEntity.right_second_id = 0;
		TitleBarUtil.showTitleBar(topView, titleBarEntity);
	}

	private void initView() {
		imageHeadPic = (RemoteImageView) findViewById(R.id.image_head_pic);
		etContent = (EditText) findViewById(R.id.et_content);
		tvRentPlace = (TextView) findViewById(R.id.tv_rent_place);
		tvHouseType = (TextView) findViewById(R.id.tv_house_type);
		tvPrice = (TextView) findViewById(R.id.tv_price);
		btnSend = (Button) findViewById(R.id.btn_send);
		name = (TextView) findViewById(R.id.zsy_apply_house_name);
		age = (TextView) findViewById(R.id.zsy_apply_house_age);
		sex = (ImageView) findViewById(R.id.zsy_apply_house_sex);
		ll_left_return = (LinearLayout) findViewById(R.id.ll_left_return);
	}

	private void initData() {
		String content = "这就是我的菜啊！太合适我了，什么时候可以去看看？"; // 默认请求

		etContent.setText(content.trim());
		// The cursor is placed at the end of the prefilled text so that typing appends to it.
		etContent.setSelection(content.length());

		String area = chuZuModel.area;
		// Areas longer than six characters are cut to their first six plus "..."; for example, an
		// eight-character area shows six characters followed by three dots.
		if (area.length() > 6) {
			area = chuZuModel.area.substring(0, 6) + "...";
		}

		tvRentPlace.setText(area);
		tvHouseType.setText(chuZuModel.roomType.trim());
		tvPrice.setText(chuZuModel.rent.trim());

		imageHeadPic.setImage(chuZuModel.userModel.showImage, R.drawable.head,
				100f);
		name.setText(chuZuModel.userModel.username);
		// The age is shown with the suffix "后" appended.
		age.setText(chuZuModel.userModel.age + "后");

		// Only the exact gender value "男" selects the male icon; any other value shows the female
		// icon.
		if (chuZuModel.userModel.gender.equals("男")) {
			sex.setBackgroundResource(R.drawable.zsy_male_icon);
		} else {
			sex.setBackgroundResource(R.drawable.zsy_female_icon);
		}

	}

	private void addListenter() {
		ll_left_return.setOnClickListener(this);
		btnSend.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_send:
			String message = etContent.getText().toString();
			if (StringUtils.isNullOrEmpty(message)) {
				toast("留言内容不能为空！");
			} else if (!NetHelper.NetworkState(getApplicationContext())) {
				toast(mApp.network_error);
			} else {
				// The seven strings are passed by position to sendMessage in this order: owner
				// userId, message, czId twice, "cz", "false", "rz".
				new SendMessageTask().execute(chuZuModel.userModel.userId,
						message, chuZuModel.czId, chuZuModel.czId, "cz",
						"false", "rz");
				// The button stays unclickable while the task runs so that a second tap cannot
				// send a duplicate; only the failure branch of onPostExecute re-enables it.
				btnSend.setClickable(false);
			}
			break;
		case R.id.ll_left_return:
			finish();
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			break;
		}
	}

	// 发送申请留言，成功后发出广播
	class SendMessageTask extends AsyncTask<String, Void, Boolean> {
		private Dialog dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is created on the UI thread here and dismissed in onPostExecute before
			// the result is handled.
			dialog = Utils.showProcessDialog(ApplyHousingActivity.this,
					"正在发送...");
		}

		@Override
		protected Boolean doInBackground(String... params) {
			return detailActivityManager.sendMessage(params[0], params[1],
					params[2], params[3], params[4], params[5], params[6]);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			dialog.dismiss();
			if (result) {
				toast("发送成功！");
				// Receivers of "solvivo.cz.message.success" are told the message was sent. The main
				// thread then pauses 500 ms before the screen closes.
				Intent intent = new Intent("solvivo.cz.message.success");
				sendBroadcast(intent);
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				finish();
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
			} else {
				btnSend.setClickable(true);
				toast("发送失败！");
			}
		}
	}

}
