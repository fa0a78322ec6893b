/*
 * Shows the rental listings of one residential compound, identified by the "id" extra, and lets
 * the user narrow them by rent mode and layout, decoration and sort order. onCreate calls init,
 * which finds the views and starts the first page request, then addListener, which attaches the
 * click and scroll handlers. The three filter headers open one shared popup through JudgmentState
 * and changeState, which fill popLeftList and popRightList. Taps on those lists update the type,
 * room, zhuangxiu and paixu fields, reset PAGE_INDEX to 1 and call fetchTask. DistrictTask sends
 * those fields as a FastScreen request and either replaces or extends the shared list, moving
 * PAGE_INDEX forward after each full page of 20 rows.
 */
package com.solvivo.zf.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.R;
import com.solvivo.zf.activity.adpater.FDDistrictListAdapter;
import com.solvivo.zf.activity.adpater.FDDistrictListPopAdapter;
import com.solvivo.zf.activity.adpater.popRightAdapter;
import com.solvivo.zf.entity.FDPopVo;
import com.solvivo.zf.entity.PrivateConditionList;
import com.solvivo.zf.entity.ZFDetail;
import com.solvivo.zf.net.Apn;
import com.solvivo.zf.net.HttpApi;
import com.solvivo.zf.utils.ConvertEntity;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.UtilsVar;
import com.solvivo.zf.utils.analytics.Analytics;
import com.solvivo.zf.view.NewPullToRefreshListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * 小区房源列表
 */
public class FDDistrictListActivity extends BaseActivity {
	private NewPullToRefreshListView mListView;
	/**
	 * Rows shown by adapter. DistrictTask clears or extends this same object, and item clicks read
	 * it with an offset of one.
	 */
	private List<PrivateConditionList> list;
	private RelativeLayout zxLayout, pxLayout, jsLayout;
	private LinearLayout ll_header_left, ll_header_right2;
	private TextView title, state, fabu;
	FDDistrictListAdapter adapter;
	ListView leftListView;
	ListView rightListView;
	private View topView;
	private LinearLayout mContentLL;
	private View zfMore;
	ImageView tri1, tri2, tri3;
	private TextView jsText;
	private TextView zxText;
	private TextView pxText;
	private popRightAdapter rightAdapter;
	/**
	 * Data behind the left and right popup lists. changeState and the left-list handler rebuild
	 * them in place and then notify popAdapter or rightAdapter.
	 */
	private List<FDPopVo> popLeftList, popRightList;
	LinearLayout ll_more;
	LinearLayout ll_error;
	ProgressBar pb_loading;
	private TextView tv_more;
	private ImageView jsIcon, zxIcon, pxIcon;
	private FDDistrictListPopAdapter popAdapter;
	private View pop;
	/**
	 * type is sent as rtype: "" for any, "zz", "hz", or a js_hzSend value such as "hzzw".
	 */
	private String id, type = "", name;
	/**
	 * room is sent only while type is "zz". It holds either the "room" extra or a js_zzSend value.
	 */
	private String room = "";
	/**
	 * Launch value of room. changeState uses it to preselect a layout until the user picks one
	 * under 整租.
	 */
	private String roomInit = "";
	/**
	 * Sent as equipment. It holds the zx display text itself, or "" for 不限.
	 */
	private String zhuangxiu = "";
	/**
	 * Sent as orderby. "1" equals pxSend[0], the 不限 entry.
	 */
	private String paixu = "" + 1;
	private LayoutInflater mInflater;
	DistrictTask districtTask;

	/**
	 * Set once a page comes back short or empty. While true, scrolling to the end and tapping the
	 * footer start no request.
	 */
	private boolean isFinishLoad = false;
	/**
	 * 1-based number of the next page to request. Filter changes reset it to 1, and it goes up
	 * only after a full page.
	 */
	private int PAGE_INDEX = 1;
	ZFDetail nqDetail;

	/**
	 * Each display array pairs by index with its ...Send array, and a picked position indexes
	 * both, so paired arrays must keep the same length and order.
	 */
	private String[] js = { "不限", "整租", "合租" };
	private String[] jsSend = { "", "zz", "hz" };
	private String[] px = { "不限", "租金由高到低", "租金由低到高", "面积由大到小", "面积由小到大" };
	private String[] pxSend = { "1", "3", "4", "7", "8" };
	private String[] zx = { "不限", "毛坯", "简装修", "中装修", "精装修", "豪华装修" };
	private String[] js_zz = { "不限", "1居", "2居", "3居", "4居", "4居以上" };
	/**
	 * Example: picking 4居以上 at position 5 sends room "[4,99]".
	 */
	private String[] js_zzSend = { "", "1", "2", "3", "4", "[4,99]" };
	private String[] js_hz = { "不限", "主卧", "次卧", "单间" };
	/**
	 * Position 0 sends "hz" itself, so 不限 under 合租 still limits results to shared rent.
	 */
	private String[] js_hzSend = { "hz", "hzzw", "hzciwo", "hzdj" };
	// 筛选条件 0初始状态 1居室 2装修 3排序
	int filterTab = 0;
	// 居室：整租 1，合租 2
	int rentMode = 0;
	// 居室装修和合租状态选中位置
	int posJSZZ, posJSHZ, posPX, posZX;
	// 居室的整租和合租是否被选中过
	boolean zzFlag = false;
	boolean hzFlag = false;
	/**
	 * Rent mode of the last confirmed layout pick ("zz", "hz" or ""). changeState uses it to
	 * choose which left row is marked.
	 */
	String conpleteFlag = "";
	// 居室为整租或合租所选中的选项
	int conpleteFlag2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fddistrict_list);
		// init must run first, because it finds the views and builds the adapters that addListener
		// attaches handlers to.
		init();
		addListener();
	}

	private void init() {
		// Passed on to FillZFBasicInfoActivity when the user publishes.
		nqDetail = (ZFDetail) getIntent().getSerializableExtra("zfdetail");
		Analytics.showPageView("租房帮-" + Apn.version + "-A-房东-我的首页-小区列表页");
		ll_header_left = (LinearLayout) findViewById(R.id.ll_header_left);
		ll_header_right2 = (LinearLayout) findViewById(R.id.ll_header_right2);
		ll_header_right2.setVisibility(View.VISIBLE);
		fabu = (TextView) findViewById(R.id.tv_header_right2);
		fabu.setText("发布");
		fabu.setVisibility(View.VISIBLE);
		title = (TextView) findViewById(R.id.tv_header_middle);
		state = (TextView) findViewById(R.id.fd_list_state);
		id = getIntent().getStringExtra("id");
		room = getIntent().getStringExtra("room");
		roomInit = getIntent().getStringExtra("room");
		name = getIntent().getStringExtra("name");
		title.setText(name);
		mListView = (NewPullToRefreshListView) findViewById(R.id.district_listview);
		list = new ArrayList<PrivateConditionList>();
		adapter = new FDDistrictListAdapter(this, list);
		zxLayout = (RelativeLayout) findViewById(R.id.zxlayout);
		pxLayout = (RelativeLayout) findViewById(R.id.pxlayout);
		jsLayout = (RelativeLayout) findViewById(R.id.jslayout);
		popRightList = new ArrayList<FDPopVo>();
		popLeftList = new ArrayList<FDPopVo>();
		popAdapter = new FDDistrictListPopAdapter(this, popLeftList);
		rightAdapter = new popRightAdapter(this, popRightList);
		pop = findViewById(R.id.pop_views);
		leftListView = (ListView) pop.findViewById(R.id.fd_leftlist);
		leftListView.setAdapter(popAdapter);
		rightListView = (ListView) pop.findViewById(R.id.fd_rightlist);
		rightListView.setAdapter(rightAdapter);
		mContentLL = (LinearLayout) pop.findViewById(R.id.pop_content);
		tri1 = (ImageView) pop.findViewById(R.id.fd_tri1);
		tri2 = (ImageView) pop.findViewById(R.id.fd_tri2);
		tri3 = (ImageView) pop.findViewById(R.id.fd_tri3);
		jsText = (TextView) findViewById(R.id.fd_list_js);
		zxText = (TextView) findViewById(R.id.fd_list_zx);
		pxText = (TextView) findViewById(R.id.fd_list_px);
		jsIcon = (ImageView) findViewById(R.id.fd_list_js_tri);
		zxIcon = (ImageView) findViewById(R.id.fd_list_zx_tri);

		// 加载更多的布局
		mInflater = LayoutInflater.from(mContext);
		zfMore = mInflater.inflate(R.layout.zf_more, null);
		pb_loading = (ProgressBar) zfMore.findViewById(R.id.pb_loading);
		tv_more = (TextView) zfMore.findViewById(R.id.tv_more);
		ll_more = (LinearLayout) zfMore.findViewById(R.id.ll_more);
		ll_error = (LinearLayout) zfMore.findViewById(R.id.ll_error);
		mListView.setOnScrollListener(scrollListener);
		ll_error.setVisibility(View.GONE);
		mListView.addFooterView(zfMore);
		mListView.setAdapter(adapter);
		// A room count from the caller preselects whole rent. For example, room "2" labels the tab
		// "2居", sets type "zz" and makes changeState mark the 整租 row.
		if (!StringUtils.isNullOrEmpty(room)) {
			jsText.setText(room + "居");
			type = "zz";
			rentMode = 1;
			hzFlag = false;
			zzFlag = true;
			conpleteFlag = "zz";
		}
		// The first request asks for page 1 with no decoration and sort code "1".
		new DistrictTask().execute(id, type, room, "", "1");
	}

	// 异步抓取数据
	private void fetchTask(String id, String type, String room,
			String equipment, String paixu) {

		try {
			// 如果district不为空，则cancel掉
			if (districtTask != null && !districtTask.isCancelled()) {
				districtTask.cancel(true);
			}
			districtTask = new DistrictTask();
			districtTask.execute(id, type, room, equipment, paixu);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void addListener() {
		ll_header_left.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		fabu.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				Analytics.trackEvent("租房帮-" + Apn.version + "-A-房东-我的首页-小区列表页",
						"点击", "发布");
				// Users who are not logged in go to the login screen instead of the publish form.
				if (!mApp.isLogin()) {
					intent.putExtra("fromActivity",
							FDDistrictListActivity.class);
					intent.setClass(FDDistrictListActivity.this,
							FastLoginActivity.class);
					// Request codes 2046 and 2047 tell the login result apart from the publish
					// result.
					startActivityForResult(intent, 2046);
				} else {
					intent.putExtra("id", id);
					intent.putExtra("name", name);
					intent.putExtra("zfdetail", nqDetail);
					intent.setClass(FDDistrictListActivity.this,
							FillZFBasicInfoActivity.class);
					startActivityForResult(intent, 2047);
					
				}
			}
		});

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position,
					long rowId) {
				Intent intent = new Intent();
				// The load-more footer is a list row too, so it is detected by comparing the
				// clicked view with zfMore.
				if (zfMore.equals(view)) {
					if (!isFinishLoad) {
						fetchTask(id, type, room, zhuangxiu, paixu);
					}
				} else {
					Analytics.trackEvent("租房帮-" + Apn.version
							+ "-A-房东-我的首页-小区列表页", "点击", "房源列表");
					// Rows map to list entries with an offset of one, so position 1 opens
					// list.get(0).
					intent.putExtra("browse_house",
							ConvertEntity.getBrowseForPrivate(list.get(position - 1)));
					// Listings of type DS or DSHZ open the business detail screen. All other types
					// open the regular detail screen.
					if ("DS".equalsIgnoreCase(list.get(position - 1).housetype)
							|| "DSHZ".equalsIgnoreCase(list.get(position - 1).housetype))
						intent.setClass(FDDistrictListActivity.this, ZFBusinessDetailActivity.class);
					else intent.setClass(FDDistrictListActivity.this, ZFDetailActivity.class);
					if (intent != null)
						startActivityForAnima(intent);
				}
			}
		});
		// 装修筛选
		zxLayout.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Analytics.trackEvent("租房帮-" + Apn.version
						+ "-A-房东-我的首页-小区列表页", "点击", "装修");
				// The tab number must match the filterTab codes (1 layout, 2 decoration, 3 sort),
				// because the right-list handler branches on it.
				JudgmentState(v, 2);
			}
		});

		// 居室筛选
		jsLayout.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Analytics.trackEvent("租房帮-" + Apn.version
						+ "-A-房东-我的首页-小区列表页", "点击", "居室");
				JudgmentState(v, 1);
			}
		});
		pxLayout.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Analytics.trackEvent("租房帮-" + Apn.version
						+ "-A-房东-我的首页-小区列表页", "点击", "排序");

				JudgmentState(v, 3);
			}
		});
		leftListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long rowId) {
				// Any filter change restarts paging, so the next result replaces list instead of
				// extending it.
				PAGE_INDEX = 1;
				// Marks only the tapped one of the three rent-mode rows as selected.
				for (int i = 0; i < 3; i++) {
					if (position == i) {
						popLeftList.get(i).b = true;
					} else {
						popLeftList.get(i).b = false;
					}
				}

				// 整租 does not fetch yet. It only shows the layout options and waits for a
				// right-list pick, restoring posJSZZ only if whole rent was the last confirmed
				// mode; otherwise it marks 不限.
				if (popLeftList.get(position).name.equals("整租")) {
					rightListView.setVisibility(View.VISIBLE);
					type = "zz";
					rentMode = 1;
					popRightList.clear();
					popAdapter.notifyDataSetChanged();
					for (int i = 0; i < js_zz.length; i++) {
						FDPopVo vo = new FDPopVo();
						vo.name = js_zz[i];
						if (zzFlag) {
							if (i == posJSZZ) {
								vo.b = true;
							} else {
								vo.b = false;
							}
						} else {
							if (i == 0) {
								vo.b = true;
							} else {
								vo.b = false;
							}
						}
						popRightList.add(vo);
					}
					rightAdapter.notifyDataSetChanged();

				} else if (popLeftList.get(position).name.equals("合租")) {
					rightListView.setVisibility(View.VISIBLE);
					rentMode = 2;
					type = "hz";
					popRightList.clear();
					popAdapter.notifyDataSetChanged();
					for (int i = 0; i < js_hz.length; i++) {
						FDPopVo vo = new FDPopVo();
						vo.name = js_hz[i];
						if (hzFlag) {
							if (i == posJSHZ) {
								vo.b = true;
							} else {
								vo.b = false;
							}
						} else {
							if (i == 0) {
								vo.b = true;
							} else {
								vo.b = false;
							}
						}
						popRightList.add(vo);
					}
					rightAdapter.notifyDataSetChanged();
				} else {
					for (int i = 0; i < popLeftList.size(); i++) {
						if (i != position)
							popLeftList.get(i).b = false;
					}
					popAdapter.notifyDataSetChanged();
					pop.setVisibility(View.GONE);

					jsIcon.setImageResource(R.drawable.fd_jiantou_down);
					jsText.setTextColor(FDDistrictListActivity.this
							.getResources().getColor(R.color.black));
					rightListView.setVisibility(View.GONE);
					type = "";
					fetchTask(id, type, room, zhuangxiu, paixu);
					jsText.setText("居室");
					conpleteFlag = "";
					conpleteFlag2 = 0;
				}
			}
		});

		rightListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long rowId) {
				PAGE_INDEX = 1;
				// filterTab shows which option set popRightList holds, as last stored by
				// JudgmentState.
				if (filterTab == 2) {
					posZX = position;
					if (popRightList.get(position).name.equals("不限")) {
						zxText.setText("装修");
						zhuangxiu = "";
					} else {

						zxText.setText(popRightList.get(position).name);
						// zx and popRightList share indices, so position 2 sends "简装修".
						zhuangxiu = zx[position];
					}

					fetchTask(id, type, room, zhuangxiu, paixu);
				}

				else if (filterTab == 3) {
					posPX = position;
					if (popRightList.get(position).name.equals("不限")) {
						pxText.setText("排序");
					} else {
						pxText.setText(popRightList.get(position).name);
					}
					// For example, position 1 (租金由高到低) sends orderby "3".
					paixu = pxSend[position];
					fetchTask(id, type, room, zhuangxiu, paixu);

				} else if (filterTab == 1) {
					if (rentMode == 2) {
						hzFlag = true;
						zzFlag = false;
						posJSHZ = position;
						// For example, position 1 (主卧) sets type "hzzw". Because type is then not
						// "zz", room is left out of the request.
						type = js_hzSend[position];
						if (popRightList.get(position).name.equals("不限")) {
							jsText.setText("合租");
						} else {
							jsText.setText(popRightList.get(position).name);
						}
						fetchTask(id, type, room, zhuangxiu, paixu);
						conpleteFlag = "hz";
						conpleteFlag2 = position;

					} else if (rentMode == 1) {
						zzFlag = true;
						hzFlag = false;
						// Clearing roomInit stops changeState from overriding this pick with the
						// launch value.
						roomInit = "";
						posJSZZ = position;
						// The layout choice goes into room, and type is set back to "zz" so that
						// room is sent.
						room = js_zzSend[position];
						type = "zz";
						if (popRightList.get(position).name.equals("不限")) {
							jsText.setText("整租");
						} else {
							jsText.setText(popRightList.get(position).name);
						}
						fetchTask(id, type, room, zhuangxiu, paixu);
						conpleteFlag = "zz";
						conpleteFlag2 = position;
					}
				}
				// Every pick closes the popup and returns all three headers to a down arrow and
				// black text.
				pop.setVisibility(View.GONE);

				jsIcon.setImageResource(R.drawable.fd_jiantou_down);
				jsText.setTextColor(FDDistrictListActivity.this.getResources()
						.getColor(R.color.black));
				zxIcon.setImageResource(R.drawable.fd_jiantou_down);
				zxText.setTextColor(FDDistrictListActivity.this.getResources()
						.getColor(R.color.black));
				pxText.setCompoundDrawablesWithIntrinsicBounds(null, null,
						FDDistrictListActivity.this.getResources()
								.getDrawable(R.drawable.fd_jiantou_down), null);
				pxText.setTextColor(FDDistrictListActivity.this.getResources()
						.getColor(R.color.black));
			}
		});
	}

	/**
	 * 滚动监听部分
	 */
	AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
		private boolean isBottow = false;

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Loads the next page only when scrolling stops at the end of the list, not on every
			// onScroll call.
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				if (isBottow) {
					if (!isFinishLoad) {
						pb_loading.setVisibility(View.VISIBLE);
						tv_more.setText("正在加载更多房源...");
						ll_more.setVisibility(View.VISIBLE);
						fetchTask(id, type, room, zhuangxiu, paixu);

					}
				}
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			isBottow = false;
			mListView.setFirstItemIndex(firstVisibleItem);
			// The count includes the footer. For example, 20 rows plus footer make 21; with first
			// 15 and 7 visible, 22 >= 21 marks the end. Lists of three items or fewer never
			// trigger this.
			if (firstVisibleItem + visibleItemCount >= totalItemCount
					&& totalItemCount > 3) {
				isBottow = true;
				zfMore.setVisibility(View.VISIBLE);
				ll_more.setVisibility(View.VISIBLE);

			}

		}
	};

	/**
	 * Tells whether targetValue is one of the entries of arr, compared with equals. For example,
	 * useList(pxSend, "3") returns true.
	 */
	public static boolean useList(String[] arr, String targetValue) {
		return Arrays.asList(arr).contains(targetValue);
	}

	private void TitleState(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.jslayout:

			break;
		default:
			break;
		}
	}

	private void JudgmentState(View view, int filterTab1) {

		// Tapping the tab whose popup is already open closes it. Tapping another tab while it is
		// open only switches content. Tapping any tab while it is closed opens it with a slide-in.
		if (pop.getVisibility() == View.VISIBLE) {
			if (filterTab == filterTab1) {
				jsIcon.setImageResource(R.drawable.fd_jiantou_down);
				jsText.setTextColor(FDDistrictListActivity.this.getResources()
						.getColor(R.color.black));
				zxIcon.setImageResource(R.drawable.fd_jiantou_down);
				zxText.setTextColor(FDDistrictListActivity.this.getResources()
						.getColor(R.color.black));
				pxText.setCompoundDrawablesWithIntrinsicBounds(null, null,
						FDDistrictListActivity.this.getResources()
								.getDrawable(R.drawable.fd_jiantou_down), null);
				pxText.setTextColor(FDDistrictListActivity.this.getResources()
						.getColor(R.color.black));
				pop.setVisibility(View.GONE);
			} else {
				changeState(view);
			}
		} else {
			changeState(view);
			mContentLL.setAnimation(AnimationUtils.loadAnimation(this,
					R.anim.slide_top_in));
			pop.setVisibility(View.VISIBLE);
			pop.setFocusable(true);
			pop.setFocusableInTouchMode(true);
			pop.requestFocus();
			// A tap on the popup outside its content closes it and resets the headers.
			pop.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					jsIcon.setImageResource(R.drawable.fd_jiantou_down);
					jsText.setTextColor(FDDistrictListActivity.this
							.getResources().getColor(R.color.black));
					zxIcon.setImageResource(R.drawable.fd_jiantou_down);
					zxText.setTextColor(FDDistrictListActivity.this
							.getResources().getColor(R.color.black));
					pxText.setCompoundDrawablesWithIntrinsicBounds(null, null,
							FDDistrictListActivity.this.getResources()
									.getDrawable(R.drawable.fd_jiantou_down),
							null);
					pxText.setTextColor(FDDistrictListActivity.this
							.getResources().getColor(R.color.black));
					pop.setVisibility(View.GONE);

				}
			});
		}
		// Stored after changeState so rightListView's handler knows which tab filled popRightList.
		filterTab = filterTab1;
	}

	/**
	 * Highlights the tapped tab with its marker triangle, up arrow and orange text, resets the
	 * other two tabs, and refills the popup lists with the current choice marked.
	 */
	private void changeState(View view) {
		switch (view.getId()) {
		case R.id.jslayout:
			tri1.setVisibility(View.VISIBLE);
			tri2.setVisibility(View.GONE);
			tri3.setVisibility(View.GONE);
			jsIcon.setImageResource(R.drawable.fd_jiantou_up);

			jsText.setTextColor(FDDistrictListActivity.this.getResources()
					.getColor(R.color.orange_color));
			zxIcon.setImageResource(R.drawable.fd_jiantou_down);
			zxText.setTextColor(FDDistrictListActivity.this.getResources()
					.getColor(R.color.black));
			pxText.setCompoundDrawablesWithIntrinsicBounds(null, null,
					FDDistrictListActivity.this.getResources().getDrawable(
							R.drawable.fd_jiantou_down), null);
			pxText.setTextColor(FDDistrictListActivity.this.getResources()
					.getColor(R.color.black));
			leftListView.setVisibility(View.VISIBLE);
			popRightList.clear();
			rightAdapter.notifyDataSetChanged();
			rightListView.setVisibility(View.GONE);
			if (!jsText.equals("居室")) {
				if (conpleteFlag.equals("zz")) {

					rightListView.setVisibility(View.VISIBLE);
					popRightList.clear();
					// Rebuilds the 整租 layout options so the confirmed pick is marked when the
					// popup reopens.
					for (int i = 0; i < js_zz.length; i++) {
						FDPopVo vo = new FDPopVo();
						vo.name = js_zz[i];
						vo.b = false;
						// While roomInit is set, it gives the marked index. For example, roomInit
						// "3" marks js_zz[3], "3居".
						if (!StringUtils.isNullOrEmpty(roomInit))
							conpleteFlag2 = Integer.parseInt(roomInit);
						if (i == conpleteFlag2) {
							vo.b = true;
						}
						popRightList.add(vo);
					}
					rightAdapter.notifyDataSetChanged();
				} else if (conpleteFlag.equals("hz")) {
					rightListView.setVisibility(View.VISIBLE);
					popRightList.clear();
					for (int i = 0; i < js_hz.length; i++) {
						FDPopVo vo = new FDPopVo();
						vo.name = js_hz[i];
						vo.b = false;
						// For shared rent, conpleteFlag2 holds the js_hz position picked last.
						if (i == conpleteFlag2) {
							vo.b = true;
						}
						popRightList.add(vo);
					}
					rightAdapter.notifyDataSetChanged();
				}

			} else {
				popRightList.clear();
				rightAdapter.notifyDataSetChanged();
				rightListView.setVisibility(View.GONE);
			}
			popLeftList.clear();
			// Marks 整租 (index 1) after a whole-rent pick, 合租 (index 2) after a shared-rent pick,
			// and 不限 (index 0) otherwise.
			for (int i = 0; i < js.length; i++) {
				FDPopVo vo = new FDPopVo();

				if (conpleteFlag.equals("zz")) {
					if (i == 1) {
						vo.b = true;
					} else {
						vo.b = false;
					}
				} else if (conpleteFlag.equals("hz")) {
					if (i == 2) {
						vo.b = true;
					} else {
						vo.b = false;
					}
				} else {
					if (i == 0) {
						vo.b = true;
					} else {
						vo.b = false;
					}
				}
				vo.name = js[i];
				popLeftList.add(vo);
			}
			if (type.equals("zz")) {

			}
			popAdapter.notifyDataSetChanged();

			break;
		case R.id.zxlayout:
			tri1.setVisibility(View.GONE);
			tri2.setVisibility(View.VISIBLE);
			tri3.setVisibility(View.GONE);
			jsIcon.setImageResource(R.drawable.fd_jiantou_down);

			jsText.setTextColor(FDDistrictListActivity.this.getResources()
					.getColor(R.color.black));
			zxIcon.setImageResource(R.drawable.fd_jiantou_up);
			zxText.setTextColor(FDDistrictListActivity.this.getResources()
					.getColor(R.color.orange_color));
			pxText.setCompoundDrawablesWithIntrinsicBounds(null, null,
					FDDistrictListActivity.this.getResources().getDrawable(
							R.drawable.fd_jiantou_down), null);
			pxText.setTextColor(FDDistrictListActivity.this.getResources()
					.getColor(R.color.black));
			// Decoration uses only the right list, so the left list is hidden.
			leftListView.setVisibility(View.GONE);
			rightListView.setVisibility(View.VISIBLE);

			popRightList.clear();
			for (int i = 0; i < zx.length; i++) {
				FDPopVo vo = new FDPopVo();
				vo.name = zx[i];
				vo.b = false;

				// posZX starts at 0, so 不限 is marked the first time this tab opens.
				if (posZX == i) {
					vo.b = true;
				}

				popRightList.add(vo);
			}
			rightAdapter.notifyDataSetChanged();
			break;
		case R.id.pxlayout:
			tri1.setVisibility(View.GONE);
			tri2.setVisibility(View.GONE);
			tri3.setVisibility(View.VISIBLE);
			jsIcon.setImageResource(R.drawable.fd_jiantou_down);

			jsText.setTextColor(FDDistrictListActivity.this.getResources()
					.getColor(R.color.black));
			zxIcon.setImageResource(R.drawable.fd_jiantou_down);
			zxText.setTextColor(FDDistrictListActivity.this.getResources()
					.getColor(R.color.black));
			pxText.setCompoundDrawablesWithIntrinsicBounds(null, null,
					FDDistrictListActivity.this.getResources().getDrawable(
							R.drawable.fd_jiantou_up), null);
			pxText.setTextColor(FDDistrictListActivity.this.getResources()
					.getColor(R.color.orange_color));
			// Sorting uses only the right list. posPX marks the last sort pick, starting at 不限.
			leftListView.setVisibility(View.GONE);
			rightListView.setVisibility(View.VISIBLE);

			popRightList.clear();
			for (int i = 0; i < px.length; i++) {
				FDPopVo vo = new FDPopVo();
				vo.name = px[i];
				vo.b = false;
				if (posPX == i) {
					vo.b = true;
				}
				popRightList.add(vo);
			}
			rightAdapter.notifyDataSetChanged();
			break;

		}

	}

	/**
	 * Fetches one page of listings. The parameters are id, type, room, equipment and sort code, in
	 * that order.
	 */
	private class DistrictTask extends
			AsyncTask<String, Void, ArrayList<PrivateConditionList>> {
		private boolean isCancel;

		@Override
		protected ArrayList<PrivateConditionList> doInBackground(
				String... params) {
			// Stays null when the request throws. onPostExecute then treats it like no results.
			ArrayList<PrivateConditionList> list = null;
			if (!isCancel) {
				try {
					HashMap<String, String> hashMap = new HashMap<String, String>();
					hashMap.put("messagename", "FastScreen");
					hashMap.put("city", UtilsVar.CITY);
					hashMap.put("inc_ds", "1");
					// Page size 20 must match the < 20 checks in onPostExecute, which decide
					// whether more pages exist.
					hashMap.put("pagesize", 20 + "");
					hashMap.put("page", PAGE_INDEX + "");
					hashMap.put("inc_dshz", "1");
					hashMap.put("projcodes", params[0]);
					hashMap.put("rtype", params[1]);
					// The room count only applies to whole rent, so room is added only for type
					// "zz".
					if (params[1].equals("zz"))
						hashMap.put("room", params[2]);
					hashMap.put("equipment", params[3]);
					hashMap.put("orderby", params[4]);

					// Each "houseinfo" element of the reply becomes a PrivateConditionList.
					list = HttpApi.getListByPullXml(hashMap, "houseinfo",
							PrivateConditionList.class);
				} catch (Exception e) {
					Log.e("mytag", "Exception", e);
					e.printStackTrace();
				}
			}
			return list;
		}

		@Override
		protected void onPreExecute() {
			// Later pages show the spinner in the footer. Page 1 hides the list and shows
			// "正在搜索..." in its place.
			if (PAGE_INDEX > 1) {
				tv_more.setText("正在加载更多房源...");
				pb_loading.setVisibility(View.VISIBLE);
			} else {
				pb_loading.setVisibility(View.GONE);
				state.setVisibility(View.VISIBLE);
				state.setText("正在搜索...");
				mListView.setVisibility(View.GONE);
			}
			super.onPreExecute();
		}

		@Override
		protected void onCancelled() {
			// Hides the searching text, because a cancelled task never reaches onPostExecute.
			state.setVisibility(View.GONE);
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(ArrayList<PrivateConditionList> result) {
			super.onPostExecute(result);
			pb_loading.setVisibility(View.GONE);
			ll_more.setVisibility(View.VISIBLE);
			state.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
			if (result != null) {
				// Page 1 replaces the rows and binds a new adapter over the same list object.
				if (PAGE_INDEX == 1) {
					list.clear();
					for (int i = 0; i < result.size(); i++) {
						list.add(result.get(i));
					}
					adapter = new FDDistrictListAdapter(
							FDDistrictListActivity.this, list);
					mListView.setAdapter(adapter);

					// For example, 13 rows mark the end with "已全部加载". Exactly 20 rows move
					// PAGE_INDEX to 2 for the next request.
					if (result.size() < 20) {
						ll_more.setVisibility(View.VISIBLE);
						pb_loading.setVisibility(View.GONE);
						tv_more.setText("已全部加载");
						isFinishLoad = true;
					} else {
						isFinishLoad = false;
						ll_more.setVisibility(View.VISIBLE);
						pb_loading.setVisibility(View.VISIBLE);
						tv_more.setText("正在加载更多房源...");
						PAGE_INDEX++;
					}

				} else if (PAGE_INDEX > 1) {
					tv_more.setText("正在加载更多房源...");
					for (int i = 0; i < result.size(); i++) {
						list.add(result.get(i));
					}
					if (result.size() < 20) {
						ll_more.setVisibility(View.VISIBLE);
						pb_loading.setVisibility(View.GONE);
						tv_more.setText("已全部加载");
						isFinishLoad = true;
					} else {
						isFinishLoad = false;
						ll_more.setVisibility(View.VISIBLE);
						pb_loading.setVisibility(View.VISIBLE);
						tv_more.setText("正在加载更多房源...");
						PAGE_INDEX++;
					}
					adapter.notifyDataSetChanged();
				}
			} else {
				// A null first page shows "暂无结果" and empties the list.
				if (PAGE_INDEX == 1) {
					state.setVisibility(View.VISIBLE);
					state.setText("暂无结果");
					ll_more.setVisibility(View.GONE);
					list.clear();
					adapter.notifyDataSetChanged();
				} else {
					ll_more.setVisibility(View.VISIBLE);
					pb_loading.setVisibility(View.GONE);
					tv_more.setText("已全部加载");
					isFinishLoad = true;
				}
			}

		}
	}

}
