package com.solvivo.zf.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.R;
import com.solvivo.zf.activity.adpater.DownloadListAdapter;
import com.solvivo.zf.activity.adpater.HomeAdAdapter;
import com.solvivo.zf.chatManager.tools.ChatDbManager;
import com.solvivo.zf.entity.Ad;
import com.solvivo.zf.entity.BindingAgentDetailDto;
import com.solvivo.zf.entity.DiscountCoupon;
import com.solvivo.zf.entity.QueryResult2;
import com.solvivo.zf.entity.Wallet;
import com.solvivo.zf.entity.ZFDetail;
import com.solvivo.zf.manager.ImageLoaderUtils;
import com.solvivo.zf.manager.MyAccountAsync;
import com.solvivo.zf.manager.MyAccountInternetManager;
import com.solvivo.zf.net.Apn;
import com.solvivo.zf.net.HttpApi;
import com.solvivo.zf.pay.AccountBalanceActivity;
import com.solvivo.zf.pay.PayCommissionListActivity;
import com.solvivo.zf.pay.PayFangZuListActivity;
import com.solvivo.zf.utils.FileUtils;
import com.solvivo.zf.utils.IntentUtils;
import com.solvivo.zf.utils.MyAccountUtils;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.TimeConversionUtils;
import com.solvivo.zf.utils.UtilsVar;
import com.solvivo.zf.utils.VerifyCode;
import com.solvivo.zf.utils.analytics.Analytics;
import com.solvivo.zf.view.PhotoGallery;
import com.solvivo.zf.view.ZfDialog;
import com.solvivo.zf.zxing.CaptureActivity;
import com.solvivo.zfb.login.LoginManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class RentHouseActivity extends BaseActivity {
	private RelativeLayout rl_login;
	private TextView tv_click_login;
	public static RentHouseActivity self;
	private RelativeLayout rl_user_information;// 用户头像、姓名、电话
	private ImageView iv_user_photo;// 用户图像
	private TextView tv_user_name;
	private TextView tv_user_phone;

	private RelativeLayout rl_my_message;
	private TextView tv_message_num, tv_user_message;
	private RelativeLayout rl_discount_coupon;
	private TextView tv_discount_coupon;// 优惠券
	private RelativeLayout rl_my_money;// 我的钱
	private TextView tv_my_money;

	private RelativeLayout rl_ad;// 广告位
	private View mAdLayout;// 广告头项布局
	private PhotoGallery ad_gallery;
	private ImageView currentImg;// 当前imageView
	private LinearLayout ll_imgswitch;// 图片切换布局

	private RelativeLayout rl_my_city;// 我的城市
	private TextView tv_my_city;
	private RelativeLayout rl_change_position;// 切换身份
	private TextView tv_change_position;
	private RelativeLayout rl_rent_person;// 我的订单
	private RelativeLayout rl_rent_house;// 看房顾问
	private View view_change_agent;

	private RelativeLayout rl_my_collection;// 我的收藏
	private RelativeLayout rl_browse_history;// 浏览历史
	private LinearLayout rl_tuisong_knowledge;// 租房知识
	private LinearLayout rl_tuisong_zsy;// 推送设置
	private LinearLayout rl_feedback;// 意见反馈
	private LinearLayout rl_about;// 关于我们
	private LinearLayout rl_scancode;// 扫一扫
	private BindingAgentDetailDto agentInfo;
	private boolean isFDMode;
	private ListView lv_download;
	private LinearLayout ll_download_tv;
	DownloadListAdapter listAdapter;
	public static boolean isStop = false;
	private List<Ad> adInfoList = new ArrayList<Ad>();
	private List<Ad> downloadInfoList = new ArrayList<Ad>();
	private HomeAdAdapter adAdapter;
	private PackageManager pckMan;
	private Button bt_jump_goodcomment, bt_jump_identifyresult, bt_jump_feedback, bt_jump_aboutus, bt_jump_tuisongset;
	private ProgressDialog progressDialog;
	private Handler handler;
	private String installFileName = "";// 安装文件名
	private static final int PHOTO_CHANGE_TIME = 3000;// 广告自动转换
	protected LayoutInflater mInflater;
	private static Wallet entity;
	List<String> photoList = new ArrayList<String>();
	boolean published;
	private final int AUTO_MSG = 1;
	private final int HANDLE_MSG = 2;
	private YuyueObserver yuyueObserver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.rent_house, 0);
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		pckMan = getPackageManager();// 获取packagemanager
		initViews();
		registerListener();
		self = this;
		adAdapter = new HomeAdAdapter(mContext, adInfoList);
		ad_gallery.setAdapter(adAdapter);
		Analytics.showPageView("搜房租房-" + Apn.version + "-A-我的租房-首页");
		yuyueObserver = new YuyueObserver();
		mApp.getChatMsgManager().addObserver(yuyueObserver);
	}

	private void initViews() {
		rl_login = (RelativeLayout) findViewById(R.id.rl_login);
		tv_click_login = (TextView) findViewById(R.id.tv_click_login);

		rl_user_information = (RelativeLayout) findViewById(R.id.rl_user_information);
		iv_user_photo = (ImageView) findViewById(R.id.iv_user_photo);
		tv_user_name = (TextView) findViewById(R.id.tv_user_name);
		tv_user_phone = (TextView) findViewById(R.id.tv_user_phone);

		rl_my_message = (RelativeLayout) findViewById(R.id.rl_my_message);
		tv_message_num = (TextView) findViewById(R.id.tv_message_num);
		tv_user_message = (TextView) findViewById(R.id.tv_user_message);
		rl_discount_coupon = (RelativeLayout) findViewById(R.id.rl_discount_coupon);
		tv_discount_coupon = (TextView) findViewById(R.id.tv_discount_coupon);
		rl_my_money = (RelativeLayout) findViewById(R.id.rl_my_money);
		tv_my_money = (TextView) findViewById(R.id.tv_my_money);

		rl_ad = (RelativeLayout) findViewById(R.id.rl_ad);
		mAdLayout = mInflater.inflate(R.layout.ad_header_layout, null);
		rl_ad.addView(mAdLayout);
		ad_gallery = (PhotoGallery) mAdLayout.findViewById(R.id.ad_gallery);
		ll_imgswitch = (LinearLayout) findViewById(R.id.ll_imgswitch);
		rl_my_city = (RelativeLayout) findViewById(R.id.rl_my_city);
		tv_my_city = (TextView) findViewById(R.id.tv_my_city);
		rl_change_position = (RelativeLayout) findViewById(R.id.rl_change_position);
		tv_change_position = (TextView) findViewById(R.id.tv_change_position);
		rl_rent_person = (RelativeLayout) findViewById(R.id.rl_rent_person);
		rl_rent_house = (RelativeLayout) findViewById(R.id.rl_rent_house);
		view_change_agent = findViewById(R.id.view_change_agent);

		rl_my_collection = (RelativeLayout) findViewById(R.id.rl_my_collection);
		rl_browse_history = (RelativeLayout) findViewById(R.id.rl_browse_history);
		rl_tuisong_knowledge = (LinearLayout) findViewById(R.id.rl_tuisong_knowledge);
		rl_tuisong_zsy = (LinearLayout) findViewById(R.id.rl_tuisong_zsy);
		rl_feedback = (LinearLayout) findViewById(R.id.rl_feedback);
		rl_about = (LinearLayout) findViewById(R.id.rl_about);
		rl_scancode = (LinearLayout) findViewById(R.id.rl_scancode);
		ll_download_tv = (LinearLayout) findViewById(R.id.ll_download_tv);
		lv_download = (ListView) findViewById(R.id.lv_download);
	}

	/**
	 * 判断是否已经登录
	 */
	private void isLogin() {
		if (!mApp.isLogin()) {
			// 未登陆
			rl_login.setVisibility(View.VISIBLE);
			rl_user_information.setVisibility(View.GONE);
			rl_rent_house.setVisibility(View.GONE);
			view_change_agent.setVisibility(View.GONE);
			getAdvertisementModel();// 未登录出广告位
			// 未登录头像

			iv_user_photo.setImageResource(R.drawable.usersimage);
			tv_discount_coupon.setText("0");
			tv_my_money.setText("￥0.00");
		} else {
			// 已登陆
			// 显示用户头像、姓名、电话
			if (!StringUtils.isNullOrEmpty(mApp.getUserInfo().avatar) && mApp.getUserInfo().avatar.startsWith("http://")) {
				if (Build.MANUFACTURER.equals("Letv")) {// letv机子加载完成后刷新布局
					ImageLoaderUtils.displayImage(mApp.getUserInfo().avatar, iv_user_photo, new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

						}

						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							((RelativeLayout) findViewById(R.id.rl_user_information)).invalidate();
						}

						@Override
						public void onLoadingCancelled(String imageUri, View view) {

						}
					});
				} else {
					ImageLoaderUtils.displayImage(mApp.getUserInfo().avatar, iv_user_photo);
				}
			} else {
				iv_user_photo.setImageResource(R.drawable.usersimage);
			}
			if (!StringUtils.isNullOrEmpty(mApp.getUserInfo().nickname)) {
				tv_user_name.setText(mApp.getUserInfo().nickname);
			} else {
				tv_user_name.setText(mApp.getUserInfo().username);
			}
			if (!StringUtils.isNullOrEmpty(mApp.getUserInfo().phone)) {
				tv_user_phone.setText(mApp.getUserInfo().phone.substring(0, 3) + "**" + "**"
						+ mApp.getUserInfo().phone.substring(7));
			}
			rl_user_information.setVisibility(View.VISIBLE);
			rl_login.setVisibility(View.GONE);
			// 登录状态，不展示广告位
			rl_ad.setVisibility(View.GONE);
			iv_user_photo.setFocusable(true);
			iv_user_photo.setFocusableInTouchMode(true);
			iv_user_photo.requestFocus();
			getMyAccountInfo();
			new GetHouseInfoTask().execute();
			new FetchAgentInfo().execute();
			new GetCouponCount().execute();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		isShowRedMessage();
		// 得到城市
		tv_my_city.setText("我的城市 ( " + UtilsVar.CITY + " )");
		new DownloadListAyc().execute();
		isLogin();
		isFDMode = mApp.isFDMode();
		if (isFDMode) {
			tv_change_position.setText("切换至租客身份");
		} else {
			tv_change_position.setText("切换至房东身份");
		}
	}

	@Override
	public void onDestroy() {
		mApp.getChatMsgManager().deleteObserver(yuyueObserver);
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	private void registerListener() {
		tv_click_login.setOnClickListener(onclick);
		rl_user_information.setOnClickListener(onclick);
		rl_my_message.setOnClickListener(onclick);
		rl_discount_coupon.setOnClickListener(onclick);
		rl_my_money.setOnClickListener(onclick);
		rl_my_city.setOnClickListener(onclick);
		rl_change_position.setOnClickListener(onclick);
		rl_rent_person.setOnClickListener(onclick);
		rl_rent_house.setOnClickListener(onclick);
		rl_my_collection.setOnClickListener(onclick);
		rl_browse_history.setOnClickListener(onclick);
		rl_tuisong_knowledge.setOnClickListener(onclick);
		rl_tuisong_zsy.setOnClickListener(onclick);
		rl_feedback.setOnClickListener(onclick);
		rl_about.setOnClickListener(onclick);
		rl_scancode.setOnClickListener(onclick);
		lv_download.setOnItemClickListener(listener);
	}

	int pNum;
	AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			pNum = position;// 获取当中参数值

			if (!StringUtils.isNullOrEmpty(downloadInfoList.get(position).app_ads_android_url)) {// 下载链接不为空
				if (("redirect").equals(downloadInfoList.get(position).app_ads_android_url_type)) {// 跳转应用
					Intent intent = new Intent(RentHouseActivity.this, WebActivity.class);
					intent.putExtra("title", downloadInfoList.get(position).app_ads_android_title);
					intent.putExtra("wapUrl", downloadInfoList.get(position).app_ads_android_url);
					RentHouseActivity.this.startActivity(intent);
				} else if (("download").equals(downloadInfoList.get(position).app_ads_android_url_type)) {
					// 下载
					if (IntentUtils.isInstall(mContext, downloadInfoList.get(position).app_ads_and_package_name)) {
						// 已安装，打开应用
						Intent intent;
						intent = pckMan.getLaunchIntentForPackage(downloadInfoList.get(position).app_ads_and_package_name);
						RentHouseActivity.this.startActivity(intent);
					} else {// 未安装
							// 判断文件是否存在
						installFileName = downloadInfoList.get(pNum).app_ads_android_url.substring(downloadInfoList
								.get(pNum).app_ads_android_url.lastIndexOf("/") + 1);
						File file = new File(mContext.getFilesDir() + "/" + installFileName);
						if (file.exists()) {
							file.delete();
						}
						handler = null;// 重新创建下载handler
						progressDialog = FileUtils.getDownProgress(mContext, "软件下载", "正在下载"
								+ downloadInfoList.get(position).app_ads_android_title + "，请稍后...",
								new DialogInterface.OnCancelListener() {

									@Override
									public void onCancel(DialogInterface dialog) {
										dialog.dismiss();
										handler = null;
										FileUtils.isStop = true;
										isStop = true;
									}
								});
						if (handler == null) {
							initDownloadHandler();
						}

						new AlertDialog.Builder(mContext).setTitle("提示信息")
								.setItems(new String[] { "从搜房下载", "从市场下载" }, new DialogInterface.OnClickListener() {

									public void onClick(DialogInterface dialog, int which) {

										switch (which) {
										case 0:// 0:从搜房下载
											isStop = false;
											progressDialog.show();
											new Thread(new Runnable() {

												@Override
												public void run() {
													FileUtils.downLoadWithHandlerFromUrl(
															mContext,
															downloadInfoList.get(pNum).app_ads_android_url,
															downloadInfoList.get(pNum).app_ads_android_url
																	.substring(downloadInfoList.get(pNum).app_ads_android_url
																			.lastIndexOf("/") + 1), handler);
												}
											}).start();
											break;
										case 1:// 1:从市场下载
											Uri uri = Uri.parse("market://details?id="
													+ downloadInfoList.get(pNum).app_ads_and_package_name);
											Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
											if (getPackageManager().resolveActivity(goToMarket, 0) == null) {
												toast("打开市场失败");
											} else {
												startActivity(goToMarket);
											}
											break;

										default:
											break;
										}

									}
								}).show();

					}
				}

			}

			// 统计推荐应用点击
			Analytics.trackEvent("租房帮-" + Apn.version + "-A-我的租房", "点击", "推荐应用list");
		}
	};
	View.OnClickListener onclick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			switch (v.getId()) {
			case R.id.tv_click_login:// 点击登录按钮
				login();
				Analytics.trackEvent("租房帮-" + Apn.version + "-A-我的租房", "点击", "登录按钮");
				break;
			case R.id.rl_user_information:// 个人信息页
				intent.setClass(mContext, FDUserInfoActivity.class);
				startActivityForAnima(intent, getParent());
				Analytics.trackEvent("租房帮-" + Apn.version + "-A-我的租房", "点击", "个人头像");
				break;
			case R.id.rl_my_message:// 消息中心
				intent.putExtra("from", "RentHouse");
				intent.setClass(mContext, NewsCenterActivity.class);
				startActivityForAnima(intent, getParent());
				Analytics.trackEvent("租房帮-" + Apn.version + "-A-我的租房", "点击", "消息");
				break;
			case R.id.rl_discount_coupon:// 优惠券
				if (mApp.isLogin()) {
					intent.setClass(mContext, CouponsListActivity.class);
				} else {
					intent.setClass(mContext, FastLoginActivity.class);
					intent.putExtra("isHideThreeLogin", true);
				}
				startActivityForAnima(intent, getParent());
				Analytics.trackEvent("租房帮-" + Apn.version + "-A-我的租房", "点击", "优惠券");
				break;
			case R.id.rl_my_money:// 我的钱
				if (mApp.isLogin()) {
					intent.setClass(mContext, AccountBalanceActivity.class);
				} else {
					intent.setClass(mContext, FastLoginActivity.class);
					intent.putExtra("isHideThreeLogin", true);
				}
				startActivityForAnima(intent, getParent());
				Analytics.trackEvent("租房帮-" + Apn.version + "-A-我的租房", "点击", "我的钱");
				break;
			case R.id.rl_my_city:// 我的城市
				intent.putExtra("province", UtilsVar.CITY);
				intent.setClass(mContext, MainSwitchCityActivity.class);
				startActivityForAnima(intent, getParent());
				Analytics.trackEvent("租房帮-" + Apn.version + "-A-我的租房", "点击", "我的城市");
				break;
			case R.id.rl_change_position:// 切换身份
				switchHostDialog();
				Analytics.trackEvent("租房帮-" + Apn.version + "-A-我的租房", "点击", "切换身份");
				break;
			case R.id.rl_rent_person:// 我的订单
				if (mApp.isLogin()) {
					if (isFDMode) {
						intent.setClass(mContext, PayCommissionListActivity.class);
					} else {
						intent.setClass(mContext, PayFangZuListActivity.class);
					}
				} else {
					intent.setClass(mContext, FastLoginActivity.class);
				}
				startActivityForAnima(intent, getParent());
				Analytics.trackEvent("租房帮-" + Apn.version + "-A-我的租房", "点击", "我的订单");
				break;
			case R.id.rl_my_collection:// 我的收藏
				if (mApp.isLogin()) {
					intent.setClass(mContext, MyZFStoreActivity.class);
					intent.putExtra("HomeOrStore", "1");
				} else {
					intent.setClass(mContext, FastLoginActivity.class);
					intent.putExtra("isHideThreeLogin", true);
				}
				startActivityForAnima(intent, getParent());
				Analytics.trackEvent("租房帮-" + Apn.version + "-A-我的租房", "点击", "我的收藏");
				break;
			case R.id.rl_browse_history:// 浏览历史
				intent.setClass(mContext, MyBrowseActivity.class);
				startActivityForAnima(intent, getParent());
				Analytics.trackEvent("租房帮-" + Apn.version + "-A-我的租房", "点击", "我的浏览");
				break;
			case R.id.rl_rent_house:// 更换看房顾问
				intent.setClass(mContext, ChangeAgentActivity.class);
				intent.putExtra("BindingAgentDetailDto", agentInfo);
				startActivityForResultAndAnima(intent, 1, getParent());
				Analytics.trackEvent("租房帮-" + Apn.version + "-A-我的租房", "点击", "更换看房顾问");
				break;
			case R.id.rl_tuisong_knowledge:// 租房知识
				intent.setClass(mContext, ZFknowledgeActivity.class);
				startActivityForAnima(intent, getParent());
				Analytics.trackEvent("租房帮-" + Apn.version + "-A-我的租房", "点击", "租房知识");
				break;
			case R.id.rl_tuisong_zsy:// 推送设置
				intent.setClass(mContext, FDTuiSongSetActivity.class);
				startActivityForAnima(intent, getParent());
				Analytics.trackEvent("租房帮-" + Apn.version + "-A-我的租房", "点击", "推送设置");
				break;
			case R.id.rl_feedback:// 意见反馈
				intent.setClass(mContext, FDFeedbackActivity.class);
				startActivityForAnima(intent, getParent());
				Analytics.trackEvent("租房帮-" + Apn.version + "-A-我的租房", "点击", "意见反馈");
				break;
			case R.id.rl_about:// 关于我们
				intent.setClass(mContext, FDAboutActivty.class).putExtra("type", 0);
				startActivityForAnima(intent, getParent());
				Analytics.trackEvent("租房帮-" + Apn.version + "-A-我的租房", "点击", "关于我们");
				break;
			case R.id.rl_scancode:// 扫一扫
				startActivityForAnima(new Intent(mContext, CaptureActivity.class));
				Analytics.trackEvent("租房帮-" + Apn.version + "-A-我的租房", "点击", "扫一扫");
				break;
			default:
				break;
			}

		}
	};
	private SharedPreferences sp;

	private class YuyueObserver implements Observer {

		@Override
		public void update(Observable observable, Object arg) {
			mHandler.sendEmptyMessage(10099);
		}
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case AUTO_MSG:
				ad_gallery.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
				mHandler.sendEmptyMessageDelayed(AUTO_MSG, PHOTO_CHANGE_TIME);
				break;
			case HANDLE_MSG:
				mHandler.sendEmptyMessageDelayed(AUTO_MSG, PHOTO_CHANGE_TIME);
				break;
			case 100:
				Toast.makeText(RentHouseActivity.this, "抱歉，网络连接失败，请重试", Toast.LENGTH_SHORT).show();
				break;
			case 10099:
				isShowRedMessage();
				break;
			}
		}

	};

	protected void changePosition(int n) {

		if (currentImg != null) {
			currentImg.setImageResource(R.drawable.image_switcher_btn);

		}
		currentImg = (ImageView) ll_imgswitch.getChildAt(n);
		if (currentImg != null) {
			currentImg.setImageResource(R.drawable.image_switcher_btn_selected);
		}

	}

	/**
	 * 初始化handler
	 */
	private void initDownloadHandler() {
		handler = IntentUtils.getDownLoadHandler(mContext, installFileName, progressDialog);
	}

	private void getAdvertisementModel() {
		new AsyncTask<Void, Void, QueryResult2<Ad>>() {
			protected QueryResult2<Ad> doInBackground(Void... params) {
				QueryResult2<Ad> result = null;
				try {
					String url = "http://rentapp.example/zf/GetAds.aspx";
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("city", UtilsVar.CITY);
					map.put("adsposition", "zuappmyzufang");
					result = HttpApi.getQueryResult2ByPullXml(url, map, "appadsshowmodel", Ad.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return result;
			}

			protected void onPostExecute(QueryResult2<Ad> result) {
				if (result != null && "100".equals(result.result)) {
					adInfoList = result.getList();
					if (adInfoList.size() > 0) {
						rl_ad.setVisibility(View.VISIBLE);
						// 设置广告只有在未登录状态时才有
						setAdListener();
						ad_gallery.setVisibility(View.VISIBLE);
						int advertisementNum = adInfoList.size();
						if (advertisementNum > 1) {
							// 设置适配器后，初始状态为中间
							ad_gallery.setSelection(adInfoList.size() * 50);
							mHandler.removeMessages(AUTO_MSG);
							mHandler.removeMessages(HANDLE_MSG);
							mHandler.sendEmptyMessageDelayed(AUTO_MSG, PHOTO_CHANGE_TIME);
						}
						adAdapter.update(adInfoList);
					} else {
						rl_ad.setVisibility(View.GONE);
					}
				} else {
					rl_ad.setVisibility(View.GONE);
				}
			}
		}.execute();
	}

	// 轮播逻辑
	void setAdListener() {
		ad_gallery.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				if (action == MotionEvent.ACTION_MOVE) {
					// 移除消息避免冲突
					mHandler.removeMessages(AUTO_MSG);
					mHandler.removeMessages(HANDLE_MSG);
					mHandler.sendEmptyMessageDelayed(HANDLE_MSG, PHOTO_CHANGE_TIME);
				}
				return false;
			}
		});
		ad_gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 获取位置
				int pos = position % adInfoList.size();
				if (!StringUtils.isNullOrEmpty(adInfoList.get(pos).app_ads_android_url)) {
					Intent intent = new Intent(RentHouseActivity.this, WebActivity.class);
					intent.putExtra("wapUrl", adInfoList.get(pos).app_ads_android_url);
					intent.putExtra("sharetitle", adInfoList.get(pos).app_ads_android_title);
					intent.putExtra("sharedesc", adInfoList.get(pos).app_ads_android_des);
					intent.putExtra("title", "活动详情");
					intent.putExtra("shareImageUrl", adInfoList.get(pos).app_ads_android_img_url);
					startActivity(intent);
					Analytics.trackEvent("租房帮-" + Apn.version + "-A-我的租房", "点击", "广告");
				}
			}

		});

	}

	private boolean isExistMessage() {
		boolean result = false;
		long num = 0;
		num = new ChatDbManager(this).getAllNewCount();
		long tatolNum = new ChatDbManager(this).getSomeContactHouse(Long.MAX_VALUE).size();
		sp = getSharedPreferences("message_center", Context.MODE_PRIVATE);

		if (tatolNum > 0) {
			if (tatolNum < 100) {
				tv_user_message.setText(tatolNum + "");
			} else {
				tv_user_message.setText("100");
			}
		} 

		if (num > 0) {
			if (num < 99) {
				tv_message_num.setText((int) num + "");
			} else {
				tv_message_num.setText("99");
			}
			sp.edit().putInt("red", 1).commit();
			result = true;
		} else {
			sp.edit().putInt("red", 0).commit();
			result = false;
		}

		return result;
	}

	private void isShowRedMessage() {
		if (isExistMessage()) {
			tv_message_num.setVisibility(View.VISIBLE);
		} else {
			tv_message_num.setVisibility(View.GONE);
		}
	}

	private void login() {

		Intent intent = new Intent();
		intent.putExtra("fromActivity", RentHouseActivity.class);
		intent.setClass(mContext, FastLoginActivity.class);
		startActivityForAnima(intent);
	}

	private void getMyAccountInfo() {
		new MyAccountAsync<Wallet>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected Wallet doInBackground(String... params) {
				Wallet myInfo = MyAccountInternetManager.getInstance().getMyAccountInfo();
				return myInfo;
			}

			@Override
			protected void onPostExecute(Wallet result) {
				super.onPostExecute(result);
				if (result != null) {
					entity = result;
					tv_my_money.setText("￥" + MyAccountUtils.getInstance().getExactMoneyFormat(entity.Balance));
				} else {
					tv_my_money.setText("￥0.00");
					toast("获取我的钱失败");
				}
			}
		}.execute();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		case 2:// 绑定看房顾问后返回
			if (data != null) {
				rl_rent_house.setVisibility(View.VISIBLE);
				view_change_agent.setVisibility(View.VISIBLE);
				agentInfo = (BindingAgentDetailDto) data.getSerializableExtra("agentInfo");
			}
			break;
		default:
			break;
		}
	}

	private void switchHostDialog() {
		ZfDialog.Builder builder = new ZfDialog.Builder(mContext).setTitle("提示").setMessage("确定要切换到房东身份？")
				.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						sendBroadcast(new Intent("com.solvivo.zf.changeusermode"));
						dialogInterface.dismiss();
					}
				}).setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						dialogInterface.dismiss();
					}
				});
		if (!isFinishing()) {
			ZfDialog dialog = builder.create();
			dialog.show();
		}
	}

	class GetCouponCount extends AsyncTask<Void, Void, DiscountCoupon> {
		@Override
		protected DiscountCoupon doInBackground(Void... params) {
			DiscountCoupon result = null;
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("messagename", "Get_User_Coupons_Count");
				map.put("call_time", TimeConversionUtils.getStringDateFor3Decimal());
				map.put("user_id", LoginManager.getPassportID());
				map.put("group_id", "30220");
				map.put("group_sign_id", "30220");
				map.put("platform", "APP");
				map.put("origin", "租房帮");
				result = com.solvivo.zf.net.HttpApi.getBeanByPullXml(map, DiscountCoupon.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		protected void onPostExecute(DiscountCoupon result) {
			if (result != null) {
				if (!StringUtils.isNullOrEmpty(result.Count)) {
					if (Integer.parseInt(result.Count) > 0) {
						tv_discount_coupon.setText(result.Count);
					} else {
						tv_discount_coupon.setText("0");
					}
				} else {
					tv_discount_coupon.setText("0");
				}
			} else {
				tv_discount_coupon.setText("?");
			}
		}
	}

	class GetHouseInfoTask extends AsyncTask<Void, Void, QueryResult2<ZFDetail>> {

		@Override
		protected QueryResult2<ZFDetail> doInBackground(Void... params) {
			QueryResult2<ZFDetail> result = null;
			try {
				String url = "http://rentapp.example/zf/house/getmyhouse.api";
				HashMap<String, String> hashMap = new HashMap<String, String>();
				hashMap.put("mobile", mApp.getUserInfo().phone);
				hashMap.put("city", UtilsVar.CITY);
				hashMap.put("vcode", LoginManager.getVcode());
				hashMap.put("myuserid", LoginManager.getMyUserId());
				result = HttpApi.getQueryResult2ByPullXml(url, hashMap, "houselist", ZFDetail.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(QueryResult2<ZFDetail> result) {
			super.onPostExecute(result);
			if (result != null) {
				List<ZFDetail> houselist = result.getList();
				if (houselist != null && houselist.size() < 1) {
					published = false;
				} else {
					published = true;
				}
			} else {
				published = false;
			}
		}
	}

	// 看房顾问
	private class FetchAgentInfo extends AsyncTask<Void, Void, BindingAgentDetailDto> {
		private boolean isCancel;

		@Override
		protected void onCancelled() {
			super.onCancelled();
			cancel(true);
			isCancel = true;
		}

		@Override
		protected BindingAgentDetailDto doInBackground(Void... params) {
			if (isCancel) {
				return null;
			}
			BindingAgentDetailDto result = null;
			try {
				String city = UtilsVar.CITY;
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("messagename", "GetBindingAgent");
				map.put("city", city);
				map.put("userId", LoginManager.getPassportID());
				map.put("verifyCode", VerifyCode.getVerifycode(LoginManager.getPassportID(), city));
				map.put("appUserMobile", mApp.getUserInfo().phone);
				result = HttpApi.getBeanByPullXml(map, BindingAgentDetailDto.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(BindingAgentDetailDto result) {
			if (!isCancel) {
				if (!RentHouseActivity.this.isFinishing()) {
					super.onPostExecute(result);
					if (result != null) {
						if ("1".equals(result.result)) {
							rl_rent_house.setVisibility(View.VISIBLE);
							view_change_agent.setVisibility(View.VISIBLE);
							agentInfo = new BindingAgentDetailDto();
							if (!StringUtils.isNullOrEmpty(result.Name)) {
								agentInfo.Name = result.Name;
							}
							if (!StringUtils.isNullOrEmpty(result.HasChangedIn30Days)) {
								agentInfo.HasChangedIn30Days = result.HasChangedIn30Days;
							}
							if (!StringUtils.isNullOrEmpty(result.Telephone)) {
								agentInfo.Telephone = result.Telephone;
							}
							if (!StringUtils.isNullOrEmpty(result.TotalCheckTimes)) {
								agentInfo.TotalCheckTimes = result.TotalCheckTimes;
							}
							if (!StringUtils.isNullOrEmpty(result.AgentAvatar)) {
								agentInfo.AgentAvatar = result.AgentAvatar;
							}
						} else {
							rl_rent_house.setVisibility(View.GONE);
							view_change_agent.setVisibility(View.GONE);
						}
					} else {
						rl_rent_house.setVisibility(View.GONE);
						view_change_agent.setVisibility(View.GONE);
					}
				}
			}
		}
	}

	private class DownloadListAyc extends AsyncTask<Void, Void, QueryResult2<Ad>> {
		@Override
		protected QueryResult2<Ad> doInBackground(Void... params) {
			QueryResult2<Ad> result = null;
			HashMap<String, String> map = new HashMap<String, String>();
			String adurl = "https://rentapp.example/zf/GetAds.aspx";
			map.put("city", UtilsVar.CITY);
			map.put("adsposition", "zuappRecApp");
			try {
				result = HttpApi.getQueryResult2ByPullXml(adurl, map, "appadsshowmodel", Ad.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(QueryResult2<Ad> result) {
			super.onPostExecute(result);
			if (result != null && "100".equals(result.result)) {
				downloadInfoList = result.getList();
				if (downloadInfoList.size() > 0) {
					ll_download_tv.setVisibility(View.VISIBLE);
					listAdapter = new DownloadListAdapter(RentHouseActivity.this, downloadInfoList);
					lv_download.setAdapter(listAdapter);
				} else {
					ll_download_tv.setVisibility(View.GONE);
				}
			} else {
				ll_download_tv.setVisibility(View.GONE);
			}
		}
	}
}
