/*
 * Shows the user's call history of contacted rental listings from the local DB, 20 rows per page,
 * with view, delete, SMS and call actions on each row. onCreate runs initView, then initData
 * (loads page 0 and the total count, and adds the "more" footer), then registerListener, then
 * display (sets the adapter and starts GetHouseCountByOneMonth). That task asks the server, city
 * by city, how many listings each private (个人) publisher's phone posted in the last month, and
 * writes the answer into the current page's rows. On the UI thread it then appends the page and
 * moves mCurrentPage and page forward. Scrolling to the bottom or tapping the footer calls
 * handleOnClickMoreView, which loads the next page and reruns the task.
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

/*
 * 模块：列表管理-联系人
 */
public class LinkManManageActivty extends BaseActivity{
	
	private ListView lv_list;
	private MyAdapter adapter;
	private TextView tv_nonetitle;
	private TextView tv_nodatainfo;
	/**
	 * Holds only the most recently loaded page, because getData replaces it. The adapter keeps the
	 * page-0 list object and grows it through addList.
	 */
	private ArrayList<ContactHouseList> list;
	DB db;
	/**
	 * Label passed to every Analytics.trackEvent call on this screen.
	 */
	String NAME = "点击";
	private int scrollPage =0;
	ArrayList<PublishNum> PublishNumList = new ArrayList<PublishNum>();
	//按手机号保存近一个月的发布数量
	HashMap<String, PublishNum> map = new HashMap<String,PublishNum>();
	GetHouseCountByOneMonth getHouseCountByOneMonth;
	/**
	 * True from onPreExecute to onPostExecute of GetHouseCountByOneMonth. While it is true,
	 * handleOnClickMoreView and the scroll trigger do nothing.
	 */
	public boolean isLoading;
	/**
	 * Set by onScroll once the last row (or footer) is visible, and reset when scrollPage works
	 * out to 0. It is one of the conditions for auto-loading on scroll.
	 */
	private boolean touchstate = false;
	private int pageSize = 20;
	/**
	 * Page index passed to db.queryAll. onPostExecute advances it only when rows remain beyond
	 * those the adapter already holds.
	 */
	private int mCurrentPage = 0;
	/**
	 * Row count from db.getCount. It decides whether the footer is shown and whether another page
	 * is fetched.
	 */
	private int allcount =0;
	/**
	 * True when onPostExecute has found another page to load. Each load attempt sets it back to
	 * false.
	 */
	private boolean page = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.linkman_manage, 1);
		Analytics.showPageView("租房帮-" + Apn.version
				+ "-列表-联系人管理页");
		mContext = this;
		setHeaderBar(null, "拨打记录", null);
		db= mApp.getDb();
		initView();
		initData();
		registerListener();
		display();
	}
	
	
	/**
	 * Fills the DB with 23 sample rows. m cycles through the nine usertype labels (reset after
	 * index 8) and n through the four phones (reset after index 3).
	 */
	private void addData(){
		String[] str = "13800000001,13800000002,13800000001,13800000002".split(",");
		String[] str1 ="个人,经纪人,经纪人,个人,经纪人,经纪人,个人,经纪人,经纪人".split(",");
		int n =0;
		int m =0;
		for (int i = 0; i < 23; i++) {
			ContactHouseList ch = new ContactHouseList();
			ch.zftype="整租";
			ch.projname = "国美第一城"+i;
			ch.room = "两室1厅";
			ch.area= "80平";
			ch.username = "testuser";
			ch.contact_name ="测试联系人";
			ch.usertype = str1[m];
			ch.city="成都"; 
			if(m==8){
				m=-1;
			}
			m++;
			ch.phone=str[n];
			ch.houseid= i+"";
			ch.userid= "";
			if(n==3){
				n=-1;
			}
			n++;
			ch.price= "23.3433元/月";
			ch.listtype="1";
			ch.time= StringUtils. getStringDate();
			db.add(ch);
		}

	}
	
	
	private void registerListener(){
		lv_list.setOnScrollListener(scrollListener);
		lv_list.setOnItemClickListener(listener);
		lv_list.setOnItemLongClickListener(longListener);
	}
	
	AdapterView.OnItemClickListener listener=new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// A tap on the "more" footer loads the next page. Any other position is a data row,
			// read straight from adapter.list because getItem returns null.
			if(more!=null && more.equals(view)){
				handleOnClickMoreView();
				page =false;
			}else{
				ContactHouseList info = adapter.list.get(position);
				if (info != null) {
					Analytics.trackEvent("租房帮-" + Apn.version + "-列表-联系人管理页", NAME,"查看详情");
					jumpIntent(info);
				}
			}
		}
	};
	
	private void jumpIntent(ContactHouseList info){
		Intent intent = new Intent();
		// Detail fields are read from the matching BrowseHouse row in the ContactedHouse table, so
		// a row with this houseid is expected to exist.
		BrowseHouse detail = db.queryFirst(BrowseHouse.class, "ContactedHouse", "houseid='" + info.houseid + "'");
		intent = new Intent(mContext,ZFDetailActivity.class);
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
	
	
	/**
	 * Long-press menu. Index 0 opens the detail page, index 1 deletes the record, and index 2
	 * (cancel) falls to the default case.
	 */
	private void showItem(final ContactHouseList info,final int position){
	        String[] items = {"查看","删除","取消"};
	        AlertDialog.Builder builder = new AlertDialog.Builder(mContext).setItems(items, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					case 0:
						jumpIntent(info);
						break;
					case 1:
						// The DB row is removed by _id, and then the same entry is removed from
						// the adapter's list so the screen matches the DB.
						db.delete(ContactHouseList.class,
								"_id='" + info._id+ "'");
						// position 对应适配器中已显示的全部数据
						adapter.list.remove(position);
						adapter.update(adapter.list);
						// When the last row is deleted, the empty-state texts from initData are
						// shown again.
						if(adapter.getCount()==0){
							lv_list.setVisibility(View.GONE);
							tv_nonetitle.setVisibility(View.VISIBLE);
							tv_nodatainfo.setVisibility(View.VISIBLE);
							tv_nonetitle.setText("还没有拨打记录");
							tv_nodatainfo.setText("您只需要在详情页对感兴趣的房源发布者拨打电话，即可为您记录最近的拨打电话记录");
						}
						break;

					default:
						break;
					}
				}
			});
	        builder.create().show();
	}
	
	AdapterView.OnItemLongClickListener longListener=new AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			// The footer gets no menu. Returning true consumes the long press, so no click follows
			// it.
			if(more==null || !more.equals(view)){
			ContactHouseList info = adapter.list.get(position);
			showItem(info,position);
			}
			return true;
		}
	};
	
	AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
		
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Auto-loads only when a next page exists, scrolling has stopped, no load is running,
			// and the list end has been reached.
			if (page && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && !isLoading
					&& touchstate ) {
				handleOnClickMoreView();
				page = false;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// n is the last visible index less 4. For example, first=30 and visible=10 give n=36,
			// and 36%20!=0 gives scrollPage=2. With first=0 and visible=4, n=0 gives scrollPage=0,
			// which clears touchstate.
			int n = firstVisibleItem+visibleItemCount-4;
			if(n%20!=0){
				scrollPage= n/20+1;
			}else if(firstVisibleItem == 0 && visibleItemCount == 2){
				scrollPage= n/20+1;
			}else{
				scrollPage= n/20;
			}
			if(scrollPage == 0){
				touchstate=false;
			}
			if (firstVisibleItem + visibleItemCount >= totalItemCount) {
				touchstate=true;
			}
		}
	};
	
	
	
	@Override
	protected void handleOnClickMoreView() {
		if (isLoading) {
			return;
		}
		// onScrollMoreView is called only once the adapter holds more than one page.
		if (adapter.getCount() > pageSize) {
			onScrollMoreView();
		}
			// Page 0 is already loaded by initData, so only later pages are queried here. The
			// count task runs in both cases and appends the page in onPostExecute.
			if (mCurrentPage > 0) {
				getData();
			}
		new GetHouseCountByOneMonth().execute();

	}
	
	private void display() {
		// The adapter is attached only when page 0 has rows. Otherwise the list stays hidden and
		// no count request is made.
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
		getData();
		getAllnum();
		if (list != null && list.size() > 0) {
			adapter = new MyAdapter(mContext, list);
			tv_nonetitle.setVisibility(View.GONE);
			tv_nodatainfo.setVisibility(View.GONE);
			// The footer is added before display() calls setAdapter. Older Android versions reject
			// addFooterView after setAdapter.
			if(allcount>20){
				setMoreView();
				lv_list.addFooterView(more);
			}
		}else{
			lv_list.setVisibility(View.GONE);
			tv_nonetitle.setText("还没有拨打记录");
			tv_nodatainfo.setText("您只需要在详情页对感兴趣的房源发布者拨打电话，即可为您记录最近的拨打电话记录");
		}
	}
	
	public void getAllnum() {
		// Counts every ContactHouseList row with no istel condition, while getData queries only
		// istel = 1.
		int num = (int) db.getCount(ContactHouseList.class);
		allcount = num;
	}
	
	public void getData(){
		// Replaces list with one page of istel = 1 records. agentIDs is rebuilt only when that
		// page is not empty.
		list = (ArrayList<ContactHouseList>) db.queryAll(ContactHouseList.class,"istel = 1",pageSize, mCurrentPage);
		if(list!=null&&list.size()>0){
			// 按城市汇总个人发布者的手机号，以逗号分隔
			agentIDs = new HashMap<String, String>();
			for(int i=0;i<list.size();i++){
				if(list.get(i).usertype.equals("个人")){
					String getUserid = list.get(i).phone+",";
					String city = list.get(i).city;
					if (agentIDs.get(city)!=null) {
						// Each city's value starts with a comma, and each phone is added followed
						// by a comma. For example, phones p1 and p2 in one city give ",p1,p2,".
						getUserid = agentIDs.get(city).replace(","+getUserid+",", ",")+getUserid;	
						agentIDs.put(city, getUserid);
					}else{
						agentIDs.put(city, ","+getUserid);
					}
				}
			}
		}
	}
	
	
	/**
	 * 数据
	 */
	class MyAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private ArrayList<ContactHouseList> list;

		public MyAdapter(Context context, ArrayList<ContactHouseList> list) {
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.list = list;
		}

		/**
		 * Swaps in the given list and tells the ListView that both the old views and the data
		 * changed.
		 */
		public void update(ArrayList<ContactHouseList> values) {
			list = values;
			this.notifyDataSetInvalidated();
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return list == null ? 0 : list.size();
		}

		@Override
		public Object getItem(int position) {
			// Item lookups go straight to adapter.list, so getItem and getItemId are not relied
			// on.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Appends to the adapter's own list, which is how later pages pile up under page 0.
		 */
		public void addList(ArrayList<ContactHouseList> mList) {
			list.addAll(mList);
		}
		
		@Override
		public View getView( int position,  View convertView,  
                ViewGroup parent) {	
			Holder holder;
			// Reuses the row's Holder through the view tag, so findViewById runs only when a row
			// is first inflated.
			if (convertView == null) {
				holder = new Holder();
				convertView = inflater.inflate(R.layout.linkmanmanage_item, null);
				holder.tv_title =(TextView) convertView.findViewById(R.id.tv_title);
				holder.tv_zuhu =(TextView) convertView.findViewById(R.id.tv_zuhu);
				holder.tv_xiaoqu =(TextView) convertView.findViewById(R.id.tv_xiaoqu);
				holder.tv_type =(TextView) convertView.findViewById(R.id.tv_type);
				holder.tv_sex =(TextView) convertView.findViewById(R.id.tv_sex);
				holder.tv_tell =(TextView) convertView.findViewById(R.id.tv_tell);
				holder.tv_area =(TextView) convertView.findViewById(R.id.tv_area);
				holder.tv_linkman =(TextView) convertView.findViewById(R.id.tv_linkman);
				holder.tv_time = (TextView)convertView.findViewById(R.id.tv_time);
				holder.tv_fangyuannums = (TextView)convertView.findViewById(R.id.tv_nums);
				holder.iv_sms = (ImageView)convertView.findViewById(R.id.iv_sms);
				holder.iv_delete = (ImageView)convertView.findViewById(R.id.iv_delete);
				holder.iv_msg = (ImageView)convertView.findViewById(R.id.iv_msg);
				holder.iv_tell = (ImageView)convertView.findViewById(R.id.iv_tell);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			if (list != null) {
				final ContactHouseList data = list.get(position);
				if(data.projname== null || "".equals(data.projname)){
					data.projname = "";	
				}
				String title;
				// For 整租 the title is type, project, "room室hall厅" and area. Other types drop "0户"
				// from zftype and use rentinfo instead, or nothing if rentinfo is empty.
				if ("整租".equals(data.zftype)) {
					title = data.zftype +"  "+data.projname + "  "
							+ data.room + "室"+data.hall+"厅" + "  "+data.area;
				} else {
					title = data.zftype.replace("0户", "") +"  "+data.projname
							+ "  " + (StringUtils.isNullOrEmpty(data.rentinfo)?"":data.rentinfo);
				}
				holder.tv_title.setText(title);
				holder.tv_tell.setText(data.phone);
				// Names that are empty or already contain 个人 or 经纪人 are shown as they are. Other
				// names get "(usertype)" appended.
				if (StringUtils.isNullOrEmpty(data.contact_name)||(data.contact_name.indexOf("个人")!=-1||data.contact_name.indexOf("经纪人")!=-1)) {
					holder.tv_linkman.setText(data.contact_name);
				}else{
					holder.tv_linkman.setText(data.contact_name+"("+data.usertype+")");	
				}
				// Cleared first because row views are recycled. Only private publishers get the
				// monthly count text set below.
				holder.tv_fangyuannums.setText("");
				if(!StringUtils.isNullOrEmpty(data.time)){
					// getStoreTime's result is turned into a relative label by dayNum. An empty
					// label leaves tv_time as it is.
					String day =dayNum(StringUtils. getStoreTime(System.currentTimeMillis(), data.time));
					if(!StringUtils.isNullOrEmpty(day)){
						holder.tv_time.setText(day);		
					}
				}
				if(data.usertype.equals("个人")){
					holder.tv_fangyuannums.setText(data.publisnum);
				}
				
				holder.iv_msg.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Analytics.trackEvent("租房帮-" + Apn.version + "-列表-联系人管理", NAME, "发送短信");
						Intent sendIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"+data.phone));
						// If no app can handle smsto:, a toast is shown instead of starting an
						// activity that could not be resolved.
						if (mContext.getPackageManager().resolveActivity(sendIntent, 0) == null) {
							Toast.makeText(mContext, "系统不支持此功能", Toast.LENGTH_SHORT).show();
						} else {
							data.smsbody = "我想咨询：" + data.projname+ ",价格为" + data.price
									+ data.price_unit +"面积为"+data.area + "的房源。请尽快与我联系！【手机租房帮网友】";
							sendIntent.putExtra("sms_body", data.smsbody); 
							startActivity(sendIntent);
						} 
					}
				});
				
				holder.iv_tell.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// A row without a phone does nothing. Otherwise a confirm dialog comes
						// before IntentUtils.dialPhone.
						if(!StringUtils.isNullOrEmpty(data.phone)){
							AlertDialog.Builder builder = new AlertDialog.Builder(
									LinkManManageActivty.this).setTitle("提示").setMessage(
									"确认拨打" + data.phone);
									builder.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog, int which) {
											dialog.dismiss();
										}
									});
									builder.setPositiveButton("确认",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dlg, int sumthin) {
											dlg.dismiss();
											Analytics.trackEvent("租房帮-" + Apn.version + "-列表-联系人管理", NAME, "拨打电话");
											IntentUtils.dialPhone(
													LinkManManageActivty.this,
													data.phone, false);
										}
									});
									// Showing a dialog on a finishing activity would fail, so it
									// is skipped then.
									if (!isFinishing())
										builder.create().show();
								}
					}
				});
			}
			return convertView;
		}
		
		class Holder {
			TextView tv_zuhu;
			TextView tv_title;
			TextView tv_xiaoqu;
			TextView tv_type;
			TextView tv_sex;
			TextView tv_tell;
			TextView tv_isfabu;
			TextView tv_area;
			TextView tv_linkman;
			TextView tv_dateandtime;
			TextView tv_time;
			TextView tv_fangyuannums;
			ImageView iv_sms;
			ImageView iv_delete;
			ImageView iv_msg;
			ImageView iv_tell;
		}
		
//		时间判断
		public  String dayNum(Long time2) {
			// Uses integer division on milliseconds. 59,000 gives "刚刚", 5,400,000 (90 minutes)
			// gives "1小时前", and 3 days gives "3天前". A null argument throws inside the try and
			// returns "".
			String ret="";
			UtilsLog.e("currentTime", "time2=="+time2);
			try {
			if(time2/1000/60/60/24==0){
				if(time2/1000/60/60==0){
					if(time2/1000/60==0){
						ret = "刚刚";
					}else{
						ret = String.valueOf(time2/1000/60) + "分钟前" ;
					}
				}else{
					ret = String.valueOf(time2/1000/60/60) + "小时前" ;
				}
			}else {
				ret = String.valueOf(time2 / 1000 / 60 / 60 /24) + "天前" ;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
	}
	
	
	View contact;
	
	/**
	 * Maps a city to its private publishers' phones in the ",p1,p2," form built by getData.
	 */
	HashMap<String, String> agentIDs = new HashMap<String, String>();
	
	/**
	 * Runs the month-count queries off the UI thread and handles page appending and paging state
	 * in onPostExecute.
	 */
	class GetHouseCountByOneMonth extends AsyncTask<Void, Void, QueryResult<PublishNum>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Set on the UI thread before the background work, so a second trigger during loading
			// is ignored.
			isLoading = true;
		}

		@Override
		protected QueryResult<PublishNum> doInBackground(Void... params) {
			QueryResult<PublishNum> pnum = null;
				if (list != null) {
					for (Object obj :agentIDs.keySet()) {
						String city = obj.toString();
						String agentIds = agentIDs.get(city);
						// Strips the leading and trailing commas, so ",p1,p2," becomes "p1,p2". A
						// city that is left empty is skipped.
						if(agentIds.length()>1){
							agentIds=agentIds.substring(1);
						}
						if(agentIds.endsWith(",")) agentIds = agentIds.substring(0, agentIds.length()-1);
						if(StringUtils.isNullOrEmpty(agentIds)) continue;
					HashMap<String, String> mapList = new HashMap<String, String>();
					mapList.put("messagename", "houseCountOneMonth");
					mapList.put("searchtype", "1");
					mapList.put("city", city);
					mapList.put("searchdata", agentIds);
					try {
						// One request per city. An exception is printed and the loop goes on to
						// the next city.
						pnum = HttpApi.getQueryResultByPullXml( mapList, "user",
								PublishNum.class);
					} catch (Exception e) {
						e.printStackTrace();
					}

					if (pnum != null && pnum.getList() != null && pnum.getList().size() > 0) {
						PublishNumList = pnum.getList();
						for (PublishNum type : PublishNumList) {
							// Results are keyed by mobilecode, then matched to the current page's
							// rows by phone to fill publisnum.
							map.put(type.mobilecode, type);
						}
						for (int i =0 ;i<list.size();i++){
							if(map.get(list.get(i).phone)!=null){
								list.get(i).publisnum = "最近一个月发布"+map.get(list.get(i).phone).housecount+"条房源";
							}
						}
					}
					}
			}

			// Always returns null. Results reach the UI only through the rows in list and through
			// map.
			return null;
		}
		
		@Override
		protected void onPostExecute(QueryResult<PublishNum> result) {
			if (list != null) {
				// Page 0 is already the adapter's own list, so only later pages are appended.
				if (mCurrentPage > 0) {
					adapter.addList(list);
				}
				page = false;
				if (more != null && lv_list.getFooterViewsCount() == 0) {
					lv_list.addFooterView(more);
				}
				// Once every row is shown the footer is removed. For example, allcount=45 and
				// adapter count 45 removes it.
				if (adapter != null && allcount <= adapter.getCount() && allcount>20) {
					lv_list.removeFooterView(more);
					}
				// With allcount=45 and 20 rows shown, 45>20 and 45>0, so mCurrentPage becomes 1
				// and page is set to true.
				if (adapter != null && allcount>adapter.getCount() && allcount>mCurrentPage*20) {
					mCurrentPage++;
					page = true;
				}
				isLoading = false;
				// Redraws so the newly filled publisnum texts and appended rows appear.
				onRefresh();
			}
		}
	}
	private void initView() {
		lv_list =(ListView) findViewById(R.id.lv_linkmanlist);
		tv_nonetitle = (TextView)findViewById(R.id.tv_nodatatitle);
		tv_nodatainfo = (TextView)findViewById(R.id.tv_nodatainfo);
		// Starts empty so initData's null and size checks work before the first query.
		list= new ArrayList<ContactHouseList>();
	}
	
	


	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	public void toast(String msg) {
		// Empty or null messages are dropped. mIsFront is passed along so Utils.toast can decide
		// based on whether the screen is in front.
		if (!StringUtils.isNullOrEmpty(msg)) {
			Utils.toast(mContext, msg, mIsFront);
		}
	}





	
}
