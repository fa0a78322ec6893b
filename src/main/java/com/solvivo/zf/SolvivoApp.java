/*
 * Acts as the process-wide application object: onCreate sets the singleton, the shared toast, the
 * chat service, map SDK, emoticons, payment data, the list cache directory and the image loader,
 * and getSelf then hands that one instance to the rest of the app. Managers are built lazily on
 * first request and cached in fields; the update and location managers get the shared handler,
 * whose messages open the update screen or push a located city into a city-picker activity. The
 * class also holds three filter objects, two separate activity lists, a serialized-object cache
 * and the logged-in user across memory, shared preferences and the database.
 */
package com.solvivo.zf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.MapView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.solvivo.zf.activity.MainSwitchCityActivity;
import com.solvivo.zf.activity.UpdateActivity;
import com.solvivo.zf.chatManager.tools.AgentInfo;
import com.solvivo.zf.db.DB;
import com.solvivo.zf.entity.CityInfo;
import com.solvivo.zf.entity.Sift;
import com.solvivo.zf.entity.Upgrade;
import com.solvivo.zf.entity.ZFUser;
import com.solvivo.zf.entity.ZsyAppModel;
import com.solvivo.zf.entity.ZsyDataModel;
import com.solvivo.zf.manager.ChatMessageManager;
import com.solvivo.zf.manager.RemoteImageManager;
import com.solvivo.zf.manager.RemotePictureManager;
import com.solvivo.zf.manager.SettingManager;
import com.solvivo.zf.manager.SolvivoDBManager;
import com.solvivo.zf.manager.SolvivoLocationManager;
import com.solvivo.zf.manager.UpdateManager;
import com.solvivo.zf.net.Apn;
import com.solvivo.zf.net.HttpClientFactory;
import com.solvivo.zf.service.ChatService;
import com.solvivo.zf.utils.FaceParser;
import com.solvivo.zf.utils.PayDataUtils;
import com.solvivo.zf.utils.ShareUtils;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.Utils;
import com.solvivo.zf.utils.UtilsVar;
import com.solvivo.zf.utils.analytics.Analytics;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SolvivoApp extends Application {

	public String mStrKey = "nlucE9iz7VIhqFOxV3XyEGK7";
	boolean m_bKeyRight = true;
	private ZsyAppModel zsyData;
	/**
	 * Assigned at the start of onCreate; getSelf, getClipboardManager and the CitySwitchManager
	 * methods read it, so they have nothing to work with before then.
	 */
	private static SolvivoApp mApp;
	/**
	 * Stay 0 until setDisplay is called.
	 */
	public static int WIDTH = 0, HEIGHT = 0;
	public static ImageLoader imageLoader;
	private static ClipboardManager cm;
	public static String details = "";
	public String network_error;
	public String messageKey;
	public String requestMessage;
	private UpdateManager mUpdateManager;
	private ChatMessageManager chatMsgManager;
	private RemotePictureManager mRemotePictureManager;
	private RemoteImageManager mRemoteImageManager;
	private SolvivoDBManager mSolvivoDBManager;
	private CitySwitchManager mCitySwitchManager;
	private SolvivoLocationManager mSolvivoLocationManager;
	/**
	 * Filled by push and emptied by pull; clearInfo finishes these activities and handler message
	 * 1004 scans them.
	 */
	private List<Activity> mActivitys = new ArrayList<Activity>();
	private SettingManager mSettingManager;
	private ZFUser mUserInfo;
	private DB db;
	private SharedPreferences screenSharedPreferences;
	/**
	 * Separate from mActivitys: only addActivity, exits and clearAllActivity touch this list.
	 */
	private List<Activity> mActivity = new ArrayList<Activity>();
	/**
	 * Maps a cache key to its maximum age in milliseconds, for use with isCacheDataFailure.
	 */
	public Map<String, Long> UrlCatchTime;
	private boolean downloading = false;
	public static MapView mapView;
	public ArrayList<AgentInfo> agList = new ArrayList<AgentInfo>();

	private Sift sift;
	private Sift sift1;
	private Sift sift2;

	private boolean DEVELOPER_MODE = false;

	@Override
	public void onCreate() {
		super.onCreate();
		// Must run first, because the toast setup, FaceParser.init and getUrlCatchMap below all
		// use mApp.
		mApp = (SolvivoApp) getApplicationContext();
		// 初始化统计
		Analytics ana = new Analytics(SolvivoApp.this);
		// 全局有一个toast就够了
		toastMgr.builder.init(mApp);
		// Three independent filter objects; the getters recreate one only if it was later set to
		// null.
		sift = new Sift();// 查询条件初始化
		sift1 = new Sift();
		sift2 = new Sift();
		zsyData = new ZsyAppModel();
		// The broadcast goes out before the chat service starts and before the other setup steps
		// below.
		sendBroadcast(new Intent("input_application"));
		// 开启聊天服务
		Intent it = new Intent(SolvivoApp.this, ChatService.class);
		startService(it);
		// 初始化一些常量
		initSomeUtilsVar();
		// 初始化地图sdk
		SDKInitializer.initialize(getApplicationContext());
		// 初始化表情
		FaceParser.init(mApp);
		// 网络异常提示语
		network_error = getString(R.string.network_error);
		// 初始化支付数据
		PayDataUtils.initData();

		// 初始化缓存时间
		getUrlCatchMap();
		// 初始化图片加载器
		initImageLoader(getApplicationContext());

	}

	/**
	 * 初始化图片加载器
	 * 
	 * @param context
	 */
	public static void initImageLoader(Context context) {
		// A single fallback image serves both while loading and on failure; RGB_565 stores 2 bytes
		// per pixel instead of the 4 of ARGB_8888, halving bitmap memory.
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.pic_loading_offline)
				// 加载时的默认图
				.showImageForEmptyUri(R.drawable.default_house_item_icon)
				// 图片URL为空时默认的图
				.showImageOnFail(R.drawable.pic_loading_offline).cacheInMemory(true).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		// Thread priority is NORM_PRIORITY - 2, i.e. 5 - 2 = 3; LIFO serves the newest requests
		// first, so images for the rows now on screen load before older ones; only one decoded
		// size per URI is kept in memory.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).threadPriority(Thread.NORM_PRIORITY - 2).denyCacheImageMultipleSizesInMemory().tasksProcessingOrder(QueueProcessingType.LIFO).defaultDisplayImageOptions(defaultOptions)
				.imageDownloader(HttpClientFactory.getImageDownloader(context)).build();
		ImageLoader.getInstance().init(config);
	}

	// 取得图片图片加载器
	public static ImageLoader getImageLoader() {
		// Caches the library singleton; images only load once initImageLoader has configured it.
		if (imageLoader == null)
			imageLoader = ImageLoader.getInstance();
		return imageLoader;
	}

	/**
	 * Empty until getUrlCatchMap runs in onCreate; until then the cache methods below resolve file
	 * names against an empty parent path.
	 */
	private String cacheFileDir = "";

	public void getUrlCatchMap() {
		// Creates the list cache directory up front so readObject and saveObject can use it
		// directly.
		cacheFileDir = mApp.getCacheDir().getAbsolutePath() + "/listcache";
		File cacheFile = new File(cacheFileDir);
		if (!cacheFile.exists()) {
			cacheFile.mkdirs();
		}
		UrlCatchTime = new HashMap<String, Long>();

		// 180000 ms is three minutes for list data; item detail data expires after one second.
		UrlCatchTime.put("zflist", 180000L);
		UrlCatchTime.put("zfinfo", 1000L);
	}

	public boolean isExistDataCache(String cachefile) {
		boolean exist = false;
		File data = new File(cacheFileDir,cachefile);
		if (data.exists())
			exist = true;
		return exist;
	}

	/**
	 * True only when the file exists and is older than cacheFail; e.g. modified 200000 ms ago with
	 * cacheFail 180000 gives true, while a missing file gives false.
	 */
	public boolean isCacheDataFailure(String cachefile, long cacheFail) {
		boolean failure = false;
		File data = new File(cacheFileDir,cachefile);
		if (data.exists() && (System.currentTimeMillis() - data.lastModified()) > cacheFail)
			failure = true;
		
		return failure;
	}

	/**
	 * Returns null when the file is missing or cannot be read or deserialized; callers get either
	 * the full object or null.
	 */
	public Serializable readObject(String file) {
		if (!isExistDataCache(file))
			return null;
		Serializable data = null;
		FileInputStream fis = null;
		ObjectInputStream ois = null;
		try {
			fis = new FileInputStream(new File(cacheFileDir,file));
			ois = new ObjectInputStream(fis);
			data = (Serializable) ois.readObject();
		} catch (FileNotFoundException e) {
		} catch (Exception e) {
			e.printStackTrace();
			// A class change makes the stored bytes unreadable, so the file is removed and the
			// next read misses instead of failing again.
			if (e instanceof InvalidClassException) {
				// 缓存的类版本已变，删除该缓存文件
				File data1 = new File(cacheFileDir, file);
				data1.delete();
			}
		} finally {
			// Each stream is closed in its own try so a failure on one, or a stream never opened,
			// does not stop the other from closing.
			try {
				ois.close();
			} catch (Exception e) {
			}
			try {
				fis.close();
			} catch (Exception e) {
			}
		}
		return data;
	}

	public void saveObject(final Serializable ser, final String file) {
		// Writes on a new background thread and returns at once; nothing orders it against a later
		// readObject or another save to the same name.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				FileOutputStream fos = null;
				ObjectOutputStream oos = null;
				try {
					File data = new File(SolvivoApp.this.cacheFileDir);
					if (!data.exists()) {
						data.mkdirs();
					}
					data = new File(SolvivoApp.this.cacheFileDir,file);
					// append is false, so each save replaces the whole previous file.
					fos = new FileOutputStream(data, false);
					oos = new ObjectOutputStream(fos);
					oos.writeObject(ser);
					oos.flush();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					try {
						oos.close();
					} catch (Exception e) {
					}
					try {
						fos.close();
					} catch (Exception e) {
					}
				}
			}
		}).start();
	}


	// 设置屏幕分辨率
	public void setDisplay(int w, int h) {
		WIDTH = w;
		HEIGHT = h;
	}

	public static ClipboardManager getClipboardManager() {
		if (cm == null) {
			cm = (ClipboardManager) mApp.getSystemService(Context.CLIPBOARD_SERVICE);
		}
		return cm;
	}

	/**
	 * 返回application实例
	 * 
	 * @return
	 */
	public static SolvivoApp getSelf() {
		return mApp;
	}

	/** 清除信息 */
	public void clearInfo() {
		// Closes the database first, then finishes every tracked activity that is not null.
		if (db != null)
			db.close();
		for (Activity mActivity : mActivitys) {
			if (mActivity != null)
				mActivity.finish();
		}
	}

	private void initSomeUtilsVar() {
		screenSharedPreferences = getSharedPreferences("screen", MODE_PRIVATE);
		// Both fall back to 0 when no size has been stored.
		UtilsVar.screenHeight = screenSharedPreferences.getInt("screenHeight", 0);
		UtilsVar.screenWidth = screenSharedPreferences.getInt("screenWidth", 0);

		CityInfo mCityInfo = new ShareUtils(SolvivoApp.this).getEntryForShare("cityinfo", CityInfo.class);
		// The global city is replaced only when a saved city with a non-empty name exists.
		if (mCityInfo != null && !StringUtils.isNullOrEmpty(mCityInfo.cn_city)) {
			UtilsVar.CITY = mCityInfo.cn_city;
		}
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}

	/**
	 * 聊天消息服务管理类
	 * 
	 * @return
	 */
	public ChatMessageManager getChatMsgManager() {
		// Built on first request and kept for the life of the process.
		if (chatMsgManager == null)
			chatMsgManager = new ChatMessageManager();
		return chatMsgManager;
	}

	/**
	 * application使用exit()代替手动finish activity
	 */
	public void exit() {
		clearInfo();
		// Tracked activities are finished by clearInfo before the exit broadcast reaches any
		// listeners.
		sendBroadcast(new Intent("com.solvivo.zu.app.intent.action.EXIT_APP"));
	}

	private int from = 0;

	/** 锁 */
	public synchronized int getFrom() {
		return from;
	}

	/** 加锁 */
	public synchronized void setFrom(int from) {
		this.from = from;
	}

	/**
	 * 单例对象
	 * 
	 * @return
	 */
	public synchronized Sift getSift() {
		// The getters and setters share the application lock, so a reset and a read of the same
		// filter cannot interleave.
		if (sift == null)
			sift = new Sift();
		return sift;
	}

	public synchronized Sift getSift1() {
		if (sift1 == null)
			sift1 = new Sift();
		return sift1;
	}

	public synchronized Sift getSift2() {
		if (sift2 == null)
			sift2 = new Sift();
		return sift2;
	}

	/**
	 * 加锁
	 * 
	 * @param sift
	 */
	public synchronized void setSift(Sift sift) {
		this.sift = sift;
	}

	public synchronized void setSift1(Sift sift1) {
		this.sift1 = sift1;
	}

	public synchronized void setSift2(Sift sift2) {
		this.sift2 = sift2;
	}

	public boolean isDownloading() {
		return downloading;
	}

	public void setDownloading(boolean downloading) {
		this.downloading = downloading;
	}

	/** 重置sift */
	public synchronized Sift resetSift() {
		// 默认的一级条件为当前城市
		sift = null;
		// Replaces the whole object, so any caller still holding the old filter keeps its old
		// conditions.
		sift = new Sift();
		// Called for its side effect: it guarantees mCitySwitchManager is non-null before the next
		// line reads the field directly.
		getCitySwitchManager();
		sift.city = mCitySwitchManager.getCityInfo().cn_city;
		sift.type = "zf";
		return sift;
	}

	/** 重置sift1 */
	public synchronized Sift resetSift1() {
		// 默认的一级条件为当前城市
		sift1 = null;
		sift1 = new Sift();
		getCitySwitchManager();
		sift1.city = mCitySwitchManager.getCityInfo().cn_city;
		sift1.type = "zf";
		return sift1;
	}

	/** 重置sift2 */
	public synchronized Sift resetSift2() {
		// 默认的一级条件为当前城市
		sift2 = null;
		sift2 = new Sift();
		getCitySwitchManager();
		sift2.city = mCitySwitchManager.getCityInfo().cn_city;
		// Unlike resetSift and resetSift1, type is left at whatever a new Sift holds.
		return sift2;
	}

	public UpdateManager getUpdateManager() {
		if (mUpdateManager == null) {
			mUpdateManager = new UpdateManager(getHandler());
		}
		return mUpdateManager;
	}

	public RemotePictureManager getRemoteResourceManager() {
		if (mRemotePictureManager == null) {
			mRemotePictureManager = new RemotePictureManager(SolvivoApp.getSelf());
		}
		return mRemotePictureManager;
	}

	public RemoteImageManager getRemoteImageManager() {
		if (mRemoteImageManager == null) {
			mRemoteImageManager = new RemoteImageManager(SolvivoApp.getSelf());
		}
		return mRemoteImageManager;
	}

	public SolvivoDBManager getSolvivoDBManager() {
		if (mSolvivoDBManager == null) {
			mSolvivoDBManager = new SolvivoDBManager(SolvivoApp.getSelf());
		}
		return mSolvivoDBManager;
	}

	public CitySwitchManager getCitySwitchManager() {
		if (mCitySwitchManager == null) {
			mCitySwitchManager = new CitySwitchManager(SolvivoApp.getSelf());
		}
		return mCitySwitchManager;
	}

	public SolvivoLocationManager getSolvivoLocationManager() {
		if (mSolvivoLocationManager == null) {
			mSolvivoLocationManager = new SolvivoLocationManager(SolvivoApp.getSelf(), getHandler());
		}
		return mSolvivoLocationManager;
	}

	// 根据标记返回对应的数据
	ZsyAppModel getZsyData(String... parms) {

		// 总数据
		if (parms.length > 0) {
			// Only the key "zsyloginauth" returns the model; no arguments or any other key gives
			// null.
			if (parms[0].equals("zsyloginauth"))
				return zsyData;
		}
		return null;
	}

	/** 按登录态模型设置找室友的登录或退出状态 */
	public void setZsyData(ZsyDataModel bean) {
		ZsyApp.setLoginStatus(bean);
	}

	public void reInitData(String... parms) {

		// 总数据
		if (parms.length > 0) {
			if (parms[0].equals("zsyloginauth")) {
				// Clears the user on the old model before replacing it, so code still holding the
				// old reference sees no user.
				zsyData.user = null;
				zsyData = new ZsyAppModel();
			}
		}
	}

	public void push(Activity c) {
		// Compares by identity, so the same activity is never added twice.
		for (int i = 0; i < mActivitys.size(); i++) {
			if (mActivitys.get(i) == c)
				return;
		}
		mActivitys.add(c);
	}

	public void pull(Activity c) {
		// Removes only the first matching entry and ignores activities that were never pushed.
		for (int i = 0; i < mActivitys.size(); i++) {
			if (mActivitys.get(i) == c) {
				mActivitys.remove(i);
				break;
			}
		}
	}

	/**
	 * Prefers the connection from SolvivoDBManager. If that manager was never created or throws,
	 * the exception is swallowed and DB.getInstance is used instead. The result is also kept in
	 * the db field, which clearInfo and updateUserInfo use directly.
	 */
	public DB getDb() {
		try {
			db = mSolvivoDBManager.getInstance();
		} catch (Exception e) {
		}
		if (db == null) {
			db = DB.getInstance(this);
		}
		return db;
	}

	// 转义SQL字符串中的单引号
	private static String escapeSql(Object value) {
		// Doubles each single quote so the value stays inside a quoted SQL literal; e.g. O'Neil
		// becomes O''Neil. A null value becomes the text null.
		return String.valueOf(value).replace("'", "''");
	}

	/**
	 * Inner class, so it writes the application's sift field directly rather than going through
	 * getSift.
	 */
	public class CitySwitchManager {

		private Context context;
		private CityInfo mCityInfo;

		public CitySwitchManager(Context context) {
			this.context = context;
		}

		public void switchCity(CityInfo cityInfo) {
			// Sets the filter city, the cached info and the global city first, then clears
			// coordinates and persists the choice.
			sift.city = cityInfo.cn_city;
			mCityInfo = cityInfo;
			UtilsVar.CITY = mCityInfo.cn_city;
			setLocation();

			// Persists through the application's own manager instance, which saves that instance's
			// mCityInfo.
			SolvivoApp.mApp.getCitySwitchManager().saveCityInfo();
		}

		/**
		 * 根据缓存或者sqlite 获取最近访问city 默认北京
		 * 
		 * @return
		 */
		public CityInfo getCityInfo() {
			// Resolved once and cached: first from shared preferences, then from the database row
			// named 北京.
			if (mCityInfo == null) {
				mCityInfo = new ShareUtils(context).getEntryForShare(
						"cityinfo", CityInfo.class);
				if (mCityInfo == null) {
					mCityInfo = SolvivoApp.mApp.getDb().queryObj(CityInfo.class,
							"cn_city = '北京'");// 默认取北京
				}
				// The filter city changes only for a non-null name, while UtilsVar.CITY is
				// assigned in either case.
				if (mCityInfo.cn_city != null) {
					sift.city = mCityInfo.cn_city;
				}
				UtilsVar.CITY = mCityInfo.cn_city;
			}

			return mCityInfo;
		}

		// 切换当前城市后，重置经纬度
		public void setLocation() {
			UtilsVar.CITY = mCityInfo.cn_city;
			// Loops over mapX's length, so mapY must be at least as long; every stored coordinate
			// becomes "0.0".
			for (int i = 0; i < UtilsVar.mapX.length; i++) {
				UtilsVar.mapX[i] = "0.0";
				UtilsVar.mapY[i] = "0.0";
			}
		}

		public void saveCityInfo() {
			new ShareUtils(context).setShareForEntry("cityinfo", mCityInfo);
		}

		// 根据城市名称获取城市信息
		public CityInfo getCityInfo(String cn_city) {
			// Looks up a city without caching it or changing the current city; the name is escaped
			// before being placed in the query.
			return SolvivoApp.mApp.getDb().queryObj(CityInfo.class, "cn_city = '" + escapeSql(cn_city) + "'");
		}

	}

	// Toast的单例实现
	public static enum toastMgr {
		/**
		 * The single enum constant holds one shared Toast and view, so a new message replaces the
		 * text of the previous one.
		 */
		builder;

		private Toast toast;
		private View v;
		private TextView tv;

		/**
		 * Private, but the enclosing application can still call it in onCreate; display fails if
		 * used before this runs.
		 */
		private void init(Context c) {
			v = LayoutInflater.from(c).inflate(R.layout.toast, null);
			tv = (TextView) v.findViewById(R.id.tv_toast);
			toast = new Toast(c);
			toast.setView(v);
		}

		// 显示文本，居中
		public void display(CharSequence text, int duration) {
			// Empty text shows nothing; only this overload centres the toast.
			if (text.length() != 0) {
				tv.setText(text);
				toast.setDuration(duration);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		}

		public void display(int Resid, int duration) {
			// A resource id of 0 shows nothing; gravity is not set here, so the shared Toast keeps
			// whatever gravity it last had.
			if (Resid != 0) {
				tv.setText(Resid);
				toast.setDuration(duration);
				toast.show();
			}
		}
	}

	
	
	private Handler getHandler() {
		return mFilterHandler;
	}
	/**
	 * Created with the no-argument constructor, so it is bound to the looper of the thread that
	 * builds the application; it is given to the update and location managers.
	 */
	private Handler mFilterHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1001:
					Upgrade u1 = (Upgrade) msg.obj;
					// Opens the optional-update screen only when code is "100" and a new version
					// name is present; otherwise the message is dropped.
					if (u1.code != null && "100".equals(u1.code) && !StringUtils.isNullOrEmpty(u1.newversion)) {
						Intent t = new Intent(getBaseContext(), UpdateActivity.class);
						t.putExtra("force_update", false);
						t.putExtra("update_url", u1.url);
						t.putExtra("app_version", u1.newversion);
						t.putExtra("app_old_version", Apn.version);
						t.putExtra("app_size", u1.size);
						t.putExtra("update_describe", u1.describe);
						// The package name is the text after the last slash of the URL; e.g.
						// a/b/app.apk gives app.apk, and a URL with no slash gives the whole
						// string, since -1 + 1 = 0.
						t.putExtra("app_name", u1.url.substring(u1.url.lastIndexOf('/') + 1));
						t.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
						t.putExtra("from", "0");
						startActivity(t);
					}
					break;
				case 1002:
					Upgrade u2 = (Upgrade) msg.obj;
					// Same checks and extras as 1001, except force_update is true.
					if (u2.code != null && "100".equals(u2.code) && !StringUtils.isNullOrEmpty(u2.newversion)) {
						Intent t = new Intent(getBaseContext(), UpdateActivity.class);
						t.putExtra("force_update", true);
						t.putExtra("update_url", u2.url);
						t.putExtra("app_version", u2.newversion);
						t.putExtra("app_old_version", Apn.version);
						t.putExtra("app_size", u2.size);
						t.putExtra("update_describe", u2.describe);
						t.putExtra("app_name", u2.url.substring(u2.url.lastIndexOf('/') + 1));
						t.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
						t.putExtra("from", "0");
						startActivity(t);
					}
					break;

				case 1003:
					/* 更新返回 */
					Upgrade u3 = (Upgrade) msg.obj;
					if (u3.code != null && "100".equals(u3.code)) {
						// An update is offered only when the server version differs from the
						// installed one; an equal version or a missing Apn.version shows the
						// up-to-date toast, and a code other than "100" shows the failure toast.
						if (!StringUtils.isNullOrEmpty(u3.newversion) && Apn.version != null
								&& !u3.newversion.equals(Apn.version)) {
							// 需要更新
							Intent t = new Intent(getBaseContext(), UpdateActivity.class);
							t.putExtra("force_update", false);
							t.putExtra("update_url", u3.url);
							t.putExtra("app_version", u3.newversion);
							t.putExtra("app_old_version", Apn.version);
							t.putExtra("app_size", u3.size);
							t.putExtra("update_describe", u3.describe);
							t.putExtra("app_name", u3.url.substring(u3.url.lastIndexOf('/') + 1));
							t.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
							t.putExtra("from", "0");
							startActivity(t);
						} else {
							Utils.toast(getBaseContext(), "已经是最新版本啦！！！");
						}
					} else {
						Utils.toast(getBaseContext(), "检测失败！！！");
					}
					break;
				case 1004:
					// Pushes the located city into every tracked city-picker activity, reading the
					// location manager that getSolvivoLocationManager created along with this
					// handler.
					for (Activity a : mActivitys) {
						if (a instanceof MainSwitchCityActivity) {
							MainSwitchCityActivity selectCityActivity = (MainSwitchCityActivity) a;
							if (selectCityActivity != null) {
								selectCityActivity.setLocationDes(mSolvivoLocationManager.getInfo().getCity());
							}
						}
					}
					break;
			}
		}
	};

	/**
	 * 当前页面是否需要刷新
	 */
	public boolean isPageNeedRefresh(String activityname) {
		// This and the following settings methods delegate to the singleton's SettingManager, not
		// to this instance's.
		return getSelf().getSettingManager().isPageNeedRefresh(activityname);
	}

	/**
	 * 设置当前页面是否需要刷新
	 */
	public void setPageRefresh(String activityname, boolean isneedrefresh) {
		getSelf().getSettingManager().setPageRefresh(activityname, isneedrefresh);
	}

	/**
	 * 当前系统模式
	 */
	public boolean isFDMode() {
		return getSelf().getSettingManager().getUserMode();
	}

	/**
	 * 修改模式
	 */
	public void setUserMode(String mode) {
		getSelf().getSettingManager().setUserMode(mode);
	}

	/**
	 * 最后一次登录人员的用户名
	 */
	public void saveLastLoginUsername(String username) {
		getSelf().getSettingManager().setLastUserInfo(username);

	}

	/**
	 * 最后次登录人员的用户名
	 * 
	 * @return
	 */
	public String getLastLoginUserName() {
		return getSelf().getSettingManager().getLastUserName();
	}

	public boolean isLogin() {
		return getSelf().getSettingManager().isLoginState();
	}

	public void setLogin(boolean isLogin) {
		getSelf().getSettingManager().setLoginState(isLogin);
	}

	public SettingManager getSettingManager() {

		if (mSettingManager == null) {
			mSettingManager = new SettingManager(SolvivoApp.getSelf());
		}
		return mSettingManager;

	}

	public ZFUser getUserInfo() {
		// Falls back in order: the cached field, then the shared-preference entry, then the first
		// ZFUser row in the database.
		if (mUserInfo == null) {
			mUserInfo = getSettingManager().getEntryForShare("user_login_info", ZFUser.class);
		}
		if (mUserInfo == null) {
			mUserInfo = getDb().queryFirst(ZFUser.class);
		}
		return mUserInfo;
	}

	public void saveUserInfo(ZFUser user) {
		// Keeps memory, preferences and database in step so each fallback in getUserInfo gives the
		// same user.
		mUserInfo = user;
		getSettingManager().setShareForEntry("user_login_info", user);
		getDb().add(user);
	}

	public void deleteUserInfo() {
		// Removes rows only from the database; mUserInfo and the preference entry are left as they
		// are.
		getDb().delete(ZFUser.class);
	}

	public void updateUserInfo(ZFUser user) {
		try {
			// Text fields are escaped and quoted, while uid is appended unquoted as a raw value.
			String sql = "update ZFUser set nickname='" + escapeSql(user.nickname) + "',avatar='" + escapeSql(user.avatar) + "',phone='"
					+ escapeSql(user.phone) + "',ispasswordsetted='" + escapeSql(user.ispasswordsetted) + "' where uid=" + user.uid;
			// getDb also assigns the db field, which the next line uses; if the update throws, the
			// exception is swallowed and the preference entry is not rewritten.
			getDb().open();
			db.updateData(sql);
			getSettingManager().setShareForEntry("user_login_info", user);
		} catch (Exception e) {
		}
	}

	/**
	 * 处理注销所用到的方法，清除Activity Stack
	 */
	public void exits() {
		try {
			// Exceptions from finishing an activity are caught for the whole loop, so the
			// remaining activities are skipped once one fails.
			for (Activity activity : mActivity) {
				if (activity != null)
					activity.finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * No duplicate check, unlike push; the same activity may be added several times.
	 */
	public void addActivity(Activity activity) {
		mActivity.add(activity);
	}

	public void clearAllActivity() {
		// Finishes the activities but leaves them in the list, so a later call finishes them
		// again.
		if (mActivity != null && mActivity.size() > 0) {
			for (Activity activity : mActivity) {
				if (activity != null)
					activity.finish();
			}
		}
	}
}
