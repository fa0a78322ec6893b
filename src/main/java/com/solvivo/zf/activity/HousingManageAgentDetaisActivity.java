/*
 * Shows the details of the agent managing an entrusted listing and lets the user call, text or
 * chat with that agent, or cancel the entrustment. The agent and the listing arrive in the
 * launching intent as "agentinfo" and "zfdetail". The agent is saved to the chat database on
 * creation. Cancelling runs a background request and posts its outcome as a message code to the
 * handler, which on success toasts, broadcasts the cancelled agent and closes the page. Opening
 * chat starts the chat screen; one second later it marks the agent connected, updates its database
 * row and sends a notice through the chat service client.
 */
package com.solvivo.zf.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.R;
import com.solvivo.zf.chatManager.tools.AgentDbManager;
import com.solvivo.zf.chatManager.tools.AgentInfo;
import com.solvivo.zf.chatManager.tools.Chat;
import com.solvivo.zf.chatManager.tools.ChatDbManager;
import com.solvivo.zf.chatManager.tools.Tools;
import com.solvivo.zf.entity.ZFDetail;
import com.solvivo.zf.manager.HousingReleaseOperationInterManager;
import com.solvivo.zf.manager.HousingReleaseOpertaionInterAsync;
import com.solvivo.zf.net.Apn;
import com.solvivo.zf.net.NetHelper;
import com.solvivo.zf.service.ChatService;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.Utils;
import com.solvivo.zf.utils.UtilsVar;
import com.solvivo.zf.utils.analytics.Analytics;
import com.solvivo.zf.view.RemoteImageView;

import java.util.HashMap;

/**
 * 经纪人详情
 */
public class HousingManageAgentDetaisActivity extends BaseActivity implements
		View.OnClickListener {

	private Context context;
	private RelativeLayout title_View;
	private LinearLayout title_ReturnLy;
	private TextView title_NameTv;
	private RemoteImageView imageView;
	private Button release_Btn;
	private Button cancelRelease_Btn;
	private ImageButton callPhone_Bn;
	private ImageButton sendMessage_Btn;
	private ImageButton commucation_Bn;
	private TextView name;
	private TextView type;
	private TextView location;
	private TextView counts;
	private Dialog processDg;

	private ZFDetail detail;
	private AgentInfo entity; // 委托管理经纪人实体

	private final static String INTERNET_FLAG = "internet";
	/**
	 * Returned by the background task on success; onPostExecute only checks the result against
	 * null.
	 */
	private final static String RESULT_FLAG = "success";

	/**
	 * Message codes posted to handler, and each one selects a single branch in handleMessage.
	 */
	private final static int CANCEL_RELEASE_SUCCESS = 101;
	private final static int CANCEL_RELEASE_FAIL = 102;
	private final static int INTERNET_UNNORMAL = 103;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Read before initView and initData run, because both use the agent's fields directly.
		entity = (AgentInfo) getIntent().getSerializableExtra("agentinfo");
		detail = (ZFDetail) getIntent().getSerializableExtra("zfdetail");
		setContentView(R.layout.activity_house_manage_agent_details);

		initTitleView("经纪人详情");
		initView();
		initData();
		Analytics.showPageView("租房帮-" + Apn.version
				+ "-A-"
				+ "委托管理房源-我的房源-经纪人详情页");

		// Stores the agent's id, name and head picture, with the current UtilsVar.CITY, as a chat
		// entry through ChatDbManager.
		Chat chat = new Chat();
		chat.agentId = entity.agentId;
		chat.agentcity = UtilsVar.CITY;
		chat.agentname = entity.agentName;
		chat.headpic = entity.picUrl;
		new ChatDbManager(mContext).add_agentinfo(chat);
	}

	private void initTitleView(String title) {
		title_View = (RelativeLayout) findViewById(R.id.title_layout);
		title_ReturnLy = (LinearLayout) title_View
				.findViewById(R.id.ll_left_return);
		title_NameTv = (TextView) title_View.findViewById(R.id.tv_title_middle);
		title_ReturnLy.setOnClickListener(this);
		title_NameTv.setText(title);
	}

	private void initView() {
		imageView = (RemoteImageView) findViewById(R.id.house_manage_agent_iv);
		release_Btn = (Button) findViewById(R.id.agent_details_releasing_btn);
		cancelRelease_Btn = (Button) findViewById(R.id.agent_details_cancel_releasing_btn);
		callPhone_Bn = (ImageButton) findViewById(R.id.agent_details_phone_ib);
		sendMessage_Btn = (ImageButton) findViewById(R.id.agent_details_send_message_ib);
		commucation_Bn = (ImageButton) findViewById(R.id.agent_details_commucation_ib);
		name = (TextView) findViewById(R.id.agent_details_name_tv);
		type = (TextView) findViewById(R.id.agent_details_type_tv);
		location = (TextView) findViewById(R.id.agent_details_locations_tv);
		counts = (TextView) findViewById(R.id.agent_details_counts_tv);

		// 注册事件监听
		release_Btn.setOnClickListener(this);
		cancelRelease_Btn.setOnClickListener(this);
		callPhone_Bn.setOnClickListener(this);
		sendMessage_Btn.setOnClickListener(this);
		commucation_Bn.setOnClickListener(this);
		// The chat button is shown only when isOnline is exactly "1". Null, empty or any other
		// value hides it with INVISIBLE, which keeps its layout space.
		if (StringUtils.isNullOrEmpty(entity.isOnline)) {
			commucation_Bn.setVisibility(View.INVISIBLE);
		} else if (entity.isOnline.equals("1")) {
			commucation_Bn.setVisibility(View.VISIBLE);
		} else {
			commucation_Bn.setVisibility(View.INVISIBLE);
		}
	}

	private void initData() {
		String count = "";
		// With no picture URL the image view keeps its layout default. Otherwise the URL is loaded
		// with R.drawable.head as the placeholder.
		if (entity != null && !StringUtils.isNullOrEmpty(entity.picUrl)) {
			imageView.setImage(entity.picUrl, R.drawable.head, 2.0f);
		}
		name.setText(entity.agentName);
		type.setText("(" + entity.agentCompany + ")");
		location.setText(entity.comarea);
		count = entity.delegateCount;
		// A null or empty delegateCount is shown as "0"; any other value is shown as given.
		if (!StringUtils.isNullOrEmpty(count)) {
			counts.setText(count);
		} else {
			counts.setText("0");
		}
	}

	@Override
	public void onClick(View v) {
		Uri uri;
		switch (v.getId()) {
		case R.id.agent_details_cancel_releasing_btn:
			cancelAgentReleaseFromInternet();
			break;
		case R.id.agent_details_phone_ib:
			Analytics.trackEvent("租房帮-" + Apn.version
					+ "-A-"
					+ "委托管理房源-我的房源-经纪人详情页", "点击", "打电话");
			// ACTION_CALL dials the agent's number directly instead of opening the dialer, and
			// Android requires the CALL_PHONE permission for it.
			String phone = "tel:" + entity.phone;
			uri = Uri.parse(phone);
			Intent intent = new Intent(Intent.ACTION_CALL, uri);
			startActivity(intent);
			break;
		case R.id.agent_details_send_message_ib:
			Analytics.trackEvent("租房帮-" + Apn.version
					+ "-A-"
					+ "委托管理房源-我的房源-经纪人详情页", "点击", "发短信");
			String details = "你好，我的房子出租进展如何？请尽快与我联系。";
			// Opens the SMS app addressed to the agent, with the fixed text prefilled through the
			// sms_body extra; the user still has to send it.
			phone = "smsto://" + entity.phone;
			uri = Uri.parse(phone);
			intent = new Intent(Intent.ACTION_SENDTO, uri);
			intent.putExtra("sms_body", details);
			startActivity(intent);
			break;
		case R.id.agent_details_commucation_ib:
			Analytics.trackEvent("租房帮-" + Apn.version
					+ "-A-"
					+ "委托管理房源-我的房源-经纪人详情页", "点击", "在线聊天");
			initChatInfo(entity);
			break;
		case R.id.ll_left_return:
			finish();
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			break;
		default:
			break;
		}
		// Every click, including the ones handled above, is then passed on to BaseActivity.
		super.onClick(v);
	}

	/**
	 * Created on the main thread with the activity, so it runs there. It receives outcome codes
	 * from cancelAgentReleaseFromInternet and also runs the delayed chat task.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CANCEL_RELEASE_SUCCESS:
				toast("取消成功");
				Intent intent = new Intent();
				// The broadcast carries the cancelled agent under the same "agentinfo" key that
				// this page was launched with.
				intent.putExtra("agentinfo", entity);
				intent.setAction("com.solvivo.action.cancel.enteust");
				sendBroadcast(intent);
				finish();
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
				break;
			case CANCEL_RELEASE_FAIL:
				toast("取消失败");
				break;
			case INTERNET_UNNORMAL:
				toast(mApp.network_error);
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Marks the conversation as system-typed and not yet connected, with the current time in
	 * milliseconds as a string. This changes the agent object in place, which is the activity's
	 * own entity field.
	 */
	private void initChatInfo(AgentInfo entity) {
		entity.type = "system";
		entity.messageTime = System.currentTimeMillis() + "";
		entity.isConnectedFlag = "0";
		entity.isSystemConnected = "0";
		turnToChatActivity(entity);
	}

	private void turnToChatActivity(final AgentInfo entity) {
		// These values are put into the intent now, while isConnectedFlag is still "0"; the
		// delayed task changes it to "1" on the agent afterwards. A null isSystemConnected is sent
		// as "0".
		final String isConnectedFlag = new String(entity.isConnectedFlag);
		final String isSystemConnected = new String(
				(entity.isSystemConnected != null) ? entity.isSystemConnected
						: "0");
		Intent intent = new Intent();
		intent.setClass(mContext, ChatActivity.class);
		intent.putExtra("to", entity.form);// 经纪人端IMEI
		intent.putExtra("agentname", entity.agentName);
		intent.putExtra("agentId", entity.agentId);
		intent.putExtra("agentcity", UtilsVar.CITY);
		intent.putExtra("chat", entity);
		intent.putExtra("isConnectedFlag", isConnectedFlag);
		intent.putExtra("msgcontent", entity.msgContent);
		intent.putExtra("descript", "");
		intent.putExtra("msgTime", entity.messageTime);
		intent.putExtra("msgcontent", entity.msgContent);
		intent.putExtra("isSystemConnected", isSystemConnected);
		// After 1000 ms on the handler's thread, sets the agent connected, updates its database
		// row by _id, and sends the tongji notice.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				entity.isConnectedFlag = "1";

				new AgentDbManager(mContext).update(entity._id);

				tongji(entity);
			}
		}, 1000);
		startActivityForAnima(intent);
	}

	/**
	 * Builds a callAgent_chat command from this device's ChatService.imei to the agent's form id,
	 * converts it to JSON and sends it on ChatService.client. phonetype is "4" for the "system"
	 * type that initChatInfo sets and "5" for anything else. Any exception from sending is printed
	 * and swallowed.
	 */
	public void tongji(AgentInfo entity) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("form", ChatService.imei);
		map.put("message", "");
		map.put("type", "rentclient");
		map.put("messagekey", entity.messageKey);
		map.put("clienttype", "phone");
		map.put("command", "callAgent_chat");
		map.put("msgContent", entity.msgContent);
		map.put("sendto", entity.form);
		map.put("name", entity.type);
		if ("system".equals(entity.type)) {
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

	/* 取消经纪人留下的委托记录 */
	private void cancelAgentReleaseFromInternet() {
		// With no network no request is made; the handler only shows the network error toast.
		if (NetHelper.NetworkState(mContext)) {
			new HousingReleaseOpertaionInterAsync<String>() {
				@Override
				protected void onPreExecute() {
					// Kept in processDg so that onPostExecute can dismiss it on either outcome.
					processDg = Utils.showProcessDialog(mContext, "取消委托中...");
					processDg.show();
					super.onPreExecute();
				}

				@Override
				protected String doInBackground(String... params) {
					// Runs off the main thread; a true result is turned into RESULT_FLAG and false
					// into null.
					boolean entrust = HousingReleaseOperationInterManager
							.getInsatance().cancelAgentReleaseAction(detail,
									entity);
					if (entrust) {
						return RESULT_FLAG;
					} else {
						return null;
					}
				}

				@Override
				protected void onPostExecute(String result) {
					super.onPostExecute(result);
					processDg.dismiss();
					if (result != null) {
						// The outcome goes through the handler, which owns the toast, broadcast
						// and finish steps.
						handler.sendEmptyMessage(CANCEL_RELEASE_SUCCESS);
					} else {
						handler.sendEmptyMessage(CANCEL_RELEASE_FAIL);
					}
				}
			}.execute();
		} else {
			handler.sendEmptyMessage(INTERNET_UNNORMAL);
		}
	}

}
