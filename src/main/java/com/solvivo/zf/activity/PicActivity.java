/*
 * Full-screen picture viewer. onCreate reads an Album from the intent extra "info", splits its pic
 * string into URLs and feeds them to a PhotoGallery through GalleryAdapter, jumping to the tapped
 * index when one is given. Albums of type 1–9 are floor plans: each page then uses a layout with a
 * counter, a caption built from the parallel title and detail arrays, and an area line. Other
 * albums show the position over the total in the header instead. The adapter reads the activity's
 * downloader, tv_header, gallery, count, title and detail fields, so onCreate sets them all before
 * attaching it.
 */
package com.solvivo.zf.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.R;
import com.solvivo.zf.entity.Album;
import com.solvivo.zf.manager.ImageDownloader;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.UtilsLog;
import com.solvivo.zf.view.PhotoGallery;

public class PicActivity extends BaseActivity implements View.OnClickListener {
	private String[] allpic;
	private Album album;
	private PhotoGallery gallery;
	private TextView tv_header;
	private int count;
	private ImageDownloader downloader;
	boolean isHuXing = false;
	private int startIndex = 0;
	private String[] title;
	private String[] detail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		downloader = ImageDownloader.getInstance();
		setContentView(R.layout.detail_pic);
		
		tv_header = (TextView) findViewById(R.id.tv_header);
		gallery = (PhotoGallery) findViewById(R.id.pg_pictrue);
		gallery.setFadingEdgeLength(0);
		
		Intent intent = getIntent();
		album = (Album) intent.getSerializableExtra("info");
		// -1 means no index was passed, and the gallery keeps its default first item.
		startIndex = intent.getIntExtra("startIndex", -1);//用户点击的图片对应的下标
		String pic = album.pic;
		// With no picture string the activity closes without attaching an adapter.
		if (StringUtils.isNullOrEmpty(pic)) {
			finish();
		} else {
			if(album.type > 0 && album.type < 10){//type在1-9之间为户型图
				isHuXing = true;
				// detail is split only when title exists; otherwise both arrays stay null and
				// every page shows the fallback text.
				if(album.title != null){
					title = album.title.split(",");
					detail = album.detail != null ? album.detail.split(",") : null;
				}
			}
			//url之间可能用;或,分隔
			allpic = pic.replaceAll(";", ",").split(",");
			count = allpic.length;
			GalleryAdapter adapter = new GalleryAdapter(allpic,isHuXing);
			gallery.setAdapter(adapter);
			//有下标时默认显示点击的图片
			if(startIndex!=-1){
				gallery.setSelection(startIndex);
			}
		}
	}
	
	public class GalleryAdapter extends BaseAdapter{
		private String[] urls;
		private boolean isHuXing;

		public GalleryAdapter(String[] urls,boolean isHuXing) {
			this.urls = urls;
			this.isHuXing = isHuXing;
		}

		@Override
		public int getCount() {
			return urls.length;
		}

		@Override
		public Object getItem(int position) {
			// Clamps position into the array range, so -1 returns the first URL and any index past
			// the end returns the last.
			if (position <= 0) {
				position = 0;
			}
			if (position >= urls.length - 1) {
				position = urls.length - 1;
			}
			return urls[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = null;
			viewHolder holder;
			String url = urls[position];// 预先拿到图片url，防止position超出。
			// A recycled view is reused with its tagged holder. isHuXing is fixed for the adapter,
			// so a recycled view always has the layout and holder fields that match it.
			if (convertView == null) {
				holder = new viewHolder();
				if(isHuXing){
					view = LayoutInflater.from(mContext).inflate(R.layout.huxing_pic, null);
					holder.tv_count = (TextView) view.findViewById(R.id.tv_count);
					holder.tv_detail = (TextView) view.findViewById(R.id.tv_detail);
					holder.tv_area = (TextView) view.findViewById(R.id.tv_area);
				}else{
					view = LayoutInflater.from(mContext).inflate(R.layout.pic, null);
				}
				holder.iv_big = (ImageView) view.findViewById(R.id.iv_big);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (viewHolder) view.getTag();
			}
			downloader.displayImage(url, holder.iv_big);
			
			if(isHuXing){
				tv_header.setText("户型图");
				holder.tv_count.setText((position+1) + "/" + urls.length);
				try {
					// Each detail entry holds two space-separated parts: the first follows the
					// title in the caption and the second is the area. E.g. title "A" with detail
					// "B C" gives caption "AB" and area "约C". A missing array, index or second
					// part throws, and both lines show "暂无".
					String d = detail[position];
					holder.tv_detail.setText(title[position] + d.split(" ")[0]);
					holder.tv_area.setText("参考面积：" + "约" + d.split(" ")[1]);
				} catch (Exception e) {
					holder.tv_detail.setText("暂无");
					holder.tv_area.setText("暂无");
				}
				
			}else{
				// header_tv is one shared field. The delayed write reads the gallery's selected
				// position when it runs, so the header follows the selection rather than the most
				// recent getView call, which may be a neighbouring item.
				header_tv = "("+(position + 1) + "/" + PicActivity.this.count + ")";
				
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						tv_header.setText("(" + (gallery.getSelectedItemPosition() + 1) + "/" + PicActivity.this.count + ")");
					}
				},100);
				UtilsLog.e("tv_headertv_header","("+(position + 1) + "/" + PicActivity.this.count + ")");
			}

			return view;
			
			
		}

		private String  header_tv;
		/**
		 * Cached in each view's tag; the three text fields are only set for floor-plan layouts and
		 * stay null otherwise.
		 */
		public class viewHolder {
			ImageView iv_big;
			TextView tv_count;
			TextView tv_detail;
			TextView tv_area;
		}


	}
}
