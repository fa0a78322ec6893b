/*
 * Lists past agent requests that were saved locally as RequestAgentInfo rows. Tapping one reopens
 * AgentListActivity with that request's data, key and city, flagged with isHistory "1". display
 * loads the rows, reverses their order and filters them in the shared list field before binding it
 * to HistoryAdapter. When nothing remains, a placeholder view is shown instead. onCreate also
 * fires a separate background request whose result is not used.
 */
package com.solvivo.zf.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.R;
import com.solvivo.zf.chatManager.tools.RequestAgentInfo;
import com.solvivo.zf.net.Apn;
import com.solvivo.zf.net.HttpApi;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.UtilsLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class AgentHistoryActivity extends BaseActivity {

	ListView lv_list;
	TextView tv_none;
	/**
	 * The adapter is given this same list object, so entries removed in display before setAdapter
	 * decide both what is shown and what a click resolves to.
	 */
	List<RequestAgentInfo> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.agent_history, 1);
		setHeaderBar("", "沟通历史", "", false, false);
		initData();
		initView();
		registerListener();
		display();
		// Sends a one-off request on a plain thread. Its return value is discarded, and any
		// exception is only printed.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("messagename", "callagent_history_requirement");
					HttpApi.getStringHuoYue(map);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	private void initData() {
		list = new ArrayList<RequestAgentInfo>();
	}

	private void initView() {
		lv_list = (ListView) findViewById(R.id.lv_list);
		tv_none = (TextView) findViewById(R.id.tv_none);
	}

	private void registerListener() {
		lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes the same list object the adapter was given, so positions match
				// the rows shown.
				RequestAgentInfo rai = list.get(position);
				Intent intent = new Intent();
				intent.setClass(mContext, AgentListActivity.class);
				intent.putExtra("callmessage", rai.requestData);
				intent.putExtra("messageKey", rai.messageKey);
				intent.putExtra("city", rai.city);
				intent.putExtra("isHistory", "1");
				startActivityForAnima(intent);
			}
		});
	}

	private void display() {
		// Reverses the order returned by queryAll before copying into list. A null result leaves
		// list empty.
		List<RequestAgentInfo> l = mApp.getDb().queryAll(RequestAgentInfo.class);
		if (l != null) {
			Collections.reverse(l);
			list.addAll(l);
		}
		try {
			// When the first character of Apn.version is a digit below 2, entries whose
			// requestData splits into fewer than three comma parts are dropped. For example, with
			// a version starting with 1, an entry "A,B" is removed. A non-digit first character
			// makes parseInt throw, the catch absorbs it, and no filtering happens.
			String str = String.valueOf(Apn.version.charAt(0));
			if (!StringUtils.isNullOrEmpty(str) && Integer.parseInt(str) < 2) {
				if (list.size() > 0) {
					List<RequestAgentInfo> temp_list = new ArrayList<RequestAgentInfo>();
					for (int i = 0; i < list.size(); i++) {
						RequestAgentInfo element = list.get(i);
						String[] arr = element.requestData.split(",");
						if (arr.length < 3) {
							temp_list.add(element);
						}
					}
					list.removeAll(temp_list);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				String messageKey = list.get(i).messageKey;
				// Drops the entry whose messageKey matches a still-live AgentListCallingActivity
				// whose rate is not 100.
				if (AgentListCallingActivity.self != null && AgentListCallingActivity.rate != 100
						&& AgentListCallingActivity.messageKey.equals(messageKey)) {
					list.remove(i);
				}
			}
		}
		// An empty result hides the list and shows tv_none instead.
		if (list.size() > 0) {
			lv_list.setAdapter(new HistoryAdapter(mContext, list));
			lv_list.setVisibility(View.VISIBLE);
			tv_none.setVisibility(View.GONE);
		} else {
			lv_list.setVisibility(View.GONE);
			tv_none.setVisibility(View.VISIBLE);
		}
	}

	class HistoryAdapter extends BaseAdapter {
		LayoutInflater mInflater;
		List<RequestAgentInfo> list;

		public HistoryAdapter(Context context, List<RequestAgentInfo> list) {
			mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.list = list;
		}

		@Override
		public int getCount() {
			return list == null ? 0 : list.size();
		}

		/**
		 * getItem and getItemId return placeholders; the click listener reads the activity's list
		 * directly instead.
		 */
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
			if (convertView == null) {
				holder = new Holder();
				convertView = mInflater.inflate(R.layout.agent_history_item, null);
				holder.iv_divier = (ImageView) convertView.findViewById(R.id.iv_divier);
				holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
				holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				holder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			RequestAgentInfo rai = list.get(position);
			// Even rows get the green divider and odd rows the red one, while the background is
			// the same gray for both.
			if (position % 2 == 0) {
				holder.iv_divier.setImageResource(R.drawable.agent_history_divier_green);
				convertView.setBackgroundResource(R.color.callagent_gray_bg);
			} else {
				holder.iv_divier.setImageResource(R.drawable.agent_history_divier_red);
				convertView.setBackgroundResource(R.color.callagent_gray_bg);
			}
			String[] arr = rai.requestData.split(",");
			// The formatted requestTime is split on a space: the first part fills the date view
			// and the second fills the time view.
			String[] date = StringUtils.getStringForDate(Long.parseLong(rai.requestTime)).split(" ");
			UtilsLog.i("msg", "date:" + date[0] + " " + date[1]);
			holder.tv_date.setText(date[0]);
			holder.tv_time.setText(date[1]);
			// With more than three parts, an empty second part shows only the first, e.g. "A,,x,y"
			// gives "A" and "A,B,x,y" gives "A-B". With two or three parts the second part is
			// joined without the empty check, so "A,,x" gives "A-".
			if (arr.length > 3) {
				if (StringUtils.isNullOrEmpty(arr[1])) {
					holder.tv_address.setText(arr[0]);
				} else {
					holder.tv_address.setText(arr[0] + "-" + arr[1]);
				}
			} else {
				if (arr.length == 1) {
					holder.tv_address.setText(arr[0]);
				} else {
					holder.tv_address.setText(arr[0] + "-" + arr[1]);
				}
			}
			return convertView;
		}

		class Holder {
			ImageView iv_divier;
			TextView tv_date;
			TextView tv_time;
			TextView tv_address;
			TextView tv_condition;
		}
	}
}
