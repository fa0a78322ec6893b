/*
 * Lets the user pick a residential community, either from saved search history, from up to five
 * nearby communities around the located position, or from paged keyword search results fetched
 * from the server. onCreate reads the launch extras, then builds the failure dialog, views and
 * listeners, and starts the nearby request. Typing in the name box waits 500 ms, then fires a
 * keyword request, and scrolling to the end of the results loads the next page. A pick is written
 * to the SearchProjectsHistory table (identify '2'). The pick then goes one of three ways: it
 * opens the district page, it is returned with result code 3 in a ZFDetail, or in order mode it is
 * returned with code 8846 in an XQDetail.
 */
package com.solvivo.zf.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.R;
import com.solvivo.zf.db.DB;
import com.solvivo.zf.entity.CityInfo;
import com.solvivo.zf.entity.LocationInfo;
import com.solvivo.zf.entity.QueryResult;
import com.solvivo.zf.entity.SearchProjectsHistory;
import com.solvivo.zf.entity.XQDetail;
import com.solvivo.zf.entity.ZFDetail;
import com.solvivo.zf.manager.SolvivoLocationManager;
import com.solvivo.zf.net.Apn;
import com.solvivo.zf.net.HttpApi;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.UtilsLog;
import com.solvivo.zf.utils.UtilsVar;
import com.solvivo.zf.utils.XmlPaseService;
import com.solvivo.zf.utils.analytics.Analytics;
import com.solvivo.zf.view.SolvivoDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

/**
 * 找小区界面
 */
public class AboutCommunityActivity extends BaseActivity implements SolvivoLocationManager.SolvivoLocationListener{
	// 一下一坨控件
	private LinearLayout ll_root;
	private EditText mComname;
	private TextView localCity, changeCity,tv_cancel,tv_clear,tv_flag;
	private ImageView iv_deldete;
	private LayoutInflater inflater;
	private LinearLayout ll_history;
	LinearLayout ll_secroot, ll_result;
	private View cityView;
	private LinearLayout ll_return;
	ListView lv_around, lv_result;
	private ListView listview_history;
	private TextView tv_no_result;
	/**
	 * xqDetail holds the community picked from the nearby list and nqDetail the one picked from
	 * the keyword results; the nearby click clears nqDetail before copying fields into detail.
	 */
	XQDetail xqDetail, nqDetail;
	private CityInfo cityInfo;
	ProgressDialog dialog;
	String xq_name;
	/**
	 * Set once the location-failure dialog has been shown, so locationError shows it at most once.
	 */
	private boolean flag = false;
	/**
	 * Marks the nearby request as finished or abandoned; onPostExecute only cancels the nearby
	 * task while this is still false.
	 */
	private boolean rFlag = false;

	/**
	 * Becomes true once a nearby page with data has arrived; onActivityResult uses it to decide
	 * whether the nearby section may reappear.
	 */
	boolean dataFlag = false;
	/**
	 * Next keyword-search page to request: reset to 1 on every text change and advanced by one
	 * after each page that arrives.
	 */
	int resultIndex = 1;
	List<XQDetail> resultList = null;
	MyAdapter resultAdapter = null;
	/**
	 * Total match count reported by the server for the current keyword; paging stops once
	 * resultList holds this many items.
	 */
	int resultCount = 0;
	/**
	 * Guards against overlapping page requests; it starts true, so scrolling cannot page until the
	 * first search callback sets it false.
	 */
	boolean result_loading = true;

	/**
	 * Next nearby page number; the nearby adapter is attached only while it is still 1.
	 */
	int aroundIndex = 1;
	int aroundCount = 0;
	List<XQDetail> aroundList = null;

	MyAdapter aroundAdapter = null;
	/**
	 * Handler and pending runnable used to debounce keyword searches typed into mComname.
	 */
	Handler handler = new Handler();
	Runnable runable = null;
	/**
	 * Launch extra; when non-empty it hides the nearby section, opens the keyboard on start and
	 * turns on keyword highlighting in MyAdapter.
	 */
	private String add_kfbj = null;
	/**
	 * Nearby-list request, built in initView and run by display; the failure path in onPostExecute
	 * cancels this instance.
	 */
	RequestDataAsy task;
	ZFDetail detail;
	String activityName = null;
	private boolean isLvResultClick = false;
	DB mDb = null;
	/**
	 * True when launched with the isHomeActivityCome extra; a pick then opens
	 * FDDistrictInfoActivity instead of returning a result.
	 */
	boolean isHomeActivityCome = false;
	boolean isSearch = false;
	List<SearchProjectsHistory> searchHistoryList = null;
	List<XQDetail> historyList = null;
	MyHistoryAdapter historyAdapter = null;
	private FinishReceiver receiver;
	
	private boolean isClickSwitchCity = false;//标记切换城市
	private boolean isSearchResult = false;//标记从搜索结果进入

	/**
	 * 收到发布房源的广播后关闭本页面
	 */
	class FinishReceiver extends BroadcastReceiver {

		/**
		 * Closes this page when the publish-house broadcast registered in onCreate arrives.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.solvivo.action.publish.house".equals(action)) {
				finish();
			}
		}

	}

	/**
	 * listview的Adapter数据管理
	 * 
	 */
	class MyAdapter extends BaseAdapter {
		/**
		 * Same list object as aroundList or resultList, so additions made by the callbacks show up
		 * after notifyDataSetChanged.
		 */
		List<XQDetail> list;

		public MyAdapter(Context context, List<XQDetail> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			// A null list is treated as empty.
			return list == null ? 0 : list.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns no item; click handlers index aroundList and resultList directly by
			// position.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			UtilsLog.i("msg", "start" + position);
			View item = inflater.inflate(R.layout.commitem, null);
			TextView tv_name = (TextView) item
					.findViewById(R.id.communityname2);
			// Highlighting applies only when the keyword is non-empty, occurs in the name, and
			// add_kfbj is set.
			if(list.get(position).projname.indexOf(mComname.getText().toString()) > -1&&
					!StringUtils.isNullOrEmpty(mComname.getText().toString()) && !StringUtils.isNullOrEmpty(add_kfbj)){
				SpannableStringBuilder builder = new SpannableStringBuilder(list.get(position).projname); 
                
                //获取String[]
                String[]  arr =list.get(position).projname.split(Pattern.quote(mComname.getText().toString()));
                
                //keyword的start和end坐标
                int begin = 0, end = 0;
                
                //后续操作，数组的length是keyword的个数的size+1
                int len = mComname.getText().toString().length();
                int star =list.get(position).projname.indexOf(mComname.getText().toString());
                int end1 =list.get(position).projname.length();
                if(list.get(position).projname.endsWith(mComname.getText().toString())){
                	// A name ending in the keyword gets its last character coloured here, because
                	// split leaves no piece after that occurrence. The literal 34 is the flag
                	// value of Spanned.SPAN_INCLUSIVE_INCLUSIVE.
                	builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.xq_yellow)), end1-1, end1, 34);  
                }
                // Each occurrence starts after the previous match end plus the next piece's
                // length. For "A花园B花园C" with keyword "花园", the pieces are A, B and C, giving spans
                // 1..3 and 4..6.
                for (int i = 0; i < arr.length-1 ; i++) {
                    begin = end + arr[i].length();
                    end = begin + len;
                    //keyword标颜色  
                    builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.xq_yellow)), begin, end, 34);  
                }
                tv_name.setText(builder);
			}else{
				tv_name.setText(list.get(position).projname);
			}
			if(list.get(position).address.indexOf(mComname.getText().toString()) > -1&&
					!StringUtils.isNullOrEmpty(mComname.getText().toString()) && !StringUtils.isNullOrEmpty(add_kfbj)){

				SpannableStringBuilder builder = new SpannableStringBuilder(list.get(position).address); 
				
				String[]  arr =list.get(position).address.split(Pattern.quote(mComname.getText().toString()));
                //keyword的start和end坐标
                int begin = 0, end = 0;
                
                //后续操作，数组的length是keyword的个数的size+1
                int len = mComname.getText().toString().length();
                
                int star =list.get(position).address.indexOf(mComname.getText().toString());
                int end1 =list.get(position).address.length();
                if(list.get(position).address.endsWith(mComname.getText().toString())){
                	builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.xq_yellow)), end1-1, end1, 34);  
                }
                for (int i = 0; i < arr.length-1 ; i++) {
                    begin = end + arr[i].length();
                    end = begin + len;
                    //keyword标颜色  
                    builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.xq_yellow)), begin, end, 34);  
                }
			}
			UtilsLog.i("msg", "end");
			return item;
		}
	}

	/**
	 * Set in onDestroy so a late locationError does not show the dialog on a destroyed page.
	 */
	boolean liveFlag;

	/**
	 * Result hook a RequestData runs on the main thread once its request returns data.
	 */
	private interface MyCallback<T> {
		public void callback(T t);
	}

	/**
	 * Pairs the query parameters for HttpApi with the callback that consumes the parsed result.
	 */
	class RequestData {
		public HashMap<String, String> map = new HashMap<String, String>();
		public MyCallback<QueryResult<XQDetail>> call;

		public RequestData(HashMap<String, String> map,
				MyCallback<QueryResult<XQDetail>> call) {
			this.call = call;
			this.map = map;
		}
	}

	/**
	 * 异步加载列表数据
	 * 
	 * 
	 */
	class RequestDataAsy extends AsyncTask<Void, Void, QueryResult<XQDetail>> {
		RequestData data;

		public RequestDataAsy(RequestData data) {
			this.data = data;
		}

		@Override
		protected QueryResult<XQDetail> doInBackground(Void... params) {

			// Yields null both when there is no RequestData and when the request or parsing
			// throws; onPostExecute treats null as failure.
			if (data != null)
				try {
					// 获取后台返回的数据，提交字符串，实体类
					return HttpApi.getQueryResultByPullXml(data.map,
							"houseinfo", XQDetail.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
			return null;

		}

		@Override
		protected void onPostExecute(QueryResult<XQDetail> result) {
			// The callback runs on the UI thread, so it may touch views and adapters directly.
			if (result != null && data != null)
				data.call.callback(result);
			else {
				// On failure, while the nearby request is unresolved and not in order mode,
				// cancels the field task (the nearby request) and marks it resolved, whichever
				// request failed.
				if (!rFlag&&!order_flag) {
					task.cancel(true);
					rFlag = true;
				}
			}
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

	}

	/**
	 * True when the comefrom extra equals "fromorder"; picks are then returned as an "xqdetail"
	 * extra with result code 8846.
	 */
	boolean order_flag;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_community);
		mApp.addActivity(this);
		mDb = mApp.getDb();
		isHomeActivityCome = getIntent().getBooleanExtra("isHomeActivityCome",
				false);
		if(isHomeActivityCome){
			// Records a page view whose name depends on whether the page was opened from home or
			// from the publish flow.
			Analytics.showPageView("租房帮-"+ Apn.version +"-A-租金查询页");
		}else{
			Analytics.showPageView("租房帮-"+ Apn.version +"-A-房源发布-填写小区名称页");
		}
		
		Log.i("TTT", "isHomeActivityCome = " + isHomeActivityCome);

		activityName = getIntent().getStringExtra("activityName");

		detail = (ZFDetail) getIntent().getSerializableExtra("zfdetail");

		// Keeps detail non-null, since every pick handler writes fields into it before putting it
		// in the intent.
		if (detail == null) {
			detail = new ZFDetail();
		}

		String order = getIntent().getStringExtra("comefrom");
		if (order != null && order.equals("fromorder")) {
			order_flag = true;
		}

		add_kfbj = getIntent().getStringExtra("add_kfbj");

		// Order matters: locationError needs the builder from dialog(), listeners attach to views
		// found in initView, and display runs the task that initView creates.
		dialog();
		initView();
		registerListener();
		display();

		// With add_kfbj set, the nearby section is hidden and the soft keyboard is toggled from a
		// Timer thread after 500 ms, once the layout is up.
		if (!StringUtils.isNullOrEmpty(add_kfbj)) {
			cityView.setVisibility(View.GONE);
			Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				public void run() {
					InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}, 500);

		}

		/**
		 * 收到发布房源的广播后关闭本页面
		 */
		receiver = new FinishReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.solvivo.action.publish.house");
		// Registered here and unregistered in onDestroy.
		registerReceiver(receiver, intentFilter);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Re-reads the selected city on every resume, so a city chosen in MainSwitchCityActivity
		// shows up on return.
		cityInfo = mApp.getCitySwitchManager().getCityInfo(UtilsVar.CITY);
		localCity.setText(cityInfo.cn_city);	
		mApp.getCitySwitchManager().switchCity(cityInfo);
		new XmlPaseService(cityInfo.cn_city);
		
		// Reloads history for the current city, which also decides whether history or nearby is
		// visible.
		querySearchRecordDB();
		historyAdapter.notifyDataSetChanged();
		//根据条件再次设置区域和历史记录的显示
		if(ll_secroot.getVisibility() == View.VISIBLE){
			if(ll_history.getVisibility() == View.VISIBLE && cityView.getVisibility() == View.GONE){
				tv_flag.setText("历史记录");
			}else if(ll_history.getVisibility() == View.GONE && cityView.getVisibility() == View.VISIBLE){
				tv_flag.setText("您附近的小区");
			}else{
				if(!UtilsVar.CITY.equals(UtilsVar.LOCATION_CITY)){
					tv_flag.setText("");
					cityView.setVisibility(View.GONE);
				}
			}
		}
		
		//从切换城市返回时，自动打开键盘
		if(isClickSwitchCity == true){
			Timer timer = new Timer(); 
			timer.schedule(new TimerTask() {
				public void run() {
					InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}, 500);
		}
	}

	/**
	 * 初始化控件
	 */
	public void initView() {
		// Finds the views, creates the shared lists and adapters, builds the nearby task, hooks
		// location updates, and wires the switch-city button.
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ll_root = (LinearLayout) findViewById(R.id.about_linear);
		mComname = (EditText) findViewById(R.id.editcommunity);
		localCity = (TextView) findViewById(R.id.cityname);
		changeCity = (TextView) findViewById(R.id.changecity);
		localCity.setText(UtilsVar.LOCATION_CITY);
		
		mComname.setSelection(mComname.getText().length());
		iv_deldete = (ImageView) findViewById(R.id.iv_deldete);
		tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		tv_flag = (TextView) findViewById(R.id.tv_flag);
		ll_secroot = (LinearLayout) findViewById(R.id.chooselinelay);
		cityView = (LinearLayout) findViewById(R.id.hidelinear);
		lv_around = (ListView) findViewById(R.id.aboutcomlist2);
		lv_around.setDividerHeight(0);
		
		ll_history = (LinearLayout) findViewById(R.id.ll_history);
		listview_history = (ListView) findViewById(R.id.listview_history);
		tv_clear = (TextView) findViewById(R.id.tv_clear);
		listview_history.setDividerHeight(0);
		
		ll_result = (LinearLayout) findViewById(R.id.ll_resultsec);
		tv_no_result = (TextView) findViewById(R.id.tv_no_result);
		lv_result = (ListView) findViewById(R.id.lv_resultsec);
		lv_result.setDividerHeight(0);
		// The lists are created once and later cleared or appended to rather than replaced,
		// keeping each adapter bound to the same object.
		historyList = new ArrayList<XQDetail>();
		searchHistoryList = new ArrayList<SearchProjectsHistory>();
		aroundList = new ArrayList<XQDetail>();
		resultList = new ArrayList<XQDetail>();
		historyAdapter= new MyHistoryAdapter(this, historyList);
		aroundAdapter = new MyAdapter(this, aroundList);
		resultAdapter = new MyAdapter(this, resultList);
		// Building the request now fixes its parameters to aroundIndex 1 and the location values
		// current at this moment.
		task = new RequestDataAsy(getAround());
		locationManager = mApp.getSolvivoLocationManager();
		locationManager.setSolvivoLocationListener(this);
		if(!order_flag && detail != null && !StringUtils.isNullOrEmpty(detail.projname)){

		}
		// With no located city yet, shows a progress dialog, then after 2 s on the main thread
		// dismisses it, starts location, and sets theFlag so a later failure may raise the
		// switch-city dialog.
		if(UtilsVar.LOCATION_CITY.equals("")){
			showProcessDialogUpload("正在定位...");
			Handler handler = new Handler();
			TimerTask task = new TimerTask(){
				@Override
				public void run() {
					dialogs.dismiss();
					locationManager.startLocation();
					theFlag = true;
				}
			};
			handler.postDelayed(task, 2000);
			localCity.setText(mApp.getCitySwitchManager().getCityInfo().cn_city);
		}
		changeCity.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(!isHomeActivityCome){
					Analytics.trackEvent("租房帮-"+ Apn.version +"-A-发布房源-填写小区名称", "点击", "切换城市");
				}
				// Started without a request code, so the result is not read in onActivityResult;
				// onResume re-reads UtilsVar.CITY instead.
				Intent intent= new Intent(mContext, MainSwitchCityActivity.class);
				startActivity(intent);
				isClickSwitchCity = true;//标记为点击切换城市
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result of the switch-city screen opened from the location-failure dialog (request 1001).
		if (requestCode == 1001 && resultCode == 1002) {
			cityView.setVisibility(View.GONE);
			String comName = data.getStringExtra("cityname");
			// If the chosen city is the located one and nearby data has loaded, nearby is shown
			// only when the current city also matches; a different city clears the keyword.
			if (comName.equals(UtilsVar.LOCATION_CITY) && dataFlag) {
				if(UtilsVar.CITY.equals(UtilsVar.LOCATION_CITY))
				{
					cityView.setVisibility(View.VISIBLE);
				}
				else
				{
					cityView.setVisibility(View.GONE);
				}
			} else {
				mComname.setText("");
			}
			localCity.setText(comName);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 响应各种按钮事件
	 */
	private void registerListener() {

		iv_deldete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				mComname.setText("");
			}
		});

		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				closeInPut();
				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
		});

		tv_clear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(isHomeActivityCome){
					Analytics.trackEvent("租房帮-"+ Apn.version +"-A-租金查询页", "点击", "清空历史记录");
				}
				// 点击清除历史记录
				mDb.delete(SearchProjectsHistory.class, "city='" + UtilsVar.CITY
						+ "' and identify='2'");
				querySearchRecordDB();
				historyList.clear();
				historyAdapter.notifyDataSetChanged();
				ll_secroot.setVisibility(View.VISIBLE);
				ll_history.setVisibility(View.GONE);
				if(UtilsVar.CITY.equals(UtilsVar.LOCATION_CITY))
				{
					cityView.setVisibility(View.VISIBLE);
				}
				else
				{
					cityView.setVisibility(View.GONE);
				}
				tv_flag.setText("您附近的小区");
			}
		});
		
		listview_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
				closeInPut();
				// Reuses the launching intent so its extras travel on to the next screen or back
				// as the result.
				Intent intent = getIntent();
				XQDetail hhDetail = historyList.get(position);
				if (hhDetail != null) {
					detail.city = hhDetail.city;
					detail.projname = hhDetail.projname;
					detail.projcode = hhDetail.projcode;
					detail.district  = hhDetail.district;
					detail.comarea  = hhDetail.comarea;
					detail.address = hhDetail.address;
				}
				intent.putExtra("zfdetail", detail);
				// From home, marks isSearchResult so updateToDB sets type '1', opens the district
				// page and closes; otherwise detail is returned with result code 3.
				if (isHomeActivityCome) {
					isSearchResult = true;
					updateToDB(historyList, UtilsVar.CITY,position);
					intent.setClass(mContext, FDDistrictInfoActivity.class);
					startActivity(intent);
					finish();
				} else {
					if (!StringUtils.isNullOrEmpty(activityName)&& activityName.equals("rentType")) {
						intent.putExtra("activityName", "rentType");
					}
					isSearchResult = false;
					updateToDB(historyList, UtilsVar.CITY,position);
					setResult(3, intent);
					finish();
				}
			}
		});

		// 响应附近小区事件
		lv_around.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				closeInPut();
				// Both branches copy the tapped item and show its name; setText also fires the
				// TextWatcher, which posts a delayed search.
				if (StringUtils.isNullOrEmpty(add_kfbj)) {
					xqDetail = aroundList.get(position);
					nqDetail = null;
					mComname.setText(xqDetail.projname);
				} else {
					xqDetail = aroundList.get(position);
					nqDetail = null;
					mComname.setText(xqDetail.projname);
				}
				String data = mComname.getText().toString().trim();
				Intent intent = getIntent();
				// The city starts as the displayed city text and is overwritten by the item's own
				// city when an item was picked.
				if (!order_flag) {
					detail.city = localCity.getText().toString();
					detail.projname = data;
					if (xqDetail != null) {
						detail.projcode = xqDetail.projcode;
						detail.district  = xqDetail.district;
						detail.comarea  = xqDetail.comarea;
						detail.city = xqDetail.city;
						detail.address = xqDetail.address;
					}
					if (nqDetail != null) {
						detail.projcode = nqDetail.projcode;
						detail.district  = nqDetail.district;
						detail.comarea  = nqDetail.comarea;
						detail.city = nqDetail.city;
						detail.address = nqDetail.address;
					}
					intent.putExtra("zfdetail", detail);
					if (isHomeActivityCome) {
						isSearchResult = true;
						// Nearby picks are checked against history stored under the located city
						// rather than the selected one.
						updateToDB(aroundList, UtilsVar.LOCATION_CITY,position);
						intent.setClass(mContext, FDDistrictInfoActivity.class);
						startActivity(intent);
						finish();
					} else {
						if (!StringUtils.isNullOrEmpty(activityName)&& activityName.equals("rentType")) {
							intent.putExtra("activityName", "rentType");
						}
						isSearchResult = false;
						updateToDB(aroundList, UtilsVar.LOCATION_CITY,position);
						setResult(3, intent);
						finish();
						if(!isHomeActivityCome){
							Analytics.trackEvent("租房帮-"+ Apn.version +"-A-发布房源-填写小区名称", "点击", "附近小区");
						}
					}
				} else {
					intent.putExtra("xqdetail", xqDetail);
					AboutCommunityActivity.this.setResult(8846, intent);
					finish();
					overridePendingTransition(R.anim.push_right_in,
							R.anim.push_right_out);

				}
			}
		});

		// 滑动事件
		lv_result.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Loads the next page when the last row is visible, the total is known, fewer
				// items than the total are loaded, and no request is running. For example, with a
				// total of 25, 10 loaded and rows 0 to 9 on screen, page 2 is requested.
				if (firstVisibleItem + visibleItemCount == totalItemCount
						&& resultCount > 0
						&& totalItemCount > 0
						&& resultList.size() < resultCount
						&& !result_loading) {
					new RequestDataAsy(getResultData(
							mComname.getText().toString())).execute();
					// Set right after starting the request; the search callback clears it when the
					// page arrives or fails.
					result_loading = true;
				}
			}
		});
		// 响应列表的点击事件
		lv_result.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				closeInPut();
				// A position past the loaded items requests the next page instead of picking.
				if (position < resultList.size()) {
					nqDetail = resultList.get(position);
					if (!order_flag) {
						Intent intent = getIntent();
						if (nqDetail != null) {
							detail.city = nqDetail.city;
							detail.projname = nqDetail.projname;
							detail.projcode = nqDetail.projcode;
							detail.district  = nqDetail.district;
							detail.comarea  = nqDetail.comarea;
							detail.address = nqDetail.address;
						}
						intent.putExtra("zfdetail", detail);
						if (isHomeActivityCome) {
							isSearchResult = true;
							updateToDB(resultList, UtilsVar.CITY,position);
							intent.setClass(mContext,FDDistrictInfoActivity.class);
							startActivity(intent);
							finish();
						} else {
							if (!StringUtils.isNullOrEmpty(activityName)&& activityName.equals("rentType")) {
								intent.putExtra("activityName", "rentType");
							}
							isSearchResult = false;
							updateToDB(resultList, UtilsVar.CITY,position);
							setResult(3, intent);
							finish();
						}
					} else {
						Intent intent = new Intent();
						intent.putExtra("xqdetail", nqDetail);
						AboutCommunityActivity.this.setResult(8846, intent);
						finish();
						overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
					}
				} else {
					new RequestDataAsy(getResultData(mComname.getText()
							.toString())).execute();
				}
				// Without add_kfbj, the tap is handled a second time: the name is put into the box
				// and xqDetail cleared, or in order mode the result is set again, and a tap past
				// the list requests another page.
				if (StringUtils.isNullOrEmpty(add_kfbj)) {
					if (position < resultList.size()) {
						if (!order_flag) {
							nqDetail = resultList.get(position);
							mComname.setText(nqDetail.projname);
							xqDetail = null;
						} else {
							Intent intent = new Intent();
							intent.putExtra("xqdetail", nqDetail);
							AboutCommunityActivity.this.setResult(8846, intent);
							finish();
							overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
						}
					} else {
						new RequestDataAsy(getResultData(mComname.getText()
								.toString())).execute();
					}
				}
				isLvResultClick = true;
			}
		});
		mComname.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(final CharSequence s, int start,
					int before, int count) {
				// Whitespace-only input counts as empty and restores the history and nearby area.
				final String temp = s.toString().trim();
				UtilsLog.e("TAG", "temp.length()="+temp.length());
				if (temp.length() < 1) {
					tv_no_result.setVisibility(View.GONE);
					ll_result.setVisibility(View.GONE);
					ll_secroot.setVisibility(View.VISIBLE);
					querySearchRecordDB();
				}else{
					// A new keyword restarts paging, and any pending search is dropped, so only
					// the last keystroke within 500 ms sends a request; typing "abc" quickly sends
					// one search for "abc".
					resultIndex = 1;
					resultCount = 0;
					if (runable != null) {
						handler.removeCallbacks(runable);
					}
					runable = new Runnable() {
						@Override
						public void run() {
							new RequestDataAsy(getResultData(temp)).execute();
						}
					};
					handler.postDelayed(runable, 500);
					if(!isHomeActivityCome){
						Analytics.trackEvent("租房帮-"+ Apn.version +"-A-发布房源-填写小区名称", "点击", "小区输入框");
					}
				}
				

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

	}

	/**
	 * 生成下载附近小区所需参数
	 * 
	 * @return RequestData
	 */
	private RequestData getAround() {
		// Nearby query: up to 5 distance units around the stored coordinates in the located city,
		// 10 per page, page aroundIndex.
		HashMap<String, String> pairs = new HashMap<String, String>();
		pairs.put("messagename", "distance");
		pairs.put("city", UtilsVar.LOCATION_CITY);
		pairs.put("distance", "5");
		pairs.put("pagesize", "10");
		pairs.put("page", aroundIndex + "");
		pairs.put("X1", UtilsVar.LOCATION_X);
		pairs.put("Y1", UtilsVar.LOCATION_Y);
		return new RequestData(pairs, new MyCallback<QueryResult<XQDetail>>() {
			@Override
			public void callback(QueryResult<XQDetail> t) {
				// An allcount of "0" is treated like a failed request: the task is cancelled and
				// marked resolved.
				if (t != null && !t.allcount.equals("0")) {
					aroundCount = Integer.parseInt(t.allcount);
					// 最多取前5个附近小区
					aroundList.addAll(t.getList().subList(0, Math.min(5, t.getList().size())));
					Animation alphaRight = new AlphaAnimation(0.1f, 1.0f);
					alphaRight.setDuration(1000); // 持续一秒
					dataFlag = true;
					// Nearby stays hidden while history is shown, and otherwise appears only when
					// the selected city is the located city.
					if(ll_history.getVisibility() == View.VISIBLE){
						cityView.setVisibility(View.GONE);
					}else if(UtilsVar.CITY.equals(UtilsVar.LOCATION_CITY))
					{
						cityView.setVisibility(View.VISIBLE);
					}
					else
					{
						cityView.setVisibility(View.GONE);
					}
					cityView.setAnimation(alphaRight);
					rFlag = true;
					UtilsLog.i("msg", "count:" + aroundList.size());
					if (aroundIndex == 1) {
						lv_around.setAdapter(aroundAdapter);
					}
					aroundIndex++;
					if (aroundAdapter != null) {
						aroundAdapter.notifyDataSetChanged();
					}
				} else {
					task.cancel(true);
					rFlag = true;
				}
			}
		});
	}

	/**
	 * Runs the nearby task built in initView; an AsyncTask instance can execute once, so a second
	 * call would throw IllegalStateException.
	 */
	private void display() {

		task.execute();
	}

	/**
	 * 生成根据关键字加载小区数据所需的参数
	 * 
	 * @param key
	 * @return RequestData
	 */
	private RequestData getResultData(String key) {
		HashMap<String, String> pairs = new HashMap<String, String>();
		pairs.put("messagename", "distance");
		pairs.put("city", localCity.getText().toString());
		pairs.put("pagesize", "10");
		pairs.put("page", resultIndex + "");
		pairs.put("keyword", key);
		return new RequestData(pairs, new MyCallback<QueryResult<XQDetail>>() {
			@Override
			public void callback(QueryResult<XQDetail> t) {
				if (t != null) {
					ll_secroot.setVisibility(View.GONE);
					ll_result.setVisibility(View.VISIBLE);
					tv_no_result.setVisibility(View.GONE);
					// Page 1 replaces the list; later pages append to it.
					if(resultIndex == 1)
					{
						resultList.clear();
					}
					// The server total drives the end-of-list paging check in the scroll listener.
					resultCount = Integer.parseInt(t.allcount);
					resultList.addAll(t.getList());
					UtilsLog.i("TAG", "count:" + resultList.size());
					if (resultIndex == 1) {
						lv_result.setAdapter(resultAdapter);
					}
					resultIndex++;
					if (resultAdapter != null) {
						resultAdapter.notifyDataSetChanged();
					}
					UtilsLog.e("TAG", "resultList.size()="+resultList.size());
					// A page with items hides the history and nearby area; an empty answer without
					// add_kfbj shows the no-result label.
					if(resultList.size()>0){
						ll_secroot.setVisibility(View.GONE);
					}else{
						if (!StringUtils.isNullOrEmpty(add_kfbj)) {
							String s = "沒有符合 " + "\"" + mComname.getText().toString() + "\" " + "的小区";
							SpannableStringBuilder ssb = new SpannableStringBuilder(s); 
							
							// The span covers the quoted keyword: with keyword "ab" the quote
							// starts at index 5 and the length is 4, so indexes 5 to 9 are
							// coloured.
							int start = s.indexOf("\""+mComname.getText().toString() + "\""); 
							int end = ("\""+mComname.getText().toString() + "\"").length(); 
							ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.xq_yellow)), start,  
					                start + end, 34);   
                        
						} else {
							ll_secroot.setVisibility(View.GONE);
							tv_no_result.setVisibility(View.VISIBLE);
						}
					}
					
				} else {
					// No result means the request failed. Here the span covers the bare keyword:
					// with "ab" it starts at index 6 and covers 6 to 8.
					if (!StringUtils.isNullOrEmpty(add_kfbj)) {
						String s = "沒有符合 " + "\"" + mComname.getText().toString() + "\" " + "的小区";
						SpannableStringBuilder ssb = new SpannableStringBuilder(s); 
						
						int start = s.indexOf(mComname.getText().toString()); 
						int end = mComname.getText().toString().length(); 
						ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.xq_yellow)), start,  
				                start + end, 34);   
					}
					// Only later pages report a failure; a failed first page stays silent.
					if (resultIndex != 1) {
						toast("加载失败");
					}
				}

				// Cleared on success and on failure so scrolling can request again. After a
				// failure resultIndex has not advanced, so the same page is asked for.
				result_loading = false;

			}
		});
	}

	/**
	 * 关闭输入键盘
	 */
	public void closeInPut() {
		// Hides the keyboard only when some view has focus, since the window token comes from the
		// focused view.
		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (getCurrentFocus() != null) {
			inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
					.getWindowToken(), 0);
		}
	}

	/**
	 * 标题头左侧ImageView的返回按钮 触发此方法，也可以重写此方法进行相关自定义操作
	 * 
	 */
	@Override
	protected void handleHeaderEvent() {
		// The header back button also closes this page after the base handling.
		super.handleHeaderEvent();
		finish();
	}

	/**
	 * 重写系统按键回调方法
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back clears the keyword and hides the keyboard, then the default handling still runs
		// because the base result is returned.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			mComname.setText("");
			closeInPut();
			aroundAdapter.notifyDataSetChanged();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void locationSuccess(LocationInfo locationInfo) {
		// Shows UtilsVar.LOCATION_CITY, not the city carried in locationInfo.
		if (locationInfo != null && locationInfo.getCity() != null) {
			localCity.setText(UtilsVar.LOCATION_CITY);
		}
	}

	private SolvivoLocationManager locationManager;

	@Override
	public void locationError() {
		// Falls back to the switch manager's current city. The dialog appears at most once, only
		// after the delayed location start set theFlag and before onDestroy.
		localCity.setText(mApp.getCitySwitchManager().getCityInfo().cn_city);
		if (!flag && !liveFlag && theFlag) {
			rFlag = true;
			builder.create().show();
			flag = true;
		}
	}

	/**
	 * Set by the delayed location start in initView; until then location errors do not raise the
	 * dialog.
	 */
	boolean theFlag;

	SolvivoDialog.Builder builder;

	public void dialog() {
		// Only builds the dialog; locationError shows it. Confirming opens city switching with
		// request 1001, which onActivityResult handles.
		builder = new SolvivoDialog.Builder(mContext);
		builder.setTitle("提示");
		builder.setMessage("定位失败，是否切换城市？");
		builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(AboutCommunityActivity.this,
						MainSwitchCityActivity.class);
				intent.putExtra("community", "getcityname");
				dialog.dismiss();
				startActivityForResultAndAnima(intent, 1001);
			}
		});
		builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
	}
	/**
	 * Progress dialog created by showProcessDialogUpload and dismissed by the delayed location
	 * task in initView.
	 */
	private Dialog dialogs;
	public void showProcessDialogUpload(String content) {
		// Shows a non-cancellable-by-code progress box with the given text, sized to wrap its
		// content.
		View view = LayoutInflater.from(mApp).inflate( R.layout.process_dialog_voice, null);
		TextView tv_process = (TextView) view.findViewById(R.id.tv_process);	
		dialogs = new Dialog(mContext, R.style.Theme_Light_Dialog);
		tv_process.setText(content);
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		dialogs.setContentView(view, params);
		dialogs.show();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Set after the base teardown so location callbacks arriving later skip the dialog.
		liveFlag = true;
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
	}
	
/************************************************************数据库操作逻辑*****************************************************************************************/
	/**
	 * 历史小区数据处理Adapter
	 *
	 */
	class MyHistoryAdapter extends BaseAdapter{
		/**
		 * Shares historyList with the activity, so querySearchRecordDB refreshes it in place.
		 */
		List<XQDetail> list;
		public MyHistoryAdapter(Context context, List<XQDetail> list) {
			this.list = list;
		}
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Rows are reused through a ViewHolder that caches the name view.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.commitem, null);
				holder = new ViewHolder();
				holder.tv = (TextView) convertView.findViewById(R.id.communityname2);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			XQDetail xqDetail=list.get(position);
			holder.tv.setText(xqDetail.projname);
			return convertView;
		}

		class ViewHolder {
			TextView tv;
		}
	}
	
	/**
     * 将存入历史记录的xqDetail转换为SearchProjectsHistory
     * @param xqDetail
     * @return
     */
    private SearchProjectsHistory convertKdToSpHistory(XQDetail xqDetail){
    	// Copies the fields shared by both types; identify, time and type are set by updateToDB.
    	SearchProjectsHistory mSP = new SearchProjectsHistory();
    	mSP.city = xqDetail.city;
    	mSP.projectcode = xqDetail.projcode;
    	mSP.projectname = xqDetail.projname;
    	mSP.searchcount = xqDetail.searchcount;
    	mSP.address = xqDetail.address;
    	mSP.district = xqDetail.district;
    	mSP.comerce = xqDetail.comarea;
    	UtilsLog.e("TAG", "address="+xqDetail.address);
    	return mSP;
    }
    
    /**
     * 更新到数据库,如果不存在则添加，存在则更新
     * @param list
     */
    private void updateToDB(List<XQDetail> list,String city,int position){
    	// Looks for an existing history row with the same community name among this city's
    	// identify '2' rows, then either updates it or inserts a new one.
    	XQDetail xqDetail = list.get(position);
    	SearchProjectsHistory mSP= convertKdToSpHistory(xqDetail);
    	List<SearchProjectsHistory> listHistory=mDb.queryAll(SearchProjectsHistory.class, "city='"+ city + "' and identify= '2'");
    	// 循环查询判断该记录是否已经在历史记录存在（按小区名称判断）
        boolean isExist = false;
        if(listHistory.size()>0){
        	for (int i = 0; i < listHistory.size(); i++) {
                String projectname = listHistory.get(i).projectname;
                if (projectname.equals(xqDetail.projname)) { 
                    isExist = true;
                    break;
                }
            }
        }
        if (isExist) {
			// 已经存在 则更新 默认查询次数加1
			mSP.searchcount++;
			mSP.time = String.valueOf(System.currentTimeMillis());
			// 转义小区名中的单引号，避免拼接的SQL出错
			String escapedName = mSP.projectname == null ? null : mSP.projectname.replace("'", "''");
			String sql;
			// Type becomes '1' only for home-launched picks; otherwise the stored type is left as
			// it is.
			if(isHomeActivityCome && isSearchResult){
				mSP.type = "1";
				sql = "update SearchProjectsHistory set " + "searchcount=" + "'" + mSP.searchcount + "'," + "time=" + "'"
				+ mSP.time + "'" + " ,type=" + "'"
				+ mSP.type + "'" +"where projectname=" + "'" + escapedName + "'"+"and identify='2'";
			}else{
				sql = "update SearchProjectsHistory set " + "searchcount=" + "'" + mSP.searchcount + "'," + "time=" + "'"
				+ mSP.time + "'" +"where projectname=" + "'" + escapedName + "'"+"and identify='2'";
			}
			UtilsLog.e("TAG", "sql="+sql);
			mDb.updateData(sql);
			UtilsLog.e("TTT", "数据库更新成功");
		} else {
			// 不存在 则添加
			mSP.searchcount = 1;
			mSP.city = UtilsVar.CITY;
			mSP.identify = "2";
			mSP.time = String.valueOf(System.currentTimeMillis());
			if (isHomeActivityCome) {
					mSP.type = "1";
			} else {
					mSP.type = "2";
			}
			mDb.add(mSP, "SearchProjectsHistory");
			UtilsLog.e("TTT", "数据库添加成功");
		}
    }
    
    /**
     * 查询数据库中数据
     */
    private void querySearchRecordDB(){
    	// Newest first, using the time column written by updateToDB.
    	searchHistoryList = mDb.queryAll(SearchProjectsHistory.class, "city='" + UtilsVar.CITY + "' and identify='2'order by time desc");
		UtilsLog.e("TTT","历史小区数目="+searchHistoryList.size());
		// Cleared and rebuilt in place so historyAdapter keeps the same list.
		historyList.clear();
		if(searchHistoryList!=null&&searchHistoryList.size()>0){
			for(int i= 0;i<searchHistoryList.size();i++){
				SearchProjectsHistory mSP = searchHistoryList.get(i);
				XQDetail xqDetail = new XQDetail();
				xqDetail.city = mSP.city;
				xqDetail.projcode = mSP.projectcode;
				xqDetail.projname = mSP.projectname;
				xqDetail.address = mSP.address;
				xqDetail.district = mSP.district;
				xqDetail.comarea  = mSP.comerce;
				xqDetail.searchcount = mSP.searchcount;
				UtilsLog.e("TAG", "xqDetail.address="+xqDetail.address);
				historyList.add(xqDetail);
			}
		}
		// With history present, history is shown and nearby hidden; otherwise nearby appears only
		// when the selected city is the located city.
		if(historyList.size()>0){
			listview_history.setAdapter(historyAdapter);
			ll_secroot.setVisibility(View.VISIBLE);
			ll_history.setVisibility(View.VISIBLE);
			cityView.setVisibility(View.GONE);
			historyAdapter.notifyDataSetChanged();
		}else{
			ll_history.setVisibility(View.GONE);
			if (UtilsVar.CITY.equals(UtilsVar.LOCATION_CITY)) {
				cityView.setVisibility(View.VISIBLE);
			}else{
				cityView.setVisibility(View.GONE);
			}
		}
    }
}
