/*
 * Shows the user's SMS contact records from the local database as a list paged twenty rows at a
 * time, and lets the user open the house, delete a record, text or call the contact. initData
 * loads page 0 through getData, which also groups the phones of "个人" contacts by city into
 * agentIDs. display then starts GetHouseCountByOneMonth, which asks the server, city by city, how
 * many listings each phone published in the last month and writes that text onto the rows. Its
 * onPostExecute appends later pages, manages the footer and advances mCurrentPage. Scrolling to
 * the bottom or tapping the footer calls handleOnClickMoreView for the next page, gated by
 * isLoading and page.
 */
package com.solvivo.zf.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.R;
import com.solvivo.zf.db.DB;
import com.solvivo.zf.entity.BrowseHouse;
import com.solvivo.zf.entity.ContactHouseList;
import com.solvivo.zf.entity.PublishNum;
import com.solvivo.zf.entity.QueryResult;
import com.solvivo.zf.net.Apn;
import com.solvivo.zf.net.HttpApi;
import com.solvivo.zf.utils.IntentUtils;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.Utils;
import com.solvivo.zf.utils.UtilsLog;
import com.solvivo.zf.utils.analytics.Analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * 联系人管理
 */
public class MessageManageActivty extends BaseActivity {
	private ListView lv_list;
	private TextView tv_nonetitle;
	private TextView tv_nodatainfo;
	private MyAdapter adapter;
	/**
	 * Rows of the most recently loaded page. The adapter keeps the first page's list object, and
	 * getData replaces this field with each later page, which onPostExecute appends.
	 */
	private ArrayList<ContactHouseList> list;
	DB db;
	/**
	 * Action label passed to Analytics.trackEvent by the SMS and call buttons.
	 */
	String NAME = "点击";
	private int scrollPage = 0;

	/**
	 * Server reply and a lookup of its entries by mobilecode. map is never cleared, so entries
	 * from earlier pages and cities remain.
	 */
	ArrayList<PublishNum> PublishNumList = new ArrayList<PublishNum>();
	HashMap<String, PublishNum> map = new HashMap<String, PublishNum>();

	GetHouseCountByOneMonth getHouseCountByOneMonth;
	/**
	 * True while the last item, including the footer, is on screen; recomputed on every onScroll.
	 */
	private boolean touchstate = false;
	/**
	 * Set while GetHouseCountByOneMonth runs; the click and scroll triggers check it before
	 * loading.
	 */
	public boolean isLoading;
	private int pageSize = 20;
	/**
	 * Index of the next page to load; 0 means only the page loaded by initData exists.
	 */
	private int mCurrentPage = 0;
	private int allcount = 0;
	/**
	 * Set by onPostExecute when rows remain, allowing an idle scroll at the bottom to load one
	 * more page.
	 */
	private boolean page = false;
	/**
	 * Maps a city to the comma-wrapped phones of its individual contacts; rebuilt by getData and
	 * read by the background task.
	 */
	HashMap<String, String> agentIDs = new HashMap<String, String>();
	View contact;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.linkman_manage, 1);
		Analytics.showPageView("租房帮-" + Apn.version + "-列表-联系人管理页");
		mContext = this;
		setHeaderBar(null, "短信记录", null);

		db = mApp.getDb();
		initView();
		registerListener();
		initData();
		display();
	}

	/**
	 * Inserts 23 sample rows. m cycles through the 9 user types and n through the 4 phones, each
	 * reset to -1 after its last index so that the increment wraps it to 0. Row 9 reuses str1[0]
	 * and row 4 reuses str[0].
	 */
	private void addData() {
		String[] str = "13800000001,13800000002,13800000001,13800000002".split(",");
		String[] str1 = "个人,经纪人,经纪人,个人,经纪人,经纪人,个人,经纪人,经纪人".split(",");
		int n = 0;
		int m = 0;
		for (int i = 0; i < 23; i++) {
			ContactHouseList ch = new ContactHouseList();
			ch.zftype = "整租";
			ch.projname = "国美第一城" + i;
			ch.room = "两室1厅";
			ch.area = "80平";
			ch.username = "demo_user";
			ch.contact_name = "测试联系人";
			ch.usertype = str1[m];
			ch.city = "成都";
			if (m == 8) {
				m = -1;
			}
			m++;
			ch.phone = str[n];
			ch.houseid = i + "";
			ch.userid = "";
			if (n == 3) {
				n = -1;
			}
			n++;
			ch.price = "23.3433元/月";
			ch.listtype = "1";
			ch.time = StringUtils.getStringDate();
			db.add(ch);
		}
	}

	private void registerListener() {
		lv_list.setOnScrollListener(scrollListener);
		lv_list.setOnItemClickListener(listener);
		lv_list.setOnItemLongClickListener(longListener);
	}

	AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			// Tapping the footer loads the next page unless a load is already running.
			if (more != null && more.equals(view)) {
				// 更多
				if (!isLoading) {
					handleOnClickMoreView();
					page = false;
				}

			} else {
				// position indexes adapter.list directly because getItem always returns null.
				ContactHouseList info = adapter.list.get(position);

				if (info != null) {
					Analytics.trackEvent("租房帮-" + Apn.version + "-列表-联系人管理页", "点击", "查看详情");
					jumpIntent(info);
				}
			}

		}
	};

	private void jumpIntent(ContactHouseList info) {
		Intent intent = new Intent();
		// Reads the stored house from the ContactedHouse table by houseid. Its fields are
		// dereferenced below, so a matching row is required.
		BrowseHouse detail = db.queryFirst(BrowseHouse.class, "ContactedHouse", "houseid='" + info.houseid + "'");
		intent = new Intent(mContext, ZFDetailActivity.class);
		intent.putExtra("browse_house", detail);
		intent.putExtra("houseid", detail.houseid);
		intent.putExtra("projcode", detail.projcode);
		intent.putExtra("title", detail.title);
		intent.putExtra("x", detail.x);
		intent.putExtra("y", detail.y);
		intent.putExtra("city", detail.city);
		intent.putExtra("comefrom", "home");
		intent.putExtra("isdirectional", detail.isdirectional);
		startActivityForAnima(intent);
	}

	AdapterView.OnItemLongClickListener longListener = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			if (more != null && more.equals(view)) {

			} else {
				final ContactHouseList info = adapter.list.get(position);
				showItem(info, position);
			}
			return true;
		}
	};

	private void showItem(final ContactHouseList info, final int position) {
		String[] items = new String[] { "查看", "删除", "取消" };
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext).setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					jumpIntent(info);
					break;
				case 1:
					// Deletes the database row by _id, then removes the same position from the
					// adapter's list. After the last row goes, the list is hidden and the
					// empty-state texts are shown.
					db.delete(ContactHouseList.class, "_id='" + info._id + "'");
					adapter.list.remove(position);
					adapter.update(adapter.list);
					if (adapter.getCount() == 0) {
						lv_list.setVisibility(View.GONE);
						tv_nonetitle.setVisibility(View.VISIBLE);
						tv_nodatainfo.setVisibility(View.VISIBLE);
						tv_nonetitle.setText("还没有短信记录");
						tv_nodatainfo.setText("您只需要在详情页对感兴趣的房源发布者发送短信，即可为您记录最近的发送短信记录");
					}
					break;

				default:
					break;
				}

			}
		});
		builder.create().show();
	}

	AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Loads only when page allows it, scrolling has stopped, no load runs and the last
			// item was visible. Clearing page makes one stop trigger one load.
			if (page) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					// 滚动停止，并且滑动到了最底部
					if (!isLoading && touchstate) {
						handleOnClickMoreView();
						page = false;
					}
				}
			}

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			// Example: first=0 and visible=4 give 0, which is a multiple of 20, so the page is 0
			// and is then raised to 1. First=30 and visible=8 give 34, so the page is 34/20+1 = 2.
			int allhouse = firstVisibleItem + visibleItemCount - 4;
			if (allhouse % pageSize != 0) {
				// 不够20条
				scrollPage = allhouse / pageSize + 1;
			} else {
				if (firstVisibleItem == 0 && visibleItemCount == 2) {

					scrollPage = allhouse / pageSize + 1;
				} else {

					scrollPage = allhouse / pageSize;
				}
			}

			if (scrollPage == 0) {
				scrollPage = 1;
			}

			touchstate = false;
			if (firstVisibleItem + visibleItemCount >= totalItemCount) {
				// 到了最后一条
				touchstate = true;
			}
		}
	};

	@Override
	protected void handleOnClickMoreView() {
		// onScrollMoreView is called only once the adapter holds more than one page.
		if (adapter.getCount() > 20) {
			onScrollMoreView();
		}

		// Page 0 was loaded by initData, so getData runs here only for later pages. The task
		// started next fetches counts, and its onPostExecute appends the rows.
		if (mCurrentPage > 0) {
			getData();
		}
		new GetHouseCountByOneMonth().execute();
	}

	private void display() {
		// With no rows, the adapter is never attached and no count request is made.
		if (list != null && list.size() > 0) {
			lv_list.setAdapter(adapter);
			new GetHouseCountByOneMonth().execute();
		}
	}

	private void onRefresh() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	private void initData() {
		// getData fills list and agentIDs for page 0. getAllnum's total decides the footer: 45
		// rows add it, 20 do not.
		getData();
		getAllnum();
		if (list != null && list.size() > 0) {
			adapter = new MyAdapter(mContext, list);
			tv_nonetitle.setVisibility(View.GONE);
			tv_nodatainfo.setVisibility(View.GONE);
			if (allcount > 20) {
				setMoreView();
				lv_list.addFooterView(more);
			}
		} else {
			lv_list.setVisibility(View.GONE);
			tv_nonetitle.setText("还没有短信记录");
			tv_nodatainfo.setText("您只需要在详情页对感兴趣的房源发布者发送短信，即可为您记录最近的发送短信记录");
		}
	}

	public void getAllnum() {
		int num = (int) db.getCount(ContactHouseList.class);
		allcount = num;
	}

	public void getData() {
		// Fetches rows with issms = 1, passing pageSize and mCurrentPage. agentIDs is rebuilt only
		// when the page has rows.
		list = (ArrayList<ContactHouseList>) db.queryAll(ContactHouseList.class, "issms = 1", pageSize, mCurrentPage);
		if (list != null && list.size() > 0) {
			agentIDs = new HashMap<String, String>();
			for (int i = 0; i < list.size(); i++) {
				// Only individual contacts are collected. The first phone p1 in a city gives
				// ",p1,", and a second phone p2 makes it ",p1,p2,".
				if (list.get(i).usertype.equals("个人")) {
					String getUserid = list.get(i).phone + ",";
					String city = list.get(i).city;
					if (agentIDs.get(city) != null) {

						// 去掉该城市中已有的同一手机号，再追加到末尾
						getUserid = agentIDs.get(city).replace("," + getUserid + ",", ",") + getUserid;
						agentIDs.put(city, getUserid);

					} else {

						agentIDs.put(city, "," + getUserid);
					}
				}
			}
		}
	}

	private void initView() {
		lv_list = (ListView) findViewById(R.id.lv_linkmanlist);
		tv_nonetitle = (TextView) findViewById(R.id.tv_nodatatitle);
		tv_nodatainfo = (TextView) findViewById(R.id.tv_nodatainfo);
		list = new ArrayList<ContactHouseList>();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	class MyAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private ArrayList<ContactHouseList> list;

		public MyAdapter(Context context, ArrayList<ContactHouseList> list) {
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.list = list;
		}

		public void update(ArrayList<ContactHouseList> values) {
			list = values;
			this.notifyDataSetInvalidated();
			this.notifyDataSetChanged();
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

		/**
		 * Appends to the adapter's own list. onPostExecute then redraws the list through
		 * onRefresh.
		 */
		public void addList(ArrayList<ContactHouseList> mList) {
			list.addAll(mList);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			Holder holder;
			// Views are recycled, so the Holder caches lookups and every shown field is set or
			// reset on each call.
			if (convertView == null) {
				holder = new Holder();
				convertView = inflater.inflate(R.layout.linkmanmanage_item, null);

				holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
				holder.tv_zuhu = (TextView) convertView.findViewById(R.id.tv_zuhu);
				holder.tv_xiaoqu = (TextView) convertView.findViewById(R.id.tv_xiaoqu);
				holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
				holder.tv_sex = (TextView) convertView.findViewById(R.id.tv_sex);
				holder.tv_tell = (TextView) convertView.findViewById(R.id.tv_tell);
				holder.tv_area = (TextView) convertView.findViewById(R.id.tv_area);
				holder.tv_linkman = (TextView) convertView.findViewById(R.id.tv_linkman);
				holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				holder.tv_fangyuannums = (TextView) convertView.findViewById(R.id.tv_nums);
				holder.iv_sms = (ImageView) convertView.findViewById(R.id.iv_sms);
				holder.iv_msg = (ImageView) convertView.findViewById(R.id.iv_msg);
				holder.iv_tell = (ImageView) convertView.findViewById(R.id.iv_tell);

				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			if (list != null) {
				final ContactHouseList data = list.get(position);
				if (data.projname == null) {
					data.projname = "";
				}
				String title;
				// Whole rentals show rooms, halls and area. Other types drop "0户" from zftype and
				// add rentinfo when present.
				if ("整租".equals(data.zftype)) {
					title = data.zftype + "  " + data.projname + "  " + data.room + "室" + data.hall + "厅  " + data.area;
				} else {
					title = data.zftype.replace("0户", "") + "  " + data.projname + "  " + (!StringUtils.isNullOrEmpty(data.rentinfo) ? data.rentinfo : "");
				}
				holder.tv_title.setText(title);
				holder.tv_tell.setText(data.phone);

				// The user type is appended only when the name is non-empty and does not already
				// contain "个人" or "经纪人".
				if (StringUtils.isNullOrEmpty(data.contact_name) || data.contact_name.indexOf("个人") != -1 || data.contact_name.indexOf("经纪人") != -1) {
					holder.tv_linkman.setText(data.contact_name);
				} else {
					holder.tv_linkman.setText(data.contact_name + "(" + data.usertype + ")");
				}

				if (!StringUtils.isNullOrEmpty(data.time)) {
					String day = dayNum(StringUtils.getStoreTime(System.currentTimeMillis(), data.time));
					if (!StringUtils.isNullOrEmpty(day)) {
						holder.tv_time.setText(day);
					}
				}
				// Cleared first because a recycled row may still show another contact's count;
				// only individual contacts get publisnum.
				holder.tv_fangyuannums.setText("");
				if (data.usertype.equals("个人")) {
					holder.tv_fangyuannums.setText(data.publisnum);
				}
				// Listeners are rebound on every call and capture this row's data, so a recycled
				// view acts on the row it now shows.
				holder.iv_msg.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Analytics.trackEvent("租房帮-" + Apn.version + "-列表-联系人管理", NAME, "发送短信");
						final Intent sendIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + data.phone));
						// Shows a toast instead of starting the intent when no activity can handle
						// smsto.
						if (mContext.getPackageManager().resolveActivity(sendIntent, 0) == null) {
							Toast.makeText(mContext, "系统不支持此功能", Toast.LENGTH_SHORT).show();
						} else {
							data.smsbody ="我想咨询："+ data.projname+",价格为"
									+data.price+data.price_unit+"面积为"+data.area+"的房源。请尽快与我联系！【手机租房帮网友】" ;
							sendIntent.putExtra("sms_body", data.smsbody);
							startActivity(sendIntent);
						}

					}
				});
				holder.iv_tell.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!StringUtils.isNullOrEmpty(data.phone)) {
							AlertDialog.Builder builder = new AlertDialog.Builder(MessageManageActivty.this).setTitle("提示").setMessage("确认拨打" + data.phone);
							builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
							builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dlg, int which) {
									dlg.dismiss();
									Analytics.trackEvent("租房帮-" + Apn.version + "-列表-联系人管理", NAME, "拨打电话");
									IntentUtils.dialPhone(MessageManageActivty.this, data.phone, false);
								}
							});
							// The dialog is shown only while the activity is not finishing, since
							// it needs a live window.
							if (!isFinishing()) {
								builder.create().show();
							}
						}

					}
				});
			}
			return convertView;
		}

		class Holder {
			TextView tv_title, tv_zuhu, tv_xiaoqu, tv_type, tv_sex, tv_tell, tv_area, tv_linkman, tv_dateandtime, tv_time, tv_fangyuannums, tv_isfabu;
			ImageView iv_sms, iv_msg, iv_tell;
		}

		/**
		 * Converts elapsed milliseconds to a label by integer division. Under a minute gives "刚刚",
		 * 3,000,000 gives "50分钟前", 5,400,000 gives "1小时前", and 172,800,000 gives "2天前". A null
		 * argument throws when unboxed, the exception is caught, and the result is an empty
		 * string.
		 */
		public String dayNum(Long time) {
			UtilsLog.e("currentTime", "time2==" + time);
			String ret = "";
			try {

				if (time / 1000 / 60 / 60 / 24 == 0) {
					if (time / 1000 / 60 / 60 == 0) {
						if (time / 1000 / 60 == 0)
							ret = "刚刚";
						else
							ret = String.valueOf(time / 1000 / 60) + "分钟前";
					} else {
						ret = String.valueOf(time / 1000 / 60 / 60) + "小时前";
					}
				} else {
					ret = String.valueOf(time / 1000 / 60 / 60 / 24) + "天前";
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return ret;
		}
	}

	/**
	 * Sends one request per city in agentIDs for the current page's individual contacts. Paging
	 * and footer changes are then applied on the UI thread.
	 */
	class GetHouseCountByOneMonth extends AsyncTask<Void, Void, QueryResult<PublishNum>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Cleared in onPostExecute when list is not null.
			isLoading = true;
		}

		@SuppressWarnings({ "rawtypes", "unchecked" })
		@Override
		protected QueryResult<PublishNum> doInBackground(Void... params) {

			if (list != null) {

				QueryResult<PublishNum> pnum = null;
				Iterator i = agentIDs.keySet().iterator();
				while (i.hasNext()) {
					Object obj = i.next();
					String city = obj.toString();
					String agentIds = agentIDs.get(city);

					// Strips the outer commas, so ",p1,p2," becomes "p1,p2". A lone "," ends up
					// empty and is skipped.
					if (agentIds.length() > 1) {
						agentIds = agentIds.substring(1);
					}
					if (agentIds.endsWith(",")) {
						agentIds = agentIds.substring(0, agentIds.length() - 1);
					}

					if (!StringUtils.isNullOrEmpty(agentIds)) {

						HashMap<String, String> mapList = new HashMap<String, String>();
						mapList.put("messagename", "houseCountOneMonth");
						mapList.put("searchtype", "1");
						mapList.put("city", city);
						mapList.put("searchdata", agentIds);
						try {
							pnum = HttpApi.getQueryResultByPullXml(mapList, "user", PublishNum.class);
						} catch (Exception e) {
							e.printStackTrace();
						}

						if (pnum != null && pnum.getList() != null && pnum.getList().size() > 0) {
							PublishNumList = pnum.getList();
							for (PublishNum type : PublishNumList) {
								map.put(type.mobilecode, type);
							}
							// Matches rows by phone against mobilecode and writes publisnum on the
							// background thread; getView shows it after onRefresh.
							for (int j = 0; j < list.size(); j++) {
								if (map.get(list.get(j).phone) != null) {
									list.get(j).publisnum = "最近一个月发布" + map.get(list.get(j).phone).housecount + "条房源";
								}
							}

						}
					}
				}

			}

			// Always null; onPostExecute works from the shared fields instead.
			return null;
		}

		@Override
		protected void onPostExecute(QueryResult<PublishNum> result) {
			if (list != null) {
				// Page 0 already is the adapter's list, so only later pages are appended.
				if (mCurrentPage > 0) {
					adapter.addList(list);
				}
				page = false;
				// 给listview添加底button
				if (more != null && lv_list.getFooterViewsCount() == 0) {

					lv_list.addFooterView(more);
				}
				// 到最后一页的时候消除底button
				if (adapter != null) {
					// Trace with allcount 45. Page 0 leaves 20 rows, so mCurrentPage becomes 1.
					// Page 1 brings 40 rows, so it becomes 2. Page 2 shows all 45, the footer is
					// removed and no page is advanced.
					if (allcount <= adapter.getCount()) {
						if (allcount > 20) {
							lv_list.removeFooterView(more);
						}
					}
				}
				// 是否可以加载更过数据
				if (adapter != null) {
					if (allcount > adapter.getCount()) {
						if (allcount > mCurrentPage * 20) {
							mCurrentPage++;
							page = true;
						}
					}
				}
				isLoading = false;
				onRefresh();
			}
		}
	}

	@Override
	public void toast(String msg) {
		// Empty messages are dropped; mIsFront is passed along with the text.
		if (!StringUtils.isNullOrEmpty(msg)) {
			Utils.toast(mContext, msg, mIsFront);
		}

	}

}
