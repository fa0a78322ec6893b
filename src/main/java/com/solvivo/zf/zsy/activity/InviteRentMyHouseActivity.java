/*
 * Builds an invitation that asks the user from the "userData" extra to look at the current user's
 * own rental listing, and sends it as a message. Both listings arrive as serializable intent
 * extras. onCreate reads them, binds the views, then fills in the rental details and the other
 * user's profile. Pressing send checks the message and the network, then SendMessageTask posts it
 * through DetailActivityManager off the UI thread. On success the task broadcasts a notice and
 * closes the page.
 */
package com.solvivo.zf.zsy.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.R;
import com.solvivo.zf.entity.TitleBarEntity;
import com.solvivo.zf.entity.ZsyCzModel;
import com.solvivo.zf.entity.ZsyQiuZuModel;
import com.solvivo.zf.net.NetHelper;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.TitleBarUtil;
import com.solvivo.zf.utils.Utils;
import com.solvivo.zf.view.RemoteImageView;
import com.solvivo.zf.zsy.activity.manager.DetailActivityManager;
import com.solvivo.zf.zsy.activity.manager.GAnalytics;

/**
 * 邀请租我房界面
 */
public class InviteRentMyHouseActivity extends BaseActivity implements
		View.OnClickListener {
	// 返回按钮
	private LinearLayout ll_left_return;
	// 发送按钮
	private Button btnSend;
	// 头像
	private RemoteImageView imageHeadPic;
	// 用户名
	private TextView name;
	// 年齢
	private TextView age;
	// 性别
	private ImageView sex;
	// 出租租金
	private TextView tvPrice;
	// 出租房间类型
	private TextView tvHouseType;
	// 出租小区或商务圈
	private TextView tvRentPlace;
	// 留言内容
	private EditText etContent;

	// 求租user data
	private ZsyQiuZuModel qiuZuModel;

	// 当前用户的出租数据
	private ZsyCzModel currentUserChuZuModel;
	private View topView;

	// 主界面请求管理面向联系人等接口
	private DetailActivityManager detailActivityManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zsy_activity_invite_rent_my_house);
		showTopView();
		// Both extras must be present, because initData and setHeadImage read fields of these
		// models without null checks.
		qiuZuModel = (ZsyQiuZuModel) this.getIntent().getSerializableExtra(
				"userData");
		detailActivityManager = new DetailActivityManager();
		currentUserChuZuModel = (ZsyCzModel) this.getIntent()
				.getSerializableExtra("currentUserChuZuModel");
		// Views must be looked up before the listener and data-binding steps below, since all of
		// them use these fields.
		initView();
		GAnalytics.showPageView(GAnalytics.Page.ChuZuRecommendText);
		addListenter();
		initData();
		setHeadImage();
	}

	/* 显示顶部title */
	private void showTopView() {
		topView = findViewById(R.id.top_view);
		TitleBarEntity titleBarEntity = new TitleBarEntity();

		titleBarEntity.left_return = true;
		titleBarEntity.left_menu = false;

		titleBarEntity.title = "申请合租";
		titleBarEntity.right_first_id = 0;
		titleBarEntity.right_second_id = 0;
		TitleBarUtil.showTitleBar(topView, titleBarEntity);
	}

	private void initView() {
		ll_left_return = (LinearLayout) findViewById(R.id.ll_left_return);
		btnSend = (Button) findViewById(R.id.btn_send);
		imageHeadPic = (RemoteImageView) findViewById(R.id.image_head_pic);
		etContent = (EditText) findViewById(R.id.et_content);
		tvRentPlace = (TextView) findViewById(R.id.tv_rent_place);
		tvHouseType = (TextView) findViewById(R.id.tv_house_type);
		tvPrice = (TextView) findViewById(R.id.tv_price);
		name = (TextView) findViewById(R.id.zsy_menu_messages_invitation_my_house_name);
		age = (TextView) findViewById(R.id.zsy_menu_messages_invitation_my_house_age);
		sex = (ImageView) findViewById(R.id.zsy_menu_messages_invitation_my_house_sex);

	}

	private void initData() {
		// 显示留言
		String content = "千万次寻找，终于找到了另一间屋子的主人。亲，我的房子很适合你哦，快来看看吧！";
		etContent.setText(content);
		// Puts the cursor after the prefilled text, so typing adds to the message instead of going
		// in front of it.
		etContent.setSelection(content.length());
		// 显示商圈或小区
		String location = "";
		// Location type 0 shows the community, type 1 the business district, and any other value
		// the free-text description.
		if (currentUserChuZuModel.location.type == 0) {
			location = currentUserChuZuModel.location.community;
		} else if (currentUserChuZuModel.location.type == 1) {
			location = currentUserChuZuModel.location.businessDistrict;
		} else {
			location = currentUserChuZuModel.location.description;
		}
		// Text longer than six characters is cut to six plus "...", so an eight-character name is
		// shown as nine characters.
		if (location.length() > 6) {
			location = location.substring(0, 6) + "...";
		}
		tvRentPlace.setText(location);

		// 显示价格
		tvPrice.setText(currentUserChuZuModel.rent.trim());
		// 显示房间类型

		tvHouseType.setText(currentUserChuZuModel.roomType.trim());
	}

	private void setHeadImage() {
		// 显示头像及用户信息
		if (StringUtils.isNullOrEmpty(qiuZuModel.userModel.showImage)) {
			imageHeadPic.setImageResource(R.drawable.head);
		} else {
			imageHeadPic.setImage(qiuZuModel.userModel.showImage,
					R.drawable.head, 100);
		}

		name.setText(qiuZuModel.userModel.username);
		// The age value is shown with a generation suffix, so 90 becomes "90后".
		age.setText(qiuZuModel.userModel.age + "后");
		// Any gender value other than "男" gets the female icon.
		if (qiuZuModel.userModel.gender.equals("男")) {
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
		case R.id.ll_left_return:
			finish();
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			break;
		case R.id.btn_send:
			// An empty message and a missing network are each rejected with a toast before any
			// task starts.
			String content = etContent.getText().toString();
			if (StringUtils.isNullOrEmpty(content)) {
				toast("留言内容不能为空！");
				return;
			}
			if (!NetHelper.NetworkState(getApplicationContext())) {
				toast(mApp.network_error);
				return;
			}
			// Seven strings go to the task in the order sendMessage takes them: the other user's
			// id, the message, this user's listing id, the other listing's id, then three fixed
			// values.
			new SendMessageTask().execute(qiuZuModel.userModel.userId,
					content, currentUserChuZuModel.zfId, qiuZuModel.qzId, "qz",
					"true", "yq");
			break;
		default:
			break;
		}
	};

	/**
	 * 发送留言的异步线程
	 */
	class SendMessageTask extends AsyncTask<String, Void, Boolean> {

		private Dialog dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is created on the UI thread before the background work starts, so
			// onPostExecute can dismiss it whatever the result.
			dialog = Utils.showProcessDialog(InviteRentMyHouseActivity.this,
					"正在发送...");
		}

		@Override
		protected Boolean doInBackground(String... params) {
			// Runs off the UI thread, and the manager's boolean result alone decides between the
			// success and failure branches.
			return detailActivityManager.sendMessage(params[0], params[1],
					params[2], params[3], params[4], params[5], params[6]);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			dialog.dismiss();
			super.onPostExecute(result);
			if (result) {
				toast("发送成功！");
				// The broadcast tells listening screens that the message went out, and it is sent
				// before this page closes.
				Intent intent = new Intent("solvivo.qz.message.success");
				sendBroadcast(intent);
				// 休息半秒钟，务必发送一本广播给发布生的页面
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				finish();
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
			} else {
				toast("发送失败！");
			}
		}

	}
}
