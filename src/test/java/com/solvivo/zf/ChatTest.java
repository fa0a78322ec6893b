/*
 * Robolectric tests of chat with agents, against a TestServer whose chat side can push messages,
 * drop the user's link and answer calls, and whose store records what the app sent. Every test
 * calls connect() first. It starts the session, logs in user 10005, marks the main tabs as the top
 * task and creates ChatService, then waits until the service reports a connection. stop() destroys
 * that service after each test. Screens are built directly from the intents the app would start,
 * and results are read from three places: the server store (under its lock), the app's chat
 * database through ChatDbManager, and the texts the adapters render. Two shadows make tab screens
 * use their laid-out TabHost and make the recorder write a file, so voice uploads have something
 * to send.
 */
package com.solvivo.zf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TabActivity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.solvivo.zf.activity.AgentListCallingActivity;
import com.solvivo.zf.activity.CallAgentNewActivity;
import com.solvivo.zf.activity.ChatActivity;
import com.solvivo.zf.activity.EntrustProgressActivity;
import com.solvivo.zf.activity.FreeChatSetActivity;
import com.solvivo.zf.activity.HousingManageAgentDetaisActivity;
import com.solvivo.zf.activity.MainTabActivity;
import com.solvivo.zf.activity.MessageBoxActivity;
import com.solvivo.zf.activity.MessageSecretaryActivity;
import com.solvivo.zf.activity.NewsCenterActivity;
import com.solvivo.zf.chatManager.tools.Chat;
import com.solvivo.zf.chatManager.tools.ChatDbManager;
import com.solvivo.zf.entity.Comarea;
import com.solvivo.zf.entity.ZFDetail;
import com.solvivo.zf.manager.HousingReleaseOperationInterManager;
import com.solvivo.zf.service.ChatService;
import com.solvivo.zf.testsupport.Await;
import com.solvivo.zf.testsupport.Session;
import com.solvivo.zf.testsupport.TestServer;
import com.solvivo.zf.utils.XmlPaseService;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import standin.Store;

/** Chat with agents over the chat link: sending, receiving, the message centre, the rental secretary, calling agents. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp", shadows = { ChatTest.LaidOutTabActivity.class, ChatTest.Microphone.class })
public class ChatTest {
	// The logged-in user's chat id; conversation keys join it with an agent code, as USER +
	// "_A1001_chat".
	static final String USER = "r:13900000005";

	@Rule
	public TestServer server = new TestServer();
	// Set by connect(); stop() destroys it, so each test must have called connect() before it
	// ends.
	private ServiceController<ChatService> link;

	@After
	public void stop() {
		link.destroy(); // its socket and timer end with it
	}

	@Test
	public void userMessageReachesAgentAndReplyShowsInChat() throws Exception {
		connect();
		// the chat with agent 王磊, opened with the extras the message box and the agent lists give
		Intent open = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("to", "A1001")
				.putExtra("agentname", "王磊").putExtra("agentId", "1001").putExtra("agentcity", "北京");
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, open).setup().get();
		// front() makes the chat screen the device's top task, as the app reads it from the task
		// list.
		front(ChatActivity.class);
		((EditText) chat.findViewById(R.id.et_keywored)).setText("请问周末可以看房吗");
		chat.findViewById(R.id.btn_sub).performClick();
		// Await.value polls until sent() finds the user's first "chat" command in the server
		// store.
		Map<String, String> sent = Await.value(() -> sent(USER, "chat"));
		assertEquals("A1001", sent.get("sendto"));
		assertEquals("请问周末可以看房吗", sent.get("message"));
		// the server's receipt marks the stored message sent
		Await.until(() -> "1".equals(history(USER + "_A1001_chat").get(0).falg));

		// The agent's reply is pushed over the live link and must appear below the user's message.
		server.chat().say("A1001", USER, "可以，周六上午见");
		ListView lv = (ListView) chat.findViewById(R.id.lv);
		// The list must show the sent message and the reply, in that order.
		Await.until(() -> texts(lv, R.id.tv_chatcontent).size() == 2);
		assertEquals(List.of("请问周末可以看房吗", "可以，周六上午见"), texts(lv, R.id.tv_chatcontent));
	}

	@Test
	public void agentMessagesArriveOnReconnectAndAreListedInMessageCentre() throws Exception {
		connect();
		server.chat().drop(USER); // the link is lost: the messages wait on the server until the app reconnects
		server.chat().say("A1002", USER, "您好，我是李娜");
		server.chat().say("A1002", USER, "这套房子周末可以看");
		// The waiting messages only reach the phone once it reconnects; both are then stored under
		// the conversation key.
		Await.until(() -> history(USER + "_A1002_chat").size() == 2);

		Intent news = new Intent(RuntimeEnvironment.getApplication(), NewsCenterActivity.class).putExtra("from", "RentHouse");
		NewsCenterActivity centre = Robolectric.buildActivity(NewsCenterActivity.class, news).setup().get();
		// The message box is the centre's current tab; its intent comes from the tab spec, which
		// needs the LaidOutTabActivity shadow, and the box is then built from it separately.
		Intent tab = Shadows.shadowOf(Shadows.shadowOf(centre.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
		MessageBoxActivity box = Robolectric.buildActivity(MessageBoxActivity.class, tab).setup().get();
		ListView contacts = (ListView) box.findViewById(R.id.lv_messagelist);
		// one row for the conversation, with its last message
		Await.until(() -> texts(contacts, R.id.tv_name).size() == 1);
		// The name row shows a title prefix before the agent's name, and the message row shows the
		// last message received.
		assertEquals(List.of("租房顾问 李娜"), texts(contacts, R.id.tv_name));
		assertEquals(List.of("这套房子周末可以看"), texts(contacts, R.id.tv_message));

		Shadows.shadowOf(contacts).performItemClick(0);
		// Clicking the row starts the chat, built here from the intent the box recorded.
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, Shadows.shadowOf(box).getNextStartedActivity()).setup().get();
		ListView lv = (ListView) chat.findViewById(R.id.lv);
		Await.until(() -> texts(lv, R.id.tv_chatcontent).size() == 2);
		assertEquals(List.of("您好，我是李娜", "这套房子周末可以看"), texts(lv, R.id.tv_chatcontent));
		// The header takes the agent's name from the extras the box put in the intent.
		assertEquals("李娜", ((TextView) chat.findViewById(R.id.tv_head)).getText().toString());
	}

	@Test
	public void messageCentreFooterAddsTheOlderConversations() throws Exception {
		connect();
		ChatDbManager db = new ChatDbManager(RuntimeEnvironment.getApplication());
		for (int i = 1; i <= 21; i++) { // one conversation more than a page holds, as received messages store them
			Chat c = new Chat();
			c.command = "chat";
			c.type = "rentclient";
			// ChatService.username is set once connect() has logged in; the keys run from A1 to
			// A21, one conversation each.
			c.username = ChatService.username;
			c.user_key = USER + "_A" + i + "_chat";
			c.message = "消息" + i;
			db.insert(c);
		}
		MessageBoxActivity box = Robolectric.buildActivity(MessageBoxActivity.class).setup().get();
		ListView contacts = (ListView) box.findViewById(R.id.lv_messagelist);
		// The first page shows 20 conversations, so position 20 is the footer row.
		Await.until(() -> texts(contacts, R.id.tv_message).size() == 20);
		pick(contacts, 20); // the footer
		Await.until(() -> texts(contacts, R.id.tv_message).size() > 20);
		List<String> shown = texts(contacts, R.id.tv_message);
		// The footer adds the one older conversation; 消息1, inserted first, comes last.
		assertEquals(21, shown.size());
		assertEquals("消息1", shown.get(20));
	}

	@Test
	public void messageBoxTurnedBackOnStoresTheSettingsItShows() throws Exception {
		connect();
		Activity settings = Robolectric.buildActivity(FreeChatSetActivity.class).setup().get();
		settings.findViewById(R.id.ll_voice).performClick(); // sound off
		settings.findViewById(R.id.ll_open).performClick(); // the box closed
		settings.findViewById(R.id.ll_open).performClick(); // and opened again: all day, sound on, no vibrate
		// Each expected value differs from its default (false, false, true, false), so a key the
		// screen never wrote fails the check.
		SharedPreferences kept = settings.getSharedPreferences("freechat", Context.MODE_PRIVATE);
		assertEquals(List.of(true, true, false, true), List.of(kept.getBoolean("open", false), kept.getBoolean("voice", false),
				kept.getBoolean("vibrate", true), kept.getBoolean("mode", false)));
	}

	@Test
	public void secretaryArticleIsNotifiedListedAndShown() throws Exception {
		ChatService service = connect();
		service.getMsgSecData(); // what its timer runs a minute after the start, then each half hour
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		// 9999 is the notification id checked for the secretary notice; Await.value polls until it
		// has been posted.
		Notification notice = Await.value(() -> Shadows.shadowOf(nm).getNotification(9999));
		assertEquals("租房小秘书", notice.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("租房合同里的五个要点", notice.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// The notice's pending intent opens the secretary screen.
		assertEquals(MessageSecretaryActivity.class.getName(),
				Shadows.shadowOf(notice.contentIntent).getSavedIntent().getComponent().getClassName());

		MessageBoxActivity box = Robolectric.buildActivity(MessageBoxActivity.class).setup().get();
		ListView contacts = (ListView) box.findViewById(R.id.lv_messagelist);
		// The secretary's article is the box's only row, with its title as the message.
		Await.until(() -> texts(contacts, R.id.tv_name).size() == 1);
		assertEquals(List.of("租房小秘书"), texts(contacts, R.id.tv_name));
		assertEquals(List.of("租房合同里的五个要点"), texts(contacts, R.id.tv_message));
		Shadows.shadowOf(contacts).performItemClick(0);
		Intent open = Shadows.shadowOf(box).getNextStartedActivity();
		assertEquals(MessageSecretaryActivity.class.getName(), open.getComponent().getClassName());

		Activity secretary = Robolectric.buildActivity(MessageSecretaryActivity.class, open).setup().get();
		ListView news = (ListView) secretary.findViewById(R.id.msg_sec_list);
		assertEquals(List.of("租房合同里的五个要点"), texts(news, R.id.msg_sec_knowledge_text));
		List<String> expected = new ArrayList<>(), shown = new ArrayList<>();
		synchronized (server.store()) { // the city's three newest listed flats
			List<Map<String, String>> flats = new ArrayList<>();
			// Only flats the store counts as listed are kept; sorting by "days" puts the newest
			// first, and each of the first three prices shows as price plus 元/月.
			for (Map<String, String> f : server.store().all("flat", "city", "北京"))
				if (server.store().listed(f))
					flats.add(f);
			flats.sort(Store.by("days"));
			for (Map<String, String> f : flats.subList(0, 3))
				expected.add(f.get("price") + "元/月");
		}
		// Each article row has three price views, one per flat.
		for (int id : new int[] { R.id.msg_sec_houseprice1, R.id.msg_sec_houseprice2, R.id.msg_sec_houseprice3 })
			shown.addAll(texts(news, id));
		expected.sort(null); // the app stores them each on its own thread, in no set order
		shown.sort(null);
		assertEquals(expected, shown);
	}

	@Test
	public void voiceCallForAgentsListsAreaAgentsAndThoseWhoAnswerOneIsRatedAfterAChat() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // recording needs the memory card
		connect();
		new XmlPaseService("北京"); // the city's districts, as the intro of a first run loads them
		// The district rows must be in the app's DB before the call screen opens, since its place
		// picker lists them.
		Await.until(() -> !SolvivoApp.getSelf().getDb().queryAll(Comarea.class, "city='北京'").isEmpty());
		CallAgentNewActivity call = Robolectric.buildActivity(CallAgentNewActivity.class).setup().get();
		TextView recommended = (TextView) call.findViewById(R.id.agent_first).findViewById(R.id.tv_agent_name);
		// The recommended agent loads asynchronously; an empty name means not yet.
		Await.until(() -> recommended.length() > 0);
		synchronized (server.store()) { // one of the city's agents (which one depends on where the phone is)
			assertEquals("北京", server.store().find("agent", "name", recommended.getText().toString()).get("city"));
		}

		// place 朝阳 望京, then hold the button for more than three seconds and confirm
		call.findViewById(R.id.ll_place).performClick();
		// The place picker opens as a popup window; left index 1 and right index 0 give 朝阳 and 望京,
		// as the next assertion checks.
		View places = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		pick((ListView) places.findViewById(R.id.lv_left), 1);
		pick((ListView) places.findViewById(R.id.lv_right), 0);
		places.findViewById(R.id.btn_place_ok).performClick();
		assertEquals("朝阳望京", ((TextView) call.findViewById(R.id.tv_place)).getText().toString());
		View button = call.findViewById(R.id.iv_callagent);
		// The press starts recording; the looper is idled for one second, and the sleep lets real
		// time pass the three-second hold before the release.
		button.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 9, 9, 0));
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		Thread.sleep(3100);
		button.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 9, 9, 0));
		// Releasing after the hold shows the confirmation dialog with the chosen place.
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("在朝阳望京租一套房子", ((TextView) confirm.findViewById(R.id.tv_local_show)).getText().toString());
		confirm.findViewById(R.id.btn_ok).performClick();

		// Confirming sends the callAgent request and starts the progress screen, whose intent is
		// polled for.
		Intent progress = Await.value(() -> Shadows.shadowOf(call).getNextStartedActivity());
		Map<String, String> request = sent(USER, "callAgent");
		// The message carries the city, two empty fields, district and area, two more empty fields
		// and the prompt text, separated by commas.
		assertEquals("北京,,,朝阳,望京,,,在朝阳望京整租一套任意居室，如果您有合适的房源赶紧抢先应答吧。", request.get("message"));
		synchronized (server.store()) { // the recording as uploaded
			// The first ";" field of msgContent is the recording's URL; its path from "/voice/" on
			// must match an upload, which exists only because Microphone wrote the file.
			String voice = request.get("msgContent").split(";")[0];
			assertNotNull(server.store().find("upload", "path", voice.substring(voice.indexOf("/voice/"))));
		}
		// The controller is kept so the screen can be paused and resumed later to bring up the
		// rating dialog.
		ActivityController<AgentListCallingActivity> callingScreen = Robolectric.buildActivity(AgentListCallingActivity.class, progress).setup();
		AgentListCallingActivity calling = callingScreen.get();
		front(AgentListCallingActivity.class);
		ListView agents = (ListView) calling.findViewById(R.id.lv_list);
		Await.until(() -> texts(agents, R.id.tv_name).size() == 4);
		assertEquals(List.of("王磊", "李娜", "张伟", "刘洋"), texts(agents, R.id.tv_name)); // 朝阳's agents

		// The link button sits inside the first row, 王磊's, and opens a chat with him.
		agents.getAdapter().getView(0, null, agents).findViewById(R.id.btn_link_agent).performClick();
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, Shadows.shadowOf(calling).getNextStartedActivity()).setup().get();
		Map<String, String> first = Await.value(() -> sent(USER, "chat"));
		assertEquals("A1001", first.get("sendto"));
		// The chat's first message is generated from the chosen place, sent to A1001.
		assertEquals("朝阳,望京租一套房子", first.get("message"));

		// an agent who takes the call comes first, while the call still runs
		server.chat().answer("A1003", USER);
		Await.until(() -> texts(agents, R.id.tv_name).get(0).equals("张伟"));
		assertEquals(List.of("张伟", "王磊", "李娜", "刘洋"), texts(agents, R.id.tv_name));
		assertTrue(AgentListCallingActivity.rate < 100);

		// 王磊 answers the user, who writes again (a second later); back on the list the user rates him 满意
		server.chat().say("A1001", USER, "您好，望京有两套");
		Await.until(() -> said(USER + "_A1001_chat", "您好，望京有两套"));
		Thread.sleep(1100);
		((EditText) chat.findViewById(R.id.et_keywored)).setText("明天可以看吗");
		chat.findViewById(R.id.btn_sub).performClick();
		Await.until(() -> said(USER + "_A1001_chat", "明天可以看吗"));
		// Pausing and resuming the list after the user has written to the agent brings the rating
		// dialog; ll_praise_good is 满意.
		callingScreen.pause().resume();
		ShadowDialog.getLatestDialog().findViewById(R.id.ll_praise_good).performClick();
		Map<String, String> rating = Await.value(() -> {
			synchronized (server.store()) {
				return server.store().find("agentrating", "agentcode", "A1001");
			}
		});
		// The rating is stored under the agent code, with comm "1" and the user's phone.
		assertEquals("1", rating.get("comm"));
		assertEquals("13900000005", rating.get("phone"));
	}

	@Test
	public void headerSwitchesToTheConversationWithAnotherAgent() throws Exception {
		connect();
		server.chat().say("A1002", USER, "这套房子周末可以看");
		server.chat().say("A1001", USER, "您好，我是王磊");
		// Both conversations must be stored before the chat opens, so the header has another one
		// to offer.
		Await.until(() -> history(USER + "_A1002_chat").size() == 1 && history(USER + "_A1001_chat").size() == 1);
		Intent open = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("to", "A1001")
				.putExtra("agentname", "王磊").putExtra("agentId", "1001").putExtra("agentcity", "北京");
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, open).setup().get();
		// The 切换 header only becomes visible once the other conversations have been loaded.
		Await.until(() -> chat.findViewById(R.id.ll_header_right).getVisibility() == View.VISIBLE);
		chat.findViewById(R.id.ll_header_right).performClick(); // 切换
		ListView others = (ListView) Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.lv_pop_top);
		Await.until(() -> others.getAdapter() != null && others.getAdapter().getCount() == 1);
		// The popup's row is a bare TextView: agent name, a tab and the unread count.
		assertEquals("李娜\t1条新消息", ((TextView) others.getAdapter().getView(0, null, others)).getText().toString());

		Shadows.shadowOf(others).performItemClick(0);
		ListView lv = (ListView) chat.findViewById(R.id.lv);
		// Choosing the row swaps the list to that conversation and its agent's name.
		Await.until(() -> texts(lv, R.id.tv_chatcontent).equals(List.of("这套房子周末可以看")));
		assertEquals("李娜", ((TextView) chat.findViewById(R.id.tv_head)).getText().toString());
	}

	@Test
	public void chatWithAnAgentEntrustedWithTheUsersFlatReachesThatAgent() throws Exception {
		connect();
		ZFDetail flat = new ZFDetail(); // entrusted to agents by the old form
		flat.renttype = "整租";
		flat.allacreage = "60";
		flat.price = "4200";
		flat.city = "北京";
		flat.projcode = "1010001";
		flat.projname = "望京花园";
		flat.housedetail = "南北通透，近地铁";
		// The submitted flat, as returned, is passed to the progress screen as its "zfdetail"
		// extra.
		flat = HousingReleaseOperationInterManager.getInsatance().submitDeleasedNewHousesToInternet(flat);
		Intent open = new Intent(RuntimeEnvironment.getApplication(), EntrustProgressActivity.class).putExtra("zfdetail", flat);
		EntrustProgressActivity progress = Robolectric.buildActivity(EntrustProgressActivity.class, open).setup().get();
		ListView agents = (ListView) progress.findViewById(R.id.lv_agent);
		Await.until(() -> !texts(agents, R.id.tv_agent_name).isEmpty());
		// The first agent the progress screen lists for the flat is A1001, the agent the later
		// message must reach.
		assertEquals("王磊", texts(agents, R.id.tv_agent_name).get(0));

		Shadows.shadowOf(agents).performItemClick(0);
		Activity agent = Robolectric.buildActivity(HousingManageAgentDetaisActivity.class,
				Shadows.shadowOf(progress).getNextStartedActivity()).setup().get();
		agent.findViewById(R.id.agent_details_commucation_ib).performClick(); // 在线聊天
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, Shadows.shadowOf(agent).getNextStartedActivity()).setup().get();
		((EditText) chat.findViewById(R.id.et_keywored)).setText("我的房子出租进展如何");
		chat.findViewById(R.id.btn_sub).performClick();
		// The message must go to A1001, the agent shown for the entrusted flat.
		Map<String, String> sent = Await.value(() -> sent(USER, "chat"));
		assertEquals("A1001", sent.get("sendto"));
		assertEquals("我的房子出租进展如何", sent.get("message"));
	}

	/** A tab screen's TabHost is the one of its layout, as on a device (Robolectric's own is a detached one). */
	@Implements(TabActivity.class)
	public static class LaidOutTabActivity extends ShadowActivityGroup {
		/**
		 * The activity being shadowed, needed to look up views in its own layout.
		 */
		@RealObject
		private TabActivity real;

		@Implementation
		protected TabHost getTabHost() {
			// android.R.id.tabhost is the id TabActivity layouts give their TabHost.
			return (TabHost) real.findViewById(android.R.id.tabhost);
		}
	}

	/** The device's recorder writes the recording to its file (Robolectric's writes nothing). */
	@Implements(MediaRecorder.class)
	public static class Microphone extends ShadowMediaRecorder {
		@Implementation
		@Override
		protected void stop() {
			super.stop();
			try {
				// A few bytes are written to the path the app set, so the file exists and has
				// content to upload; a write failure fails the test.
				Files.write(Paths.get(getOutputPath()), "#!AMR\n0123456789".getBytes(StandardCharsets.US_ASCII));
			} catch (IOException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** The program started, user 10005 logged in on the main tabs, the chat service connected. */
	private ChatService connect() throws InterruptedException {
		// The order matters: the session is started, the user logged in and the main tabs put in
		// front before the service is created.
		Session.start();
		Session.login(server, "10005");
		front(MainTabActivity.class);
		link = Robolectric.buildService(ChatService.class).create();
		// ChatService.isConnect is a static flag, polled until the service has reached the server.
		Await.until(() -> ChatService.isConnect);
		return link.get();
	}

	/** The device's task list: the given screen of the app on top. */
	private static void front(Class<? extends Activity> screen) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(RuntimeEnvironment.getApplication(), screen);
		Context app = RuntimeEnvironment.getApplication();
		// setTasks replaces the whole task list with this one task.
		Shadows.shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(List.of(task));
	}

	private static void pick(ListView list, int position) {
		// The row passed is a freshly inflated view, and the id equals the position.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	private static List<Chat> history(String userKey) {
		// Reads the app's stored messages directly, not what a screen shows.
		return new ChatDbManager(RuntimeEnvironment.getApplication()).getChatList(userKey, Long.MAX_VALUE);
	}

	/** Whether the conversation on the phone holds the text. */
	private static boolean said(String userKey, String text) {
		// True once any stored message of the conversation has exactly this text.
		return history(userKey).stream().anyMatch(c -> text.equals(c.message));
	}

	/** The first message of the given command the user sent, as the server keeps it. */
	private Map<String, String> sent(String user, String command) {
		synchronized (server.store()) {
			// The sender sits in the store's "form" field; messages are scanned in store order and
			// the first of the command wins, or null makes Await.value keep polling.
			for (Map<String, String> m : server.store().all("chatmsg", "form", user))
				if (command.equals(m.get("command")))
					return m;
			return null;
		}
	}

	/** The texts a list's rows show in the given view (rows without it, or hiding it, left out). */
	private static List<String> texts(ListView list, int id) {
		List<String> out = new ArrayList<>();
		ListAdapter a = list.getAdapter();
		for (int i = 0; a != null && i < a.getCount(); i++) {
			View row = a.getView(i, null, list);
			// A row can be null here; such a row, like one without the view, adds nothing.
			TextView t = row == null ? null : (TextView) row.findViewById(id);
			if (t != null && t.getVisibility() == View.VISIBLE)
				out.add(t.getText().toString());
		}
		return out;
	}
}
