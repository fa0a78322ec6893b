/*
 * Shows the outcome of a rent payment and lets the user leave, continue with the next payment,
 * retry the status query or call support. onCreate reads the order and an optional
 * PayResultConfirm from the launch intent; without a PayResultConfirm it queries the server
 * through GetIncomeDetailInfo, and initData then switches between the success panel and the
 * failure or abnormal panel. Every exit path (finish buttons, back key, header event 0, a 9000
 * trade status) goes through exitPay. A coupon-share flow also lives here: getShareInfoTask loads
 * a CouponShare and shows the dialog that initShareDialog prepared, and its share button opens a
 * popup that posts to WeChat on a background thread.
 */
package com.solvivo.zf.pay;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.R;
import com.solvivo.zf.alipay.tools.AlipayClientActivity;
import com.solvivo.zf.entity.CouponShare;
import com.solvivo.zf.entity.FZOrder;
import com.solvivo.zf.entity.PayResultConfirm;
import com.solvivo.zf.entity.RoomReleaseResult;
import com.solvivo.zf.net.Apn;
import com.solvivo.zf.net.HttpApi;
import com.solvivo.zf.net.NetTools;
import com.solvivo.zf.net.Requests;
import com.solvivo.zf.share.CheckShareEnvironment;
import com.solvivo.zf.share.wx.ShareToWeChat;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.Utils;
import com.solvivo.zf.utils.UtilsVar;
import com.solvivo.zf.utils.VerifyCode;
import com.solvivo.zf.utils.analytics.Analytics;
import com.solvivo.zf.view.ShareCouponDialog;
import com.solvivo.zf.view.ZfDialog;
import com.solvivo.zfb.login.LoginManager;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

import java.util.HashMap;

public class PayResultActivity extends BaseActivity implements IWXAPIEventHandler {
	/** 通知开启 */
	private static final String ON = "on";
	/** 通知关闭 */
	private static final String OFF = "off";
	/**
	 * Server status that drives initData; it stays null until GetIncomeDetailInfo accepts a reply
	 * if the intent did not supply one.
	 */
	private PayResultConfirm payResultConfirm;
	private TextView tv_pay_amount, tv_receiver_name, tv_bank, tv_pay_time, tv_payment, tv_tradeno_fail,
			tv_tradeno_success;
	private Button btn_finish, btn_goto_next_pay, btn_repay;
	private LinearLayout ll_pay_success, ll_pay_fail, ll_error_finish, ll_dial, ll_refresh;
	private Button btn_refresh;
	private Intent intent;
	/**
	 * Order passed in by the caller; initData, turnToPay, setRemind and GetIncomeDetailInfo all
	 * read it and assume it is non-null.
	 */
	private FZOrder order;
	/** 广告 */
	private ImageView iv_ad;

	/**
	 * Filled only by getShareInfoTask when the server answers code "100"; shareCouponToWX needs it
	 * to be set first.
	 */
	private CouponShare couponShare;
	/**
	 * Built on the first showSharePopView call and reused on later calls.
	 */
	private PopupWindow sharePopUpWindow;
	private View sharePopView;
	/**
	 * Created by initShareDialog; getShareInfoTask calls create() on it, so initShareDialog has to
	 * run before that task finishes.
	 */
	private ShareCouponDialog.Builder builder;

	protected LayoutInflater mInflater;
	// 分享方式
	RelativeLayout rl_zfdetail_weixin, rl_zfdetail_weixin_friend, rl_zfdetail_my_roommate, rl_zfdetail_sina_web,
			rl_zfdetail_qq;
	private Button zfdetail_cancel;

	/**
	 * One listener serves every clickable view; an id with no case here is ignored.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_finish:
				exitPay();
				// The order-list broadcast is sent after exitPay has started finishing this
				// activity, so receivers elsewhere refresh the list.
				sendBroadcast(new Intent("com.solvivo.action.order.list.pay.success.update.status"));
				Analytics.trackEvent("租房帮-" + Apn.version + "-A-付房租-支付成功", "点击",
						"完成");
				break;
			case R.id.btn_goto_next_pay:
				// The next payment screen is started before exitPay closes this one, so the user
				// lands on it rather than on the previous screen.
				turnToPay();
				exitPay();
				Analytics.trackEvent("租房帮-" + Apn.version + "-A-付房租-支付成功", "点击",
						"继续付款");
				break;
			case R.id.btn_repay:
				exitPay();
				Analytics.trackEvent("租房帮-" + Apn.version + "-A-付房租-支付失败", "点击",
						"完成");
				break;
			case R.id.btn_refresh:
				// Re-runs the same status query onCreate uses, and re-renders the panels if the
				// new reply is accepted.
				new GetIncomeDetailInfo().execute();
				break;
			case R.id.ll_dial:
				showDialDialog();
				break;
			}
		}
	};

	/** 房租到期提醒开关 */
	private CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			Analytics.trackEvent("租房帮-" + Apn.version + "-A-付房租-支付成功", "点击",
					"房租到期提醒");
			// Maps the switch state to the "on"/"off" strings the remind request expects; with no
			// network the switch still moves but nothing is sent.
			String remind;
			if (isChecked) {
				remind = ON;
			} else {
				remind = OFF;
			}
			if (Utils.isNetworkAvailable(mContext)) {
				setRemind(remind);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Layout and header text are set before initViews so that findViewById can find the views.
		setView(R.layout.pay_result, 1);
		setHeaderBar("交易信息");
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mApp.addActivity(this);

		initViews();
		intent = getIntent();
		order = (FZOrder) intent.getSerializableExtra("order");
		payResultConfirm = (PayResultConfirm) intent.getSerializableExtra("payResultConfirm");
		// A caller that already knows the result skips the network round trip; otherwise the
		// panels keep their layout defaults until the query returns.
		if (payResultConfirm == null) {
			new GetIncomeDetailInfo().execute();
		} else {
			initData();
		}

		addListener();
		Analytics.showPageView("租房帮-" + Apn.version + "-A-我的订单-付款成功页");
	}

	private void initViews() {
		tv_pay_amount = (TextView) findViewById(R.id.tv_pay_amount);
		tv_receiver_name = (TextView) findViewById(R.id.tv_receiver_name);
		tv_bank = (TextView) findViewById(R.id.tv_bank);
		btn_finish = (Button) findViewById(R.id.btn_finish);
		btn_goto_next_pay = (Button) findViewById(R.id.btn_goto_next_pay);
		ll_pay_success = (LinearLayout) findViewById(R.id.ll_pay_success);
		tv_tradeno_success = (TextView) findViewById(R.id.tv_tradeno_success);

		ll_pay_fail = (LinearLayout) findViewById(R.id.ll_pay_fail);
		tv_pay_time = (TextView) findViewById(R.id.tv_pay_time);
		tv_payment = (TextView) findViewById(R.id.tv_payment);
		tv_tradeno_fail = (TextView) findViewById(R.id.tv_tradeno_fail);
		ll_error_finish = (LinearLayout) findViewById(R.id.ll_error_finish);
		btn_repay = (Button) findViewById(R.id.btn_repay);
		ll_refresh = (LinearLayout) findViewById(R.id.ll_refresh);
		btn_refresh = (Button) findViewById(R.id.btn_refresh);
		ll_dial = (LinearLayout) findViewById(R.id.ll_dial);
		iv_ad = (ImageView) findViewById(R.id.iv_ad);
	}

	/**
	 * IsPaySuccess "1" selects the success panel, "2" a definite failure with a finish button, and
	 * any other value an abnormal state that offers a refresh button and a support call.
	 */
	private void initData() {
		if ("1".equals(payResultConfirm.IsPaySuccess)) {
			ll_pay_success.setVisibility(View.VISIBLE);
			ll_pay_fail.setVisibility(View.GONE);
			setHeaderBar("支付成功");
			tv_pay_amount.setText(payResultConfirm.RealPayAmount);
			tv_receiver_name.setText(order.payee);
			// Shows the bank name followed by the last four characters of the card identity, e.g.
			// "6222001234" gives "(bank1234)"; an identity shorter than four characters makes
			// substring throw.
			if (!StringUtils.isNullOrEmpty(order.payee_card_identity)) {
				tv_bank.setText("(" + order.payee_card_bank
						+ order.payee_card_identity.substring(order.payee_card_identity.length() - 4,
								order.payee_card_identity.length()) + ")");
			} else {
				tv_bank.setText("");
			}
			tv_tradeno_success.setText(order.moneytradeno);
			// IsPayed "0" swaps the finish button for the continue-paying button, which leads into
			// turnToPay.
			if ("0".equals(payResultConfirm.IsPayed)) {
				btn_finish.setVisibility(View.GONE);
				btn_goto_next_pay.setVisibility(View.VISIBLE);
			} else {
				btn_finish.setVisibility(View.VISIBLE);
				btn_goto_next_pay.setVisibility(View.GONE);
			}
		} else {
			ll_pay_success.setVisibility(View.GONE);
			ll_pay_fail.setVisibility(View.VISIBLE);
			tv_pay_time.setText(payResultConfirm.PayTime);
			tv_payment.setText(payResultConfirm.RealPayAmount);
			tv_tradeno_fail.setText(order.moneytradeno);
			if ("2".equals(payResultConfirm.IsPaySuccess)) {
				setHeaderBar("支付失败");
				ll_error_finish.setVisibility(View.VISIBLE);
				ll_refresh.setVisibility(View.GONE);
				Analytics.showPageView("租房帮-" + Apn.version + "-A-我的订单-交易失败页面");
			} else {
				// Unknown states fall back to the neutral header, and the refresh button lets the
				// user query the server again.
				setHeaderBar("交易信息");
				ll_error_finish.setVisibility(View.GONE);
				ll_refresh.setVisibility(View.VISIBLE);
				Analytics.showPageView("租房帮-" + Apn.version + "-A-我的订单-交易异常页面");
			}

		}
	}

	private void addListener() {
		btn_finish.setOnClickListener(onClickListener);
		btn_goto_next_pay.setOnClickListener(onClickListener);
		btn_repay.setOnClickListener(onClickListener);
		iv_ad.setOnClickListener(onClickListener);
		btn_refresh.setOnClickListener(onClickListener);
		ll_dial.setOnClickListener(onClickListener);
	}

	/**
	 * Chooses the next payment screen from delegationtype ("3", "1", "2") and paystatus "0"; when
	 * delegationtype is empty it uses house_rent_order_id and order_status instead, and opens no
	 * screen when no branch matches.
	 */
	private void turnToPay() {
		if (!StringUtils.isNullOrEmpty(order.delegationtype)) {
			// For delegation types 3, 1 and 2 a screen opens only while paystatus is "0", so an
			// order in any other status leaves the user on this page.
			if (order.delegationtype.equals("3")) {
				if ("0".equals(order.paystatus)) {// 自签约
					intent = new Intent(mContext, PaySelfSignedActivity.class);
					intent.putExtra("from", "PayResultActivity");
					intent.putExtra("order", order);
					mContext.startActivity(intent);
					Analytics.trackEvent("租房帮-" + Apn.version + "-A-我的订单-房租列表页",
							"点击", "付款");
				}
			} else if (order.delegationtype.equals("1")) {// 放租
				if ("0".equals(order.paystatus)) {
					intent = new Intent(mContext, PayFangzuActivity.class);
					intent.putExtra("from", "PayResultActivity");
					intent.putExtra("order", order);
					mContext.startActivity(intent);
					Analytics.trackEvent("租房帮-" + Apn.version + "-A-我的订单-房租列表页",
							"点击", "付款");
				}
			} else if (order.delegationtype.equals("2")) {
				String status = order.paystatus;
				if ("0".equals(status)) {
					intent = new Intent(mContext, OrderConfirmActivity.class);
					intent.putExtra("from", "PayResultActivity");
					intent.putExtra("order", order);
					mContext.startActivity(intent);
					Analytics.trackEvent("租房帮-" + Apn.version + "-A-我的订单-房租列表页",
							"点击", "付款");
				}
			}
		} else {
			// This branch overwrites the intent field, which until now held the launch intent, and
			// clears it first so that an unmatched status starts nothing.
			if (!StringUtils.isNullOrEmpty(order.house_rent_order_id)) {
				String status = order.order_status;
				intent = null;
				// Statuses "0" and "1" go to PayOrderActivity, while "4" goes to
				// PayChangeDetailActivity when a payee card identity exists and to
				// PayOrderActivity when it does not.
				if ("0".equals(status) || "1".equals(status)) {
					intent = new Intent(mContext, PayOrderActivity.class);
					intent.putExtra("from", "PayResultActivity");
					intent.putExtra("order", order);
					Analytics.trackEvent("租房帮-" + Apn.version + "-A-我的订单-房租列表页",
							"点击", "付款");
				} else if ("4".equals(status) && !StringUtils.isNullOrEmpty(order.payee_card_identity)) {
					intent = new Intent(mContext, PayChangeDetailActivity.class);
					intent.putExtra("from", "PayResultActivity");
					if (order.bizid == null) {
					}
					intent.putExtra("order", order);
					Analytics.trackEvent("租房帮-" + Apn.version + "-A-我的订单-房租列表页",
							"点击", "修改房东信息");
				} else if ("4".equals(status) && StringUtils.isNullOrEmpty(order.payee_card_identity)) {
					intent = new Intent(mContext, PayOrderActivity.class);
					intent.putExtra("from", "PayResultActivity");
					intent.putExtra("order", order);
					Analytics.trackEvent("租房帮-" + Apn.version + "-A-我的订单-房租列表页",
							"点击", "付款");
				}
				// The slide-in transition below runs whether or not a screen was started.
				if (intent != null) {
					mContext.startActivity(intent);
				}
			}
		}
		((Activity) mContext).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	/** 触发拨打电话操作的时候的dialog显示 */
	public void showDialDialog() {
		// Both buttons dismiss the dialog themselves; the dial button then starts a direct call.
		ZfDialog.Builder builder = new ZfDialog.Builder(this);
		builder.setTitle("电话咨询");
		builder.setMessage("400-000-0000");
		builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setPositiveButton("拨号", new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				String number = "400-000-0000";
				// ACTION_CALL places the call without the dialer's confirmation, so the app needs
				// the CALL_PHONE permission for this to work.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
				startActivity(intent);
			}
		});
		// Showing a dialog on a finishing activity would fail, so the dialog is built and shown
		// only while the activity is still alive.
		if (!isFinishing()) {
			ZfDialog dialog = builder.create();
			dialog.show();
		}
	}

	/**
	 * Starts the Alipay client activity with the signed order string under request code 0; its
	 * reply comes back in onActivityResult.
	 */
	private void pay(String sign) {
		Intent intent = new Intent(mContext, AlipayClientActivity.class);
		intent.putExtra("signInfo", sign);
		this.startActivityForResult(intent, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the tradeStatus string "9000" closes the payment flow; any other value leaves this
		// page open.
		String tradeStatu = data.getStringExtra("tradeStatus");
		if ("9000".equals(tradeStatu)) {
			exitPay();
		}
	}

	@Override
	protected void handleHeaderEvent(int id) {
		// Header event 0 is handled like the back key, and every other id is passed on to
		// BaseActivity.
		if (id == 0) {
			exitPay();
		} else {
			super.handleHeaderEvent(id);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Acting only when the repeat count is 0 means a held back key calls exitPay once, and
		// returning true stops the default back handling from also finishing the activity.
		if (KeyEvent.KEYCODE_BACK == keyCode && event.getRepeatCount() == 0) {
			exitPay();
			return true;

		} else {
			return super.onKeyDown(keyCode, event);
		}

	}

	/**
	 * Sets the shared UtilsVar.payRight flag and calls mApp.exits() before finishing with the
	 * right-slide animation; every way out of this screen passes through here.
	 */
	private void exitPay() {
		UtilsVar.payRight = true;
		mApp.exits();
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	/**
	 * 向服务器设置到期提醒
	 */
	private void setRemind(final String remind) {
		// The request runs off the main thread; nothing reads the returned string, so the switch
		// does not wait on the server reply.
		AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {

			@Override
			protected String doInBackground(Void... params) {
				String url = "http://rentapp.example/zf/order/SetRemind.api";
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("vcode", LoginManager.getVcode());
				map.put("myuserid", LoginManager.getMyUserId());
				map.put("userid", mApp.getUserInfo().phone);
				map.put("houserentorderid", order.house_rent_order_id);
				map.put("status", remind);

				// The query string from Requests.buildUrl is appended to the base URL to make the
				// full GET address.
				String url1 = url + Requests.buildUrl(url, map);
				return NetTools.getStringByUrl(url1);
			}

		};
		task.execute();
	}

	/** 分享奖金弹出框 */
	public void initShareDialog() {
		// The positive button only shows a toast and closes the dialog; the negative button closes
		// it and opens the share popup.
		builder = new ShareCouponDialog.Builder(mContext);
		builder.setPositiveButton(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Toast.makeText(mContext, "取消", Toast.LENGTH_SHORT).show();
				dialog.dismiss();
			}
		});
		builder.setNegativeButton(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				showSharePopView();
			}
		});
	}

	private void showSharePopView() {
		// The view is inflated again on every call, but the popup window itself is created only
		// once.
		sharePopView = mInflater.inflate(R.layout.zfdetail_share_popwindow, null);
		zfdetail_cancel = (Button) sharePopView.findViewById(R.id.zfdetail_cancel);
		rl_zfdetail_weixin = (RelativeLayout) sharePopView.findViewById(R.id.rl_zfdetail_weixin);
		rl_zfdetail_weixin_friend = (RelativeLayout) sharePopView.findViewById(R.id.rl_zfdetail_weixin_friend);
		rl_zfdetail_my_roommate = (RelativeLayout) sharePopView.findViewById(R.id.rl_zfdetail_my_roommate);
		rl_zfdetail_sina_web = (RelativeLayout) sharePopView.findViewById(R.id.rl_zfdetail_sina_web);
		rl_zfdetail_qq = (RelativeLayout) sharePopView.findViewById(R.id.rl_zfdetail_qq);
		// 根据手机配置或者微信版本，显示分享的界面
		boolean checkList[] = CheckShareEnvironment.check(mContext);
		// 没有安装QQ则隐藏
		if (!checkList[0]) {
			// checkList holds three flags from CheckShareEnvironment, one per share target; each
			// false flag hides the matching row before the popup is shown.
			rl_zfdetail_qq.setVisibility(View.GONE);
		}
		// 没有安装微信或者微信版本较低
		if (!checkList[1]) {
			rl_zfdetail_weixin.setVisibility(View.GONE);
			rl_zfdetail_weixin_friend.setVisibility(View.GONE);
		}
		// The third flag controls the Weibo row.
		if (!checkList[2]) {
			rl_zfdetail_sina_web.setVisibility(View.GONE);
		}
		if (sharePopUpWindow == null) {
			sharePopUpWindow = setPopup(sharePopView);
		}
		sharePopUpWindow.showAtLocation(findViewById(R.id.ll_whole_view), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

		// A touch that ends above the top of the inner share panel, on the dimmed backdrop, closes
		// the popup; returning true keeps every touch from reaching views underneath.
		sharePopView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int height = sharePopView.findViewById(R.id.ll_zfdetail_share_popwindow).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						sharePopUpWindow.dismiss();

					}
				}
				return true;
			}
		});

		zfdetail_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sharePopUpWindow.dismiss();

			}
		});

		rl_zfdetail_weixin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A negative network type means no connection, so the share is blocked and only a
				// toast is shown.
				if (Utils.getNetWorkType(mContext) < 0) {
					toast("尚未连接网络，请确认网络连接");
				} else {
					// Argument 0 shares to a WeChat chat and 1 to the WeChat timeline, as set in
					// shareCouponToWX.
					new ShareToWX().execute(0);
					sharePopUpWindow.dismiss();
				}
			}
		});

		rl_zfdetail_weixin_friend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Utils.getNetWorkType(mContext) < 0) {
					toast("尚未连接网络，请确认网络连接");
				} else {
					new ShareToWX().execute(1);
					sharePopUpWindow.dismiss();
				}
			}

		});
	}

	/**
	 * Runs the WeChat share on a background thread; it always returns null and has no post-execute
	 * step.
	 */
	class ShareToWX extends AsyncTask<Integer, Void, RoomReleaseResult> {

		@Override
		protected RoomReleaseResult doInBackground(Integer... params) {
			shareCouponToWX(params[0]);
			return null;
		}
	}

	/**
	 * Any type other than 0 or 1 shares nothing.
	 */
	private void shareCouponToWX(Integer type) {
		// The image field from the server is replaced with a fixed image before every share.
		couponShare.img = "http://img.example/rent/image/rent/image/wallet/ios.jpg";
		if (type == 0) {
			ShareToWeChat.shareWebPage(couponShare.url, couponShare.title, couponShare.des, couponShare.img);
		} else if (type == 1) {
			ShareToWeChat.shareWebPageTimeline(couponShare.url, couponShare.title, couponShare.des, couponShare.img);
		}
	}

	/** 注册到微信分享 */
	private void regToShare() {
		// Sets up ShareToWeChat.api and passes the current intent to it with this activity as the
		// callback handler.
		ShareToWeChat.init(this);
		ShareToWeChat.api.handleIntent(getIntent(), this);
	}

	/**
	 * The popup fills the width, sizes to its content at the bottom, and is focusable and
	 * outside-touchable, so the back key or a tap outside closes it.
	 */
	private PopupWindow setPopup(View popView) {
		PopupWindow popupWindow = new PopupWindow(mContext);
		popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_zhezhao));
		popupWindow.setWidth(LayoutParams.MATCH_PARENT);
		popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setContentView(popView);
		popupWindow.setAnimationStyle(R.style.PopWindowBottomAnimation);
		popupWindow.showAtLocation(findViewById(R.id.ll_whole_view), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		return popupWindow;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls return this newest intent rather than the launch
		// one.
		setIntent(intent);
		// Hands the new intent to the WeChat API, which calls back onReq or onResp;
		// ShareToWeChat.api must already be set up.
		ShareToWeChat.api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {

	}

	@Override
	public void onResp(BaseResp resp) {

	}

	/**
	 * Shows a loading dialog, fetches the coupon share data, and shows the share dialog only when
	 * the reply code is "100".
	 */
	class getShareInfoTask extends AsyncTask<Void, Void, CouponShare> {
		private Dialog dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = Utils.showProcessDialog(mContext, "加载中...");
		}

		@Override
		protected CouponShare doInBackground(Void... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("messagename", "getCouponShare");
			map.put("orderid", "6a9b4c2d46264ceba955346e0d5d75e4");
			CouponShare bean = null;
			// Any exception is caught and printed, leaving bean null, which onPostExecute treats
			// as "no dialog".
			try {
				bean = HttpApi.getBeanByPullXml(map, CouponShare.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return bean;
		}

		@Override
		protected void onPostExecute(CouponShare result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			// The dialog comes from the builder that initShareDialog created; couponShare is
			// stored here for shareCouponToWX to use later.
			if (result != null && "100".equals(result.code)) {
				builder.create().show();
				couponShare = result;
			}

		}
	}

	/**
	 * Queries the server for the current payment status of this order and re-renders the page when
	 * the reply is usable.
	 */
	class GetIncomeDetailInfo extends AsyncTask<Void, Void, PayResultConfirm> {
		Dialog dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = Utils.showProcessDialog(mContext, "正重新调取支付信息...");
			dialog.show();
		}

		@Override
		protected PayResultConfirm doInBackground(Void... params) {
			String url;
			PayResultConfirm bean = null;
			try {
				url = "http://rentapp.example/zf/zfservice.jsp";
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("messagename", "GetIncomeDetailInfo");
				map.put("delegationType", order.delegationtype);
				map.put("tradeId", order.tradeid);
				map.put("deserveId", order.tradedeserveid);
				map.put("payLogId", order.paylogid);
				map.put("city", UtilsVar.CITY);
				map.put("userid", LoginManager.getPassportID());
				// The verify code is built from the passport ID and city, the same two values sent
				// in "userid" and "city".
				map.put("verifyCode", VerifyCode.getVerifycode(LoginManager.getPassportID(), UtilsVar.CITY));
				map.put("appUserMobile", mApp.getUserInfo().phone);
				bean = HttpApi.getBeanByPullXml(url, map, PayResultConfirm.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return bean;
		}

		@Override
		protected void onPostExecute(PayResultConfirm result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			// A missing reply or a result other than "1" gets a generic network-error toast and
			// leaves the page unchanged.
			if (result != null && "1".equals(result.result)) {
				// An IsPaySuccess of "0" is not rendered; the server message is shown instead and
				// the panels stay as they were.
				if (!"0".equals(result.IsPaySuccess)) {
					payResultConfirm = result;
					initData();
				} else {
					toast(result.Message);
				}
			} else {
				toast("网络链接异常，请稍后再试！");
			}

		}
	}

}
