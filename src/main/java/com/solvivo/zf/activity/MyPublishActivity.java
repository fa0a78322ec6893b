/*
 * Shows four tabs of the user's published listings, each a list page inside a ScrollLayout that is
 * switched by a RadioGroup or by swiping. Every tab owns one slot in the parallel arrays (view,
 * list, adapter, progress view, loaded flag) and one list in map, all indexed by currentTag.
 * getView starts a PublishTask for the current tab at most once while its flag is set. The task
 * fetches listings over HTTP and fills the slot named by the response's rytype. Long-pressing a
 * row offers view or delete, and a confirmed delete comes back through onActivityResult and
 * removes that row.
 */
package com.solvivo.zf.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.R;
import com.solvivo.zf.activity.adpater.PublishListAdapter;
import com.solvivo.zf.db.DB;
import com.solvivo.zf.entity.PublishDetail;
import com.solvivo.zf.entity.QueryResult;
import com.solvivo.zf.net.HttpApi;
import com.solvivo.zf.utils.UtilsLog;
import com.solvivo.zf.utils.analytics.Analytics;
import com.solvivo.zf.view.ProgressView;
import com.solvivo.zf.view.ScrollLayout;
import com.solvivo.zf.view.ScrollLayout.OnScrollLayoutlistener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyPublishActivity extends BaseActivity {
	/**
	 * Number of tabs, and the bound of every loop over the four-slot arrays and rb_id below.
	 */
	final int length = 4;
	private View ll_more, rl_more;
	private TextView tv_purpose_more;
	RadioGroup rg;
	ScrollLayout sl;
	/**
	 * Index into items for the type dialog's checked entry; it starts at 0, so the dialog first
	 * shows items[0].
	 */
	int currentFlagTag;
	String currentFlag;
	int[] rb_id = new int[] { R.id.rb1, R.id.rb2, R.id.rb3, R.id.rb4 };
	String[] rb_name = new String[] { "求租", "求购", "出租", "出售" };
	String[] items = new String[] { "房屋合租", "房屋求租", "别墅出租", "别墅出售", "写字楼出租",
			"写字楼出售", "商铺出租", "商铺出售", "房屋求购", };
	String title = "我的发布";
	/**
	 * Keyed by tab index 0 to 3; each list is the one handed to that tab's adapter, so removing
	 * from it here changes what the adapter holds.
	 */
	HashMap<Integer, List<PublishDetail>> map = new HashMap<Integer, List<PublishDetail>>();
	View[] view = new View[4];
	PublishListAdapter[] adapter = new PublishListAdapter[4];
	ListView[] lv_list = new ListView[4];
	/**
	 * True once a fetch for that tab has been started, so switching back to the tab does not fetch
	 * again; onPostExecute clears it when the fetch returns null.
	 */
	boolean[] isView = new boolean[4];
	RadioButton[] rb = new RadioButton[4];
	int currentTag = 0;
	ProgressView[] progressView = new ProgressView[4];
	/**
	 * Maps each tab's lookup key to the value sent as citymobile; a missing or empty entry makes
	 * getView show the no-data page instead of fetching.
	 */
	HashMap<String, String> mobile = new HashMap<String, String>();
	DB db;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.tab_four, 1);
		setHeaderBar(title);
		Analytics.showPageView("搜房-4.1.0-列表-我的发布");
		// These entries must exist before getView runs at the end of onCreate, because getView
		// decides from them whether to fetch.
		mobile.put("房屋求租", "北京&13000000000");
		mobile.put("房屋求购", "北京&13000000000");
		mobile.put("租房", "北京&13000000000");
		mobile.put("二手房", "北京&13000000000");
		db = mApp.getDb();
		// initViews must run first: registerListener and getView index rb, adapter and
		// progressView, which it fills.
		initViews();
		registerListener();
		getView();
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		ll_more = findViewById(R.id.ll_more);
		rl_more = ll_more.findViewById(R.id.rl_more);
		tv_purpose_more = (TextView) rl_more.findViewById(R.id.tv_purpose_more);
		tv_purpose_more.setText(items[0]);
		rl_more.setOnClickListener(this);
		// currentTag indexes every four-slot array, so the "type" extra must be 0 to 3; 0 is used
		// when it is absent.
		currentTag = getIntent().getIntExtra("type", 0);
		UtilsLog.e("solvivo", currentTag + "");
		sl = (ScrollLayout) findViewById(R.id.sl);
		rg = (RadioGroup) findViewById(R.id.rg);
		for (int i = 0; i < length; i++) {
			isView[i] = false;
			map.put(i, new ArrayList<PublishDetail>());
			rb[i] = (RadioButton) findViewById(rb_id[i]);
			view[i] = LayoutInflater.from(mContext).inflate(R.layout.list_view,
					null);
			progressView[i] = new ProgressView(view[i]);
			sl.addView(view[i]);
			lv_list[i] = (ListView) view[i].findViewById(R.id.lv_list);
			rb[i].setText(rb_name[i]);
			adapter[i] = new PublishListAdapter(mContext, map.get(i), i);
			lv_list[i].setAdapter(adapter[i]);
			lv_list[i].setOnItemLongClickListener(longListener);
			lv_list[i].setOnItemClickListener(itemListener);
		}
		// Opens on the tab passed in the intent before any listener is attached.
		sl.setToScreen(currentTag);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 注册各控件的监听事件
	 */
	private void registerListener() {
		// The group listener is attached on the next lines, so this first check does not reach
		// changeListener, and the text colours are not set here.
		rb[currentTag].setChecked(true);
		sl.setChange(true);
		sl.setListener(listener);
		rg.setOnCheckedChangeListener(changeListener);
	}

	/**
	 * 加载网络数据
	 */
	private void getView() {

		String key = "";
		// Tab index to lookup key; for example, tab 2 gives "租房", which PublishTask sends as
		// sytype "zf". The key stays "" if currentTag is outside 0 to 3.
		if (currentTag == 0) {
			key = "房屋求租";
		} else if (currentTag == 1) {
			key = "房屋求购";
		} else if (currentTag == 2) {
			key = "租房";
		} else if (currentTag == 3) {
			key = "二手房";
		}
		if (mobile.get(key) != null && !mobile.get(key).equals("")) {
			if (!isView[currentTag]) {
				// The flag is set before the task starts, so a second call for the same tab, such
				// as from a swipe that also checks the radio button, starts nothing.
				isView[currentTag] = true;
				new PublishTask().execute();
			}
		} else {
			// Passing null shows an empty list before the no-data message appears.
			adapter[currentTag].update(null);
			progressView[currentTag].onExecuteProgressNoData("还没有发布过房源",
					"您可以在“我的搜房”页点击“发布房源”即可轻松发布房源");
		}

	}

	/**
	 * 长点击显示查看和删除
	 * 
	 * @param info
	 *            发布房源实体类
	 * @param position
	 *            当前位置
	 */
	private void showItem(final PublishDetail info, final int position) {
		String[] items = { "查看", "删除", "取消" };
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
				.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							Analytics.trackEvent("搜房-4.1.0-我的发布页", "点击",
									"查看房源");
							jumpIntent(info, 0, 0);
							break;
						case 1:
							Analytics.trackEvent("搜房-4.1.0-我的发布页", "点击",
									"删除房源");
							jumpIntent(info, 1, position);
							// This count is read as soon as the delete screen is launched, before
							// its result comes back through onActivityResult.
							if (adapter[currentTag].getCount() == 0) {
								progressView[currentTag]
										.onExecuteProgressNoData("还没有发布过房源",
												"您可以在“我的搜房”页点击“发布房源”即可轻松发布房源");
							}
							break;

						}

					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * 通过不同的标识判断跳转到查看还是删除页面
	 * 
	 * @param info
	 *            发布房源实体类
	 * @param index
	 *            标识
	 * @param position
	 *            当前位置
	 */
	private void jumpIntent(PublishDetail info, int index, int position) {
		Intent intent = new Intent();
		// index 0 opens the read-only detail screen; any other value opens the delete screen for a
		// result under request code 102, and passes the row position so the row can be found on
		// return.
		if (index == 0) {
			intent.setClass(mContext, PublishDetailActivity.class);
			intent.putExtra("publish_house", info);
			startActivityForAnima(intent);
		} else {
			intent.setClass(mContext, PublishDeleteActivity.class);
			intent.putExtra("publish_house", info);
			intent.putExtra("position", position);
			startActivityForResult(intent, 102);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.rl_more:
			Analytics.trackEvent("搜房-4.1.0-我的发布页", "点击", "更多-类型列表");
			dialog(getResources().getString(R.string.purpose), items,
					tv_purpose_more);
			break;
		}
	}

	/**
	 * 类型列表
	 * 
	 * @param title
	 *            标题
	 * @param items
	 *            列表数组
	 * @param tv_name
	 *            目的控件
	 */
	private void dialog(String title, final String[] items,
			final TextView tv_name) {
		// The current choice is written into tv_name before the dialog opens, so the label matches
		// the checked item.
		int flag = currentFlagTag;
		if (null != items && null != items && items.length > 0) {
			tv_name.setText(items[flag]);
		}
		new AlertDialog.Builder(mContext)
				.setTitle(title)
				.setSingleChoiceItems(items, flag,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								currentFlagTag = which;
								tv_name.setText(items[which]);
								dialog.dismiss();
								// getView fetches again only if the current tab has not been
								// loaded; picking a type does not clear isView.
								getView();
							}
						}).create().show();
	}

	/**
	 * 当从删除发布房源回来时做相关的刷新操作
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both request and result codes must be 102; a missing "position" extra gives -1 and
		// nothing is removed.
		if (102 == requestCode) {
			if (102 == resultCode) {
				int position = data.getIntExtra("position", -1);
				if (position > -1) {
					// Removes the row from the current tab's list; because the adapter holds the
					// same list, update then redraws it without that row.
					map.get(currentTag).remove(position);
					adapter[currentTag].update(map.get(currentTag));
				}
			}
		}
	}

	/**
	 * 长点击显示查看和删除
	 */
	OnItemLongClickListener longListener = new OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			// The list position indexes map directly, so map's list must match what the adapter
			// shows.
			PublishDetail info = map.get(currentTag).get(position);
			showItem(info, position);
			return true;
		}

	};

	/**
	 * 发布房源的点击事件
	 */
	OnItemClickListener itemListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			PublishDetail info = map.get(currentTag).get(position);
			jumpIntent(info, 0, 0);
		}

	};

	/**
	 * radiobutton点击事件
	 */
	OnCheckedChangeListener changeListener = new OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// 筛选出点击的是哪一个项目
			for (int i = 0; i < length; i++) {
				// 当点击后设置选择的项目为白色，其他项目设置为黑色
				if (checkedId == rb_id[i]) {
					currentTag = i;
					rb[currentTag].setTextColor(getResources().getColor(
							R.color.white));
					ll_more.setVisibility(View.GONE);
				} else {
					rb[i].setTextColor(getResources().getColor(R.color.black));
				}
			}
			if (currentTag == 0) {
				Analytics.trackEvent("搜房-4.1.3-我的发布页", "点击", "求租tab");
			} else if (currentTag == 1) {
				Analytics.trackEvent("搜房-4.1.3-我的发布页", "点击", "求购tab");
			} else if (currentTag == 2) {
				Analytics.trackEvent("搜房-4.1.3-我的发布页", "点击", "出租tab");
			} else if (currentTag == 3) {
				Analytics.trackEvent("搜房-4.1.3-我的发布页", "点击", "出售tab");
			}
			// 滑动页面
			sl.switchToScreen(currentTag);
			getView();
		}
	};

	/**
	 * 滚动页面事件
	 */
	OnScrollLayoutlistener listener = new OnScrollLayoutlistener() {
		@Override
		public void getViewItem(int whichScreen) {
			// 获取当前项
			rb[whichScreen].setChecked(true);
			currentTag = whichScreen;
			getView();
		}
	};

	private class PublishTask extends AsyncTask<Void, Void, Object> {
		/**
		 * The tab is captured when the task is created, so later tab changes do not alter which
		 * request is sent or which flag is reset on failure.
		 */
		private final int tag = currentTag;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// currentTag still equals tag here because execute is called right after the task is
			// created in getView.
			progressView[currentTag].onPreExecuteProgress();

		}

		@Override
		protected Object doInBackground(Void... params) {
			QueryResult<PublishDetail> result = null;
			try {
				Map<String, String> parameter = new HashMap<String, String>();
				parameter.put("messagename", "personlist");
				// Each tab sends its own sytype code with its citymobile value; a tag outside 0 to
				// 3 sends only messagename.
				switch (tag) {
				case 0:
					parameter.put("sytype", "qz");
					parameter.put("citymobile", mobile.get("房屋求租"));
					break;
				case 1:
					parameter.put("sytype", "qg");
					parameter.put("citymobile", mobile.get("房屋求购"));
					break;
				case 2:
					parameter.put("sytype", "zf");
					parameter.put("citymobile", mobile.get("租房"));
					break;
				case 3:
					parameter.put("sytype", "esf");
					parameter.put("citymobile", mobile.get("二手房"));
					break;
				}
				result = HttpApi.getQueryResultByPullXml(parameter, "houselist",
						PublishDetail.class);
				return result;
			} catch (Exception e) {
			}
			return result;
		}

		@Override
		protected void onPostExecute(Object result) {
			if (result == null) {
				// 当没有网络的时候使开关复位，避免当点击此页面时没有去取数据
				isView[tag] = false;
				progressView[tag].onPostExecuteProgress();
			} else {
				@SuppressWarnings("unchecked")
				QueryResult<PublishDetail> result2 = (QueryResult<PublishDetail>) result;
				// The slot to fill is chosen by the response's rytype rather than tag. For
				// example, rytype "qg" fills slot 1. An unknown rytype changes nothing and leaves
				// that tab's progress view as it was.
				if (result2.rytype.equals("qz")) {
					if (result2.getList().size() > 0) {
						progressView[0].onPostExecuteProgress();
						// The returned list replaces the placeholder, and the adapter gets the
						// same object, so later removals through map stay in step with the screen.
						map.put(0, result2.getList());
						adapter[0].update(map.get(0));
					} else {
						progressView[0].onExecuteProgressNoData("还没有发布过房源",
								"您可以在“我的搜房”页点击“发布房源”即可轻松发布房源");
					}
				} else if (result2.rytype.equals("qg")) {
					if (result2.getList().size() > 0) {
						progressView[1].onPostExecuteProgress();
						map.put(1, result2.getList());
						adapter[1].update(map.get(1));
					} else {
						progressView[1].onExecuteProgressNoData("还没有发布过房源",
								"您可以在“我的搜房”页点击“发布房源”即可轻松发布房源");
					}
				} else if (result2.rytype.equals("zf")) {
					if (result2.getList().size() > 0) {
						progressView[2].onPostExecuteProgress();
						map.put(2, result2.getList());
						adapter[2].update(map.get(2));
					} else {
						progressView[2].onExecuteProgressNoData("还没有发布过房源",
								"您可以在“我的搜房”页点击“发布房源”即可轻松发布房源");
					}
				} else if (result2.rytype.equals("esf")) {
					if (result2.getList().size() > 0) {
						progressView[3].onPostExecuteProgress();
						map.put(3, result2.getList());
						adapter[3].update(map.get(3));
					} else {
						progressView[3].onExecuteProgressNoData("还没有发布过房源",
								"您可以在“我的搜房”页点击“发布房源”即可轻松发布房源");
					}
				}
			}
		}
	}
}
