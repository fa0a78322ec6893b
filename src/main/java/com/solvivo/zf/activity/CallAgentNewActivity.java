package com.solvivo.zf.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.fileoption.FilePostUpload;
import com.solvivo.interfaces.FileBackDataI;
import com.solvivo.voicerecord.VoiceEncoder;
import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.R;
import com.solvivo.zf.activity.adpater.BaseListAdapter;
import com.solvivo.zf.chatManager.tools.AgentDbManager;
import com.solvivo.zf.chatManager.tools.AgentInfo;
import com.solvivo.zf.chatManager.tools.ChatDbManager;
import com.solvivo.zf.chatManager.tools.Tools;
import com.solvivo.zf.db.DB;
import com.solvivo.zf.entity.CityInfo;
import com.solvivo.zf.entity.Comarea;
import com.solvivo.zf.entity.LocationInfo;
import com.solvivo.zf.entity.RecommendAgent;
import com.solvivo.zf.entity.Sift;
import com.solvivo.zf.entity.TitleBarEntity;
import com.solvivo.zf.manager.SolvivoLocationManager;
import com.solvivo.zf.media.activity.FileCreater;
import com.solvivo.zf.net.Apn;
import com.solvivo.zf.net.HttpApi;
import com.solvivo.zf.net.NetHelper;
import com.solvivo.zf.service.ChatService;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.TitleBarUtil;
import com.solvivo.zf.utils.Utils;
import com.solvivo.zf.utils.UtilsLog;
import com.solvivo.zf.utils.UtilsVar;
import com.solvivo.zf.view.PopWindow;
import com.solvivo.zf.view.RemoteImageView;
import com.solvivo.zf.view.SolvivoDialog;
import com.solvivo.zf.zsy.activity.RoomieHomeActivity;
import com.solvivo.zf.zsy.activity.service.ServiceUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

/**
 * 呼叫经纪人页面
 */
public class CallAgentNewActivity extends BaseActivity implements SolvivoLocationManager.SolvivoLocationListener {
	private ImageView iv_callagent, ivHistory;
	private RadioButton rb_callagent_guid, rb_home_guid, rb_more_guid, rb_roommate_guid;
	private TextView tvProcess, tv_place;
	private PopWindow popWindow;
	private PopupWindow popPlace;
	/**
	 * is_change holds the last volume value the worker thread read. state is 1 while recording
	 * normally, 2 after the finger slides up to cancel, and 0 after a too-short press; the popup's
	 * hide callback puts it back to 1.
	 */
	private int is_change, state;
	private Button btn_ok, btn_cancel;
	private Dialog dialog, dialogs;
	private TextView tv_local_show, tv_process, tv_say;
	private LinearLayout llSearch;
	private int screenWidth, screenHeight;
	private ListView lv_left, lv_right;
	private LinearLayout ll_place,ll_agent_list;
	private RelativeLayout rl_area, rl_comarea,rl_agent_loading;
	private TextView tv_area, tv_comarea,tv_example;
	private SolvivoLocationManager locationManager;
	private Button btn_place_ok, btn_place_cancel;
	private FileCreater fileCreater;
	private int densityDpi;
	private ProcessReceiver processReceiver;
	private List<Comarea> cityList;
	/**
	 * sharePref ("callAgent") holds the saved place, the showGuide flag and the reminder flag. sp
	 * ("message_center") holds the red-dot flag shown on the More tab.
	 */
	private SharedPreferences sharePref, sp;
	private FilePostUpload filePostUpload;
	private CityInfo cityInfo;
	private Sift sift;
	private DB mDb;
	private String currentCity;
	private float density;
	private String filePath;
	/**
	 * Location callbacks act only while this is true. location() sets it again before each new
	 * fix.
	 */
	private boolean is_changed_location = true;
	/**
	 * isCalling is true while a call is in progress. is_60s is set by the handler when the
	 * countdown reaches zero. Clearing longTouch stops the delayed recording start from firing.
	 * closeThreadTouch is the worker thread's loop condition.
	 */
	private boolean isCalling = false, is_60s = false, longTouch = true,
			closeThreadTouch = true;
	/**
	 * file_size and voiceTime are sent in msgContent. agentState 0 shows the loading view and 1
	 * shows the agent tiles.
	 */
	private long file_size = 0;
	private int voiceTime = 0, agentState;
	/**
	 * When x and y are both non-empty, the place came from a location fix; when they are empty, it
	 * is a district plus business-area choice. sendMessage and savePlace branch on this.
	 */
	private String fileName, record_url = "", x = "", y = "", discripe = "", callmessage = "",
			place = "", district = "", comarea = "";
	/**
	 * Each entry is a comma-separated string; only the part before the first comma is displayed
	 * and used as the business area.
	 */
	private List<String> comareaList = new ArrayList<String>();
	/**
	 * Set to false when the city is not in the supported set; the touch listener then ignores
	 * presses.
	 */
	private boolean isTouchable = true;
	private View topView;
	/**
	 * showToast keeps locationError from repeating its toast for one location attempt.
	 * isAreaClicked becomes true when a right-hand area is picked, and the popup's OK button
	 * consumes it.
	 */
	private boolean showToast = false,isAreaClicked=false;
	private ImageView iv_guide;
    /**
     * Both are read from the intent in onResume and decide where the bottom tabs lead and how the
     * home tab looks.
     */
    private Class<?> fromActivity;
    private String fromSign;
    
    /**
     * The message code the volume worker uses to post "countdown;level" strings to the activity
     * handler.
     */
    public static final int SHENGYIN = 10001;
	public static final int CHOOSE_CITY = 11;
	public static final int CHOOSE_DISTRICT = 12;
	public static final int UPDATE_PROCESS = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The display metrics are read before any image is set, because setImageCallAgent picks
		// big or small drawables from densityDpi and screenHeight, and the recording popup is
		// sized with density.
		super.onCreate(savedInstanceState);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		densityDpi = dm.densityDpi;
		density = dm.density;
		setContentView(R.layout.callagent_new);
		cityInfo = mApp.getCitySwitchManager().getCityInfo();
		currentCity = cityInfo.cn_city;
		fileCreater = FileCreater.getInstance();
		filePath = fileCreater.getFilePath();
		mDb = mApp.getDb();
		locationManager = mApp.getSolvivoLocationManager();
		locationManager.setSolvivoLocationListener(this);
		if (StringUtils.isNullOrEmpty(UtilsVar.CITY))
			UtilsVar.CITY = cityInfo.cn_city;
		// Loads this city's district rows, ordered by their sort column read as an integer.
		if (!StringUtils.isNullOrEmpty(currentCity)) {
			cityList = mDb.queryAll(
					Comarea.class,
					" city='" + currentCity
							+ "' order by CAST(sort AS INTEGER) asc");
		}
		// If the city row is flagged isLuodi "0" or has no districts, the list starts empty, so
		// the popup offers only the nearby entry.
		if (cityInfo == null || "0".equals(cityInfo.isLuodi) || cityList == null
				|| cityList.size() <= 0) {
			cityList = new ArrayList<Comarea>();
		}
		// A nearby entry is always put at index 0. Clicking it starts a fresh location fix instead
		// of showing business areas.
		Comarea comArea1 = new Comarea();
		comArea1.district = "附近";
		cityList.add(0, comArea1);
		// Makes sure the application holds a Sift, creating one on first use.
		sift = mApp.getSift();
		if (sift == null) {
			sift = new Sift();
			mApp.setSift(sift);
		}
		new CallAgentTJTask().execute();
		// initViews must run before the listener setup, because registerListener, initCallAgent
		// and the unsupported-city check below all use the views it looks up.
		initViews();
		showTopView();
		registerListener();
		initCallAgent();
		// For an unsupported city the button is made unclickable and isTouchable is cleared, so
		// presses do nothing until locationSuccess switches to a supported city.
		if (!StringUtils.is_48_city(UtilsVar.CITY)) {
			Utils.toast(mContext, "该城市暂未开通呼叫服务。", true);
			iv_callagent.setClickable(false);
			isTouchable = false;
			tongJi("callagent_nonsupport_call");
		}
		// sharePref has to be ready before setPlace and isShowGuide below read from it.
		sharePref = getSharedPreferences("callAgent", Context.MODE_PRIVATE);
		// The receiver updates the call progress shown here. It stays registered until onDestroy.
		processReceiver = new ProcessReceiver();
		IntentFilter filter = new IntentFilter("com.solvivo.process");
		registerReceiver(processReceiver, filter);
		// While a call is still running (the calling activity exists and its rate is not 100), the
		// saved place is restored; otherwise the current location fix is shown.
		if (AgentListCallingActivity.self != null
				&& AgentListCallingActivity.rate != 100) {
			setPlace();
		} else {
			showLocation();
		}
		setShowCalling();
		isShowGuide();
	}

	/**
	 * 获取经纪人
	 */
	private void getAgentList(){
		// Reuses the application-wide agent list when it has entries, and fetches from the server
		// only when it is empty.
		if(mApp.agList!=null&&mApp.agList.size()>0){
			agentState=1;
			refeshView();
		}else{
			loadAgentInfo();
		}
	}
	
	/**
	 * 是否显示新手引导
	 */
	private void isShowGuide(){
		// Defaults to true, so the guide image shows until its click handler writes false.
		boolean showGuide=sharePref.getBoolean("showGuide", true);
		if(showGuide){
			iv_guide.setVisibility(View.VISIBLE);
		}else{
			iv_guide.setVisibility(View.GONE);
		}
		
	}

	/**
	 * 有未读消息
	 */
	private boolean isExistMessage() {
		// Besides returning the result, this writes "red" to the message_center preferences: 0
		// when there are no new system messages and no other news-center data, 1 otherwise.
		boolean existMessage=false;
		ChatDbManager chatDbManager = new ChatDbManager(CallAgentNewActivity.this); 
		// 系统信息
		long systemNum = chatDbManager.getAllNewCount();
		sp = getSharedPreferences("message_center", Context.MODE_PRIVATE);
		if (systemNum == 0&&!ServiceUtils.isExistMoreNewsCenterIsOwnerData(this)) {
			sp.edit().putInt("red", 0).commit();
			existMessage=false;
		} else {
			sp.edit().putInt("red", 1).commit();
			existMessage=true;
		}
		return existMessage;
	}
	
	/**
	 * 更多有新消息时显示小红点
	 */
	private void isShowRedMore() {
		// Picks the More tab's top icon, with or without the red dot. The bounds must be set
		// because setCompoundDrawables uses them as given.
		if(isExistMessage()){
			Drawable top = getResources().getDrawable(R.drawable.main_more_red);
			top.setBounds(0, 0, top.getMinimumWidth(), top.getMinimumHeight());
			rb_more_guid.setCompoundDrawables(null, top, null, null);
		}else{
			Drawable top = getResources().getDrawable(R.drawable.main_more);
			top.setBounds(0, 0, top.getMinimumWidth(), top.getMinimumHeight());
			rb_more_guid.setCompoundDrawables(null, top, null, null);
		}
	}
	
	/**
	 * The title bar has no back or menu button. Its second right icon is looked up as
	 * iv_right_second in initViews and opens the call history.
	 */
	private void showTopView() {
		topView = findViewById(R.id.top_view);
		TitleBarEntity titleBarEntity = new TitleBarEntity();
		titleBarEntity.left_return=false;
		titleBarEntity.left_menu=false;
		titleBarEntity.title="嘀嘀找房";
		titleBarEntity.right_first_id=0;
		titleBarEntity.right_second_id=R.drawable.agent_histroy_icon;
		TitleBarUtil.showTitleBar(topView, titleBarEntity);
	}

	private void initViews() {
		iv_callagent = (ImageView) findViewById(R.id.iv_callagent);
		tv_place = (TextView) findViewById(R.id.tv_place);
		rb_callagent_guid = (RadioButton) findViewById(R.id.rb_callagent_guid);
		rb_home_guid = (RadioButton) findViewById(R.id.rb_home_guid);
		rb_more_guid = (RadioButton) findViewById(R.id.rb_more_guid);
		rb_roommate_guid = (RadioButton) findViewById(R.id.rb_roommate_guid);
		llSearch = (LinearLayout) findViewById(R.id.ll_search);
		tv_example = (TextView) findViewById(R.id.tv_example);
		tvProcess = (TextView) findViewById(R.id.tv_process);
		ll_place = (LinearLayout) findViewById(R.id.ll_place);
		ivHistory = (ImageView) findViewById(R.id.iv_right_second);
		ll_agent_list=(LinearLayout) findViewById(R.id.ll_agent_list);
		rl_agent_loading=(RelativeLayout) findViewById(R.id.rl_agent_loading);
		agent_first=findViewById(R.id.agent_first);
		agent_second=findViewById(R.id.agent_second);
		agent_third=findViewById(R.id.agent_third);
		iv_guide=(ImageView) findViewById(R.id.iv_guide);
	}
	
	/**
	 * The big drawables are used when densityDpi is above 240, or exactly 240 with a screen height
	 * of at least 800. For example, 240 dpi with 854 pixels of height gives big, 240 dpi with 480
	 * gives small, and 160 dpi always gives small. Any state other than 0, 1 or 2 leaves the image
	 * unchanged.
	 */
	private void setImageCallAgent(int state) {
		switch (state) {
		case 0:// 按住呼叫
			if (densityDpi >= 240 && (densityDpi != 240 || screenHeight >= 800)) {
				iv_callagent.setImageResource(R.drawable.iv_callagent_press_big);
			} else {
				iv_callagent.setImageResource(R.drawable.iv_callagent_press_small);
			}
			break;
		case 1:// 正常呼叫
			if (densityDpi >= 240 && (densityDpi != 240 || screenHeight >= 800)) {
				iv_callagent
						.setImageResource(R.drawable.iv_callagent_normal_big);
			} else {
				iv_callagent
						.setImageResource(R.drawable.iv_callagent_normal_small);
			}
			break;
		case 2:// 寻找经纪人
			if (densityDpi >= 240 && (densityDpi != 240 || screenHeight >= 800)) {
				iv_callagent
						.setImageResource(R.drawable.iv_callagent_result_big);
			} else {
				iv_callagent
						.setImageResource(R.drawable.iv_callagent_result_small);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * The call button gets its touch listener in initCallAgent instead. The popup and dialog
	 * buttons attach this same onClickListener when they are created.
	 */
	private void registerListener() {
		iv_guide.setOnClickListener(onClickListener);
		ll_place.setOnClickListener(onClickListener);
		rb_home_guid.setOnClickListener(onClickListener);
		rb_more_guid.setOnClickListener(onClickListener);
		rb_roommate_guid.setOnClickListener(onClickListener);
		ivHistory.setOnClickListener(onClickListener);
		agent_first.setOnClickListener(onClickListener);
		agent_second.setOnClickListener(onClickListener);
		agent_third.setOnClickListener(onClickListener);
		
	}

	/**
	 * 显示地区popupView
	 */
	private void showPopupView() {
		// A new popup and new adapters are built on every call; setPopup shows the window at once.
		View parentView = LayoutInflater.from(mContext).inflate(R.layout.callagent_pop_place, null);
		popPlace = setPopup(parentView);
		lv_left = (ListView) parentView.findViewById(R.id.lv_left);
		lv_right = (ListView) parentView.findViewById(R.id.lv_right);
		btn_place_ok = (Button) parentView.findViewById(R.id.btn_place_ok);
		btn_place_cancel = (Button) parentView.findViewById(R.id.btn_place_cancel);
		btn_place_cancel.setOnClickListener(onClickListener);
		btn_place_ok.setOnClickListener(onClickListener);
		AreaAdapter leftAdapter = new AreaAdapter(mContext, cityList);
		lv_left.setAdapter(leftAdapter);
		lv_left.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A real district is stored and highlighted, and its areas fill the right list.
				// isAreaClicked is reset so OK needs a new right-hand pick. The nearby entry
				// closes the popup and relocates instead.
				if (!cityList.get(position).district.equals("附近")) {
					district = cityList.get(position).district;
					isAreaClicked=false;
					showLeftText(view);
					setRightData(position);
				}else{
					popPlace.dismiss();
					location();
				}
			}
		});
		lv_right.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				showRightText(view);
				// Keeps the text before the first comma, so an entry "p,q" gives comarea "p".
				// Clearing x and y marks the place as an area choice for sendMessage and
				// savePlace.
				comarea = comareaList.get(position).split(",")[0];
				isAreaClicked=true;
				x = "";
				y = "";
			}
		});
	}

	/**
	 * 根据左边列表项设置右边列表项
	 * 
	 * @param position
	 */
	private void setRightData(int position) {
		// Strips brackets and trims, then splits on semicolons; for example "[p,q;r,s]" becomes
		// the entries "p,q" and "r,s", shown as p and r. An empty value leaves the right list's
		// previous adapter in place. Arrays.asList returns a fixed-size list.
		String comareaStr = cityList.get(position).comarea;
		if (!StringUtils.isNullOrEmpty(comareaStr)) {
			comareaStr=comareaStr.replace("[", "").replace("]", "").trim();
			String[] comareas = comareaStr.split(";");
			comareaList = Arrays.asList(comareas);
			ComareaAdapter rightAdapter = new ComareaAdapter(mContext, comareaList);
			lv_right.setAdapter(rightAdapter);
		}
	}

	/**
     * 位置
     */
	private void location() {
		// Re-enabling is_changed_location and clearing showToast lets the next success or failure
		// callback act again. Both callbacks dismiss the progress dialog opened here.
		tongJi("callagent_location_button_click");
		is_changed_location = true;
		showToast = false;
		showProcessDialogUpload("正在定位...");
		locationManager.startLocation();
	}

	/**
	 * 左边显示字体颜色
	 * 
	 * @param view
	 */
	private void showLeftText(View view) {
		// The previously highlighted row is put back to grey 16sp text on white before the new row
		// is marked. On the first click tv_area is still null, so there is nothing to reset.
		if (tv_area != null) {
			tv_area.setTextSize(16);
			tv_area.setTextColor(Color.parseColor("#888888"));
			rl_area.setBackgroundColor(Color.parseColor("#ffffff"));
		}
		rl_area = (RelativeLayout) view;
		rl_area.setBackgroundColor(Color.parseColor("#5eab1f"));
		tv_area = (TextView) view.findViewById(R.id.tv_item);
		tv_area.setTextSize(20);
		tv_area.setTextColor(Color.parseColor("#ffffff"));
	}

	/**
	 * 右边显示字体颜色
	 * 
	 * @param view
	 */
	private void showRightText(View view) {
		// Does the same for the right-hand list, keeping a separate remembered row so that
		// highlights in the two columns do not interfere.
		if (tv_comarea != null) {
			tv_comarea.setTextSize(16);
			tv_comarea.setTextColor(Color.parseColor("#888888"));
			rl_comarea.setBackgroundColor(Color.parseColor("#ffffff"));
		}
		rl_comarea = (RelativeLayout) view;
		rl_comarea.setBackgroundColor(Color.parseColor("#5eab1f"));
		tv_comarea = (TextView) view.findViewById(R.id.tv_item);
		tv_comarea.setTextSize(20);
		tv_comarea.setTextColor(Color.parseColor("#ffffff"));
	}

	/**
	 * 显示popupView
	 * 
	 * @param parentView
	 * @return
	 */
	private PopupWindow setPopup(View parentView) {
		// A background drawable is set because PopupWindow relies on one to dismiss itself on
		// outside touches. Being focusable lets the lists and buttons receive input.
		PopupWindow popupWindow = new PopupWindow(mContext);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setContentView(parentView);
		// The popup is shown right away, anchored 6 pixels below the place bar.
		popupWindow.showAsDropDown(findViewById(R.id.ll_place), 0, 6);
		return popupWindow;
	}


	/**
	 *初始化城市数据
	 */
	private void initData() {
		// Runs after the user agrees to switch to the located city. It reloads that city's row
		// from UtilsVar.CITY, switches the application city, and rebuilds cityList the same way
		// onCreate does, with the nearby entry first.
		cityInfo = mApp.getDb().queryObj(CityInfo.class, "cn_city='" + UtilsVar.CITY + "'");
		mApp.getCitySwitchManager().switchCity(cityInfo);
		currentCity = cityInfo.cn_city;
		if (!StringUtils.isNullOrEmpty(currentCity))
			cityList = mDb.queryAll(
					Comarea.class,
					" city='" + currentCity
							+ "' order by CAST(sort AS INTEGER) asc");

		if (cityInfo == null || "0".equals(cityInfo.isLuodi) || cityList == null
				|| cityList.size() <= 0) {
			cityList = new ArrayList<Comarea>();
		}
		Comarea comArea1 = new Comarea();
		comArea1.district = "附近";
		cityList.add(0, comArea1);
	}
	
	/**
	 * iTouch is the recording countdown; the worker resets it to 120 and decrements it every 500
	 * ms. voice is the latest volume level, from 0 to 5.
	 */
	int iTouch = 120, voice = 0;

	/**
	 * 点击呼叫经纪人
	 */
	private void initCallAgent() {
		// This runs in onCreate and again in every onResume, so each time the popup and the touch
		// listener are replaced. The popup is 136 by 102 dp converted to pixels; at density 2.0
		// that is 272 by 204.
		popWindow = new PopWindow(this, null, (int) (136 * density), (int) (102 * density));
		iv_callagent.setOnTouchListener(new View.OnTouchListener() {
			// tdown is first the finger-down time, then moved to the moment recording starts, so
			// the 3-second check measures actual recording time.
			long tup, tdown = 0;
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// Returning false here ends the gesture, so this view gets no MOVE or UP
					// events for it.
					if (!Utils.checkSDCardPresent()) {
						toast("未检测到sd卡，无法录音！");
						return false;
					}
					if(isTouchable){
						// While a call is running, a press only opens the calling list.
						if (isCalling) {
							startActivityForAnima(new Intent(mContext, AgentListCallingActivity.class));
							return false;
						} else {
							tongJi("callagent_call_button_click");
							is_60s = false;
							place = tv_place.getText().toString();
							// The placeholder prompt counts as no place chosen.
							if (StringUtils.isNullOrEmpty(place)
									|| "请选择期望地点".equals(place)) {
								toast("请先选择位置或区域！");
								tongJi("callagent_noarea_reminder");
								return false;
							} else {
								setImageCallAgent(0);
								// Y1 is the starting point for the slide-up-to-cancel check in
								// ACTION_MOVE.
								Y1 = event.getY();
								longTouch = true;
								tdown = System.currentTimeMillis();
								// 按住超过600毫秒后开始录音
								Handler handler = new Handler(new Handler.Callback() {
									@Override
									public boolean handleMessage(Message msg) {
										if (longTouch == true) {
											long currentTimeMillis = System.currentTimeMillis();
											tdown = currentTimeMillis;
											closeThreadTouch = true;
											popWindow.showAtLocation(getWindow().getDecorView(),
													Gravity.CENTER, 0, 0);
											state = 1;
											// Each recording gets a newly created file name. The
											// encoder is created once and afterwards reset and
											// pointed at the new file.
											fileName = filePath + File.separator
													+ fileCreater.createFile();
											if (voiceEncoder == null) {
												voiceEncoder = new VoiceEncoder(fileName);
											} else {
												voiceEncoder.reset();
												voiceEncoder.setFileName(fileName);
											}
											// If starting fails, the start is tried once more
											// outside the try, so a second failure propagates.
											try {
												voiceEncoder.startRecord();
											} catch (Exception e) {
												e.printStackTrace();
												voiceEncoder.startRecord();
											}
											// The worker posts countdown and volume to the handler
											// until closeThreadTouch is cleared on UP or CANCEL.
											updateTimeThreadTouch = new UpdateTimeThreadTouch();
											threadTouch = new Thread(updateTimeThreadTouch);
											threadTouch.start();
											UtilsLog.e("callagent", "长按录音");
											UtilsLog.e("callagent", "state=" + state);
											UtilsLog.e("callagent", "voice=" + voice);
										}
										return true;
									}
								});
								handler.sendEmptyMessageDelayed(0, 600);
								// This break reaches the final return true, so the view keeps
								// receiving MOVE and UP. Every other DOWN path returns false.
								break;
							}
						}
					}
					return false;
				case MotionEvent.ACTION_UP:
					if (isCalling) {
						return true;
					}
					setImageCallAgent(1);
					// Clearing this ends the worker's loop after its current sleep.
					closeThreadTouch = false;
					threadTouch = null;
					tup = System.currentTimeMillis();

					// 长按时间小于3秒则提示录音时间太短
					if (tup - tdown < 3000) {
						longTouch = false;
						if (voiceEncoder != null)
							voiceEncoder.stopRecord();
						if (!StringUtils.isNullOrEmpty(fileName)) {
							File file = new File(fileName);
							if (file.exists()) {
								file.delete();
							}
						}
						state = 0;
						PopWindow.changeImg();
						UtilsLog.e("callagent", "录音时间太短！");
						UtilsLog.e("callagent", "state=" + state);
						UtilsLog.e("callagent", "voice=" + voice);
						if (!popWindow.isShowing()) {
							popWindow.showAtLocation(getWindow().getDecorView(),
									Gravity.CENTER, 0, 0);
						}
						
					}
					// For state 0 the "too short" popup stays for 800 ms, then hides and returns
					// to state 1.
					if (state == 0) {// 录音时间太短，录音取消
						Handler handler = new Handler(new Handler.Callback() {
							@Override
							public boolean handleMessage(Message msg) {
								popWindow.dismiss();
								state = 1;
								PopWindow.changeImg1();
								UtilsLog.e("callagent", "录音时间太短窗口消失");
								UtilsLog.e("callagent", "state=" + state);
								UtilsLog.e("callagent", "voice=" + voice);
								return true;
							}
						});
						handler.sendEmptyMessageDelayed(0, 800);
					} else {
						// When is_60s is true, the handler has already stopped the encoder and
						// shown the dialog at the 60-second mark, so the release does no more with
						// the recording.
						if (voiceEncoder != null && is_60s != true) {
							try {
								voiceEncoder.stopRecord();
							} catch (Exception e) {
								e.printStackTrace();
							}
							if (state == 1) {
								// Whole seconds, truncated: 4700 ms gives 4.
								voiceTime = (int) ((tup - tdown) / 1000);
								showDialog(true, "在" + place + "租一套房子");
							}
							// State 2 means the finger was slid up before release, so the
							// recording is thrown away.
							if (state == 2) {
								File file = new File(fileName);
								if (file.exists()) {
									file.delete();
								}
							}
						}
						popWindow.dismiss();
						PopWindow.changeImg1();
						state = 1;
						voice = 0;
						UtilsLog.e("callagent", "长按录音后发送");
						UtilsLog.e("callagent", "state=" + state);
						UtilsLog.e("callagent", "voice=" + voice);
					}
					break;

				case MotionEvent.ACTION_CANCEL:
					if (isCalling) {
						return true;
					}
					// A cancelled gesture stops the worker and the encoder and resets the popup,
					// button image, state and volume level.
					longTouch = false;
					closeThreadTouch = false;
					threadTouch = null;
					stopRecord();
					if (popWindow.isShowing()) {
						popWindow.dismiss();
					}
					PopWindow.changeImg1();
					setImageCallAgent(1);
					state = 1;
					voice = 0;
					break;
				case MotionEvent.ACTION_MOVE:
					Y2 = event.getY();
					// Moving up more than half the button height enters cancel mode. For example,
					// with a height of 200, Y1 of 300 and Y2 of 190, 110 is greater than 100, so
					// state becomes 2. Sliding back restores the normal popup image and state 1.
					if (Y1 - Y2 > v.getHeight() / 2) {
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
				return true;
			}
		});
	}

	public void showDialog(boolean is_success, String area) {
		// One layout serves two cases: confirming the request, where area is a single ellipsized
		// line and "确定" is shown, and retrying after a failed upload, with "重试". Either way, OK
		// uploads fileName and cancel deletes it.
		View view = LayoutInflater.from(mApp).inflate(R.layout.dialog_callagent, null);
		btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
		btn_ok = (Button) view.findViewById(R.id.btn_ok);
		tv_local_show = (TextView) view.findViewById(R.id.tv_local_show);
		tv_say = (TextView) view.findViewById(R.id.tv_say);
		dialog = new Dialog(mContext, R.style.Theme_Light_Dialog);
		if (is_success) {
			btn_ok.setText("确定");
			tv_local_show.setText(area);
			tv_local_show.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
			tv_local_show.setSingleLine(true);
			tv_say.setVisibility(View.VISIBLE);
		} else {
			btn_ok.setText("重试");
			tv_say.setVisibility(View.INVISIBLE);
			tv_local_show.setText(area);
		}
		dialog.setContentView(view);
		btn_ok.setOnClickListener(onClickListener);
		btn_cancel.setOnClickListener(onClickListener);
		dialog.show();
	}
	
	public void showProcessDialogUpload(String content) {
		View view = LayoutInflater.from(mApp).inflate(R.layout.process_dialog_voice, null);
		tv_process = (TextView) view.findViewById(R.id.tv_process);
		// The dialog goes in dialogs, which the location callbacks, sendMessage, the result
		// handler and the upload callback check and dismiss.
		dialogs = new Dialog(mContext, R.style.Theme_Light_Dialog);
		tv_process.setText(content);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		dialogs.setContentView(view, layoutParams);
		dialogs.show();
	}

	public void sendMessage() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("command", "callAgent");
		// A random key per call. It is stored in ChatService.messageKey and passed to the calling
		// list, so the reply and that screen refer to the same call.
		map.put("messagekey", UUID.randomUUID().toString());
		map.put("clienttype", "phone");
		map.put("type", "rentclient");
		map.put("form", ChatService.imei);
		// The description uses place as it is before the branch below may rewrite it.
		discripe = "在" + place + "整租一套任意居室，如果您有合适的房源赶紧抢先应答吧。";
		// With a location fix, callmessage is the place text. Otherwise "不限" becomes the city
		// name, and any other place becomes district plus comarea; for district "A" and comarea
		// "B", place is "AB" and callmessage "A,B".
		if (!StringUtils.isNullOrEmpty(x) && !StringUtils.isNullOrEmpty(y)) {
			callmessage = place;
		} else if (!StringUtils.isNullOrEmpty(place)) {
			if (place.equals("不限"))
				place = UtilsVar.CITY;
			else
				place = district + comarea;
			callmessage = district + "," + comarea;
		}
		String XX = "";
		String YY = "";
		// Coordinates go into msgContent unless both are "0.0"; in that case the X and Y slots
		// stay empty.
		if (!("0.0".equals(UtilsVar.LOCATION_X) && "0.0".equals(UtilsVar.LOCATION_Y))) {
			XX = UtilsVar.LOCATION_X;
			YY = UtilsVar.LOCATION_Y;
		}
		UtilsLog.i("url", "discripe=======" + discripe);
		// The fields are city, x, y, district, comarea, two empty fields, then the description.
		// With empty x and y that gives "C,,,A,B,,,text".
		map.put(
				"message",
				UtilsVar.CITY + "," + x
						+ "," + y + "," + district
						+ "," + comarea + "," + ","
						+ "," + discripe);
		// The fields are the upload URL, file size in bytes, seconds, X and Y, separated by
		// semicolons.
		map.put("msgContent", record_url + ";" + file_size + ";"
						+ voiceTime + ";" + XX + ";" + YY);
		UtilsLog.i("http", UtilsVar.CITY + "," + x + ","
				+ y + "," + district + "," + comarea + ",");
		try {
			ChatService.messageKey = map.get("messagekey");
			// With no network the call stops here: a toast is shown and the progress dialog is
			// closed. Exceptions from this check are ignored, and the send still goes ahead.
			if (!NetHelper.NetworkState(mContext)) {
				toast("抱歉，网络连接失败！");
				if (dialogs.isShowing()) {
					dialogs.dismiss();
				}
				return;
			}
		} catch (Exception e) {
		}
		// The shared handler is replaced on every call. Message what 1 carries "0" for success,
		// "1" for the daily limit, "2" for calling again too soon and "3" for a server error; each
		// failure clears ChatService.agent_num.
		Utils.handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:// 呼叫结果返回后关闭对话框
					if (dialogs.isShowing()) {
						dialogs.dismiss();
					}
					if ("0".equals(msg.obj)) {
						// Any earlier calling screen is finished first, so only one is open. The
						// message extra has the trailing invitation sentence removed.
						if (AgentListCallingActivity.self != null) {
							AgentListCallingActivity.self.finish();
						}
						startActivityForAnima(new Intent(mContext, AgentListCallingActivity.class)
								.putExtra("messageKey", ChatService.messageKey)
								.putExtra("message" , discripe.replace("，如果您有合适的房源赶紧抢先应答吧。", ""))
								.putExtra("callmessage", callmessage));
						// The place and the reminder flag are saved only when the call succeeds.
						savePlace();
						saveState();
					} else if ("1".equals(msg.obj)) {
						toast("对不起，您今天呼叫过于频繁，请明天再呼吧！");
						ChatService.agent_num = "";
					} else if ("2".equals(msg.obj)) {
						toast("对不起，您距上次呼叫的时间太近了，请等等再呼吧！");
						ChatService.agent_num = "";
					} else if ("3".equals(msg.obj)) {
						toast("网络或服务器异常，请稍后再试！");
						ChatService.agent_num = "";
					}
					break;
				default:
					break;
				}
			}
		};

		// Sent only after the result handler is set, because the answer can arrive at once.
		try {
			ChatService.client.send(Tools.getJsonForMap(map));
		} catch (Exception e) {
			e.printStackTrace();
			// Send failures are handled like result "3": the dialog closes, a toast is shown and
			// agent_num is cleared.
			if (dialogs != null && dialogs.isShowing()) {
				dialogs.dismiss();
			}
			toast("网络或服务器异常，请稍后再试！");
			ChatService.agent_num = "";
		}
	}

	@Override
    public void locationSuccess(final LocationInfo locationInfo) {
        // Callbacks are ignored unless a location was requested. The first branch handles a fix in
        // the current city; the other handles a different city, which is offered for switching
        // only when supported.
        if (is_changed_location) {
            if (dialogs != null && dialogs.isShowing()) {
                dialogs.dismiss();
            }
            if (locationInfo != null && locationInfo.getCity() != null) {
                // A fix in the current city becomes the place. Clearing district and comarea while
                // setting x and y marks the place as location-based.
                if (locationInfo.getCity().equals(UtilsVar.CITY)) {
                	tv_place.setText(locationInfo.getLocationDesc());
                	district="";
					comarea="";
					x=UtilsVar.LOCATION_X;
                	y=UtilsVar.LOCATION_Y;
                	UtilsVar.LOCATION = locationInfo.getLocationDesc();
                } else {
                    // For a supported city, a dialog asks whether to switch. Confirming applies
                    // the fix, enables the button and calls initData; declining resets the place
                    // to the prompt.
                    if (StringUtils.is_48_city(locationInfo.getCity())) {
						SolvivoDialog.Builder builder = new SolvivoDialog.Builder(mContext);
						dialog = builder.setTitle("提示信息").setMessage("是否从【" + UtilsVar.CITY+ "】切换到【" + locationInfo.getCity() + "】？")
										.setPositiveButton("确定", new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										tv_place.setText(locationInfo.getLocationDesc());
										district="";
										comarea="";
										x=UtilsVar.LOCATION_X;
										y=UtilsVar.LOCATION_Y;
										UtilsVar.CITY = locationInfo.getCity();
										UtilsVar.LOCATION = locationInfo.getLocationDesc();
										iv_callagent.setClickable(true);
										isTouchable = true;
										initData();
										dialog.dismiss();
									}
								}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										tv_place.setText("请选择期望地点");
										toast("您可以通过“选择区域”来设置地点");
										dialog.dismiss();
									}
								}).create();
						builder.setCancelable(true);
                        builder.show();
                    } else {
                        // For an unsupported city, two statistics requests are sent. After 3
                        // seconds the timer posts message 1000 to the activity handler and cancels
                        // itself.
                        new StartLocationTask().execute();
                        toast("该城市暂未开放呼叫服务。");
                        tongJi("callagent_nonsupport_call");
                        final Timer timer = new Timer();
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                handler.sendEmptyMessage(1000);
                                timer.cancel();
                            }
                        }, 3000);
                    }
                }

            }
        }
    }

	@Override
	public void locationError() {
		// The failure toast shows at most once per location() call, because showToast stays true
		// until the next one.
		if (is_changed_location && !showToast) {
			tv_place.setText("请选择期望地点");
			if (dialogs != null && dialogs.isShowing()) {
				dialogs.dismiss();
			}
			toast("定位失败，您可以通过“选择区域”来设置地点");
			showToast = true;
		}
	}

	/**
	 *显示定位数据
	 */
	private void showLocation() {
		// The cached global fix is shown only when it belongs to the current city; otherwise the
		// prompt appears.
		if (!StringUtils.isNullOrEmpty(UtilsVar.LOCATION)
				&& !StringUtils.isNullOrEmpty(UtilsVar.CITY)
				&& UtilsVar.LOCATION_CITY.equals(UtilsVar.CITY)) {
			tv_place.setText(UtilsVar.LOCATION);
			district="";
			comarea="";
			x=UtilsVar.LOCATION_X;
			y=UtilsVar.LOCATION_Y;
		} else {
			tv_place.setText("请选择期望地点");
		}
	}

	/**
	 *正在呼叫时改变图片和字体
	 */
	public void setShowCalling() {
		// rate comes from the calling activity's static field; 100 means the call has ended.
		if (AgentListCallingActivity.self != null
				&& AgentListCallingActivity.rate != 100) {
			isCalling = true;
			tv_example.setVisibility(View.GONE);
			llSearch.setVisibility(View.VISIBLE);
			tvProcess.setText(AgentListCallingActivity.rate + "%");
			setImageCallAgent(2);
		} else {
			isCalling = false;
			tv_example.setVisibility(View.VISIBLE);
			llSearch.setVisibility(View.GONE);
			setImageCallAgent(1);
		}
	}

	/**
	 * 读取保存的地点
	 */
	private void setPlace() {
		// Reads the "area:text,district,comarea" format from savePlace; "area:AB,A,B" gives the
		// text "AB", district "A" and comarea "B". The local place here shadows the field, which
		// is read later from tv_place.
		String place =sharePref.getString("place", "");
		if(!StringUtils.isNullOrEmpty(place)){
			if(place.startsWith("area:")){
				String[] arrays = place.replace("area:", "").split(",");
				place=arrays[0];
				district=arrays[1];
				comarea=arrays[2];
				x="";
				y="";
				tv_place.setText(place);
			}else if(place.startsWith("location:")){
				showLocation();
			}
		}
	}
	
	/**
	 * 保存地点
	 */
	private void savePlace() {
		// For a location-based place only the marker is saved. For an area choice, the shown text,
		// district and comarea are joined for setPlace to split.
		if (!StringUtils.isNullOrEmpty(x) && !StringUtils.isNullOrEmpty(y)) {
			savePlace("location:");
		}else{
			String place="area:"+tv_place.getText().toString()+","+district+","+comarea;
			savePlace(place);
		}
	}
	
	private void savePlace(String place){
		SharedPreferences.Editor editor=sharePref.edit();
		editor.putString("place", place);
		editor.commit();
	}

	/**
	 *呼叫经纪人本地通知
	 */
	private void saveState() {
		// Stores the reminder flag after a successful call.
		SharedPreferences.Editor e = sharePref.edit();
		e.putBoolean("reminder", true);
		e.commit();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// initCallAgent is rerun here, and the intent extras are read again on each resume, so the
		// bottom tabs follow the latest intent.
		initCallAgent();
		isShowRedMore();
		getAgentList();
		rb_callagent_guid.setChecked(true);
        fromActivity=(Class<?>) getIntent().getSerializableExtra("fromActivity");
        fromSign=getIntent().getStringExtra("fromSign");
	}

	@Override
	protected void onPause() {
		// Leaving the screen stops any recording so the encoder does not keep running in the
		// background.
		stopRecord();
		super.onPause();
	}

	private void stopRecord() {
		// A failed stop is tried once more before the encoder is reset. A second failure is only
		// logged.
		if(voiceEncoder!=null){
			try {
				voiceEncoder.stopRecord();
			} catch (Exception e) {
				try {
					voiceEncoder.stopRecord();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				e.printStackTrace();
			}
			voiceEncoder.reset();	
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 *点击事件监听
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			switch (v.getId()) {
				case R.id.rb_home_guid:
					// Home goes back to the map or list screen this page was opened from,
					// otherwise to the home tabs with isTotop set to "Y". This screen finishes in
					// every case.
					if((fromActivity!=null&& fromActivity.equals(ZFMapActivity.class))||(!StringUtils.isNullOrEmpty(fromSign)&&fromSign.equals("zfMap"))){
						intent.setClass(mContext, ZFMapActivity.class);
						startActivityForAnimaRight(intent, getParent());
						finish();
					}else if((fromActivity!=null&& fromActivity.equals(ZfHomeHeadActivity.class))||(!StringUtils.isNullOrEmpty(fromSign)&&fromSign.equals("zfHead"))){
						intent.putExtra("houseResource", "houseResource");
						intent.setClass(mContext, ZfHomeHeadActivity.class);
						startActivityForAnimaRight(intent, getParent());
						finish();
					}else{
						UtilsVar.isTotop = "Y";
						intent.setClass(mContext, HomeTabActivity.class);
						startActivityForAnimaRight(intent,getParent());
						finish();
					}
					break;
				case R.id.rb_roommate_guid:
					//室友
					if((fromActivity!=null&& fromActivity.equals(ZFMapActivity.class))||(!StringUtils.isNullOrEmpty(fromSign)&&fromSign.equals("zfMap"))){
						intent.putExtra("fromSign", "zfMap");
					}else if((fromActivity!=null&& fromActivity.equals(ZfHomeHeadActivity.class))||(!StringUtils.isNullOrEmpty(fromSign)&&fromSign.equals("zfHead"))){
						intent.putExtra("fromSign", "zfHead");
					}
					intent.setClass(mContext, RoomieHomeActivity.class);
					startActivityForAnima(intent,getParent());
					break;
				case R.id.rb_more_guid:
					if((fromActivity!=null&& fromActivity.equals(ZFMapActivity.class))||(!StringUtils.isNullOrEmpty(fromSign)&&fromSign.equals("zfMap"))){
						intent.putExtra("fromSign", "zfMap");
					}else if((fromActivity!=null&& fromActivity.equals(ZfHomeHeadActivity.class))||(!StringUtils.isNullOrEmpty(fromSign)&&fromSign.equals("zfHead"))){
						intent.putExtra("fromSign", "zfHead");
					}
					// 如果红点标记为1，更多点击后置为0
					sp = getSharedPreferences("message_center",
							Context.MODE_PRIVATE);

					// Opening More clears the red-dot flag when it is set, or when it is missing
					// and defaults to 1.
					if (sp.getInt("red", 1) == 1) {
						SharedPreferences.Editor e = sp.edit();
						e.putInt("red", 0);
						e.commit();
					}
					intent.setClass(mContext, MoreActivity.class);
					startActivityForAnima(intent,getParent());
					break;
				case R.id.agent_first:
					// showAgentList tags each agent tile with its AgentInfo. A tile without a tag
					// does nothing.
					Object obj = v.getTag();
					if(obj!=null){
						AgentInfo ai = (AgentInfo) obj;
						skipChatActivity(ai);
					}
					break;
				case R.id.agent_second:
					Object oj = v.getTag();
					if(oj!=null){
						AgentInfo ai = (AgentInfo) oj;
						skipChatActivity(ai);
					}
					break;
				case R.id.agent_third:
					Object object = v.getTag();
					if(object!=null){
						AgentInfo ai = (AgentInfo) object;
						skipChatActivity(ai);
					}
					break;
				case R.id.ll_place:
					showPopupView();
					break;
				case R.id.iv_guide:
					iv_guide.setVisibility(View.GONE);
					SharedPreferences.Editor editor=sharePref.edit();
					editor.putBoolean("showGuide", false);
					editor.commit();
					break;
				case R.id.btn_place_cancel: 
					if(popPlace!=null&&popPlace.isShowing()){
						popPlace.dismiss();
					}
					break;
				case R.id.btn_place_ok:// 设置位置
					// OK applies only if a right-hand area was picked since the last district
					// click. Otherwise the popup closes and the place stays unchanged.
					if(popPlace!=null&&popPlace.isShowing())
						popPlace.dismiss();
					if(!StringUtils.isNullOrEmpty(comarea)&&isAreaClicked){
						tongJi("callagent_area_button_click");
						tv_place.setText(district + comarea);
						tongJi("callagent_area_button_click");
						isAreaClicked=false;
					}else{
						return;
					}
					break;
				case R.id.btn_ok://上传
					// Uploads the recorded file. The callback does nothing unless the progress
					// dialog is still showing.
					dialog.dismiss();
					showProcessDialogUpload("正在呼叫");
					filePostUpload = new FilePostUpload(new FileBackDataI() {

						@Override
						public void onPostBack(String list, boolean isSuccess, Object tag) {
							Log.e("TAGS", "上传数据返回：dataPath = "+list+"上传是否成功isSuccess="+isSuccess);
							// record_url holds whatever the upload returned. The length is read
							// before the file may be deleted, because a deleted file reports 0.
							record_url = list;
							File file = new File(fileName);
							file_size = file.length();
							if(dialogs.isShowing()){
								// On success the local file is removed and the call message is
								// sent. On failure a statistics request is sent and the retry
								// dialog offers to upload the same file again.
								if (isSuccess) {
									if (file.exists()) {
										file.delete();
									}
									sendMessage();
								}else {
									new UploadVoiceFailTask().execute();//上传失败统计
									dialogs.dismiss();
									showDialog(false, "网络不稳定，是否重新呼叫？");
								}
							}
						}

					}, Apn.getHead());
					filePostUpload.execute("http://voice-upload.example/zf/ChatVideo", fileName);
					break;
				case R.id.btn_cancel://删除
					// Cancelling the confirm dialog deletes the recording.
					File file = new File(fileName);
					if (file.exists()) {
						file.delete();
					}
					dialog.dismiss();
					break;
				case R.id.ll_left_return:
					Intent intent1 = new Intent(mContext, ZfHomeHeadActivity.class);
					startActivity(intent1);
					overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
					break;
				case R.id.iv_right_second:
					// Opens the call history from the title bar's second right icon.
					intent = new Intent(mContext, AgentHistoryActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					break;
			}
		}

	};

	/**
	 *地区dataAdapter
	 * 
	 */
	private class AreaAdapter extends BaseListAdapter<Comarea> {

		/**
		 * @param context
		 * @param values
		 */
		public AreaAdapter(Context context, List<Comarea> values) {
			super(context, values);
		}

		@Override
		protected View getItemView(View convertView, final int position) {
			// A new row is inflated on each call. showLeftText and showRightText cast a row to
			// RelativeLayout and look up tv_item, so this layout's root must be a RelativeLayout.
			View view = mInflater.inflate(R.layout.callagent_pop_place_item, null);
			TextView tv_item = (TextView) view.findViewById(R.id.tv_item);
			tv_item.setText(mValues.get(position).district);
			return view;
		}
	}

	/**
	 *商圈dataAdapter
	 * 
	 */
	private class ComareaAdapter extends BaseListAdapter<String> {

		/**
		 * @param context
		 * @param values
		 */
		public ComareaAdapter(Context context, List<String> values) {
			super(context, values);
		}

		@Override
		protected View getItemView(View convertView, int position) {
			View view = mInflater.inflate(R.layout.callagent_pop_place_item, null);
			TextView tv_item = (TextView) view.findViewById(R.id.tv_item);
			// Shows the text before the first comma, the same value the right-list click stores in
			// comarea.
			String valueStr=mValues.get(position);
			if(!StringUtils.isNullOrEmpty(valueStr)){
				tv_item.setText(valueStr.split(",")[0]);
			}
			return view;
		}
	}

	/**
	 *更新进度条
	 */
	class ProcessReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.solvivo.process".equals(action)) {
				int process = intent.getIntExtra("process", 0);
				if (process != 100) {
					isCalling = true;
					tv_example.setVisibility(View.GONE);
					llSearch.setVisibility(View.VISIBLE);
					tvProcess.setText(process + "%");
					setImageCallAgent(2);
				} else {
					int timeDelay = intent.getIntExtra("timeDelay", 0);
					// When the extra timeDelay equals 25, the user is told that no online agent
					// was found.
					if (timeDelay == 25) {
						toast("没有找到同时在线的经纪人！");
					}
					tv_example.setVisibility(View.VISIBLE);
					llSearch.setVisibility(View.GONE);
					isCalling = false;
					setImageCallAgent(1);
				}
			}
		}

	}

	private void tongJi(String messageName) {
		// Statistics are sent only when the network is up, and the result is not used.
		if (NetHelper.NetworkState(mContext)) 
		{
			HashMap<String,String> params=new HashMap<String, String>();
			params.put("messagename", messageName);
			new CallAgentTongJiTask().execute(params);
		}   
	}
	
	@Override
	public void onDestroy() {
		// Unregisters the receiver registered in onCreate.
		if (processReceiver != null) {
			unregisterReceiver(processReceiver);
		}
		super.onDestroy();
	}

	/**
	 * 加载推荐经纪人
	 */
	private void loadAgentInfo(){
		// The task runs in the background, so the loading view is shown until its onPostExecute
		// calls refeshView.
		new AgentInfoTask().execute();
		agentState=0;
		refeshView();
	}
	
	/**
	 * 刷新数据
	 */
	private void refeshView(){
		// State 0 keeps the loading view, which also happens when the fetch returns nothing. State
		// 1 shows the tiles from mApp.agList.
		switch(agentState){
		case 0:
			ll_agent_list.setVisibility(View.GONE);
			rl_agent_loading.setVisibility(View.VISIBLE);
			break;
		case 1:
			ll_agent_list.setVisibility(View.VISIBLE);
			rl_agent_loading.setVisibility(View.GONE);
			showAgentList();
		}
	}
	
	
	/**
	 * The three agent tiles. initViews looks them up, and showAgentList fills and tags them.
	 */
	private View agent_first,agent_second,agent_third; 
	
	/**
	 * 转换经纪人
	 * @param recommendAgents
	 * @return
	 */
	private ArrayList<AgentInfo> switchAgent(ArrayList<RecommendAgent> recommendAgents){
		// Returns null for a null or empty input, which onPostExecute treats as no result. Each
		// agent is marked as type "system" and not yet connected, with the current time as
		// messageTime.
		if(recommendAgents!=null&&recommendAgents.size()>0){
			ArrayList<AgentInfo> list=new ArrayList<AgentInfo>();
			for(int i=0;i<recommendAgents.size();i++){
				AgentInfo agInfo=new AgentInfo();
				RecommendAgent	reAgent=recommendAgents.get(i);
				agInfo.agentId=reAgent.agentid;
				agInfo.agentName=reAgent.agentname;
				agInfo.picUrl=reAgent.photourl;
				agInfo.agentCompany=reAgent.comname;
				agInfo.district=reAgent.district;
				agInfo.comarea=reAgent.allcomarea;
				agInfo.phone=reAgent.mobilecode;
				agInfo.isOnline=reAgent.isOnline;
				agInfo.numofchat_uv=reAgent.numofchat_uv;
				agInfo.type="system";
				agInfo.form=reAgent.managername;
				agInfo.messageTime = String.valueOf(System.currentTimeMillis());
				agInfo.isConnectedFlag = "0";//0否；1是
				agInfo.isSystemConnected="0";
				list.add(agInfo);
			}
			return list;
		}else{
			return null;
		}
	}
	
	private void showAgentList(){
		// Only sizes 1, 2 and 3 are handled. Missing tiles get the placeholder, and any other size
		// leaves the tiles as they are.
		int size=mApp.agList.size();
		switch(size){
		case 3:
			showAgentInfo(agent_first, mApp.agList.get(0));
			agent_first.setTag(mApp.agList.get(0));
			showAgentInfo(agent_second, mApp.agList.get(1));
			agent_second.setTag(mApp.agList.get(1));
			showAgentInfo(agent_third, mApp.agList.get(2));
			agent_third.setTag(mApp.agList.get(2));
			break;
		case 2:
			showAgentInfo(agent_first, mApp.agList.get(0));
			agent_first.setTag(mApp.agList.get(0));
			showAgentInfo(agent_second, mApp.agList.get(1));
			agent_second.setTag(mApp.agList.get(1));
			showAgentInfo(agent_third, null);
			break;
		case 1:
			showAgentInfo(agent_first, mApp.agList.get(0));
			agent_first.setTag(mApp.agList.get(0));
			showAgentInfo(agent_second, null);
			showAgentInfo(agent_third, null);
		}
	}
	
	/**
	 * 初始化推荐经纪人view
	 * @param view
	 * @param agent
	 */
	private void showAgentInfo(View view,AgentInfo agent){
		TextView tv_agent_name= (TextView) view.findViewById(R.id.tv_agent_name);
		RemoteImageView iv_piv=(RemoteImageView) view.findViewById(R.id.iv_agent_pic);
		RelativeLayout rl_onLine=(RelativeLayout) view.findViewById(R.id.rl_online);
		TextView tv_contact_count=(TextView) view.findViewById(R.id.tv_contact_count);
		LinearLayout ll_bottom=(LinearLayout) view.findViewById(R.id.ll_bottom);
		// A null agent shows the default picture, hides the bottom row and shows the "no
		// recommended agent" text.
		if(agent==null){
			iv_piv.setImage("",R.drawable.agent_default, 0);
			ll_bottom.setVisibility(View.GONE);
			tv_contact_count.setText("暂无推荐经纪人");
		}else{
			iv_piv.setImage(agent.picUrl, R.drawable.agent_default, 0);
			tv_agent_name.setText(agent.agentName);
			// An online value of "1" shows the marker. INVISIBLE keeps its space, so the tile
			// layout does not shift.
			if("1".equals(agent.isOnline)){
				rl_onLine.setVisibility(View.VISIBLE);
			}else{
				rl_onLine.setVisibility(View.INVISIBLE);
			}
			if(StringUtils.isNullOrEmpty(agent.numofchat_uv)){
				tv_contact_count.setText("沟通人次(0)人");
			}else{
				tv_contact_count.setText("沟通人次("+agent.numofchat_uv+")人");
			}
		}
	}
	
	/**
	 * 进入聊天界面
	 * @param ai
	 */
	private void skipChatActivity(final AgentInfo ai) {
		// A missing isSystemConnected counts as "0". The intent takes the flag as it is before the
		// delayed update below marks it "1".
		String flag = new String(ai.isConnectedFlag);
		String flag2 = new String(ai.isSystemConnected == null ? "0" : ai.isSystemConnected);
		Intent intent = new Intent();
		intent.setClass(mContext, ChatActivity.class);
		intent.putExtra("to", ai.form);
		intent.putExtra("agentname",ai.agentName);
		intent.putExtra("agentId",ai.agentId);
		intent.putExtra("agentcity",UtilsVar.CITY);
		intent.putExtra("chat", ai);
		intent.putExtra("isConnectedFlag",flag);
		intent.putExtra("msgcontent",ai.msgContent);
		intent.putExtra("descript","");
		intent.putExtra("msgTime", ai.messageTime);
		intent.putExtra("msgcontent",ai.msgContent);
		intent.putExtra("isSystemConnected", flag2);
		intent.putExtra("isCallagent",true);
		// One second after the chat opens, the agent is marked connected, its database row is
		// updated by _id, and a chat statistic is sent.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				ai.isConnectedFlag="1";
				new AgentDbManager(mContext).update(ai._id);
				tongji(ai);
			}
		}, 1000);
		startActivityForAnima(intent);
	}

	public void tongji(AgentInfo ai) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("form", ChatService.imei);
		map.put("message", "");
		map.put("type", "rentclient");
		map.put("messagekey", ai.messageKey);
		map.put("clienttype", "phone");
		map.put("command", "callAgent_chat");
		map.put("msgContent", ai.msgContent);
		map.put("sendto", ai.form);
		map.put("name", ai.type);
		// phonetype is 4 for agents of type "system" and 5 otherwise. Send errors are only logged.
		if ("system".equals(ai.type))
			map.put("phonetype", "4");
		else
			map.put("phonetype", "5");
		try {
			ChatService.client.send(Tools.getJsonForMap(map));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 *底部导航
	 */
	private void navigation(){
		// Sets the home tab's label and icon from where this screen was opened, using the same
		// check as the home click.
		if((fromActivity!=null&& fromActivity.equals(ZFMapActivity.class))||(!StringUtils.isNullOrEmpty(fromSign)&&fromSign.equals("zfMap"))){
			Drawable	img_off = getResources().getDrawable(R.drawable.main_map);
			rb_home_guid.setText("地图找房");
			rb_home_guid.setGravity(Gravity.CENTER);//居中显示
			img_off.setBounds(0, 0, img_off.getMinimumWidth(), img_off.getMinimumHeight());
			rb_home_guid.setCompoundDrawables(null,img_off, null, null);
		}else{
			Drawable img_off = getResources().getDrawable(
					R.drawable.main_home);
			rb_home_guid.setText("列表");
			rb_home_guid.setGravity(Gravity.CENTER);//居中显示
			img_off.setBounds(0, 0, img_off.getMinimumWidth(),img_off.getMinimumHeight());
			rb_home_guid.setCompoundDrawables(null, img_off,null, null);
		}
	}

	/**
	 * 获取推荐经纪人
	 */
	private class AgentInfoTask extends AsyncTask<Void, Void, ArrayList<AgentInfo>> {

		@Override
		protected ArrayList<AgentInfo> doInBackground(Void... params) {
			// Uses the location city when one is known and adds X and Y unless they are "0.0",
			// setting requestMessage to the location text. Otherwise it falls back to the selected
			// city. Each "hit" element in the reply becomes one agent.
			try {
				HashMap<String, String> pairs = new HashMap<String, String>();
				if (!StringUtils.isNullOrEmpty(UtilsVar.LOCATION_CITY)) {
					pairs.put("city", UtilsVar.LOCATION_CITY);
					if (!StringUtils.isNullOrEmpty(UtilsVar.LOCATION_X) && !"0.0".equals(UtilsVar.LOCATION_X)) {
						pairs.put("X", UtilsVar.LOCATION_X);
						mApp.requestMessage = UtilsVar.LOCATION;
					}
					if (!StringUtils.isNullOrEmpty(UtilsVar.LOCATION_Y) && !"0.0".equals(UtilsVar.LOCATION_Y)) {
						pairs.put("Y", UtilsVar.LOCATION_Y);
					}
				} else {
					pairs.put("city", UtilsVar.CITY);
					mApp.requestMessage = UtilsVar.CITY;
				}
				pairs.put("saleorleasehouse", "2");
				pairs.put("orderby", "5");
				pairs.put("messagename", "getAgenterInfo");
				ArrayList<RecommendAgent> recommendAgents = HttpApi.getListByPullXml(pairs, "hit", RecommendAgent.class);
				return switchAgent(recommendAgents);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(ArrayList<AgentInfo> result) {
			super.onPostExecute(result);
			// The cached list is replaced only by a non-empty result; otherwise the old list stays
			// and the loading view is shown.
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
	
	private class CallAgentTongJiTask extends AsyncTask<HashMap<String,String>, Void, String>{

		@Override
		protected String doInBackground(HashMap<String, String>... params) {
			// Sends one statistics event built by tongJi. Failures are only logged.
			String result = null;
			try {
				result = HttpApi.getStringHuoYue(params[0]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}
	}
	/**
	 *找房主页统计
	 * 
	 */
	private class CallAgentTJTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			// Sends the page-entry statistic once from onCreate.
			String result = null;
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("messagename", "Tongji_agentsummon");
			map.put("type", "enter");
			try {
				result = HttpApi.getString(map);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}
	}

	private class StartLocationTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			String result = null;
			// Records that the located city does not support calls.
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("messagename", "callagent_location_cityout");
			try {
				result = HttpApi.getStringHuoYue(map);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}
	}
	
	/**
	 * Runs on the UI thread and updates the popup from the worker's "countdown;level" messages.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SHENGYIN:
				String itouchVoice = (String) msg.obj;
				UtilsLog.i("voice", itouchVoice);
				// The level is taken modulo 6, and the second argument is half the current iTouch,
				// so 100 becomes 50. iTouch is read at handling time, not when the message was
				// built.
				PopWindow.changVoice(Integer.valueOf(itouchVoice.split(";")[1])
						.intValue() % 6, iTouch / 2);
				// A countdown of 0 comes after 120 ticks of 500 ms, about 60 seconds. Recording
				// then stops, and in state 1 the confirm dialog opens with voiceTime 60.
				if ("0".equals(itouchVoice.split(";")[0])) {
					is_60s = true;
					if (popWindow != null) {
						popWindow.dismiss();
					}
					if (voiceEncoder != null) {
						voiceEncoder.stopRecord();
						if (state == 1) {
							voiceTime = 60;
							showDialog(true, "在" + place + "租一套房子");
						}
					}
				}
				break;
				
			}
		}
		
	};
	/**
	 * Created on the first recording and reused after that.
	 */
	private VoiceEncoder voiceEncoder;
	private UpdateTimeThreadTouch updateTimeThreadTouch;
	private Thread threadTouch;
	/**
	 * Y1 is the touch-down Y and Y2 the latest move Y, compared to detect slide-up cancel.
	 */
	private float Y1, Y2;
	/* 多线程更新时间 */
	private class UpdateTimeThreadTouch implements Runnable {
		public void run() {
			// Starts the 120-tick countdown, one tick every 500 ms.
			iTouch = 120;
			while (closeThreadTouch) {
				iTouch--;
				Message m = new Message();
				m.what = SHENGYIN;
				// Volume maps to levels as 0 to 0, 1–3 to 1, 4–6 to 2, 7–9 to 3, 10–12 to 4 and
				// 13–15 to 5. If the value equals the previous reading or is above 15, the
				// previous level stays; for example, 8 after 5 gives 3.
				if (voiceEncoder.getCurrentVoiceVolumeValue() == 0
						&& is_change != voiceEncoder.getCurrentVoiceVolumeValue()) {
					voice = 0;
				} else if (voiceEncoder.getCurrentVoiceVolumeValue() <= 3
						&& voiceEncoder.getCurrentVoiceVolumeValue() > 0
						&& is_change != voiceEncoder.getCurrentVoiceVolumeValue()) {
					voice = 1;
				} else if (voiceEncoder.getCurrentVoiceVolumeValue() <= 6
						&& voiceEncoder.getCurrentVoiceVolumeValue() > 3
						&& is_change != voiceEncoder.getCurrentVoiceVolumeValue()) {
					voice = 2;
				} else if (voiceEncoder.getCurrentVoiceVolumeValue() <= 9
						&& voiceEncoder.getCurrentVoiceVolumeValue() > 6
						&& is_change != voiceEncoder.getCurrentVoiceVolumeValue()) {
					voice = 3;
				} else if (voiceEncoder.getCurrentVoiceVolumeValue() <= 12
						&& voiceEncoder.getCurrentVoiceVolumeValue() > 9
						&& is_change != voiceEncoder.getCurrentVoiceVolumeValue()) {
					voice = 4;
				} else if (voiceEncoder.getCurrentVoiceVolumeValue() <= 15
						&& voiceEncoder.getCurrentVoiceVolumeValue() > 12
						&& is_change != voiceEncoder.getCurrentVoiceVolumeValue()) {
					voice = 5;
				}
				// Stored for the next tick's comparison, before the message carries the countdown
				// and level.
				is_change = voiceEncoder.getCurrentVoiceVolumeValue();
				m.obj = iTouch + ";" + voice;
				handler.sendMessage(m);
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

		}
	}
	
	private class UploadVoiceFailTask extends AsyncTask<Void, Void, String> {
		
		@Override
		protected String doInBackground(Void... params) {
			String result = null;
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("messagename", "callagent_sound_fail");
			try {
				result = HttpApi.getStringHuoYue(map);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}
		
	}
}
