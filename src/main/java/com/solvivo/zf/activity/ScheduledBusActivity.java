/*
 * Lets the user describe a commute start point and a time limit, then opens ZfHomeHeadFindActivity
 * to search with them. The start address comes from typing or from the device location. Typing
 * sends each change to Baidu's SuggestionSearch and shows the returned keys in a drop-down.
 * Picking a suggestion or using the location fills address and the x (longitude) and y (latitude)
 * strings. Radio buttons set travelType and the time bar's thumb image, and the bar reports the
 * chosen minutes. The coordinates returned from the search screen are kept to check the address
 * after the user comes back.
 */
package com.solvivo.zf.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.R;
import com.solvivo.zf.SolvivoApp;
import com.solvivo.zf.entity.CityInfo;
import com.solvivo.zf.entity.LocationInfo;
import com.solvivo.zf.manager.SolvivoLocationManager;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.UtilsVar;
import com.solvivo.zf.view.ZFCommuteTimeBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 定制通勤房
 * */
public class ScheduledBusActivity extends BaseActivity implements
		OnGetSuggestionResultListener,ZFCommuteTimeBar.CommuteTimeChangeListener,SolvivoLocationManager.SolvivoLocationListener {
	
	private AutoCompleteTextView at_zf_scheduled_address;//起点
	
	private LinearLayout ll_zf_scheduled_location;
	
	private RadioButton rb_scheduled_walk,rb_scheduled_bus,rb_scheduled_car;//步行。公交，开车
	
	private Button btn_scheduled;
	
	private ZFCommuteTimeBar zf_commute_timebar;
	
	private TextView tv_find_house_time;//通勤时间文字
		
	/**
	 * x holds longitude and y latitude as decimal strings; reX and reY are the coordinates last
	 * returned by the search screen with result code 8.
	 */
	private String address, x, y,reX,reY;//地址，经纬度
	
	private CityInfo cityInfo;
	
	private SuggestionSearch mSuggestionSearch;
	
	/**
	 * isSelection is raised when the field's text comes from a pick or the location, so the next
	 * text change skips the suggestion request and lowers it again; reFalg is raised in onRestart
	 * and lowered after each search launch.
	 */
	private boolean isSelection, reFalg = false;//isSelection是否选中的下拉框地址
	
	private final int WALK = 0x0000, BUS = 0x0100, CAR = 0x0200;
	
	/**
	 * Holds the suggestions that have both a key and a point, in the order they were added to the
	 * drop-down adapter, so a picked key can be mapped back to its coordinates.
	 */
	private List<SuggestionResult.SuggestionInfo> sugs = new ArrayList<SuggestionResult.SuggestionInfo>();
	
	/**
	 * Sent as the travelType extra; one of "walk", "bus" or "car", starting as "bus".
	 */
	private  String travelType = "bus";//出行方式
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.scheduled_bus,1);
		setHeaderBar("通勤找房");
		cityInfo=SolvivoApp.getSelf().getCitySwitchManager().getCityInfo();
		initViews();	
		registerListener();
		
		// Created here and released in onDestroy; each qualifying text change in the address field
		// sends a request through it.
		mSuggestionSearch = SuggestionSearch.newInstance();
		mSuggestionSearch.setOnGetSuggestionResultListener(this);	
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		reFalg=true;
	}
 
	/**
	 * 初始化资源
	 * */
	private void initViews() {
		at_zf_scheduled_address=(AutoCompleteTextView) findViewById(R.id.at_zf_scheduled_address);
		
		ll_zf_scheduled_location=(LinearLayout) findViewById(R.id.ll_zf_scheduled_location);
		
		rb_scheduled_walk=(RadioButton) findViewById(R.id.rb_scheduled_walk);
		rb_scheduled_bus=(RadioButton) findViewById(R.id.rb_scheduled_bus);
		rb_scheduled_car=(RadioButton) findViewById(R.id.rb_scheduled_car);
		btn_scheduled=(Button) findViewById(R.id.btn_scheduled);
		zf_commute_timebar=(ZFCommuteTimeBar) findViewById(R.id.zf_commute_timebar);
		tv_find_house_time=(TextView) findViewById(R.id.tv_find_house_time);
	}
	
	/**
	 * 注册侦听器
	 * */
	private void registerListener() {
		
		at_zf_scheduled_address.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start,int before, int count) {
				
				// Requests suggestions only for non-empty text in the current city, and nothing
				// when cityInfo is null; clearing the field or a change while isSelection is true
				// takes the else branch, which resets the flag.
				if (s.length() > 0 && cityInfo != null&&!isSelection) {
					mSuggestionSearch.requestSuggestion((new SuggestionSearchOption()) 
							.keyword(s.toString()).city(cityInfo.cn_city));
				} else {
					isSelection=false;
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
			@Override
			public void afterTextChanged(Editable s) {
				// Mirrors getCurTimeOnBar: the button needs both non-empty text and a commute time
				// above zero, whichever of the two changes last.
				if (!StringUtils.isNullOrEmpty(s.toString())) {
					if (zf_commute_timebar.getCommuteTimeBarEndProgress()>0) {
						btn_scheduled.setEnabled(true);
					}else{
						btn_scheduled.setEnabled(false);
					}
					
				}else{
					btn_scheduled.setEnabled(false);
				}
			}
		});
		
		at_zf_scheduled_address.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				isSelection = true;
				// position indexes the adapter's filtered rows, so match the picked text
				// against sugs by key.
				String key = (String) parent.getItemAtPosition(position);
				// If no suggestion has the picked key, x, y and address keep their previous
				// values.
				for (SuggestionResult.SuggestionInfo info : sugs) {
					if (info.key.equals(key)) {
						y = Double.toString(info.pt.latitude);
						x = Double.toString(info.pt.longitude);
						address=info.key;
						break;
					}
				}
			}
		});
		
		ll_zf_scheduled_location.setOnClickListener(this);
		
		rb_scheduled_walk.setOnClickListener(this);
		rb_scheduled_bus.setOnClickListener(this);
		rb_scheduled_car.setOnClickListener(this);
		
		btn_scheduled.setOnClickListener(this);
		
		zf_commute_timebar.setTimeChangeLister(this);

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		case R.id.ll_zf_scheduled_location:
			// Use the cached location when there is one. Otherwise start locating; locationSuccess
			// then caches it and comes back here.
			address=UtilsVar.LOCATION;
			if (!StringUtils.isNullOrEmpty(address)) {
				isSelection=true;
				at_zf_scheduled_address.setText(address);
				at_zf_scheduled_address.requestFocus();
				at_zf_scheduled_address.setSelection(address.length());
				// The coordinates are read from UtilsVar along with the cached description; this
				// class writes only UtilsVar.LOCATION.
				x = UtilsVar.LOCATION_X;
				y = UtilsVar.LOCATION_Y;
			}else{
				// This activity becomes the location listener, so locationSuccess or locationError
				// reports the outcome.
				mApp.getSolvivoLocationManager().setSolvivoLocationListener(this);
				mApp.getSolvivoLocationManager().startLocation();
			}
			break;
		case R.id.rb_scheduled_walk:
			travelType="walk";
			// Each mode swaps the bar's thumb for the matching drawable's bitmap; the cast
			// requires the drawable to be a BitmapDrawable.
			Bitmap bitWalk=((BitmapDrawable)(getResources().getDrawable(R.drawable.scheduled_walk_progress))).getBitmap();
			zf_commute_timebar.setCommuteTimeBarThumb(bitWalk);
			break;
		case R.id.rb_scheduled_bus:
			travelType="bus";
			Bitmap bitBus=((BitmapDrawable)(getResources().getDrawable(R.drawable.scheduled_bus_progress))).getBitmap();
			zf_commute_timebar.setCommuteTimeBarThumb(bitBus);
			break;
		case R.id.rb_scheduled_car:
			travelType="car";
			Bitmap bitCar=((BitmapDrawable)(getResources().getDrawable(R.drawable.scheduled_car_progress))).getBitmap();
			zf_commute_timebar.setCommuteTimeBarThumb(bitCar);
			break;
		case R.id.btn_scheduled:
			// After returning from the search screen, a search is refused when the text no longer
			// matches the last chosen address but x and y still equal the returned coordinates.
			// For example, address "A" was searched and the text was then edited to "B" without a
			// new pick, so the toast shows and nothing is launched.
			if (reFalg&&!at_zf_scheduled_address.getText().toString().equals(address)&&reX!=null&&reX.equals(x)&&reY!=null&&reY.equals(y)) {
				Toast.makeText(this, "请输入有效地址", Toast.LENGTH_SHORT).show();
				return ;
			}
			// Coordinates, address and a positive time are all required; with a valid address but
			// zero minutes neither branch runs and the tap does nothing.
			if (!StringUtils.isNullOrEmpty(x)&&!StringUtils.isNullOrEmpty(y)&&zf_commute_timebar.getCommuteTimeBarEndProgress()>0&&!StringUtils.isNullOrEmpty(address)) {
				Intent intent=new Intent(this, ZfHomeHeadFindActivity.class);
				intent.putExtra("travelFlag", "1");
				intent.putExtra("travelType", travelType);//出行方式
				// The time is sent as a string, so an end progress of 30 becomes "30".
				intent.putExtra("travelTime", zf_commute_timebar.getCommuteTimeBarEndProgress()+"");//通勤时间
				intent.putExtra("X1", x);
				intent.putExtra("Y1", y);
				intent.putExtra("address", address);
				// Request code 1100 is matched in onActivityResult; reFalg is lowered so the check
				// above applies again only after the next restart.
				startActivityForResult(intent, 1100);
				reFalg=false;
			} else if(StringUtils.isNullOrEmpty(x)||StringUtils.isNullOrEmpty(y)||StringUtils.isNullOrEmpty(address)){
				Toast.makeText(this, "请输入有效地址", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 8 for request 1100 carries coordinates; any other result leaves reX and
		// reY unchanged.
		if (requestCode==1100&&resultCode==8) {
			reX = data.getStringExtra("X1");
			reY = data.getStringExtra("Y1");
			Log.i("wrt", "---reX=="+reX+"--reY=="+reY);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back press finishes the activity and reports the key as unhandled; repeats and
		// other keys go to the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK&& event.getRepeatCount() == 0) {
			finish();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	/**
	 * 页面销毁，同时销毁相关类
	 * 
	 * */
	@Override
	public void onDestroy() {
		super.onDestroy();
		mSuggestionSearch.destroy();
	}

	@Override
	public void getCurTimeOnBar(int curTime) {
		// Called by the time bar with the current minutes; the label shows them with a minutes
		// suffix, and the button is re-evaluated with the same rule as afterTextChanged.
		tv_find_house_time.setText(curTime+"分钟");
		if (!StringUtils.isNullOrEmpty(at_zf_scheduled_address.getText().toString())&&curTime>0) {
			btn_scheduled.setEnabled(true);
		}else{
			btn_scheduled.setEnabled(false);
		}
	}

	@Override
	public void onGetSuggestionResult(SuggestionResult suggestionResult) {
		// A null result, or one with no suggestion list, leaves the previous suggestions and
		// adapter in place.
		if (suggestionResult == null || suggestionResult.getAllSuggestions() == null) {

		} else {
			sugs.clear();
			Log.i("wrt", "suggestionResult"+suggestionResult+"--isSelection=="+isSelection);
			// A new adapter replaces the old one on every result, and sugs is rebuilt alongside it
			// so both hold the same entries; entries missing a key or point are dropped from both.
			ArrayAdapter<String> sugAdapter = new ArrayAdapter<String>(this,R.layout.zf_commute_find_house_list_item);
			for (SuggestionResult.SuggestionInfo info : suggestionResult.getAllSuggestions()) {
				if (info.key != null && info.pt != null) {
					sugAdapter.add(info.key);
					sugs.add(info);
				}
			}
			
			at_zf_scheduled_address.setAdapter(sugAdapter);
			// The list drops down only when the text was typed, not when it came from a pick or
			// the location.
			if(!isSelection){
				at_zf_scheduled_address.showDropDown();
				isSelection=false;
			}
		}
		
	}
	@Override
	public void locationSuccess(LocationInfo info) {
		// An empty description is ignored; otherwise it is cached and the location click is
		// replayed, which now takes the cached branch and fills the field.
		if (!StringUtils.isNullOrEmpty(info.getLocationDesc())) {
			UtilsVar.LOCATION = info.getLocationDesc();
			onClick(ll_zf_scheduled_location);
		}
	}
	@Override
	public void locationError() {
		Toast.makeText(this, "定位失败!", Toast.LENGTH_SHORT).show();
	}

}
