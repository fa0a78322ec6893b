/*
 * Collects a recharge amount and a payment channel, creates an order in the background, then hands
 * it to the chosen payment client and reacts to its reply. The confirm button works only while the
 * amount field holds text, and a click checks the range first. If no pay password is set, the user
 * is sent to set one, and the flow resumes through onActivityResult. DownOrder stores the order
 * string in orderId, and mHandler sends message 1001 to the Alipay activity or the LianLian payer,
 * whose reply returns as message 2. Both success paths end in message 2008, which broadcasts the
 * amount and opens the success screen.
 */
package com.solvivo.zf.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.R;
import com.solvivo.zf.alipay.tools.AlipayClientActivity;
import com.solvivo.zf.entity.TitleBarEntity;
import com.solvivo.zf.lianlianpay.BaseHelper;
import com.solvivo.zf.lianlianpay.MobileSecurePayer;
import com.solvivo.zf.manager.RechargeManager;
import com.solvivo.zf.net.Apn;
import com.solvivo.zf.pay.MyAccountSetPayPasswordActivity;
import com.solvivo.zf.pay.RechargeSuccessActivity;
import com.solvivo.zf.utils.IntentUtils;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.TitleBarUtil;
import com.solvivo.zf.utils.analytics.Analytics;
import com.solvivo.zfb.login.LoginManager;

import org.json.JSONObject;

/**
 * 充值金额
 */
public class RechargeActivity extends BaseActivity {

	private final String ACTION_PAY_SUCCESS = "com.alipay.android.app.pay.ACTION_PAY_SUCCESS";
	private final String ACTION_PAY_FAILED = "com.alipay.android.app.pay.ACTION_PAY_FAILED";

	private RadioButton recharge_rb_02, recharge_rb_03;
	private TextView recharge_ok;
	private EditText recharge_et;
	private boolean setPayPassWord;

	// 返回
	private LinearLayout ll_left_return;
	/**
	 * Used both as the request code and as the expected result code when coming back from the
	 * pay-password screen.
	 */
	public static final int BACK_FROM_SET_PASSWORD = 10;
	String price;
	private String recharge;

	private View topView;
	private RadioGroup recharge_rd;

	private void showTopView() {
		topView = findViewById(R.id.top_view);
		TitleBarEntity titleBarEntity = new TitleBarEntity();
		titleBarEntity.left_return = true;
		titleBarEntity.left_menu = false;
		titleBarEntity.title = "充值";
		titleBarEntity.right_first_id = 0;
		titleBarEntity.right_second_id = 0;
		TitleBarUtil.showTitleBar(topView, titleBarEntity);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recharge);
		// The pay password counts as set when the cached user info flag is "1"; otherwise
		// LoginManager decides.
		if (mApp.getUserInfo().ispasswordsetted.equals("1")) {
			setPayPassWord = true;
		} else {
			setPayPassWord = LoginManager.getIsHasPassword();
		}
		showTopView();
		initView();
		addListerner();
		// 页面跟踪数据统计
		Analytics.showPageView("租房帮-" + Apn.version + "-A-账户余额页-充值页");
	}

	private void initView() {
		recharge_et = (EditText) findViewById(R.id.recharge_et);
		recharge_rd = (RadioGroup) findViewById(R.id.recharge_rd);
		recharge_rb_02 = (RadioButton) findViewById(R.id.recharge_rb_02);
		recharge_rb_03 = (RadioButton) findViewById(R.id.recharge_rb_03);
		recharge_ok = (TextView) findViewById(R.id.recharge_ok);
		ll_left_return = (LinearLayout) findViewById(R.id.ll_left_return);

	}

	/**
	 * Wires all listeners and ends by disabling the confirm button, because the amount starts
	 * empty and afterTextChanged has not run yet.
	 */
	private void addListerner() {
		recharge_rb_02.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				recharge_rb_02.setChecked(true);
				recharge_rb_03.setChecked(false);
				isChecked = false;
			}
		});
		recharge_rb_03.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				recharge_rb_02.setChecked(false);
				recharge_rb_03.setChecked(true);
				isChecked = false;
			}
		});

		recharge_et.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				// Keeps recharge in step with the field, because DownOrder sends this value to the
				// server instead of reading the view.
				String content = recharge_et.getText().toString();
				recharge = recharge_et.getText().toString();
				if (!StringUtils.isNullOrEmpty(content)) {
					recharge_ok
							.setBackgroundColor(android.graphics.Color
									.parseColor("#f16041"));
					recharge_ok.setClickable(true);
				} else {
					recharge_ok
							.setBackgroundColor(android.graphics.Color
									.parseColor("#888888"));
					recharge_ok.setClickable(false);
				}
			}
		});
		recharge_et.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only ACTION_DOWN is logged, and returning false lets the EditText still handle
				// the touch for focus and the keyboard.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					Analytics.trackEvent("搜房租房-" + Apn.version
							+ "-A-我的钱-充值", "点击", "充值金额");
				}
				return false;
			}
		});
		recharge_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// isLoding blocks a second order while DownOrder is still running.
				if (!isLoding) {
					Analytics.trackEvent("搜房租房-" + Apn.version
							+ "-A-我的钱-充值", "点击", "确认充值");
					if (recharge_rb_02.isChecked()) {
						Analytics.trackEvent("搜房租房-" + Apn.version
								+ "-A-我的钱-充值", "点击", "支付宝");
					}
					String content = recharge_et.getText().toString();
					// A leading dot is rejected before parsing, so ".5" shows the error toast
					// instead of being read as 0.5.
					if (content != null && content.startsWith(".")) {
						toast("请输入正确的充值金额！");
						return;
					}
					double it = Double.valueOf(content);
					// Both bounds are inclusive: 0.01 and 1000000 pass, while 0.009 and 1000000.01
					// show a toast.
					if (it < 0.01) {
						toast("最小金额为0.01");
					} else if (it > 1000000) {
						toast("最大充值金额1000000！");
					} else {
						// Without a pay password, the order waits until the user sets one through
						// the dialog.
						if (setPayPassWord) {
							new DownOrder().execute();
						} else {
							delect_dialog();
						}
					}
				}

			}
		});

		ll_left_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RechargeActivity.this.finish();
				IntentUtils.hideSoftKeyBoard(RechargeActivity.this);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_right_out);
			}
		});

		recharge_ok.setBackgroundColor(android.graphics.Color
				.parseColor("#888888"));
		recharge_ok.setClickable(false);
	}

	/** 阿里支付 */
	private void pay(String info) {
		// The signed order string goes to the Alipay client activity under request code 0, so its
		// result lands in the else branch of onActivityResult.
		Intent intent = new Intent(mContext, AlipayClientActivity.class);
		intent.putExtra("signInfo", info);
		startActivityForResult(intent, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both codes must equal BACK_FROM_SET_PASSWORD, and the order is placed only when the
		// setPasswordResult extra is true; otherwise nothing happens.
		if (requestCode == BACK_FROM_SET_PASSWORD
				&& resultCode == BACK_FROM_SET_PASSWORD) {
			boolean action = data != null
					&& data.getBooleanExtra("setPasswordResult", false);
			if (action) {
				setPayPassWord = true;
				new DownOrder().execute();
			}
		} else {
			// Any other result is treated as a payment reply. Only the exact status "9000" leads
			// to message 2008; a null data intent or any other status shows the failure toast.
			String tradeStatu = data != null ? data.getStringExtra("tradeStatus") : null;
			if ("9000".equals(tradeStatu)) {
				toast("付款成功!");
				mHandler.sendEmptyMessage(2008);
			} else {
				toast("抱歉，付款失败!");
			}
		}
	}

	/**
	 * Creates the order off the main thread from the current recharge text and the selected
	 * channel, and leaves the reply in orderId for mHandler.
	 */
	class DownOrder extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected void onPreExecute() {
			isLoding = true;
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			isLoding = true;
			// LianLian's order call runs when recharge_rb_03 is checked; in every other case
			// Alipay's runs, so Alipay is the fallback when neither button is checked.
			orderId = recharge_rb_03.isChecked() ? rechargeManager.getOrderIdByLianLian(recharge, "1")
					: rechargeManager.getInfoAli(recharge, "1");
			// A null reply or the literal "error" counts as failure and leads to message 1002.
			if (orderId != null && !orderId.equals("error")){
				return true;}
			else{
				return false;}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (result) {
				mHandler.sendEmptyMessage(1001);
			} else {
				mHandler.sendEmptyMessage(1002);
			}
			// isLoding is cleared only after the message is posted, so the confirm button stays
			// blocked until the result has been routed.
			isLoding = false;
			super.onPostExecute(result);
		}
	}

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1001:// 提交订单成功
				// The amount is read from the field at the moment the order succeeds, and message
				// 2008 later reports it.
				price = recharge_et.getText().toString();
				// 调用阿里支付
				if (recharge_rb_02.isChecked()) {
					pay(orderId);
				} else if (recharge_rb_03.isChecked()) {
					// 调用连连支付
					new MobileSecurePayer().pay(orderId, mHandler, 2, RechargeActivity.this);
				}
				break;
			case 1002:
				toast("订单生成失败!");
				break;
			case 2008:
				// Broadcasts the amount with comefrom "wallet.recharge", then reuses the same
				// intent with a target class to open the success screen, and closes this screen.
				Intent mIntent = new Intent();
				mIntent.putExtra("recharge", price);
				mIntent.putExtra("comefrom", "wallet.recharge");
				mIntent.setAction("com.solvivo.action.recharge.success");
				sendBroadcast(mIntent);
				mIntent.setClass(mContext, RechargeSuccessActivity.class);
				startActivityForAnima(mIntent);
				RechargeActivity.this.finish();
				break;
			case 2:
				// LianLian's reply arrives as a JSON string in msg.obj. A ret_code of "0000" or
				// "2008" with result_pay SUCCESS or PROCESSING (any case) counts as success. Other
				// result_pay values count as failure, and any other ret_code is treated as
				// cancelled.
				String strRet = (String) msg.obj;
				JSONObject objContent = BaseHelper.string2JSON(strRet);
				String retCode = objContent.optString("ret_code");
				String retMsg = objContent.optString("ret_msg");
				if ("0000".equals(retCode) || "2008".equals(retCode)) {
					String resulPay = objContent.optString("result_pay");
					if ("SUCCESS".equalsIgnoreCase(resulPay)
							|| "PROCESSING".equalsIgnoreCase(resulPay)) {
						toast("充值成功!");
						mHandler.sendEmptyMessage(2008);
					} else {
						toast("充值失败!");
					}
				} else {
					toast("操作已经取消!");
				}
				break;
			}
		}
	};

	/**
	 * Asks the user to set a pay password. Cancel closes the whole recharge screen; confirm opens
	 * the password screen, whose result returns under BACK_FROM_SET_PASSWORD.
	 */
	private void delect_dialog() {
		float density = getResources().getDisplayMetrics().density;
		int width = getResources().getDisplayMetrics().widthPixels;
		final Dialog dialog = new Dialog(mContext, R.style.Theme_Light_Dialog);
		LayoutInflater cameraInflater = LayoutInflater.from(mApp);
		View view = cameraInflater.inflate(R.layout.delect_pic_dialog, null);
		TextView add_content_dialog = (TextView) view
				.findViewById(R.id.add_content_dialog);
		TextView cancel = (TextView) view.findViewById(R.id.cancel);
		TextView confirm = (TextView) view.findViewById(R.id.confirm);
		add_content_dialog.setText("尚未设置支付密码,请先设置后完成充值");
		cancel.setText("取消");
		confirm.setText("去设置");
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// The dialog is the screen width minus 30 dp; for example, 1080 px at density 3 gives 1080
		// - 90 = 990 px.
		params.width = (int) (width - 30 * density);
		dialog.setContentView(view, params);
		dialog.show();
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				RechargeActivity.this.finish();
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_right_out);
			}
		});
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent mIntent = new Intent(RechargeActivity.this,
						MyAccountSetPayPasswordActivity.class);
				mIntent.putExtra("fromActivity", RechargeActivity.class);
				startActivityForResultAndAnima(mIntent,
						BACK_FROM_SET_PASSWORD);
			}
		});
	}

	/**
	 * Filled by DownOrder and read by mHandler when payment starts.
	 */
	private String orderId = null;
	private String orderSubject = null;
	private boolean isCreateOrder = false;
	RechargeManager rechargeManager = new RechargeManager();
	/**
	 * True while an order request runs; onPreExecute sets it on the main thread and doInBackground
	 * sets it again.
	 */
	private boolean isLoding = false;
	private boolean isChecked = true;
}
