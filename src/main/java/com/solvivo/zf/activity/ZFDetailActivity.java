/*
 * Shows one rental listing. GetRentInfoTask fetches the detail and its image list, copies most
 * fields into browseHouse, and then fillData paints the header gallery, price, specs, contact bar
 * and description. Two mirrored rows of radio buttons switch between three panes (house detail,
 * surroundings, community); the last two are filled from a ProjInfo loaded by
 * getCommunityDetailTask. The SMS, call and chat actions write contactHouse and browseHouse to the
 * local DB before handing off to another app or screen. The header collect button runs
 * GetAlreadySelect, setMySelect or DelMySelect, which share isresult, isStore and Myselectid.
 * Sharing goes through a popup to the Weibo, QQ and WeChat helpers.
 */
package com.solvivo.zf.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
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
import com.solvivo.zf.db.DB;
import com.solvivo.zf.entity.BrowseHouse;
import com.solvivo.zf.entity.CityInfo;
import com.solvivo.zf.entity.ContactHouseList;
import com.solvivo.zf.entity.DelSelect;
import com.solvivo.zf.entity.Imageentity;
import com.solvivo.zf.entity.ProjInfo;
import com.solvivo.zf.entity.Query;
import com.solvivo.zf.entity.RoomReleaseResult;
import com.solvivo.zf.entity.Select;
import com.solvivo.zf.entity.Sift;
import com.solvivo.zf.entity.ZFDetail;
import com.solvivo.zf.net.Apn;
import com.solvivo.zf.net.HttpApi;
import com.solvivo.zf.net.NetHelper;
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
import com.solvivo.zf.utils.analytics.Analytics;
import com.solvivo.zf.view.NoScrollGridView;
import com.solvivo.zf.view.PhotoGallery;
import com.solvivo.zf.view.SharePopwindow;
import com.solvivo.zf.view.SolvivoScrollView;
import com.solvivo.zf.view.SolvivoTextView;
import com.solvivo.zf.view.ZfDialog;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 租房详情页
 * 
 */
public class ZFDetailActivity extends BaseActivity implements OnClickListener,
		SolvivoScrollView.onScroll,IWXAPIEventHandler, IWeiboHandler.Response {
	protected LayoutInflater mInflater;
	private CityInfo cityInfo;
	private BrowseHouse browseHouse;
	/**
	 * info holds the detail parsed by GetRentInfoTask and is null until that task returns, which
	 * is why several handlers check it first. issueEntity is the optional entity from the intent;
	 * onCreate reads it only to build browseHouse.
	 */
	ZFDetail info, issueEntity;
	private ProjInfo projInfo;
	/**
	 * Server id of this listing's collection record. setMySelect and GetAlreadySelect set it and
	 * DelMySelect clears it; when the listing shows as collected but this is empty, the header
	 * click re-queries instead of deleting.
	 */
	public String Myselectid;
	private ArrayList<Imageentity> mImageentitys;
	private ContactHouseList contactHouse;
	private EquipmentAdapter mGridViewAdaptor;
	private NoScrollGridView mIndoorAmenities;
	private String mEquipment, order;
	/**
	 * Collected state shown in the header bar; setCollect writes it and fillData reads it to pick
	 * the header icon.
	 */
	boolean isStore = false;
	/**
	 * Set to true by GetRentInfoTask when either coordinate is still empty after loading; fillData
	 * then hides the map arrow.
	 */
	boolean mapState = false;
	/**
	 * Becomes true after the first non-null GetAlreadySelect reply. Until then handleHeaderEvent
	 * ignores the collect click, so the button cannot add or delete before the current state is
	 * known.
	 */
	boolean isresult=false;
	String NAME = "点击";
	// 图片信息
	StringBuffer pics = new StringBuffer();
	private String isdirectional = "";
	/**
	 * Screen size read in onCreate before initView, so initBasicView can already use width for the
	 * 4:3 header; scrollY also uses width for the contact bar.
	 */
	private int width;
	private int heigth;
	/**
	 * Contact bar height captured by scrollY once the bar has been laid out; zero means it has not
	 * been measured yet.
	 */
	private int height_true=0;
	/**
	 * Height of rootview, cached on the first scrollY call where it is non-zero; scrollY returns
	 * early until then.
	 */
	private int screenHeight;
	DB db;
	Sift sift;
	SolvivoScrollView ssv;
	private View searchPopView;
	LinearLayout ll;
	PhotoGallery pg_headpic;
	RelativeLayout rl_headpic;
	private Button bt_focuse;
	ImageView currentImg;
	FrameLayout rootview;
	/**
	 * photoList is the gallery order, with the cover first. photoMap maps each URL to {image group
	 * ordinal, position across all groups}; the gallery click sends these as currentType and
	 * index.
	 */
	List<String> photoList;
	HashMap<String, Integer[]> photoMap;
	LinearLayout ll_imgswitch;
	private TextView tv_headpic_num;
	LinearLayout ll_details;
	TextView tv_title;

	TextView tv_rentprice;

	LinearLayout ll_tv_tags;
	private TextView tv_tags;
	private TextView tv_tags_2;
	private TextView tv_tags_3;
	TextView tv_publish;
	private LinearLayout detail_zhengzu_xianshi;
	TextView tv_acreage;
	TextView tv_huxing;
	TextView tv_floor;
	TextView tv_fitment;
	TextView tv_renttype;
	TextView tv_faceto;
	TextView tv_paytype;
	RelativeLayout rl_equalprice;
	RelativeLayout rl_around;

	private double dx, dy;

	private ImageView iv_jiantoumap;
	ImageView iv_divider_price, iv_traffic_divider;
	TextView tv_sameprice;
	TextView tv_sameproj;
	LinearLayout ll_address;
	SolvivoTextView tv_desc;
	LinearLayout ll_projdesc;
	LinearLayout ll_desc_more;
	ImageView iv_desc_more;
	TextView tv_desc_more;
	TextView tv_address;
	/**
	 * String coordinates copied from browseHouse in onCreate and overwritten by GetRentInfoTask
	 * when the detail carries coordinates; they are also sent in the user statistics map.
	 */
	String X, Y;
	String houseName = null;
	String comefrom = "";// 来源页面
	private String housetype_str = "经纪人";// 个人与经纪人
	private String publishSuccess;// 发布成功标识

	private LinearLayout llHouseDetailTag, llDetailTagFloating;
	private LinearLayout llTopView;
	private RadioButton rbDetail, rbSurrounding, rbCommunity;
	private RadioButton rbDetailFloating, rbSurroundingFloating, rbCommunityFloating;
	private View houseDetailView, surroundingView, communityView;
	private LinearLayout llStatement;
	View contact;
	private LinearLayout llContacts, llSendMessage, llPhoneConsult;
	private TextView tv_name, tv_phone, tv_jx_geren;
	private ImageView iv_sms, iv_agent;

	// 周边配套
	private LinearLayout ll_community_equipment;
	private RelativeLayout rl_community_equipment;
	private SolvivoTextView tv_community_equipment;
	private LinearLayout ll_more_equipment;
	private TextView tv_more_equipment;
	private ImageView iv_arrow_equipment;
	private LinearLayout ll_community_traffic;
	private SolvivoTextView tv_community_traffic;
	private LinearLayout ll_more_traffic;
	private TextView tv_more_traffic;
	private ImageView iv_arrow_traffic;

	// 小区信息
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
	private LinearLayout ll_community_introduce;
	private SolvivoTextView tv_community_content;
	private LinearLayout ll_more_introduce;
	private TextView tv_more_introduce;
	private ImageView iv_arrow_introduce;

	// 预约联系人布局高度
	private int lxr_height;
	LinearLayout detail_masking_bg;
	private View maskingPopView;

	// 合租样式
	private TextView tv_leixing_detail_hezu;
	private TextView tv_renttype_detail_hezu;
	private TextView tv_acreage_detail_hezu;
	private TextView tv_floor_detail_hezu;
	private TextView tv_fitment_detail_hezu;
	private TextView tv_faceto_detail_hezu;
	private TextView tv_paytype_hezu;
	private TextView tv_gender_limit_hezu;
	private LinearLayout detail_hezu_xianshi;
	private int changeCion=0;
	String myPhone = null;// 拨打的号码，"转"和"-"替换为","
	/**
	 * Copy of info.shinimgs taken in fillData after its separators and size path have been
	 * rewritten.
	 */
	private String shineiImgs = null;

	private RelativeLayout rl_tags_person;
	private TextView tv_tags_person;
	private TextView tv_publish_agent_time;

	/**
	 * Main-thread messages: 0 hides the SMS row and 1 shows it (GetRentInfoTask sends one of them
	 * depending on whether a 400 number exists), and 100 closes the screen after the
	 * already-rented toast. Any other code falls to default and does nothing.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				llSendMessage.setVisibility(View.GONE);
				UtilsLog.e("TAG", "无发送短信功能");
				break;
			case 1:
				llSendMessage.setVisibility(View.VISIBLE);
				break;
			case 100:
				finish();
				break;
			default:
				break;
			}
		}
	};


	/*
	 * ----------------------------------------微信/朋友圈/微博分享----------------
	 */
	class ShareToWX extends AsyncTask<Integer, Void, RoomReleaseResult> {

		/**
		 * Runs shareZfDetailToWX off the main thread, with params[0] choosing chat (0) or moments
		 * (1); the result is always null and nothing consumes it.
		 */
		@Override
		protected RoomReleaseResult doInBackground(Integer... params) {
			shareZfDetailToWX(params[0]);

			return null;
		}

	}

	/**
	 * Wraps shareZfDetailToQQuser in doInBackground and returns null.
	 */
	class ShareToQQ extends AsyncTask<Void, Void, RoomReleaseResult> {

		@Override
		protected RoomReleaseResult doInBackground(Void... params) {
			shareZfDetailToQQuser();

			return null;
		}
	}

	/**
	 * Runs the Weibo share off the main thread. That matters because shareZfDetailToSinaWeb loads
	 * the cover bitmap synchronously.
	 */
	class ShareToSinaWeb extends AsyncTask<Void, Void, RoomReleaseResult> {

		@Override
		protected RoomReleaseResult doInBackground(Void... params) {
			shareZfDetailToSinaWeb();

			return null;
		}

	}

	/**
	 * Builds the Weibo link card. The contact name falls back from managername to chinesename to
	 * 暂无, the region includes the city only when one is present, and an empty linkurl is replaced
	 * by the fixed web address.
	 */
	private void shareZfDetailToSinaWeb() {
		ShareToWeiBoModel sharedata = new ShareToWeiBoModel();

		sharedata.title = info.title;
		String Managername;
		if (!StringUtils.isNullOrEmpty(info.managername))
			Managername = info.managername;
		else if (!StringUtils.isNullOrEmpty(info.chinesename))
			Managername = info.chinesename;
		else
			Managername = "暂无";

		if (!StringUtils.isNullOrEmpty(info.city))
			sharedata.description = "区域:" + info.city + info.district
					+ " 联系人:" + Managername + " 电话:" + info.phone + " 租金:";
		else
			sharedata.description = "区域:" + info.district + " 联系人:"
					+ Managername + " 电话:" + info.phone + " 租金:";
		if (!StringUtils.isNullOrEmpty(info.linkurl))
			sharedata.actionUrl = info.linkurl;
		else {
			// 通过网页版获取地址
			sharedata.actionUrl = "http://m.rentapp.example/client.jsp?city=sh&produce=rentapp";
		}

		// A missing cover URL is replaced inside info itself, so any later code that reads
		// info.titleimg, including getPhotos on a reload, sees the default image.
		if (StringUtils.isNullOrEmpty(info.titleimg))
			info.titleimg = "http://img.rentapp.example/viewimage/rent/image/usercenter/egimg/128x128.gif";

		// loadImageSync blocks until the 120x120 image is decoded. Any exception is swallowed, and
		// the card is then shared without a bitmap.
		Bitmap map;
		try {
			map = ImageLoader.getInstance().loadImageSync(info.titleimg,
					new ImageSize(120, 120));
			sharedata.bitmap = map;
		} catch (Exception e) {

		}

		new ShareToWeiBo().shareLinkCard(this, sharedata);
	}

	/*
	 * 分享到qq
	 */
	private void shareZfDetailToQQuser() {
		// Truncates long titles: a 20-character title becomes its first 14 characters plus "...",
		// 17 characters in all, while 16 characters or fewer pass unchanged.
		ShareToQQUserModel qqUser = new ShareToQQUserModel();
		if (info.title.length() > 16) {
			qqUser.Title = info.title.substring(0, 14) + "...";
		} else {
			qqUser.Title = info.title;
		}
		String Managername;
		if (!StringUtils.isNullOrEmpty(info.managername))
			Managername = info.managername;
		else if (!StringUtils.isNullOrEmpty(info.chinesename))
			Managername = info.chinesename;
		else
			Managername = "暂无";

		if (StringUtils.isNullOrEmpty(info.titleimg)) {
			qqUser.Image_Url = "http://img.rentapp.example/viewimage/rent/image/usercenter/egimg/128x128.gif";
		} else {
			qqUser.Image_Url = info.titleimg;
		}
		// 正则表达获取内容
		Pattern p = Pattern.compile("(\\d*+(\\.\\d+)?)(\\D*)");
		Matcher m = p.matcher(info.price);
		m.find(); // 匹配
		StringBuffer buffer = new StringBuffer();
		if (!StringUtils.isNullOrEmpty(info.city))
			buffer.append(info.city + info.district + " ," + m.group(1).trim()
					+ m.group(m.groupCount())); // 输出数字，并将所有空格删除
		else
			buffer.append(info.district + ", " + m.group(1).trim()
					+ m.group(m.groupCount())); // 输出数字，并将所有空格删除

		// The layout is added only when it is non-empty, does not start with 0 and does not end
		// with 0室, so zero-room layouts are left out of the summary.
		if (!StringUtils.isNullOrEmpty(info.room)
				&& !info.room.startsWith("0") && !info.room.endsWith("0室")) {
			buffer.append("," + info.room);
		}
		buffer.append("\n" + info.phone + " " + Managername);

		// Caps the summary at 40 characters: anything longer keeps its first 37 characters and
		// gets "...".
		if (buffer.length() > 40)
			qqUser.Summary = buffer.substring(0, 37) + "...";
		else {
			qqUser.Summary = buffer.toString();
		}
		if (!StringUtils.isNullOrEmpty(info.linkurl))
			qqUser.Target_Url = info.linkurl;
		else {
			qqUser.Target_Url = "http://m.rentapp.example/client.jsp?city=sh&produce=rentapp";
		}

		ShareToQQuser.share(this, qqUser);
	}

	/**
	 * Builds the WeChat web-page share from info, using the same fallbacks as the other shares
	 * (contact name, default link, default cover image); unlike Weibo, the description ends with
	 * the full price string.
	 */
	private void shareZfDetailToWX(Integer in) {
		String title = info.title;
		String Managername;
		if (!StringUtils.isNullOrEmpty(info.managername))
			Managername = info.managername;
		else if (!StringUtils.isNullOrEmpty(info.chinesename))
			Managername = info.chinesename;
		else
			Managername = "暂无";
		String url;
		// 通过网页版获取地址
		if (!StringUtils.isNullOrEmpty(info.linkurl))
			url = info.linkurl;
		else {
			url = "http://m.rentapp.example/client.jsp?city=sh&produce=rentapp";
		}
		String titleimage;
		if (StringUtils.isNullOrEmpty(info.titleimg))
			titleimage = "http://img.rentapp.example/viewimage/rent/image/usercenter/egimg/128x128.gif";
		else {
			titleimage = info.titleimg;
		}
		String description;
		if (!StringUtils.isNullOrEmpty(info.city))
			description = "区域:" + info.city + info.district + "\n联系人:"
					+ Managername + "\n电话:" + info.phone + "\n租金:" + info.price;
		else
			description = "区域:" + info.district + "\n联系人:" + Managername
					+ "\n电话:" + info.phone + "\n租金:" + info.price;
		// 0 sends to a chat and 1 to moments; any other value builds the strings and shares
		// nothing.
		if (in == 0) {// 微信
			ShareToWeChat.init(this);
			ShareToWeChat.shareWebPage(url, title, description, titleimage);
		} else if (in == 1) {// 朋友圈
			ShareToWeChat.init(this);
			ShareToWeChat.shareWebPageTimeline(url, title, description,
					titleimage);
		}
	}

	// --------------------------------------------------------------------------------
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters here: browseHouse must exist before housetype_str, initView and
		// registerListener run, and the detail task starts only after the views and listeners are
		// ready.
		super.onCreate(savedInstanceState);
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		comefrom = getIntent().getStringExtra("comefrom");
		order = getIntent().getStringExtra("order");
		publishSuccess = getIntent().getStringExtra("publishSuccess");
		issueEntity = (ZFDetail) getIntent().getSerializableExtra("entity");
		// Three ways in. From zsyyq only the ids, city and house type come as extras. A passed
		// ZFDetail is treated as a JX listing. Any other caller passes a complete BrowseHouse.
		if (!StringUtils.isNullOrEmpty(comefrom)
				&& comefrom.equals("zsyyq")) {// 只传了上端需要的字段
			browseHouse = new BrowseHouse();
			browseHouse.houseid = getIntent().getStringExtra("houseid");
			browseHouse.city = getIntent().getStringExtra("city");
			browseHouse.housetype = getIntent().getStringExtra("housetype");
			browseHouse.sfhouseid = getIntent().getStringExtra("sfhouseid");
		} else if (issueEntity != null) {// 传入了房源实体
			browseHouse = new BrowseHouse();
			browseHouse.housetype = "JX";
			browseHouse.houseid = issueEntity.houseid;
			browseHouse.city = issueEntity.city;
		} else {// 其他页面进入
			browseHouse = (BrowseHouse) getIntent().getSerializableExtra(
					"browse_house");
		}
		// This runs before the AGT default below, so an empty house type keeps the 经纪人 label even
		// though it is later treated as AGT.
		if ("jx".equalsIgnoreCase(browseHouse.housetype)) {
			housetype_str = "个人";
		}
		cityInfo = mApp.getCitySwitchManager().getCityInfo();
		setView(R.layout.zf_detail, 3);
		Analytics.showPageView("租房帮-" + Apn.version + "-" + housetype_str
				+ "房源详情页");
		width = getWindowManager().getDefaultDisplay().getWidth();
		heigth = getWindowManager().getDefaultDisplay().getHeight();
		db = SolvivoApp.getSelf().getDb();
		initView();
		registerListener();
		isdirectional = browseHouse.isdirectional;
		// contactHouse is seeded from browseHouse here; the contact actions later overwrite its
		// flags, time and user fields before each DB write.
		contactHouse = ConvertEntity.getContactForBrowse(browseHouse);
		X = browseHouse.x;
		Y = browseHouse.y;
		// An empty house type becomes AGT, which makes GetRentInfoTask request zfinfo rather than
		// jxinfo.
		if (StringUtils.isNullOrEmpty(browseHouse.housetype)) {
			browseHouse.housetype = "AGT";
		}

		// Loads when there is no source, when coming from the collection list, or when the network
		// is up; otherwise the progress error view is shown and nothing is fetched.
		if (StringUtils.isNullOrEmpty(comefrom) || comefrom.equals("Store")
				|| NetHelper.NetworkState(this)) {
			new GetRentInfoTask().execute();
			if (!StringUtils.isNullOrEmpty(comefrom)) {
				if ("home".equals(comefrom)) {
					Analytics.showPageView("租房帮-" + Apn.version + "-房源详情页");
				} else if (comefrom.equals("Store")) {
					Analytics.showPageView("租房帮-" + Apn.version
							+ "-详情-收藏详情页");
				}
			}
			SolvivoApp.details = "2";
			/** 分享 */
			ShareToWeiBo.init(getApplicationContext());
			// A non-null savedInstanceState means the activity was recreated, so the Weibo reply
			// carried by the launch intent is processed here.
			if (savedInstanceState != null) {
				ShareToWeiBo.mWeiboShareAPI
						.handleWeiboResponse(getIntent(), this);// 当应用被杀死后重新启动应用接受微博Response请求
			}
			ShareToQQuser.init(this);
			ShareToWeChat.init(this);
			// Lets the WeChat SDK read a result carried by the launching intent; onNewIntent
			// handles later ones.
			ShareToWeChat.api.handleIntent(getIntent(), this);// 接受微信返回回来的值跳转

		} else {
			// Shows the base activity's error state. Its retry calls handleOnClickProgress, which
			// starts GetRentInfoTask again.
			onExecuteProgressError();
		}

	}

	@Override
	protected void onResume() {

		super.onResume();
		// 已登录时刷新收藏状态
		if (mApp.isLogin() && !mApp.isFDMode()) {
			if (info!= null){
				new GetAlreadySelect().execute();
			}
		}
	}

	/**
	 * 给View添加监听事件
	 */
	private void registerListener() {
		// Opens the full-screen picture browser. photoMap turns the tapped gallery position into
		// the group ordinal and overall index, and the three image-group strings plus the whole
		// detail go along as extras.
		pg_headpic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {// position为当前展示的图片的索引
				Analytics.trackEvent("zf", NAME, "相册");
				Intent intent = new Intent(ZFDetailActivity.this,
						NewPicBrowseActivity.class);
				intent.putExtra("type", "zf");
				intent.putExtra("pics", pics.toString());// 点击查看图片传的值
				// photoList.get(position) returns the URL at that gallery slot, and photoMap
				// returns {groupOrdinal, overallIndex} for it; a URL missing from the map would
				// fail on the array access.
				intent.putExtra("currentType", photoMap.get(photoList.get(position))[0]);// 点击查看图片时类型id
				intent.putExtra("index", photoMap.get(photoList.get(position))[1]); // 点击查看图片时图片id
				intent.putExtra("hxImags", info.hximgs);// 户型图
				intent.putExtra("snImags", info.shinimgs);// 室内图
				intent.putExtra("wjImags", info.xqimgs);// 小区图
				intent.putExtra("ZFDetail", info);
				startActivity(intent);
				Analytics.trackEvent("租房帮-" + Apn.version + "-A-房源详情页",
						"点击", "图片详情");
				}
		});
		// Keeps the dot indicator and the "n/total" label in step with the gallery as it is
		// swiped.
		pg_headpic.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				changePosition(pg_headpic.getSelectedItemPosition());
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		// Long press on the address or the contact row copies the text; short clicks on all these
		// views go through onClicker, which does nothing until info is loaded.
		llContacts.setOnLongClickListener(longClickListener);
		llContacts.setOnClickListener(onClicker);
		llSendMessage.setOnClickListener(onClicker);
		llPhoneConsult.setOnClickListener(onClicker);
		iv_sms.setOnClickListener(onClicker);

		ll_address.setOnLongClickListener(longClickListener);
		ll_address.setOnClickListener(onClicker);
		ll_desc_more.setOnClickListener(onClicker);

		rl_around.setOnClickListener(onClicker);
		rl_equalprice.setOnClickListener(onClicker);

		// The initial mirroring between the two tab rows happens in these calls before each
		// listener is attached, so the startup sync triggers no analytics or loading.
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
	 * rb_detail,rb_surrounding,rb_community监听
	 */
	CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		// The inline and floating tab rows mirror each other. Checking one calls setChecked on its
		// twin, which re-enters this listener once for the twin; the chain stops there because the
		// first button is already checked.
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked) {
				switch (buttonView.getId()) {
				case R.id.rb_detail:
					showCategoryView(0);
					rbDetailFloating.setChecked(true);
					Analytics.trackEvent("租房帮-" + Apn.version + "-A-房源详情页",
							"点击", "详情");
					break;
				case R.id.rb_surrounding:
					showCategoryView(1);
					rbSurroundingFloating.setChecked(true);
					// Community data is loaded lazily: with no ProjInfo yet,
					// getCommunityDetailTask fetches it and fills both panes; otherwise the cached
					// projInfo is painted at once.
					if (projInfo == null) {
						new getCommunityDetailTask().execute();
					} else {
						fillSurroundingData();
					}
					Analytics.trackEvent("租房帮-" + Apn.version + "-A-房源详情页",
							"点击", "周边");
					break;
				case R.id.rb_community:
					showCategoryView(2);
					rbCommunityFloating.setChecked(true);
					if (projInfo == null) {
						new getCommunityDetailTask().execute();
					} else {
						fillCommunityData();
					}
					Analytics.trackEvent("租房帮-" + Apn.version + "-A-房源详情页",
							"点击", "小区");
					break;
				case R.id.rb_detail_floating:
					showCategoryView(0);
					rbDetail.setChecked(true);
					Analytics.trackEvent("租房帮-" + Apn.version + "-A-房源详情页",
							"点击", "详情");
					break;
				case R.id.rb_surrounding_floating:
					showCategoryView(1);
					rbSurrounding.setChecked(true);
					if (projInfo == null) {
						new getCommunityDetailTask().execute();
					} else {
						fillSurroundingData();
					}
					Analytics.trackEvent("租房帮-" + Apn.version + "-A-房源详情页",
							"点击", "周边");
					break;
				case R.id.rb_community_floating:
					showCategoryView(2);
					rbCommunity.setChecked(true);
					if (projInfo == null) {
						new getCommunityDetailTask().execute();
					} else {
						fillCommunityData();
					}
					Analytics.trackEvent("租房帮-" + Apn.version + "-A-房源详情页",
							"点击", "小区");
					break;
				default:
					break;
				}
			}
		}
	};

	/**
	 * 注册 rb_detail,rb_surrounding,rb_community的监听事件
	 */
	private void registerRadioButtonListener() {
		// Applies whichever inline tab is checked in the layout to the visible pane and to the
		// floating row, then attaches the shared listener.
		if (rbDetail.isChecked()) {
			showCategoryView(0);
			rbDetailFloating.setChecked(true);
		}
		if (rbSurrounding.isChecked()) {
			showCategoryView(1);
			rbSurroundingFloating.setChecked(true);
		}
		if (rbCommunity.isChecked()) {
			showCategoryView(2);
			rbCommunityFloating.setChecked(true);
		}
		rbDetail.setOnCheckedChangeListener(onCheckedChangeListener);
		rbSurrounding.setOnCheckedChangeListener(onCheckedChangeListener);
		rbCommunity.setOnCheckedChangeListener(onCheckedChangeListener);
	}

	/**
	 * 注册rb_detail_floating,rb_surrounding_floating,rb_community_floating监听
	 */
	private void registerFloatingRadioButtonListener() {
		if (rbDetailFloating.isChecked()) {
			showCategoryView(0);
			rbDetail.setChecked(true);
		}
		if (rbSurroundingFloating.isChecked()) {
			showCategoryView(1);
			rbSurrounding.setChecked(true);
		}
		if (rbCommunityFloating.isChecked()) {
			showCategoryView(2);
			rbCommunity.setChecked(true);
		}
		rbDetailFloating.setOnCheckedChangeListener(onCheckedChangeListener);
		rbSurroundingFloating.setOnCheckedChangeListener(onCheckedChangeListener);
		rbCommunityFloating.setOnCheckedChangeListener(onCheckedChangeListener);
	}

	/**
	 * 根据类型，显示对应的内容CategoryView
	 * 
	 * @param index
	 *            0 房源详情；1 周边；2 小区
	 */
	private void showCategoryView(int index) {
		// 0 shows house detail, 1 surroundings, 2 community; any other value leaves visibility
		// unchanged.
		switch (index) {
			case 0:
				houseDetailView.setVisibility(View.VISIBLE);
				surroundingView.setVisibility(View.GONE);
				communityView.setVisibility(View.GONE);
				break;
			case 1:
				houseDetailView.setVisibility(View.GONE);
				surroundingView.setVisibility(View.VISIBLE);
				communityView.setVisibility(View.GONE);
				break;
			case 2:
				houseDetailView.setVisibility(View.GONE);
				surroundingView.setVisibility(View.GONE);
				communityView.setVisibility(View.VISIBLE);
				break;
			default:
				break;
		}
	}

	/**
	 * 长按地址或联系电话 添加复制到剪贴板功能
	 */
	View.OnLongClickListener longClickListener = new View.OnLongClickListener() {

		@Override
		public boolean onLongClick(View v) {
			// Opens the copy dialog for the address or the raw phone field (not the 400 number
			// shown in the bar). It reads info directly, so a long press before loading finishes
			// would fail.
			switch (v.getId()) {
			case R.id.ll_address://长按复制地址
				if (!StringUtils.isNullOrEmpty(info.address)) {
					Utils.showCopyDialog(ZFDetailActivity.this, info.address);
				}
				Analytics.trackEvent("租房帮-" + Apn.version
						+ "-详情-租房详情页", "点击", "地址复制");
				break;
			case R.id.ll_contacts_zf_detail://长按复制电话
				if (!StringUtils.isNullOrEmpty(info.phone)) {
					Utils.showCopyDialog(ZFDetailActivity.this, info.phone);
				}
				Analytics.trackEvent("租房帮-" + Apn.version
						+ "-详情-租房详情页", "点击", "电话复制");
				break;
			default:
				break;
			}
			// Returning true consumes the long press, so the click listener on the same view does
			// not fire as well.
			return true;
		}
	};

	/**
	 * 点击监听事件
	 */
	OnClickListener onClicker = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Every click is ignored until GetRentInfoTask has set info, because each case reads
			// it.
			if(info!=null)
			switch (v.getId()) {

			case R.id.ll_send_message:// 点击发短信
				Analytics.trackEvent("租房帮-" + Apn.version + "-" + housetype_str
						+ "房源详情页", "点击", "发短信");
				// Without a phone number the SMS tap records nothing and opens nothing.
				if (!StringUtils.isNullOrEmpty(info.phone)) {
					contactHouse.issms = "1";
					contactHouse.istel = "0";
					contactHouse.ismsg = "0";
					contactHouse.time = StringUtils.getStringDate();
					if (!StringUtils.isNullOrEmpty(browseHouse.housetype)
							&& "jx".equalsIgnoreCase(browseHouse.housetype)) {
						contactHouse.usertype = "个人";
						contactHouse.userid = info.usercode;
						contactHouse.housecount = info.housecount;
					} else {
						contactHouse.usertype = "经纪人";
						contactHouse.userid = info.agentcode;
					}
					contactHouse.rentinfo = info.rentinfo;
					contactHouse.ispartner = browseHouse.isdirectional;
					// Rental type for the contact record. 整租 wins if either source says so.
					// Otherwise a room count with an empty or "0" roommate count gives, for
					// example, room 3 → "3户合租"; a one-character roommate count "2" gives "2户合租"; a
					// longer roommate count is stored as is.
					if (!StringUtils.isNullOrEmpty(browseHouse.zftype)
							&& browseHouse.zftype.equals("整租")
							|| (!StringUtils.isNullOrEmpty(info.rentintent) && info.rentintent.equals("整租"))) {
						contactHouse.zftype = "整租";
					} else {
						if (!StringUtils.isNullOrEmpty(browseHouse.room)
								&& (StringUtils.isNullOrEmpty(browseHouse.roommatecount)
								|| (!StringUtils.isNullOrEmpty(browseHouse.roommatecount) && "0".equals(browseHouse.roommatecount)))) {
							contactHouse.zftype = browseHouse.room + "户合租";
						} else if (!StringUtils.isNullOrEmpty(browseHouse.roommatecount)) {
							contactHouse.zftype = browseHouse.roommatecount;
							if (contactHouse.zftype.length() == 1)
								contactHouse.zftype += "户合租";
						}
						contactHouse.roommatecount = browseHouse.roommatecount;
					}
					// The where clause is built by houseIdWhere, which quotes and escapes the id.
					// The same house-id filter is used for both tables.
					db.addNumData(contactHouse, "ContactHouseList", 50,
							"type='zf'", houseIdWhere(browseHouse.houseid));
					browseHouse.ismessage = "true";
					db.addNumData(browseHouse, "ContactedHouse", 100,
							"type='zf'", houseIdWhere(browseHouse.houseid));

					// Each contact action sends a tongji_operation statistic whose type is sms,
					// call or chat.
					phoneTJ = getPhoneTongJ();
					phoneTJ.put("type", "sms");
					new TongJiTask().getInstance(phoneTJ);
					Intent sendIntent = new Intent(Intent.ACTION_SENDTO, Uri
							.parse("smsto:" + info.phone));
					PackageManager packageManager = mContext
							.getPackageManager();
					// resolveActivity returns null when no app handles smsto, so the toast
					// replaces a launch that would otherwise fail.
					ResolveInfo resInfo = packageManager.resolveActivity(sendIntent, 0);
					if (resInfo == null) {
						android.widget.Toast.makeText(mContext, "系统不支持此功能",
								android.widget.Toast.LENGTH_SHORT).show();
					} else {
						// smsbody is built by GetRentInfoTask from getMSG after fillData has run.
						sendIntent.putExtra("sms_body", smsbody.toString());
						startActivity(sendIntent);
					}
				}

				break;
			case R.id.ll_phone_call:// 点拨号
				Analytics.trackEvent("租房帮-" + Apn.version + "-" + housetype_str
						+ "房源详情页", "点击", "打电话");
				// Dial preference is phone400, then phonecode400, then phone.
				if(!StringUtils.isNullOrEmpty(info.phone400)){
					myPhone = info.phone400;
				}else if(!StringUtils.isNullOrEmpty(info.phonecode400)){
					myPhone = info.phonecode400;
				}else{
					myPhone = info.phone;
				}
				// A 转 or a dash becomes a comma, which Android dialers treat as a pause. For
				// example, 12345转678 dials as 12345,678.
				if(myPhone.contains("转")){
					myPhone = myPhone.replace("转", ",");
				}
				if(myPhone.contains("-")){
					myPhone = myPhone.replace("-", ",");
				}
				if(!StringUtils.isNullOrEmpty(myPhone))
					phoneCalling();
				break;
			// Starts an in-app chat with a prefilled message built from project, layout, price and
			// area. The chat opens even without a phone number, but the contact record is written
			// only when one exists.
			case R.id.iv_sms://免费沟通
				Analytics.trackEvent("租房帮-" + Apn.version + "-详情-租房详情页",
						"点击", "经纪人-免费沟通");
				String message = "我正在关注" + info.projname + "的" + info.room
						+ ",价格为" + info.price + ",面积为" + info.allacreage
						+ "平米的"
						+ (StringUtils.isNullOrEmpty(info.rentintent) ? "" : info.rentintent)
						+ "房源";
				Intent intent = new Intent();
				intent.setClass(ZFDetailActivity.this, ChatActivity.class);
				intent.putExtra("message", message);
				intent.putExtra("send", true);
				intent.putExtra("to", info.agentUsername);
				intent.putExtra("agentId", info.agentcode);
				intent.putExtra("headpic", info.agentphotourl);
				intent.putExtra("houseid", info.houseid);
				intent.putExtra("from", "detail");
				intent.putExtra("agentname", StringUtils.isNullOrEmpty(info.managername)?info.chinesename:info.managername);
				phoneTJ = getPhoneTongJ();
				phoneTJ.put("type", "chat");
				new TongJiTask().getInstance(phoneTJ);
				if (!StringUtils.isNullOrEmpty(info.phone)) {
					contactHouse.issms = "0";
					contactHouse.istel = "0";
					contactHouse.ismsg = "1";
					contactHouse.time = StringUtils.getStringDate();
					if (!StringUtils.isNullOrEmpty(browseHouse.housetype)
							&& "jx".equalsIgnoreCase(browseHouse.housetype)) {
						contactHouse.usertype = "个人";
						contactHouse.userid = info.usercode;
						contactHouse.housecount = info.housecount;
					} else {
						contactHouse.usertype = "经纪人";
						contactHouse.userid = info.agentcode;
					}
					contactHouse.rentinfo = info.rentinfo;
					contactHouse.ispartner = browseHouse.isdirectional;
					if (!StringUtils.isNullOrEmpty(browseHouse.zftype)
							&& browseHouse.zftype.equals("整租")
							|| (!StringUtils.isNullOrEmpty(info.rentintent) && info.rentintent.equals("整租"))) {
						contactHouse.zftype = "整租";
					} else {
						if (!StringUtils.isNullOrEmpty(browseHouse.room)
								&& (StringUtils.isNullOrEmpty(browseHouse.roommatecount)
								|| (!StringUtils.isNullOrEmpty(browseHouse.roommatecount) && "0".equals(browseHouse.roommatecount)))) {
							contactHouse.zftype = browseHouse.room + "户合租";
						} else if (!StringUtils.isNullOrEmpty(browseHouse.roommatecount)) {
							contactHouse.zftype = browseHouse.roommatecount;
							if (contactHouse.zftype.length() == 1)
								contactHouse.zftype += "户合租";
						}
						contactHouse.roommatecount = browseHouse.roommatecount;
					}
					db.addNumData(contactHouse, "ContactHouseList", 50,
							"type='zf'", houseIdWhere(browseHouse.houseid));
					browseHouse.ischat = "true";
					db.addNumData(browseHouse, "ContactedHouse", 100,
							"type='zf'", houseIdWhere(browseHouse.houseid));
				}
				startActivityForAnima(intent);
				
				break;
			case R.id.ll_desc_more:
				Analytics.trackEvent("租房帮-" + Apn.version
						+ "-详情-租房详情页", NAME, "房源描述-更多");
				// The label text doubles as the toggle state: 更多 means folded and 收起 means
				// expanded, so changing either string breaks the toggle. Folded text is limited to
				// 7 lines.
				if ("更多".equals(tv_desc_more.getText().toString())) {
					Analytics.trackEvent("租房帮-" + Apn.version
							+ "-详情-租房详情页", NAME, "房源描述-更多");
					tv_desc.SetLines(-1);
					tv_desc_more.setText("收起");
					iv_desc_more
							.setBackgroundResource(R.drawable.arrow_icon_up);
				} else {
					Analytics.trackEvent("租房帮-" + Apn.version
							+ "-详情-租房详情页", NAME, "房源描述-收起");
					tv_desc.SetLines(7);
					tv_desc_more.setText("更多");
					iv_desc_more
							.setBackgroundResource(R.drawable.arrow_icon_down);
				}
				break;
			// Opens the community map with the loaded projInfo, which is null if the community
			// task has not finished.
			case R.id.rl_community_equipment://查看小区地图点击事件
				Intent i2=new Intent();
				i2.putExtra("projInfo", projInfo);
				i2.setClass(ZFDetailActivity.this, CommunityMapActivity.class);
				startActivityForAnima(i2, getParent());
				Analytics.trackEvent("租房帮-" + Apn.version + "-A-房源详情页",
							"点击", "地址");
				
				break;
			case R.id.ll_more_equipment:
				if ("更多".equals(tv_more_equipment.getText().toString())){
					tv_community_equipment.SetLines(-1);
					tv_more_equipment.setText("收起");
					iv_arrow_equipment.setBackgroundResource(R.drawable.arrow_icon_up);
				} else {
					tv_community_equipment.SetLines(7);
					tv_more_equipment.setText("更多");
					iv_arrow_equipment.setBackgroundResource(R.drawable.arrow_icon_down);
				}
				Analytics.trackEvent("租房帮-" + Apn.version
							+ "-A-房源详情页", "点击", "周边配套");
				break;
			case R.id.ll_more_traffic:
				Analytics.trackEvent("租房帮-" + Apn.version
							+ "-A-房源详情页", "点击", "交通路线");
				if ("更多".equals(tv_more_traffic.getText().toString())){
					tv_community_traffic.SetLines(-1);
					tv_more_traffic.setText("收起");
					iv_arrow_traffic.setBackgroundResource(R.drawable.arrow_icon_up);
				} else {
					tv_community_traffic.SetLines(7);
					tv_more_traffic.setText("更多");
					iv_arrow_traffic.setBackgroundResource(R.drawable.arrow_icon_down);
				}
				break;
			case R.id.ll_more_introduce:
				Analytics.trackEvent("租房帮-" + Apn.version
						+ "-A-房源详情页", "点击", "小区介绍");
				if ("更多".equals(tv_more_introduce.getText().toString())) {
					tv_community_content.SetLines(-1);
					tv_more_introduce.setText("收起");
					iv_arrow_introduce
							.setBackgroundResource(R.drawable.arrow_icon_up);
				} else {
					tv_community_content.SetLines(7);
					tv_more_introduce.setText("更多");
					iv_arrow_introduce
							.setBackgroundResource(R.drawable.arrow_icon_down);
				}
				break;
			case R.id.rl_around:// 小区其他房源
				// A negative network type means there is no connection; the click stops before
				// touching the shared filter.
				if (Utils.getNetWorkType(mContext) < 0) {
					toast("尚未连接网络，请确认网络连接");
					return;
				}
				Analytics.trackEvent("租房帮-" + Apn.version + "-详情-租房详情页",
						NAME, "小区其他" + info.rentintent + "-标题");
				// sift2 is an app-wide filter. It is reset and then filled with purpose, project
				// code and name, and the list screen opened next reads it.
				mApp.resetSift2();
				sift = mApp.getSift2();
				sift.purpose = info.purpose;
				sift.projectcodes = info.projcode;
				if (!StringUtils.isNullOrEmpty(info.projname)) {
					sift.projname = info.projname;
				}
				startActivityForAnima(new Intent(ZFDetailActivity.this,
						ZfSecondaryHomeActivity.class).putExtra("from",
						"小区其他" + browseHouse.zftype).putExtra("typeFrom", "xq")
						.putExtra("rentintent", browseHouse.zftype).putExtra(
								"houseid", info.houseid).putExtra("city",
								browseHouse.city));
				break;
			case R.id.rl_equalprice:// 找同价位
				if (Utils.getNetWorkType(mContext) < 0) {
					toast("尚未连接网络，请确认网络连接");
					return;
				}
				Analytics.trackEvent("租房帮-" + Apn.version + "-" + housetype_str
						+ "房源详情页", "点击", "更多商圈同价位整租房源");
				mApp.resetSift2();
				sift = mApp.getSift2();
				sift.comarea = info.comarea;
				int price;
				try {
					// The integer part of the parsed price is kept. If the text contains 万 it is
					// scaled, so a parsed 1.2 becomes 1 and then 10000. Any parse failure falls
					// back to 不限.
					price = (int)Double.parseDouble(StringUtils.getPrice(info.price));
					if(info.price.contains("万")){
						price*=10000;
					}
					// Range of ±5% around the price, truncated: 3000 gives 2850-3150, stored as
					// "2850-3150元/月;2850,3150".
					int price1 = (int) (price * 0.95);
					int price2 = (int) (price * 1.05);
					sift.price = price1 + "-" + price2 + "元/月;" + price1 + "," + price2 + "";
				} catch (Exception e) {
					sift.price = "不限";
				}
				startActivityForAnima(new Intent(ZFDetailActivity.this,
						ZfSecondaryHomeActivity.class).putExtra("from",
						"商圈同价位" + browseHouse.zftype).putExtra("typeFrom", "zf")
						.putExtra("rentintent", browseHouse.zftype).putExtra(
								"houseid", info.houseid).putExtra("city",
								browseHouse.city));
				break;
			default:
				break;
			}
		}

	};

	OnClickListener xqListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
		}
	};

	/**
	 * 拨打电话
	 */
	private void phoneCalling() {
		// Shows a confirm dialog with myPhone. Statistics, DB records and the dial happen only
		// when the user picks 拨号.
		ZfDialog dialog = null;
		ZfDialog.Builder builder = new ZfDialog.Builder(mContext).setTitle("电话咨询")
				.setMessage(myPhone).setPositiveButton("拨号",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								Analytics.trackEvent("租房帮-" + Apn.version
										+ "-详情-租房详情页", NAME, "打电话");
								// Marks this contact as a call (istel 1, sms and msg 0) with the
								// current time, then derives the user and rental type the same way
								// as the SMS and chat paths.
								contactHouse.issms = "0";
								contactHouse.ismsg = "0";
								contactHouse.istel = "1";
								contactHouse.ispartner = browseHouse.isdirectional;
								contactHouse.time = StringUtils.getStringDate();
								if (!StringUtils.isNullOrEmpty(browseHouse.housetype)&& "jx".equalsIgnoreCase(browseHouse.housetype)) {
									contactHouse.usertype = "个人";
									contactHouse.userid = info.usercode;
									contactHouse.housecount = info.housecount;
								} else {
									contactHouse.usertype = "经纪人";
									contactHouse.userid = info.agentcode;
								}
								contactHouse.rentinfo = info.rentinfo;
								if (!StringUtils.isNullOrEmpty(browseHouse.zftype) && browseHouse.zftype.equals("整租")
										|| !StringUtils.isNullOrEmpty(info.rentintent)&& info.rentintent.equals("整租")) {
									contactHouse.zftype = "整租";
								} else {
									if (!StringUtils.isNullOrEmpty(browseHouse.room)
											&& (StringUtils.isNullOrEmpty(browseHouse.roommatecount) || (!StringUtils.isNullOrEmpty(browseHouse.roommatecount) && "0".equals(browseHouse.roommatecount)))) {
										contactHouse.zftype = browseHouse.room + "户合租";
									} else if (!StringUtils
											.isNullOrEmpty(browseHouse.roommatecount)) {
										contactHouse.zftype = browseHouse.roommatecount;
										if (contactHouse.zftype.length() == 1)
											contactHouse.zftype += "户合租";
									}
									contactHouse.roommatecount = browseHouse.roommatecount;
								}
								db.addNumData(contactHouse, "ContactHouseList",
										50, "type='zf'", houseIdWhere(browseHouse.houseid));
								browseHouse.isphone = "true";
								db.addNumData(browseHouse, "ContactedHouse",
										100, "type='zf'", houseIdWhere(browseHouse.houseid));
								phoneTJ = getPhoneTongJ();
								phoneTJ.put("type", "call");
								new TongJiTask().getInstance(phoneTJ);
								IntentUtils.dialPhone(ZFDetailActivity.this,
										myPhone, false);
							}
						}).setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
		// Skips showing the dialog once the activity is finishing, since a dialog attached to a
		// finishing window can fail to show.
		if (!isFinishing()) {
			dialog = builder.create();
			dialog.show();
		}
	}

	/**
	 * 编辑短信内容
	 */
	public StringBuffer getMSG() {
		// Builds the SMS text as 我想咨询： + a summary + a fixed sign-off.
		StringBuffer msgbuffer = new StringBuffer();
		msgbuffer.append("我想咨询：");
		if ((!StringUtils.isNullOrEmpty(browseHouse.zftype) && browseHouse.zftype.equals("整租"))
				|| (!StringUtils.isNullOrEmpty(info.rentintent) && info.rentintent.equals("整租"))) {
		} else {
			if (!StringUtils.isNullOrEmpty(browseHouse.room)
					&& (StringUtils.isNullOrEmpty(browseHouse.roommatecount)
					|| (!StringUtils.isNullOrEmpty(browseHouse.roommatecount) && "0".equals(browseHouse.roommatecount)))) {
				// For shared rentals this rewrites info.room to an "N户合租" label. It runs after
				// fillData, so the page display already shows the original value, but later
				// readers of info.room (chat message, share summary, collect request) see the
				// rewritten one.
				info.room = browseHouse.room + "户合租";
			} else if (!StringUtils.isNullOrEmpty(browseHouse.roommatecount)) {
				info.room = browseHouse.roommatecount + "户合租";
			}
		}
		// Any layout containing 0室 is dropped from the message.
		if(!StringUtils.isNullOrEmpty(info.room)&&info.room.contains("0室"))
			info.room="";

		String rentintent = info.rentintent;

		String text1 = "", text2 = "";
		// A whole rental names the layout and area (for example 80 becomes 80平米); other rentals
		// send only the bed type.
		if ("整租".equals(rentintent)) {
			text1 = info.room;
			text2 =  info.allacreage+"平米";
		} else
			text2 = info.bedtype;
		// The price is read from tv_rentprice, so this must run after fillData has set that text.
		String msg = StringUtils.getMSG("", info.projname, text1, text2, tv_rentprice.getText().toString(), "");
		msgbuffer.append(msg + "。");
		msgbuffer.append("请尽快与我联系！【手机租房帮网友】");
		return msgbuffer;
	}

	StringBuffer smsbody;
	/**
	 * 添加保存联系经纪人数据库的Bean
	 */
	public void addContactHouse() {

		// Fills the contact name, phone and SMS body on contactHouse; smsbody must already be set,
		// as GetRentInfoTask does just before calling this.
		contactHouse.contact_name=StringUtils.isNullOrEmpty(info.managername)?
				info.chinesename : info.managername;
		contactHouse.phone = info.phone;
		contactHouse.smsbody = smsbody.toString();
	}

	/**
	 * 设置是否显示收藏
	 * 
	 * @param iscollect
	 */
	private void setCollect(boolean iscollect) {
		// Header titles longer than 8 characters show the first 8 followed by "...". In FD mode
		// only the flag changes and the header is left alone.
		isStore = iscollect;
		if (!mApp.isFDMode()) {
			if (browseHouse.projname.length() > 8) {
				houseName = browseHouse.projname.substring(0, 8);
				setHeaderBar("", houseName + "...", iscollect);
			} else {
				setHeaderBar("", browseHouse.projname, iscollect);
			}
		}

	}

	private void setText(TextView tv, String str1, String str2, int type) {
		// Only str2 is shown, in grey; an empty value shows 暂无信息.
		if (StringUtils.isNullOrEmpty(str2)) {
			str2 = "暂无信息";
		}
		tv.setText(Html.fromHtml("</font><font color='#888888'>" + str2
				+ "</font>"));
	}

	private void getPics() {
		// Joins the image groups in a fixed order (indoor, community, layout, then three more
		// groups) with commas; the last group gets no trailing comma.
		pics.setLength(0);
		if (!StringUtils.isNullOrEmpty(info.shinimgs))
			pics.append(info.shinimgs + ",");
		if(!StringUtils.isNullOrEmpty(info.xqimgs))
			pics.append(info.xqimgs+",");
		if (!StringUtils.isNullOrEmpty(info.hximgs))
			pics.append(info.hximgs + ",");
		if (!StringUtils.isNullOrEmpty(info.pmimgs))
			pics.append(info.pmimgs + ",");
		if (!StringUtils.isNullOrEmpty(info.njimgs))
			pics.append(info.njimgs + ",");
		if(!StringUtils.isNullOrEmpty(info.wjimgs)){
			pics.append(info.wjimgs+",");
		}
		if(!StringUtils.isNullOrEmpty(info.jtimgs)){
			pics.append(info.jtimgs);
		}
		// Drops a single trailing comma, for example "a,b," becomes "a,b".
		if(!StringUtils.isNullOrEmpty(pics.toString())){
			pics.toString().replace(";,", ",").replace(";", ",");
			if(pics.toString().endsWith(",")){
				String s1 = pics.toString().substring(0, pics.toString().length() - 1);
				pics = new StringBuffer();
				pics.append(s1);
			}
		}


	}

	/**
	 * 当前选择的图片的索引
	 * 
	 * @param position
	 */
	protected void changePosition(int position) {
		// Resets the previous dot, highlights the dot at position and sets the counter: position 2
		// of 5 photos shows "3/5". Out-of-range positions return null from getChildAt and leave
		// the label alone.
		if (currentImg != null) {
			currentImg.setImageResource(R.drawable.image_switcher_btn);
		}
		currentImg = (ImageView) ll_imgswitch.getChildAt(position);
		if (currentImg != null) {
			currentImg.setImageResource(R.drawable.image_switcher_btn_selected);
			tv_headpic_num.setText((position + 1) + "/" + photoList.size());
		}
	}

	public void fillData() {
		// getPics runs first so the picture browser has a URL list even if the gallery build below
		// fails.
		getPics();
		// Personal (JX) listings show a single 个人房源 tag and the publish time in tv_publish. Agent
		// listings show up to three tags from browseHouse.tags and the time in the agent field.
		if ("JX".equalsIgnoreCase(browseHouse.housetype)) {
			ll_tv_tags.setVisibility(View.GONE);
			rl_tags_person.setVisibility(View.VISIBLE);
			tv_tags_person.setText(" " + "个人房源" + " ");
			StringBuffer pub = new StringBuffer();
			if (!StringUtils.isNullOrEmpty(info.timediff)) {
				pub.append(info.timediff);
			} else {
				pub.append("暂无");
			}
			tv_publish.setText(pub.toString());
		} else {// AGT
			ll_tv_tags.setVisibility(View.VISIBLE);
			rl_tags_person.setVisibility(View.GONE);
			if (!StringUtils.isNullOrEmpty(browseHouse.tags)) {
				// Commas become spaces before splitting, so "a,b c" yields three tags. Only the
				// first three are shown.
				browseHouse.tags = browseHouse.tags.replace(",", " ");
				String[] strs = browseHouse.tags.split(" ");
				if (strs.length > 2) {
					ll_tv_tags.setVisibility(View.VISIBLE);
					tv_tags.setVisibility(View.VISIBLE);
					tv_tags_2.setVisibility(View.VISIBLE);
					tv_tags_3.setVisibility(View.VISIBLE);
					tv_tags.setText(" " + strs[0] + " ");
					tv_tags_2.setText(" " + strs[1] + " ");
					tv_tags_3.setText(" " + strs[2] + " ");
				} else if (strs.length > 1) {
					ll_tv_tags.setVisibility(View.VISIBLE);
					tv_tags.setVisibility(View.VISIBLE);
					tv_tags_2.setVisibility(View.VISIBLE);
					tv_tags.setText(" " + strs[0] + " ");
					tv_tags_2.setText(" " + strs[1] + " ");
					tv_tags_3.setVisibility(View.GONE);
				} else if (strs.length == 1) {
					ll_tv_tags.setVisibility(View.VISIBLE);
					tv_tags.setVisibility(View.VISIBLE);
					tv_tags.setText(" " + strs[0] + " ");
					tv_tags_2.setVisibility(View.GONE);
					tv_tags_3.setVisibility(View.GONE);
				}
			} else {
				tv_tags.setVisibility(View.GONE);
				tv_tags_2.setVisibility(View.GONE);
				tv_tags_3.setVisibility(View.GONE);
				ll_tv_tags.setVisibility(View.GONE);
			}
			StringBuffer pub = new StringBuffer();
			if (!StringUtils.isNullOrEmpty(info.timediff)) {
				pub.append(info.timediff);
			} else {
				pub.append("暂无");
			}
			tv_publish_agent_time.setVisibility(View.VISIBLE);
			tv_publish_agent_time.setText(pub.toString());
		}

		// When UtilsVar.flow_result is 4 the gallery is not built at all and only a default
		// background is set.
		if (UtilsVar.flow_result == 4) {
			rl_headpic.setBackgroundResource(R.drawable.detail_default);
		} else {
			if (info != null) {
				// Normalises the indoor list to comma separators and switches its size path from
				// 120x120 to 320x240, so the gallery loads larger images.
				if(!StringUtils.isNullOrEmpty(info.shinimgs)) {
					info.shinimgs=info.shinimgs.replace("|", ",");
					info.shinimgs = info.shinimgs.replace("/120x120", "/320x240");
				}
				shineiImgs = info.shinimgs;
				// Argument order matters: getPhotos treats index 1 (indoor images) specially when
				// placing the cover.
				getPhotos(info.hximgs, info.shinimgs,info.xqimgs);
				initImgNum(photoList);
				DetailGalleryAdapter adapter = new DetailGalleryAdapter(this, photoList, false);
				pg_headpic.setAdapter(adapter);

				// With no photos the header is hidden, but the counter still reads "1/0".
				if (photoList.size() == 0) {
					rl_headpic.setVisibility(View.GONE);
				}
				tv_headpic_num.setText("1/" + photoList.size());
				pg_headpic.setAdapter(adapter);
			} else {
				rl_headpic.setVisibility(View.GONE);
			}
		}

		// 配套设施
		if ("JX".equalsIgnoreCase(browseHouse.housetype)) {
			// Personal listings show roomsets and agent listings othersets in the read-only
			// amenities grid.
			mEquipment = browseHouse.roomsets;
			mGridViewAdaptor = new EquipmentAdapter(mContext,mEquipment);
			mIndoorAmenities.setAdapter(mGridViewAdaptor);
		}else {
			mEquipment = browseHouse.othersets;
			mGridViewAdaptor = new EquipmentAdapter(mContext,mEquipment);
			mIndoorAmenities.setAdapter(mGridViewAdaptor);
		}


		// A modified price wins when it has a unit. Otherwise 暂无 is shown only when the price is
		// empty and a unit is present.
		if(!StringUtils.isNullOrEmpty(browseHouse.modprice)&&!StringUtils.isNullOrEmpty(browseHouse.price_unit) ){
			tv_rentprice.setText(browseHouse.modprice+browseHouse.price_unit);
		}else{
			tv_rentprice.setText(StringUtils.isNullOrEmpty(browseHouse.price)
					&&!StringUtils.isNullOrEmpty(browseHouse.price_unit) ? "暂无" : browseHouse.price
					+ browseHouse.price_unit);
		}


		// Whole rentals use the zhengzu block; everything else switches to the hezu block with its
		// own fields, including a gender limit that defaults to 不限.
		if (!StringUtils.isNullOrEmpty(browseHouse.zftype) && browseHouse.zftype.equals("整租")|| !StringUtils.isNullOrEmpty(info.rentintent)&& info.rentintent.equals("整租")) {
			// 整租
			setText(tv_renttype, "户业类型：", !StringUtils.isNullOrEmpty(info.purpose) ? "整租" : "暂无", 1);
			String room_type = "暂无";
			// The layout is shown only when it does not start with 0 and does not end with 0室;
			// otherwise it shows 暂无.
			if (!StringUtils.isNullOrEmpty(info.room) && !info.room.startsWith("0") && !info.room.endsWith("0室")) {
				room_type = info.room;
			}
			setText(tv_huxing, "租赁方式：", room_type, 2);
			if (!StringUtils.isNullOrEmpty(browseHouse.floor)
					&& !StringUtils.isNullOrEmpty(browseHouse.totalfloor) && !"0".equals(browseHouse.totalfloor) && !"0".equals(browseHouse.floor)) {
				// A floor value that already contains 层 and / after position 0 is shown as is;
				// otherwise it is built as floor/total层, for example 5 and 18 give 5/18层.
				if (browseHouse.floor.indexOf("层") > 0 && browseHouse.floor.indexOf("/") > 0)
					tv_floor.setText(browseHouse.floor);
				else
					setText(tv_floor, "楼业类层：", browseHouse.floor + "/"+ browseHouse.totalfloor + "层", 1);
			} else {
				setText(tv_floor, "楼业类层：", "暂无", 1);
			}
			// The area shows only when it is all digits and not -99, for example 80 → 80平米.
			setText(tv_acreage, "出租面积：", (!StringUtils.isNullOrEmpty(info.allacreage) && !info.allacreage.equals("-99") && StringUtils.isAllNumber(info.allacreage)) ? (info.allacreage+ "平米").replace("平方米", "") : "暂无", 2);
			String tv_facetoString = !StringUtils.isNullOrEmpty(info.faceto) ? info.faceto.contains("朝向") ? info.faceto: info.faceto : "暂无";
			setText(tv_faceto, "朝业类向：", tv_facetoString, 1);

			// Keeps only the text after the first 卫, so "X卫Y" displays as Y. This also changes
			// info.fitment.
			if(!StringUtils.isNullOrEmpty(info.fitment)&&info.fitment.indexOf("卫")>-1){
				info.fitment=info.fitment.substring(info.fitment.indexOf("卫")+1);
			}
			setText(tv_fitment, "装业类修：", !StringUtils.isNullOrEmpty(info.fitment) ? info.fitment : "暂无", 1);
			setText(tv_paytype, "付款方式：", !StringUtils.isNullOrEmpty(info.paytype) ? info.paytype: info.paydetail, 1);

			// Title is project name plus " N室" and "M厅" when present, for example room 2 and hall
			// 1 add " 2室1厅".
			String title = (browseHouse.projname == null ? "" : browseHouse.projname) + (browseHouse.room == null ? "" : " " + browseHouse.room + "室" ) + (browseHouse.hall == null ? "" : browseHouse.hall + "厅");
			tv_title.setText(title);

		} else {
			// 合租
			String title = (browseHouse.projname == null ? "" : browseHouse.projname) + (browseHouse.RoomType == null ? "" : " " + browseHouse.RoomType);
			tv_title.setText(title);
			detail_zhengzu_xianshi.setVisibility(View.GONE);
			detail_hezu_xianshi.setVisibility(View.VISIBLE);
			String housetype_title = "合租";
			if (!StringUtils.isNullOrEmpty(browseHouse.room)	&& (StringUtils.isNullOrEmpty(browseHouse.roommatecount)|| (!StringUtils.isNullOrEmpty(browseHouse.roommatecount) && "0".equals(browseHouse.roommatecount)))) {
				if (!browseHouse.room.equals("0"))
					housetype_title = browseHouse.room + "户合租";
			} else if (!StringUtils.isNullOrEmpty(browseHouse.roommatecount)	&& !browseHouse.roommatecount.equals("0"))
				housetype_title = browseHouse.roommatecount + "户合租";
			String room_type = "暂无";
			// The shared-room type is the first two characters of rentinfo; one character or less
			// shows 暂无.
			if (!StringUtils.isNullOrEmpty(info.rentinfo) && info.rentinfo.length() > 1) {
				room_type = info.rentinfo.substring(0, 2);
			}
			setText(tv_leixing_detail_hezu, "户业类型：", room_type, 1);
			// 合租
			setText(tv_renttype_detail_hezu, "租赁方式：", "合租", 2);
			if (!StringUtils.isNullOrEmpty(browseHouse.floor)
					&& !StringUtils.isNullOrEmpty(browseHouse.totalfloor) && !"0".equals(browseHouse.totalfloor)&& !"0".equals(browseHouse.floor) ) {
				if (browseHouse.floor.indexOf("层") > 0 && browseHouse.floor.indexOf("/") > 0)
					tv_floor_detail_hezu.setText(browseHouse.floor);
				else
					setText(tv_floor_detail_hezu, "楼业类层：", browseHouse.floor + "/" + browseHouse.totalfloor + "层", 1);
			} else {
				setText(tv_floor_detail_hezu, "楼业类层：", "暂无", 1);
			}
			setText(tv_acreage_detail_hezu, "出租面积：", !StringUtils.isNullOrEmpty(info.allacreage) && !info.allacreage.equals("-99") ? (info.allacreage + "平米").replace("平方米", "") : "暂无", 2);
			String tv_facetoString = !StringUtils.isNullOrEmpty(info.faceto) ? info.faceto.contains("朝向") ? info.faceto
					: info.faceto: "暂无";
			setText(tv_faceto_detail_hezu, "朝业类向：", tv_facetoString, 1);


			if(StringUtils.isNullOrEmpty(browseHouse.fitment)){
				setText(tv_fitment_detail_hezu, "装修：", "暂无", 1);
			}else{
				setText(tv_fitment_detail_hezu, "装修：", browseHouse.fitment, 1);
			}
			setText(tv_paytype_hezu, "付款方式：", !StringUtils.isNullOrEmpty(info.paytype) ? info.paytype : info.paydetail,1);
			setText(tv_gender_limit_hezu, "性别要求：", !StringUtils.isNullOrEmpty(info.gendertype) ? info.gendertype : "不限", 1);
		}

		StringBuffer area = new StringBuffer();
		if (!StringUtils.isNullOrEmpty(info.city))
			area.append(info.city + " ");
		if (!StringUtils.isNullOrEmpty(info.district))
			area.append(info.district + " ");
		if (!StringUtils.isNullOrEmpty(info.comarea))
			area.append(info.comarea);

		// Contact name falls back from managername to chinesename to 暂无.
		if (!StringUtils.isNullOrEmpty(info.managername)) {
			tv_name.setText(info.managername);
		} else if(!StringUtils.isNullOrEmpty(info.chinesename)){
			tv_name.setText(info.chinesename);
		}else{
			tv_name.setText("暂无");
		}
		// Agent listings append the company in brackets when known. Personal listings get (个人)
		// appended once, and the contains check avoids doubling it on a reload.
		if(!StringUtils.isNullOrEmpty(browseHouse.housetype)&&!browseHouse.housetype.equalsIgnoreCase("JX")){
			if(!StringUtils.isNullOrEmpty(info.comname)){
				tv_name.setText(tv_name.getText().toString()+"("+info.comname+")");
			}else{
				tv_name.setText(""+tv_name.getText().toString());
			}
		}else{
			if(tv_name.getText().toString().contains("(个人)")){
				tv_name.setText(""+tv_name.getText().toString());
			}else{
				tv_name.setText(tv_name.getText().toString()+"(个人)");
			}
		}

		// The number shown follows the same preference as the dialer. With no number at all, the
		// whole contact row is hidden.
		if(!StringUtils.isNullOrEmpty(info.phone400)){
			tv_phone.setText("电话：" + info.phone400);
		}else if(!StringUtils.isNullOrEmpty(info.phonecode400)){
			tv_phone.setText("电话：" + info.phonecode400);
		}else if (!StringUtils.isNullOrEmpty(info.phone)) {
			tv_phone.setText("电话：" + info.phone);
		} else {
			tv_phone.setVisibility(View.GONE);
			llContacts.setVisibility(View.GONE);
		}

		// For personal listings, or detail flagged isagent 0, the monthly listing count is shown
		// only when housecount is present.
		if (
				(!StringUtils.isNullOrEmpty(browseHouse.housetype) && "JX".equals(browseHouse.housetype))
						|| "0".equals(info.isagent)) {
			if (!StringUtils.isNullOrEmpty(info.housecount)){
				tv_jx_geren.setVisibility(View.VISIBLE);
				tv_jx_geren.setText("最近一个月发布"+(!StringUtils.isNullOrEmpty(info.housecount)?info.housecount:"0")+"条房源");
			} else if(!StringUtils.isNullOrEmpty(publishSuccess)&&publishSuccess.equals("publishSuccess")){
				tv_jx_geren.setVisibility(View.GONE);
			}else{
				tv_jx_geren.setVisibility(View.GONE);
				tv_jx_geren.setText("最近一个月发布0条房源");
			}

		}else{
			tv_jx_geren.setVisibility(View.GONE);
		}
		// The same-price entry stays only for a numeric project code above 0. Empty, non-numeric
		// and zero-or-negative codes all hide it, because parseInt throws on empty or non-numeric
		// text.
		if (StringUtils.isNullOrEmpty(browseHouse.projcode)) {
			iv_divider_price.setVisibility(View.GONE);
			rl_equalprice.setVisibility(View.GONE);
		}
		try {
			int code = Integer.parseInt(browseHouse.projcode);
			if (code <= 0) {
				iv_divider_price.setVisibility(View.GONE);
				rl_equalprice.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			iv_divider_price.setVisibility(View.GONE);
			rl_equalprice.setVisibility(View.GONE);
		}
		// The description starts folded to 7 lines, with the 更多 toggle shown only when it would
		// need more; without a description the whole block is hidden.
		if (!StringUtils.isNullOrEmpty(info.housedetail)) {
			tv_desc.setCenter(false);
			tv_desc.SetText(info.housedetail);
			int line = tv_desc.getLines();
			if (line > 7) {
				tv_desc.SetLines(7);
				ll_desc_more.setVisibility(View.VISIBLE);
			} else {
				ll_desc_more.setVisibility(View.GONE);
			}

		} else {
			ll_projdesc.setVisibility(View.GONE);
		}

		try {
			if (!StringUtils.isNullOrEmpty(info.agentphotourl)) {

			}
			if (!StringUtils.isNullOrEmpty(browseHouse.zftype))
				tv_sameproj.setText(browseHouse.projname + "更多" + browseHouse.zftype + "房源");
			if (!StringUtils.isNullOrEmpty(browseHouse.zftype))
				// 商圈同价位整租
				tv_sameprice.setText(browseHouse.comarea + "更多同价位" + browseHouse.zftype + "房源");
			else if (!StringUtils.isNullOrEmpty(browseHouse.zftype))
				// 商圈同价位合租
				tv_sameprice.setText("商圈同价位" + browseHouse.zftype);
			// 搜房帮标记增加
			if ("1".equals(info.isSoufunbang) && !StringUtils.isNullOrEmpty(info.agentUsername)) {
				iv_sms.setVisibility(View.GONE);
				if ("1".equals(info.isOnline)) {
					iv_sms.setBackgroundResource(R.drawable.detail_sms);
				} else {
					iv_sms.setBackgroundResource(R.drawable.detail_sms_offline);
				}
			} else {
				iv_sms.setVisibility(View.GONE);
			}
			if ("暂无信息".equals(tv_address.getText().toString()))
				iv_jiantoumap.setVisibility(View.GONE);
			if (mapState)
				iv_jiantoumap.setVisibility(View.GONE);
			// The header icon follows isStore, which is false on first load and set once
			// GetAlreadySelect replies; FD mode passes null and shows no collect state.
			if (!mApp.isFDMode()) {
				if (!isStore) {
					if (browseHouse.projname.length() > 8) {
						houseName = browseHouse.projname.substring(0, 8);
						setHeaderBar("", houseName + "...", false);
					} else {
						setHeaderBar("", browseHouse.projname, false);
					}
				} else {
					if (browseHouse.projname.length() > 8) {
						houseName = browseHouse.projname.substring(0, 8);
						setHeaderBar("", houseName + "...", true);
					} else {
						setHeaderBar("", browseHouse.projname, true);
					}
				}
			} else {
				setHeaderBar("", browseHouse.projname, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 填充周边配套
	 */
	private void fillSurroundingData() {
		// Fills the surroundings pane from projInfo. Each block is hidden when its text is empty
		// and folded to 7 lines with a 更多 toggle when longer.
		String busText = projInfo.bustext;
		StringBuilder sb = getAroundEquipment();
		String communityEquipment = sb.toString();
		if(StringUtils.isNullOrEmpty(communityEquipment)){
			ll_community_equipment.setVisibility(View.GONE);
		} else {
			tv_community_equipment.setCenter(false);
			tv_community_equipment.SetText(communityEquipment);
			int line = tv_community_equipment.getLines();
			if (line > 7) {
				tv_community_equipment.SetLines(7);
				ll_more_equipment.setVisibility(View.VISIBLE);
			} else {
				ll_more_equipment.setVisibility(View.GONE);
			}
		}
		if(StringUtils.isNullOrEmpty(busText)){
			ll_community_traffic.setVisibility(View.GONE);
		} else {
			tv_community_traffic.setCenter(false);
			tv_community_traffic.SetText(projInfo.bustext.trim());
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
	 * One line per non-empty facility type, in fixed order, each indented two spaces and ended
	 * with CRLF; with no data the result is empty and the equipment block is hidden.
	 */
	private StringBuilder getAroundEquipment(){
		StringBuilder sb = new StringBuilder();
		if(!StringUtils.isNullOrEmpty(projInfo.college)){
			sb.append("  大学："+projInfo.college);
			sb.append("\r\n");
		}
		if(!StringUtils.isNullOrEmpty(projInfo.highschool)){
			sb.append("  高中："+projInfo.highschool);
			sb.append("\r\n");
		}
		if(!StringUtils.isNullOrEmpty(projInfo.nurseryschool)){
			sb.append("  小学："+projInfo.nurseryschool);
			sb.append("\r\n");
		}
		if(!StringUtils.isNullOrEmpty(projInfo.market)){
			sb.append("  超市："+projInfo.market);
			sb.append("\r\n");
		}
		if(!StringUtils.isNullOrEmpty(projInfo.postoffice)){
			sb.append("  邮局："+projInfo.postoffice);
			sb.append("\r\n");
		}
		if(!StringUtils.isNullOrEmpty(projInfo.bank)){
			sb.append("  银行："+projInfo.bank);
			sb.append("\r\n");
		}
		if(!StringUtils.isNullOrEmpty(projInfo.hospital)){
			sb.append("  医院："+projInfo.hospital);
			sb.append("\r\n");
		}
		if(!StringUtils.isNullOrEmpty(projInfo.other)){
			sb.append("  其他："+projInfo.other);
			sb.append("\r\n");
		}
		return sb;
	}
	/**
	 * 填充小区数据
	 */
	private void fillCommunityData() {
		// Each community field falls back to 暂无. Property fee and greening rate get their units
		// appended, for example 2.5 → 2.5元/平米/月 and 35 → 35%.
		if(StringUtils.isNullOrEmpty(projInfo.comarea)){
			tv_district.setText("暂无");
		} else {
			tv_district.setText(projInfo.comarea);
		}
		if(StringUtils.isNullOrEmpty(projInfo.buildcategory)){
			tv_building_type.setText("暂无");
		} else {
			tv_building_type.setText(projInfo.buildcategory);
		}
		if(StringUtils.isNullOrEmpty(projInfo.projtype)){
			tv_property_type.setText("暂无");
		} else {
			tv_property_type.setText(projInfo.projtype);
		}
		if(StringUtils.isNullOrEmpty(projInfo.rightdescription)){
			tv_property_right_describe.setText("暂无");
		} else {
			tv_property_right_describe.setText(projInfo.rightdescription);
		}
		if(StringUtils.isNullOrEmpty(projInfo.propertymanage)){
			tv_property.setText("暂无");
		} else {
			tv_property.setText(projInfo.propertymanage);
		}
		if(StringUtils.isNullOrEmpty(projInfo.property)){
			tv_property_cost.setText("暂无");
		} else {
			tv_property_cost.setText(projInfo.property+"元/平米/月");
		}
		if(StringUtils.isNullOrEmpty(projInfo.developer)){
			tv_property_developers.setText("暂无");
		} else {
			tv_property_developers.setText(projInfo.developer);
		}
		if(StringUtils.isNullOrEmpty(projInfo.virescencerate)){
			tv_greening_rate.setText("暂无");
		} else {
			tv_greening_rate.setText(projInfo.virescencerate+"%");
		}	
		if(StringUtils.isNullOrEmpty(projInfo.dimension)){
			tv_plot_ratio.setText("暂无");
		} else {
			tv_plot_ratio.setText(projInfo.dimension);
		}	
		if(StringUtils.isNullOrEmpty(projInfo.carinfo)){
			tv_parking_space.setText("暂无");
		} else {
			tv_parking_space.setText(projInfo.carinfo);
		}	
		String communityText = projInfo.projdesc;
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
		// Retry from the error view simply runs the detail request again.
		new GetRentInfoTask().execute();
		super.handleOnClickProgress();
	}

	private SharePopwindow sharePopwindow;

	@Override
	protected void handleHeaderEvent(View view) {
		// image_right2 is the collect button and share opens the share popup.
		switch (view.getId()) {
			case R.id.image_right2:
				try {
					if (Utils.getNetWorkType(mContext) < 0) {
						toast("网络异常，请检查您的网络");
					} else {
						if (!mApp.isFDMode()) {
							if (!mApp.isLogin()) {
								startActivity(new Intent(this, FastLoginActivity.class));
							} else {
								// With neither id there is nothing to collect against, so the
								// header is redrawn without a collect state.
								if (StringUtils.isNullOrEmpty(browseHouse.houseid) && StringUtils.isNullOrEmpty(browseHouse.sfhouseid)) {
									setHeaderBar("", browseHouse.projname, null);

								} else if (isresult) {
									// Known state: a collected listing is removed when its record
									// id is known and re-queried when it is not; an uncollected
									// one is added.
									if (isStore) {
										if (!StringUtils.isNullOrEmpty(Myselectid)) {
											// 调用取消
											new DelMySelect().execute();
										} else {
											new GetAlreadySelect().execute();
										}

									} else {
										Analytics.trackEvent("租房帮-" + Apn.version	+ "-" + housetype_str
													+ "房源详情页", "点击", "收藏");
										new setMySelect().execute();
									}

								} else {
									// 收藏状态尚未查询到时不处理
									break;
								}
							}
						}
					}
					// Reached only when the collect branch did not break out, which happens when
					// the state is still unknown.
					super.handleHeaderEvent();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case R.id.share:
				// The popup is created once and reused; its item clicks go to
				// OnShareItemClickListener.
				if (sharePopwindow == null) {
					sharePopwindow = new SharePopwindow(this, new OnShareItemClickListener());
				}
				sharePopwindow.showAtLocation(findViewById(R.id.ll_zf_detail), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

				break;
			default:
				break;
		}

	}

	/** 循环刷新搜索弹窗视图 */
	class GameThread implements Runnable {
		@Override
		public void run() {
			// Redraws searchPopView every 100 ms until the thread is interrupted. Re-setting the
			// interrupt flag in the catch is what ends the loop.
			while (!Thread.currentThread().isInterrupted()) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
				searchPopView.postInvalidate();
			}
		}
	}

	/**
	 * 租房收藏
	 * 
	 */
	private class setMySelect extends AsyncTask<Void, Void, Select> {

		@Override
		protected Select doInBackground(Void... params) {
			// Builds the MySelect add request from info and browseHouse. The price is split into
			// number and unit with the same pattern used for QQ, and the cover is titleimage or
			// else the first gallery photo.
			HashMap<String, String> pairs = new HashMap<String, String>();
			pairs.put("City", browseHouse.city);
			pairs.put("messagename", "MySelect");
			pairs.put("UserID", mApp.getUserInfo().uid);
			pairs.put("Type", "rent");
			pairs.put("Name", info.projname);
			pairs.put("houseid", info.houseid);
			pairs.put("Address", StringUtils.isNullOrEmpty(info.address) ? "暂无" : info.address);
			pairs.put("returntype", "1");
			pairs.put("LinkUrl", info.linkurl);
			// 正则表达
			Pattern p = Pattern.compile("(\\d*+(\\.\\d+)?)(\\D*)");
			Matcher m = p.matcher(info.price);
			m.find();
			pairs.put("price", m.group(1));
			pairs.put("Pricetype", m.group(m.groupCount()));
			pairs.put("roomnum", info.room);
			pairs.put("esfsubtype", browseHouse.housetype);
			pairs.put("channeltype", ("整租".equals(info.rentintent)) ? "zhengzu" : "hezu");
			pairs.put("PropertyType", "!3");
			String face = null;
			// face stays null when there is no title image and the gallery is empty.
			if (browseHouse.titleimage == null) {
				if ((photoList.size() > 0)) {
					face = photoList.get(0);
				}
			} else {
				face = browseHouse.titleimage;
			}
			pairs.put("face", face);
			pairs.put("District", info.comarea);
			pairs.put("Area", info.district);
			pairs.put("Mianji", info.allacreage);
			Select result = null;
			try {
				result = HttpApi.getBeanByPullXml(pairs, Select.class);
			} catch (Exception e) {
				handler.sendEmptyMessage(-100);
			}
			return result;

		}

		@Override
		protected void onPreExecute() {
			// Disables the header button while the request runs, and onPostExecute re-enables it,
			// so repeated taps cannot queue several adds.
			baseLayout.imageView_img.setEnabled(false);

			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Select result_select) {
			super.onPostExecute(result_select);
			baseLayout.imageView_img.setEnabled(true);
			if (result_select != null) {
				// Success needs both a non-empty record id and a result containing 成功. The
				// duplicate message leaves the header unchanged, and a null result shows no toast
				// at all.
				if (!StringUtils.isNullOrEmpty(result_select.myselectid)&& result_select.result.contains("成功")) {
					Myselectid = result_select.myselectid;
					Toast.makeText(ZFDetailActivity.this, "收藏成功", Toast.LENGTH_SHORT).show();
					setCollect(true);
				} else if("你已经添加过该房源了".equals(result_select.result)){
					Toast.makeText(ZFDetailActivity.this, "已经收藏成功", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(ZFDetailActivity.this, "收藏失败", Toast.LENGTH_SHORT).show();

				}
			}
		}
	}

	/** 取消收藏*/
	private class DelMySelect extends AsyncTask<Void, Void, DelSelect> {

		@Override
		protected DelSelect doInBackground(Void... params) {
			// Removes the record identified by Myselectid; note this request sends the city under
			// Cityname rather than City.
			HashMap<String, String> pairs = new HashMap<String, String>();
			pairs.put("Cityname", browseHouse.city);
			pairs.put("messagename", "DelMySelect");
			pairs.put("UserID", mApp.getUserInfo().uid);
			pairs.put("Type", "rent");
			pairs.put("Myselectid", Myselectid);
			DelSelect result = null;
			try {
				result = HttpApi.getBeanByPullXml(pairs, DelSelect.class);
			} catch (Exception e) {
				handler.sendEmptyMessage(-100);
			}
			return result;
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
			if (result != null ) {
				UtilsLog.e("zfdetail", "DelMySelect--result_code="+result.toString());
				// Result code 001 means failure and 100 success; a message of 成功 is also accepted
				// as success. Success clears the id and the collected icon.
				if("001".equals(result.result_code)){
					Toast.makeText(ZFDetailActivity.this, "取消收藏失败了", Toast.LENGTH_SHORT).show();
				} else if("100".equals(result.result_code)){
					Toast.makeText(ZFDetailActivity.this, "取消收藏", Toast.LENGTH_SHORT).show();
					Myselectid = null;
					setCollect(false);
				} else if ("成功".equals(result.message)) {
					Toast.makeText(ZFDetailActivity.this, "取消收藏", Toast.LENGTH_SHORT).show();
					Myselectid = null;
					setCollect(false);
				}
			}
		}
	}

	/** 判断是否已经收藏过*/
	private class GetAlreadySelect extends AsyncTask<Void, Void, Select> {

		@Override
		protected Select doInBackground(Void... params) {
			// Asks whether this house, identified by house id and link, is already in the user's
			// collection.
			HashMap<String, String> pairs = new HashMap<String, String>();
			pairs.put("City", info.city);
			pairs.put("messagename", "IsAlreadySelect");
			pairs.put("HouseID", info.houseid);
			pairs.put("UserID", mApp.getUserInfo().uid);
			pairs.put("Type", "rent");
			pairs.put("LinkUrl", info.linkurl);
			Select result = null;
			try {
				result = HttpApi.getBeanByPullXml(pairs, Select.class);
			} catch (Exception e) {
				handler.sendEmptyMessage(-100);
			}
			return result;

		}

		@Override
		protected void onPostExecute(Select result) {
			super.onPostExecute(result);
			if (result != null) {
				// Any non-null reply marks the state as known. Code 001 means not collected; 100
				// means collected and carries the record id; other codes change nothing.
				isresult=true;
				UtilsLog.e("zfdetail", "GetAlreadySelect--resultcode=" + result.resultcode);
				if("001".equals(result.resultcode)){
					setCollect(false);
				}else if("100".equals(result.resultcode)){
					setCollect(true);
					Myselectid = result.myselectid;
				}
			}
		}
	}

	/**
	 * 获取小区详情
	 */
	private class getCommunityDetailTask extends AsyncTask<Void, Void, ProjInfo> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected ProjInfo doInBackground(Void... params) {
			// Requests community data. The city falls back to the current city, and newcode is
			// sent only when a project code exists.
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("messagename", "GetNewBuildingDic");
			if (info != null && !StringUtils.isNullOrEmpty(info.city)) {
				map.put("city", info.city);
			} else {
				map.put("city", cityInfo.cn_city);
			}
			if (info != null && !StringUtils.isNullOrEmpty(info.projcode)) {
				map.put("newcode", info.projcode);
			}
			map.put("isfilter", "1");
			ProjInfo result = null;
			try {
				result = HttpApi.getBeanByPullXml(map, ProjInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(ProjInfo result) {
			// A successful reply is cached in projInfo and fills both panes, so later tab switches
			// skip the request.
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

	/**
	 * 租房详情信息
	 */
	private class GetRentInfoTask extends
			AsyncTask<Void, Void, Query<Imageentity>> {

		@Override
		protected Query<Imageentity> doInBackground(Void... params) {
			// Request selection. With no sfhouseid, a numeric houseid asks zfinfo for AGT or
			// jxinfo otherwise, and a non-numeric id asks OtherDetail with zfinterface 1. With an
			// sfhouseid, that id is sent instead using the same AGT/JX rule.
			TreeMap<String, String> pairs = new TreeMap<String, String>();
			if (StringUtils.isNullOrEmpty(browseHouse.sfhouseid)) {
				if ((StringUtils.isAllNumber(browseHouse.houseid))) {
					if (browseHouse != null && "AGT".equalsIgnoreCase(browseHouse.housetype)) {
						pairs.put("messagename", "zfinfo");
					} else {
						pairs.put("messagename", "jxinfo");
					}
					pairs.put("houseid", browseHouse.houseid);
				} else {
					pairs.put("messagename", "OtherDetail");
					pairs.put("zfinterface", "1");
					pairs.put("houseid", browseHouse.houseid);
				}

			} else {
				if (browseHouse != null && "AGT".equalsIgnoreCase(browseHouse.housetype)) {
					pairs.put("messagename", "zfinfo");
				} else {
					pairs.put("messagename", "jxinfo");
				}
				pairs.put("houseid", browseHouse.sfhouseid);
			}
			// The city falls back to the global UtilsVar.CITY when browseHouse has none.
			if (!StringUtils.isNullOrEmpty(browseHouse.city)) {
				pairs.put("city", browseHouse.city);
			} else {
				pairs.put("city", UtilsVar.CITY);
			}
			pairs.put("housetype", browseHouse.housetype);
			Query<Imageentity> result = null;
			try {
				// The response holds one house element parsed as ZFDetail (the bean) and a list of
				// imageentity elements; any failure leaves the result null and shows the error
				// view.
				result = HttpApi.getBeanAndListByPullXml(pairs, Imageentity.class, "imageentity", ZFDetail.class, "house");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(Query<Imageentity> result) {
			super.onPostExecute(result);
			if (result != null) {
				info = (ZFDetail) result.getBean();
				// A detail with no house id, a house id of 0 or no price is treated as already
				// rented: after the toast, handler message 100 closes the screen 2 seconds later.
				if(StringUtils.isNullOrEmpty(info.houseid) || "0".equals(info.houseid) || StringUtils.isNullOrEmpty(info.price)){
					toast("本房源已出租！");
					handler.sendEmptyMessageDelayed(100, 2000);
				} else {
					// Collection state is queried only for logged-in users outside FD mode.
					if (mApp.isLogin() && !mApp.isFDMode()) {
						new GetAlreadySelect().execute();
					}
					// The three-tab bar is shown only for a project code that parses as a positive
					// long; community data is then requested at once.
					boolean hasProjcode = false;
					try {
						hasProjcode = !StringUtils.isNullOrEmpty(info.projcode) && Long.parseLong(info.projcode) > 0;
					} catch (NumberFormatException e) {
					}
					if(hasProjcode){
						llHouseDetailTag.setVisibility(View.VISIBLE);
						new getCommunityDetailTask().execute();
					} else {
						llHouseDetailTag.setVisibility(View.GONE);
					}
					// Must be set before fillData, because getPhotos falls back to this list when
					// every image string is empty.
					mImageentitys = result.getList();
					// 预存数据准备存数据库
					if (!StringUtils.isNullOrEmpty(info.address))
						browseHouse.address = info.address;
					if (!StringUtils.isNullOrEmpty(info.hztype))
						browseHouse.rentway = info.hztype;
					if (!StringUtils.isNullOrEmpty(info.allacreage))
						browseHouse.area = info.allacreage;
					if (!StringUtils.isNullOrEmpty(info.city))
						browseHouse.city = info.city;
					if (!StringUtils.isNullOrEmpty(info.comarea))
						browseHouse.comarea = info.comarea;
					if (!StringUtils.isNullOrEmpty(info.renttype))
						browseHouse.zftype = info.renttype;
					if (!StringUtils.isNullOrEmpty(info.houseroom))
						browseHouse.room = info.houseroom;
					if (!StringUtils.isNullOrEmpty(info.rentinfo))
						browseHouse.RoomType = info.rentinfo;
					if (!StringUtils.isNullOrEmpty(info.district))
						browseHouse.district = info.district;
					if (!StringUtils.isNullOrEmpty(info.fitment))
						browseHouse.fitment = info.fitment;
					if (!StringUtils.isNullOrEmpty(info.roomsets))
						browseHouse.roomsets = info.roomsets;
					if (!StringUtils.isNullOrEmpty(info.othersets))
						browseHouse.othersets = info.othersets;
					// "2500元/月" is stored as price 2500 with the unit 元/月; a price without that
					// suffix is kept whole, but the unit is still set to 元/月.
					if (!StringUtils.isNullOrEmpty(info.price)) {
						if (info.price.contains("元/月")) {
							browseHouse.price = info.price.substring(0, info.price.indexOf("元/月"));
						} else {
							browseHouse.price = info.price;
						}
						browseHouse.price_unit = "元/月";
					}
					if (!StringUtils.isNullOrEmpty(info.projcode))
						browseHouse.projcode = info.projcode;
					if (!StringUtils.isNullOrEmpty(info.projname))
						browseHouse.projname = info.projname;
					if (!StringUtils.isNullOrEmpty(info.purpose))
						browseHouse.purpose = info.purpose;
					// Double.valueOf throws on non-numeric text, and that exception would escape
					// onPostExecute.
					if (!StringUtils.isNullOrEmpty(info.coordx))
					{
						browseHouse.x = info.coordx;
						X = info.coordx;
						dx = Double.valueOf(info.coordx);
					}
					if (!StringUtils.isNullOrEmpty(info.coordy))
					{
						browseHouse.y = info.coordy;
						Y = info.coordy;
						dy = Double.valueOf(info.coordy);
					}
					// rentintent 合租 sets ispartner 1, any other value 0, and it overrides the
					// renttype copied above as zftype.
					if (!StringUtils.isNullOrEmpty(info.rentintent)) {
						if (info.rentintent.equals("合租")) {
							browseHouse.ispartner = "1";
						} else
							browseHouse.ispartner = "0";
						browseHouse.zftype = info.rentintent;
					}
					if (!StringUtils.isNullOrEmpty(info.title)) {
						browseHouse.title = info.title;
					}
					if (!StringUtils.isNullOrEmpty(info.houseid)) {
						browseHouse.houseid = info.houseid;
					}
					// Takes single characters by position: "2室1厅" gives room "2" and hall "1"; a
					// two-digit count would be cut to its first digit.
					if (!StringUtils.isNullOrEmpty(info.room)) {
						String room = info.room.substring(0, 1);
						browseHouse.room = room;
						if (info.room.length() > 2) {
							String hall = info.room.substring(2, 3);
							browseHouse.hall = hall;
						}
					}

					// "第5层(共18层)" becomes totalfloor 18 (from 共 up to ")", then up to 层, minus the
					// 共) and floor 5 (from 第 up to the first 层, minus the 第).
					if (!StringUtils.isNullOrEmpty(info.floor)) {
						if (info.floor.contains("共")) {
							String totalfloor = info.floor.substring(info.floor
									.indexOf("共"), info.floor.indexOf(")"));

							if (!StringUtils.isNullOrEmpty(totalfloor)) {
								totalfloor = totalfloor.substring(totalfloor
										.indexOf("共"), totalfloor.indexOf("层"));
								if (!StringUtils.isNullOrEmpty(totalfloor))
									browseHouse.totalfloor = totalfloor
											.substring(1);
							}

							String floor = info.floor.substring(info.floor
									.indexOf("第"), info.floor.indexOf("层"));
							if (!StringUtils.isNullOrEmpty(floor))
								browseHouse.floor = floor.substring(1);
						} else {
							if (info.floor.endsWith("/0层") || StringUtils.isNullOrEmpty(info.totalfloor)|| StringUtils.isNullOrEmpty(info.housefloor)|| "0".equals(info.totalfloor)|| "0".equals(info.housefloor)) {
								browseHouse.floor = "";
							} else {
								if (info.floor.endsWith("层") && info.floor.indexOf("/") > 0) {
									browseHouse.floor = info.floor;
									browseHouse.totalfloor = info.totalfloor;

								} else {
									browseHouse.floor = info.floor;
									browseHouse.totalfloor = info.totalfloor;
								}
							}

						}
					}
					if (!StringUtils.isNullOrEmpty(info.topimage)) {
						browseHouse.imgurl = info.topimage;
					}
					if (!StringUtils.isNullOrEmpty(info.rentinfo))
						info.rentinfo.substring(info.rentinfo.indexOf(""));

					// Keeps coordinates passed in by the caller and fills in only those that are
					// still empty.
					if (StringUtils.isNullOrEmpty(X))
						X = info.coordx;
					if (!StringUtils.isNullOrEmpty(info.coordy) && !StringUtils.isNullOrEmpty(info.coordx)) {
						dx = Double.valueOf(info.coordx);
						dy = Double.valueOf(info.coordy);
					}
					if (StringUtils.isNullOrEmpty(Y))
						Y = info.coordy;
					// With either coordinate missing, the map arrow is hidden in fillData.
					if (StringUtils.isNullOrEmpty(X) || StringUtils.isNullOrEmpty(Y))
						mapState = true;
					userTJ = getUserTongJ();
					new TongJiTask().getInstance(userTJ);

					// Order matters: fillData sets tv_rentprice, which getMSG reads, and
					// addContactHouse needs smsbody; the browse record is saved last with the
					// current time.
					onPostExecuteProgress();
					fillData();
					browseHouse.time = StringUtils.getStringDate();
					smsbody = getMSG();
					addContactHouse();
					db.queryAll(ContactHouseList.class);
					db.addNumData(browseHouse, "MyBrowseHouse", 100, "type='zf'", houseIdWhere(browseHouse.houseid));
					// 租房帮短信标签信息
					if(StringUtils.isNullOrEmpty(info.phonecode400) && StringUtils.isNullOrEmpty(info.phone400)){
						handler.sendEmptyMessage(1);
					}else{
						handler.sendEmptyMessage(0);
					}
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

	HashMap<String, String> phoneTJ;
	HashMap<String, String> userTJ;

	/**
	 * sqlEscapeString wraps the id in single quotes and doubles any quotes inside it, so for
	 * example 123 gives houseid='123'; a null id becomes the text null.
	 */
	private static String houseIdWhere(String houseid) {
		return "houseid=" + DatabaseUtils.sqlEscapeString(String.valueOf(houseid));
	}

	/**
	 * Statistics for a contact action; the caller adds type. housefrom uses info.housetype rather
	 * than browseHouse, so personal means a jx type on the detail itself.
	 */
	private HashMap<String, String> getPhoneTongJ() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("messagename", "tongji_operation");
		map.put("housetype", "zf");
		map.put("houseid", info.houseid);
		map.put("newcode", info.projcode);
		map.put("phone", info.phone);
		map.put("channel", "houseinfo");
		map.put("agentid", info.agentcode);
		if (!StringUtils.isNullOrEmpty(info.housetype)
				&& "jx".equalsIgnoreCase(info.housetype)) {
			map.put("housefrom", "个人");
		} else {
			map.put("housefrom", "经纪人");
		}
		map.put("order", order);

		return map;
	}

	/**
	 * Statistics sent once per load with the price, coordinates and city; the house id goes under
	 * newcode.
	 */
	private HashMap<String, String> getUserTongJ() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("messagename", "coordinate");
		map.put("housetype", "zf");
		map.put("newcode", browseHouse.houseid);
		map.put("price", info.price);
		map.put("houseX1",X);
		map.put("houseY1", Y);
		map.put("city", browseHouse.city);
		return map;
	}

	/**
	 * initBasicView needs to run first because it builds rootview and the radio buttons that the
	 * other views and registerListener rely on.
	 */
	private void initView() {
		initBasicView();
		initHouseDetailView();
		initSurroundingView();
		initCommunityView();
	}

	private void initBasicView() {
		rootview = (FrameLayout) findViewById(R.id.rootview);
		ssv = (SolvivoScrollView) findViewById(R.id.ssv);// SolvivoScrollView
		ssv.setScroll(this);
		// 头部图片详情
		ll = (LinearLayout) findViewById(R.id.ll);
		rl_headpic = (RelativeLayout) findViewById(R.id.rl_headpic);
		pg_headpic = (PhotoGallery) findViewById(R.id.pg_headpic);
		bt_focuse = (Button) findViewById(R.id.bt_focuse);
		bt_focuse.setFocusable(true);
		bt_focuse.setFocusableInTouchMode(true);
		ll_imgswitch = (LinearLayout) findViewById(R.id.ll_imgswitch);
		tv_headpic_num = (TextView) findViewById(R.id.tv_headpic_num);
		// Fixes the header to a 4:3 ratio, so a 720-pixel-wide screen gets a 540-pixel-high
		// gallery that does not jump when images load.
		if (width != 0) {// 固定图片的比例，防止在刷新时图片出现大小的跳变
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					width, width * 3 / 4);
			rl_headpic.setLayoutParams(params);
		}
		// 房源详情
		ll_details = (LinearLayout) findViewById(R.id.ll_details);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_rentprice = (TextView) findViewById(R.id.tv_rentprice);

		ll_tv_tags = (LinearLayout) findViewById(R.id.ll_tv_tags);
		tv_tags = (TextView) findViewById(R.id.tv_tags);
		tv_tags_2 = (TextView) findViewById(R.id.tv_tags_2);
		tv_tags_3 = (TextView) findViewById(R.id.tv_tags_3);
		rl_tags_person = (RelativeLayout) findViewById(R.id.rl_tags_person);
		tv_tags_person = (TextView) findViewById(R.id.tv_tags_person);
		tv_publish = (TextView) findViewById(R.id.tv_publish);
		tv_publish_agent_time = (TextView) findViewById(R.id.tv_publish_agent_time);
		
		detail_zhengzu_xianshi = (LinearLayout) findViewById(R.id.detail_zhengzu_xianshi);
		tv_renttype = (TextView) findViewById(R.id.tv_renttype);
		tv_acreage = (TextView) findViewById(R.id.tv_acreage);
		tv_huxing = (TextView) findViewById(R.id.tv_huxing);
		tv_faceto = (TextView) findViewById(R.id.tv_faceto);
		tv_floor = (TextView) findViewById(R.id.tv_floor);
		tv_fitment = (TextView) findViewById(R.id.tv_fitment);
		tv_paytype = (TextView) findViewById(R.id.tv_paytype);

		// 合租样式
		detail_hezu_xianshi = (LinearLayout) findViewById(R.id.detail_hezu_xianshi);

		tv_renttype_detail_hezu = (TextView) findViewById(R.id.tv_renttype_detail_hezu);
		tv_acreage_detail_hezu = (TextView) findViewById(R.id.tv_acreage_detail_hezu);

		tv_leixing_detail_hezu = (TextView) findViewById(R.id.tv_leixing_detail_hezu);
		tv_fitment_detail_hezu = (TextView) findViewById(R.id.tv_fitment_detail_hezu);
		tv_faceto_detail_hezu = (TextView) findViewById(R.id.tv_faceto_detail_hezu);
		tv_floor_detail_hezu = (TextView) findViewById(R.id.tv_floor_detail_hezu);
		tv_paytype_hezu = (TextView) findViewById(R.id.tv_paytype_hezu);
		tv_gender_limit_hezu = (TextView) findViewById(R.id.tv_gender_limit_hezu);

		initTopFloatingView();

		llHouseDetailTag = (LinearLayout) findViewById(R.id.ll_detail_tag);
		rbDetail = (RadioButton) findViewById(R.id.rb_detail);
		rbSurrounding = (RadioButton) findViewById(R.id.rb_surrounding);
		rbCommunity = (RadioButton) findViewById(R.id.rb_community);

		llStatement = (LinearLayout) findViewById(R.id.ll_statement);
		initContactView();
	}

	private void initTopFloatingView() {
		// 顶部悬浮标签
		llTopView = (LinearLayout) findViewById(R.id.ll_top_view);
		llDetailTagFloating = (LinearLayout) findViewById(R.id.ll_detail_tag_floating);
		rbDetailFloating = (RadioButton) findViewById(R.id.rb_detail_floating);
		rbSurroundingFloating = (RadioButton) findViewById(R.id.rb_surrounding_floating);
		rbCommunityFloating = (RadioButton) findViewById(R.id.rb_community_floating);
	}

	private void initContactView() {
		// The contact bar is inflated separately and, outside FD mode, added over rootview. The
		// statement block gets a bottom margin equal to the bar's height so the bar does not cover
		// it.
		contact = LayoutInflater.from(this).inflate(R.layout.zf_detail_contact,	null);
		llContacts = (LinearLayout) contact.findViewById(R.id.ll_contacts_zf_detail);
		tv_name = (TextView) contact.findViewById(R.id.tv_contact_name);
		tv_phone = (TextView) contact.findViewById(R.id.tv_contact_phone_number);
		tv_jx_geren=(TextView) contact.findViewById(R.id.tv_jx_geren);
		llSendMessage = (LinearLayout) contact.findViewById(R.id.ll_send_message);
		llPhoneConsult = (LinearLayout) contact.findViewById(R.id.ll_phone_call);
		iv_sms = (ImageView) contact.findViewById(R.id.iv_sms);
		iv_agent = (ImageView) contact.findViewById(R.id.iv_agent);

		if(!mApp.isFDMode()){
		rootview.addView(contact);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// measure(0, 0) passes UNSPECIFIED specs, giving the bar's natural height before layout.
		llContacts.measure(0, 0);
		int contactHeight = llContacts.getMeasuredHeight();
		
		params.bottomMargin = contactHeight;
		UtilsLog.e("TAG", "contactHeight="+contactHeight);
		
		
		llStatement.setLayoutParams(params);
		}
	}

	private void initHouseDetailView() {
		houseDetailView = findViewById(R.id.house_detail_detail);
		mIndoorAmenities = (NoScrollGridView) houseDetailView.findViewById(R.id.indoor_amenities);
		mIndoorAmenities.setEnabled(false);
		ll_address = (LinearLayout) houseDetailView.findViewById(R.id.ll_address);
		tv_address = (TextView) houseDetailView.findViewById(R.id.tv_address);
		iv_jiantoumap = (ImageView) houseDetailView.findViewById(R.id.iv_jiantoumap);
		iv_divider_price = (ImageView) houseDetailView.findViewById(R.id.iv_divider_price);
		ll_projdesc = (LinearLayout) houseDetailView.findViewById(R.id.ll_projdesc);
		tv_desc = (SolvivoTextView) houseDetailView.findViewById(R.id.tv_desc);
		ll_desc_more = (LinearLayout) houseDetailView.findViewById(R.id.ll_desc_more);
		tv_desc_more = (TextView) houseDetailView.findViewById(R.id.tv_desc_more);
		iv_desc_more = (ImageView) houseDetailView.findViewById(R.id.iv_desc_more);
		iv_traffic_divider = (ImageView) houseDetailView.findViewById(R.id.iv_traffic_divider);
		rl_around = (RelativeLayout) houseDetailView.findViewById(R.id.rl_around);
		rl_equalprice = (RelativeLayout) houseDetailView.findViewById(R.id.rl_equalprice);
		tv_sameprice = (TextView) houseDetailView.findViewById(R.id.tv_sameprice);
		tv_sameproj = (TextView) houseDetailView.findViewById(R.id.tv_sameproj);
		if (!cityInfo.support.contains("小区"))
		{
			rl_around.setVisibility(View.GONE);
			iv_traffic_divider.setVisibility(View.GONE);
		}
	}

	private void initSurroundingView() {
		surroundingView = findViewById(R.id.house_detail_surrounding);
		ll_community_equipment = (LinearLayout)surroundingView.findViewById(R.id.ll_community_equipment);
		rl_community_equipment = (RelativeLayout)surroundingView.findViewById(R.id.rl_community_equipment);
		tv_community_equipment = (SolvivoTextView)surroundingView.findViewById(R.id.tv_community_equipment);
		ll_more_equipment = (LinearLayout)surroundingView.findViewById(R.id.ll_more_equipment);
		tv_more_equipment = (TextView)surroundingView.findViewById(R.id.tv_more_equipment);
		iv_arrow_equipment = (ImageView)surroundingView.findViewById(R.id.iv_arrow_equipment);
		ll_community_traffic = (LinearLayout)surroundingView.findViewById(R.id.ll_community_traffic);
		tv_community_traffic = (SolvivoTextView)surroundingView.findViewById(R.id.tv_community_traffic);
		ll_more_traffic = (LinearLayout)surroundingView.findViewById(R.id.ll_more_traffic);
		tv_more_traffic = (TextView)surroundingView.findViewById(R.id.tv_more_traffic);
		iv_arrow_traffic = (ImageView)surroundingView.findViewById(R.id.iv_arrow_traffic);
	}

	private void initCommunityView() {
		communityView = findViewById(R.id.house_detail_community);
		tv_district = (TextView)communityView.findViewById(R.id.tv_district);
		tv_building_type = (TextView)communityView.findViewById(R.id.tv_building_type);
		tv_property_type = (TextView)communityView.findViewById(R.id.tv_property_type);
		tv_property_right_describe = (TextView)communityView.findViewById(R.id.tv_property_right_describe);
		tv_property = (TextView)communityView.findViewById(R.id.tv_property);
		tv_property_cost = (TextView)communityView.findViewById(R.id.tv_property_cost);
		tv_property_developers = (TextView)communityView.findViewById(R.id.tv_property_developers);
		tv_greening_rate = (TextView)communityView.findViewById(R.id.tv_greening_rate);
		tv_plot_ratio = (TextView)communityView.findViewById(R.id.tv_plot_ratio);
		tv_parking_space = (TextView)communityView.findViewById(R.id.tv_parking_space);
		ll_community_introduce = (LinearLayout)communityView.findViewById(R.id.ll_community_introduce);
		tv_community_content = (SolvivoTextView)communityView.findViewById(R.id.tv_community_content);
		ll_more_introduce = (LinearLayout)communityView.findViewById(R.id.ll_more_introduce);
		tv_more_introduce = (TextView)communityView.findViewById(R.id.tv_more_introduce);
		iv_arrow_introduce = (ImageView)communityView.findViewById(R.id.iv_arrow_introduce);
	}


	@Override
	public void scrollY(float dy) {
		// The floating tab row appears once the scroll offset reaches the height of the top view,
		// and only when the tab bar itself is shown.
		if(llHouseDetailTag.getVisibility() == View.VISIBLE){
			if(dy >= llTopView.getHeight()){
				llDetailTagFloating.setVisibility(View.VISIBLE);
			} else {
				llDetailTagFloating.setVisibility(View.GONE);
			}
		}
		// Until rootview has a height nothing below can be placed, so early scroll callbacks
		// return here.
		if (screenHeight == 0)
			if (rootview.getHeight() != 0)
				screenHeight = rootview.getHeight();
			else
				return;
		// Captured once: the agent photo becomes 4:5 of the bar height (a 100-pixel bar gives an
		// 80×100 photo) and the bar is stretched to the screen width.
		if (llContacts.getHeight() != 0 && lxr_height == 0) {
			lxr_height = llContacts.getHeight();
			//预约联系人头像规格
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(lxr_height*4/5, lxr_height);
			iv_agent.setLayoutParams(params);
			
			LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(width, lxr_height);
			llContacts.setLayoutParams(params1);
			
			height_true = llContacts.getHeight();
		}

		// For short content the bar is pinned at the bottom (top padding = screen height − bar
		// height). Otherwise it slides in with the scroll: dy 40 on a 100-pixel bar gives padding
		// screen−40, and dy of 100 or more keeps it fully shown.
		if (ll.getHeight() - screenHeight < height_true) {
			contact.setPadding(0, screenHeight - (lxr_height), 0, 0);
		} else if ((ll.getHeight() - screenHeight) / 2 < (lxr_height)) {
			contact.setPadding(0, screenHeight - (lxr_height), 0, 0);
		} else {
			float f = dy > (lxr_height) ? (lxr_height)
					: dy;
			contact.setPadding(0, screenHeight - (int) f, 0, 0);
		}
	}

	/**
	 * 获取图片集合
	 * 
	 * @param strs
	 */
	private void getPhotos_old(String... strs) {
		// Builds photoList and photoMap from the given groups. It drops entries of 10 characters
		// or fewer and moves the cover to the front, using different cover matches depending on
		// whether the layout and community groups are present; exceptions end the build quietly.
		int currentType = -1;
		int index = 0;
		photoList = new ArrayList<String>();
		photoMap = new HashMap<String, Integer[]>();
		try {
			String topUrl = info.title;
			for (int i = 0; i < strs.length; i++) {
				if (!StringUtils.isNullOrEmpty(strs[i])) {
					String photo[] = null;
					if(StringUtils.isNullOrEmpty(strs[0]) && StringUtils.isNullOrEmpty(strs[2])){
						photo = shineiImgs.replace(";", ",").split(",");
					} else {
						photo = strs[i].replace(";", ",").split(",");
					}
					ArrayList<String>list=new ArrayList<String>();
					for (int j = 0; j < photo.length; j++) {
						if (photo[j].length()>10) {
							list.add(photo[j]);
						}
					}
					photo = list.toArray(new String[list.size()]);
					currentType++;
					if(StringUtils.isNullOrEmpty(info.hximgs) || StringUtils.isNullOrEmpty(info.xqimgs)){
						for (int j = 0; j < photo.length; j++) {
							photoMap.put(photo[j], new Integer[] { j, index + j });
							if (!info.titleimg.equals(photo[j])) {
								photoList.add(photo[j]);
							} else {
								photoList.add(0, photo[j]);
							}
						}
					} else {
						for (int j = 0; j < photo.length; j++) {
							photoMap.put(photo[j], new Integer[] { currentType,	index + j });
							if (!topUrl.equals(photo[j].substring(0,photo[j].lastIndexOf("/")))) {
								photoList.add(photo[j]);
							} else {
								photoList.add(0, photo[j]);
							}
						}
					}
								
					
					
					index += photo.length;
				}
			}
		} catch (Exception e) {
			e.getMessage();
		}
	}
	/**
	 * Rebuilds photoList and photoMap from the layout, indoor and community groups in that order.
	 * Each non-empty group is split on ; and , and its valid entries are appended.
	 */
	private void getPhotos(String... strs) {
		int currentType = -1;
		int index_title = -1;
		int index = 0;
		photoList = new ArrayList<String>();
		photoMap = new HashMap<String, Integer[]>();
		String topUrl;
		String[] photo;
		for (int i = 0; i < strs.length; i++){
			try {
				topUrl = info.titleimg;
				if (!StringUtils.isNullOrEmpty(strs[i])) {
					photo = strs[i].replace(";", ",").split(",");
					UtilsLog.e("zfdetail", "photo="+photo.length);
					ArrayList<String>list=new ArrayList<String>();
					for (int j = 0; j < photo.length; j++) {
						// Entries of 10 characters or fewer are discarded, which drops empty
						// pieces left by doubled separators.
						if (photo[j].length()>10) {
							list.add(photo[j]);
						}
					}
					photo = list.toArray(new String[list.size()]);
					// The group ordinal counts only non-empty groups. With an empty layout group,
					// the indoor images get type 0 and the community images type 1.
					currentType++;
					// For the indoor group, when an older indoor list exists, the cover's position
					// in that list is recorded so the loop below puts the cover first, and
					// info.shinimgs is rejoined from the filtered photos.
					if(!StringUtils.isNullOrEmpty(info.shinimgsold) && i==1){
						UtilsLog.e("zfdetail", "x="+i);
						String[] split = info.shinimgsold.split(";");
						String shinimgs = "";
						for (int j = 0; j < split.length; j++) {
							if(topUrl.equals(split[j])){
								index_title = j;
							}
						}
						
						List<String> asList = new ArrayList<String>(Arrays.asList(photo)); 
						photoMap.put(topUrl, new Integer[] { currentType,	index + index_title });
						photo = asList.toArray(photo);
						UtilsLog.e("zfdetail", "photos="+photo.length);
						for (int j = 0; j < photo.length; j++) {
							if(!StringUtils.isNullOrEmpty(photo[j])){
								shinimgs += photo[j]+",";
							}
						}
						info.shinimgs = shinimgs.substring(0, shinimgs.length() - 1);
						
							
					}
					// Example: two layout images map to {0,0} and {0,1}, so the first indoor image
					// maps to {1,2}. At the cover's recorded slot the cover URL goes to the front
					// of photoList instead.
					for (int j = 0; j < photo.length; j++) {
						// 封面图放到第一位
						if (index_title == j) {
							photoList.add(0, topUrl);
						} else {
							photoList.add(photo[j]);
						}
						photoMap.put(photo[j], new Integer[] { currentType, index + j });
					}
					// getPics runs after each group so pics reflects info.shinimgs as rewritten
					// above.
					getPics();
					index_title = -1;
					index += photo.length;
				}
			} catch (Exception e) {
				UtilsLog.e("zfdetail", e.toString());
			}
			
		}
		// With no usable URLs in any group, the gallery uses the imageentity list from the detail
		// reply, all as type 0, and also appends them to pics.
		if(photoList.size() == 0){
			for (int j = 0; j < mImageentitys.size(); j++) {
				Imageentity imageentity = mImageentitys.get(j);
				photoList.add(imageentity.photourl);
				photoMap.put(imageentity.photourl, new Integer[] { 0, index + j });
				pics.append(imageentity.photourl+",");
			}
		}

	}

	/**
	 * 设置界面图片数量
	 * 
	 * @param urls
	 */
	private void initImgNum(List<String> urls) {
		// One dot per photo; the old dots are removed first so a reload does not leave extras
		// behind.
		int num = urls.size();
		ll_imgswitch.removeAllViews();
		for (int i = 0; i < num; i++) {
			ImageView img = new ImageView(mContext);
			img.setImageResource(R.drawable.image_switcher_btn);
			ll_imgswitch.addView(img);
		}
	}

	/**
	 * 获取房源列表请求参数：judgeint=1 为商圈同价位，judgeint=-1 为同楼盘
	 */
	public HashMap<String, String> getParams(int judgeint) {
		// Builds a four-item zflist request. judgeint 1 searches the same business area at ±5% of
		// the price, and -1 searches the same project, by name when the project code is negative.
		// rtype is zz only when ispartner is 0.
		HashMap<String, String> params = new HashMap<String, String>();
		int price = 0;
		int price1 = 0;
		int price2 = 0;
		params.put("page", "1");
		params.put("pagesize", "4");
		// 设置city
		if (!StringUtils.isNullOrEmpty(browseHouse.city)) {
			params.put("city", browseHouse.city);
		} else {
			params.put("city", UtilsVar.CITY);
		}
		params.put("messagename", "zflist");
		params.put("gettype", "android");
		if(!StringUtils.isNullOrEmpty(browseHouse.ispartner) && browseHouse.ispartner.equals("0")){
			params.put("rtype", "zz");
		}else{
			params.put("rtype", "hz");
		}
		// This overwrites info.price with its numeric form before parsing, for example 3000 gives
		// pricemin 2850 and pricemax 3150.
		if (judgeint == 1) {
			// 商圈
			if (info.comarea != null)
				params.put("comarea", info.comarea);
			try {
				info.price = StringUtils.getPrice(info.price);
				price = (int) Double.parseDouble(info.price);
				price1 = (int) (price * 0.95);
				price2 = (int) (price * 1.05);
			} catch (Exception e) {

				// Fallback for a range such as "x;2000,3000", which gives min 2000 and max 3000;
				// "x;2000," gives only a min. A successful parse of a non-zero price overrides
				// both.
				if (!StringUtils.isNullOrEmpty(info.price) && !info.price.contains("不限") && info.price.indexOf(";") > -1) {
					String pricestr = info.price.split(";")[1];
					if (pricestr.indexOf(",") > -1) {
						params.put("pricemin",
								pricestr.split(",")[0]);
						if ((pricestr.split(",")[0] + ",").equals(pricestr
								.toString())){
						} else
							params.put("pricemax", (pricestr
									.split(",")[1]));
					}
				}

			}

			if (price != 0) {
				params.put("pricemin", price1 + "");
				params.put("pricemax", price2 + "");
			}

		} else if (judgeint == -1) {
			// 楼盘
			params.put("purpose", info.purpose);
			// A negative project code searches by project name, and any other code by
			// info.projcode; parseLong throws on non-numeric text.
			if (!StringUtils.isNullOrEmpty(browseHouse.projcode)) {
				if (Long.parseLong(browseHouse.projcode)<0) {
					if(!StringUtils.isNullOrEmpty(browseHouse.projname)){
						params.put("key", browseHouse.projname);
					}
				} else {
					params.put("projectcodes", info.projcode);
				}
			}
		}
		return params;

	}

	/**
	 * Re-formats a time as yyyy-MM-dd HH:mm:ss. An empty input, or one that fails to parse in that
	 * same pattern, returns the current time instead.
	 */
	private String formatDate(String posttime) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String ret = format.format(System.currentTimeMillis());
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
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}




	/**
	 * Shows the masking layer as a full-screen popup; tapping its background dismisses it.
	 */
	private void showmasking() {
		maskingPopView = mInflater.inflate(R.layout.detail_masking, null);
		PopupWindow popupWindow = setPopups(maskingPopView);
		detail_masking_bg = (LinearLayout) maskingPopView.findViewById(R.id.detail_masking_bg);
		detail_masking_bg.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});

	}

	private PopupWindow setPopups(View popView) {
		PopupWindow popupWindow = new PopupWindow(mContext);
		// Setting a background drawable lets an outside touch or the back key dismiss the popup;
		// size comes from the app-wide WIDTH and HEIGHT.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setWidth(SolvivoApp.WIDTH);
		popupWindow.setHeight(SolvivoApp.HEIGHT);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setContentView(popView);

		popupWindow.showAtLocation(popView, Gravity.CENTER, 0, 0);
		return popupWindow;
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
	}

	/**
	 * setIntent makes getIntent return the new intent, so the WeChat handler reads the result that
	 * just arrived; Weibo is given the same intent.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		ShareToWeChat.api.handleIntent(getIntent(), this);
		ShareToWeiBo.mWeiboShareAPI.handleWeiboResponse(intent, this);
	}

	@Override
	public void onResponse(BaseResponse response) {
		// Weibo result codes: 0 shows success and 1 shows cancelled; other codes show nothing.
		switch (response.errCode) {
			case 0:// 分享成功
				Toast.makeText(this, "分享成功", Toast.LENGTH_LONG).show();
				break;
			case 1:// 取消分享
				Toast.makeText(this, "取消分享", Toast.LENGTH_LONG).show();
				break;
			default:
				break;
		}
	}

	/** 分享项点击事件和返回键*/
	class OnShareItemClickListener implements OnClickListener {

		@Override
		public void onClick(View view) {

			// Each target checks its own preconditions and leaves the popup open when one fails.
			// Weibo and WeChat need a network (WeChat also needs its app) and run in background
			// tasks; QQ needs its client and is shared on the main thread.
			switch (view.getId()) {
			case R.id.rl_zfdetail_sina_web:// 新浪微博
				if (Utils.getNetWorkType(mContext) < 0) {
					toast("尚未连接网络，请确认网络连接");
					break;
				}
				new ShareToSinaWeb().execute();
				sharePopwindow.dismiss();
				break;
			case R.id.rl_zfdetail_qq://QQ好友
				// QQ is shared directly on the main thread; it builds its summary from strings
				// only and loads no bitmap here.
				if (!CheckShareEnvironment.isInstallQQ(mContext)) {
					Toast.makeText(ZFDetailActivity.this, "您未安装QQ客户端!", Toast.LENGTH_SHORT).show();
					break;
				}
				shareZfDetailToQQuser();
				sharePopwindow.dismiss();
				break;
			case R.id.rl_zfdetail_weixin_friend://朋友圈
				if (Utils.getNetWorkType(mContext) < 0) {
					toast("尚未连接网络，请确认网络连接");
					break;
				}
				if (!ShareToWeChat.api.isWXAppInstalled()) {
					Toast.makeText(ZFDetailActivity.this, "您未安装微信客户端!", Toast.LENGTH_SHORT).show();
					break;
				}
				new ShareToWX().execute(1);// 朋友圈==1
				sharePopwindow.dismiss();
				break;
			case R.id.rl_zfdetail_weixin://微信
				if (Utils.getNetWorkType(mContext) < 0) {
					toast("尚未连接网络，请确认网络连接");
					break;
				}
				if (!ShareToWeChat.api.isWXAppInstalled()) {
					Toast.makeText(ZFDetailActivity.this, "您未安装微信客户端!", Toast.LENGTH_SHORT).show();
					break;
				}
				new ShareToWX().execute(0);// 微信==0
				sharePopwindow.dismiss();
				break;
			case R.id.zfdetail_cancel://取消
				sharePopwindow.dismiss();
				break;
			default:
				break;
			}
		}
	}
}
