/*
 * Lets the user re-enter the payee details of an existing order and resubmit the transfer. The
 * order comes in as the "order" intent extra, and the bank name and bank city are picked from
 * popup lists built on PayDataUtils. The phone number can be typed or picked from the contacts
 * app. Popup taps store static selection indexes, the popup's OK button posts a message, and the
 * handler reads those indexes to fill the text fields. Submission validates every field, copies it
 * into the order and calls the server off the UI thread; on success it broadcasts the updated
 * order and closes.
 */
package com.solvivo.zf.pay;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.R;
import com.solvivo.zf.entity.BankModel;
import com.solvivo.zf.entity.Order;
import com.solvivo.zf.entity.ProvinceModel;
import com.solvivo.zf.manager.MyAccountAsync;
import com.solvivo.zf.manager.MyAccountInternetManager;
import com.solvivo.zf.net.Apn;
import com.solvivo.zf.net.NetHelper;
import com.solvivo.zf.pay.adapter.MyPayBankAdapter;
import com.solvivo.zf.pay.adapter.MyPayProvinceLeftAdapter;
import com.solvivo.zf.pay.adapter.MyPayProvinceRightAdapter;
import com.solvivo.zf.utils.MyAccountUtils;
import com.solvivo.zf.utils.PayDataUtils;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.Utils;
import com.solvivo.zf.utils.analytics.Analytics;

import java.util.ArrayList;

/**
 * 	重新转账
 */
public class AgainTransferActivity extends BaseActivity  implements OnClickListener, TextWatcher, OnTouchListener{

    private Button selectContacts;
    private EditText landlordName;
    private EditText landlordPhone;
    private EditText landlordBankcard;
    private TextView bankName;
    private TextView bankLocation;
    private ImageButton selectBankName;
    private ImageButton selectBankLocation;
    private Button againTransferBtn;
    /**
     * Request code for the contact picker; it is compared only against requestCode in
     * onActivityResult, so it does not collide with the handler message codes that share the value
     * 99.
     */
    private final static int CONTACTS_RESULT = 99;
    private final static int INTERNET_NORMAL = 99;
    private final static int INTERNET_UNNORMAL = 100;
    /**
     * FAIL, SUCCESS and INTERNET_UNNORMAL are handler message codes posted after the transfer
     * request or the network check.
     */
    private final static int FAIL = 101;
    private final static int SUCCESS = 102;
    /**
     * BANKNAME and BANKLOCATION are posted by the popups' OK buttons so the handler copies the
     * chosen entries into the two text views.
     */
    private static final int BANKNAME = 80;
    private static final int BANKLOCATION = 81;
    private Context context;
    private Dialog processDialog;
    private LayoutInflater flater;
    /**
     * Static and shared with the handler: checkInputData writes the payee fields into it, and the
     * SUCCESS case sets its status and broadcasts it.
     */
    private static Order entity;
    private PopupWindow bankPop; 
    private PopupWindow bankLoactionPop; 
    private RelativeLayout bankNameRy;
    private RelativeLayout bankLocationRy;
    
    /**
     * These indexes point into PayDataUtils.bankModels, provinceModels and the chosen province's
     * cityList. Being static, they keep their values across popup openings until onDestroy resets
     * them to 0.
     */
    private static int selectBankNameIndex = 0;
    private static int selectBankProvinceIndex = 0;
    private static int selectBankCityIndex = 0;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	context = this;
    	flater =  LayoutInflater.from(context);
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
    	entity = (Order) getIntent().getSerializableExtra("order");
    	// The dialog is built and hidden at once so AgainOrderAsy can simply show it later.
    	processDialog = Utils.showProcessDialog(context,"验证中...");
    	processDialog.dismiss();
    	setView(R.layout.activity_again_transfer,1);
    	setHeaderBar("重新转账");
    	initView();
    	Analytics.showPageView("搜房租房-"+Apn.version+"-A-付房租-重新转账");
    }

    private void initView() {
    	landlordName = (EditText) findViewById(R.id.landlord_name_et);
    	landlordPhone = (EditText) findViewById(R.id.landlord_phone_et);
    	landlordBankcard = (EditText) findViewById(R.id.landlord_bankcard_et);
    	bankName = (TextView) findViewById(R.id.landlord_bankname_tv);
    	bankLocation = (TextView) findViewById(R.id.landlord_place_tv);
    	selectContacts = (Button) findViewById(R.id.landlord_phone_btn);
    	selectBankName = (ImageButton) findViewById(R.id.landlord_bankname_btn);
    	selectBankLocation = (ImageButton) findViewById(R.id.landlord_place_btn);
    	againTransferBtn = (Button) findViewById(R.id.agagin_transfer_btn);
    	bankNameRy = (RelativeLayout) findViewById(R.id.landlord_bankname_ry);
    	bankLocationRy = (RelativeLayout) findViewById(R.id.landlord_banklocation_ry);
    	
    	// Touch listeners only send analytics events; the text watchers on all five fields,
    	// including the two text views, recheck the submit button's state whenever any value
    	// changes.
    	landlordName.setOnTouchListener(this);
    	landlordPhone.setOnTouchListener(this);
    	landlordBankcard.setOnTouchListener(this);
    	selectContacts.setOnClickListener(this);
    	selectBankName.setOnClickListener(this);
    	selectBankLocation.setOnClickListener(this);
    	againTransferBtn.setOnClickListener(this);
    	landlordName.addTextChangedListener(this);
    	landlordPhone.addTextChangedListener(this);
    	landlordBankcard.addTextChangedListener(this);
    	bankName.addTextChangedListener(this);
    	bankLocation.addTextChangedListener(this);
    	// Setting a click listener makes a view clickable, so disabling must come after
    	// setOnClickListener for the button to start inactive until every field is filled.
    	againTransferBtn.setClickable(false);
    	againTransferBtn.setBackgroundColor(Color.parseColor("#999999"));
	}
    
    
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case BANKNAME:
				// If OK is pressed without tapping a row, the index is still 0, so the first bank
				// in the list is used.
				BankModel entity = PayDataUtils.bankModels.get(selectBankNameIndex);
				if(entity != null){
					bankName.setText(entity.bankName);
				}
				break;
			case BANKLOCATION:
				// With no province tapped, both indexes are 0, giving the first city of the first
				// province; an empty city list leaves the text unchanged.
				ProvinceModel entity2 = PayDataUtils.provinceModels.get(selectBankProvinceIndex);
				if(entity2 != null && !entity2.cityList.isEmpty()){
					bankLocation.setText(entity2.cityList.get(selectBankCityIndex));
				}
				break;
			case INTERNET_UNNORMAL:
				toast(mApp.network_error);
				break;
			case FAIL:
				toast("转账失败,请稍后重试！");
				break;
			case SUCCESS:
				toast("转账成功");
				Intent intent = new Intent("com.solvivo.action.order.list.cancel.status");
				// The order object sent with the "flag" extra is the same one checkInputData
				// filled, now marked with status 2, so receivers get the new payee data and status
				// together.
				AgainTransferActivity.entity.orderstatus = 2;
				intent.putExtra("flag", AgainTransferActivity.entity);
				sendBroadcast(intent);
				finish();
				overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
				break;
			default:
				break;
			}
		}

	};

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.landlord_phone_btn:
			Intent intent = new Intent(Intent.ACTION_PICK,ContactsContract.Contacts.CONTENT_URI);
			startActivityForResult(intent, CONTACTS_RESULT);
			break;
		case R.id.landlord_bankname_btn:
			showBankNamePop();
			Analytics.trackEvent("搜房租房-"+Apn.version+"-A-付房租-重新转账", "点击", "银行");
			break;
		case R.id.landlord_place_btn:
			showBankLocationPop();
			Analytics.trackEvent("搜房租房-"+Apn.version+"-A-付房租-重新转账", "点击", "开户行所在地");
			break;
		case R.id.agagin_transfer_btn:
			checkInputData();
			Analytics.trackEvent("搜房租房-"+Apn.version+"-A-付房租-重新转账", "点击", "重新转账");
			break;

		default:
			break;
		}
		// The base class also receives every click, after this switch has handled the ids above.
		super.onClick(v);
	}
	/**
	 * 判断输入内容是否有效
	 */
	private void checkInputData() {
		String landlord = landlordName.getText().toString().trim();
		String phone = landlordPhone.getText().toString().trim();
		String bankCard = landlordBankcard.getText().toString().trim();
		String cardName = bankName.getText().toString().trim();
		String cardLocation = bankLocation.getText().toString().trim();
		// The checks run in a fixed order and stop at the first failure, showing one toast. For
		// example, a 15-character card number is rejected, while 16 to 19 characters pass on to
		// the bank-name check.
		if(!StringUtils.isNullOrEmpty(landlord)){
			if(!MyAccountUtils.getInstance().isInputChineseInfo(landlord)){
				toast("姓名必须是汉字！");
			}else{
				if(StringUtils.isNullOrEmpty(phone)){
					toast("手机号不能为空！");
				}else{
					if(!StringUtils.validatePhoneNumber(phone)){
						toast("请输入正确的手机号！");
					}else{
						if(StringUtils.isNullOrEmpty(bankCard)){
							toast("卡号不能为空！");
						}else{
							if(bankCard.length()<16 || bankCard.length()>19){
								toast("请输入正确的卡号！");
							}else{
								if(StringUtils.isNullOrEmpty(cardName)){
									toast("银行卡名称不能为空");
								}else{
									if(StringUtils.isNullOrEmpty(cardLocation)){
										toast("开户行所在地不能为空！");
									}else {
										entity.payee = landlord;
										entity.payeemobilenumber = phone;
										entity.payeecardidentity = bankCard;
										// The address is stored as "province,city". For example, a
										// city found under province P gives "P,city"; if the city
										// is not in any list, getProvince returns it unchanged,
										// giving "city,city".
										entity.payeecardaddress = getProvince(cardLocation)+","+cardLocation;
										entity.payeecardbank = cardName;
										
										AgainOrderAsy(entity);
									}
								}
							}
						}
					}
				}
			}
		}else{
			toast("姓名不能为空！");
		}
	}
	
	
	/**
	 * 	获取城市所在的省份，找不到时返回原值
	 * @param location 城市名
	 * @return 省份名
	 */
	private String getProvince(String location){
		// Scans the provinces in list order and returns the first province whose city list holds
		// an exact match. An empty list or no match returns the input.
		ArrayList<ProvinceModel> list = PayDataUtils.provinceModels;
		if(!list.isEmpty()){
			for (int i = 0; i < list.size(); i++) {
				ArrayList<String> cities = list.get(i).cityList;
				for (int j = 0; j < cities.size(); j++) {
					if(cities.get(j).equals(location)){
						return list.get(i).provinceName;
					}
				}
			}
			return location;
		}
		return location;
	}
	
	/**
	 * 重新转账接口调用
	 */
	private void AgainOrderAsy(final Order order) {
		// Without a network connection, no request is made and only the error toast is shown.
		if (NetHelper.NetworkState(context)){
			new MyAccountAsync<Boolean>(){

				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					// The dialog is recreated if it is null, so the progress indicator always
					// shows before the blocking server call starts.
					if (processDialog != null) {
						processDialog.show();
					} else {
						processDialog = Utils.showProcessDialog(context,
								"验证中...");
						processDialog.show();
					}
				}
				@Override
				protected Boolean doInBackground(String... params) {
					
					return MyAccountInternetManager.getInstance().PayAginOrder(order);
				}
				
				@Override
				protected void onPostExecute(Boolean result) {
					super.onPostExecute(result);
					// The dialog is dismissed before the result is routed, so the SUCCESS path's
					// finish() does not leave it on screen.
					if (processDialog != null)
						processDialog.dismiss();
					if (result) {
						handler.sendEmptyMessage(SUCCESS);
					} else {
						handler.sendEmptyMessage(FAIL);
					}
				}
			}.execute();
		} else {
			handler.sendEmptyMessage(INTERNET_UNNORMAL);
		}
	}
	
	
    /**
     * 启动银行卡账户弹出框
     */
    private void showBankNamePop() {
    	// The bank popup reuses the two-column province layout, hiding the title row and the
    	// right-hand list so that only the bank list shows.
    	View contentView = flater.inflate(R.layout.activity_my_account_pay_pop_view, null);
		bankPop = new PopupWindow(contentView);
		
		LinearLayout layout = (LinearLayout) contentView.findViewById(R.id.ll_title);
		layout.setVisibility(View.GONE);
		
		Button cancel = (Button) contentView.findViewById(R.id.btn_cancel);
		Button set = (Button) contentView.findViewById(R.id.btn_ok);
		ListView leftList = (ListView) contentView.findViewById(R.id.lv_left);
		ListView rightList = (ListView) contentView.findViewById(R.id.lv_right);
		rightList.setVisibility(View.GONE);
		final MyPayBankAdapter adapter = new MyPayBankAdapter(context, PayDataUtils.bankModels);
		leftList.setAdapter(adapter);
		leftList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				adapter.set(position);
				adapter.notifyDataSetInvalidated();
				// A tapped row only records the index; the text view changes only when OK sends
				// BANKNAME. Cancel closes the popup but leaves the index at the last tap.
				selectBankNameIndex = position;
			}
		});
		cancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				bankPop.dismiss();
			}
		});
		set.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				bankPop.dismiss();
				handler.sendEmptyMessage(BANKNAME);
			}
		});
		
		// A background drawable is set so that a focusable, outside-touchable PopupWindow closes
		// on outside touches and key events; the popup is anchored below the bank-name row.
		bankPop.setBackgroundDrawable(new PaintDrawable());
		bankPop.setWidth(LayoutParams.FILL_PARENT);
		bankPop.setHeight(LayoutParams.FILL_PARENT);
		bankPop.setFocusable(true);
		bankPop.setOutsideTouchable(true);
		bankPop.update();
		bankPop.showAsDropDown(bankNameRy, 0, 0);
    	
    }
	
	
	
	
	/**
     * 启动开户行所在地弹出框
     */
    private void showBankLocationPop() {
    	View contentView = flater.inflate(R.layout.activity_my_account_pay_pop_view, null);
		bankLoactionPop = new PopupWindow(contentView);
		
		Button cancel = (Button) contentView.findViewById(R.id.btn_cancel);
		Button set = (Button) contentView.findViewById(R.id.btn_ok);
		ListView left = (ListView) contentView.findViewById(R.id.lv_left);
		final ListView right = (ListView) contentView.findViewById(R.id.lv_right);
		final MyPayProvinceLeftAdapter leftAdapter = new MyPayProvinceLeftAdapter(context, PayDataUtils.provinceModels);
		left.setAdapter(leftAdapter);
		left.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				leftAdapter.set(position);
				leftAdapter.notifyDataSetInvalidated();
				// Each province tap rebuilds the city list and resets the city index to the
				// first city.
				final MyPayProvinceRightAdapter rightAdapter = new MyPayProvinceRightAdapter(context, PayDataUtils.provinceModels.get(position).cityList);
				right.setAdapter(rightAdapter);
				selectBankProvinceIndex = position;
				selectBankCityIndex = 0;
				// The city listener is attached anew on every province tap, so it always updates
				// the adapter made for the province shown.
				right.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						rightAdapter.set(position);
						rightAdapter.notifyDataSetInvalidated();
						selectBankCityIndex = position;
					}
				});
			}
		});
		cancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				bankLoactionPop.dismiss();
			}
		});
		set.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				bankLoactionPop.dismiss();
				handler.sendEmptyMessage(BANKLOCATION);
			}
		});
		
		// Configured the same way as the bank popup and anchored below the bank-location row.
		bankLoactionPop.setOutsideTouchable(true);
		bankLoactionPop.setBackgroundDrawable(new PaintDrawable());
		bankLoactionPop.setWidth(LayoutParams.FILL_PARENT);
		bankLoactionPop.setHeight(LayoutParams.FILL_PARENT);
		bankLoactionPop.setFocusable(true);
		bankLoactionPop.update();
		bankLoactionPop.showAsDropDown(bankLocationRy, 0, 0);
    	
    }
    
    @Override
    public void onDestroy() {
    	// The static indexes would otherwise carry the last choices into the next instance of this
    	// screen.
    	selectBankNameIndex = 0;
    	selectBankProvinceIndex = 0;
    	selectBankCityIndex = 0;
    	super.onDestroy();
    };
    
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	boolean is = false;
    	// Back first closes whichever popup is open and returns without calling super, so the
    	// activity stays open; only when no popup is showing does Back reach the default handling.
    	if(keyCode == KeyEvent.KEYCODE_BACK){
    		if(null!=bankPop && bankPop.isShowing()){
    			bankPop.dismiss();
    			return is;
    		}else if(null!=bankLoactionPop && bankLoactionPop.isShowing()){
    			bankLoactionPop.dismiss();
    			return is;
    		}
    	}
    	return super.onKeyDown(keyCode, event);
    };
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	switch (requestCode) {
		case CONTACTS_RESULT:
	        if (resultCode == RESULT_OK) {
	            Uri contactData = data.getData();
	            // The picked contact's row is read with a managed cursor moved to its first row;
	            // getSelectPhoneNumber reads its id and phone flag from that position.
	            Cursor cursor = managedQuery(contactData, null, null, null, null);
	            cursor.moveToFirst();
	            
	            //根据联系人获取电话号码
	            getSelectPhoneNumber(cursor);
	        }
			break;

		default:
			break;
		}
    }
    
    /**
     * 读取联系人中的手机号
     */
	private void getSelectPhoneNumber(final Cursor cursor) {
		new MyAccountAsync<String>(){

			@Override
			protected String doInBackground(String... params) {
				String result = null;
				String id = cursor.getString(cursor.getColumnIndex(Contacts._ID));
				int count = cursor.getInt(cursor.getColumnIndex(Contacts.HAS_PHONE_NUMBER));
				if(count>0){
					// When the contact has phone numbers, every number row for its id is read and
					// each overwrites result, so with several numbers the last one returned wins.
					// A contact without a number gives null, and the phone field is left
					// unchanged.
					Cursor list = getContentResolver().query(Phone.CONTENT_URI, null, Phone.CONTACT_ID+"=?", new String[]{id}, null);
					while(list.moveToNext()){
						result = list.getString(list.getColumnIndex(Phone.NUMBER));
					}
					list.close();
					return result;
				}
				return result;
			}
			
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				if (!StringUtils.isNullOrEmpty(result)) {
					landlordPhone.setText(result);
				}
			}
		}.execute();
		
	}
	
	

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}

	@Override
	public void afterTextChanged(Editable s) {
		
		// The button's clickable state and look always track isAllInputCheck, so filling the last
		// empty field enables submission and clearing any field disables it again.
		if(isAllInputCheck()){
			againTransferBtn.setClickable(true);
			againTransferBtn.setBackgroundResource(R.drawable.my_account_money_pay_btn_shape);
		}else{
			againTransferBtn.setClickable(false);
			againTransferBtn.setBackgroundColor(Color.parseColor("#999999"));
		}
	}

	 /**
     * 判断所有的输入内容是否都已填写
     */
    public boolean isAllInputCheck(){
    	String name = landlordName.getText().toString();
    	String phone = landlordPhone.getText().toString();
    	String bank = landlordBankcard.getText().toString();
    	String bName = bankName.getText().toString();
    	String bLocation = bankLocation.getText().toString();
    	
    	// These values are not trimmed, so a whitespace-only field enables the button;
    	// checkInputData trims before validating and then rejects it.
    	if(StringUtils.isNullOrEmpty(name) || StringUtils.isNullOrEmpty(phone) || StringUtils.isNullOrEmpty(bank) || StringUtils.isNullOrEmpty(bName) || StringUtils.isNullOrEmpty(bLocation)){
    		return false;
    	}
		return true;
    }

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.landlord_name_et:
			Analytics.trackEvent("搜房租房-"+Apn.version+"-A-付房租-重新转账", "点击", "房东姓名");
			break;
		case R.id.landlord_phone_et:
			Analytics.trackEvent("搜房租房-"+Apn.version+"-A-付房租-重新转账", "点击", "房东电话");
			break;
		case R.id.landlord_bankcard_et:
			Analytics.trackEvent("搜房租房-"+Apn.version+"-A-付房租-重新转账", "点击", "卡号");
			break;

		default:
			break;
		}
		// Returning false leaves the touch to the EditText, so focus and text entry keep working
		// after the analytics event is sent.
		return false;
	}
	
}
