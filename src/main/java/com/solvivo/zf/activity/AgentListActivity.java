/*
 * Shows a user's rental request and the agents who answer it, either as a live two-minute search
 * or as a saved history view. For a live request, display stores the request, adds a progress
 * footer and starts a Handler loop that counts down in second, pulling rows for
 * ChatService.messageKey from AgentDbManager into the shared list, which the adapter renders
 * directly. A broadcast receiver feeds new-agent signals into the same Handler and keeps unread
 * counts per agent. Tapping a row opens ChatActivity; on return, onResume may offer a rating
 * dialog whose path checks a quota over HTTP, posts the evaluation, or falls back to an SMS-code
 * login dialog when no phone number is bound.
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
 * 经纪人列表
 * **/
public class AgentListActivity extends BaseActivity {
	ListView lv_list;
	TextView tv_request, tv_none, tv_tip, tv_status, tv_rate;
	/**
	 * Shared with the adapter by reference: the Handler and the receiver change it in place and
	 * then notify the adapter. Both run on the main thread, and the merge helpers also lock on it.
	 */
	ArrayList<AgentInfo> list = new ArrayList<AgentInfo>();
	private float density;
	View loadingView;
	ImageView iv_waiting_down;
	ProgressBar pb_progress;
	RelativeLayout rl_progress;
	AgentListAdapter adapter;
	private NotificationManager notifiManager;
	AlarmManager am = null;
	PendingIntent sender = null;
	/**
	 * Seconds left in the live search. initData sets 120 and each SYSTEM tick decrements it, so it
	 * ends at -1, which stops the loop.
	 */
	int second = 0;
	/**
	 * Set once an AGENT message arrives. From then on every SYSTEM tick also merges answering
	 * agents, and the fixed-percentage pulls of recommended rows stop.
	 */
	boolean isAgent = false;
	private static final int SYSTEM = 0;
	private static final int AGENT = 1;
	private static final int TIMER = 2;
	/**
	 * Null or "0" means a live request. Any other value shows stored results and hides the live
	 * and distance parts of each row.
	 */
	String isHistory = "0";
	/**
	 * True when the request text has no district part (see display). Only then does the adapter
	 * show a distance.
	 */
	boolean isLocation = false;
	String message = "";
	String messageKey = "";
	public static boolean is_first = true;
	public int _position = -1;
	public AgentInfo mAgentInfo; // 当前的经纪人信息
	public String city = "";
	public String title = "";
	/**
	 * List size at the last SYSTEM tick. The tick calls notifyDataSetChanged only when the size
	 * differs.
	 */
	public int oldSize = 0;
	/**
	 * 评价类型：1、好评，3、差评
	 * */
	private int num = 0;
	String agentid = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.agent_list, 1);
		initData();
		initViews();
		registerListener();
		display();
		registerReceiver();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		String service = intent.getStringExtra("from");
		if (!StringUtils.isNullOrEmpty(service)) {
			handler.sendEmptyMessage(AGENT);
		}
	}

	MyAgentReceiver receiver = new MyAgentReceiver();

	/**
	 * Receives three actions: a new agent answer, which goes to the Handler as AGENT; clearing one
	 * agent's unread count; and one more unread message for an agent.
	 */
	class MyAgentReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			UtilsLog.e("msg", "receive message!");
			// 有新的经纪人返回
			if (intent.getAction().equals("com.solvivo.zf.agent")) {
				String type = intent.getStringExtra("type");
				if ("agent".equals(type)) {
					handler.sendEmptyMessage(AGENT);
				}

			} else if (intent.getAction().equals(
					"com.solvivo.clear.message.count")) {
				// Only the first row with a matching agentId is changed. The same list object is
				// passed back to the adapter, so update only forces a redraw.
				String agentId = intent.getStringExtra("agentId");
				for (int i = 0; i < list.size(); i++) {
					if (agentId.equals(list.get(i).agentId)) {
						list.get(i).unReadMessageCount = 0;
						break;
					}
				}
				UtilsLog.e("message", "清空消息");
				if (adapter != null) {
					adapter.update(list);
				}
			} else if (intent.getAction().equals("com.solvivo.new.message.add")) {
				// Adds one to the unread badge of the first matching row. A message for an agent
				// not in the list changes nothing but still redraws.
				String agentId = intent.getStringExtra("agentId");
				for (int i = 0; i < list.size(); i++) {
					if (agentId.equals(list.get(i).agentId)) {
						list.get(i).unReadMessageCount++;
						break;
					}
				}
				UtilsLog.e("message", "来了新消息" + list.toString());
				if (adapter != null) {
					adapter.update(list);
				}
			}
		}

	}

	/**
	 * 注册广播接收器：经纪人返回、清空未读消息、新消息
	 **/
	private void registerReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.solvivo.zf.agent");
		intentFilter.addAction("com.solvivo.clear.message.count");
		intentFilter.addAction("com.solvivo.new.message.add");
		registerReceiver(receiver, intentFilter);
	}

	@Override
	public void onDestroy() {
		// Unregistering and removing pending SYSTEM and AGENT messages stops the countdown loop
		// once the activity is destroyed.
		unregisterReceiver(receiver);
		handler.removeMessages(SYSTEM);
		handler.removeMessages(AGENT);
		super.onDestroy();
	}

	/**
	 * Drives the live search. SYSTEM reschedules itself: each run advances the progress bar,
	 * merges rows from the local store and queues the next tick. AGENT records that real agents
	 * answered. After either case, the shared tail fills the list once the countdown is over and
	 * sets the status texts.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			UtilsLog.i("msg", "second:" + second);
			switch (msg.what) {
			// 更新进度条
			case SYSTEM:
				if (second >= 0) {// 给进度
					// Progress is the elapsed share of 120 seconds. With second = 60, temp is 60
					// and rate is 50, shown as 50%. At second = 0 it is 100.
					int temp = 120 - second;
					int rate = (int) (((temp / (120.0f)) * 100));
					pb_progress.setProgress(rate);
					tv_rate.setText(rate + "%");
					// Once an agent has answered, each tick merges every agent-type row for the
					// current request not yet listed as an agent. This is skipped while the
					// service reports an agent count of "0".
					if (isAgent
							&& (StringUtils.isNullOrEmpty(ChatService.agent_num) || !"0"
									.equals(ChatService.agent_num))) {
						removeSameObjectsAndAdd(new AgentDbManager(mContext)
								.getAllList(getWhere2("messageKey="
										+ quote(ChatService.messageKey)
										+ " and type='agent' ")));
					}
					// Before any agent answers, only ticks that land on these exact percentages
					// pull one recommended (system) row. Recommendations therefore appear in steps
					// rather than all at once.
					if (!isAgent
							&& (rate == 15 || rate == 40 || rate == 60
									|| rate == 80 || rate == 100)
							&& (StringUtils.isNullOrEmpty(ChatService.agent_num) || !"0"
									.equals(ChatService.agent_num))) {
						String where = getWhere("messageKey="
								+ quote(ChatService.messageKey) + " and type='system' ");
						AgentInfo ai = new AgentDbManager(mContext)
								.queryFirst(where);
						if (ai != null) {
							removeSameObjectAndAdd(ai);
						}
					}
					// On the last counted tick, the list is topped up to five entries with system
					// rows.
					if (second == 0) {
						refresh(" type='system' ");
					}
					UtilsLog.i("msg", "list size:" + list.size());
					if (adapter != null && list.size() != oldSize) {
						oldSize = list.size();
						adapter.notifyDataSetChanged();
					}
					second--;
					// An agent count of "0" from the service makes the remaining ticks run every
					// 25 ms. The bar then reaches 100% almost at once instead of waiting out the
					// two minutes.
					if (!StringUtils.isNullOrEmpty(ChatService.agent_num)
							&& "0".equals(ChatService.agent_num)) {
						handler.sendEmptyMessageDelayed(SYSTEM, 25);
					} else {
						handler.sendEmptyMessageDelayed(SYSTEM, 1000);
					}
				}
				break;

			case AGENT:// 有新的经纪人返回
				isAgent = true;
				// If the countdown has ended, answering agents are merged now. Otherwise only the
				// status text changes, and the following SYSTEM ticks merge them because isAgent
				// is now set.
				if (second <= 0) {
					removeSameObjectsAndAdd(new AgentDbManager(mContext)
							.getAllList(getWhere2("messageKey="
									+ quote(ChatService.messageKey)
									+ " and type='agent' ")));
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				} else {
					tv_status.setText("继续搜集最专业的经纪人…");
					tv_tip.setText("亲！赶快与您的经纪人联系吧！");
				}
				break;
			default:
				break;
			}

			// Runs after either message once second is zero or below. It clears the service agent
			// count and fills the list up to five entries with rows of any type (condition 1=1).
			if (second <= 0) {
				ChatService.agent_num = "";
				refresh(" 1=1 ");
				if (list.size() > 0 && adapter != null) {
					adapter.notifyDataSetChanged();
					lv_list.setVisibility(android.view.View.VISIBLE);
					tv_none.setVisibility(android.view.View.GONE);
				} else {
					lv_list.setVisibility(android.view.View.GONE);
					tv_none.setVisibility(android.view.View.VISIBLE);
				}
			}

			// Sets one of three states: agents found while still counting, finished with results,
			// or finished with none. The last two need second below zero, which holds once the
			// SYSTEM loop has stopped.
			if (list != null && list.size() > 0 && second > 0) {
				tv_status.setText("继续搜集最专业的经纪人…");
				tv_tip.setText("亲！赶快与您的经纪人联系吧！");
			} else if (list != null && list.size() > 0 && second < 0) {// 显示请求结果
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

		// Fills the list up to five entries. Each pass builds a query that excludes every agentId
		// already listed, so each queryFirst returns a different row. With three entries it tries
		// twice, and it adds nothing when no row is left. The parameter is a SQL condition
		// appended after "and", not message text.
		private void refresh(String message) {
			int count = 5 - list.size();
			for (int i = 0; i < count; i++) {
				String where = getWhere("messageKey="
						+ quote(ChatService.messageKey) + " and " + message);
				AgentInfo ai = new AgentDbManager(mContext).queryFirst(where);
				if (ai != null) {
					list.add(ai);
				}
			}
		}

		// Appends a clause that excludes every listed agentId. Two entries 'a' and 'b' give "and
		// agentId not in('a','b')". A single entry first leaves a trailing comma, which the size-1
		// fix-up turns into ')'. An empty list leaves w unchanged. Callers end w with a space
		// because the clause starts directly with "and".
		private String getWhere(String w) {
			String where = w;
			for (int i = 0; i < list.size(); i++) {
				if (i == 0) {
					where += "and agentId not in(" + quote(list.get(i).agentId) + ",";
				} else if (i == list.size() - 1) {
					where += quote(list.get(i).agentId) + ")";
				} else {
					where += quote(list.get(i).agentId) + ",";
				}
			}
			if (list.size() == 1) {
				where = where.substring(0, where.length() - 1);
				where += ")";
			}
			return where;
		}

		// Builds the same clause as getWhere but excludes only entries of type "agent". A listed
		// recommendation for an agent therefore does not block loading that agent's own answer.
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
					where += "and agentId not in(" + quote(l.get(i).agentId) + ",";
				} else if (i == l.size() - 1) {
					where += quote(l.get(i).agentId) + ")";
				} else {
					where += quote(l.get(i).agentId) + ",";
				}
			}

			if (l.size() == 1) {
				where = where.substring(0, where.length() - 1);
				where += ")";
			}
			return where;
		}

		// Merges a batch from the store. For each listed entry that shares an agentId with an
		// incoming row: an incoming agent row replaces the listed entry, and an incoming system
		// row is dropped if that agent is already listed as an agent. For example, listed
		// A(system) plus incoming A(agent) leaves A(agent) appended at the end. Incoming rows with
		// no match are appended as they are.
		private void removeSameObjectsAndAdd(List<AgentInfo> tempList) {
			synchronized (list) {
				ArrayList<AgentInfo> l1 = new ArrayList<AgentInfo>();
				ArrayList<AgentInfo> l2 = new ArrayList<AgentInfo>();
				for (int i = 0; i < list.size(); i++) {
					AgentInfo ai = list.get(i);
					for (int j = 0; j < tempList.size(); j++) {
						AgentInfo temp = tempList.get(j);
						if (ai.agentId.equals(temp.agentId)
								&& "agent".equals(temp.type)) {
							l1.add(ai);
						} else if (ai.agentId.equals(temp.agentId)
								&& "system".equals(temp.type)
								&& "agent".equals(ai.type)) {
							l2.add(temp);
						}
					}
				}
				// Drops and removals are collected in l1 and l2 and applied only after the loops,
				// so neither list changes while it is being iterated.
				tempList.removeAll(l2);
				list.removeAll(l1);
				list.addAll(tempList);
				if (adapter != null && tempList.size() > 0) {
					adapter.notifyDataSetChanged();
				}
			}
		}

		// Adds one row. An incoming agent row replaces a listed system row with the same agentId,
		// and it is skipped if that agent is already listed as an agent. Any other row, including
		// system rows, is appended without a check; the shown caller's query already excludes
		// listed ids.
		private void removeSameObjectAndAdd(AgentInfo object) {
			synchronized (list) {
				ArrayList<AgentInfo> l = new ArrayList<AgentInfo>();
				for (int i = 0; i < list.size(); i++) {
					AgentInfo ai = list.get(i);
					if (ai.agentId.equals(object.agentId)
							&& "agent".equals(object.type)
							&& "system".equals(ai.type)) {
						l.add(ai);
						break;
					} else if (ai.agentId.equals(object.agentId)
							&& "agent".equals(object.type)
							&& "agent".equals(ai.type)) {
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

	};

	/**
	 * Choices of the rating list in RequestCommNumAsy. Index 0 submits 1, index 1 submits 3, and
	 * index 2 submits nothing.
	 */
	public static final String[] arr = { "满意，服务态度很好", "不满意", "稍后评价" };

	/**
	 * Must run before display, which reads message, messageKey and isHistory. A live request
	 * (isHistory null or "0") is also kept in ChatService.message and in the request_agent_data
	 * preferences.
	 */
	private void initData() {
		// 获取屏幕密度
		density = getResources().getDisplayMetrics().density;
		notifiManager = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Start of the two-minute countdown used by the SYSTEM ticks.
		second = 120;
		Intent intent = getIntent();
		message = intent.getStringExtra("callmessage");
		messageKey = intent.getStringExtra("messageKey");
		// 是否是历史记录。
		isHistory = intent.getStringExtra("isHistory");
		if (StringUtils.isNullOrEmpty(isHistory) || "0".equals(isHistory)) {
			ChatService.message = message;
			SharedPreferences share = getSharedPreferences("request_agent_data",
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = share.edit();
			editor.putString("message", message);
			editor.putString("messageKey", messageKey);
			editor.commit();
		}
		UtilsLog.i("msg", "message:" + message);
	}

	/**
	 * The status, progress and tip views belong to a separate loading layout. display adds that
	 * layout as a list footer only for live requests.
	 */
	private void initViews() {
		tv_request = (TextView) findViewById(R.id.tv_request);
		lv_list = (ListView) findViewById(R.id.lv_list);
		tv_none = (TextView) findViewById(R.id.tv_none);
		loadingView = LayoutInflater.from(mContext).inflate(
				R.layout.agent_loading, null);
		tv_tip = (TextView) loadingView.findViewById(R.id.tv_tip);
		iv_waiting_down = (ImageView) loadingView
				.findViewById(R.id.iv_waiting_down);
		tv_status = (TextView) loadingView.findViewById(R.id.tv_status);
		tv_rate = (TextView) loadingView.findViewById(R.id.tv_rate);
		pb_progress = (ProgressBar) loadingView.findViewById(R.id.progressBar1);
		rl_progress = (RelativeLayout) loadingView.findViewById(R.id.rl_progress);
	}

	private void registerListener() {
	}

	/**
	 * Builds the request summary from the comma-separated message. It then either loads a saved
	 * result (history) or starts the live search.
	 */
	private void display() {
		// split drops trailing empty fields. For "A,,B,C" the length is 4 and msg[1] is empty, so
		// the text is "位置  A,B,整租,C" and isLocation is true. With two or three fields, only msg[0]
		// and msg[1] are shown.
		String[] msg = message.split(",");
		if (msg.length > 3) {
			if (StringUtils.isNullOrEmpty(msg[1])) {
				isLocation = true;
				tv_request.setText("位置  " + msg[0] + "," + msg[2] + ",整租,"
						+ msg[3]);
			} else {
				isLocation = false;
				tv_request.setText("位置  " + msg[0] + "," + msg[1] + "," + msg[2]
						+ ",整租," + msg[3]);
			}
		} else if (msg.length == 1) {
			isLocation = true;
			tv_request.setText(msg[0] + "，求租一套房子");
		} else {
			isLocation = false;
			tv_request.setText(msg[0] + "，" + msg[1] + "，求租一套房子");
		}
		// A history entry may belong to another city, so the city passed in the intent is used
		// when present.
		city = UtilsVar.CITY;
		if (!StringUtils.isNullOrEmpty(isHistory)
				&& !"0".equals(isHistory)) {
			city = getIntent().getStringExtra("city");
			if (StringUtils.isNullOrEmpty(city)) {
				city = UtilsVar.CITY;
			}

			// Agent answers are placed before recommendations in the restored list.
			List<AgentInfo> agents = new AgentDbManager(mContext).getAllList(
					"messageKey=" + quote(messageKey) + " and type='agent' ");
			List<AgentInfo> systems = new AgentDbManager(mContext).getAllList(
					"messageKey=" + quote(messageKey) + " and type='system' ");
			if (agents != null && agents.size() > 0) {
				list.addAll(agents);
			}
			if (systems != null && systems.size() > 0) {
				list.addAll(systems);
			}

			if (list.size() < 1) {
				lv_list.setVisibility(android.view.View.GONE);
				tv_none.setVisibility(android.view.View.VISIBLE);
			} else {
				// When opened from the service with an agentId, the list scrolls to that agent. If
				// several rows match, the last one wins.
				String from = getIntent().getStringExtra("from");
				adapter = new AgentListAdapter(this, list);
				lv_list.setAdapter(adapter);
				if (!StringUtils.isNullOrEmpty(from)
						&& "service".equals(from)) {
					String agentId = getIntent()
							.getStringExtra("agentId");
					for (int i = 0; i < list.size(); i++) {
						if (list.get(i).agentId.equals(agentId)) {
							lv_list.setSelection(i);
						}
					}
				}
				lv_list.setVisibility(android.view.View.VISIBLE);
				tv_none.setVisibility(android.view.View.GONE);
			}
			title = "与您联系的经纪人";

			// Reports the history view to the server on a background thread. Failures are only
			// printed.
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("messagename",
								"callagent_history_agent");
						HttpApi.getStringHuoYue(map);
						
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}).start();
		} else {
			// Live branch: the request is recorded in the local database after 500 ms, and the
			// loading footer is added before the adapter is set. The first SYSTEM tick comes 1500
			// ms later, and the adapter starts on the still-empty shared list.
			final RequestAgentInfo rai = new RequestAgentInfo();
			rai.messageKey = messageKey;
			rai.requestData = message;
			rai.city = UtilsVar.CITY;
			rai.requestTime = System.currentTimeMillis() + "";
			handler.postDelayed(new Runnable() {
				public void run() {
					mApp.getDb().addNumData(rai, 10, "");
				}
			}, 500);
			lv_list.addFooterView(loadingView);
			handler.sendEmptyMessageDelayed(SYSTEM, 1500);
			adapter = new AgentListAdapter(this, list);
			lv_list.setAdapter(adapter);
			lv_list.setVisibility(android.view.View.VISIBLE);
			tv_none.setVisibility(android.view.View.GONE);
			title = "对讲机";
		}
		setHeaderBar("", title, "", false, false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mAgentInfo != null) {
			UtilsLog.i("sql", "mAgentInfo.agentId" + mAgentInfo.agentId
					+ "new ChatDbManager(mContext).isConnectFor_3_Times(mAgentInfo.agentId)=="
					+ (new ChatDbManager(mContext)
							.isConnectFor_3_Times(mAgentInfo.agentId)));

			if (!StringUtils.isNullOrEmpty(mAgentInfo.agentId)
					&& (new ChatDbManager(mContext)
							.isConnectFor_3_Times(mAgentInfo.agentId))) {
				String istoLogin = new AgentDbManager(mContext).queryString(
						mAgentInfo.agentId, "istoLogin");
				String isPraiseShow = new AgentDbManager(mContext).queryString(
						mAgentInfo.agentId, "isPraiseShow");
				if (StringUtils.isNullOrEmpty(istoLogin)) {
					istoLogin = "0";
				}
				if (StringUtils.isNullOrEmpty(isPraiseShow)) {
					isPraiseShow = "0";
				}
				if (!hasPhoneNumber()
						&& !istoLogin.equals("1")) {
					showDialog(!hasPhoneNumber() ? true : false);
					new AgentDbManager(mContext).update(mAgentInfo.agentId,
							"istoLogin", "1");
				} else if (hasPhoneNumber()
						&& !isPraiseShow.equals("1")) {
					showDialog(!hasPhoneNumber() ? true : false);
					new AgentDbManager(mContext).update(mAgentInfo.agentId,
							"isPraiseShow", "1");
				}
				// The agent is marked linked in memory and in the store. A linked agent is one of
				// the conditions for rating.
				mAgentInfo.isLinked = "1";
				new AgentDbManager(mContext).update(mAgentInfo.agentId,
						"isLinked", "1");
			}
		}
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		if (notifiManager != null) {
			// Removes the app notification with id 10001 once the list is in front.
			notifiManager.cancel(10001);
		}

	}

	private Dialog dialogshow;
	/**
	 * Handles the rating dialog. The dialog is dismissed before the switch, so the "later" entry
	 * only closes it. Good and bad set num to 1 or 3. If a phone number is bound and the agent is
	 * linked and not yet rated, they run the quiet quota check, which then posts the rating.
	 */
	View.OnClickListener onclicker = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			dialogshow.dismiss();
			switch (v.getId()) {
			case R.id.ll_praise_tologin:
				createLoginDialog();
				break;
			case R.id.ll_praise_good:
				num = 1;
				if (mAgentInfo != null && hasPhoneNumber()
					&& "1".equals(mAgentInfo.isLinked)
					&& !mAgentInfo.isPraise) {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("messagename", "ZFCommNum");
					map.put("phone", ZsyApp.getZsyAppModel().user.mobile);
					map.put("agentid", mAgentInfo.agentId);
					map.put("city", city);
					map.put("agentname", mAgentInfo.agentName);
					map.put("zfinterface", "1");
					map.put("dateandtime", StringUtils.getStringForDate_yyyy_MM_dd());
					new RequestCommNumAsyNoDialog()
							.execute(new HashMap[] { map });
			}
				break;
			case R.id.ll_praise_bad:
				num = 3;
				if (mAgentInfo != null && hasPhoneNumber()
					&& "1".equals(mAgentInfo.isLinked)
					&& !mAgentInfo.isPraise) {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("messagename", "ZFCommNum");
					map.put("phone", ZsyApp.getZsyAppModel().user.mobile);
					map.put("agentid", mAgentInfo.agentId);
					map.put("city", city);
					map.put("agentname", mAgentInfo.agentName);
					map.put("zfinterface", "1");
					map.put("dateandtime", StringUtils.getStringForDate_yyyy_MM_dd());
					new RequestCommNumAsyNoDialog()
							.execute(new HashMap[] { map });
			}
				break;
			}
		}
	};

	/**
	 * Builds the dialog for mAgentInfo, which must already be set. With is_tologin, only the login
	 * entry and "later" are shown. Otherwise good, bad, "later" and the divider are shown.
	 */
	private void showDialog(boolean is_tologin) {
		dialogshow = new Dialog(mContext, R.style.Theme_Light_Dialog);
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.agent_praise_dialog, null);
		LinearLayout ll_praise_good = (LinearLayout) view
				.findViewById(R.id.ll_praise_good);
		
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

	/**
	 * Renders the activity's list object directly. getView captures each row's AgentInfo in its
	 * listeners, so a click acts on that row even after the list changes.
	 */
	private class AgentListAdapter extends BaseAdapter {
		List<AgentInfo> list = null;
		LayoutInflater inflater;

		public AgentListAdapter(Context context, List<AgentInfo> list) {
			this.inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.list = list;
		}

		/**
		 * Swaps in a list reference and forces a full redraw. The receiver passes the same list,
		 * so only the redraw matters there.
		 */
		public void update(List<AgentInfo> list) {
			this.list = list;
			notifyDataSetInvalidated();
			notifyDataSetChanged();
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
			return position;
		}

		/**
		 * Reuses rows through the Holder tag. The live badge shows only for live requests with
		 * isLive "1". The linked badge shows for isLinked "1", and the unread counter when it is
		 * above zero. The type icon is the recommended one for system rows and the response one
		 * otherwise.
		 */
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final Holder holder;
			if (convertView == null) {
				holder = new Holder();
				convertView = inflater.inflate(R.layout.agent_list_item, null);
				holder.iv_agent_pic = (RemoteImageView) convertView
						.findViewById(R.id.iv_agent_pic);
				holder.iv_linked_agent = (ImageView) convertView
						.findViewById(R.id.iv_linked_agent);
				holder.iv_live_agent = (ImageView) convertView
						.findViewById(R.id.iv_live_agent);
				holder.btn_praise = (Button) convertView
						.findViewById(R.id.btn_praise);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.tv_company = (TextView) convertView
						.findViewById(R.id.tv_company);
				holder.tv_comarea = (TextView) convertView
						.findViewById(R.id.tv_comarea);
				holder.tv_type = (ImageView) convertView
						.findViewById(R.id.tv_type);
				holder.btn_link_agent = (Button) convertView
						.findViewById(R.id.btn_link_agent);
				holder.number = (Button) convertView
						.findViewById(R.id.btn_link_agent_one);
				// The unread counter starts hidden and is set again for each bound row below.
				holder.number.setVisibility(android.view.View.GONE);
				holder.ll_distance = (LinearLayout) convertView
						.findViewById(R.id.ll_distance);
				holder.tv_distance = (TextView) convertView
						.findViewById(R.id.tv_distance);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			final AgentInfo ai = list.get(position);
			holder.btn_link_agent.setTag(ai);
			if (ai != null) {
				btnListener listener = new btnListener(holder, ai, position);
				holder.iv_agent_pic.setImage(ai.picUrl,
						R.drawable.agent_default, 10.0f);
				holder.iv_linked_agent.setVisibility(android.view.View.GONE);
				if ("1".equals(ai.isLive)
						&& (StringUtils.isNullOrEmpty(isHistory) || "0"
								.equals(isHistory))) {
					holder.iv_live_agent
							.setVisibility(android.view.View.VISIBLE);
				} else {
					holder.iv_live_agent.setVisibility(android.view.View.GONE);
				}

				if ("1".equals(ai.isLinked)) {
					holder.iv_linked_agent
							.setVisibility(android.view.View.VISIBLE);
				} else {
					holder.iv_linked_agent.setVisibility(android.view.View.GONE);
				}
				if (ai.unReadMessageCount > 0) {
					holder.number.setVisibility(android.view.View.VISIBLE);
					holder.number
							.setText(String.valueOf(ai.unReadMessageCount));
				} else {
					holder.number.setVisibility(android.view.View.GONE);
				}
				holder.tv_name.setText(ai.agentName);
				holder.tv_company.setText(ai.agentCompany);
				holder.tv_comarea.setText(ai.district + ai.comarea);
				if ("system".equals(ai.type)) {
					holder.tv_type.setImageResource(R.drawable.recommend_icon);
				} else {
					holder.tv_type.setImageResource(R.drawable.response_icon);
				}

				// A distance appears only for a live, location-only request when the agent's
				// coordinates are not "-1". The Y values go in distanceBetween's latitude
				// positions. For 2500 m the text uses 2500/1000 = 2.5 with 公里; below 1000 m it
				// shows metres.
				if (StringUtils.isNullOrEmpty(isHistory)
						|| "0".equals(isHistory)) {
					if (isLocation && !"-1".equals(ai.mY)
							&& !"-1".equals(ai.mX)) {
						holder.ll_distance
								.setVisibility(android.view.View.VISIBLE);
						String sDistance;
						float[] distance = new float[1];
						android.location.Location.distanceBetween(
								getDouble(UtilsVar.LOCATION_Y),
								getDouble(UtilsVar.LOCATION_X),
								getDouble(ai.mY), getDouble(ai.mX), distance);
						if (distance[0] >= 1000) {
							sDistance = "我与您相距"
									+ StringUtils
											.formatNumber(distance[0] / 1000)
									+ "公里";
						} else {
							sDistance = "我与您相距"
									+ StringUtils.formatNumber(distance[0])
									+ "米";
						}
						holder.tv_distance.setText(sDistance);
					} else {
						holder.ll_distance
								.setVisibility(android.view.View.GONE);
					}
				} else {
					holder.ll_distance.setVisibility(android.view.View.GONE);
				}

				holder.btn_link_agent.setOnClickListener(listener);
				// Tapping the row opens the chat for this agent and sets mAgentInfo so onResume
				// can offer a rating afterwards. One second later the row is marked contacted
				// (isConnectedFlag "1") in memory and in the store, redrawn, and a chat statistic
				// is sent.
				convertView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mAgentInfo = ai;
						String flag = new String(
								ai.isConnectedFlag);
						// isSystemConnected may be null and is then passed as "0".
						String flag2 = new String(
								ai.isSystemConnected == null ? "0"
										: ai.isSystemConnected);
						Intent intent = new Intent();
						intent.setClass(mContext, ChatActivity.class);
						intent.putExtra("to", ai.form);
						intent.putExtra("agentname", ai.agentName);
						intent.putExtra("agentId", ai.agentId);
						intent.putExtra("agentcity", city);
						intent.putExtra("chat", ai);
						intent.putExtra("isConnectedFlag", flag);
						intent.putExtra("msgcontent", ai.msgContent);
						intent.putExtra("descript", message);
						intent.putExtra("msgTime", ai.messageTime);
						intent.putExtra("msgcontent", ai.msgContent);
						intent.putExtra("isSystemConnected", flag2);
						handler.postDelayed(new Runnable() {

							@Override
							public void run() {
								ai.isConnectedFlag = "1";
								new AgentDbManager(mContext).update(ai._id);
								if (adapter != null) {
									adapter.notifyDataSetChanged();
								}
								tongji(ai);
							}
						}, 1000);
						startActivityForAnima(intent);
					}
				});
				
				holder.btn_praise.setTag(ai);
				// When the agent may be rated, this checks the quota with a progress dialog and
				// lets RequestCommNumAsy show the choice list; otherwise a toast explains why. The
				// conditions are tested in order. A not-contacted agent gets the first message
				// even without a phone number, and the login dialog appears only when none of the
				// earlier cases holds.
				holder.btn_praise.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mAgentInfo = (AgentInfo) v.getTag();
						if (mAgentInfo != null && hasPhoneNumber()
								&& "1".equals(mAgentInfo.isLinked)
								&& !mAgentInfo.isPraise) {
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("messagename", "ZFCommNum");
							map.put("phone", ZsyApp.getZsyAppModel().user.mobile);
							map.put("agentid", mAgentInfo.agentId);
							map.put("city", city);
							map.put("agentname", mAgentInfo.agentName);
							map.put("zfinterface", "1");
							map.put("dateandtime", StringUtils.getStringForDate_yyyy_MM_dd());
							new RequestCommNumAsy()
									.execute(new HashMap[] { map });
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

			return convertView;
		}

		/**
		 * Parses a coordinate. Empty or unparsable text gives 0.
		 */
		public double getDouble(String x) {
			double d = 0;
			if (!StringUtils.isNullOrEmpty(x)) {
				try {
					d = Double.valueOf(x);
				} catch (Exception e) {
				}
			}
			return d;
		}

		/**
		 * Sends a chat statistic as JSON through the service's chat client. phonetype is "4" for
		 * recommended rows and "5" for the rest. Send errors are printed and ignored.
		 */
		public void tongji(AgentInfo ai) {

			// 统计
			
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

		class Holder {
			RemoteImageView iv_agent_pic;
			ImageView iv_linked_agent, iv_live_agent;
			Button btn_praise;
			TextView tv_name, tv_company, tv_comarea;
			ImageView tv_type;
			Button btn_link_agent, number;
			LinearLayout ll_distance;
			TextView tv_distance;
		}

		/**
		 * Shows agent_list_comment centred in a popup 234 dp wide, converted with the screen
		 * density. For example, 234 × 2.0 = 468 px at density 2.
		 */
		private void showCommentDialog(View location) {
			UtilsLog.i("msg", "click comment");
			int width = (int) (234 * density);
			PopupWindow win = new PopupWindow(mContext);
			View view = LayoutInflater.from(mContext).inflate(
					R.layout.agent_list_comment, null);
			win.setContentView(view);
			win.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.agent_comment_dialog_bg));
			win.setOutsideTouchable(true);
			win.setFocusable(true);
			win.setTouchable(true);
			win.setWidth(width);
			win.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			win.setAnimationStyle(R.style.AnimBottom);
			win.showAtLocation(location, Gravity.CENTER, 0, 0);
		}

		/**
		 * Does the same as tapping the row, and also passes the agent's picture URL as headpic.
		 */
		class btnListener implements android.view.View.OnClickListener {
			Holder holder;
			AgentInfo ai;
			int position;

			public btnListener(Holder myholder, AgentInfo myai, int myposition) {
				holder = myholder;
				ai = myai;
			}

			@Override
			public void onClick(View v) {
				mAgentInfo = ai;

				String flag = new String(ai.isConnectedFlag);
				String flag2 = new String(
						ai.isSystemConnected == null ? "0"
								: ai.isSystemConnected);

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
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						ai.isConnectedFlag = "1";
						new AgentDbManager(mContext).update(ai._id);
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
						tongji(ai);
					}
				}, 1000);
				startActivityForAnima(intent);
			}
		}
	}

	/**
	 * 转为SQL字符串字面量
	 **/
	private static String quote(String value) {
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}

	/**
	 * 用户是否已绑定手机号
	 **/
	private boolean hasPhoneNumber() {
		return !StringUtils
				.isNullOrEmpty(ZsyApp.getZsyAppModel().user.mobile);
	}
	
	
	/**
	 * Prevents a second LoginTask from starting while one runs. LoginTask's finally block clears
	 * it.
	 */
	private boolean isLoging = false;
	private DB db = mApp.getDb();

	/**
	 * Logs in with the number held in phone and the SMS code. On success, onPostExecute needs
	 * UserFactory.getUserMessage to succeed; if it fails, the saved login is cleared, state 0 is
	 * stored and a network error is shown. Otherwise state 1 is stored and the third-party login
	 * flag is reset on a new thread. The login dialog closes only after a successful login.
	 */
	private final class LoginTask extends
			AsyncTask<Void, Void, LoupanResult> {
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
			Map<String, String> map = new HashMap<String, String>();
			map.put("mobile", phone);
			map.put("password", userverifycode);
			map.put("zfinterface", "1");
			map.put("messagename", "UserLogin");
			LoupanResult result = null;
			try {
				result = HttpApi.getBeanByPullXml(map,
						LoupanResult.class);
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
			dialog.dismiss();
			try {
				if (result != null) {
					if (result.message != null && result.message.equals("登录成功")) { // 验证成功
						if(!UserFactory.getUserMessage()){
							loginManager.clean();
							LoginFactory.saveLoginState(0);
							toast("抱歉，网络连接失败，请重试!");
						}else{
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
						if (loginDialog != null && loginDialog.isShowing()){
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
				isLoging = false;
			}

		}

	}

	// 重新获取验证码的倒计时
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		// 计时完毕时触发
		@Override
		public void onFinish() {
			// Restores the button so a new code can be requested.
			btn_get_vcode.setText("获取验证码");
			btn_get_vcode.setTextColor(getResources().getColor(R.color.white));
			btn_get_vcode
			.setBackgroundResource(R.drawable.wecome_green_btn_verify_bg);
			btn_get_vcode.setClickable(true);
				
		}

		// 计时过程显示
		@Override
		public void onTick(long millisUntilFinished) {
			// Shows whole seconds left, truncated: 45,300 ms left shows 重新获取(45). The button stays
			// unclickable until onFinish.
			btn_get_vcode.setText("重新获取(" + millisUntilFinished / 1000 + ")");
			btn_get_vcode.setTextColor(Color.parseColor("#888888"));
			btn_get_vcode
			.setBackgroundResource(R.drawable.wecome_green_btn_verify_bg_hui);
			btn_get_vcode.setClickable(false);

		}
	}
	/**
	 * Asks the server to send an SMS code to phone. Only the exact message 发送成功 counts as success,
	 * and other server messages are shown as they are. isRequestingCAPTCHA is cleared in every
	 * case.
	 */
	private final class RequestCAPTCHATask extends
			AsyncTask<Void, Void, LoupanResult> {

		@Override
		protected LoupanResult doInBackground(Void... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("mobile", phone);
			map.put("zfinterface", "1");
			map.put("messagename", "SendCAPTCHA");
			LoupanResult result = null;
			try {
				result = HttpApi.getBeanByPullXml(map,
						LoupanResult.class);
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
					if (result.message != null
							&& result.message.equals("发送成功")) {
						toast("获取成功,请查收短信！");
						UtilsLog.i("messagecode", "messagecode==" + result.code);
					} else {
						toast(result.message);
					}
				} else {
					toast("抱歉，网络连接失败，请重试！");
				}
			} catch (Exception e) {
				return;
			} finally {
				isRequestingCAPTCHA = false;
			}
		}

	}
	private Dialog loginDialog;
	private EditText etPhone, etAuthCode;
	private Button btnOk, btnCancel, btn_get_vcode;
    private ImageView ivCancel;
   // 重新获取验证码
	private TimeCount time;
	/**
	 * 是否正在请求验证码
	 */
	private boolean isRequestingCAPTCHA = false;
	private LoginManager loginManager = new LoginManager();
	/**
	 * Read from the dialog before either task starts. Both tasks send this field, not the current
	 * text box content.
	 */
	private String phone;
	/**
	 * Inflates a new dialog on each call and rebinds the dialog fields to its views, so the
	 * listener and TimeCount always work on the latest dialog.
	 */
	private void createLoginDialog() {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.green_login_dialog, null);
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
	private View.OnClickListener dialogCilckListenter = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_ok:
				// OK validates the number in two steps, etVerify then validatePhoneNumber, and
				// starts at most one LoginTask at a time with the code as typed.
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
				if (loginDialog != null
						&& loginDialog.isShowing()) {
					loginDialog.dismiss();
				}
				break;
			case R.id.iv_cancel:
				if (loginDialog != null
						&& loginDialog.isShowing()) {
					loginDialog.dismiss();
				}
				break;
				// 获取验证码
					case R.id.btn_get_auth_code:
						GAnalytics.trackEvent(GAnalytics.Page.Welcome, GAnalytics.Action.Click,
								GAnalytics.Label.GetUserid);
						phone = etPhone.getText().toString().trim();
						if (!etVerify(etPhone, phone)) {
							if (!StringUtils.validatePhoneNumber(phone)) {
								toast("请输入正确的手机号！");
								return;
							}
							if (!isRequestingCAPTCHA) {
								isRequestingCAPTCHA = true;
								new RequestCAPTCHATask().execute();
								// Each code request that is actually sent also starts a new
								// 60-second countdown with one-second ticks.
								time = new TimeCount(60000, 1000);// 构造CountDownTimer对象
								time.start();
						}
					}
					break;
			default:
				break;
			}
		}
	};
	/**
	 * Returns true when the value is rejected, after showing a toast and focusing the field. A
	 * value is rejected if it is empty or is all digits starting with 0. Callers continue only on
	 * false.
	 */
	private boolean etVerify(EditText editText, String value) {
		if (StringUtils.isNullOrEmpty(value)) {
			toast("手机号不能为空!");
			editText.requestFocus();
			return true;
		} else if (StringUtils.isAllNumber(value) && value.startsWith("0")) {
			toast("手机号不能以零开头!");
			editText.requestFocus();
			return true;
		}
		return false;
	}

	/**
	 * Checks the rating quota with a progress dialog before offering the choice list.
	 */
	private class RequestCommNumAsy extends
			AsyncTask<HashMap<String, String>, Void, ZFCommNum> {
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
			// Dismissing the progress dialog cancels the task. For a task that has not finished,
			// onPostExecute is then not called, so nothing is shown.
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					RequestCommNumAsy.this.cancel(true);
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
			// A usable result needs code "100" and numeric commnum and halfyearnum. When a count
			// is not numeric, its text is shown as a toast instead.
			if (result != null && "100".equals(result.code)) {
				if (StringUtils.isAllNumber(result.commnum)) {
					if (StringUtils.isAllNumber(result.halfyearnum)) {
						int i = Integer.parseInt(result.halfyearnum);
						// The choice list appears while halfyearnum is at most 100. For example,
						// 100 shows it and 101 gives the too-frequent toast.
						if (100 >= i) {
							new AlertDialog.Builder(mContext)
							.setSingleChoiceItems(
									arr,
									-1,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface mydialog,
												int which) {
											mydialog.dismiss();

											// 选择“稍后评价”时不提交
											if (which != 2) {
											HashMap<String, String> map = new HashMap<String, String>();
											map.put("messagename",
													"AddEvaluation");
											map.put("phone",
													ZsyApp.getZsyAppModel().user.mobile);
											map.put("agentid",
													mAgentInfo.agentId);
											map.put("city", city);
											map.put("agentname",
													mAgentInfo.agentName);
											map.put("zfinterface", "1");
											map.put("dateandtime",
													StringUtils.getStringForDate_yyyy_MM_dd());
											// 满意提交1，不满意提交3
											if (which == 1) {
												map.put("comm", String
														.valueOf(which + 2));
											} else {
											map.put("comm", String.valueOf(which+1));
											}
											new AddEvaluationAsy()
													.execute(new HashMap[] { map });
											}
										}
									}).create().show();
						} else {
							toast("对不起，您对经纪人的评价过于频繁!");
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
	 * Quiet quota check used by the rating dialog. With code "100" and both counts numeric, it
	 * posts the rating stored in num. Unlike RequestCommNumAsy, it does not compare halfyearnum
	 * with 100. A non-numeric halfyearnum ends without a message.
	 */
	private class RequestCommNumAsyNoDialog extends
			AsyncTask<HashMap<String, String>, Void, ZFCommNum> {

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
						map.put("dateandtime",
								StringUtils.getStringForDate_yyyy_MM_dd());
						map.put("comm", String.valueOf(num));
						new AddEvaluationAsy().execute(new HashMap[] { map });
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
	 * Posts the rating and shows the server message. Code "100", or any other code with the
	 * message 操作成功, marks mAgentInfo as rated. After that, the rating button answers with the
	 * too-frequent toast.
	 */
	private class AddEvaluationAsy extends
			AsyncTask<HashMap<String, String>, Void, QueryResult> {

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
			if (result != null) {
				UtilsLog.i("msg", "mAgentInfo " + result.code);
			}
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
				if ("操作成功".equals(result.message) && mAgentInfo != null) {
					mAgentInfo.isPraise = true;
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}
			} else {
				UtilsLog.i("msg", "mAgentInfo 33333333333333");
				toast("初始化数据失败,请重新请求!");
			}
			super.onPostExecute(result);
		}
	}
}
