/*
 * Runs one chat conversation between the local user and an agent: text, quick replies, images and
 * voice recordings. Messages are Chat records kept in the list field, saved through ChatDbManager,
 * sent as JSON through ChatService.client, and drawn by the inner adapter. Background threads read
 * the database or wait on send results, then post a message code to the handler, which applies
 * history pages, unread counts and contact lists to the views on the UI thread. A touch listener
 * on the record button drives voice capture, upload and a pending row. switchChat resets the
 * paging state and reloads the conversation on every resume and whenever another contact is
 * picked.
 */
package com.solvivo.zf.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.fileoption.FilePostDown;
import com.solvivo.fileoption.FilePostUpload;
import com.solvivo.interfaces.FileBackDataI;
import com.solvivo.voicerecord.VoiceDecoder;
import com.solvivo.voicerecord.VoiceEncoder;
import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.R;
import com.solvivo.zf.SolvivoApp;
import com.solvivo.zf.activity.adpater.BaseListAdapter;
import com.solvivo.zf.chatManager.tools.AgentDbManager;
import com.solvivo.zf.chatManager.tools.AgentInfo;
import com.solvivo.zf.chatManager.tools.Chat;
import com.solvivo.zf.chatManager.tools.ChatContactAdapter;
import com.solvivo.zf.chatManager.tools.ChatDbManager;
import com.solvivo.zf.chatManager.tools.RequestAgentInfo;
import com.solvivo.zf.chatManager.tools.Tools;
import com.solvivo.zf.media.activity.FileCreater;
import com.solvivo.zf.net.Apn;
import com.solvivo.zf.service.ChatService;
import com.solvivo.zf.utils.AlbumAndComera;
import com.solvivo.zf.utils.IntentUtils;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.Utils;
import com.solvivo.zf.utils.UtilsLog;
import com.solvivo.zf.utils.UtilsVar;
import com.solvivo.zf.utils.analytics.Analytics;
import com.solvivo.zf.view.PopWindow;
import com.solvivo.zf.view.PopWindow_5s;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public class ChatActivity extends BaseActivity {
	/**
	 * Broadcast action sent by clearMessageCount, with the agentId extra, after that agent's
	 * stored unread count is set to zero.
	 */
	public static final String CLEAR_MESSAGE_COUNT = "com.solvivo.clear.message.count";

	/**
	 * Request codes for onActivityResult. They share values with handler codes such as START_PLAY
	 * and LOADING_RECORD, but the two go through separate channels.
	 */
	public static final int CHOOSE_ALBUM = 11;

	public static final int CHOOSE_COMERA = 10;

	/**
	 * Handler code for countdown ticks from UpdateTimeThreadTouch. obj is "remaining;level", for
	 * example "37;2".
	 */
	public static final int SHENGYINS = 10001;

	/**
	 * Handler code posted when loading the switchable contacts throws. It hides the switch button.
	 */
	public static final int C_POP_TOP_FAIL = 2;

	/**
	 * Handler code posted ten seconds after a send when the database still reports the message as
	 * failed.
	 */
	public static final int C_SEND_FAIL = 7;

	public static final int C_SEND_SUCCESS = 106;

	public static final int C_GET_NEW_MESSAGE_FAIL = 6;

	/**
	 * Handler code that carries the total unread count, as an Integer or null, from
	 * viewNewMessage.
	 */
	public static final int C_GET_NEW_MESSAGE = 5;

	public static final int C_CHAT_REQ_FAIL = 4;

	/**
	 * Handler code that carries one page of history rows from chatTask.
	 */
	public static final int C_CHAT_REQ = 3;

	public static final int C_POP_TOP = 1;

	public static final int C_POP_BOTTOM = 0;

	ImageButton ib_speed, ib_chat_more, ib_chat_voice;
	LinearLayout rl_bottom;
	RelativeLayout rl_word_input;
	EditText et_keywored;
	Button btn_sub;
	Button btn_chat_record;
	TextView tv_head;
	TextView tv_new_message;
	ListView lv;
	ListView lv_pop_top;

	ListView lv_pop_bottom;

	ChatMsgViewAdapter adapter;

	private PopupWindow mPopView, mPopViewTop;

	View pop_top;
	View pop_bottom;
	/**
	 * Messages of the current conversation, oldest first. The adapter is refreshed from it.
	 * switchChat and the first history page replace it, and later pages are prepended to it.
	 */
	ArrayList<Chat> list = new ArrayList<Chat>();

	/**
	 * Quick-reply phrases, filled on a worker thread in onCreate and bound to the bottom popup
	 * when C_POP_BOTTOM arrives.
	 */
	List<String> list_bottom = new ArrayList<String>();
	/**
	 * Other conversations offered in the switch popup, as filtered by getFrient.
	 */
	ArrayList<Chat> list_top = new ArrayList<Chat>();

	String msgContent = "";
	String tousername;
	/**
	 * Starts as the device id. onCreate replaces it with ChatService.username when the user is
	 * logged in.
	 */
	String username = ChatService.imei;
	String agentname = "";
	/**
	 * Conversation key built as username + "_" + tousername + "_chat", for example "u1_a9_chat".
	 * Database queries, updateState and ChatService.toUserName all use it.
	 */
	String user_key = "";
	String houseid = "";
	String agentId = "";
	String agentcity = "";
	String from = "";
	String is_resume = "";

	ImageView iv_camera;

	View ll_header_right;
	View ll_header_left;
	int num_chat = 0;
	public static final int DONGHUA = 10000;

	/**
	 * Count of history pages loaded so far. At 0 the next C_CHAT_REQ replaces the list, and any
	 * larger value prepends to it. The field is static, so every instance shares it, and
	 * switchChat resets it.
	 */
	public static Integer PAGE_INDEX = 0;

	/**
	 * The voice message currently being uploaded. uploadVoice creates it and sendVoice completes
	 * it when the upload callback fires.
	 */
	public Chat chat;

	/**
	 * Paging cursor: the _id of the oldest loaded row, passed to getChatList so the query returns
	 * older rows. switchChat sets it back to 10000000 before the first page.
	 */
	long _id = 10000000;
	/**
	 * True while the last page came back full, which allows loading more by scrolling to the top
	 * or through the header view.
	 */
	boolean isNextPage = false;

	LinearLayout ll_more;
	/**
	 * True while the text input is shown. The voice button flips it to switch to the record button
	 * and back.
	 */
	boolean is_voice_pic = true;

	LinearLayout ll_chat_camera, ll_chat_pic;

	private String fromActivity = "";

	private VoiceEncoder voiceEncoder;

	private PopWindow mPopWindow;
	protected PopWindow_5s mPopWindow_5s;
	private VoiceDecoder voiceDecoder;

	private FileCreater fileCreater;
	private FilePostDown filePostDown;
	private Thread threadTouch;

	/**
	 * Touch y positions at press (Y1) and at the latest move or release (Y2). ACTION_MOVE compares
	 * them to detect a swipe up that cancels recording.
	 */
	float Y1, Y2;

	private UpdateTimeThreadTouch updateTimeThreadTouch;

	public static final int IS_LOADFAIL = 8;
	public static final int LOADING_IMG = 9;
	public static final int LOADING_RECORD = 10;
	public static final int START_PLAY = 11;

	/**
	 * Volume value seen on the previous countdown tick. The level is recomputed only when the
	 * encoder reports a different value.
	 */
	int is_change;

	String tmppic = "", headpic = "";
	AgentInfo chat_agent = null;

	Timer timer;
	private String isConnectedFlag = "";
	private String descript = "";
	private boolean longTouch = true;
	/**
	 * Loop flag for the countdown thread. Recording start sets it true, and release or the
	 * 60-second limit sets it false.
	 */
	boolean closeThreadTouch = true;
	/**
	 * Set when the countdown reaches zero and the recording was already stopped and uploaded, so
	 * that ACTION_UP does not stop or upload it again.
	 */
	private boolean is_60s = false;
	private boolean is_send = true;
	/**
	 * URL returned by the voice upload callback. uploadVoice and sendVoice put it first in the
	 * voice message text.
	 */
	String record_url = "";

	int mScreenHeight, mScreenWidth;

	/**
	 * Size in bytes of the recorded file. Messages carry it divided by 1024, so 24576 bytes
	 * becomes 24.
	 */
	long file_size = 0;

	boolean is_switch = false;

	/**
	 * Intent extra. When true, each message the user sends also records the agent in history
	 * through saveAgentHistroy.
	 */
	private boolean isCallagent = false;

	protected int stop;

	/**
	 * Half-second ticks since playback started. The adapter uses play % 4 to pick the frame of the
	 * speaker animation.
	 */
	int play = 0;

	/**
	 * Adapter position of the row being played, and that row's length in whole seconds. The tick
	 * limit (play_time + 1) * 2 comes from these.
	 */
	int play_position = 0, play_time = 0;

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// sendMessage's checker thread has already set falg on the row, so a redraw shows the
			// sent or failed state.
			case C_SEND_SUCCESS:
				adapter.update(list);
				break;
			case C_SEND_FAIL:
				Utils.toast(ChatActivity.this.mContext, "消息发送失败，请稍后重试！");
				adapter.update(list);
				break;
			case C_GET_NEW_MESSAGE_FAIL:
				viewNewMessage();
				break;
			case C_CHAT_REQ_FAIL:
				// A failed page load is retried at once by starting another chatTask.
				chatTask();
				break;
			case C_CHAT_REQ:

				// A page holds up to 20 rows older than _id. A null or empty page is handled in
				// the else branch.
				ArrayList<Chat> li = new ArrayList<Chat>();

				li = (ArrayList<Chat>) msg.obj;

				if (li != null && li.size() != 0) {
					// The first page replaces the list. Later pages are older than everything
					// shown, so they go in at index 0.
					if (PAGE_INDEX == 0) {
						list = li;
					} else {
						list.addAll(0, li);
					}

					// Only a full page suggests older rows remain. For example, 20 rows sets true
					// and 7 rows sets false.
					if (li.size() == 20) {
						isNextPage = true;
					} else {
						isNextPage = false;
					}

					// If the oldest id did not move since the last page, the query returned the
					// same rows again, so paging stops.
					if (PAGE_INDEX > 0 && _id == li.get(0)._id) {
						isNextPage = false;
					}

					// The header view more stays while more pages exist, or is attached when the
					// list has no header yet. Otherwise it is removed.
					if (isNextPage || lv.getHeaderViewsCount()==0) {
						onExecuteMoreView();
						((TextView) more.findViewById(R.id.tv_more_text)).setText("查看历史消息");
					} else {
						lv.removeHeaderView(more);
					}

					// Moves the cursor to the oldest row so the next chatTask asks for rows before
					// it.
					_id = li.get(0)._id;
					if (adapter == null) {
						adapter = new ChatMsgViewAdapter(ChatActivity.this.mContext, list);
						lv.setAdapter(adapter);
					} else {
						adapter.update(list);
					}
					// Jumps to position 19, near the end of a freshly prepended page of 20, so the
					// user stays close to where the earlier top rows now sit.
					lv.setSelection(19);
					// Counts only non-empty pages, so an empty result leaves the next call still
					// in prepend mode.
					PAGE_INDEX++;
				} else {
					// No rows at all: the load-more header is dropped.
					if (lv.getHeaderViewsCount() > 0) {
						lv.removeHeaderView(more);
					}
				}
				break;

			case C_GET_NEW_MESSAGE:
				Integer count = (Integer) msg.obj;

				// Null or 0 hides the badge. Above 99 shows "99+", so 150 shows "99+" and 7 shows
				// "7".
				if (count != null && count != 0) {
					tv_new_message.setVisibility(View.VISIBLE);
					ll_header_right.setVisibility(View.VISIBLE);
					if (count > 99) {
						tv_new_message.setText("99+");
					} else {
						tv_new_message.setText(count + "");
					}

				} else {
					tv_new_message.setVisibility(View.GONE);
				}
				break;

			case C_POP_TOP:
				// Result of getFrient. An empty or null list hides the switch button.
				list_top = (ArrayList<Chat>) msg.obj;
				if (list_top != null && list_top.size() > 0) {
					ll_header_right.setVisibility(View.VISIBLE);
					ChatContactAdapter ca = new ChatContactAdapter(ChatActivity.this.mContext, list_top);
					lv_pop_top.setAdapter(ca);
					if (list_top.size() > 0) {
						setHeaderBar("", agentname, "切换");
					} else {
						setHeaderBar("", agentname, "");
					}

					lv_pop_top.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							Analytics.trackEvent("租房帮-" + Apn.version + "-A-列表-免费沟通页", "点击", "切换选择", 1);
							showPopTop();
							tousername = list_top.get(position).tousername;
							agentname = list_top.get(position).agentname;
							user_key = list_top.get(position).user_key;
							agentId = list_top.get(position).agentId;
							agentcity = list_top.get(position).agentcity;
							houseid = list_top.get(position).houseid;
							headpic = list_top.get(position).headpic;
							is_switch = true;
							if (list_top.size() > 0) {
								setHeaderBar("", agentname, "切换");
							} else {
								setHeaderBar("", agentname, "");
							}
							switchChat();
						}
					});
				} else {
					ll_header_right.setVisibility(View.GONE);
				}
				break;
			case C_POP_TOP_FAIL:
				ll_header_right.setVisibility(View.GONE);
				break;
			case C_POP_BOTTOM:
				// Binds the quick replies. A tap closes the popup and appends the phrase to any
				// typed text, or uses it alone when the box is empty.
				ArrayAdapter<Object> adapter_pop = new ArrayAdapter<Object>(ChatActivity.this.mContext,
						android.R.layout.simple_list_item_1, list_bottom.toArray());
				lv_pop_bottom.setAdapter(adapter_pop);
				lv_pop_bottom.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						Analytics.trackEvent("租房帮-" + Apn.version + "-A-列表-免费沟通页", "点击", "快捷回复确定", 1);
						showPop();
						String temp = list_bottom.get(position);
						String str_et = et_keywored.getText().toString();
						if (StringUtils.isNullOrEmpty(str_et))
							str_et = temp;
						else
							str_et = str_et + temp;
						et_keywored.setText(str_et);
					}
				});
				break;
			case LOADING_IMG:
				// A row's image or voice file changed, or a playback tick needs the next animation
				// frame, so the adapter redraws the list.
				ChatActivity.this.adapter.update(list);
				break;
			case LOADING_RECORD:
				ChatActivity.this.adapter.update(list);
				break;
			case START_PLAY:
				// Restarts the playback animation after a click cancelled the running timer. It
				// ticks every 500 ms and stops after (play_time + 1) * 2 ticks, so an 8-second
				// clip runs 18 ticks, which is 9 s.
				timer = new Timer();
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						play++;

						ChatActivity.this.handler.sendEmptyMessage(LOADING_IMG);

						if (play == (play_time + 1) * 2) {
							play = 0;
							is_startPlay = false;
							timer.cancel();
						}
					}
				}, 500, 500);
				break;
			case SHENGYINS:
				// Format is "remaining half-seconds;volume level", as built by
				// UpdateTimeThreadTouch.
				String itouchVoice = (String) msg.obj;

				UtilsLog.i("voice", itouchVoice);

				// Level mod 6 stays within 0 to 5, and iTouch / 2 turns half-second ticks into
				// seconds left, so 37 shows 18.
				PopWindow.changVoice(Integer.valueOf(itouchVoice.split(";")[1]) % 6, iTouch / 2);

				// the countdown reached zero: the 60-second limit ends the recording
				if ("0".equals(itouchVoice.split(";")[0])) {
					is_60s = true;
					closeThreadTouch = false;
					// The loop flag is cleared before stopping so the countdown thread ends after
					// its current sleep.
					voiceEncoder.stopRecord();

					if (mPopWindow != null) {
						mPopWindow.dismiss();

						// A recording cut off by the limit is always reported as 60 seconds long.
						voiceTime = 60;
						// When the upload returns, it records the URL, file size and outcome, then
						// sendVoice completes the pending row made by uploadVoice.
						FilePostUpload filePostUpload = new FilePostUpload(new FileBackDataI() {

							@Override
							public void onPostBack(String dataPath, boolean isSuccess, Object response) {
								Log.e("TAGS", "上传数据返回：dataPath = " + dataPath + "上传是否成功isSuccess=" + isSuccess);
								record_url = dataPath;
								File file = new File(fileNames);
								file_size = file.length();

								is_success = isSuccess;

								sendVoice();
							}
						}, Apn.getHead());
						filePostUpload.execute("http://rentapp.example/zf/ChatVideo", fileNames);
						// uploadVoice runs right after the upload starts. It creates the chat
						// field and the pending row that sendVoice later reads.
						uploadVoice();
					}
				}

				break;
			default:
				break;
			}
		}
	};

	/**
	 * Length of the current recording in whole seconds, the third field of a voice message.
	 */
	private int voiceTime = 0;

	/**
	 * filePath is the directory for recordings and downloads. filePath_postUp is the URL returned
	 * by the image upload.
	 */
	private String filePath = "", filePath_postUp = "";

	@Override
	protected void onNewIntent(Intent intent) {
		ChatService.CurrentChatActivity = this;
		if ("com.solvivo.zf.intent.chat.refresh".equals(intent.getAction())) {
			tousername = intent.getStringExtra("to");
			agentname = intent.getStringExtra("agentname");
			houseid = intent.getStringExtra("houseid");
			agentId = intent.getStringExtra("agentId");
			headpic = intent.getStringExtra("headpic");
			agentcity = intent.getStringExtra("agentcity");

			chat_agent = (AgentInfo) intent.getSerializableExtra("chat");
			// Rebuilt so that database queries and sends use the new counterpart.
			user_key = username + "_" + tousername + "_chat";

			boolean isSend = intent.getBooleanExtra("send", false);
			if (isSend) {
				clearMessageCount(agentId);
				sendMessage(intent.getStringExtra("message"));
			}
		}

	}

	/**
	 * Registers this screen as the active chat and clears the list and home screens. Every resume
	 * reloads the conversation from the database.
	 */
	protected void onResume() {
		super.onResume();
		ChatService.CurrentChatActivity = this;
		ChatService.CurrentChatListActivity = null;
		ChatService.CurrentChatHomeActivity = null;
		switchChat();
	}

	/**
	 * Outcome of the most recent voice or image upload. sendVoice and sendPic read it to decide
	 * whether to mark the row failed.
	 */
	boolean is_success = false;

	/**
	 * Shows the voice message at once as a pending row while the upload runs; falg "0" shows the
	 * progress bar. sendVoice, called from the upload callback, reads the chat field set here and
	 * updates the list row that holds this placeholder.
	 */
	private void uploadVoice() {
		chat = new Chat();
		chat.command = "voice";
		chat.messagekey = UUID.randomUUID().toString();
		chat.sendto = tousername;
		chat.form = username;
		chat.clienttype = "phone";
		if (!mApp.isLogin()) {
			chat.type = "rentclient";
		}

		chat.agentname = agentname;
		chat.username = chat.form;
		chat.tousername = chat.sendto;
		String x = "";
		String y = "";
		// Coordinates are sent only when at least one differs from "0.0". Otherwise both fields
		// stay empty.
		if (!"0.0".equals(UtilsVar.LOCATION_X) || !"0.0".equals(UtilsVar.LOCATION_Y)) {
			x = UtilsVar.LOCATION_X;
			y = UtilsVar.LOCATION_Y;
		}
		// Voice text is "url;KB;seconds;x;y", for example "u;24;8;;". sendVoice rebuilds it once
		// the upload has set record_url and file_size.
		chat.message = record_url + ";" + file_size / 1024 + ";" + voiceTime + ";" + x + ";" + y;
		chat.localurl = fileNames;
		chat.sendtime = Tools.getDate();
		chat.messagetime = chat.sendtime;
		chat.datetime = Tools.getDateTime(chat.sendtime);
		chat.state = "0";
		chat.user_key = user_key;
		chat.newcount = 0;
		chat.isComMsg = IMsgViewType.IMVT_COM_MSG;
		chat.houseid = houseid;
		chat.agentId = agentId;
		chat.agentcity = agentcity;
		chat.falg = "0";
		// The row is shown before it is saved. sendVoice does the database insert.
		list.add(chat);

		if (adapter == null) {
			adapter = new ChatMsgViewAdapter(mContext, list);
		}

		lv.setAdapter(adapter);
		int position = list.size() - 1;
		adapter.update(list);
		lv.setSelection(position);
		
		if(isCallagent){
			saveAgentHistroy();
		}
	}

	/**
	 * Completes the pending voice row after the upload callback. A failed upload marks the row "2"
	 * and skips sending, so the adapter shows the retry icon.
	 */
	private void sendVoice() {
		String x = "";
		String y = "";
		if (!"0.0".equals(UtilsVar.LOCATION_X) || !"0.0".equals(UtilsVar.LOCATION_Y)) {
			x = UtilsVar.LOCATION_X;
			y = UtilsVar.LOCATION_Y;
		}
		chat.message = record_url + ";" + file_size / 1024 + ";" + voiceTime + ";" + x + ";" + y;
		if (!is_success) {
			chat.falg = "2";
		}
		// The first database insert for this voice message. The checker in sendMessage needs the
		// row present to judge the send.
		new ChatDbManager(mContext).insert(chat);

		// Finds the placeholder object added by uploadVoice. If the list was replaced in the
		// meantime, for example by switchChat, the message is appended instead.
		int index = list.indexOf(chat);
		if (index < 0) {
			list.add(chat);
		} else {
			list.set(index, chat);
		}
		if (adapter == null) {
			adapter = new ChatMsgViewAdapter(mContext, list);
		}
		lv.setAdapter(adapter);
		int position = list.indexOf(chat);
		adapter.update(list);
		lv.setSelection(position);
		if (!"2".equals(chat.falg)) {
			sendMessage(chat, position);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Steps run in order: the layout and the more header come before initViews, which binds
		// views that later steps use.
		setView(R.layout.chat, 1);
		setMoreView();
		initViews();
		// The phrases are added on a worker thread. The handler binds them only after C_POP_BOTTOM
		// is posted.
		new Thread(new Runnable() {

			@Override
			public void run() {
				list_bottom.add("这套房子在么？");
				list_bottom.add("价格还有商量吗？");
				list_bottom.add("到时候电话联系吧。");
				handler.sendEmptyMessage(C_POP_BOTTOM);
			}
		}).start();
		ChatService.CurrentChatActivity = this;
		// The sender name must be settled before user_key is built from it below.
		if (mApp.isLogin()) {
			username = ChatService.username;
		} else {
			username = ChatService.imei;
		}

		fromActivity = getIntent().getStringExtra("fromActivity");
		tousername = getIntent().getStringExtra("to");
		agentname = getIntent().getStringExtra("agentname");
		from = getIntent().getStringExtra("from");
		num_chat = getIntent().getIntExtra("size", 0);
		houseid = getIntent().getStringExtra("houseid");
		headpic = getIntent().getStringExtra("headpic");
		agentId = getIntent().getStringExtra("agentId");
		agentcity = getIntent().getStringExtra("agentcity");

		chat_agent = (AgentInfo) getIntent().getSerializableExtra("chat");
		msgContent = getIntent().getStringExtra("msgcontent");

		isConnectedFlag = getIntent().getStringExtra("isConnectedFlag");
		String isSystemFlag = getIntent().getStringExtra("isSystemConnected");
		descript = getIntent().getStringExtra("descript");
		isCallagent = getIntent().getBooleanExtra("isCallagent", false);

		// A non-empty descript gets a fixed phrase appended and becomes the text of the automatic
		// first message.
		if (StringUtils.isNullOrEmpty(descript)) {

		} else {
			descript = descript + "租一套房子";
		}
		// Must be set before sendMessage, addMessage or sendcallAgent, which all copy it into the
		// rows.
		user_key = username + "_" + tousername + "_chat";

		fileCreater = FileCreater.getInstance();
		filePath = fileCreater.getFilePath();

		boolean isSend = getIntent().getBooleanExtra("send", false);
		// A message passed in the intent is stored and sent at once. The onResume reload later
		// reads it back from the database.
		if (isSend) {
			sendMessage(getIntent().getStringExtra("message"));
		}
		setHeaderBar("", agentname, "");

		// The automatic first message is sent only when descript is set and both connection flags
		// are "0".
		if (!StringUtils.isNullOrEmpty(descript) && "0".equals(isConnectedFlag) && "0".equals(isSystemFlag)) {
			addMessage();
		}

		// Adds the agent's pre-set reply as an incoming voice row when msgContent exists and the
		// flag is "0". It reads chat_agent, so the "chat" extra must be present.
		if (!StringUtils.isNullOrEmpty(msgContent) && !StringUtils.isNullOrEmpty(isConnectedFlag) && "0".equals(isConnectedFlag)) {
			sendcallAgent();
		}

		addAgentInfo();
		initRecordAnimation();
	}

	/**
	 * Zeros the agent's unread count in the database, then broadcasts CLEAR_MESSAGE_COUNT so that
	 * other screens drop the badge.
	 */
	private void clearMessageCount(String agentId) {
		new AgentDbManager(ChatActivity.this.mContext).updateMessageCount(agentId, 0);

		Intent intent = new Intent(CLEAR_MESSAGE_COUNT);
		intent.putExtra("agentId", agentId);
		sendBroadcast(intent);
	}

	/**
	 * Builds, stores, shows and sends the automatic text message made from descript. It is marked
	 * as the user's own message.
	 */
	private void addMessage() {
		Chat c = new Chat();
		c.command = "chat";
		c.form = username;
		c.sendto = tousername;
		c.username = c.form;
		c.tousername = c.sendto;
		c.agentname = agentname;
		c.message = descript;
		if (!mApp.isLogin()) {
			c.type = "rentclient";
		}
		c.clienttype = "phone";
		c.sendtime = Tools.getDate();
		c.messagetime = c.sendtime;
		c.datetime = Tools.getDateTime(c.sendtime);
		c.state = "0";
		c.user_key = user_key;
		c.newcount = 0;
		c.isComMsg = IMsgViewType.IMVT_COM_MSG;
		c.houseid = houseid;
		c.agentId = agentId;
		c.agentcity = agentcity;
		c.messagekey = UUID.randomUUID().toString();
		c.falg = "0";
		c.headpic = headpic;
		new ChatDbManager(ChatActivity.this.mContext).insert(c);
		list.add(c);

		if (adapter == null) {
			adapter = new ChatMsgViewAdapter(mContext, list);
			// The more header is attached only when this call creates the adapter and the list
			// already holds more than 20 rows.
			if (list.size() > 20) {
				lv.addHeaderView(more);
			}
			lv.setAdapter(adapter);
		}
		int position = list.size() - 1;
		adapter.update(list);
		lv.setSelection(position);
		sendMessage(c, position);
	}

	/**
	 * Adds the agent's message from chat_agent.msgContent as an incoming (IMVT_TO_MSG) voice row.
	 * It is stored and shown but never sent over the connection.
	 */
	private void sendcallAgent() {
		Chat c = new Chat();
		c.command = "voice";
		c.form = username;
		c.sendto = tousername;
		c.username = c.form;
		c.tousername = c.sendto;
		c.agentname = agentname;
		c.message = chat_agent.msgContent;
		c.localurl = "";
		if (!mApp.isLogin()) {
			c.type = "rentclient";
		}
		c.clienttype = "phone";
		c.sendtime = Tools.getDate();
		c.messagetime = c.sendtime;
		c.datetime = Tools.getDateTime(c.sendtime);
		c.state = "0";
		c.user_key = user_key;
		c.newcount = 0;
		c.isComMsg = IMsgViewType.IMVT_TO_MSG;
		c.houseid = houseid;
		c.agentId = agentId;
		c.agentcity = agentcity;
		c.messagekey = UUID.randomUUID().toString();
		c.falg = "0";
		new ChatDbManager(ChatActivity.this.mContext).insert(c);
		list.add(c);

		if (adapter == null) {
			adapter = new ChatMsgViewAdapter(mContext, list);
			if (list.size() > 20) {
				lv.addHeaderView(more);
			}
			lv.setAdapter(adapter);
		}
		int position = list.size() - 1;
		adapter.update(list);
		lv.setSelection(position);
	}

	/**
	 * Binds the layout's views and routes every click through onClicker. The two popup layouts are
	 * inflated once here and reused by showPop and showPopTop.
	 */
	private void initViews() {
		mScreenWidth = getWindowManager().getDefaultDisplay().getWidth();
		mScreenHeight = getWindowManager().getDefaultDisplay().getWidth();

		ll_header_left = findViewById(R.id.ll_header_left);
		ll_header_right = findViewById(R.id.ll_header_right);
		tv_head = (TextView) findViewById(R.id.tv_head);
		tv_new_message = (TextView) findViewById(R.id.tv_new_message);
		rl_bottom = (LinearLayout) findViewById(R.id.rl_bottom);
		ib_speed = (ImageButton) findViewById(R.id.ib_speed);
		et_keywored = (EditText) findViewById(R.id.et_keywored);
		btn_sub = (Button) findViewById(R.id.btn_sub);
		lv = (ListView) findViewById(R.id.lv);

		pop_top = LayoutInflater.from(this).inflate(R.layout.chat_pop_top, null);
		pop_top.setPadding(0, 0, 0, 0);
		lv_pop_top = (ListView) pop_top.findViewById(R.id.lv_pop_top);

		pop_bottom = LayoutInflater.from(this).inflate(R.layout.chat_pop_bottom, null);
		pop_bottom.setPadding(0, 0, 0, 0);
		lv_pop_bottom = (ListView) pop_bottom.findViewById(R.id.lv_pop);

		ll_chat_camera = (LinearLayout) findViewById(R.id.ll_chat_camera);
		ll_chat_pic = (LinearLayout) findViewById(R.id.ll_chat_pic);

		ll_more = (LinearLayout) findViewById(R.id.ll_more);
		ib_chat_more = (ImageButton) findViewById(R.id.ib_chat_more);
		ib_chat_voice = (ImageButton) findViewById(R.id.ib_chat_voice);
		btn_chat_record = (Button) findViewById(R.id.btn_chat_record);
		rl_word_input = (RelativeLayout) findViewById(R.id.rl_word_input);

		iv_camera = (ImageView) findViewById(R.id.iv_camera);

		ll_header_right.setOnClickListener(onClicker);
		et_keywored.setOnClickListener(onClicker);
		btn_sub.setOnClickListener(onClicker);
		ib_speed.setOnClickListener(onClicker);
		ll_chat_camera.setOnClickListener(onClicker);
		ll_chat_pic.setOnClickListener(onClicker);
		ll_more.setOnClickListener(onClicker);
		ib_chat_more.setOnClickListener(onClicker);
		ib_chat_voice.setOnClickListener(onClicker);
		btn_chat_record.setOnClickListener(onClicker);

		// Only logs whether the last typed character is a newline. Sending happens through the
		// send button.
		et_keywored.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				UtilsLog.i("msg", "s:" + s);
				String str = s.toString();
				if (!"".equals(str.trim())) {
					char c = str.charAt(s.length() - 1);
					if ('\n' == c) {
						UtilsLog.i("msg", "c1:" + c);
					} else {
						UtilsLog.i("msg", "c2:" + c);
					}
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	/**
	 * Appends an incoming message, marks the conversation read, and scrolls to the end. It needs
	 * the adapter to exist already.
	 */
	public void refresh(Chat chat) {
		ChatDbManager chatDbManager = new ChatDbManager(mContext);
		chatDbManager.updateState(chat.user_key);
		list.add(chat);
		adapter.update(list);
		lv.setSelection(list.size() - 1);
	}

	/**
	 * Reads the total unread count off the main thread. If the query throws, the message goes out
	 * with a null obj, which hides the badge.
	 */
	public void viewNewMessage() {
		new Thread(new Runnable() {

			@Override
			public void run() {

				Message msg = new Message();
				Integer count = 0;

				try {

					ChatDbManager chatDbManager = new ChatDbManager(ChatActivity.this.mContext);
					count = chatDbManager.getAllNewCount();
					msg.what = C_GET_NEW_MESSAGE;
					msg.obj = count == null ? 0 : count;
				} catch (Exception e) {
					msg.what = C_GET_NEW_MESSAGE;
				}
				handler.sendMessage(msg);
			}
		}).start();
	}

	@Override
	protected void handleHeaderEvent(int mode) {
		UtilsLog.i("msg---", mode + "");
		if (mode == 1) {
			Analytics.trackEvent("租房帮-" + Apn.version + "-A-列表-免费沟通页", "点击", "切换", 1);
			if (mPopViewTop != null && mPopViewTop.isShowing()) {
				showPopTop();
			} else {
				getFrient();
				showPopTop();
			}
			super.handleHeaderEvent(mode);
		}

		if (mode == 0) {
			finish();
		}
	}


	/**
	 * Returns true whenever the device has a network, restarting ChatService first if it reports
	 * no connection. Without a network it shows a toast, stops the service and returns false.
	 */
	private boolean isSend() {
		boolean b = false;
		try {
			if (Utils.isNetConn(mContext)) {
				b = true;
				if (!ChatService.isConnect) {

					ChatService.isConnect = false;
					stopService(new Intent(mContext, ChatService.class));
					startService(new Intent(mContext, ChatService.class));
					b = true;

				} else {
					b = true;
				}

			} else {
				Utils.toast(mContext, "尚未连接网络，请确认网络连接");
				ChatService.isConnect = false;
				stopService(new Intent(mContext, ChatService.class));
			}
		} catch (Exception e) {

		}
		return b;
	}

	/**
	 * Saves the agent's head picture and identity as an agent record when headpic was passed in.
	 * Nothing is sent or shown.
	 */
	private void addAgentInfo() {
		if (!StringUtils.isNullOrEmpty(headpic)) {
			Chat c = new Chat();
			c.command = "chat";
			c.form = username;
			c.sendto = tousername;
			c.username = c.form;
			c.tousername = c.sendto;
			c.agentname = agentname;
			c.message = "";
			if (!mApp.isLogin()) {
				c.type = "rentclient";
			}
			c.clienttype = "phone";
			c.sendtime = Tools.getDate();
			c.messagetime = c.sendtime;
			c.datetime = Tools.getDateTime(c.sendtime);
			c.state = "0";
			c.user_key = user_key;
			c.newcount = 0;
			c.isComMsg = IMsgViewType.IMVT_COM_MSG;
			c.houseid = houseid;
			c.agentId = agentId;
			c.agentcity = agentcity;
			c.falg = "0";
			c.headpic = headpic;

			ChatDbManager chatDbManager = new ChatDbManager(ChatActivity.this.mContext);
			chatDbManager.add_agentinfo(c);
		}
	}

	/**
	 * Builds the user's own text message and saves it with falg "0" before sending, because the
	 * ten-second check looks the row up by messagekey.
	 */
	private void sendMessage(String message) {
		Chat c = new Chat();
		c.command = "chat";
		c.form = username;
		c.sendto = tousername;
		c.username = c.form;
		c.tousername = c.sendto;
		c.agentname = agentname;
		c.message = message;
		if (!mApp.isLogin()) {
			c.type = "rentclient";
		}
		c.clienttype = "phone";
		c.sendtime = Tools.getDate();
		c.messagetime = c.sendtime;
		c.datetime = Tools.getDateTime(c.sendtime);
		c.state = "0";
		c.user_key = user_key;
		c.newcount = 0;
		c.isComMsg = IMsgViewType.IMVT_COM_MSG;
		c.houseid = houseid;
		c.agentId = agentId;
		c.agentcity = agentcity;
		c.messagekey = UUID.randomUUID().toString();
		c.falg = "0";
		new ChatDbManager(ChatActivity.this.mContext).insert(c);

		// Clears the input so the same text is not sent twice.
		et_keywored.setText("");
		list.add(c);

		if (adapter == null) {
			adapter = new ChatMsgViewAdapter(mContext, list);
			lv.setAdapter(adapter);
		}
		int position = list.size() - 1;
		adapter.update(list);
		lv.setSelection(position);
		sendMessage(c, position);
		// With isCallagent set, each sent message also records the agent in history.
		if(isCallagent){
			saveAgentHistroy();
		}
	}

	/**
	 * Sends the message as JSON over the chat connection and swallows send errors. The outcome is
	 * decided only by the later database check, which sets falg to "1" (sent) or "2" (failed) on
	 * the message's row while it is still in the list.
	 */
	private void sendMessage(final Chat c, final int position) {
		// Each entry becomes a field of the JSON text. Any null Chat field is passed in as null.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("command", c.command);
		map.put("form", c.form);
		map.put("sendto", c.sendto);
		map.put("clienttype", c.clienttype);

		map.put("message", c.message);
		UtilsLog.i("http", "messagemessage ==== " + c.message);
		map.put("type", c.type);
		map.put("agentname", c.agentname);
		map.put("houseid", c.houseid);
		map.put("agentId", c.agentId);
		map.put("agentcity", c.agentcity);
		map.put("messagekey", c.messagekey);

		try {
			UtilsLog.e("text", Tools.getJsonForMap(map));
			ChatService.client.send(Tools.getJsonForMap(map));
		} catch (Exception e1) {
		}
		UtilsLog.e("chat", "发送");
		// after ten seconds, ask the database whether the message was acknowledged
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(10000);
				} catch (Exception e) {

				}
				UtilsLog.e("chat", "发送判断");
				// isFail decides the outcome. Either way the row is updated in place only if the
				// list still holds this Chat, and then the handler redraws.
				if (new ChatDbManager(ChatActivity.this.mContext).isFail(c.messagekey)) {
					UtilsLog.e("chat", "发送失败");
					c.falg = "2";
					int index = list.indexOf(c);
					if (index >= 0) {
						list.set(index, c);
					}
					handler.sendEmptyMessage(C_SEND_FAIL);
				} else {
					UtilsLog.e("chat", "发送成功");
					try {
						c.falg = "1";
						int index = list.indexOf(c);
						if (index >= 0) {
							list.set(index, c);
						}
						handler.sendEmptyMessage(C_SEND_SUCCESS);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}

	/**
	 * Both stop and destroy leave this screen registered with ChatService. Only goBack clears the
	 * registration.
	 */
	protected void onStop() {
		super.onStop();
		ChatService.CurrentChatActivity = this;
	}

	public void onDestroy() {
		super.onDestroy();
		ChatService.CurrentChatActivity = this;
	}

	/**
	 * Toggles the quick-reply popup above the bottom-left of the screen, raised by the button
	 * height plus 10 px. A popup recreated after the first one no longer closes on outside
	 * touches.
	 */
	public void showPop() {
		Utils.hideSoftKeyBoard(this);
		if (mPopView == null) {
			mPopView = new PopupWindow(pop_bottom, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
			mPopView.setBackgroundDrawable(new ColorDrawable(0));
			mPopView.setOutsideTouchable(true);
			mPopView.showAtLocation(ib_speed, Gravity.LEFT | Gravity.BOTTOM, 0, ib_speed.getHeight() + 10);
			mPopView.update();
		} else {
			if (mPopView.isShowing()) {
				mPopView.dismiss();
				mPopView = null;
			} else {
				mPopView = null;
				mPopView = new PopupWindow(pop_bottom, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
				mPopView.setBackgroundDrawable(new ColorDrawable(0));
				mPopView.setOutsideTouchable(false);
				mPopView.showAtLocation(ib_speed, Gravity.LEFT | Gravity.BOTTOM, 0, ib_speed.getHeight() + 10);
				mPopView.update();
			}

		}

	}

	/**
	 * Loads the distinct conversations for the switch popup on a worker thread and posts
	 * C_POP_TOP, or C_POP_TOP_FAIL if the query throws.
	 */
	private void getFrient() {
		new Thread(new Runnable() {

			@Override
			public void run() {

				Message msg = new Message();
				ArrayList<Chat> li = new ArrayList<Chat>();
				ArrayList<Chat> linshi = new ArrayList<Chat>();
				try {
					ChatDbManager chatDbManager = new ChatDbManager(ChatActivity.this.mContext);
					li = chatDbManager.getDistinctUser(user_key);

					// Matches are removed from the copy while the loop walks the original, so the
					// loop's indices never shift.
					linshi.addAll(li);

					int size = li != null ? li.size() : 0;
					// system conversations are not offered as contacts to switch to
					for (int i = 0; i < size; i++) {
						String user_key = li.get(i).user_key;
						if ("zufang".equals(user_key) || "outdatehouse".equals(user_key) || "houseRefresh".equals(user_key) || "upLoadImg".equals(user_key)) {
							linshi.remove(li.get(i));
						}
					}
					msg.what = C_POP_TOP;
					msg.obj = linshi;
				} catch (Exception e) {
					msg.what = C_POP_TOP_FAIL;
				}
				handler.sendMessage(msg);

			}
		}).start();
	}

	/**
	 * Points the screen at the current conversation: clears its unread count, sets
	 * ChatService.toUserName, and starts from an empty list and a new adapter.
	 */
	private void switchChat() {
		clearMessageCount(agentId);
		Analytics.showPageView("租房帮-" + Apn.version + "-A-列表-免费沟通页");
		ChatService.toUserName = user_key;
		tv_head.setText(agentname);
		list = new ArrayList<Chat>();
		adapter = new ChatMsgViewAdapter(mContext, list);
		if (list.size() > 20) {
			lv.addHeaderView(more);
		}
		lv.setAdapter(adapter);
		lv.setOnScrollListener(onScrollListener);
		// The cursor and page count must be reset before chatTask starts, because its thread reads
		// _id and the handler checks PAGE_INDEX.
		_id = 10000000;
		PAGE_INDEX = 0;

		chatTask();

		// Marks this conversation's stored messages as read. Then the unread badge and the contact
		// list are refreshed.
		new ChatDbManager(mContext).updateState(user_key);

		viewNewMessage();

		getFrient();

	}

	@Override
	protected void handleOnClickMoreView() {
		super.handleOnClickMoreView();
		chatTask();
	}

	View.OnClickListener onClicker = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.ll_header_right:
				Analytics.trackEvent("租房帮-" + Apn.version + "-A-列表-免费沟通页", "点击", "切换", 1);
				if (mPopViewTop != null && mPopViewTop.isShowing()) {
					showPopTop();
				} else {
					showPopTop();
				}
				break;
			case R.id.ib_speed:
				Analytics.trackEvent("租房帮-" + Apn.version + "-A-列表-免费沟通页", "点击", "快捷回复", 1);
				showPop();
				break;
			case R.id.ib_chat_voice:
				// Shows the record button and hides the keyboard, or brings back the text box,
				// closes the more panel and opens the keyboard. The flag is flipped after either
				// branch.
				if (is_voice_pic) {
					ib_chat_voice.setBackgroundResource(R.drawable.chat_keyboard_selector);
					rl_word_input.setVisibility(View.GONE);
					btn_chat_record.setVisibility(View.VISIBLE);
					InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					inputManager.hideSoftInputFromWindow(et_keywored.getWindowToken(), 0);
				} else {
					ib_chat_voice.setBackgroundResource(R.drawable.chat_voice_selector);
					btn_chat_record.setVisibility(View.GONE);
					rl_word_input.setVisibility(View.VISIBLE);
					ll_more.setVisibility(View.GONE);
					et_keywored.requestFocus();
					et_keywored.setFocusable(true);
					et_keywored.setFocusableInTouchMode(true);
					InputMethodManager inputManager = (InputMethodManager) et_keywored.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					inputManager.showSoftInput(et_keywored, 0);
				}
				is_voice_pic = is_voice_pic ? false : true;
				break;
			case R.id.ib_chat_more:
				// Opening the more panel also hides the keyboard so the two do not overlap.
				if(ll_more.getVisibility() == View.GONE){
					ll_more.setVisibility(View.VISIBLE);
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(ll_more.getWindowToken(), 0);
				}else{
					ll_more.setVisibility(View.GONE);
				}
				break;
			case R.id.et_keywored:
				ll_more.setVisibility(View.GONE);
				break;
			case R.id.btn_sub:
				Analytics.trackEvent("租房帮-" + Apn.version + "-A-列表-免费沟通页", "点击", "发送", 1);
				// A message is sent only with a network and non-blank text. Surrounding whitespace
				// is trimmed before sending.
				if (isSend()) {
					String keyWord = et_keywored.getText().toString().trim();
					if (StringUtils.isNullOrEmpty(keyWord)) {
						Utils.toast(ChatActivity.this.mContext, "不能发送空消息！");
						return;
					}
					sendMessage(keyWord);
				}
				break;
			case R.id.btn_chat_record:
				if (ll_more.getVisibility() == View.VISIBLE) {
					ll_more.setVisibility(View.GONE);
				}
				Analytics.trackEvent("租房帮-" + Apn.version + "-A-找房源-私人订制-经纪人IM页", "点击", "按住说话");
				break;
			case R.id.ll_chat_camera:
				// A null temp file means no writable storage, so the camera is not started.
				tempFile = AlbumAndComera.getTempPath();
				if (tempFile == null) {
					toast("sd卡不可用");
					return;
				}
				startActivityForResult(IntentUtils.createShotIntent(tempFile), CHOOSE_COMERA);
				break;
			case R.id.ll_chat_pic:
				startActivityForResult(IntentUtils.createAlbumIntent(), CHOOSE_ALBUM);
				break;
			}
		}
	};

	AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {

		// When scrolling stops with the first row visible and more history exists, an older page
		// is loaded.
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				if (view.getFirstVisiblePosition() == 0 && isNextPage) {
					Analytics.trackEvent("租房帮-" + Apn.version + "-A-列表-免费沟通页", "滑动", "下划查看更多", 1);
					chatTask();
				}
				break;
			}
		}

		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		}

	};
	/**
	 * Recording countdown in half-second ticks: 120 ticks is 60 seconds, and 0 ends the recording.
	 */
	int iTouch = 120;

	/**
	 * Volume level from 0 to 5 sent with each tick. It keeps its last value when no branch below
	 * matches.
	 */
	int voice = 0;

	// counts down from 120 in half-second steps (60 seconds) while recording and reports the volume level
	private class UpdateTimeThreadTouch implements Runnable {
		public void run() {

			// Each recording restarts the count at the full 60 seconds.
			iTouch = 120;
			while (closeThreadTouch) {
				iTouch--;
				Message newMessage = new Message();
				newMessage.what = SHENGYINS;

				// Volume values map in steps of 3: 0 gives level 0, 1 to 3 give 1, and so on up to
				// 13 to 15, which give 5. A value of 7 gives 3. The same value as the last tick,
				// or any value above 15, keeps the previous level.
				if (voiceEncoder.getCurrentVoiceVolumeValue() == 0 && is_change != voiceEncoder.getCurrentVoiceVolumeValue()) {
					voice = 0;
				} else if (voiceEncoder.getCurrentVoiceVolumeValue() <= 3 && voiceEncoder.getCurrentVoiceVolumeValue() > 0 && is_change != voiceEncoder.getCurrentVoiceVolumeValue()) {
					voice = 1;
				} else if (voiceEncoder.getCurrentVoiceVolumeValue() <= 6 && voiceEncoder.getCurrentVoiceVolumeValue() > 3
						&& is_change != voiceEncoder.getCurrentVoiceVolumeValue()) {
					voice = 2;
				} else if (voiceEncoder.getCurrentVoiceVolumeValue() <= 9 && voiceEncoder.getCurrentVoiceVolumeValue() > 6
						&& is_change != voiceEncoder.getCurrentVoiceVolumeValue()) {
					voice = 3;
				} else if (voiceEncoder.getCurrentVoiceVolumeValue() <= 12 && voiceEncoder.getCurrentVoiceVolumeValue() > 9
						&& is_change != voiceEncoder.getCurrentVoiceVolumeValue()) {
					voice = 4;
				} else if (voiceEncoder.getCurrentVoiceVolumeValue() <= 15 && voiceEncoder.getCurrentVoiceVolumeValue() > 12
						&& is_change != voiceEncoder.getCurrentVoiceVolumeValue()) {
					voice = 5;
				}

				is_change = voiceEncoder.getCurrentVoiceVolumeValue();

				newMessage.obj = String.valueOf(iTouch) + ";" + String.valueOf(voice);
				handler.sendMessage(newMessage);
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}



	/**
	 * Reads, off the main thread, the page of messages for user_key older than _id. The handler
	 * applies the page through C_CHAT_REQ, or retries on C_CHAT_REQ_FAIL.
	 */
	private void chatTask() {
		new Thread(new Runnable() {

			@Override
			public void run() {

				Message msg = new Message();
				ArrayList<Chat> li = new ArrayList<Chat>();
				try {
					ChatDbManager chatDbManager = new ChatDbManager(ChatActivity.this.mContext);

					li = chatDbManager.getChatList(ChatActivity.this.user_key, _id);
					msg.what = C_CHAT_REQ;
					msg.obj = li;
				} catch (Exception e) {
					msg.what = C_CHAT_REQ_FAIL;
				}
				handler.sendMessage(msg);

			}
		}).start();
	}

	/**
	 * Toggles the contact popup below the right header. As with showPop, a popup recreated after
	 * the first one no longer closes on outside touches.
	 */
	public void showPopTop() {

		if (mPopViewTop == null) {
			mPopViewTop = new PopupWindow(pop_top, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
			mPopViewTop.setBackgroundDrawable(new ColorDrawable(0));
			mPopViewTop.setOutsideTouchable(true);
			mPopViewTop.showAsDropDown(ll_header_right, 0, 0);
			mPopViewTop.update();
		} else {
			if (mPopViewTop.isShowing()) {
				mPopViewTop.dismiss();
				mPopViewTop = null;
			} else {
				mPopViewTop = null;
				mPopViewTop = new PopupWindow(pop_top, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
				mPopViewTop.setBackgroundDrawable(new ColorDrawable(0));
				mPopViewTop.setOutsideTouchable(false);
				mPopViewTop.showAsDropDown(ll_header_right, 0, 0);
				mPopViewTop.update();
			}

		}

	}

	/**
	 * Clears the active-chat registration before closing so that ChatService stops routing to this
	 * screen.
	 */
	private void goBack() {
		ChatService.CurrentChatActivity = null;
		finish();
	}

	/**
	 * Back first closes the more panel. When opened from another screen, it finishes with a
	 * slide-right animation. Otherwise the default handling applies.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (ll_more.getVisibility() == View.VISIBLE) {
				ll_more.setVisibility(View.GONE);
				flag = false;
			} else if (!StringUtils.isNullOrEmpty(fromActivity)) {
				finish();
				this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
				flag = true;
			} else {
				flag = super.onKeyDown(keyCode, event);
			}
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	File tempFile = null;

	String imagePath = null;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == CHOOSE_COMERA) {
			imagePath = AlbumAndComera.getComeraPath(mContext, tempFile);
		} else if (requestCode == CHOOSE_ALBUM) {
			imagePath = AlbumAndComera.getAlbumPath(mContext, data);
		}
		if (!StringUtils.isNullOrEmpty(imagePath)) {
			// The path is split around "cache" and put back together unchanged. A path without
			// "cache" makes substring throw and ends in the failure toast.
			int cacheIndex = imagePath.indexOf("cache");
			try {

				String s1 = imagePath.substring(0, cacheIndex);
				String s2 = imagePath.substring(cacheIndex + 5, imagePath.length());

				FilePostUpload post = new FilePostUpload(new FileBackDataI() {
					@Override
					public void onPostBack(String dataPath, boolean isSuccess, Object response) {
						filePath_postUp = dataPath;
						is_success = isSuccess;
						sendPic();
					}
				}, Apn.getHead());
				post.execute("http://rentapp.example/zf/ChatPhoto", s1 + "cache" + s2);
			} catch (Exception e) {
				e.printStackTrace();
				toast("发送失败，请重试！");
			}

		}

	}

	/**
	 * Adds the user's own image message once the upload returns. message holds the uploaded URL
	 * and localurl holds the local file for display.
	 */
	private void sendPic() {
		Chat c = new Chat();
		c.command = "img";
		c.messagekey = UUID.randomUUID().toString();
		c.sendto = tousername;
		c.form = username;
		c.clienttype = "phone";
		if (!mApp.isLogin()) {
			c.type = "rentclient";
		}
		c.agentname = agentname;
		c.username = c.form;
		c.tousername = c.sendto;
		c.message = filePath_postUp;
		c.localurl = imagePath;
		c.sendtime = Tools.getDate();
		c.messagetime = c.sendtime;
		c.datetime = Tools.getDateTime(c.sendtime);

		c.state = "0";
		c.user_key = user_key;
		c.newcount = 0;
		c.isComMsg = IMsgViewType.IMVT_COM_MSG;
		c.houseid = houseid;
		c.agentId = agentId;
		c.agentcity = agentcity;
		c.falg = "0";
		c.headpic = headpic;
		// A failed upload is saved and shown with the retry icon, and it is not sent.
		if (!is_success) {
			c.falg = "2";
		}
		new ChatDbManager(ChatActivity.this.mContext).insert(c);

		list.add(c);

		if (adapter == null) {
			adapter = new ChatMsgViewAdapter(mContext, list);
		}
		lv.setAdapter(adapter);
		int position = list.size() - 1;
		adapter.update(list);
		lv.setSelection(position);
		if (!"2".equals(c.falg)) {
			sendMessage(c, position);
		}
		if(isCallagent){
			saveAgentHistroy();
		}
	}

	/**
	 * The first call in an app session creates a shared messageKey and a request record. Every
	 * call stamps chat_agent with that key and saves it on a worker thread.
	 */
	private void saveAgentHistroy() {
		if (StringUtils.isNullOrEmpty(mApp.messageKey)) {
			mApp.messageKey = UUID.randomUUID().toString();
			saveRequestHistroy(mApp.messageKey);
		}
		chat_agent.messageKey = mApp.messageKey;
		saveAgentInfo(chat_agent);
	}

	/**
	 * When no request text exists yet, it stores the location, or else the city, in
	 * mApp.requestMessage and leaves requestData empty for this record.
	 */
	private void saveRequestHistroy(String messageKey) {
		RequestAgentInfo rai = new RequestAgentInfo();
		rai.messageKey = messageKey;
		if (StringUtils.isNullOrEmpty(mApp.requestMessage)) {
			if (!StringUtils.isNullOrEmpty(UtilsVar.LOCATION)) {
				mApp.requestMessage = UtilsVar.LOCATION;
			} else {
				mApp.requestMessage = UtilsVar.CITY;
			}
		} else {
			rai.requestData = mApp.requestMessage;
		}
		rai.city = UtilsVar.CITY;
		rai.requestTime = "" + System.currentTimeMillis();
		mApp.getDb().addNumData(rai, 10, "");
	}

	private void saveAgentInfo(final AgentInfo ai) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				new AgentDbManager(mContext).insert(ai);
			}
		}).start();
	}

	@Override
	protected void onPause() {
		// Stops playback when the screen leaves the foreground. A new decoder is made on the next
		// play click.
		if (voiceDecoder != null)
			voiceDecoder.stopPlay();

		voiceDecoder = null;
		super.onPause();
	}

	/**
	 * Path of the current recording, set when recording starts. The upload callbacks read it to
	 * measure the file size.
	 */
	private String fileNames = "";

	boolean is_loading = false;

	/**
	 * True while a playback animation timer runs. A new click cancels that timer and restarts it
	 * through START_PLAY.
	 */
	boolean is_startPlay = false;

	@SuppressWarnings("deprecation")
	private void initRecordAnimation() {
		WindowManager wwm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int w = wwm.getDefaultDisplay().getWidth();

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		float density = metrics.density;

		mPopWindow = new PopWindow(ChatActivity.this, null, (int) (136 * density), (int) (102 * density));
		mPopWindow_5s = new PopWindow_5s(ChatActivity.this, null, (w / 2), (w / 10));

		btn_chat_record.setOnTouchListener(new View.OnTouchListener() {
			// tdown is the press time, later reset to the real recording start. tup is the release
			// time. Their difference decides whether the recording is kept.
			long tup, tdown = 0;

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					if (!Utils.checkSDCardPresent()) {
						toast("未检测到sd卡，无法录音！");
						return false;
					}

					is_60s = false;

					longTouch = true;
					Y1 = event.getY();
					tdown = System.currentTimeMillis();
					// recording starts only if the button is still held after 600 ms
					Handler handlerTouch = new Handler(new Handler.Callback() {
						@Override
						public boolean handleMessage(Message msg) {
							if (longTouch) {
								// Measuring from the actual start excludes the 600 ms wait. Press
								// at 0 ms, start at 600, release at 4000 gives 3400 ms, which is
								// kept as 3 seconds.
								tdown = System.currentTimeMillis();
								closeThreadTouch = true;
								mPopWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
								state = 1;
								btn_chat_record.setBackgroundResource(R.drawable.chat_record_p);
								btn_chat_record.setTextColor(Color.parseColor("#888888"));
								fileNames = filePath + File.separator + fileCreater.createFile();

								if (voiceEncoder == null) {
									voiceEncoder = new VoiceEncoder(fileNames);
								} else {
									voiceEncoder.reset();
									voiceEncoder.setFileName(fileNames);
								}
								try {
									voiceEncoder.startRecord();
								} catch (Exception e) {
									e.printStackTrace();

									// A failed start is tried once more with the same file.
									voiceEncoder.startRecord();
								}

								updateTimeThreadTouch = new UpdateTimeThreadTouch();
								threadTouch = new Thread(updateTimeThreadTouch);
								threadTouch.start();

							}
							return true;
						}
					});
					handlerTouch.sendEmptyMessageDelayed(0, 600);
					break;
				case MotionEvent.ACTION_UP:

					btn_chat_record.setBackgroundResource(R.drawable.chat_record_n);
					btn_chat_record.setTextColor(Color.parseColor("#5eab1f"));

					// Ends the countdown loop after its current sleep.
					closeThreadTouch = false;
					threadTouch = null;
					Y2 = event.getY();

					tup = System.currentTimeMillis();
					// recordings shorter than three seconds are discarded
					if ((tup - tdown) < 3000) {
						// Also stops a start still pending from the 600 ms delay. A short press
						// never starts recording.
						longTouch = false;

						// The too-short image is shown unless the finger had slid into the cancel
						// zone.
						if (state != 2) {
							PopWindow.changeImg();
						}

						if (voiceEncoder != null) {
							voiceEncoder.stopRecord();
						}

						if (!StringUtils.isNullOrEmpty(fileNames)) {
							File file = new File(fileNames);
							if (file.exists()) {
								file.delete();
							}
						}

						state = 0;

						if (mPopWindow.isShowing() == false) {
							mPopWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
						}
					}

					// State 0 means too short: the popup stays 800 ms as a notice, then closes and
					// resets.
					if (state == 0) {
						Handler handlerTime = new Handler(new Handler.Callback() {
							@Override
							public boolean handleMessage(Message msg) {
								mPopWindow.dismiss();

								PopWindow.changeImg1();
								state = 1;
								return true;
							}
						});

						handlerTime.sendEmptyMessageDelayed(0, 800);

					} else {
						if (voiceEncoder != null && !is_60s) {
							voiceEncoder.stopRecord();

							if (state == 1) {

								// Whole seconds are kept, so 8700 ms gives 8.
								voiceTime = (int) ((tup - tdown) / 1000);

								FilePostUpload filePostUpload = new FilePostUpload(new FileBackDataI() {

									@Override
									public void onPostBack(String dataPath, boolean isSuccess, Object response) {
										Log.e("TAGS", "上传数据返回：dataPath = " + dataPath + "上传是否成功isSuccess=" + isSuccess);
										record_url = dataPath;
										File file = new File(fileNames);
										file_size = file.length();

										is_success = isSuccess;
										sendVoice();
									}
								}, Apn.getHead());
								filePostUpload.execute("http://rentapp.example/zf/ChatVideo", fileNames);
								uploadVoice();
							}

							// the finger slid up: the recording is cancelled
							if (state == 2) {
								File file = new File(fileNames);
								if (file.exists()) {
									file.delete();
								}
							}

						}

						mPopWindow.dismiss();

						PopWindow.changeImg1();
						state = 1;
					}

					break;
				case MotionEvent.ACTION_MOVE:
					Y2 = event.getY();
					// Sliding up more than twice the button height enters the cancel state. With a
					// 50 px button that is more than 100 px. Moving back down returns to state 1.
					if (Y1 - Y2 > view.getHeight() * 2) {
						PopWindow.changeImg2();
						state = 2;
					} else {
						if (state == 2) {
							PopWindow.changeImg1();
						}
						state = 1;
					}
					break;
				}

				// Consumes every touch on the record button.
				return true;

			}
		});

	}

	/**
	 * Record gesture state: 0 too short, 1 normal or recording, 2 cancel by swipe up.
	 */
	int state;

	/**
	 * Draws rows from the adapter's own copy of the list. Rows with IMVT_COM_MSG use the
	 * right-side layout with progress and fail icons, and the others use the left-side layout with
	 * the agent's head picture.
	 */
	private class ChatMsgViewAdapter extends BaseListAdapter<Chat> {

		public ChatMsgViewAdapter(Context context, List<Chat> data) {
			super(context, data);
		}

		@Override
		public int getItemViewType(int position) {
			Chat chat = mValues.get(position);
			// The view type must match the layout chosen in getItemView, so recycled views are
			// reused only for rows of the same side.
			return chat.isComMsg == IMsgViewType.IMVT_COM_MSG ? 0 : 1;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		public class ViewHolder {
			public TextView tv_sendtime;
			public TextView tv_chatcontent;
			public TextView tv_second;
			public ProgressBar pb_loading;
			public ImageView iv_my_pic;
			public ImageView iv_voice;
			public ImageView iv_fail;
			public ImageView iv_headpic;
			public boolean isComMsg = true;
		}

		/**
		 * Resends a failed own message by setting its stored state back to "0" and calling
		 * sendMessage, which checks the result again after ten seconds. Voice and image messages
		 * whose file URL is empty are first uploaded from localurl.
		 */
		private class listenerFailed implements View.OnClickListener {
			private ImageView iv_fail;
			private int position;
			private Chat c;

			public listenerFailed(ImageView iv_fail, int position, Chat c) {
				this.iv_fail = iv_fail;
				this.position = position;
				this.c = c;
			}

			@Override
			public void onClick(View v) {
				iv_fail.setVisibility(View.GONE);
				if ("voice".equals(c.command)) {
					Utils.toast(mContext, "重新发送语音");
				}
				if ("chat".equals(c.command)) {
					Utils.toast(mContext, "重新发送文字");
				}
				if ("img".equals(c.command)) {
					Utils.toast(mContext, "重新发送图片");
				}

				if ("voice".equals(c.command) || "img".equals(c.command)) {
					// the file was never uploaded: upload it again before resending
					if (StringUtils.isNullOrEmpty(c.message) || StringUtils.isNullOrEmpty(c.message.split(";")[0])) {
						FilePostUpload file = new FilePostUpload(new FileBackDataI() {
							@Override
							public void onPostBack(String dataPath, boolean isSuccess, Object response) {
								if (isSuccess) {
									// For voice, the new URL replaces only the first field and
									// keeps the rest, so ";24;8;;" becomes "u;24;8;;". For images,
									// the URL is the whole message.
									c.message = "voice".equals(c.command) ? dataPath + c.message.substring(c.message.indexOf(";")) : dataPath;
									new ChatDbManager(ChatMsgViewAdapter.this.mContext).upddateSendState(c.messagekey, "0");
									c.falg = "0";

									is_success = isSuccess;
									list.set(position, c);
									sendMessage(c, position);
								} else {
									handler.sendEmptyMessage(C_SEND_FAIL);
								}
							}
						}, Apn.getHead());
						if ("voice".equals(c.command)) {
							file.execute("http://rentapp.example/zf/ChatVideo", c.localurl);
						} else {
							file.execute("http://rentapp.example/zf/ChatPhoto", c.localurl);
						}
					} else {
						new ChatDbManager(ChatMsgViewAdapter.this.mContext).upddateSendState(c.messagekey, "0");
						c.falg = "0";
						list.set(position, c);
						sendMessage(c, position);
					}
				}
				if ("chat".equals(c.command)) {
					new ChatDbManager(ChatMsgViewAdapter.this.mContext).upddateSendState(c.messagekey, "0");
					c.falg = "0";
					list.set(position, c);
					sendMessage(c, position);
				}

			}

		}

		@Override
		protected View getItemView(View convertView, int position) {

			Chat chat = mValues.get(position);
			UtilsLog.i("chatchatchatchat==", "" + chat);
			boolean isComMsg = chat.isComMsg == IMsgViewType.IMVT_COM_MSG ? true : false;

			ViewHolder viewHolder;
			if (convertView == null) {

				viewHolder = new ViewHolder();
				if (isComMsg) {
					convertView = mInflater.inflate(R.layout.chatting_item_msg_text_right, null);

					viewHolder.iv_fail = (ImageView) convertView.findViewById(R.id.iv_fail);
					viewHolder.pb_loading = (ProgressBar) convertView.findViewById(R.id.pb_loading);
				} else {
					convertView = mInflater.inflate(R.layout.chatting_item_msg_text_left, null);

					viewHolder.iv_headpic = (ImageView) convertView.findViewById(R.id.iv_headpic);
					if (!StringUtils.isNullOrEmpty(chat.agentId)) {
						// The head picture is looked up from the database once per inflated left
						// row, using the row's agentId.
						tmppic = new ChatDbManager(mContext).getAgentHeadPic(chat.agentId);
					}
					if (!StringUtils.isNullOrEmpty(tmppic)) {
						SolvivoApp.getSelf().getRemoteImageManager().download(StringUtils.getImgPath(tmppic, 70, 65), viewHolder.iv_headpic, R.drawable.headpic_bg, null, false);
					}
				}
				viewHolder.tv_sendtime = (TextView) convertView.findViewById(R.id.tv_sendtime);
				viewHolder.tv_chatcontent = (TextView) convertView.findViewById(R.id.tv_chatcontent);
				viewHolder.tv_second = (TextView) convertView.findViewById(R.id.tv_second);
				viewHolder.iv_my_pic = (ImageView) convertView.findViewById(R.id.iv_my_pic);
				viewHolder.iv_voice = (ImageView) convertView.findViewById(R.id.iv_voice);

				viewHolder.isComMsg = isComMsg;

				convertView.setTag(viewHolder);
			} else {

				viewHolder = (ViewHolder) convertView.getTag();
			}
			convertView.setVisibility(View.VISIBLE);
			convertView.setPadding(6, 6, 6, 6);
			UtilsLog.i("msg", "time:" + chat.messagetime + " message:" + chat.message);

			if (!"recording".equals(chat.command)) {
				viewHolder.tv_sendtime.setVisibility(View.GONE);
			}

			// the time is shown on the first item and where more than a minute passed since the previous one
			if (position == 0) {
				viewHolder.tv_sendtime.setText(Tools.getDate(chat.messagetime));
				viewHolder.tv_sendtime.setVisibility(View.VISIBLE);
			} else {
				int index = position - 1;
				if (index >= 0 && index < mValues.size()) {
					Chat c = mValues.get(index);
					if (c != null) {
						// If either time fails to parse, both stay at the current time, the gap is
						// about 0, and the time stays hidden. For 10:00:00 then 10:01:30 the gap
						// is 90000 ms, so it is shown.
						SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						Date preDate = new Date(System.currentTimeMillis());
						Date nextDate = new Date(System.currentTimeMillis());
						try {
							preDate = format.parse(c.messagetime);
							nextDate = format.parse(chat.messagetime);
						} catch (ParseException e) {
							e.printStackTrace();
						}

						UtilsLog.i("msg", "position:" + position + " " + chat.messagetime + " index:" + index + " " + c.messagetime + "time ddd:" + preDate.getTime() + " ddd:"
								+ nextDate.getTime());
						UtilsLog.i("msg", "time ddd:" + (Math.abs(preDate.getTime() - nextDate.getTime())));

						if (Math.abs(preDate.getTime() - nextDate.getTime()) > 60 * 1000) {
							viewHolder.tv_sendtime.setText(Tools.getDate(chat.messagetime));
							viewHolder.tv_sendtime.setVisibility(View.VISIBLE);
						}
					}
				}

			}
			
			if ("img".equals(chat.command)) {
				convertView.setVisibility(View.VISIBLE);
				viewHolder.tv_second.setVisibility(View.GONE);
				viewHolder.iv_voice.setVisibility(View.GONE);
				viewHolder.tv_chatcontent.setVisibility(View.GONE);
				viewHolder.iv_my_pic.setVisibility(View.VISIBLE);
				// Own images show the local file. Incoming images show a placeholder, then the
				// local file, the fail image, or start a download of the URL held in message.
				if(isComMsg)
				{
					Bitmap bitmaptemp = BitmapFactory.decodeFile(chat.localurl);
					viewHolder.iv_my_pic.setImageBitmap(bitmaptemp);
				}
				else
				{
					viewHolder.iv_my_pic.setImageResource(R.drawable.start_loadimg_bg);
					if(!StringUtils.isNullOrEmpty(chat.localurl)){
						Bitmap bitmaptemp = BitmapFactory.decodeFile(chat.localurl);
						viewHolder.iv_my_pic.setImageBitmap(bitmaptemp);
					}
					else if("fail".equals(chat.message)){
						viewHolder.iv_my_pic.setImageResource(R.drawable.fail_loadimg_bg);
					}
					else if (!"success".equals(chat.message) && !"fail".equals(chat.message)) {
						String file = filePath + File.separator + fileCreater.createFilePic();
						FilePostDown filedown = new FilePostDown(new FileBackDataI() {
							@Override
							public void onPostBack(String dataPath, boolean isSuccess, Object response) {
								if (isSuccess) {
									UtilsLog.i("url", "arg000000000000000==" + dataPath);
									chat.localurl = dataPath;
									// The marker "success" replaces the URL, so later draws use
									// localurl and do not download again.
									chat.message = "success";
									new ChatDbManager(mContext).updateColum(chat._id, "message", chat.message);
									new ChatDbManager(mContext).updateColum(chat._id, "localurl", chat.localurl);
									handler.sendEmptyMessage(LOADING_IMG);
								} else {
									chat.message = "fail";
									chat.localurl = "";
									new ChatDbManager(mContext).updateColum(chat._id, "message", chat.message);
									new ChatDbManager(mContext).updateColum(chat._id, "localurl", chat.localurl);
									handler.sendEmptyMessage(LOADING_IMG);
								}
							}

						});
						filedown.execute(chat.message, file);
					}
				}
			} else if ("chat".equals(chat.command)) {
				convertView.setVisibility(View.VISIBLE);
				viewHolder.iv_voice.setVisibility(View.GONE);
				viewHolder.iv_my_pic.setVisibility(View.GONE);
				viewHolder.tv_second.setVisibility(View.GONE);
				viewHolder.tv_chatcontent.setVisibility(View.VISIBLE);
				viewHolder.tv_chatcontent.setText(chat.message);
				
			} else if ("voice".equals(chat.command)) {
				viewHolder.iv_my_pic.setVisibility(View.GONE);
				viewHolder.tv_chatcontent.setVisibility(View.GONE);
				UtilsLog.i("url", "playplayplayplayplayplay == " + play);
				if (isComMsg) {
					viewHolder.iv_voice.setVisibility(View.VISIBLE);
					if (viewHolder.iv_fail.getVisibility() == View.VISIBLE) {
						viewHolder.tv_second.setVisibility(View.GONE);
					} else {
						viewHolder.tv_second.setVisibility(View.VISIBLE);
						viewHolder.tv_second.setText(chat.message.split(";")[2] + "\"");
					}

					if (viewHolder.pb_loading.getVisibility() == View.VISIBLE) {
						viewHolder.tv_second.setVisibility(View.GONE);
					} else {
						viewHolder.pb_loading.setVisibility(View.VISIBLE);
						viewHolder.tv_second.setText(chat.message.split(";")[2] + "\"");
					}

					if (play_position == position) {
						if (play == 0) {
							viewHolder.iv_voice.setBackgroundResource(R.drawable.play_voice_right1);
						} else {
							// Each half-second tick advances the frame: 1 → frame 4, 2 → 3, 3 → 2,
							// 0 → 1. Rows that are not playing show frame 1.
							if (play % 4 == 1) {
								viewHolder.iv_voice.setBackgroundResource(R.drawable.play_voice_right4);
							} else if (play % 4 == 2) {
								viewHolder.iv_voice.setBackgroundResource(R.drawable.play_voice_right3);
							} else if (play % 4 == 3) {
								viewHolder.iv_voice.setBackgroundResource(R.drawable.play_voice_right2);
							} else if (play % 4 == 0) {
								viewHolder.iv_voice.setBackgroundResource(R.drawable.play_voice_right1);
							}

						}
					} else {
						viewHolder.iv_voice.setBackgroundResource(R.drawable.play_voice_right1);
					}

					viewHolder.iv_voice.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Playback starts from the local file. The animation timer stops after
							// (play_time + 1) * 2 ticks.
							play_position = position;
							play_time = Integer.parseInt(chat.message.split(";")[2]);
							if (voiceDecoder != null) {
								voiceDecoder.stopPlay();
							}
							voiceDecoder = new VoiceDecoder(chat.localurl);
							voiceDecoder.startPlay();

							if (is_startPlay) {
								timer.cancel();
								play = 0;
								handler.sendEmptyMessage(START_PLAY);
							} else {
								is_startPlay = true;
								timer = new Timer();
								timer.schedule(new TimerTask() {
									@Override
									public void run() {

										is_startPlay = true;
										play++;

										ChatActivity.this.handler.sendEmptyMessage(LOADING_IMG);

										if (play == (play_time + 1) * 2) {
											timer.cancel();
											play = 0;
											is_startPlay = false;
										}
									}
								}, 500, 500);
							}
						}
					});
				} else {
					// An incoming voice row stays hidden until its file is downloaded. The marker
					// "faiil" means the download failed and collapses the row.
					convertView.setVisibility(View.GONE);

					UtilsLog.i("localurl", "chat.localurlchat.localurl=" + chat.localurl);
					if(!StringUtils.isNullOrEmpty(chat.localurl)){
						convertView.setVisibility(View.VISIBLE);
						viewHolder.iv_voice.setVisibility(View.VISIBLE);
						viewHolder.tv_second.setVisibility(View.VISIBLE);
					}
					if("faiil".equals(chat.message))
					{
						convertView.setPadding(0, -9, 0, -9);
						convertView.setVisibility(View.GONE);
						viewHolder.tv_second.setVisibility(View.GONE);
						viewHolder.iv_voice.setVisibility(View.GONE);
						viewHolder.tv_sendtime.setVisibility(View.GONE);
					}
					
					if (play_position == position) {
						if (play == 0) {
							viewHolder.iv_voice.setBackgroundResource(R.drawable.play_voice_left1);
						} else {
							if (play % 4 == 1) {
								viewHolder.iv_voice.setBackgroundResource(R.drawable.play_voice_left4);
							} else if (play % 4 == 2) {
								viewHolder.iv_voice.setBackgroundResource(R.drawable.play_voice_left3);
							} else if (play % 4 == 3) {
								viewHolder.iv_voice.setBackgroundResource(R.drawable.play_voice_left2);
							} else if (play % 4 == 0) {
								viewHolder.iv_voice.setBackgroundResource(R.drawable.play_voice_left1);
							}

						}
					} else {
						viewHolder.iv_voice.setBackgroundResource(R.drawable.play_voice_left1);
					}

					// an incoming voice message not yet downloaded is fetched to a local file
					if (StringUtils.isNullOrEmpty(chat.localurl) && !"faiil".equals(chat.message)) {
						UtilsLog.i("url", "sssssssssssssssssssssssssssssssssssssss成功" + chat.message);
						String downFile = filePath + File.separator + fileCreater.createFile();
						filePostDown = new FilePostDown(new FileBackDataI() {

							@Override
							public void onPostBack(String dataPath, boolean isSuccess, Object response) {
								if (isSuccess) {
									chat.localurl = dataPath;
									new ChatDbManager(mContext).updateColum(chat._id, "localurl", chat.localurl);
								} else {
									chat.localurl = "";
									chat.message = "faiil";
									new ChatDbManager(mContext).updateColum(chat._id, "message", chat.message);
									new ChatDbManager(mContext).updateColum(chat._id, "localurl", chat.localurl);

								}
								handler.sendEmptyMessage(LOADING_RECORD);
							}

						});
						// The first field of the voice text is the remote URL to fetch.
						filePostDown.execute(chat.message.split(";")[0], downFile);
					}

					if (!StringUtils.isNullOrEmpty(chat.localurl)) {
						viewHolder.tv_second.setVisibility(View.VISIBLE);
						String[] array = chat.message.split(";");
						// A decimal seconds field is shown rounded up by dropping the fraction and
						// adding 1, so "7.4" shows 8".
						if (array.length >= 3 && array[2].contains(".")) {
							viewHolder.tv_second.setText((Integer.parseInt(chat.message.split(";")[2].substring(0, chat.message.split(";")[2].indexOf("."))) + 1) + "\"");
						} else {
							viewHolder.tv_second.setText(chat.message.split(";")[2] + "\"");
						}

						viewHolder.iv_voice.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								play_position = position;
								// Here the fraction is dropped without adding 1, so "7.4" plays
								// for an animation limit based on 7.
								if (chat.message.split(";")[2].contains(".")) {
									play_time = Integer.parseInt(chat.message.split(";")[2].substring(0, chat.message.split(";")[2].indexOf(".")));
								} else
									play_time = Integer.parseInt(chat.message.split(";")[2]);
								UtilsLog.i("http", "play_timeplay_timeplay_time==" + play_time);
								if (voiceDecoder != null) {
									voiceDecoder.stopPlay();
								}
								voiceDecoder = new VoiceDecoder(chat.localurl);
								voiceDecoder.startPlay();

								if (is_startPlay) {
									timer.cancel();
									play = 0;
									handler.sendEmptyMessage(START_PLAY);
								} else {
									is_startPlay = true;
									timer = new Timer();
									timer.schedule(new TimerTask() {
										@Override
										public void run() {

											is_startPlay = true;
											play++;

											ChatActivity.this.handler.sendEmptyMessage(LOADING_IMG);

											if (play == (play_time + 1) * 2) {
												timer.cancel();
												play = 0;
												is_startPlay = false;
											}
										}
									}, 500, 500);
								}
							}
						});
					}

				}
			} else {
				// Any other command shows its message as plain text.
				viewHolder.tv_chatcontent.setText(chat.message);
				viewHolder.tv_second.setVisibility(View.GONE);
			}

			// For rows on the right side, falg "2" shows the retry icon and its listener, a
			// pending voice row shows progress, and any other state hides both.
			if (isComMsg) {
				if ("2".equals(chat.falg)) {
					viewHolder.pb_loading.setVisibility(View.GONE);
					viewHolder.iv_fail.setVisibility(View.VISIBLE);
					viewHolder.tv_second.setVisibility(View.GONE);

					viewHolder.iv_fail.setOnClickListener(new listenerFailed(viewHolder.iv_fail, position, chat));

				} else {
					if ("0".equals(chat.falg) && "voice".equals(chat.command)) {
						viewHolder.pb_loading.setVisibility(View.VISIBLE);
						viewHolder.tv_second.setVisibility(View.GONE);
						viewHolder.iv_fail.setVisibility(View.GONE);
					} else {
						viewHolder.pb_loading.setVisibility(View.GONE);
						viewHolder.iv_fail.setVisibility(View.GONE);
						if ("voice".equals(chat.command)) {
							viewHolder.tv_second.setVisibility(View.VISIBLE);
						} else {
							viewHolder.tv_second.setVisibility(View.GONE);
						}

					}
				}
			}
			return convertView;
		}

	}

	/**
	 * View type values stored in Chat.isComMsg: 0 draws on the right with send status, and 1 draws
	 * on the left.
	 */
	public interface IMsgViewType {
		int IMVT_TO_MSG = 1;

		int IMVT_COM_MSG = 0;
	}

}
