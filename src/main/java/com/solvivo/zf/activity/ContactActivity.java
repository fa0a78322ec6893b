/*
 * Shows the locally stored contact history as an expandable list, 20 database rows per page.
 * getData loads the current page, collapses rows that share a phone number into one group, and
 * gives a group child rows only when that phone has two or more records. It also gathers the phone
 * numbers of individual publishers by city. A background task then fetches each publisher's
 * one-month listing count, appends the page to the adapter and decides whether another page
 * remains. Scrolling to the bottom or tapping the footer loads the next page, long-pressing a
 * group offers deletion, and tapping a childless group or a child row opens the detail screen.
 */
package com.solvivo.zf.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.R;
import com.solvivo.zf.db.DB;
import com.solvivo.zf.entity.BrowseHouse;
import com.solvivo.zf.entity.ContactHouseList;
import com.solvivo.zf.entity.PublishNum;
import com.solvivo.zf.entity.QueryResult;
import com.solvivo.zf.net.HttpApi;
import com.solvivo.zf.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class ContactActivity extends BaseActivity implements ExpandableListView.OnChildClickListener,
		ExpandableListView.OnGroupClickListener {
	private MyExpandableListAdapter adapter;

	private LayoutInflater layoutInflater;
	private ExpandableListView listview;
	private DB db;
	private TextView tv_nodatainfo;
	private TextView tv_nodatatitle;
	/**
	 * Deduplicated groups of the most recently loaded page. The adapter starts out holding this
	 * same list object. getData later reassigns the field, so later pages reach the adapter only
	 * through addList in onPostExecute.
	 */
	private ArrayList<ContactHouseList> groupList;
	private ArrayList<ContactHouseList> groupList1;
	private ArrayList<ContactHouseList> list;
	private ArrayList<ContactHouseList> strList;
	/**
	 * One entry per group, in the order of the adapter's accumulated groups. getData only appends
	 * to it and delete removes the matching index, so it stays parallel to the group list that
	 * getChildrenCount and getChild index into.
	 */
	private ArrayList<List<ContactHouseList>> childList;
	/**
	 * True while the count task runs, which keeps the scroll listener from starting a second load.
	 */
	public boolean isLoading;
	private boolean touchstate = false; // 上拉加载更多
	private int pageSize = 20;
	/**
	 * Page index passed to queryAll; only onPostExecute advances it, and only while rows remain.
	 */
	private int mCurrentPage = 0;
	private int allcount = 0;
	/**
	 * Armed by onPostExecute when another page exists and cleared when a load starts, so one
	 * scroll to the bottom triggers one load.
	 */
	private boolean page = false;
	private int scrollPage = 0;
	/**
	 * Maps a city to a comma-wrapped list of individual publishers' phones, e.g. ",A,B,".
	 */
	HashMap<String, String> agentIDs = new HashMap<String, String>();
	ArrayList<PublishNum> PublishNumList = new ArrayList<PublishNum>();
	/**
	 * mobilecode to PublishNum, accumulated across every city and every load.
	 */
	HashMap<String,PublishNum> map = new HashMap<String, PublishNum>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.contact_activity, 0);
		db = mApp.getDb();
		layoutInflater = LayoutInflater.from(mContext);
		initView();
		registerListener();
		registerForContextMenu(listview);
		// display only attaches the adapter, which initData creates, so this order is required.
		initData();
		display();
	}

	private void initView() {
		listview = (ExpandableListView) findViewById(R.id.lv_list);
		tv_nodatainfo = (TextView) findViewById(R.id.tv_nodatainfo);
		tv_nodatatitle = (TextView) findViewById(R.id.tv_nodatatitle);
		groupList = new ArrayList<ContactHouseList>();
		groupList1 = new ArrayList<ContactHouseList>();
		list = new ArrayList<ContactHouseList>();
		childList = new ArrayList<List<ContactHouseList>>();
	}

	private void registerListener() {
		listview.setOnScrollListener(scrollListener);
		listview.setOnItemLongClickListener(longListener);
		listview.setOnChildClickListener(this);
		listview.setOnGroupClickListener(this);
	}

	private void initData() {
		getData();
		getAllnum();
		if (groupList != null && groupList.size() > 0) {
			adapter = new MyExpandableListAdapter(mContext, groupList);
			tv_nodatatitle.setVisibility(View.GONE);
			tv_nodatainfo.setVisibility(View.GONE);
			// The footer is added only when the stored rows exceed one page.
			if (allcount > pageSize) {
				setMoreView();
				listview.addFooterView(more);
			}
			// Besides fetching counts, this task's onPostExecute sets up paging for the first
			// page.
			new GetHouseCountByOneMonth().execute();
		} else {
			listview.setVisibility(View.GONE);
			tv_nodatatitle.setText("还没有联系记录");
			tv_nodatainfo.setText("您只需要在详情页对感兴趣的房源发布者拨打电话，发送短信，免费沟通，即可为您记录最近的联系记录");
		}
	}

	public void getAllnum() {
		// Counts every stored row, including repeated phones, so allcount can exceed the number of
		// groups.
		int num = (int) db.getCount(ContactHouseList.class);
		allcount = num;
	}

	public void getData() {
		groupList1 = (ArrayList) db.queryAll(ContactHouseList.class, pageSize, mCurrentPage);
		if (groupList1 != null) {
			groupList = getList(groupList1);
			for (int i = 0; i < groupList.size(); i++) {
				// Fetches every record for this group's phone, not just those on the current page.
				list = (ArrayList) db.queryAll(ContactHouseList.class, "phone=" + DatabaseUtils.sqlEscapeString(groupList.get(i).phone));
				// Three records for a phone give a child list of all three. A single record gives
				// an empty child list, so tapping that group opens the detail screen directly.
				if (list.size() >= 2) {
					strList = new ArrayList<ContactHouseList>();
					for (int j = 0; j < list.size(); j++) {
						strList.add(list.get(j));
					}
					childList.add(strList);
				} else if (list.size() == 1) {
					strList = new ArrayList<ContactHouseList>();
					childList.add(strList);
				}
			}
		}
		if (groupList != null && groupList.size() > 0) {
			String getUserid;
			String city;
			agentIDs = new HashMap<String, String>();
			for (int i = 0; i < groupList.size(); i++) {
				// Only rows whose usertype is the individual marker feed the count request.
				if (groupList.get(i).usertype.equals("个人")) {
					// 将个人发布者的用户id拼成字符串
					getUserid = groupList.get(i).phone + ",";
					// 获取个人发布者所在的城市名
					city = groupList.get(i).city;
					if (agentIDs.get(city) != null) {
						// With ",A," stored and phone B, getUserid is "B,", and the result is
						// ",A," plus "B,", giving ",A,B,".
						getUserid = agentIDs.get(city).replace("," + getUserid + ",", ",") + getUserid;
						agentIDs.put(city, getUserid);
					} else {
						agentIDs.put(city, "," + getUserid);
					}
				}
			}
		}

	}

	private String getHouseTitle(ContactHouseList data) {
		// Fills a null projname on the record itself so the concatenation shows nothing for it
		// rather than "null".
		if (data.projname == null) {
			data.projname = "";
		}
		String title = "";
		// A whole-rent record shows type, project, rooms, halls and area. Any other type drops
		// "0户" from the type and appends rentinfo when present.
		if ("整租".equals(data.zftype)) {
			title = data.zftype + "  " + data.projname + "  "
					+ data.room + "室" + data.hall + "厅" + "  " + data.area;
		} else {
			title = data.zftype.replace("0户", "") + "  " + data.projname
					+ "  " + (!StringUtils.isNullOrEmpty(data.rentinfo) ? data.rentinfo : "");
		}
		return title;
	}

	// 去重
	private ArrayList<ContactHouseList> getList(ArrayList<ContactHouseList> list) {
		ArrayList<ContactHouseList> list1 = new ArrayList<ContactHouseList>();
		Set set = new HashSet();
		for (Iterator iter = list.iterator(); iter.hasNext();) {
			ContactHouseList contactHoustList = (ContactHouseList) iter.next();
			if (set.add(contactHoustList.phone)) {
				list1.add(contactHoustList);
			}
		}
		return list1;
	}

	// ListView的长按监听器
	AdapterView.OnItemLongClickListener longListener = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			// The footer row has no position tags, so it is excluded first.
			if (more == null || !more.equals(view)) {
				position = (Integer) view.getTag(R.id.ll_group);
				int childPos = (Integer) view.getTag(R.id.ll_child);
				// Group rows carry -1 under R.id.ll_child, so only they open the delete dialog.
				if (childPos == -1) {
					ContactHouseList info = (ContactHouseList) adapter.getGroup(position);
					showItem(info, position);
				}
			}
			return true;
		}
	};

	class MyExpandableListAdapter extends BaseExpandableListAdapter {
		private Context context;
		private LayoutInflater inflater;
		ArrayList<ContactHouseList> list;

		public MyExpandableListAdapter(Context context, ArrayList<ContactHouseList> list) {
			this.context = context;
			this.inflater = LayoutInflater.from(context);
			this.list = list;

		}

		/**
		 * Replaces the backing list and redraws.
		 */
		public void update(ArrayList<ContactHouseList> list) {
			this.list = list;
			MyExpandableListAdapter.this.notifyDataSetChanged();
		}

		/**
		 * Appends without notifying; onPostExecute calls onRefresh afterwards.
		 */
		public void addList(ArrayList<ContactHouseList> mList) {
			list.addAll(mList);
		}

		@Override
		public int getGroupCount() {
			return list == null ? 0 : list.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Relies on childList having an entry at every group position.
			return childList == null ? 0 : childList.get(groupPosition).size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return list.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return childList.get(groupPosition).get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			Holder holder;
			if (convertView == null) {
				holder = new Holder();
				convertView = inflater.inflate(R.layout.contact_list_item, null);
				holder.tv_linkman = (TextView) convertView.findViewById(R.id.tv_linkman);
				holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				holder.iv_s_proiname = (ImageView) convertView.findViewById(R.id.iv_s_proiname);
				holder.ll_group = (LinearLayout) convertView.findViewById(R.id.ll_group);
				// Marks this as a group row for the long-press listener. It is set once because it
				// never changes when the view is reused.
				holder.ll_group.setTag(R.id.ll_child, Integer.valueOf(-1));
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			// Set on every bind because a recycled view may now show a different group.
			holder.ll_group.setTag(R.id.ll_group, Integer.valueOf(groupPosition));
			if (list != null) {
				ContactHouseList data = list.get(groupPosition);

				// Names that are empty or already contain the individual or agent marker are shown
				// as is. Any other name gets the usertype in parentheses.
				if (StringUtils.isNullOrEmpty(data.contact_name)||data.contact_name.indexOf("个人")!=-1||data.contact_name.indexOf("经纪人")!=-1) {
					holder.tv_linkman.setText(data.contact_name);
				}else {
					holder.tv_linkman.setText(data.contact_name+"("+data.usertype+")");
					
				}
				// 此处要动态计算最近联系时间
				if (!StringUtils.isNullOrEmpty(data.time)) {
					String day = dayNum(StringUtils.getStoreTime(System.currentTimeMillis(), data.time));
					if (!StringUtils.isNullOrEmpty(day)) {
						holder.tv_time.setText(day);
					}
				}
			}
			// The down arrow appears only for an expanded group that actually has children.
			if (isExpanded && getChildrenCount(groupPosition) != 0) {
				holder.iv_s_proiname.setImageResource(R.drawable.triangle_down);

			} else {
				holder.iv_s_proiname.setImageResource(R.drawable.triangle_right);
			}
			return convertView;
		}

		// 计算已过时间
		public String dayNum(Long time) {
			String ret = "";
			try {
				if (time / 1000 / 60 / 60 / 24 == 0) {
					if (time / 1000 / 60 / 60 == 0) {
						if (time / 1000 / 60 == 0) {
							ret = "刚刚";
						} else {
							ret = String.valueOf(time / 1000 / 60) + "分钟前";
						}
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

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {
			ChildHolder holder;

			if (convertView == null) {
				holder = new ChildHolder();
				convertView = inflater.inflate(R.layout.contact_list_item1, null);
				holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
				holder.ll_child = (LinearLayout) convertView.findViewById(R.id.ll_child);
				// Child rows store groupPosition under the ll_child key, so a long press reads a
				// non-negative childPos and opens no dialog.
				holder.ll_child.setTag(R.id.ll_child, Integer.valueOf(groupPosition));
				holder.ll_child.setTag(R.id.ll_group, Integer.valueOf(childPosition));
				convertView.setTag(holder);
			} else {
				holder = (ChildHolder) convertView.getTag();
			}
			holder.tv_title.setText(getHouseTitle((ContactHouseList) getChild(groupPosition, childPosition)));
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		class ChildHolder {
			LinearLayout ll_child;
			TextView tv_title;
		}

		class Holder {
			ImageView iv_s_proiname;
			LinearLayout ll_group;
			TextView tv_linkman;
			TextView tv_time;
		}

	}

	private void showItem(final ContactHouseList info, final int position) {
		String[] items = new String[] { "删除", "取消" };
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(mContext).setItems(items,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							delete(info, position);
							break;
						default:
							break;
						}
					}
				});
		builder.create().show();
	}

	private void delete(ContactHouseList info, int position) {
		// Removes every stored record with this phone, matching how the group was formed.
		db.delete(ContactHouseList.class, "phone='" + info.phone + "'");
		// Both lists lose the same index so they stay parallel.
		groupList.remove(position);
		childList.remove(position);
		adapter.update(groupList);
		// After the last group is removed, the empty-state texts replace the list.
		if (adapter.getGroupCount() == 0) {
			listview.setVisibility(View.GONE);
			tv_nodatatitle.setVisibility(View.VISIBLE);
			tv_nodatainfo.setVisibility(View.VISIBLE);
			tv_nodatatitle.setText("还没有联系记录");
			tv_nodatainfo.setText("您只需要在详情页对感兴趣的房源发布者拨打电话，发送短信，免费沟通，即可为您记录最近的联系记录");
		}
	}

	// 跳转界面汇合
	private void jumpIntent(ContactHouseList info) {
		BrowseHouse detail;
		Intent intent = new Intent();
		// Details come from the separately stored browse record with the same houseid, not from
		// the contact row.
		detail = db.queryFirst(BrowseHouse.class, "ContactedHouse", "houseid='" + info.houseid + "'");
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

	class GetHouseCountByOneMonth extends AsyncTask<Void, Void, QueryResult<PublishNum>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			isLoading = true;
		}

		@Override
		protected QueryResult<PublishNum> doInBackground(Void... params) {
			// Sends one request per city in agentIDs.
			if (groupList != null) {
				QueryResult<PublishNum> pnum = null;
				Iterator i = agentIDs.keySet().iterator();
				while (i.hasNext()) {
					Object obj = i.next();
					String city = obj.toString();
					String agentIds = agentIDs.get(city);
					// Trims the wrapping commas, so ",A,B," becomes "A,B".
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
						if (pnum != null) {
							if (pnum != null && pnum.getList() != null && pnum.getList().size() > 0) {
								PublishNumList = pnum.getList();
								Iterator<PublishNum> it = PublishNumList.iterator();
								while(it.hasNext()){
									PublishNum type = it.next();
									map.put(type.mobilecode, type);
								}
								// Every group whose phone appears in the accumulated map gets a
								// text with its one-month listing count.
								for (int j = 0; j < groupList.size(); j++) {
									
									if(map.get(groupList.get(j).phone)!=null){
										groupList.get(j).publisnum = "最近一个月发布"
												+ map.get(
														groupList.get(j).phone).housecount + "条房源";
									}
								}
							} 
						}
					}
				}
			}
			// The results are already written into groupList, so the return value is unused.
			return null;
		}

		@Override
		protected void onPostExecute(QueryResult<PublishNum> result) {
			if (groupList != null) {
				// On the first load the adapter already holds groupList, so only later pages are
				// appended.
				if (mCurrentPage > 0)
					adapter.addList(groupList);
				page = false;
				// A list of one page has no footer to add.
				if (more != null && listview.getFooterViewsCount() == 0)
					listview.addFooterView(more);
				// With allcount 45 and 45 groups shown, every row is loaded and the footer is
				// removed.
				if (adapter != null && allcount <= adapter.getGroupCount() && allcount > pageSize) {
					listview.removeFooterView(more);
				}
				// With allcount 45 after the first page of 20 groups, 45 > 20 and 45 > 0, so
				// mCurrentPage becomes 1 and the next scroll or tap loads it.
				if (adapter != null && allcount > adapter.getGroupCount() && (allcount > mCurrentPage * pageSize)) {
					mCurrentPage++;
					page = true;
				}
				isLoading = false;
				onRefresh();
			}
		}

	}

	@Override
	protected void handleOnClickMoreView() {
		// onScrollMoreView runs only once more than 20 groups are shown.
		if (adapter.getGroupCount() > 20) {
			onScrollMoreView();
		}
		// Page 0 is loaded by initData, so nothing loads until onPostExecute has advanced the
		// page.
		if (mCurrentPage > 0) {
			getData();
			new GetHouseCountByOneMonth().execute();
		}
	}

	private void display() {
		if (groupList != null && groupList.size() > 0) {
			listview.setAdapter(adapter);
		}
	}

	private void onRefresh() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 上拉加载更多
	 */
	AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// A load needs an armed page, an idle list, no load in progress and the bottom having
			// been reached.
			if (page && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && !isLoading && touchstate) {
				handleOnClickMoreView();
				page = false;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// With firstVisibleItem 0 and visibleItemCount 10, lastItem is 6 and 6 % 20 != 0, so
			// scrollPage is 1. With visibleItemCount 4, lastItem is 0 and scrollPage is 0, which
			// clears touchstate.
			int lastItem = firstVisibleItem + visibleItemCount - 4;
			if (lastItem % pageSize != 0) {
				scrollPage = lastItem / pageSize + 1;
			} else if (firstVisibleItem == 0 && visibleItemCount == 2) {
				scrollPage = lastItem / pageSize + 1;
			} else {
				scrollPage = lastItem / pageSize;
			}
			if (scrollPage == 0) {
				touchstate = false;
			}

			// Checked after the scrollPage test, so reaching the last row sets touchstate even
			// when that test cleared it.
			if (firstVisibleItem + visibleItemCount >= totalItemCount) {
				touchstate = true;
			}
		}
	};

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		// The footer is handled as a group click and loads the next page.
		if (more != null && more.equals(v)) {
			handleOnClickMoreView();
			page = false;
			return false;
		} else {
			ContactHouseList info = (ContactHouseList) adapter.getGroup(groupPosition);
			if (info != null) {
				int size = adapter.getChildrenCount(groupPosition);
				// Only childless groups open details; groups with children expand instead.
				if (size == 0) {
					jumpIntent(info);
				}
			}
		}
		// Returning false keeps the list's default expand and collapse behaviour.
		return false;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		// Each child row is a full record, so it opens details for that record's house.
		ContactHouseList info = (ContactHouseList) adapter.getChild(groupPosition, childPosition);
		jumpIntent(info);
		return false;
	}
}
