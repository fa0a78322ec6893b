/*
 * Lets the user rate a viewing agent for the booking passed in the "toevaluate" intent extra,
 * scoring professional knowledge, service attitude and appearance plus free text. onCreate reads
 * the booking and calls checkNet(SUCCESS), which inflates the layout and then runs showTopView,
 * initView, addLintener and initData in that order, because listeners and data need the views that
 * initView finds. Tapping submit checks that each score has at least one star and the text is at
 * most 140 characters, then starts CommentTask. CommentTask sends the JSON from getParam and
 * closes the screen when the result is "1". The dialog field is shown by the task and dismissed
 * either after the response or in onDestroy.
 */
package com.solvivo.zf.activity;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.R;
import com.solvivo.zf.entity.LeaseBookingDetail;
import com.solvivo.zf.entity.Result;
import com.solvivo.zf.entity.TitleBarEntity;
import com.solvivo.zf.manager.ImageLoaderUtils;
import com.solvivo.zf.net.Apn;
import com.solvivo.zf.net.HttpApi;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.TitleBarUtil;
import com.solvivo.zf.utils.Utils;
import com.solvivo.zf.utils.UtilsVar;
import com.solvivo.zf.utils.VerifyCode;
import com.solvivo.zf.utils.analytics.Analytics;
import com.solvivo.zf.view.CircularImage;
import com.solvivo.zf.view.PageLoadingView;
import com.solvivo.zfb.login.LoginManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ContentActivity extends BaseActivity{
	private TextView tv_name;
	private TextView tv_time;
	private TextView tv_size;
	private TextView tv_OrderID;
	private TextView tv_ProKnowledge1;
	private TextView tv_ServiceAttitude1;
	private TextView tv_Appearance1;
	
	private EditText et_Content;
	private RatingBar ratingBar_ProKnowledge;
	private RatingBar ratingBar_ServiceAttitude;
	private RatingBar ratingBar_Appearance;
	private CircularImage ivImg;
	private Button btn_commit;
	private Dialog dialog=null;
	/**
	 * Overwritten in onCreate by the "toevaluate" extra; initData and getParam read its fields.
	 */
	private LeaseBookingDetail leaseBookingDetail=new LeaseBookingDetail();
	
	private View topView;
	private TitleBarEntity titleBarEntity;
	private LinearLayout ll_left_return;
	private LinearLayout ll_return_loading;
	
	private String uCity;
	private PageLoadingView plv_loading;
	private TextView tv_loading;
	private Button btn_refresh;
	private TextView tv_load_error;
	/**
	 * Codes for checkNet; onCreate passes SUCCESS.
	 */
	private static final int SUCCESS=100;
	private static final int INTERNET_UNNORMAL=101;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before checkNet, since initData reads this booking.
		leaseBookingDetail=(LeaseBookingDetail) getIntent().getSerializableExtra("toevaluate");
		checkNet(SUCCESS);
	}
	private void showTopView(){
		topView=findViewById(R.id.top_view);
		titleBarEntity=new TitleBarEntity();
		titleBarEntity.left_return=true;
		titleBarEntity.left_menu=false;
		titleBarEntity.title="评价看房顾问";
		titleBarEntity.right_first_id=0;
		titleBarEntity.right_second_id=0;
		TitleBarUtil.showTitleBar(topView, titleBarEntity);
	}
	private void  initView(){
		ll_left_return=(LinearLayout) findViewById(R.id.ll_left_return);
		
		tv_name=(TextView) findViewById(R.id.tv_name);
		tv_time=(TextView) findViewById(R.id.tv_time);
		tv_size=(TextView) findViewById(R.id.tv_size);
		tv_OrderID = (TextView) findViewById(R.id.tv_OrderID);
		et_Content = (EditText) findViewById(R.id.et_Content);
		// Keeps tv_size showing the current character count; the 140-character limit is only
		// enforced when submitting, not while typing.
		et_Content.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				// Empty text shows "0字"; otherwise the length is shown, e.g. 12 characters gives
				// "12字".
				if (!StringUtils.isNullOrEmpty("" + et_Content.getText())) {
					tv_size.setText(et_Content.getText().length() + "字");
				} else {
					tv_size.setText("0字");
				}
			}
		});
		tv_ProKnowledge1 = (TextView) findViewById(R.id.tv_ProKnowledge1);
		tv_ServiceAttitude1 = (TextView) findViewById(R.id.tv_ServiceAttitude1);
		tv_Appearance1 = (TextView) findViewById(R.id.tv_Appearance1);
		// 专业知识评分
		ratingBar_ProKnowledge = (RatingBar) findViewById(R.id.ratingBar_ProKnowledge);
		// The label shows only the integer part of the rating, e.g. 3.5 stars shows "3分", matching
		// the truncated value getParam sends.
		ratingBar_ProKnowledge
				.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
					@Override
					public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
						ratingBar_ProKnowledge.setRating(rating);
						tv_ProKnowledge1.setText(((int) rating + "分"));
					}
				});
		// 服务态度评分
		ratingBar_ServiceAttitude = (RatingBar) findViewById(R.id.ratingBar_ServiceAttitude);
		ratingBar_ServiceAttitude
				.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
					@Override
					public void onRatingChanged(RatingBar ratingBar,float rating, boolean fromUser) {
						ratingBar_ServiceAttitude.setRating(rating);
						tv_ServiceAttitude1.setText(((int) rating + "分"));
					}
				});
		// 仪容仪表评分
		ratingBar_Appearance = (RatingBar) findViewById(R.id.ratingBar_Appearance);
		ratingBar_Appearance
				.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
					@Override
					public void onRatingChanged(RatingBar ratingBar,float rating, boolean fromUser) {
						ratingBar_Appearance.setRating(rating);
						tv_Appearance1.setText(((int) rating + "分"));
					}
				});
		ivImg = (CircularImage) findViewById(R.id.iv_Img);
		btn_commit = (Button) findViewById(R.id.btn_commit);
	}
	
	private void initData() {
		tv_name.setText(leaseBookingDetail.Name);
		// 将时间字符串转换成自己想要的时间格式
		try {
			// Reads MeetTime as "yy-MM-dd HH:mm:ss" and shows it as month and day, e.g. "24-05-07
			// 14:30:00" becomes "05月07日"; a ParseException leaves tv_time unchanged.
			SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
			Date date = sdf.parse(leaseBookingDetail.MeetTime);
			SimpleDateFormat sdf1 = new SimpleDateFormat("MM月dd日");
			String meetTime = sdf1.format(date);
			tv_time.setText(meetTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		// The meeting place goes into tv_OrderID; "暂无" is shown when it is null or empty.
		if (!StringUtils.isNullOrEmpty(leaseBookingDetail.MeetPlace)) {
			tv_OrderID.setText(leaseBookingDetail.MeetPlace);
		} else {
			tv_OrderID.setText("暂无");
		}
		ImageLoaderUtils.displayImage(leaseBookingDetail.AgentAvatar, ivImg, R.drawable.daipinjia);
		
	}
	
	private void addLintener(){
		btn_commit.setOnClickListener(onClickListener);
		ll_left_return.setOnClickListener(onClickListener);
	}
	
	/**
	 * One listener handles both the submit button and the title-bar back button, switching on the
	 * view id.
	 */
	View.OnClickListener onClickListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_commit:
				Analytics.trackEvent("租房帮-" + Apn.version+ "-看房清单-看房评价-经纪人点评填写页", "点击", "提交按钮");
				// Checks run in this order and only the first failure is shown. Any score below
				// one full star (0 or 0.5) blocks submission; 140 characters passes, 141 does not.
				if (ratingBar_ProKnowledge.getRating() < 1) {
					toast("专业知识至少一颗星可以提交");
				} else if (ratingBar_ServiceAttitude.getRating() < 1) {
					toast("服务态度至少一颗星可以提交");
				} else if (ratingBar_Appearance.getRating() < 1) {
					toast("仪容仪表至少一颗星可以提交");
				} else if (et_Content.getText().length() > 140) {
					toast("评价不可以超过140个字");
				} else {
					// Every tap that passes validation starts a new task.
					new CommentTask().execute();
				}
				break;
			case R.id.ll_left_return: //标题栏返回
				finish();
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				break;
			case R.id.ll_return_loading:
				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			
				break;
			}
		}
		
	};
	
	
	/**
	 * onPreExecute shows the progress dialog on the UI thread, doInBackground does the request off
	 * it, and onPostExecute dismisses the dialog and reports the outcome.
	 */
	private class CommentTask extends AsyncTask<Void, Void, Result> {
		@Override
		protected void onPreExecute() {
			dialog = Utils.showProcessDialog(mContext);
		}
		@Override
		protected Result doInBackground(Void... params) {
			Result result = null;
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("messagename", "SubmitComment");		
			// Stored once so the city parameter and the verify code are built from the same value.
			uCity = UtilsVar.CITY;
			map.put("commentDetail", getParam());
			map.put("city", uCity);
			map.put("userId", LoginManager.getPassportID());
			map.put("verifyCode", VerifyCode.getVerifycode(LoginManager.getPassportID(), uCity));
			map.put("appUserMobile", mApp.getUserInfo().phone);
			// Any exception leaves result null, which onPostExecute reports as a network problem.
			try {
				result = HttpApi.getBeanByPullXml(map,Result.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(Result result) {
			super.onPostExecute(result);
			// The dialog may already be null if onDestroy ran first.
			if (dialog != null) {
				dialog.dismiss();
			}
			if (result != null) {
				if ("1".equals(result.result)) {
					if (!StringUtils.isNullOrEmpty(result.message)) {
						toast(result.message);
					} else {
						toast("评价成功");
					}
					// 接口返回没有出错，关闭页面
					UtilsVar.pingjiaRight = true;
					// Only a "1" result closes the screen; any other outcome keeps it open so the
					// user can retry.
					finish();

				} else if (!StringUtils.isNullOrEmpty(result.message)) {
					toast(result.message);
				} else {
					toast("评价失败");
				}
			} else {
				toast("评价失败，请检查您的网络");
			}
		}
	}
	
	// 获取评价内容和评分
	private String getParam() {
		// Builds the commentDetail value, with each score sent as a string of its truncated
		// integer, e.g. 4.5 stars becomes "4"; Orgin is always "1". A JSONException is only
		// logged, and whatever was added so far is returned.
		JSONObject object = new JSONObject();
		try {
			object.put("OrderID", leaseBookingDetail.LeaseOrderId);
			object.put("ProKnowledge", "" + (int)ratingBar_ProKnowledge.getRating());
			object.put("ServiceAttitude", "" + (int)ratingBar_ServiceAttitude.getRating());
			object.put("Appearance", "" + (int)ratingBar_Appearance.getRating());
			object.put("Content", et_Content.getText().toString());
			object.put("Orgin", "1");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return object.toString();
	}
	
	/**
	 * SUCCESS builds the whole page; setContentView must come before the findViewById calls in the
	 * helpers that follow it.
	 */
	public void checkNet(int data) {
		switch (data) {
		case INTERNET_UNNORMAL:
			plv_loading.stopAnimation();
			tv_load_error.setVisibility(View.VISIBLE);
			btn_refresh.setVisibility(View.VISIBLE);
			break;
		case SUCCESS:
			setContentView(R.layout.content_layout);
			showTopView();
			initView();
			addLintener();
			initData();
			break;
		}
	}
	
	@Override
	public void onDestroy() {
		// Dismissing a dialog that is still showing avoids leaking its window after the activity
		// is gone; clearing the field makes a late onPostExecute skip the dismiss.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = null;
		super.onDestroy();
	}
	
	
}
