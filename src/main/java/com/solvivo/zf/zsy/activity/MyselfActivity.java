/*
 * Shows one user's profile page: name, avatar, gender, phone and QQ contact, a social-account
 * link, the user's current seeking-rent and renting posts, and the groups they belong to, along
 * with follow, share and group-invite actions. onCreate shows a loading layout and starts
 * LoadUserModelTask. When that task returns a user, the handler receives LOAD_SUCCESS, and init
 * swaps in the real layout, binds the views, fills them from userModel and starts the posts and
 * groups requests. Most methods read userModel, currentUserId and the view fields that init sets
 * up, so they are only usable after that point. A broadcast receiver keeps the group list and post
 * sections in step with changes made on other screens.
 */
package com.solvivo.zf.zsy.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.zf.ZsyConst;
import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.R;
import com.solvivo.zf.ZsyApp;
import com.solvivo.zf.entity.GroupInfo;
import com.solvivo.zf.entity.TitleBarEntity;
import com.solvivo.zf.entity.ZsyChuZuModel;
import com.solvivo.zf.entity.ZsyCzModel;
import com.solvivo.zf.entity.ZsyGroupModel;
import com.solvivo.zf.entity.ZsyLocationModel;
import com.solvivo.zf.entity.ZsyQiuZuModel;
import com.solvivo.zf.entity.ZsyQzModel;
import com.solvivo.zf.entity.ZsyUserModel;
import com.solvivo.zf.net.NetHelper;
import com.solvivo.zf.share.ShareApp;
import com.solvivo.zf.share.qq.BaseUiListener;
import com.solvivo.zf.share.qq.OauthModel;
import com.solvivo.zf.share.qq.QQInfoUtil;
import com.solvivo.zf.share.qq.ShareToQQUserModel;
import com.solvivo.zf.share.qq.ShareToQQuser;
import com.solvivo.zf.share.weibo.ShareToWeiBo;
import com.solvivo.zf.share.wx.ShareToWXUser;
import com.solvivo.zf.share.wx.ShareToWXUserModel;
import com.solvivo.zf.share.wx.WXConst;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.TitleBarUtil;
import com.solvivo.zf.view.PageLoadingView;
import com.solvivo.zf.view.RemoteImageView;
import com.solvivo.zf.zsy.activity.manager.AsyncNetTask;
import com.solvivo.zf.zsy.activity.manager.DetailActivityManager;
import com.solvivo.zf.zsy.activity.manager.GAnalytics;
import com.solvivo.zf.zsy.activity.manager.GroupDetailsManager;
import com.solvivo.zf.zsy.activity.manager.MyselfActivityManager;
import com.solvivo.zf.zsy.activity.manager.UserFactory;
import com.solvivo.zf.zsy.activity.service.IUpdateInfoManager;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import java.util.List;

import org.json.JSONObject;

/**
 * Implements IWXAPIEventHandler so that regToWx can pass this activity to handleIntent; onReq and
 * onResp receive those callbacks.
 */
public class MyselfActivity extends BaseActivity implements IWXAPIEventHandler{
	private TextView nameTv,qzAddressTv,qzPriceTv,czPriceTv,czAddressTv,qqtextView,phoneTextView,shejiaoTv,tv_load_error,
	tv_group_text;
	private Button btn_create_group,btn_invite,btn_rent,btn_refresh;
	private ImageView ivAttention, ivShare,imageGenderIcon,shejiaoImage;
	private RelativeLayout rlQz, rlCz,sejiaolisterner,qqLayout;
	private View topView,lineView,qqLine,group_line;
	private RemoteImageView headIv;
	private LinearLayout llJoinGroup,czLayout, qzLayout,ll_return_loading,ll_group,ll_left_return;
    private ZsyUserModel userModel;
    private ZsyQzModel qzModel;
    private ZsyCzModel czModel;
    private PageLoadingView plv_loading;
    private ZsyChuZuModel chuzuModel;
    private ZsyQiuZuModel qiuzuModel;
    /**
     * Follow flag sent to the server: 1 means followed and 0 means not followed. setUserData
     * resets it from userModel.isCollected, and the attention click flips it before AttentionTask
     * runs.
     */
    private int type;
    GroupInfo infoMessage;
    /**
     * Id of the profile being shown, read from the "personalPage" extra; every request and
     * comparison on this page uses it.
     */
    private String userid;
    private AlertDialog dialog;
    /**
     * Id of the signed-in user, set in getCurrentInfo. When it equals userid, the page is the
     * viewer's own.
     */
    private String currentUserId;
    /**
     * Ends up holding the last group that GetGroupModel rendered, because the loop overwrites it
     * on each row.
     */
    private ZsyGroupModel joinGroupModel;
    private ZsyGroupModel myGroupModel;
    private LayoutInflater inflater;
    private AlertDialog phoneNumberdialog;
    private ClipboardManager clipboardManager;
    private Dialog groupDialog;
    private Tencent mTencent2;
    private OauthModel qqOauth;
    /**
     * Private message codes handled by the handler to toast the result of adding the viewed user
     * to the viewer's group.
     */
    private static final int FIRST_GREETINHG_SUCCESS = 55;
    private static final int FIRST_GREETING_FAIL = 56;
	private static final int LOAD_SUCCESS = 58;
	/**
	 * Created in onCreate by handleMessage before any background task can post to it.
	 */
	private Handler handler;
	private GroupInfoReceiver receiver;
	private PopupWindow popUpwindow;
	private MyselfActivityManager myselfActivityManager=new MyselfActivityManager();
	/**
	 * Stays null until the end of init. AttentionTask uses it, and that task can only start from
	 * the title-bar click bound after init.
	 */
	private DetailActivityManager detailActivityManager;
	private IWXAPI api;
	
	/**
	 * Order matters: index 0 dials and index 1 opens SMS, matching the switch in
	 * initPhoneNumberDialog.
	 */
	String[] phoneNumberDialogItems = new String[] { 
			 "给Ta打电话", "给Ta发短信" };

	// 拦截返回键的首次按下
	DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			// Consumes only the first back press (repeat count 0); other keys and held-down
			// repeats fall through to default handling.
			return keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0;
		}
	};

	/**
	 * Registers the handler before getUserModel because LoadUserModelTask reports success through
	 * it. The full layout is not built here; it waits for the user model to load.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zsy_loading_detail);
		onloading();
		GAnalytics.showPageView("找室友-3.1.0-A-详情-个人首页");
		inflater = LayoutInflater.from(this);
		mTencent2 =Tencent.createInstance("YOUR_QQ_APP_ID",ShareApp.App());
		userid=getIntent().getStringExtra("personalPage");
		handleMessage();
		getUserModel();
		regToWx();
	}

	/**
	 * Runs only from the LOAD_SUCCESS message, so userModel is non-null here. It replaces the
	 * loading layout, and every findViewById below therefore targets activity_zsy_myself.
	 */
	private void init() {
		setContentView(R.layout.activity_zsy_myself); 
		initView();
		showTopView();
		// getCurrentInfo must come before setUserData, which compares currentUserId with userid.
		getCurrentInfo();
		setUserData();
		// llJoinGroup must be bound before first() starts GetUserFroupInfo, whose onPostExecute
		// adds rows to it.
		initGroupView();
		first();
		handlerUserInfo();
		initPhoneNumberDialog();
		receiver = new GroupInfoReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("action.join.group");
		filter.addAction("action.quit.group");
		filter.addAction("action.dissolve.group");
		filter.addAction("action.delete.qiuzu");
		filter.addAction("action.delete.chuzu");
		// The receiver is only registered here. If loading fails, init never runs and receiver
		// stays null, which is why onDestroy checks it.
		registerReceiver(receiver, filter);
		detailActivityManager=new DetailActivityManager();
	}

	private void initView() {
		nameTv = (TextView) findViewById(R.id.myself_name_tv);
		imageGenderIcon = (ImageView) findViewById(R.id.myself_gender_iv);
		headIv = (RemoteImageView) findViewById(R.id.myself_head_image);
		qzAddressTv = (TextView) findViewById(R.id.myself_qiuzu_place);
		qzPriceTv = (TextView) findViewById(R.id.myself_qiuzu_rent);
		czAddressTv = (TextView) findViewById(R.id.myself_chuzu_place);
		czPriceTv = (TextView) findViewById(R.id.myself_chuzu_rent);
		qzLayout = (LinearLayout) findViewById(R.id.myself_qiuzu_jiemian);
		czLayout = (LinearLayout) findViewById(R.id.myself_chuzu_jiemian);
		rlQz = (RelativeLayout) findViewById(R.id.myself_zsy_rl_hezu);
		rlCz = (RelativeLayout) findViewById(R.id.myself_zsy_rl_chuzu);
		qqtextView=(TextView) findViewById(R.id.myself_qq_tv);
		phoneTextView=(TextView) findViewById(R.id.myself_phone_number);
		sejiaolisterner=(RelativeLayout) findViewById(R.id.zsy_rl_update_data);
		shejiaoTv=(TextView) findViewById(R.id.myself_shejiao_tv);
		shejiaoImage=(ImageView) findViewById(R.id.myself_shejiao_image);
		lineView=findViewById(R.id.myself_line_view);
		qqLayout=(RelativeLayout) findViewById(R.id.zsy_rl_collect);
		qqLine=findViewById(R.id.myself_qq_line);
		group_line=findViewById(R.id.group_line);
		btn_create_group=(Button) findViewById(R.id.btn_create_group);
		tv_group_text=(TextView) findViewById(R.id.tv_group_text);
		ll_group=(LinearLayout) findViewById(R.id.ll_group);
		btn_invite=(Button) findViewById(R.id.myself_invite_btn);
		btn_rent=(Button) findViewById(R.id.myself_rent_btn);
		ivAttention=(ImageView) findViewById(R.id.iv_right_first);
		ll_left_return=(LinearLayout) findViewById(R.id.ll_left_return);
		ivShare=(ImageView) findViewById(R.id.iv_right_second);
	}
	
    /**
     * Builds the title bar with the user's name. The first right icon reflects whether the viewer
     * already follows the user, and the second opens the share popup.
     */
    private void showTopView() {
        topView = findViewById(R.id.top_view);
        TitleBarEntity titleBarEntity = new TitleBarEntity();
        titleBarEntity.left_return = true;
		titleBarEntity.left_menu = false;
		titleBarEntity.title = userModel.username;
		if(userModel.isCollected){
			titleBarEntity.right_first_id=R.drawable.btn_top_attention_bg;//"关注",
		}else{
			titleBarEntity.right_first_id=R.drawable.btn_top_not_attention_bg;//"关注",
		}
		titleBarEntity.right_second_id=R.drawable.top_right_share;//"分享",
		TitleBarUtil.showTitleBar(topView, titleBarEntity);
	}

    //响应button点击事件
	public void doClick(View v) {
		// Receives clicks for the invite, rent and create-group buttons and switches on the view
		// id.
		switch (v.getId()) {
		case R.id.myself_invite_btn://邀请TA
			GAnalytics.trackEvent("找室友-3.1.0-A-详情-个人首页", GAnalytics.Action.Click, GAnalytics.Label.Click_Invite);
			// Relies on qzModel having been filled by getUserZfInfo or onActivityResult, since its
			// zfId is copied into the request.
			qiuzuModel = new ZsyQiuZuModel();
			qiuzuModel.qzId = qzModel.zfId;
			qiuzuModel.userModel = userModel;
			Intent intented=new Intent(MyselfActivity.this, RentTogetherActivity.class);
			intented.putExtra("userData", qiuzuModel);
			startActivity(intented);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		case R.id.myself_rent_btn://租他的房
			GAnalytics.trackEvent("找室友-3.1.0-A-详情-个人首页", GAnalytics.Action.Click, GAnalytics.Label.Click_RentHerHouse);
			chuzuModel = new ZsyChuZuModel();
			chuzuModel.userModel = userModel;
			chuzuModel.rent = czModel.rent;
			chuzuModel.czId = czModel.zfId;
			chuzuModel.roomType = czModel.roomType;
			String address;
			// The address depends on location.type: 0 gives the community, 1 gives the business
			// district, and any other value gives the free-text description. For example, type 1
			// sends businessDistrict as the area.
			if(czModel.location.type == 0){
				address = czModel.location.community;
			}else if(czModel.location.type == 1){
				address = czModel.location.businessDistrict;
			}else{
				address = czModel.location.description;
			}
			chuzuModel.area = address;
			Intent intent1 = new Intent(MyselfActivity.this, ApplyHousingActivity.class);
			intent1.putExtra("userData", chuzuModel);
			startActivity(intent1);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		case R.id.btn_create_group:
			// A group counts as existing only when the app-wide model has a non-empty groupId.
			// Otherwise the viewer is asked to create a group first.
			ZsyGroupModel myCreateGroupModel=ZsyApp.getZsyAppModel().myCreateGroupModel;
			try {
					if(myCreateGroupModel != null && !StringUtils.isNullOrEmpty(myCreateGroupModel.groupId)){
						GAnalytics.trackEvent("找室友-3.1.0-A-详情-个人首页", GAnalytics.Action.Click, GAnalytics.Label.Click_InviteTo_MyHouse);
						infoMessage = new GroupInfo();
						showDialog(MyselfActivity.this);
					}else{
						GAnalytics.trackEvent("找室友-3.1.0-A-详情-个人首页", GAnalytics.Action.Click, GAnalytics.Label.Click_Group);
						dialog =new  AlertDialog.Builder(this).setTitle("提示").setMessage("您还没有小组呦！是否马上创建?")
								.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							        public void onClick(DialogInterface dialog, int which) {
							        	Intent group=new Intent(MyselfActivity.this, AddGroupActivity.class);
										// Request code 300 starts group creation; the result is
										// handled in onActivityResult.
										startActivityForResult(group, 300);
										overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
							        }
							}).setNegativeButton("取消",null).setCancelable(false).create();
							dialog.show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			break;
		default:
			break;
		}
	}
	/**
	 * Puts a fixed download link on the clipboard and toasts a confirmation. Any failure is only
	 * printed.
	 */
	private void copyHrefAddress() {
		try {
			// 得到剪贴板管理器
			clipboardManager = (ClipboardManager) this
				.getSystemService(Context.CLIPBOARD_SERVICE);
			clipboardManager.setText("http://wap.rentapp.example/client/index.php?area=bj&from=&os=Android&s=&product=rentapp&version=3g");
			toast("链接地址已复制，快去下载吧！");
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	//关闭展开的分享框
	private void closePopUpWindow() {
		if (popUpwindow != null && popUpwindow.isShowing()) {
			popUpwindow.dismiss();
		}
	}

	/**
	 * Starts the profile load; called from onCreate and again from the refresh button.
	 */
	private void getUserModel(){
		new LoadUserModelTask().execute(new Void[]{null});
	}
	/**
	 * Fills the profile views from userModel. It runs in init and again after each follow attempt,
	 * so it must stay idempotent.
	 */
	private void setUserData() {
		nameTv.setText(userModel.username.trim());
		if(StringUtils.isNullOrEmpty(userModel.showImage)){			
			headIv.setImageResource(R.drawable.head);
		}else{
			headIv.setImage(userModel.showImage, R.drawable.head, 100);
		}
		// QQ takes priority and needs both the bound flag and a non-empty number. Weibo is the
		// fallback, and with neither, the social row and its divider are hidden.
		if(userModel.isQQBound && !StringUtils.isNullOrEmpty(userModel.qq)){
			shejiaoImage.setImageResource(R.drawable.qq_kongjian);
			shejiaoTv.setText("ta的qq空间");
			if(currentUserId.equals(userid)){
				shejiaoTv.setText("wo的qq空间");
			}
		}else if(userModel.isSinaWeiBoBound){
			shejiaoImage.setImageResource(R.drawable.sina);
			shejiaoTv.setText("ta的微博");
			if(currentUserId.equals(userid)){
				shejiaoTv.setText("wo的微博");
			}
		}else{
			sejiaolisterner.setVisibility(View.GONE);
			lineView.setVisibility(View.GONE);
		}
		if(StringUtils.isNullOrEmpty(userModel.qq)){
			qqLayout.setVisibility(View.GONE);
			qqLine.setVisibility(View.GONE);
		}else{
			qqtextView.setText(userModel.qq);//qq号
		}
		// Re-derives type from isCollected so the next attention click toggles from the displayed
		// state.
		if(userModel.isCollected){
			ivAttention.setImageResource(R.drawable.btn_top_attention_bg);
			type =1;
		}else{
			ivAttention.setImageResource(R.drawable.btn_top_not_attention_bg);
			type =0;
		}
		// Only an exact "男" gets the male icon; any other value, including empty, gets the female
		// icon.
		if(userModel.gender.equals("男")){
			imageGenderIcon.setImageResource(R.drawable.zsy_male_icon);
		}else{
			imageGenderIcon.setImageResource(R.drawable.zsy_female_icon);
		}
		// The owner always sees their own number; other viewers go through the visibility setting.
		if(currentUserId.equals(userid)){
			phoneTextView.setText(userModel.mobile);//手机号
		}else{
			setMobileSetTing();
		}
	}
	/**
	 * Setting 0 shows the number to everyone. Setting 1 shows it only when userModel.isCollected
	 * is true, and setting 2 only when userModel.isMeCollected is true; otherwise a hint text is
	 * shown. Any other value leaves the text view unchanged.
	 */
	private void setMobileSetTing() {
		int setting = userModel.mobileSetTing;
		switch(setting){
		case 0:
			phoneTextView.setText(userModel.mobile);//手机号
			break;
		case 1:
			if(userModel.isCollected){
				phoneTextView.setText(userModel.mobile);//手机号
			}else{
				phoneTextView.setText("关注Ta的人可见");
			}
			break;
		case 2:
			if(userModel.isMeCollected){
				phoneTextView.setText(userModel.mobile);//手机号
			}else{
				phoneTextView.setText("Ta关注的人可见");
			}
			break;
		}
	}
	/**
	 * Fetches the user's renting and seeking-rent posts. UserFactory.parserUserZfInfo fills both
	 * temporary models from one JSON response, and a false result skips both.
	 */
	private void getUserZfInfo() {
		String tempUrl = "http://api.rentapp.example/GetUserZFInfo.api?"+ZsyApp.getVcode()+"&userid="+userid+"&type=";
		new AsyncNetTask() {
			@Override
			public void refreshUI(String strJson) {
				if (!StringUtils.isNullOrEmpty(strJson)) {
					ZsyCzModel  tempCz = new ZsyCzModel();
					ZsyQzModel  tempQz = new ZsyQzModel();
					boolean flag = UserFactory.parserUserZfInfo(strJson,tempCz,tempQz);
					if(flag){
						// A model replaces the field only when the parser set its zfId, so a
						// missing post leaves its section hidden.
						if(tempCz.zfId != null){
							czModel = tempCz;
							setChuZuData();
						}
						if(tempQz.zfId != null){
							qzModel = tempQz;
							setQiuZuData();
						}
					}
				}
			}
		}.execute(tempUrl);
	}
	
	/**
	 * Shows the renting section only for status 0, with the trimmed rent plus "元" and an address
	 * chosen by location.type, the same way as in doClick.
	 */
	private void setChuZuData() {
		if(czModel.status == 0){			
			czLayout.setVisibility(View.VISIBLE);
			czPriceTv.setText(czModel.rent.trim()+"元");
			String address;
			if(czModel.location.type == 0){
				address = czModel.location.community;
			}else if(czModel.location.type == 1){
				address = czModel.location.businessDistrict;
			}else{
				address = czModel.location.description;
			}
			czAddressTv.setText(address);
		}
	}

	/**
	 * Shows the seeking-rent section only for status 0. An empty or null location list yields an
	 * empty place string.
	 */
	private void setQiuZuData() {
		if(qzModel.status == 0){			
			qzLayout.setVisibility(View.VISIBLE);
			StringBuilder sb=new StringBuilder();
			String places;
			places="";
			if(qzModel.locations != null && qzModel.locations.size() != 0){
				// With several locations, only the first is named and "等" is appended. For
				// example, a first community of "望京" gives "望京等"; a single location is shown
				// as-is.
				if(qzModel.locations.size() > 1){
					String place;
					ZsyLocationModel location = qzModel.locations.get(0);
					if(location.type == 0){
							place = location.community;
						}else if(location.type == 1){
							place = location.businessDistrict;
						}else{
							place = location.description;
						}
					sb.append(place).append("等");
				}else{
					ZsyLocationModel location = qzModel.locations.get(0);
					String place = location.type == 0? location.community : location.type == 1?location.businessDistrict:location.description;
					sb.append(place);
				}
				places=sb.toString();
			}
			qzAddressTv.setText(places);
			qzPriceTv.setText(qzModel.rent.trim()+"元");
		}
	}

	/**
	 * Binds the post rows, back button and title-bar icons to onClickListener, and adds touch
	 * handlers for the social and QQ rows.
	 */
	private void addListener() {
		ll_left_return.setOnClickListener(onClickListener);
		rlQz.setOnClickListener(onClickListener);
		rlCz.setOnClickListener(onClickListener);
		ivAttention.setOnClickListener(onClickListener);
		ivShare.setOnClickListener(onClickListener);
		// Logs analytics on every touch event but navigates only on ACTION_UP. A bound QQ passes
		// signal "1" and the number; otherwise the user id is passed.
		sejiaolisterner.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				GAnalytics.trackEvent("找室友-3.1.0-A-详情-个人首页", GAnalytics.Action.Click, GAnalytics.Label.Commerce_Wab);
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					if(userModel.isQQBound){
						Intent shejiaoIntent=new Intent(MyselfActivity.this, WebsiteBoundActivity.class);
						shejiaoIntent.putExtra("signal", "1");
						shejiaoIntent.putExtra("qq", userModel.qq);
						startActivity(shejiaoIntent);
						overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					}else{
						Intent shejiaoIntent=new Intent(MyselfActivity.this, WebsiteBoundActivity.class);
						shejiaoIntent.putExtra("id", userid);
						startActivity(shejiaoIntent);
						overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					}
					break;
				}
				return true;
			}
		});
		// Returning false when the QQ text is empty leaves the touch unconsumed.
		qqLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				GAnalytics.trackEvent("找室友-3.1.0-A-详情-个人首页", GAnalytics.Action.Click, GAnalytics.Label.Click_QQ);
				if(StringUtils.isNullOrEmpty(qqtextView.getText().toString())){
					return false;
				}
				copyQQ();
				return true;
			}
		});
	}

	/**
	 * Starts the posts request and the groups task. Both finish asynchronously, in either order.
	 */
	private void first(){
		getUserZfInfo();
		addListener();
		GetUserFroupInfo groupInfo=new GetUserFroupInfo();
		groupInfo.execute();
	}
	
    /**
     * Own-page check against the app's stored user. It swaps the invite and rent buttons for
     * editors of the viewer's own posts, using request codes 100 and 200.
     */
    private void handlerUserInfo() {
		if (ZsyApp.getZsyAppModel().user.userId.equals(userid)) {
			group_line.setVisibility(View.GONE);
			btn_create_group.setVisibility(View.GONE);
			tv_group_text.setText("Wo加入的小组");
			btn_invite.setText("查看我的求租");
			btn_rent.setText("查看我的出租");
			
			btn_invite.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(MyselfActivity.this,UpdateQiuZuInfoActivity.class);
					intent.putExtra("fromPage", "personalPage");
					startActivityForResult(intent, 100);
					overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
				}
			});
			btn_rent.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(MyselfActivity.this,UpdateChuZuInfoActivity.class);
					intent.putExtra("fromPage", "personalPage");
					startActivityForResult(intent, 200);
					overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
				}
			});
		}
	}
	
	private void initGroupView() {
		llJoinGroup = (LinearLayout) findViewById(R.id.ll_join_group);
	}
	
	/**
	 * Returns the display place for a group, or "" for a null model or a type other than 0, 1 or
	 * 2.
	 */
	private String showPlace(ZsyLocationModel model) {
		String place="";
		if(model==null){
			return place;
		}
		switch (model.type) {
		case 0:
			place = model.community;
			break;
		case 1:
			place = model.businessDistrict;
			break;
		// For free-text descriptions, everything up to and including the first "市" is dropped. For
		// example, "上海市浦东新区" becomes "浦东新区".
		case 2:
			place = model.description;
			if(place.contains("市")){
				place = place.substring(place.indexOf("市")+1,place.length());
			}
			break;
		}
		return place;
	}
	
	/**
	 * Inflates one row per group into llJoinGroup. Does nothing for a null or empty list.
	 */
	private void GetGroupModel(ZsyGroupModel result) {
		if(result != null && result.getList() != null && result.getList().size()>0){
			List<ZsyGroupModel> model=result.getList();
			try {
				for (int i = 0; i < model.size(); i++) {
					joinGroupModel=model.get(i);
					View view=inflater.inflate(R.layout.activity_myself_join_group, null);
					// The group id stored as the tag is what the row's touch handler opens and
					// what removeChildView matches.
					view.setTag(joinGroupModel.groupId);
					RemoteImageView ivHead=(RemoteImageView) view.findViewById(R.id.iv_group);
					ivHead.setImage(joinGroupModel.createrImage, R.drawable.head,100);
					TextView tvName =(TextView) view.findViewById(R.id.tv_join_group_name);
					tvName.setText(joinGroupModel.groupName);
					TextView tvPlace =(TextView) view.findViewById(R.id.tv_join_group_place);
					tvPlace.setText(showPlace(joinGroupModel.locationModel));
					TextView tvPrice=(TextView) view.findViewById(R.id.tv_join_group_price);
					tvPrice.setText(joinGroupModel.price+"元/月");
					ImageView iv=(ImageView) view.findViewById(R.id.iv_zuzhang);
					// The leader icon is only made visible for groups the user created; otherwise
					// the layout's default applies.
					if(joinGroupModel.isGroupCreater){
						iv.setVisibility(View.VISIBLE);
					}
					view.setOnTouchListener(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							String groupId=(String) v.getTag();
							if(MotionEvent.ACTION_UP == event.getAction()){
								Intent intent=new Intent(MyselfActivity.this, GroupDetailsActivity.class);
								intent.putExtra("groupid", groupId);
								startActivity(intent);
								overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
							}
							return true;
						}
					});
					llJoinGroup.addView(view);
					llJoinGroup.invalidate();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Appends a single row for the viewer's own group after a successful invite. A missing name
	 * shows as empty text.
	 */
	private void GetAddGroupModel(ZsyGroupModel result) {
		try {
			if(result != null){
				View view=inflater.inflate(R.layout.activity_myself_join_group, null);
				view.setTag(result.groupId);
				RemoteImageView ivHead=(RemoteImageView) view.findViewById(R.id.iv_group);
				ivHead.setImage(result.createrImage, R.drawable.head,100);
				TextView tvName =(TextView) view.findViewById(R.id.tv_join_group_name);
				if(!StringUtils.isNullOrEmpty(result.groupName)){
					tvName.setText(result.groupName);
				}else{
					tvName.setText("");
				}
				TextView tvPlace =(TextView) view.findViewById(R.id.tv_join_group_place);
				tvPlace.setText(showPlace(result.locationModel));
				TextView tvPrice=(TextView) view.findViewById(R.id.tv_join_group_price);
				tvPrice.setText(result.price+"元/月");
				view.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						String groupId=(String) v.getTag();
						if(MotionEvent.ACTION_UP == event.getAction()){
							Intent intent=new Intent(MyselfActivity.this, GroupDetailsActivity.class);
							intent.putExtra("groupid", groupId);
							startActivity(intent);
							overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
						}
						return true;
					}
				});
				llJoinGroup.addView(view);
				llJoinGroup.invalidate();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Removes rows whose tag equals groupId and hides the whole group section once no rows remain.
	 */
	private void removeChildView(String groupId){
		try {
			int count=llJoinGroup.getChildCount();
			for (int i = 0; i < count; i++) {
				View view=llJoinGroup.getChildAt(i);
				if(!StringUtils.isNullOrEmpty((String) view.getTag())){
					if (groupId.equals((String) view.getTag())) {
						llJoinGroup.removeView(view);
					}
				}
			}
			if(llJoinGroup.getChildCount()==0){
				ll_group.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void getCurrentInfo() {
		currentUserId = ZsyApp.getMyUserId();
	}
	/**
	 * Handles the post rows, back button, follow icon and share icon.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.myself_zsy_rl_hezu://求租详情
				Intent qzIntent=new Intent(MyselfActivity.this, QiuZuDetailActivity.class);
				qzIntent.putExtra("id", qzModel.zfId);
				startActivity(qzIntent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				break;
			case R.id.myself_zsy_rl_chuzu://出租详情
				Intent cuIntent=new Intent(MyselfActivity.this, ChuZuDetailActivity.class);
				cuIntent.putExtra("id", czModel.zfId);
				startActivity(cuIntent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				break;
			case R.id.ll_left_return:
				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
				break;
			case R.id.iv_right_first://关注
				GAnalytics.trackEvent("找室友-3.1.0-A-详情-个人首页", GAnalytics.Action.Click, GAnalytics.Label.Attention_Myself);
				// Following oneself is rejected before any network check.
				if (currentUserId.equals(userid)) {
					toast("自己不能关注自己！");
					return;
				}
				if(!NetHelper.NetworkState(getApplicationContext())){
					toast(mApp.network_error);
					return;
				}
				// The new state is set before the request and sent as type. AttentionTask reverts
				// it if the server call fails.
				if (type==1) {
					type=0;
					new AttentionTask().execute(new Void[]{null});
				}else{
					type=1;
					new AttentionTask().execute(new Void[]{null});
				}
				break;
			case R.id.iv_right_second://分享
				GAnalytics.trackEvent("找室友-3.1.0-A-详情-个人首页", GAnalytics.Action.Click, GAnalytics.Label.Share_Myself);
				// 判断分享框显示状态
				if (null != popUpwindow && popUpwindow.isShowing()) {
					closePopUpWindow();
					break;
				}
				// 展开分享框
				View view = LayoutInflater.from(MyselfActivity.this).inflate(R.layout.zsy_share_popup_window, null);
				// -2 is WRAP_CONTENT for both width and height.
				popUpwindow = new PopupWindow(view, -2, -2);
				// A background drawable is set so that outside touches can dismiss the popup
				// together with setOutsideTouchable.
				popUpwindow.setBackgroundDrawable(new BitmapDrawable());
				popUpwindow.setOutsideTouchable(true);
				popUpwindow.setFocusable(true);
				popUpwindow.showAsDropDown(ivShare, 0, 0);
				/** 取得PopuWindow的分享框 **/
				Button shareqq = (Button) view.findViewById(R.id.btn_share_qzone);
				LinearLayout ll_qzone=(LinearLayout) view.findViewById(R.id.ll_qzone);
				// QQ and Weibo share entries are hidden unless their audit result is 1.
				if(UserFactory.getQQAuditResult()!=1){
					ll_qzone.setVisibility(View.GONE);
					shareqq.setVisibility(View.GONE);
				}
				shareqq.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						GAnalytics.trackEvent("找室友-3.1.0-A-详情-个人首页", GAnalytics.Action.Click, GAnalytics.Label.Share_ToSina);
						closePopUpWindow();
						
						 switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							checkQQAccessInfo();
							break;
						case MotionEvent.ACTION_UP:
							break;
						 }
						return true;
					}
				});
				Button shareweibo = (Button) view.findViewById(R.id.btn_share_weibo);
				LinearLayout ll_weibo=(LinearLayout) view.findViewById(R.id.ll_weibo);
				if(UserFactory.getWeiBoAuditResult()!=1){
					ll_weibo.setVisibility(View.GONE);
					shareweibo.setVisibility(View.GONE);
				}
				shareweibo.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						GAnalytics.trackEvent("找室友-3.1.0-A-详情-个人首页", GAnalytics.Action.Click, GAnalytics.Label.Share_ToTecent);
						closePopUpWindow();
						
						 switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							shareToWeibo();
							break;
						case MotionEvent.ACTION_UP:
							break;
						 }
						return true;
					}
				});
				Button copyaddress = (Button) view.findViewById(R.id.btn_share_copy);
				copyaddress.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						 switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							closePopUpWindow();
							// 得到剪贴板管理器
							clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
							copyHrefAddress();
							break;
						case MotionEvent.ACTION_UP:
							break;
						 }
						return true;
					}
				});
				break;
			}
		}
	};
	
	
	/**
	 * Branches on resultCode 300, 100 and 200, reading "groupModel" or "model" from the returned
	 * intent.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode==300){
			ZsyGroupModel groupModel = (ZsyGroupModel) data
					.getSerializableExtra("groupModel");
			GetGroupModel(groupModel);
		}
		if (resultCode==100) {
			qzModel=(ZsyQzModel) data.getSerializableExtra("model");
			setQiuZuData();
		}
		if (resultCode==200) {
			czModel=(ZsyCzModel) data.getSerializableExtra("model");
			setChuZuData();
		}
	}
	/**
	 * Sends the follow or unfollow request for the current type. On failure it restores the
	 * previous state and shows the matching message.
	 */
	class AttentionTask extends AsyncTask<Void,Void,Boolean>
	{
		@Override
		protected Boolean doInBackground(Void... params) {
			return detailActivityManager.setUserCollectedOrUncollected(userid, type);
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// On success it broadcasts a follow or unfollow action for other screens. In every
			// case setUserData refreshes the title icon and phone visibility.
			switch(type){
			case 0:
				if (result) {
					userModel.isCollected=false;
					Intent intent=new Intent("action.cancel.attention");
					sendBroadcast(intent);
					toast("取消关注成功！");
				}else{
					type=1;
					userModel.isCollected=true;
					toast("取消关注失败！");
				}
				break;
			case 1:
				if (result) {
					GAnalytics.trackEvent("找室友-3.1.0-A-详情-个人首页", GAnalytics.Action.Click, GAnalytics.Label.PayAttention);
					userModel.isCollected=true;
					Intent intent=new Intent("action.attention.success");
					sendBroadcast(intent);
					toast("关注成功！");
				}else{
					type=0;
					userModel.isCollected=false;
					toast("关注失败！");
				}
				break;
			}
			setUserData();
		}
	}
	
	/**
	 * Loads the groups of the viewed user. Any exception in the background makes the result null.
	 */
	private class GetUserFroupInfo extends AsyncTask<Void, Void, ZsyGroupModel>{
		@Override
		protected ZsyGroupModel doInBackground(Void... params) {
			ZsyGroupModel result=new ZsyGroupModel();
			try {
				myGroupModel=myselfActivityManager.getUserGroupInfo(userid);
				result.setList(myGroupModel.getList());
			} catch (Exception e) {
				e.printStackTrace();
				result=null;
			}
			return result;
		}

		@Override
		protected void onPostExecute(ZsyGroupModel result) {
			// With no groups, the list is hidden. The section itself stays visible on other users'
			// pages so the create-group button remains, but it is hidden on the viewer's own page.
			if(result == null || result.getList() == null || result.getList().size() == 0){
				llJoinGroup.setVisibility(View.GONE);
				if(ZsyApp.getZsyAppModel().user.userId.equals(userid)){
					ll_group.setVisibility(View.GONE);
				}else {
					ll_group.setVisibility(View.VISIBLE);
				}
			}else{
				ll_group.setVisibility(View.VISIBLE);
				llJoinGroup.setVisibility(View.VISIBLE);
				GetGroupModel(result);
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * Reacts to group and post changes broadcast from other screens while this page is alive.
	 */
	class GroupInfoReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// The join action is registered but handled as a no-op.
			if("action.join.group".equals(action)){
			}else if("action.quit.group".equals(action)){
				// A quit removes the row only on the viewer's own page; a dissolve removes it on
				// any page.
				if(userid.equals(currentUserId)){
					Bundle bundle = intent.getExtras();
					ZsyGroupModel model = (ZsyGroupModel) bundle.get("group");
					removeChildView(model.groupId);
				}
			}else if("action.dissolve.group".equals(action)){
				Bundle bundle = intent.getExtras();
				ZsyGroupModel model = (ZsyGroupModel) bundle.get("group");
				removeChildView(model.groupId);
			}else if("action.delete.qiuzu".equals(action)){
				qzLayout.setVisibility(View.GONE);
			}else if("action.delete.chuzu".equals(action)){
				czLayout.setVisibility(View.GONE);
			}
		}
		
	}
	
	/**
	 * Unregisters only when init registered the receiver.
	 */
	@Override
	public void onDestroy() {
		if(receiver!=null){
			unregisterReceiver(receiver);
		}
		super.onDestroy();
	}
    
	/**
	 * With a stored QQ token it opens the share screen directly. Without one it logs in first, and
	 * a successful login reaches the same screen through the handler.
	 */
	private void checkQQAccessInfo(){
		OauthModel qqOauthModel = UserFactory.getQQOauthModel();
		if(StringUtils.isNullOrEmpty(qqOauthModel.access_token)){
			mTencent2 =Tencent.createInstance("YOUR_QQ_APP_ID",ShareApp.App());
			clickLogQQ();
		}else{
			skipShareActivityFromQQ();
		}
	}
    private void skipShareActivityFromQQ(){
    	Intent shareQzoneIntent = new Intent(this, ShareActivity.class);
    	shareQzoneIntent.putExtra("share", "qzone");
		startActivity(shareQzoneIntent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
    
	/**
	 * Login is attempted only when no valid session exists. The listener saves the parsed auth
	 * data and posts QQ_ACCESS_SUCCESS.
	 */
	private void clickLogQQ() {
		if (!mTencent2.isSessionValid()) {
			// all表示获取所有权限
			IUiListener listener = new BaseUiListener(){
				@Override
				protected void doComplete(JSONObject values) {
					qqOauth = QQInfoUtil.parserOauth(values);
					if(null != qqOauth) {
						qqOauth.appid = "YOUR_QQ_APP_ID";
						UserFactory.saveQQOauthModel(qqOauth);//保存QQ授权信息
						handler.sendEmptyMessage(ZsyConst.QQ_ACCESS_SUCCESS);
					}else{
						toast("QQ认证失败！");
					}
				}
			};
			
			mTencent2.login(this, "all", listener);
		}
	}	
	
	/**
	 * Creates the main-thread handler. QQ_ACCESS_SUCCESS is QQ auth success, WEIBO_ACCESS_SUCCESS
	 * Weibo auth success, the greeting codes report invite results, and LOAD_SUCCESS builds the
	 * page.
	 */
	private void handleMessage() {
		// A Handler built without a looper binds to the calling thread; since this runs in
		// onCreate, messages are handled on the main thread.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case ZsyConst.QQ_ACCESS_SUCCESS:
					skipShareActivityFromQQ();
					toast("QQ认证成功！");
					break;
				case ZsyConst.WEIBO_ACCESS_SUCCESS:
					toast("新浪微博认证成功！");
					break;
				case FIRST_GREETINHG_SUCCESS:
					String msg1="邀请Ta加入小组成功！";
					toast(msg1);
					break;
				case FIRST_GREETING_FAIL:
					String msg2="邀请Ta加入小组失败！";
					toast(msg2);
					break;
				case LOAD_SUCCESS:
					init();
					break;
				}
			}
		};
	}
	
	/**
	 * Builds the invite dialog for adding the viewed user to the viewer's own group, pre-filled
	 * with a welcome line.
	 */
	private void showDialog(Context context) {
    	
    	groupDialog = new Dialog(context,R.style.zsy_dialog);
    
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.zsy_add_group_dialog, null);
		groupDialog.setContentView(layout);
		
		Button dismiss = (Button)layout.findViewById(R.id.zsy_add_group_dialog_dismiss_btn);
		Button commit = (Button)layout.findViewById(R.id.zsy_add_group_dialog_commit_btn);
		TextView title = (TextView)layout.findViewById(R.id.zsy_add_group_dialog_introduce_tv);
		EditText editText = (EditText)layout.findViewById(R.id.zsy_add_group_dialog_input_et);
		
		dismiss.setText("直接加入小组");
		title.setText("新人报道，把Ta介绍给小伙伴们吧！");
		commit.setText("介绍给小伙伴们");
		
		String sex = userModel.gender;
		String gender;
		// Gender text is chosen by a "男" substring check, unlike the exact match in setUserData.
		if(sex.contains("男")){
			gender = "\"硬汉纸\"";
		}else{
			gender = "\"萌妹纸\"";
		}
		String member = userModel.username;
		editText.setText("");
		editText.setText("欢迎" + gender + member + "加入小组！");
		GroupMessageListener listener = new GroupMessageListener(editText);
		commit.setOnClickListener(listener);
		dismiss.setOnClickListener(listener);
		Window window = groupDialog.getWindow();
		window.setGravity(Gravity.CENTER);
		WindowManager.LayoutParams lp = window.getAttributes();

		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay();
		// The dialog is 90% of the display width; a 1080-pixel-wide display gives 972.
		lp.width = (int) (d.getWidth() * 0.9);
		window.setAttributes(lp);

		groupDialog.setCanceledOnTouchOutside(true);
		groupDialog.show();
	}
    
	/**
	 * Both buttons add the user to the group in the app-wide myCreateGroupModel. The dismiss
	 * button sends an empty message, and the commit button sends the edited text.
	 */
	class GroupMessageListener implements View.OnClickListener{

		private EditText text;
		
		public GroupMessageListener(EditText text){
			this.text = text;
		}
		
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.zsy_add_group_dialog_dismiss_btn:
				
				ZsyGroupModel myCreateGroupModel=ZsyApp.getZsyAppModel().myCreateGroupModel;
				String groupId=myCreateGroupModel.groupId;
				addGroupandLeaveMessage(groupId,userid, "");
				groupDialog.dismiss();
				break;
			case R.id.zsy_add_group_dialog_commit_btn:
				ZsyGroupModel myCreateGroupModel1=ZsyApp.getZsyAppModel().myCreateGroupModel;
				String groupId1=myCreateGroupModel1.groupId;
				addGroupandLeaveMessage(groupId1,userid, text.getText().toString());
				groupDialog.dismiss();
				break;
			}
		}
		
	}
	
	/**
	 * The arguments go to doInBackground as params[0] groupId, params[1] userId, params[2] message,
	 * so the execute order must match.
	 */
	private void addGroupandLeaveMessage(final String groupId,final String userId,final String message){
		try {
			new IUpdateInfoManager() {
				@Override
				public void getUpdateInfo() {
				
				}
				@Override
				protected String doInBackground(String... params) {
					String result = null;
					if (NetHelper.NetworkState(getApplicationContext())) {
		        		GroupDetailsManager manager = new GroupDetailsManager();
			        	result = manager.newGroupCreateAddToMyGroupAndLeaveMessages(params[0],params[1],params[2]);
		        	}else {
		        		result = "network";
		        	}
					return result;
				}
				@Override
				protected void onPostExecute(String result) {
					// Responses are matched by substring in this order: "network" first, then
					// "100" for success, then "111" for an existing member; anything else counts
					// as a failure.
					if(!StringUtils.isNullOrEmpty(result) && result.contains("network")){
	        			toast(mApp.network_error);
					}else if(result.contains("100")){
						handler.sendEmptyMessage(FIRST_GREETINHG_SUCCESS);
						ZsyGroupModel myCreateGroupModel=ZsyApp.getZsyAppModel().myCreateGroupModel;
						GetAddGroupModel(myCreateGroupModel);
					}else if(result.contains("111")){
						toast("已经是小组成员，无需再邀请Ta！");
					}else{
						handler.sendEmptyMessage(FIRST_GREETING_FAIL);
					}
				}
			}.execute(groupId,userId,message);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Builds the call-or-text chooser. Either choice dismisses the dialog after acting.
	 */
	private void initPhoneNumberDialog() {
		phoneNumberdialog = new AlertDialog.Builder(this).setSingleChoiceItems(phoneNumberDialogItems, 100, new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					callPhone();
					break;
				case 1:
					sendMessage();
					break;
				}
				dialog.dismiss();
			}

			
		}).create();
		
	}
	
	
	/**
	 * The number is read from phoneTextView rather than userModel, so it dials whatever
	 * setUserData last displayed.
	 */
	private void callPhone(){
		try {
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+ phoneTextView.getText()));
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Opens an SMS composer addressed to the displayed phone text.
	 */
	private void sendMessage(){
		try {
			Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"+ phoneTextView.getText()));
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Copies the displayed QQ number so the viewer can add the user as a friend elsewhere.
	 */
	private void copyQQ() {
		try {
			// 得到剪贴板管理器
			clipboardManager = (ClipboardManager) 
			this.getSystemService(Context.CLIPBOARD_SERVICE);
			clipboardManager.setText(qqtextView.getText().toString());
			toast("已经复制此QQ号，您可以通过QQ或微信加Ta为好友，并进一步沟通哈！");
			GAnalytics.trackEvent("找室友-3.1.0-A-详情-个人首页", GAnalytics.Action.Click, GAnalytics.Label.Copy_LinkAddress);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Required by IWXAPIEventHandler; both callbacks are empty.
	 */
	@Override
	public void onReq(BaseReq req) {
		// 微信客户端回调函数
	}
	@Override
	public void onResp(BaseResp resp) {
		// 微信客户端回调函数
	}
	
	/**
	 * 显示加载页面，并设置返回和刷新按钮
	 */
	public void onloading(){
		plv_loading = (PageLoadingView) findViewById(R.id.plv_loading);
		plv_loading.setVisibility(View.VISIBLE);
		plv_loading.startAnimation();
		ll_return_loading=(LinearLayout) findViewById(R.id.ll_return_loading);
		btn_refresh=(Button) findViewById(R.id.btn_refresh);
		tv_load_error=(TextView) findViewById(R.id.tv_load_error);
		btn_refresh.setVisibility(View.GONE);
		tv_load_error.setVisibility(View.GONE);
		ll_return_loading.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
		});
		btn_refresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Restarts the spinner and repeats the profile load. This is only reachable while
				// the loading layout is shown.
				onloading();
				getUserModel();
			}
		});
	}
	
	/**
	 * Delegates a Weibo text share to ShareToWeiBo using the base activity's context.
	 */
	public void shareToWeibo(){
		ShareToWeiBo shareToWeiBo = new ShareToWeiBo();
		shareToWeiBo.shareText(mContext, null);
	}
	
	/**
	 * Builds a QQ share card whose summary combines the trimmed expected rent with the place text
	 * from getQiuZuData.
	 */
	private void ShareToQQUser(){
		ShareToQQUserModel qqUser = new ShareToQQUserModel();
		qqUser.Title = "分享给你一个靠谱的室友";
		qqUser.Image_Url = userModel.showImage;
		qqUser.Target_Url = "http://m.rentapp.example/client.jsp?city=sh&produce=rentapp";
		qqUser.Summary = "期望租金：" + qzModel.rent.trim()
				+ "\n期望地点："+getQiuZuData();
		ShareToQQuser.share((android.app.Activity) mContext, qqUser);
	}
	/**
	 * 注册微信
	 */
	private void regToWx(){
		// Creates and registers the WeChat API with WXConst.APP_ID, then hands it the launch
		// intent so this activity receives any pending callback.
		api = WXAPIFactory.createWXAPI(this, WXConst.APP_ID, true);
		api.registerApp(WXConst.APP_ID);
		api.handleIntent(getIntent(), this);
	}
	
	/**
	 * Builds a WeChat web-page share with the same title, image and summary as the QQ share.
	 */
	private void ShareToWX(){
		ShareToWXUserModel model = new ShareToWXUserModel();
		model.webPageUrl = "http://m.rentapp.example/client.jsp?city=sh&produce=rentapp";
		model.title = "分享给你一个靠谱的室友";
		model.imageUrl = userModel.showImage;
		model.description = "期望租金："+qzModel.rent.trim()
				+"\n期望地点："+getQiuZuData();
		ShareToWXUser.shareWebPage(model, api);
	}
	
	/**
	 * 获取我是求租模版中的地址
	 * 
	 * @return
	 */
	private String getQiuZuData(){
		// Repeats setQiuZuData's place logic but returns the text. It returns null when the post
		// status is not 0 and "" when there are no locations.
		String s=null;
		if(qzModel.status == 0){			
			String places;
			StringBuilder sb=new StringBuilder();
			
			places="";
			if(qzModel.locations != null && qzModel.locations.size() != 0){
				if(qzModel.locations.size() > 1){
					String place;
					ZsyLocationModel location = qzModel.locations.get(0);
					if(location.type == 0){
						place = location.community;
					}else if(location.type == 1){
						place = location.businessDistrict;
					}else{
						place = location.description;
					}
					sb.append(place).append("等");
				}else{
					ZsyLocationModel location = qzModel.locations.get(0);
					String place = location.type == 0? location.community : location.type == 1?location.businessDistrict:location.description;
					sb.append(place);
				}
				places=sb.toString();
			}
			s=places;
		}
		return s;
	}
	/**
	 * Fetches the profile off the main thread. The result decides between building the page and
	 * showing the retry controls.
	 */
	private class LoadUserModelTask extends AsyncTask<Void,Void,ZsyUserModel>{

		@Override
		protected ZsyUserModel doInBackground(Void... params) {
			return MyselfActivityManager.getUserInfo(userid);
		}
		
		@Override
		protected void onPostExecute(ZsyUserModel result) {
			super.onPostExecute(result);
			userModel = result;
			// A null user keeps the loading layout, stops the spinner and shows the error text and
			// refresh button.
			if(userModel != null){
				handler.sendEmptyMessage(LOAD_SUCCESS);
			}else{
				tv_load_error.setVisibility(View.VISIBLE);
				btn_refresh.setVisibility(View.VISIBLE);
				plv_loading.stopAnimation();
			}
		}
		
	}
	
}
