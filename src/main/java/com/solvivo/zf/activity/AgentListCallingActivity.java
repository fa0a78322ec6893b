/*
 * Drives the screen that collects estate agents for one rental request and lets the user chat with
 * and rate them. onCreate reads the request from the Intent. display then either shows agents
 * already saved for that messageKey (history mode) or starts a 300-step countdown. The countdown
 * is run by SYSTEM messages on handler, which pull agent rows from AgentDbManager into the shared
 * list, drive the progress bar and broadcast the rate. Broadcasts from MyAgentReceiver post AGENT
 * messages or change unread counts. AgentListAdapter renders list, opens ChatActivity on tap, and
 * starts the praise, evaluation and SMS-login AsyncTasks, which all act on mAgentInfo.
 */
package com.solvivo.zf.activity;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.R;
import com.solvivo.zf.ZsyApp;
import com.solvivo.zf.chatManager.tools.AgentDbManager;
import com.solvivo.zf.chatManager.tools.AgentInfo;
import com.solvivo.zf.chatManager.tools.ChatDbManager;
import com.solvivo.zf.chatManager.tools.RequestAgentInfo;
import com.solvivo.zf.chatManager.tools.Tools;
import com.solvivo.zf.db.DB;
import com.solvivo.zf.entity.LoupanResult;
import com.solvivo.zf.entity.QueryResult;
import com.solvivo.zf.entity.ZFCommNum;
import com.solvivo.zf.net.HttpApi;
import com.solvivo.zf.service.ChatService;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.Utils;
import com.solvivo.zf.utils.UtilsLog;
import com.solvivo.zf.utils.UtilsVar;
import com.solvivo.zf.view.RemoteImageView;
import com.solvivo.zf.zsy.activity.manager.GAnalytics;
import com.solvivo.zf.zsy.activity.manager.UserFactory;
import com.solvivo.zfb.login.LoginFactory;
import com.solvivo.zfb.login.LoginManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * All list changes and view updates go through handler, the receiver and the adapter's click
 * handlers, so they run on the main thread.
 */
public class AgentListCallingActivity extends BaseActivity {
	ImageView iv_waiting_down;
	TextView tv_status;
	/**
	 * Static, so it keeps the last progress value across instances; back handling finishes the
	 * screen only when it is exactly 100.
	 */
	public static int rate;
	/**
	 * Message codes for handler: SYSTEM is one countdown tick and AGENT means an agent accepted.
	 * Code 10 is used literally by btnListener and TIMER is not handled.
	 */
	private static final int SYSTEM = 0;
	private static final int AGENT = 1;
	private static final int TIMER = 2;
	TextView tv_rate;
	ProgressBar pb_progress;
	TextView tv_tip;
	TextView tv_none;
	TextView tv_request;
	ListView lv_list;
	AgentListAdapter adapter;
	ArrayList<AgentInfo> list = new ArrayList<AgentInfo>();
	AlarmManager am = null;
	PendingIntent sender = null;
	/**
	 * Static handle to the latest instance, set in onCreate.
	 */
	public static AgentListCallingActivity self;
	RelativeLayout rl_progress;
	/**
	 * Countdown steps left. initData sets it to 300 and each SYSTEM tick decrements it. The run
	 * ends on the tick that takes it from 0 to -1.
	 */
	int second = 0;
	/**
	 * Delay in ms before the next SYSTEM tick, broadcast with the progress so receivers know the
	 * pace.
	 */
	public int timeDelay;
	/**
	 * Set by the first AGENT message. From then on every tick also pulls accepted ('agent') rows.
	 */
	boolean isAgent = false;
	/**
	 * "0" or empty means a live search; any other value means the screen replays a saved request.
	 */
	String isHistory = "0";
	/**
	 * True when the request text has no comma. Only then does the adapter show distance to agents.
	 */
	boolean isLocation = false;
	String message = "";
	View loadingView;
	public static String messageKey = "";
	private NotificationManager notifiManager;
	public static boolean is_first = true;
	public int _position = -1;
	public AgentInfo mAgentInfo = null;
	public String city = "";
	public String title = "";
	/**
	 * List size at the last tick-driven notifyDataSetChanged, so a tick refreshes the views only
	 * when the size changed.
	 */
	public int oldSize = 0;
	private float density;
	/**
	 * Score sent as "comm" by RequestCommNumAsyNoDialog: 1 for the good row and 3 for the bad row
	 * of the praise dialog.
	 */
	private int num = 0;
	String agentid = "";
	/**
	 * Rows added through removeSameObjectsAndAdd. Its size is the index at which the next batch is
	 * inserted, so accepted agents stay grouped at the head of list in arrival order.
	 */
	private ArrayList<AgentInfo> oldAgentList = new ArrayList<AgentInfo>();
	private Dialog loginDialog;
	private Button btn_get_vcode;
	private ImageView ivCancel;
	private EditText etPhone;
	private EditText etAuthCode;
	private Button btnOk;
	private Button btnCancel;
	private String phone;
	private LoginManager loginManager = new LoginManager();
	/**
	 * Choices shown after RequestCommNumAsy succeeds; index 2 sends nothing.
	 */
	public static final String[] arr = { "满意，服务态度很好", "不满意", "稍后评价" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order matters: initData must fill message before display splits it, and initViews
		// must bind tv_request and loadingView before display uses them.
		super.onCreate(savedInstanceState);
		setView(R.layout.agent_list, 1);
		self = this;
		initData();
		initViews();
		registerListener();
		display();
		registerReceiver();
	}

	private void registerReceiver() {
		// The receiver listens for three actions: an agent accepting, clearing one agent's unread
		// count, and a new message for one agent. onDestroy unregisters it.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.solvivo.zf.agent");
		intentFilter.addAction("com.solvivo.clear.message.count");
		intentFilter.addAction("com.solvivo.new.message.add");
		registerReceiver(receiver, intentFilter);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		String service = intent.getStringExtra("from");
		// Any non-empty "from" extra is treated exactly like an agent-accepted broadcast.
		if (!StringUtils.isNullOrEmpty(service)) {
			handler.sendEmptyMessage(AGENT);
		}
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(receiver);
		// Dropping pending SYSTEM and AGENT messages stops the countdown loop, which otherwise
		// keeps rescheduling itself.
		handler.removeMessages(SYSTEM);
		handler.removeMessages(AGENT);
		super.onDestroy();
	}

	private void initData() {
		// 300 steps; the progress formula in handler assumes this start value.
		second = 300;
		density = getResources().getDisplayMetrics().density;
		notifiManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		Intent intent = getIntent();
		message = intent.getStringExtra("callmessage");
		messageKey = intent.getStringExtra("messageKey");
		isHistory = intent.getStringExtra("isHistory");
		// Only a live search records the request, in ChatService.message and in the private
		// preferences file "request_agent_data". History replays leave both untouched.
		if (StringUtils.isNullOrEmpty(isHistory) || "0".equals(isHistory)) {
			ChatService.message = message;
			SharedPreferences share = getSharedPreferences("request_agent_data", MODE_PRIVATE);
			SharedPreferences.Editor editor = share.edit();
			editor.putString("message", message);
			editor.putString("messageKey", messageKey);
			editor.commit();
		}
		UtilsLog.i("msg", "message:" + message);
	}

	private void initViews() {
		tv_request = (TextView) findViewById(R.id.tv_request);
		lv_list = (ListView) findViewById(R.id.lv_list);
		tv_none = (TextView) findViewById(R.id.tv_none);
		loadingView = LayoutInflater.from(mContext).inflate(R.layout.agent_loading, null);
		tv_tip = (TextView) loadingView.findViewById(R.id.tv_tip);
		iv_waiting_down = (ImageView) loadingView.findViewById(R.id.iv_waiting_down);
		tv_status = (TextView) loadingView.findViewById(R.id.tv_status);
		tv_rate = (TextView) loadingView.findViewById(R.id.tv_rate);
		pb_progress = (ProgressBar) loadingView.findViewById(R.id.progressBar1);
		rl_progress = (RelativeLayout) loadingView.findViewById(R.id.rl_progress);
	}

	private void registerListener() {
	}

	private void display() {
		// The request text is split on commas and only the first two parts are shown. "A" gives
		// one part, sets isLocation and shows "A，求租一套房子"; "A,B" shows both parts and turns
		// distance display off.
		String[] msg = message.split(",");
		if (msg.length == 1) {
			isLocation = true;
			tv_request.setText(msg[0] + "，求租一套房子");
		} else {
			isLocation = false;
			tv_request.setText(msg[0] + "，" + msg[1] + "，求租一套房子");
		}
		city = UtilsVar.CITY;
		// 历史记录
		if (!StringUtils.isNullOrEmpty(isHistory) && !"0".equals(isHistory)) {
			// History mode uses the city passed in the Intent, falling back to the current
			// UtilsVar.CITY when it is missing.
			city = getIntent().getStringExtra("city");
			if (StringUtils.isNullOrEmpty(city)) {
				city = UtilsVar.CITY;
			}
			// The messageKey is quoted through sqlValue before going into the where clause.
			List<AgentInfo> tempList = new AgentDbManager(mContext).getAllList("messageKey=" + sqlValue(messageKey));
			list.addAll(tempList);
			if (list.size() < 1) {
				lv_list.setVisibility(View.GONE);
				tv_none.setVisibility(View.VISIBLE);
			} else {
				adapter = new AgentListAdapter(this, list);
				lv_list.setAdapter(adapter);
				lv_list.setVisibility(View.VISIBLE);
				tv_none.setVisibility(View.GONE);
			}
			title = "与您联系的经纪人";
			// 统计历史列表经纪人人数
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("messagename", "callagent_history_agent");
						HttpApi.getStringHuoYue(map);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
		} else {
			RequestAgentInfo rai = new RequestAgentInfo();
			rai.messageKey = messageKey;
			rai.requestData = message;
			rai.city = UtilsVar.CITY;
			// The request time is stored as a millisecond string; the row is written to the
			// database 500 ms later through addNumData.
			rai.requestTime = System.currentTimeMillis() + "";
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					mApp.getDb().addNumData(rai, 10, "");
				}
			}, 500);
			// The footer is added before setAdapter because ListView on older platform versions
			// rejects footers added after an adapter is set.
			lv_list.addFooterView(loadingView);
			// The first countdown tick fires one second after the screen opens.
			handler.sendEmptyMessageDelayed(SYSTEM, 1000);
			adapter = new AgentListAdapter(this, list);
			lv_list.setAdapter(adapter);
			lv_list.setVisibility(View.VISIBLE);
			tv_none.setVisibility(View.GONE);
			title = "嘀嘀找房";
		}
		setHeaderBar("", title + "-" + city, "", false, false);
	}

	private Handler handler = new Handler() {
		// Each message updates state, then the shared tail below decides whether collection has
		// ended and sets the status texts.
		public void handleMessage(android.os.Message msg) {
			UtilsLog.i("msg", "second:" + second);
			switch (msg.what) {
			case SYSTEM:
				if (second >= 0) {
					// temp is the number of steps elapsed. The first 120 steps go to 60% and the
					// last 180 to 100%. Examples: temp 60 gives 30%; temp 200 gives 60 + 160/9 =
					// 77; temp 300 gives 60 + 360/9 = 100.
					int temp = 300 - second;

					// 前120秒进度到60%，剩余时间进度到100%
					if (temp <= 120) {
						rate = temp / 2;
					} else {
						rate = 60 + (temp - 120) * 2 / 9;
					}
					pb_progress.setProgress(rate);
					tv_rate.setText(rate + "%");
					// Other components receive the current percentage and tick delay on each step.
					Intent intent = new Intent("com.solvivo.process");
					intent.putExtra("process", rate);
					intent.putExtra("timeDelay", timeDelay);
					sendBroadcast(intent);
					// 经纪人已接单,显示经纪人列表
					if (isAgent && (StringUtils.isNullOrEmpty(ChatService.agent_num) || !"0".equals(ChatService.agent_num))) {
						removeSameObjectsAndAdd(new AgentDbManager(mContext).getAllList(getWhere2("messageKey="
								+ sqlValue(ChatService.messageKey) + " and type='agent' ")));
					}
					// 经纪人没接单,将系统推荐的经纪人依次显示
					if (!isAgent && second < 300
							&& (second == (300 - 5) || second == (300 - 10) || second == (300 - 25) || second == (300 - 50) || second == (300 - 60))
							&& (StringUtils.isNullOrEmpty(ChatService.agent_num) || !"0".equals(ChatService.agent_num))) {
						String where = getWhere("messageKey=" + sqlValue(ChatService.messageKey) + " and type='system' ");
						AgentInfo ai = new AgentDbManager(mContext).queryFirst(where);
						if (ai != null) {
							removeSameObjectAndAdd(ai);
						}
					}
					if (second == 0) {
						// On the final step, system rows top the list up to five entries.
						refresh(" type='system' ");
					}
					UtilsLog.i("msg", "list size:" + list.size());
					if (adapter != null && list.size() != oldSize) {
						oldSize = list.size();
						adapter.notifyDataSetChanged();
					}
					second--;
					UtilsLog.e("agent_num", "rate=" + rate);
					UtilsLog.e("agent_num", ChatService.agent_num);
					// With a non-zero agent count the countdown runs at one step per second, 300 s
					// in total. Otherwise it runs at 25 ms per step and sweeps 300 steps in about
					// 7.5 s.
					if (!StringUtils.isNullOrEmpty(ChatService.agent_num) && !"0".equals(ChatService.agent_num)) {
						timeDelay = 1000;
						handler.sendEmptyMessageDelayed(SYSTEM, 1000);
					} else {
						timeDelay = 25;
						handler.sendEmptyMessageDelayed(SYSTEM, 25);
					}
				}
				break;
			case AGENT:
				// 经纪人接单
				isAgent = true;
				// If the countdown has already ended, no tick will pull the accepted rows, so they
				// are fetched here. Otherwise only the texts change and later ticks fetch them
				// because isAgent is now true.
				if (second <= 0) {
					removeSameObjectsAndAdd(new AgentDbManager(mContext).getAllList(getWhere2("messageKey="
							+ sqlValue(ChatService.messageKey) + " and type='agent' ")));
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				} else {
					tv_status.setText("继续搜集最专业的经纪人…");
					tv_tip.setText("亲！赶快与您的经纪人联系吧！");
				}
				break;
			case 10:
				// Sent by btnListener with the row's _id; views are refreshed only if that row is
				// still listed.
				String id = (String) msg.obj;
				if (list != null && !list.isEmpty()) {
					for (int i = 0; i < list.size(); i++) {
						if (list.get(i)._id.equals(id)) {
							adapter.notifyDataSetChanged();
						}
					}
				}
				break;
			default:
				break;
			}
			// 结束搜集
			if (second <= 0) {
				ChatService.agent_num = "";
				refresh(" 1=1 ");
				if (list.size() > 0 && adapter != null) {
					adapter.notifyDataSetChanged();
					lv_list.setVisibility(View.VISIBLE);
					tv_none.setVisibility(View.GONE);
				} else {
					lv_list.setVisibility(View.GONE);
					tv_none.setVisibility(View.VISIBLE);
				}
			}
			// 继续搜集
			if (list != null && list.size() > 0 && second > 0) {
				tv_status.setText("继续搜集最专业的经纪人…");
				tv_tip.setText("亲！赶快与您的经纪人联系吧！");
			} else if (list != null && list.size() > 0 && second < 0) {// 结束搜集
				iv_waiting_down.setVisibility(View.GONE);
				rl_progress.setVisibility(View.GONE);
				tv_status.setText("搜集经纪人已完成！");
			} else if (list != null && list.size() <= 0 && second < 0) {
				tv_tip.setVisibility(View.GONE);
				iv_waiting_down.setVisibility(View.GONE);
				rl_progress.setVisibility(View.GONE);
				tv_status.setText("区域内没有经纪人在线？换个时间试试吧~");
			}
			super.handleMessage(msg);
		}

		// 去掉已接入的系统推荐经纪人后加入列表
		private void removeSameObjectAndAdd(AgentInfo object) {
			synchronized (list) {
				ArrayList<AgentInfo> l = new ArrayList<AgentInfo>();
				for (int i = 0; i < list.size(); i++) {
					AgentInfo ai = list.get(i);
					if (ai.agentId.equals(object.agentId) && "agent".equals(object.type) && "system".equals(ai.type)) {
						l.add(ai);
						break;
					} else if (ai.agentId.equals(object.agentId) && "agent".equals(object.type) && "agent".equals(ai.type)) {
						return;
					}
				}
				list.removeAll(l);
			}
			list.add(object);
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}

		}

		/**
		 * 获取排除查询条件
		 */
		private String getWhere(String w) {
			String where = w;
			for (int i = 0; i < list.size(); i++) {
				if (i == 0) {
					where += "and agentId not in(" + list.get(i).agentId + ",";
				} else if (i == list.size() - 1) {
					where += list.get(i).agentId + ")";
				} else {
					where += list.get(i).agentId + ",";
				}
			}
			if (list.size() == 1) {
				where = where.substring(0, where.length() - 1);
				where += ")";
			}
			return where;
		}

		/**
		 * 获取排除查询条件
		 */
		private String getWhere2(String w) {
			String where = w;
			ArrayList<AgentInfo> l = new ArrayList<AgentInfo>();
			for (int i = 0; i < list.size(); i++) {
				if ("agent".equals(list.get(i).type)) {
					l.add(list.get(i));
				}
			}
			for (int i = 0; i < l.size(); i++) {
				if (i == 0) {
					where += "and agentId not in(" + l.get(i).agentId + ",";
				} else if (i == l.size() - 1) {
					where += l.get(i).agentId + ")";
				} else {
					where += l.get(i).agentId + ",";
				}
			}
			if (l.size() == 1) {
				where = where.substring(0, where.length() - 1);
				where += ")";
			}
			return where;
		}

		/** 刷新现有列表 */
		private void refresh(String message) {
			int count = 5 - list.size();
			AgentInfo ai = null;
			for (int i = 0; i < count; i++) {
				String where = getWhere("messageKey=" + sqlValue(ChatService.messageKey) + " and " + message);
				ai = new AgentDbManager(mContext).queryFirst(where);
				if (ai != null) {
					list.add(ai);
				}
			}
		}

		// Merges a batch. An incoming 'agent' row replaces any listed row with the same agentId,
		// and an incoming 'system' row is dropped when that agentId is already listed as 'agent'.
		// The remainder is inserted at oldAgentList.size(). Example: list [system 7, system 9], no
		// earlier batches, incoming [agent 9] gives [agent 9, system 7]. The next batch goes in at
		// index 1.
		private void removeSameObjectsAndAdd(List<AgentInfo> tempList) {
			synchronized (list) {
				ArrayList<AgentInfo> l1 = new ArrayList<AgentInfo>();
				ArrayList<AgentInfo> l2 = new ArrayList<AgentInfo>();
				for (int i = 0; i < list.size(); i++) {
					AgentInfo ai = list.get(i);
					for (int j = 0; j < tempList.size(); j++) {
						AgentInfo temp = tempList.get(j);
						if (ai.agentId.equals(temp.agentId) && "agent".equals(temp.type)) {
							l1.add(ai);
						} else if (ai.agentId.equals(temp.agentId) && "system".equals(temp.type) && "agent".equals(ai.type)) {
							l2.add(temp);
						}
					}
				}
				tempList.removeAll(l2);
				list.removeAll(l1);
				list.addAll(oldAgentList.size(), tempList);
				oldAgentList.addAll(tempList);
				if (adapter != null && tempList.size() > 0) {
					adapter.notifyDataSetChanged();
				}
			}
		}
	};

	MyAgentReceiver receiver = new MyAgentReceiver();

	/**
	 * Reacts to the actions registered in registerReceiver. Unread counts are changed in place on
	 * the shared list, then the adapter is refreshed.
	 */
	class MyAgentReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			UtilsLog.e("msg", "receive message!");
			if (intent.getAction().equals("com.solvivo.zf.agent")) {
				String type = intent.getStringExtra("type");
				if ("agent".equals(type)) {
					handler.sendEmptyMessage(AGENT);
				}
			} else if (intent.getAction().equals("com.solvivo.clear.message.count")) {
				String agentId = intent.getStringExtra("agentId");
				// Only the first row with a matching agentId is reset.
				for (int i = 0; i < list.size(); i++) {
					if (agentId.equals(list.get(i).agentId)) {
						list.get(i).unReadMessageCount = 0;
						break;
					}
				}
				UtilsLog.e("message", "清空消息");
				adapter.update(list);
			} else if (intent.getAction().equals("com.solvivo.new.message.add")) {
				String agentId = intent.getStringExtra("agentId");
				for (int i = 0; i < list.size(); i++) {
					if (agentId.equals(list.get(i).agentId)) {
						// Adds one to the first matching row only; rows for other agents are
						// untouched.
						list.get(i).unReadMessageCount = list.get(i).unReadMessageCount + 1;
						break;
					}
				}
				UtilsLog.e("message", "来了新消息" + list.toString());
				adapter.update(list);
			}
		}
	}

	/**
	 * Holds the same list object as the activity, so handler changes show up after any notify
	 * call.
	 */
	private class AgentListAdapter extends BaseAdapter {

		List<AgentInfo> list = null;
		LayoutInflater inflater;

		public AgentListAdapter(Context context, List<AgentInfo> list) {
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.list = list;
		}

		/**
		 * 有新的消息更新数据
		 * 
		 * @param list
		 */
		public void update(List<AgentInfo> list) {
			// Swaps the backing list, then invalidates and notifies so every visible row is
			// rebuilt.
			this.list = list;
			this.notifyDataSetInvalidated();
			this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return list == null ? 0 : list.size();
		}

		@Override
		public AgentInfo getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Uses the row position as the id; rows have no stable ids.
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			Holder holder = null;
			// Inflates a row only when no view is recycled. Otherwise it reuses the Holder kept in
			// the view's tag, so each row view does one set of findViewById calls.
			if (view == null) {
				holder = new Holder();
				view = inflater.inflate(R.layout.agent_list_item, null);
				holder.iv_agent_pic = (RemoteImageView) view.findViewById(R.id.iv_agent_pic);
				holder.iv_linked_agent = (ImageView) view.findViewById(R.id.iv_linked_agent);
				holder.iv_live_agent = (ImageView) view.findViewById(R.id.iv_live_agent);
				holder.btn_praise = (Button) view.findViewById(R.id.btn_praise);
				holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
				holder.tv_company = (TextView) view.findViewById(R.id.tv_company);
				holder.tv_comarea = (TextView) view.findViewById(R.id.tv_comarea);
				holder.tv_type = (ImageView) view.findViewById(R.id.tv_type);
				holder.btn_link_agent = (Button) view.findViewById(R.id.btn_link_agent);
				holder.ll_distance = (LinearLayout) view.findViewById(R.id.ll_distance);
				holder.tv_distance = (TextView) view.findViewById(R.id.tv_distance);
				holder.number = (Button) view.findViewById(R.id.btn_link_agent_one);
				view.setTag(holder);
			} else {
				holder = (Holder) view.getTag();
			}
			final AgentInfo ai = list.get(position);
			holder.btn_link_agent.setTag(ai);
			if (ai != null) {

				btnListener listener = new btnListener(holder, ai, position);
				holder.iv_agent_pic.setImage(ai.picUrl, R.drawable.agent_default, 10.0F);
				holder.iv_linked_agent.setVisibility(View.GONE);
				// The live badge shows only in a live search; history rows never show it.
				if ("1".equals(ai.isLive) && (StringUtils.isNullOrEmpty(isHistory) || "0".equals(isHistory))) {
					holder.iv_live_agent.setVisibility(View.VISIBLE);
				} else {
					holder.iv_live_agent.setVisibility(View.GONE);
				}
				if ("1".equals(ai.isLinked)) {
					holder.iv_linked_agent.setVisibility(View.VISIBLE);
				} else {
					holder.iv_linked_agent.setVisibility(View.GONE);
				}
				// The unread count appears on its own button and hides at zero.
				if (ai.unReadMessageCount > 0) {
					holder.number.setVisibility(View.VISIBLE);
					holder.number.setText(String.valueOf(ai.unReadMessageCount));
				} else {
					holder.number.setVisibility(View.GONE);
				}

				holder.tv_name.setText(ai.agentName);
				holder.tv_company.setText(ai.agentCompany);
				holder.tv_comarea.setText(ai.district + ai.comarea);
				if ("system".equals(ai.type)) {
					holder.tv_type.setImageResource(R.drawable.recommend_icon);
				} else {
					holder.tv_type.setImageResource(R.drawable.response_icon);
				}
				if (!StringUtils.isNullOrEmpty(isHistory) && !"0".equals(isHistory)) {
					holder.ll_distance.setVisibility(View.GONE);
				} else if (isLocation && !"-1".equals(ai.mY) && !"-1".equals(ai.mX)) {
					holder.ll_distance.setVisibility(View.VISIBLE);
					float[] distance = new float[1];
					Location.distanceBetween(getDouble(UtilsVar.LOCATION_Y), getDouble(UtilsVar.LOCATION_X),
							getDouble(ai.mY), getDouble(ai.mX), distance);
					String sDistance;
					if (distance[0] >= 1000) {
						sDistance = "我与您相距" + StringUtils.formatNumber(distance[0] / 1000) + "公里";
					} else {
						sDistance = "我与您相距" + StringUtils.formatNumber(distance[0]) + "米";
					}
					holder.tv_distance.setText(sDistance);
				} else {
					holder.ll_distance.setVisibility(View.GONE);
				}
				// The contact button and the whole row each get their own listener with the same
				// behaviour, so both open the chat.
				holder.btn_link_agent.setOnClickListener(listener);
				btnListener viewListener = new btnListener(holder, ai, position);
				view.setOnClickListener(viewListener);

				holder.btn_praise.setTag(ai);
				holder.btn_praise.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mAgentInfo = (AgentInfo) v.getTag();
						// A praise request goes out only when the user has a mobile number, the
						// agent is marked linked and has not been praised. The other branches
						// explain why not, and the login dialog opens only when none of the
						// earlier cases applies.
						if (mAgentInfo != null && hasPhoneNumber() && "1".equals(mAgentInfo.isLinked) && !mAgentInfo.isPraise) {
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("messagename", "ZFCommNum");
							map.put("phone", ZsyApp.getZsyAppModel().user.mobile);
							map.put("agentid", mAgentInfo.agentId);
							map.put("city", city);
							map.put("agentname", mAgentInfo.agentName);
							map.put("zfinterface", "1");
							map.put("dateandtime", StringUtils.getStringForDate_yyyy_MM_dd());
							new RequestCommNumAsy().execute(map);
						} else if ("0".equals(mAgentInfo.isConnectedFlag) && !mAgentInfo.isPraise) {
							toast("对不起，您还没和Ta在线沟通呢。");
						} else if ("0".equals(mAgentInfo.isLinked) && !mAgentInfo.isPraise) {
							toast("再和经纪人咨询些问题，就可以评价Ta!");
						} else if (mAgentInfo.isPraise) {
							toast("对不起，您对经纪人的评价过于频繁!");
						} else if (!hasPhoneNumber()) {
							mAgentInfo = ai;
							createLoginDialog();
						}
					}
				});
			}
			return view;
		}

		/**
		 * Returns 0.0 for null, empty or unparsable text, so bad coordinates measure from or to
		 * 0,0 instead of throwing.
		 */
		public double getDouble(String x) {
			double d = 0.0;
			if (!StringUtils.isNullOrEmpty(x)) {
				try {
					d = Double.valueOf(x);
				} catch (Exception e) {

				}
			}
			return d;
		}

		/**
		 * 与经纪人聊天统计
		 */
		public void tongji(final AgentInfo ai) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("form", ChatService.imei);
			map.put("message", message);
			map.put("type", "rentclient");
			map.put("messagekey", ai.messageKey);
			map.put("clienttype", "phone");
			map.put("command", "callAgent_chat");
			map.put("msgContent", ai.msgContent);
			map.put("sendto", ai.form);
			map.put("name", ai.type);
			if ("system".equals(ai.type)) {
				map.put("phonetype", "4");
			} else {
				map.put("phonetype", "5");
			}
			try {
				ChatService.client.send(Tools.getJsonForMap(map));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		private void showCommentDialog(View location) {
			UtilsLog.i("msg", "click comment");
			// 234 dp is converted to pixels with the screen density; at density 2.0 the popup is
			// 468 px wide.
			int width = (int) (234 * density);
			PopupWindow win = new PopupWindow(mContext);
			View view = LayoutInflater.from(mContext).inflate(R.layout.agent_list_comment, null);
			win.setContentView(view);
			win.setBackgroundDrawable(getResources().getDrawable(R.drawable.agent_comment_dialog_bg));
			win.setOutsideTouchable(true);
			win.setFocusable(true);
			win.setTouchable(true);
			win.setWidth(width);
			win.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			win.setAnimationStyle(R.style.AnimBottom);
			win.showAtLocation(location, Gravity.CENTER, 0, 0);
		}

		class Holder {
			RemoteImageView iv_agent_pic;// 经纪人头像
			ImageView iv_linked_agent;// 已联系
			ImageView iv_live_agent;// 活跃经纪人标志
			Button btn_praise;// 夸经纪人按钮
			TextView tv_name;// 经纪人名字
			TextView tv_company;// 经纪人公司名称
			TextView tv_comarea;// 经纪人擅长的地区
			ImageView tv_type;// 经纪人类型（系统推荐或自行选择）
			Button btn_link_agent;// 联系经纪人
			LinearLayout ll_distance;// 我与经纪人的距离
			TextView tv_distance;// 我与经纪人的距离
			Button number;// 接收消息的条数
		}

		/**
		 * Opens ChatActivity for one row and records that the user chose this agent.
		 */
		class btnListener implements View.OnClickListener {
			Holder holder;
			int position;
			AgentInfo ai;

			public btnListener(Holder myholder, AgentInfo myai, int myposition) {
				this.holder = myholder;
				this.ai = myai;
			}

			@Override
			public void onClick(View v) {
				// Only non-system rows post code 10 to handler to refresh their row.
				if (!"system".equals(ai.type)) {
					android.os.Message msg = handler.obtainMessage();
					msg.what = 10;
					msg.obj = ai._id;
					handler.sendMessage(msg);
				}
				// Kept so onResume can check this agent after the user returns from the chat.
				mAgentInfo = ai;
				// The flag is copied before the delayed task sets isConnectedFlag to "1", so
				// ChatActivity receives the value from before this click. A null isSystemConnected
				// is sent as "0".
				String flag = new String(ai.isConnectedFlag);
				String flag2 = new String(ai.isSystemConnected == null ? "0" : ai.isSystemConnected);
				Intent intent = new Intent();
				intent.setClass(mContext, ChatActivity.class);
				intent.putExtra("to", ai.form);
				intent.putExtra("agentname", ai.agentName);
				intent.putExtra("agentId", ai.agentId);
				intent.putExtra("agentcity", city);
				intent.putExtra("chat", ai);
				intent.putExtra("isConnectedFlag", flag);
				intent.putExtra("isSystemConnected", flag2);
				intent.putExtra("msgcontent", ai.msgContent);
				intent.putExtra("descript", message);
				intent.putExtra("msgTime", ai.messageTime);
				intent.putExtra("msgcontent", ai.msgContent);
				intent.putExtra("headpic", ai.picUrl);
				intent.putExtra("fromActivity", "AgentListCallingActivity");
				// One second later the row is marked connected in memory and in the database,
				// redrawn, and reported through tongji.
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						ai.isConnectedFlag = "1";
						new AgentDbManager(mContext).update(ai._id);
						if (adapter != null)
							adapter.notifyDataSetChanged();
						tongji(ai);
					}
				}, 1000);
				startActivityForAnima(intent);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// After a chat, once ChatDbManager reports isConnectFor_3_Times for the agent, one prompt
		// per agent is shown. Without a phone number it is the login prompt, guarded by istoLogin.
		// With one it is the rating prompt, guarded by isPraiseShow. Each flag is stored as "1" so
		// its prompt does not return, and the agent is then marked linked.
		if (mAgentInfo != null ) {
			UtilsLog.i("sql", "mAgentInfo.agentId" + mAgentInfo.agentId + "new ChatDbManager(mContext).isConnectFor_3_Times(mAgentInfo.agentId)==" + new ChatDbManager(mContext).isConnectFor_3_Times(mAgentInfo.agentId));
			if (!StringUtils.isNullOrEmpty(mAgentInfo.agentId) && new ChatDbManager(mContext).isConnectFor_3_Times(mAgentInfo.agentId)) {
				String istoLogin = new AgentDbManager(mContext).queryString(mAgentInfo.agentId, "istoLogin");
				String isPraiseShow = new AgentDbManager(mContext).queryString(mAgentInfo.agentId, "isPraiseShow");
				if (StringUtils.isNullOrEmpty(istoLogin)) {
					istoLogin = "0";
				}
				if (StringUtils.isNullOrEmpty(isPraiseShow)) {
					isPraiseShow = "0";
				}
				if (hasPhoneNumber() == false && !istoLogin.equals("1")) {
					// The argument is true here and false in the next branch; it selects the
					// login-only layout.
					showDialog(hasPhoneNumber() == false ? true : false);
					new AgentDbManager(mContext).update(mAgentInfo.agentId, "istoLogin", "1");
				} else if (hasPhoneNumber() == true && !isPraiseShow.equals("1")) {
					showDialog(hasPhoneNumber() == false ? true : false);
					new AgentDbManager(mContext).update(mAgentInfo.agentId, "isPraiseShow", "1");
				}
				mAgentInfo.isLinked = "1";
				new AgentDbManager(mContext).update(mAgentInfo.agentId, "isLinked", "1");
			}
		}
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		if (notifiManager != null) {
			// Notification id 10001 is cancelled on every resume.
			notifiManager.cancel(10001);
		}
	}

	private Dialog dialogshow;

	/**
	 * true shows only the login and later rows; false shows the good, bad and later rows. Every
	 * row closes the dialog through onclicker.
	 */
	private void showDialog(boolean is_tologin) {
		dialogshow = new Dialog(mContext, R.style.Theme_Light_Dialog);
		View view = LayoutInflater.from(mContext).inflate(R.layout.agent_praise_dialog, null);
		LinearLayout ll_praise_good = (LinearLayout) view.findViewById(R.id.ll_praise_good);
		LinearLayout ll_praise_bad = (LinearLayout) view.findViewById(R.id.ll_praise_bad);
		LinearLayout ll_praise_after = (LinearLayout) view.findViewById(R.id.ll_praise_after);
		LinearLayout ll_praise_tologin = (LinearLayout) view.findViewById(R.id.ll_praise_tologin);
		TextView tv_agentname = (TextView) view.findViewById(R.id.tv_agentname);
		ImageView iv_divider = (ImageView) view.findViewById(R.id.iv_divider);
		tv_agentname.setText(mAgentInfo.agentName);
		dialogshow.setContentView(view);
		if (is_tologin) {
			ll_praise_good.setVisibility(View.GONE);
			ll_praise_bad.setVisibility(View.GONE);
			ll_praise_tologin.setVisibility(View.VISIBLE);
			iv_divider.setVisibility(View.GONE);
		} else {
			ll_praise_good.setVisibility(View.VISIBLE);
			ll_praise_bad.setVisibility(View.VISIBLE);
			ll_praise_tologin.setVisibility(View.GONE);
			iv_divider.setVisibility(View.VISIBLE);
		}
		ll_praise_after.setOnClickListener(onclicker);
		ll_praise_bad.setOnClickListener(onclicker);
		ll_praise_good.setOnClickListener(onclicker);
		ll_praise_tologin.setOnClickListener(onclicker);
		dialogshow.show();
	}

	View.OnClickListener onclicker = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The dialog closes first, whichever row was tapped.
			dialogshow.dismiss();
			switch (v.getId()) {
			case R.id.ll_praise_after:
				break;
			case R.id.ll_praise_bad:
				// The bad rating sends comm 3 and the good rating comm 1, under the same
				// eligibility check as the row's praise button.
				num = 3;
				if (mAgentInfo != null && hasPhoneNumber() && "1".equals(mAgentInfo.isLinked) && !mAgentInfo.isPraise) {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("messagename", "ZFCommNum");
					map.put("phone", ZsyApp.getZsyAppModel().user.mobile);
					map.put("agentid", mAgentInfo.agentId);
					map.put("city", city);
					map.put("agentname", mAgentInfo.agentName);
					map.put("zfinterface", "1");
					map.put("dateandtime", StringUtils.getStringForDate_yyyy_MM_dd());
					new RequestCommNumAsyNoDialog().execute(map);
				}
				break;
			case R.id.ll_praise_good:
				num = 1;
				if (mAgentInfo != null && hasPhoneNumber() && "1".equals(mAgentInfo.isLinked) && !mAgentInfo.isPraise) {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("messagename", "ZFCommNum");
					map.put("phone", ZsyApp.getZsyAppModel().user.mobile);
					map.put("agentid", mAgentInfo.agentId);
					map.put("city", city);
					map.put("agentname", mAgentInfo.agentName);
					map.put("zfinterface", "1");
					map.put("dateandtime", StringUtils.getStringForDate_yyyy_MM_dd());
					new RequestCommNumAsyNoDialog().execute(map);
				}
				break;
			case R.id.ll_praise_tologin:
				createLoginDialog();
				break;
			}
		}
	};

	/**
	 * Checks the rating counts, with a progress dialog, before asking for a rating. Dismissing the
	 * dialog cancels the task, so the user can abandon the request.
	 */
	private class RequestCommNumAsy extends AsyncTask<HashMap<String, String>, Void, ZFCommNum> {

		Dialog dialog = null;

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (dialog == null) {
				dialog = Utils.showProcessDialog(mContext);
			} else {
				dialog.show();
			}
			// onPostExecute also dismisses this dialog. cancel on a task that has already finished
			// has no effect.
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					cancel(true);
				}
			});
		}

		@Override
		protected ZFCommNum doInBackground(HashMap<String, String>... params) {
			ZFCommNum result = null;
			try {
				result = HttpApi.getBeanByPullXml(params[0], ZFCommNum.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(ZFCommNum result) {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			// The chooser appears only for code "100" with both counts numeric and halfyearnum at
			// most 100. A non-numeric count is shown to the user as the toast text.
			if (result != null && "100".equals(result.code)) {
				if (StringUtils.isAllNumber(result.commnum)) {
					if (StringUtils.isAllNumber(result.halfyearnum)) {
						int i = Integer.parseInt(result.halfyearnum);
						if (100>=i) {
							new AlertDialog.Builder(mContext).setSingleChoiceItems(arr, -1, new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
											if (which != 2) {
												HashMap<String, String> map = new HashMap<String, String>();
												map.put("messagename", "AddEvaluation");
												map.put("phone", ZsyApp.getZsyAppModel().user.mobile);
												map.put("agentid", mAgentInfo.agentId);
												map.put("city", city);
												map.put("agentname", mAgentInfo.agentName);
												map.put("zfinterface", "1");
												map.put("dateandtime", StringUtils.getStringForDate_yyyy_MM_dd());
												// The chosen index maps to the score sent: 0
												// (satisfied) gives comm 1 and 1 (unsatisfied) gives
												// comm 3.
												if (which == 1) {
													map.put("comm", String.valueOf(which + 2));
												} else {
													map.put("comm", String.valueOf(which + 1));
												}
												new AddEvaluationAsy().execute(map);
											}
										}
									}).create().show();
						} else {
							toast("，您对经纪人的评价过于频繁!");
						}
					} else {
						toast(result.halfyearnum);
					}
				} else {
					toast(result.commnum);
				}
			} else {
				toast("初始化数据失败,请重新请求!");
			}
			super.onPostExecute(result);
		}
	}


	/**
	 * Works like RequestCommNumAsy but without a chooser: it sends the score already held in num.
	 * There is no halfyearnum limit, and a non-numeric halfyearnum ends without a toast.
	 */
	private class RequestCommNumAsyNoDialog extends AsyncTask<HashMap<String, String>, Void, ZFCommNum> {

		@Override
		protected ZFCommNum doInBackground(HashMap<String, String>... params) {
			ZFCommNum result = null;
			try {
				result = HttpApi.getBeanByPullXml(params[0], ZFCommNum.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(ZFCommNum result) {
			if (result != null && "100".equals(result.code)) {
				if (StringUtils.isAllNumber(result.commnum)) {
					if (StringUtils.isAllNumber(result.halfyearnum)) {
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("messagename", "AddEvaluation");
						map.put("phone", ZsyApp.getZsyAppModel().user.mobile);
						map.put("agentid", mAgentInfo.agentId);
						map.put("city", city);
						map.put("agentname", mAgentInfo.agentName);
						map.put("zfinterface", "1");
						map.put("dateandtime", StringUtils.getStringForDate_yyyy_MM_dd());
						map.put("comm", String.valueOf(num));
						new AddEvaluationAsy().execute(map);
					}
				} else {
					toast(result.commnum);
				}
			} else {
				toast("初始化数据失败,请重新请求!");
			}
			super.onPostExecute(result);
		}
	}
	/**
	 * Submits one evaluation. Success marks mAgentInfo as praised, which makes later praise taps
	 * show the too-frequent message.
	 */
	private class AddEvaluationAsy extends AsyncTask<HashMap<String, String>, Void, QueryResult> {

		@Override
		protected QueryResult doInBackground(HashMap<String, String>... params) {
			QueryResult result = null;
			try {
				result = HttpApi.getBeanByPullXml(params[0], QueryResult.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(QueryResult result) {
			UtilsLog.i("msg", "mAgentInfo " + (result != null ? result.code : null));
			if (result != null && "100".equals(result.code)) {
				toast(result.message);
				UtilsLog.i("msg", "mAgentInfo " + result.message);
				if (mAgentInfo != null) {
					mAgentInfo.isPraise = true;
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}
			} else if (result != null) {
				toast(result.message);
				// A response without code "100" still counts as success when its message equals
				// this exact text.
				if ("操作成功".equals(result.message)) {
					if (mAgentInfo != null) {
						mAgentInfo.isPraise = true;
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					}
				}
			} else {
				UtilsLog.i("msg", "mAgentInfo 33333333333333");
				toast("初始化数据失败,请重新请求!");
			}
			super.onPostExecute(result);
		}
	}

	@Override
	protected void handleHeaderEvent(int mode) {
		switch (mode) {
		case 0:
			// 返回
			if (rate == 100) {
				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			} else {
				startActivity(new Intent(mContext, CallAgentNewActivity.class));
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed, with the same rule as the header button; other keys go to the
		// base class.
		boolean isDown = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (rate == 100) {
				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			} else {
				startActivity(new Intent(mContext, CallAgentNewActivity.class));
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
		} else {
			isDown = super.onKeyDown(keyCode, event);
		}
		return isDown;
	}

	/**
	 * Builds a new dialog on each call and rebinds the dialog fields, so the listener always acts
	 * on the latest one.
	 */
	private void createLoginDialog() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.green_login_dialog, null);
		loginDialog = new Dialog(mContext, R.style.zsy_dialog);
		loginDialog.setContentView(view);
		ivCancel = (ImageView) view.findViewById(R.id.iv_cancel);
		btnOk = (Button) view.findViewById(R.id.btn_ok);
		btnCancel = (Button) view.findViewById(R.id.btn_cancel);
		etPhone = (EditText) view.findViewById(R.id.et_phone);
		etAuthCode = (EditText) view.findViewById(R.id.et_auth_code);
		btn_get_vcode = (Button) view.findViewById(R.id.btn_get_auth_code);
		ivCancel.setOnClickListener(dialogCilckListenter);
		btnOk.setOnClickListener(dialogCilckListenter);
		btnCancel.setOnClickListener(dialogCilckListenter);
		btn_get_vcode.setOnClickListener(dialogCilckListenter);
		loginDialog.show();
	}

	/**
	 * Returns true when the number is rejected: it is empty, or all digits and starting with 0.
	 * Other formats pass here and are left to validatePhoneNumber.
	 */
	private boolean etVerify(EditText editText, String value) {
		if (StringUtils.isNullOrEmpty(value)) {
			toast("手机号不能为空!");
			editText.requestFocus();
			return true;
		} else {
			if (StringUtils.isAllNumber(value)) {
				if (value.startsWith("0")) {
					toast("手机号不能以零开头!");
					editText.requestFocus();
					return true;
				}
			}
		}
		return false;
	}


	/**
	 * Locks the code button while the countdown runs. Example: created with 60000 and 1000, a tick
	 * with 59000 ms left shows (59), and onFinish re-enables the button.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			btn_get_vcode.setText("获取验证码");
			btn_get_vcode.setTextColor(getResources().getColor(R.color.white));
			btn_get_vcode.setBackgroundResource(R.drawable.wecome_green_btn_verify_bg);
			btn_get_vcode.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			btn_get_vcode.setText("重新获取(" + millisUntilFinished / 1000 + ")");
			btn_get_vcode.setTextColor(Color.parseColor("#888888"));
			btn_get_vcode.setBackgroundResource(R.drawable.wecome_green_btn_verify_bg_hui);
			btn_get_vcode.setClickable(false);
		}
	}

	private DB db = mApp.getDb();

	/**
	 * Logs in with the phone number and SMS code. On the server's success text it keeps the login
	 * only if UserFactory.getUserMessage succeeds; otherwise it clears the saved login and sets
	 * login state 0.
	 */
	private final class LoginTask extends AsyncTask<Void, Void, LoupanResult> {
		private Dialog dialog;
		private String userverifycode;

		public LoginTask(String userverifycode) {
			this.userverifycode = userverifycode;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = Utils.showProcessDialog(mContext);
		}

		@Override
		protected LoupanResult doInBackground(Void... params) {
			LoupanResult result = null;
			Map<String, String> map = new HashMap<String, String>();
			map.put("mobile", phone);
			map.put("password", userverifycode);
			map.put("zfinterface", "1");
			map.put("messagename", "UserLogin");
			try {
				result = HttpApi.getBeanByPullXml(map, LoupanResult.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// 登录态在此保存：其中的用户信息同步走网络，onPostExecute 再看其结果
			if (result != null && "登录成功".equals(result.message)) {
				loginManager.save(phone, result.myuserid);
			}
			return result;
		}

		@Override
		protected void onPostExecute(LoupanResult result) {
			// The progress dialog from onPreExecute is always dismissed here, whatever the result.
			dialog.dismiss();
			try {
				if (result != null) {
					if (result.message != null && result.message.equals("登录成功")) {
						if (!UserFactory.getUserMessage()) {
							loginManager.clean();
							LoginFactory.saveLoginState(0);
							toast("抱歉，网络连接失败，请重试!");
						} else {
							new Thread(new Runnable() {
								@Override
								public void run() {
									UserFactory.setThreeLogin(false);
									UserFactory.setThreeLogin();
								}
							}).start();
							toast("验证成功！");
							LoginFactory.saveLoginState(1);
							UtilsLog.i("messagecode", "messagecode==" + result.code);
						}
						if (loginDialog != null && loginDialog.isShowing()) {
							loginDialog.dismiss();
						}
					} else {
						toast(result.message);
					}
				} else {
					toast("抱歉，网络连接失败，请重试!");
				}
			} catch (Exception e) {
				return;
			} finally {
				// Reset in finally so a failed or thrown attempt still allows another tap on OK.
				isLoging = false;
			}
		}
	}

	/**
	 * Asks the server to send an SMS code to phone and shows the result as a toast.
	 */
	private final class RequestCAPTCHATask extends AsyncTask<Void, Void, LoupanResult> {
		@Override
		protected LoupanResult doInBackground(Void... params) {
			LoupanResult result = null;
			Map<String, String> map = new HashMap<String, String>();
			map.put("mobile", phone);
			map.put("zfinterface", "1");
			map.put("messagename", "SendCAPTCHA");
			try {
				result = HttpApi.getBeanByPullXml(map, LoupanResult.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(LoupanResult result) {
			try {
				super.onPostExecute(result);
				if (result != null) {
					if (result.message != null && result.message.equals("发送成功")) {
						toast("获取成功,请查收短信！");
						UtilsLog.i("messagecode", "messagecode==" + result.code);
					} else {
						toast(result.message);
						return;
					}
				} else {
					toast("抱歉，网络连接失败，请重试！");
				}
			} catch (Exception e) {
				return;
			} finally {
				// The flag resets on every outcome, but the TimeCount started with the request
				// keeps the button locked for 60 s.
				isRequestingCAPTCHA = false;
			}
		}
	}

	private View.OnClickListener dialogCilckListenter = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_get_auth_code:
				GAnalytics.trackEvent(GAnalytics.Page.Welcome, GAnalytics.Action.Click, GAnalytics.Label.GetUserid);
				phone = etPhone.getText().toString().trim();
				// Both buttons validate the number the same way. The flags stop a second request
				// or login from starting while one is still running.
				if (!etVerify(etPhone, phone)) {
					if (!StringUtils.validatePhoneNumber(phone)) {
						toast("请输入正确的手机号！");
						return;
					}
					if (!isRequestingCAPTCHA) {
						isRequestingCAPTCHA = true;
						new RequestCAPTCHATask().execute();
						// The 60 s lock starts as soon as the request is sent, before its result
						// is known.
						time = new TimeCount(60000, 1000);
						time.start();
					}
				}
				break;
			case R.id.btn_ok:
				phone = etPhone.getText().toString().trim();
				String CAPTCHA = etAuthCode.getText().toString().trim();
				if (!etVerify(etPhone, phone)) {
					if (!StringUtils.validatePhoneNumber(phone)) {
						toast("请输入正确的手机号！");
						return;
					}
					if (!isLoging) {
						isLoging = true;
						new LoginTask(CAPTCHA).execute();
					}
				}
				break;
			case R.id.btn_cancel:
				if (loginDialog != null && loginDialog.isShowing()) {
					loginDialog.dismiss();
				}
				break;
			case R.id.iv_cancel:
				if (loginDialog != null && loginDialog.isShowing()) {
					loginDialog.dismiss();
				}
				break;
			}
		}
	};
	private boolean isLoging = false;
	private boolean isRequestingCAPTCHA = false;
	private TimeCount time;

	/** 判断用户中心是否有用户信息 */
	private boolean hasPhoneNumber() {
		// True when the app's user model holds a non-empty mobile number; the praise, rating and
		// login flows branch on this.
		return !StringUtils.isNullOrEmpty(ZsyApp.getZsyAppModel().user.mobile);
	}

	/** 生成带引号的SQL字符串常量 */
	private static String sqlValue(String value) {
		// Wraps the value in single quotes and doubles any quote inside, so ab'c becomes 'ab''c'.
		// String.valueOf turns null into the text null, which is then quoted the same way.
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}

}
