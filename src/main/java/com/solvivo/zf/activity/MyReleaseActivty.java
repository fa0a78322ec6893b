/*
 * Shows the user's published rental listings and lets them view, edit or delete each one. On
 * create and on every resume, display() picks a source: the local PublishDetail table when not
 * logged in and no phone was passed, otherwise a chain of network tasks (PublishTask, then
 * HouseInfoTaskOne or HouseInfoSecond) that fills the shared list field. Each load builds a new
 * MyAdapter over that list, and show() switches between the list and an empty-state text. Deletes
 * run Publish_del_Task at once when logged in; otherwise they run after a login screen returns
 * result code 102 with the row index.
 */
package com.solvivo.zf.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.R;
import com.solvivo.zf.db.DB;
import com.solvivo.zf.entity.PublishDetail;
import com.solvivo.zf.entity.QueryResult;
import com.solvivo.zf.entity.ZFUser;
import com.solvivo.zf.net.Apn;
import com.solvivo.zf.net.HttpApi;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.Utils;
import com.solvivo.zf.utils.UtilsVar;
import com.solvivo.zf.utils.analytics.Analytics;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

public class MyReleaseActivty extends BaseActivity {
	private boolean islogin;
	private String phone;
	private int index = 1;
	private LinearLayout ll_left,ll_right;
	private ListView lv_list;
	private TextView tv_none;
	private MyAdapter adapter;
	/**
	 * Resolved in field initializers, so mApp must already be usable when the activity object is
	 * constructed, before onCreate runs.
	 */
	private DB db = mApp.getDb();
	private ZFUser u = db.queryFirst(ZFUser.class);
	/**
	 * Shared state: every load task replaces it, and the adapter, click handlers and delete task
	 * all index into it by row position.
	 */
	private ArrayList<PublishDetail> list;
	private String result = "0";// 接口返回的选项
	private HashMap<String,String> mobile = new HashMap<String,String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Analytics.showPageView("租房帮-" + Apn.version + "-列表-我的发布页");
		setView(R.layout.my_release, 0);
		// Set before initView and display because the adapters, dialogs and intents built later
		// all use mContext.
		mContext = this;
		islogin = getIntent().getBooleanExtra("islogin", false);
		phone = getIntent().getStringExtra("phone");
		String tabname = getIntent().getStringExtra("tabname");
		initView();
		registerListener();
		display();
	}

	/**
	 * The network path runs when logged in or when a non-empty phone was passed; the query key is
	 * built as UtilsVar.CITY + "&" + phone. Only the remaining case, not logged in with no phone,
	 * reads the local table.
	 */
	private void display() {
		if (islogin) {
			mobile.put("租房", UtilsVar.CITY + "&" + phone);
			new PublishTask().execute();
		} else if (StringUtils.isNullOrEmpty(phone)) {
			// Reads synchronously on the UI thread, and the cast requires queryAll to return an
			// ArrayList.
			list = (ArrayList<PublishDetail>) db.queryAll(PublishDetail.class);
			adapter = new MyAdapter(mContext, list);
			lv_list.setAdapter(adapter);
			show();
		} else {
			mobile.put("租房", UtilsVar.CITY + "&" + phone);
			new PublishTask().execute();
		}
	}

	/**
	 * A null list and an empty list are treated alike: both hide the ListView and show the "no
	 * information" text.
	 */
	private void show() {
		if (list != null && list.size() > 0) {
			lv_list.setVisibility(View.VISIBLE);
			tv_none.setVisibility(View.GONE);
		} else {
			tv_none.setVisibility(View.VISIBLE);
			tv_none.setText("暂时没有信息");
			lv_list.setVisibility(View.GONE);
		}
	}

	private void initView() {
		lv_list = (ListView) findViewById(R.id.lv_releaselist);
		tv_none = (TextView) findViewById(R.id.tv_releasedata);
		ll_left = (LinearLayout)findViewById(R.id.ll_left);
		ll_right = (LinearLayout)findViewById(R.id.ll_right);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume follows onCreate, so the first start calls display twice. Each call reloads the
		// list, which also refreshes it when the user comes back from the detail screen.
		display();
	}

	/**
	 * Keeps its own reference to the list it is given; the delete task removes from that same
	 * ArrayList and then installs a new adapter.
	 */
	class MyAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private ArrayList<PublishDetail> list; // 数据源

		public MyAdapter(Context context, ArrayList<PublishDetail> list) {
			this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder = null;
			// A new listener is made on every bind and captures this row's position; the click
			// handler reads that captured value, not the button tags.
			MyListener myListener = new MyListener(position);
			if (convertView == null) {
				holder = new Holder();
				convertView = inflater.inflate(R.layout.my_release_item, null);
				holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
				holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
				holder.tv_dateandtime = (TextView) convertView.findViewById(R.id.tv_dateandtime);
				holder.tv_isfabu = (TextView) convertView.findViewById(R.id.tv_isfabu);
				holder.delete = (Button) convertView.findViewById(R.id.btn_delete);
				holder.alter = (Button) convertView.findViewById(R.id.btn_alter);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			PublishDetail data = list.get(position);
			holder.tv_title.setText(data.title);
			// Writes the trimmed price back into the item, so "1500.00" becomes "1500" and shows
			// as "1500元/月"; every ".00" in the string is removed.
			data.price = data.price.replace(".00", "");
			holder.tv_price.setText(data.price + "元/月");
			holder.tv_dateandtime.setText(data.addtime);
			holder.delete.setTag(position);
			holder.alter.setTag(position);
			holder.delete.setOnClickListener(myListener);
			holder.alter.setOnClickListener(myListener);
			// Rows without sfhouseid are labelled as coming from outside and hide the edit button.
			// PublishTask copies houseid into sfhouseid, so rows from that request show as
			// published and can be edited.
			if (StringUtils.isNullOrEmpty(data.sfhouseid)) {
				holder.tv_isfabu.setText("来源于外网");
				holder.alter.setVisibility(View.GONE);
			} else {
				holder.tv_isfabu.setText("已发布");
				holder.alter.setVisibility(View.VISIBLE);
			}
			return convertView;
		}

		private class MyListener implements View.OnClickListener {
			int mPosition;

			public MyListener(int position) {
				mPosition = position;
			}

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				switch (v.getId()) {
				// When not logged in, the login screen receives the row index and phone under
				// request code 102; onActivityResult later runs the delete for that index.
				case R.id.btn_delete:
					Analytics.trackEvent("租房帮-" + Apn.version + "-列表-我的发布页", "点击", "删除房源");
					if (islogin) { // 已经登录
						new Publish_del_Task(mPosition).execute();
					}else{
						intent.setClass(mContext , NewLoginActivty.class);
						intent.putExtra("index", mPosition);
						intent.putExtra("phone", list.get(mPosition).mobilephone);
						intent.putExtra("tabname", "删除/修改房源");
						intent.putExtra("fromActivity", MyReleaseActivty.class);
						startActivityForResult(intent, 102);
						}
					break;
				case R.id.btn_alter:
					Analytics.trackEvent("租房帮-" + Apn.version + "-列表-我的发布页", "点击", "修改房源");
					intent.setClass(mContext, PublishInputActivity.class);
					// Finishes this screen after starting the editor, so the list is reloaded by a
					// new instance rather than on resume.
					intent.putExtra("info", list.get(mPosition));
					startActivityForAnima(intent);
					finish();
					break;
				}
			}
		}

		class Holder {
			TextView tv_title, tv_price, tv_dateandtime, tv_isfabu;
			Button delete, alter;
		}

		/**
		 * Pads to at least seven characters: for "abc" (length 3) the loop runs for i = 3 to 6 and
		 * adds four spaces. A null or empty string yields six spaces.
		 */
		private String addSpace(String s) {
			if (s == null || "".equals(s)) {
				return "      ";
			}
			for (int i = s.toCharArray().length; i <= 6; i++) {
				s = s + " ";
			}
			return s;
		}

		/**
		 * Returns whole hours from now until the given time, negative for past times and truncated
		 * toward zero, so a time 90 minutes ahead gives 1. A "T" separator is turned into a space
		 * before parsing in Asia/Shanghai time. Null, empty or unparsable input returns 0.
		 */
		private int getHour(String date) {
			if (date == null || "".equals(date))
				return 0;
			SimpleDateFormat df;
			df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			df.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
			int i = 0;
			try {
				Date d = df.parse(date.replaceAll("T", " "));
				i = (int) ((d.getTime() - System.currentTimeMillis()) / (1000 * 60 * 60));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return i;
		}
	}

	/**删除与修改房源的点击事件*/
	private void showItem(PublishDetail info, int position) { 
		// Rows without sfhouseid get view/delete/cancel; the others also get edit. The menu index
		// is mapped to the jumpIntent codes, and "取消" matches no case, so the dialog just closes.
		if (StringUtils.isNullOrEmpty(info.sfhouseid)) {
			String[] items = new String[] {"查看", "删除", "取消" };
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext).setItems(items, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					case 0:
						Analytics.trackEvent("租房帮-" + Apn.version + "-列表-我的发布页", "点击", "查看房源");
						jumpIntent(info, 0, 0);
						break;
					case 1:
						Analytics.trackEvent("租房帮-" + Apn.version + "-列表-我的发布页", "点击", "删除房源");
						jumpIntent(info, 2, position);
						adapter.getCount();
						break;
					}
				}
			});
			builder.create().show();
		} else {
			String[] items = new String[] {"查看", "修改", "删除", "取消" };
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext).setItems(items, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					case 0:
						Analytics.trackEvent("租房帮-" + Apn.version + "-列表-我的发布页", "点击", "查看房源");
						jumpIntent(info, 0 , 0);
						break;
					case 1:
						Analytics.trackEvent("租房帮-" + Apn.version + "-列表-我的发布页", "点击", "修改房源");
						jumpIntent(info, 1, position);
						adapter.getCount();
						break;
					case 2:
						Analytics.trackEvent("租房帮-" + Apn.version + "-列表-我的发布页", "点击", "删除房源");
						jumpIntent(info, 2, position);
						adapter.getCount();
						break;
					}
				}
			});
			builder.create().show();
		}
	}
	
	
	/**
	 * 跳转页面，0看1改2删
	 * @param info
	 * @param index
	 * @param position
	 */
	private void jumpIntent(PublishDetail info, int index, int position) {
		// Any index other than 0 or 1 is treated as delete; position is used only in that branch,
		// and view calls pass 0.
		Intent intent = new Intent();
		if (index == 0) { // 查看
			intent.setClass(mContext, PublishDetailActivity.class);
			intent.putExtra("publish_house", (Serializable) info);
			startActivityForAnima(intent);
		} else if (index == 1) { // 修改
			intent.setClass(mContext, PublishInputActivity.class);
			intent.putExtra("info", info);
			startActivityForAnima(intent);
			finish();
		} else { // 删除
			if (islogin) { // 已经登录
				new Publish_del_Task(position).execute();
			} else {
				intent.setClass(mContext , NewLoginActivty.class);
				intent.putExtra("index", position);
				intent.putExtra("phone", list.get(position).mobilephone);
				intent.putExtra("tabname", "删除/修改房源");
				intent.putExtra("fromActivity", MyReleaseActivty.class);
				startActivityForResult(intent, 102);
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the result code is checked; a missing index extra gives -1, and then no delete
		// starts.
		if(resultCode == 102){
			int index = -1;
			index = data.getIntExtra("index", -1);
			if(index > -1){
				new Publish_del_Task(index).execute();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void registerListener() {
		/** 点击item查看 */
		lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Analytics.trackEvent("租房帮-" + Apn.version + "-列表-我的发布页", "点击", "查看房源");
				// Position comes straight from the ListView and indexes the current list.
				PublishDetail info = list.get(position);
				jumpIntent(info,0,0);
			}
		});

		lv_list.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
		ll_left.setOnClickListener(onClicker);
		ll_right.setOnClickListener(onClicker);
	}
	View.OnClickListener onClicker = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.ll_left:
				finish();
				overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
				break;
			case R.id.ll_right:
				handleHeaderEvent();
				break;
			default:
				break;
			}
		}
	};
	
	
	@Override
	public void handleHeaderEvent() {
		Intent intent = new Intent();
		intent.setClass(mContext, RentTypeActivity.class);
		// Opens the rent-type screen from the header's right button.
		startActivityForAnima(intent, getParent());
	}

	/** 房源删除异步 */
	private class Publish_del_Task extends AsyncTask<Void, Void, Object> {
		private Dialog dialog;
		PublishDetail pd;
		int _position;

		public Publish_del_Task(int position) {
			// Takes the item on the UI thread when the task is built, so the request targets that
			// row even if list is replaced later; _position is kept for the removal in
			// onPostExecute.
			this.pd = list.get(position);
			this._position = position;
		}

		@Override
		protected Object doInBackground(Void... params) {
			QueryResult<PublishDetail> result = null;
			Map<String, String> parameter = new HashMap<String, String>();
			parameter.put("messagename", "OtherDetail_del");
			parameter.put("zfinterface", "1");
			parameter.put("City", UtilsVar.CITY);
			// sfhouseid takes precedence over houseid; if both are empty, neither id is sent.
			if (!StringUtils.isNullOrEmpty(pd.sfhouseid)) {
				parameter.put("sfhouseid", pd.sfhouseid);
			} else if (!StringUtils.isNullOrEmpty(pd.houseid)) {
				parameter.put("HouseID", pd.houseid);
			}
			try {
				result = HttpApi.getQueryResultByPullXml(parameter, "result", PublishDetail.class);
				// A second request runs only for rows with sfhouseid, and their local row is
				// deleted only when that reply's result is "100". An exception from the first
				// request is swallowed, so result stays null and the failure toast is shown.
				if (result != null && !StringUtils.isNullOrEmpty(pd.sfhouseid)) {
					Map<String, String> delParameter = new HashMap<String, String>();
					delParameter.put("messagename", "delzfhouse");
					delParameter.put("city", pd.city);
					delParameter.put("mobile", pd.mobilecode);
					delParameter.put("houseid", pd.sfhouseid);
					delParameter.put("authenticated", "1");
					try {
						QueryResult<PublishDetail> re_shouse = HttpApi.getQueryResultByPullXml(delParameter, "result", PublishDetail.class);
						if (re_shouse.result.equals("100")) {
							mApp.getDb().delete(PublishDetail.class, "sfhouseid='" + escapeSqlString(pd.sfhouseid) + "'");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} catch (Exception e) {

			}
			return result;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = Utils.showProcessDialog(mContext);
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(Object result) {
			dialog.dismiss();
			if (result != null) {
				QueryResult<PublishDetail> re = (QueryResult<PublishDetail>) result;
				// Rows without sfhouseid are removed from the local table by houseid once the
				// server reply is non-null.
				if (StringUtils.isNullOrEmpty(pd.sfhouseid)) {
					mApp.getDb().delete(PublishDetail.class,"houseid='" + escapeSqlString(pd.houseid) + "'");
				}
				// Removes by the saved index, which assumes the list has not been reordered or
				// reloaded since the task started.
				list.remove(_position);
				toast("房源删除成功！");
			}else{
				toast("房源删除失败！");
			}
				// Rebuilt on both success and failure, so the list always redraws from the current
				// data.
				adapter = new MyAdapter(mContext, list);
				lv_list.setAdapter(adapter);
			show();
		}
	}

	private static String escapeSqlString(String value) {
		// String.valueOf turns null into "null", and each single quote is doubled, so "a'b"
		// becomes "a''b" inside the quoted SQL literal.
		return String.valueOf(value).replace("'", "''");
	}

	/**
	 * 租房帮发布里获取租房列表
	 */
	private class PublishTask extends AsyncTask<Void, Void, Object> {
		/**
		 * Asks for the "personlist" listing keyed by city and phone and parses the "houselist"
		 * elements; any exception yields null.
		 */
		@Override
		protected Object doInBackground(Void... params) {
			QueryResult<PublishDetail> result = null;
			Map<String, String> parameter = new HashMap<String, String>();
			parameter.put("messagename", "personlist");
			parameter.put("sytype", "zf");
			parameter.put("houseType", "jx");
			parameter.put("citymobile", UtilsVar.CITY + "&" + phone);
			try {
				result = HttpApi.getQueryResultByPullXml(parameter, "houselist", PublishDetail.class);
				return result;
			} catch (Exception e) {
				return result;
			}
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(Object result) {
			if (result != null) {
				QueryResult<PublishDetail> data = (QueryResult<PublishDetail>) result;
				list = data.getList();
				// Copies this reply's field names into the ones the adapter and the other screens
				// read, such as houseid into sfhouseid and inserttime into addtime.
				for (int i = 0; i < list.size(); i++) {
					list.get(i).sfhouseid=list.get(i).houseid;
					list.get(i).ispartner=list.get(i).renttype;
					list.get(i).buildarea = list.get(i).buildingarea;
					list.get(i).mobilephone = list.get(i).mobilecode;
					list.get(i).addtime = list.get(i).inserttime;
					list.get(i).totalfloor = list.get(i).totlefloor;
				}
				// On success, the zflist houses are appended to this list; on failure,
				// HouseInfoSecond loads the zflist houses alone.
				new HouseInfoTaskOne().execute((Void) null);
			} else {
				new HouseInfoSecond().execute((Void) null);
			}
		}
	}

	/**
	 * 租房帮发布里获取租房列表
	 */
	private class HouseInfoTaskOne extends AsyncTask<Void, Void, QueryResult<PublishDetail>> {
		/**
		 * Takes the list filled by PublishTask when this task is created; onPostExecute puts it
		 * back into list before appending.
		 */
		private final ArrayList<PublishDetail> base = list;

		@Override
		protected QueryResult<PublishDetail> doInBackground(Void... params) {
			QueryResult<PublishDetail> result = null;
			Map<String, String> parameter = new HashMap<String, String>();
			// Same "zflist" query as HouseInfoSecond: houses matched by phone as key, with orderby
			// 15.
			parameter.put("messagename", "zflist");
			parameter.put("sytype", "zf");
			parameter.put("city", UtilsVar.CITY);
			parameter.put("gettype", "android");
			parameter.put("key", phone);
			parameter.put("orderby", "15");
			try {
				result = HttpApi.getQueryResultByPullXml(parameter, "houseinfo", PublishDetail.class);
				return result;
			} catch (Exception e) {
				e.printStackTrace();
				return result;
			}
		}

		@Override
		protected void onPostExecute(QueryResult<PublishDetail> result) {
			super.onPostExecute(result);
			list = base;
			if (result != null ) {
				ArrayList<PublishDetail> list_zf = result.getList();
				// Drops entries that carry sfhouseid, stepping i back after each removal so the
				// element that shifts into slot i is checked. With [A(sf), B(sf), C], A goes at
				// i=0, then B at i=0 again, and C is kept.
				for (int i = 0; i < list_zf.size(); i++) {
					if (!StringUtils.isNullOrEmpty(list_zf.get(i).sfhouseid)) {
						list_zf.remove(i);
						i--;
					}
				}
				// Appends the remaining entries after the personlist rows, then builds a new
				// adapter over the combined list.
				list.addAll(result.getList());
				adapter = new MyAdapter(mContext, list);
				lv_list.setAdapter(adapter);
			}else{
				adapter = new MyAdapter(mContext, list);
				lv_list.setAdapter(adapter);
			}
			show();
		}
	}

	/**
	 * 租房帮发布里获取租房列表
	 */
	private class HouseInfoSecond extends AsyncTask<Void, Void, QueryResult<PublishDetail>> {
		@Override
		protected QueryResult<PublishDetail> doInBackground(Void... params) {
			QueryResult<PublishDetail> result = null;
			Map<String, String> parameter = new HashMap<String, String>();
			parameter.put("messagename", "zflist");
			parameter.put("sytype", "zf");
			parameter.put("city", UtilsVar.CITY);
			parameter.put("gettype", "android");
			parameter.put("key", phone);
			parameter.put("orderby", "15");
			try {
				result = HttpApi.getQueryResultByPullXml(parameter, "houseinfo", PublishDetail.class);
				return result;
			} catch (Exception e) {
				e.printStackTrace();
				return result;
			}
		}

		@Override
		protected void onPostExecute(QueryResult<PublishDetail> result) {
			super.onPostExecute(result);
			// Replaces list entirely on success; on a null result the previous list and adapter
			// stay, and show() reflects whatever list currently holds.
			if (result != null) {
				list = result.getList();
				adapter = new MyAdapter(mContext, list);
				lv_list.setAdapter(adapter);
			}
			show();
		}
	}
}
