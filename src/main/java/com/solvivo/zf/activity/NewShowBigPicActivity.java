/*
 * Full-screen pager over picture paths or URLs, where the user can zoom, delete pictures and pick
 * a cover. picList is a private copy that the pager adapter, the title counter and deletion all
 * read. Each deletion calls notifyDataSetChanged so the pages are rebuilt. The cover lives in the
 * "saveCover" preferences and is kept in step when its picture is deleted. Every way out (back
 * key, left header button, deleting the last picture) goes through back(), which returns the
 * remaining list.
 */
package com.solvivo.zf.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.R;
import com.solvivo.zf.manager.ImageLoaderUtils;
import com.solvivo.zf.photoview.PhotoViewAttacher;

import java.util.ArrayList;

/**
 * 查看大图：左右翻看已选图片（ShowPic），从 currentIndex 或 picUrl 那张开始，可缩放；可删除当前图，
 * 可设为封面（存入 saveCover 的 setCover/urlName，cover 为 false 时不显示）。返回时以 dataList 带回剩余图片。
 */
public class NewShowBigPicActivity extends BaseActivity {
	private ViewPager vp_big_pic;
	private ArrayList<String> picList;
	private PicPagerAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.new_big_pic_browse, 1);
		// 复制一份，删除不影响调用方的列表
		picList = new ArrayList<String>();
		if (getIntent().getStringArrayListExtra("ShowPic") != null) {
			picList.addAll(getIntent().getStringArrayListExtra("ShowPic"));
		}
		// A picUrl found in the list overrides currentIndex. For example, list [a, b, c] with
		// currentIndex 0 and picUrl "c" opens on page 2.
		int index = getIntent().getIntExtra("currentIndex", 0);
		String picUrl = getIntent().getStringExtra("picUrl");
		if (picUrl != null && picList.contains(picUrl)) {
			index = picList.indexOf(picUrl);
		}
		vp_big_pic = (ViewPager) findViewById(R.id.vp_big_pic);
		adapter = new PicPagerAdapter();
		vp_big_pic.setAdapter(adapter);
		vp_big_pic.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showTitle();
			}
		});
		vp_big_pic.setCurrentItem(index);
		View setCover = findViewById(R.id.tv_set_cover);
		// The cover button shows by default; only an explicit false "cover" extra hides it.
		if (getIntent().getBooleanExtra("cover", true)) {
			setCover.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (picList.size() > 0) {
						// Stores the path of the page on screen and sets the setCover flag; the
						// picture list itself is unchanged.
						getSharedPreferences("saveCover", MODE_PRIVATE).edit().putBoolean("setCover", true)
								.putString("urlName", picList.get(vp_big_pic.getCurrentItem())).commit();
						toast("已设为封面");
					}
				}
			});
		} else {
			setCover.setVisibility(View.GONE);
		}
		// onPageSelected does not fire when the pager stays on page 0, so the first title is set
		// here.
		showTitle();
	}

	private void showTitle() {
		// The title shows the 1-based position, e.g. "2/5" on the second of five pictures.
		setHeaderBar((vp_big_pic.getCurrentItem() + 1) + "/" + picList.size(), "删除");
	}

	/** 删除当前图片，删完即返回；删的是封面时与图片列表的删除一样，封面改为第一张 */
	@Override
	protected void handleHeaderEvent() {
		if (picList.size() > 0) {
			// remove(int) takes the index, not the path, so a URL listed twice loses only the copy
			// on screen.
			String gone = picList.remove(vp_big_pic.getCurrentItem());
			adapter.notifyDataSetChanged();
			SharedPreferences cover = getSharedPreferences("saveCover", MODE_PRIVATE);
			if (gone.equals(cover.getString("urlName", null))) {
				if (picList.isEmpty()) {
					// Only urlName is cleared; the setCover flag keeps its value.
					cover.edit().remove("urlName").commit();
				} else {
					cover.edit().putString("urlName", picList.get(0)).commit();
				}
			}
		}
		if (picList.size() == 0) {
			back();
		} else {
			showTitle();
		}
	}

	@Override
	protected void handleHeaderEvent(int viewBtn) {
		if (viewBtn == HEAD_LEFT) {
			back();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 reacts only to the first press, so holding back calls back() once.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void back() {
		setResult(RESULT_OK, new Intent().putStringArrayListExtra("dataList", picList));
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	private class PicPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return picList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		/** 删除后让所有页重建 */
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView iv = new ImageView(mContext);
			container.addView(iv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			final PhotoViewAttacher attacher = new PhotoViewAttacher(iv);
			String path = picList.get(position);
			// Anything not starting with "http" is treated as a local file path.
			ImageLoaderUtils.displayImage(path.startsWith("http") ? path : "file://" + path, iv, R.drawable.image_loding,
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							// Refreshes the zoom attacher once the bitmap arrives, so its bounds
							// match the loaded image rather than the placeholder.
							attacher.update();
						}
					});
			return iv;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
