/*
 * Shows one rental listing, either a whole house or a single room, and lets the user call, book a
 * viewing, save it as a favorite and share it. The BrowseHouse passed in the intent supplies the
 * id, and each onResume starts GetRentInfoTask and the comment task. When GetRentInfoTask succeeds
 * it stores the detail in binfo and starts the dependent tasks: appointment state, favorite state,
 * community info and recommendations. It then calls fillData and writes browse history to the
 * local DB. The fields binfo, mCommentList and projInfo are shared between the tasks and the fill
 * methods, and most handlers read binfo, so they need that first load done. Four panels (detail,
 * comments, surroundings, community) are switched by two mirrored radio bars; scrollY shows the
 * floating bar and slides the bottom contact bar in.
 */
package com.solvivo.zf.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.R;
import com.solvivo.zf.SolvivoApp;
import com.solvivo.zf.activity.adpater.DetailGalleryAdapter;
import com.solvivo.zf.activity.adpater.EquipmentAdapter;
import com.solvivo.zf.activity.adpater.HomeAdapter;
import com.solvivo.zf.activity.adpater.HouseCommentAdapter;
import com.solvivo.zf.db.DB;
import com.solvivo.zf.entity.BrowseHouse;
import com.solvivo.zf.entity.CityInfo;
import com.solvivo.zf.entity.ContactHouseList;
import com.solvivo.zf.entity.CoordinatesInfo;
import com.solvivo.zf.entity.DelSelect;
import com.solvivo.zf.entity.ESFListInfo;
import com.solvivo.zf.entity.NewQuery;
import com.solvivo.zf.entity.ProjInfo;
import com.solvivo.zf.entity.Query;
import com.solvivo.zf.entity.QueryBeanTwoList;
import com.solvivo.zf.entity.QueryResult;
import com.solvivo.zf.entity.Result;
import com.solvivo.zf.entity.RoomReleaseResult;
import com.solvivo.zf.entity.Select;
import com.solvivo.zf.entity.Sift;
import com.solvivo.zf.entity.ZFBusinessDetail;
import com.solvivo.zf.entity.ZFComment;
import com.solvivo.zf.entity.ZFDetail;
import com.solvivo.zf.entity.ZFUser;
import com.solvivo.zf.net.Apn;
import com.solvivo.zf.net.HttpApi;
import com.solvivo.zf.net.NetHelper;
import com.solvivo.zf.net.ZfbHttpUtil;
import com.solvivo.zf.share.CheckShareEnvironment;
import com.solvivo.zf.share.qq.ShareToQQUserModel;
import com.solvivo.zf.share.qq.ShareToQQuser;
import com.solvivo.zf.share.weibo.ShareToWeiBo;
import com.solvivo.zf.share.weibo.ShareToWeiBoModel;
import com.solvivo.zf.share.wx.ShareToWeChat;
import com.solvivo.zf.utils.ConvertEntity;
import com.solvivo.zf.utils.IntentUtils;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.TongJiTask;
import com.solvivo.zf.utils.Utils;
import com.solvivo.zf.utils.UtilsLog;
import com.solvivo.zf.utils.UtilsVar;
import com.solvivo.zf.utils.VerifyCode;
import com.solvivo.zf.utils.analytics.Analytics;
import com.solvivo.zf.view.NoScrollGridView;
import com.solvivo.zf.view.NoScrollListView;
import com.solvivo.zf.view.PhotoGallery;
import com.solvivo.zf.view.SharePopwindow;
import com.solvivo.zf.view.SolvivoScrollView;
import com.solvivo.zf.view.SolvivoTextView;
import com.solvivo.zf.view.ZfDialog;
import com.solvivo.zfb.login.LoginManager;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements the scroll callback, which drives the floating tab bar and the bottom contact bar,
 * and the WeChat and Weibo response interfaces, so share results from those apps come back to this
 * activity.
 */
public class ZFBusinessDetailActivity extends BaseActivity implements View.OnClickListener, SolvivoScrollView.onScroll, IWXAPIEventHandler, IWeiboHandler.Response {
	ImageView iv_desc_more;
	LinearLayout ll_tv_tags;
	protected LayoutInflater mInflater;
	private View houseDetailView;
	private View CommentView;
	private View surroundingView;
	private View communityView;
	private Button bt_focuse;
	TextView tv_tags_2;
	TextView tv_tags_3;
	private int page = 1;
	private HouseCommentAdapter agentCommentAdapter;
	private ListView mRecommended_house_ListView;
	String city;
	private CityInfo cityInfo;
	private BrowseHouse browseHouse;
	private ContactHouseList contactHouse;
	private RadioButton rbDetail;
	private RadioButton rbComment;
	private RadioButton rbSurrounding;
	private RadioButton rbCommunity;
	private RadioButton rbDetailFloating;
	private RadioButton rbCommentFloating;
	private RadioButton rbSurroundingFloating;
	private RadioButton rbCommunityFloating;
	// --------房源基本信息布局内View start-----------
	private TextView tvRentType;// 出租方式
	private TextView tvHouseArea;// 房屋面积
	private TextView tvHouseTypeTip,tvHouseType;// 户型
	private TextView tvForward;// 房屋朝向
	private TextView tvFitment;// 装修
	private TextView tvFloor;// 楼层位置
	private TextView tvPayType;// 支付方式
	private LinearLayout llGender;// 限制性别 1
	private TextView tvGender;// 限制性别 1
	private LinearLayout llGender1;// 限制性别 2
	private TextView tvGender1;// 限制性别2
	// --------房源基本信息布局内View end-----------

	private LinearLayout llTopView;// 详情、点评、周边、小区标签布局上方View
	private LinearLayout llDetailTagFloating;// 详情、点评、周边、小区标签浮动布局

	private TextView mDescriptionOrComment;
	private NoScrollGridView mIndoorAmenities;
	/**
	 * Ordered gallery URLs built by getPhotos; a photo equal to PhotoUrl is inserted at index 0.
	 * Its size sets the number of indicator dots and the total in the "n/total" counter.
	 */
	List<String> photoList;
	/**
	 * Maps each gallery URL to two numbers, a group or in-group index and an overall index; the
	 * gallery click handler passes them to the picture browser as currentType and index.
	 */
	HashMap<String, Integer[]> photoMap;
	/**
	 * Screen width in pixels, read in onCreate before initView so the header picture can be sized
	 * to width by width*3/4.
	 */
	private int width;
	/**
	 * Root view height, cached by scrollY on the first callback after layout; zero means not yet
	 * measured.
	 */
	private int screenHeight;
	/**
	 * Height of the bottom contact bar, cached once by scrollY and used as the slide distance for
	 * that bar.
	 */
	private int lxr_height;
	SolvivoScrollView ssv;
	LinearLayout ll;
	PhotoGallery pg_headpic;
	LinearLayout ll_details;
	TextView tv_title;
	TextView tv_price;
	TextView tv_paytype;
	TextView tv_ruzhu, tv_ruzhus;
	TextView tv_rentprice;
	TextView tv_publish;
	LinearLayout publish_ll;
	ImageView publish_image;
	LinearLayout ll_imgswitch;
	RelativeLayout rl_headpic;
	private TextView tv_headpic_num;
	ImageView currentImg;
	Bitmap map;
	/**
	 * Whether the listing is currently a favorite; set through setCollect and read by the favorite
	 * header button to choose between delete and add.
	 */
	boolean isStore = false;
	private ImageView im_address_arraw, imageView_img;
	FrameLayout rootview;
	private TextView mResidential_quarter_address;
	private LinearLayout mResidential_quarter_address_nav;
	/**
	 * Set true when the detail has no coordinates; it does not change the flow of any shown
	 * method.
	 */
	boolean mapState = false;
	/**
	 * Action label passed as the second argument to most analytics events on this page.
	 */
	String NAME = "点击";
	/**
	 * Comma-joined list of every image URL, handed to the picture browser; getPics clears and
	 * rebuilds it from binfo.
	 */
	StringBuffer pics = new StringBuffer();
	private int height_true = 0;
	String houseName = null;
	DB db;
	/**
	 * Detail returned by GetRentInfoTask; it stays null until the first successful load, which is
	 * why onClicker returns early while it is null.
	 */
	ZFBusinessDetail binfo;
	/**
	 * First ZFUser row in the local DB, read again on every onResume.
	 */
	ZFUser user;

	private String mEquipment;
	private EquipmentAdapter mGridViewAdaptor;

	View contact;
	/**
	 * Intent extra that only selects which page-view label onCreate reports.
	 */
	private String comefrom = "";
	/**
	 * Becomes true once GetAlreadySelect returns any result; until then taps on the favorite
	 * button are ignored, since the saved state is unknown.
	 */
	boolean isresult = false;
	private LinearLayout llCallAndAppointment;
	private LinearLayout llHouseTag;// 详情、点评、周边、小区标签布局
	private LinearLayout llJoinAppointment;// 加入预约单布局

	/**
	 * Number offered in the call dialog, chosen in fillData from Phone400 or OwnerPhone400 by
	 * IsOpenDisctrict; the call button does nothing while it is null or empty.
	 */
	private String callPhone = null;
	// 预约看房相关
	private LinearLayout llQuickSeeAppointment;// 立即预看布局（包含提示文字）
	private LinearLayout ll_already_see_appointment;

	private boolean couldAdd = true;// 是否可加入预约单
	LinearLayout ll_lianxiren;
	/**
	 * Set by onPause and after recommendations are shown; once true, later detail reloads skip
	 * fetching recommendations again.
	 */
	private boolean issecond = false;
	StringBuffer smsbody;// 短信内容

	private TextView tvAllCommentCount;
	private NoScrollListView lvAgentCommentList;
	ImageView iv_traffic_divider;

	private RelativeLayout rl_zfdetail_weixin_friend;

	/**
	 * Main-thread handler for messages posted from background tasks: -100 switches to the error
	 * state after a network exception, 100 closes the page and is posted two seconds after the
	 * "already rented" toast. Any other what value, such as the 0 or 1 sent after a detail load,
	 * takes no action here.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case -100:
				onExecuteProgressError();
				break;
			case 100:
				finish();
				break;
			}
		}
	};
	/**
	 * Statistics parameters filled by initStatisticsParams before each call request; keys are
	 * overwritten on each call and never cleared.
	 */
	private HashMap<String, String> StatisticsParamsMap = new HashMap<String, String>();
	/**
	 * Listing order extra from the launching screen, forwarded in both call statistics maps.
	 */
	private String order;
	Sift sift;
	/**
	 * Recommended listings from getRecommendedHousTask after the current house is removed and the
	 * list trimmed to two.
	 */
	private List<ESFListInfo> mRecommendedHouseList = new ArrayList<ESFListInfo>();
	private AlertDialog.Builder mBuilder = null;
	/**
	 * Index 0 is the success text that showPreDialog compares against to pick its button label and
	 * action.
	 */
	private String[] mAddPreHouseState = new String[] { "添加成功", "添加失败" };
	/**
	 * Comments for this listing; the comment tab reuses it when non-empty and fetches again when
	 * empty.
	 */
	private ArrayList<ZFComment> mCommentList = new ArrayList<ZFComment>();
	private boolean ishouse = true;// true 为电商房源，false 为电商房间

	private LinearLayout llStatement;// 声明

	private LinearLayout llCall;// 打电话咨询布局

	/**
	 * Order matters here: intent data is read before anything else because getContactForBrowse and
	 * the view setup need browseHouse and cityInfo, and views must be found before listeners are
	 * attached. Data loading itself starts in onResume, not here.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Reads comefrom, order, city and browse_house; browse_house must be present, as its
		// fields are dereferenced right away.
		getIntentData();
		cityInfo = mApp.getCitySwitchManager().getCityInfo();

		// Inflates the page layout; every findViewById in initView depends on this running first.
		setView(R.layout.zf_business_detail, 3);

		// 由浏览记录构造联系记录
		contactHouse = ConvertEntity.getContactForBrowse(browseHouse);

		// Width must be known before initView, because initBasicView sizes the header picture from
		// it.
		width = getWindowManager().getDefaultDisplay().getWidth();
		db = SolvivoApp.getSelf().getDb();

		// initView must precede registerListener, since the listeners are attached to views it
		// finds.
		initView();
		registerListener();

		// With no network, the error state is shown and page-view tracking and share setup are
		// skipped; onResume still starts the data tasks.
		if (!NetHelper.NetworkState(getApplicationContext())) {
			onExecuteProgressError();
		} else {

			if ("browse".equals(comefrom))
				Analytics.showPageView("租房帮-" + Apn.version + "-电商详情-我的浏览详情页");
			else if ("Store".equals(comefrom))
				Analytics.showPageView("租房帮-" + Apn.version + "-电商详情-我的收藏详情页");
			else if ("SecondHome".equals(comefrom))
				Analytics.showPageView("租房帮-" + Apn.version + "-其他电商列表页-房源详情页");
			else
				Analytics.showPageView("租房帮-" + Apn.version + "-电商房源详情页");
			SolvivoApp.details = "2";
			// Starts the page at the top.
			ssv.scrollTo(0, 0);

			// Share SDKs are initialized only when the device is online.
			initShare(savedInstanceState);

		}
	}

	/**
	 * 初始化分享
	 * 
	 * @param savedInstanceState
	 */
	private void initShare(Bundle savedInstanceState) {
		// Weibo is initialized first because handleWeiboResponse below uses its static
		// mWeiboShareAPI; the response is handled only when the activity is being recreated from
		// saved state.
		ShareToWeiBo.init(getApplicationContext());
		if (savedInstanceState != null) {
			ShareToWeiBo.mWeiboShareAPI.handleWeiboResponse(getIntent(), this);
		}
		ShareToQQuser.init(this);

		ShareToWeChat.init(this);
	}

	/**
	 * Picks the page type: a browse_house housetype of "DSHZ" or "4" (any case) marks a single
	 * room, so ishouse becomes false and GetRentInfoTask later asks for room detail instead of
	 * house detail.
	 */
	private void getIntentData() {
		comefrom = getIntent().getStringExtra("comefrom");
		order = getIntent().getStringExtra("order");
		city = getIntent().getStringExtra("city");
		browseHouse = (BrowseHouse) getIntent().getSerializableExtra("browse_house");
		// A missing city extra falls back to the city stored in the browse record; if browse_house
		// itself is missing, this line fails with a NullPointerException.
		if(StringUtils.isNullOrEmpty(city))
			city = browseHouse.city;
		if (!"DSHZ".equalsIgnoreCase(browseHouse.housetype) && !"4".equalsIgnoreCase(browseHouse.housetype))
			Analytics.showPageView("租房帮-" + Apn.version + "-电商详情页");
		else {
			ishouse = false;
			Analytics.showPageView("租房帮-" + Apn.version + "-电商房间详情页");
		}
	}

	/**
	 * Both requests run in parallel; the comment request keys on browseHouse.houseid, so it does
	 * not wait for binfo.
	 */
	private void getAsyncTaskData() {
		new GetRentInfoTask().execute();
		new getHouseCommentListTask().execute();
	}

	/**
	 * onResume runs on first show and on every return, so detail, comments, appointment state and
	 * favorite state are all reloaded each time the page comes back to the foreground.
	 */
	@Override
	protected void onResume() {
		// The user row is read before super.onResume.
		user = db.queryFirst(ZFUser.class);
		super.onResume();
		getAsyncTaskData();
	}

	private void registerListener() {
		// Opens the full picture browser at the tapped photo; position indexes photoList, and
		// photoMap supplies the two numbers the browser needs.
		pg_headpic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Analytics.trackEvent("zf", NAME, "相册");
				Intent intent = new Intent(ZFBusinessDetailActivity.this, NewPicBrowseActivity.class);
				intent.putExtra("type", "zf");
				intent.putExtra("pics", pics.toString());
				// Both lookups assume the URL at that position is in photoMap, which getPhotos
				// guarantees by adding to both together.
				intent.putExtra("currentType", photoMap.get(photoList.get(position))[0]);
				intent.putExtra("index", photoMap.get(photoList.get(position))[1]);
				intent.putExtra("hxImags", binfo.HxImgs);
				intent.putExtra("snImags", binfo.ShinImgs);
				intent.putExtra("wjImags", binfo.XqImgs);
				// Builds a ZFDetail holding just the image fields so the browser gets them in the
				// shape it reads.
				ZFDetail info = new ZFDetail();
				info.hximgs = binfo.HxImgs;
				info.shinimgs = binfo.ShinImgs;
				info.xqimgs = binfo.XqImgs;
				info.topimage = binfo.PhotoUrl;
				intent.putExtra("ZFDetail", info);
				startActivity(intent);
				Analytics.trackEvent("租房帮-" + Apn.version + "-电商房源详情页", "点击", "图片详情");
			}
		});
		// Keeps the indicator dots and counter in step with swipes through the gallery.
		pg_headpic.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				changePosition(pg_headpic.getSelectedItemPosition());
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		// All these rows share onClicker, which switches on the view id.
		ll_desc_more.setOnClickListener(onClicker);
		rl_around.setOnClickListener(onClicker);
		rl_equalprice.setOnClickListener(onClicker);
		llJoinAppointment.setOnClickListener(onClicker);
		llQuickSeeAppointment.setOnClickListener(onClicker);
		llCall.setOnClickListener(onClicker);
		mResidential_quarter_address_nav.setOnClickListener(onClicker);

		// The inline and floating tab bars are synced and wired separately; both use the same
		// onCheckedChangeListener.
		registerRadioButtonListener();
		registerFloatingRadioButtonListener();
		registerSurroundingListener();
		registerCommunityListener();
	}

	private void registerCommunityListener() {

		ll_more_introduce.setOnClickListener(onClicker);
	}

	private void registerSurroundingListener() {

		rl_community_equipment.setOnClickListener(onClicker);
		ll_more_equipment.setOnClickListener(onClicker);
		ll_more_traffic.setOnClickListener(onClicker);
	}

	/**
	 * Shows the panel of whichever inline tab starts checked and checks its floating twin, then
	 * attaches the listener; attaching last means these initial setChecked calls fire no tracking
	 * or loading.
	 */
	private void registerRadioButtonListener() {

		if (rbDetail.isChecked()) {
			showCategoryView(0);
			rbDetailFloating.setChecked(true);
		}
		if (rbComment.isChecked()) {
			showCategoryView(1);
			rbCommentFloating.setChecked(true);
		}

		if (rbSurrounding.isChecked()) {
			showCategoryView(2);
			rbSurroundingFloating.setChecked(true);
		}
		if (rbCommunity.isChecked()) {
			showCategoryView(3);
			rbCommunityFloating.setChecked(true);
		}

		// Listener attachment happens after the sync above on purpose.
		rbDetail.setOnCheckedChangeListener(onCheckedChangeListener);
		rbComment.setOnCheckedChangeListener(onCheckedChangeListener);
		rbSurrounding.setOnCheckedChangeListener(onCheckedChangeListener);
		rbCommunity.setOnCheckedChangeListener(onCheckedChangeListener);

	}

	/**
	 * Same sync as registerRadioButtonListener but starting from the floating bar; at this point
	 * no listeners are attached yet, so setChecked here is silent.
	 */
	private void registerFloatingRadioButtonListener() {

		if (rbDetailFloating.isChecked()) {
			showCategoryView(0);
			rbDetail.setChecked(true);
		}
		if (rbCommentFloating.isChecked()) {
			showCategoryView(1);
			rbComment.setChecked(true);
		}

		if (rbSurroundingFloating.isChecked()) {
			showCategoryView(2);
			rbSurrounding.setChecked(true);
		}
		if (rbCommunityFloating.isChecked()) {
			showCategoryView(3);
			rbCommunityFloating.setChecked(true);
		}

		rbDetailFloating.setOnCheckedChangeListener(onCheckedChangeListener);
		rbCommentFloating.setOnCheckedChangeListener(onCheckedChangeListener);
		rbSurroundingFloating.setOnCheckedChangeListener(onCheckedChangeListener);
		rbCommunityFloating.setOnCheckedChangeListener(onCheckedChangeListener);

	}

	/**
	 * 电话咨询
	 */
	private void phoneCalling() {
		// Confirm dialog showing callPhone; the positive button records the contact locally, sends
		// two statistics requests and opens the dialer, while the negative button only dismisses.
		ZfDialog.Builder builder = new ZfDialog.Builder(mContext).setTitle("电话咨询").setMessage(callPhone).setPositiveButton("拨号", new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				dialogInterface.dismiss();
				Analytics.trackEvent("租房帮-" + Apn.version + "-打电话按钮", NAME, "打电话");

				// Marks this contact record as a phone call rather than an SMS or message.
				contactHouse.issms = "0";
				contactHouse.ismsg = "0";
				contactHouse.istel = "1";
				contactHouse.ispartner = browseHouse.isdirectional;
				contactHouse.time = StringUtils.getStringDate();
				contactHouse.usertype = "个人";
				contactHouse.userid = binfo.CrownUserID;
				// Only an empty LeaseStyle counts as whole rent; otherwise Room builds the shared
				// label, e.g. Room "3" gives "3户合租". With Room empty, zftype keeps its previous
				// value.
				if ("".equals(binfo.LeaseStyle)) {
					contactHouse.zftype = "整租";
				} else {
					if (!StringUtils.isNullOrEmpty(binfo.Room))
						contactHouse.zftype = binfo.Room + "户合租";
				}
				// Saves the contact in the ContactHouseList table with the zf type clause and an
				// escaped house-id clause; the numeric argument is 50 here and 100 for the two
				// tables below.
				db.addNumData(contactHouse, "ContactHouseList", 50, "type='zf'", houseIdClause(binfo.HouseID));
				browseHouse.isphone = "true";
				// Flags the browse record as phoned and stores it in the ContactedHouse table.
				db.addNumData(browseHouse, "ContactedHouse", 100, "type='zf'", houseIdClause(browseHouse.houseid));
				// A fresh map is built on every call so stale values from an earlier call are not
				// sent.
				phoneTJ = getPhoneTongJ();
				phoneTJ.put("type", "call");
				new TongJiTask().getInstance(phoneTJ);
				IntentUtils.dialPhone(ZFBusinessDetailActivity.this, callPhone, false);
				// StatisticsParamsMap must be filled before it is sent on the next line.
				initStatisticsParams();
				ZfbHttpUtil.sendStatisticsRequest(StatisticsParamsMap);
			}

		}).setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}
		});
		// Showing a dialog on a finishing activity fails in Android with a window token error, so
		// the dialog is created only while the activity is alive.
		if (!ZFBusinessDetailActivity.this.isFinishing()) {
			ZfDialog dialog = builder.create();
			dialog.show();
		}

	}

	/**
	 * Serves both bars; unchecking events (b false) are ignored. Each inline case checks its
	 * floating twin, whose callback then runs and repeats the panel switch, the tracking event and
	 * any load; the chain stops there because the inline button is already checked.
	 */
	CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
			// A RadioGroup sends one event for the button that lost the check and one for the new
			// button, so only the newly checked one is handled.
			if (b) {
				switch (compoundButton.getId()) {
				case R.id.rb_detail:
					showCategoryView(0);
					rbDetailFloating.setChecked(true);
					Analytics.trackEvent("租房帮-" + Apn.version + "-电商房源详情页", NAME, "详情");
					break;
				case R.id.rb_comment:
					showCategoryView(1);
					rbCommentFloating.setChecked(true);
					// Reuses the cached comments when present; otherwise the task refetches them
					// and fills the list.
					if (mCommentList != null && mCommentList.size() > 0)
						agentCommentAdapter.update(mCommentList);
					else
						new getHouseCommentListTask().execute();
					Analytics.trackEvent("租房帮-" + Apn.version + "-电商房源详情页", NAME, "评论");
					break;
				case R.id.rb_surrounding:
					rbSurroundingFloating.setChecked(true);
					showCategoryView(2);
					// projInfo is null until getCommunityDetailTask succeeds; that task's
					// onPostExecute fills both the surroundings and the community panels.
					if (projInfo == null) {
						new getCommunityDetailTask().execute();
					} else {
						fillSurroundingData();
					}
					Analytics.trackEvent("租房帮-" + Apn.version + "-电商房源详情页", NAME, "周边");
					break;
				case R.id.rb_community:
					rbCommunityFloating.setChecked(true);
					showCategoryView(3);
					if (projInfo == null) {
						new getCommunityDetailTask().execute();
					} else {
						fillCommunityData();
					}
					Analytics.trackEvent("租房帮-" + Apn.version + "-电商房源详情页", NAME, "小区");
					break;
				case R.id.rb_detail_floating:
					rbDetail.setChecked(true);
					showCategoryView(0);
					Analytics.trackEvent("租房帮-" + Apn.version + "-电商房源详情页", NAME, "详情");
					break;
				case R.id.rb_comment_floating:
					rbComment.setChecked(true);
					showCategoryView(1);
					if (mCommentList != null && mCommentList.size() > 0)
						agentCommentAdapter.update(mCommentList);
					else
						new getHouseCommentListTask().execute();
					Analytics.trackEvent("租房帮-" + Apn.version + "-电商房源详情页", NAME, "评论");
					break;
				case R.id.rb_surrounding_floating:
					rbSurrounding.setChecked(true);
					showCategoryView(2);
					if (projInfo == null) {
						new getCommunityDetailTask().execute();
					} else {
						fillSurroundingData();
					}
					Analytics.trackEvent("租房帮-" + Apn.version + "-电商房源详情页", NAME, "周边");
					break;
				case R.id.rb_community_floating:
					rbCommunity.setChecked(true);
					showCategoryView(3);
					if (projInfo == null) {
						new getCommunityDetailTask().execute();
					} else {
						fillCommunityData();
					}
					Analytics.trackEvent("租房帮-" + Apn.version + "-电商房源详情页", NAME, "小区");
					break;
				default:
					break;
				}
			}
		}
	};

	/**
	 * Makes exactly one of the four panels visible: 0 detail, 1 comments, 2 surroundings, 3
	 * community. Any other value leaves visibility unchanged.
	 */
	private void showCategoryView(int position) {

		switch (position) {
		case 0:
			houseDetailView.setVisibility(View.VISIBLE);
			CommentView.setVisibility(View.GONE);
			surroundingView.setVisibility(View.GONE);
			communityView.setVisibility(View.GONE);
			break;
		case 1:
			houseDetailView.setVisibility(View.GONE);
			CommentView.setVisibility(View.VISIBLE);
			surroundingView.setVisibility(View.GONE);
			communityView.setVisibility(View.GONE);
			break;
		case 2:
			houseDetailView.setVisibility(View.GONE);
			CommentView.setVisibility(View.GONE);
			surroundingView.setVisibility(View.VISIBLE);
			communityView.setVisibility(View.GONE);
			break;
		case 3:
			houseDetailView.setVisibility(View.GONE);
			CommentView.setVisibility(View.GONE);
			surroundingView.setVisibility(View.GONE);
			communityView.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	/**
	 * Builds the SMS body. The room part is added only when the lease is not whole rent and Room
	 * is not "0", e.g. LeaseStyle "合租" and Room "3" give "3户合租". The price comes from
	 * tv_rentprice, so this must run after fillData.
	 */
	public StringBuffer getMSG() {
		StringBuffer msgbuffer = new StringBuffer();
		msgbuffer.append("我想咨询：");
		String room = null;
		// A null or empty LeaseStyle falls to the shared branch.
		if ((!StringUtils.isNullOrEmpty(binfo.LeaseStyle)) && binfo.LeaseStyle.equals("整租")) {
			room = null;
		} else {
			if ((!"0".equals(binfo.Room)))
				room = binfo.Room + "户合租";
		}
		// The empty first and last arguments leave those slots of the message blank.
		String msg = StringUtils.getMSG("", binfo.ProjName, room, binfo.BuildArea, tv_rentprice.getText().toString(), "");
		msgbuffer.append(msg + "。");
		msgbuffer.append("请尽快与我联系！【手机租房帮网友】");
		return msgbuffer;
	}

	/**
	 * Fills the contact record's name, phone and SMS text; smsbody must already be set by getMSG.
	 * IsOpenDisctrict "1" names the contact 看房顾问, any other value 房东.
	 */
	public void addContactHouse() {
		if ("1".equals(binfo.IsOpenDisctrict)) {
			contactHouse.contact_name = "看房顾问";
		} else {
			contactHouse.contact_name = "房东";
		}
		contactHouse.phone = callPhone;
		contactHouse.smsbody = smsbody.toString();
	}

	/**
	 * Builds the house-id filter for DB calls. sqlEscapeString wraps the value in single quotes
	 * and doubles any quote inside, e.g. 123 gives houseid='123'; a null id becomes the text null,
	 * quoted.
	 */
	private String houseIdClause(String houseId) {
		return "houseid=" + DatabaseUtils.sqlEscapeString(String.valueOf(houseId));
	}

	/**
	 * Single place where the favorite flag and header icon change together; true shows
	 * detail_collect_n, false shows detail_collect_p.
	 */
	private void setCollect(boolean iscollect) {
		isStore = iscollect;
		if (isStore) {
			imageView_img.setImageResource(R.drawable.detail_collect_n);
		} else {
			imageView_img.setImageResource(R.drawable.detail_collect_p);
		}
	}

	/**
	 * Only value is rendered, in grey through Html; null or empty becomes 暂无信息, and fillData later
	 * compares the address text with that phrase.
	 */
	private void setText(TextView tv, String title, String value, int type) {
		tv.setText(Html.fromHtml("</font><font color='#888888'>" + (StringUtils.isNullOrEmpty(value) ? "暂无信息" : value) + "</font>"));
	}

	/**
	 * Rebuilds pics from the real-photo, community and floor-plan lists, in that order, skipping
	 * empty ones.
	 */
	private void getPics() {
		// Clears the buffer so repeated loads do not append duplicates.
		pics.setLength(0);
		if (!StringUtils.isNullOrEmpty(binfo.ShinImgs))
			pics.append(binfo.ShinImgs + ",");
		if (!StringUtils.isNullOrEmpty(binfo.XqImgs))
			pics.append(binfo.XqImgs + ",");
		if (!StringUtils.isNullOrEmpty(binfo.HxImgs))
			pics.append(binfo.HxImgs + ",");
		if (!StringUtils.isNullOrEmpty(pics.toString())) {
			pics.toString().replace(";,", ",").replace(";", ",");
			// Drops the trailing comma left by the last group, e.g. "a,b," + "c," gives "a,b,c".
			if (pics.toString().endsWith(",")) {
				String s1 = pics.toString().substring(0, pics.toString().length() - 1);
				pics = new StringBuffer();
				pics.append(s1);
			}
		}
	}

	/**
	 * Resets the previous dot, then highlights the child at position. If there is no child at that
	 * index, currentImg stays null and the counter is not updated.
	 */
	protected void changePosition(int position) {
		if (currentImg != null)
			currentImg.setImageResource(R.drawable.image_switcher_btn);
		currentImg = (ImageView) ll_imgswitch.getChildAt(position);
		if (currentImg != null) {
			currentImg.setImageResource(R.drawable.image_switcher_btn_selected);
			// Counter is one-based, e.g. position 2 of 5 photos shows "3/5".
			tv_headpic_num.setText((position + 1) + "/" + photoList.size());
		}
	}

	/**
	 * 填充数据
	 */
	public void fillData() {
		// getPics runs before ShinImgs is rewritten below, so pics holds the lists as the server
		// sent them.
		getPics();
		// 切换中介委托
		UtilsLog.e("TAG", "binfo.CommissionWireLess=" + binfo.CommissionWireLess);
		// DelegationTypeInt "2" hides the update-time text; tags 2 and 3 are hidden in both
		// branches.
		if ("2".equals(binfo.DelegationTypeInt)) {
			tv_publish.setVisibility(View.GONE);
			tv_tags_2.setVisibility(View.GONE);
			tv_tags_3.setVisibility(View.GONE);
		} else {
			tv_publish.setVisibility(View.VISIBLE);
			tv_tags_2.setVisibility(View.GONE);
			tv_tags_3.setVisibility(View.GONE);
		}

		UtilsLog.e("TAG", "独家----binfo.DelegationType=" + binfo.DelegationType);
		// 相册加载
		if (UtilsVar.flow_result == 4) {
			// Reached when UtilsVar.flow_result equals 4: the gallery is not built and only a
			// default background is shown, so photoList stays as it was.
			rl_headpic.setBackgroundResource(R.drawable.detail_default);
		} else {
			// Turns "|" separators into commas and swaps the size segment, e.g.
			// ".../120x120/a.jpg" becomes ".../320x240/a.jpg".
			if (!StringUtils.isNullOrEmpty(binfo.ShinImgs))
				binfo.ShinImgs = binfo.ShinImgs.replace("|", ",").replace("/120x120", "/320x240");
			// 如果无户型图和小区图，把首图并入实景图
			if (StringUtils.isNullOrEmpty(binfo.HxImgs) && StringUtils.isNullOrEmpty(binfo.XqImgs)) {
				if (binfo.ShinImgs != null && !"".equals(binfo.ShinImgs)) {
					// PhotoUrl is prepended only when its directory part, everything before the
					// last "/", is not already inside ShinImgs; e.g. for "h/p/x.jpg" it checks for
					// "h/p".
					if (!StringUtils.isNullOrEmpty(binfo.PhotoUrl)
							&& binfo.PhotoUrl.contains("/")
							&& !binfo.ShinImgs.contains(binfo.PhotoUrl.substring(
									0, binfo.PhotoUrl.lastIndexOf("/")))) {
						binfo.ShinImgs = binfo.PhotoUrl + "," + binfo.ShinImgs;
					}
				} else {
					// With no real photos, the cover alone becomes the list, or null if PhotoUrl
					// is null.
					binfo.ShinImgs = binfo.PhotoUrl;
				}
			}
			// Argument order (floor plans, real photos, community) must match getPhotos, which
			// tests strs[0] and strs[2] by position.
			getPhotos(binfo.HxImgs, binfo.ShinImgs, binfo.XqImgs);
			initImgNum(photoList);
			DetailGalleryAdapter adapter = new DetailGalleryAdapter(this,
					photoList, false);
			pg_headpic.setAdapter(adapter);
			// No photos hides the whole header block; the counter below then reads "1/0".
			if (photoList.size() == 0) {
				rl_headpic.setVisibility(View.GONE);
			}
			// Resets the counter to the first photo for each new load.
			tv_headpic_num.setText("1" + "/" + photoList.size());
			pg_headpic.setAdapter(adapter);
		}

		// 标题加载
		String title;
		// House title joins name, rooms and halls, e.g. ProjName "A", Room "2", Hall "1" gives "A
		// 2室1厅"; a room page uses RoomType instead.
		if (ishouse)
			title = (binfo.ProjName == null ? "" : binfo.ProjName)
					+ (binfo.Room == null ? "" : " " + binfo.Room + "室")
					+ (binfo.Hall == null ? "" : binfo.Hall + "厅");
		else
			title = (binfo.ProjName == null ? "" : binfo.ProjName)
					+ (binfo.RoomType == null ? "" : " " + binfo.RoomType);

		// The header title and tv_title are set separately; the header is set at the end of this
		// method.
		tv_title.setText(title);
		// 相关价格加载
		tv_price.setVisibility(View.GONE);
		tv_rentprice.setText(StringUtils.isNullOrEmpty(binfo.Price) && !StringUtils.isNullOrEmpty(binfo.PriceType) ? "暂无"
				: binfo.Price + binfo.PriceType);
		// 房源基本信息加载
		fillHouseBasicEquipmentData();
		// 更新时间加载
		StringBuffer pub = new StringBuffer();
		// Builds the "更新于" line from UpdateTime.
		pub.append("更新于");
		if (!StringUtils.isNullOrEmpty(binfo.UpdateTime)) {
			// Keeps only the text before the first "T", so an ISO-like timestamp is cut to its
			// date part.
			pub.append(binfo.UpdateTime.split("T")[0]);
		} else {
			pub.append("暂无");
		}
		tv_publish.setText(pub.toString());
		StringBuffer area = new StringBuffer();
		if (!StringUtils.isNullOrEmpty(city))
			area.append(city + " ");

		// EquipmentAdapter turns the raw equipment string into the indoor amenities grid; the grid
		// is disabled in initHouseDetailView, so items do not react to taps.
		mEquipment = binfo.Equipment;
		mGridViewAdaptor = new EquipmentAdapter(mContext, mEquipment);
		mIndoorAmenities.setAdapter(mGridViewAdaptor);

		if (!StringUtils.isNullOrEmpty(binfo.District))
			area.append(binfo.District + " ");
		if (!StringUtils.isNullOrEmpty(binfo.ComArea))
			area.append(binfo.ComArea);
		// Writes the address, or 暂无信息 when absent; that text is checked below to decide whether
		// the address row is clickable.
		setText(mResidential_quarter_address, "地aa址：", !StringUtils.isNullOrEmpty(binfo.Address) ? binfo.Address : "暂无信息", 5);
		// IsOpenDisctrict "1" uses Phone400 and "2" uses OwnerPhone400; other values, or an empty
		// number, leave callPhone as it was, which is null on first load.
		if ("1".equals(binfo.IsOpenDisctrict)) { // 是否显示看房顾问电话
			if (!StringUtils.isNullOrEmpty(binfo.Phone400))
				callPhone = binfo.Phone400;
		} else if ("2".equals(binfo.IsOpenDisctrict)) {
			if (!StringUtils.isNullOrEmpty(binfo.OwnerPhone400))
				callPhone = binfo.OwnerPhone400;
		}

		// The same-price row is hidden when ProjCode is empty, non-numeric or not positive.
		if (StringUtils.isNullOrEmpty(binfo.ProjCode)) {
			rl_equalprice.setVisibility(View.GONE);
		}
		// Long.parseLong throws NumberFormatException for null or non-numeric codes; the catch
		// hides the row in that case.
		try {
			if (Long.parseLong(binfo.ProjCode) <= 0) {
				rl_equalprice.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			rl_equalprice.setVisibility(View.GONE);
		}

		// A non-empty owner description is shown collapsed to seven lines with a 更多 toggle when
		// longer; otherwise the whole description block is hidden.
		if (!StringUtils.isNullOrEmpty(binfo.OwnerDescription)) {
			mDescriptionOrComment.setText("房源描述");
			iv_traffic_divider.setVisibility(View.VISIBLE);
			tv_desc.setCenter(false);
			tv_desc.SetText(binfo.OwnerDescription);
			// Line count comes from the custom SolvivoTextView after SetText.
			if (tv_desc.getLines() > 7) {
				tv_desc.SetLines(7);
				ll_desc_more.setVisibility(View.VISIBLE);
			} else {
				ll_desc_more.setVisibility(View.GONE);
			}
		} else {
			ll_projdesc.setVisibility(View.GONE);
		}

		try {

			// Labels the two "more listings" rows with the lease style, e.g. "A更多整租房源".
			if (!StringUtils.isNullOrEmpty(binfo.LeaseStyle)) {
				tv_sameproj.setText(binfo.ProjName + "更多" + binfo.LeaseStyle + "房源");
				tv_sameprice.setText(binfo.ComArea + "更多同价位" + binfo.LeaseStyle + "房源");
			}
			// Address rows without a real address get no arrow and no click.
			if ("暂无信息".equals(mResidential_quarter_address.getText().toString())) {
				im_address_arraw.setVisibility(View.GONE);
				mResidential_quarter_address_nav.setClickable(false);
			} else {
				im_address_arraw.setVisibility(View.VISIBLE);
				mResidential_quarter_address_nav.setClickable(true);
			}
			if (mapState) {}

			// Header bar choice: outside mApp.isFDMode(), HouseShowStatus "1" gets the
			// four-argument variant, otherwise the favorite-aware variant based on isStore. In FD
			// mode or with no HouseID, ProjName is shown.
			if (!StringUtils.isNullOrEmpty(binfo.HouseID)) {
				if (!mApp.isFDMode()) {
					UtilsLog.i("ccc", "binfo.HouseShowStatus="+binfo.HouseShowStatus);
					// Names over eight characters are cut to eight plus "...", e.g. a
					// ten-character name keeps its first eight.
					if (binfo != null && !StringUtils.isNullOrEmpty(binfo.HouseShowStatus) && "1".equals(binfo.HouseShowStatus)) {
						if (browseHouse.projname.length() > 8) {
							houseName = browseHouse.projname.substring(0, 8);
							setHeaderBar("", houseName + "...", 1, true);
							UtilsLog.i("ccc", "houseName="+houseName);
						} else
						{
							setHeaderBar("", browseHouse.projname, 1, true);
							UtilsLog.i("ccc", "browseHouse.projname="+browseHouse.projname);
						}
					}else{
						// isStore is still false on first load here, since GetAlreadySelect
						// usually answers later.
						if (!isStore) {
							if (browseHouse.projname.length() > 8) {
								houseName = browseHouse.projname.substring(0, 8);
								setHeaderBar("", houseName + "...", false);
							} else
								setHeaderBar("", browseHouse.projname, false);
						} else {
							if (browseHouse.projname.length() > 8) {
								houseName = browseHouse.projname.substring(0, 8);
								setHeaderBar("", houseName + "...", true);
							} else
								setHeaderBar("", browseHouse.projname, true);
						}
					}
					
				} else
					setHeaderBar("", binfo.ProjName, null);
			} else
				setHeaderBar("", binfo.ProjName, null);

		} catch (Exception e) {
			// Any exception in this block is only logged, so the fields already filled above stay
			// on screen.
			e.printStackTrace();
		}

	}

	/**
	 * 填充评论数据
	 */
	private void fillCommentData() {
		// The count comes from the list size, e.g. three comments give "全部3条房源点评"; a new adapter
		// is created on each fill.
		tvAllCommentCount.setText("全部" + mCommentList.size() + "条房源点评");
		agentCommentAdapter = new HouseCommentAdapter(mContext, mCommentList);
		lvAgentCommentList.setAdapter(agentCommentAdapter);
	}

	/**
	 * 填充周边配套数据
	 */
	private void fillSurroundingData() {
		// Needs projInfo to be non-null; every caller checks that or runs after a successful
		// community load.
		String busText = projInfo.bustext;

		// 周边配套
		StringBuilder sb = getAroundEquipment();
		String communityEquipment = sb.toString();

		// An empty facilities string hides the whole facilities section.
		if (StringUtils.isNullOrEmpty(communityEquipment)) {
			ll_community_equipment.setVisibility(View.GONE);
		} else {
			tv_community_equipment.setCenter(false);
			tv_community_equipment.SetText(communityEquipment);
			// Text longer than seven lines is clipped to seven and the 更多 toggle is shown; the
			// same rule applies to the traffic text below.
			int line = tv_community_equipment.getLines();
			if (line > 7) {
				tv_community_equipment.SetLines(7);
				ll_more_equipment.setVisibility(View.VISIBLE);
			} else {
				ll_more_equipment.setVisibility(View.GONE);
			}
		}

		// Bus text comes directly from projInfo.bustext.
		if (StringUtils.isNullOrEmpty(busText)) {
			ll_community_traffic.setVisibility(View.GONE);
		} else {
			tv_community_traffic.setCenter(false);
			tv_community_traffic.SetText(busText);
			int line = tv_community_traffic.getLines();
			if (line > 7) {
				tv_community_traffic.SetLines(7);
				ll_more_traffic.setVisibility(View.VISIBLE);
			} else {
				ll_more_traffic.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 获取周边配套数据
	 */
	private StringBuilder getAroundEquipment() {
		// Each non-empty facility field becomes one line of the form "  label：value" ending in
		// CRLF; if every field is empty the builder is empty, which hides the section.
		StringBuilder sb = new StringBuilder();

		if (!StringUtils.isNullOrEmpty(projInfo.college)) {
			sb.append("  大学：" + projInfo.college);
			sb.append("\r\n");
		}

		if (!StringUtils.isNullOrEmpty(projInfo.highschool)) {
			sb.append("  高中：" + projInfo.highschool);
			sb.append("\r\n");
		}

		if (!StringUtils.isNullOrEmpty(projInfo.nurseryschool)) {
			sb.append("  小学：" + projInfo.nurseryschool);
			sb.append("\r\n");
		}

		if (!StringUtils.isNullOrEmpty(projInfo.market)) {
			sb.append("  超市：" + projInfo.market);
			sb.append("\r\n");
		}
		if (!StringUtils.isNullOrEmpty(projInfo.postoffice)) {
			sb.append("  邮局：" + projInfo.postoffice);
			sb.append("\r\n");
		}
		if (!StringUtils.isNullOrEmpty(projInfo.bank)) {
			sb.append("  银行：" + projInfo.bank);
			sb.append("\r\n");
		}
		if (!StringUtils.isNullOrEmpty(projInfo.hospital)) {
			sb.append("  医院：" + projInfo.hospital);
			sb.append("\r\n");
		}
		if (!StringUtils.isNullOrEmpty(projInfo.other)) {
			sb.append("  其他：" + projInfo.other);
			sb.append("\r\n");
		}
		return sb;
	}

	/**
	 * 填充小区数据
	 */
	private void fillCommunityData() {
		// Fills the community panel with 暂无 for each missing field; some values get units, e.g.
		// property "2.5" becomes "2.5元/平米/月" and greening "30" becomes "30%".
		if (StringUtils.isNullOrEmpty(projInfo.comarea))
			tv_district.setText("暂无");
		else
			tv_district.setText(projInfo.comarea);
		if (StringUtils.isNullOrEmpty(projInfo.buildcategory))
			tv_building_type.setText("暂无");
		else
			tv_building_type.setText(projInfo.buildcategory);
		if (StringUtils.isNullOrEmpty(projInfo.projtype))
			tv_property_type.setText("暂无");
		else
			tv_property_type.setText(projInfo.projtype);
		if (StringUtils.isNullOrEmpty(projInfo.createtime)) {}
		if (StringUtils.isNullOrEmpty(projInfo.rightdescription))
			tv_property_right_describe.setText("暂无");
		else
			tv_property_right_describe.setText(projInfo.rightdescription);
		if (StringUtils.isNullOrEmpty(projInfo.propertymanage))
			tv_property.setText("暂无");
		else
			tv_property.setText(projInfo.propertymanage);
		if (StringUtils.isNullOrEmpty(projInfo.property))
			tv_property_cost.setText("暂无");
		else
			tv_property_cost.setText(projInfo.property + "元/平米/月");
		if (StringUtils.isNullOrEmpty(projInfo.developer))
			tv_property_developers.setText("暂无");
		else
			tv_property_developers.setText(projInfo.developer);
		if (StringUtils.isNullOrEmpty(projInfo.virescencerate))
			tv_greening_rate.setText("暂无");
		else
			tv_greening_rate.setText(projInfo.virescencerate + "%");
		if (StringUtils.isNullOrEmpty(projInfo.dimension))
			tv_plot_ratio.setText("暂无");
		else
			tv_plot_ratio.setText(projInfo.dimension);
		if (StringUtils.isNullOrEmpty(projInfo.carinfo))
			tv_parking_space.setText("暂无");
		else
			tv_parking_space.setText(projInfo.carinfo);

		// 小区简介
		String communityText = projInfo.projdesc;

		// No community intro hides that block; a long intro is clipped to seven lines with a
		// toggle.
		if (StringUtils.isNullOrEmpty(communityText)) {
			ll_community_introduce.setVisibility(View.GONE);
		} else {
			tv_community_content.setCenter(false);
			tv_community_content.SetText(communityText);
			int line = tv_community_content.getLines();
			if (line > 7) {
				tv_community_content.SetLines(7);
				ll_more_introduce.setVisibility(View.VISIBLE);
			} else {
				ll_more_introduce.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void handleOnClickProgress() {
		// Retry from the error screen reloads only the detail, not the comment list.
		new GetRentInfoTask().execute();
		super.handleOnClickProgress();
	}

	protected void handleHeaderEvent(View v) {
		// Handles the header share and favorite buttons.
		switch (v.getId()) {
		case R.id.share:
			// The share popup is created once and reused.
			if (sharePopwindow == null) {
				sharePopwindow = new SharePopwindow(this, new OnShareItemClickListener());
			}
			sharePopwindow.showAtLocation(findViewById(R.id.ll_zf_detail), Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 0);
			break;
		case R.id.image_right2:
			try {
				// A negative network type means no connection.
				if (Utils.getNetWorkType(mContext) < 0) {
					toast("网络异常，请检查您的网络");
				} else {
					if (mApp.isFDMode()) {

					} else if (!mApp.isLogin()) {
						// Guests are sent to login; after they return, onResume reloads and the
						// favorite state is queried.
						Intent intent = new Intent(this, FastLoginActivity.class);
						startActivity(intent);
					} else {
						if (!StringUtils.isNullOrEmpty(binfo.HouseID)) {
							// Until GetAlreadySelect has answered, the tap is ignored; this break
							// also skips super.handleHeaderEvent.
							if (!isresult) {
								break;
							}
							// The icon flips at once, before the server answers. To delete, the
							// favorite id is needed; if it is unknown, GetAlreadySelect is asked
							// first and the user has to tap again.
							if (isStore) {
								imageView_img.setImageResource(R.drawable.detail_collect_n);
								UtilsLog.e("TAG", "Myselectid=" + Myselectid);
								// Myselectid is set by setMySelect or GetAlreadySelect and cleared
								// on delete.
								if (!StringUtils.isNullOrEmpty(Myselectid)) {
									new DelMySelect().execute();
								} else {
									new GetAlreadySelect().execute();
								}
							} else {
								// Adding a favorite: the icon changes now, and setMySelect
								// confirms it with setCollect(true) on success.
								imageView_img.setImageResource(R.drawable.detail_collect_p);
								if (!ishouse)
									Analytics.trackEvent("租房帮-" + Apn.version + "-电商房间详情页", NAME, "收藏");
								else
									Analytics.trackEvent("租房帮-" + Apn.version + "-电商房源详情页", NAME, "收藏");
								new setMySelect().execute();
							}
						}
					}
				}
				// Reached when the favorite branch did not break out early.
				super.handleHeaderEvent();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}

	/**
	 * 拨打电话接口传递的参数
	 */
	HashMap<String, String> phoneTJ;
	/**
	 * 房源统计接口传递的参数
	 */
	HashMap<String, String> userTJ;

	/**
	 * Call statistics; the phone uses the same rule as fillData except that any IsOpenDisctrict
	 * other than "1" reports OwnerPhone400.
	 */
	private HashMap<String, String> getPhoneTongJ() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("messagename", "tongji_operation");
		map.put("housetype", "zf");
		map.put("houseid", binfo.HouseID);
		map.put("newcode", binfo.ProjCode);
		// IsOpenDisctrict "1" reports Phone400.
		map.put("phone", "1".equals(binfo.IsOpenDisctrict) ? binfo.Phone400 : binfo.OwnerPhone400);
		map.put("channel", "houseinfo");
		map.put("agentid", binfo.CrownUserID);
		map.put("housefrom", "个人");
		map.put("order", order);
		return map;
	}

	/**
	 * Statistics sent on each successful detail load; the house id goes under the newcode key.
	 */
	private HashMap<String, String> getUserTongJ() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("messagename", "coordinate");
		map.put("housetype", "zf");
		// Sends the browse record's house id, not binfo.HouseID.
		map.put("newcode", browseHouse.houseid);
		map.put("price", binfo.Price);

		map.put("houseX1", "x");
		map.put("houseY1", "y");
		map.put("city", StringUtils.isNullOrEmpty(city)?UtilsVar.CITY:city);
		return map;
	}
	
	private void initView() {
		// initBasicView runs first; it also builds the bottom contact bar, which needs rootview
		// and llStatement found earlier in that method.
		initBasicView();
		initHouseDetailView();
		initCommentView();
		initSurroundingView();
		initCommunityView();
	}

	private void initBasicView() {
		imageView_img = (ImageView) findViewById(R.id.image_right2);

		rootview = (FrameLayout) findViewById(R.id.rootview);

		ssv = (SolvivoScrollView) findViewById(R.id.ssv);
		ssv.setScroll(this);
		ll = (LinearLayout) findViewById(R.id.ll);
		pg_headpic = (PhotoGallery) findViewById(R.id.pg_headpic);
		ll_details = (LinearLayout) findViewById(R.id.ll_details);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_rentprice = (TextView) findViewById(R.id.tv_rentprice);
		tv_publish = (TextView) findViewById(R.id.tv_publish);
		publish_ll = (LinearLayout) findViewById(R.id.publish_ll);
		publish_image = (ImageView) findViewById(R.id.publish_image);
		publish_image.setVisibility(View.GONE);
		// Floating tab buttons are found here so registerFloatingRadioButtonListener can use them
		// later.
		initTopFloatingView();
		tv_paytype = (TextView) findViewById(R.id.tv_paytype);
		tv_ruzhu = (TextView) findViewById(R.id.tv_ruzhu);
		tv_ruzhus = (TextView) findViewById(R.id.tv_ruzhus);
		ll_imgswitch = (LinearLayout) findViewById(R.id.ll_imgswitch);
		rl_headpic = (RelativeLayout) findViewById(R.id.rl_headpic);
		// Keeps a 4:3 header, e.g. width 1080 gives height 810; a zero width keeps the layout's
		// own size.
		if (width != 0) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width * 3 / 4);
			rl_headpic.setLayoutParams(params);
		}
		tv_headpic_num = (TextView) findViewById(R.id.tv_headpic_num);
		bt_focuse = (Button) findViewById(R.id.bt_focuse);
		bt_focuse.setFocusable(true);
		bt_focuse.setFocusableInTouchMode(true);
		tv_tags_2 = (TextView) findViewById(R.id.tv_tags_2);
		tv_tags_3 = (TextView) findViewById(R.id.tv_tags_3);
		ll_tv_tags = (LinearLayout) findViewById(R.id.ll_tv_tags);

		initHouseInfoView();

		llHouseTag = (LinearLayout) findViewById(R.id.ll_detail_tag);
		rbDetail = (RadioButton) findViewById(R.id.rb_detail);
		rbComment = (RadioButton) findViewById(R.id.rb_comment);
		rbSurrounding = (RadioButton) findViewById(R.id.rb_surrounding);
		rbCommunity = (RadioButton) findViewById(R.id.rb_community);

		llStatement = (LinearLayout) findViewById(R.id.ll_business_statement);

		// Must stay after llStatement is found, because initContactView sets its bottom margin.
		initContactView();
	}

	/**
	 * 初始化房源基本信息布局
	 */
	private void initHouseInfoView() {
		// Stores the included house-info block in the view field; the basic info TextViews are
		// looked up inside it.
		view = findViewById(R.id.include_house_info);
		tvRentType = (TextView) view.findViewById(R.id.tv_rent_type);
		tvHouseArea = (TextView) view.findViewById(R.id.tv_house_area);
		tvHouseTypeTip = (TextView) view.findViewById(R.id.tv_house_type_tip);
		tvHouseType = (TextView) view.findViewById(R.id.tv_house_type);
		tvForward = (TextView) view.findViewById(R.id.tv_house_forward);
		tvFitment = (TextView) view.findViewById(R.id.tv_house_fitment);
		tvFloor = (TextView) view.findViewById(R.id.tv_house_floor);
		tvPayType = (TextView) view.findViewById(R.id.tv_house_pay_type);

		llGender = (LinearLayout) view.findViewById(R.id.ll_gender_limit);
		tvGender = (TextView) view.findViewById(R.id.tv_house_gender_limit);
		llGender1 = (LinearLayout) view
				.findViewById(R.id.ll_gender_limit1);
		tvGender1 = (TextView) view.findViewById(R.id.tv_house_gender_limit1);
	}

	/**
	 * 初始化房源/小区信息回顶部时的浮动布局
	 */
	private void initTopFloatingView() {
		llTopView = (LinearLayout) findViewById(R.id.ll_top_view);
		llDetailTagFloating = (LinearLayout) findViewById(R.id.ll_detail_tag_floating);
		rbDetailFloating = (RadioButton) findViewById(R.id.rb_detail_floating);
		rbCommentFloating = (RadioButton) findViewById(R.id.rb_comment_floating);
		rbSurroundingFloating = (RadioButton) findViewById(R.id.rb_surrounding_floating);
		rbCommunityFloating = (RadioButton) findViewById(R.id.rb_community_floating);
	}

	/**
	 * 填充电商底部联系布局
	 */
	private void initContactView() {
		// The contact bar is inflated without a parent and added to rootview only when
		// mApp.isFDMode() is false; in FD mode its views exist but are never shown.
		contact = LayoutInflater.from(this).inflate(R.layout.contact, null);
		contact.setVisibility(View.VISIBLE);
		ll_lianxiren = (LinearLayout) contact.findViewById(R.id.ll_lianxiren);
		llCallAndAppointment = (LinearLayout) contact.findViewById(R.id.ll_call_and_prehouse);
		llCall = (LinearLayout) contact.findViewById(R.id.ll_call_consult);
		llJoinAppointment = (LinearLayout) contact.findViewById(R.id.ll_join_appointment);
		llQuickSeeAppointment = (LinearLayout) contact.findViewById(R.id.ll_quick_see_appointment);
		ll_already_see_appointment = (LinearLayout) contact.findViewById(R.id.ll_already_see_appointment);
		// measure(0, 0) passes UNSPECIFIED for both dimensions, giving the bar's natural height,
		// which is used as the statement's bottom margin so that height is kept free below it.
		if (!mApp.isFDMode()) {
			rootview.addView(contact);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// The bar is measured right away because it has not been laid out yet.
			ll_lianxiren.measure(0, 0);
			int contactHeight = ll_lianxiren.getMeasuredHeight();
			params.bottomMargin = contactHeight;
			UtilsLog.e("TAG", "contactHeight=" + contactHeight);
			llStatement.setLayoutParams(params);
		}
	}

	/**
	 * 房源详情基本信息View初始化
	 */
	private void initHouseDetailView() {
		houseDetailView = findViewById(R.id.house_detail);
		mIndoorAmenities = (NoScrollGridView) houseDetailView.findViewById(R.id.indoor_amenities);
		// Disabled so the amenities grid items ignore taps.
		mIndoorAmenities.setEnabled(false);
		ll_projdesc = (LinearLayout) houseDetailView.findViewById(R.id.ll_projdesc);
		mDescriptionOrComment = (TextView) houseDetailView.findViewById(R.id.description_or_comment);
		tv_desc = (SolvivoTextView) houseDetailView.findViewById(R.id.tv_desc);
		ll_desc_more = (LinearLayout) houseDetailView.findViewById(R.id.ll_desc_more);
		tv_desc_more = (TextView) houseDetailView.findViewById(R.id.tv_desc_more);
		iv_desc_more = (ImageView) houseDetailView.findViewById(R.id.iv_desc_more);

		iv_traffic_divider = (ImageView) houseDetailView.findViewById(R.id.iv_traffic_divider);
		mResidential_quarter_address_nav = (LinearLayout) houseDetailView.findViewById(R.id.residential_quarter_address_nav);
		mResidential_quarter_address = (TextView) houseDetailView.findViewById(R.id.residential_quarter_address);
		im_address_arraw = (ImageView) houseDetailView.findViewById(R.id.address_arrow);
		rl_around = (RelativeLayout) houseDetailView.findViewById(R.id.rl_around);
		// Hides the nearby-listings row when the city's support string lacks 小区.
		if (!cityInfo.support.contains("小区"))
			rl_around.setVisibility(View.GONE);
		tv_sameproj = (TextView) houseDetailView.findViewById(R.id.tv_sameproj);
		mRecommended_house_ListView = (ListView) houseDetailView.findViewById(R.id.recommended_house_list);// 更多小区整租房源
		rl_equalprice = (RelativeLayout) houseDetailView.findViewById(R.id.rl_equalprice);
		iv_equalprice_list = (ImageView) houseDetailView.findViewById(R.id.iv_equalprice_list);
		tv_sameprice = (TextView) houseDetailView.findViewById(R.id.tv_sameprice);
	}

	/**
	 * 初始化房源点评View
	 */
	private void initCommentView() {
		CommentView = findViewById(R.id.house_comment);
		tvAllCommentCount = (TextView) CommentView.findViewById(R.id.tv_all_comment_count);

		lvAgentCommentList = (NoScrollListView) CommentView.findViewById(R.id.lv_comment_list);
	}

	/**
	 * 初始化小区周边View
	 */
	private void initSurroundingView() {
		surroundingView = findViewById(R.id.house_surrounding);
		ll_community_equipment = (LinearLayout) surroundingView.findViewById(R.id.ll_community_equipment);
		rl_community_equipment = (RelativeLayout) surroundingView.findViewById(R.id.rl_community_equipment);
		tv_community_equipment = (SolvivoTextView) surroundingView.findViewById(R.id.tv_community_equipment);
		ll_more_equipment = (LinearLayout) surroundingView.findViewById(R.id.ll_more_equipment);
		tv_more_equipment = (TextView) surroundingView.findViewById(R.id.tv_more_equipment);
		iv_arrow_equipment = (ImageView) surroundingView.findViewById(R.id.iv_arrow_equipment);

		ll_community_traffic = (LinearLayout) surroundingView.findViewById(R.id.ll_community_traffic);
		tv_community_traffic = (SolvivoTextView) surroundingView.findViewById(R.id.tv_community_traffic);
		ll_more_traffic = (LinearLayout) surroundingView.findViewById(R.id.ll_more_traffic);
		tv_more_traffic = (TextView) surroundingView.findViewById(R.id.tv_more_traffic);
		iv_arrow_traffic = (ImageView) surroundingView.findViewById(R.id.iv_arrow_traffic);
	}

	/**
	 * 初始化小区信息View
	 */
	private void initCommunityView() {
		communityView = findViewById(R.id.house_community);
		tv_district = (TextView) communityView.findViewById(R.id.tv_district);
		tv_building_type = (TextView) communityView.findViewById(R.id.tv_building_type);
		tv_property_type = (TextView) communityView.findViewById(R.id.tv_property_type);
		tv_property_right_describe = (TextView) communityView.findViewById(R.id.tv_property_right_describe);
		tv_property = (TextView) communityView.findViewById(R.id.tv_property);
		tv_property_cost = (TextView) communityView.findViewById(R.id.tv_property_cost);
		tv_property_developers = (TextView) communityView.findViewById(R.id.tv_property_developers);
		tv_greening_rate = (TextView) communityView.findViewById(R.id.tv_greening_rate);
		tv_plot_ratio = (TextView) communityView.findViewById(R.id.tv_plot_ratio);
		tv_parking_space = (TextView) communityView.findViewById(R.id.tv_parking_space);

		ll_community_introduce = (LinearLayout) communityView.findViewById(R.id.ll_community_introduce);
		tv_community_content = (SolvivoTextView) communityView.findViewById(R.id.tv_community_content);
		ll_more_introduce = (LinearLayout) communityView.findViewById(R.id.ll_more_introduce);
		tv_more_introduce = (TextView) communityView.findViewById(R.id.tv_more_introduce);
		iv_arrow_introduce = (ImageView) communityView.findViewById(R.id.iv_arrow_introduce);
	}

	RelativeLayout rl_around, rl_equalprice;
	private ImageView iv_arrow_equipment;
	private LinearLayout ll_community_equipment;
	private RelativeLayout rl_community_equipment;
	private LinearLayout ll_more_equipment;
	private TextView tv_more_equipment;
	private SolvivoTextView tv_community_equipment;
	private LinearLayout ll_community_traffic;
	private LinearLayout ll_more_traffic;
	private TextView tv_more_traffic;
	private SolvivoTextView tv_community_traffic;
	ImageView iv_equalprice_list;
	TextView tv_sameproj, tv_sameprice;
	private ImageView iv_arrow_traffic;
	private LinearLayout ll_community_introduce;
	private SolvivoTextView tv_community_content;
	private LinearLayout ll_more_introduce;
	private TextView tv_more_introduce;
	private ImageView iv_arrow_introduce;
	private TextView tv_district;
	private TextView tv_building_type;
	private TextView tv_property_type;
	private TextView tv_property_right_describe;
	private TextView tv_property;
	private TextView tv_property_cost;
	private TextView tv_property_developers;
	private TextView tv_greening_rate;
	private TextView tv_plot_ratio;
	private TextView tv_parking_space;

	LinearLayout ll_desc_more, ll_projdesc;
	TextView tv_desc_more;
	SolvivoTextView tv_desc;
	private View view;// 房源基本信息布局

	/**
	 * 滑动页面时回调方法,用于顶部浮动标签及底部联系布局的显示
	 * 
	 * @param y:距离顶部高度
	 */
	@Override
	public void scrollY(float y) {

		// The floating bar is considered only when there is more than the detail tab, i.e.
		// comments exist or the project code is positive; it appears once the scroll passes the
		// height of the block above the tabs.
		if ((mCommentList != null && mCommentList.size() > 0) || (!StringUtils.isNullOrEmpty(browseHouse.projcode) && Long.parseLong(browseHouse.projcode) > 0)) {
			// llTopView height is the scroll offset at which the inline tabs reach the top.
			if (y >= llTopView.getHeight()) {
				llDetailTagFloating.setVisibility(View.VISIBLE);
			} else {
				llDetailTagFloating.setVisibility(View.GONE);
			}
		}

		// The root height is cached once; before layout it is zero and the callback returns
		// without moving the contact bar.
		if (screenHeight == 0) {
			if (rootview.getHeight() == 0)
				return;
			screenHeight = rootview.getHeight();
		}
		// The bar's height is cached on first layout and the bar is pinned to full width at that
		// height.
		if (ll_lianxiren.getHeight() != 0 && lxr_height == 0) {
			lxr_height = ll_lianxiren.getHeight();

			new LinearLayout.LayoutParams(lxr_height * 4 / 5, lxr_height);
			LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(width, lxr_height);
			ll_lianxiren.setLayoutParams(params1);
			height_true = ll_lianxiren.getHeight();
		}

		// Top padding on contact positions the bar at the screen bottom. If the content is short
		// (less than one bar, or half the overflow less than one bar), the bar is fully shown.
		// Otherwise it slides in with scroll, e.g. screenHeight 1800, bar 150, y 60 gives padding
		// 1740 and 60 px of bar visible.
		if (ll.getHeight() - screenHeight < height_true) {
			contact.setPadding(0, screenHeight - lxr_height, 0, 0);
		} else if ((ll.getHeight() - screenHeight) / 2 < lxr_height) {
			contact.setPadding(0, screenHeight - lxr_height, 0, 0);
		} else {
			// Clamps y to the bar height so the bar stops once fully visible; at y 200 with a 150
			// px bar the padding is 1650.
			float f = y > lxr_height ? lxr_height : y;
			contact.setPadding(0, screenHeight - (int) f, 0, 0);
		}
	}

	private void getPhotos(String... strs) {
		// photoList and photoMap are rebuilt on each call; t counts the non-empty groups seen so
		// far.
		photoList = new ArrayList<String>();
		int t = -1;
		photoMap = new HashMap<String, Integer[]>();
		try {
			int count = 0;
			for (int x = 0; x < strs.length; x++) {
				if (!StringUtils.isNullOrEmpty(strs[x])) {
					String[] photo;
					// When the floor-plan and community lists are both empty, each group is read
					// from binfo.ShinImgs; only the middle argument can be non-empty then.
					if (StringUtils.isNullOrEmpty(strs[0]) && StringUtils.isNullOrEmpty(strs[2])) {
						photo = binfo.ShinImgs.replace("|", ",").split(",");
					} else {
						photo = strs[x].replace("|", ",").split(",");
					}

					ArrayList<String> list = new ArrayList<String>();
					for (int i = 0; i < photo.length; i++) {
						// Entries of ten characters or fewer are dropped, which also removes
						// blanks left by split.
						if (photo[i].length() > 10) {
							list.add(photo[i]);
						}

					}
					String[] photos = list.toArray(new String[list.size()]);
					// t goes 0, 1, 2 across non-empty groups in argument order.
					t++;

					// With either floor plans or community photos missing, the first number is the
					// index within its own group; with both present it is the group number. The
					// second number is always the running overall index. E.g. h1,h2 / s1 / x1 give
					// h1 {0,0}, h2 {0,1}, s1 {1,2}, x1 {2,3}.
					if (StringUtils.isNullOrEmpty(binfo.HxImgs) || StringUtils.isNullOrEmpty(binfo.XqImgs)) {
						for (int i = 0; i < photos.length; i++) {
							photoMap.put(photos[i], new Integer[] { i, count + i });
							// The cover photo moves to the front; when PhotoUrl is null every
							// photo is inserted at the front, which reverses the order.
							if (binfo.PhotoUrl == null || binfo.PhotoUrl.equals(photos[i]))
								photoList.add(0, photos[i]);
							else
								photoList.add(photos[i]);
						}
					} else {
						for (int i = 0; i < photos.length; i++) {
							photoMap.put(photos[i], new Integer[] { t, count + i });
							if (binfo.PhotoUrl == null || binfo.PhotoUrl.equals(photos[i]))
								photoList.add(0, photos[i]);
							else
								photoList.add(photos[i]);

						}
					}
					// count carries the overall index into the next group.
					count += photos.length;
				}
			}

		} catch (Exception e) {
			// Errors are swallowed and leave whatever was added so far.
			e.getMessage();
		}
	}

	private void initImgNum(List<String> urls) {
		// One dot per photo; old dots are removed first so reloads do not stack them.
		int num = urls.size();
		ll_imgswitch.removeAllViews();
		for (int i = 0; i < num; i++) {
			ImageView img = new ImageView(mContext);
			img.setImageResource(R.drawable.image_switcher_btn);
			ll_imgswitch.addView(img);
		}
	}

	/**
	 * Builds a four-item listing query. judgeint 1 adds the business area and a ±5% price band; -1
	 * adds purpose and the project code, or the name as a keyword when the code is negative.
	 */
	public HashMap<String, String> getParams(int judgeint) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("page", "1");
		map.put("pagesize", "4");
		map.put("city", StringUtils.isNullOrEmpty(city)?UtilsVar.CITY:city);
		map.put("messagename", "zflist");
		map.put("gettype", "android");
		// Lease type maps to rtype zz for whole rent and hz otherwise, including when LeaseStyle
		// is missing.
		if (!StringUtils.isNullOrEmpty(binfo.LeaseStyle) && binfo.LeaseStyle.equals("整租")) {
			map.put("rtype", "zz");
		} else {
			map.put("rtype", "hz");
		}
		// StringUtils.getPrice normalizes binfo.Price in place, e.g. 3000 gives pricemin 2850 and
		// pricemax 3150.
		if (judgeint == 1) {
			if (binfo.ComArea != null)
				map.put("comarea", binfo.ComArea);
			int prices = 0;
			int minprice = 0;
			int maxprice = 0;
			try {
				binfo.Price = StringUtils.getPrice(binfo.Price);
				prices = new Double(binfo.Price).intValue();
				minprice = (int) (prices * 0.95);
				maxprice = (int) (prices * 1.05);
			} catch (Exception e) {
				// On a parse failure, a "label;min,max" price is used, e.g. "x;2000,3000" gives
				// min 2000 and max 3000, while "x;2000," gives only a min.
				if (!StringUtils.isNullOrEmpty(binfo.Price)
						&& !binfo.Price.contains("不限")
						&& binfo.Price.indexOf(";") > -1) {
					String price = binfo.Price.split(";")[1];
					if (price.indexOf(",") > -1) {
						map.put("pricemin", price.split(",")[0]);
						if (!(price.split(",")[0] + ",").equals(price))
							map.put("pricemax", price.split(",")[1]);
					}
				}
			}
			if (prices != 0) {
				map.put("pricemin", minprice + "");
				map.put("pricemax", maxprice + "");
			}
		} else if (judgeint == -1) {
			// Purpose is put even when null.
			map.put("purpose", binfo.Purpose);
			if (!StringUtils.isNullOrEmpty(binfo.ProjCode)) {
				// A negative project code means no real project, so the project name is sent as a
				// search key.
				if (Long.parseLong(binfo.ProjCode) < 0) {
					if (!StringUtils.isNullOrEmpty(binfo.ProjName))
						map.put("key", binfo.ProjName);
				} else {
					map.put("projectcodes", binfo.ProjCode);
				}
			}
		}

		return map;
	}

	private String formatDate(String posttime) {
		// Returns the current time when posttime is empty or unparseable; otherwise it reformats
		// the parsed value, so text after the seconds is dropped.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		String ret = format.format(System.currentTimeMillis());
		// SimpleDateFormat is created per call because it is not thread-safe.
		if (!StringUtils.isNullOrEmpty(posttime)) {
			try {
				ret = format.format(format.parse(posttime).getTime());
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onPause() {
		// After the page has been left once, later detail reloads skip the recommendation request.
		issecond = true;
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls, such as the order lookup in initStatisticsParams,
		// see the new intent.
		setIntent(intent);
		ShareToWeiBo.mWeiboShareAPI.handleWeiboResponse(intent, this);
	}

	/**
	 * Fills the call statistics map; order is read again from the current intent and housetype is
	 * added only when present.
	 */
	public void initStatisticsParams() {
		if (getIntent().getStringExtra("order") != null) {
			StatisticsParamsMap.put("order", getIntent().getStringExtra("order"));
		}
		if (!StringUtils.isNullOrEmpty(browseHouse.housetype)) {
			StatisticsParamsMap.put("housetype", browseHouse.housetype);
		}
		StatisticsParamsMap.put("channel", "houseinfo_ds");
		StatisticsParamsMap.put("houseid", binfo.HouseID);
		StatisticsParamsMap.put("newcode", binfo.ProjCode);
		StatisticsParamsMap.put("type", "call");
		StatisticsParamsMap.put("phone", callPhone);
		// The wirelesscode value is the MD5 of a fixed string, so it is the same on every call.
		StatisticsParamsMap.put("wirelesscode", StringUtils.getMD5Str("tongji_operation" + "YOUR_SALT"));

	}

	// 预约清单
	public class AddHouseToReservationList extends AsyncTask<Void, Void, Result> {
		/**
		 * Adds this house, or room, to the user's viewing list. roomid is "0" for a whole house.
		 * Result "1" means success; the button bar then swaps to the quick-view bar and the state
		 * is queried again.
		 */
		@Override
		protected Result doInBackground(Void... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("city", StringUtils.isNullOrEmpty(binfo.city)?UtilsVar.CITY:city);
			map.put("userId", LoginManager.getPassportID());
			map.put("verifyCode", VerifyCode.getVerifycode(LoginManager.getPassportID(), UtilsVar.CITY));
			map.put("appUserMobile", mApp.getUserInfo().phone);
			map.put("messagename", "AddPrebookHouse");
			map.put("houseId", binfo.HouseID);
			// An empty RoomID is sent as "0".
			map.put("roomid", StringUtils.isNullOrEmpty(binfo.RoomID) ? "0" : binfo.RoomID);
			try {
				return HttpApi.getBeanByPullXml(map, Result.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Result result) {
			// Scrolls to the top on any result, success or not.
			ssv.scrollTo(0, 0);
			// A null result from an exception counts as failure.
			if (result != null && "1".equals(result.result)) {
				toast("添加成功!", Toast.LENGTH_SHORT);
				new GetAppointmentStateTest().execute();
				llCallAndAppointment.setVisibility(View.GONE);
				llQuickSeeAppointment.setVisibility(View.VISIBLE);
			} else {
				toast("添加失败!", Toast.LENGTH_SHORT);
			}
		}
	}

	/**
	 * Reuses one builder; State equal to the success text shows a 查看预约清单 button, anything else
	 * shows 添加失败.
	 */
	public void showPreDialog(String State) {
		if (mBuilder == null) {
			mBuilder = new AlertDialog.Builder(this);
		}
		mBuilder.setTitle("添加预约清单");
		mBuilder.setMessage(State);
		// State is compared to mAddPreHouseState[0], so callers must pass one of those two texts.
		mBuilder.setPositiveButton(State.equals(mAddPreHouseState[0]) ? "查看预约清单" : "添加失败", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (State.equals(mAddPreHouseState[0])) {
					Toast.makeText(ZFBusinessDetailActivity.this, "查看清单", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(ZFBusinessDetailActivity.this, "请稍候重试", Toast.LENGTH_SHORT).show();
				}
				dialog.dismiss();
			}
		});
		mBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Toast.makeText(ZFBusinessDetailActivity.this, "取消查看", Toast.LENGTH_SHORT).show();
				dialog.dismiss();
			}
		});
		AlertDialog dialog = mBuilder.create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
		// Copies the phone or address through a copy dialog; returning true consumes the long
		// press so no click follows.
		@Override
		public boolean onLongClick(View v) {
			switch (v.getId()) {
			case R.id.ll_lianxiren:
				if (!StringUtils.isNullOrEmpty(binfo.Phone400))
					Utils.showCopyDialog(ZFBusinessDetailActivity.this, binfo.Phone400);
				Analytics.trackEvent("租房帮-" + Apn.version + "-详情-租房详情页", "点击", "电话复制");
				break;
			case R.id.rl_address:
				if (!StringUtils.isNullOrEmpty(binfo.Address))
					Utils.showCopyDialog(ZFBusinessDetailActivity.this, binfo.Address);
				Analytics.trackEvent("租房帮-" + Apn.version + "-详情-租房详情页", "点击", "地址复制");
				break;
			default:
				break;
			}
			// true is returned for every id, including unhandled ones.
			return true;
		}
	};

	View.OnClickListener onClicker = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Every action below reads binfo, so taps before the detail has loaded are ignored.
			if (binfo == null) {
				return;
			}
			switch (v.getId()) {
			case R.id.ll_more_introduce:
				Analytics.trackEvent("租房帮-" + Apn.version + "-电商房源详情页", NAME, "小区介绍更多");
				// The toggle decides by its current label: 更多 expands with SetLines(-1) and shows
				// 收起, and anything else collapses back to seven lines. The equipment, traffic and
				// description toggles below follow the same rule.
				if ("更多".equals(tv_more_introduce.getText().toString())) {
					tv_community_content.SetLines(-1);
					tv_more_introduce.setText("收起");
					iv_arrow_introduce.setBackgroundResource(R.drawable.arrow_icon_up);
				} else {
					tv_community_content.SetLines(7);
					tv_more_introduce.setText("更多");
					iv_arrow_introduce.setBackgroundResource(R.drawable.arrow_icon_down);
				}
				break;
			case R.id.ll_more_equipment:
				Analytics.trackEvent("租房帮-" + Apn.version + "-电商房源详情页", NAME, "周边配套更多");
				if ("更多".equals(tv_more_equipment.getText().toString())) {
					tv_community_equipment.SetLines(-1);
					tv_more_equipment.setText("收起");
					iv_arrow_equipment.setBackgroundResource(R.drawable.arrow_icon_up);
				} else {
					tv_community_equipment.SetLines(7);
					tv_more_equipment.setText("更多");
					iv_arrow_equipment.setBackgroundResource(R.drawable.arrow_icon_down);
				}
				break;
			case R.id.ll_more_traffic:
				Analytics.trackEvent("租房帮-" + Apn.version + "-电商房源详情页", NAME, "交通路线更多");
				if ("更多".equals(tv_more_traffic.getText().toString())) {
					tv_community_traffic.SetLines(-1);
					tv_more_traffic.setText("收起");
					iv_arrow_traffic.setBackgroundResource(R.drawable.arrow_icon_up);
				} else {
					tv_community_traffic.SetLines(7);
					tv_more_traffic.setText("更多");
					iv_arrow_traffic.setBackgroundResource(R.drawable.arrow_icon_down);
				}
				break;
			case R.id.ll_call_consult: // 打电话
				if (!ishouse)
					Analytics.trackEvent("租房帮-" + Apn.version + "-电商房间详情页", "点击", "打电话");
				else
					Analytics.trackEvent("租房帮-" + Apn.version + "-电商房源详情页", NAME, "电商-电话");
				// With no number chosen in fillData, the tap only records the event.
				if (!StringUtils.isNullOrEmpty(callPhone)) {
					phoneCalling();
				}
				break;
			case R.id.ll_join_appointment:

				// couldAdd becomes false when the server reports -99, so the greyed-out button
				// then does nothing.
				if (couldAdd) {
					if (!ishouse)
						Analytics.trackEvent("租房帮-" + Apn.version + "-电商房间详情页", "点击", "加入预约单按钮");
					// Guests are shown a toast and sent to login.
					if (!mApp.isLogin()) {
						toast("登录才能预约看房", 3);

						Intent i = new Intent(mContext, FastLoginActivity.class);
						startActivityForAnima(i, getParent());

					} else {
						new AddHouseToReservationList().execute();
					}
				}
				break;
			case R.id.ll_quick_see_appointment:
				Intent intent = new Intent();
				intent.putExtra("index", 1);
				// Opens the main tab screen at tab index 1.
				intent.setClass(ZFBusinessDetailActivity.this, MainTabActivity.class);
				startActivityForAnima(intent);
				Analytics.trackEvent("租房帮-" + Apn.version + "-电商房源详情页", "点击", "立即预看");
				break;
			case R.id.ll_desc_more:
				Analytics.trackEvent("租房帮-" + Apn.version + "-电商房源详情页", NAME, "房源描述-更多");
				if ("更多".equals(tv_desc_more.getText().toString())) {
					tv_desc.SetLines(-1);
					tv_desc_more.setText("收起");
					iv_desc_more.setBackgroundResource(R.drawable.arrow_icon_up);
				} else {
					tv_desc.SetLines(7);
					tv_desc_more.setText("更多");
					iv_desc_more.setBackgroundResource(R.drawable.arrow_icon_down);
				}
				break;
			case R.id.residential_quarter_address_nav: {
				// 地址栏
				if (!ishouse)
					Analytics.trackEvent("租房帮-" + Apn.version + "-电商房间详情页", "点击", "地址");
				// Coordinates are fetched on every tap; the map opens only if both coordinates
				// come back.
				new GetCoordinates().execute();

				break;
			}
			case R.id.rl_around: {
				if (Utils.getNetWorkType(mContext) < 0) {
					toast("尚未连接网络，请确认网络连接");
				} else {
					if (!ishouse)
						Analytics.trackEvent("租房帮-" + Apn.version + "-电商房间详情页", "点击", "更多商圈同价位整租房源");
					else
						Analytics.trackEvent("租房帮-" + Apn.version + "-电商房源详情页", "点击", "更多商圈同价位整租房源");

					// Resets the app's second filter and fills it for this project;
					// getRecommendedHousTask also reads mApp.getSift2(), so these values feed
					// later recommendation loads.
					mApp.resetSift2();
					sift = mApp.getSift2();
					sift.purpose = binfo.Purpose;
					sift.projectcodes = binfo.ProjCode;
					if (!StringUtils.isNullOrEmpty(binfo.ProjName))
						sift.projname = binfo.ProjName;
					String projname = tv_sameproj.getText().toString();
					if (projname != null && projname.length() > 10)
						projname = projname.substring(0, 10) + "...";
					startActivityForAnima(new Intent(ZFBusinessDetailActivity.this, ZfSecondaryHomeActivity.class)
							.putExtra("from", "小区其他" + (binfo.LeaseStyle == null ? "" : binfo.LeaseStyle)).putExtra("typeFrom", "xq")
							.putExtra("rentintent", binfo.LeaseStyle)
							.putExtra("houseid", binfo.HouseID)
							.putExtra("city", StringUtils.isNullOrEmpty(city)?UtilsVar.CITY:city));
				}
				break;
			}
			case R.id.rl_equalprice: {
				if (Utils.getNetWorkType(mContext) < 0) {
					toast("尚未连接网络，请确认网络连接");
				} else {
					if (!ishouse)
						Analytics.trackEvent("租房帮-" + Apn.version + "-电商房间详情页", "点击", "更多小区房源");
					else
						Analytics.trackEvent("租房帮-" + Apn.version + "-电商房源详情页", "点击", "同小区更多房源列表");
					mApp.resetSift2();
					sift = mApp.getSift2();
					sift.comarea = binfo.ComArea;
					int price = 0;
					try {
						// Builds a ±5% band around the parsed price, e.g. 3000 gives
						// "2850-3150元/月;2850,3150". The text after the semicolon is the min,max
						// pair that getRecommendedHousTask parses.
						price = (int) Double.parseDouble(StringUtils.getPrice(binfo.Price));
						// A price in 万 is scaled after the integer cast, e.g. 2 becomes 20000.
						if (binfo.Price.contains("万"))
							price = price * 10000;
						int minPrice = (int) (price * 0.95);
						int maxPrice = (int) (price * 1.05);
						sift.price = minPrice + "-" + maxPrice + "元/月;" + minPrice + "," + maxPrice;
					} catch (Exception e) {
						// Any parse failure falls back to 不限, meaning no price filter.
						sift.price = "不限";
					}
					String projname = tv_sameprice.getText().toString();
					if (projname != null && projname.length() > 10)
						projname = projname.substring(0, 10) + "...";
					startActivityForAnima(new Intent(ZFBusinessDetailActivity.this, ZfSecondaryHomeActivity.class).putExtra("from", "商圈同价位" + (binfo.LeaseStyle == null ? "" : binfo.LeaseStyle))
							.putExtra("typeFrom", "zf")
							.putExtra("rentintent", binfo.LeaseStyle)
							.putExtra("houseid",binfo.HouseID)
							.putExtra("city", StringUtils.isNullOrEmpty(city)?UtilsVar.CITY:city));
				}
			}
				break;
			case R.id.rl_community_equipment:
				Intent i2 = new Intent();
				// Passes the community info to the map screen; it is null if the community request
				// has not succeeded.
				i2.putExtra("projInfo", projInfo);
				i2.setClass(ZFBusinessDetailActivity.this, CommunityMapActivity.class);
				startActivityForAnima(i2, getParent());
				Analytics.trackEvent("租房帮-" + Apn.version + "-A-电商房源详情", "点击", "地址");
				break;
			}
		}
	};

	View.OnClickListener xqListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		}
	};

	/**
	 * 房源评论
	 * 
	 */
	private class getHouseCommentListTask extends AsyncTask<Void, Void, Query<ZFComment>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * Fetches comments by browseHouse.houseid. A null result from an exception leaves the UI
		 * unchanged, and an empty list hides the comment tab in both bars.
		 */
		@Override
		protected Query<ZFComment> doInBackground(Void... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("messagename", "GetCommentList");
			map.put("city", StringUtils.isNullOrEmpty(city)?UtilsVar.CITY:city);
			// The HouseId parameter is omitted when the browse record has no id.
			if (!StringUtils.isNullOrEmpty(browseHouse.houseid))
				map.put("HouseId", browseHouse.houseid);
			try {
				return HttpApi.getBeanAndListByPullXml(map, ZFComment.class, "CommentDetailApiDTO", ZFComment.class, "CommentListApiDTO");
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(Query<ZFComment> result) {
			UtilsLog.e("TAG", "result=" + result);
			// A successful non-empty list replaces mCommentList and rebuilds the adapter.
			if (result != null) {
				if (result.getList() != null && result.getList().size() > 0) {
					mCommentList = result.getList();
					fillCommentData();
				} else {
					// Hides the comment panel and both comment tabs.
					CommentView.setVisibility(View.GONE);
					rbComment.setVisibility(View.GONE);
					rbCommentFloating.setVisibility(View.GONE);
					// With no comments and no positive project code only the detail tab would be
					// left, so both tab bars are hidden.
					if (StringUtils.isNullOrEmpty(browseHouse.projcode) || Long.parseLong(browseHouse.projcode) <= 0) {
						llHouseTag.setVisibility(View.GONE);
						llDetailTagFloating.setVisibility(View.GONE);
					}
				}
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * Community info for ProjCode; it stays null until getCommunityDetailTask succeeds, and the
	 * tab handlers use that null to decide whether to fetch.
	 */
	private ProjInfo projInfo;

	/**
	 * 小区详细配置
	 * 
	 */
	private class getCommunityDetailTask extends AsyncTask<Void, Void, ProjInfo> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected ProjInfo doInBackground(Void... params) {
			// Requires binfo, which is set before this task starts from GetRentInfoTask or a tab
			// tap; tab taps can happen before the detail load, when binfo is still null.
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("messagename", "GetNewBuildingDic");
			map.put("city", StringUtils.isNullOrEmpty(city)?UtilsVar.CITY:city);
			map.put("newcode", binfo.ProjCode);
			map.put("isfilter", "1");

			try {
				return HttpApi.getBeanByPullXml(map, ProjInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(ProjInfo result) {
			// Success fills both panels at once, so later tab switches reuse projInfo without
			// another request.
			if (result != null) {
				projInfo = result;
				fillSurroundingData();
				fillCommunityData();
			} else {
				toast("网络失败");
			}
			super.onPostExecute(result);
		}
	}

	private class GetAppointmentStateTest extends AsyncTask<Void, Void, Result> {// IsValidPrebookHouse

		@Override
		protected Result doInBackground(Void... params) {
			Result result = null;
			// Without a passport id, no request is made and the null result leaves the bars
			// unchanged.
			if (StringUtils.isNullOrEmpty(LoginManager.getPassportID())) {
			} else {
				HashMap<String, String> pairs = new HashMap<String, String>();
				pairs.put("messagename", "IsValidPrebookHouse");
				pairs.put("userId", LoginManager.getPassportID());
				pairs.put("houseId", browseHouse.houseid);
				pairs.put("city", StringUtils.isNullOrEmpty(city)?UtilsVar.CITY:city);
				pairs.put("appUserMobile", mApp.getUserInfo().phone);
				pairs.put("verifyCode", VerifyCode.getVerifycode(LoginManager.getPassportID(), UtilsVar.CITY));
				try {
					result = HttpApi.getBeanByPullXml(pairs, Result.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return result;
		}

		@Override
		protected void onPostExecute(Result result) {
			UtilsLog.e("TAG", "result=" + result);
			if (result != null) {
				// "1" means the house can be added: the call-and-book bar is shown, the join
				// button is orange and enabled, and it is visible only for HouseCategory "2".
				if ("1".equals(result.result)) {
					llQuickSeeAppointment.setVisibility(View.GONE);
					ll_already_see_appointment.setVisibility(View.GONE);
					llCallAndAppointment.setVisibility(View.VISIBLE);
					llJoinAppointment.setBackgroundResource(R.color.contact_orange);
					couldAdd = true;
					if (binfo != null) {
						// Assumes HouseCategory is non-null once binfo is loaded.
						if (binfo.HouseCategory.equals("2")) {
							llJoinAppointment.setVisibility(View.VISIBLE);
						} else {
							llJoinAppointment.setVisibility(View.GONE);
						}
					}
				} else if ("-94".equals(result.result)) {// 已加入预约单
					// "-94" means already in the list: the quick-view bar slides in, except for
					// HouseCategory "1" or "3", which hide it.
					llCallAndAppointment.setVisibility(View.GONE);
					ll_already_see_appointment.setVisibility(View.GONE);
					llQuickSeeAppointment.setVisibility(View.VISIBLE);
					llQuickSeeAppointment.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.zsy_in_to_right));
					// For those categories no bottom action bar is shown at all.
					if (binfo != null && !StringUtils.isNullOrEmpty(binfo.HouseCategory) && (binfo.HouseCategory.equals("1") || binfo.HouseCategory.equals("3"))) {
						llQuickSeeAppointment.setVisibility(View.GONE);
					}
				} else if ("-99".equals(result.result)) {// 不可加入预约单
					// "-99" means it cannot be added: the join button is greyed and couldAdd
					// blocks taps; categories "1" and "3" hide the join button.
					llQuickSeeAppointment.setVisibility(View.GONE);
					ll_already_see_appointment.setVisibility(View.GONE);
					llCallAndAppointment.setVisibility(View.VISIBLE);
					llJoinAppointment.setBackgroundResource(R.color.can_not_add);
					couldAdd = false;
					if (binfo != null) {
						if (binfo.HouseCategory.equals("2")) {
							llJoinAppointment.setVisibility(View.VISIBLE);
						} else {
							llJoinAppointment.setVisibility(View.GONE);
						}
					}
					// The call-and-book bar was made visible just above, so this check reduces to
					// the category test.
					if (llCallAndAppointment.getVisibility() == View.VISIBLE && binfo != null && !StringUtils.isNullOrEmpty(binfo.HouseCategory)
							&& (binfo.HouseCategory.equals("1") || binfo.HouseCategory.equals("3"))) {
						llJoinAppointment.setVisibility(View.GONE);
					}
				} else if ("-95".equals(result.result)) {// 已预约看房
					// "-95" means a viewing is already booked: only the already-booked bar is
					// shown.
					ll_already_see_appointment.setVisibility(View.VISIBLE);
					llQuickSeeAppointment.setVisibility(View.GONE);
					llCallAndAppointment.setVisibility(View.GONE);
				}
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * Loads house detail (dsinfo by houseid) or room detail (GetRoomDetail by roomId) depending on
	 * ishouse. An exception posts -100, and the null return also leads to the error state in
	 * onPostExecute.
	 */
	private class GetRentInfoTask extends AsyncTask<Void, Void, QueryBeanTwoList<ZFBusinessDetail, ZFBusinessDetail, ZFComment, Object>> {

		@Override
		protected QueryBeanTwoList<ZFBusinessDetail, ZFBusinessDetail, ZFComment, Object> doInBackground(Void... params) {
			HashMap<String, String> pairs = new HashMap<String, String>();
			pairs.put("city", StringUtils.isNullOrEmpty(city)?UtilsVar.CITY:city);
			// ishouse was fixed in getIntentData from the browse record's housetype.
			if (ishouse) {
				pairs.put("messagename", "dsinfo");
				pairs.put("houseid", browseHouse.houseid);
				pairs.put("housetype", "ds");
				pairs.put("source", "zuapp");
				pairs.put("t", "11-" + "1113839729");
				try {
					return HttpApi
							.getNewQueryBeanAndTwoList(pairs, "LeaseHouseDetailDTO", "LeaseHouseCommentDetailDto", null, ZFBusinessDetail.class, ZFComment.class, ZFBusinessDetail.class, null);
				} catch (Exception e) {
					// Handled on the main thread by the handler, which shows the error state.
					handler.sendEmptyMessage(-100);
				}
			} else {
				// Room detail uses a different message and DTO names; roomId is omitted when the
				// browse record has none.
				pairs.put("messagename", "GetRoomDetail");
				if (!StringUtils.isNullOrEmpty(browseHouse.RoomID))
					pairs.put("roomId", browseHouse.RoomID);
				try {
					return HttpApi.getNewQueryBeanAndTwoList(pairs, "LeaseRoomDetailDTO", "CommentList", null, ZFBusinessDetail.class, ZFComment.class, ZFBusinessDetail.class, null);
				} catch (Exception e) {
					handler.sendEmptyMessage(-100);
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(QueryBeanTwoList<ZFBusinessDetail, ZFBusinessDetail, ZFComment, Object> result) {
			super.onPostExecute(result);
			// The detail bean is taken from the first entry of the result's NewQuery list.
			if (result != null && result.getNewQueryList().size() > 0) {
				binfo = (ZFBusinessDetail) ((NewQuery) result.getNewQueryList().get(0)).getBean();
				if (binfo == null) {
					toast("本房源已出租");
					handler.sendEmptyMessageDelayed(100, 2000);
					return;
				} else {

					// An empty HouseID, "0" or a missing price is treated as already rented: a
					// toast is shown and the page closes after two seconds.
					if (StringUtils.isNullOrEmpty(binfo.HouseID) || "0".equals(binfo.HouseID) || StringUtils.isNullOrEmpty(binfo.Price)) {
						toast("本房源已出租");
						handler.sendEmptyMessageDelayed(100, 2000);
						return;
					}

					// Outside FD mode: logged-in users get appointment and favorite state from the
					// server, while guests see the join button only for HouseCategory "2".
					if (!mApp.isFDMode()) {
						if (mApp.isLogin()) {
							// 获取是否预约
							new GetAppointmentStateTest().execute();
							new GetAlreadySelect().execute();
						} else {
							// Assumes HouseCategory is non-null.
							if (binfo.HouseCategory.equals("2")) {
								llJoinAppointment.setVisibility(View.VISIBLE);
							} else {
								llJoinAppointment.setVisibility(View.GONE);
							}
						}
					}
					UtilsLog.e("TAG", "binfo.ProjCode=" + binfo.ProjCode);
					// Without a positive project code there is no community data, so both related
					// tabs are hidden in both bars; otherwise the community request starts at
					// once.
					if (StringUtils.isNullOrEmpty(binfo.ProjCode) || Long.parseLong(binfo.ProjCode) <= 0) {
						rbSurrounding.setVisibility(View.GONE);
						rbCommunity.setVisibility(View.GONE);
						rbSurroundingFloating.setVisibility(View.GONE);
						rbCommunityFloating.setVisibility(View.GONE);
					} else {
						new getCommunityDetailTask().execute();
					}

					// Strips the unit into the browse record, e.g. "3000元/月" gives price "3000"
					// and unit from PriceType, or 元/月 if PriceType is empty.
					if (!StringUtils.isNullOrEmpty(binfo.Price)) {
						if (binfo.Price.contains("元/月")) {
							// Keeps everything before the first 元/月.
							browseHouse.price = binfo.Price.substring(0, binfo.Price.indexOf("元/月"));
						} else {
							browseHouse.price = binfo.Price;
						}
						browseHouse.price_unit = !StringUtils.isNullOrEmpty(binfo.PriceType) ? binfo.PriceType : "元/月";
					}

					// 更多整租房源
					if (!issecond) {
						// Recommendations are fetched only until the page has been left once or
						// has shown a list.
						new getRecommendedHousTask().execute();
					}

					// Missing coordinates set mapState.
					if (StringUtils.isNullOrEmpty(binfo.coord_x) || StringUtils.isNullOrEmpty(binfo.coord_y)) {
						mapState = true;
					}

					// Sends the listing statistics built from browseHouse and binfo.
					userTJ = getUserTongJ();
					new TongJiTask().getInstance(userTJ);

					// The loading view is dismissed before filling, so the page is visible while
					// fillData runs.
					onPostExecuteProgress();
					UtilsLog.i("ccc", "binfo.HouseShowStatus="+binfo.HouseShowStatus);
					fillData();
					
					browseHouse.time = StringUtils.getStringDate();

					// getMSG reads tv_rentprice, so it must follow fillData; addContactHouse then
					// needs smsbody.
					smsbody = getMSG();
					addContactHouse();

					db.queryAll(ContactHouseList.class);
					// Adds or refreshes this listing in the MyBrowseHouse table with the browse
					// time set above.
					db.addNumData(browseHouse, "MyBrowseHouse", 100, "type='zf'", houseIdClause(binfo.HouseID));
					if (!StringUtils.isNullOrEmpty(binfo.Phone400))
						handler.sendEmptyMessage(0);
					else
						handler.sendEmptyMessage(1);
				}
			} else {
				onExecuteProgressError();
			}
		}

		@Override
		protected void onPreExecute() {
			onPreExecuteProgress();
			super.onPreExecute();
		}
	}

	// 推荐列表
	private class getRecommendedHousTask extends AsyncTask<Void, Void, Object> {
		/**
		 * Requests five listings near the user and in the same project, using the shared filter;
		 * onPostExecute keeps at most two that are not this house.
		 */
		@Override
		protected Object doInBackground(Void... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("messagename", "zflist");
			map.put("gettype", "android");
			map.put("pagesize", "5");
			map.put("page", "1");
			// When UtilsVar.ISDS is set, three split parameters are added; a house-type filter
			// below removes them again.
			if (UtilsVar.ISDS) {
				map.put("pageoffsetsplit", "5");
				map.put("pagesizesplit", "5");
				map.put("topdsbasenum", "10");
			}
			// Location is sent only when both coordinates differ from the string "0.0".
			if (!"0.0".equals(UtilsVar.LOCATION_X) && !"0.0".equals(UtilsVar.LOCATION_Y)) {
				map.put("X1", UtilsVar.LOCATION_X);
				map.put("Y1", UtilsVar.LOCATION_Y);
			}
			map.put("city",  StringUtils.isNullOrEmpty(city)?UtilsVar.CITY:city);
			if (!StringUtils.isNullOrEmpty(binfo.LeaseStyle) && binfo.LeaseStyle.equals("整租")) {
				map.put("rtype", "zz");
			} else {
				map.put("rtype", "hz");
			}
			// Same project rule as getParams: a negative code sends the project name as a key
			// instead.
			if (!StringUtils.isNullOrEmpty(binfo.ProjCode)) {
				if (Long.parseLong(binfo.ProjCode) < 0) {
					if (!StringUtils.isNullOrEmpty(binfo.ProjName))
						map.put("key", binfo.ProjName);
				} else {
					map.put("projectcodes", binfo.ProjCode);
				}
			}
			// inc_dshz is always sent with value 2.
			map.put("inc_dshz", "2");
			// Reads the app's shared filter into the sift field, which the item click handler also
			// uses for sift.type.
			sift = mApp.getSift2();
			if (sift != null) {
				if (!StringUtils.isNullOrEmpty(sift.district))
					map.put("district", sift.district);
				if (!StringUtils.isNullOrEmpty(sift.purpose))
					map.put("purpose", sift.purpose);
				if (!StringUtils.isNullOrEmpty(sift.comarea))
					map.put("comarea", sift.comarea);
				// The price filter uses the "label;min,max" form, e.g. "2850-3150元/月;2850,3150"
				// gives pricemin 2850 and pricemax 3150; text ending in ";" is skipped.
				if (!StringUtils.isNullOrEmpty(sift.price) && !sift.price.endsWith(";") && sift.price.indexOf(";") > -1) {
					String price = sift.price.split(";")[1];
					if (price.indexOf(",") > -1) {
						map.put("pricemin", price.split(",")[0]);
						if (!price.endsWith(",") && !StringUtils.isNullOrEmpty(price.split(",")[1]))
							map.put("pricemax", price.split(",")[1]);
					}
				}
				// Applies a house type only when text follows the ";", e.g. "label;ds", and then
				// drops the split parameters.
				if (!StringUtils.isNullOrEmpty(sift.houseType)
						&& sift.houseType.indexOf(";") > -1
						&& !sift.houseType.equals(sift.houseType.split(";")[0]+";")) {
					map.put("housetype", sift.houseType.split(";")[1]);
					map.remove("pageoffsetsplit");
					map.remove("pagesizesplit");
					map.remove("topdsbasenum");
				}
				if (!StringUtils.isNullOrEmpty(sift.keyword))
					map.put("key", sift.keyword);
				// Order by uses the part after the ";".
				if (!StringUtils.isNullOrEmpty(sift.orderby)&&sift.orderby.indexOf(";") > -1)
					map.put("orderby", sift.orderby.split(";")[1]);
			}

			try {
				return HttpApi.getQueryResultByPullXml(map, "houseinfo", ESFListInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			if (result != null) {
				@SuppressWarnings("unchecked")
				QueryResult<ESFListInfo> result1 = (QueryResult<ESFListInfo>) result;
				// An empty list leaves the recommendation view hidden.
				if (result1.getList().size() > 0) {
					mRecommendedHouseList = result1.getList();
					// Removes entries whose trimmed id matches this house.
					for (int i = 0; i < mRecommendedHouseList.size(); i++) {
						if (binfo.HouseID.trim().equals(mRecommendedHouseList.get(i).houseid.trim())) {
							mRecommendedHouseList.remove(i);
						}
					}
					// Trims from the end down to indices 0 and 1, e.g. five entries become two.
					for (int i = mRecommendedHouseList.size()-1; i > 1; i--) {
						mRecommendedHouseList.remove(i);
					}
					if (mRecommendedHouseList.size() > 0) {
						mRecommended_house_ListView.setVisibility(View.VISIBLE);
						// Once a list is shown, reloads no longer refetch it.
						issecond = true;
						HomeAdapter homeAdapter = new HomeAdapter(ZFBusinessDetailActivity.this, mRecommendedHouseList, sift, UtilsVar.ISDS);
						mRecommended_house_ListView.setAdapter(homeAdapter);
						mRecommended_house_ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								if (!ishouse) {
									Analytics.trackEvent("租房帮-" + Apn.version + "-电商房间详情页", "点击", "更多小区整租房源list");
								} else {
									Analytics.trackEvent("租房帮-" + Apn.version + "-电商房源详情页", "点击", "同小区推荐的两条房源");
								}
								Intent intent = new Intent();

								// Housetype DS or DSHZ opens another instance of this activity;
								// any other type opens the plain detail page.
								if (!StringUtils.isNullOrEmpty(mRecommendedHouseList.get(position).housetype)
										&& ("DS".equalsIgnoreCase(mRecommendedHouseList.get(position).housetype) || "DSHZ"
												.equalsIgnoreCase(mRecommendedHouseList.get(position).housetype))) {
									intent.setClass(ZFBusinessDetailActivity.this, ZFBusinessDetailActivity.class);
								} else {
									intent = new Intent(mContext, ZFDetailActivity.class);
									intent.setClass(ZFBusinessDetailActivity.this, ZFDetailActivity.class);
								}
								// Converts the list item into the BrowseHouse extra the next page
								// reads in getIntentData.
								intent.putExtra("browse_house", ConvertEntity.getBrowseForESF(mRecommendedHouseList.get(position), sift.type));
								intent.putExtra("city", mRecommendedHouseList.get(position).city);
								startActivityForAnima(intent);
							}
						});
					}
				}

			}
		}
	}

	/**
	 * Adds the listing to favorites. The header button is disabled while the request runs, and
	 * success is a non-empty myselectid, which is kept for a later delete.
	 */
	private class setMySelect extends AsyncTask<Void, Void, Select> {
		@Override
		protected Select doInBackground(Void... params) {
			HashMap<String, String> pairs = new HashMap<String, String>();
			pairs.put("City", StringUtils.isNullOrEmpty(city)?UtilsVar.CITY:city);
			pairs.put("messagename", "MySelect");
			pairs.put("UserID", mApp.getUserInfo().uid);
			pairs.put("Type", "rent");
			pairs.put("Name", binfo.ShikanTitle);
			pairs.put("houseid", binfo.HouseID);
			pairs.put("Address", StringUtils.isNullOrEmpty(binfo.Address) ? "暂无" : binfo.Address);
			pairs.put("returntype", "1");
			pairs.put("LinkUrl", binfo.linkurl);
			pairs.put("price", binfo.Price);
			pairs.put("Pricetype", binfo.PriceType);
			// Room and hall are joined as e.g. "2室1厅".
			pairs.put("roomnum", binfo.Room + "室" + binfo.Hall + "厅");
			pairs.put("esfsubtype", browseHouse.housetype);
			pairs.put("PropertyType", "!3");
			// DelegationTypeInt "2" sends channeltype fwyh, anything else ptwt.
			if ("2".equals(binfo.DelegationTypeInt))
				pairs.put("channeltype", "fwyh");
			else
				pairs.put("channeltype", "ptwt");
			// Prefers the browse record's title image over the detail's photo.
			pairs.put("face", browseHouse.titleimage == null ? binfo.PhotoUrl : browseHouse.titleimage);
			pairs.put("Area", binfo.District);
			pairs.put("District", binfo.ComArea);
			pairs.put("Mianji", binfo.BuildArea);
			if (!ishouse)
				pairs.put("Roomid", binfo.RoomID);
			try {
				return HttpApi.getBeanByPullXml(pairs, Select.class);
			} catch (Exception e) {
				handler.sendEmptyMessage(-100);
				return null;
			}
		}

		@Override
		protected void onPreExecute() {
			// Disabling the button stops double taps from sending duplicate requests until
			// onPostExecute.
			baseLayout.imageView_img.setEnabled(false);
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Select result) {
			super.onPostExecute(result);
			baseLayout.imageView_img.setEnabled(true);
			// On a null result the button is re-enabled with no toast, while the icon keeps the
			// state set in handleHeaderEvent.
			if (result != null) {
				UtilsLog.e("TAG", "setMySelect--resultcode=" + result.toString());
				// The "你已经添加过该房源了" reply shows a toast but does not change the flag or the id.
				if (!StringUtils.isNullOrEmpty(result.myselectid)) {
					Myselectid = result.myselectid;
					Toast.makeText(ZFBusinessDetailActivity.this, "收藏成功", Toast.LENGTH_SHORT).show();
					setCollect(true);
				} else if ("你已经添加过该房源了".equals(result.result)) {
					Toast.makeText(ZFBusinessDetailActivity.this, "已经收藏成功", Toast.LENGTH_SHORT).show();
				} else
					Toast.makeText(ZFBusinessDetailActivity.this, "收藏失败", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Server id of this favorite; it is needed by DelMySelect, set by setMySelect or by a "100"
	 * reply to GetAlreadySelect, and cleared after deletion.
	 */
	public String Myselectid;

	/**
	 * Removes the favorite with Myselectid: "001" reports failure, and "100" or the message 成功
	 * clears the flag and the id. Other replies change nothing.
	 */
	private class DelMySelect extends AsyncTask<Void, Void, DelSelect> {

		@Override
		protected DelSelect doInBackground(Void... params) {
			HashMap<String, String> pairs = new HashMap<String, String>();
			pairs.put("Cityname", StringUtils.isNullOrEmpty(city)?UtilsVar.CITY:city);
			pairs.put("messagename", "DelMySelect");
			pairs.put("UserID", mApp.getUserInfo().uid);
			pairs.put("Type", "rent");
			pairs.put("Myselectid", Myselectid);
			try {
				return HttpApi.getBeanByPullXml(pairs, DelSelect.class);
			} catch (Exception e) {
				handler.sendEmptyMessage(-100);
				return null;
			}
		}

		@Override
		protected void onPreExecute() {
			baseLayout.imageView_img.setEnabled(false);
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(DelSelect result) {
			baseLayout.imageView_img.setEnabled(true);
			super.onPostExecute(result);
			if (result != null) {
				UtilsLog.e("TAG", "DelMySelect--result_code=" + result.toString());
				// On failure the icon stays as flipped in handleHeaderEvent.
				if ("001".equals(result.result_code)) {
					Toast.makeText(ZFBusinessDetailActivity.this, "取消收藏失败了", Toast.LENGTH_SHORT).show();
				} else if ("100".equals(result.result_code) || "成功".equals(result.message)) {
					// Success resets the flag and forgets the id.
					Toast.makeText(ZFBusinessDetailActivity.this, "取消收藏", Toast.LENGTH_SHORT).show();
					setCollect(false);
					Myselectid = null;
				}
			}
		}
	}

	/**
	 * Asks whether this listing is already a favorite; any non-null reply enables the favorite
	 * button through isresult.
	 */
	private class GetAlreadySelect extends AsyncTask<Void, Void, Select> {
		@Override
		protected Select doInBackground(Void... params) {
			HashMap<String, String> pairs = new HashMap<String, String>();
			pairs.put("City", StringUtils.isNullOrEmpty(city)?UtilsVar.CITY:city);
			pairs.put("messagename", "IsAlreadySelect");
			pairs.put("HouseID", binfo.HouseID);
			pairs.put("UserID", mApp.getUserInfo().uid);
			pairs.put("Type", "rent");
			pairs.put("LinkUrl", binfo.linkurl);
			try {
				return HttpApi.getBeanByPullXml(pairs, Select.class);
			} catch (Exception e) {
				handler.sendEmptyMessage(-100);
				return null;
			}
		}

		@Override
		protected void onPostExecute(Select result) {
			super.onPostExecute(result);
			if (result != null) {
				// Set before the code checks so that even an unknown code unlocks the favorite
				// button.
				isresult = true;
				UtilsLog.e("TAG", "GetAlreadySelect--resultcode=" + result.resultcode);
				// "001" means not saved; "100" means saved and also supplies the id needed to
				// delete.
				if ("001".equals(result.resultcode))
					setCollect(false);
				else if ("100".equals(result.resultcode)) {
					setCollect(true);
					Myselectid = result.myselectid;
				}
			}
		}
	}
	
	/**
	 * Fetches coordinates by project code and opens the map with binfo once both values are
	 * present; otherwise nothing happens.
	 */
	private class GetCoordinates extends AsyncTask<Void, Void, CoordinatesInfo>{

		@Override
		protected CoordinatesInfo doInBackground(Void... params) {
			HashMap<String, String> pairs = new HashMap<String, String>();
			pairs.put("city", StringUtils.isNullOrEmpty(city)?UtilsVar.CITY:city);
			pairs.put("messagename", "getCoordinates");
			pairs.put("projcodes", binfo.ProjCode);
			try {
				return HttpApi.getBeanByPullXml(pairs, CoordinatesInfo.class);
			} catch (Exception e) {
				handler.sendEmptyMessage(-100);
				return null;
			}
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected void onPostExecute(CoordinatesInfo result) {
			super.onPostExecute(result);
			UtilsLog.e("TAG", "getCoordinates---result=" + result);
			// The coordinates are written into binfo so the map screen receives them inside the
			// binfo extra.
			if(result!=null && !StringUtils.isNullOrEmpty(result.coordx) && !StringUtils.isNullOrEmpty(result.coordy)){
				binfo.coord_x = result.coordx;
				binfo.coord_y = result.coordy;
				Intent i = new Intent();
				i.putExtra("binfo", binfo);
				i.setClass(ZFBusinessDetailActivity.this, CommunityMapActivity.class);
				startActivityForAnima(i, getParent());
			}
		}
	}

	/**
	 * Fills the basic info rows with 暂无 for each missing field.
	 */
	private void fillHouseBasicEquipmentData() {
		/** 出租方式 */
		if (!StringUtils.isNullOrEmpty(binfo.LeaseStyle)) {
			tvRentType.setText(binfo.LeaseStyle);
		} else {
			tvRentType.setText("暂无");
		}

		/** 房屋面积 */
		if (!StringUtils.isNullOrEmpty(binfo.BuildArea) && !binfo.BuildArea.equals("-99")) {
			// An area of "-99" is treated as missing; "85" is shown as "85㎡".
			tvHouseArea.setText(binfo.BuildArea + "㎡");
		} else {
			tvHouseArea.setText("暂无");
		}

		/** 户型 */
		if (ishouse) {
			// Rooms and halls are joined, e.g. "2室1厅"; if both are empty, 暂无 is shown.
			StringBuilder roomAndHall = new StringBuilder();
			if (!StringUtils.isNullOrEmpty(binfo.Room)) {
				roomAndHall.append(binfo.Room + "室");
			}
			if (!StringUtils.isNullOrEmpty(binfo.Hall)) {
				roomAndHall.append(binfo.Hall + "厅");
			}
			if (!StringUtils.isNullOrEmpty(roomAndHall.toString())) {
				tvHouseType.setText(roomAndHall.toString());
			} else {
				tvHouseType.setText("暂无");
			}
		} else {
			if (!StringUtils.isNullOrEmpty(binfo.RoomType)) {
				tvHouseType.setText(binfo.RoomType);
			} else {
				tvHouseType.setText("暂无");
			}
			// A room page relabels the row as a type instead of a layout.
			tvHouseTypeTip.setText("类        型：");
		}

		/** 房屋朝向 */
		if (!StringUtils.isNullOrEmpty(binfo.Forward)) {
			tvForward.setText(binfo.Forward);
		} else {
			tvForward.setText("暂无");
		}

		/** 装修 */
		if (!StringUtils.isNullOrEmpty(binfo.Fitment)) {
			tvFitment.setText(binfo.Fitment);
		} else {
			tvFitment.setText("暂无");
		}

		/** 楼层位置 */
		if (!StringUtils.isNullOrEmpty(binfo.FloorPosition)) {
			// 防止出现1/0的情况
			String[] split = binfo.FloorPosition.split("/");
			// "3/6" is shown; a total of zero or a value without exactly two parts leaves the row
			// text unchanged.
			if (split.length == 2 && Integer.parseInt(split[1]) > 0) {
				tvFloor.setText(binfo.FloorPosition);
			}
		} else {
			tvFloor.setText("暂无");
		}

		/** 支付方式 */
		if (!StringUtils.isNullOrEmpty(binfo.PayDetail)) {
			tvPayType.setText(binfo.PayDetail);
		} else {
			tvPayType.setText("暂无");
		}

		/** 入住时间及性别限制 */
		boolean isPinZu = false;
		// The check-in date row shows only for HouseCategory "2" with a date; otherwise it is
		// hidden and isPinZu becomes true.
		if (!StringUtils.isNullOrEmpty(binfo.HouseCategory) && binfo.HouseCategory.equals("2")) {
			if (!StringUtils.isNullOrEmpty(binfo.CheckInDate)) {
				tv_ruzhu.setVisibility(View.VISIBLE);
				tv_ruzhus.setVisibility(View.VISIBLE);
				tv_ruzhus.setText(binfo.CheckInDate);
			} else {
				tv_ruzhu.setVisibility(View.INVISIBLE);
				tv_ruzhus.setVisibility(View.INVISIBLE);
				isPinZu = true;
			}
		} else {
			tv_ruzhu.setVisibility(View.INVISIBLE);
			tv_ruzhus.setVisibility(View.INVISIBLE);
			isPinZu = true;
		}

		// Room pages only: when the check-in row is hidden, the gender limit uses the alternate
		// row llGender1, otherwise the normal row.
		if (!ishouse) {
			if (isPinZu) {
				llGender1.setVisibility(View.VISIBLE);
				llGender.setVisibility(View.GONE);
				if (!StringUtils.isNullOrEmpty(binfo.SexLimit)) {
					tvGender1.setText(binfo.SexLimit);
				} else {
					tvGender1.setText("暂无");
				}
			} else {
				llGender1.setVisibility(View.GONE);
				llGender.setVisibility(View.VISIBLE);
				if (!StringUtils.isNullOrEmpty(binfo.SexLimit)) {
					tvGender.setText(binfo.SexLimit);
				} else {
					tvGender.setText("暂无");
				}
			}
		}
	}

	/**
	 * Share popup actions. WeChat and Weibo need a connection; WeChat also needs the app installed
	 * and QQ needs the QQ client. The popup closes after a share starts.
	 */
	class OnShareItemClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.rl_zfdetail_weixin:
				if (Utils.getNetWorkType(mContext) < 0) {
					toast("尚未连接网络，请确认网络连接");
				} else {
					if (!ShareToWeChat.api.isWXAppInstalled()) {
						Toast.makeText(ZFBusinessDetailActivity.this, "您未安装微信客户端!", Toast.LENGTH_SHORT).show();
					} else {
						// 0 sends to a WeChat chat and 1 to Moments; the share runs in a
						// background task.
						new ShareToWX().execute(0);
						sharePopwindow.dismiss();
					}
				}
				break;
			case R.id.rl_zfdetail_weixin_friend:
				if (Utils.getNetWorkType(mContext) < 0) {
					toast("尚未连接网络，请确认网络连接");
				} else {
					if (!ShareToWeChat.api.isWXAppInstalled()) {
						Toast.makeText(ZFBusinessDetailActivity.this, "您未安装微信客户端!", Toast.LENGTH_SHORT).show();
					} else {
						new ShareToWX().execute(1);
						sharePopwindow.dismiss();
					}
				}
				break;
			case R.id.rl_zfdetail_sina_web:
				if (Utils.getNetWorkType(mContext) < 0) {
					toast("尚未连接网络，请确认网络连接");
				} else {
					// Weibo sharing runs in a background task because shareZfDetailToSinaWeb loads
					// the image synchronously.
					new ShareToSinaWeb().execute();
					sharePopwindow.dismiss();
				}
				break;
			case R.id.rl_zfdetail_qq:
				if (!CheckShareEnvironment.isInstallQQ(mContext)) {
					Toast.makeText(ZFBusinessDetailActivity.this, "您未安装QQ客户端!", Toast.LENGTH_SHORT).show();
					break;
				} else {
					// QQ sharing runs directly on the UI thread.
					shareZfDetailToQQuser();
					sharePopwindow.dismiss();
				}
				break;
			case R.id.zfdetail_cancel:
				sharePopwindow.dismiss();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Created on the first share tap and reused afterwards.
	 */
	private SharePopwindow sharePopwindow;

	/**
	 * 分享到QQ好友
	 */
	private void shareZfDetailToQQuser() {
		// Builds the QQ card from binfo; the contact name is fixed to 看房顾问.
		ShareToQQUserModel qqUser = new ShareToQQUserModel();
		String name;
		name = "看房顾问";
		String title;
		// When district and business area are equal, the area is written once, e.g. "出租 A B 整租".
		if (binfo.District.equals(binfo.ComArea))
			title = "出租 " + binfo.District + " " + binfo.ProjName + " " + binfo.LeaseStyle;
		else
			title = "出租 " + binfo.District + binfo.ComArea + " " + binfo.ProjName + " " + binfo.LeaseStyle;
		// Titles over 16 characters keep 14 plus "...".
		if (title.length() > 16)
			qqUser.Title = title.substring(0, 14) + "...";
		else
			qqUser.Title = title.toString();

		// A missing photo uses a default image URL.
		if (StringUtils.isNullOrEmpty(binfo.PhotoUrl))
			qqUser.Image_Url = "http://img.rentapp.example/viewimage/rent/image/usercenter/egimg/128x128.gif";
		else
			qqUser.Image_Url = binfo.PhotoUrl;

		StringBuffer buffer = new StringBuffer();
		if (!StringUtils.isNullOrEmpty(city))
			buffer.append(city + binfo.District + ", " + binfo.Price + binfo.PriceType);
		else
			buffer.append(binfo.District + ", " + binfo.Price + binfo.PriceType);
		if (!"0".equals(binfo.Room))
			buffer.append(" ," + binfo.Room + "室" + binfo.Hall + "厅");
		// The summary ends with Phone400 and the contact name.
		buffer.append(binfo.Phone400 + " " + name);
		// Summaries over 40 characters keep 37 plus "...".
		if (buffer.length() > 40)
			qqUser.Summary = buffer.substring(0, 37) + "...";
		else
			qqUser.Summary = buffer.toString();

		if (!StringUtils.isNullOrEmpty(binfo.linkurl)) {
			qqUser.Target_Url = binfo.linkurl;
		} else {
			qqUser.Target_Url = "http://m.rentapp.example/client.jsp?city=sh&produce=rentapp";
		}
		if (!ishouse)
			Analytics.trackEvent("租房帮-" + Apn.version + "-电商房间详情页", "点击", "QQ好友");
		else
			Analytics.trackEvent("租房帮-" + Apn.version + "-电商房源详情页", "点击", "QQ好友");
		ShareToQQuser.share(this, qqUser);
	}

	/**
	 * 分享
	 */
	private void shareZfDetailToSinaWeb() {
		// Runs on a background thread from ShareToSinaWeb; the title is built from the on-screen
		// title and price text.
		ShareToWeiBoModel model = new ShareToWeiBoModel();
		String name;
		name = "看房顾问";
		// District and business area are merged when equal, as in the QQ title.
		if (binfo.District.equals(binfo.ComArea))
			model.title = "出租 " + binfo.District + tv_title.getText().toString() + " " + tv_rentprice.getText().toString() + " 北京租房网 - 示例房产网";
		else
			model.title = "出租 " + binfo.District + binfo.ComArea + tv_title.getText().toString() + " " + tv_rentprice.getText().toString() + " 北京租房网 - 示例房产网";

		if (!StringUtils.isNullOrEmpty(city))
			model.description = "区域:" + city + binfo.District + " 联系人:" + name + " 电话:" + binfo.Phone400 + " 租金:";
		else
			model.description = "区域:" + binfo.District + " 联系人:" + name + " 电话:" + binfo.Phone400 + " 租金:";

		if (!StringUtils.isNullOrEmpty(binfo.linkurl)) {
			model.actionUrl = binfo.linkurl;
		} else {
			model.actionUrl = "http://m.rentapp.example/client.jsp?city=sh&produce=rentapp";
		}
		// A missing photo is replaced with a default URL stored back into binfo.PhotoUrl.
		if (StringUtils.isNullOrEmpty(binfo.PhotoUrl))
			binfo.PhotoUrl = "http://img.rentapp.example/viewimage/rent/image/usercenter/egimg/128x128.gif";

		try {
			// Loads a 120x120 thumbnail synchronously, which is why this runs off the UI thread; a
			// failure leaves bitmap null.
			Bitmap bm = ImageLoader.getInstance().loadImageSync(binfo.PhotoUrl, new ImageSize(120, 120));
			model.bitmap = bm;
		} catch (Exception e) {

		}
		if (!ishouse)
			Analytics.trackEvent("租房帮-" + Apn.version + "-电商房间详情页", "点击", "新浪微博好友");
		else
			Analytics.trackEvent("租房帮-" + Apn.version + "-电商房源详情页", "点击", "新浪微博好友");
		// Sends a link card built from the model.
		new ShareToWeiBo().shareLinkCard(this, model);
	}

	/**
	 * Runs the WeChat share off the UI thread; params[0] picks chat (0) or Moments (1).
	 */
	class ShareToWX extends AsyncTask<Integer, Void, RoomReleaseResult> {

		@Override
		protected RoomReleaseResult doInBackground(Integer... params) {
			shareZfDetailToWX(params[0]);
			return null;
		}

	}

	/**
	 * Background wrapper so the synchronous image load in the Weibo share does not block the UI.
	 */
	class ShareToSinaWeb extends AsyncTask<Void, Void, RoomReleaseResult> {

		@Override
		protected RoomReleaseResult doInBackground(Void... params) {
			shareZfDetailToSinaWeb();
			return null;
		}
	}

	class ShareToQQ extends AsyncTask<Void, Void, RoomReleaseResult> {

		@Override
		protected RoomReleaseResult doInBackground(Void... params) {
			shareZfDetailToQQuser();
			return null;
		}
	}

	/**
	 * 分享到微信
	 * 
	 * @param i
	 *            0为分享到微信，1为分享到微信朋友圈
	 */
	private void shareZfDetailToWX(Integer i) {
		// Title is ShikanTitle; the link and image fall back to defaults when empty.
		String title = binfo.ShikanTitle;
		String url, titleimage, description;
		String name;
		name = "看房顾问";

		if (!StringUtils.isNullOrEmpty(binfo.linkurl)) {
			url = binfo.linkurl;
		} else {
			url = "http://m.rentapp.example/client.jsp?city=sh&produce=rentapp";
		}

		if (StringUtils.isNullOrEmpty(binfo.PhotoUrl)) {
			titleimage = "http://img.rentapp.example/viewimage/rent/image/usercenter/egimg/128x128.gif";
		} else {
			titleimage = binfo.PhotoUrl;
		}

		if (!StringUtils.isNullOrEmpty(city))
			description = "区域:" + city + binfo.District + "\n联系人:" + name + "\n电话:" + binfo.Phone400 + "\n租金:" + binfo.Price;
		else
			description = "区域:" + binfo.District + "\n联系人:" + name + "\n电话:" + binfo.Phone400 + "\n租金:" + binfo.Price;

		// The SDK is initialized again before each share. Values other than 0 and 1 share nothing
		// but still record the event.
		if (i == 0) {
			ShareToWeChat.init(this);
			ShareToWeChat.shareWebPage(url, title, description, titleimage);
		} else if (i == 1) {
			ShareToWeChat.init(this);
			ShareToWeChat.shareWebPageTimeline(url, title, description, titleimage);
		}
		if (!ishouse)
			Analytics.trackEvent("租房帮-" + Apn.version + "-电商房间详情页", "点击", "微信分享");
		else
			Analytics.trackEvent("租房帮-" + Apn.version + "-电商房源详情页", "点击", "微信分享");
	}

	/**
	 * Weibo share callback: errCode 0 shows success and 1 shows cancelled; other codes show
	 * nothing.
	 */
	@Override
	public void onResponse(BaseResponse response) {
		// Codes come from the Weibo SDK response.
		switch (response.errCode) {
		case 0:
			Toast.makeText(ZFBusinessDetailActivity.this, "分享成功", Toast.LENGTH_LONG).show();
			break;
		case 1:
			Toast.makeText(ZFBusinessDetailActivity.this, "取消分享", Toast.LENGTH_LONG).show();
			break;
		}

	}

}
