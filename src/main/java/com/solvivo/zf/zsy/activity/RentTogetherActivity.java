/*
 * Shows the profile of the user passed in the "userData" extra and lets the viewer send them a
 * prefilled invitation text. onCreate must build the title bar and look up the views before
 * setHeadImage fills them from the model. Pressing send checks for non-empty text and a network
 * connection, then runs SendMessageTask. That task shows a progress dialog, calls
 * DetailActivityManager.sendMessage off the main thread, and on success broadcasts and closes the
 * page. On failure the page stays open.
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
import com.solvivo.zf.entity.ZsyQiuZuModel;
import com.solvivo.zf.net.NetHelper;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.TitleBarUtil;
import com.solvivo.zf.utils.Utils;
import com.solvivo.zf.view.RemoteImageView;
import com.solvivo.zf.zsy.activity.manager.DetailActivityManager;
import com.solvivo.zf.zsy.activity.manager.GAnalytics;

/**
 * 邀请合租页面
 */
public class RentTogetherActivity extends BaseActivity implements View.OnClickListener{

	private View topView;//标题栏
	/**
	 * Read once in onCreate from the "userData" extra; setHeadImage and the send button both read
	 * its userModel, so the extra has to be present.
	 */
	private ZsyQiuZuModel qiuZuModel;
	private RemoteImageView imageHeadPic;
	private TextView name,age;
	private ImageView sex;
	private EditText etContent;	//发送内容
	private Button btnSend;		//发送按钮
	private LinearLayout ll_left_return; //返回
	/**
	 * Created before any click can happen; SendMessageTask calls it from its background thread.
	 */
	private DetailActivityManager detailActivityManager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zsy_activity_invite_rent_together);
		showTopView();
		qiuZuModel = (ZsyQiuZuModel) getIntent().getSerializableExtra("userData");
		detailActivityManager = new DetailActivityManager();
		// Views must be looked up here, before addListenter, initData and setHeadImage touch them.
		initView();
		GAnalytics.showPageView(GAnalytics.Page.InviteRoomateText);
		addListenter();
		initData();
		setHeadImage();
	}

	private void showTopView() {
		topView = findViewById(R.id.top_view);
		TitleBarEntity titleBarEntity= new TitleBarEntity();
		titleBarEntity.left_return=true;
		titleBarEntity.left_menu=false;
		titleBarEntity.title="申请合租";
		titleBarEntity.right_first_id=0;
		titleBarEntity.right_second_id=0;
		TitleBarUtil.showTitleBar(topView, titleBarEntity);
	}
	
	private void initView() {
		ll_left_return = (LinearLayout) findViewById(R.id.ll_left_return);
		imageHeadPic = (RemoteImageView) findViewById(R.id.image_head_pic);
		etContent = (EditText) findViewById(R.id.et_content);
		btnSend = (Button) findViewById(R.id.btn_send);
		name =  (TextView) findViewById(R.id.zsy_activity_invite_rent_together_name);
		age = (TextView) findViewById(R.id.zsy_activity_invite_rent_together_age);
		sex = (ImageView) findViewById(R.id.zsy_activity_invite_rent_together_sex);
	}
	
	private void addListenter(){
		ll_left_return.setOnClickListener(this);
		btnSend.setOnClickListener(this);
	}
	
	private void initData() {
		String content="营造一个温馨的小家，舒适、温暖，让漂泊的心靠岸，一起合租吧！";
		etContent.setText(content);
		// Puts the cursor after the prefilled text so the user's typing is appended to it.
		etContent.setSelection(content.length());
	}
	
	private void setHeadImage(){
		imageHeadPic.setImage(qiuZuModel.userModel.showImage,R.drawable.head,100);
		name.setText(qiuZuModel.userModel.username);
		// The age value gets the suffix 后, so an age of 90 shows as "90后".
		age.setText(qiuZuModel.userModel.age+"后");
		// Only the exact value "男" selects the male icon; any other gender string gets the female
		// icon.
		if (qiuZuModel.userModel.gender.equals("男")) {
			sex.setBackgroundResource(R.drawable.zsy_male_icon);
		} else {
			sex.setBackgroundResource(R.drawable.zsy_female_icon);
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.ll_left_return:
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		case R.id.btn_send:
			String content = etContent.getText().toString();
			// Empty text stops here with a toast, and no task is started.
			if(StringUtils.isNullOrEmpty(content)){
				toast("留言内容不能为空！");
				return;
			}
			if(!NetHelper.NetworkState(getApplicationContext())){
				toast(mApp.network_error);
				return;
			}
			// The seven strings reach sendMessage by position in this order: recipient user id,
			// text, the model's qzId twice, then the literals "qz", "false" and "hz".
			new SendMessageTask().execute(qiuZuModel.userModel.userId,content,qiuZuModel.qzId,qiuZuModel.qzId,"qz","false","hz");
			break;
		}
		
	}
	
	class SendMessageTask extends AsyncTask<String, Void, Boolean>{

		private Dialog dialog;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = Utils.showProcessDialog(RentTogetherActivity.this, "正在发送...");
		}
		@Override
		protected Boolean doInBackground(String... params) {
			return detailActivityManager.sendMessage(params[0],params[1],params[2],params[3],params[4],params[5],params[6]);
		}

		
		@Override
		protected void onPostExecute(Boolean result) {
			// Dismissed before the result is checked, so the dialog closes whether or not sending
			// succeeded.
			dialog.dismiss();
			super.onPostExecute(result);
			if(result){
				toast("发送成功！");
				// On success the "solvivo.qz.message.success" broadcast is sent before the page
				// closes, so receivers can react to the new message.
				Intent intent1 = new Intent("solvivo.qz.message.success");
				sendBroadcast(intent1);
				try {
					// Waits half a second after the success toast and broadcast before the page
					// finishes.
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}else{
				// The page stays open with the typed text, so the user can press send again.
				toast("发送失败！");
			}
		}
		
		
	}

}
