/*
 * Collects a landlord's name, bank card number, issuing bank and bank province and city for an
 * order, saves them to the server, then moves on to order confirmation. onCreate reads the order
 * from the intent and pre-fills the fields. It starts FetchDataAsyncTask to load the
 * province-to-city list, builds the bank picker from PayDataUtils.bankNames and wires the
 * listeners. The province and city dialogs only exist after that fetch ends, because initDialog
 * runs in its onPostExecute. Every edit or pick calls chagedButtonState, which enables the commit
 * button only when all five values are present. Leaving the card field or clicking the bank row
 * can start CertificateAsync, which looks up the bank from the card number.
 */
package com.solvivo.zf.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.R;
import com.solvivo.zf.entity.FZOrder;
import com.solvivo.zf.entity.LandlordInfoVo;
import com.solvivo.zf.entity.NewQuery;
import com.solvivo.zf.entity.ProvinceCity;
import com.solvivo.zf.entity.QueryBeanTwoList;
import com.solvivo.zf.entity.RadioGroupData;
import com.solvivo.zf.entity.SaveLandlordVo;
import com.solvivo.zf.net.Apn;
import com.solvivo.zf.net.HttpApi;
import com.solvivo.zf.pay.OrderConfirmActivity;
import com.solvivo.zf.utils.DESUtil;
import com.solvivo.zf.utils.JsonUtils;
import com.solvivo.zf.utils.PayDataUtils;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.TimeConversionUtils;
import com.solvivo.zf.utils.Utils;
import com.solvivo.zf.utils.UtilsLog;
import com.solvivo.zf.utils.UtilsVar;
import com.solvivo.zf.utils.VerifyCode;
import com.solvivo.zf.utils.analytics.Analytics;
import com.solvivo.zfb.login.LoginManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LandlordInfoActivity extends BaseActivity {
	private LinearLayout ll;
	private FZOrder entity;
	private Button mCommitButton;
	/**
	 * Read from the "biziduse" intent extra and sent as biz_id in the province and city request.
	 */
	String bizid;
	/**
	 * Snapshotted on the UI thread when commit is clicked so SaveAsync can read them in the
	 * background; bankName is filled by a card lookup.
	 */
	private String name,bankName,bankCardNo,fromBankName,bankLocation;
	private EditText mNameEditText, mCardNoEditText;
	private TextView mBankTextView, mPlaceTextView;
	private RelativeLayout mBankRel, mPlaceRel;
	// 开户银行Dialog
	private Dialog bankDialog;

	// 城市Dialog
	private Dialog cityDialog;

	// 省份Dialog
	private Dialog provinceDialog;

	/** 银行、城市、省份选择控件 */
	private RadioGroup bankRadioGroup, cityRadioGroup, provinceRadioGroup;
	/** 银行、城市、省份选择控件的数据 */
	private RadioGroupData bankRadioGroupData, cityRadioGroupData,
			provincesRadioGroupData;
	/**
	 * Set either by parsing the order's ownerbankplace or by the pickers; both must be non-empty
	 * before commit is enabled.
	 */
	private String bankProvinceSelect, bankCitySelect;

	private View cityView, bankView, provinceView;
	/**
	 * 记录当前使用radioButton 的id，初始值为1000
	 */
	public static int privateViewId = 1000;
	/** 省份对应的城市列表 */
	Map<String, List<String>> mapcity;
	/**
	 * Filled only by FetchDataAsyncTask; while it is empty, a click on the place row reloads the
	 * list instead of opening the picker.
	 */
	List<String> bankProvinces = new ArrayList<String>();
	public String[] ProvinceUse = null;
	private FetchDataAsyncTask dataAsyncTask;
	private CertificateAsync certificateAsync;
	public boolean isChoose = false;

	String[] strDistricts;
	private String cardNo;
	/**
	 * True means the next bank-row click should look the bank up from the card number; set true on
	 * every reformat of the card text and on a lookup hit, and false on a lookup miss.
	 */
	Boolean twintywei = true;
	/**
	 * Set when the bank row is clicked so a lookup miss opens the bank list; a focus change on the
	 * card field clears it.
	 */
	Boolean ifClick = false;
	/**
	 * Reused for every province pick; it is cleared first so cities from the previous province do
	 * not pile up.
	 */
	List<String> bankCities = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApp.addActivity(this);
		setView(R.layout.landlordinfo,1);
		setHeaderBar("房东信息");
		
		// Must run before prepareBankData, initBankDialog and addListener, since those use the
		// views looked up here.
		init();

		// Kept in a field so the place-row click can check whether a load is running and start a
		// new one.
		dataAsyncTask = new FetchDataAsyncTask();
		dataAsyncTask.execute();
		// Inflates bankView and bankRadioGroup, which initBankDialog needs, so the order of these
		// two calls matters.
		prepareBankData();
		initBankDialog();
		addListener();
		Analytics.showPageView("租房帮-" + Apn.version + "-A-我的订单-居间完善房东信息页");
	}

	private void init() {
		ll = (LinearLayout) findViewById(R.id.land_ll);
		// May be null when the intent carries no order; then every field starts empty.
		entity = (FZOrder) getIntent().getSerializableExtra("order");
		mCommitButton = (Button) findViewById(R.id.land_button);
		bizid = getIntent().getStringExtra("biziduse");
		mNameEditText = (EditText) findViewById(R.id.land_nameET);
		mCardNoEditText = (EditText) findViewById(R.id.land_cardNoET);
		mBankTextView = (TextView) findViewById(R.id.land_banktext);
		mPlaceTextView = (TextView) findViewById(R.id.land_placetv);
		
		mPlaceRel = (RelativeLayout) findViewById(R.id.land_placeRL);
		mBankRel = (RelativeLayout) findViewById(R.id.land_bankrel);
		mapcity = new HashMap<String, List<String>>();
		if (entity != null) {
			if(!StringUtils.isNullOrEmpty(entity.ownername)){
				mNameEditText.setText(entity.ownername);
				mNameEditText.setClickable(false);
			}
			if(!StringUtils.isNullOrEmpty(entity.ownercardnumber))
				mCardNoEditText.setText(entity.ownercardnumber);
			if(!StringUtils.isNullOrEmpty(entity.ownerbankname))
				mBankTextView.setText(entity.ownerbankname);
			if(!StringUtils.isNullOrEmpty(entity.ownerbankplace)){
				mPlaceTextView.setText(entity.ownerbankplace);
				// A place of the form "Province,City" splits into both parts, e.g. "A,B" gives
				// province A and city B; without a comma the whole string is used for both, so the
				// enable check still passes.
				if(entity.ownerbankplace.split(",").length>1){
					bankProvinceSelect = entity.ownerbankplace.split(",")[0];
					bankCitySelect = entity.ownerbankplace.split(",")[1];
				}else{
					bankProvinceSelect = entity.ownerbankplace;
					bankCitySelect = entity.ownerbankplace;
				}
			}
		}
		// Pre-filled values can enable the commit button before the user touches anything.
		chagedButtonState();
	}

	/**
	 * 初始化创建开户银行选择Dialog
	 */
	private void initBankDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// 选择银行
		bankRadioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// getValue returns the plain bank name, not the display text with its
						// leading space.
						mBankTextView.setText(bankRadioGroupData
								.getValue(checkedId));

						// The group is rebuilt by setRadioGroupViews every time the dialog opens.
						bankRadioGroup.removeAllViews();
						bankDialog.dismiss();
						chagedButtonState();
					}

				});
		builder.setView(bankView);
		builder.setTitle("开户银行");
		bankDialog = builder.create();
		bankDialog.setCanceledOnTouchOutside(true);
	}

	/**
	 * 初始化创建省份、城市选择Dialog
	 */
	private void initDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// 选择省份后弹出城市选择
		provinceRadioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// bankProvinceSelect keeps the display text with its leading space; only
						// the map lookup below is trimmed to match the keys stored from bean.Name.
						provinceRadioGroup.removeAllViews();
						provinceDialog.dismiss();
						cityRadioGroupData = new RadioGroupData();
						bankProvinceSelect = provincesRadioGroupData
								.getText(checkedId);
						bankCities.clear();
						bankCities
								.addAll(mapcity
										.get(provincesRadioGroupData
												.getText(checkedId).trim()));
						for (int j = 0; j < bankCities.size(); j++) {
							String c = bankCities.get(j);
							// Each city uses its name as both text and value.
							cityRadioGroupData.add(nextId(), c, c);
						}
						setRadioGroupViews(cityRadioGroup, cityRadioGroupData);
						setScrollViewHeight(
								cityRadioGroup,
								(LinearLayout) cityView
										.findViewById(R.id.ll_container));
						// Opening the city dialog right after the province dialog closes makes the
						// pick a two-step choice.
						cityDialog.show();
					}
				});
		// The same builder is reused; each create() takes whatever view and title are set at that
		// moment, so the province dialog is created before they are replaced.
		builder.setView(provinceView);
		builder.setTitle("省份");
		provinceDialog = builder.create();
		provinceDialog.setCanceledOnTouchOutside(true);

		// 选择城市
		cityRadioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// The text is written as "Province,City", the same form init parses from
						// the order.
						bankCitySelect = cityRadioGroupData.getValue(checkedId);
						mPlaceTextView.setText(bankProvinceSelect + ","
								+ bankCitySelect);
						cityRadioGroup.removeAllViews();
						cityDialog.dismiss();
						chagedButtonState();
					}
				});
		builder.setView(cityView);
		builder.setTitle("城市");
		cityDialog = builder.create();
		cityDialog.setCanceledOnTouchOutside(true);

	}


	/**
	 * 根据输入状态更改按钮状态
	 */
	private void chagedButtonState() {
		// The place is checked through the two picked values rather than the text view, so a place
		// shown without picks does not count.
		if (!StringUtils.isNullOrEmpty(mNameEditText.getText().toString()) && !StringUtils.isNullOrEmpty(mCardNoEditText.getText()
				.toString()) && !StringUtils.isNullOrEmpty(mBankTextView.getText().toString()) && !StringUtils.isNullOrEmpty(bankProvinceSelect) && !StringUtils.isNullOrEmpty(bankCitySelect)) {
			mCommitButton.setClickable(true);
			mCommitButton.setBackgroundResource(R.drawable.land_canbutton);
			// A fresh listener replaces the previous one each time the inputs qualify.
			mCommitButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The name needs at least 2 characters and no digit. Card length counts the
					// spaces kongge inserts, e.g. 16 digits become "1234 5678 9012 3456", 19
					// characters, and pass, while 15 digits give 18 and fail.
					if(mNameEditText.getText().toString().length()<2|| StringUtils.hasDigit(mNameEditText.getText().toString())){
						toast("请填写正确的房东姓名");
					}else if(mCardNoEditText.getText().toString().length()<19){
						toast("请填写正确的银行卡号");
					}else{
						name = mNameEditText.getText().toString();
						bankCardNo = mCardNoEditText.getText().toString();
						fromBankName = mBankTextView.getText().toString();
						bankLocation = mPlaceTextView.getText().toString();
						
						// The card number is sent with its spaces.
						new SaveAsync().execute();
					}
				}
			});
		} else {
			mCommitButton.setBackgroundResource(R.drawable.land_button);
			mCommitButton.setClickable(false);
		}
	}

	/**
	 * 预置订单－银行列表数据
	 */
	private void prepareBankData() {
		// The three picker views are inflated once and reused by their dialogs.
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

		bankRadioGroupData = new RadioGroupData();
		for (int i = 0; i < PayDataUtils.bankNames.length; i++) {
			String b = PayDataUtils.bankNames[i];
			// Display text gets a leading space; the value keeps the plain name.
			bankRadioGroupData.add(nextId(), " " + b, b);
		}

	}

	/**
	 * 预置订单－省信息数据
	 */
	private void prepareData() {
		provincesRadioGroupData = new RadioGroupData();
		for (int i = 0; i < bankProvinces.size(); i++) {
			String p = bankProvinces.get(i);
			// The value is the index as a string, so the province handler reads getText to get the
			// name.
			provincesRadioGroupData.add(nextId(), " " + p, String.valueOf(i));
		}

	}

	

	/**
	 * 获取当前可用的RadioButton ID
	 * 
	 */
	private int nextId() {
		// Pre-increment makes the first id 1001. The counter is static and never reset, so ids
		// keep rising across rebuilds and launches.
		return ++privateViewId;
	}
	
	private void addListener() {
		kongge();
		touch();
		// Created without being run; it gives the bank-row click a non-null task whose status it
		// can test.
		String s = mCardNoEditText.getText().toString().replace(" ", "");
		certificateAsync = new CertificateAsync(s);
		mNameEditText.addTextChangedListener(new TextWatcher() {
			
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
				chagedButtonState();
			}
		});
		mBankRel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Utils.hideSoftKeyBoard(LandlordInfoActivity.this);
				ifClick = true;
				if (StringUtils.isNullOrEmpty(mBankTextView.getText().toString())) {
					// Seventeen characters include spaces, e.g. 14 digits format to "1234 5678
					// 9012 34".
					if (mCardNoEditText.getText().toString().length() >= 17) {
						// A previous lookup found no bank, so the manual list opens directly.
						if (!twintywei) {
							setRadioGroupViews(bankRadioGroup,
									bankRadioGroupData);
							setScrollViewHeight(
									bankRadioGroup,
									(LinearLayout) bankView
											.findViewById(R.id.ll_container));
							bankDialog.show();
						} else {
							// Only one lookup from this row runs at a time; a new task is made
							// each time because an AsyncTask runs only once.
							if (certificateAsync
									.getStatus() != AsyncTask.Status.RUNNING) {
								String s = mCardNoEditText.getText()
										.toString().replace(" ", "");
								certificateAsync = new CertificateAsync(s);
								certificateAsync.execute();
							}

						}

					} else {
						// A number this short is not looked up; the user picks the bank manually.
						setRadioGroupViews(bankRadioGroup, bankRadioGroupData);
						setScrollViewHeight(
								bankRadioGroup,
								(LinearLayout) bankView
										.findViewById(R.id.ll_container));
						bankDialog.show();
					}
				} else {
					// A bank is already shown, so the list opens to let the user change it.
					setRadioGroupViews(bankRadioGroup, bankRadioGroupData);
					setScrollViewHeight(
							bankRadioGroup,
							(LinearLayout) bankView
									.findViewById(R.id.ll_container));
					bankDialog.show();
				}

			}
		});

		mPlaceRel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Utils.hideSoftKeyBoard(LandlordInfoActivity.this);
				// An empty list means the load failed or has not finished; a new load starts only
				// if none is running.
				if (bankProvinces.size() == 0) {
					Toast.makeText(LandlordInfoActivity.this,
							"数据加载失败，网络异常，正在重新加载", Toast.LENGTH_SHORT).show();
					if (dataAsyncTask.getStatus() != AsyncTask.Status.RUNNING) {
						dataAsyncTask.cancel(true);
						dataAsyncTask = new FetchDataAsyncTask();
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
		});

	}
	
	
	private void touch(){
		ll.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Taking focus on the background layout removes it from the card field, which
				// fires that field's focus listener; returning false lets the touch go on.
				ll.setFocusable(true); 
				ll.setFocusableInTouchMode(true); 
				ll.requestFocus(); 
				return false;
			}
		});
		
		mCardNoEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				ifClick = false;
				if (!hasFocus) {
					cardNo = mCardNoEditText.getText().toString();
					String s1 = cardNo.replace(" ", "");
					// The lookup uses the number without spaces. These tasks are not stored in
					// certificateAsync, so they can run alongside one started from the bank row.
					new CertificateAsync(s1).execute();
					chagedButtonState();
				}
			}
		});
	}

	private void setRadioGroupViews(RadioGroup rg, RadioGroupData data) {
		if (rg != null) {
			rg.removeAllViews();
			for (int i = 0; i < data.getIds().size(); i++) {
				RadioButton rb = new RadioButton(this);
				Integer id = data.getIds().get(i);
				// Button ids are the data ids, so a checkedId in a listener maps straight back to
				// the data's text and value.
				rb.setId(id);
				rb.setText(data.getText(id));
				rb.setTextColor(Color.WHITE);
				rb.setVisibility(View.VISIBLE);
				rg.addView(rb);
			}
		}
	}


	private void setScrollViewHeight(RadioGroup rg, LinearLayout ll) {
		// Six or more choices get a fixed 500-pixel container; fewer get 140 pixels each, e.g. 3
		// choices give 420.
		int i = (rg.getChildCount() >= 6) ? 500 : (rg.getChildCount() * 140);
		ll.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, i));
	}

	private class FetchDataAsyncTask
			extends
			AsyncTask<Void, Void, QueryBeanTwoList<ProvinceCity, ProvinceCity, ProvinceCity,Object>> {
		private boolean isCancel;

		private boolean isToast = false;

		public void setToast(boolean isToast) {
			this.isToast = isToast;
		}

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
		protected QueryBeanTwoList<ProvinceCity, ProvinceCity, ProvinceCity,Object> doInBackground(Void... params) {
			// Stays null if the request throws.
			QueryBeanTwoList<ProvinceCity, ProvinceCity, ProvinceCity,Object> list = null;
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("messagename", "PayCityList");
				map.put("biz_id", bizid);
				map.put("call_time", TimeConversionUtils.getStringDateFor3Decimal());
				map.put("sign_type", "MD5");
				// Asks for all provinces at once; each returned item is a province bean with its
				// cities as the list.
				map.put("province", "ALL");
				map.put("city", UtilsVar.CITY);
			
				list = HttpApi.getNewQueryBeanAndTwoList(map, "Item", "City",
						null, ProvinceCity.class, ProvinceCity.class,
						ProvinceCity.class, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return list;
		}

		@Override
		protected void onPostExecute(
				QueryBeanTwoList<ProvinceCity, ProvinceCity, ProvinceCity,Object> result) {
			// Skips UI work when the task was cancelled or the activity is closing.
			if (isCancel || isFinishing()) {
				return;
			}
			if (result != null) {
				ArrayList<NewQuery<ProvinceCity, ProvinceCity>> lists = result.getNewQueryList();
				// An empty answer returns before prepareData and initDialog, so the province and
				// city dialogs are never built and bankProvinces stays empty.
				if (lists == null || lists.size() <= 0) {
					return;
				}
				for (NewQuery<ProvinceCity, ProvinceCity> lk : lists) {
					ProvinceCity bean = lk.getBean();
					// Cities are keyed by the province Name, the same text the province picker
					// shows after its leading space is trimmed.
					bankProvinces.add(bean.Name);
					ArrayList<ProvinceCity> list2 = lk.getList();
					List<String> value = new ArrayList<String>();
					for (ProvinceCity city : list2) {
						value.add(city.CityActualName);
					}
					mapcity.put(bean.Name, value);
				}
				UtilsLog.i("landlordmapcity", mapcity.size() + "");
			}
			// Also runs on a null result, building an empty province list and the two dialogs.
			prepareData();
			initDialog();
		}
	}
	
	/**
	 * 联网查银行
	 */
	private class CertificateAsync extends
			AsyncTask<Void, Void, LandlordInfoVo> {
		
		private boolean isCancel;
		String cardNo;

		/**
		 * The number passed in has its spaces removed.
		 */
		public CertificateAsync(String cardNo) {
			this.cardNo = cardNo;
		}
		@Override
		protected void onCancelled() {
			super.onCancelled();
			cancel(true);
			isCancel = true;
		}

		@Override
		protected LandlordInfoVo doInBackground(Void... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			LandlordInfoVo bean = null;
			map.put("AccreditID", "YOUR_ACCREDIT_ID");
			map.put("PassportID", LoginManager.getPassportID());
			map.put("CallTime", TimeConversionUtils.getStringDateFor3Decimal());
			map.put("CardNo", cardNo);
			HashMap<String, String> mmap = new HashMap<String, String>();
			try {
				mmap.put("messagename", "QueryCardBin_V1");
				// The request fields are turned into JSON and DES-encoded into a single param
				// value.
				mmap.put("param", DESUtil.encodeDES(JsonUtils.getJsonStr(map)));
				mmap.put("returntype", "2");
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			try {
				// Null on any failure; onPostExecute then changes nothing.
				bean = HttpApi.getBeanByPullXml(mmap, LandlordInfoVo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return bean;
		}

		@Override
		protected void onPostExecute(LandlordInfoVo result) {
			super.onPostExecute(result);
			if (result != null) {
				
				UtilsLog.i("land", "name:" + result.bank_name + ",type:"
						+ result.card_type + ",message:" + result.Message + ",content:"+result.Content);
				// No bank name means the card was not recognized: the list opens only if the bank
				// row started this, and twintywei turns false so the next click goes straight to
				// the list.
				if (StringUtils.isNullOrEmpty(result.bank_name)) {
					if (ifClick) {
						setRadioGroupViews(bankRadioGroup, bankRadioGroupData);
						setScrollViewHeight(
								bankRadioGroup,
								(LinearLayout) bankView
										.findViewById(R.id.ll_container));
						bankDialog.show();
					}
					twintywei = false;
				} else {
					// A recognized card fills the bank text without the user opening the list.
					bankName = result.bank_name;
					mBankTextView.setText(bankName);
					twintywei = true;
				}
				chagedButtonState();
			}
		}

	}
	
	private void kongge() {
		mCardNoEditText.addTextChangedListener(new TextWatcher() {
			int beforeTextLength = 0;
			int onTextLength = 0;
			boolean isChanged = false;
			int location = 0;// 记录光标的位置
			private char[] tempChar;
			private StringBuffer buffer = new StringBuffer();
			// Counts spaces in the text before the edit, so the cursor can be moved past any
			// spaces added by the reformat.
			int konggeNumberB = 0;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				onTextLength = s.length();
				// Holds the full new text; beforeTextChanged empties it for each edit.
				buffer.append(s.toString());
				// Skips unchanged lengths, texts of three characters or fewer, and the nested
				// callback caused by setText below, which resets isChanged instead of reformatting
				// again.
				if (onTextLength == beforeTextLength || onTextLength <= 3
						|| isChanged) {
					isChanged = false;
					return;
				}
				isChanged = true;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				beforeTextLength = s.length();
				if (buffer.length() > 0) {
					buffer.delete(0, buffer.length());
				}
				konggeNumberB = 0;
				for (int i = 0; i < s.length(); i++) {
					if (s.charAt(i) == ' ') {
						konggeNumberB++;
					}
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (isChanged) {
					// A new number means the next bank-row click should do a fresh lookup.
					twintywei = true;
					location = mCardNoEditText.getSelectionEnd();
					int index = 0;
					// All spaces are stripped first so grouping always starts from bare digits.
					while (index < buffer.length()) {
						if (buffer.charAt(index) == ' ') {
							buffer.deleteCharAt(index);
						} else {
							index++;
						}
					}

					index = 0;
					int konggeNumberC = 0;
					// A space goes before the characters at these positions only when one exists
					// there, so there is never a trailing space. E.g. "12345" becomes "1234 5".
					// After the sixteenth digit no more spaces are added, so 19 digits give "1234
					// 5678 9012 3456 789".
					while (index < buffer.length()) {
						if (index == 4 || index == 9 || index == 14
								|| index == 19) {
							buffer.insert(index, ' ');
							konggeNumberC++;
						}
						index++;
					}

					// Typing the fifth digit into "1234" gives 0 spaces before and 1 after, so the
					// cursor moves from 5 to 6, past the new space.
					if (konggeNumberC > konggeNumberB) {
						location += (konggeNumberC - konggeNumberB);
					}

					tempChar = new char[buffer.length()];
					buffer.getChars(0, buffer.length(), tempChar, 0);
					String str = buffer.toString();
					// Clamps the cursor so setSelection gets a position inside the new text.
					if (location > str.length()) {
						location = str.length();
					} else if (location < 0) {
						location = 0;
					}

					// Fires the watcher again; the isChanged flag makes that nested pass only
					// refresh the button.
					mCardNoEditText.setText(str);
					Editable etable = mCardNoEditText.getText();
					Selection.setSelection(etable, location);
					isChanged = false;
				}
				chagedButtonState();
			}
		});
	}
	
	private class SaveAsync extends AsyncTask<Void, Void, SaveLandlordVo>{
		Dialog dialog;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shows a progress dialog that onPostExecute closes whatever the result.
			dialog = Utils.showProcessDialog(mContext, "加载中...");
		}
		
		@Override
		protected SaveLandlordVo doInBackground(Void... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			SaveLandlordVo bean = null;
			map.put("ownerName", name);
			map.put("ownerCardNumber", bankCardNo);
			map.put("ownerBankName", fromBankName);
			map.put("ownerBankPlace", bankLocation);
			map.put("city", UtilsVar.CITY);
			map.put("messagename", "SaveNormalOwner");
			// Uses the trade id of the order passed in through the intent.
			map.put("tradeId", entity.tradeid);
			map.put("userId", LoginManager.getPassportID());
			// The verify code is derived from the passport ID and current city.
			map.put("verifyCode", VerifyCode.getVerifycode(LoginManager.getPassportID(),UtilsVar.CITY));
			map.put("appUserMobile", mApp.getUserInfo().phone);
			try {
				bean=HttpApi.getBeanByPullXml(map, SaveLandlordVo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return bean;
		}
		@Override
		protected void onPostExecute(SaveLandlordVo result) {
			super.onPostExecute(result);
			if(dialog!=null&&dialog.isShowing()){
				dialog.dismiss();
			}
			if(result!=null){
				UtilsLog.i("landlord", "aaaa"+result.toString());
				// "1" means saved; any other code shows the invalid-landlord toast.
				if(result.result.equals("1")){
					Intent i = new Intent();
					// The saved values are copied back into the order, so the confirmation screen
					// gets them with the card spaces kept.
					entity.ownername = mNameEditText.getText().toString();
					entity.ownercardnumber = mCardNoEditText.getText().toString();
					entity.ownerbankname = mBankTextView.getText().toString();
					entity.ownerbankplace = mPlaceTextView.getText().toString();
					i.putExtra("order", entity);
					i.setClass(LandlordInfoActivity.this,
							OrderConfirmActivity.class);
					UtilsVar.payRight = true;
					if(!StringUtils.isNullOrEmpty(entity.paystatus)){
						// With pay status "3" this screen just closes; otherwise
						// OrderConfirmActivity opens with the updated order and this activity
						// stays open beneath it.
						if(entity.paystatus.equals("3")){
							finish();
						}else{
							
							startActivity(i);
						}
					}else{
						startActivity(i);
					}
				}else{
					Toast.makeText(mContext, "请填写正确的房东信息", Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(mContext, "网络链接异常,请稍后再试！", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
