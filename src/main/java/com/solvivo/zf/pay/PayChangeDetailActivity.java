/*
 * Shows one rental payment order passed in the launching intent, lets the user cancel it while its
 * status is "0" or "1", and for status "4" lets the user correct the payee details and resubmit
 * them. onCreate reads the order, starts FetchDataAsyncTask to load provinces and cities, then
 * binds views, builds the bank, province and city picker dialogs, fills the fields and wires
 * listeners. Cancellation runs on a plain thread and reports back through handler, while
 * resubmission runs in Change. The three pickers share touchListener, which chains a province pick
 * into the city dialog and writes the choices into the payee bank and address fields, and mOrder
 * is updated in place throughout.
 */
package com.solvivo.zf.pay;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.R;
import com.solvivo.zf.alipay.tools.AlipayClientActivity;
import com.solvivo.zf.entity.FZOrder;
import com.solvivo.zf.entity.IntentResult;
import com.solvivo.zf.entity.NewQuery;
import com.solvivo.zf.entity.ProvinceCity;
import com.solvivo.zf.entity.QueryBeanTwoList;
import com.solvivo.zf.entity.RadioGroupData;
import com.solvivo.zf.manager.MyAccountInternetManager;
import com.solvivo.zf.net.Apn;
import com.solvivo.zf.net.HttpApi;
import com.solvivo.zf.net.NetTools;
import com.solvivo.zf.utils.MyAccountUtils;
import com.solvivo.zf.utils.PayDataUtils;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.TimeConversionUtils;
import com.solvivo.zf.utils.Utils;
import com.solvivo.zf.utils.UtilsVar;
import com.solvivo.zf.utils.analytics.Analytics;
import com.solvivo.zf.view.SolvivoDialog;
import com.solvivo.zfb.login.LoginManager;
import com.tencent.mm.sdk.platformtools.Log;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PayChangeDetailActivity extends BaseActivity{
	/**
	 * Province text picked in the province dialog, kept so the later city pick can be prefixed
	 * with it; it still carries the leading space added to the button text.
	 */
	String bankProvinceSelect;
	/**
	 * Running total of rental_total, foregift and the rounded service charge; initData copies it
	 * into mOrder.pay_by_cash.
	 */
	String mTotal;
	boolean flag;
	/**
	 * Outcome of the cancel request, read from the Message that handler receives.
	 */
	boolean mess;
	private FZOrder mOrder;
	private String mState;
	private TextView order_id, order_state, info_error,cancel_date,cancel_time, order_address, contract_num;
	private TextView rent_period,start_time,month_count,deposit_count;
	private TextView rent_money, rent_des, rent_detail, yj_count;
	/**
	 * Counter behind nextId for the ids of generated RadioButtons; it only grows, so the first id
	 * handed out is 10001 and no two buttons created here share an id.
	 */
	public int privateViewId = 10000;
	private TextView service_charge,service_num, total_money;
	private Button payButton;
	private FetchDataAsyncTask dataAsyncTask;
	private LinearLayout ll_contract_num,ll_paydate,ll_bank_name,ll_bank_address,ll_canceldate;
	private EditText et_payee,et_phone_number,et_payeecard;
	private TextView tv_payee_bank,tv_payee_address;

	/**
	 * Province names in server order; a name's index is the value stored for it in
	 * provincesRadioGroupData, and an empty list makes the address row start a new fetch instead
	 * of opening the dialog.
	 */
	List<String> bankProvinces = new ArrayList<String>();
	/**
	 * Province name to its city names; it is created in initData during onCreate, before the fetch
	 * task's onPostExecute can run on the main thread and fill it.
	 */
	Map<String, List<String>> mapcity;
	
	private RadioGroupData bankRadioGroupData, provincesRadioGroupData,
			cityRadioGroupData;
	private RadioGroup provinceRadioGroup, bankRadioGroup, cityRadioGroup;
	private View bankView, provinceView, cityView;
	/**
	 * dialogs holds the progress dialog from showProcessDialogUpload so that handler can dismiss
	 * it once the cancel result arrives.
	 */
	private Dialog bankDialog, provinceDialog, cityDialog, dialogs;
	
	private String rate;
	private String biziduse;
	/**
	 * Cities of the currently picked province, cleared and refilled on every province pick.
	 */
	List<String> bankCities = new ArrayList<String>();
	private MyAccountInternetManager manager;
	private MyAccountUtils utils;
	private SolvivoDialog.Builder builder;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.pay_change_detail, 1);
		Intent intent = getIntent();
		mOrder = (FZOrder) intent.getSerializableExtra("order");
		biziduse=getIntent().getStringExtra("biziduse");
		// A missing order becomes an empty FZOrder so the field reads below still have an object,
		// and an order without bizid takes the "biziduse" extra.
		if (mOrder==null) {
			mOrder=new FZOrder();
		}
		if (mOrder.bizid==null) {
			mOrder.bizid=biziduse;
		}
		mState = mOrder.order_status;
		rate = intent.getStringExtra("rate");
		if (rate == null) {
			rate = "0";
		}
		// Only statuses "0" and "1" get the right header button, which handleHeaderEvent turns
		// into the cancel confirmation.
		if ("0".equals(mState) || "1".equals(mState)) {
			setHeaderBar("", "订单详情", "取消");
		}else{
			setHeaderBar("", "订单详情", "");
		}
		// The province/city fetch starts before the views exist; its result is only applied in
		// onPostExecute on the main thread, after onCreate has finished.
		dataAsyncTask = new FetchDataAsyncTask(biziduse);
		dataAsyncTask.execute();
		// initView must run before initData, which writes into the bound views, and it also builds
		// the confirmation dialog that handleHeaderEvent shows.
		initView();
		initDialogViews();
		initData();
		addListener();
	}
	
	public  void initView() {
		ll_contract_num=(LinearLayout) findViewById(R.id.ll_contract_num);
		contract_num = ((TextView) findViewById(R.id.contract_num));
		order_id = ((TextView) findViewById(R.id.order_id));
		order_state = ((TextView) findViewById(R.id.order_state));
		info_error = ((TextView) findViewById(R.id.info_error));
		cancel_date =  ((TextView) findViewById(R.id.cancle_date));
		cancel_time =  ((TextView) findViewById(R.id.cancel_time));
		order_address = ((TextView) findViewById(R.id.order_address));
		rent_period =  ((TextView) findViewById(R.id.rent_period));
		start_time =  ((TextView) findViewById(R.id.start_time));
		month_count = ((TextView) findViewById(R.id.month_count));
		deposit_count =  ((TextView) findViewById(R.id.deposit_count));
		rent_money = ((TextView) findViewById(R.id.rent_money));
		rent_des = ((TextView) findViewById(R.id.rent_des));
		rent_detail = ((TextView) findViewById(R.id.rent_detail));
		yj_count = ((TextView) findViewById(R.id.yj_count));
		service_charge = ((TextView) findViewById(R.id.service_charge));
		total_money = ((TextView) findViewById(R.id.total_money));
		service_num = ((TextView) findViewById(R.id.service_num));
		payButton = ((Button) findViewById(R.id.pay_button));
		
		ll_paydate = (LinearLayout) findViewById(R.id.ll_paydate);
		ll_bank_name = (LinearLayout) findViewById(R.id.ll_bank_name);
		ll_bank_address = (LinearLayout) findViewById(R.id.ll_bank_address);
		ll_canceldate = (LinearLayout) findViewById(R.id.ll_canceldate);
		et_payee = (EditText) findViewById(R.id.et_payee);
		et_phone_number = (EditText) findViewById(R.id.et_phone_number);
		et_payeecard = (EditText) findViewById(R.id.et_payeecard);
		tv_payee_bank = (TextView) findViewById(R.id.tv_payee_bank);
		tv_payee_address = (TextView) findViewById(R.id.tv_payee_address);
		
		// 获取实例
		manager = MyAccountInternetManager.getInstance();
		utils = MyAccountUtils.getInstance();// 工具类
		builder = new SolvivoDialog.Builder(PayChangeDetailActivity.this);
		builder.setTitle("提示").setMessage("您确定要取消订单吗？");
		// Confirming sends OrderStatus "3" for this order; the confirmation dialog is dismissed in
		// both branches, so with no network only a toast remains.
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (!NetTools.GetNetworkState(mContext)) {
							toast(mApp.network_error);
						}else{
							showProcessDialogUpload("正在取消");
							// The network call runs off the main thread; its boolean is boxed into
							// Message.obj and handler, on the main thread, casts it back to
							// Boolean.
							new Thread(new Runnable() {
								@Override
								public void run() {
									boolean tag;
									String path = "https://api.example/zf/UpdateOrderStatus.aspx";
									HashMap<String, String> map = new HashMap<String, String>();
									map.put("HouseRentOrderId",mOrder.house_rent_order_id);
									map.put("OrderStatus", "3");
									map.put("city", UtilsVar.CITY);
									tag = manager.cancelOrder(path, map);
									Message msg = Message.obtain();
									msg.obj = tag;
									handler.sendMessage(msg);
								}
							}).start();
						}
						dialog.dismiss();
					}

				});

		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		
		String service = manager.getServicePhoneNumber();
		if (!StringUtils.isNullOrEmpty(service)) {
			service_num.setText("如果您有任何问题，请拨打400-000-0000");
		} else {
			service_num.setText("如果您有任何问题，请拨打400-000-0000");
		}
	}
	
	/**
	 * Fills every field from mOrder and then calls addView, so the status-"4" handling can
	 * override the status text set here.
	 */
	public void initData() {
		mapcity = new HashMap<String, List<String>>();
		
		order_id.setText(mOrder.house_rent_order_id);
		if(StringUtils.isNullOrEmpty(mOrder.contract_num)){
			ll_contract_num.setVisibility(View.GONE);
		}else{
			ll_contract_num.setVisibility(View.VISIBLE);
			contract_num.setText(mOrder.contract_num);
		}
		order_state.setText(mOrder.order_status + "");
		order_address.setText(mOrder.projname
				+ mOrder.house_address);
		if (!StringUtils.isNullOrEmpty(mOrder.lease)) {
			// lease is treated as a count of months and divided by 12 as integers, so "30"
			// displays as 2 years.
			rent_period.setText(Integer.parseInt(mOrder.lease) / 12+"年");
		}
		if(!StringUtils.isNullOrEmpty(mOrder.date_start)){
			// Only the first ten characters of date_start are shown, which requires the string to
			// be at least that long.
			start_time.setText("("+mOrder.date_start.substring(0, 10)+" 开始)");
		}
		
		if(!StringUtils.isNullOrEmpty(String.valueOf(mOrder.rental))){
			// Each amount is shown with its last two characters dropped, so "2000.00" displays as
			// "2000.0" and a value with no decimals loses digits.
			month_count.setText(String.valueOf(mOrder.rental).substring(0, String.valueOf(mOrder.rental).length()-2)+"元");
		}
		if (!StringUtils.isNullOrEmpty(String.valueOf(mOrder.foregift))) {
			deposit_count.setText(String.valueOf(mOrder.foregift).substring(0, String.valueOf(mOrder.foregift).length()-2)+"元");
		}
		if (!StringUtils.isNullOrEmpty(String.valueOf(mOrder.rental_total))) {
			rent_money.setText(String.valueOf(mOrder.rental_total).substring(0, String.valueOf(mOrder.rental_total).length()-2)+"元");
		}
		rent_des.setText("( "+mOrder.month_of_fee+"个月");
		if (!StringUtils.isNullOrEmpty(mOrder.date_pay)) {
			rent_detail.setText(mOrder.date_pay.substring(0, 10)+"开始 )");
		}
		
		if (!StringUtils.isNullOrEmpty(String.valueOf(mOrder.foregift))) {
			yj_count.setText(String.valueOf(mOrder.foregift).substring(0, String.valueOf(mOrder.foregift).length()-2)+"元");
		}
		mTotal = mOrder.rental_total;
		// mTotal becomes rental_total plus foregift via Utils.numberAdd; the rounded service
		// charge is added next, and the sum is stored as pay_by_cash.
		mTotal = Utils.numberAdd(mOrder.rental_total, mOrder.foregift );
		
		BigDecimal ds = Utils.switchDecimalToround(new BigDecimal(mOrder.service_charge));
		mOrder.service_charge = ds.toString();
		
		service_charge.setText(mOrder.service_charge + "元");
		mTotal = Utils.numberAdd(mTotal, mOrder.service_charge);
		mOrder.pay_by_cash = mTotal.toString();
		// The displayed total comes from cost_total, rounded the same way, and that rounded text
		// is also written into mOrder.service_charge.
		BigDecimal  du = Utils.switchDecimalToround(new BigDecimal(mOrder.cost_total));
		mOrder.service_charge = du.toString();
		total_money.setText(mOrder.service_charge );
		
		et_payee.setText(mOrder.payee);
		et_phone_number.setText(mOrder.payee_mobile_number);
		et_payeecard.setText(mOrder.payee_card_identity);
		tv_payee_bank.setText(mOrder.payee_card_bank);
		// payee_card_address must be non-null here because it is trimmed directly.
		tv_payee_address.setText(mOrder.payee_card_address.trim());
		addView();
	}
	
	/**
	 * Returns true when the number is rejected, so the caller stops, and false when it is
	 * accepted. A number is rejected when empty, when all digits with a leading zero, or when its
	 * trimmed length is not 11; only the first two cases move focus back to the field.
	 */
	private boolean etVerify(EditText et,String str){
		boolean result = true;
		
		if (StringUtils.isNullOrEmpty(str)) {
			toast("手机号不能为空!");
			et.requestFocus();
		} else {
			if (StringUtils.isAllNumber(str) && str.startsWith("0")) {
				toast("手机号不能以零开头!");
				et.requestFocus();
			} else {
				if (str.trim().length() != 11) {
					toast("请输入正确的手机号!");
				} else {
					result = false;
				}
			}
		}
		return result;
	}
	
	/**
	 * Only status "4" gets special handling: the label, a page-view event, a hidden pay date, a
	 * visible error note, and a pay button that validates the payee fields in order, then runs
	 * Change. Other statuses get no button listener here.
	 */
	public  void addView() {
		// 待修改
		if ("4".equals(mState)) {
			order_state.setText("待修改");
			Analytics.showPageView("搜房租房-" + Apn.version + "-A-付房租-订单详情-转账失败页");
			ll_paydate.setVisibility(View.GONE);
			info_error.setVisibility(View.VISIBLE);
			payButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String s = et_payee.getText().toString();
					if (StringUtils.isNullOrEmpty(s)) {
						toast("请输入房东姓名！");
						return;
					} else {
						mOrder.payee = s;
					}
					
					String payee_phone = et_phone_number.getText().toString().trim();
					if (etVerify(et_phone_number, payee_phone)) {
						return;
					} else {
						mOrder.payee_mobile_number = payee_phone;
					}
					
					String payee_card = et_payeecard.getText().toString();
					if (StringUtils.isNullOrEmpty(payee_card)){
						toast("请输入银行卡号！");
						return;
					} else {
						// Card numbers must be exactly 16 or 19 characters long, so an
						// 18-character number is rejected.
						if (payee_card.length() != 16 && payee_card.length() != 19) {
							toast("请输入正确的银行卡号！");
							return;
						} else {
							mOrder.payee_card_identity = payee_card;
						}
					}
					if (StringUtils.isNullOrEmpty(tv_payee_bank.getText().toString())) {
						toast("请选择开户银行！");
						return;
					} else {
						mOrder.payee_card_bank = tv_payee_bank.getText().toString();
					}
					if (StringUtils.isNullOrEmpty(tv_payee_address.getText().toString())) {
						toast("请选择开户银行所在地！");
						return;
					} else {
						mOrder.payee_card_address = tv_payee_address.getText().toString().trim();
					}
					
						// Each field is copied into mOrder as soon as it passes, so a later
						// failure leaves the earlier fields already changed in the order object.
						new Change().execute();
				}
			});
		}
	}
	
	/**
	 * Both rows share the Listener class, which dispatches on the clicked view's id.
	 */
	private void addListener(){
		ll_bank_name.setOnClickListener(new Listener());
		ll_bank_address.setOnClickListener(new Listener());
	}
	
	/**
	 * A single AlertDialog.Builder is reused, with its view and title replaced before each create,
	 * so each of the three dialogs keeps its own view. All three groups report to touchListener,
	 * and bank entries use the name with a leading space as text and the plain name as value.
	 */
	private void initDialogViews() {
		bankView = View.inflate(this, R.layout.dialog_fill_rent_order_bank,
				null);
		bankRadioGroup = (RadioGroup) bankView.findViewById(R.id.rg_bank);

		provinceView = View.inflate(this,
				R.layout.dialog_fill_rent_order_province, null);
		provinceRadioGroup = (RadioGroup) provinceView
				.findViewById(R.id.rg_province);

		cityView = View.inflate(this, R.layout.dialog_fill_rent_order_city,
				null);
		cityRadioGroup = (RadioGroup) cityView.findViewById(R.id.rg_city);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		bankRadioGroup.setOnCheckedChangeListener(touchListener);
		builder.setView(bankView);
		builder.setTitle("开户银行");
		bankDialog = builder.create();
		bankDialog.setCanceledOnTouchOutside(true);

		provinceRadioGroup.setOnCheckedChangeListener(touchListener);
		builder.setView(provinceView);
		builder.setTitle("省份");
		provinceDialog = builder.create();
		provinceDialog.setCanceledOnTouchOutside(true);

		cityRadioGroup.setOnCheckedChangeListener(touchListener);
		builder.setView(cityView);
		builder.setTitle("城市");
		cityDialog = builder.create();
		cityDialog.setCanceledOnTouchOutside(true);

		bankRadioGroupData = new RadioGroupData();
		for (int i = 0; i < PayDataUtils.bankNames.length; i++) {
			String bankName = PayDataUtils.bankNames[i];
			bankRadioGroupData.add(nextId(), " " + bankName, bankName);
		}
	}
	
	/**
	 * Stores the new dialog in dialogs, replacing any earlier one, so that handler can dismiss it
	 * after the cancel result.
	 */
	public void showProcessDialogUpload(String text){
		View view = LayoutInflater.from(mApp).inflate(R.layout.process_dialog_voice, null);
		TextView tv_process = (TextView)view.findViewById(R.id.tv_process);
		dialogs = new Dialog(mContext, R.style.Theme_Light_Dialog);
		tv_process.setText(text);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		dialogs.setContentView(view ,lp);
		dialogs.show();
	} 
	
	/**
	 * Shows the cancel confirmation built in initView and records the click before the base header
	 * handling.
	 */
	protected void handleHeaderEvent() {
		builder.create().show();
		Analytics.trackEvent("搜房租房-" + Apn.version + "-A-付房租-订单详情-待付款",
				"点击", "取消");
		super.handleHeaderEvent();
	}
	
	/**
	 * Starts AlipayClientActivity with the signed info under request code 0; the outcome comes
	 * back through onActivityResult.
	 */
	private void pay(String authinfo){
		Intent intent=new Intent(mContext,AlipayClientActivity.class);
		intent.putExtra("signInfo", authinfo);
		startActivityForResult(intent,0);
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
			// The result is read whatever the request code; only a "tradeStatus" of "9000" counts
			// as paid, and null data or any other value shows the failure toast.
			String tradeStatu = data != null ? data.getStringExtra("tradeStatus") : null;
			if ("9000".equals(tradeStatu)) {
				toast("付款成功!");
				order_state.setText("已付款");
				//更新本地订单信息
				Intent intent = new Intent();
				// Broadcasts so that order lists elsewhere can mark the order as paid; the header
				// button and pay button are then removed from this screen.
				intent.setAction("com.solvivo.action.order.list.pay.success.update.status");
				sendBroadcast(intent);
				setHeaderBar("", "订单详情", "");
				payButton.setVisibility(View.GONE);
			}else {
				toast("抱歉，付款失败!");
			}
	}

	
	/**
	 * Pre-increment, so the returned id already differs from every earlier one.
	 */
	private int nextId() {
		return ++privateViewId;
	}
	
	/**
	 * 循环创建RadioButton
	 */
	private void setRadioGroupViews(RadioGroup rg, RadioGroupData rgData) {
		if (rg == null) {
			return;
		}
		rg.removeAllViews();
		for (int i = 0; i < rgData.getIds().size(); i++) {
			RadioButton rb = new RadioButton(this);
			Integer id = rgData.getIds().get(i);
			rb.setId(id);
			rb.setText(rgData.getText(id));
			rb.setTextColor(Color.WHITE);
			rb.setVisibility(View.VISIBLE);
			rg.addView(rb);
		}
	}

	class Listener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_bank_name:
				setRadioGroupViews(bankRadioGroup, bankRadioGroupData);
				setScrollViewHeight(
						bankRadioGroup,
						(LinearLayout) bankView.findViewById(R.id.ll_container));
				bankDialog.show();
				break;
			case R.id.ll_bank_address:
				// An empty list means the fetch failed or is still running; a new task is started
				// only when none is running, since a finished AsyncTask cannot be executed again.
				if (bankProvinces.size() == 0) {
					Toast.makeText(PayChangeDetailActivity.this,"数据加载失败，网络异常，正在重新加载",Toast.LENGTH_SHORT).show();
					if (dataAsyncTask.getStatus() != AsyncTask.Status.RUNNING) {
						dataAsyncTask = new FetchDataAsyncTask(biziduse);
						dataAsyncTask.setToast(true);
						dataAsyncTask.execute();
					}
					
				} else {
					setRadioGroupViews(provinceRadioGroup, provincesRadioGroupData);
					setScrollViewHeight(provinceRadioGroup, (LinearLayout) provinceView.findViewById(R.id.ll_container));
					provinceDialog.show();
				}
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Dispatches on which group changed. A province pick trims the picked text to drop the leading
	 * space added to province labels, so it matches the mapcity key, then builds and opens the
	 * city dialog. A city pick writes "province,city" into the address field, and a bank pick
	 * writes the bank name and rebuilds the bank buttons.
	 */
	RadioGroup.OnCheckedChangeListener touchListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			if (group == null) {
				return;
			}
			switch (group.getId()) {
			case R.id.rg_province:
				provinceRadioGroup.removeAllViews();
				provinceDialog.dismiss();
				cityRadioGroupData = new RadioGroupData();
				bankProvinceSelect = provincesRadioGroupData.getText(checkedId);
				bankCities.clear();
				// A province with no mapcity entry would pass null to addAll, so this relies on
				// every labelled province having been put in mapcity by the fetch task.
				bankCities.addAll(mapcity.get((bankProvinceSelect.trim())));
				for (int i = 0; i < bankCities.size(); i++) {
					String city = bankCities.get(i);
					cityRadioGroupData.add(nextId(), city, city);
				}
				setRadioGroupViews(cityRadioGroup, cityRadioGroupData);
				setScrollViewHeight(cityRadioGroup,
						(LinearLayout) cityView.findViewById(R.id.ll_container));
				cityDialog.show();
				break;

			case R.id.rg_city:
				String bankCitySelect = cityRadioGroupData.getValue(checkedId);
				tv_payee_address.setText(bankProvinceSelect+","+bankCitySelect);
				cityRadioGroup.removeAllViews();
				cityDialog.dismiss();
				break;

			case R.id.rg_bank:
				String bankCard = bankRadioGroupData.getValue(checkedId);
				tv_payee_bank.setText(bankCard);
				setRadioGroupViews(bankRadioGroup, bankRadioGroupData);
				setScrollViewHeight(bankRadioGroup,
						(LinearLayout) bankView.findViewById(R.id.ll_container));
				bankDialog.dismiss();
				break;
			}
		}
	};
	
	/**
	 * Six or more children get a fixed 500 px container, and fewer get 140 px each: 3 children
	 * give 420, 6 give 500 rather than 840, and an empty group gives 0.
	 */
	private void setScrollViewHeight(RadioGroup rg, LinearLayout ll) {
		int height;
		if (rg.getChildCount() >= 6) {
			height = 500;
		} else {
			height = rg.getChildCount() * 140;
		}
		ll.setLayoutParams(new android.widget.LinearLayout.LayoutParams(
				android.widget.LinearLayout.LayoutParams.FILL_PARENT, height));
	}
	
	
	/**
	 * Requests the "PayCityList" message for all provinces of the current city setting and parses
	 * the items with their nested city lists. Any exception is caught and yields null, which
	 * leaves the lists empty so that the address row can retry.
	 */
	private class FetchDataAsyncTask extends
			AsyncTask<Void, Void, QueryBeanTwoList<ProvinceCity,ProvinceCity,ProvinceCity,Object>> {
		private boolean isToast,isCancel;
		String bizid;
		
		public void setToast(boolean b) {
			isToast = b;
		}
		
		private FetchDataAsyncTask(String bizid) {
			this.bizid=bizid;
		}
		
		/**
		 * Marks the task so that onPostExecute ignores any result that still arrives.
		 */
		@Override
		protected void onCancelled() {
			super.onCancelled();
			this.cancel(true);
			this.isCancel = true;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected QueryBeanTwoList<ProvinceCity,ProvinceCity,ProvinceCity,Object> doInBackground(Void... params) {
			QueryBeanTwoList<ProvinceCity,ProvinceCity,ProvinceCity,Object> mQueryArray = null;
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("messagename", "PayCityList");
				map.put("biz_id", bizid);
				map.put("call_time",TimeConversionUtils.getStringDateFor3Decimal());
				map.put("sign_type","MD5");
				map.put("province", "ALL");
				map.put("city",UtilsVar.CITY);
				mQueryArray = HttpApi.getNewQueryBeanAndTwoList(map, "Item","City", null,ProvinceCity.class, ProvinceCity.class,ProvinceCity.class, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return mQueryArray;
		}

		@Override
		protected void onPostExecute(QueryBeanTwoList<ProvinceCity,ProvinceCity,ProvinceCity,Object> result) {
			if (isCancel) {
				return;
			}
			// Nothing is filled once the activity is finishing, because the result would only feed
			// views and dialogs that are being torn down.
			if (isFinishing()) {
				return;
			}
			if (result != null) {
				ArrayList<NewQuery<ProvinceCity, ProvinceCity>> nq = result.getNewQueryList();
				if (nq != null) {
					if (nq.size() > 0) {
						for (NewQuery<ProvinceCity, ProvinceCity> nqprovinceCity : nq) {
							ProvinceCity provinceprovince = nqprovinceCity.getBean();
							// Names are appended, so each successful run adds its provinces after
							// any already in the list.
							bankProvinces.add(provinceprovince.Name);
							ArrayList<ProvinceCity> provinceCities = nqprovinceCity.getList();
							List<String> mCities = new ArrayList<String>();
							for (ProvinceCity provinceCity : provinceCities) {
								mCities.add(provinceCity.CityActualName);
							}
							mapcity.put(provinceprovince.Name, mCities);
						}
						provincesRadioGroupData = new RadioGroupData();
						for (int i = 0; i < bankProvinces.size(); i++) {
							String province = bankProvinces.get(i);
							// The stored value is the province's list index as text, and the
							// button text carries a leading space that touchListener trims off.
							provincesRadioGroupData.add(nextId(), " " + province,String.valueOf(i));
						}
					}
				}
			}
		}
	}
	
	/**
	 * Runs on the main thread and waits 2000 ms before dismissing the progress dialog and applying
	 * the result. On success it sets status "3", shows the current date and time as the cancel
	 * time, hides the pay button, broadcasts the cancelled order plus an account-screen update,
	 * and clears the header button; otherwise it shows the network error toast.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			mess = (Boolean) msg.obj;
			Log.e("PayDetailActivity", "====mess==="+mess);
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					dialogs.dismiss();
					if (mess) {
						order_state.setText("已取消");
						mState = "3";
						SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd");
						SimpleDateFormat t = new SimpleDateFormat("HH:mm:ss");
						cancel_date.setText(s.format(new Date()));
						cancel_time.setText(t.format(new Date()));
						ll_canceldate.setVisibility(View.VISIBLE);
						payButton.setVisibility(View.GONE);						
						mOrder.order_status = "3";
						mOrder.time_cancel = TimeConversionUtils.getNowDate();
						//取消订单列表的更新动作
						Intent intent = new Intent();
						intent.setAction("com.solvivo.action.order.list.cancel.status");
						intent.putExtra("flag", mOrder);
						sendBroadcast(intent);
						Intent updateIntent = new Intent();
						updateIntent.setAction("com.solvivo.action.pay.order.list.update.my.account.ui");
						sendBroadcast(updateIntent);
						
						setHeaderBar("", "订单详情", "");
						toast("取消成功");
					} else {
						toast(mApp.network_error);
					}
				}
			}, 2000);
			super.handleMessage(msg);
		}

	};
	
	/**
	 * Shows a progress dialog, posts the edited payee fields with the order id, city and passport
	 * id, and parses the reply into an IntentResult. Only a result of "100" sets UtilsVar.payRight
	 * and closes the screen, while a null result from an exception shows the failure toast.
	 */
	class Change extends AsyncTask<Void, Void, IntentResult> {
		Dialog dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = Utils.showProcessDialog(mContext, "修改中...");
			dialog.show();
		}

		@Override
		protected IntentResult doInBackground(Void... params) {
			IntentResult result = null;

			try {
				HashMap<String, String> map = new HashMap<String, String>();
				String url = "https://api.example/zf/PayAgainPersonalOrder.aspx";
				map.put("Payee", mOrder.payee);
				map.put("Payeecardaddress",mOrder.payee_card_address);
				map.put("Payeecardbank", mOrder.payee_card_bank);
				map.put("Payeemobilenumber", mOrder.payee_mobile_number);
				map.put("Payeecardidentity", mOrder.payee_card_identity);
				map.put("Payeemobilenumber", mOrder.payee_mobile_number);
				map.put("HouseRentOrderId", mOrder.house_rent_order_id);
				map.put("city", UtilsVar.CITY);
				map.put("userId", LoginManager.getPassportID());
				result = HttpApi.getBeanByPullXml(url, map, IntentResult.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(IntentResult result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (result != null && "100".equals(result.result)) {
				UtilsVar.payRight = true;
				finish();
			} else {
				toast("修改失败!");
			}
		}
	}
}
