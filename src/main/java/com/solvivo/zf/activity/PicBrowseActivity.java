/*
 * Shows a swipeable gallery of images whose URLs arrive in the "pics" intent extra as one string
 * separated by semicolons or commas. onCreate closes the screen when that extra is null or empty.
 * Otherwise it splits the string into URLs, hands them to the inner adapter and rewrites a
 * "(n/total)" header whenever the gallery selection changes. The adapter reuses inflated rows
 * through a holder kept in the view tag, loads each URL with the shared downloader and, after
 * building each row, posts a delayed header refresh.
 */
package com.solvivo.zf.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.R;
import com.solvivo.zf.manager.ImageDownloader;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.view.PhotoGallery;

public class PicBrowseActivity extends BaseActivity implements View.OnClickListener {
	private String[] allpic;
	private PhotoGallery gallery;
	private TextView tv_header;
	private ImageDownloader downloader;
	private int count;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		downloader = ImageDownloader.getInstance();
		setContentView(R.layout.detail_pic);
		gallery = (PhotoGallery) findViewById(R.id.pg_pictrue);
		tv_header = (TextView) findViewById(R.id.tv_header);
		gallery.setFadingEdgeLength(0);
		String pics = getIntent().getStringExtra("pics");
		if (StringUtils.isNullOrEmpty(pics)) {
			finish();
		} else {
			// ";," is collapsed first so that pair counts as one separator: "a.jpg;,b.jpg;c.jpg"
			// becomes "a.jpg,b.jpg,c.jpg" and splits into three URLs. split drops trailing empty
			// strings, so "a;b;" yields two.
			allpic = pics.replaceAll(";,", ",").replaceAll(";", ",")
					.split(",");
			// The count is stored once because both the selection listener and the adapter's
			// delayed runnable build the header from it.
			count = allpic.length;
			GalleryAdapter galleryAdapter = new GalleryAdapter(allpic);
			gallery.setAdapter(galleryAdapter);

			gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					// position is zero-based, so selecting the third of five images shows "(3/5)".
					String header_tv = "(" + (position + 1) + "/" + count + ")";

					tv_header.setText(header_tv);

				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {

				}
			});

		}
	}

	public class GalleryAdapter extends BaseAdapter {
		private String[] urls;

		public GalleryAdapter(String[] urls) {
			this.urls = urls;
		}

		@Override
		public int getCount() {
			return urls.length;
		}

		@Override
		public Object getItem(int position) {
			// Out-of-range positions are clamped to the ends: -1 returns urls[0], and urls.length
			// + 2 returns the last URL.
			if (position <= 0)
				return urls[0];
			else if (position >= (urls.length - 1))
				return urls[urls.length - 1];
			else
				return urls[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			// Unlike getItem, this indexes urls directly and relies on the gallery asking only for
			// positions 0 to getCount() - 1.
			final String s = urls[position];
			final viewHolder holder;
			// A null convertView means no row can be recycled, so the layout is inflated and its
			// holder is stored in the tag for later reuse.
			if (convertView == null) {
				holder = new viewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.pic, null);

				holder.iv_big = (ImageView) convertView
						.findViewById(R.id.iv_big);

				convertView.setTag(holder);
			} else {
				holder = (viewHolder) convertView.getTag();
			}
			downloader.displayImage(s, holder.iv_big);
			// header_tv is one field shared by every getView call. The runnable reads the
			// gallery's selected position when it runs, 100 ms later, so the header follows the
			// selection rather than the most recently built view.
			header_tv = "(" + (position + 1) + "/" + count + ")";
			// A new Handler is created on every row build and is bound to the thread running
			// getView.
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					tv_header.setText("(" + (gallery.getSelectedItemPosition() + 1) + "/" + count + ")");
				}
			}, 100);
			return convertView;
		}

		private String header_tv;

		public class viewHolder {
			ImageView iv_big;
			TextView tv_detail;
			TextView tv_area;
			TextView tv_count;
		}
	}

}
