/*
 * Runs a bank-card binding form: the user types the cardholder name, card number and phone, and
 * picks a bank and a province and city from a bottom popup whose lists come from PayDataUtils
 * arrays. Each text edit or popup confirmation calls chagedButtonState, which turns the next
 * button on only when all five fields hold text. Tapping that button checks the inputs in order
 * and either posts an error code to mHandler or starts a BindBankCard task. The task's result also
 * goes through mHandler to a dialog, and on success the filled BankCard is handed back to the
 * caller as the activity result.
 */
package com.solvivo.zf.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.R;
import com.solvivo.zf.ZsyApp;
import com.solvivo.zf.activity.adpater.BaseListAdapter;
import com.solvivo.zf.entity.BankCard;
import com.solvivo.zf.entity.TitleBarEntity;
import com.solvivo.zf.net.Apn;
import com.solvivo.zf.net.NetTools;
import com.solvivo.zf.utils.IntentUtils;
import com.solvivo.zf.utils.PayDataUtils;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.TitleBarUtil;
import com.solvivo.zf.utils.Utils;
import com.solvivo.zf.utils.analytics.Analytics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.WeakHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class BindBankCardActivity extends BaseActivity{

	
	private View topView;
	private EditText ed_cardholder;//持卡人
	private EditText ed_cardNumber;//卡号
	private EditText ed_phoneNumber;//绑定的手机号
	private TextView tv_carBank;//银行名称
	private TextView car_location;//开户所在地
	private TextView bind_card_ok;//绑定下一步
	private LinearLayout lly_carBank;//银行布局
	private LinearLayout lly_car_location;//开户所在地
	private LinearLayout ll_left_return;//返回
	private ListView lv_left;
	private ListView lv_right;
	/**
	 * These start empty and are replaced by fixed-size array-backed lists in initDatas and
	 * setRightData, so they are only read and never added to.
	 */
	List<String> bankNames = new ArrayList<String>();//银行名字
	List<String> bankProvinces = new ArrayList<String>();//地 区
	List<String> bankCities = new ArrayList<String>();
	/**
	 * Choices made inside the popup; they only reach the screen when the popup's OK button copies
	 * them into tv_carBank or car_location.
	 */
	private String bankNameSelect;
	private String bankCitySelect;
	private String bankProvinceSelect;
	private PopupWindow bindPop;
	private LinearLayout lly_city;
	private TextView btn_place_ok;
	private TextView btn_place_cancel;
	private static final int ED_CARDHOLDER=1;
	private static final int ED_CARDNUMBER=2;
	private static final int ED_PHONENUMBER=3;
	private static final int BIND_CARD_SUCCEED=4;
	private static final int BIND_CARD_FAIL=5;
	/**
	 * Index of the highlighted row in the left popup list, or -1 for none; the same field serves
	 * both the bank list and the province list.
	 */
	int selectItem=-1;
	int selectCity=-1;
	/**
	 * Filled only after the server reports success, then returned to the caller as the
	 * "cardEntivty" extra.
	 */
	private BankCard bankCard = new BankCard();
	
	/**
	 * 提示
	 */
	@SuppressLint("HandlerLeak") 
	private Handler mHandler = new Handler() {
		// Runs on the main thread. The three validation codes show a toast and clear the field
		// that failed. The two result codes open the result dialog, and success also broadcasts
		// the action "comeBindBankOk".
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case ED_CARDHOLDER:// 持卡人
				toast("请输入正确的持卡人姓名(2-5个汉字)");
				ed_cardholder.getText().clear();
				break;
			case ED_CARDNUMBER:// 卡号
				toast("请输入正确的卡号(16-19位数字)");
				ed_cardNumber.getText().clear();
				break;
			case ED_PHONENUMBER:// 手机号
				toast("请输入正确的手机号(11位数字)");
				ed_phoneNumber.getText().clear();
				break;
			case BIND_CARD_SUCCEED://绑定成功
				delect_dialog("成功");
				Intent mIntent=new Intent();
				mIntent.setAction("comeBindBankOk");
				sendBroadcast(mIntent);
				break;
			case BIND_CARD_FAIL://绑定失败
				delect_dialog("失败");
				break;
			}
		}
	};
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initView must run before addListener because the listeners are attached to the views it
		// looks up, and initDatas must run before any popup reads the lists.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bind_bank_card);
		showTopView();
		initView();
		initDatas();
		addListener();
		Analytics.showPageView("搜房租房-" + Apn.version + "-A-我的钱-绑定银行卡");
	}

	private void showTopView() {
		topView = findViewById(R.id.top_view);
		TitleBarEntity titleBarEntity = new TitleBarEntity();
		titleBarEntity.left_return = true;
		titleBarEntity.left_menu = false;
		titleBarEntity.title = "银行卡绑定";
		titleBarEntity.right_first_id = 0;
		titleBarEntity.right_second_id = 0;
		TitleBarUtil.showTitleBar(topView, titleBarEntity);
	}
	private void initView() {
		ed_cardholder = (EditText) findViewById(R.id.ed_cardholder);
		ed_cardNumber = (EditText) findViewById(R.id.ed_cardNumber);
		ed_phoneNumber = (EditText) findViewById(R.id.ed_phoneNumber);
		tv_carBank = (TextView) findViewById(R.id.tv_carBank);
		car_location = (TextView) findViewById(R.id.car_location);
		
		bind_card_ok = (TextView) findViewById(R.id.bind_card_ok);
		lly_carBank = (LinearLayout) findViewById(R.id.lly_carBank);
		lly_car_location = (LinearLayout) findViewById(R.id.lly_car_location);
		ll_left_return = (LinearLayout) findViewById(R.id.ll_left_return);
		
	}	
	
	
	private void addListener() {
		lly_carBank.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Analytics.trackEvent("搜房租房-" + Apn.version + "-A-我的钱-绑定银行卡","点击", "银行");
				IntentUtils.hideSoftKeyBoard(BindBankCardActivity.this);
				showPopupView("bankName");
			}
		});
		lly_car_location.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Analytics.trackEvent("搜房租房-" + Apn.version + "-A-我的钱-绑定银行卡","点击", "开户行所在地");
				IntentUtils.hideSoftKeyBoard(BindBankCardActivity.this);
				showPopupView("bankCity");
			}
		});
		bind_card_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Analytics.trackEvent("搜房租房-" + Apn.version + "-A-我的钱-绑定银行卡","点击", "下一步");
				// Fields are checked one at a time and only the first failure is reported. The
				// name needs at least two characters, all CJK ideographs, so "张三" passes and "张3"
				// fails. The card number needs at least 16 characters and the phone at least 11.
				if(ed_cardholder.getText().toString().length()<2||!checkNameChese(ed_cardholder.getText().toString())){
					mHandler.sendEmptyMessage(ED_CARDHOLDER);
				}else {
					if(ed_cardNumber.getText().toString().length()<16){
						mHandler.sendEmptyMessage(ED_CARDNUMBER);
					}else {
						if(ed_phoneNumber.getText().toString().length()<11){
							mHandler.sendEmptyMessage(ED_PHONENUMBER);
						}else {
							// A new task is made on each tap, because an AsyncTask instance can
							// run only once.
							new BindBankCard().execute();
						}
					}
				}
			}
		});
		ll_left_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.msp_left_in, R.anim.msp_right_out);
			}
		});
		
		ed_cardholder.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					Analytics.trackEvent("搜房租房-" + Apn.version + "-A-我的钱-绑定银行卡","点击", "持卡人");
					// The watcher that keeps the button state current is attached when the field
					// is first pressed, not in onCreate.
					textChangedListener(ed_cardholder,ED_CARDHOLDER);
					break;
				case MotionEvent.ACTION_UP:
					break;
				}
				// Returning false leaves the event unconsumed, so the EditText still takes focus
				// and places the cursor.
				return false;
			}
		});
		ed_cardNumber.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					Analytics.trackEvent("搜房租房-" + Apn.version + "-A-我的钱-绑定银行卡","点击", "卡号");
					textChangedListener(ed_cardNumber,ED_CARDNUMBER);
					break;
				case MotionEvent.ACTION_UP:
					break;
				}
				return false;
			}
		});
		
		ed_phoneNumber.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					Analytics.trackEvent("搜房租房-" + Apn.version + "-A-我的钱-绑定银行卡","点击", "手机号");
					textChangedListener(ed_phoneNumber,ED_PHONENUMBER);
					break;
				case MotionEvent.ACTION_UP:
					break;
				}
				return false;
			}
		});
		
		// This must come after setOnClickListener above, because setting a click listener makes
		// the view clickable again.
		bind_card_ok.setClickable(false);
		bind_card_ok.setBackgroundColor(Color.parseColor("#888888"));
	}
	
	private void textChangedListener(final EditText edText, final int i){
		edText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Runs after every edit, so clearing a field turns the button off right away.
				chagedButtonState();
			}
		});
	}
	
	private void showPopupView(String type) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.bindcard_pop_item,null);
		bindPop =setPopup(view);
		lv_left = (ListView) view.findViewById(R.id.lv_left);
		lv_right = (ListView) view.findViewById(R.id.lv_right);
		lly_city = (LinearLayout) view.findViewById(R.id.city_provinces);
		btn_place_ok = (TextView) view.findViewById(R.id.btn_place_ok);
		btn_place_cancel = (TextView) view.findViewById(R.id.btn_place_cancel);
		//如果是银行,左侧展示
		if(type.equals("bankName")){
			lv_right.setVisibility(View.GONE);
			lly_city.setVisibility(View.GONE);
		}else{//如果是开户行所在地,展示右侧数据
			lly_city.setVisibility(View.VISIBLE);
			lv_right.setVisibility(View.VISIBLE);
		}
		if(type.equals("bankName")){//银行
			leftAdapter = new BankAdapter(mContext, bankNames);
		}else{
			leftAdapter = new BankAdapter(mContext, bankProvinces,"provinces");
		}
		lv_left.setAdapter(leftAdapter);
		lv_left.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(type.equals("bankName")){//银行
					bankNameSelect = bankNames.get(position);
				}else{
					// A new province makes any earlier city invalid, so the city selection and the
					// location text are cleared and the button is turned off until a city is
					// confirmed again.
					bankProvinceSelect=bankProvinces.get(position);//省份
					bankCitySelect = null;
					car_location.setText("");
					chagedButtonState();
					//右侧一级列表
					setRightData(position);
					// setRightData has just replaced bankCities, so a new adapter is built over
					// the new list instead of notifying the old one.
					rigthAdapter = new BankCityAdapter(mContext,bankCities);
					lv_right.setAdapter(rigthAdapter);
				}
				// Storing the index before notifyDataSetChanged lets getItemView paint the tapped
				// row green. Resetting selectCity drops the city highlight when the province
				// changes.
				setSelectItem(position);//设置当前选中项
				leftAdapter.notifyDataSetChanged();
				selectCity=-1;
			}
		});
		
		lv_right.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// bankCitySelect keeps the last tapped city until another is tapped or the
				// province changes.
				bankCitySelect = bankCities.get(position);
				setSelectCity(position);//设置当前选中项
				rigthAdapter.notifyDataSetChanged();
			}
		});
		
		btn_place_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// If no row was tapped in this popup, whatever selection is left from earlier is
				// written; a null selection leaves the field empty.
				if(type.equals("bankName")){//银行
					tv_carBank.setText(bankNameSelect);
					chagedButtonState();
				}else{
					car_location.setText(bankCitySelect);
					chagedButtonState();
				}
				bindPop.dismiss();
				// Both highlights are reset so the next popup opens with no row marked. Cancel
				// does not reset them.
				selectItem = -1;
				selectCity= -1;
				chagedButtonState();
			}
		});
		
		btn_place_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel only closes the popup: the on-screen fields and the stored selections
				// stay as they were.
				bindPop.dismiss();
			}
		});
		
	}
	
	/**
	 * 设置popup
	 */
	private PopupWindow setPopup(View popView) {
		// A new popup is built on each call and shown at once, anchored to the bottom of
		// R.id.rl_order. Its background drawable, together with outside-touchable and focusable,
		// lets a tap outside the popup or the back key close it.
		PopupWindow popupWindow = new PopupWindow(mContext);
		popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_zhezhao));
		popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);			
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setContentView(popView);
		popupWindow.setAnimationStyle(R.style.AnimBottom);
		popupWindow.showAtLocation(findViewById(R.id.rl_order), Gravity.BOTTOM, 0, 0);
		return popupWindow;
	}
	
	
	/**
	 * 银行Adapter
	 */
	
	private class  BankAdapter extends BaseListAdapter<String>{
		/**
		 * Caches one row view per position. Weak keys let unused entries be cleared, and a cleared
		 * entry just leads to a fresh inflate.
		 */
		WeakHashMap<Integer, View> map = new WeakHashMap<Integer, View>();
		public BankAdapter(Context context, List<String> values) {
			super(context, values);
		}
		public BankAdapter(Context context, List<String> values,String remark) {
			super(context, values,remark);
		}
		@Override
		protected View getItemView(View convertView, int position) {
			ViewHolder holder;
			convertView = map.get(position);
			// Row 0 is always inflated fresh. Other rows reuse the cached view for that position,
			// ignoring the convertView passed in.
			if (convertView == null || position == 0) {
				convertView = mInflater.inflate(R.layout.bind_pop_item, null);
				holder = new ViewHolder();
				holder.tv_item = (TextView) convertView.findViewById(R.id.tv_item);
				holder.bankCion = (ImageView) convertView.findViewById(R.id.bankCion);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_item.setText(mValues.get(position));//设置银行名称
			// With no remark the list holds banks, so each name is matched against
			// PayDataUtils.bankNames and the icon at the same index in bankResIds is used. The
			// "provinces" remark hides the icon.
			if(StringUtils.isNullOrEmpty(mRemark)){//展示银行图标
				String[] bankNames = PayDataUtils.bankNames;
				for (int j = 0; j < bankNames.length; j++) {
					if (mValues.get(position).equals(bankNames[j])) {
						holder.bankCion.setBackgroundResource(PayDataUtils.bankResIds[j]);
					}
				}
			}else{
				holder.bankCion.setVisibility(View.GONE);
			}
			holder.tv_item.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
			// Colours are set on both branches because a cached row may still carry the highlight
			// from an earlier selection.
			if(selectItem == position){
				convertView.setBackgroundColor( Color.parseColor("#5eab1f"));
				holder.tv_item.setTextColor(Color.WHITE);
			}else{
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
	
	/**
	 * 开户行所在地市
	 */
	
	private class  BankCityAdapter extends BaseListAdapter<String>{
		WeakHashMap<Integer, View> map = new WeakHashMap<Integer, View>();
		public BankCityAdapter(Context context, List<String> values) {
			super(context, values);
		}
		public BankCityAdapter(Context context, List<String> values,String remark) {
			super(context, values);
		}
		@Override
		protected View getItemView(View convertView, int position) {
			ViewHolder holder;
			convertView = map.get(position);
			if (convertView == null || position == 0) {
				convertView = mInflater.inflate(R.layout.bind_pop_item, null);
				holder = new ViewHolder();
				holder.tv_item = (TextView) convertView.findViewById(R.id.tv_item);
				holder.bankCion = (ImageView) convertView.findViewById(R.id.bankCion);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag();
			}
			// City rows never show an icon, whichever constructor built the adapter.
			holder.bankCion.setVisibility(View.GONE);
			holder.tv_item.setText(mValues.get(position));//设置城市名称
			holder.tv_item.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
			//选中
			if(selectCity == position){
				convertView.setBackgroundColor( Color.parseColor("#5eab1f"));
				holder.tv_item.setTextColor(Color.WHITE);
			}else{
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
	
	
	 private void setRightData(int position) {
	     // chinaCities is indexed in parallel with chinaProvinces, so province position 3 gives
	     // the cities at index 3. A null entry leaves bankCities as it was.
	     String[] comareaStr = PayDataUtils.chinaCities[position];
	     if (comareaStr!=null){
	    	 bankCities = Arrays.asList(comareaStr);
	     }
	 }
	
	BankAdapter leftAdapter = null;
	BankCityAdapter rigthAdapter = null;

	private void initDatas() {
		// Arrays.asList gives fixed-size lists that write through to the PayDataUtils arrays.
		bankNames = Arrays.asList(PayDataUtils.bankNames);
		bankProvinces = Arrays.asList(PayDataUtils.chinaProvinces);
	}
	/**
	 * 设置当前选中项
	 * @param pos
	 */
	public void setSelectItem(int pos) {
		this.selectItem = pos;
	}
	public void setSelectCity(int pos) {
		this.selectCity = pos;
	}

	public int getSelectItem() {
		return selectItem;
	}
	
	/**
	 * 按钮变色
	 */
	private void chagedButtonState(){
		// The button is on only when all five fields hold text. Whether the input is well formed
		// is checked later, in the click listener.
		if (StringUtils.isNullOrEmpty(ed_cardholder.getText().toString()) 
				|| StringUtils.isNullOrEmpty(ed_cardNumber.getText().toString())
				|| StringUtils.isNullOrEmpty(ed_phoneNumber.getText().toString())
				|| StringUtils.isNullOrEmpty(tv_carBank.getText().toString())
				|| StringUtils.isNullOrEmpty(car_location.getText().toString())) {
			bind_card_ok.setClickable(false);
			bind_card_ok.setBackgroundColor(Color.parseColor("#888888"));
		} else {
			bind_card_ok.setClickable(true);
			bind_card_ok.setBackgroundColor(Color.parseColor("#5eab1f"));
		}
	}
	
	private void delect_dialog(String type) {
		float f = getResources().getDisplayMetrics().density;
		int displayWidth = getResources().getDisplayMetrics().widthPixels;
		final Dialog dialog = new Dialog(mContext,R.style.Theme_Light_Dialog);
		View view = LayoutInflater.from(mApp).inflate(R.layout.delect_pic_dialog, null);
		TextView add_content_dialog = (TextView) view.findViewById(R.id.add_content_dialog);
		TextView cancel = (TextView) view.findViewById(R.id.cancel);
		TextView confirm = (TextView) view.findViewById(R.id.confirm);
		View halving_line  = view.findViewById(R.id.halving_line);
		confirm.setVisibility(View.GONE);
		halving_line.setVisibility(View.GONE);
		if(!StringUtils.isNullOrEmpty(type)&&type.equals("成功")){
			add_content_dialog.setText("恭喜您,绑定成功!");
		}else{
			add_content_dialog.setText("对不起,绑定失败!");
		}
		cancel.setText("确定");
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT); 
		// The dialog is the screen width less 30 dp. For example, 1080 px at density 3 gives 1080
		// - 90 = 990 px.
		layoutParams.width = (int) (displayWidth-30*f);
		dialog.setContentView(view,layoutParams);
		dialog.show();
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only after a success does dismissing the dialog return bankCard with RESULT_OK
				// and close the activity. After a failure the form stays open so the user can try
				// again.
				if(!StringUtils.isNullOrEmpty(type)&&type.equals("成功")){
					dialog.dismiss();
					Intent mIntent=new Intent();
					mIntent.putExtra("cardEntivty", bankCard);
					setResult(Activity.RESULT_OK, mIntent);
					finish();
					overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
				}else {
					dialog.dismiss();
				}
			}
		});
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
	}
	
	
	private void saveEntivty(){
		// banksite gets only the city text, while the request sends the province and the city
		// together.
		bankCard.bank = tv_carBank.getText().toString();
		bankCard.cardowner = ed_cardholder.getText().toString();
		bankCard.cardidentity = ed_cardNumber.getText().toString();
		bankCard.banksite = car_location.getText().toString();
		bankCard.photonumber =ed_phoneNumber.getText().toString();
	}
	public boolean isChinese(char c) {
		Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);
		// Only the basic CJK Unified Ideographs block counts, so characters from the extension
		// blocks or punctuation make this false.
		if (ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS) {
			return true;
		}
		return false;
	}
	public boolean checkNameChese(String name){
		boolean res=true;
		char [] cTemp = name.toCharArray();
		// Stops at the first non-ideograph. An empty name returns true, but the length check in
		// the click listener runs first.
		for(int i=0;i<name.length();i++){
			if(!isChinese(cTemp[i])){
				res=false;
				break;
			}
		}
		return res;
	}
	
	class BindBankCard extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected Boolean doInBackground(Void... params) {
			String url = "https://api.example/zf/wallet/bindbankcard.api?"+ZsyApp.getVcode();
			// The form values are read from the views here, when the request is built, not
			// captured when the button was tapped.
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("CardOwner", ed_cardholder.getText().toString());// 持卡人姓名
			map.put("Bank", tv_carBank.getText().toString());// 银行名称
			// Sent as "province,city", using the province from the popup and the city text shown
			// on screen.
			map.put("BankSite", bankProvinceSelect + "," + car_location.getText().toString());// 地址
			map.put("MobileNumber", ed_phoneNumber.getText().toString());// 电话号码
			map.put("CardType", "1");// 卡类型
			map.put("CardIdentity", ed_cardNumber.getText().toString());// 卡号
			map.put("Isbinded","1");
			url += Utils.buildUrl(url, map);
			// An empty response, a JSON error or any code other than "100" all give false, which
			// leads to the failure dialog.
			String jsonString = NetTools.getStringByUrl(url);
			if (!StringUtils.isNullOrEmpty(jsonString)) {
				try {
					JSONObject jsonObject = new JSONObject(jsonString);
					if (jsonObject != null) {
						String code = jsonObject.getString("code");
						// A "100" response without a "cardid" throws JSONException and counts as a
						// failure, so bankCard is filled only when everything is present.
						if ("100".equals(code)) {
							bankCard.cardid=jsonObject.getString("cardid");
							bankCard.isbinded=true;
							saveEntivty();
							return true;
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return false;
		}
		@Override
		protected void onPostExecute(Boolean result) {
			// onPostExecute already runs on the main thread; routing through mHandler keeps every
			// dialog in one switch.
			if(result){
				mHandler.sendEmptyMessage(BIND_CARD_SUCCEED);
			}else{
				mHandler.sendEmptyMessage(BIND_CARD_FAIL);
			}
			super.onPostExecute(result);
		}
	}
	
}
