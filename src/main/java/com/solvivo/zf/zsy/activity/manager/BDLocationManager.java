/*
 * Wraps the Baidu location SDK client to get one network-based location fix and publish it
 * app-wide. The constructor builds the client, registers the inner listener and starts it at once.
 * startLacate and locate both reapply the same options before asking for a fix. The listener turns
 * a usable result into a location model, stores it through ZsyApp.setLocationInfo and then stops
 * the client, so a later fix needs startLacate again, since locate only works on a client that is
 * still running.
 */
package com.solvivo.zf.zsy.activity.manager;

import android.content.Context;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.solvivo.zf.ZsyApp;
import com.solvivo.zf.entity.ZsyLocationModel;
import com.solvivo.zf.utils.SharedPreferencesManager;
import com.solvivo.zf.utils.StringUtils;

/**
 * 百度定位服务管理类,可以通过LocationClient随意设置定位参数得到定位信息
 * */
public class BDLocationManager {
	private Context context;
	public static String TAG = "位置定位";
	private SharedPreferencesManager spm = null;
	public LocationClient mLocationClient = null;
	public SFLocationListenner myListener = new SFLocationListenner();
	/**
	 * Static, so this counter is shared by every instance and is not reset by a new start.
	 */
	private static int count = 1;
	public BDLocationManager(Context context){
		this.context = context;
		spm = new SharedPreferencesManager(context);
		mLocationClient = new LocationClient(this.context);
		// The listener is registered before startLacate so that it receives the request the SDK
		// sends on start.
		mLocationClient.registerLocationListener(myListener);
		startLacate();
	}
	/**
	  * 启动定位服务
	  * */
	public void startLacate(){
		setOption();
		mLocationClient.start();//定位SDK  start之后会默认发起一次定位请求，开发者无须判断isstart并主动调用request
	}
		/**
	     * 手动重新定位
	     * */
	public void locate(){
		// requestLocation is only issued on a running client; once the listener has stopped it,
		// call startLacate instead.
		if(null == mLocationClient || !mLocationClient.isStarted())
			return;
		setOption();
		mLocationClient.requestLocation();//发起定位请求
	}
	private void setOption(){
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(false);//不开启GPS
		option.setCoorType("bd09ll");//（必选）设置返回定坐标系类型
		option.setProdName("com.baidu.location.service_v2.9");//（必选）为即将定位的产品或服务设置名称
		option.setAddrType("all");//（可选）返回所有的地址信息
		mLocationClient.setLocOption(option);
	}
	
	/**
	 * 停止定位服务
	 * */
	public void stopLocate(){
		mLocationClient.stop();//关闭定位SDK
	}
	
	/**
	 * 查询离线定位信息
	 * */
	public void getOfflineLocation(){
		mLocationClient.requestOfflineLocation();
	}
	@Override
	public void finalize() {
		// Stops the client when this object is finalized, guarded by isStarted so an already
		// stopped client is left alone.
		if(null != mLocationClient && mLocationClient.isStarted()){
			mLocationClient.stop();
		}
		try {
			super.finalize();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
   /**
    * An inner class rather than a static one so it can stop the enclosing manager's client.
    */
   public class SFLocationListenner implements BDLocationListener{

		@Override
		public void onReceiveLocation(BDLocation location) {
			count ++;
			// Keeps count in 0..29. Starting from 1, the 28th callback brings it to 29, and if
			// that result is unusable the client is stopped instead of waiting for more. A result
			// with no district counts as unusable even when it has coordinates.
			count = count % 30;
			if(location==null || StringUtils.isNullOrEmpty(location.getDistrict())){
				if(count == 29)
					mLocationClient.stop();
				return;
			}
			ZsyLocationModel locInfo = new ZsyLocationModel();
			locInfo.type = 2;//标注类型为2，表示百度定位
			locInfo.longitude = String.valueOf(location.getLongitude());
			locInfo.latitude = String.valueOf(location.getLatitude());
			locInfo.section = location.getDistrict();//组合查询是要去掉"区"这个字符
			if(!StringUtils.isNullOrEmpty(locInfo.section)){
				// replace removes every occurrence of the character, not only a trailing one.
				locInfo.section = locInfo.section.replace("区", "");
			}
			Log.e(TAG, locInfo.section);
			locInfo.description = location.getAddrStr();
			// Falls back to the district when the SDK gives no address string.
			if(StringUtils.isNullOrEmpty(locInfo.description)){
				locInfo.description = location.getDistrict();
			}
			if (location.getLocType() == BDLocation.TypeNetWorkLocation){//161，网络定位
				// String.valueOf turns a null city into the text "null", which is why that text is
				// checked; in that case a fixed default city name is used.
				String city = String.valueOf(location.getCity());
				if(city.equals("null") || city.trim().length()==0){
					locInfo.city = "北京";
				}else{
					locInfo.city = location.getCity().replaceAll("市", "");
				}
			}
			ZsyApp.setLocationInfo(locInfo);
			mLocationClient.stop();
		}
	
		public void onReceivePoi(BDLocation poiLocation) {}
	
   	}
}
