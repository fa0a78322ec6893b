/*
 * Shows a paged list of rental listings that match five saved conditions (site, type, rent, room,
 * source), with up to three recommended agents beside it. The conditions come from intent extras
 * when present and are saved to SharedPreferences, so a later launch without extras restores them.
 * FetchDataAsyncTask turns the conditions into request parameters and loads 20 listings per page
 * into list, which the static privateList also exposes. The first page also starts AgentInfoTask,
 * which fills the shared mApp.agList. refeshView then picks the empty image, the agent spinner or
 * the agent cards from the listing count and agentState. Tapping an agent opens the chat screen,
 * then after a delay marks the agent as connected and sends a record through ChatService.client.
 */
package com.solvivo.zf.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.R;
import com.solvivo.zf.activity.adpater.PrivateConditionAdapter;
import com.solvivo.zf.chatManager.tools.AgentDbManager;
import com.solvivo.zf.chatManager.tools.AgentInfo;
import com.solvivo.zf.chatManager.tools.Chat;
import com.solvivo.zf.chatManager.tools.ChatDbManager;
import com.solvivo.zf.chatManager.tools.Tools;
import com.solvivo.zf.db.DB;
import com.solvivo.zf.entity.PrivateConditionBean;
import com.solvivo.zf.entity.PrivateConditionList;
import com.solvivo.zf.entity.Query;
import com.solvivo.zf.entity.RecommendAgent;
import com.solvivo.zf.entity.TitleBarEntity;
import com.solvivo.zf.net.Apn;
import com.solvivo.zf.net.HttpApi;
import com.solvivo.zf.service.ChatService;
import com.solvivo.zf.utils.ConvertEntity;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.TitleBarUtil;
import com.solvivo.zf.utils.UtilsLog;
import com.solvivo.zf.utils.UtilsVar;
import com.solvivo.zf.utils.analytics.Analytics;
import com.solvivo.zf.view.NewPullToRefreshListView;
import com.solvivo.zf.view.RemoteImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PrivateConditionActivity extends BaseActivity {
	private LayoutInflater mInflater;
	private PrivateConditionAdapter adapter;
	private LinearLayout ll_left_return, ll_vertical_agent, ll_agent_list;
	LinearLayout ll_more, ll_sift, ll_error;
	private RelativeLayout rl_vertical_agent, private_order_agent,
			rl_agent_loading;
	private NewPullToRefreshListView houseList;
	ProgressBar pb_loading;
	private TextView tv_more, tv_vertical_agent1, tv_vertical_agent2,
			tv_none_agent;
	TextView tv_descrition, tv_action;
	/**
	 * Set to true just before the listing request and back to false once a non-null result is
	 * handled; the scroll listener will not start another page while it is true.
	 */
	public boolean isLoading;
	private ImageView iv_bottom_agent, iv_arrow_agent, toMessage;
	private SharedPreferences sp;
	/**
	 * Each condition may hold the literal "不限" (no limit), which the code below compares against
	 * before adding a filter.
	 */
	private String site, type, rent, room, from;
	private View pull_header, zfMore, topView;
	private ProgressBar head_progressBar;
	private TextView head_tipsTextView;
	private ImageView head_arrowImageView;
	private TextView num, noRead;
	private ImageView noneList;
	// 推荐经济人
	private View agent_first, agent_second, agent_third;
	private TextView private_order_change;// 私人订制修改取消
	private TextView state;// 显示条件
	/**
	 * Total listing count reported by the server, kept as a string and parsed with
	 * Integer.parseInt to decide whether more pages remain.
	 */
	private String allCount;
	/**
	 * 私人订制房源列表
	 */
	public static List<PrivateConditionList> privateList = new ArrayList<PrivateConditionList>();
	FetchDataAsyncTask fetchDataAsyncTask;
	private ArrayList<PrivateConditionList> list = new ArrayList<PrivateConditionList>();
	/**
	 * Number of the next page to request; 1 means a fresh load that replaces list, and it only
	 * advances in onPostExecute when more listings remain.
	 */
	private int PAGE_INDEX = 1;
	/*
	 * changeBackground用于控制滑动的时候变幻bg颜色
	 */
	private boolean changeBackground = true;
	private DB mDB;
	private int agentState;// 经纪人列表的状态显示 0--for loading，1--for showing
	/**
	 * Set to true after each successful load and cleared once a scroll triggers the next page, so
	 * a single result allows at most one scroll-triggered load.
	 */
	private boolean page = false;// 判断是否进行网络访问
	private boolean touchstate = false;// 判断滚动状态

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.private_order_list);
		// initView must run before fetchTask, because the background task reads site, type, rent,
		// room and from, which initView fills.
		initView();
		showTopView();
		fetchTask();
		addListener();
		Analytics.showPageView("租房帮-"+ Apn.version+"-A-私人订制房源列表页");
	}
	private void initView() {
		tv_vertical_agent1 = (TextView) findViewById(R.id.tv_vertical_agent1);
		tv_vertical_agent2 = (TextView) findViewById(R.id.tv_vertical_agent2);
		tv_vertical_agent1.setText("您可以咨询他们");
		tv_vertical_agent2.setText("犹豫不决？");
		tv_none_agent = (TextView) findViewById(R.id.tv_none_agent);
		noneList = (ImageView) findViewById(R.id.private_noneList);
		rl_vertical_agent = (RelativeLayout) findViewById(R.id.rl_vertical_agent);
		ll_vertical_agent = (LinearLayout) findViewById(R.id.ll_vertical_agent);
		private_order_agent = (RelativeLayout) findViewById(R.id.private_order_agent);
		iv_bottom_agent = (ImageView) findViewById(R.id.iv_bottom_agent);
		iv_arrow_agent = (ImageView) findViewById(R.id.iv_arrow_agent);
		houseList = (NewPullToRefreshListView) findViewById(R.id.private_order_list);
		mDB = mApp.getDb();
		state = (TextView) findViewById(R.id.private_order_state);
		private_order_change = (TextView) findViewById(R.id.private_order_change);
		ll_agent_list = (LinearLayout) findViewById(R.id.ll_agent_list);
		rl_agent_loading = (RelativeLayout) findViewById(R.id.rl_agent_loading);
		agent_first = findViewById(R.id.agent_first);
		agent_second = findViewById(R.id.agent_second);
		agent_third = findViewById(R.id.agent_third);
		noRead = (TextView) findViewById(R.id.tv_pic);
		num = (TextView) findViewById(R.id.private_order_num);
		toMessage = (ImageView) findViewById(R.id.iv_right_second);
		ll_left_return = (LinearLayout) findViewById(R.id.ll_left_return);

		pull_header = findViewById(R.id.pull_header);
		head_progressBar = (ProgressBar) pull_header
				.findViewById(R.id.head_progressBar);
		// The header starts in its refreshing state because onCreate begins the first load at
		// once; onPostExecute hides it again.
		head_progressBar.setVisibility(View.VISIBLE);
		TextView head_lastUpdatedTextView = (TextView) pull_header
				.findViewById(R.id.head_lastUpdatedTextView);
		head_lastUpdatedTextView.setVisibility(View.GONE);
		head_tipsTextView = (TextView) pull_header
				.findViewById(R.id.head_tipsTextView);
		head_tipsTextView.setText("正在刷新...");
		head_arrowImageView = (ImageView) pull_header
				.findViewById(R.id.head_arrowImageView);
		head_arrowImageView.setVisibility(View.GONE);
		mInflater = LayoutInflater.from(mContext);
		zfMore = mInflater.inflate(R.layout.zf_more, null);
		pb_loading = (ProgressBar) zfMore.findViewById(R.id.pb_loading);
		tv_more = (TextView) zfMore.findViewById(R.id.tv_more);// 转圈刷新中....
		ll_more = (LinearLayout) zfMore.findViewById(R.id.ll_more);
		ll_error = (LinearLayout) zfMore.findViewById(R.id.ll_error);
		ll_error.setVisibility(View.GONE);
		tv_descrition = (TextView) zfMore.findViewById(R.id.tv_descrition);
		tv_action = (TextView) zfMore.findViewById(R.id.tv_action);
		ll_sift = (LinearLayout) findViewById(R.id.ll_sift);
		// The footer is added before any adapter is set, and onScroll checks getFooterViewsCount
		// to decide whether the end of the list has been reached.
		houseList.addFooterView(zfMore);
		houseList.setOnScrollListener(scrollListener);
		houseList.setonRefreshListener(new NewPullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Resetting to page 1 makes onPostExecute clear list and build a new adapter
				// instead of appending.
				PAGE_INDEX = 1;
				fetchTask();
			}
		});
		// 根据每次进入的intent得到的数据获取 加载方式
		sp = getSharedPreferences("privateCondition", MODE_PRIVATE);
		SharedPreferences.Editor ed = sp.edit();
		// With a "site" extra, all five values are saved as one comma-joined string in the order
		// site, type, rent, room, from; without it, the same string is split back by index, so a
		// value containing a comma would shift every later field.
		if (!StringUtils.isNullOrEmpty(getIntent().getStringExtra("site"))) {
			site = getIntent().getStringExtra("site");
			type = getIntent().getStringExtra("type");
			rent = getIntent().getStringExtra("rent");
			room = getIntent().getStringExtra("room");
			from = getIntent().getStringExtra("from");
			ed.putString("conditionState", site + "," + type + "," + rent + ","
					+ room + "," + from);
		} else {
			site = sp.getString("conditionState", "").split(",")[0];
			type = sp.getString("conditionState", "").split(",")[1];
			rent = sp.getString("conditionState", "").split(",")[2];
			room = sp.getString("conditionState", "").split(",")[3];
			from = sp.getString("conditionState", "").split(",")[4];
		}
		ed.commit();
		String site0 = site;
		// An unrestricted condition gets its category name in front so the summary stays readable,
		// e.g. a rent of "不限" is shown as "租金不限".
		if (site.equals("不限")) {
			site0 = "地点" + site;
		}
		String type0 = type;
		if (type.equals("不限")) {
			type0 = "类型" + type;
		}
		String rent0 = rent;
		if (rent.equals("不限")) {
			rent0 = "租金" + rent;
		}
		String room0 = room;
		if (room.equals("不限")) {
			room0 = "居室" + room;
		}
		String from0 = from;
		if (from.equals("不限")) {
			from0 = "来源" + from;
		}
		state.setText(site0 + ", " + type0 + ", " + rent0 + ", " + room0 + ", "
				+ from0);
	}

	private void getList() {
		new FetchDataAsyncTask().execute();
	}

	/**
	 * 类型转换RecommendAgent--AgentInfo
	 * 
	 * @param recommendAgents
	 * @return
	 */
	private ArrayList<AgentInfo> switchAgent(List<RecommendAgent> recommendAgents) {
		ArrayList<AgentInfo> list = null;
		if (recommendAgents != null && recommendAgents.size() > 0) {
			list = new ArrayList<AgentInfo>();
			RecommendAgent reAgent = null;
			AgentInfo agInfo = null;
			for (int i = 0; i < recommendAgents.size(); i++) {
				agInfo = new AgentInfo();
				reAgent = recommendAgents.get(i);
				agInfo.agentId = reAgent.agentid;
				agInfo.agentName = reAgent.agentname;
				agInfo.picUrl = reAgent.photourl;
				agInfo.agentCompany = reAgent.comname;
				agInfo.district = reAgent.district;
				agInfo.comarea = reAgent.allcomarea;
				agInfo.phone = reAgent.mobilecode;
				agInfo.isOnline = reAgent.isOnline;
				agInfo.numofchat_uv = reAgent.numofchat_uv;
				// 生成消息对象时赋值
				agInfo.type = "system";
				agInfo.form = reAgent.managername;// 经纪人的alias
				agInfo.messageTime = System.currentTimeMillis() + "";
				// 是否登录成功
				agInfo.isConnectedFlag = "0";
				agInfo.isSystemConnected = "0";
				list.add(agInfo);
			}

		}
		return list;
	}

	// 更新房源列表和经纪人推荐
	private void refeshView() {
		int size = list.size();
		if (size != 0) {
			noneList.setVisibility(View.GONE);
			switch (agentState) {
			case 0:
				ll_agent_list.setVisibility(View.GONE);
				rl_agent_loading.setVisibility(View.VISIBLE);
				break;
			case 1:
				showAgentList();
				break;
			default:
				break;
			}
		} else {
			ll_agent_list.setVisibility(View.GONE);
			rl_agent_loading.setVisibility(View.VISIBLE);
			noneList.setVisibility(View.VISIBLE);
		}
	}

	// 加载经纪人信息
	private void showAgentList() {
		int size = mApp.agList.size();
		UtilsLog.i("TAG", "size=" + size);
		if (size == 0) {
			tv_none_agent.setVisibility(View.VISIBLE);
			ll_agent_list.setVisibility(View.GONE);
			rl_agent_loading.setVisibility(View.GONE);
		} else {
			tv_none_agent.setVisibility(View.GONE);
			ll_agent_list.setVisibility(View.VISIBLE);
			rl_agent_loading.setVisibility(View.GONE);
			if (size == 1) {
				showAgentInfo(agent_first, mApp.agList.get(0));
				agent_first.setTag(mApp.agList.get(0));
				showAgentInfo(agent_second, null);
				showAgentInfo(agent_third, null);
			} else if (size == 2) {
				showAgentInfo(agent_first, mApp.agList.get(0));
				agent_first.setTag(mApp.agList.get(0));
				showAgentInfo(agent_second, mApp.agList.get(1));
				agent_second.setTag(mApp.agList.get(1));
				showAgentInfo(agent_third, null);
			} else if (size >= 3) {
				showAgentInfo(agent_first, mApp.agList.get(0));
				agent_first.setTag(mApp.agList.get(0));
				showAgentInfo(agent_second, mApp.agList.get(1));
				agent_second.setTag(mApp.agList.get(1));
				showAgentInfo(agent_third, mApp.agList.get(2));
				agent_third.setTag(mApp.agList.get(2));
			}
		}
	}

	/**
	 * A null agent shows the default picture and the no-recommendation text. For a real agent the
	 * unread badge is hidden at 0 or below, shows the number from 1 to 99, and shows "99+" from
	 * 100 up (e.g. 150 gives "99+").
	 */
	private void showAgentInfo(View view, AgentInfo agent) {
		TextView tv_agent_name = (TextView) view
				.findViewById(R.id.tv_agent_name);
		RemoteImageView iv_piv = (RemoteImageView) view
				.findViewById(R.id.iv_agent_pic);
		RelativeLayout rl_onLine = (RelativeLayout) view
				.findViewById(R.id.rl_online);
		TextView tv_contact_count = (TextView) view
				.findViewById(R.id.tv_contact_count);
		LinearLayout ll_bottom = (LinearLayout) view
				.findViewById(R.id.ll_bottom);
		TextView tv_num = (TextView) view.findViewById(R.id.tv_pic1);
		if (agent == null) {
			iv_piv.setImage("", R.drawable.agent_default, 0f);
			ll_bottom.setVisibility(View.GONE);
			tv_contact_count.setText("暂无推荐经纪人");
		} else {
			if ((agent.unReadMessageCount) > 0
					&& (agent.unReadMessageCount) < 100) {
				tv_num.setVisibility(View.VISIBLE);
				tv_num.setText(agent.unReadMessageCount + "");
			} else if ((agent.unReadMessageCount) <= 0) {
				tv_num.setVisibility(View.GONE);
			} else if (agent.unReadMessageCount >= 100) {
				tv_num.setVisibility(View.VISIBLE);
				tv_num.setText("99+");
			}
			iv_piv.setImage(agent.picUrl, R.drawable.agent_default, 0f);
			tv_agent_name.setText(agent.agentName);
			if ("1".equals(agent.isOnline)) {
				rl_onLine.setVisibility(View.VISIBLE);
			} else {
				rl_onLine.setVisibility(View.INVISIBLE);
			}
			// An empty chat count is shown as "(0)" rather than left blank.
			if (StringUtils.isNullOrEmpty(agent.numofchat_uv)) {
				tv_contact_count.setText("沟通人次" + "(0)" + "人");
			} else {
				tv_contact_count.setText("沟通人次" + "(" + agent.numofchat_uv
						+ ")" + "人");
			}
		}
	}

	private void addListener() {

		// Expanding swaps the collapsed vertical tab for the full agent panel, which slides in.
		iv_bottom_agent.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				rl_vertical_agent.setVisibility(View.GONE);
				private_order_agent.setVisibility(View.VISIBLE);
				private_order_agent.setAnimation(AnimationUtils.loadAnimation(
						mContext, R.anim.zsy_in_to_right));
				Analytics.trackEvent("租房帮-"+Apn.version+"-A-找房源-私人订制-房源列表页", "点击", "展开经纪人推荐");
			}
		});
		iv_arrow_agent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The panel is hidden at once, but the vertical tab only reappears in
				// onAnimationEnd, so the two are not shown together.
				private_order_agent.setVisibility(View.GONE);
				Animation animation = AnimationUtils.loadAnimation(mContext,
						R.anim.zsy_out_to_right);
				animation.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						rl_vertical_agent.setVisibility(View.VISIBLE);
					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}
				});
				private_order_agent.setAnimation(animation);
				UtilsLog.e("TAG",
						"onClick1...rl_vertical_agent.visibility="
								+ rl_vertical_agent.getVisibility());
				UtilsLog.e("TAG",
						"onClick1...private_order_agent.visibility="
								+ private_order_agent.getVisibility());
			}
		});

		// 跳转到Message
		toMessage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("from", "PrivateCondition");

				intent.setClass(PrivateConditionActivity.this,
						NewsCenterActivity.class);
				startActivity(intent);
				Analytics.trackEvent("租房帮-"+Apn.version+"-A-找房源-私人订制-房源列表页", "点击", "消息按钮");
			}
		});

		ll_left_return.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(PrivateConditionActivity.this,
						MainTabActivity.class);
				startActivityForAnima(intent);
			}
		});
		// Positions are mapped to list with position - 1, so position 1 opens the first entry of
		// list; tapping the footer view loads the next page instead.
		houseList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				if (ll_error.equals(v)) {// 点击刷新
				} else if (zfMore.equals(v)) {
					fetchTask();
				} else {
					Intent intent = new Intent();
					intent.putExtra("browse_house", ConvertEntity
							.getBrowseForPrivate(list.get(
									position - 1)));
					Analytics.trackEvent("租房帮-"+Apn.version+"-A-找房源-私人订制-房源列表页", "点击", "房源列表");
					// Listings whose housetype is DS or DSHZ (case ignored) open the business
					// detail screen; all others open the ordinary detail screen.
					if ("DS".equalsIgnoreCase(list
							.get(position - 1).housetype)
							|| "DSHZ"
									.equalsIgnoreCase(list
											.get(position - 1).housetype)) {
						intent.setClass(PrivateConditionActivity.this,
								ZFBusinessDetailActivity.class);
					} else {
						intent.setClass(PrivateConditionActivity.this,
								ZFDetailActivity.class);
					}
					// The detail screen is started only while the position does not exceed the
					// size of privateList.
					if (intent != null && position <= privateList.size()) {
						startActivityForAnima(intent);
					}
				}
			}
		});
		// Each card handler reads the AgentInfo that showAgentList stored as the tag; a card that
		// was never tagged does nothing when tapped.
		agent_first.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Object obj = v.getTag();
				if (obj != null) {
					AgentInfo ai = (AgentInfo) obj;
					skipChatActivity(ai);
				}
			}
		});
		agent_second.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Object obj = v.getTag();
				if (obj != null) {
					AgentInfo ai = (AgentInfo) obj;
					skipChatActivity(ai);
				}
			}
		});
		agent_third.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Object obj = v.getTag();
				if (obj != null) {
					AgentInfo ai = (AgentInfo) obj;
					skipChatActivity(ai);
				}
			}
		});

		// Without a "site" extra the screen was opened from saved conditions, so the edit screen
		// is started; with the extra, this screen is closed instead.
		private_order_change.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Analytics.trackEvent("租房帮-"+Apn.version+"-A-找房源-私人订制-房源列表页", "点击", "条件变更按钮");
				if (StringUtils.isNullOrEmpty(getIntent().getStringExtra(
						"site"))) {
					Intent intent = new Intent();
					// 跳转到私人修改定制界面
					intent.setClass(PrivateConditionActivity.this,
							PrivateOrder.class);
					startActivity(intent);
				} else {
					finish();
				}

			}
		});
	}

	/**
	 * 跳转
	 * 
	 * @param ai
	 */
	private void skipChatActivity(final AgentInfo ai) {
		Analytics.trackEvent("租房帮-"+Apn.version+"-A-找房源-私人订制-房源列表页", "点击", "经纪人头像");
		String flag = new String(ai.isConnectedFlag);
		String flag2 = new String(ai.isSystemConnected == null ? "0"
				: ai.isSystemConnected);
		// 跳转到聊天界面
		Intent intent = new Intent();
		intent.setClass(mContext, ChatActivity.class);
		intent.putExtra("to", ai.form);
		intent.putExtra("agentname", ai.agentName);
		intent.putExtra("agentId", ai.agentId);
		intent.putExtra("agentcity", UtilsVar.CITY);
		intent.putExtra("chat", ai);
		intent.putExtra("isConnectedFlag", flag);
		intent.putExtra("msgcontent", ai.msgContent);
		intent.putExtra("descript", "");
		intent.putExtra("msgTime", ai.messageTime);
		intent.putExtra("msgcontent", ai.msgContent);
		intent.putExtra("isSystemConnected", flag2);
		intent.putExtra("isCallagent", true);
		intent.putExtra("headpic", ai.picUrl);
		// 延时更新
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				ai.isConnectedFlag = "1";
				AgentDbManager dbManager = new AgentDbManager(mContext);
				dbManager.update(ai._id);
				tongji(ai);
			}
		}, 1000);
		startActivityForAnima(intent);
	}

	/**
	 * Builds the callAgent_chat message as a map, turns it into JSON with Tools.getJsonForMap and
	 * sends it through ChatService.client. Any exception, including one from an unset client, is
	 * printed and swallowed. phonetype is "4" for agents of type "system", which switchAgent
	 * always sets, and "5" otherwise.
	 */
	public void tongji(AgentInfo ai) {
		HashMap<String, String> jsonMap = new HashMap<String, String>();
		jsonMap.put("form", ChatService.imei);
		jsonMap.put("message", "");

		jsonMap.put("type", "rentclient");
		jsonMap.put("messagekey", ai.messageKey);
		jsonMap.put("clienttype", "phone");
		jsonMap.put("command", "callAgent_chat");
		jsonMap.put("msgContent", ai.msgContent);
		jsonMap.put("sendto", ai.form);
		jsonMap.put("name", ai.type);// name列放type

		if ("system".equals(ai.type)) {
			jsonMap.put("phonetype", "4");
		} else {
			jsonMap.put("phonetype", "5");
		}
		try {
			ChatService.client.send(Tools.getJsonForMap(jsonMap));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Handles no message codes; it is only used here for postDelayed.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			default:
				break;
			}
		};
	};
	AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// The next page loads only when all of these hold: the last load succeeded (page),
			// scrolling has stopped, no load is running, and the last onScroll saw the final item.
			if (page && scrollState == SCROLL_STATE_IDLE && !isLoading
					&& touchstate) {
				handleOnClickMoreView();
				page = false;
			}
			int visib = private_order_agent.getVisibility();
			UtilsLog.i("url", visib + "");
			/*
			 * 以下逻辑用来判断已显示和未显示两个状态
			 */
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING
					|| scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
				UtilsLog.i("url", "华东");
				// While scrolling with the panel hidden, the first state change dims the tab
				// background to alpha 102 and clears changeBackground; any later change before
				// idle sets it to 204. For example, a touch scroll followed by a fling gives 102
				// and then 204. Going idle restores 204 and re-arms the dimming.
				if (changeBackground && visib == View.GONE) {
					ll_vertical_agent.getBackground().setAlpha(102);
					changeBackground = false;
				} else {
					ll_vertical_agent.getBackground().setAlpha(204);
				}

			}

			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {

				changeBackground = true;
				ll_vertical_agent.getBackground().setAlpha(204);
			}

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			houseList.setFirstItemIndex(firstVisibleItem);
			touchstate = false;
			// For example, firstVisibleItem 15 with 6 visible out of 21 total gives 21 >= 21, so
			// touchstate becomes true.
			if (houseList.getFooterViewsCount() > 0
					&& (firstVisibleItem + visibleItemCount >= totalItemCount)) {
				touchstate = true;
			}

		}
	};

	/*
	 * 展示topView
	 */
	private void showTopView() {
		topView = findViewById(R.id.top_view);
		final TitleBarEntity titleBarEntity = new TitleBarEntity();
		titleBarEntity.left_return = true;
		titleBarEntity.left_menu = false;
		titleBarEntity.title = "私人订制";
		titleBarEntity.right_first_id = 0;
		titleBarEntity.right_second_id = R.drawable.private_order_news;
		TitleBarUtil.showTitleBar(topView, titleBarEntity);
	}

	/**
	 * First sets the badge to the total chat count, shown as "100" from 100 up, then overwrites it
	 * with the unread count, shown as "99" from 99 up. Only an unread count above zero returns
	 * true. Example: a total of 120 with 5 unread shows "100" and then "5", returning true. This
	 * also points sp at the "message_center" preferences and stores the red flag there as 1 or 0.
	 */
	private boolean isExistMessage() {
		long num = new ChatDbManager(this).getAllNewCountExceptSec().intValue();
		long tatolNum = 0;
		tatolNum = new ChatDbManager(this).getAllList(100L).size();
		sp = getSharedPreferences("message_center", MODE_PRIVATE);
		DB mdb = new DB(this);
		Chat chat = mdb.queryObj(Chat.class, " user_key='zufang'");
		if (tatolNum > 0) {
			if (tatolNum < 100) {
				noRead.setText(((int) tatolNum) + "");
			} else {
				noRead.setText("100");
			}
		}
		if (num > 0) {
			if (num < 99) {
				noRead.setText((int) num + "");
			} else {
				noRead.setText("99");
			}
			sp.edit().putInt("red", 1).commit();
			return true;
		} else {
			sp.edit().putInt("red", 0).commit();
			mdb.close();
			return false;
		}

	}

	private void isShowRedMessage() {
		if (isExistMessage()) {
			noRead.setVisibility(View.VISIBLE);
		} else {
			noRead.setVisibility(View.GONE);
		}
	}

	/**
	 * Runs on every return to the screen, so agent cards and the unread badge reflect changes made
	 * in the chat or message screens.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		getAgentList();
		isShowRedMessage();
	}

	/**
	 * A running task is cancelled before the new one starts, so a pull-to-refresh supersedes a
	 * page load in progress; a cancelled AsyncTask does not reach onPostExecute.
	 */
	private void fetchTask() {
		try {
			if (fetchDataAsyncTask != null
					&& !fetchDataAsyncTask.isCancelled()) {
				fetchDataAsyncTask.cancel(true);
			}
			fetchDataAsyncTask = new FetchDataAsyncTask();
			fetchDataAsyncTask.execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private class FetchDataAsyncTask extends
			AsyncTask<Void, Void, Query<PrivateConditionList>> {
		// 初始化数据
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			ll_error.setVisibility(View.GONE);
			if (PAGE_INDEX > 1) {
				tv_more.setText("正在加载更多房源...");
				pb_loading.setVisibility(View.VISIBLE);
			} else {
				pb_loading.setVisibility(View.GONE);
			}
		}

		@Override
		protected Query<PrivateConditionList> doInBackground(Void... params) {
			Query<PrivateConditionList> result = null;
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("messagename", "zflist");
			map.put("gettype", "android");
			map.put("pagesize", "20");
			map.put("page", PAGE_INDEX + "");
			map.put("topcheckednum", "5");
			map.put("city", UtilsVar.CITY);
			map.put("inc_dshz", "2");
			map.put("orderby", "29");

			// For a whole rental, the first character of room is read as a number; a value
			// starting with "2" sends room "2", and one starting with 4 or more sends the range
			// "[4,9]".
			if (type.equals("整租")) {
				map.put("rtype", "zz");
				if (!room.equals("不限")) {
					if (Integer.parseInt((room.substring(0, 1))) >= 4) {
						map.put("room", "[4,9]");
					} else {
						map.put("room", room.substring(0, 1));
					}
				}
			} else if (type.equals("合租")) {
				if (room.equals("主卧")) {
					map.put("rtype", "hzzw");
				} else if (room.equals("次卧")) {
					map.put("rtype", "hzciwo");
				} else if (room.equals("单间")) {
					map.put("rtype", "hzdj");
				} else if (room.equals("不限")) {
					map.put("rtype", "hz");
				}
			}

			// A site like "X Y" is split on the space into district X and comarea Y, and a comarea
			// of "不限" is left out.
			if (!site.equals("不限")) {
				if (site.contains(" ")) {
					map.put("district", site.split(" ")[0]);
					if (!site.split(" ")[1].equals("不限")) {
						map.put("comarea", site.split(" ")[1]);
					}
				} else {
					map.put("district", site);
				}
			}
			UtilsLog.i("aaaaaaaaa=-=", site + "," + room + "," + type + ","
					+ rent + "," + from);
			// The text before "元" holds the price. "2000-3000元" sends pricemin 2000 and pricemax
			// 3000, "5000元以上" sends pricemin 5000, and "1000元以下" sends pricemax 1000.
			if (!StringUtils.isNullOrEmpty(rent) && rent.contains("元")) {
				String[] s = rent.split("元");
				if (s[0].contains("-")) {
					map.put("pricemin", s[0].split("-")[0]);
					map.put("pricemax", s[0].split("-")[1]);
				} else if (rent.contains("以上")) {
					map.put("pricemin", s[0]);
				} else if (rent.contains("以下")) {
					map.put("pricemax", s[0]);
				}
			}

			// The source becomes housetype; the last source option maps to "ds", or to "dshz" when
			// the type is a shared rental.
			if (from.equals("不限")) {
				map.put("housetype", "");
			} else if (from.equals("个人")) {
				map.put("housetype", "jx");
			} else if (from.equals("房天下自营") && !type.equals("合租")) {
				map.put("housetype", "ds");
			} else if (from.equals("房天下自营") && type.equals("合租")) {
				map.put("housetype", "dshz");
			}

			if (UtilsVar.ISDS) {
				map.put("pageoffsetsplit", "5");
				map.put("pagesizesplit", "5");
				map.put("topdsbasenum", "10");
			}
			map.put("city", UtilsVar.CITY);
			isLoading = true;
			try {
				// Parses "houseinfo" items into the list and "countinfo" into the bean; any
				// failure is printed and leaves result null.
				result = HttpApi.getBeanAndListByPullXml(map,
						PrivateConditionList.class, "houseinfo",
						PrivateConditionBean.class, "countinfo");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		/**
		 * The header and footer spinners are hidden whether or not the load worked; a null result
		 * only shows the network error toast.
		 */
		@Override
		protected void onPostExecute(Query<PrivateConditionList> result) {
			super.onPostExecute(result);
			pb_loading.setVisibility(View.GONE);
			pull_header.setVisibility(View.GONE);
			ll_more.setVisibility(View.VISIBLE);
			ll_error.setVisibility(View.GONE);
			if (result != null) {
				if (result.getList().size() == 0) {// 没有数据是不显示“查看更多”
					houseList.setVisibility(View.GONE);
				}

				PrivateConditionBean bean = (PrivateConditionBean) result.getBean();
				allCount = bean.allcount;

				// Every first-page load, including a pull-to-refresh, restarts the agent
				// recommendations.
				if (1 == PAGE_INDEX) {
					// 加载经纪人推荐
					loadAgentInfo();
				}
				// 如果有数据
				if (result.getList().size() != 0) {
					if (1 == PAGE_INDEX) {
						list.clear();
					}
					list.addAll(result.getList());
					ll_agent_list.setVisibility(View.VISIBLE);
					rl_agent_loading.setVisibility(View.GONE);
				} else {
					ll_agent_list.setVisibility(View.GONE);
					rl_agent_loading.setVisibility(View.VISIBLE);
				}

				refeshView();
				UtilsLog.i("pcList", list.toString());
				page = true;
				// 第一页的时候
				if (1 == PAGE_INDEX) {
					// privateList now refers to the same object as list, and the adapter is
					// rebuilt around list.
					privateList = list;// 私人订制成功，返回的数据，将用于详情页
					adapter = new PrivateConditionAdapter(
							PrivateConditionActivity.this, list);
					houseList.setAdapter(adapter);
				} else if (PAGE_INDEX > 1) {
					if (privateList.size() < Integer.parseInt(bean.allcount)) {
						tv_more.setText("查看更多");
						privateList.addAll(result.getList());
						adapter.notifyDataSetChanged();
					}
				}
				// Once privateList reaches allcount the footer is removed. Otherwise it is removed
				// and added again, which keeps a single footer, and PAGE_INDEX moves to the next
				// page.
				if (privateList.size() >= Integer.parseInt(allCount)) {
					houseList.removeFooterView(zfMore);
				} else {
					houseList.removeFooterView(zfMore);
					houseList.addFooterView(zfMore);
					PAGE_INDEX++;
				}
				houseList.onRefreshComplete();
				isLoading = false;
				adapter.notifyDataSetChanged();
			} else {
				toast("数据加载失败，请检查您的网络");
			}
		}
	}

	// 异步获取经纪人推荐
	private class AgentInfoTask extends
			AsyncTask<Void, Void, ArrayList<AgentInfo>> {
		@Override
		protected ArrayList<AgentInfo> doInBackground(Void... params) {
			ArrayList<AgentInfo> list = null;
			try {
				HashMap<String, String> pairs = new HashMap<String, String>();
				pairs.put("city", UtilsVar.CITY);
				pairs.put("messagename", "getjjrinfo");
				pairs.put("pagesize", "3");
				pairs.put("page", "1");
				pairs.put("orderby", "5");
				if (!site.equals("不限")) {
					if (site.contains(" ")) {
						pairs.put("district", site.split(" ")[0]);
						if (!site.split(" ")[1].equals("不限")) {
							pairs.put("comarea", site.split(" ")[1]);
						}
					} else {
						pairs.put("district", site);
					}
				}
				List<RecommendAgent> recommendAgents = HttpApi
						.getQueryResult2ByPullXml(pairs, "hit",
								RecommendAgent.class).getList();

				list = switchAgent(recommendAgents);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return list;
		}

		@Override
		protected void onPostExecute(ArrayList<AgentInfo> result) {
			super.onPostExecute(result);
			UtilsLog.i("agentState222", agentState + "");
			// Only a non-empty result replaces the shared mApp.agList; otherwise the old agents
			// stay and agentState falls back to 0, the loading state.
			if (result != null && result.size() > 0) {
				mApp.agList.clear();
				mApp.agList.addAll(result);
				agentState = 1;
			} else {
				agentState = 0;
			}
			refeshView();
		}
	}

	// 异步加载经纪人信息
	private void loadAgentInfo() {
		new AgentInfoTask().execute();
		agentState = 0;
		refeshView();
	}

	/*
	 * 屏幕滑动控制
	 */
	private int scrollPage = 0;

	@Override
	protected void handleOnClickMoreView() {
		fetchTask();
	}

	// 请求经纪人推荐
	private void getAgentList() {
		if (mApp.agList != null && mApp.agList.size() > 0) {
			UtilsLog.i("agentState111", agentState + "");
			agentState = 1;
			// 更新经纪人推荐列表
			refeshView();
		} else {
			loadAgentInfo();
		}

	}
}
