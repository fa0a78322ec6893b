/*
 * Rental-listing search screen that chooses a search target and writes it into the app-wide filter
 * object `sift`, which later screens read. Typing starts a background keyword lookup whose hits
 * replace the contents of `mSearchResultList`. The same list shows the city's stored search
 * history when it is reloaded from the database. Tapping a row, submitting from the keyboard or
 * tapping a hot word fills `sift`, saves the text to history, and either opens the results screen
 * at once (subway line, station or hot word) or first fetches coordinates. When coordinates
 * arrive, the caller named in the `fromActivity` extra decides whether to open results or hand
 * back a result. `onCreate` must find the views, then attach the adapter, then load data, because
 * loading the history notifies that adapter.
 */
package com.solvivo.zf.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvivo.zf.R;
import com.solvivo.zf.SolvivoApp;
import com.solvivo.zf.db.DB;
import com.solvivo.zf.entity.CityInfo;
import com.solvivo.zf.entity.CoordinatesInfo;
import com.solvivo.zf.entity.Keyword;
import com.solvivo.zf.entity.Query;
import com.solvivo.zf.entity.QueryResult;
import com.solvivo.zf.entity.SearchHotWord;
import com.solvivo.zf.entity.SearchProjectsHistory;
import com.solvivo.zf.entity.Sift;
import com.solvivo.zf.entity.Subway;
import com.solvivo.zf.net.Apn;
import com.solvivo.zf.net.HttpApi;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.UtilsLog;
import com.solvivo.zf.utils.UtilsVar;
import com.solvivo.zf.utils.analytics.Analytics;
import com.solvivo.zf.view.MultipleTextView;
import com.solvivo.zf.view.NoScrollListView;

import java.text.CollationKey;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class ZfSearchActivity extends Activity implements MultipleTextView.OnMultipleTVItemClickListener {
	private EditText mSearchView;
	private TextView mCancelView;
	private SearchResultAdapter mSearchResultAdapter;
	private TextView search_result_note;
	private ImageView mClearView;

	/**
	 * The adapter holds this same list object, so every change here (history rows, search hits,
	 * items inserted at index 0) shows after `notifyDataSetChanged`.
	 */
	private ArrayList<Keyword> mSearchResultList = new ArrayList<Keyword>();

	private NoScrollListView mSearchResultView;
	private ScrollView scrollViewResult;
	private TextView tvNoSearchResult;
	private TextView tvClearAll;
	/**
	 * Filled by `transformSearchHotWordToKeyword`; its indices are the positions that
	 * `onMultipleTVItemClick` receives from the hot-word view.
	 */
	private ArrayList<Keyword> hotwordList = new ArrayList<Keyword>();
	private Keyword keyword;
	private String mCurrentCity;
	private HotWord hotWord;
	private KeywordSearchTask mKeywordSearchTask;
	private DB mDb;
	private List<SearchProjectsHistory> searchHistoryList = new ArrayList<SearchProjectsHistory>();
	/**
	 * False while the list shows history, so rows get delete buttons. Only
	 * `KeywordSearchTask.onPostExecute` sets it, always to true.
	 */
	private boolean isSearch = false;
	private LinearLayout ll_searchhot;
	private RelativeLayout rl_search_history;// 搜索记录
	private SolvivoApp mApp;
	private List<Subway> subwayList = new ArrayList<Subway>();
	private MultipleTextView mtv_list_rs;
	private String fromActivity;
	private Sift sift;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zf_search_activity);
		initView();
		fillListViewData();
		initData();
		registerListener();
		Analytics.showPageView("租房帮-" + Apn.version + "-A-找房源-关键词搜索页");
	}

	private void initView() {
		mSearchView = (EditText) findViewById(R.id.serach_view);
		mCancelView = (TextView) findViewById(R.id.cancel_view);
		search_result_note = (TextView) findViewById(R.id.search_result_note);
		mClearView = (ImageView) findViewById(R.id.clear_view);
		mSearchResultView = (NoScrollListView) findViewById(R.id.search_result_list);
		scrollViewResult = (ScrollView) findViewById(R.id.scroll_view_search);
		tvNoSearchResult = (TextView) findViewById(R.id.tv_no_search_result);
		tvClearAll = (TextView) findViewById(R.id.tv_clear_all_record);
		ll_searchhot = (LinearLayout) findViewById(R.id.ll_searchhot);
		rl_search_history = (RelativeLayout) findViewById(R.id.rl_search_history);
		search_result_note.setVisibility(View.GONE);
		mtv_list_rs = (MultipleTextView) findViewById(R.id.mtv_list_rs);
	}

	private void initData() {
		mApp = SolvivoApp.getSelf();
		fromActivity = getIntent().getStringExtra("fromActivity");
		UtilsLog.e("TAG", "initData...fromActivity=" + fromActivity);
		CityInfo mCurrentCityInfo = mApp.getCitySwitchManager().getCityInfo();
		mCurrentCity = mCurrentCityInfo.cn_city;
		sift = mApp.getSift();
		if ( sift == null )
		{
			sift = new Sift();
			mApp.setSift(sift);
		}

		// Pre-fills the last keyword unless the caller is the home header screen; `setText` fires
		// the text watcher, so a keyword search starts right away.
		if ( !StringUtils.isNullOrEmpty(sift.keyword) && !"ZfHomeHeadActivity".equals(fromActivity) )
		{
			mSearchView.setText(sift.keyword);
			String text = mSearchView.getText().toString();
			if ( !StringUtils.isNullOrEmpty(text) )
			{
				mClearView.setVisibility(View.VISIBLE);
			}
		}
		mDb = mApp.getDb();
		// Loads the city's subway lines in their stored numeric order, then re-sorts them by line
		// name; `fitKeyword` derives 1-based ids from the final order.
		subwayList = mDb.queryAll(Subway.class, " city='" + UtilsVar.CITY + "'  order by CAST(sorting AS INTEGER) asc");
		sortNumString(subwayList);

		// 查询数据库记录
		querySearchRecordDB();

		if ( hotWord != null )
		{
			hotWord.cancel(true);
		}
		hotWord = new HotWord();
		hotWord.execute();

	}

	private void sortNumString(List<Subway> subways) {

		// Lines whose name before the line suffix is a number sort by that number and come before
		// non-numeric names, which are compared by Chinese collation. Example: "1号线" vs "10号线"
		// gives -1 because 1-10 ≤ 0, while "10号线" vs "2号线" keeps the result 1.
		Collections.sort(subways, new Comparator<Subway>() {
			private Collator collator = Collator.getInstance(Locale.CHINA);

			@Override
			public int compare(Subway lhs, Subway rhs) {

				int result = 1;
				boolean have = false;
				CollationKey k1 = null, k2 = null;
				int int1 = 0, int2 = 0;

				try {
					// `split` returns the whole name when the suffix is absent; the text is empty
					// only when the name begins with the suffix, and then the full name is used.
					String s1 = lhs.subway.split("号线")[0];
					if ( StringUtils.isNullOrEmpty(s1) )
					{
						s1 = lhs.subway;
					}
					k1 = collator.getCollationKey(s1);
					// `have` is set before the parse, so a name that has a collation key but is
					// not a number ends with `have` false in the catch.
					have = true;
					int1 = Integer.parseInt(s1);
				} catch ( Exception e ) {
					have = false;
				}

				try {
					String s2 = rhs.subway.split("号线")[0];
					if ( StringUtils.isNullOrEmpty(s2) )
					{
						s2 = rhs.subway;
					}
					k2 = collator.getCollationKey(s2);
					int2 = Integer.parseInt(s2);
					// Both sides are numeric: -1 when the left number is not larger, otherwise the
					// initial 1 stands.
					if ( have && (int1 - int2) <= 0 )
					{
						result = -1;
					}
				} catch ( Exception e ) {
					// The right side is not numeric. Two non-numeric names fall back to collation
					// keys; a numeric left side sorts first.
					if ( !have )
					{
						result = k1.compareTo(k2);
					} else
					{
						result = -1;
					}
				}

				return result;
			}
		});

	}

	/**
	 * Shares its backing list with the activity (`mResultList` is `mSearchResultList`), so
	 * removing a row here also removes it from the activity's data.
	 */
	class SearchResultAdapter extends ArrayAdapter<Keyword> {

		private int mResourceId;
		private LayoutInflater mInflater;
		private SearchResultAdapter adapter = this;
		private List<Keyword> mResultList = new ArrayList<Keyword>();

		public SearchResultAdapter(Context context, List<Keyword> objects) {
			super(context, R.layout.search_result_item, objects);
			mResultList = objects;
			mResourceId = R.layout.search_result_item;
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder mHolder;
			if ( convertView == null )
			{
				convertView = mInflater.inflate(mResourceId, null);
				mHolder = new ViewHolder();
				mHolder.mResultView = (TextView) convertView.findViewById(R.id.tv_result);
				mHolder.llDelete = (LinearLayout) convertView.findViewById(R.id.ll_delete);
				convertView.setTag(mHolder);
			} else
			{
				mHolder = (ViewHolder) convertView.getTag();
			}
			String itemString = mResultList.get(position).projname;
			mHolder.mResultView.setText(itemString);
			// Delete buttons appear only in history mode; search hits cannot be deleted.
			if ( !isSearch )
			{
				mHolder.llDelete.setVisibility(View.VISIBLE);
				mHolder.llDelete.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// `position` was captured at bind time; `notifyDataSetChanged` rebinds
						// every row, so the listeners get fresh positions after each removal.
						Keyword keyword = mResultList.get(position);
						mResultList.remove(position);
						if ( mResultList.size() <= 0 )
						{
							// Hides the history panel once the last row is deleted.
							rl_search_history.setVisibility(View.GONE);
						}
						adapter.notifyDataSetChanged();

						deleteFromDB(keyword);
					}

				});
			} else
			{
				mHolder.llDelete.setVisibility(View.GONE);
			}
			return convertView;
		}

		class ViewHolder {
			TextView mResultView;
			LinearLayout llDelete;
		}
	}

	private void fillListViewData() {
		mSearchResultAdapter = new SearchResultAdapter(this, mSearchResultList);
		mSearchResultView.setAdapter(mSearchResultAdapter);
	}

	/**
	 * Rebuilds the list from the city's history rows (identify '1'), newest first, copying project
	 * code, name and search count into `Keyword` items.
	 */
	private void querySearchRecordDB() {
		if ( searchHistoryList != null )
		{
			searchHistoryList.clear();
		}
		if ( mSearchResultList != null )
		{
			mSearchResultList.clear();
		}
		searchHistoryList = mDb.queryAll(SearchProjectsHistory.class,
				"city='" + UtilsVar.CITY + "' and identify= '1' order by time desc");
		UtilsLog.e("TAG", "searchHistoryList=" + searchHistoryList.size());
		if ( searchHistoryList != null && searchHistoryList.size() > 0 )
		{
			for ( int i = 0; i < searchHistoryList.size(); i++ )
			{
				SearchProjectsHistory projectsHistory = searchHistoryList.get(i);
				keyword = new Keyword();
				keyword.id = projectsHistory.projectcode;
				keyword.projname = projectsHistory.projectname;
				keyword.searchcount = projectsHistory.searchcount;
				mSearchResultList.add(keyword);
			}
		}

		// The adapter is notified and the history panel shown only when rows exist.
		if ( mSearchResultList.size() > 0 )
		{
			rl_search_history.setVisibility(View.VISIBLE);
			mSearchResultAdapter.notifyDataSetChanged();
		}

	}

	private void registerListener() {
		// 搜索框文字改变监听
		mSearchView.addTextChangedListener(new mTextWatcher());
		// 监听列表点击
		mSearchResultView.setOnItemClickListener(mClickListener);
		// The empty header shifts every list position by one; `mClickListener` subtracts 1 to
		// index `mSearchResultList`.
		mSearchResultView.addHeaderView(new ViewStub(this));
		mCancelView.setOnClickListener(mOnClickListener);// 点击右侧取消监听
		mClearView.setOnClickListener(mOnClickListener);// ×监听
		tvClearAll.setOnClickListener(mOnClickListener);
		mSearchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean flag = false;
				// Handles the keyboard's search action or an Enter key. The event is consumed
				// whenever either fires, even for empty text.
				if ( actionId == EditorInfo.IME_ACTION_SEARCH
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) )
				{
					String searchtext = mSearchView.getText().toString();
					if ( !StringUtils.isNullOrEmpty(searchtext) )
					{
						searchtext = searchtext.trim();
						// From the map screen typed text is refused; the user must tap a listed
						// item, which carries a project code.
						if ( "ZFMapActivity".equals(fromActivity) )
						{
							Toast.makeText(ZfSearchActivity.this, "请选择一条信息搜索~", Toast.LENGTH_SHORT).show();
						} else
						{
							// A subway line or station match has already filled `sift` inside
							// `fitKeyword`, so the results screen opens directly; other text goes
							// through the coordinate lookup.
							if ( !fitKeyword(searchtext).equals("0") )
							{// 符合站名、地铁的要求
								Intent intent = new Intent();
								intent.setClass(ZfSearchActivity.this, ZfHomeHeadSearchActivity.class);
								intent.putExtra("siftAgain", true);
								startActivity(intent);
							} else
							{
								sift.keyword = searchtext;
								// Clears any project code from an earlier tap so `GetCoordinates`
								// does not send `projcodes` for typed text.
								sift.newCode = null;
								new GetCoordinates().execute();
							}
							hotwordList.clear();
							Keyword hotWord = new Keyword();
							hotWord.city = mCurrentCity;
							hotWord.projname = searchtext;
							hotWord.purpose = "";
							// The typed text goes to the front of the list and is saved to history
							// in both branches.
							mSearchResultList.add(0, hotWord);
							updateToDB(0);
							mSearchResultAdapter.notifyDataSetChanged();
						}

					} else
					{
						Toast.makeText(ZfSearchActivity.this, "请输入关键字", Toast.LENGTH_SHORT).show();
					}
					flag = true;
				}
				return flag;
			}

		});
		mtv_list_rs.setOnMultipleTVItemClickListener(this);

	}

	/**
	 * 匹配地铁线路返回1，匹配站名返回2，否则返回0
	 */
	private String fitKeyword(String keyWord) {
		String keywordSign = "0";
		if ( keyWord.contains("线") )
		{// 地铁
			for ( int i = 0; i < subwayList.size(); i++ )
			{
				String lineName = subwayList.get(i).subway;
				if ( keyWord.equals(lineName) )
				{
					sift.subway = lineName;
					Log.i("aaa", "lineName=" + lineName);
					// Ids are 1-based positions in the sorted `subwayList`; the third entry gives
					// subwayId 3.
					sift.subwayId = (i + 1);
					Log.i("aaa", "subwayId=" + (i + 1));
					sift.search_rent_type = "ditie";
					sift.stand = "不限";
					sift.standId = 0;
					sift.keyword = null;
					sift.districName = "地铁";
					keywordSign = "1";
					break;
				}
			}
		} else if ( keyWord.contains("站") )
		{// 站名
			for ( int i = 0; i < subwayList.size(); i++ )
			{
				String lineName = subwayList.get(i).subway;
				String subwayStr = subwayList.get(i).stand;
				List<String> standList = new ArrayList<String>();

				if ( !StringUtils.isNullOrEmpty(subwayStr) )
				{
					// Strips the brackets, splits entries on ';' and takes the text before the
					// first ',' as the station name. For "[A站,1;B站,2]" the input "B站" matches at
					// j=1, so standId is 2.
					subwayStr = subwayStr.replace("[", "").replace("]", "").trim();
					String[] standArray = subwayStr.split(";");
					standList = Arrays.asList(standArray);
				}
				
				for ( int j = 0; j < standList.size(); j++ )
				{
					String standName = standList.get(j).split(",")[0];

					if ( keyWord.equals(standName) )
					{
						sift.subway = lineName;
						Log.i("aaa", "lineName=" + lineName);
						sift.subwayId = (i + 1);
						Log.i("aaa", "subwayId=" + (i + 1));
						sift.stand = standName;
						Log.i("aaa", "standName=" + standName);
						Log.i("aaa", "standId=" + j + "1");
						sift.standId = (j + 1);
						sift.search_rent_type = "ditie";
						sift.keyword = null;
						sift.districName = "地铁";
						// Returns on the first match in list order, so a station shared by several
						// lines maps to the earliest line.
						return "2";
					}
				}

			}
		}
		return keywordSign;

	}

	/**
	 * Deletes the history row for the given name, but only when a row with that name exists for
	 * the current city.
	 */
	private void deleteFromDB(Keyword keyword) {

		List<SearchProjectsHistory> dbDataLists = new ArrayList<SearchProjectsHistory>();
		dbDataLists = mDb.queryAll(SearchProjectsHistory.class, "city='" + UtilsVar.CITY + "' and identify= '1'");

		boolean isExist = false;
		if ( dbDataLists.size() > 0 )
		{
			for ( int i = 0; i < dbDataLists.size(); i++ )
			{
				String dbProjname = dbDataLists.get(i).projectname;
				if ( dbProjname.equals(keyword.projname) )
				{
					isExist = true;
					break;
				}
			}
		}
		if ( isExist )
		{
			mDb.delete("SearchProjectsHistory",
					"projectname='" + keyword.projname.replace("'", "''") + "'and identify= '1'");
			UtilsLog.e("TAG", "删除成功");
		}
	}

	/**
	 * Saves the item at `position` to history. An existing name gets the item's own search count
	 * plus one (a history row read with count 3 is written as 4) and a new time; a new name is
	 * inserted with count 1.
	 */
	private void updateToDB(int position) {
		Keyword keyword = mSearchResultList.get(position);
		SearchProjectsHistory projectsHistory = convertKdToSpHistory(keyword);
		List<SearchProjectsHistory> dbDataLists = new ArrayList<SearchProjectsHistory>();
		dbDataLists = mDb.queryAll(SearchProjectsHistory.class, "city='" + UtilsVar.CITY + "' and identify= '1'");

		boolean isExist = false;
		if ( dbDataLists.size() > 0 )
		{
			for ( int i = 0; i < dbDataLists.size(); i++ )
			{
				String dbProjname = dbDataLists.get(i).projectname;
				if ( dbProjname.equals(keyword.projname) )
				{
					isExist = true;
					break;
				}
			}
		}
		if ( isExist )
		{
			projectsHistory.searchcount += 1;
			// History is ordered by this time column, so the entry moves to the top when the
			// history is next reloaded, for example in `onResume`.
			projectsHistory.time = String.valueOf(System.currentTimeMillis());
			String sql = "update SearchProjectsHistory set searchcount='" + projectsHistory.searchcount + "',time='"
					+ projectsHistory.time + "' where projectname='" + projectsHistory.projectname.replace("'", "''")
					+ "'and identify= '1'";
			UtilsLog.e("TAG", "sql=" + sql);
			mDb.updateData(sql);
			UtilsLog.e("TAG", "数据库更新成功");

		} else
		{
			projectsHistory.identify = "1";
			projectsHistory.searchcount = 1;
			projectsHistory.city = UtilsVar.CITY;
			projectsHistory.time = String.valueOf(System.currentTimeMillis());
			mDb.add(projectsHistory, "SearchProjectsHistory");
			UtilsLog.e("TAG", "数据库添加成功");
		}
	}

	private SearchProjectsHistory convertKdToSpHistory(Keyword keyword) {
		SearchProjectsHistory projectsHistory = new SearchProjectsHistory();
		projectsHistory.projectcode = keyword.id;
		projectsHistory.projectname = keyword.projname;
		projectsHistory.searchcount = keyword.searchcount;
		return projectsHistory;

	}

	AdapterView.OnItemClickListener mClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The header added in `registerListener` occupies list position 0.
			position = position - 1;// 因为添加了一个头部，所以所有条目-1
			sift.city = mCurrentCity;
			sift.keyword = mSearchResultList.get(position).projname;
			UtilsLog.e("TAG", "sift.keyword=" + sift.keyword);
			sift.newCode = mSearchResultList.get(position).id;
			UtilsLog.e("TAG", "sift.newCode=" + sift.newCode);
			// Switches the filter to area mode and clears subway and district choices.
			// `fitKeyword` may then switch it back to subway mode.
			if ( sift != null && !StringUtils.isNullOrEmpty(sift.keyword) )
			{
				sift.districName = "区域";
				sift.districtId = 0;
				sift.comareaId = 0;
				sift.standId = 0;
				sift.district = null;
				sift.comarea = null;
				sift.search_rent_type = "quyu";
				sift.subway = null;
				sift.subwayId = 0;
				sift.stand = null;
			}
			String searchtext = mSearchResultList.get(position).projname;
			if ( !fitKeyword(searchtext).equals("0") )
			{// 符合站名、地铁的要求
				Intent intent = new Intent();
				intent.setClass(ZfSearchActivity.this, ZfHomeHeadSearchActivity.class);
				intent.putExtra("siftAgain", true);
				startActivity(intent);
			} else
			{

				// `newCode` stays set from the tapped item, so the coordinate request asks for
				// that project.
				sift.keyword = searchtext;
				new GetCoordinates().execute();
			}
			if ( mSearchResultList != null && mSearchResultList.size() > 0 )
			{
				updateToDB(position);
			}

		}
	};

	/**
	 * Queries the "zidonghouse" service for rental matches of the keyword and purpose, parsing
	 * "hit" elements into `Keyword` items. A network or parse failure returns null, and
	 * `onPostExecute` then changes nothing.
	 */
	private class KeywordSearchTask extends AsyncTask<String, Void, QueryResult<Keyword>> {
		private boolean isCancel;

		@Override
		protected QueryResult<Keyword> doInBackground(String... params) {
			QueryResult<Keyword> ks = null;
			if ( !isCancel )
			{
				try {
					HashMap<String, String> hashMap = new HashMap<String, String>();
					hashMap.put("messagename", "zidonghouse");
					hashMap.put("city", mCurrentCity);
					// Keyword, purpose and type are sent only when both parameters are given.
					if ( 2 == params.length )
					{
						hashMap.put("keyword", params[0]);
						hashMap.put("purpose", params[1]);
						hashMap.put("type", "出租");
					}
					ks = HttpApi.getQueryResultByPullXml(hashMap, "hit", Keyword.class);
				} catch ( Exception e ) {
					Log.e("mytag", "Exception", e);
					e.printStackTrace();
				}
			}
			return ks;
		}

		@Override
		protected void onPreExecute() {
			search_result_note.setVisibility(View.GONE);
			search_result_note.setText("正在搜索...");
			super.onPreExecute();
		}

		@Override
		protected void onCancelled() {

			// A task cancelled by the text watcher runs this instead of `onPostExecute`, so its
			// late results never replace newer ones.
			search_result_note.setVisibility(View.GONE);
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(QueryResult<Keyword> result) {
			super.onPostExecute(result);
			if ( result != null )
			{
				// Non-empty hits replace the list. An empty answer keeps what is shown, and shows
				// the no-result text only when the list is already empty.
				if ( result.getList().size() > 0 )
				{
					search_result_note.setText("搜索结果:");
					mSearchResultList.clear();
					mSearchResultList.addAll(result.getList());
					scrollViewResult.setVisibility(View.VISIBLE);
					tvNoSearchResult.setVisibility(View.GONE);

				} else
				{
					if ( mSearchResultList.size() <= 0 )
					{
						scrollViewResult.setVisibility(View.GONE);
						tvNoSearchResult.setVisibility(View.VISIBLE);
					}
				}
				// Any non-null answer switches to search mode: hot words and the history header
				// are hidden and delete buttons disappear.
				isSearch = true;
				ll_searchhot.setVisibility(View.GONE);
				rl_search_history.setVisibility(View.GONE);
				mSearchResultAdapter.notifyDataSetChanged();
			}

		}
	}

	class mTextWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Each edit cancels any pending search, and each non-empty edit starts its own search
			// for residential listings. Emptying the box clears the shown list.
			if ( mKeywordSearchTask != null )
			{
				mKeywordSearchTask.cancel(true);
				mKeywordSearchTask = null;
			}
			if ( !StringUtils.isNullOrEmpty(s.toString()) )
			{
				String purpose = "住宅";
				mKeywordSearchTask = new KeywordSearchTask();
				mKeywordSearchTask.execute(s.toString(), purpose);
				if ( mClearView.getVisibility() == View.GONE )
				{
					mClearView.setVisibility(View.VISIBLE);
				}
			} else
			{
				// Emptying the box clears the list instead of restoring history; history returns
				// only when `querySearchRecordDB` runs again.
				mSearchResultList.clear();
				mSearchResultAdapter.notifyDataSetChanged();
				if ( mClearView.getVisibility() == View.VISIBLE )
				{
					mClearView.setVisibility(View.GONE);
				}
				search_result_note.setVisibility(View.GONE);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {

		}

	}

	View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch ( v.getId() ) {
			case R.id.clear_view:
				// Clearing the text fires the watcher, which empties the list and hides this
				// button.
				mSearchView.setText("");
				sift.keyword = "";
				break;
			case R.id.tv_clear_all_record:// 清除全部记录
				mSearchResultList.clear();
				// Removes every history row of the current city, matching what
				// `querySearchRecordDB` loads.
				String where = "city='" + UtilsVar.CITY + "' and identify='" + "1" + "'";
				mDb.delete(SearchProjectsHistory.class, where);

				mSearchResultAdapter.notifyDataSetChanged();
				search_result_note.setVisibility(View.GONE);
				rl_search_history.setVisibility(View.GONE);
				break;
			case R.id.cancel_view:
				hintSoftKeyboard();
				// Leaving with a keyword set resets region and subway filters to area mode before
				// finishing.
				if ( sift != null && !StringUtils.isNullOrEmpty(sift.keyword) )
				{
					sift.districName = "区域";
					sift.districtId = 0;
					sift.comareaId = 0;
					sift.standId = 0;
					sift.district = null;
					sift.comarea = null;
					sift.search_rent_type = "quyu";
					sift.subway = null;
					sift.subwayId = 0;
					sift.stand = null;
				}
				finish();
				break;
			}

		}
	};

	/** 隐藏软件盘 */
	public void hintSoftKeyboard() {
		// The decor view can be null before the window is set up, and then there is no keyboard
		// token to hide.
		View view = getWindow().peekDecorView();
		if ( view != null )
		{
			InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if ( keyCode == KeyEvent.KEYCODE_BACK )
		{
			// Hides the keyboard first, then lets default handling close the screen.
			hintSoftKeyboard();
			return super.onKeyDown(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}

	private class HotWord extends AsyncTask<String, Void, ArrayList<Keyword>> {

		@Override
		protected ArrayList<Keyword> doInBackground(String... params) {

			// Asks the "getHotSearchWord" service (type 1) for the city's hot words; any failure
			// or an empty answer yields null.
			HashMap<String, String> hotmap = new HashMap<String, String>();
			hotmap.put("messagename", "getHotSearchWord");
			hotmap.put("city", mCurrentCity);
			hotmap.put("type", "1");

			Query<SearchHotWord> result;
			try {
				result = HttpApi.getBeanAndListByPullXml(hotmap, SearchHotWord.class, "item",
						SearchHotWord.class, "root");
				if ( result != null && result.getList() != null && result.getList().size() > 0 )
				{
					return transformSearchHotWordToKeyword(result.getList());
				}
			} catch ( Exception e ) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(ArrayList<Keyword> result) {
			super.onPostExecute(result);
			// The returned list is `hotwordList` itself, so the hot-word panel is shown only when
			// that shared list has entries.
			if ( result != null && result.size() > 0 )
			{
				if ( hotwordList == null || hotwordList.size() == 0 )
				{
					ll_searchhot.setVisibility(View.GONE);
				} else
				{
					ll_searchhot.setVisibility(View.VISIBLE);
					mtv_list_rs.setTextViews(hotwordList, false);
				}
			}

		}

	}

	/**
	 * Appends to the `hotwordList` field rather than a new list and returns that field, so
	 * repeated calls accumulate entries.
	 */
	private ArrayList<Keyword> transformSearchHotWordToKeyword(ArrayList<SearchHotWord> list) {

		for ( SearchHotWord movie : list )
		{
			Keyword hotWord = new Keyword();
			hotWord.city = mCurrentCity;
			hotWord.projname = movie.keyword;
			hotWord.purpose = movie.purpose;
			hotwordList.add(hotWord);
		}
		return hotwordList;
	}

	@Override
	public void onMultipleTVItemClick(View v, int position) {

		// Rejects positions outside `hotwordList` and null entries.
		if ( hotwordList != null && position >= 0 && position < hotwordList.size()
				&& hotwordList.get(position) != null )
		{
			sift.city = mCurrentCity;
			sift.keyword = hotwordList.get(position).projname;
			// Marks the hot word as keyword-only with the current filter type before it is stored
			// in history. The same object ends up in both lists.
			hotwordList.get(position).type = sift.type;
			hotwordList.get(position).isOnlyKeyWord = "1";
			Intent intent = new Intent();
			// Hot words skip the coordinate lookup and open results directly with `siftAgain`
			// true.
			intent.setClass(this, ZfHomeHeadSearchActivity.class);
			intent.putExtra("siftAgain", true);
			startActivity(intent);
			mSearchResultList.add(0, hotwordList.get(position));
			updateToDB(0);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// On touch-down outside the focused text field the keyboard is hidden, and the touch is
		// still dispatched normally.
		if ( ev.getAction() == MotionEvent.ACTION_DOWN )
		{
			View v = getCurrentFocus();
			if ( isShouldHideInput(v, ev) )
			{
				hintSoftKeyboard();
			}
			return super.dispatchTouchEvent(ev);
		}
		// 必不可少，否则所有的组件都不会有TouchEvent了
		if ( getWindow().superDispatchTouchEvent(ev) )
		{
			return true;
		}
		return onTouchEvent(ev);
	}

	// 判定是否需要隐藏
	private boolean isShouldHideInput(View v, MotionEvent event) {
		// Compares the touch point with the field's window bounds using strict inequalities. A
		// field at (40,100) sized 600×80 covers 40..640 by 100..180, so a touch at y=200 returns
		// true and hides the keyboard.
		if ( v != null && (v instanceof EditText) )
		{
			int[] leftTop = { 0, 0 };
			v.getLocationInWindow(leftTop);
			int left = leftTop[0], top = leftTop[1], bottom = top + v.getHeight(), right = left + v.getWidth();
			if ( event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom )
			{
				// 点击EditText的事件，忽略它。
				return false;
			} else
			{
				return true;
			}
		}
		// 如果焦点不是EditText则忽略
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads history each time the screen becomes visible, including right after `onCreate`.
		querySearchRecordDB();
		// The results screen publishes a copy of the filters once they change there.
		sift = mApp.getSift();
	}

	/**
	 * Looks up coordinates through "getCoordinates" for the city, and for the chosen project when
	 * `sift.newCode` is set. It then routes on `fromActivity`.
	 */
	private class GetCoordinates extends AsyncTask<Void, Void, CoordinatesInfo> {

		@Override
		protected CoordinatesInfo doInBackground(Void... params) {
			CoordinatesInfo result = null;
			HashMap<String, String> pairs = new HashMap<String, String>();
			String city = mCurrentCity;
			// Falls back to the global city value when the current city name is empty.
			if ( StringUtils.isNullOrEmpty(city) )
			{
				city = UtilsVar.CITY;
			}
			pairs.put("city", city);
			pairs.put("messagename", "getCoordinates");
			// projcodes is sent only when a project code was chosen. Typed keywords clear newCode
			// first.
			if ( !StringUtils.isNullOrEmpty(sift.newCode) )
			{
				pairs.put("projcodes", sift.newCode);
			}

			try {
				result = HttpApi.getBeanByPullXml(pairs, CoordinatesInfo.class);
			} catch ( Exception e ) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(CoordinatesInfo result) {
			super.onPostExecute(result);
			if ( result != null )
			{
				// Stores the coordinates in `sift` before routing, so the results screen reads
				// them from the shared filter.
				sift.x = result.coordx;
				sift.y = result.coordy;
				UtilsLog.e("TAG", "result.coordx=" + result.coordx);
				UtilsLog.e("TAG", "result.coordy=" + result.coordy);

				Intent intent = new Intent();
				if ( "ZfHomeHeadActivity".equals(fromActivity) )
				{
					intent.setClass(ZfSearchActivity.this, ZfHomeHeadSearchActivity.class);
					intent.putExtra("siftAgain", false);
					startActivity(intent);
				} else if ( "ZFMapActivity".equals(fromActivity) )
				{
					// The map caller gets coordinates only when both values are non-empty.
					// `setResult` alone does not close this screen.
					if ( !StringUtils.isNullOrEmpty(result.coordx) && !StringUtils.isNullOrEmpty(result.coordy) )
					{
						intent.putExtra("coordx", result.coordx);
						intent.putExtra("coordy", result.coordy);
						setResult(RESULT_OK, intent);
					}
				} else if ( "ZfHomeHeadSearchActivity".equals(fromActivity) )
				{
					// Returns OK with no extras; the caller reads the updated `sift`.
					setResult(RESULT_OK);
				}

			} else
			{
				// A null result covers both network and parse failures.
				Toast.makeText(ZfSearchActivity.this, "网络异常，请检查！", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

	}
}
