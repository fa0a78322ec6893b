/*
 * Collects the details of a rent payment on one Android screen and passes the filled FZOrder on to
 * FillRenterInfoActivity. onCreate reads the intent extras, binds the views, sets default lease
 * and date text, and fills the form from a previous order when "nextOrder" is set. It then builds
 * the radio-group data and AlertDialogs and starts two background tasks: one loads the province
 * and city lists for the bank-location picker, the other fetches an advertisement image. Touches
 * on the picker rows open dialogs, and their radio checks flow through touchListener into shared
 * fields such as lease, leaseThisPay, dateStart and totalrental and into the on-screen text.
 * chagedButtonState re-decides after most edits whether submit is enabled, and the submit handler
 * validates the text fields and copies them into the order along one of two paths, chosen by which
 * payee layout is visible.
 */
package com.solvivo.zf.pay;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.BaseColumns;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.R;
import com.solvivo.zf.activity.AboutCommunityActivity;
import com.solvivo.zf.activity.MyCouponsActivity;
import com.solvivo.zf.activity.WebActivity;
import com.solvivo.zf.activity.adpater.BaseListAdapter;
import com.solvivo.zf.entity.AdvertisementModel;
import com.solvivo.zf.entity.CouponInfo;
import com.solvivo.zf.entity.FZOrder;
import com.solvivo.zf.entity.NewQuery;
import com.solvivo.zf.entity.ProvinceCity;
import com.solvivo.zf.entity.QueryBeanTwoList;
import com.solvivo.zf.entity.RadioGroupData;
import com.solvivo.zf.entity.XQDetail;
import com.solvivo.zf.net.Apn;
import com.solvivo.zf.net.HttpApi;
import com.solvivo.zf.net.NetTools;
import com.solvivo.zf.net.Requests;
import com.solvivo.zf.pay.wheelview.ArrayPayWheelAdapter;
import com.solvivo.zf.pay.wheelview.NumericPayWheelAdapter;
import com.solvivo.zf.pay.wheelview.OnPayWheelChangedListener;
import com.solvivo.zf.pay.wheelview.PayWheelView;
import com.solvivo.zf.utils.PayDataUtils;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.TimeConversionUtils;
import com.solvivo.zf.utils.UtilsLog;
import com.solvivo.zf.utils.UtilsVar;
import com.solvivo.zf.utils.analytics.Analytics;
import com.solvivo.zf.view.DialogView;
import com.solvivo.zf.view.RemoteImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class FillOrderActivity extends BaseActivity implements View.OnTouchListener {
	/** 动态生成的控件id **/
	public static int privateViewId = 1000;
	/**
	 * The text shown in tv_rent_time; the submit handler and initPayDateAdapter strip the "年"
	 * suffix before parsing, so any value here must stay a number followed by that suffix.
	 */
	private final static String DEFAULT_RENT_TIME = "1年";// 默认租赁时间
	/**
	 * Shown in tv_pay_time; the "个月" suffix is stripped before parseInt in several places, so the
	 * format must stay a number plus that suffix.
	 */
	private final static String DEFAULT_PAY_TIME = "3个月";// 默认支付周期
	/**
	 * Candidate pay-start dates rebuilt by initPayDateAdapter; on confirm, the pay-date wheel's
	 * current item indexes into this list, so the list and the wheel adapter must be rebuilt
	 * together.
	 */
	private ArrayList<String> payDateList;// 支付周期所需数据
	private static final int PHONE_REQUEST_CODE = 1000;
	/**
	 * A result for this request is accepted only when it comes back with result code 8846 and
	 * non-null data.
	 */
	private static final int SELECT_PROJECT_REQUEST_CODE = 1001;
	/**
	 * Starts at 24 but initDatePickerData overwrites it with 16 dp converted to pixels before any
	 * wheel uses it.
	 */
	private int DATE_TEXT_SIZE = 24;
	/** 选择pop */
	private static final String POP_RENT = "rent";
	/**
	 * Tag values read by initDatePickerViews and by btn_date_ok; only POP_RENT and POP_PAY are
	 * ever compared, and they decide which half of the wheel popup is shown and which wheels are
	 * read on confirm.
	 */
	private static final String POP_PAY = "pay";
	private static final String POP_BANK = "bank";
	private static final String POP_CITY = "city";
	/*************************** 基本信息及数据 ********************************/
	FZOrder order;// 订单
	/**
	 * Set from the coupon screen's result (code 1918) and forwarded to the next screen as an extra
	 * only when non-null.
	 */
	CouponInfo couponInfo = null;// 红包
	private PopupWindow popupWindow;
	private String tag;// 弹窗标签（pay或rent）
	/**
	 * Assigned only in onActivityResult after a project is picked; for a first order the submit
	 * handler copies projname, projcode, district and comarea from it, so a project must be chosen
	 * before submit.
	 */
	private XQDetail xqDetail;// 如果是租户填写的 保存楼盘信息再次使用
	String biziduse;// bizid
	private final static String[] payers = { "房天下", "房东" };// 收款方
	/**
	 * True when this screen continues an existing order; it hides the project and address rows,
	 * makes the submit base check pass, and skips copying project data from xqDetail.
	 */
	private boolean isNext = false;// 是否为下一笔订单
	/**
	 * Wheel labels for the lease length; the wheel index selects the year count, which is then
	 * shown with "年" appended.
	 */
	private String[] rentTime = new String[] { "1", "2", "3", "4", "5", "6" };
	private String[] payTime = new String[] { "1个月", "2个月", "3个月", "6个月", "12个月" };
	private String datestart;
	private String datepay;
	/**
	 * Set equal to the rent by the rent watcher and zeroed for follow-up orders; the submit
	 * handler reads the deposit from et_foregift instead.
	 */
	private int foregift;// 保证金
	/**
	 * Monthly rent kept in sync by the et_rent watcher; submit requires it to lie within
	 * 100..10000 inclusive.
	 */
	private int rental;// 租金
	/**
	 * Months per payment times the monthly rent, e.g. 3 × 2000 = 6000; submit re-reads it from
	 * et_total_rent, so a manual edit there wins.
	 */
	private int totalrental;// 总租金
	/**
	 * Months with 31 days stored as strings so they can be matched with String.valueOf(month); any
	 * month in neither list is treated as February.
	 */
	private String[] bigMonths = new String[] { "1", "3", "5", "7", "8", "10",
			"12" };
	private String[] littleMonths = new String[] { "4", "6", "9", "11" };
	/**
	 * The year wheel covers startYear..endYear (current year minus one to plus one), and a wheel
	 * index plus startYear gives the year.
	 */
	private int startYear;// 租约起始年
	private int endYear;// 租约结束年
	private String city;
	private String province;
	private String payeecardbank;
	// 正常订单的一些信息
	private TextView tv_projname;// 楼盘名称
	private EditText et_address;// 门牌号 地址
	private TextView tv_rent_time;// 租期
	private TextView tv_start_time;// 租期开始时间
	private TextView tv_pay_start_time;// 缴费开始时间
	private EditText et_rent;// 租金
	private TextView tv_pay_time;// 支付周期
	private TextView etMonthPay;
	private EditText et_total_rent;// 本次支付租金
	private EditText et_foregift;// 保证金
	// 房东信息
	private EditText et_payee;// 收款人姓名
	private EditText et_phone_number;// 手机号
	private LinearLayout ll_contacts;// 联系人
	private EditText et_payeecard;// 收款人账户
	private TextView tv_payee_bank;// 收款人开户行
	private TextView tv_payee_address;// 开户行所在省市
	private EditText et_contract_num;// 合同号
	private TextView tvfukuan;

	/*********************** 页面控件 ******************************/
	AdvertisementModel adtmodel = new AdvertisementModel();

	private LinearLayout ll_remission;
	private RemoteImageView tv_remission;
	// LinearLayout相关
	private LinearLayout ll_rent_time;// 租期
	private LinearLayout ll_pay_time;// 支付周期
	private LinearLayout ll_fangdong_change;// 收款方Dialog
	private LinearLayout ll_envelope;// 红包
	private TextView tv_envelope_count;// 可用红包数量
	private LinearLayout projname_lly;// 小区
	private LinearLayout address_lly;// 楼号
	private View projname_view;
	private View address_view;
	// dialog相关
	private LinearLayout llLease;// 选择租期 （1-6） 年
	private Dialog leaseDialog;// 租约周期 Dialog
	private RadioGroup leaseRadioGroup;// 租约周期 RadioGroup
	private RadioGroupData leaseRadioGroupData;// 租约周期 数据源
	private View leaseView;// 租约周期 View

	private RadioGroup monthPayRadioGroup;// 本次支付周期 RadioGroup
	private RadioGroupData monthPayRadioGroupData;// 本次支付周期 数据源
	private Dialog monthPayDialog;
	private View monthPayView;

	private TextView tvBank;// 开户银行
	private RadioGroup bankRadioGroup;// 开户银行 RadioGroup
	private RadioGroupData bankRadioGroupData;// 开户银行 数据源
	private View bankView;// 开户银行 View
	private Dialog bankDialog;

	private RadioGroup provinceRadioGroup;// 开户银行省份 RadioGroup
	private RadioGroupData provincesRadioGroupData;// 开户行省份 数据源
	private View provinceView;// 开户银行省份 View
	private TextView tvCity;// 开户银行 城市

	private RadioGroup cityRadioGroup;// 开户银行城市 RadioGroup
	private RadioGroupData cityRadioGroupData;// 开户银行城市 数据源
	private View cityView;// 开户银行城市 View
	private Dialog provinceDialog;
	private Dialog cityDialog;

	private TextView tvDateStart;
	private DatePicker dateStartDatePicker;// 租约开始时间 DatePicker
	private View dateStartView;// 租约开始时间 View
	private Dialog dateStartDialog;// 租约开始时间 Dialog

	private LinearLayout llThisPayDate;
	private TextView tvPayThisDate;// 本次缴费开始时间
	private RadioGroup payThisRadioGroup;// 本次缴费开始时间 RadioGroup
	private RadioGroupData payThisRadioGroupData;// 本次缴费开始时间 数据源
	private Dialog payThisDialog;// 本次缴费开始时间 Dialog
	private View payThisView;// 本次缴费开始时间 View

	private LinearLayout lly_city;
	private Button btn_submit;// 底部提交按钮

	private LinearLayout ll_fangdong;// 房东的订单界面
	private LinearLayout ll_foregift;// 预付金
	private LinearLayout ll_contract_edit;// 房天下签合同布局
	/**
	 * Province name to its city names, filled by FetchDataAsyncTask and read when a province radio
	 * is checked; it must exist before that task's onPostExecute runs, which initData ensures.
	 */
	Map<String, List<String>> mapcity;
	private FetchDataAsyncTask dataAsyncTask;

	/** popup相关 */
	private PopupWindow bindPop;
	private ListView lv_left, lv_right;
	private TextView btn_place_ok, btn_place_cancel;

	/**
	 * Start as growable lists; bankProvinces is appended to by the fetch task and bankCities is
	 * cleared and refilled whenever a province is chosen.
	 */
	List<String> bankNames = new ArrayList<String>();
	List<String> bankProvinces = new ArrayList<String>();
	List<String> bankCities = new ArrayList<String>();
	BankAdapter leftAdapter = null;
	BankCityAdapter rigthAdapter = null;
	public String[] ProvinceUse = null;
	String[][] CitiesUse = null;

	/**
	 * Captured once when the activity object is built; dateStart starts out as this same Calendar
	 * object, which is why the date dialog clones it before setting a date.
	 */
	final Calendar now = Calendar.getInstance();
	/**
	 * Lease length in years, set from the lease radio group; the pay-period and pay-date paths
	 * skip their work when it is -1.
	 */
	int lease = 1;// 租期（年）
	/**
	 * Months covered by the current payment, set from the month radio group and used to build the
	 * pay-date list and the total.
	 */
	int leaseThisPay = 3;// 本次支付月数
	Calendar dateStart = now;// 租约开始日期

	private String bankNameSelect;
	private String bankProvinceSelect;
	private String bankCitySelect;
	/**
	 * Positions highlighted in the bank/province and city popup lists; -1 means nothing is
	 * highlighted, and both reset after confirm.
	 */
	int selectItem = -1;
	int selectCity = -1;

	/************** DatePicker **********************/
	private LinearLayout ll_date;
	private RelativeLayout rl_pay_time;
	private PayWheelView wl_rent;// 租期
	private PayWheelView wl_pay_time;// 支付周期
	private PayWheelView wl_pay_date;// 本次缴费开始时间
	private PayWheelView wl_year;
	private PayWheelView wl_month;
	private PayWheelView wl_day;
	private Button btn_date_cancel;
	private Button btn_date_ok;

	/**************************** 录入订单 **********************************/

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				ll_remission.setVisibility(View.VISIBLE);
				tv_remission.setImage(adtmodel.imgurl);
				break;
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * Shared by submit, the project row, the contacts row and the wheel-popup buttons; it
	 * dispatches on the clicked view's id.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent;
			switch (v.getId()) {
			case R.id.btn_submit:// 调到租户信息页面
				// Path for the layout where the landlord receives the money. Checks run in order,
				// and the first failure toasts and returns, leaving any order fields already
				// assigned in place.
				if (ll_fangdong.getVisibility() == View.VISIBLE) {
					String projname = tv_projname.getText().toString();
					if (StringUtils.isNullOrEmpty(projname)) {
						toast("请选择小区！");
						return;
					}
					// For a follow-up order the project fields are already in the incoming order
					// and xqDetail may never have been set, so they are copied only for a first
					// order.
					if (!isNext) {
						order.projname = xqDetail.projname;
						order.projcode = xqDetail.projcode;
						order.district = xqDetail.district;
						order.comarea = xqDetail.comarea;
					}

					String address = et_address.getText().toString();
					if (StringUtils.isNullOrEmpty(address)) {
						toast("请输入门牌号！");
						return;
					}
					// The limit counts characters, so any 26-character entry is rejected whatever
					// it contains.
					if (address.length() > 25) {
						toast("门牌号不得超过25个数字");
						return;
					}
					order.house_address = address;
					// rental is not re-read here; it holds whatever the et_rent watcher last
					// parsed.
					if (!(rental >= 100 && rental <= 10000)) {
						toast("请输入100-10000的租金!");
						return;
					}
					order.rental = rental + "";
					String rentaltotal = et_total_rent.getText().toString();
					if (StringUtils.isNullOrEmpty(rentaltotal)) {
						toast("房屋总额不能为空!");
						return;
					}
					totalrental = Integer.parseInt(rentaltotal);
					// The shown text is years; strip the suffix and convert to months, e.g. "2年"
					// gives 24, which is stored in order.lease.
					int lease = Integer.valueOf(tv_rent_time.getText()
							.toString().replace("年", ""))
							* 12;
					order.lease = "" + lease;
					// The TextView holds the date wrapped in "从" and "开始"; removing both leaves
					// the bare year-month-day string for the order.
					order.date_start = tv_start_time.getText().toString()
							.replace("从", "").replace("开始", "");
					int month_of_fee = Integer.valueOf(tv_pay_time.getText()
							.toString().replace("个月", ""));
					order.month_of_fee = "" + month_of_fee;
					order.date_pay = tv_pay_start_time.getText().toString()
							.replace("从", "").replace("开始", "");
					order.rental_total = "" + totalrental;
					// order.foregift is taken from the edit text below, so for follow-up orders
					// the zero deposit reaches the order through the "0" that addDataInfo writes
					// into et_foregift.
					if (isNext) {
						foregift = 0;
					}
					order.foregift = et_foregift.getText().toString();
					String payee = et_payee.getText().toString();
					if (StringUtils.isNullOrEmpty(payee)) {
						toast("请输入房东姓名！");
						return;
					}
					order.payee = payee;
					String payeephotonumber = et_phone_number.getText()
							.toString();
					if (StringUtils.isNullOrEmpty(payeephotonumber)) {
						toast("请输入房东电话！");
						return;
					}
					// Only the trimmed length is checked: exactly 11 characters.
					if (payeephotonumber.trim().length() != 11) {
						toast("请输入正确的手机号！");
						return;
					}
					order.payee_mobile_number = payeephotonumber;
					String payeecardidentity = et_payeecard.getText()
							.toString();
					if (StringUtils.isNullOrEmpty(payeecardidentity)) {
						toast("请输入银行卡号！");
						return;
					}
					// The card number must be exactly 16 or 19 characters long.
					if (payeecardidentity.length() != 16
							&& payeecardidentity.length() != 19) {
						toast("请输入正确的银行卡号！");
						return;
					}
					order.payee_card_identity = payeecardidentity;
					if (StringUtils.isNullOrEmpty(tv_payee_bank.getText()
							.toString())) {
						toast("请选择开户银行！");
						return;
					}
					order.payee_card_bank = tv_payee_bank.getText().toString();
					if (StringUtils.isNullOrEmpty(tv_payee_address.getText()
							.toString())) {
						toast("请选择开户银行所在地！");
						return;
					}
					order.payee_card_address = tv_payee_address.getText()
							.toString();
					// The contract number is optional on this path but must be at most 30
					// characters after trimming.
					if (et_contract_num.getText().toString().trim().length() > 30) {
						toast("请输入正确的合同号！");
						return;
					}
					// The "fangdong" extra tells the next screen which path filled the order: true
					// here for the landlord-payee path.
					intent = new Intent(mContext, FillRenterInfoActivity.class);
					if (couponInfo != null)
						intent.putExtra("couponInfo", couponInfo);
					intent.putExtra("order", order);
					intent.putExtra("fangdong", true);
					startActivityForAnima(intent);
				}
				// Path for the contract layout. tvfukuan's watcher makes this layout and the
				// landlord layout visible in opposite states, so normally only one of the two
				// blocks runs. Here a contract number is required and the landlord and bank fields
				// are skipped.
				if (ll_contract_edit.getVisibility() == View.VISIBLE) {
					if (!StringUtils.isNullOrEmpty(et_contract_num.getText()
							.toString())) {
						String projname = tv_projname.getText().toString();
						if (StringUtils.isNullOrEmpty(projname)) {
							toast("请选择小区！");
							return;
						}
						if (!isNext) {
							order.projname = xqDetail.projname;
							order.projcode = xqDetail.projcode;
							order.district = xqDetail.district;
							order.comarea = xqDetail.comarea;
						}
						String address = et_address.getText().toString();
						if (StringUtils.isNullOrEmpty(address)) {
							toast("请输入门牌号！");
							return;
						}
						if (address.length() > 25) {
							toast("门牌号不得超过25个数字");
							return;
						}
						order.house_address = address;
						if (!(rental >= 100 && rental <= 10000)) {
							toast("请输入100-10000的租金!");
							return;
						}
						order.rental = rental + "";
						String rentaltotal = et_total_rent.getText().toString();
						if (StringUtils.isNullOrEmpty(rentaltotal)) {
							toast("房屋总额不能为空!");
							return;
						}
						totalrental = Integer.parseInt(rentaltotal);
						int lease = Integer.valueOf(tv_rent_time.getText()
								.toString().replace("年", ""))
								* 12;
						order.lease = "" + lease;
						order.date_start = tv_start_time.getText().toString()
								.replace("从", "").replace("开始", "");
						int month_of_fee = Integer.valueOf(tv_pay_time
								.getText().toString().replace("个月", ""));
						order.month_of_fee = "" + month_of_fee;
						order.date_pay = tv_pay_start_time.getText().toString()
								.replace("从", "").replace("开始", "");
						order.rental_total = "" + totalrental;
						if (isNext) {
							foregift = 0;
						}
						order.foregift = et_foregift.getText().toString();
						order.contract_num = et_contract_num.getText()
								.toString();
						// The payee is fixed to the first entry of payers instead of being read
						// from the form.
						order.payee = "房天下";
						intent = new Intent(mContext, FillRenterInfoActivity.class);
						if (couponInfo != null)
							intent.putExtra("couponInfo", couponInfo);
						intent.putExtra("order", order);
						intent.putExtra("fangdong", false);
						startActivityForAnima(intent);
					} else {
						toast("合同号不能为空！");
					}
				}
				break;
			// 选择小区 楼号
			case R.id.tv_projname:
				Analytics.trackEvent(
						"搜房租房" + "-" + Apn.version + "-A-" + "付房租" + "-"
								+ "填写订单信息", "点击", "小区");
				Intent mIntent = new Intent(mContext,
						AboutCommunityActivity.class);
				mIntent.putExtra("comefrom", "fromorder");
				startActivityForResultAndAnima(mIntent,
						SELECT_PROJECT_REQUEST_CODE);
				break;
			// 租期
			case R.id.ll_rent_time:
				Analytics.trackEvent(
						"搜房租房" + "-" + Apn.version + "-A-" + "付房租" + "-"
								+ "填写订单信息", "点击", "租期");
				break;
			// 联系人
			case R.id.ll_contacts:
				// Lets the user pick a contact; the chosen contact's first phone number is filled
				// in by onActivityResult.
				Intent in = new Intent(Intent.ACTION_PICK,
						ContactsContract.Contacts.CONTENT_URI);
				startActivityForResult(in, PHONE_REQUEST_CODE);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
				break;
			// 时间盘取消
			case R.id.btn_date_cancel:
				if (popupWindow != null)
					popupWindow.dismiss();
				break;

			// 时间盘确认
			case R.id.btn_date_ok:
				Analytics.trackEvent(
						"搜房租房" + "-" + Apn.version + "-A-" + "付房租" + "-"
								+ "填写订单信息", "点击", "提交");
				// Rent popup: the lease, year, month and day wheels are turned into text. E.g.
				// year item 1 with startYear one below the current year gives the current year,
				// month item 2 gives "03", and day item 4 gives "5" (the day is not zero-padded).
				// Start and pay-start both take the new date.
				if (POP_RENT.equals(tag)) {
					tv_rent_time.setText(rentTime[wl_rent.getCurrentItem()]
							+ "年");
					String year = String.valueOf(wl_year.getCurrentItem()
							+ startYear);
					int month = wl_month.getCurrentItem() + 1;
					String date = String.valueOf(wl_day.getCurrentItem() + 1);
					datestart = year
							+ "-"
							+ (month > 9 ? month : "0" + month)
							+ "-"
							+ date;
					tv_start_time.setText("从" + datestart + "开始");
					tv_pay_start_time.setText("从" + datestart + "开始");
				} else if (POP_PAY.equals(tag)) {
					String time = payTime[wl_pay_time.getCurrentItem()];
					tv_pay_time.setText(time);
					tv_pay_start_time.setText("从"
							+ payDateList.get(wl_pay_date.getCurrentItem())
							+ "开始");
					int payMonth = Integer.parseInt(time.replace("个月", ""));
					String rent = et_rent.getText().toString();
					int rentPrice = 0;
					if (!StringUtils.isNullOrEmpty(rent)) {
						rentPrice = Integer.parseInt(rent);
					}
					totalrental = payMonth * rentPrice;
					if (totalrental != 0) {
						et_total_rent.setText(String.valueOf(totalrental));
					}
				}
				if (popupWindow != null)
					popupWindow.dismiss();
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Order matters here. Views are bound before the listeners and defaults use them, and
		// listeners are attached before addDataInfo so that its setText calls fire the watchers,
		// for instance to recompute the total. prepareDialogData runs before the province fetch
		// finishes, so province data starts out empty.
		setView(R.layout.fill_order, 1);
		isNext = getIntent().getBooleanExtra("nextOrder", false);
		order = (FZOrder) getIntent().getSerializableExtra("order");
		biziduse = getIntent().getStringExtra("biziduse");
		// No order passed in means a new order, so an empty FZOrder is created for the form to
		// fill.
		if (order == null) {
			order = new FZOrder();
		}
		setHeaderBar("付房租");
		initView();
		addListener();
		initData();
		addDataInfo();
		mApp.addActivity(this);
		prepareDialogData();
		initDialogViews();
		dataAsyncTask = new FetchDataAsyncTask(biziduse);
		dataAsyncTask.execute();
		new Advertisement().execute();
		Analytics.showPageView("搜房租房" + "-" + Apn.version + "-A-" + "付房租" + "-"
				+ "填写订单信息");
	}

	private void initView() {
		ll_remission = (LinearLayout) findViewById(R.id.ll_remission);
		ll_envelope = (LinearLayout) findViewById(R.id.ll_envelope);
		tv_remission = (RemoteImageView) findViewById(R.id.tv_remission);
		// The ad banner stays hidden until the Advertisement task posts message 1 to mHandler.
		ll_remission.setVisibility(View.GONE);
		et_address = (EditText) findViewById(R.id.et_address);
		tv_projname = (TextView) findViewById(R.id.tv_projname);
		et_rent = (EditText) findViewById(R.id.et_rent);
		ll_rent_time = (LinearLayout) findViewById(R.id.ll_rent_time);
		tv_rent_time = (TextView) findViewById(R.id.tv_rent_time);
		tv_start_time = (TextView) findViewById(R.id.tv_start_time);
		ll_pay_time = (LinearLayout) findViewById(R.id.ll_pay_time);
		tv_pay_time = (TextView) findViewById(R.id.tv_pay_time);
		tv_pay_start_time = (TextView) findViewById(R.id.tv_pay_start_time);
		et_total_rent = (EditText) findViewById(R.id.et_total_rent);
		et_foregift = (EditText) findViewById(R.id.et_foregift);
		et_payee = (EditText) findViewById(R.id.et_payee);
		et_phone_number = (EditText) findViewById(R.id.et_phone_number);
		ll_contacts = (LinearLayout) findViewById(R.id.ll_contacts);
		et_payeecard = (EditText) findViewById(R.id.et_payeecard);
		tv_payee_bank = (TextView) findViewById(R.id.tv_payee_bank);
		ll_fangdong_change = (LinearLayout) findViewById(R.id.ll_fangdong_change);
		tv_payee_address = (TextView) findViewById(R.id.tv_payee_address);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		tv_projname = (TextView) findViewById(R.id.tv_projname);
		address_lly = (LinearLayout) findViewById(R.id.address_lly);
		projname_lly = (LinearLayout) findViewById(R.id.projname_lly);
		ll_fangdong = (LinearLayout) findViewById(R.id.ll_fangdong);
		projname_view = findViewById(R.id.projname_view);
		address_view = findViewById(R.id.address_view);
		ll_foregift = (LinearLayout) findViewById(R.id.ll_foregift);
		ll_contract_edit = (LinearLayout) findViewById(R.id.ll_contract_edit);
		et_contract_num = (EditText) findViewById(R.id.et_contract_num);
		tv_envelope_count = (TextView) findViewById(R.id.tv_envelope_count); 
	}

	@SuppressLint("SimpleDateFormat")
	private void initData() {
		tv_rent_time.setText(DEFAULT_RENT_TIME);
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		datestart = year + "-" + (month > 9 ? month : "0" + month) + "-" + day;
		tv_start_time.setText("从" + datestart + "开始");
		tv_pay_time.setText(DEFAULT_PAY_TIME);
		datepay = year + "-" + (month > 9 ? month : "0" + month) + "-" + day;
		tv_pay_start_time.setText("从" + datestart + "开始");
		mapcity = new HashMap<String, List<String>>();
	}

	// 添加监听事件
	private void addListener() {
		textChangedListener(et_address, "");
		textChangedListener(et_phone_number, "");
		textChangedListener(et_payee, "");
		textChangedListener(et_payeecard, "");
		textChangedListener(et_total_rent, "et_total_rent");
		textChangedListener(et_foregift, "");
		tv_projname.setOnClickListener(onClickListener);
		btn_submit.setOnClickListener(onClickListener);
		ll_contacts.setOnClickListener(onClickListener);
		tv_payee_bank.setOnClickListener(onClickListener);
		tv_payee_address.setOnClickListener(onClickListener);
		ll_rent_time.setOnClickListener(onClickListener);
		ll_pay_time.setOnClickListener(onClickListener);
		// Keeps rental, foregift and totalrental in step with the rent field and re-evaluates the
		// submit button after every change.
		et_rent.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				Analytics.trackEvent(
						"搜房租房" + "-" + Apn.version + "-A-" + "付房租" + "-"
								+ "填写订单信息", "点击", "租金");
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The whole text is parsed as an int, so the field is expected to hold digits
				// only.
				if (!StringUtils.isNullOrEmpty(s.toString())) {
					int rent = Integer.parseInt(s.toString());
					int len = s.toString().length();
					String content = s.toString();
					String fristContent = null;
					// For non-empty text this leaves fristContent holding the first character.
					for (int i = 0; i < content.length(); i++) {
						fristContent = content.substring(0, 1);
					}
					// A leading zero clears the field. The clear fires this watcher again with
					// empty text, which then runs the reset branch below.
					if ((len == 1 && s.toString().equals("0"))
							|| fristContent.equals("0")) {
						et_rent.getText().clear();
					} else {
						// A positive rent sets both rent and deposit to it, and the total becomes
						// the chosen period times the rent, e.g. "3个月" with 1500 gives 4500.
						if (rent > 0) {
							rental = rent;
							foregift = rent;
							int payMonth = Integer.parseInt(tv_pay_time
									.getText().toString().replace("个月", ""));
							totalrental = payMonth * rent;
							et_total_rent.setText(String.valueOf(totalrental));
							if (!isNext) {
							}
						} else {
							rental = 0;
							foregift = 0;
							totalrental = 0;
							et_total_rent.setText("");
							if (!isNext) {
							}
						}
					}
				} else {
					rental = 0;
					foregift = 0;
					totalrental = 0;
					et_total_rent.setText("");
					if (!isNext) {
					}
				}
				chagedButtonState();
			}
		});
		// The touch listeners below only log analytics on ACTION_DOWN and return false, so the
		// EditText still handles focus and typing as usual.
		et_address.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					Analytics.trackEvent(
							"搜房租房" + "-" + Apn.version + "-A-" + "付房租" + "-"
									+ "填写订单信息", "点击", "门牌号");
				}
				return false;
			}
		});
		et_phone_number.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					Analytics.trackEvent(
							"搜房租房" + "-" + Apn.version + "-A-" + "付房租" + "-"
									+ "填写订单信息", "点击", "房东电话");
				}
				return false;
			}
		});
		et_payee.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					Analytics.trackEvent(
							"搜房租房" + "-" + Apn.version + "-A-" + "付房租" + "-"
									+ "填写订单信息", "点击", "房东姓名");
				}
				return false;
			}
		});
		et_payeecard.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					Analytics.trackEvent(
							"搜房租房" + "-" + Apn.version + "-A-" + "付房租" + "-"
									+ "填写订单信息", "点击", "卡号");
				}
				return false;
			}
		});
		et_total_rent.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					Analytics.trackEvent(
							"搜房租房" + "-" + Apn.version + "-A-" + "付房租" + "-"
									+ "填写订单信息", "点击", "本次支付房租");
				}
				return false;
			}
		});
		et_foregift.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Unlike the other fields, this one logs on every touch event, not only on
				// ACTION_DOWN.
				Analytics.trackEvent(
						"搜房租房" + "-" + Apn.version + "-A-" + "付房租" + "-"
								+ "填写订单信息", "点击", "付给房东押金");
				return false;
			}
		});

		// Tapping the banner opens a web page titled "活动详情" at the URL the Advertisement task
		// stored in adtmodel.
		tv_remission.setOnClickListener(new View.OnClickListener() {// 营销广告图片跳转
			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent(FillOrderActivity.this,
						WebActivity.class);
				mIntent.putExtra("title", "活动详情");
				mIntent.putExtra("wapUrl", adtmodel.url);
				startActivityForAnima(mIntent);
			}
		});
		// Submit starts disabled and grey; only chagedButtonState turns it green and clickable.
		btn_submit.setClickable(false);
		btn_submit.setBackgroundColor(Color.parseColor("#888888"));

	}

	/************* 租期 开始日期 支付周期 PopupWindow**************/
	private PopupWindow setPopView(View popView) {
		PopupWindow pop = new PopupWindow(mContext);
		pop.setContentView(popView);// 设置显示的内容view
		pop.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.bg_zhezhao));
		pop.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		pop.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
		pop.setAnimationStyle(R.style.PopWindowBottomAnimation);
		pop.showAtLocation(findViewById(R.id.rl_order), Gravity.BOTTOM, 0, 0);
		return pop;
	}

	/************* 时间盘 **************************/
	private void showDatePicker() {
		View popView = LayoutInflater.from(mContext).inflate(
				R.layout.pay_datepicker, null);
		popupWindow = setPopView(popView);
		initDatePickerViews(popView);
		addDataPickerViewListener();
		initDatePickerData();
	}

	private void initDatePickerViews(View popView) {
		ll_date = (LinearLayout) popView.findViewById(R.id.ll_content);
		rl_pay_time = (RelativeLayout) popView.findViewById(R.id.rl_pay_time);
		wl_rent = (PayWheelView) popView.findViewById(R.id.wl_rent);
		wl_year = (PayWheelView) popView.findViewById(R.id.wl_year);
		wl_month = (PayWheelView) popView.findViewById(R.id.wl_month);
		wl_day = (PayWheelView) popView.findViewById(R.id.wl_day);
		wl_pay_time = (PayWheelView) popView.findViewById(R.id.wl_pay_time);
		wl_pay_date = (PayWheelView) popView.findViewById(R.id.wl_pay_date);
		btn_date_ok = (Button) popView.findViewById(R.id.btn_date_ok);
		btn_date_cancel = (Button) popView.findViewById(R.id.btn_date_cancel);
		if (POP_RENT.equals(tag)) {// 租期
			ll_date.setVisibility(View.VISIBLE);
			rl_pay_time.setVisibility(View.GONE);
		} else if (POP_PAY.equals(tag)) {// 支付周期
			ll_date.setVisibility(View.GONE);
			rl_pay_time.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Year and month changes must resize the day wheel, and a period change must rebuild the pay
	 * dates; the day and rent wheels need no listener.
	 */
	private void addDataPickerViewListener() {
		wl_year.addChangingListener(onWheelChangedListener);
		wl_month.addChangingListener(onWheelChangedListener);
		btn_date_ok.setOnClickListener(onClickListener);
		btn_date_cancel.setOnClickListener(onClickListener);
		wl_pay_time.addChangingListener(onWheelChangedListener);
	}

	/**
	 * Converts 16 dp to pixels for the wheel text, e.g. density 2.0 gives 32. startYear and
	 * endYear must be set before initWheelYear, which uses them for its range and offset.
	 */
	private void initDatePickerData() {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay()
				.getMetrics(displayMetrics);
		float dpi = displayMetrics.density;
		DATE_TEXT_SIZE = (int) (16 * dpi);

		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		startYear = year - 1;
		endYear = year + 1;
		initWheelRent();
		initWheelYear(year);
		initWheelMonth(month);
		initWheelDay(year, month, day);
		initWheelPayTime();
	}

	private void initWheelRent() {
		wl_rent.setAdapter(new ArrayPayWheelAdapter<String>(rentTime));
		wl_rent.setCurrentItem(0);
		wl_rent.TEXT_SIZE = DATE_TEXT_SIZE;
		wl_rent.setLabel("年");
	}

	private void initWheelYear(int year) {
		wl_year.setAdapter(new NumericPayWheelAdapter(startYear, endYear));
		wl_year.setCurrentItem(year - startYear);
		wl_year.TEXT_SIZE = DATE_TEXT_SIZE;
		wl_year.setLabel("年");
	}

	private void initWheelMonth(int month) {
		wl_month.setAdapter(new NumericPayWheelAdapter(1, 12));
		wl_month.setCurrentItem(month - 1);
		wl_month.TEXT_SIZE = DATE_TEXT_SIZE;
		wl_month.setLabel("月");
	}

	private void initWheelDay(int year, int month, int day) {
		initWheelDayData(year, month, day);
		wl_day.setCurrentItem(day - 1);
		wl_day.TEXT_SIZE = DATE_TEXT_SIZE;
		wl_day.setLabel("日开始");
	}

	/**
	 * Chooses a 31, 30, 29 or 28 day range for the month. If the selected day would not exist in
	 * the new range, the current item is pulled back first, e.g. day 31 moved to April lands on
	 * item 29, which is day 30.
	 */
	private void initWheelDayData(int year, int month, int day) {
		NumericPayWheelAdapter adapter = null;
		List<String> bigMonthList = Arrays.asList(bigMonths);
		List<String> littleMonthList = Arrays.asList(littleMonths);
		if (bigMonthList.contains(String.valueOf(month))) {
			adapter = new NumericPayWheelAdapter(1, 31);
		} else if (littleMonthList.contains(String.valueOf(month))) {
			adapter = new NumericPayWheelAdapter(1, 30);
			if (day > 30) {
				wl_day.setCurrentItem(29);
			}
		} else {
			// Gregorian leap rule: divisible by 4 and not by 100, or divisible by 400; a century
			// year like 1900 is not a leap year, but 2000 is.
			if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0) {
				adapter = new NumericPayWheelAdapter(1, 29);
				if (day > 29) {
					wl_day.setCurrentItem(28);
				}
			} else {
				adapter = new NumericPayWheelAdapter(1, 28);
				if (day > 28) {
					wl_day.setCurrentItem(27);
				}
			}
		}
		wl_day.setAdapter(adapter);
	}

	// 初始化支付周期
	private void initWheelPayTime() {
		wl_pay_time.setAdapter(new ArrayPayWheelAdapter<String>(payTime));
		// Item 2 is "3个月", matching DEFAULT_PAY_TIME, so the wheel opens on the same default as
		// the text.
		wl_pay_time.setCurrentItem(2);
		wl_pay_time.TEXT_SIZE = DATE_TEXT_SIZE;
		initPayDateAdapter();
	}

	// 根据租期和支付周期生成可选的缴费开始日期
	private void initPayDateAdapter() {
		wl_pay_date.TEXT_SIZE = DATE_TEXT_SIZE;
		int rentYear = Integer.parseInt(tv_rent_time.getText().toString()
				.replace("年", ""));
		int payMonth = Integer.parseInt(payTime[wl_pay_time.getCurrentItem()]
				.replace("个月", ""));
		String[] date = datestart.split("-");
		int startYear = Integer.parseInt(date[0]);
		int startMonth = Integer.parseInt(date[1]);
		int startDay = Integer.parseInt(date[2]);
		List<String> bigMonthList = Arrays.asList(bigMonths);
		List<String> littleMonthList = Arrays.asList(littleMonths);
		int totalMonth = rentYear * 12 - payMonth;
		int finallyYear = startYear;
		int mYear = totalMonth / 12;
		int mMonth = totalMonth % 12;
		finallyYear += mYear;
		int finallyMonth = startMonth + mMonth;
		// startMonth is at most 12 and mMonth at most 11, so finallyMonth is at most 23 and one
		// wrap suffices; a value of exactly 12 stays as December.
		if (finallyMonth > 12) {
			finallyYear += finallyMonth / 12;
			finallyMonth = finallyMonth % 12;
		}
		if (payDateList == null) {
			payDateList = new ArrayList<String>();
		} else {
			payDateList.clear();
		}
		// day persists between iterations. 31-day months reset it to the start day, and every
		// 30-day month follows a 31-day month, so a start day of 31 yields 31, 28 or 29 in
		// February, 31, then 30 as the months require.
		int day = startDay;
		for (int i = startYear; i <= finallyYear; i++) {
			for (int j = 1; j <= 12; j++) {
				if (i == startYear && j < startMonth)
					continue;
				if (i == finallyYear && j > finallyMonth) {
					break;
				}
				// The leap and non-leap branches differ only in February's cap, 29 versus 28.
				if ((i % 4 == 0 && i % 100 != 0) || i % 400 == 0) {
					if (bigMonthList.contains(String.valueOf(j))) {
						day = startDay;
					} else if (littleMonthList.contains(String.valueOf(j))) {
						if (startDay > 30)
							day = 30;
					} else {
						if (startDay > 29)
							day = 29;
					}
				} else {
					if (bigMonthList.contains(String.valueOf(j))) {
						day = startDay;
					} else if (littleMonthList.contains(String.valueOf(j))) {
						if (startDay > 30)
							day = 30;
					} else {
						if (startDay > 28)
							day = 28;
					}
				}
				payDateList.add(i + "-" + (j > 9 ? j : "0" + j) + "-" + day);
			}
		}
		ArrayPayWheelAdapter<String> adapter = new ArrayPayWheelAdapter<String>(
				payDateList.toArray(new String[payDateList.size()]));
		wl_pay_date.setAdapter(adapter);
		wl_pay_date.setCurrentItem(0);
	}

	/**
	 * A year or month change rebuilds the day range from the other wheels' current items. A period
	 * change rebuilds the pay-date list, and that rebuild resets the pay-date wheel to its first
	 * date.
	 */
	private OnPayWheelChangedListener onWheelChangedListener = new OnPayWheelChangedListener() {
		@Override
		public void onChanged(PayWheelView wheel, int oldValue, int newValue) {
			switch (wheel.getId()) {
			case R.id.wl_year:
				int currentYear = newValue + startYear;
				int currentMonth = wl_month.getCurrentItem() + 1;
				int currentDay = wl_day.getCurrentItem() + 1;
				initWheelDayData(currentYear, currentMonth, currentDay);
				break;
			case R.id.wl_month:
				int year = wl_year.getCurrentItem() + startYear;
				int month = newValue + 1;
				int day = wl_day.getCurrentItem() + 1;
				initWheelDayData(year, month, day);
				break;
			case R.id.wl_pay_time:
				initPayDateAdapter();
				break;
			}
		}
	};

	/**************************** 选择手机联系人 ******************************/
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK && requestCode == PHONE_REQUEST_CODE) {
			ContentResolver contentResolver = getContentResolver();
			Uri contactData = data.getData();
			Cursor cursor = managedQuery(contactData, null, null, null, null);
			String contactId = null;
			// The picked contact's _ID becomes the contact_id filter for the phone-number query
			// below.
			if (cursor.moveToFirst()) {
				contactId = cursor.getString(cursor
						.getColumnIndex(BaseColumns._ID));
			}
			Cursor phoneCursor = contentResolver.query(
					ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
					"contact_id = " + contactId, null, null);
			// Only the first phone row is used; data1 is the column that holds the number in a
			// phone data row.
			if (phoneCursor.moveToFirst()) {
				String usernumber = phoneCursor.getString(phoneCursor
						.getColumnIndex("data1"));
				String number = replaceUnNumber(usernumber);
				// A 13-digit number beginning with 86 has that country code dropped, leaving the
				// last 11 digits, which is the length submit requires.
				if (number.startsWith("86") && number.length() == 13) {
					number = number.substring(2, number.length());
				}
				et_phone_number.setText(number);
				chagedButtonState();
				return;
			}
		} else if (requestCode == SELECT_PROJECT_REQUEST_CODE
				&& resultCode == 8846 && data != null) {
			xqDetail = (XQDetail) data.getSerializableExtra("xqdetail");
			order.city = xqDetail.city;
			tv_projname.setText(xqDetail.projname);
			chagedButtonState();
		}
		// The coupon screen, opened with request 1201, returns code 1918; the chosen coupon is
		// kept for submit and its amount is shown in yuan.
		if (1918 == resultCode) {
			couponInfo = (CouponInfo) data.getSerializableExtra("couponInfo");
			tv_envelope_count.setText(couponInfo.Amount+"元");
		}
	}

	/**
	 * Removes every non-digit character, e.g. "(12) 3-4" becomes "1234".
	 */
	private String replaceUnNumber(String number) {
		String regEx = "[^0-9]";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(number);
		return m.replaceAll("").trim();
	}

	/******************* 选择开户行&&所在地 ********************/
	private void showPopupView(final String type) {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.bindcard_pop_item, null);
		bindPop = setPopView(view);
		lv_left = (ListView) view.findViewById(R.id.lv_left);
		lv_right = (ListView) view.findViewById(R.id.lv_right);
		lly_city = (LinearLayout) view.findViewById(R.id.city_provinces);// 城市布局
		btn_place_ok = (TextView) view.findViewById(R.id.btn_place_ok);
		btn_place_cancel = (TextView) view.findViewById(R.id.btn_place_cancel);
		if (type.equals("bankName")) {// 开户银行
			lv_right.setVisibility(View.GONE);
			lly_city.setVisibility(View.GONE);
		} else {// 开户银行所在地
			lly_city.setVisibility(View.VISIBLE);
			lv_right.setVisibility(View.VISIBLE);
		}

		if (type.equals("bankName")) {
			leftAdapter = new BankAdapter(mContext, bankNames);
		} else {
			leftAdapter = new BankAdapter(mContext, bankProvinces, "provinces");
		}
		lv_left.setAdapter(leftAdapter);

		lv_left.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Choosing a province rebinds the right list to bankCities and clears the city
				// highlight, so a city from a previous province is no longer marked.
				if (type.equals("bankName")) {
					bankNameSelect = bankNames.get(position);
				} else {
					bankProvinceSelect = bankProvinces.get(position);
					rigthAdapter = new BankCityAdapter(mContext, bankCities);
					lv_right.setAdapter(rigthAdapter);
				}
				setSelectItem(position);
				leftAdapter.notifyDataSetChanged();
				selectCity = -1;
			}
		});
		lv_right.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				bankCitySelect = bankCities.get(position);
				setSelectCity(position);
				rigthAdapter.notifyDataSetChanged();
			}
		});

		// Writes the current pick to the bank or address field, closes the popup and clears both
		// highlights before re-checking the submit state.
		btn_place_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (type.equals("bankName")) {
					tv_payee_bank.setText(bankNameSelect);
				} else {
					tv_payee_address.setText(bankCitySelect);
				}
				bindPop.dismiss();
				selectItem = -1;
				selectCity = -1;
				chagedButtonState();
			}
		});
		btn_place_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				bindPop.dismiss();
			}
		});
	}

	/**
	 * Replaces the growable lists with fixed-size views of the arrays, which Arrays.asList
	 * returns; after this call bankProvinces cannot be appended to or cleared.
	 */
	private void initDatas() {
		bankNames = Arrays.asList(PayDataUtils.bankNames);
		bankProvinces = Arrays.asList(ProvinceUse);
	}

	public void setSelectItem(int pos) {
		selectItem = pos;
	}

	public void setSelectCity(int pos) {
		selectCity = pos;
	}

	public int getSelectItem() {
		return selectItem;
	}

	/**
	 * Base condition: address and deposit both non-empty, or a follow-up order. The landlord
	 * layout additionally needs nine fields filled, and the hidden-landlord layout needs four. The
	 * button becomes green and clickable when its condition holds and grey otherwise; if
	 * ll_fangdong is INVISIBLE neither block runs.
	 */
	private void chagedButtonState() {// 提交按钮状态
		boolean flag = false;
		if ((!StringUtils.isNullOrEmpty(et_address.getText().toString()))
				&& !StringUtils.isNullOrEmpty(et_foregift.getText().toString())) {
			flag = true;
		}
		if (isNext)
			flag = true;
		// 房东填写
		if (ll_fangdong.getVisibility() == View.VISIBLE) {
			if (flag
					&& (!StringUtils.isNullOrEmpty(et_rent.getText().toString()))
					&& (!StringUtils.isNullOrEmpty(tv_rent_time.getText()
							.toString()))
					&& (!StringUtils.isNullOrEmpty(et_total_rent.getText()
							.toString()))
					&& (!StringUtils.isNullOrEmpty(tv_projname.getText()
							.toString()))
					&& (!StringUtils.isNullOrEmpty(et_payee.getText()
							.toString()))
					&& (!StringUtils.isNullOrEmpty(et_phone_number.getText()
							.toString()))
					&& (!StringUtils.isNullOrEmpty(et_payeecard.getText()
							.toString()))
					&& (!StringUtils.isNullOrEmpty(tv_payee_bank.getText()
							.toString()))
					&& (!StringUtils.isNullOrEmpty(tv_payee_address.getText()
							.toString()))) {
				btn_submit.setClickable(true);
				btn_submit.setBackgroundColor(Color.parseColor("#5eab1f"));
			} else {
				btn_submit.setClickable(false);
				btn_submit.setBackgroundColor(Color.parseColor("#888888"));
			}
		}
		// 租户填写
		if (ll_fangdong.getVisibility() == View.GONE) {
			if (flag
					&& (!StringUtils.isNullOrEmpty(et_rent.getText().toString()))
					&& (!StringUtils.isNullOrEmpty(tv_rent_time.getText()
							.toString()))
					&& (!StringUtils.isNullOrEmpty(et_total_rent.getText()
							.toString()))
					&& (!StringUtils.isNullOrEmpty(tv_projname.getText()
							.toString()))) {
				btn_submit.setClickable(true);
				btn_submit.setBackgroundColor(Color.parseColor("#5eab1f"));
			} else {
				btn_submit.setClickable(false);
				btn_submit.setBackgroundColor(Color.parseColor("#888888"));
			}
		}
	}

	/**
	 * Attaches a watcher that refreshes the submit state only when the text is non-empty. Emptying
	 * a field does not re-run chagedButtonState here, so the submit handler's own checks catch
	 * empty input.
	 */
	private void textChangedListener(final EditText edText, final String name) {
		edText.addTextChangedListener(new TextWatcher() {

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
				String content = s.toString();
				String fristContent = null;
				for (int i = 0; i < content.length(); i++) {
					fristContent = content.substring(0, 1);
				}
				if (!StringUtils.isNullOrEmpty(s.toString())) {
					int len = s.toString().length();
					// The leading-zero clear applies only when a name was passed, which is the
					// case for et_total_rent alone.
					if (((len == 1 && s.toString().equals("0"))
							|| fristContent.equals("0"))
							&& !StringUtils.isNullOrEmpty(name)) {
						edText.getText().clear();
					} else {
						chagedButtonState();
					}
				}
			}
		});
	}

	/**
	 * Runs only for follow-up orders. It hides the project and address rows and pre-fills the form
	 * from the previous order, with fields equal to "0" skipped.
	 */
	private void addDataInfo() {
		if (isNext) {
			address_lly.setVisibility(View.GONE);
			projname_lly.setVisibility(View.GONE);
			address_view.setVisibility(View.GONE);
			projname_view.setVisibility(View.GONE);
			if (!"0".equals(order.month_of_fee)) {
				tv_pay_time.setText(order.month_of_fee + "个月");
			}
			if (!"0".equals(order.rental)) {
				String rental = order.rental.toString();
				// The stored rent carries a decimal part that is cut at the last dot, e.g.
				// "2000.0" becomes "2000". Setting this text fires the rent watcher, which
				// recomputes the total.
				et_rent.setText(rental.substring(0, rental.lastIndexOf(".")));
			}
			if (!"0".equals(order.lease)) {
				// The lease is stored in months and shown in years, e.g. 24 becomes "2年".
				tv_rent_time.setText((Integer.valueOf(order.lease) / 12 + "年"));
			}
			if (!StringUtils.isNullOrEmpty(order.date_start)) {
				// Re-formats the stored date through yyyy-MM-dd, which zero-pads the month and
				// day.
				order.date_start = fromatCurrentDate(order.date_start);
				tv_start_time.setText("从" + order.date_start + "开始");
			}
			if (!StringUtils.isNullOrEmpty(order.date_pay)) {
				// The next payment starts one period after the previous one, e.g. a 3-month period
				// moves the pay start three months later.
				order.date_pay = getDateAddMonth(
						Integer.valueOf(order.month_of_fee), order.date_pay);
				tv_pay_start_time.setText("从" + order.date_pay + "开始");
			}
			// Follow-up orders carry no deposit, so any present deposit is replaced with "0" both
			// in the order and on screen.
			if (order.foregift != null) {
				order.foregift = "0";
				et_foregift.setText(order.foregift);
			}
			if (!StringUtils.isNullOrEmpty(order.payee))
				et_payee.setText(order.payee);
			if (!StringUtils.isNullOrEmpty(order.payee_mobile_number))
				et_phone_number.setText(order.payee_mobile_number);
			if (!StringUtils.isNullOrEmpty(order.payee_card_identity))
				et_payeecard.setText(order.payee_card_identity);
			if (!StringUtils.isNullOrEmpty(order.payee_card_bank))
				tv_payee_bank.setText(order.payee_card_bank);
			if (!StringUtils.isNullOrEmpty(order.payee_card_address)) {
				// Addresses are stored as "province,city" by the city dialog; only the part after
				// the last comma is shown.
				String content = order.payee_card_address;
				int number = order.payee_card_address.lastIndexOf(",");
				tv_payee_address.setText(content.substring(number + 1,
						content.length()));
			}
			et_address.setText(order.house_address);
			tv_projname.setText(order.projname);
			chagedButtonState();
		}
	}

	@Override
	protected void onResume() {// 租户填写
		if (!isNext) {
			address_lly.setVisibility(View.VISIBLE);
			projname_lly.setVisibility(View.VISIBLE);
			address_view.setVisibility(View.VISIBLE);
			projname_view.setVisibility(View.VISIBLE);
		}
		super.onResume();
	}

	@SuppressLint("SimpleDateFormat")
	public static String getDateAddMonth(int month, String str) {
		Date date;
		String s = null;
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		try {
			date = format.parse(str);
			// 取时间
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);
			calendar.add(Calendar.MONTH, month);
			Date dates = calendar.getTime();
			s = format.format(dates);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return s;
	}

	// 最终日期的格式化（yyyy-mm-dd）
	@SuppressLint("SimpleDateFormat")
	public static String fromatCurrentDate(String res) {
		String str = null;
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		try {
			String date = res;
			java.util.Date now = format.parse(date);
			str = format.format(now);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return str;
	}

	/********************************************************************/

	// 准备用于各选择器的数据源，此方法在onCreate中调用
	private void prepareDialogData() {
		// 租期
		leaseRadioGroupData = new RadioGroupData();
		leaseRadioGroupData.add(nextId(), "1 年", "1");
		leaseRadioGroupData.add(nextId(), "2 年", "2");
		leaseRadioGroupData.add(nextId(), "3 年", "3");
		leaseRadioGroupData.add(nextId(), "4 年", "4");
		leaseRadioGroupData.add(nextId(), "5 年", "5");
		leaseRadioGroupData.add(nextId(), "6 年", "6");
		// 本次支付周期
		monthPayRadioGroupData = new RadioGroupData();
		monthPayRadioGroupData.add(nextId(), " 1 个月", "1");
		monthPayRadioGroupData.add(nextId(), " 2 个月", "2");
		monthPayRadioGroupData.add(nextId(), " 3 个月", "3");
		monthPayRadioGroupData.add(nextId(), " 6 个月", "6");
		monthPayRadioGroupData.add(nextId(), " 12 个月", "12");
		// 开户银行
		bankRadioGroupData = new RadioGroupData();

		for (int i = 0; i < PayDataUtils.bankNames.length; i++) {
			String b = PayDataUtils.bankNames[i];
			bankRadioGroupData.add(nextId(), " " + b, b);
		}

		provincesRadioGroupData = new RadioGroupData();
		for (int i = 0; i < bankProvinces.size(); i++) {
			String p = bankProvinces.get(i);
			provincesRadioGroupData.add(nextId(), " " + p, String.valueOf(i));
		}
	}

	// 初始化Dialog控件，此方法在onCreate中调用
	private void initDialogViews() {
		// 租期
		llLease = (LinearLayout) findViewById(R.id.ll_rent_time);

		leaseView = View.inflate(this, R.layout.dialog_fill_rent_order_lease,
				null);
		leaseRadioGroup = (RadioGroup) leaseView.findViewById(R.id.rg_lease);

		// 本次支付
		monthPayView = View.inflate(this,
				R.layout.dialog_fill_rent_order_months_pay, null);
		monthPayRadioGroup = (RadioGroup) monthPayView
				.findViewById(R.id.rg_months_pay);
		// 开户银行
		tvBank = (TextView) findViewById(R.id.tv_payee_bank);

		bankView = View.inflate(this, R.layout.dialog_fill_rent_order_bank,
				null);
		bankRadioGroup = (RadioGroup) bankView.findViewById(R.id.rg_bank);
		// 收款方
		tvfukuan = (TextView) findViewById(R.id.tv_fukuan);
		// DialogView writes the chosen payer into tvfukuan; this watcher then swaps between the
		// contract layout and the landlord layout and re-checks the submit button.
		tvfukuan.addTextChangedListener(new TextWatcher() {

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
				if ("房天下".equals(tvfukuan.getText().toString())) {
					ll_contract_edit.setVisibility(View.VISIBLE);
					ll_fangdong.setVisibility(View.GONE);
					chagedButtonState();
				}
				if ("房东".equals(tvfukuan.getText().toString())) {
					ll_contract_edit.setVisibility(View.GONE);
					ll_fangdong.setVisibility(View.VISIBLE);
					chagedButtonState();
				}
			}
		});

		// 属于哪个省
		tvCity = (TextView) findViewById(R.id.tv_payee_address);

		provinceView = View.inflate(this,
				R.layout.dialog_fill_rent_order_province, null);
		provinceRadioGroup = (RadioGroup) provinceView
				.findViewById(R.id.rg_province);
		// 开户行所在的城市
		cityView = View.inflate(this, R.layout.dialog_fill_rent_order_city,
				null);

		cityRadioGroup = (RadioGroup) cityView.findViewById(R.id.rg_city);

		// 租约开始时间
		tvDateStart = (TextView) findViewById(R.id.tv_pay_time);
		dateStartView = View.inflate(this,
				R.layout.dialog_fill_rent_order_date_start, null);
		dateStartDatePicker = (DatePicker) dateStartView
				.findViewById(R.id.dp_date);
		// The date picker starts at its own current date. The listener enforces an earliest start
		// of today minus (lease × 12 − 1) months, e.g. 11 months back for a 1-year lease, and
		// snaps any earlier pick to that bound.
		dateStartDatePicker.init(dateStartDatePicker.getYear(),
				dateStartDatePicker.getMonth(),
				dateStartDatePicker.getDayOfMonth(),
				new DatePicker.OnDateChangedListener() {
					@Override
					public void onDateChanged(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						Calendar miniDate = Calendar.getInstance();
						miniDate.add(Calendar.MONTH, -1 * (lease * 12) + 1);

						Calendar dateSelected = Calendar.getInstance();
						dateSelected.set(year, monthOfYear, dayOfMonth);

						if (dateSelected.before(miniDate)) {
							view.updateDate(miniDate.get(Calendar.YEAR),
									miniDate.get(Calendar.MONTH),
									miniDate.get(Calendar.DAY_OF_MONTH));
						}
					}
				});

		// 本次缴费开始时间
		payThisView = View.inflate(this,
				R.layout.dialog_fill_rent_order_pay_this_date, null);
		payThisRadioGroup = (RadioGroup) payThisView
				.findViewById(R.id.rg_pay_this_date);

		// These rows route ACTION_DOWN to this activity's onTouch, which opens the matching
		// dialog.
		findViewById(R.id.ll_rent_time).setOnTouchListener(this);
		findViewById(R.id.ll_pay_time).setOnTouchListener(this);
		findViewById(R.id.tv_payee_bank).setOnTouchListener(this);
		findViewById(R.id.ll_fangdong_change).setOnTouchListener(this);
		findViewById(R.id.ll_envelope).setOnTouchListener(this);
		findViewById(R.id.tv_payee_address).setOnTouchListener(this);

		// One builder serves all dialogs: each create() captures the view and title set so far.
		// The positive and negative buttons are added only before the last create(), so only
		// dateStartDialog has them.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		// 租约周期
		leaseRadioGroup.setOnCheckedChangeListener(touchListener);
		builder.setView(leaseView);
		builder.setTitle("租期长度");
		leaseDialog = builder.create();
		leaseDialog.setCanceledOnTouchOutside(true);
		// 本次支付周期
		monthPayRadioGroup.setOnCheckedChangeListener(touchListener);
		builder.setView(monthPayView);
		builder.setTitle("本次支付");
		monthPayDialog = builder.create();
		monthPayDialog.setCanceledOnTouchOutside(true);

		// 本次支付周期开始日期
		payThisRadioGroup.setOnCheckedChangeListener(touchListener);
		builder.setView(payThisView);
		builder.setTitle("本次支付开始日期");
		payThisDialog = builder.create();
		payThisDialog.setCanceledOnTouchOutside(true);

		// 开户银行
		bankRadioGroup.setOnCheckedChangeListener(touchListener);
		builder.setView(bankView);
		builder.setTitle("开户银行");
		bankDialog = builder.create();
		bankDialog.setCanceledOnTouchOutside(true);
		// 开户行省
		provinceRadioGroup.setOnCheckedChangeListener(touchListener);
		builder.setView(provinceView);
		builder.setTitle("省份");
		provinceDialog = builder.create();
		provinceDialog.setCanceledOnTouchOutside(true);
		// 开户行所在城市
		cityRadioGroup.setOnCheckedChangeListener(touchListener);
		builder.setView(cityView);
		builder.setTitle("城市");
		cityDialog = builder.create();
		cityDialog.setCanceledOnTouchOutside(true);

		// 租约开始日期
		builder.setView(dateStartView);
		builder.setTitle("租期开始日期");
		// Builds dateStart from a clone of now set to the picked date and updates the lease and
		// both date texts. Months from the picker are 0-based, so index 2 is shown as "3",
		// unpadded. The datestart string used by the wheel popup is not changed here.
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				int year = dateStartDatePicker.getYear();
				int month = dateStartDatePicker.getMonth();
				int day = dateStartDatePicker.getDayOfMonth();
				dateStart = (Calendar) now.clone();
				dateStart.set(year, month, day);
				String txt = year + "-" + (month + 1) + "-" + day;
				tv_rent_time.setText(lease + "年");
				tv_start_time.setText("从" + txt + "开始");
				tv_pay_start_time.setText("从" + txt + "开始");
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		dateStartDialog = builder.create();
	}

	// 实现View.OnTouchListener接口，此方法将在View.setOnTouchListener后被触发
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (v.getId() == R.id.ll_rent_time) { // 租期长度选择
				setRadioGroupViews(leaseRadioGroup, leaseRadioGroupData);
				setScrollViewHeight(leaseRadioGroup,
						(LinearLayout) leaseView.findViewById(R.id.ll_container));
				leaseDialog.show();
			}
			if (v.getId() == R.id.ll_pay_time) { // 支付周期选择
				// Guard for the -1 lease value; lease starts at 1 and is set from the radio
				// values, so a start date is effectively chosen through the lease dialog.
				if (lease == -1) {
					Toast.makeText(this, "请先选择开始日期.", Toast.LENGTH_SHORT).show();
				} else {
					setRadioGroupViews(monthPayRadioGroup,
							monthPayRadioGroupData);
					setScrollViewHeight(
							monthPayRadioGroup,
							(LinearLayout) monthPayView
									.findViewById(R.id.ll_container));
					monthPayDialog.show();
				}
			}
			if (v.getId() == R.id.tv_payee_bank) { // 开户银行
				setRadioGroupViews(bankRadioGroup, bankRadioGroupData);
				setScrollViewHeight(bankRadioGroup,
						(LinearLayout) bankView.findViewById(R.id.ll_container));
				bankDialog.show();
			}
			// Lets the user pick the payee from payers; the choice lands in tvfukuan and triggers
			// its watcher.
			if (v.getId() == R.id.ll_fangdong_change) {// 收款方
				DialogView dialogView = new DialogView(mContext);
				dialogView.dialogRadio(payers, tvfukuan, "收款方");
			}

			// Passes the current coupon so the coupon screen can show it; the reply comes back as
			// result code 1918.
			if (v.getId() == R.id.ll_envelope) {
				Intent intent = new Intent(this, MyCouponsActivity.class);
				if (couponInfo != null) {
					intent.putExtra("couponInfo", couponInfo);
				}
				startActivityForResult(intent, 1201);
			}
			if (v.getId() == R.id.tv_payee_address) {// 开户银行所在城市
				// With no provinces loaded yet, the fetch is retried. A new task is started only
				// if the current one is not running, and the old one is cancelled first.
				if (bankProvinces.size() == 0) {
					Toast.makeText(this, "数据加载失败，网络异常，正在重新加载",
							Toast.LENGTH_SHORT).show();
					UtilsLog.e("fillorder",
							"dataAsyncTask.getStatus()" + dataAsyncTask.getStatus());
					if (dataAsyncTask.getStatus() != AsyncTask.Status.RUNNING) {
						dataAsyncTask.cancel(true);
						dataAsyncTask = new FetchDataAsyncTask(biziduse);
						dataAsyncTask.setToast(true);
						dataAsyncTask.execute();
					}
				} else {
					setRadioGroupViews(provinceRadioGroup,
							provincesRadioGroupData);
					setScrollViewHeight(
							provinceRadioGroup,
							(LinearLayout) provinceView
									.findViewById(R.id.ll_container));
					provinceDialog.show();
				}
			}
		}
		return true;
	}

	/**
	 * Handles every picker radio group by the group's id. Each case clears the group's buttons and
	 * dismisses its dialog, and some cases chain to the next dialog: lease then start date, period
	 * then pay date, province then city.
	 */
	RadioGroup.OnCheckedChangeListener touchListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			if (group == null)
				return;
			switch (group.getId()) {
			case R.id.rg_lease:
				// Picking a lease length leads straight into the start-date dialog, whose confirm
				// writes the lease text.
				lease = Integer.parseInt(leaseRadioGroupData
						.getValue(Integer.valueOf(checkedId)));
				leaseRadioGroup.removeAllViews();
				leaseDialog.dismiss();
				dateStartDialog.show();
				chagedButtonState();
				break;
			case R.id.rg_months_pay:
				leaseThisPay = Integer.parseInt(monthPayRadioGroupData
						.getValue(Integer.valueOf(checkedId)));
				monthPayRadioGroup.removeAllViews();
				monthPayDialog.dismiss();
				payThisRadioGroup.removeAllViews();
				// Offers each monthly date from dateStart up to dateStart plus the lease minus one
				// period, inclusive, e.g. a 1-year lease with 3-month payments gives ten dates. td
				// advances cumulatively, so a start day of 31 cut to 28 in February stays 28 in
				// later months.
				if (dateStart != null && lease != -1) {
					Calendar lastDate = (Calendar) dateStart.clone();
					lastDate.add(Calendar.YEAR, lease);
					lastDate.add(Calendar.MONTH, -leaseThisPay);
					Calendar td = (Calendar) dateStart.clone();
					payThisRadioGroupData = new RadioGroupData();
					while (td.compareTo(lastDate) <= 0) {
						String t = td.get(Calendar.YEAR) + "-"
								+ (td.get(Calendar.MONTH) + 1) + "-"
								+ td.get(Calendar.DATE);
						payThisRadioGroupData.add(nextId(), t, t);
						td.add(Calendar.MONTH, 1);
					}
					setRadioGroupViews(payThisRadioGroup, payThisRadioGroupData);
					setScrollViewHeight(
							payThisRadioGroup,
							(LinearLayout) payThisView
									.findViewById(R.id.ll_container));
					payThisDialog.show();
				}
				chagedButtonState();
				break;
			case R.id.rg_pay_this_date:
				tv_pay_time.setText(leaseThisPay + "个月");
				tv_pay_start_time.setText("从"
						+ payThisRadioGroupData.getValue(Integer.valueOf(checkedId)) + "开始");
				int payMonth = leaseThisPay;
				String rent = et_rent.getText().toString();
				int rentPrice = 0;
				if (!StringUtils.isNullOrEmpty(rent)) {
					rentPrice = Integer.parseInt(rent);
				}
				// The total is period months times rent, e.g. 3 × 2500 = 7500; an empty rent gives
				// 0, and then the total field is left as it was.
				totalrental = payMonth * rentPrice;
				if (totalrental != 0) {
					et_total_rent.setText(String.valueOf(totalrental));
				}
				payThisRadioGroup.removeAllViews();
				payThisDialog.dismiss();
				chagedButtonState();
				break;

			case R.id.rg_bank:
				tvBank.setText(bankRadioGroupData.getValue(Integer.valueOf(checkedId)));
				bankRadioGroup.removeAllViews();
				bankDialog.dismiss();
				chagedButtonState();
				break;
			// The province radio text keeps the leading space added when its data was built, so it
			// is trimmed for the mapcity lookup but kept in bankProvinceSelect. bankCities is
			// replaced with that province's cities before the city dialog opens.
			case R.id.rg_province:
				provinceRadioGroup.removeAllViews();
				provinceDialog.dismiss();
				cityRadioGroupData = new RadioGroupData();
				bankProvinceSelect = provincesRadioGroupData.getText(checkedId);
				bankCities.clear();
				bankCities.addAll(mapcity.get(bankProvinceSelect.trim()));
				for (int i = 0; i < bankCities.size(); i++) {
					String c = bankCities.get(i);
					cityRadioGroupData.add(nextId(), c, c);
				}
				setRadioGroupViews(cityRadioGroup, cityRadioGroupData);
				setScrollViewHeight(cityRadioGroup, (LinearLayout) cityView.findViewById(R.id.ll_container));
				cityDialog.show();
				chagedButtonState();
				break;
			case R.id.rg_city:
				// Stored as "province,city"; addDataInfo later shows only the part after the last
				// comma.
				bankCitySelect = cityRadioGroupData.getValue(checkedId);
				tvCity.setText(bankProvinceSelect + "," + bankCitySelect);
				cityRadioGroup.removeAllViews();
				cityDialog.dismiss();
				chagedButtonState();
				break;
			}
		}
	};

	/**
	 * Rebuilds the group's buttons from the data's ids, so the same view ids are reused each time
	 * the dialog opens.
	 */
	private void setRadioGroupViews(RadioGroup rg, RadioGroupData data) {
		if (rg == null)
			return;
		rg.removeAllViews();
		for (int i = 0; i < data.getIds().size(); i++) {
			RadioButton rb = new RadioButton(this);
			Integer id = data.getIds().get(i);
			rb.setId(id);
			rb.setText(data.getText(id));
			rb.setTextColor(Color.WHITE);
			rb.setVisibility(View.VISIBLE);
			rg.addView(rb);
		}
	}

	/**
	 * Sizes the list at 140 px per item for fewer than six items and 500 px for six or more, e.g.
	 * 3 items give 420 and 5 give 700.
	 */
	private void setScrollViewHeight(RadioGroup rg, LinearLayout ll) {
		int i = 0;
		if (rg.getChildCount() >= 6) {
			i = 500;
		} else {
			i = rg.getChildCount() * 140;
		}
		ll.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, i));
	}

	/**
	 * Pre-increment, so each call returns a value never returned before in this process.
	 */
	private int nextId() {
		return ++privateViewId;
	}

	/**
	 * Loads provinces with their cities for the bank-location picker. The request asks for all
	 * provinces along with the current city; the parsed result appends province names to
	 * bankProvinces, fills mapcity and rebuilds the province radio data.
	 */
	private class FetchDataAsyncTask
			extends
			AsyncTask<Void, Void, QueryBeanTwoList<ProvinceCity, ProvinceCity, ProvinceCity, Object>> {
		private boolean isCancel;
		private boolean isToast = false;
		String bizid;

		private FetchDataAsyncTask(String bizid) {
			this.bizid = bizid;
		}

		public void setToast(boolean isToast) {
			this.isToast = isToast;
		}

		/**
		 * Sets the flag that onPostExecute checks before using any result.
		 */
		@Override
		protected void onCancelled() {
			super.onCancelled();
			cancel(true);
			isCancel = true;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected QueryBeanTwoList<ProvinceCity, ProvinceCity, ProvinceCity, Object> doInBackground(
				Void... params) {
			// Any exception leaves the result null, which onPostExecute ignores, so the user sees
			// the empty-data toast on the next tap and a retry starts.
			QueryBeanTwoList<ProvinceCity, ProvinceCity, ProvinceCity, Object> newQueryBeanAndTwoList = null;
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("messagename", "PayCityList");
				map.put("biz_id", bizid);
				map.put("call_time", TimeConversionUtils.getStringDateFor3Decimal());
				map.put("sign_type", "MD5");
				map.put("province", "ALL");
				map.put("city", UtilsVar.CITY);
				newQueryBeanAndTwoList = HttpApi.getNewQueryBeanAndTwoList(map,
						"Item", "City", null, ProvinceCity.class,
						ProvinceCity.class, ProvinceCity.class, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return newQueryBeanAndTwoList;
		}

		@Override
		protected void onPostExecute(
				QueryBeanTwoList<ProvinceCity, ProvinceCity, ProvinceCity, Object> result) {
			// Results are applied only if the task was not cancelled, the activity is still alive,
			// and a result exists.
			if (!isCancel && !isFinishing() && null != result) {
				ArrayList<NewQuery<ProvinceCity, ProvinceCity>> newQueryList = result
						.getNewQueryList();
				if (null != newQueryList && newQueryList.size() > 0) {
					for (NewQuery<ProvinceCity, ProvinceCity> query : newQueryList) {
						ProvinceCity bean = query.getBean();
						bankProvinces.add(bean.Name);
						ArrayList<ProvinceCity> list2 = query.getList();
						List<String> value = new ArrayList<String>();
						for (ProvinceCity provinceCity : list2) {
							value.add(provinceCity.CityActualName);
						}
						// Keyed by the untrimmed name; the province radio handler trims its text
						// before the lookup, so the two must match after trimming.
						mapcity.put(bean.Name, value);
					}
					// Province radio values are list indexes as strings, rebuilt here because
					// prepareDialogData ran while the list was still empty.
					provincesRadioGroupData = new RadioGroupData();
					for (int i = 0; i < bankProvinces.size(); i++) {
						String p = bankProvinces.get(i);
						provincesRadioGroupData.add(nextId(), " " + p,
								String.valueOf(i));
					}
				}
			}
		}
	}

	/*********************** 广告 ********************************/
	class Advertisement extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected Boolean doInBackground(Void... params) {
			String url = "http://ads.example/zf/advertisement/getads.api";
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("type", "createpage");
			map.put("city", UtilsVar.CITY);
			String r = Requests.buildUrl(url, map);
			url += r;
			UtilsLog.d("url", url);
			String jsonString = NetTools.getStringByUrl(url);
			if (!StringUtils.isNullOrEmpty(jsonString)) {
				try {
					JSONObject obj = new JSONObject(jsonString);
					if (null != obj && obj.getString("code").equals("100")) {
						adtmodel.imgurl = obj.getString("imgurl");
						adtmodel.url = obj.getString("url");
						mHandler.sendEmptyMessage(1);
						return true;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return false;
		}
	}

	// 选择银行
	private class BankAdapter extends BaseListAdapter<String> {

		/**
		 * Caches row views by position and ignores the convertView passed in; position 0 is always
		 * inflated fresh. Entries can disappear whenever the weak Integer keys are collected.
		 */
		WeakHashMap<Integer, View> map = new WeakHashMap<Integer, View>();

		public BankAdapter(Context context, List<String> values) {
			super(context, values);
		}

		public BankAdapter(Context context, List<String> values, String remark) {
			super(context, values, remark);
		}

		@Override
		protected View getItemView(View convertView, int position) {
			ViewHolder holder = null;
			convertView = map.get(position);
			if (convertView == null || position == 0) {
				convertView = mInflater.inflate(R.layout.bind_pop_item, null);
				holder = new ViewHolder();
				holder.tv_item = (TextView) convertView
						.findViewById(R.id.tv_item);
				holder.bankCion = (ImageView) convertView
						.findViewById(R.id.bankCion);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_item.setText(mValues.get(position));
			// An empty remark means bank mode: the icon comes from PayDataUtils.bankResIds at the
			// index where the name matches PayDataUtils.bankNames. Province mode hides the icon.
			if (StringUtils.isNullOrEmpty(mRemark)) {
				String[] bankNames = PayDataUtils.bankNames;
				for (int j = 0; j < bankNames.length; j++) {
					if (mValues.get(position).equals(bankNames[j])) {
						holder.bankCion
								.setBackgroundResource(PayDataUtils.bankResIds[j]);
					}
				}

			} else {
				holder.bankCion.setVisibility(View.GONE);
			}

			holder.tv_item.setGravity(Gravity.CENTER);
			// The row at selectItem is drawn green with white text; every other row is white with
			// gray text.
			if (selectItem == position) {
				convertView.setBackgroundColor(Color.parseColor("#5eab1f"));
				holder.tv_item.setTextColor(Color.WHITE);
			} else {
				holder.tv_item.setTextColor(Color.GRAY);
				convertView.setBackgroundColor(Color.WHITE);
			}
			map.put(position, convertView);
			return convertView;
		}

		public class ViewHolder {
			TextView tv_item;
			ImageView bankCion;
		}
	}

	private class BankCityAdapter extends BaseListAdapter<String> {

		WeakHashMap<Integer, View> map = new WeakHashMap<Integer, View>();

		public BankCityAdapter(Context context, List<String> values) {
			super(context, values);
		}

		/**
		 * Only the context and values are passed on; the remark argument is not forwarded.
		 */
		public BankCityAdapter(Context context, List<String> values,
				String remark) {
			super(context, values);
		}

		@Override
		protected View getItemView(View convertView, int position) {
			ViewHolder holder = null;
			convertView = map.get(position);
			if (convertView == null || position == 0) {
				convertView = mInflater.inflate(R.layout.bind_pop_item, null);
				holder = new ViewHolder();
				holder.tv_item = (TextView) convertView
						.findViewById(R.id.tv_item);
				holder.bankCion = (ImageView) convertView
						.findViewById(R.id.bankCion);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// City rows never show an icon, so it is hidden on every bind.
			holder.bankCion.setVisibility(View.GONE);

			holder.tv_item.setText(mValues.get(position));

			holder.tv_item.setGravity(Gravity.CENTER);
			// The city row at selectCity is drawn highlighted; onItemClick updates selectCity and
			// then notifies the adapter to redraw.
			if (selectCity == position) {
				convertView.setBackgroundColor(Color.parseColor("#5eab1f"));
				holder.tv_item.setTextColor(Color.WHITE);
			} else {
				holder.tv_item.setTextColor(Color.GRAY);
				convertView.setBackgroundColor(Color.WHITE);
			}
			map.put(position, convertView);
			return convertView;
		}

		public class ViewHolder {
			TextView tv_item;
			ImageView bankCion;
		}
	}

}
