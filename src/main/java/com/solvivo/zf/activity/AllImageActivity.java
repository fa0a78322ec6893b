/*
 * Shows every photo of a rental listing in a three-column grid of thumbnails and opens a
 * full-screen browser when one is tapped. onCreate reads the ZFDetail extra, getPhotos flattens
 * its three image groups into photoList and records each URL's group and overall position in
 * photoMap, then initLayout builds the columns and adds the first page. Each time the scroll view
 * reports the bottom, the next page of up to 15 images is appended. register reads photoMap at tap
 * time so the browser opens on the right group and position.
 */
package com.solvivo.zf.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.R;
import com.solvivo.zf.entity.ZFDetail;
import com.solvivo.zf.manager.ImageLoaderUtils;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.UtilsLog;
import com.solvivo.zf.view.LazyScrollView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class AllImageActivity extends BaseActivity {
	private LazyScrollView waterfall_scroll;
	private LinearLayout waterfall_container;
	private ArrayList<LinearLayout> waterfall_items;
	/**
	 * Number of columns and images added per page; current_page is the last page already added to
	 * the grid.
	 */
	private int column_count = 3;
	private int page_count = 15;
	private int current_page = 0;
	/**
	 * Column width is a third of the screen width and thumbnail height a quarter of it, e.g. a
	 * 1080 px screen gives 360 by 270; both are set in onCreate before any view is built.
	 */
	public static int itemWidth;
	public static int itemWidths;
	List<String> photoList;
	HashMap<String, Integer[]> photoMap;
	private String url;
	private ZFDetail info;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.allimage, 1);
		setHeaderBar("", "全部图片", null);
		itemWidth = getWindowManager().getDefaultDisplay().getWidth() / 3;
		itemWidths = getWindowManager().getDefaultDisplay().getWidth() / 4;
		url = getIntent().getStringExtra("pics");
		UtilsLog.e("TAG", "url=" + url);
		// Without the detail there are no image groups, so the screen closes instead of building
		// an empty grid.
		info = (ZFDetail) getIntent().getSerializableExtra("ZFDetail");
		UtilsLog.e("TAG", "info=" + info);
		if (info == null) {
			finish();
			return;
		}
		// Order matters: initLayout adds the first page straight away, and that reads the
		// photoList built here.
		getPhotos(info.hximgs, info.shinimgs, info.xqimgs);
		initLayout();
	}

	private void initLayout() {
		waterfall_scroll = (LazyScrollView) findViewById(R.id.waterfall_scroll);
		waterfall_scroll.getView();
		waterfall_scroll.setOnScrollListener(new LazyScrollView.OnScrollListener() {
			@Override
			public void onTop() {
			}

			@Override
			public void onScroll() {
			}

			@Override
			public void onBottom() {
				// Once current_page passes the last page, the loop in addItemToContainer adds
				// nothing.
				addItemToContainer(++current_page, page_count);
			}
		});
		waterfall_container = (LinearLayout) findViewById(R.id.waterfall_container);
		waterfall_items = new ArrayList<LinearLayout>();
		// Each column is a vertical LinearLayout of itemWidth inside the horizontal container;
		// images are added to these columns, not to the container.
		for (int i = 0; i < column_count; i++) {
			LinearLayout itemLayout = new LinearLayout(this);
			LinearLayout.LayoutParams itemParam = new LinearLayout.LayoutParams(itemWidth,
					LinearLayout.LayoutParams.MATCH_PARENT);
			itemLayout.setPadding(2, 2, 2, 2);
			itemLayout.setOrientation(LinearLayout.VERTICAL);
			itemLayout.setLayoutParams(itemParam);
			waterfall_items.add(itemLayout);
			waterfall_container.addView(itemLayout);
		}
		addItemToContainer(current_page, page_count);
	}

	/**
	 * Adds images from pageindex*pagecount up to the start of the next page, stopping at the end
	 * of the list, and deals them to columns round-robin; with 15 per page, image 7 on page 0 goes
	 * to column 1.
	 */
	private void addItemToContainer(int pageindex, int pagecount) {
		int j = 0, imagecount = photoList.size();
		UtilsLog.e("TAG", "imagecount" + imagecount);
		for (int i = pageindex * pagecount; i < (pageindex + 1) * pagecount
				&& i < imagecount; j++) {
			if (j >= column_count)
				j = 0;
			String s = photoList.get(i);
			addImage(s, j, i);
			i++;// 每次循环 i 加1
		}
	}

	private void addImage(String url, int columnIndex, final int index) {
		ImageView item = (ImageView) LayoutInflater.from(this).inflate(
				R.layout.waterfallitem, null);
		// A fixed size keeps every thumbnail at column width and at the same height.
		item.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, itemWidths));
		waterfall_items.get(columnIndex).addView(item);
		register(item, index);
		UtilsLog.e("TAG", "picUrl=" + url);
		ImageLoaderUtils.displayImage(url, item, R.drawable.detail_image_loading);

	}

	/**
	 * index is the image's place in photoList; the extras come from photoMap, so the browser
	 * starts at that image's group and at its position across all groups.
	 */
	private void register(ImageView iv, final int index) {
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AllImageActivity.this,
						NewPicBrowseActivity.class);
				intent.putExtra("pics", url);
				intent.putExtra("type", "zf");
				intent.putExtra("currentType",
						photoMap.get(photoList.get(index))[0]);
				intent.putExtra("index", photoMap.get(photoList.get(index))[1]);
				intent.putExtra("hxImags", info.hximgs);
				intent.putExtra("snImags", info.shinimgs);
				intent.putExtra("wjImags", info.xqimgs);
				intent.putExtra("ZFDetail", info);
				startActivityForAnima(intent);
			}
		});
	}

	/**
	 * Each non-empty argument is one group; t counts non-empty groups only and count is the
	 * running total of earlier images, so with two images in the first group and three in the
	 * second, the second group maps to {1,2}, {1,3} and {1,4}. Entries are split on ";" or "," and
	 * only strings longer than 10 characters are kept.
	 */
	private void getPhotos(String... strs) {
		photoList = new ArrayList<String>();
		int t = -1;
		int index_title = -1;
		photoMap = new HashMap<String, Integer[]>();
		int count = 0;
		for (int x = 0; x < strs.length; x++) {
			try {
				String topUrl = info.titleimg;
				if (!StringUtils.isNullOrEmpty(strs[x])) {
					String str = strs[x].replace(";", ",");
					String[] urls = str.split(",");
					UtilsLog.e("zoudong", "photo=" + urls.length);
					ArrayList<String> list = new ArrayList<String>();
					for (int i = 0; i < urls.length; i++) {
						if (urls[i].length() > 10)
							list.add(urls[i]);
					}
					String[] photos = list.toArray(new String[list.size()]);
					t++;
					// For the second group, when shinimgsold is set, the position of titleimg in
					// it is found; that photo is put first in photoList as topUrl, and
					// info.shinimgs is rewritten comma-joined.
					if (!StringUtils.isNullOrEmpty(info.shinimgsold) && x == 1) {
						UtilsLog.e("zoudong", "x=" + x);
						String[] itemStrings = info.shinimgsold.split(";");
						for (int i = 0; i < itemStrings.length; i++) {
							if (topUrl.equals(itemStrings[i]))
								index_title = i;
						}

						List<String> listnew = new ArrayList<String>(
								Arrays.asList(photos));
						photoMap.put(topUrl, new Integer[] { t,
								count + index_title });
						photos = listnew.toArray(photos);
						UtilsLog.e("zoudong", "photos=" + photos.length);
						String shinimgs = "";
						for (int i = 0; i < photos.length; i++) {
							if (!StringUtils.isNullOrEmpty(photos[i]))
								shinimgs += photos[i] + ",";
						}
						info.shinimgs = shinimgs
								.substring(0, shinimgs.length() - 1);
					}
					int size = photos.length;
					for (int i = 0; i < size; i++) {
						if (index_title == i)
							photoList.add(0, topUrl);
						else {
							photoList.add(photos[i]);
						}
						photoMap.put(photos[i], new Integer[] { t, count + i });
					}
					index_title = -1;
					count = count + size;
				}
			} catch (Exception e) {
				UtilsLog.e("zoudong", e.toString());
			}
		}
		// When no group gave a photo, the pics string is split instead and all its images go into
		// group 0.
		if (photoList.size() == 0) {
			List<String> list = Arrays.asList(picArray(url));
			for (int i = 0; i < list.size(); i++) {
				String photourl = list.get(i);
				photoList.add(photourl);
				photoMap.put(photourl, new Integer[] { 0, count + i });
			}
		}
		UtilsLog.e("zoudong", "photolist=" + photoList.size());
	}

	/**
	 * Treats ";,", ";" and "|" as separators like "," and keeps only pieces longer than 10
	 * characters, so "a;b" yields nothing.
	 */
	private String[] picArray(String picString) {
		picString = picString.replaceAll(";,", ",");
		picString = picString.replaceAll(";", ",");
		picString = picString.replaceAll("\\|", ",");
		String[] pic = picString.split(",");
		ArrayList<String> list = new ArrayList<String>();
		for (int i = 0; i < pic.length; i++) {
			if (pic[i].length() > 10)
				list.add(pic[i]);
		}
		String[] pics = list.toArray(new String[list.size()]);
		return pics;
	}

	/**
	 * Builds the same list and map, but moves to the front each photo whose path up to its last
	 * "/" equals that of topimage; any exception ends the whole build.
	 */
	private void getPhotos_old(String... strs) {
		photoList = new ArrayList<String>();
		int t = -1;
		photoMap = new HashMap<String, Integer[]>();
		String topImage = info.topimage;
		try {
			String topUrl = "";
			if (!StringUtils.isNullOrEmpty(info.topimage)) {
				if (topImage.indexOf("/") > -1) {
					topUrl = topImage.substring(0, topImage.lastIndexOf("/"));
				}
			}
			int count = 0;
			for (int x = 0; x < strs.length; x++) {
				if (!StringUtils.isNullOrEmpty(strs[x])) {
					String str = strs[x].replace(";", ",");
					String[] urls = str.split(",");
					ArrayList<String> list = new ArrayList<String>();
					for (int i = 0; i < urls.length; i++) {
						if (urls[i].length() > 10)
							list.add(urls[i]);
					}
					String[] photos = list.toArray(new String[list.size()]);

					t++;

					for (int i = 0; i < photos.length; i++) {
						photoMap.put(photos[i], new Integer[] { t,count + i });
						if (!topUrl.equals(photos[i].substring(0,photos[i].lastIndexOf("/")))) {
							photoList.add(photos[i]);
						} else {
							photoList.add(0, photos[i]);
						}
					}
					count = count+photos.length;
				}
			}
		} catch (Exception e) {
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {

		// Only info is replaced; photoList, photoMap and the grid stay as they were built in
		// onCreate.
		info = (ZFDetail) intent.getSerializableExtra("ZFDetail");
		super.onNewIntent(intent);
	}
}
