/*
 * Lets the user type a search keyword, fetches project-name suggestions for the current city in
 * the background as the text changes, and lists them with the typed text highlighted. Picking a
 * suggestion, the keyboard action and the confirm button each write the keyword into the shared
 * Sift object, open HomeTabActivity and finish this screen. The isSearch flag stops a programmatic
 * setText from starting another query. A layout listener guesses whether the soft keyboard is open
 * and shows or hides an extra view to match.
 */
package com.solvivo.zf.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.R;
import com.solvivo.zf.entity.CityInfo;
import com.solvivo.zf.entity.Keyword;
import com.solvivo.zf.entity.QueryResult;
import com.solvivo.zf.entity.Sift;
import com.solvivo.zf.net.HttpApi;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.view.RangeSeekBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

public class HomeSearchActivity extends BaseActivity implements
		android.view.View.OnClickListener {

	private EditText search_et_keyword;
	private LinearLayout search_ll_keyword_result, head_search_ll;
	private LinearLayout search_ll_all_keyword_results;
	private ArrayList<Keyword> searchList;
	private LayoutInflater layoutInflater;
	private String currentCity;
	private RelativeLayout rl_search;
	private ImageView iv_search;
	private ImageView search_iv_delete;
	Sift sift;
	private Button search_tv_keyword_cancel;
	/**
	 * While false, the next text change starts no suggestion query; afterTextChanged sets it back
	 * to true once that change has been delivered.
	 */
	private boolean isSearch = true;
	/**
	 * Set by the global layout listener: false while the height gap suggests the keyboard is open,
	 * true otherwise.
	 */
	private boolean isClose = true;
	View item, view_hide;
	ScrollView ScrollView_search;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.home_search_interface);
		layoutInflater = LayoutInflater.from(mContext);
		CityInfo cityInfo = mApp.getCitySwitchManager().getCityInfo();
		currentCity = cityInfo.cn_city;
		sift = mApp.getSift();
		initView();
		addListener();
		// A one-shot Timer toggles the soft keyboard about 500 ms after creation, and the task
		// runs on the timer's background thread.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) HomeSearchActivity.this
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}, 500);
		super.onCreate(savedInstanceState);
	}

	private void addListener() {
		TextListener listener = new TextListener();
		search_et_keyword.setOnEditorActionListener(listener);
		search_et_keyword.addTextChangedListener(listener);
		search_iv_delete.setOnClickListener(onClicker);
		search_tv_keyword_cancel.setOnClickListener(onClicker);
		search_ll_keyword_result.setOnClickListener(onClicker);
		search_ll_all_keyword_results.setOnClickListener(onClicker);
		ScrollView_search.setOnClickListener(onClicker);
		// Any editor action, whatever its id, commits the current text as sift.keyword, opens
		// HomeTabActivity with the right-slide transition and finishes this screen.
		search_et_keyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				Intent in = new Intent();
				search_et_keyword.setText(search_et_keyword.getText().toString());
				sift.keyword = search_et_keyword.getText().toString();
				in.setClass(mContext, HomeTabActivity.class);
				startActivityForAnimaRight(in, getParent());
				finish();
				return true;
			}
		});
		// Compares the root view's height with the header's height and treats a gap over 220 px as
		// the keyboard being open; for example, a root of 1920 and a header of 1000 give 920, so
		// view_hide is shown. preHeight skips layouts where the gap has not changed, so visibility
		// is only reset when the gap moves.
		head_search_ll.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			private int preHeight = 0;
			@Override
			public void onGlobalLayout() {
				int heightDiff = head_search_ll.getRootView().getHeight()- head_search_ll.getHeight();
				if (preHeight != heightDiff){
					preHeight = heightDiff;
					if (heightDiff > 220) {
						isClose = false;
						view_hide.setVisibility(View.VISIBLE);
					} else {
						isClose = true;
						view_hide.setVisibility(View.GONE);
					}
				}
			}
		});
	}

	/**
	 * Fetches suggestions over HTTP in doInBackground and fills the rows on the UI thread in
	 * onPostExecute; a new task is created for each text change, so several may be running at
	 * once.
	 */
	private class KeywordTask extends AsyncTask<String, Void, QueryResult<Keyword>> {
		private boolean isCancel;

		@Override
		// 最先执行
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		// 异步在这里执行赋值
		protected QueryResult<Keyword> doInBackground(String... params) {
			QueryResult<Keyword> result = null;
			if (!isCancel) {
				try {
					HashMap<String, String> param = new HashMap<String, String>();
					param.put("messagename", "zidonghouse");
					param.put("city", currentCity);
					// Only a two-element call adds the keyword, the purpose and a fixed rental
					// type; any other call sends just the message name and the city.
					if (2 == params.length) {
						param.put("keyword", params[0]);
						param.put("purpose", params[1]);
						param.put("type", "出租");
					}
					result = HttpApi.getQueryResultByPullXml(param, "hit",Keyword.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return result;
		}

		@Override
		// 接上结果与异步之间的通信
		protected void onPostExecute(QueryResult<Keyword> result) {
			super.onPostExecute(result);
			if (result != null) {
				searchList = result.getList();
				searchAddView(search_ll_all_keyword_results);
			}

			// The list is emptied once the rows are built; each row's click handler has already
			// captured its own project name, so clearing the list does not affect the handlers.
			if ((searchList != null) && (searchList.size() > 0)) {
				searchList.clear();
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			cancel(true);
			isCancel = true;
		}
	}

	/**
	 * Rebuilds the suggestion rows from searchList on every call: it hides and empties the panel
	 * first and shows it again only when there are results and the field is non-empty, so an empty
	 * field ends with no visible suggestions.
	 */
	public void searchAddView(LinearLayout search_ll_all_keyword_results) {
		try {
			search_ll_keyword_result.setVisibility(View.GONE);
			search_ll_all_keyword_results.removeAllViews();
			String keywordStr = search_et_keyword.getText().toString();
			if ((searchList != null) && (searchList.size() > 0) && !StringUtils.isNullOrEmpty(keywordStr)) {
				search_ll_keyword_result.setVisibility(View.VISIBLE);
				for (int i = 0; i < searchList.size(); i++) {
					View item = layoutInflater.inflate(R.layout.search_keyword_item, null);
					TextView tv_name = (TextView) item.findViewById(R.id.tv_name);
					tv_name.setText(searchList.get(i).projname);
					
					search_ll_all_keyword_results.addView(item);
					// Highlights each occurrence of the typed text by splitting the name on the
					// literal keyword, so the piece lengths give the offset of each match. For
					// "ABAB" and the keyword "B", the split gives {"A","A"} because trailing empty
					// strings are dropped, so the loop colours 1..2 and the endsWith branch
					// colours the final match at 3..4.
					if (searchList.get(i).projname.indexOf(search_et_keyword.getText().toString()) > -1&& !StringUtils.isNullOrEmpty(search_et_keyword.getText().toString())) {
						SpannableStringBuilder style = new SpannableStringBuilder(searchList.get(i).projname);
						String [] l = searchList.get(i).projname.split(Pattern.quote(search_et_keyword.getText().toString()));
						int a , m = 0;
						int b = search_et_keyword.getText().toString().length();
						int c = searchList.get(i).projname.indexOf(search_et_keyword.getText().toString());
						int j,d= searchList.get(i).projname.length();
						if(searchList.get(i).projname.endsWith(search_et_keyword.getText().toString())){
							style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.xq_yellow)), d-b, d,Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
						}
						for(j=0;j<l.length-1;j++){
							a = l[j].length()+m;
							m=a+b;
							style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.xq_yellow)),a, m, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
						}
						tv_name.setText(style);
					}else{
						tv_name.setText(searchList.get(i).projname);
					}
					final String keyword = searchList.get(i).projname;
					item.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// isSearch is cleared first so the setText below does not start a new
							// suggestion query; district and comarea are reset to empty before
							// navigating.
							isSearch = false;
							InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
							Intent in = new Intent();
							search_et_keyword.setText(keyword);
							search_ll_keyword_result.setVisibility(View.GONE);
							sift.keyword = search_et_keyword.getText().toString();
							sift.district = "";
							sift.comarea = "";
							in.setClass(mContext, HomeTabActivity.class);
							startActivityForAnimaRight(in, getParent());
							finish();
						}
					});
				}
			}
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}
	}

	/** 初始化控件 */
	private void initView() {
		search_tv_keyword_cancel = (Button) findViewById(R.id.search_tv_keyword_cancel);
		rl_search = (RelativeLayout) findViewById(R.id.rl_search);
		iv_search = (ImageView) findViewById(R.id.iv_search);
		search_iv_delete = (ImageView) findViewById(R.id.search_iv_delete);
		search_et_keyword = (EditText) findViewById(R.id.search_et_keyword);
		search_ll_keyword_result = (LinearLayout) findViewById(R.id.search_ll_keyword_result);
		search_ll_all_keyword_results = (LinearLayout) findViewById(R.id.search_ll_all_keyword_results);
		ScrollView_search = (ScrollView) findViewById(R.id.scrollView_search);
		head_search_ll = (LinearLayout) findViewById(R.id.head_search_ll);
		view_hide = findViewById(R.id.search_view_hide);

	}

	/**
	 * The cancel button's label sets its mode: with the cancel label it only finishes, and
	 * otherwise it commits the typed keyword and opens HomeTabActivity. Tapping the scroll area or
	 * the results panel hides the soft keyboard.
	 */
	View.OnClickListener onClicker = new View.OnClickListener() {
		Intent intent = new Intent();
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// 取消或确定搜索
			case R.id.search_tv_keyword_cancel:
				if (search_tv_keyword_cancel.getText().toString().equals("取消")) {
					finish();
				} else {
					sift.keyword = search_et_keyword.getText().toString();
					intent.setClass(mContext, HomeTabActivity.class);
					startActivityForAnimaRight(intent, getParent());
					finish();
				}
				break;
			// 一键删除
			case R.id.search_iv_delete:
				// Clearing the text also fires onTextChanged, which hides the results panel and
				// resets the same controls.
				search_et_keyword.setText("");
				search_et_keyword.setHint("请输入关键词搜索");
				search_tv_keyword_cancel.setText("取消");
				search_iv_delete.setVisibility(View.GONE);
				break;
			case R.id.scrollView_search:
				InputMethodManager inputManager = (InputMethodManager) HomeSearchActivity.this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.hideSoftInputFromWindow(HomeSearchActivity.this.getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
				break;
			case R.id.search_ll_all_keyword_results:
				InputMethodManager inputs = (InputMethodManager) HomeSearchActivity.this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputs.hideSoftInputFromWindow(HomeSearchActivity.this.getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
				break;
			default:
				break;
			}
		}
	};

	// 关键字搜索框
	private class TextListener implements TextWatcher, TextView.OnEditorActionListener,
	RangeSeekBar.OnRangeSeekBarChangeListener<Integer> {
		// 开始输入文字
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Each non-empty change starts a fresh KeywordTask with the whole current text and a
			// fixed purpose value. An empty field cancels the task just created, hides the delete
			// icon and the results, and restores the cancel label and the hint.
			if (isSearch) {
				KeywordTask keywordTask = new KeywordTask();
				if (!StringUtils.isNullOrEmpty(search_et_keyword.getText().toString())) {
					search_iv_delete.setVisibility(View.VISIBLE);
					search_tv_keyword_cancel.setText("确定");
					search_et_keyword.setHint("");
					keywordTask.execute(new String[] { s.toString(), "住宅" });

				} else {
					keywordTask.cancel(true);
					search_iv_delete.setVisibility(View.GONE);
					search_tv_keyword_cancel.setText("取消");
					search_ll_keyword_result.setVisibility(View.GONE);
					search_et_keyword.setHint(getResources().getString(R.string.input_keyword));
				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			isSearch = true;
		}

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// Only an unspecified action id reaches handleHeaderEvent, and every action is
			// reported as handled by returning true.
			if (actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
				handleHeaderEvent();
			}
			return true;
		}

		@Override
		public void rangeSeekBarValuesChanged(RangeSeekBar<Integer> bar,
				Integer minValue, Integer maxValue) {

		}
	}
}
