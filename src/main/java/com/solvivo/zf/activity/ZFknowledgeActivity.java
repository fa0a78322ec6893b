/*
 * Shows a paged list of rental-knowledge articles with a row of category checkboxes above it. When
 * the device is online, onCreate fetches the categories; a non-empty result builds one checkbox
 * per category and loads the first 20 general articles. Checking a box searches that category, and
 * unchecking it goes back to the general list. Scrolling to the bottom calls LoadMore, which
 * always uses the search request, and each result is appended to infos. The page, cbisSelect,
 * isFinishLoad and isLoading fields are shared by the scroll listener, the checkbox callback and
 * the three AsyncTasks.
 */
package com.solvivo.zf.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.R;
import com.solvivo.zf.SolvivoApp;
import com.solvivo.zf.activity.adpater.KnowledgeAdapter;
import com.solvivo.zf.entity.KnowledgeData;
import com.solvivo.zf.entity.KnowledgeType;
import com.solvivo.zf.entity.QueryResult2;
import com.solvivo.zf.net.Apn;
import com.solvivo.zf.net.HttpApi;
import com.solvivo.zf.net.NetHelper;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.analytics.Analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 租房帮知识
 */
public class ZFknowledgeActivity extends BaseActivity implements
		CompoundButton.OnCheckedChangeListener, AdapterView.OnItemClickListener {

	private LayoutInflater mInflater;
	private LinearLayout typeLayout;
	/**
	 * Categories from the server, in the same order as the checkboxes, so a checkbox id is also an
	 * index into this list.
	 */
	private List<KnowledgeType> types;
	/**
	 * Articles on screen; onCreate hands this same list to the adapter, so clearing or appending
	 * to it changes what the list shows.
	 */
	private List<KnowledgeData> infos;
	private ListView lv_knowinfo;
	private KnowledgeAdapter knowledgeAdapter;

	/**
	 * cbisSelect is the id of the checked checkbox, or -1 when none is checked. cbisSelect_temp
	 * holds an id only while that box is being unchecked from code, so its callback does not
	 * reload the general list.
	 */
	private int cbisSelect = -1, cbisSelect_temp = -1;
	private View zfMore;
	private String childname;
	private LinearLayout ll_more;
	private ProgressBar pb_loading;
	private TextView tv_more;
	/**
	 * Next page number sent by the search request; it is reset to 1 on every checkbox change and
	 * raised only after a full page of 20.
	 */
	private int page = 1;
	/**
	 * Category child ids joined by commas in checkbox order; cbisSelect indexes into it after a
	 * split.
	 */
	private String classs;
	/**
	 * isFinishLoad becomes true after a short or empty later page. isLoading is set by LoadMore
	 * and cleared when the search result arrives. Together they stop the scroll listener from
	 * requesting again.
	 */
	private boolean isFinishLoad = false;
	private boolean isLoading = false;
	boolean isFirstLoad = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.zfknowledge_activity, 3);
		setHeaderBar("租房知识");
		mInflater = LayoutInflater.from(this);
		types = new ArrayList<KnowledgeType>();
		infos = new ArrayList<KnowledgeData>();
		initView();
		// The adapter shares the infos list, so the AsyncTasks update the list by changing infos.
		knowledgeAdapter = new KnowledgeAdapter(mContext, infos);
		lv_knowinfo.setAdapter(knowledgeAdapter);
		// When offline, only the error state is shown.
		if (!NetHelper.NetworkState(getApplicationContext())) {
			onExecuteProgressError();
		} else {
			Analytics.showPageView("租房帮-" + Apn.version + "-A-租房知识页");

			getInfoType();
		}
	}

	private void initView() {
		typeLayout = (LinearLayout) findViewById(R.id.typelists);
		lv_knowinfo = (ListView) findViewById(R.id.knowinfos);
		zfMore = mInflater.inflate(R.layout.zf_more, null);
		ll_more = (LinearLayout) zfMore.findViewById(R.id.ll_more);
		ll_more.setVisibility(View.VISIBLE);
		pb_loading = (ProgressBar) zfMore.findViewById(R.id.pb_loading);
		tv_more = (TextView) zfMore.findViewById(R.id.tv_more);

		// The footer is added here, before onCreate calls setAdapter, because older platform
		// versions accept a footer only before the adapter is set.
		lv_knowinfo.addFooterView(zfMore);
		zfMore.setVisibility(View.GONE);

		lv_knowinfo.setOnItemClickListener(this);

		// The two true flags pause image loading while the list is dragged or flung.
		lv_knowinfo.setOnScrollListener(new PauseOnScrollListener(
				SolvivoApp.getImageLoader(), true, true) {

			private boolean isBottow = false;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				super.onScrollStateChanged(view, scrollState);
				// Loads the next page only when scrolling has stopped at the bottom, no request is
				// running and the last page has not been reached.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& isBottow && !isFinishLoad && !isLoading) {
					LoadMore();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				super.onScroll(view, firstVisibleItem, visibleItemCount,
						totalItemCount);
				isBottow = false;
				// totalItemCount includes the footer. For example, 15 + 6 == 21 marks the bottom,
				// and the check for more than 2 items keeps a near-empty list from triggering a
				// load.
				if (firstVisibleItem + visibleItemCount == totalItemCount
						&& totalItemCount > 2) {
					isBottow = true;
				}
			}
		});

	}

	/**
	 * Requests the top-level (level 1, parent 0) categories; the result drives initTypeData.
	 */
	protected void getInfoType() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("messagename", "RentHouseKnowledge");
		params.put("department", "知识-租房");
		params.put("typeparentid", "0");
		params.put("typelevel", "1");
		params.put("specialsign", "0");

		new GetTypeAsyncTask().execute(params);
	}

	/**
	 * Loads the general article list. It always sends currentPage 1, and page only controls
	 * whether the current list is cleared first.
	 */
	private void getFirstInfo() {
		if (page==1) {
			zfMore.setVisibility(View.GONE);
			infos.clear();
			knowledgeAdapter.notifyDataSetChanged();
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("messagename", "KnowledgeQuality");
		params.put("department", "知识-租房");
		params.put("column", "0");
		params.put("numberEachPage", "20");
		params.put("currentPage", "1");

		isFinishLoad = false;
		new GetKnowledgeAsyncTask().execute(params);
	}

	/**
	 * 调用接口展现信息
	 */
	protected void getInfos() {
		if (page==1) {
			zfMore.setVisibility(View.GONE);
			infos.clear();
			knowledgeAdapter.notifyDataSetChanged();
		}
		// Checkbox ids run from 0 in the same order as classs. For example, with classs
		// "12,15,20", cbisSelect 1 sends class2 "15", and -1 sends all of "12,15,20".
		String[] arr = classs.split(",");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("messagename", "getKnowledgeSearch");
		params.put("pagenum", page + "");
		params.put("pagesize", "20");
		params.put("q", "");
		params.put("class1", "");
		params.put("class3", "");
		params.put("class2", cbisSelect > -1 ? arr[cbisSelect] : classs);
		params.put("subjectType", "0");

		isFinishLoad = false;

		new GetKnowledgeAsyncTask2().execute(params);
	}

	/**
	 * isLoading is set before the request starts so that further scroll events cannot start a
	 * duplicate load.
	 */
	private void LoadMore() {
		zfMore.setVisibility(View.VISIBLE);
		pb_loading.setVisibility(View.VISIBLE);
		ll_more.setVisibility(View.VISIBLE);
		tv_more.setText("正在加载更多...");
		isLoading = true;
		getInfos();
	}

	/**
	 * Shows a final message in the footer with the spinner hidden.
	 */
	private void LoadMoreHint(String hint) {
		zfMore.setVisibility(View.VISIBLE);
		pb_loading.setVisibility(View.GONE);
		tv_more.setText(hint);
	}

	/**
	 * 初始化类型列表
	 */
	private void initTypeData() {
		// Rebuilds the checkboxes from scratch, so that getChildAt(i) and the checkbox with id i
		// both refer to types.get(i).
		typeLayout.removeAllViews();
		cbisSelect = -1;
		int id = 0;
		StringBuffer sbid = new StringBuffer();
		for (KnowledgeType type : types) {
			// 用代码动态生成checkbox，设置属性
			CheckBox checkBox = (CheckBox) LayoutInflater.from(mContext)
					.inflate(R.layout.knowledge_type_item, typeLayout, false);
			checkBox.setText(type.childname);
			checkBox.setId(id++);
			checkBox.setOnCheckedChangeListener(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.CENTER_VERTICAL;
			typeLayout.addView(checkBox);
			sbid.append(type.childid).append(",");
		}
		// Drops the trailing comma. types is never empty here, because this runs only after a
		// non-empty category result.
		classs = sbid.subSequence(0, sbid.length() - 1).toString();
		isFirstLoad = true;
		getFirstInfo();

	}

	/**
	 * 出现错误时点击重新加载
	 */
	@Override
	protected void handleOnClickProgress() {
		// A retry starts over from the category request, since everything else depends on it.
		this.getInfoType();
		super.handleOnClickProgress();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		page = 1;
		Analytics.trackEvent("租房帮-" + Apn.version + "-A-租房知识页", "点击", "内容分类");
		if (isChecked) {
			isFirstLoad = false;
			// setChecked(false) calls this method again at once with isChecked false. Because
			// cbisSelect_temp matches that box's id, the callback skips getFirstInfo, and only the
			// new category loads.
			if (cbisSelect >= 0) {
				cbisSelect_temp = cbisSelect;
				CheckBox checkBox = (CheckBox) typeLayout
						.getChildAt(cbisSelect);
				checkBox.setChecked(false);
				cbisSelect_temp = -1;
			}
			lv_knowinfo.setSelection(0);
			cbisSelect = buttonView.getId();
			childname = buttonView.getText().toString();
			getInfos();
		} else {
			// The user unchecked the active category, so the screen goes back to the general list.
			if (cbisSelect_temp != buttonView.getId()) {
				isFirstLoad = true;
				cbisSelect = -1;
				lv_knowinfo.setSelection(0);
				getFirstInfo();
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// A click on the loading footer is ignored. Because the list has no header, position
		// indexes infos directly. childname keeps the last checked category name even after it is
		// unchecked, and the detail screen opens only when the item has a newsid.
		if (!zfMore.equals(view)) {
			KnowledgeData data = infos.get(position);
			Intent intent = new Intent(ZFknowledgeActivity.this,
					ZFKnowledgeDetailActivity.class);
			if (data != null) {
				intent.putExtra("childname", childname);
				if (StringUtils.isNullOrEmpty(data.title)) {
					intent.putExtra("title", data.newstitle);
				} else {
					intent.putExtra("title", data.title);
				}
				if (!StringUtils.isNullOrEmpty(data.newsid)) {
					intent.putExtra("newsId", data.newsid);
					startActivityForAnima(intent);
				}
			}
			Analytics.trackEvent("租房帮-" + Apn.version + "-A-租房知识页",
					"点击", "知识列表");
		}
	}

	/**
	 * 获取类型
	 */
	private class GetTypeAsyncTask extends
			AsyncTask<HashMap<String, String>, Void, QueryResult2<KnowledgeType>> {

		/**
		 * Any exception becomes a null result, which onPostExecute shows as the error state.
		 */
		@Override
		protected QueryResult2<KnowledgeType> doInBackground(
				HashMap<String, String>... params) {
			QueryResult2<KnowledgeType> result = null;
			try {
				result = HttpApi.getQueryResult2ByPullXml(params[0], "child",
						KnowledgeType.class);
			} catch (Exception e) {
			}
			return result;
		}

		@Override
		protected void onPreExecute() {
			onPreExecuteProgress();
			super.onPreExecute();
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(QueryResult2<KnowledgeType> result) {
			// A null or empty category list leaves the screen in the error state, because no
			// checkboxes can be built.
			if (result != null && result.getList() != null
					&& result.getList().size() > 0) {
				onPostExecuteProgress();
				types.clear();
				types.addAll(result.getList());
				initTypeData();
			} else {
				onExecuteProgressError();
			}
		}
	}

	private class GetKnowledgeAsyncTask extends
			AsyncTask<HashMap<String, String>, Void, QueryResult2<KnowledgeData>> {

		@Override
		protected QueryResult2<KnowledgeData> doInBackground(
				HashMap<String, String>... params) {
			QueryResult2<KnowledgeData> result = null;
			try {
				// Parses elements named "news" from the XML reply.
				result = HttpApi.getQueryResult2ByPullXml(params[0], "news",
						KnowledgeData.class);
			} catch (Exception e) {
			}
			return result;
		}

		@Override
		protected void onPreExecute() {
			// Only a first page shows the full-screen progress; later pages rely on the footer.
			if (page == 1) {
				onPreExecuteProgress();
			}
			super.onPreExecute();
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(QueryResult2<KnowledgeData> result) {
			if (result != null && result.getList() != null
					&& result.getList().size() > 0) {
				if (page == 1) {
					onPostExecuteProgress();
				}
				infos.addAll(result.getList());
				knowledgeAdapter.update(infos);
				// A page of fewer than 20 items ends paging. For example, 20 items move page to 2,
				// while 7 items mark the list finished.
				if (result.getList().size() < 20) {
					LoadMoreHint("已加载完成");
					isFinishLoad = true;
				} else {
					page += 1;
				}
			} else {
				// An empty first page means an error; an empty later page means the end of the
				// list.
				onPostExecuteProgress();
				if (page != 1) {
					LoadMoreHint("已加载完成");
					isFinishLoad = true;
				}else{
					onExecuteProgressError();
				}
			}
		}
	}

	/**
	 * Works like GetKnowledgeAsyncTask, but it parses "hit" elements from the search reply and is
	 * the only task that clears isLoading.
	 */
	private class GetKnowledgeAsyncTask2
			extends
			AsyncTask<HashMap<String, String>, Void, QueryResult2<KnowledgeData>> {

		@Override
		protected QueryResult2<KnowledgeData> doInBackground(
				HashMap<String, String>... params) {
			QueryResult2<KnowledgeData> result = null;
			try {
				result = HttpApi.getQueryResult2ByPullXml(params[0], "hit",
						KnowledgeData.class);
			} catch (Exception e) {
			}
			return result;
		}

		@Override
		protected void onPreExecute() {
			if (page == 1) {
				onPreExecuteProgress();
			}
			super.onPreExecute();
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(QueryResult2<KnowledgeData> result) {
			// isLoading is cleared before the result is checked, so a failed or empty reply does
			// not block later scroll-triggered loads.
			isLoading = false;
			if (result!=null && result.getList() != null && result.getList().size() > 0) {
				if (page == 1) {
					onPostExecuteProgress();
				}
				infos.addAll(result.getList());
				knowledgeAdapter.update(infos);
				if (result.getList().size() < 20) {
					LoadMoreHint("已加载完成");
					isFinishLoad = true;
				} else {
					page += 1;
				}
			} else {
				onPostExecuteProgress();
				if (page != 1) {
					LoadMoreHint("已加载完成");
					isFinishLoad = true;
				}else{
					onExecuteProgressError();
				}
			}
		}
	}
}
