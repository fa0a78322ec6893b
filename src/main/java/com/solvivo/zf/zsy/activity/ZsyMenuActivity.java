package com.solvivo.zf.zsy.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.R;
import com.solvivo.zf.SolvivoApp;
import com.solvivo.zf.ZsyApp;
import com.solvivo.zf.ZsyConst;
import com.solvivo.zf.activity.NewLoginActivty;
import com.solvivo.zf.activity.Zsy_TuiSong;
import com.solvivo.zf.entity.TitleBarEntity;
import com.solvivo.zf.entity.ZsyUserModel;
import com.solvivo.zf.share.ZsyBundingAccountActivity;
import com.solvivo.zf.share.qq.QQUserModel;
import com.solvivo.zf.share.weibo.UserInfoModel;
import com.solvivo.zf.utils.SharedPreferencesManager;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.TitleBarUtil;
import com.solvivo.zf.view.RemoteImageView;
import com.solvivo.zf.zsy.activity.manager.GAnalytics;
import com.solvivo.zf.zsy.activity.manager.LeaveMessageActivityManager;
import com.solvivo.zf.zsy.activity.manager.UserFactory;
import com.solvivo.zfb.login.LoginFactory;

public class ZsyMenuActivity extends BaseActivity {

	private RelativeLayout zsy_rl_update_data; // 修改资料
	private RelativeLayout zsy_rl_collect; // 收藏
	private RelativeLayout zsy_rl_leave_message; // 留言
	private RelativeLayout zsy_rl_interest; // 谁喜欢我了
	private RelativeLayout zsy_rl_recommend; // 推荐拾友
	private RelativeLayout zsy_rl_tuisong; // 新的推送
	private LinearLayout ll_left_return;
	private TextView menuUserName;
	private RemoteImageView menuUserImage;
	private Button totalNumber, recommedNumber;
	private Button btn_mygroup;

	private ZsyUserModel userInfo;
	private LeaveMessageActivityManager manager = new LeaveMessageActivityManager();
	private boolean flag = false;
	private View topView;
	private ImageView iv_gender;
	private Button btn_login;
	private static final String ZSY_MENU_RECOMMED_COUNTS_FLAG = "ZSY_MENU_RECOMMED_COUNTS_FLAG";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout must be set before showTopView, which looks up top_view in it.
		setContentView(R.layout.zsy_menu);
		showTopView();
		super.onCreate(savedInstanceState);
		initView();
		showZsyRecommedCounts();
		GAnalytics.showPageView(GAnalytics.Page.Menu);
		addLintener();
	}
	
	
	private void showTopView() {
		topView = findViewById(R.id.top_view);
		TitleBarEntity titleBarEntity = new TitleBarEntity();
		titleBarEntity.left_return = true;
		titleBarEntity.left_menu = false;
		titleBarEntity.title = "菜单";
		titleBarEntity.right_first_id = 0;
		titleBarEntity.right_second_id = 0;
		TitleBarUtil.showTitleBar(topView, titleBarEntity);
	}
	private void initView() {
		btn_login = (Button) findViewById(R.id.btn_menu_login);
		ll_left_return = (LinearLayout) findViewById(R.id.ll_left_return);
		zsy_rl_update_data = (RelativeLayout) findViewById(R.id.zsy_rl_update_data);
		zsy_rl_collect = (RelativeLayout) findViewById(R.id.zsy_rl_collect);
		zsy_rl_leave_message = (RelativeLayout) findViewById(R.id.zsy_rl_leave_message);
		zsy_rl_interest = (RelativeLayout) findViewById(R.id.zsy_rl_interest);
		zsy_rl_recommend = (RelativeLayout) findViewById(R.id.zsy_rl_recommend);
		zsy_rl_tuisong = (RelativeLayout) findViewById(R.id.zsy_rl_tuisong);

		totalNumber = (Button) findViewById(R.id.btn_top_num);
		// Both constants must hold decimal integers, or this throws in onCreate. Example: 60 + 50
		// = 110 shows "99+".
		int total = Integer.valueOf(ZsyConst.XIAOZUCOUNT) + Integer.valueOf(ZsyConst.CHUQIUCOUNT);
		if (total != 0) {
			if (total > 99) {
				totalNumber.setText("99+");
			} else {
				totalNumber.setText(total + "");
			}
			totalNumber.setVisibility(View.VISIBLE);
		} else {
			totalNumber.setVisibility(View.GONE);
		}

		menuUserName = (TextView) findViewById(R.id.menu_list_userName);
		menuUserImage = (RemoteImageView) findViewById(R.id.menu_list_headImage);

		recommedNumber = (Button) findViewById(R.id.btn_menu_recommed_counts);
		recommedNumber.setVisibility(View.GONE);

		iv_gender = (ImageView) findViewById(R.id.iv_gender);
		
		btn_mygroup = (Button) findViewById(R.id.btn_mygroup);
	}
	
	private void showZsyRecommedCounts() {
		// On any failure the badge keeps its previous state, which is GONE on first load.
		try {
			// The file name and key must match those used where the recommendation count is
			// stored, or this always reads 0.
			SharedPreferencesManager spManager = new SharedPreferencesManager(SolvivoApp.getSelf().getApplicationContext(), "SharedPrefFileName");
			int counts = spManager.getValue(ZSY_MENU_RECOMMED_COUNTS_FLAG, 0);
			if (counts == 0) {
				// INVISIBLE keeps the badge's space in the row, unlike the GONE used for the top
				// badge.
				recommedNumber.setVisibility(View.INVISIBLE);
			} else {
				recommedNumber.setVisibility(View.VISIBLE);
				if (counts > 99) {
					recommedNumber.setText("99+");
				} else {
					recommedNumber.setText(String.valueOf(counts));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void addLintener() {
		// Back starts the home screen and finishes this one rather than popping the stack.
		ll_left_return.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent upIntent = new Intent(ZsyMenuActivity.this,
						RoomieHomeActivity.class);
				ZsyMenuActivity.this.startActivity(upIntent);
				ZsyMenuActivity.this.finish();
				ZsyMenuActivity.this.overridePendingTransition(
						R.anim.push_left_in, R.anim.push_left_out);

			}
		});
		zsy_rl_update_data.setOnClickListener(this);
		zsy_rl_collect.setOnClickListener(this);
		zsy_rl_leave_message.setOnClickListener(this);
		zsy_rl_interest.setOnClickListener(this);
		zsy_rl_recommend.setOnClickListener(this);
		zsy_rl_tuisong.setOnClickListener(this);
		totalNumber.setOnClickListener(this);
		btn_login.setOnClickListener(this);
		btn_mygroup.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		updateState();
		showZsyRecommedCounts();

		// onResume always runs after onCreate, so this badge, driven by TOTALCOUNT, replaces the
		// one initView set from the two separate counts. TOTALCOUNT must also be numeric for
		// parseInt.
		if (!ZsyConst.TOTALCOUNT.equals("0")) {
			totalNumber.setVisibility(View.VISIBLE);
			if (Integer.parseInt(ZsyConst.TOTALCOUNT) > 99) {
				totalNumber.setText("99+");
			} else {
				totalNumber.setText(ZsyConst.TOTALCOUNT);
			}
		} else {
			totalNumber.setVisibility(View.GONE);
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	// 登录状态发生变化，界面信息需要更新
	public void updateState() {
		// When logged out, the name, icon and image keep whatever they last showed.
		if (ZsyApp.isLogon()) {
			String userName = ZsyApp.getUsername();
			if (!StringUtils.isNullOrEmpty(userName)) {
				menuUserName.setText(userName);
			} else {
				// With no stored name and neither Weibo nor QQ login, the name text is left as it
				// was.
				if (UserFactory.getXina()) {
					UserInfoModel wbmodel = UserFactory.getWeiBoModel();
					menuUserName.setText(wbmodel.screen_name);
				} else if (UserFactory.getTecent()) {
					QQUserModel qqmodel = UserFactory.getQQModel();
					menuUserName.setText(qqmodel.nickname);
				}
			}
			String gender = ZsyApp.getUserGender();
			// Any other value, including null, shows the female icon.
			if ("男".equals(gender)) {
				iv_gender.setBackgroundResource(R.drawable.zsy_male_icon);
			} else {
				iv_gender.setBackgroundResource(R.drawable.zsy_female_icon);
			}
			String userImagePath = ZsyApp.getImageOfProfilePath();
			try {
				if (StringUtils.isNullOrEmpty(userImagePath)) {
					// The model is read from the app once per activity instance and cached. Later
					// resumes reuse it, so a profile image set after that is not picked up here.
					if (!flag) {
						userInfo = ZsyApp.getZsyAppModel().user;
						flag = true;
					}
					String imagePath = userInfo.showImage;
					if (StringUtils.isNullOrEmpty(imagePath)) {
						menuUserImage.setImageResource(R.drawable.head);
					} else {
						menuUserImage.setImage(imagePath, R.drawable.head,
								100.0f);
					}
				} else {
					// decodeFile returns null for an unreadable file, which leaves the view
					// without a bitmap.
					Bitmap bitmap = BitmapFactory.decodeFile(userImagePath);
					menuUserImage.setImageBitmap(bitmap);
				}
				// This is skipped when anything above throws, since the catch swallows the error.
				menuUserImage.setScaleType(ImageView.ScaleType.FIT_XY);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void onClick(View v) {
		super.onClick(v);
		// Every menu action except back goes to login first while logged out. The profile check
		// below is never reached in that case.
		if (LoginFactory.getLoginState() == 0) {
			Intent intent = new Intent();
			intent.setClass(mContext, NewLoginActivty.class);
			intent.putExtra("fromActivity", ZsyMenuActivity.class);
			startActivityForAnima(intent, getParent());
			return;
		}
		// An unfilled profile leads to the welcome screen if an account is bound or a Weibo/QQ
		// login exists, otherwise to account binding.
		if (UserFactory.isUserInfoFilled()) {
			switch (v.getId()) {
			case R.id.zsy_rl_update_data:
				Intent upIntent = new Intent(this,
						ChangeInformationActivity.class);
				startActivity(upIntent);
				this.overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
				break;
			case R.id.zsy_rl_collect:
				Intent collectIntent = new Intent(this,
						MeInterestActivity.class);
				startActivity(collectIntent);
				this.overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
				break;
			case R.id.zsy_rl_leave_message:
				Intent leaveIntent = new Intent(this,
						ZsyMenuMessagesActivity.class);
				startActivity(leaveIntent);
				this.overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
				break;
			case R.id.zsy_rl_interest:
				Intent interestIntent = new Intent(this, SaveMeActivity.class);
				startActivity(interestIntent);
				this.overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
				break;
			case R.id.zsy_rl_recommend:
				GAnalytics.trackEvent(GAnalytics.Page.Menu,
						GAnalytics.Action.Click,
						GAnalytics.Label.MessageNotRead_ShiYou);
				Intent recommendIntent = new Intent(this,
						ZsyTuiJianShiYou.class);
				startActivity(recommendIntent);
				this.overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
				break;
			// This opens the same screen as the leave-message row, but with its own analytics
			// label.
			case R.id.btn_top_num:
				GAnalytics.trackEvent(GAnalytics.Page.Menu,
						GAnalytics.Action.Click, GAnalytics.Label.MessageNotRead_Menu);
				Intent numIntent = new Intent(this,
						ZsyMenuMessagesActivity.class);
				startActivity(numIntent);
				this.overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
				break;
			case R.id.zsy_rl_tuisong:
				Intent tuisongIntent = new Intent(this, Zsy_TuiSong.class);
				startActivity(tuisongIntent);
				this.overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
				break;
			case R.id.btn_mygroup:
				 Intent mygroupIntent = new Intent(this, MyGroupActivity.class);
				 startActivity(mygroupIntent);
				 this.overridePendingTransition(R.anim.push_left_in,
				 R.anim.push_left_out);
				break;
			// The login button opens the profile editor, the same target as the update-data row.
			case R.id.btn_menu_login:
				Intent loginIntent = new Intent(this,
						ChangeInformationActivity.class);
				startActivity(loginIntent);
				this.overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
				break;
			default:
				break;
			}
		} else {

			if (ZsyApp.isBind() || UserFactory.getXina()
					|| UserFactory.getTecent()) {
				Intent mIntent = new Intent(this, WelcomeActivity.class);
				startActivity(mIntent);
			} else {
				Intent mIntent = new Intent(this, ZsyBundingAccountActivity.class);
				startActivity(mIntent);
			}
			this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
	}

	class InfoUserModel extends AsyncTask<String, Void, ZsyUserModel> {

		@Override
		protected ZsyUserModel doInBackground(String... params) {
			return manager.getZsyUserModel(params[0]);
		}

		@Override
		protected void onPostExecute(ZsyUserModel result) {
			// onPostExecute runs on the UI thread. A null result leaves userImagePath unchanged.
			if (result != null) {
				userImagePath = result.showImage;
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * This field is separate from the local of the same name in updateState.
	 */
	String userImagePath;

}
