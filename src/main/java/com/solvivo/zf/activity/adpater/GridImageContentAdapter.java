/*
 * Fills a photo grid for attachments, with the same cells as the publish grid: pictures with a
 * delete button, plus a camera placeholder cell for camera_default. The cover is still tracked
 * under urlName in the same saveCover preferences that GridImageAdapter uses. Every branch here
 * hides the badge, so that tracking only changes stored state. Deleting a picture edits dataList
 * in place, hands the cover on or clears it, keeps one placeholder while fewer than six entries
 * remain, and redraws the grid.
 */
package com.solvivo.zf.activity.adpater;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import com.solvivo.zf.R;
import com.solvivo.zf.manager.ImageLoaderUtils;
import com.solvivo.zf.utils.StringUtils;

import java.util.ArrayList;

public class GridImageContentAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater inflater;
	private ArrayList<String> dataList;
	private DisplayMetrics dm;
	private SharedPreferences share;

	/**
	 * The Context must be an Activity, since this cast is used to read the display metrics that
	 * dipToPx relies on.
	 */
	public GridImageContentAdapter(Context c, ArrayList<String> dataList) {
		this.mContext = c;
		this.dataList = dataList;
		dm = new DisplayMetrics();
		((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
		inflater = LayoutInflater.from(mContext);
	}

	/**
	 * The argument is not stored. Observers re-read dataList, which the delete handler has already
	 * changed in place.
	 */
	public void dataSetChanged(ArrayList<String> picList) {
		notifyDataSetChanged();
	}
	
	
	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		// A new cell is inflated on every call and convertView is ignored. Each draw therefore
		// binds a new click handler to the current path.
		View view = inflater.inflate(R.layout.zf_gridview_item, null);
		ImageView imageView = (ImageView) view.findViewById(R.id.iv_image);
		ImageView imageButton = (ImageView) view.findViewById(R.id.btn_delete);
		final TextView cover_flag = (TextView)view.findViewById(R.id.cover_flag);
		imageView.setScaleType(ScaleType.FIT_XY);
		String path;

		if (dataList != null && position < dataList.size()) {
			path = dataList.get(position);
		} else {
			// Positions past the end of the list fall back to the placeholder entry.
			path = "camera_default";
		}
		Log.i("path", "path:" + path + "::position" + position);
		
		final String s = path;
		share = mContext.getSharedPreferences("saveCover", Context.MODE_PRIVATE);
		String content = share.getString("urlName", null);
		boolean isSetCover = share.getBoolean("setCover", false);
		// The cover is chosen as in the publish grid: a stored cover is kept, or the first real
		// picture becomes the cover when none is stored. The badge is made INVISIBLE in every
		// case, so it still takes up its space in the layout.
		if(!StringUtils.isNullOrEmpty(content) && content.equals(path)){//获取网络图片地址做比较
				cover_flag.setVisibility(View.INVISIBLE);
		}else if(StringUtils.isNullOrEmpty(content) && position == 0 && !path.contains("default")){//如果是新发布的, “设为封面”
			Editor ed = share.edit();
			ed.putString("urlName", path);
			ed.commit();
			cover_flag.setVisibility(View.INVISIBLE);
		}else{
			cover_flag.setVisibility(View.INVISIBLE);
		}
		
		
		// While the setCover flag is false, a remote first picture overwrites whatever cover is
		// stored.
		if(path.startsWith("http://") &&  !isSetCover && position  == 0){
			cover_flag.setVisibility(View.INVISIBLE);
			Editor ed = share.edit();
			ed.putString("urlName", path);
			ed.commit();
		}
		
		
		
			
		// Any path containing "default" is drawn with the camera image and no delete button.
		if (path.contains("default")) {
			
			
			imageView.setImageResource(R.drawable.pingjia_xiangji);
			imageButton.setVisibility(View.GONE);
		} else {
			try {
				if (path.startsWith("http://")) {
					ImageLoaderUtils.displayImage(path, imageView,R.drawable.image_loding);
				} else {
					ImageLoaderUtils.displayImage("file://" + path, imageView, R.drawable.image_loding);
				}
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			}
		}
		
		imageButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// When the cover is deleted, the first other entry becomes the new cover. If that
				// entry is a placeholder, the key is removed instead. Example: with [a,
				// camera_default] and cover a, urlName is cleared, so a later first picture is
				// stored as the new cover.
				if((s.equals(share.getString("urlName", null)) && (dataList.size() >= 2))){
					Editor ed = share.edit();
					String next = s.equals(dataList.get(0)) ? dataList.get(1) : dataList.get(0);
					if(next.contains("default")){
						ed.remove("urlName");
					}else{
						ed.putString("urlName", next);
					}
					// remove(Object) drops only the first entry equal to this path.
					dataList.remove(s);
					ed.commit();
				}else{
					dataList.remove(s);
				}
				// Example: going from six pictures down to five appends the placeholder. When only
				// the placeholder is left, a comeFromDelect broadcast is sent.
				if ((dataList.size() < 6) && (!dataList.contains("camera_default"))) {
					dataList.add("camera_default");
				} else if(dataList.size() == 1 && (dataList.contains("camera_default"))){
					Intent intent = new Intent();
					intent.setAction("comeFromDelect");
					mContext.sendBroadcast(intent);
				}
				dataSetChanged(dataList);
			}
		});

		return view;
	}

	/**
	 * Rounds to the nearest pixel: 3 dip at density 1.5 gives (int)(4.5 + 0.5) = 5.
	 */
	public int dipToPx(int dip) {
		return (int) (dip * dm.density + 0.5f);
	}
}
