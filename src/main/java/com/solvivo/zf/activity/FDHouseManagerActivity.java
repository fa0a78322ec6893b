/*
 * Drives the landlord's own-listings screen. Each resume resets to page one and chains three
 * requests: the ad list, then the city check that sets isBigCityCode and IsSupportSetTop, then the
 * paged house list, preceded on page one by the locally saved draft. ZFDetailAdapter binds rows
 * from the shared allInfoList, and each row's housestate decides which buttons appear and what
 * they run: refresh, promote, take down or re-rent, delete, edit, share or contract. Most actions
 * are gated by status, which CheckHouseInfoTask sets after each successful load. Successful
 * actions and the broadcast receiver reset page to 1 and reload.
 */
package com.solvivo.zf.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.R;
import com.solvivo.zf.SolvivoApp;
import com.solvivo.zf.activity.adpater.HomeAdAdapter;
import com.solvivo.zf.db.DB;
import com.solvivo.zf.entity.Ad;
import com.solvivo.zf.entity.LeaseContractDetail;
import com.solvivo.zf.entity.LoupanResult;
import com.solvivo.zf.entity.NewQuery;
import com.solvivo.zf.entity.QueryBeanTwoList;
import com.solvivo.zf.entity.QueryResult2;
import com.solvivo.zf.entity.RefreshHouse;
import com.solvivo.zf.entity.Result;
import com.solvivo.zf.entity.RoomReleaseResult;
import com.solvivo.zf.entity.ZFDetail;
import com.solvivo.zf.entity.ZFRoomsets;
import com.solvivo.zf.manager.ImageLoaderUtils;
import com.solvivo.zf.net.Apn;
import com.solvivo.zf.net.HttpApi;
import com.solvivo.zf.net.NetTools;
import com.solvivo.zf.net.Requests;
import com.solvivo.zf.share.CheckShareEnvironment;
import com.solvivo.zf.share.qq.ShareToQQUserModel;
import com.solvivo.zf.share.qq.ShareToQQuser;
import com.solvivo.zf.share.weibo.ShareToWeiBo;
import com.solvivo.zf.share.weibo.ShareToWeiBoModel;
import com.solvivo.zf.share.wx.ShareToWeChat;
import com.solvivo.zf.utils.IntentUtils;
import com.solvivo.zf.utils.MyCallBacks;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.Utils;
import com.solvivo.zf.utils.UtilsLog;
import com.solvivo.zf.utils.UtilsVar;
import com.solvivo.zf.utils.analytics.Analytics;
import com.solvivo.zf.view.DialogOwnContract;
import com.solvivo.zf.view.Dialog_ImageTitle;
import com.solvivo.zf.view.PhotoGallery;
import com.solvivo.zf.view.Push_Bottom_Popwindow;
import com.solvivo.zf.view.ZfDialog;
import com.solvivo.zfb.login.LoginManager;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 房主房源管理activity
 * 
 */
@SuppressLint("InflateParams")
public class FDHouseManagerActivity extends BaseActivity implements IWXAPIEventHandler,IWeiboHandler.Response{
	/**
	 * Static handle to the live instance, assigned in onCreate; onDestroy does not clear it, so it
	 * keeps pointing at the last created screen.
	 */
	public static FDHouseManagerActivity publishHouseActivity;
	private RelativeLayout rl_no_publish, rl_ad,rl_tip ,rl_zfdetail_weixin,rl_zfdetail_weixin_friend,rl_zfdetail_sina_web,rl_zfdetail_qq;
	private LinearLayout rl_content,ll_more;
	private ListView list_content;
	private ProgressBar pb_loading;
	private TextView tv_more,tv_descrition,tv_action,tv_tip;
	private LinearLayout ll_error;
	/**
	 * isFinishLoad gates infinite scroll: it becomes true only after a page loaded rows, and is
	 * false while a later page is in flight or when the list is empty; tipShow only flips on each
	 * timer tick.
	 */
	private boolean isFinishLoad, tipShow;
	/**
	 * Next page index to request; reset to 1 before every full reload and incremented after each
	 * non-empty load, so after loading page 1 it holds 2.
	 */
	private int page = 1;
	private LayoutInflater inflater;
	private boolean isHaveAd, isHaveTip;
	private View viewAd, viewTip;
	private PhotoGallery ad_gallery;
	private ImageView iv_ad_dele, iv_tip_dele;
	private HomeAdAdapter adAdapter;
	/**
	 * Rows shown by ZFDetailAdapter: on page one it is cleared, given at most one local draft,
	 * then the server page is appended; later pages only append to it.
	 */
	private ArrayList<NewQuery<ZFDetail, LeaseContractDetail>> allInfoList; 
	/** 局部更新 */
	private UpdateHouseReceiver receiver;
	/** 是否支持置顶 */
	private String IsSupportSetTop = null;
	/** 大城市接口返回码；支持自主签约的城市 */
	private String isBigCityCode = null, cityContract = "北京上海广州深圳天津重庆武汉南京苏州杭州成都";
	/** 广告集合 */
	private List<Ad> adInfoList = new ArrayList<Ad>();
	/**
	 * Delay in milliseconds between automatic ad advances, also used as the pause after a drag on
	 * the gallery.
	 */
	private static final int PHOTO_CHANGE_TIME = 3000;
	/**
	 * Only REQUESTCODE_EDIT with RESULT_OK leads to a reload in onActivityResult;
	 * REQUESTCODE_ADJUST is matched and ignored.
	 */
	private static final int REQUESTCODE_ADJUST = 100;
	private static final int REQUESTCODE_EDIT = 101;
	private final int AUTO_MSG = 1;// 广告栏自动滚动的消息
	private final int HANDLE_MSG = 2;// 图像集触摸之后 重新启动滚动的消息
	private Timer timer;
	/**
	 * Labels for the bottom menu of a showing listing: the five-entry arrays add the self-signing
	 * entry and are chosen only when the current city name occurs in cityContract; the ...2
	 * variants say modify instead of complete and are chosen when integrity is empty or at least
	 * 100.
	 */
	private String[] arrayPublished = { "委托", "分享", "完善信息", "删除房源","自主签约" },
			arrayPublished2 = { "委托", "分享", "修改信息", "删除房源","自主签约" },
			arrayPublish = { "委托", "分享", "完善信息", "删除房源" },
			arrayPublish2 = { "委托", "分享", "修改信息", "删除房源" };
	Push_Bottom_Popwindow bottomDialg;
	private boolean falg, isDelegate = false;
	private DB db = mApp.getDb();
	/**
	 * Blocks a second re-rent request: row handlers set it false before starting ChangeStatusTask,
	 * and that task's onPostExecute sets it back to true whatever the outcome.
	 */
	private boolean isrent = true;
	private boolean isHaveZfInfo;

	ZfDialog.Builder builder = new ZfDialog.Builder(mContext);
	/**
	 * Blacklist status from CheckHouseInfoTask; it starts as "100", which every gated action
	 * treats as allowed, so actions work until a check reports another value.
	 */
	String status = "100";
	protected LayoutInflater mInflater;
	private View zfMore;
	/**
	 * Created on the first list bind; cancelStick replaces it with a fresh instance and sets it on
	 * the list again.
	 */
	private ZFDetailAdapter adapter;
	public View.OnClickListener onClickListener;
	/**
	 * Row being bound: getItemViewType stores allInfoList.get(position) here and getView reads it
	 * right after, so getView depends on the ListView calling getItemViewType for the same
	 * position first.
	 */
	private NewQuery<ZFDetail, LeaseContractDetail> nqInfo;
	private ZFDetail zfDetail;
	/**
	 * Position of the most recently bound row, overwritten on every getView call and passed on to
	 * initChildData.
	 */
	int itemPosition;

	private ArrayList<LeaseContractDetail> leaseList;

	/**
	 * Builds the header and list, wires scroll paging, registers the reload receiver and
	 * initializes the share helpers; no data is requested here because onResume starts the load
	 * chain.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_fd_house_manager, 3);
		inflater = LayoutInflater.from(mContext);
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			setHeaderBar("房源管理", "发布");
		setLeft_btn(false);
		initViews();
		addListener();
	
		// Registered here and unregistered in onDestroy; publish and update broadcasts reload page
		// one, and the promotion broadcast marks one row as promoted without a reload.
		receiver = new UpdateHouseReceiver();
		IntentFilter filter = new IntentFilter();
		// 发布房源后刷新列表
		filter.addAction("com.solvivo.action.publish.house");
		// 修改房源信息后刷新列表
		filter.addAction("com.solvivo.action.update.house");
		//置顶成功后更新状态
		filter.addAction("action.house.promote.success");
		filter.addAction("com.solvivo.cancel.agent");

		registerReceiver(receiver, filter);
		publishHouseActivity = this;
		initShare(savedInstanceState);
	}
	
	/**
	 * Pages on scroll: onScroll marks when the last item is on screen, and onScrollStateChanged
	 * starts the next page only when scrolling stops there and isFinishLoad is true. Extending
	 * PauseOnScrollListener keeps image loading paused during scroll and fling.
	 */
	private void addListener(){
		list_content.setOnScrollListener(new PauseOnScrollListener(SolvivoApp.getImageLoader(), true, true) {
			private boolean isBottow = false;

			public void onScrollStateChanged(AbsListView view, int scrollState) {
				super.onScrollStateChanged(view, scrollState);
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					if (isBottow && isFinishLoad) {
						tv_more.setText("正在加载更多房源...");
						ll_more.setVisibility(View.VISIBLE);
						new GetHouseInfoTask().execute();
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
				isBottow = false;
				// totalItemCount includes header and footer views. Example: first visible 10 plus
				// 6 visible equals a total of 16, so the end is reached; totals of two or fewer
				// never set the flag.
				if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 2) {
					isBottow = true;
					ll_more.setVisibility(View.VISIBLE);
				}
			}
		});
	}
	
	/**
	 * 取得广告栏的集合
	 * 
	 */
	private void getAdvertisementModel() {
		// Fetches the ads for this screen's ad slot, then always starts IsBigCityTask, so a failed
		// ad request never stops the house list from loading.
		new AsyncTask<Void, Void, QueryResult2<Ad>>() {
			@Override
			protected QueryResult2<Ad> doInBackground(Void... params) {
				String url = "http://api.housing.example/zf/GetAds.aspx";
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("city", UtilsVar.CITY);
				map.put("adsposition", "zuclientPayeeHouseManage");
				QueryResult2<Ad> result = null;
				try {
					result = HttpApi.getQueryResult2ByPullXml(url, map, "appadsshowmodel", Ad.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return result;
			}

			protected void onPostExecute(QueryResult2<Ad> result) {
				// Only a "100" result replaces adInfoList; on failure or an exception the earlier
				// list, initially empty, is kept.
				if (result != null && "100".equals(result.result)) {
					adInfoList = result.getList();
				}
				 new IsBigCityTask().execute();

			}
		}.execute();
	}
	

	@Override
	protected void onResume() {
		super.onResume();
		// Resetting page before the chain makes every return to this screen reload from the first
		// page.
		page = 1;
		getAdvertisementModel();
	
	}

	private void initViews() {
		rl_no_publish = (RelativeLayout) findViewById(R.id.rl_no_publish);
		rl_content = (LinearLayout) findViewById(R.id.rl_content);
		list_content = (ListView) findViewById(R.id.list_content);

		// The footer holds both the load-more row and the error row; it is added only here, and
		// GetHouseInfoTask removes it when the list is empty or a page returns fewer than 20 rows.
		zfMore = mInflater.inflate(R.layout.zf_more, null);
		pb_loading = (ProgressBar) zfMore.findViewById(R.id.pb_loading);
		tv_more = (TextView) zfMore.findViewById(R.id.tv_more);
		ll_more = (LinearLayout) zfMore.findViewById(R.id.ll_more);
		ll_error = (LinearLayout) zfMore.findViewById(R.id.ll_error);
		ll_error.setVisibility(View.GONE);
		tv_descrition = (TextView) zfMore.findViewById(R.id.tv_descrition);
		tv_action = (TextView) zfMore.findViewById(R.id.tv_action);
		list_content.addFooterView(zfMore);
	}
	
	
	@Override
	protected void onPause() {
		super.onPause();
		// Closes the bottom action menu so it does not stay open while the screen is paused.
		if (bottomDialg != null) {
			if (bottomDialg.isShowing()) {
				bottomDialg.dismiss();
			}
		}
	}

	/** 转义SQL字符串中的单引号 */
	private static String escapeSql(String value) {
		// Doubles single quotes so the value can sit inside a quoted SQL literal, e.g. a'b becomes
		// a''b; null stays null.
		return value == null ? null : value.replace("'", "''");
	}

	/***
	 * 获取数据库中数据
	 * */
	private void getDbHouseInfo(){
		// Rebuilds allInfoList from scratch with the saved draft for the current city and user, so
		// it must run before the first server page is appended. Only the first matching row is
		// used, copied into a ZFDetail with housestate "9" so it renders as a pending draft;
		// column names differ, e.g. roomnum becomes room and faceto becomes forward. A database
		// error leaves the list empty, since it was cleared first.
		if (allInfoList == null) {
			allInfoList = new ArrayList<NewQuery<ZFDetail, LeaseContractDetail>>();
		}else{
			allInfoList.clear();
		}
		db = SolvivoApp.getSelf().getDb();
		try {
			List<ZFRoomsets> dblist = db.queryAll(ZFRoomsets.class,
					"(city = '" + escapeSql(UtilsVar.CITY) + "' and username = '" + escapeSql(mApp.getUserInfo().username) + "')");
			if (dblist != null && dblist.size() > 0) {
				ZFRoomsets dbZfInfo = dblist.get(0);
				ZFDetail zfDetail = new ZFDetail();

				zfDetail.housestate = "9";
				zfDetail.username = dbZfInfo.username;
				zfDetail.shineiimg = dbZfInfo.shineiimg;
				zfDetail.titleimg = dbZfInfo.titleimg;
				zfDetail.projname = dbZfInfo.projname;
				zfDetail.renttype = dbZfInfo.renttype;
				zfDetail.contactperson = dbZfInfo.chinesename;
				zfDetail.gender = dbZfInfo.gender;
				zfDetail.mobilecode = dbZfInfo.phone;
				zfDetail.isuse400 = dbZfInfo.isuse400;
				zfDetail.room = dbZfInfo.roomnum;
				zfDetail.hall = dbZfInfo.hallnum;
				zfDetail.toilet = dbZfInfo.toiletnum;
				zfDetail.rentway = dbZfInfo.hztype;
				zfDetail.buildingarea = dbZfInfo.allacreage;
				zfDetail.price = dbZfInfo.price;
				zfDetail.Description = dbZfInfo.housedetail;
				zfDetail.roomsets = dbZfInfo.roomsets;
				zfDetail.forward = dbZfInfo.faceto;
				zfDetail.floor = dbZfInfo.floor;
				zfDetail.totlefloor = dbZfInfo.totalfloor;
				zfDetail.fitment = dbZfInfo.fitment;
				zfDetail.payinfo = dbZfInfo.paytype;
				zfDetail.rentgender = dbZfInfo.rentgender;
				zfDetail.integrity = dbZfInfo.integrity;
				zfDetail.registdate = dbZfInfo.inserttime;
				zfDetail.city = dbZfInfo.city;
				zfDetail.projcode = dbZfInfo.projcode;
				zfDetail.address = dbZfInfo.address;
				zfDetail.comarea = dbZfInfo.comarea;
				zfDetail.district = dbZfInfo.district;
				NewQuery<ZFDetail, LeaseContractDetail> nqInfo = new NewQuery<ZFDetail, LeaseContractDetail>();
				nqInfo.setBean(zfDetail);
				allInfoList.add(nqInfo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 设置列表数据
	 */
	private void initListVieData() {
    	 // The first bind builds the ad or tip header before the adapter is set; later calls only
    	 // notify, because the adapter reads the shared allInfoList that was already changed.
    	 if (!falg) {
			initAdTipData();
			falg = true;
		}
		if (adapter == null) {
			 adapter = new ZFDetailAdapter(myCallBacks);
			list_content.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}
    
    /** 广告和提示 */
	private void initAdTipData() {
		// Inflates both header views and shows the ad gallery when ads were loaded, otherwise the
		// tip. With two or more ads the gallery starts at size*50, e.g. 150 for three ads, which
		// the click handler maps back with position % size (150 % 3 = 0), and auto-advance starts
		// after 3000 ms. Deleting the ad header swaps in the tip; deleting the tip leaves no
		// header.
		viewAd = mInflater.inflate(R.layout.item_ad_house_manager, null);
		viewTip = mInflater.inflate(R.layout.item_tip_house_manager, null);
		rl_ad = (RelativeLayout)viewAd.findViewById(R.id.rl_ad);
		ad_gallery = (PhotoGallery)viewAd.findViewById(R.id.ad_gallery);
		iv_ad_dele = (ImageView)viewAd.findViewById(R.id.iv_ad_dele);
		rl_tip = (RelativeLayout)viewTip.findViewById(R.id.rl_tip); 
		tv_tip = (TextView)viewTip.findViewById(R.id.tv_tip);
		iv_tip_dele = (ImageView)viewTip.findViewById(R.id.iv_tip_dele);
		
		if (adInfoList.size() > 0) {
			adAdapter = new HomeAdAdapter(mContext, adInfoList);
			ad_gallery.setAdapter(adAdapter);
			list_content.addHeaderView(viewAd);
			isHaveAd = true;
			
			if (adInfoList.size() > 1) {
				ad_gallery.setSelection(adInfoList.size() * 50);
				mHandler.sendEmptyMessageDelayed(AUTO_MSG,PHOTO_CHANGE_TIME);
				setAdListener(ad_gallery);// 设置广告点击、滑动效果
			} else if(adInfoList.size() == 1){
				setAdListener(ad_gallery);// 设置广告点击、滑动效果
			}
		} else {
			if(list_content.getHeaderViewsCount() > 0){
				list_content.removeAllViews();
			}
			list_content.addHeaderView(viewTip);
			isHaveAd = false;
			isHaveTip = true;
		}
		
		// The timer fires every 5000 ms from the start on a background thread, so the text change
		// is posted through runOnUiThread; onDestroy cancels it.
		timer = new Timer();
		timer.schedule(new TimerTask() {
				@Override
				public void run() {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if(tipShow){
								tv_tip.setText("页面只展示当前城市下的房源");
								tipShow = false;
							}else{
								tv_tip.setText("页面只展示当前城市下的房源");
								tipShow = true;
							}
						}
					});
			}
		}, 0, 5000);
		
		// Removing the ad header puts the tip header in its place and updates both flags; removal
		// is only tried when a header exists.
		iv_ad_dele.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(list_content.getHeaderViewsCount() > 0){
					list_content.removeHeaderView(viewAd);
				}
				list_content.addHeaderView(viewTip);
				isHaveAd = false;
				isHaveTip = true;
			}
		});
		
		iv_tip_dele.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				list_content.removeHeaderView(viewTip);
				isHaveTip = false;
			}
		});

	}
	
	/**
	 * Runs the ad carousel on the main thread: AUTO_MSG sends a simulated right-key press that
	 * moves the gallery one item and reschedules itself, while HANDLE_MSG restarts that loop after
	 * a touch pause. onDestroy removes all pending messages, which ends the loop.
	 */
	private Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case AUTO_MSG:
				ad_gallery.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
				mHandler.sendEmptyMessageDelayed(AUTO_MSG, PHOTO_CHANGE_TIME);
				break;
			case HANDLE_MSG:
				mHandler.sendEmptyMessageDelayed(AUTO_MSG, PHOTO_CHANGE_TIME);
				break;
			}
		}
	};
	
	/**
	 * A drag cancels pending advances and queues HANDLE_MSG, which then queues AUTO_MSG, so
	 * auto-scroll resumes about 6000 ms after the last move (3000 + 3000). Returning false lets
	 * the gallery still handle the touch itself. Item clicks open an ad's page in WebActivity only
	 * when its link is non-empty.
	 */
	private void setAdListener(PhotoGallery ad_gallery){
		ad_gallery.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				if (action == MotionEvent.ACTION_MOVE) {
					mHandler.removeMessages(AUTO_MSG);
					mHandler.removeMessages(HANDLE_MSG);
					mHandler.sendEmptyMessageDelayed(HANDLE_MSG,PHOTO_CHANGE_TIME);
				}
				return false;
			}
		});

		ad_gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Maps the gallery position to an ad index, needed because positions start at
				// size*50 when there are several ads.
				int pos = position % adInfoList.size();
				if (!StringUtils.isNullOrEmpty(adInfoList.get(pos).app_ads_android_url)) {
					Intent intent = new Intent(mContext, WebActivity.class);
					intent.putExtra("wapUrl", adInfoList.get(pos).app_ads_android_url);
					intent.putExtra("sharetitle", adInfoList.get(pos).app_ads_android_title);
					intent.putExtra("sharedesc", adInfoList.get(pos).app_ads_android_des);
					intent.putExtra("title", "活动详情");
					intent.putExtra("shareImageUrl", adInfoList.get(pos).app_ads_and_package_name);
					startActivity(intent);
					// Marks this page as not needing a refresh before leaving for another screen;
					// the same call comes before the other outward navigation in this class.
					mApp.setPageRefresh(FDHouseManagerActivity.class.getSimpleName(), false);
					Analytics.trackEvent("租房帮-"+Apn.version+"-A-我的租房","点击", "广告");
				}
			}
		});
	}
    
	
	/**
	 * Sizes the list to its full content by building every row with getView and measuring it
	 * unconstrained, e.g. three rows of 80 px give 240 px; divider heights are not added. It needs
	 * existing layout params and builds all rows at once, so cost grows with the item count.
	 */
	@SuppressLint("NewApi")
	/** 重新设置ListView的高度  */
	public void setListViewHeight(ListView listview){
		ListAdapter listAdapter = listview.getAdapter();  
        if (listAdapter != null) {  
            int totalHeight = 0;  
            for (int i = 0; i < listAdapter.getCount(); i++) {  
                View listItem = listAdapter.getView(i, null, listview);  
                listItem.measure(0, 0);   //计算子项View的宽高  
                totalHeight += listItem.getMeasuredHeight();  //统计所有子项的总高度  
            }  
  
            ViewGroup.LayoutParams params = listview.getLayoutParams();  
            params.height = totalHeight;
            //params.height最后得到整个ListView完整显示需要的高度  
            listview.setLayoutParams(params);			
		}
}
	
	/** 获取合同时间 */
	private String getTenancy(String tenancy) {
		// Turns a range like a-b-c~d-e-f into a年b月c日-d年e月f日, and an empty input into an empty
		// string. The input needs a "~" with three dash-separated parts on each side, otherwise
		// the array indexing throws.
		String s="";
		if (!StringUtils.isNullOrEmpty(tenancy)) {
			String[] str1 = tenancy.split("~")[0].split("-");
			String[] str2 = tenancy.split("~")[1].split("-");
			s = str1[0] + "年" + str1[1] + "月" + str1[2] + "日-" + str2[0] + "年" + str2[1] + "月" + str2[2] + "日";
	    }
		return s;
	}
	
	/**
	 * Shows a confirm dialog through the shared builder and dispatches on flag when confirmed: 1
	 * dials the message as a number, 2 cancels promotion, 3 deletes saved drafts and reloads, 4
	 * and 5 delete the house on the server, 6 changes its rent status. Because the builder is
	 * reused, an empty title or message leaves the previous call's text in place. Nothing is shown
	 * while the activity is finishing.
	 */
	private void showDialog(String PositiveButtonStr, final int flag, String title, final String message,final ZFDetail canclestatic) {
		String positivebuttontext = "确定";
		if (!StringUtils.isNullOrEmpty(PositiveButtonStr)) {
			positivebuttontext = PositiveButtonStr;
		}

		if (builder == null) {
			builder = new ZfDialog.Builder(mContext);
		}
		if (!StringUtils.isNullOrEmpty(title)) {
			builder.setTitle(title);
		}
		if (!StringUtils.isNullOrEmpty(message)) {
			builder.setMessage(message);
		}
		builder.setPositiveButton(positivebuttontext, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialogInterface, int i) {
				dialogInterface.dismiss();
				if (flag == 1) {
					IntentUtils.dialPhone(mContext, message, false);
				} else if (flag == 2) {
					cancelStick(canclestatic);
				} else if (flag == 3) {
					// Removes saved draft rows by city, then reloads page one so getDbHouseInfo
					// rebuilds the list without them.
					db.delete(ZFRoomsets.class, "city='" + escapeSql(UtilsVar.CITY) + "'");
					page = 1;
					new GetHouseInfoTask().execute();
				}  else if (flag == 4) {
					new DeleteHouse().execute(canclestatic);
				} else if (flag == 5) {
					new DeleteHouse().execute(canclestatic);
				} else if (flag == 6) {
					new ChangeStatusTask().execute(canclestatic);
				}
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialogInterface, int i) {
				dialogInterface.dismiss();
			}
		});
		if(!isFinishing()){
			ZfDialog dialog = builder.create();
			dialog.show();
		}
	}

	/**
	 * Shows a fixed confirmation message for the delegate menu entry; nothing is sent to the
	 * server from here.
	 */
	private void weituoDialog(){
		Dialog_ImageTitle.Builder ber = new Dialog_ImageTitle.Builder(mContext);
		ber.setTitleImage(R.drawable.weituo_dialog_titleimage).setMessage("您已成功申请委托！我们的工作人员会在24小时之内与您联系，若已委托，请您耐心等待。")
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialogInterface, int i) {
						dialogInterface.dismiss();
					}

				});
		Dialog_ImageTitle dialog = ber.create();
		dialog.show();
	}

	/**
	 * 跳转到租房详情
	 * 
	 * @param zfDetail
	 */
	protected void zFDetailInfo(ZFDetail zfDetail) {
		// Copies list-side field names into the names the detail screen reads (buildingarea to
		// allacreage, forward to faceto and so on) on the same object, so the row keeps the extra
		// values after returning.
		if (!status.equals("100")){
			toast("您的账号已经归入黑名单，禁止用户发布房源、上架房源。如有问题请拨打400000000");
			return;
		}
		zfDetail.allacreage = zfDetail.buildingarea;
		zfDetail.totalfloor = zfDetail.totlefloor;
		zfDetail.roomnum = zfDetail.room;
		zfDetail.hallnum = zfDetail.hall;
		zfDetail.faceto = zfDetail.forward;
		zfDetail.hztype = zfDetail.rentway;
		Intent detailIntent = new Intent(mContext, ZFDetailActivity.class);
		detailIntent.putExtra("entity", zfDetail);
		startActivityForAnima(detailIntent, getParent());
		mApp.setPageRefresh(FDHouseManagerActivity.class.getSimpleName(), false);
	}
	
	/**
	 * Prepares a ZFDetail for the publish form by copying list-side fields into form-side names,
	 * then opens FillZFBasicInfoActivity. Without a network it only shows the error toast.
	 * housestate 9 or 5 opens the form in publish mode, 3 or 8 in edit mode, and any other state
	 * passes no mode extra.
	 */
	private void zfPublishOrEdit(ZFDetail zfDetail){
		if (!Utils.isNetworkAvailable(mContext)) {
			toast(mApp.network_error);
			return;
		} else {
			Intent intent = new Intent(mContext, FillZFBasicInfoActivity.class);
			if (!StringUtils.isNullOrEmpty(zfDetail.contactperson)) {
				zfDetail.chinesename = zfDetail.contactperson;
			}
			if (!StringUtils.isNullOrEmpty(zfDetail.mobilecode)) {
				zfDetail.phone = zfDetail.mobilecode;
			}

			if(!StringUtils.isNullOrEmpty(zfDetail.renttype)){
				// For shared rent the room, hall and toilet counts are blanked, but only when the
				// list value was non-empty; for whole rent they are copied, with the toilet count
				// read from toilet for city code "100" and from Toilet for "200".
				if ("合租".equals(zfDetail.renttype)) {
					if(!StringUtils.isNullOrEmpty(zfDetail.rentway))zfDetail.hztype = zfDetail.rentway;
					if(!StringUtils.isNullOrEmpty(zfDetail.room))zfDetail.roomnum = "";
					if(!StringUtils.isNullOrEmpty(zfDetail.hall))zfDetail.hallnum = "";
					if(!StringUtils.isNullOrEmpty(zfDetail.toilet))zfDetail.toiletnum = "";
				} 
				else if("整租".equals(zfDetail.renttype)){
					if(!StringUtils.isNullOrEmpty(zfDetail.room)) zfDetail.roomnum = zfDetail.room;
					if(!StringUtils.isNullOrEmpty(zfDetail.hall)) zfDetail.hallnum = zfDetail.hall;
					if("100".equals(isBigCityCode)){
						if(!StringUtils.isNullOrEmpty(zfDetail.toilet)) zfDetail.toiletnum = zfDetail.toilet;
					}else if("200".equals(isBigCityCode)){
						if(!StringUtils.isNullOrEmpty(zfDetail.Toilet)) zfDetail.toiletnum = zfDetail.Toilet;
					}
				}
			}

			if(!StringUtils.isNullOrEmpty(zfDetail.buildingarea)) zfDetail.allacreage = zfDetail.buildingarea;
			
			// Only city code "100" copies Description into description; other codes keep whatever
			// description already holds.
			if ("100".equals(isBigCityCode)) {
				if(!StringUtils.isNullOrEmpty(zfDetail.Description)) {
					zfDetail.description = zfDetail.Description;
				}
			} 

			if(!StringUtils.isNullOrEmpty(zfDetail.forward)) {
				zfDetail.faceto = zfDetail.forward;
				// A direction containing 不限 is sent to the form as 南.
				if(zfDetail.forward.contains("不限")) zfDetail.faceto = "南";
			}
			
			if(!StringUtils.isNullOrEmpty(zfDetail.floor)) {
				zfDetail.housefloor = zfDetail.floor;
			}
			
			if(!StringUtils.isNullOrEmpty(zfDetail.totlefloor)) {
				zfDetail.totalfloor = zfDetail.totlefloor;
			}
			
			if(!StringUtils.isNullOrEmpty(zfDetail.payinfo)) {
				zfDetail.paytype = zfDetail.payinfo;
			}
			// Building number, unit and house number are copied without checks, so empty or null
			// values pass through as they are.
			zfDetail.buildingnum = zfDetail.block;
			zfDetail.buildingunit = zfDetail.unitnumber;
			zfDetail.buildinghousenum = zfDetail.newhall;
			
		
			intent.putExtra("zfdetail", zfDetail);
			intent.putExtra("activityName", FDHouseManagerActivity.class.getSimpleName());

			if (zfDetail.housestate.equals("9") || zfDetail.housestate.equals("5")) {
				intent.putExtra("publishedZF", "publishedZF");
			} else if(zfDetail.housestate.equals("3")||zfDetail.housestate.equals("8")){
				intent.putExtra("publishedZF", "EditedZF");
			}
			UtilsLog.e("TTT", "zfDetail.description = " + zfDetail.description);
			startActivityForAnima(intent);
		}
	}
	
	/** 点击置顶 */
	private void zfstick(ZFDetail zfDetail) {
		// Promotion is read from ispromoting == "1" for city code "100" and from popularize == "2"
		// for "200". A promoted listing asks to cancel through showDialog flag 2; otherwise the
		// purchase screen opens only when IsSupportSetTop is "y". Any other city code does
		// nothing.
		if ("100".equals(isBigCityCode)) {
			if (!StringUtils.isNullOrEmpty(zfDetail.ispromoting) && zfDetail.ispromoting.equals("1")) {
				Analytics.trackEvent("租房帮-"+Apn.version+"-A-个人管理房源-我的房源页","点击", "取消置顶");
				if (Utils.isNetworkAvailable(mContext)) {
					showDialog("确定", 2, "您确定要取消置顶么？", "取消置顶后，我们会将剩余置顶天数的费用退回到您的资金账号",zfDetail);
				} else {
					toast(mApp.network_error);
				}
			} else {
				if (!StringUtils.isNullOrEmpty(IsSupportSetTop) && "y".equals(IsSupportSetTop)) {
					Intent mIntent = new Intent(mContext, PurchaseListTopActivity.class);
					mIntent.putExtra("zfdetail", zfDetail);
					mIntent.putExtra("resultCode", isBigCityCode);
					startActivityForAnima(mIntent);
				} else {
					toast("该城市暂未开通置顶服务！");
				}
			}
		} else if ("200".equals(isBigCityCode)) {
			if (!StringUtils.isNullOrEmpty(zfDetail.popularize) && zfDetail.popularize.equals("2")) {
				Analytics.trackEvent("租房帮-"+Apn.version+"-A-个人管理房源-我的房源页","点击", "取消置顶 ");
				if (Utils.isNetworkAvailable(mContext)) {
					showDialog("确定", 2, "您确定要取消置顶么？", "取消置顶后，我们会将剩余置顶天数的费用退回到您的资金账号",zfDetail);
				} else {
					toast(mApp.network_error);
				}
			} else {
				if (!StringUtils.isNullOrEmpty(IsSupportSetTop) && "y".equals(IsSupportSetTop)) {
					Intent mIntent = new Intent(mContext, PurchaseListTopActivity.class);
					mIntent.putExtra("resultCode", isBigCityCode);
					mIntent.putExtra("zfdetail", zfDetail);
					startActivityForAnima(mIntent);
				} else {
					toast("该城市暂未开通置顶服务！");
				}

			}
		}
	}
	
	/**
	 * Second cancel-promotion dialog: the 确定 label sits on the negative button and 取消 on the
	 * positive, and only the 确定 path calls cancelStick; both paths log an analytics event.
	 */
	private void showCancelStickDialog(final ZFDetail zfDetail) {
		ZfDialog.Builder builder = new ZfDialog.Builder(mContext);
		builder.setTitle("您确定要取消置顶么？").setMessage("取消置顶后，我们会将剩余置顶天数的费用退回到您的资金账号")
				.setNegativeButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						Analytics.trackEvent("租房帮-"+Apn.version+"-A-个人管理房源-我的房源页","点击", "取消置顶-弹出框-确定");
						cancelStick(zfDetail);
						dialogInterface.dismiss();
					}
				}).setPositiveButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						Analytics.trackEvent("租房帮-"+Apn.version+"-A-个人管理房源-我的房源页","点击", "取消置顶-弹出框-取消");
						dialogInterface.dismiss();
					}
				});
		Dialog dialog = builder.create();
		dialog.show();
	}
	
	/**
	 * Sends the cancel-promotion request in the background with the login identifiers and treats
	 * only result "100" as success. On success it sets a fresh adapter and reloads page one; on
	 * failure it only shows a toast.
	 */
	private void cancelStick(final ZFDetail cancleDetail){
		new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... params) {
				String url = "http://api.housing.example/zf/order/CancelPromotion.api";
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("city", cancleDetail.city);
				map.put("houseid", cancleDetail.houseid);
				map.put("userid", LoginManager.getPassportID());
				map.put("vcode", LoginManager.getVcode());
				map.put("myuserid", LoginManager.getMyUserId());
				boolean b = false;
				try {
					Result result = HttpApi.getBeanByPullXml(url, map, Result.class);
					if(result!=null&&"100".equals(result.result)){
						b = true;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return b;
			}

			protected void onPostExecute(Boolean result) {
				if (result) {
					toast("取消置顶成功");
					adapter = new ZFDetailAdapter(myCallBacks);
					list_content.setAdapter(adapter);
					page = 1;
					new GetHouseInfoTask().execute(); 
					adapter.notifyDataSetChanged();
				} else {
					toast("取消置顶失败");
				}
			};

		}.execute();
	}
	
	/** 刷新 */
	private void refreshHouse(final ZFDetail zfDetail) {

		// Requests a listing refresh and judges success by city code: for "100" the response state
		// must be "1", for "200" result must be "100", and any other code always yields failure.
		// Success reloads page one.
		new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... params) {
				String url = "http://api.housing.example/zf/ComposeInterfce/RefreshHouse.aspx";
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("vcode", LoginManager.getVcode());
				map.put("myuserid", LoginManager.getPassportID());
				map.put("city", zfDetail.city);
				map.put("houseid", zfDetail.houseid);
				RefreshHouse res = null;
				boolean message = false;
				try {
					res = HttpApi.getBeanByPullXml(url, map, RefreshHouse.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if ("100".equals(isBigCityCode)) {
					if (res != null && res.state != null && res.state.trim().equals("1")) {
						message = true;
					} else {
						message = false;
					}
				} else if ("200".equals(isBigCityCode)) {
					if (res != null && res.result != null && res.result.trim().equals("100")) {
						message = true;
					} else {
						message = false;
					}
				}
				return message;
			}

			protected void onPostExecute(Boolean result) {
				if (result) {
					toast("刷新成功！");
					page = 1;
					new GetHouseInfoTask().execute();
				} else {
					toast("对不起，刷新失败，请稍后再试.");
				}
			};

		}.execute();
	}
	
	/** 点击下架或者重发实现的方法 */
	private void ChangeState(ZFDetail zfDetail){
		// Needs a network. A promoted listing, judged by the same per-city flags as zfstick, first
		// shows a warning through showDialog flag 6, which then runs the same ChangeStatusTask as
		// the unpromoted path. Any city code other than "100" or "200" does nothing.
		if (!Utils.isNetworkAvailable(mContext)) {
			toast(mApp.network_error);
		} else {
			if ("100".equals(isBigCityCode)) {
				if (!StringUtils.isNullOrEmpty(zfDetail.ispromoting) && zfDetail.ispromoting.equals("1")) {
					showDialog("确定", 6, "您确定要暂停出租吗？", "您的房源正在置顶，暂停出租后置顶会被取消，剩余置顶天数的费用会退回您的资金账户",zfDetail);
				} else {
					new ChangeStatusTask().execute(zfDetail);
				}
			} else if ("200".equals(isBigCityCode)) {
				if (!StringUtils.isNullOrEmpty(zfDetail.popularize) && zfDetail.popularize.equals("2")) {
					showDialog("确定", 6, "您确定要暂停出租吗？", "您的房源正在置顶，暂停出租后置顶会被取消，剩余置顶天数的费用会退回您的资金账户",zfDetail);
				} else {
					new ChangeStatusTask().execute(zfDetail);
				}
			}
		}
	}

	/** 收到自定义广播后 进行刷新 */
	class UpdateHouseReceiver extends BroadcastReceiver {

		/**
		 * The promotion broadcast marks only the first row with a matching houseid as promoting
		 * and redraws without a reload; without a houseid it only redraws.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.solvivo.action.publish.house".equals(action)) {
				page = 1;
				new GetHouseInfoTask().execute();
			} else if ("com.solvivo.action.update.house".equals(action)) {
				page = 1;
				new GetHouseInfoTask().execute();
			} else if("action.house.promote.success".equals(action)){
				String houseid = intent.getStringExtra("houseid");
				if(houseid != null && allInfoList != null && allInfoList.size() > 0){
					for(int i = 0; i < allInfoList.size(); i++){
						if(houseid.equals(allInfoList.get(i).getBean().houseid)){
							allInfoList.get(i).getBean().ispromoting = "1";
							break;
						}
					}
				}
				adapter.notifyDataSetChanged();
			} 
		}
	}

	/** 下架或重新出租，更新房源状态 */
	class ChangeStatusTask extends AsyncTask<ZFDetail, Void, Boolean> {
		/**
		 * Switches a listing between showing and taken down: housestate 3 sends rentstatus off, 8
		 * sends on, and other states send no rentstatus. The reply is JSON from a GET request;
		 * code "100" means success, and any other code keeps the server message for the toast.
		 */
		private ZFDetail zfDetail;
		String message;
		@Override
		protected Boolean doInBackground(ZFDetail... params) {
			zfDetail = params[0];
			String url = "http://api.housing.example/zf/house/sethousestatus.api";
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("vcode", LoginManager.getVcode());
			map.put("myuserid", LoginManager.getPassportID());
			map.put("city", zfDetail.city);
			map.put("mobile", zfDetail.mobilecode);
			map.put("houseid", zfDetail.houseid);
			// A delegate id that is present and not "0" marks the listing as delegated with
			// isdelegate 1; otherwise isdelegate is 2.
			if(!StringUtils.isNullOrEmpty(zfDetail.delegateid)&&!"0".equals(zfDetail.delegateid)){
				map.put("delegateid", zfDetail.delegateid);
				map.put("isdelegate", "1");
			}else{
				map.put("isdelegate", "2");
			}
			if ("3".equals(zfDetail.housestate)) {
				map.put("rentstatus", "off");
				Analytics.trackEvent("租房帮-"+Apn.version+"-A-个人管理房源-我的房源页","点击", "下架房源");
			} else if("8".equals(zfDetail.housestate)){
				map.put("rentstatus", "on");
			} 
			// IsSetTop mirrors the current promotion: code "100" sends 1 or 0 from ispromoting,
			// code "200" sends 2 or 1 from popularize.
			if ("100".equals(isBigCityCode)) {
				if (!StringUtils.isNullOrEmpty(zfDetail.ispromoting) && zfDetail.ispromoting.equals("1")) {
					map.put("IsSetTop","1" );
				} else {
					map.put("IsSetTop","0");
				}
			} else if("200".equals(isBigCityCode)){
				if (!StringUtils.isNullOrEmpty(zfDetail.popularize) && zfDetail.popularize.equals("2")) {
					map.put("IsSetTop","2" );
				} else {
					map.put("IsSetTop","1");
				}
			}
			map.put("version", Apn.version);
			String jsonString = NetTools.getStringByUrl(url+Requests.buildUrl(url, map));//使用get方式
			if (!StringUtils.isNullOrEmpty(jsonString)) {
				try {
					JSONObject jsonObject = new JSONObject(jsonString);
					if (jsonObject != null) {
						String code = jsonObject.getString("code");
						if ("100".equals(code)) {
							return true;
						} else {
							message = jsonObject.getString("message");
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
			return false;
		}

		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// isrent is released on every result, success or not, so the re-rent button works
			// again.
			isrent = true;
			if (result) {
				// The object is updated before the reload: a take-down moves 3 to 8 and clears the
				// promotion flag for the city type, a re-rent moves 8 to 3.
				if ("3".equals(zfDetail.housestate)) {
					toast("房源下架成功，租客将无法搜索到您的房源");
					zfDetail.housestate = "8";
					if ("100".equals(isBigCityCode)) {
						zfDetail.ispromoting = "0";
					} else if ("200".equals(isBigCityCode)) {
						zfDetail.popularize = "1";
					}
				} else if("8".equals(zfDetail.housestate)){
					toast("房源已重新出租");
					zfDetail.housestate = "3";
				}
				page = 1;
				new GetHouseInfoTask().execute();
				adapter.notifyDataSetChanged();
			} else {
				if(!StringUtils.isNullOrEmpty(message)){
					toast(message);
				}else{
					toast("更新失败");
				}
			}
			
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUESTCODE_ADJUST:
			break;
		case REQUESTCODE_EDIT:
			if (resultCode == RESULT_OK) {
				page = 1;
				new GetHouseInfoTask().execute();
			}
			break;
		}
	}

	/** 删除已下架以及过期的房源 */
	class DeleteHouse extends AsyncTask<ZFDetail, Void, LoupanResult> {
		/**
		 * Deletes a listing on the server through the HttpApi overload that takes no URL, naming
		 * the message HouseDelete. Result "100" reloads page one, another result shows its
		 * message, and null means the request failed. Exceptions while handling the result are
		 * only logged.
		 */
		@Override
		protected LoupanResult doInBackground(ZFDetail... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("messagename", "HouseDelete");
			map.put("authenticated", "1");
			map.put("mobile", params[0].mobilecode);
			map.put("city", params[0].city);
			map.put("houseid", params[0].houseid);
			map.put("bstype", "cz");
			LoupanResult result = null;
			try {
				result = HttpApi.getBeanByPullXml(map, LoupanResult.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		protected void onPostExecute(LoupanResult result) {
			try {
				super.onPostExecute(result);
				if (result != null) {
					if (result.result != null && result.result.equals("100")) {
						toast("删除成功！");
						
						page = 1;
						new GetHouseInfoTask().execute();
						adapter.notifyDataSetChanged();
					} else {
						toast(result.message);
					}
				} else {
					toast("抱歉，网络连接失败，请重试!");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Stops the carousel messages, the tip timer and the broadcast receiver, each of which would
	 * otherwise keep firing into a destroyed activity.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		mHandler.removeCallbacksAndMessages(null);
		if (timer != null) {
			timer.cancel();
		}
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
	}
	
	/**
	 * 租房信息集合
	 * 
	 */
	private class GetHouseInfoTask extends AsyncTask<Void, Void, QueryBeanTwoList<ZFDetail, ZFDetail, LeaseContractDetail, Object>> {

		/**
		 * Page one shows the full-screen progress; later pages show the footer spinner and clear
		 * isFinishLoad so the scroll listener cannot start a second load while this one runs.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if(page == 1){
				onPreExecuteProgress();
			}
			ll_error.setVisibility(View.GONE);
			if (page > 1) {
				isFinishLoad = false;
				tv_more.setText("正在加载更多房源...");
				pb_loading.setVisibility(View.VISIBLE);
			} else {
				pb_loading.setVisibility(View.GONE);
			}
		}

		@Override
		protected QueryBeanTwoList<ZFDetail, ZFDetail, LeaseContractDetail, Object> doInBackground(Void... params) {
			QueryBeanTwoList<ZFDetail, ZFDetail, LeaseContractDetail, Object> result = null;
			try {
				String url = "http://api.housing.example/zf/house/getmyhouse.api";
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("mobile", mApp.getUserInfo().phone);
				map.put("city", UtilsVar.CITY);
				map.put("vcode", LoginManager.getVcode());
				map.put("myuserid", LoginManager.getPassportID());
				map.put("version", Apn.version);
				map.put("DefaultTitleImg", "n");
				map.put("PageIndex", "" + page);
				map.put("page",""+page);
				// pagesize 20 is the number onPostExecute compares against to decide that the last
				// page was reached.
				map.put("pagesize", "20");
				map.put("orgin", "1");
				map.put("CheckBlackMobile", mApp.getUserInfo().phone);
				map.put("CityAll", "yes");
				result = HttpApi.getNewQueryBeanAndTwoList(url,map,"houselist","LeaseContractDetail",null, ZFDetail.class, LeaseContractDetail.class,ZFDetail.class,null);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

	
		@Override
		protected void onPostExecute(QueryBeanTwoList<ZFDetail, ZFDetail, LeaseContractDetail, Object> result) {
			super.onPostExecute(result);
			// On page one the draft is loaded into a cleared allInfoList only now, after the
			// response arrives, so the old rows stay on screen during the request.
			if(page == 1){
				getDbHouseInfo();
			}
			pb_loading.setVisibility(View.GONE);
			ll_more.setVisibility(View.VISIBLE);
			ll_error.setVisibility(View.GONE);
			// A non-null result starts the blacklist check and appends the page; a null result
			// shows the footer error row and the base class's error state instead.
			if (result != null) {
				new CheckHouseInfoTask().execute();
				onPostExecuteProgress();
				ArrayList<NewQuery<ZFDetail, LeaseContractDetail>> houselist = result.getNewQueryList();
				if (houselist == null) houselist = new ArrayList<NewQuery<ZFDetail, LeaseContractDetail>>();
				// The empty screen appears only when there is neither a draft nor a server row.
				// Otherwise rows are appended and page advances; e.g. page 1 returns 20 rows, page
				// becomes 2 and the footer stays; page 2 returns 7, and the footer is removed
				// because fewer than 20 means no more pages.
				if (allInfoList.size() < 1 && houselist.size() < 1) {
					isHaveZfInfo = false;
					rl_no_publish.setVisibility(View.VISIBLE);
					rl_content.setVisibility(View.GONE);
					isFinishLoad = false;
					list_content.removeFooterView(zfMore);
				}else{
					isHaveZfInfo = true;
					allInfoList.addAll(houselist);
					rl_no_publish.setVisibility(View.GONE);
					rl_content.setVisibility(View.VISIBLE);
					initListVieData();
					isFinishLoad = true;
					page++;
					// After the increment page is always above 1, so the footer label is always
					// reset here.
					if (page > 1) {
						tv_more.setText("查看更多");
					} 
					if (houselist.size()<20) {
						list_content.removeFooterView(zfMore);
					}
				}
			}else{
				ll_error.setVisibility(View.VISIBLE);
				tv_descrition.setVisibility(View.VISIBLE);
				tv_action.setVisibility(View.VISIBLE);
				onExecuteProgressError();
			}
		}

	}

	/** 判断大城市接口 */
	class IsBigCityTask extends AsyncTask<Void, Void, Result> {

		/**
		 * Asks whether the current city uses the "100" or "200" response variant and whether it
		 * supports promotion. On success it starts GetHouseInfoTask and then stores both values;
		 * this order works because the started task's onPostExecute runs later on the main thread,
		 * after these assignments. A null response stops the chain with the error state and a
		 * toast.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			onPreExecuteProgress();
		}

		@Override
		protected Result doInBackground(Void... params) {
			Result res = null;
			try {

				HashMap<String, String> map = new HashMap<String, String>();
				map.put("messagename", "IsBigCity");
				map.put("city", UtilsVar.CITY);
				map.put("version", Apn.version);
				res = HttpApi.getBeanByPullXml(map, Result.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return res;
		}

		@Override
		protected void onPostExecute(Result result) {
			super.onPostExecute(result);
			if (result != null) {
				new GetHouseInfoTask().execute();
				IsSupportSetTop = result.settop;
				isBigCityCode = result.result;
			}else{
				onExecuteProgressError();
				toast("网络链接异常，请稍后再试！");
			}
		}
	}
	
	/*** 该账户是否在黑名单中 */
	private class CheckHouseInfoTask extends AsyncTask<Void, Void, Result> {

		/**
		 * Repeats the house-list request but parses it as a Result only to read status; a value
		 * other than "100" is stored and blocks the gated actions from then on, with a toast.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Result doInBackground(Void... params) {
			Result result = null;
			try {
				String url = "http://api.housing.example/zf/house/getmyhouse.api";
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("mobile", mApp.getUserInfo().phone);
				map.put("city", UtilsVar.CITY);
				map.put("vcode", LoginManager.getVcode());
				map.put("myuserid", LoginManager.getPassportID());
				map.put("version", Apn.version);
				map.put("DefaultTitleImg", "n");
				map.put("PageIndex", "" + page);
				map.put("page",""+page);
				map.put("pagesize", "20");
				map.put("orgin", "1");
				map.put("CheckBlackMobile", mApp.getUserInfo().phone);
				

				result = HttpApi.getBeanByPullXml(url, map, Result.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(Result result) {
			super.onPostExecute(result);
			if (result != null) {
				status = result.status;
				if(!status.equals("100")){
					toast("您的账号已经归入黑名单，禁止用户发布房源、上架房源。如有问题请拨打400000000");
				}
			}
		}
	}

	  /**
	   * Binds lease contracts to rows, caching a holder in the view tag. Each empty field hides
	   * its row; the tenant phone opens the dial dialog (showDialog flag 1) and the contract link
	   * opens WebActivity. TradeType "2" switches the label from layout to rent type.
	   */
	  class MyLeaseAdapter extends BaseAdapter{
		ArrayList<LeaseContractDetail> leaseList;
		public MyLeaseAdapter(ArrayList<LeaseContractDetail> leaseList,String renttype){
			this.leaseList = leaseList;
		}
		@Override
		public int getCount() {
			return leaseList.size();
		}

		@Override
		public Object getItem(int position) {
			return leaseList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup viewGroup) {
			final LeaseContractDetail leaseInfo = leaseList.get(position);
			ViewHolder3 holder = null;
			if (view == null) {
				view = inflater.inflate(R.layout.item_zfdetail_lease_info, null);
				holder = new ViewHolder3();
				holder.ll_RenterName = (LinearLayout) view.findViewById(R.id.ll_RenterName);
				holder.ll_HouseType = (LinearLayout) view.findViewById(R.id.ll_HouseType);
				holder.ll_Money = (LinearLayout) view.findViewById(R.id.ll_Money);
				holder.ll_Tenancy = (LinearLayout) view.findViewById(R.id.ll_Tenancy);
				holder.ll_Payment = (LinearLayout) view.findViewById(R.id.ll_Payment);
				holder.ll_ReceivedRent = (LinearLayout) view.findViewById(R.id.ll_ReceivedRent);
				holder.ll_NextRent = (LinearLayout) view.findViewById(R.id.ll_NextRent);
				holder.tv_RenterName = (TextView) view.findViewById(R.id.tv_RenterName);
				holder.tv_HouseType = (TextView) view.findViewById(R.id.tv_HouseType);
				holder.tv_huxing = (TextView) view.findViewById(R.id.tv_huxing);
				holder.tv_Money = (TextView) view.findViewById(R.id.tv_Money);
				holder.tv_Tenancy = (TextView) view.findViewById(R.id.tv_Tenancy);
				holder.tv_Payment = (TextView) view.findViewById(R.id.tv_Payment);
				holder.tv_ReceivedRent = (TextView) view.findViewById(R.id.tv_ReceivedRent);
				holder.tv_NextRent = (TextView) view.findViewById(R.id.tv_NextRent);
				holder.tv_RenterTel = (TextView) view.findViewById(R.id.tv_RenterTel);
				holder.tv_ElecWap = (TextView) view.findViewById(R.id.tv_ElecWap);
				view.setTag(holder);
			} else {
			holder = (ViewHolder3) view.getTag();
		}
			if(!StringUtils.isNullOrEmpty(leaseInfo.TradeType)&& "2".equals(leaseInfo.TradeType)){
				holder.tv_huxing.setText("出租类型");
			}else{
				holder.tv_huxing.setText("户型　　");
			}
			if (!StringUtils.isNullOrEmpty(leaseInfo.RenterName)) {
				holder.tv_RenterName.setText(leaseInfo.RenterName);
			} else {
				holder.ll_RenterName.setVisibility(View.GONE);
				holder.tv_RenterName.setText("");
			}
			if (!StringUtils.isNullOrEmpty(leaseInfo.HouseType)) {
				holder.tv_HouseType.setText(leaseInfo.HouseType);
			} else {
				holder.ll_HouseType.setVisibility(View.GONE);
				holder.tv_HouseType.setText("");
			}
			if (!StringUtils.isNullOrEmpty(leaseInfo.Money)) {
				holder.tv_Money.setText(leaseInfo.Money + "元");
			} else {
				holder.ll_Money.setVisibility(View.GONE);
				holder.tv_Money.setText("");
			}
			if (!StringUtils.isNullOrEmpty(leaseInfo.Tenancy)) {
				holder.tv_Tenancy.setText(getTenancy(leaseInfo.Tenancy));
			} else {
				holder.ll_Tenancy.setVisibility(View.GONE);
				holder.tv_Tenancy.setText("");
			}
			if (!StringUtils.isNullOrEmpty(leaseInfo.Payment)) {
				holder.tv_Payment.setText(leaseInfo.Payment);
			} else {
				holder.ll_Payment.setVisibility(View.GONE);
				holder.tv_Payment.setText("");
			}
			// NextRent is shown only when ReceivedRent is present; without ReceivedRent both rows
			// are hidden.
			if (!StringUtils.isNullOrEmpty(leaseInfo.ReceivedRent)) {
				holder.tv_ReceivedRent.setText(leaseInfo.ReceivedRent);
				if (!StringUtils.isNullOrEmpty(leaseInfo.NextRent)) {
					holder.tv_NextRent.setText(leaseInfo.NextRent);
				} else {
					holder.ll_NextRent.setVisibility(View.GONE);
					holder.tv_NextRent.setText("");
				}
			}else{
				holder.ll_ReceivedRent.setVisibility(View.GONE);
				holder.tv_ReceivedRent.setText("");
				holder.ll_NextRent.setVisibility(View.GONE);
				holder.tv_NextRent.setText("");
			}
			if (!StringUtils.isNullOrEmpty(leaseInfo.RenterTel)) {
				holder.tv_RenterTel.setVisibility(View.VISIBLE);
				holder.tv_RenterTel.setOnClickListener(new View.OnClickListener() {
					public void onClick(View view) {
						showDialog("拨号", 1, "租客电话", leaseInfo.RenterTel,null);
					}
				});
			} else {
				holder.tv_RenterTel.setVisibility(View.GONE);
			}
			if(!StringUtils.isNullOrEmpty(leaseInfo.ElectronicContractWapUrl)){
				holder.tv_ElecWap.setVisibility(View.VISIBLE);
				holder.tv_ElecWap.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent intent = new Intent(mContext, WebActivity.class);
						intent.putExtra("title", "电子合同展示");
						intent.putExtra("wapUrl",leaseInfo.ElectronicContractWapUrl);
						startActivity(intent);
						mApp.setPageRefresh(FDHouseManagerActivity.class.getSimpleName(), false);
					}
				});
			}else{
				holder.tv_ElecWap.setVisibility(View.GONE);
			}
			
			return view;
		}

		class ViewHolder3 {
			LinearLayout ll_RenterName, ll_HouseType,  ll_Money, ll_Tenancy, ll_Payment, ll_ReceivedRent, ll_NextRent;
			TextView tv_RenterName, tv_HouseType, tv_Money,tv_huxing, tv_Tenancy, tv_Payment, tv_ReceivedRent, tv_NextRent, tv_RenterTel, tv_ElecWap;
		}
	}

	/** 房源列表适配器 */
	class ZFDetailAdapter extends BaseAdapter {
		/**
		 * Records whether the last bound rented row has a contract link; each row copies it into a
		 * final local so its click handler keeps its own value.
		 */
		boolean isShowT3 = false;
		MyCallBacks myCallBacks;

		public ZFDetailAdapter(MyCallBacks myCallBacks) {
			this.myCallBacks = myCallBacks;
		}

		@Override
		public int getCount() {
			// Counts straight from allInfoList, so every change to that list must be followed by
			// notifyDataSetChanged on the main thread.
			return allInfoList.size();
		}

		@Override
		public Object getItem(int position) {
			return allInfoList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Inflates or reuses the row, then takes the row stored in nqInfo by getItemViewType and
		 * lets initChildData set texts, visibility and click handlers for its state.
		 */
		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			itemPosition = position;
			final ViewHolder holder;
			if (view == null) {
				view = inflater.inflate(R.layout.item_zfdetail_published, null);
				holder = new ViewHolder();
				holder.ll_zfinfo = (LinearLayout) view.findViewById(R.id.ll_zfinfo);
				holder.iv_image = (ImageView) view.findViewById(R.id.iv_image);
				holder.tv_city = (TextView) view.findViewById(R.id.tv_city);
				holder.tv_projname = (TextView) view.findViewById(R.id.tv_projname);
				holder.tv_is_stick = (TextView) view.findViewById(R.id.tv_is_stick);
				holder.tv_state = (TextView) view.findViewById(R.id.tv_state);
				holder.tv_integrity = (TextView) view.findViewById(R.id.tv_integrity);
				holder.rl_other_info = (LinearLayout) view.findViewById(R.id.rl_other_info);
				holder.tv_totalview = (TextView) view.findViewById(R.id.tv_totalview);
				holder.tv_viewtimes = (TextView) view.findViewById(R.id.tv_viewtimes);
				holder.tv_publish_time = (TextView) view.findViewById(R.id.tv_publish_time);
				holder.tv_publish_time2 = (TextView) view.findViewById(R.id.tv_publish_time2);
				holder.tv_delete = (TextView) view.findViewById(R.id.tv_delete);
				holder.tv_1 = (TextView) view.findViewById(R.id.tv_1);
				holder.tv_2 = (TextView) view.findViewById(R.id.tv_2);
				holder.tv_3 = (TextView) view.findViewById(R.id.tv_3);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			// nqInfo 在 getItemViewType 中赋值
			zfDetail = nqInfo.getBean();
			initChildData(zfDetail, nqInfo, holder,itemPosition);
			return view;
		}
		
		@Override
		public int getViewTypeCount() {
			// Two view types because rows with lease contracts report type 1; both types inflate
			// the same layout here.
			return 2;
		}

		/**
		 * Besides choosing the type, this stores the row in nqInfo, which getView reads next.
		 */
		@Override
		public int getItemViewType(int position) {
			nqInfo = allInfoList.get(position);
			if (nqInfo.getList() != null && nqInfo.getList().size() > 0) {
				return 1;
			} 
			return 0;
		}

		class ViewHolder {
			LinearLayout ll_zfinfo,rl_other_info;
			ImageView iv_image;
			TextView tv_city, tv_projname, tv_state, tv_is_stick, tv_integrity, tv_totalview, tv_viewtimes, tv_publish_time, tv_publish_time2,
					 tv_delete, tv_1, tv_2, tv_3;
		}

		class ViewHolder1 {
		}

		private void getZFView(ViewHolder1 vholder1, ZFDetail zfDetail, ArrayList<LeaseContractDetail> leaseList) {
		}

		/**
		 * 判断一个租赁信息是否出租成功
		 * @param leaseList
		 * @return 出租成功的index
		 */
		private int isRentalS(ArrayList<LeaseContractDetail> leaseList){
			// Returns the index of the first contract whose IsRentalSuccess is "1", or -1 when
			// none is or the list is empty; e.g. flags 0, 1, 1 give 1.
			int i = -1;
			for (int j = 0; j < leaseList.size(); j++) {
				if ("1".equals(leaseList.get(j).IsRentalSuccess)) {
					i = j;
					break;
				}
			}
			return i;
		}
		
		/** 填充房源状态及操作：出租成功10、显示中3、个人删除8、过期删除5、待发布9、审核不通过4、审核中20 */
		private void initChildData(final ZFDetail zfDetail, final NewQuery<ZFDetail, LeaseContractDetail> nqInfo, ViewHolder holder,final int position) {
			// 1、显示房源信息
			if (!StringUtils.isNullOrEmpty(zfDetail.titleimg)) {
				// Binds one row: image, title and counters first, then state-specific buttons with
				// one click listener per row that switches on the clicked view id. A row counts as
				// rented when any contract succeeded or housestate is "10"; otherwise housestate
				// selects the branch.
				if (zfDetail.titleimg.startsWith("http://")) {
					ImageLoaderUtils.displayImage(zfDetail.titleimg, holder.iv_image, R.drawable.default_house_item_icon);
				} else {
					try {
						ImageLoaderUtils.displayImage("file://" + zfDetail.titleimg, holder.iv_image, R.drawable.default_house_item_icon);
					} catch (OutOfMemoryError e) {
						e.printStackTrace();
					}
				}
			} else {
				ImageLoaderUtils.displayImage("file://" + zfDetail.titleimg, holder.iv_image, R.drawable.default_house_item_icon);
			}
			if (!StringUtils.isNullOrEmpty(zfDetail.city)) {
				holder.tv_city.setText(zfDetail.city);
			} else {
				holder.tv_city.setVisibility(View.INVISIBLE);
			}

			// The title is the project name plus room, hall and toilet counts (e.g. " 2室1厅1卫") for
			// whole rent, or the rent way otherwise.
			StringBuilder str = new StringBuilder();
			if (!StringUtils.isNullOrEmpty(zfDetail.projname)) {
				str.append(zfDetail.projname);
			}
			if (!StringUtils.isNullOrEmpty(zfDetail.renttype) && zfDetail.renttype.equals("整租")) {
				if(!StringUtils.isNullOrEmpty(zfDetail.room)){
					str.append(" "+zfDetail.room+"室");
				}
				if(!StringUtils.isNullOrEmpty(zfDetail.hall)){
					str.append(zfDetail.hall+"厅");
				}
				if(!StringUtils.isNullOrEmpty(zfDetail.toilet)){
					str.append(zfDetail.toilet+"卫");
				}
			} else {
				if (!StringUtils.isNullOrEmpty(zfDetail.rentway)) {
					str.append(" "+zfDetail.rentway);
				}
			}
			// Titles longer than 13 characters are cut to their first 11 plus "...", e.g. 14
			// characters show as 11 + 3; 13 or fewer show in full.
			if (str.length() > 13) {
				holder.tv_projname.setText(str.substring(0, 11) + "...");
			} else {
				holder.tv_projname.setText(str.toString());
			}

			if (!StringUtils.isNullOrEmpty(zfDetail.integrity)) {
				holder.tv_integrity.setText("信息完整度" + zfDetail.integrity);
			} else {
				holder.tv_integrity.setVisibility(View.INVISIBLE);
			}

			if (!StringUtils.isNullOrEmpty(zfDetail.TotalView)) {
				if(holder.tv_totalview.getVisibility()==View.INVISIBLE){
					holder.tv_totalview.setVisibility(View.VISIBLE);
				}
				holder.tv_totalview.setText("已浏览：" + zfDetail.TotalView + "次");
			} else {
				holder.tv_totalview.setVisibility(View.INVISIBLE);
			}
			if (!StringUtils.isNullOrEmpty(zfDetail.ViewTimes)) {
				holder.tv_viewtimes.setVisibility(View.VISIBLE);
				holder.tv_viewtimes.setText("已带看：" + zfDetail.ViewTimes + "次");
			} else {
				holder.tv_viewtimes.setVisibility(View.INVISIBLE);
			}

			if (!StringUtils.isNullOrEmpty(zfDetail.registdate)) {
				holder.tv_publish_time.setVisibility(View.VISIBLE);
				holder.tv_publish_time.setText("发布于" + zfDetail.registdate);
				holder.tv_publish_time2.setText("发布于" + zfDetail.registdate);
			} else {
				holder.tv_publish_time.setVisibility(View.INVISIBLE);
				holder.tv_publish_time2.setVisibility(View.INVISIBLE);
			}
			// The second publish-time view ends hidden for every row, whatever the branch above
			// set.
			holder.tv_publish_time2.setVisibility(View.GONE);
			// 2、 出租成功：index!=-1 (出租成功) 或 10
			if ((nqInfo.getList() != null && nqInfo.getList().size() > 0 && isRentalS(nqInfo.getList()) != -1)
					|| "10".equals(zfDetail.housestate)) {
				holder.tv_state.setText("出租成功");
				holder.tv_state.setTextColor(Color.parseColor("#ff8000"));
				holder.tv_1.setVisibility(View.GONE);
				holder.tv_2.setVisibility(View.VISIBLE);
				// 出租成功 且存在电子合同地址
				if(nqInfo.getList() != null && nqInfo.getList().size() > 0 && isRentalS(nqInfo.getList()) != -1){
					int ot = isRentalS(nqInfo.getList());
					if(!StringUtils.isNullOrEmpty(nqInfo.getList().get(ot).ElectronicContractWapUrl)){
						holder.tv_3.setVisibility(View.VISIBLE);
						isShowT3 = true;
					}else{
						holder.tv_3.setVisibility(View.GONE);
						isShowT3 = false;
					}
				}else if(!StringUtils.isNullOrEmpty(zfDetail.ElectronicContractWapUrl)){
					holder.tv_3.setVisibility(View.VISIBLE);
					isShowT3 = true;
				}else{
					holder.tv_3.setVisibility(View.GONE);
					isShowT3 = false;
				}
				holder.tv_2.setText("重租");
				holder.tv_3.setText("查看电子合同");
				// isShowT3 changes as other rows bind, so the handler captures this row's value at
				// bind time.
				final boolean showT3 = isShowT3;

				onClickListener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						switch (v.getId()) {
						case R.id.tv_2:
							if (!status.equals("100")){
								toast("您的账号已经归入黑名单，禁止用户发布房源、上架房源。如有问题请拨打400000000");
								return;
							}
							zfPublishOrEdit(zfDetail);
							break;
						case R.id.tv_3:
							if (!status.equals("100")){
								toast("您的账号已经归入黑名单，禁止用户发布房源、上架房源。如有问题请拨打400000000");
								return;
							}
							if(showT3){
								Intent intent = new Intent(mContext, WebActivity.class);
								intent.putExtra("title", "电子合同展示");
								
								// The click prefers the house-level link and falls back to the
								// successful contract's link.
								if(!StringUtils.isNullOrEmpty(zfDetail.ElectronicContractWapUrl)){
									intent.putExtra("wapUrl", zfDetail.ElectronicContractWapUrl);
								}else{
									int it = isRentalS(nqInfo.getList());
									String url = nqInfo.getList().get(it).ElectronicContractWapUrl;
									intent.putExtra("wapUrl",url);
								}
								startActivity(intent);
								mApp.setPageRefresh(FDHouseManagerActivity.class.getSimpleName(), false);
							}
							break;
						}

					}
				};
				holder.ll_zfinfo.setOnClickListener(onClickListener);
				holder.tv_2.setOnClickListener(onClickListener);
				holder.tv_3.setOnClickListener(onClickListener);
			} else {
				// 3、 其他状态：9(待发布)、3(显示中)、8(个人删除)、5(过期删除)、20(审核中)、4(审核不通过)
				if ("9".equals(zfDetail.housestate)) { // 待发布
					holder.tv_state.setText("待发布");
					holder.tv_state.setTextColor(Color.parseColor("#f16041"));
					holder.rl_other_info.setVisibility(View.GONE);
					holder.tv_publish_time2.setVisibility(View.GONE);
					holder.tv_is_stick.setVisibility(View.GONE);
					holder.tv_delete.setVisibility(View.VISIBLE);
					holder.tv_1.setVisibility(View.GONE);
					holder.tv_2.setVisibility(View.GONE);
					holder.tv_3.setVisibility(View.VISIBLE);
					holder.tv_3.setText("继续发布");

					// Draft deletion goes through showDialog flag 3, which needs no server id, and
					// tv_3 opens the publish form for the draft.
					onClickListener = new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							switch (v.getId()) {
							case R.id.tv_delete:
								showDialog("确定", 3, "提示", "确定要删除待发布房源信息？",null);
								break;
							// 跳转到租房发布
							case R.id.tv_3:
								if (!status.equals("100")){
									toast("您的账号已经归入黑名单，禁止用户发布房源、上架房源。如有问题请拨打400000000");
									return;
								}
								zfPublishOrEdit(zfDetail);
								break;
							}
						}
					};
					holder.ll_zfinfo.setOnClickListener(onClickListener);
					holder.tv_delete.setOnClickListener(onClickListener);
					holder.tv_3.setOnClickListener(onClickListener);
				} else if ("3".equals(zfDetail.housestate)) {// 显示中
					holder.tv_state.setText("显示中");
					holder.tv_state.setTextColor(Color.parseColor("#289F5D"));
					holder.rl_other_info.setVisibility(View.VISIBLE);
					holder.tv_delete.setVisibility(View.GONE);
					holder.tv_1.setVisibility(View.VISIBLE);
					holder.tv_2.setVisibility(View.VISIBLE);
					holder.tv_3.setVisibility(View.VISIBLE);
					holder.tv_1.setText("刷新");
					holder.tv_3.setText(" . . . ");
					
					// The promotion label follows the per-city flag: ispromoting "1" for code
					// "100", popularize "2" for code "200".
					if ("100".equals(isBigCityCode)) {
						if (!StringUtils.isNullOrEmpty(zfDetail.ispromoting) && zfDetail.ispromoting.equals("1")) {
							holder.tv_is_stick.setVisibility(View.VISIBLE);
							holder.tv_is_stick.setText("[置顶中]");
							holder.tv_2.setText("取消置顶");
						} else {
							holder.tv_is_stick.setVisibility(View.GONE);
							holder.tv_2.setText("置顶");
						}
					} else if ("200".equals(isBigCityCode)) {
						if (!StringUtils.isNullOrEmpty(zfDetail.popularize) && zfDetail.popularize.equals("2")) {
							holder.tv_is_stick.setVisibility(View.VISIBLE);
							holder.tv_is_stick.setText("[置顶中]");
						} else {
							holder.tv_is_stick.setVisibility(View.GONE);
						}
					}

					onClickListener = new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// 是否列入黑名单状态
							switch (v.getId()) {
							// 跳转到租房详情
							case R.id.ll_zfinfo:
								if (!status.equals("100")){
									toast("您的账号已经归入黑名单，禁止用户发布房源、上架房源。如有问题请拨打400000000");
									return;
								}
								zFDetailInfo(zfDetail);
								break;
							case R.id.tv_1:
								if (!status.equals("100")){
									toast("您的账号已经归入黑名单，禁止用户发布房源、上架房源。如有问题请拨打400000000");
									return;
								}
								refreshHouse(zfDetail);
								break;
							case R.id.tv_2:
								// 进入购买置顶页面
								if (!status.equals("100")){
									toast("您的账号已经归入黑名单，禁止用户发布房源、上架房源。如有问题请拨打400000000");
									return;
								}
								zfstick(zfDetail);
								break;
							case R.id.tv_3:
								String[] arrayPublished3;
								// Integrity below 100 after stripping "%" (e.g. "85%" gives 85)
								// selects the complete-info labels, otherwise the modify labels;
								// the five-entry versions apply when cityContract contains the
								// current city name as a substring. The integrity text must parse
								// as an integer or this click throws.
								if(!StringUtils.isNullOrEmpty(zfDetail.integrity)&&(Integer.parseInt(zfDetail.integrity.replace("%", "").trim())<100)){
									if(cityContract.contains(UtilsVar.CITY)){
										arrayPublished3 = arrayPublished;
									}else{
										arrayPublished3 = arrayPublish;
									}
								}else{
									if(cityContract.contains(UtilsVar.CITY)){
										arrayPublished3 = arrayPublished2;
									}else{
										arrayPublished3 = arrayPublish2;
									}
								}
								// Entries map by view id: the first shows the delegate message,
								// the second opens the share popup through myCallBacks, the third
								// opens the edit form, the fourth calls ChangeState, the fifth
								// opens the contract dialog for this row's position; any other tap
								// only closes the menu.
								bottomDialg = new Push_Bottom_Popwindow(mContext, arrayPublished3,
										new View.OnClickListener() {
											@Override
											public void onClick(View view) {
												if (view.getId() == R.id.tv_one) {
													bottomDialg.dismiss();
													if (!status.equals("100")){
														toast("您的账号已经归入黑名单，禁止用户发布房源、上架房源。如有问题请拨打400000000");
														return;
													}
													weituoDialog();
												} else if (view.getId() == R.id.tv_two) {
													if (!status.equals("100")){
														toast("您的账号已经归入黑名单，禁止用户发布房源、上架房源。如有问题请拨打400000000");
													} else {
														myCallBacks.getZFDetail(zfDetail);
													}
													bottomDialg.dismiss();
												} else if (view.getId() == R.id.tv_three) {

													if (!status.equals("100")){
														toast("您的账号已经归入黑名单，禁止用户发布房源、上架房源。如有问题请拨打400000000");
													} else {
														zfPublishOrEdit(zfDetail);
													}
													bottomDialg.dismiss();
												} else if  (view.getId() == R.id.tv_four) {
													ChangeState(zfDetail);
													bottomDialg.dismiss();
												} else if (view.getId() == R.id.tv_five) {
													bottomDialg.dismiss();
													if (!status.equals("100")){
														toast("您的账号已经归入黑名单，禁止用户发布房源、上架房源。如有问题请拨打400000000");
														return;
													}
													creatDialog(position);
												} else
													bottomDialg.dismiss();
											}
										});
								// The menu is anchored to the bottom of the screen's root layout;
								// onPause dismisses it.
								bottomDialg.showAtLocation(findViewById(R.id.ll_fd_house_manager), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
								break;
							}

						}
					};
					holder.ll_zfinfo.setOnClickListener(onClickListener);
					holder.tv_1.setOnClickListener(onClickListener);
					holder.tv_2.setOnClickListener(onClickListener);
					holder.tv_3.setOnClickListener(onClickListener);

				} else if ("8".equals(zfDetail.housestate)) { // 个人删除 
					holder.tv_state.setText("个人删除");
					holder.tv_state.setTextColor(Color.parseColor("#DD0D01"));
					ImageLoaderUtils.displayImage("", holder.iv_image, R.drawable.delete_house_item_icon);
					holder.rl_other_info.setVisibility(View.INVISIBLE);
					holder.tv_is_stick.setVisibility(View.GONE);
					holder.tv_1.setVisibility(View.GONE);
					holder.tv_2.setVisibility(View.VISIBLE);
					holder.tv_3.setVisibility(View.GONE);
					holder.tv_2.setText("重租");
					holder.tv_3.setText("修改");

					onClickListener = new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							switch (v.getId()) {
							// 跳转到租房详情
							case R.id.ll_zfinfo:
								if (!status.equals("100")){
									toast("您的账号已经归入黑名单，禁止用户发布房源、上架房源。如有问题请拨打400000000");
									return;
								}
								zFDetailInfo(zfDetail);
								break;
							case R.id.tv_delete:
								// Deletion uses showDialog flag 5, which runs DeleteHouse with
								// this row's listing.
								showDialog("确定", 5, "提示", "确定要删除已下架房源信息？", zfDetail);
								break;
							case R.id.tv_2:// 重租
								if (!status.equals("100")){
									toast("您的账号已经归入黑名单，禁止用户发布房源、上架房源。如有问题请拨打400000000");
									return;
								}
								// The isrent check keeps a second status request from starting
								// while one is running.
								if(isrent){
									isrent = false;
									new ChangeStatusTask().execute(zfDetail);
								}
								break;
							case R.id.tv_3:
								if (!status.equals("100")){
									toast("您的账号已经归入黑名单，禁止用户发布房源、上架房源。如有问题请拨打400000000");
									return;
								}
								zfPublishOrEdit(zfDetail);
								break;
							}

						}
					};
					holder.ll_zfinfo.setOnClickListener(onClickListener);
					holder.tv_delete.setOnClickListener(onClickListener);
					holder.tv_2.setOnClickListener(onClickListener);
					holder.tv_3.setOnClickListener(onClickListener);

				} else if ("5".equals(zfDetail.housestate)) { // 过期删除
					holder.tv_state.setText("过期删除");
					holder.tv_state.setTextColor(Color.parseColor("#DD0D01"));
					ImageLoaderUtils.displayImage("", holder.iv_image, R.drawable.delete_house_item_icon);
					holder.rl_other_info.setVisibility(View.INVISIBLE);
					holder.tv_is_stick.setVisibility(View.GONE);
					holder.tv_1.setVisibility(View.GONE);
					holder.tv_2.setVisibility(View.GONE);
					holder.tv_3.setVisibility(View.VISIBLE);
					holder.tv_3.setText("重发");

					onClickListener = new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							switch (v.getId()) {
							// 跳转到租房详情
							case R.id.ll_zfinfo:
								if (!status.equals("100")){
									toast("您的账号已经归入黑名单，禁止用户发布房源、上架房源。如有问题请拨打400000000");
									return;
								}
								zFDetailInfo(zfDetail);
								break;
							case R.id.tv_delete:
								// Expired rows delete through flag 4, which also runs DeleteHouse;
								// tv_3 opens the form in publish mode because housestate is 5.
								showDialog("确定", 4, "提示", "确定要删除已过期房源信息？", zfDetail);
								break;
							case R.id.tv_3:
								if (!status.equals("100")){
									toast("您的账号已经归入黑名单，禁止用户发布房源、上架房源。如有问题请拨打400000000");
									return;
								}
								zfPublishOrEdit(zfDetail);
								break;
							}

						}
					};
					holder.ll_zfinfo.setOnClickListener(onClickListener);
					holder.tv_delete.setOnClickListener(onClickListener);
					holder.tv_3.setOnClickListener(onClickListener);

				} else if ("20".equals(zfDetail.housestate)) {// 审核中
					// Rows under review keep the detail, delete and edit handlers; tv_2 ends up
					// INVISIBLE, which keeps its space in the layout.
					holder.tv_state.setText("审核中");
					holder.tv_state.setTextColor(Color.parseColor("#DD0D01"));
					holder.rl_other_info.setVisibility(View.INVISIBLE);
					holder.tv_is_stick.setVisibility(View.GONE);
					holder.tv_1.setVisibility(View.GONE);
					holder.tv_2.setVisibility(View.VISIBLE);
					holder.tv_2.setVisibility(View.INVISIBLE);
					holder.tv_3.setVisibility(View.GONE);
					holder.tv_2.setText("重租");
					holder.tv_3.setText("修改");

					onClickListener = new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							switch (v.getId()) {
							// 跳转到租房详情
							case R.id.ll_zfinfo:
								if (!status.equals("100")){
									toast("您的账号已经归入黑名单，禁止用户发布房源、上架房源。如有问题请拨打400000000");
									return;
								}
								zFDetailInfo(zfDetail);
								break;
							case R.id.tv_delete:
								showDialog("确定", 5, "提示", "确定要删除已下架房源信息？", zfDetail);
								break;
							case R.id.tv_2:// 重租
								if (!status.equals("100")){
									toast("您的账号已经归入黑名单，禁止用户发布房源、上架房源。如有问题请拨打400000000");
									return;
								}
								if(isrent){
									isrent = false;
									new ChangeStatusTask().execute(zfDetail);
								}
								break;
							case R.id.tv_3:
								if (!status.equals("100")){
									toast("您的账号已经归入黑名单，禁止用户发布房源、上架房源。如有问题请拨打400000000");
									return;
								}
								zfPublishOrEdit(zfDetail);
								break;
							}

						}
					};
					holder.ll_zfinfo.setOnClickListener(onClickListener);
					holder.tv_delete.setOnClickListener(onClickListener);
					holder.tv_2.setOnClickListener(onClickListener);
					holder.tv_3.setOnClickListener(onClickListener);

				}else if ("4".equals(zfDetail.housestate)) {// 审核不通过
					// Rejected rows use the same buttons, visibility and handlers as rows under
					// review, differing only in the state text.
					holder.tv_state.setText("审核不通过");
					holder.tv_state.setTextColor(Color.parseColor("#DD0D01"));
					holder.rl_other_info.setVisibility(View.INVISIBLE);
					holder.tv_is_stick.setVisibility(View.GONE);
					holder.tv_1.setVisibility(View.GONE);
					holder.tv_2.setVisibility(View.VISIBLE);
					holder.tv_2.setVisibility(View.INVISIBLE);
					holder.tv_3.setVisibility(View.GONE);
					holder.tv_2.setText("重租");
					holder.tv_3.setText("修改");

					onClickListener = new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							switch (v.getId()) {
							// 跳转到租房详情
							case R.id.ll_zfinfo:
								if (!status.equals("100")){
									toast("您的账号已经归入黑名单，禁止用户发布房源、上架房源。如有问题请拨打400000000");
									return;
								}
								zFDetailInfo(zfDetail);
								break;
							case R.id.tv_delete:
								showDialog("确定", 5, "提示", "确定要删除已下架房源信息？", zfDetail);
								break;
							case R.id.tv_2:// 重租
								if (!status.equals("100")){
									toast("您的账号已经归入黑名单，禁止用户发布房源、上架房源。如有问题请拨打400000000");
									return;
								}
								if(isrent){
									isrent = false;
									new ChangeStatusTask().execute(zfDetail);
								}
								break;
							case R.id.tv_3:
								if (!status.equals("100")){
									toast("您的账号已经归入黑名单，禁止用户发布房源、上架房源。如有问题请拨打400000000");
									return;
								}
								zfPublishOrEdit(zfDetail);
								break;
							}

						}
					};
					holder.ll_zfinfo.setOnClickListener(onClickListener);
					holder.tv_delete.setOnClickListener(onClickListener);
					holder.tv_2.setOnClickListener(onClickListener);
					holder.tv_3.setOnClickListener(onClickListener);

				}
			}
		}

		/*** 弹出合同对话框 */
		public void creatDialog(final int position) {
			// Shows the self-signing contract prompt; confirming opens ContractDetailActivity with
			// the ZFDetail read from allInfoList at click time, so the position must still be
			// valid then. The transparent background is set after show, once the dialog window
			// exists.
			DialogOwnContract.Builder builder = new DialogOwnContract.Builder(mContext);

			builder.setPositiveButton("", new android.content.DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int i) {
					dialog.dismiss();
					Intent intent = new Intent();
					intent.setClass(mContext, ContractDetailActivity.class);
					intent.putExtra("fromActivity", "FDHouseManagerActivity");
					intent.putExtra("HouseDetail", (Serializable) allInfoList.get(position).getBean());
					startActivityForAnima(intent);
				}
			});

			builder.setNegativeButton("", new android.content.DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});

			Dialog dialogOwn = builder.createDia();
			dialogOwn.show();
			dialogOwn.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		}
	}
	
	/**
	 * Share callback from the row menu: it stores the chosen listing in info, which every share
	 * builder below reads, then opens the share popup.
	 */
	MyCallBacks myCallBacks=new MyCallBacks() {
		
		@Override
		public void getZFDetail(ZFDetail detail) {
			info = detail;
			showSharePopView();
		}
	};

	
	/*************************************************微信分享和微博分享************************************************************************/
	/** 分享房源信息 */
	private ZFDetail info = new ZFDetail();
	/**
	 * Created on the first share and reused afterwards.
	 */
	private PopupWindow sharePopUpWindow;
	private Button zfdetail_cancel;
	private View sharePopView;
	/**
	 * Initializes the Weibo, QQ and WeChat helpers; when the activity is recreated, a pending
	 * Weibo result in the launching intent is delivered to onResponse.
	 */
	private void initShare(Bundle savedInstanceState){
		//实例化新浪微博
		ShareToWeiBo.init(getApplicationContext());
		if (savedInstanceState != null) {
			ShareToWeiBo.mWeiboShareAPI.handleWeiboResponse(getIntent(), this);
		}
		//实例化qq联系人
		ShareToQQuser.init(this);
		//实例化微信
		ShareToWeChat.init(this);
	}

	/**
	 * setIntent keeps getIntent current, and the Weibo helper reads its share result from the new
	 * intent and reports it to onResponse.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		ShareToWeiBo.mWeiboShareAPI.handleWeiboResponse(intent,this);
	}
	
	@Override
	public void onReq(BaseReq req) {
		
	}

	@Override
	public void onResp(BaseResp resp) {
		
	}

	/**
	 * Code 0 reports a successful share and 1 a cancelled one; other codes show nothing.
	 */
	@Override
	public void onResponse(BaseResponse baseResp) {
		switch (baseResp.errCode) {
		case 0:
			Toast.makeText(this, "分享成功", Toast.LENGTH_LONG).show();
			break;
		case 1:
			Toast.makeText(this, "取消分享", Toast.LENGTH_LONG).show();
			break;
		}
	}
	
	/**
	 * Handles the header's publish button: it marks the page not to refresh and opens an empty
	 * publish form unless the account is blacklisted.
	 */
	@Override
	protected void handleHeaderEvent() {
		super.handleHeaderEvent();
		mApp.setPageRefresh(FDHouseManagerActivity.class.getSimpleName(), false);
		if (!status.equals("100")){
			toast("您的账号已经归入黑名单，禁止用户发布房源、上架房源。如有问题请拨打400000000");
		}else{
			Intent intent = new Intent(mContext, FillZFBasicInfoActivity.class);
			startActivityForAnima(intent);
		}
	}

	/** 底部弹出菜单 */
	private PopupWindow setPopup(View popView) {
		// Full-width, content-height popup that takes focus, closes on outside touches and uses
		// the bottom slide animation.
		PopupWindow popupWindow = new PopupWindow(mContext);
		popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_zhezhao));
		popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setContentView(popView);
		popupWindow.setAnimationStyle(R.style.PopWindowBottomAnimation);
		return popupWindow;
	}

	/** 显示菜单界面 */
	private void showSharePopView() {
		// Inflates the share panel, shows it at the bottom and wires each target. A tap released
		// above the panel's top edge dismisses it, and the touch listener consumes every event.
		// The WeChat targets need a network and the installed app, set intSshare to "0" or "1" and
		// run ShareToWX; Weibo needs a network; QQ checks only for the installed app.
		sharePopView = mInflater.inflate(R.layout.zfdetail_share_popwindow, null);
		zfdetail_cancel = (Button) sharePopView.findViewById(R.id.zfdetail_cancel);
		rl_zfdetail_weixin = (RelativeLayout) sharePopView.findViewById(R.id.rl_zfdetail_weixin);
		rl_zfdetail_weixin_friend = (RelativeLayout) sharePopView.findViewById(R.id.rl_zfdetail_weixin_friend);
		rl_zfdetail_sina_web = (RelativeLayout) sharePopView.findViewById(R.id.rl_zfdetail_sina_web);
		rl_zfdetail_qq = (RelativeLayout) sharePopView.findViewById(R.id.rl_zfdetail_qq);
		if (sharePopUpWindow == null) {
			sharePopUpWindow = setPopup(sharePopView);
		}
		sharePopUpWindow.showAtLocation(findViewById(R.id.ll_fd_house_manager), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		sharePopView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int height = sharePopView.findViewById(R.id.ll_zfdetail_share_popwindow).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						sharePopUpWindow.dismiss();
					}
				}
				return true;
			}
		});
		if (info != null) {
			zfdetail_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					sharePopUpWindow.dismiss();
				}
			});
			rl_zfdetail_weixin.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mApp.setPageRefresh(FDHouseManagerActivity.class.getSimpleName(), false);
					// A network type below zero is treated as no connection.
					if(Utils.getNetWorkType(mContext)<0){
						toast("尚未连接网络，请确认网络连接");
					}else{
						sharePopUpWindow.dismiss();
						if (!ShareToWeChat.api.isWXAppInstalled()) {
							toast("您未安装微信客户端!");
						}else{
							info.intSshare = "0";
							new ShareToWX().execute();
						}
					}	
				}
			});
			rl_zfdetail_weixin_friend.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mApp.setPageRefresh(FDHouseManagerActivity.class.getSimpleName(), false);
					if(Utils.getNetWorkType(mContext)<0){
						toast("尚未连接网络，请确认网络连接");
					}else{
						sharePopUpWindow.dismiss();
						if (!ShareToWeChat.api.isWXAppInstalled()) {
							toast("您未安装微信客户端!");
						}else{
							info.intSshare = "1";
							new ShareToWX().execute();
						}
					}
				}
			});
			rl_zfdetail_sina_web.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mApp.setPageRefresh(FDHouseManagerActivity.class.getSimpleName(), false);
					if(Utils.getNetWorkType(mContext)<0){
						toast("尚未连接网络，请确认网络连接");
					}else{
						new ShareToSinaWeb().execute();
						sharePopUpWindow.dismiss();
					}
				}
			});
			rl_zfdetail_qq.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mApp.setPageRefresh(FDHouseManagerActivity.class.getSimpleName(), false);
					sharePopUpWindow.dismiss();
					//检测qq是否安装
					if (!CheckShareEnvironment.isInstallQQ(mContext)) {
						toast("您未安装QQ客户端!");
					}else{
						new ShareToQQ().execute();
					}
				}
			});
		}
	}

	/** 分享至微信 */
	class ShareToWX extends AsyncTask<Void, Void, RoomReleaseResult> {
		/**
		 * Runs the WeChat share off the main thread, parsing intSshare as 0 for a chat and 1 for
		 * the timeline; it always returns null, so there is no onPostExecute work.
		 */
		@Override
		protected RoomReleaseResult doInBackground(Void... params) {
				int intShare = Integer.parseInt(info.intSshare.trim()); // 0:聊天界面
				shareZfDetailToWX(intShare);
			return null;
		}

	}

	/** 分享至新浪微博 */
	class ShareToSinaWeb extends AsyncTask<Void, Void, RoomReleaseResult> {
		/**
		 * Runs the Weibo share in the background, which the synchronous thumbnail load inside it
		 * needs.
		 */
		@Override
		protected RoomReleaseResult doInBackground(Void... params) {
			shareZfDetailToSinaWeb();			
			return null;
		}
	}
	
	/** 分享至QQ */
	class ShareToQQ extends AsyncTask<Void, Void, RoomReleaseResult> {
		/**
		 * Runs the QQ share in the background; it always returns null.
		 */
		@Override
		protected RoomReleaseResult doInBackground(Void... params) {
			shareZfDetailToQQuser();			
			return null;
		}
	}
	
	/** 微信分享信息 */
	private void shareZfDetailToWX(Integer in) {
		// Builds the WeChat web-page card: the link is linkurl with a fixed query appended, or a
		// fallback page; the image falls back to a default icon; the description lists area,
		// contact (暂无 when empty), phone and rent on separate lines. 0 shares to a chat, 1 to the
		// timeline, anything else does nothing; the helper is initialized again before sharing.
		String title = info.title;
		String name;
		if (!StringUtils.isNullOrEmpty(info.contactperson)) {
			name = info.contactperson;
		} else {
			name = "暂无";
		}
		String url;
		if(!StringUtils.isNullOrEmpty(info.linkurl)) {
			url = info.linkurl+"?type=app&re=zf_rent&wapshare=zfh5fy_fx";
		}else {
			url = "http://m.housing.example/client.jsp?city=sh&produce=housingrent";
		}
		String titleimage;
		if(StringUtils.isNullOrEmpty(info.titleimg)) {
			titleimage = "http://img.housing.example/viewimage/rent/image/usercenter/egimg/128x128.gif";
		}else {
			titleimage = info.titleimg;
		}
		String description;
		if (!StringUtils.isNullOrEmpty(info.city)) {
			description = "区域:"+ info.city + info.district +"\n联系人:"+name+"\n电话:" + info.mobilecode+"\n租金:"+info.price;
		} else {
			description = "区域:"+ info.district +"\n联系人:"+name+"\n电话:" + info.mobilecode+"\n租金:"+info.price;
		}

		if (in == 0) {
			ShareToWeChat.init(this);
			ShareToWeChat.shareWebPage(url,title,description,titleimage);
		} else if (in == 1) {
			ShareToWeChat.init(this);
			ShareToWeChat.shareWebPageTimeline(url,title,description,titleimage);
		}
	}
	
	
	/** 新浪微博分享信息 */
	private void shareZfDetailToSinaWeb(){
		//封装model
		ShareToWeiBoModel model = new ShareToWeiBoModel();
		// Builds the Weibo link card with space-separated text. An empty title image is replaced
		// on info itself, so later shares of the same object reuse the default. The thumbnail
		// loads synchronously at 120x120, and a failed load leaves the bitmap unset.
		model.title = info.title;
		
		String name;
		if (!StringUtils.isNullOrEmpty(info.contactperson)) {
			name = info.contactperson;
		} else {
			name = "暂无";
		}
		
		if (!StringUtils.isNullOrEmpty(info.city)) {
			model.description = "区域:"+ info.city + info.district+" 联系人:"+name+" 电话:" + info.mobilecode+" 租金:";
		} else {
			model.description = "区域:"+ info.district+" 联系人:"+name+" 电话:" + info.mobilecode+" 租金:";
		}
		
		if(!StringUtils.isNullOrEmpty(info.linkurl)) {
			model.actionUrl = info.linkurl+"?type=app&re=zf_rent&wapshare=zfh5fy_fx";
		}else {
			model.actionUrl = "http://m.housing.example/client.jsp?city=sh&produce=housingrent";
		}
		
		if(StringUtils.isNullOrEmpty(info.titleimg)) {
			info.titleimg = "http://img.housing.example/viewimage/rent/image/usercenter/egimg/128x128.gif";
		}
		try {
			Bitmap bm = ImageLoader.getInstance().loadImageSync(info.titleimg, new ImageSize(120, 120));
			model.bitmap = bm;
		} catch (Exception e) { }
		new ShareToWeiBo().shareLinkCard(this,model);
	}
	
	/** qq好友分享信息 */
	private void shareZfDetailToQQuser(){
		//封装qq好友model
		ShareToQQUserModel qqUser = new ShareToQQUserModel();
		
		// Builds the QQ share: titles longer than 16 characters become the first 14 plus "...",
		// e.g. 20 characters show as 17; city is included only when both city and price are set; a
		// summary over 40 characters becomes its first 37 plus "...", so 40 in all. info.title
		// must be non-null here.
		if(info.title.length()>16){
			qqUser.Title = info.title.substring(0, 14)+"...";
		}else{
			qqUser.Title = info.title;
		}
		String name;
		if (!StringUtils.isNullOrEmpty(info.contactperson)) {
			name = info.contactperson;
		} else {
			name = "暂无";
		}
		if(StringUtils.isNullOrEmpty(info.titleimg)){
			qqUser.Image_Url = "http://img.housing.example/viewimage/rent/image/usercenter/egimg/128x128.gif";
		}else{
			qqUser.Image_Url = info.titleimg;
		}
		StringBuffer buffer = new StringBuffer();
		if(!StringUtils.isNullOrEmpty(info.city)&&!StringUtils.isNullOrEmpty(info.price)){
			buffer.append(info.city+info.district+" ,"+info.price+"元/月");
		}else{
			buffer.append(info.district+" ,"+info.price+"元/月");
		}
		
		buffer.append("\n"+info.mobilecode+" "+name);
		if(buffer.length()>40){
			qqUser.Summary = buffer.substring(0, 37)+"...";
		}else{
			qqUser.Summary = buffer.toString();
		}
		if(!StringUtils.isNullOrEmpty(info.linkurl)) {
			qqUser.Target_Url = info.linkurl+"?type=app&re=zf_rent&wapshare=zfh5fy_fx";
		}else {
			qqUser.Target_Url = "http://m.housing.example/client.jsp?city=sh&produce=housingrent";
		}
		ShareToQQuser.share(this, qqUser);
	}

	/**
	 * Retry from the base error view reloads with the current page value, so after a failed first
	 * load it asks for page one again.
	 */
	@Override
	protected void handleOnClickProgress() {
		super.handleOnClickProgress();
		new GetHouseInfoTask().execute();
	}
}
