/*
 * Map view that judges swipes by how far the map center moved rather than how far the finger
 * moved. At ACTION_DOWN it saves the center. At ACTION_UP it projects both centers to screen
 * pixels, adds the distances to static counters shared by all instances, and calls onZoomChange.
 * It then calls onMapTouch if a total passes 20% of the screen size set by setScreen, or
 * onMapTouchShort otherwise.
 */
package com.solvivo.zf.view;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.baidu.mapapi.map.MapView;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.Projection;
import com.solvivo.zf.SolvivoApp;
import com.solvivo.zf.utils.Utils;

public class SolvivoMapViewNew extends MapView{
	
	public static final int MAX_ZOOM_LEVEL = 13;
	public static final int MIN_ZOOM_LEVEL = 0;
	public static int dobX=0;
	public static int dobY=0;
	
	
	private static int screenWidth;
	private static int screenHeight;
	private GeoPoint lastCenterPoint;
	private MapEventListener mMapEventListener;
	private long lastTouchTime = 0;


	public SolvivoMapViewNew(Context context, AttributeSet attributeset) {
		super(context, attributeset);
	}

	public SolvivoMapViewNew(Context context, AttributeSet attributeset,
			int defStyle) {
		super(context, attributeset, defStyle);
	}

	public void setMapEventListener(MapEventListener onSolvivoMapListener) {
		this.mMapEventListener = onSolvivoMapListener;
	}

	public interface MapEventListener {
		public void onMapDown();
		public void onMapTouch();
		public void onMapTouchShort();
		public void onZoomChange();
	}
	
	public static void setScreen(int screenWidth, int screenHeight){
		SolvivoMapViewNew.screenWidth = screenWidth;
		SolvivoMapViewNew.screenHeight = screenHeight;
	}
	
	@Override
    public boolean onTouchEvent(MotionEvent motionevent) {
		// lastCenterPoint must be saved here before an ACTION_UP can project it.
		if(motionevent.getAction()==MotionEvent.ACTION_DOWN){
			lastCenterPoint = getMapCenter();
			lastTouchTime = System.currentTimeMillis();
			if(mMapEventListener != null){
				mMapEventListener.onMapDown();
				}
		}	
		if(motionevent.getAction()==MotionEvent.ACTION_UP){
        	GeoPoint currentCenterPoint = getMapCenter();
        	if(mMapEventListener != null){
				// Called on every lift, before the swipe test, whether or not the map moved.
				mMapEventListener.onZoomChange();
				}           
            // Accumulate how far the map center moved on screen since the touch began
            Projection projection = this.getProjection();
            Point currentPoint = new Point();
            Point lastPoint = new Point();
            projection.toPixels(currentCenterPoint, currentPoint);
            projection.toPixels(lastCenterPoint, lastPoint);
            int changeX = Math.abs(currentPoint.x - lastPoint.x);
            int changeY = Math.abs(currentPoint.y - lastPoint.y);
            // Short moves add up: on a 720-px-wide screen, three 50-px center shifts reach 150 on
            // the third lift and trigger onMapTouch.
            dobX = dobX + changeX;
            dobY = dobY + changeY;
            // Uses a 20% threshold with its own static counters, separate from SolvivoMapView's. On
            // a 720-px-wide screen that is 144 px.
            if(dobX>screenWidth*0.2||dobY>screenHeight*0.2){
            	// dobX is reset only when a listener is set, while dobY is always reset.
            	if(mMapEventListener != null){
            	dobX=0;
            	}	
            	dobY=0;
            	if(mMapEventListener != null){
				mMapEventListener.onMapTouch();
            	}
			  Utils.analytics(SolvivoApp.getSelf().getSift().type, "地图","滑动搜索");
            }
            else {
            		// A tap that leaves the center unchanged adds zero and lands here too.
            		if(mMapEventListener!=null){
            			mMapEventListener.onMapTouchShort();
            		}
			}
		}
		return super.onTouchEvent(motionevent);
	}

}
