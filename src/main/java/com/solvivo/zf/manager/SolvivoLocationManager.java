/*
 * Wraps the Baidu LocationClient so that each start call yields one location fix. The listener
 * normalizes the city name, caches the fix in UtilsVar, and records the city as the last located
 * city after a fresh install or a version change. It then stops the client. Results reach the
 * SolvivoLocationListener through an internal Handler. When isListener is set, the city is also
 * sent as message 1004 to the handler given to the constructor.
 */
package com.solvivo.zf.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.solvivo.zf.entity.LocationInfo;
import com.solvivo.zf.net.Apn;
import com.solvivo.zf.utils.ShareUtils;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.UtilsLog;
import com.solvivo.zf.utils.UtilsVar;

import java.util.Observable;

public class SolvivoLocationManager extends Observable {

	private LocationClient mLocClient = null;
	public mBDLocationListener mLocationListener;
	private SharedPreferences citySharedPreferences;
	private SolvivoLocationListener mSolvivoLocationListener;
	private LocationInfo info;
	private static final int LOCATION_SUCCESS = 1;
	private static final int LOCATION_ERROR = 2;
	private boolean isListener;
	long startTime;
	private Handler mFilterHandler;
	private String version;
	private Context mContext;
	/**
	 * This Handler is created at field initialization, so it is bound to the Looper of the thread
	 * that constructs this manager, and listener callbacks run on that thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case LOCATION_SUCCESS:
				if (mSolvivoLocationListener != null && info != null) {
					mSolvivoLocationListener.locationSuccess(info);
				}
				break;
			case LOCATION_ERROR:
				if (mSolvivoLocationListener != null) {
					mSolvivoLocationListener.locationError();
				}
				break;
			}
		};
	};

	public SolvivoLocationManager(Context mContext, Handler mHandler) {
		this.mContext = mContext;
		mLocClient = new LocationClient(mContext);
		mLocationListener = new mBDLocationListener();
		mLocClient.registerLocationListener(mLocationListener);

		LocationClientOption mLocOption = new LocationClientOption();// 创建定位服务配置
		mLocOption.setOpenGps(true);// 打开GPS
		mLocOption.setCoorType("bd09ll");// 设置坐标系
		mLocOption.setAddrType("all");
		mLocOption.setScanSpan(5000);
		mLocOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		mLocClient.setLocOption(mLocOption);

		this.mFilterHandler = mHandler;
		// The stored app version is read only once, here, and compared with Apn.version on every
		// fix.
		this.version = new ShareUtils(mContext).getStringForShare("appversion", "appversion");
	}

	/**
	 * 开始定位
	 */
	public void startLocation() {
		Log.d("TAG", "start Location");
		isListener = false;
		// Clearing info makes getInfo return null, and keeps success callbacks from firing with
		// stale data until a new fix arrives.
		info = null;
		startTime = System.currentTimeMillis();
		mLocClient.start();
	}

    /**
     * 开始定位并在成功后发送城市消息
     */
    public void startLocationAndSendMessage(){
        // Works like startLocation but also forwards the city to the filter handler on success.
        isListener=true;
        info = null;
        startTime = System.currentTimeMillis();
        mLocClient.start();
    }

	/**
	 * 设置定位回调
	 * 
	 * @param mSolvivoLocationListener
	 */
	public void setSolvivoLocationListener(SolvivoLocationListener mSolvivoLocationListener) {
		this.mSolvivoLocationListener = mSolvivoLocationListener;
	}

	/**
	 * 定位回调
	 * 
	 */
	public interface SolvivoLocationListener {
		public void locationSuccess(LocationInfo info);

		public void locationError();
	}

	/**
	 * BDlocationListener实现
	 */
	public class mBDLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			UtilsLog.e("TAG", "LocationManager...location.getCity().=." + (location == null ? null : location.getCity()));
			long endTime = System.currentTimeMillis();
			if (location != null) {
				if (location != null) {
					Apn.ispos = 1;
					String city = location.getCity();
					String address = location.getAddrStr();
					double dLat = location.getLatitude();
					double dLon = location.getLongitude();
					Message msg = handler.obtainMessage();
					// A fix without a city is reported as an error, and nothing is cached.
					if (city == null) {
						msg.what = LOCATION_ERROR;
						msg.sendToTarget();
					} else {
						// An address containing "常熟市" overrides the reported city, which becomes
						// "常熟" after the cut below.
						if (address.contains("常熟市")) {
							city = "常熟市";
						}
						// The city is cut at the first "市", so "苏州市" becomes "苏州". A name without
						// "市" is kept whole.
						int cityLength = city.indexOf("市");
						if (cityLength != -1) {
							city = city.substring(0, cityLength);
						}
						info = new LocationInfo(dLat, dLon, city, address);
						// 全局缓存
						UtilsVar.locationInfo = info;
						// X holds the longitude and Y the latitude, both as decimal strings.
						UtilsVar.LOCATION_X = dLon + "";
						UtilsVar.LOCATION_Y = dLat + "";
						UtilsVar.LOCATION_CITY = city;

						// 当版本更新后进行上次定位城市更新
						if (StringUtils.isNullOrEmpty(version) || !Apn.version.equals(version)) {
							// 记录上次定位城市（1、安装后首次定位；2、版本更新后首次定位）
							citySharedPreferences = mContext.getSharedPreferences("lastLocationCity",
									Context.MODE_PRIVATE);
							SharedPreferences.Editor editor = citySharedPreferences.edit();
							editor.putString("lastCity", city);
							editor.commit();
						}
						msg.what = LOCATION_SUCCESS;
						msg.sendToTarget();

						if (isListener) {
							Message msg1 = mFilterHandler.obtainMessage();
							msg1.obj = city;
							msg1.what = 1004;
							msg1.sendToTarget();
						}
					}

				}
			} else {
				Apn.ispos = 0;
				Message msg = handler.obtainMessage();
				msg.what = LOCATION_ERROR;
				msg.sendToTarget();
			}
			// Stopping here overrides the 5000 ms scan span, so each start call yields at most one
			// fix.
			mLocClient.stop();
		}
	}

	public LocationInfo getInfo() {
		Log.d("deb", "info");
		return info;
	}

	public void setListener(boolean isListener) {
		this.isListener = isListener;
	}
}
