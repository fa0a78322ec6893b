/*
 * Lets the user pick a residential complex, either from a paged list of nearby complexes loaded at
 * start or from a paged keyword search, and hands the chosen XQDetail on. Both lists follow one
 * path: getAround or getResultData builds a RequestData of query pairs plus a callback,
 * RequestDataAsy fetches it off the main thread, and the callback appends rows, advances the page
 * index and sets footer and tip text. Per-list index, count and loading fields are shared by
 * scroll listeners and callbacks. With the add_kfbj extra the screen hides the nearby list,
 * highlights the keyword and opens NotesInputActivity.
 */
package com.solvivo.zf.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.R;
import com.solvivo.zf.entity.QueryResult;
import com.solvivo.zf.entity.XQDetail;
import com.solvivo.zf.net.Apn;
import com.solvivo.zf.net.HttpApi;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.Utils;
import com.solvivo.zf.utils.UtilsLog;
import com.solvivo.zf.utils.UtilsVar;
import com.solvivo.zf.utils.analytics.Analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

public class SelectXQActivity extends BaseActivity {
	LayoutInflater inflater;
	ImageView iv_delete, iv_scan ;
	Button btn_search_cancel;
	EditText et_search ;
	ListView lv_result,lv_around ;
	TextView tv_result,tv_around,tv_result_tip,tv_around_tip ;
	View resultMoreView,aroundMoreView ;
	LinearLayout ll_result,ll_around, ll_root ;
	Handler handler = new Handler();
	/**
	 * Holds the pending delayed search, so a new keystroke, the clear button, cancel or a keyboard
	 * hide can remove it from handler before it runs.
	 */
	Runnable runable = null;
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setView(R.layout.select_xq,1);
		initData();
		initView();
		// Read before display() starts the first request and before any listener can fire, so
		// every check of add_kfbj sees the extra; when absent it stays null and the screen works
		// in plain pick mode.
		add_kfbj = getIntent().getStringExtra("add_kfbj");
		registerListener();
		display();
		if(!StringUtils.isNullOrEmpty(add_kfbj)){
			Analytics.showPageView("租房帮-"+Apn.version+"-添加看房笔记-选择小区点击关键词输入框");
			setHeaderBar("", "选择小区", "取消");
			et_search.setHint("请输入关键词（楼盘名或地段名）");
			lv_around.setVisibility(View.GONE);
			tv_around_tip.setVisibility(View.GONE);
			// open the soft keyboard once the layout is shown
			Timer timer = new Timer();  
	        timer.schedule(new TimerTask() {  
	            public void run() {  
	                InputMethodManager inputManager =  
	                               (InputMethodManager)SelectXQActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);  
	                inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);  
	            }  
	        }, 500);  
		}else{
			setHeaderBar("", "选择小区", "");
		}
	}
	/**
	 * Each list is tied to its adapter by reference here, so callbacks only change aroundList or
	 * resultList and notify; this must run before initView, which uses inflater.
	 */
	private void initData() {
		aroundList = new ArrayList<XQDetail>();
		aroundAdapter = new MyAdapter(this,aroundList);
		resultList = new ArrayList<XQDetail>();
		resultAdapter = new MyAdapter(this, resultList);
		inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
	}
	private void initView(){
		// Each list gets its own inflated copy of the more layout; tv_result and tv_around are its
		// text views, used for the load-more and loading labels.
		resultMoreView = inflater.inflate(R.layout.more,null);
		tv_result = (TextView) resultMoreView.findViewById(R.id.tv_more_text);
		aroundMoreView = inflater.inflate(R.layout.more,null);
		tv_around = (TextView) aroundMoreView.findViewById(R.id.tv_more_text);
		ll_root = (LinearLayout) findViewById(R.id.ll_root);
		btn_search_cancel = (Button) findViewById(R.id.btn_search_cancel);
		iv_scan = (ImageView) findViewById(R.id.iv_scan);
		et_search = (EditText) findViewById(R.id.et_search);
		iv_delete = (ImageView) findViewById(R.id.iv_delete);
		ll_around = (LinearLayout) findViewById(R.id.ll_around);
		lv_around = (ListView)findViewById(R.id.lv_around);
		tv_around_tip = (TextView)findViewById(R.id.tv_around_tip);
		ll_result = (LinearLayout) findViewById(R.id.ll_result);
		tv_result_tip  = (TextView)findViewById(R.id.tv_result_tip );
		lv_result = (ListView)findViewById(R.id.lv_result);
	}
	private void registerListener(){
		iv_delete.setOnClickListener(new View.OnClickListener()  {
			@Override
			public void onClick(View v) {
				// Clearing the text fires onTextChanged with an empty string, which schedules
				// nothing, and removing runable stops a search already queued for the old text.
				et_search.setText("");
				tv_result_tip.setText("搜索结果");
				handler.removeCallbacks(runable);
			}
		});
		btn_search_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				btn_search_cancel.setVisibility(View.GONE);
				ll_result.setVisibility(View.GONE);
				Utils.hideSoftKeyBoard(SelectXQActivity.this);
				et_search.setText("");
				tv_result_tip.setText("搜索结果");
				handler.removeCallbacks(runable);
			}
		});
		// a large height difference means the soft keyboard is showing
		ll_root.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					private int preHeight = 0;

					@Override
					public void onGlobalLayout() {
						// Window height minus the root layout's height; e.g. 1920 minus 1800 gives
						// 120, taken as no keyboard, while 1920 minus 1100 gives 820, taken as
						// keyboard shown.
						int height = ll_root.getRootView().getHeight()
								- ll_root.getHeight();
						// Acts only when the difference changes, since global layout callbacks
						// fire on many passes that would otherwise clear the results again and
						// again.
						if (preHeight != height) {
							preHeight = height;
							if (height > 220) {
								// Keyboard opened: paging restarts at page 1 with no known total,
								// and old rows and the footer are dropped so the next search
								// starts from an empty list.
								resultIndex = 1;
								resultCount = 0;
								resultList.clear();
								if (resultAdapter != null) {
									resultAdapter.notifyDataSetChanged();
								}
								if (lv_result.getFooterViewsCount() > 0) {
									lv_result.removeFooterView(resultMoreView);
								}
								btn_search_cancel.setVisibility(View.VISIBLE);
								ll_result.setVisibility(View.VISIBLE);
							} else {
								// Keyboard closed: the result panel and cancel button are hidden
								// and any pending search is dropped, leaving the nearby list in
								// view.
								btn_search_cancel.setVisibility(View.GONE);
								ll_result.setVisibility(View.GONE);
								et_search.setText("");
								tv_result_tip.setText("搜索结果");
								handler.removeCallbacks(runable);
							}
							
						}
					}
				});
		lv_around.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Loads the next nearby page when the last row is visible, the server total is
				// known and not yet reached, and no request is in flight; around_loading starts
				// true and only the callback clears it, so nothing fires before the first page
				// returns.
				if ((firstVisibleItem + visibleItemCount == totalItemCount)
						&& (aroundCount > 0) && (totalItemCount > 0)
						&& (aroundList.size() < aroundCount) && !around_loading) {
					new RequestDataAsy(getAround()).execute();
					around_loading = true;
					tv_around.setText("正在加载...");
				}
			}
		});
		lv_result.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Same paging rule for search results; totalItemCount includes the footer row, so
				// seeing it counts as reaching the end. The keyword sent is the box's current
				// text, which the callback checks again.
				if ((firstVisibleItem + visibleItemCount == totalItemCount)
						&& (resultCount > 0) && (totalItemCount > 0)
						&& (resultList.size() < resultCount)  && !result_loading) {
					new RequestDataAsy(getResultData(et_search.getText().toString())).execute();
					result_loading = true;
					tv_result.setText("正在加载...");
				}
			}
		});
		lv_around.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Without add_kfbj the row goes back to the caller as the result; in note mode it
				// opens the note editor with the row instead, and both paths close this screen.
				if(StringUtils.isNullOrEmpty(add_kfbj)){
					Intent intent = new Intent();
					intent.putExtra("data", aroundList.get(position));
					setResult(Activity.RESULT_OK, intent);
					finish();
				}else{
					Intent intent = new Intent(SelectXQActivity.this,NotesInputActivity.class);
					intent.putExtra("data", aroundList.get(position));
					startActivity(intent);
					finish();
				}
			}
		});
		// Tapping the footer label asks for the next page of the current keyword without waiting
		// for a scroll.
		tv_result.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				new RequestDataAsy(getResultData(et_search.getText().toString())).execute();
			}
		});
		lv_result.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent();
				// Positions at or past the list size belong to the footer row, whose click loads
				// the next page. A screen that asked for the row gets it; else a note is started
				// for it.
				if(position < resultList.size()){
					intent.putExtra("data", resultList.get(position));
					setResult(Activity.RESULT_OK, intent);
					finish();
				}else{
					new RequestDataAsy(getResultData(et_search.getText().toString())).execute();
				}
				// In note mode a row tap also opens the note editor, but only when no caller waits
				// for a result, as getCallingActivity is then null; finish() above does not end
				// this method, so both steps run.
				if(!StringUtils.isNullOrEmpty(add_kfbj) && position < resultList.size()
						&& getCallingActivity() == null){
					Intent intentadd = new Intent(SelectXQActivity.this,NotesInputActivity.class);
					intentadd.putExtra("data", resultList.get(position));
					startActivity(intentadd);
					finish();
				}
			}
		});
		et_search.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Trimmed text that is empty, such as spaces only, schedules no search and leaves
				// the current rows as they are.
				final String temp = s.toString().trim();
				if(temp.length() >= 1){
					// A new keyword restarts paging at page 1, so its callback clears the old rows
					// instead of appending to them.
					resultIndex = 1;
					resultCount = 0;
					// search with a delay, dropping a still pending search
					handler.removeCallbacks(runable);
					runable = new Runnable() {
					
					@Override
					public void run() {
								new RequestDataAsy(getResultData(temp)).execute();
							}
					};
						// Debounce: typing a then b within 500 ms removes the search for a, so
						// only the search for ab is sent.
						handler.postDelayed(runable, 500);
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
	private void display(){
		new RequestDataAsy(getAround()).execute();
	}
	/**
	 * Builds the keyword request for page resultIndex, ten rows a page; the page number is fixed
	 * into the map now, while the callback reads resultIndex again when the reply arrives.
	 */
	private RequestData getResultData(final String key) {
		HashMap<String,String> pairs = new HashMap<String, String>();
		pairs.put("messagename", "distance");
		pairs.put("city", UtilsVar.CITY);
		pairs.put("pagesize", "10");
		pairs.put("page", resultIndex + "");
		pairs.put("keyword", key);
		return new RequestData(pairs, new MyCallback<QueryResult<XQDetail>>() {
			@Override
			public void callback(QueryResult<XQDetail> t) {
				// a reply for a keyword no longer in the box is dropped
				if (!key.trim().equals(et_search.getText().toString().trim())) {
					return;
				}
				if (t != null) {
					if (resultIndex == 1) {
						resultList.clear();
					}
					resultCount = Integer.parseInt(t.allcount);
					resultList.addAll(t.getList());
					UtilsLog.i("msg", "count:" + resultList.size());
					// Example: allcount 25 with pages of 10: page 1 gives 10 rows and adds the
					// footer; page 2 gives 20; page 3 gives 25, equal to the total, so the footer
					// is removed and tv_result hidden below.
					if (resultIndex == 1
							&& resultCount > resultList.size() && lv_result.getFooterViewsCount() == 0) {
						lv_result.addFooterView(resultMoreView);
					} else if (resultCount == resultList.size()
							&& lv_result.getFooterViewsCount() > 0)
						lv_result.removeFooterView(resultMoreView);
					if (resultIndex == 1) {
						// The adapter is set only on page 1, after the footer is added, so the
						// footer is in place before the list is bound; later pages only notify.
						lv_result.setAdapter(resultAdapter);
					}
					// resultIndex advances only on a non-null reply, so a failed page is asked for
					// again on the next scroll or tap.
					resultIndex++;
					if (resultAdapter != null) {
						resultAdapter.notifyDataSetChanged();
					}
					if(resultList.size() > 0){
						tv_result_tip.setText("搜索结果");
					}else{
						if(!StringUtils.isNullOrEmpty(add_kfbj)){
							// In note mode the empty message quotes the keyword and colours the
							// quoted part; start is found by searching the message for the quoted
							// keyword, e.g. keyword ab gives a span over the four characters of
							// the quoted ab.
							String s = "沒有符合 \""+ et_search.getText().toString() + "\" 的小区";
							SpannableStringBuilder style=new SpannableStringBuilder(s);
							int start = s.indexOf("\"" + et_search.getText().toString() + "\"");
							int end = start + ("\"" + et_search.getText().toString() + "\"").length();
							style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.xq_yellow)),start, end,Spannable.SPAN_EXCLUSIVE_INCLUSIVE); 
							tv_result_tip.setText(style);
						}else{
							tv_result_tip.setText("没有找到符合条件的结果");
						}
					}
				} else {
					if(!StringUtils.isNullOrEmpty(add_kfbj)){
						String s = "沒有符合 \""+ et_search.getText().toString() + "\" 的小区";
						SpannableStringBuilder style=new SpannableStringBuilder(s);
						// For a failed request the same message is built, here colouring the
						// keyword text found in the message without its quotes.
						int start = s.indexOf(et_search.getText().toString());
						int end = start + et_search.getText().toString().length();
						style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.xq_yellow)),start, end,Spannable.SPAN_EXCLUSIVE_INCLUSIVE); 
						tv_result_tip.setText(style);
					}else{
						tv_result_tip.setText("没有找到符合条件的结果");
					}
					// A failure on page 1 only shows the message; a failure on a later page also
					// shows a load error toast.
					if (resultIndex != 1) {
						toast("加载失败");
					}
				}
				// After every reply the footer label replaces the loading text set by the scroll
				// listener and hides once all rows are loaded; result_loading is released last so
				// the scroll listener may ask again.
				tv_result.setText("加载更多");	
				if (resultCount == resultList.size()) {
					tv_result.setVisibility(View.GONE);
				} else {
					tv_result.setVisibility(View.VISIBLE);
				}
				result_loading = false;
			}
		});
	}
	/**
	 * Builds the nearby request: complexes within distance 5 of the coordinates in UtilsVar, ten a
	 * page, page aroundIndex. Its callback never clears aroundList, since this list is only
	 * appended to.
	 */
	private RequestData getAround() {
		HashMap<String,String> pairs = new HashMap<String, String>();
		pairs.put("messagename", "distance");
		pairs.put("city", UtilsVar.CITY);
		pairs.put("distance", "5");
		pairs.put("pagesize", "10");
		pairs.put("page", aroundIndex + "");
		pairs.put("X1", UtilsVar.LOCATION_X);
		pairs.put("Y1", UtilsVar.LOCATION_Y);
		return new RequestData(pairs, new MyCallback<QueryResult<XQDetail>>() {
			
			@Override
			public void callback(QueryResult<XQDetail> t) {
				if (t != null) {
					aroundCount = Integer.parseInt(t.allcount) ;
					aroundList.addAll(t.getList());
					UtilsLog.i("msg", "count:" + aroundList.size());
					// The adapter is bound on the first successful page only; a failed first page
					// leaves lv_around without an adapter and hides the label.
					if(aroundIndex == 1){
						lv_around.setAdapter(aroundAdapter);
					}
					aroundIndex ++;
					if(aroundAdapter!= null){
						aroundAdapter.notifyDataSetChanged();
					}
					if(aroundCount <= 0){
						tv_around.setVisibility(View.GONE);
					}else{
						tv_around.setVisibility(View.VISIBLE);
					}
				} else {
					if (aroundIndex == 1) {
						tv_around.setVisibility(View.GONE);
					} else {
						toast("加载失败");
					}
				}
				tv_around.setText("加载更多");	
				around_loading = false;
			}
		});
	}
	@Override
	protected void handleHeaderEvent() {
		super.handleHeaderEvent();
		Analytics.trackEvent("租房帮-" + Apn.version
				+ "-添加看房笔记-选择小区", "点击", "取消");
		finish();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back clears the search box and redraws the nearby rows, which read the box's text when
		// built; the key is still passed on, so normal back handling follows.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			et_search.setText("");
			aroundAdapter.notifyDataSetChanged();
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Per-list paging state: the index is the next page to ask for, the count is the server total
	 * (0 until known), and the loading flag blocks a second request while one is in flight.
	 */
	int aroundIndex = 1;
	List<XQDetail> aroundList = null;
	MyAdapter aroundAdapter = null;
	int aroundCount = 0;
	boolean around_loading = true;
	int resultIndex = 1;
	List<XQDetail> resultList = null;
	MyAdapter resultAdapter = null;
	int resultCount = 0;
	boolean result_loading = true;
	private String add_kfbj = null;
	
	/**
	 * Reads the list it was given on every call, so appending to that list and notifying is enough
	 * to show new rows.
	 */
	class MyAdapter extends BaseAdapter{
		List<XQDetail> list;
		public MyAdapter(Context context, List<XQDetail> list){
			this.list = list;
		}
		@Override
		public int getCount() {
			return list == null ? 0 : list.size();
		}
		@Override
		public Object getItem(int position) {
			return null;
		}
		@Override
		public long getItemId(int position) {
			return 0;
		}
		@Override
		public View getView(final int position, View v, ViewGroup parent) {
			UtilsLog.i("msg", "start" + position );
			// Each row is inflated fresh, so colouring from an earlier keyword never carries into
			// a reused view; the address line shows only in note mode.
			View view = inflater.inflate(R.layout.search_keyword_item2, null);
			TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
			TextView tv_address = (TextView) view.findViewById(R.id.tv_address) ;
			if(!StringUtils.isNullOrEmpty(add_kfbj)){
				tv_address.setVisibility(View.VISIBLE);
			}else{
				tv_address.setVisibility(View.GONE);
			}
			// highlight every occurrence of the search keyword
			if(list.get(position).projname.indexOf(et_search.getText().toString()) > -1 && !StringUtils.isNullOrEmpty(et_search.getText().toString()) && !StringUtils.isNullOrEmpty(add_kfbj)){
				SpannableStringBuilder style = new SpannableStringBuilder(list.get(position).projname);		
				// Splitting on the quoted keyword gives the text between occurrences; each loop
				// step skips one piece and colours the next keyword_length characters. Example:
				// XAYAZ with keyword A gives pieces X, Y, Z and spans 1-2 and 3-4.
				String[] keyword = list.get(position).projname.split(Pattern.quote(et_search.getText().toString()));
				int start = 0;
				int end = 0;
				int keyword_length = et_search.getText().toString().length();
				int i = 0;
				int find = list.get(position).projname.indexOf(et_search.getText().toString());
				int last = list.get(position).projname.length();
				// split drops a trailing empty piece, so an occurrence at the very end is not
				// reached by the loop and is coloured here; e.g. ABAB with keyword B gives pieces
				// A, A, the loop colours 1-2 and this step colours 3-4.
				if(list.get(position).projname.endsWith(et_search.getText().toString())){
					style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.xq_yellow)),last - keyword_length, last,Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				}
				for(; i< keyword.length-1; i++){
					start = keyword[i].length() + end ;
					end = start + keyword_length;
					style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.xq_yellow)),start, end,Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				}
				tv_name.setText(style);
			}else{
				tv_name.setText(list.get(position).projname);		
			}
			// The address is coloured by the same split-and-walk rule as the name above.
			if(list.get(position).address.indexOf(et_search.getText().toString()) > -1 && !StringUtils.isNullOrEmpty(et_search.getText().toString()) && !StringUtils.isNullOrEmpty(add_kfbj)){
				SpannableStringBuilder style = new SpannableStringBuilder(list.get(position).address);		
				String[] keyword = list.get(position).address.split(Pattern.quote(et_search.getText().toString()));
				int start = 0;
				int end = 0;
				int find = list.get(position).address.indexOf(et_search.getText().toString());
				int keyword_length = et_search.getText().toString().length();
				int i = 0;
				int last = list.get(position).address.length();
				if(list.get(position).address.endsWith(et_search.getText().toString())){
					style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.xq_yellow)),last - keyword_length, last,Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				}
				for(;i<keyword.length - 1;i++){
					start = keyword[i].length() + end ;
					end = start + keyword_length;
					style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.xq_yellow)),start, end,Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				}
				tv_address.setText(style);
			}else{
				tv_address.setText(list.get(position).address);		
			}
			UtilsLog.i("msg", "end" );
			return view;
		}
	}

	/**
	 * Runs one RequestData: the HTTP fetch and XML parse happen in doInBackground, and the
	 * callback runs in onPostExecute on the main thread, which is why callbacks can change views
	 * directly.
	 */
	class RequestDataAsy extends AsyncTask<Void, Void, QueryResult<XQDetail>> {
		RequestData data;

		public RequestDataAsy(RequestData data) {
			this.data = data;
		}

		@Override
		protected QueryResult<XQDetail> doInBackground(Void... p) {
			if (data != null) {
				// A failed request yields null, which onPostExecute still passes to the callback.
				try {
					return HttpApi.getQueryResultByPullXml(data.map, "houseinfo",
							XQDetail.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(QueryResult<XQDetail> result) {
			if (data != null) {
				data.call.callback(result);
			}
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}
	
	/**
	 * Pairs the query parameters sent to HttpApi with the callback that receives the parsed reply,
	 * or null on failure.
	 */
	class RequestData {
		public HashMap<String, String> map = new HashMap<String, String>();
		public MyCallback<QueryResult<XQDetail>> call;
		public RequestData(HashMap<String, String> map, MyCallback call) {
			this.call = call;
			this.map = map;
		}
	}

	private interface MyCallback<T> {
		public void callback(T t);
	}
}
