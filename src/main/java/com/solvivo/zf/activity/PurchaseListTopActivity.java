/*
 * Runs the screen where a listing owner buys top placement for one house: the user picks one or
 * both keywords, then a duration, and the screen shows the price, creates an order and either
 * opens the payment screen or spends a red packet. Startup is a chain: initView, then
 * getMyTopRedPacket, then MyTask, which loads prices and calls getPrice, which calls
 * calculatePrice. Submitting runs CreateOrderTask, then goPay, then PayTopOrderActivity or
 * CommentTask. The click handlers, the tasks and goPay share lp_flag, sq_flag, day_time,
 * chooseType, total_cost, coupon and pOrder. The createOrder flag lets a second submit reuse an
 * order that was already created.
 */
package com.solvivo.zf.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.R;
import com.solvivo.zf.entity.PromotionInfo;
import com.solvivo.zf.entity.PurOrder;
import com.solvivo.zf.entity.PurchaseListTopOrder;
import com.solvivo.zf.entity.Result;
import com.solvivo.zf.entity.TopOrderRedPacketList;
import com.solvivo.zf.entity.ZFDetail;
import com.solvivo.zf.manager.MyAccountAsync;
import com.solvivo.zf.manager.MyAccountTransferInternetManager;
import com.solvivo.zf.manager.XmlParserManager;
import com.solvivo.zf.net.Apn;
import com.solvivo.zf.net.HttpApi;
import com.solvivo.zf.net.NetTools;
import com.solvivo.zf.net.Requests;
import com.solvivo.zf.pay.PaySetTopSuccessActivity;
import com.solvivo.zf.pay.PayTopOrderActivity;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.Utils;
import com.solvivo.zf.utils.UtilsVar;
import com.solvivo.zf.utils.VerifyCode;
import com.solvivo.zf.utils.analytics.Analytics;
import com.solvivo.zf.view.ZfDialog;
import com.solvivo.zfb.login.LoginManager;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.HashMap;

/**
 * Which labels, prices and request fields apply depends on resultCode: "100" uses the project and
 * commercial-area data, and "200" uses the city and district data.
 */
public class PurchaseListTopActivity extends BaseActivity {
	private String BonusIdList;
	/**
	 * Holds the order parsed by CreateOrderTask. On success it gets the user's selection copied
	 * into it and is passed to the payment screen. CommentTask reads its orderid and allmoney.
	 */
	private PurchaseListTopOrder pOrder;
	private PromotionInfo info;
	private TextView money_count, discount_money, day_count,hb_text;
	private CheckBox check_lp, check_sq,check_hb;
	private LinearLayout ll_check_hb;
	private ZFDetail detail;
	private TopOrderRedPacketList topOrderRedPacket;
	private String resultCode;
	/**
	 * lp_day_price and sq_day_price are the per-day prices of the first and second keyword. yh3 to
	 * yh30 are the price factors for each package length. coupon is the red-packet amount. Each
	 * stays null until its loading task finishes.
	 */
	private BigDecimal lp_day_price, sq_day_price, yh3, yh7, yh15, yh30,coupon;
	/**
	 * Both are set only by calculatePrice: the amount to charge and the discount to display.
	 */
	BigDecimal yh_cost, total_cost;
	private View rl_time, ll_header_left, rl_sq, rl_lp;
	private Button commit;
	private TextView lp_text, sq_text;

	private AlertDialog.Builder builder;
	/**
	 * showDialog turns an entry into a day count by dropping its last character. Every entry must
	 * therefore be digits followed by exactly one character, and each count must be one of the
	 * cases in calculatePrice.
	 */
	private String[] data = { "1天", "3天", "7天", "15天", "30天" };
	private PurOrder order;
	/**
	 * lp_flag and sq_flag mirror the two keyword checkboxes and are what the pricing reads. Both
	 * start true, so both keywords are selected at first.
	 */
	boolean lp_flag = true;
	boolean sq_flag = true;
	/**
	 * The default of 1 matches dayNum 0, which is the first entry of data.
	 */
	private int day_time = 1;
	private Dialog loadDialog, createOrderDialog;
	/**
	 * Sent as CheckType. calculatePrice sets it to 1 to 3 under resultCode "100" and 4 to 6 under
	 * "200", depending on which keywords are on.
	 */
	private int chooseType = 3;
	/**
	 * True once the server has created an order for the current selection. Every change of
	 * keyword, duration or red-packet checkbox sets it back to false, so the next submit creates a
	 * fresh order.
	 */
	private boolean createOrder;
	/**
	 * Index into data of the chosen duration, used to preselect that entry in the dialog.
	 */
	private int dayNum = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.purchase_list_top, 1);
		setHeaderBar("", "购买置顶", "");
		initView();
		// The receiver is unregistered in onDestroy; when the named action arrives, this screen
		// finishes.
		receiver = new MyBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.solvivo.action.top.order.success.finish.all.activiy");
		registerReceiver(receiver, filter);
	}

	public void initView() {
		ll_check_hb = (LinearLayout) findViewById(R.id.ll_check_hb);
		check_lp = (CheckBox) findViewById(R.id.check_lp);
		check_sq = (CheckBox) findViewById(R.id.check_sq);
		check_hb = (CheckBox) findViewById(R.id.check_hb);
		rl_time = findViewById(R.id.rl_time);
		money_count = (TextView) findViewById(R.id.money_count);
		discount_money = (TextView) findViewById(R.id.discount_money);
		day_count = (TextView) findViewById(R.id.day_count);
		lp_text = (TextView) findViewById(R.id.lp_text);
		sq_text = (TextView) findViewById(R.id.sq_text);
		hb_text = (TextView) findViewById(R.id.hb_text);
		commit = (Button) findViewById(R.id.commit_button);
		ll_header_left = findViewById(R.id.ll_header_left);
		rl_sq = findViewById(R.id.rl_sq);
		rl_lp = findViewById(R.id.rl_lp);
		Analytics.showPageView("搜房租房" + "-" + Apn.version + "-" + "A-" + "购买置顶"
				+ "-" + "选择置顶套餐页");
		order = new PurOrder();
		Intent intent = getIntent();
		detail = (ZFDetail) intent.getSerializableExtra("zfdetail");
		resultCode = intent.getStringExtra("resultCode");
		// If detail is missing, the order keeps no house or city and the keyword labels stay as
		// laid out.
		if (detail!=null&&!detail.equals("")) {
			order.houseid = detail.houseid;
			order.city = detail.city;
			// If there is no commercial area, its row is hidden and sq_flag is cleared so pricing
			// uses the first keyword alone. The same is done for an empty district in the "200"
			// branch.
			if ("100".equals(resultCode)) {
				order.projname = detail.projname;
				lp_text.setText(detail.projname);
				if (StringUtils.isNullOrEmpty(detail.comarea)) {
					rl_sq.setVisibility(View.GONE);
					check_sq.setChecked(false);
					order.comerea = "";
					sq_flag = false;
				} else {
					order.comerea = detail.comarea;
					sq_text.setText(detail.comarea);
				}
			} else if ("200".equals(resultCode)) {
				lp_text.setText(detail.city);
				if (StringUtils.isNullOrEmpty(detail.district)) {
					rl_sq.setVisibility(View.GONE);
					check_sq.setChecked(false);
					order.district = "";
					sq_flag = false;
				} else {
					order.district = detail.district;
					sq_text.setText(detail.district);
				}
			}
		}

		// view点击事件
		rl_time.setOnClickListener(onClickListener);
		commit.setOnClickListener(onClickListener);
		ll_header_left.setOnClickListener(onClickListener);
		rl_sq.setOnClickListener(onClickListener);
		rl_lp.setOnClickListener(onClickListener);
		check_hb.setOnCheckedChangeListener(onCheckedChangeListener);
		// Starts the loading chain; prices are only fetched once the red-packet request completes.
		getMyTopRedPacket();
	}

	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Only the duration dialog opens here; createOrder is reset so a changed duration
			// forces a new order.
			case R.id.rl_time:
				createOrder = false;
				showDialog();
				break;
			case R.id.ll_header_left:
				showQuitDialog();
				break;
			case R.id.rl_lp:
				createOrder = false;
				Analytics.trackEvent("搜房租房" + "-" + Apn.version + "-" + "A-"
						+ "购买置顶" + "-" + "选择置顶套餐页", "点击", "关键字-楼盘");
				// Clicking turns the keyword on, or off if it was on. Turning it off while the
				// other keyword is already off leaves none selected: the user is warned and submit
				// is greyed out and disabled. calculatePrice then yields zero because both flags
				// are false. getPrice reads lp_flag, not the checkbox, so the flag must change
				// before that call.
				if (!check_lp.isChecked()) {

					check_lp.setChecked(true);
					lp_flag = true;
					commit.setClickable(true);
					commit.setBackgroundColor(Color.parseColor("#f16041"));
					getPrice();
				} else {
					if (!sq_flag) {
						toast("请选择至少一个关键词");
						commit.setClickable(false);
						commit.setBackgroundColor(Color.parseColor("#888888"));
						lp_flag = false;
						getPrice();
						check_lp.setChecked(false);
					} else {
						lp_flag = false;
						getPrice();
						check_lp.setChecked(false);
					}
				}
				break;
			// Mirrors the rl_lp case with the roles of the two keywords swapped.
			case R.id.rl_sq:
				createOrder = false;
				Analytics.trackEvent("搜房租房" + "-" + Apn.version + "-" + "A-"
						+ "购买置顶" + "-" + "选择置顶套餐页", "点击", "关键字-商圈");
				if (!check_sq.isChecked()) {
					check_sq.setChecked(true);
					sq_flag = true;
					commit.setClickable(true);
					commit.setBackgroundColor(Color.parseColor("#f16041"));
					getPrice();
				} else {
					if (!lp_flag) {
						toast("请选择至少一个关键词");
						commit.setClickable(false);
						commit.setBackgroundColor(Color.parseColor("#888888"));
						sq_flag = false;
						getPrice();
						check_sq.setChecked(false);
					} else {
						sq_flag = false;
						getPrice();
						check_sq.setChecked(false);
					}
				}
				break;
			case R.id.commit_button:
				Analytics.trackEvent("搜房租房" + "-" + Apn.version + "-" + "A-"
						+ "购买置顶" + "-" + "选择置顶套餐页", "点击", "提交");
				commit();
				break;

			default:
				break;
			}
		}
	};

	/**
	 * A change to the red-packet checkbox only clears createOrder; goPay reads the checkbox itself
	 * when the user submits.
	 */
	CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			switch (buttonView.getId()) {
			case R.id.check_hb:
				createOrder = false;
				if( isChecked){
					check_hb.setChecked(true);
				}else{
					check_hb.setChecked(false);
				}

				break;
			default:
				break;
			}
		}
	};

	/**
	 * Preselects the current dayNum. A choice updates the label, day_time and the displayed price,
	 * then closes the dialog.
	 */
	public void showDialog() {
		builder = new AlertDialog.Builder(mContext);
		builder.setTitle("请选择时间")
				.setSingleChoiceItems(data, dayNum,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Analytics.trackEvent("搜房租房" + "-" + Apn.version
										+ "-" + "A-" + "购买置顶" + "-"
										+ "选择置顶套餐页", "点击", "时间");
								dayNum = which;
								day_count.setText(data[which]);
								// Example: "15天" has length 3, substring(0, 2) is "15", so
								// day_time becomes 15.
								day_time = Integer.parseInt(data[which]
										.substring(0, data[which].length() - 1));
								getPrice();
								dialog.dismiss();
							}
						}).create().show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		showQuitDialog();
		return true;
	}

	public void showQuitDialog() {
		dialog = new ZfDialog.Builder(mContext);
		dialog.setTitle("提示")
				.setMessage("您尚未完成个人置顶的购买，是否确定要退出？")
				.setNegativeButton("继续购买",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						})
				.setPositiveButton("退出",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								PurchaseListTopActivity.this.finish();
								PurchaseListTopActivity.this
										.overridePendingTransition(
												R.anim.push_right_in,
												R.anim.push_right_out);
							}
						});
		dialog.create().show();

	}

	ZfDialog.Builder dialog;

	/**
	 * Closes the order-progress dialog after pretime ms, then shows message after curtime ms. The
	 * callers pass (2000, 2500) and (1500, 2000), so the toast appears 500 ms after the dialog
	 * closes. createOrder stays false, so the next submit tries again.
	 */
	public void showDisplay(Handler handler, int pretime, int curtime,
			final String message) {
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				createOrderDialog.dismiss();
			}
		}, pretime);
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				toast(message);
			}
		}, curtime);
	}

	/*
	 * 参数一 楼盘 参数二 商圈 参数三 时间
	 */
	public void calculatePrice(boolean a_flag, boolean b_flag, int day_count) {
		if (a_flag && b_flag) {
			if ("100".equals(resultCode)) {
				chooseType = 3;
			} else if ("200".equals(resultCode)) {
				chooseType = 6;
			}
			switch (day_count) {
			case 1:
				total_cost = lp_day_price.add(sq_day_price);
				yh_cost = BigDecimal.ZERO;
				break;
			case 3:
				total_cost = (lp_day_price.add(sq_day_price))
						.multiply(yh3.multiply(new BigDecimal(3)));
				yh_cost = (lp_day_price.add(sq_day_price)).multiply(new BigDecimal(3).multiply(new BigDecimal(1).subtract(
						yh3)));
				break;
			case 7:
				total_cost = (lp_day_price.add(sq_day_price))
						.multiply(yh7.multiply(new BigDecimal(7)));
				yh_cost = (lp_day_price.add(sq_day_price)).multiply(new BigDecimal(7).multiply(new BigDecimal(1).subtract(
						yh7)));
				break;
			case 15:
				total_cost = (lp_day_price.add(sq_day_price))
						.multiply(yh15.multiply(new BigDecimal(15)));
				yh_cost = (lp_day_price.add(sq_day_price)).multiply(new BigDecimal(15).multiply(new BigDecimal(1).subtract(
						yh15)));
				break;
			case 30:
				total_cost = (lp_day_price.add(sq_day_price))
						.multiply(yh30.multiply(new BigDecimal(30)));
				yh_cost = (lp_day_price.add(sq_day_price)).multiply(new BigDecimal(30).multiply(new BigDecimal(1).subtract(
						yh30)));
				break;
			default:
				break;
			}
		} else if (!a_flag && b_flag) {
			if ("100".equals(resultCode)) {
				chooseType = 2;
			} else if ("200".equals(resultCode)) {
				chooseType = 5;
			}
			switch (day_count) {
			case 1:
				total_cost = sq_day_price;
				yh_cost = BigDecimal.ZERO;
				break;
			case 3:
				total_cost = sq_day_price.multiply(yh3.multiply(new BigDecimal(3)));
				yh_cost = sq_day_price.multiply(new BigDecimal(3).multiply(new BigDecimal(1).subtract(yh3)));
				break;
			case 7:
				total_cost = sq_day_price.multiply(yh7.multiply(new BigDecimal(7)));
				yh_cost = sq_day_price.multiply(new BigDecimal(7).multiply(new BigDecimal(1).subtract(yh7)));
				break;
			case 15:
				total_cost = sq_day_price.multiply(yh15
						.multiply(new BigDecimal(15)));
				yh_cost = sq_day_price.multiply(new BigDecimal(15).multiply(new BigDecimal(1).subtract(yh15)));
				break;
			case 30:
				total_cost = sq_day_price.multiply(yh30
						.multiply(new BigDecimal(30)));
				yh_cost = sq_day_price.multiply(new BigDecimal(30).multiply(new BigDecimal(1).subtract(yh30)));
				break;
			default:
				break;
			}
		} else if (a_flag && !b_flag) {
			if ("100".equals(resultCode)) {
				chooseType = 1;
			} else if ("200".equals(resultCode)) {
				chooseType = 4;
			}
			switch (day_count) {
			case 1:
				total_cost = lp_day_price;
				yh_cost = BigDecimal.ZERO;
				break;
			case 3:
				total_cost = lp_day_price.multiply(yh3.multiply(new BigDecimal(3)));
				yh_cost = lp_day_price.multiply(new BigDecimal(3).multiply(new BigDecimal(1).subtract(yh3)));
				break;
			case 7:
				total_cost = lp_day_price.multiply(yh7.multiply(new BigDecimal(7)));
				yh_cost = lp_day_price.multiply(new BigDecimal(7).multiply(new BigDecimal(1).subtract(yh7)));
				break;
			case 15:
				total_cost = lp_day_price.multiply(yh15
						.multiply(new BigDecimal(15)));
				yh_cost = lp_day_price.multiply(new BigDecimal(15).multiply(new BigDecimal(1).subtract(yh15)));
				break;
			case 30:
				total_cost = lp_day_price.multiply(yh30
						.multiply(new BigDecimal(30)));
				yh_cost = lp_day_price.multiply(new BigDecimal(30).multiply(new BigDecimal(1).subtract(yh30)));
				break;
			default:
				break;
			}
		} else if (!a_flag && !b_flag) {
			total_cost = BigDecimal.ZERO;
			yh_cost = BigDecimal.ZERO;
		}
	}

	/**
	 * Returns early until MyTask has stored prices, so selections made earlier show no price. They
	 * are priced when MyTask calls this method. The format writes, for example, 84 as "84.00元".
	 */
	public void getPrice() {
		if (lp_day_price == null || yh3 == null) {
			return;
		}
		calculatePrice(lp_flag, sq_flag, day_time);
		money_count.setText(new DecimalFormat("0.00").format(total_cost) + "元");
		discount_money.setText("优惠" + new DecimalFormat("0.00").format(yh_cost)
				+ "元");
	}

	/**
	 * Fetches the promotion prices for the house's city. It returns null when the response is null
	 * or XmlParserManager throws.
	 */
	public class MyTask extends AsyncTask<String, Void, PromotionInfo> {

		@Override
		protected void onPreExecute() {
			loadDialog = Utils.showProcessDialog(mContext, "正在获取价格信息，请稍候");
			super.onPreExecute();
		}

		@Override
		protected PromotionInfo doInBackground(String... params) {
			PromotionInfo info = null;
			String path = "https://api.rental.example/zf/SimplifyRent/GetPromotionPrice.aspx";
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("city", detail.city);
			// The request URL is path followed by whatever Requests.buildUrl returns for the same
			// path and parameters.
			String url = path + Requests.buildUrl(path, map);
			String xml = NetTools.getStringByUrl(url);
			if (xml != null) {
				try {
					info = PurchaseListTopActivity.this.info = XmlParserManager
							.getBean(xml, PromotionInfo.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return info;
		}

		@Override
		protected void onPostExecute(PromotionInfo result) {
			super.onPostExecute(result);
			// Chooses the keyword price fields by resultCode, stores the duration factors and
			// refreshes the display. On failure submit is disabled and greyed out, because no
			// price is available.
			if (result != null) {
				if ("100".equals(resultCode)) {
					lp_day_price = new BigDecimal(result.projprice);
					sq_day_price = new BigDecimal(result.comareaprice);
				} else if ("200".equals(resultCode)) {
					lp_day_price = new BigDecimal(result.cityprice);
					sq_day_price = new BigDecimal(result.districtprice);
				}
				yh3 = new BigDecimal(result.youhuiprice3);
				yh7 = new BigDecimal(result.youhuiprice7);
				yh15 = new BigDecimal(result.youhuiprice15);
				yh30 = new BigDecimal(result.youhuiprice30);
				getPrice();
				loadDialog.dismiss();
			} else {
				loadDialog.dismiss();
				toast(mApp.network_error);
				commit.setClickable(false);
				commit.setBackgroundResource(R.drawable.gray_bg);
			}
		}
	}

	/**
	 * Asks the server to create an order from the current house, chooseType, day_time and
	 * resultCode-specific keyword fields.
	 */
	public class CreateOrderTask extends
			AsyncTask<String, Void, PurchaseListTopOrder> {
		/**
		 * Created when the task is built in commit, which runs from a click, so it posts to the UI
		 * thread that showDisplay uses.
		 */
		Handler handler = new Handler();

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
			createOrderDialog = Utils.showProcessDialog(mContext, "正在创建订单，请稍候");
		}

		@Override
		protected PurchaseListTopOrder doInBackground(String... params) {
			PurchaseListTopOrder porder = null;
			String url = "https://api.rental.example/zf/wallet/createorder.aspx";
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("HouseId", detail.houseid);
			map.put("CheckType", String.valueOf(chooseType));
			map.put("Days", String.valueOf(day_time));
			if ("100".equals(resultCode)) {
				map.put("Comerea", detail.comarea);
				map.put("ProjName", detail.projname);
			} else if ("200".equals(resultCode)) {
				map.put("District", detail.district);
			}
			map.put("userid", LoginManager.getPassportID());
			map.put("city", detail.city);
			try {
				String xml = NetTools.getStringByUrl(url
						+ Requests.buildUrl(url, map));
				if (xml != null) {
					// porder and the field pOrder refer to the same parsed object, so
					// onPostExecute can update pOrder through either name.
					porder = pOrder = XmlParserManager.getBean(xml,
							PurchaseListTopOrder.class);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return porder;
		}

		@Override
		protected void onPostExecute(PurchaseListTopOrder result) {
			super.onPostExecute(result);
			if (result != null) {
				// On "100" the selection is copied into the order for the payment screen, and
				// createOrder is set so a repeated submit goes straight to goPay. Any other code
				// shows the server message through showDisplay.
				if (result.result.equals("100")) {
					pOrder.comarea = detail.comarea;
					pOrder.days = String.valueOf(day_time);
					pOrder.projname = detail.projname;
					pOrder.houseid = detail.houseid;
					pOrder.city = detail.city;
					pOrder.chooseType = String.valueOf(chooseType);

					createOrder = true;
					createOrderDialog.dismiss();
					goPay();
				} else {
					showDisplay(handler, 2000, 2500, result.message);
				}
			} else {
				showDisplay(handler, 1500, 2000, mApp.network_error);
			}
		}
	}

	/**
	 * Reuses the order already created for an unchanged selection; otherwise creates a new one.
	 */
	public void commit() {
		if (createOrder) {
			goPay();
		} else {
			new CreateOrderTask().execute();
		}
	}

	/**
	 * Does nothing unless both total_cost and coupon are loaded. When coupon is positive and the
	 * red-packet box is checked, a needPay of zero or less consumes the red packet through
	 * CommentTask. A positive needPay instead opens payment with allmoney set to PayMoney and
	 * isCheckRedPacket "Y". In every other case payment opens for the full total_cost.
	 */
	private void goPay(){
		String PayMoney ;
		BigDecimal zero=new BigDecimal("0");
		if(total_cost!=null&&coupon!=null){
			PayMoney = Utils.numberSubtract(Utils.switchDecimalToStr(total_cost),Utils.switchDecimalToStr(coupon)  );
			BigDecimal needPay=new BigDecimal(PayMoney);
			if(zero.compareTo(coupon)<0){
				if(check_hb.isChecked()){
					if(zero.compareTo(needPay)>=0){
						new CommentTask().execute();
					}else{
						Intent intent= new Intent(mContext, PayTopOrderActivity.class);
						pOrder.allmoney = PayMoney;
						intent.putExtra("topOrderRedPacket", topOrderRedPacket);
						intent.putExtra("isCheckRedPacket", "Y");
						intent.putExtra("order", pOrder);
						startActivityForAnima(intent);
					}
				}else{
					pOrder.allmoney = Utils.switchDecimalToStr(total_cost);
					Intent intent= new Intent(mContext, PayTopOrderActivity.class);
					intent.putExtra("topOrderRedPacket", topOrderRedPacket);
					intent.putExtra("order", pOrder);
					startActivityForAnima(intent);
				}
			}else{
				pOrder.allmoney = Utils.switchDecimalToStr(total_cost);
				Intent intent= new Intent(mContext, PayTopOrderActivity.class);
				intent.putExtra("topOrderRedPacket", topOrderRedPacket);
				intent.putExtra("order", pOrder);
				startActivityForAnima(intent);
			}
		}
	}

	/**
	 * Finishes this screen when the top-order success action is broadcast.
	 */
	public class MyBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(
					"com.solvivo.action.top.order.success.finish.all.activiy")) {
				finish();
			}
		}
	}

	private MyBroadcastReceiver receiver;

	/**
	 * The receiver is always set in onCreate, so it is unregistered here.
	 */
	@Override
	public void onDestroy() {
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		super.onDestroy();
	}


	/**
	 * Spends the red packet on the created order with Consume "Y", then reports the result.
	 */
	private class CommentTask extends
			AsyncTask<Void, Void, Result> {

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Result doInBackground(Void... params) {
			Result result;
			HashMap<String, String> map = new HashMap<String, String>();
			String url = "https://api.rental.example/zf/ConsumeBonus.aspx";

			map.put("OrderId", pOrder.orderid);
			BigDecimal zero = new BigDecimal("0");
			// If Utils.numberSubtract of allmoney and total_cost gives a positive value, Amount is
			// total_cost plus "0.01" through Utils.numberAdd. Otherwise Amount is total_cost.
			BigDecimal need = new BigDecimal(Utils.numberSubtract(pOrder.allmoney, Utils
					.switchDecimalToStr(total_cost)));
			if (zero.compareTo(need) < 0) {
				map.put("Amount", Utils.numberAdd(Utils.switchDecimalToStr(total_cost), "0.01"));
			} else {
				map.put("Amount", Utils.switchDecimalToStr(total_cost));
			}
			map.put("Consume", "Y");
			// The city comes from the house when it is known, otherwise from UtilsVar.CITY.
			if (detail!=null&&!detail.equals("")&&!StringUtils.isNullOrEmpty(detail.city)) {
				map.put("city", detail.city);
			} else {
				map.put("city", UtilsVar.CITY);
			}
			map.put("userId", LoginManager.getPassportID());
			map.put("verifyCode", VerifyCode.getVerifycode(LoginManager.getPassportID(), UtilsVar.CITY));

			map.put("appUserMobile", mApp.getUserInfo().phone);
			try {
				// Any exception from the request or parsing results in null, which onPostExecute
				// reports as a network failure.
				result = HttpApi.getBeanByPullXml(url, map, Result.class);
			} catch (Exception e) {
				result = null;
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(Result result) {
			super.onPostExecute(result);
			// On success this tells other screens which house was promoted by broadcast, flags
			// FDHouseManagerActivity through setPageRefresh, closes this screen and opens the
			// success page. Otherwise it shows the server message, or a default failure text.
			if (result != null) {
				if ("100".equals(result.result)) {
					if (!StringUtils.isNullOrEmpty(result.message)) {
						toast(result.message);
					} else {
						toast("购买置顶成功");
					}
					Intent broadCast = new Intent(
							"action.house.promote.success");
					broadCast.putExtra("houseid", detail.houseid);
					sendBroadcast(broadCast);
					mApp.setPageRefresh("FDHouseManagerActivity", false);
					finish();
					startActivityForAnima(new Intent(mContext,
							PaySetTopSuccessActivity.class));

				} else {
					if (!StringUtils.isNullOrEmpty(result.message)) {
						toast(result.message);
					} else {
						toast("购买置顶失败");
					}
				}
			} else {
				toast("购买置顶失败，请检查您的网络");

			}

		}
	}
	/**
	 * Loads the red packet usable for top placement in order.city, which is passed as params[0].
	 */
	private void getMyTopRedPacket() {
		new MyAccountAsync<TopOrderRedPacketList>() {

			@Override
			protected void onPreExecute() {

				super.onPreExecute();
			}

			@Override
			protected TopOrderRedPacketList doInBackground(String... params) {
				return MyAccountTransferInternetManager.getInstance()
						.getGetOnePurposeBonus(params[0]);
			}

			@Override
			protected void onPostExecute(TopOrderRedPacketList result) {
				super.onPostExecute(result);
				// A zero amount hides the red-packet row. A null result sets coupon to zero so
				// goPay's null check still passes; coupon is nonzero only when a result arrives
				// with a nonzero amount.
				if (result != null) {
					topOrderRedPacket = result;
					coupon = new BigDecimal(topOrderRedPacket.bonusamount);
					if(new BigDecimal("0").compareTo(coupon)==0){
						ll_check_hb.setVisibility(View.GONE);
					}else{
						ll_check_hb.setVisibility(View.VISIBLE);
						BonusIdList=topOrderRedPacket.bonus_id;
						hb_text.setText("红包："+Utils.switchDecimalToStr(coupon)+"元");
					}
				} else {
					coupon = BigDecimal.ZERO;
					ll_check_hb.setVisibility(View.GONE);
				}
				// Prices are requested after the red-packet result, so coupon is set before any
				// price is shown. A null result counts as no red packet.
				new MyTask().execute();// 获取红包数量之后再请求置顶价格
			}
		}.execute(order.city);
	}

}
