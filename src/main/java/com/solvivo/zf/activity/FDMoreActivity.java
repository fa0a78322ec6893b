/*
 * Shows the landlord "more" screen, whose header switches between a signed-in panel (avatar, name,
 * phone) and a sign-in prompt according to mApp.isLogin(). onCreate binds views and wires every
 * clickable row to this activity's onClick. onResume then refreshes the header, so a login
 * finished on another screen shows up on return. onClick either opens another screen with
 * startActivityForAnima or asks, through a dialog, to switch to tenant mode; the switch itself is
 * only announced by a broadcast. Clicks on the header and the mode switch are also reported to
 * Analytics.
 */
package com.solvivo.zf.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.R;
import com.solvivo.zf.manager.ImageLoaderUtils;
import com.solvivo.zf.net.Apn;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.analytics.Analytics;
import com.solvivo.zf.view.ZfDialog;

public class FDMoreActivity extends BaseActivity {
	private ImageView iv_user_photo;
	private TextView tv_user_name,tv_user_phone;
	private TextView tv_change_status;
	private LinearLayout ll_setting;
	private LinearLayout ll_advice, ll_about;
	private LinearLayout ll_change_status;
	private RelativeLayout rl_header;
	private RelativeLayout  rl_login_yes;
	private RelativeLayout ll_login_no;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_fd_more, 0);
		initViews();
		registerListeners();
		
		Analytics.showPageView("租房帮-"+Apn.version+"-A-更多页");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the foreground, not only after onCreate, so the header follows
		// logins and logouts made on other screens.
		changeViewIfLogin(checkIsLogin());
	}

	private void initViews(){
		iv_user_photo = (ImageView) findViewById(R.id.iv_user_photo);
		tv_user_name = (TextView) findViewById(R.id.tv_user_name);
		tv_user_phone = (TextView) findViewById(R.id.tv_user_phone);
		tv_change_status = (TextView) findViewById(R.id.tv_change_status);
		ll_change_status = (LinearLayout) findViewById(R.id.ll_change_status);
		ll_setting = (LinearLayout) findViewById(R.id.ll_setting);
		ll_advice = (LinearLayout) findViewById(R.id.ll_advice);
		ll_about = (LinearLayout) findViewById(R.id.ll_about);
		rl_header = (RelativeLayout) findViewById(R.id.rl_header);
		
		rl_login_yes = (RelativeLayout) findViewById(R.id.rl_login_yes);		
		ll_login_no = (RelativeLayout) findViewById(R.id.ll_login_no);
		
		// Sets only the initial panel visibility; the avatar, name and phone are filled by
		// changeViewIfLogin when onResume follows.
		if(checkIsLogin()){
			rl_login_yes.setVisibility(View.VISIBLE);
			ll_login_no.setVisibility(View.GONE);
		}else {
			ll_login_no.setVisibility(View.VISIBLE);
			rl_login_yes.setVisibility(View.GONE);
		}
	}
	
	private void registerListeners() {
		rl_header.setOnClickListener(this);
		tv_change_status.setOnClickListener(this);
		ll_change_status.setOnClickListener(this);
		ll_setting.setOnClickListener(this);
		ll_advice.setOnClickListener(this);
		ll_about.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// The base class sees the click first; the switch below then handles only this screen's
		// view ids.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.rl_header:
			// A signed-in user goes to the profile screen; otherwise the login screen opens with
			// this class passed as "fromActivity".
			if(checkIsLogin()){
				Intent intent = new Intent(this,FDUserInfoActivity.class);
				startActivityForAnima(intent);
			}else {
				Intent intent = new Intent(this,FastLoginActivity.class);
				intent.putExtra("fromActivity", FDMoreActivity.class);
				startActivityForAnima(intent);
				Analytics.trackEvent("租房帮-"+Apn.version+"-A-更多页面", "点击", "登录/注册");
			}
			break;
		// The row and its text view both have listeners, so both ids open the same dialog and log
		// the same event.
		case R.id.ll_change_status:
			showDialog(mContext);
			Analytics.trackEvent("租房帮-"+Apn.version+"-A-更多页面", "点击", "我是租客按钮");
			break;
		case R.id.tv_change_status:
			showDialog(mContext);
			Analytics.trackEvent("租房帮-"+Apn.version+"-A-更多页面", "点击", "我是租客按钮");
			break;
		case R.id.ll_setting:
			Intent intent3 = new Intent(this,FDTuiSongSetActivity.class);
			startActivityForAnima(intent3);
			break;
		case R.id.ll_advice:
			Intent intent2 = new Intent(this,FDFeedbackActivity.class);
			startActivityForAnima(intent2);
			break;

		case R.id.ll_about:
			Intent intent4 = new Intent(this,FDAboutActivty.class);
			startActivityForAnima(intent4);
			break;
		default:
			break;
		}
	}
	
	private boolean checkIsLogin(){
		return mApp.isLogin();
	}
	
	private void changeViewIfLogin(boolean isLogin){
		if(isLogin){
			rl_login_yes.setVisibility(View.VISIBLE);
			ll_login_no.setVisibility(View.GONE);
			if(!StringUtils.isNullOrEmpty(mApp.getUserInfo().avatar) && mApp.getUserInfo().avatar.startsWith("http://")){
				if (Build.MANUFACTURER.equals("Letv")) {
					// Letv 手机加载完成后需要重绘头像区域
					ImageLoaderUtils.displayImage(mApp.getUserInfo().avatar, iv_user_photo, new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						}

						// Looks the container up by id again, then invalidates it once the bitmap
						// is in place.
						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							((RelativeLayout) findViewById(R.id.rl_login_yes)).invalidate();
						}

						@Override
						public void onLoadingCancelled(String imageUri, View view) {
						}
					});
				} else {
					//其他手机使用 ImageLoader
					ImageLoaderUtils.displayImage(mApp.getUserInfo().avatar,iv_user_photo);
				}
			} else {
				iv_user_photo.setImageResource(R.drawable.usersimage);
			}
			// Shows the nickname when present, otherwise the username.
			if (!StringUtils.isNullOrEmpty(mApp.getUserInfo().nickname)) {
				tv_user_name.setText(mApp.getUserInfo().nickname);
			} else {
				tv_user_name.setText(mApp.getUserInfo().username);
			}
			if (!StringUtils.isNullOrEmpty(mApp.getUserInfo().phone)) {
				tv_user_phone.setText(mApp.getUserInfo().phone);
			} else {
				// Clears the phone text explicitly, so a number from an earlier account does not
				// stay on screen after a resume.
				tv_user_phone.setText("");
			}
		}else{
			rl_login_yes.setVisibility(View.GONE);
			ll_login_no.setVisibility(View.VISIBLE);
		}
	}
	
	
	// 显示提示框
		private void showDialog(Context mContext) {
			// The mContext parameter shadows the activity field of the same name; the dialog is
			// built from whichever context is passed.
			Dialog dialog;
			ZfDialog.Builder builder;
				builder = new ZfDialog.Builder(mContext);
				builder.setTitle("提示")
						.setMessage("确定要切换到租客身份？")
						.setNegativeButton("取消", new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
							// Confirming dismisses the dialog and sends the mode-change broadcast;
							// the switch is left to whatever receives that action.
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								sendBroadcast(new Intent("com.solvivo.zf.changeusermode"));
							}
						});
				dialog = builder.create();
			
			dialog.show();
		}
	
}
