/*
 * Keeps a long-lived chat connection and turns server frames into stored messages and
 * notifications. A login request runs on a worker thread and reports TRANSIT_OK, TRANSIT_FAIL or
 * TRANSIT_ERROR to MyHandler on the main thread. MyHandler then either opens the WebSocket through
 * initConnect or schedules a retry through reConnect with a growing delay. Socket callbacks parse
 * each frame, write it through ChatDbManager, AgentDbManager or DB, acknowledge it with a
 * "messageid=" frame, and post a handler message. The handler then refreshes the screen in front
 * or posts a notification. A Timer also polls secretary news every 30 minutes, and the public
 * static fields are written from the socket, heartbeat and main threads.
 */
package com.solvivo.zf.service;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.DatabaseUtils;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.widget.RemoteViews;

import com.solvivo.zf.R;
import com.solvivo.zf.SolvivoApp;
import com.solvivo.zf.activity.ChatActivity;
import com.solvivo.zf.activity.LogOffNotificationActivity;
import com.solvivo.zf.activity.MainTabActivity;
import com.solvivo.zf.activity.MessageBoxActivity;
import com.solvivo.zf.activity.MessageSecretaryActivity;
import com.solvivo.zf.activity.NewsCenterActivity;
import com.solvivo.zf.chatManager.WebSocketClient;
import com.solvivo.zf.chatManager.tools.AgentDbManager;
import com.solvivo.zf.chatManager.tools.AgentInfo;
import com.solvivo.zf.chatManager.tools.Chat;
import com.solvivo.zf.chatManager.tools.ChatDbManager;
import com.solvivo.zf.chatManager.tools.ChatMessage;
import com.solvivo.zf.chatManager.tools.Tools;
import com.solvivo.zf.db.DB;
import com.solvivo.zf.entity.MessageSecretaryHouseVo;
import com.solvivo.zf.entity.MessageSecretaryNewsVo;
import com.solvivo.zf.entity.Query;
import com.solvivo.zf.entity.ZsyTuiSongModel;
import com.solvivo.zf.net.HttpApi;
import com.solvivo.zf.utils.SharedPreferencesManager;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.Utils;
import com.solvivo.zf.utils.UtilsLog;
import com.solvivo.zf.utils.UtilsVar;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ChatService extends Service {
	/**
	 * Action of the broadcast sent by the COMMAND_MESSAGE branch when no open screen takes the
	 * message; it carries the sender's "agentId" extra.
	 */
	public static final String NEW_MESSAGE_ADD = "com.solvivo.new.message.add";
	// 长连接初始化
	public static final int TRANSIT_OK = 1;
	/**
	 * The login thread sends TRANSIT_ERROR when the request throws and TRANSIT_FAIL when the reply
	 * has no wsurl; MyHandler treats both alike, marking isInitFail and retrying through
	 * reConnect.
	 */
	public static final int TRANSIT_ERROR = 2;
	public static final int TRANSIT_FAIL = 3;
	// 长连接已经处于下线状态
	public static final int SERVICE_CANCEL = 4;
	/**
	 * MyHandler handles ALIVE by forcing the next retry to run a full login (isInitFail) instead
	 * of reusing the last connection details.
	 */
	public static final int ALIVE = 5;
	// 断开连接被踢！
	public static final int CHAT_ERROR = 11;
	public static final int CHAT_OK = 10;
	/**
	 * Posted both to this service's handler and to Utils.handler when the server confirms a sent
	 * message with a "messagekey" frame.
	 */
	public static final int CHAT_SEND_OK = 103;
	
	public static final int COMMAND_MESSAGE = 100;// 聊天内容
	public static final int COMMAND_RESP = 101;// 指令回复
	public static final int COMMAND_RESP_FAIL = 102;// 指令回复失败
	public static final int REQUEST_COMMAND_OK = 104;// 请求经纪人
	/**
	 * Posted after every client_notice frame, whatever its purpose, so the main tab can refresh
	 * its observers.
	 */
	public static final int COMMAND_NOTICE_MESSAGE = 105; // 触发通知

	/**
	 * These start as plain Activity objects, so every instanceof check in MyHandler fails until a
	 * ChatActivity or MessageBoxActivity instance is stored here; only then can those branches
	 * refresh a screen directly.
	 */
	public static Activity CurrentChatActivity = new Activity();
	public static Activity CurrentChatListActivity = new Activity();
	public static Activity CurrentChatHomeActivity = new Activity();// 第一个消息列表
	/**
	 * The current socket, replaced on every initConnect; heartbeat and acknowledgement threads
	 * read this field at send time, so they use whichever client is current then.
	 */
	public static WebSocketClient client;
	private NotificationManager notifiManager;

	/**
	 * Created together with the service on the main thread, so frames posted here from socket and
	 * worker threads are handled on the main thread.
	 */
	MyHandler handler = new MyHandler();
	/**
	 * Retry counter that picks the delay tier in reConnect; it is reset to 1 on connect and on
	 * every received frame.
	 */
	public static int count = 1;
	/**
	 * Both carry an "r:" prefix; imei stands in as the user name whenever no user is logged in.
	 */
	public static String imei = "";
	public static String username = "";
	public static boolean isConnect = false;
	/**
	 * Compared with chat.user_key to tell whether the open ChatActivity shows the conversation a
	 * new message belongs to.
	 */
	public static String toUserName;
	/**
	 * Heartbeat interval of 80,000 ms; alive_from records the time of the last frame received.
	 */
	public static int alive_time = 80 * 1000;
	public static long alive_from = 0l;
	HashMap<String, Integer> map = new HashMap<String, Integer>();
	/**
	 * Login reply that holds wsurl and publickey; init must have filled it before initConnect
	 * dereferences it.
	 */
	ChatMessage chatMessage;
	/**
	 * The key from the first callAgent frame is kept and copied into every later callAgent record,
	 * so all agent rows share it.
	 */
	public static String messageKey = "";
	public static String message = "";
	public static String agent_num = "";
	/**
	 * Once true, initConnect returns at once, so pending retries cannot reopen the socket; set by
	 * SERVICE_CANCEL and onclose.
	 */
	private boolean isClose = false;
	/**
	 * When true, the next delayed retry runs a full login through init instead of reconnecting
	 * with the stored chatMessage.
	 */
	boolean isInitFail = false;
	/**
	 * Time of the last successful login; retries reuse chatMessage only within 12 hours of it.
	 */
	private long transiTime = 0L;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	SharedPreferences preferences;
	SharedPreferencesManager spm;

	@Override
	public void onCreate() {
		super.onCreate();
		UtilsLog.e("msg", "chat service create!");
		preferences = getSharedPreferences("freechat", MODE_PRIVATE);
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

		// The prefix stays in imei; init strips it for the "imei" login field but sends it
		// unchanged as the logged-out user name.
		imei = "r:" + tm.getDeviceId();
		if (SolvivoApp.getSelf().isLogin()) {
			username = "r:" + SolvivoApp.getSelf().getUserInfo().username;
		}
		notifiManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		isConnect = false;
		// init only starts a thread, so this catch covers only failures while starting it; login
		// errors arrive later as handler messages.
		try {
			init();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 添加定时器
		setAlarm();

	}

	/**
	 * Created in setAlarm and cancelled in onDestroy; its tasks run on the timer's own thread.
	 */
	private Timer timer;

	// 定时获取租房小秘书消息
	private void setAlarm() {
		// 定时器
		timer = new Timer();
		// The task runs on the timer thread, and getMsgSecData hands the work on to another thread
		// and an AsyncTask.
		TimerTask timerTask = new TimerTask() {
			@Override
			public void run() {
				getMsgSecData();
			}
		};
		// First poll 60,000 ms after creation, then every 30 × 60 × 1000 = 1,800,000 ms.
		timer.schedule(timerTask, 60000, 30 * 60 * 1000);
	}

	// 获取最前置的Activity名
	public String getForemostActivity() {
		// Asks for at most two running tasks and reports the class name of the first one's top
		// activity; an empty list throws, which MyHandler's catch absorbs.
		ActivityManager mActivityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> rti = mActivityManager.getRunningTasks(2);
		String activityName = rti.get(0).topActivity.getClassName();
		return activityName;
	}

	/**
	 * Delay tiers by count: 1–3 wait 1 s, 4–8 wait 10 s, 9 and above wait 60 s; count grows after
	 * each call. For example, the fourth straight failure (count 4) waits 10 s and leaves count at
	 * 5. A connect or any frame resets count to 1.
	 */
	private void reConnect() {
		isConnect = false;
		if (client != null) {
			try {
				// The heartbeat is stopped before the disconnect, so it does not keep sending on
				// the socket being closed.
				client.stopThread();
				client.disconnect();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (count <= 3) {
			setDelayed(1);
		} else if (count <= 8) {
			setDelayed(10);
		} else if (count > 8) {
			setDelayed(60);
		}
		count++;
	}

	/**
	 * Posts the retry to the main-thread handler, delayed by time seconds.
	 */
	private void setDelayed(int time) {
		UtilsLog.e("chat", "重连次数==" + count + "\t重连时间==" + time);
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Reconnects with the stored chatMessage only when the last login succeeded and
				// was at most 43,200,000 ms (12 h) ago; otherwise it logs in again. A login at T
				// followed by a failure at T+13 h therefore runs init.
				if (!isInitFail && System.currentTimeMillis() - transiTime <= 12 * 60 * 60 * 1000)
					initConnect();
				else
					init();
			}
		}, time * 1000);
	}

	/**
	 * Shows message in the big custom layout. state picks the screen opened on tap and the
	 * notification id: each state has its own id, so a new notice replaces only the last one of
	 * the same state. Nothing is shown when the "open" setting is off or isAllowTime refuses the
	 * hour.
	 */
	private void yuyueNotifi(String message, String state) {
		Notification noti = new Notification(R.drawable.zf_new_icon_small, "租房帮", System.currentTimeMillis());
		// notice sets auto-cancel and the sound or vibration defaults, and starts the screen wake,
		// before the open and time checks below.
		notice(noti);
		RemoteViews bigView = new RemoteViews(getApplicationContext().getPackageName(), R.layout.notification_layout_big);
		bigView.setTextViewText(R.id.tv_my_nitify, message);

		// Defaults to shown when preferences are missing or the "open" key was never written.
		boolean isopen = true;
		if (preferences != null) {
			isopen = preferences.getBoolean("open", true);
		}

		if (isopen && isAllowTime()) {
			if ("1".equals(state)) {// 待确认
				noti.contentView = bigView;
				notifiManager.notify(10003, noti);
			} else if ("2".equals(state)) {// 已确认
				Intent openintent = new Intent(this, MainTabActivity.class);
				// The tab index depends on isFDMode and is the reverse for states 3–5 (mode on
				// gives 0 here and 2 there).
				if (SolvivoApp.getSelf().isFDMode())
					openintent.putExtra("index", 0);
				else
					openintent.putExtra("index", 2);
				openintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// All MainTabActivity intents here use request code 1 with FLAG_UPDATE_CURRENT.
				// Extras do not count when Android matches pending intents, so the newest index
				// extra replaces the one held by earlier notifications.
				PendingIntent yuyuePending = PendingIntent.getActivity(this, 1, openintent, PendingIntent.FLAG_UPDATE_CURRENT);
				noti.setLatestEventInfo(this, null, null, yuyuePending);
				noti.contentView = bigView;
				notifiManager.notify(10004, noti);
			} else if ("3".equals(state) || "4".equals(state) || "5".equals(state)) {
				Intent openintent = new Intent(this, MainTabActivity.class);
				if (SolvivoApp.getSelf().isFDMode())
					openintent.putExtra("index", 2);
				else
					openintent.putExtra("index", 0);
				openintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				PendingIntent yuyuePending = PendingIntent.getActivity(this, 1, openintent, PendingIntent.FLAG_UPDATE_CURRENT);
				noti.setLatestEventInfo(this, null, null, yuyuePending);
				noti.contentView = bigView;
				if ("3".equals(state)) {
					notifiManager.notify(10005, noti);
				} else if ("4".equals(state)) {
					notifiManager.notify(10006, noti);
				} else if ("5".equals(state)) {
					notifiManager.notify(10007, noti);
				}
			} else if ("9".equals(state) || "10".equals(state) || "6".equals(state) || "7".equals(state) || "8".equals(state)) {
				// States 6–10 open the news center, marked as coming from this service.
				Intent openintent = new Intent(this, NewsCenterActivity.class);
				openintent.putExtra("from", "ChatService");
				openintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				PendingIntent yuyuePending = PendingIntent.getActivity(this, 1, openintent, PendingIntent.FLAG_UPDATE_CURRENT);
				noti.setLatestEventInfo(this, null, null, yuyuePending);
				noti.contentView = bigView;
				if ("9".equals(state)) {
					// These ids are fixed per state, so two notices of the same state show as one
					// notification.
					notifiManager.notify(100011, noti);
				} else if ("10".equals(state)) {
					notifiManager.notify(100012, noti);
				} else if ("6".equals(state)) {
					notifiManager.notify(10008, noti);
				} else if ("7".equals(state)) {
					notifiManager.notify(10009, noti);
				} else if ("8".equals(state)) {
					notifiManager.notify(10010, noti);
				}
			}
		}
	}

	private void logoffNotifi() {
		Notification noti = new Notification(R.drawable.zf_new_icon_small, "租房帮", System.currentTimeMillis());
		notice(noti);

		// Tab index 3 is opened on tap; the fixed id 10002 lets a repeated log-off notice replace
		// the earlier one.
		Intent openintent = new Intent(this, MainTabActivity.class);
		openintent.putExtra("index", 3);
		openintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent loginoffPending = PendingIntent.getActivity(this, 1, openintent, PendingIntent.FLAG_UPDATE_CURRENT);
		noti.setLatestEventInfo(this, "租房帮", "您好，您的账户已在其他设备登录。如非本人操作，则密码可能已泄露，请重新设置密码", loginoffPending);
		notifiManager.notify(10002, noti);
	}

	/**
	 * Looks through up to 100 running tasks and returns true as soon as any task's top activity
	 * belongs to this package.
	 */
	private boolean isRun() {
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		// 获得当前运行的task
		List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(100);
		String pkName = getPackageName();
		boolean isAppRunning = false;
		for (ActivityManager.RunningTaskInfo info : taskList) {
			if (info.topActivity.getPackageName().equals(pkName)) {
				isAppRunning = true;
				break;
			}
		}
		return isAppRunning;
	}

	// 租房小秘书消息
	private void notifi(Chat chat, String message) {

		Intent in = new Intent(ChatService.this, MessageSecretaryActivity.class);

		if (!isRun()) {
			// The "from"="1" extra is added only when no task of this app is running.
			in.putExtra("from", "1");
		}

		String title = "租房小秘书";
		String notific = message;
		// 9999 serves as both the pending-intent request code and the notification id, so each new
		// secretary notice replaces the last.
		int i = 9999;

		Notification notifiChat = new Notification(R.drawable.zf_new_icon_small, notific, System.currentTimeMillis());
		notice(notifiChat);
		PendingIntent chatPending = PendingIntent.getActivity(ChatService.this, i, in, PendingIntent.FLAG_UPDATE_CURRENT);
		notifiChat.setLatestEventInfo(ChatService.this, title, message, chatPending);
		notifiManager.notify(i, notifiChat);
	}

	/**
	 * Builds one summary notification (fixed id 10000). With one unread contact and 3 unread
	 * messages, the title is the agent name and the text is "发来3条消息". With 2 contacts and 1
	 * counted message, new_count is raised to 2, giving "2个联系人发来2条消息", and a tap opens the news
	 * center.
	 */
	private void notifi(Chat chat) {
		Date date = new Date();
		// Returns without notifying when preferences are missing or shijianpanduan reports the
		// hour is outside the notice window.
		if (preferences == null || shijianpanduan()) {
			return;
		}
		int i = 10000;
		Intent openintent;
		String title;
		String message;
		String notific;
		ChatDbManager cdm = new ChatDbManager(ChatService.this);
		int contact_count = cdm.getCountNewContact();
		int new_count = cdm.getAllNewCount();
		if (contact_count <= 1) {
			if (new_count <= 1) {
				// Counts of 0 or 1 are shown as one message, with a text preview that names
				// pictures and voice messages instead of showing their content.
				new_count = 1;
				title = chat.agentname + "发来1条消息";
				if ("img".equals(chat.command))
					message = "图片";
				else if ("voice".equals(chat.command))
					message = "语音";
				else
					message = chat.message;
			} else {
				title = chat.agentname;
				message = "发来" + new_count + "条消息";
			}
			notific = chat.agentname + "发来" + new_count + "条消息";
			// Targets an action string rather than a class; the extras name the conversation to
			// open.
			openintent = new Intent("com.solvivo.zf.intent.chat.refresh");
			openintent.putExtra("to", chat.tousername);
			openintent.putExtra("agentname", chat.agentname);
			openintent.putExtra("agentId", chat.agentId);
			openintent.putExtra("agentcity", chat.agentcity);
		} else {
			title = "租房帮";
			if (new_count < contact_count)
				new_count = contact_count;
			message = contact_count + "个联系人发来" + new_count + "条消息";
			notific = message;
			openintent = new Intent(ChatService.this, NewsCenterActivity.class);
			openintent.putExtra("type", 2);
		}

		Notification notifiChat = new Notification(R.drawable.zf_new_icon_small, notific, System.currentTimeMillis());
		notice(notifiChat);
		PendingIntent chatPending = PendingIntent.getActivity(ChatService.this, i, openintent, PendingIntent.FLAG_UPDATE_CURRENT);
		notifiChat.setLatestEventInfo(ChatService.this, title, message, chatPending);
		notifiManager.notify(i, notifiChat);
	}

	/**
	 * Rebuilt on every initConnect, so headers from an earlier login do not carry over.
	 */
	List<BasicNameValuePair> extraHeaders = new ArrayList<BasicNameValuePair>();

	/**
	 * Opens a new WebSocket to chatMessage.wsurl. The username header holds the URL-encoded user
	 * name when logged in, or the raw imei otherwise. Sec-WebSocket-Protocol carries the public
	 * key, and city is added URL-encoded. If encoding the city fails, that header is left out.
	 */
	public void initConnect() {
		if (isClose)
			return;
		extraHeaders = new ArrayList<BasicNameValuePair>();
		if (SolvivoApp.getSelf().isLogin()) {
			try {
				extraHeaders.add(new BasicNameValuePair("username", URLEncoder.encode(username, "utf-8")));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} else {
			extraHeaders.add(new BasicNameValuePair("username", imei));
		}
		extraHeaders.add(new BasicNameValuePair("Sec-WebSocket-Protocol", chatMessage.publickey));
		try {
			extraHeaders.add(new BasicNameValuePair("city", URLEncoder.encode(UtilsVar.CITY, "utf-8")));
		} catch (Exception e1) {
		}

		client = new WebSocketClient(URI.create(chatMessage.wsurl), new WebSocketClient.Handler() {
			// Each connection's callback object has its own flag, so stopping one heartbeat does
			// not affect a heartbeat started by a later client.
			private boolean isStopThread = false;

			@Override
			public void onStopThread() {
				isStopThread = true;
			}

			@Override
			public void onConnect() {
				// A successful connect resets the retry tiers, so the next failure waits only 1 s
				// again.
				count = 1;
				isConnect = true;
				UtilsLog.e("chat", "Connected!");
				// Every onConnect starts a new heartbeat thread. It sleeps 80 s and then sends
				// "t", and it ends when the stop flag is set, when isConnect is false or when a
				// send throws. The state is checked only after each sleep, so a heartbeat can run
				// on for up to 80 s after the connection drops.
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {

							while (!isStopThread) {
								Thread.sleep(alive_time);
								try {
									if (isConnect) {
										client.send("t");
										UtilsLog.e("chat", Thread.currentThread() + "t");
									} else {
										UtilsLog.e("chat", Thread.currentThread() + "停止心跳");
										break;
									}
								} catch (Exception e) {
									e.printStackTrace();
									break;
								}
							}
						} catch (Exception ie) {
							ie.printStackTrace();
							UtilsLog.e("sleep", "error" + ie.getMessage());
						}
					}
				}).start();
			}

			@Override
			public void onMessage(String message) {// 接受聊天信息
				UtilsLog.e("chat", "收到服务器返回=" + message);
				// Any frame counts as proof the link is alive, so the retry counter is reset as
				// well.
				alive_from = System.currentTimeMillis();
				count = 1;
				isConnect = true;
				if (message.startsWith("messagekey")) {// 发送成功
					// The key is the text after the prefix and one separator character;
					// "messagekey=abc" yields "abc", which marks that stored message as sent.
					String messagekey = message.substring("messagekey".length() + 1);
					new ChatDbManager(ChatService.this).updateSendSecess(messagekey);
					handler.sendEmptyMessage(CHAT_SEND_OK);
					Utils.handler.sendEmptyMessage(CHAT_SEND_OK);
				} else if ("break".equals(message)) {
					UtilsLog.e("chat", "服务器断开连接");// 断开连接
					handler.sendEmptyMessage(SERVICE_CANCEL);
				} else {
					try {
						// Every other frame is parsed as JSON; a parse failure or any later
						// exception is caught at the end and the frame is dropped.
						final JSONObject object = new JSONObject(message);
						final String command = Tools.getString(object, "command");
						UtilsLog.e("chat", "收到服务器返回command=" + command);
						if ("callAgent".equals(command)) {
							final AgentInfo ai = new AgentInfo(message);
							// The first agent key received is kept and reused, so later callAgent
							// records all share it.
							if (StringUtils.isNullOrEmpty(messageKey)) {
								messageKey = ai.messageKey;
							} else {
								ai.messageKey = messageKey;
							}
							ai.messageTime = "" + System.currentTimeMillis();
							ai.isConnectedFlag = "0";
							ai.isSystemConnected = "0";

							new AgentDbManager(ChatService.this).insert(ai);
							Message msg = handler.obtainMessage();
							msg.obj = ai;
							msg.what = REQUEST_COMMAND_OK;
							handler.sendMessage(msg);
							// The acknowledgement goes out on its own thread, and only when the
							// frame carried a messageid.
							new Thread(new Runnable() {
								@Override
								public void run() {
									if (!StringUtils.isNullOrEmpty(ai.messageid)) {
										client.send("messageid=" + ai.messageid);
									}
								}
							}).start();
						} else if ("callAgent_re".equals(command)) {// agent_num
							// The reply text is posted to Utils.handler as TRANSIT_OK, not to this
							// service's handler; only agent_num is kept here.
							String messages = Tools.getString(object, "message");
							agent_num = Tools.getString(object, "msgContent");
							Message msg = Utils.handler.obtainMessage();
							msg.obj = messages;
							msg.what = TRANSIT_OK;
							Utils.handler.sendMessage(msg);
						}// 推送预约、出租过期等
						else if ("client_notice".equals(command)) {
							final String purpose = Tools.getString(object, "purpose");
							final String messageid = Tools.getString(object, "messageid");
							String notice_message = Tools.getString(object, "message");
							// Stored as a chat row under the fixed user_key "outdatehouse" but
							// raises no notification, unlike the other stored purposes.
							if ("ChuZuStatusInvalid".equals(purpose)) {

								String messagetime = Tools.getString(object, "messagetime");

								Chat chat = new Chat();
								chat.form = Tools.getString(object, "pic");
								chat.agentname = Tools.getString(object, "title");
								chat.user_key = "outdatehouse";
								chat.messagetime = messagetime;
								// The "=-=" suffix is appended to every notice stored here; the
								// secretary rows use the same marker between title and time.
								chat.message = notice_message + "=-=";
								chat = initChatInfo(chat);
							} else if ("houseLeaseRefresh".equals(purpose)) {

								String messagetime = Tools.getString(object, "messagetime");

								Chat chat = new Chat();
								chat.form = Tools.getString(object, "pic");
								chat.agentname = Tools.getString(object, "title");
								chat.user_key = "houseRefresh";
								chat.messagetime = messagetime;
								chat.message = notice_message + "=-=";
								chat = initChatInfo(chat);
								yuyueNotifi(notice_message, "6");

							} else if ("houseLeaseUpLoadImg".equals(purpose)) {

								String messagetime = Tools.getString(object, "messagetime");

								Chat chat = new Chat();
								chat.form = Tools.getString(object, "pic");
								chat.agentname = Tools.getString(object, "title");
								chat.user_key = "upLoadImg";
								chat.messagetime = messagetime;
								chat.message = notice_message + "=-=";
								chat = initChatInfo(chat);
								yuyueNotifi(notice_message, "7");
							} else if ("LeaseHouseStatusInvalid".equals(purpose)) {
								// The order-status purposes store no chat row: they post a notice
								// and record the state in the setting manager, split between the
								// yuyue and FD flags.
								yuyueNotifi(notice_message, "1");
								SolvivoApp.getSelf().getSettingManager().setYuyueChanged("1");
							} else if ("LeaseHouseStatusValid".equals(purpose)) {
								yuyueNotifi(notice_message, "2");
								SolvivoApp.getSelf().getSettingManager().setYuyueChanged("2");
							} else if ("LeaseOrderValid".equals(purpose)) {
								yuyueNotifi(notice_message, "3");
								SolvivoApp.getSelf().getSettingManager().setFDYuyueChanged("3");
							} else if ("LeaseOrderInValid".equals(purpose)) {
								yuyueNotifi(notice_message, "4");
								SolvivoApp.getSelf().getSettingManager().setFDYuyueChanged("4");
							} else if ("LeaseOrderChangeTime".equals(purpose)) {
								yuyueNotifi(notice_message, "5");
								SolvivoApp.getSelf().getSettingManager().setFDYuyueChanged("5");
							} else if ("LeaseHouseSyncForZuFangBang".equals(purpose)) {

								String messagetime = Tools.getString(object, "messagetime");

								Chat chat = new Chat();
								chat.form = Tools.getString(object, "pic");
								chat.agentname = Tools.getString(object, "title");
								chat.user_key = "dianshang";
								chat.messagetime = messagetime;
								chat.message = notice_message + "=-=";
								chat = initChatInfo(chat);
								yuyueNotifi(notice_message, "8");
							} else if ("LeaseNormalPayToOwnerBalance".equals(purpose)) {

								String messagetime = Tools.getString(object, "messagetime");

								Chat chat = new Chat();
								chat.form = Tools.getString(object, "pic");
								chat.agentname = Tools.getString(object, "title");
								chat.user_key = "fukuan";
								chat.messagetime = messagetime;
								chat.message = notice_message + "=-=";
								chat = initChatInfo(chat);
								yuyueNotifi(notice_message, "9");
							} else if ("LeaseNormalPayToOwnerBank".equals(purpose)) {

								String messagetime = Tools.getString(object, "messagetime");

								Chat chat = new Chat();
								chat.form = Tools.getString(object, "pic");
								chat.agentname = Tools.getString(object, "title");
								chat.user_key = "fubank";
								chat.messagetime = messagetime;
								chat.message = notice_message + "=-=";
								chat = initChatInfo(chat);
								yuyueNotifi(notice_message, "10");
							}
							// Posted and acknowledged for every client_notice frame, including
							// purposes matched by no branch above.
							Message msg = new Message();
							msg.what = COMMAND_NOTICE_MESSAGE;
							handler.sendMessage(msg);
							new Thread(new Runnable() {
								@Override
								public void run() {
									if (!StringUtils.isNullOrEmpty(messageid)) {
										client.send("messageid=" + messageid);
									}
								}
							}).start();
						} else {
							Message msg = new Message();
							// Other frames become incoming, unread chats with one new message and
							// a datetime taken from messagetime.
							final Chat chat = new Chat(message);
							if (chat != null) {
								chat.isComMsg = 1;
								chat.state = "1";
								chat.newcount = 1;
								chat.datetime = Tools.getDateTime(chat.messagetime);
								msg.obj = chat;
								try {
									// The acknowledgement is sent before the duplicate check, so a
									// frame received twice is acknowledged both times.
									new Thread(new Runnable() {

										@Override
										public void run() {
											if (!StringUtils.isNullOrEmpty(chat.messageid)) {
												client.send("messageid=" + chat.messageid);
											}
										}
									}).start();
								} catch (Exception e) {
								}
								// Only chat, img and voice commands are stored and passed on, and
								// only when isExist finds no stored row with the same messageid.
								if ("chat".equals(chat.command) || "img".equals(chat.command) || "voice".equals(chat.command)) {
									if (!isExist(chat)) {
										ChatDbManager cdm = new ChatDbManager(ChatService.this);
										cdm.insert(chat);
										msg.what = COMMAND_MESSAGE;
										handler.sendMessage(msg);
									}
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onMessage(byte[] data) {
			}

			@Override
			public void onDisconnect(int code, String reason) {
				isConnect = false;
				UtilsLog.e("chat", String.format("Disconnected! Code: %d Reason: %s", code, reason));
				handler.sendEmptyMessage(CHAT_ERROR);
			}

			@Override
			public void onError(Exception error) {
				isConnect = false;
				UtilsLog.e("chat", "Error!" + error);
				handler.sendEmptyMessage(CHAT_ERROR);
			}
		}, extraHeaders);
		client.connect();
	}

	private Chat initChatInfo(Chat chat) {

		// Makes a server notice look like an incoming unread chat addressed to the current user
		// and inserts it; username is empty if no user was logged in when the service was created.
		chat.command = "chat";
		chat.sendto = username;
		chat.username = username;
		chat.state = "1";
		chat.newcount = 1;
		chat.isComMsg = 1;
		ChatDbManager cdm = new ChatDbManager(this);
		cdm.insert(chat);
		return chat;
	}

	// 定时器
	public void getMsgSecData() {
		// The timer thread starts another thread, which creates and executes the secretary
		// AsyncTask.
		new Thread(new Runnable() {
			@Override
			public void run() {
				new mTask().execute();
			}
		}).start();
	}

	// 登录请求，获取长连接地址
	public void init() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Login parameters: the imei without its "r:" prefix, the user name (or the
				// prefixed imei when logged out), fixed os and usertype values, the city and the
				// app version. Several keys are sent as empty strings, and version is left out
				// when the package lookup fails.
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("command", "login");
				if (!StringUtils.isNullOrEmpty(imei)) {
					map.put("imei", imei.replace("r:", ""));
				}
				map.put("agentid", "");
				if (SolvivoApp.getSelf().isLogin()) {
					map.put("username", username);
				} else {
					map.put("username", imei);
				}
				map.put("publickey", "");
				map.put("ip", "");
				map.put("port", "");
				map.put("password", "");
				map.put("os", "android");
				map.put("usertype", "rentclient");
				map.put("city", UtilsVar.CITY);
				try {
					map.put("version", getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
				} catch (PackageManager.NameNotFoundException e1) {
					e1.printStackTrace();
				}
				try {
					String s = Tools.getJson(map);
					chatMessage = new ChatMessage(s);
					// chatMessage is stored even when wsurl is empty; only a non-empty wsurl
					// counts as TRANSIT_OK.
					if (chatMessage != null && !StringUtils.isNullOrEmpty(chatMessage.wsurl)) {
						handler.sendEmptyMessage(TRANSIT_OK);
					} else {
						handler.sendEmptyMessage(TRANSIT_FAIL);
					}
				} catch (Exception e) {
					handler.sendEmptyMessage(TRANSIT_ERROR);
				}
			}
		}).start();
	}

	// 异步任务
	private class mTask extends AsyncTask<Void, Void, Query<MessageSecretaryHouseVo>> {
		@Override
		protected Query<MessageSecretaryHouseVo> doInBackground(Void... params) {

			HashMap<String, String> map = new HashMap<String, String>();
			map.put("city", UtilsVar.CITY);
			map.put("messagename", "getSFSecretaryDetail");
			map.put("role", "R_BUY");

			Query<MessageSecretaryHouseVo> query = null;
			try {
				query = HttpApi.getBeanAndListByPullXml(map, MessageSecretaryHouseVo.class, "zf", MessageSecretaryNewsVo.class, "item");
			} catch (Exception e) {
				e.printStackTrace();
			}
			// null on any failure, which onPostExecute ignores.
			return query;
		}

		@Override
		protected void onPostExecute(Query<MessageSecretaryHouseVo> result) {
			super.onPostExecute(result);
			if (result != null) {
				DB db = SolvivoApp.getSelf().getDb();
				List<MessageSecretaryHouseVo> msh = result.getList();
				MessageSecretaryNewsVo msn = (MessageSecretaryNewsVo) result.getBean();
				// 判断表是否存在且有数据
				if (db.isDBExist("MessageSecretaryHouseVo") && msh.size() != 0) {
					if (msh.size() % 3 == 0) {
						// 如果这条数据本地不存在，那么增加，否自不做操作
						if (!db.isExist("MessageSecretaryHouseVo", "news_id= "
								+ DatabaseUtils.sqlEscapeString(String.valueOf(msn.news_id)))) {

							msn.type = "1";
							msn.distinctcode = msn.news_id;
							// 当大于等于200时删除4条
							while (db.getCount("MessageSecretaryHouseVo") >= 200) {
								db.delete("MessageSecretaryHouseVo", 4);
							}
							// The news row gets type "1" and the house rows type "0"; all share
							// distinctcode = news_id, which links them.
							db.add(msn, "MessageSecretaryHouseVo");
							// 将租售攻略添加到消息中心某一个聊天某条聊天记录中
							Chat chat = new Chat();
							chat.command = "chat";
							chat.form = "租房小秘书";
							chat.type = "rentclient";
							chat.sendto = imei;
							chat.message = "     " + msn.news_title + "=-=" + msn.time
									+ "     ";
							chat.agentname = "租房小秘书";
							chat.user_key = "zufang";
							chat.state = "1";
							chat.newcount = 1;
							chat.isComMsg = 1;
							ChatDbManager cdm = new ChatDbManager(ChatService.this);
							cdm.insert(chat);

							// Only a newly stored news item raises a notification, and only when
							// the "open" setting allows it and the hour passes isAllowTime.
							if (preferences != null
									&& preferences.getBoolean("open", true)
									&& isAllowTime()) {
								notifi(chat, msn.news_title);
							}

							for (int i = 0; i < msh.size(); i++) {
								msh.get(i).type = "0";
								msh.get(i).distinctcode = msn.news_id;
								db.add(msh.get(i), "MessageSecretaryHouseVo");
							}
						}
					}
				}
			}
		}
	}

	/**
	 * When "mode" is true (the default), every hour is allowed. When it is false, hours above 20
	 * or below 8 are refused, so 21:30 (hour 21) is refused and 08:00 is allowed.
	 */
	private boolean isAllowTime() {
		if (preferences != null) {
			boolean timemode = preferences.getBoolean("mode", true);
			if (!timemode) {
				Date date = new Date();

				if (date.getHours() > 20 || date.getHours() < 8) {
					return false;
				}
			}
		}
		return true;
	}

	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				// isFront is worked out before every message. Any failure here, such as an empty
				// task list, is caught below and drops the message.
				String foremostActivity = getForemostActivity();
				boolean isFront = true;
				KeyguardManager mKeyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
				if (mKeyguardManager != null && mKeyguardManager.inKeyguardRestrictedInputMode()) {
					isFront = false;
				}
				PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
				boolean isScreenOn = pm.isScreenOn();
				if (!isScreenOn) {
					isFront = false;
				}
				// isFront stays true only when the screen is on, the keyguard is not shown and the
				// top class name contains either package prefix.
				if (foremostActivity == null || !(foremostActivity.indexOf("com.solvivo.zf.activity") > -1 || foremostActivity.indexOf("com.solvivo.zf.pay") > -1)) {
					isFront = false;
				}
				switch (msg.what) {
				case SERVICE_CANCEL:// 断开连接
					// isClose stops pending retries from reconnecting. The user then sees the
					// log-off screen, or a notification when the app is not in front. Login data
					// is cleared but the phone number is kept for the next login, and the service
					// stops itself and asks to be started again.
					isConnect = false;
					isClose = true;
					if (isFront) {// 应用在前台，打开下线提示页面
						Intent loginoutIntent = new Intent(ChatService.this, LogOffNotificationActivity.class);
						loginoutIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
						loginoutIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						// setFlags just above replaced the flags added before it, so NEW_TASK is
						// added again; starting an activity from a service context needs it.
						loginoutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(loginoutIntent);
					} else {// 不在前台，弹出通知
						logoffNotifi();
					}
					if (SolvivoApp.getSelf().isLogin()) {
						String phoneNumber = SolvivoApp.getSelf().getUserInfo().phone;
						SolvivoApp.getSelf().deleteUserInfo();
						SolvivoApp.getSelf().setLogin(false);
						SolvivoApp.getSelf().saveLastLoginUsername(phoneNumber);
					}
					stopSelf();
					startService(new Intent(ChatService.this, ChatService.class));
					break;
				case ALIVE:
					isConnect = false;
					isInitFail = true;
					reConnect();
					break;
				case CHAT_ERROR:
					UtilsLog.e("msg", "断开连接被踢！vTRANSIT_ERROR");
					reConnect();
					break;
				case COMMAND_MESSAGE:// 聊天内容
					// With the "open" setting off, a new chat is neither shown nor notified; it
					// was already stored when the frame arrived.
					if (preferences != null && !preferences.getBoolean("open", true))
						break;
					Chat chat = (Chat) msg.obj;
					if (chat != null) {
						// Handled in order: an open ChatActivity refreshes when it shows this
						// conversation and otherwise flags a new message. MainTabActivity updates
						// its observers, and MessageBoxActivity refreshes. Only when no branch
						// matches are a notification, an unread count update and the
						// NEW_MESSAGE_ADD broadcast produced.
						if (isFront && CurrentChatActivity != null && CurrentChatActivity instanceof ChatActivity && foremostActivity.indexOf("com.solvivo.zf.activity.ChatActivity") > -1) { // 是否当前对话界面
							if (toUserName == null || "".equals(toUserName) || !toUserName.equals(chat.user_key)) {
								((ChatActivity) CurrentChatActivity).viewNewMessage();
							} else
								((ChatActivity) CurrentChatActivity).refresh(chat);
						} else if (isFront && foremostActivity.indexOf("com.solvivo.zf.activity.MainTabActivity") > -1) {
							SolvivoApp.getSelf().getChatMsgManager().notifyObservers();
						} else if (isFront && CurrentChatListActivity != null && CurrentChatListActivity instanceof MessageBoxActivity && foremostActivity.indexOf("com.solvivo.zf.activity.MessageBoxActivity") > -1) {
							((MessageBoxActivity) CurrentChatListActivity).refresh();
						} else if (isFront && CurrentChatListActivity != null && CurrentChatListActivity instanceof MessageBoxActivity && foremostActivity.indexOf("com.solvivo.zf.activity.RentHouseActivity") > -1) {
							SolvivoApp.getSelf().getChatMsgManager().notifyObservers();
						} else {
							notifi(chat);
							updateMessageCount(chat.agentId);
							Intent mIntent = new Intent(NEW_MESSAGE_ADD);
							mIntent.putExtra("agentId", chat.agentId);
							sendBroadcast(mIntent);
						}
					}
					break;
				case COMMAND_RESP:// 指令返回
					break;
				case COMMAND_RESP_FAIL:// 指令返回
					break;
				case CHAT_SEND_OK:
					if (isFront && CurrentChatActivity != null && CurrentChatActivity instanceof ChatActivity && foremostActivity.indexOf("com.solvivo.zf.activity.ChatActivity") > -1) { // 是否当前对话界面
						if (toUserName != null && !"".equals(toUserName))
							UtilsLog.e("chat", "发送成功");
					}
					UtilsLog.e("chat", "发送成功");
					break;
				case TRANSIT_OK:// 初始化完成，发送登录请求
					// Records the login time that setDelayed checks against its 12-hour limit, and
					// clears isInitFail so later retries may reuse this login.
					transiTime = System.currentTimeMillis();
					isConnect = false;
					isInitFail = false;
					initConnect();
					break;
				case TRANSIT_FAIL:
				case TRANSIT_ERROR:
					isInitFail = true;
					reConnect();
					break;
				case REQUEST_COMMAND_OK:
					// Broadcasts the agent's type from the AgentInfo that the callAgent branch put
					// in msg.obj.
					sendBroadcast(new Intent("com.solvivo.zf.agent").putExtra("type", ((AgentInfo) msg.obj).type));
					break;
				case COMMAND_NOTICE_MESSAGE: // 触发通知
					if (isFront && foremostActivity.indexOf("com.solvivo.zf.activity.MainTabActivity") > -1) {
						SolvivoApp.getSelf().getChatMsgManager().notifyObservers();
					}
					break;
				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The id is escaped before it enters the query; a null messageid is looked up as the text
	 * "null".
	 */
	private boolean isExist(Chat chat) {
		DB db = SolvivoApp.getSelf().getDb();
		return db.isExist("chat_trust", "messageid=" + DatabaseUtils.sqlEscapeString(String.valueOf(chat.messageid)));
	}

	/**
	 * Returns true when notifications should be held back. The window is fixed at 09:00 to 21:00
	 * and only hours are compared: 08:59 gives true, 21:45 (hour 21) gives false, 22:00 gives
	 * true. Other branches handle windows that cross midnight; equal start and end never hold
	 * anything back.
	 */
	public Boolean shijianpanduan() {
		spm = new SharedPreferencesManager(SolvivoApp.getSelf(), "SharedPrefFileName");

		ZsyTuiSongModel model = new ZsyTuiSongModel();
		String starting = "09:00";
		String ending = "21:00";
		model.TONGZHI_STARE_TIME = starting;
		model.TONGZHI_END_TIME = ending;
		String[] ts = model.TONGZHI_STARE_TIME.split(":");
		String[] te = model.TONGZHI_END_TIME.split(":");

		Date date = new Date();
		int timestart = Integer.valueOf(ts[0]);
		int timeend = Integer.valueOf(te[0]);
		if (timeend > timestart) {
			if (date.getHours() > timeend || date.getHours() < timestart) {
				return true;
			} else {
				return false;
			}
		} else if (timeend < timestart) {
			if (date.getHours() <= timeend || date.getHours() >= timestart) {
				return false;
			} else {
				return true;
			}
		} else if (timeend == timestart) {
			return false;
		} else {
			return true;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		UtilsLog.e("msg", "chat service destroy!");
		// The timer is cancelled before the socket closes, so no more secretary polls start after
		// destruction.
		timer.cancel();
		onclose();
	}

	public void onclose() {
		// Setting isClose first makes any delayed retry that fires later return without
		// connecting.
		isClose = true;
		if (client != null) {
			try {
				client.disconnect();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		stopSelf();
	}

	/**
	 * Needs preferences to be set. Voice alone gives sound, vibrate alone gives vibration, and
	 * both give all defaults. With both off, defaults are left unchanged; every notice is
	 * auto-cancelled when tapped.
	 */
	private void notice(Notification notification) {
		wakeLock();
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		boolean voice = preferences.getBoolean("voice", true);
		boolean vibrate = preferences.getBoolean("vibrate", true);
		if (voice && !vibrate) {
			notification.defaults = Notification.DEFAULT_SOUND;
		} else if (vibrate && !voice) {
			notification.defaults = Notification.DEFAULT_VIBRATE;
		} else if (voice && vibrate) {
			notification.defaults = Notification.DEFAULT_ALL;
		}
	}

	/**
	 * Only while the keyguard is shown does it take a bright wake lock that turns the screen on.
	 * The lock is held for about 2 s and then released; it is not reference counted, so one
	 * release frees it, and any exception is swallowed.
	 */
	private void wakeLock() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				long time = 2000;
				try {
					KeyguardManager m = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
					PowerManager mPowerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
					PowerManager.WakeLock mWakeLock = mPowerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "solvivo");
					if (m.inKeyguardRestrictedInputMode()) {
						mWakeLock.setReferenceCounted(false);
						mWakeLock.acquire();
					}
					try {
						Thread.sleep(time);
					} catch (Exception e) {
					}
					if (mWakeLock != null && mWakeLock.isHeld())
						mWakeLock.release();
				} catch (Exception e) {
				}
			}
		}).start();
	}

	/**
	 * 更新会话聊天未读条数
	 * 
	 * @param agentId
	 */
	private void updateMessageCount(String agentId) {
		AgentDbManager adb = new AgentDbManager(getApplicationContext());
		// Reads the stored unread count for the agent and writes it back plus one, so 3 becomes 4.
		int messageCount = adb.getMessageCount(agentId);
		adb.updateMessageCount(agentId, messageCount + 1);
	}
}
