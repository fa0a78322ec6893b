/*
 * Runs the screen where a user creates, edits or deletes their own rent-wanted listing: an
 * expected rent, a free-text description and up to three places. Places come from the search or
 * area pickers, which return result code 100 or 200, or from the device location. Each place goes
 * through addLocation, which keeps locationModels, places and the row views in llPlaces in step.
 * Submitting validates the form, writes it into the shared app-wide qzInfo model and uploads it on
 * an AsyncTask. On create, getstate fills the form from an existing listing, and deleting goes
 * through a confirmation dialog.
 */
package com.solvivo.zf.zsy.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.R;
import com.solvivo.zf.ZsyApp;
import com.solvivo.zf.entity.LocationInfo;
import com.solvivo.zf.entity.ZsyLocationModel;
import com.solvivo.zf.entity.ZsyQiuZuModel;
import com.solvivo.zf.entity.ZsyQzModel;
import com.solvivo.zf.manager.SolvivoLocationManager;
import com.solvivo.zf.manager.SolvivoLocationManager.SolvivoLocationListener;
import com.solvivo.zf.net.NetHelper;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.Utils;
import com.solvivo.zf.utils.UtilsVar;
import com.solvivo.zf.view.SolvivoDialog;
import com.solvivo.zf.view.SolvivoDialog.Builder;
import com.solvivo.zf.zsy.activity.adapter.ZsySearchModel;
import com.solvivo.zf.zsy.activity.manager.AddOrUpdateZfInfoManager;
import com.solvivo.zf.zsy.activity.manager.DeleteChuZuQiuZuManager;
import com.solvivo.zf.zsy.activity.manager.GAnalytics;
import com.solvivo.zf.zsy.activity.manager.GetChuZuQiuZuMessageCountManager;
import com.solvivo.zf.zsy.activity.manager.UserFactory;

import java.util.ArrayList;
import java.util.List;

public class UpdateQiuZuInfoActivity extends BaseActivity implements  OnTouchListener,OnClickListener,SolvivoLocationListener{
	private View topView;
	private TextView topTitle,topEditTView;
	private LinearLayout topBackLyout,topEditLyout;
	private ImageView topBackIView;
	private LinearLayout llPlaces;
	private EditText etDetail,etRent;
	/**
	 * Parallel to places and to the row views in llPlaces: every accepted place has its model
	 * here, its display text in places and one row view, and all three are added and removed
	 * together.
	 */
	private ArrayList<ZsyLocationModel> locationModels;
	private ArrayList<String> places;
	private Button sousuoBtn,locationBtn;
	private TextView tvMessage;
	private LinearLayout llMessage;
	/**
	 * City of the places currently chosen, seeded from the saved listing city; adding a place from
	 * a different city empties the whole selection first.
	 */
	private String qzCity;
	private InputMethodManager inputMethodManager;
	private Button dingweiBtn,btn_delete;
	private SolvivoLocationManager locationManager ;
	private ZsyQzModel qzModel;
	private boolean isBtnClicked=false;
	private SolvivoDialog dialog;
	private Dialog dialogs;
	private TextView tv_process;
	private DeleteChuZuQiuZuManager chuZuQiuZuManager = new DeleteChuZuQiuZuManager();
	private GetChuZuQiuZuMessageCountManager countManager = new GetChuZuQiuZuMessageCountManager();
	/**
	 * Held in a field so onDestroy can cancel the most recent upload.
	 */
	private AddOrUpdateQiuZuInfoTask addOrUpdateQiuZuInfoTask = new AddOrUpdateQiuZuInfoTask();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_house);
		showTopView();
		// The "fromPage" extra only selects the analytics page: "edit" counts as the profile page,
		// and any other value, including a missing extra, counts as the welcome page.
		String flag = getIntent().getStringExtra("fromPage");
		if("edit".equals(flag)){
			GAnalytics.showPageView(GAnalytics.Page.AddQzDemandInProfile);
		}else{
			GAnalytics.showPageView(GAnalytics.Page.AddQzDemandInWelcome);
		}
		locationManager = mApp.getSolvivoLocationManager();
		// Makes locationSuccess and locationError below receive the outcome of startLocation,
		// which the nearby button triggers.
		locationManager.setSolvivoLocationListener(this);
		places = new ArrayList<String>();
		locationModels = new ArrayList<ZsyLocationModel>();
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		qzCity = UserFactory.getQzCity();
		initView();
		addListener();
		// Must come after qzCity is read and initView runs, because it writes into the views and
		// feeds stored places through addLocation.
		getstate();
	}
	
	
	private void showTopView(){
		topView = findViewById(R.id.top_view);
		topTitle = (TextView) topView.findViewById(R.id.tv_title_middle);
		topBackLyout = (LinearLayout) topView.findViewById(R.id.ll_left_return);
		topBackIView = (ImageView) topView.findViewById(R.id.zsy_menu_messages_back_image);
		topEditLyout = (LinearLayout) topView.findViewById(R.id.ll_title_bar_right);
		topEditTView = (TextView) topView.findViewById(R.id.tv_title_complete);

		
		topTitle.setText("求租信息");
		
		topBackIView.setVisibility(View.VISIBLE);
		
		topBackLyout.setOnClickListener(this);
		topEditLyout.setOnClickListener(this);
	}
	
	private void initView(){
		llPlaces=(LinearLayout) findViewById(R.id.ll_places);
		etRent=(EditText) findViewById(R.id.find_price_et);
		etDetail=(EditText) findViewById(R.id.find_write_et);
		sousuoBtn=(Button) findViewById(R.id.find_adress_left_iv);
		locationBtn=(Button) findViewById(R.id.find_adress_right_iv);
		dingweiBtn = (Button) findViewById(R.id.find_adress_find_btn);
		btn_delete=(Button) findViewById(R.id.find_delete_btn);
		tvMessage=(TextView) findViewById(R.id.tv_message);
		llMessage=(LinearLayout) findViewById(R.id.ll_message);
	}
	
	private void addListener(){
		etRent.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				GAnalytics.trackEvent(GAnalytics.Page.AddQzDemandInProfile, GAnalytics.Action.Click, GAnalytics.Label.FillRent);
				// The hint is cleared while the field has focus and restored only if the field is
				// left empty; the event is logged on both focus gain and loss, always under the
				// profile page.
				if(hasFocus){
					etRent.setHint("");
				}else if (!hasFocus &&StringUtils.isNullOrEmpty(etRent.getText().toString())) {
					etRent.setHint("填写期望租金");
				}
			}
		});
		etDetail.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				GAnalytics.trackEvent(GAnalytics.Page.AddQzDemandInProfile, GAnalytics.Action.Click, GAnalytics.Label.TextBox);
				if(hasFocus){
					etDetail.setHint("");
				}else if (!hasFocus && StringUtils.isNullOrEmpty(etDetail.getText().toString())) {
					etDetail.setHint("合租是种态度！说说你的房子，你对室友的要求……");
				}
			}
		});
		
		btn_delete.setOnClickListener(this);

		dingweiBtn.setOnClickListener(this);

		sousuoBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The three-place limit is checked before a picker opens. Both pickers use request
				// code 0, so their results are told apart only by result code in onActivityResult.
				if(locationModels.size() == 3){
					toast("最多只能添加3个地点！");
				}else{
					Intent intent = new Intent(UpdateQiuZuInfoActivity.this,SearchActivity.class);
					startActivityForResult(intent, 0);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					if("edit".equals(getIntent().getStringExtra("fromPage"))){
						GAnalytics.trackEvent(GAnalytics.Page.AddQzDemandInProfile, GAnalytics.Action.Click, GAnalytics.Label.Search);
					}else{
						GAnalytics.trackEvent(GAnalytics.Page.AddQzDemandInWelcome, GAnalytics.Action.Click, GAnalytics.Label.Search);
					}
				}
				
			}
		});
		
		locationBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(locationModels.size() == 3){
					toast("最多只能添加3个地点！");
				}else{
					Intent intent = new Intent(UpdateQiuZuInfoActivity.this,SelectAreaActivity.class);
					startActivityForResult(intent, 0);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					if("edit".equals(getIntent().getStringExtra("fromPage"))){
						GAnalytics.trackEvent(GAnalytics.Page.AddQzDemandInProfile, GAnalytics.Action.Click, GAnalytics.Label.District);
					}else{
						GAnalytics.trackEvent(GAnalytics.Page.AddQzDemandInWelcome, GAnalytics.Action.Click, GAnalytics.Label.District);
					}
				}
			}
		});
		llMessage.setOnClickListener(this);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Codes 100 and 200 both carry a "locationModel" extra and are handled the same way; other
		// codes or a null intent, such as after backing out of a picker, leave the list unchanged.
		if(data!= null){
		switch(resultCode){
		case 100:
			ZsyLocationModel zsyLocationModel = (ZsyLocationModel) data.getSerializableExtra("locationModel");
			addLocation(zsyLocationModel);
			break;
		case 200:
			ZsyLocationModel locationModel = (ZsyLocationModel) data.getSerializableExtra("locationModel");
			addLocation(locationModel);
			break;
		}}
		  
	}
	/**
	 * Chooses the display text by model.type: 0 gives the community, 1 the business district, and
	 * 2 the description with everything up to and including the first "市" removed, e.g. "A市B路"
	 * becomes "B路". Any other type yields "", which addLocation ignores.
	 */
	private String showPlace(ZsyLocationModel model){
		String place = "";
		switch (model.type) {
		case 0:
			place = model.community;
			break;
		case 1:
			place = model.businessDistrict;
			break;
		case 2:
			place = model.description;
			if(place.contains("市")){
				place = place.substring(place.indexOf("市")+1,place.length());
			}
			break;
		}
		return place;
	}
	private void addLocation(final ZsyLocationModel model) {
		// Compares against the city of the current selection; on a mismatch all three parallel
		// collections are emptied so places from two cities never mix. qzCity itself only changes
		// after a place is actually added.
		if(!qzCity.equals(model.city)){
			locationModels.clear();
			llPlaces.removeAllViews();
			places.clear();
		}
		final String place = showPlace(model);
		if(!StringUtils.isNullOrEmpty(place)){
			// Duplicates are detected by display text, not by model equality, so two models that
			// show the same text count as one place.
			if(places.contains(place)){
				toast("已经选择过该地点！");
			}else{
				final View view = LayoutInflater.from(this).inflate(R.layout.activity_find_house_place, null);
				TextView textView = (TextView) view.findViewById(R.id.tv_place);
				textView.setText(place);
				ImageButton imageButton = (ImageButton) view.findViewById(R.id.btn_delete);
				// The listener captures this exact model, row view and text, so deleting a row
				// removes the same trio from all three collections.
				imageButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						locationModels.remove(model);
						llPlaces.removeView(view);
						places.remove(place);
					}
				});
				locationModels.add(model);
				places.add(place);
				llPlaces.addView(view);
				qzCity = model.city;
			}
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_title_bar_right:
			try{
				// Validation runs in this order: rent present, rent an integer from 50 to 20000
				// inclusive, at least one place, then description length. For example "30"
				// triggers the range toast, while a non-numeric rent makes parseInt throw and
				// lands in the catch below without any message.
				if(isBtnClicked)return;
				isBtnClicked=true;
				String rent = etRent.getText().toString();
				if(StringUtils.isNullOrEmpty(rent)){
					toast("期望租金不能为空！");
					return;
				}
				int price = Integer.parseInt(rent);
				if(price < 50 || price > 20000){
					toast("请输入50-20000的租金范围！");
					return;
				}
				if("edit".equals(getIntent().getStringExtra("fromPage"))){
					GAnalytics.trackEvent(GAnalytics.Page.AddQzDemandInProfile, GAnalytics.Action.Click, GAnalytics.Label.Rent);
				}else{
					GAnalytics.trackEvent(GAnalytics.Page.AddQzDemandInWelcome, GAnalytics.Action.Click, GAnalytics.Label.Rent);
				}
				if(locationModels.size() == 0){
					toast("请选择求租地点！");
					return;
				}
				if("edit".equals(getIntent().getStringExtra("fromPage"))){
					GAnalytics.trackEvent(GAnalytics.Page.AddQzDemandInProfile, GAnalytics.Action.Click, GAnalytics.Label.QiuZuSite);
				}else{
					GAnalytics.trackEvent(GAnalytics.Page.AddQzDemandInWelcome, GAnalytics.Action.Click, GAnalytics.Label.QiuZuSite);
				}
				
				if("edit".equals(getIntent().getStringExtra("fromPage"))){
					GAnalytics.trackEvent(GAnalytics.Page.AddQzDemandInProfile, GAnalytics.Action.Click ,GAnalytics.Label.TextBox );
				}else{
					GAnalytics.trackEvent(GAnalytics.Page.AddQzDemandInWelcome, GAnalytics.Action.Click, GAnalytics.Label.TextBox);
				}
				String detail = etDetail.getText().toString().trim();
				if(StringUtils.isNullOrEmpty(detail)){
					detail = "";
				}else if(detail.trim().length() > 200){
					toast("信息描述不能超过200个字符！");
					return;
				}
				// The app-wide listing model is created on first use; qzModel points at that same
				// object, so the assignments below change the shared model before the upload
				// starts.
				if(ZsyApp.getZsyAppModel().qzInfo == null){
					ZsyApp.getZsyAppModel().qzInfo = new ZsyQzModel();
				}
				qzModel = ZsyApp.getZsyAppModel().qzInfo;
				// Together with the 200 check above, any trimmed description longer than 190
				// characters is refused, each check with its own message.
				if(detail.length()>190){
					
					toast("求租信息字数不能超过190个字符！");
					return;
				}
				qzModel.detail = detail;
				// ArrayList.clone gives the listing its own list, so later adds or removals on
				// this screen do not change it; the location objects themselves are still shared.
				qzModel.locations = (List<ZsyLocationModel>) locationModels.clone();
				qzModel.rent = price+"";
				qzModel.status = 0;
				// The model has already been updated at this point, so a failed network check
				// leaves the edits in qzInfo without uploading them.
				if(!NetHelper.NetworkState(getApplicationContext())){
					toast(mApp.network_error);
					return;
				}
				// an AsyncTask runs only once, so a retry needs a fresh one
				addOrUpdateQiuZuInfoTask = new AddOrUpdateQiuZuInfoTask();
				addOrUpdateQiuZuInfoTask.execute();
				// The submit header stays disabled until the task's onPostExecute re-enables it,
				// so a second upload cannot start while one is running.
				topEditLyout.setClickable(false);
			}catch(Exception e){
			}finally{
				isBtnClicked=false;
			}
			break;
		case R.id.ll_left_return:
			inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		case R.id.find_adress_find_btn:
			if("edit".equals(getIntent().getStringExtra("fromPage"))){
				GAnalytics.trackEvent(GAnalytics.Page.AddQzDemandInProfile, GAnalytics.Action.Click, GAnalytics.Label.Nearby);
			}else{
				GAnalytics.trackEvent(GAnalytics.Page.AddQzDemandInWelcome, GAnalytics.Action.Click, GAnalytics.Label.Nearby);
			}
			// There are three outcomes. Without a cached location description, a progress dialog
			// is shown and location starts, with the answer arriving in locationSuccess or
			// locationError. If the located city differs from the selected city, only a toast
			// appears. Otherwise the cached location is added at once.
			if(locationModels.size() == 3){
				toast("最多只能添加3个地点！");
				break;
			}else if(UtilsVar.locationInfo == null || StringUtils.isNullOrEmpty(UtilsVar.locationInfo.getLocationDesc())){
				showProcessDialogUpload("正在定位...");
				locationManager.startLocation();
				break;
			}else if(!UtilsVar.LOCATION_CITY.equals(UtilsVar.CITY)){
				toast("当前选择城市与定位城市不一致，请切换城市后重试！");
				break;
			}else {
					addLocationPlace();
			}
			break;
		case R.id.find_delete_btn:
			GAnalytics.trackEvent(GAnalytics.Page.AddQzDemandInProfile, GAnalytics.Action.Click, GAnalytics.Label.Click_Delete);
			deleteAlert();
			break;
		case R.id.ll_message:
			GAnalytics.trackEvent(GAnalytics.Page.AddQzDemandInProfile, GAnalytics.Action.Click, GAnalytics.Label.LeaveMessage);
			// The message screen opens only when a listing exists; its areas are sent as display
			// strings built by getLocationList.
			if(qzModel == null||ZsyApp.isQiuZuInfoisNUll()){
				toast("您暂时还没有留言信息哦！");
			}else{
				ZsyQiuZuModel qiuZuModel = new ZsyQiuZuModel();
				qiuZuModel.userModel = ZsyApp.getZsyAppModel().user;
				qiuZuModel.areas = getLocationList(qzModel.locations);
				qiuZuModel.detail = qzModel.detail;
				qiuZuModel.qzId = qzModel.zfId;
				qiuZuModel.rent = qzModel.rent;
				Intent zsyIntent = new Intent(this, ZsyLeaveMessageActivity.class);
				zsyIntent.putExtra("userData", qiuZuModel);
				zsyIntent.putExtra("type", "qz");
				startActivity(zsyIntent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
			break;
		
		}
	}
	/**
	 * Builds a type-2 place from the cached location; its city is set to the selected city
	 * UtilsVar.CITY, which is what addLocation compares against qzCity.
	 */
	private void addLocationPlace() {
		ZsyLocationModel locationModel = new ZsyLocationModel();
		locationModel.type = 2;
		locationModel.city = UtilsVar.CITY;
		locationModel.longitude = UtilsVar.locationInfo.getLongitude()+"";
		locationModel.latitude = UtilsVar.locationInfo.getLatitude()+"";
		locationModel.description = UtilsVar.locationInfo.getLocationDesc();
		addLocation(locationModel);
	}
	/**
	 * Maps each location through showPlace, keeping the list order.
	 */
	public List getLocationList(List<ZsyLocationModel> locations){
		List<String> list = new ArrayList<String>();
		for(int i = 0 ;i < locations.size();i++){
			list.add(showPlace(locations.get(i)));
		}
		return list;
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}
	
	private void getstate(){
		qzModel=ZsyApp.getZsyAppModel().qzInfo;
		if(qzModel == null || ZsyApp.isQiuZuInfoisNUll()){
			btn_delete.setClickable(false);
			btn_delete.setBackgroundResource(R.drawable.zsy_btn_gray);
		}else{
			// The message count is fetched in the background only when a listing exists; the label
			// is updated when it arrives.
			new getMsgCount().execute();
			if("welcome".equals(getIntent().getStringExtra("fromPage")))
				toast("此用户存在求租信息，请重新编辑！");
			etRent.setText(qzModel.rent);
			etDetail.setText(qzModel.detail);
			for(int i = 0;i<qzModel.locations.size();i++){
				// Each stored place gets the saved city, which equals qzCity read in onCreate, so
				// addLocation never clears the places already restored from the same listing.
				qzModel.locations.get(i).city = UserFactory.getQzCity();
				addLocation(qzModel.locations.get(i));
			}
			btn_delete.setClickable(true);
			btn_delete.setBackgroundResource(R.drawable.btn_publish);
		}
	}
	
	/**
	 * The server code "100" means success and also clears hasQzInfo; any other code, including
	 * null or empty, shows the failure toast and returns false.
	 */
	public boolean isdelete(String code){
		boolean isdelete = false;
		if(!StringUtils.isNullOrEmpty(code)){
			if(code.equals("100")){
				ZsyApp.getZsyAppModel().hasQzInfo = false;
				toast("删除成功！");
				isdelete = true;
			}else{
				toast("删除失败！");
			}
		}else{
			toast("删除失败！");
		} 		
		return isdelete;
	}
	/**
	 * Resets the form and the delete button, then broadcasts "action.delete.qiuzu" so any
	 * registered receiver can react to the removed listing.
	 */
	public void deletestate(){
		etRent.setText(null);
		etDetail.setText(null);
		locationModels.removeAll(locationModels);
		llPlaces.removeAllViews();
		places.removeAll(places);
		btn_delete.setClickable(false);
		btn_delete.setBackgroundResource(R.drawable.zsy_btn_gray);
		// With qzModel null, the message button treats the screen as having no listing.
		this.qzModel = null;
		ZsyApp.setQiuZuInfoisNull(true);
		Intent intent = new Intent();
		intent.setAction("action.delete.qiuzu");
		sendBroadcast(intent);
		
	}
	private void deleteAlert(){
		dialog = new SolvivoDialog(this);
		Builder builder=new Builder(this);
		builder.setTitle("提示信息");			
		builder.setIcon(R.drawable.dialog_alert_icon);
		builder.setMessage("【是否删除此条信息】？");
		builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The id is read when the user confirms. The server call runs on a background
				// thread, and the UI reset and finish happen in onPostExecute on the main thread,
				// only on success.
				final String zfId = qzModel.zfId;
				new AsyncTask<Void, Void, String>() {
					@Override
					protected String doInBackground(Void... params) {
						return chuZuQiuZuManager.DeleteQiuZuInfo(zfId);
					}
					@Override
					protected void onPostExecute(String code) {
						if(isdelete(code)){
							deletestate();
							setMessageCount("0");
							finish();
							overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
						}
					}
				}.execute();
				// The dialog closes right after the task starts, without waiting for the server.
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dialog=builder.create();
		dialog.show();
	}
	
	public void setMessageCount(String MsgCount){
		// Label format is 留言(n), e.g. "留言(0)" after a delete.
		tvMessage.setText("留言("+MsgCount+")");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (addOrUpdateQiuZuInfoTask != null) {
			// A cancelled AsyncTask does not get onPostExecute, so a cancelled upload cannot
			// finish or start activities after this one is destroyed.
			addOrUpdateQiuZuInfoTask.cancel(true);
		}
	}
	
	/**
	 * Uploads the shared listing model and returns the server id; an empty or null result is
	 * treated as failure.
	 */
	class AddOrUpdateQiuZuInfoTask extends AsyncTask<Void, Void, String>{
		private Dialog dialog;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shows a progress dialog for the length of the upload; onPostExecute dismisses it on
			// both success and failure.
			dialog = Utils.showUploadProcessDialog(mContext);
		}
		@Override
		protected String doInBackground(Void... params) {
			String zfId = AddOrUpdateZfInfoManager.addOrUpdateQiuZuInfo(qzModel);
			return zfId;
		}
		@Override
		protected void onPostExecute(String result) {
			dialog.dismiss();
			super.onPostExecute(result);
			if(!StringUtils.isNullOrEmpty(result)){
				// A separate copy with the user attached is saved locally. qzModel also gets the
				// new id, so a later delete or message lookup uses it.
				ZsyQzModel mModel = new ZsyQzModel();
				mModel.zfId = result;
				mModel.detail = qzModel.detail;
				mModel.locations = qzModel.locations;
				mModel.rent = qzModel.rent;
				mModel.status = qzModel.status;
				mModel.user = ZsyApp.getZsyAppModel().user;
				qzModel.zfId = result;
				UserFactory.saveQzInfo(mModel);
				// The saved city is taken from the first place; submit refuses an empty place
				// list, so index 0 exists here.
				UserFactory.saveQzCity(qzModel.locations.get(0).city);
				ZsyApp.getUserQzInfo().user = ZsyApp.getZsyAppModel().user;
				ZsyApp.setQzNewOrOld(true);
				toast("上传成功！");
				ZsyApp.setQzNewOrOld(true);
				String str = getIntent().getStringExtra("fromPage");
				ZsyApp.setQiuZuInfoisNull(false);
				// With no "fromPage" extra the user is sent to the home activity with a "ziliao"
				// search model; otherwise the listing is returned to the caller with result code
				// 100 under "model".
				if(StringUtils.isNullOrEmpty(str)){
					Intent intent = new Intent(UpdateQiuZuInfoActivity.this, RoomieHomeActivity.class);
					ZsySearchModel model = new ZsySearchModel();
					model.modeltype = "ziliao";
					intent.putExtra("ZsySearchModle", model);
					startActivity(intent);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					finish();
				}else{
					Intent data = new Intent();
					data.putExtra("model", qzModel);
					setResult(100, data);
					finish();
					overridePendingTransition(
							R.anim.push_right_in,
							R.anim.push_right_out);
				}
			}
			else{
				toast("上传失败！");
			}
			// Re-enabled on both success and failure so the user can submit again.
			topEditLyout.setClickable(true);
		}
     }
	
	/**
	 * Kept in the dialogs field so the location callbacks can dismiss it when locating ends.
	 */
	public void showProcessDialogUpload(String content) {
		View view = LayoutInflater.from(mApp).inflate(R.layout.process_dialog_voice, null);
		tv_process = (TextView) view.findViewById(R.id.tv_process);
		dialogs = new Dialog(mContext, R.style.Theme_Light_Dialog);
		tv_process.setText(content);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		dialogs.setContentView(view, params);
		dialogs.show();
	}

	@Override
	public void locationSuccess(LocationInfo locationInfo) {
		if (dialogs != null && dialogs.isShowing()) {
			dialogs.dismiss();
		}
		// A null result or an empty city only closes the progress dialog and adds nothing.
		if(locationInfo != null && !StringUtils.isNullOrEmpty(locationInfo.getCity())){
			String locationCity = locationInfo.getCity();
			UtilsVar.LOCATION = locationInfo.getLocationDesc();
			// The located place is added only when its city matches the currently selected city.
			if(locationCity.equals(UtilsVar.CITY)){
				addLocationPlace();
			}else {
				toast("当前选择城市与定位城市不一致，请切换城市后重试！");
			}
		}
	}
	
	class getMsgCount extends AsyncTask<Void, Void, String>{
		@Override
		protected String doInBackground(Void... params) {
			// Requests the message count for "qz"; an empty or null result leaves the label
			// unchanged.
			String countString = countManager.GetMessageCount("qz");
			return countString;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(!StringUtils.isNullOrEmpty(result)){
				setMessageCount(result);
			}
		}
	}
	@Override
	public void locationError() {
		if (dialogs != null && dialogs.isShowing()) {
			dialogs.dismiss();
		}
		// Points the user to the search and area pickers as the other ways to add a place.
		toast("定位失败，您可以通过“搜索小区或选择区域”来设置地点");
	}

}
