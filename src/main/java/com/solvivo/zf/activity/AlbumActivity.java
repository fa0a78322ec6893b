/*
 * Builds a grid of picture-album categories from the ProjAlbumInfo passed as the "album" extra.
 * The "type" extra picks both the header and the list. "xf" and "xq" produce scene categories plus
 * one combined room-type entry, with a sample entry added when from is "xf". "hx" produces one
 * entry per room count. An entry is added only when its count is present and parses to more than
 * zero. A tapped combined entry reopens this activity with type "hx"; any other tapped entry opens
 * NewPicBrowseActivity.
 */
package com.solvivo.zf.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.R;
import com.solvivo.zf.activity.adpater.AlbumAdapter;
import com.solvivo.zf.entity.Album;
import com.solvivo.zf.entity.ProjAlbumInfo;
import com.solvivo.zf.utils.StringUtils;

import java.util.ArrayList;

/**
 * 相册分类列表（楼盘相册、小区相册、户型图）
 * 
 */
public class AlbumActivity extends BaseActivity {
	private GridView gv_album;
	/**
	 * Replaced by setList. initData must run before registerListener, or the adapter would keep
	 * this initial empty list instead of the built one.
	 */
	ArrayList<Album> mlist = new ArrayList<Album>();
	private ProjAlbumInfo detail;
	private String type;
	private String from;
	private boolean store;
	Album album;
	private AlbumAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.gridview_album, 1);
		detail = (ProjAlbumInfo) getIntent().getSerializableExtra("album");
		type = getIntent().getStringExtra("type");
		from = getIntent().getStringExtra("from");
		store = getIntent().getBooleanExtra("store", false);

		initData();
		initViews();

		registerListener();
	}

	private void initData() {
		if ("xf".equals(type)) {
			setHeaderBar("楼盘相册");
		} else if ("xq".equals(type)) {
			setHeaderBar("小区相册");
		} else if ("hx".equals(type)) {
			setHeaderBar("户型图");
		}
		// Any other type value leaves mlist empty and sets no header.
		if ("xf".equals(type) || "xq".equals(type)) {
			setList(false);
		} else if ("hx".equals(type)) {
			setList(true);
		}
	}

	private void registerListener() {
		adapter = new AlbumAdapter(mContext, mlist, from, store);
		gv_album.setAdapter(adapter);
		gv_album.setOnItemClickListener(onItemClicker);
	}

	/**
	 * Fills a fresh mlist. Room entries use type 1 to 6, scene entries 11 to 15 and the combined
	 * room entry 0. Of these, the click handler only distinguishes 0.
	 */
	private void setList(boolean isHuxing) {
		mlist = new ArrayList<Album>();
		if (isHuxing) {
			Album album = new Album();
			album.count = detail.yijucount;
			album.type = 1;
			album.pic = detail.yijuimg;
			album.name = "一居图";
			album.title = detail.yijuimg_title;
			album.detail = detail.yijuimg_detail;
			// A null or empty count skips the entry. A non-numeric count makes parseInt throw,
			// which is not caught here.
			if (album.count != null && album.count.length() != 0 && Integer.parseInt(album.count) > 0)
				mlist.add(album);

			Album album1 = new Album();
			album1.count = detail.erjucount;
			album1.type = 2;
			album1.pic = detail.erjuimg;
			album1.name = "二居图";
			album1.title = detail.erjuimg_title;
			album1.detail = detail.erjuimg_detail;
			if (album1.count != null && album1.count.length() != 0 && Integer.parseInt(album1.count) > 0)
				mlist.add(album1);

			Album album2 = new Album();
			album2.count = detail.sanjucount;
			album2.type = 3;
			album2.pic = detail.sanjuimg;
			album2.name = "三居图";
			album2.title = detail.sanjuimg_title;
			album2.detail = detail.sanjuimg_detail;
			if (album2.count != null && album2.count.length() != 0 && Integer.parseInt(album2.count) > 0)
				mlist.add(album2);

			Album album3 = new Album();
			album3.count = detail.sijucount;
			album3.type = 4;
			album3.pic = detail.sijuimg;
			album3.name = "四居图";
			album3.title = detail.sijuimg_title;
			album3.detail = detail.sijuimg_detail;
			if (album3.count != null && album3.count.length() != 0 && Integer.parseInt(album3.count) > 0)
				mlist.add(album3);

			Album album4 = new Album();
			album4.count = detail.wujucount;
			album4.type = 5;
			album4.pic = detail.wujuimg;
			album4.name = "五居图";
			album4.title = detail.wujuimg_title;
			album4.detail = detail.wujuimg_detail;
			if (album4.count != null && album4.count.length() != 0 && Integer.parseInt(album4.count) > 0)
				mlist.add(album4);

			Album album5 = new Album();
			album5.count = detail.qitacount;
			album5.type = 6;
			album5.pic = detail.qitaimg;
			album5.name = "其他图";
			album5.title = detail.qitaimg_title;
			album5.detail = detail.qitaimg_detail;
			if (album5.count != null && album5.count.length() != 0 && Integer.parseInt(album5.count) > 0)
				mlist.add(album5);
		} else {
			Album album = new Album();
			album.count = detail.shijingcount;
			album.type = 11;
			album.pic = detail.shijingimg;
			album.name = "实景图";
			if (album.count != null && album.count.length() != 0 && Integer.parseInt(album.count) > 0)
				mlist.add(album);

			Album album1 = new Album();
			album1.count = detail.waijingcount;
			album1.type = 12;
			album1.pic = detail.waijingimg;
			album1.name = "外景图";
			if (album1.count != null && album1.count.length() != 0 && Integer.parseInt(album1.count) > 0)
				mlist.add(album1);

			Album album2 = new Album();
			album2.count = detail.jiaotongcount;
			album2.type = 13;
			album2.pic = detail.jiaotongimg;
			album2.name = "交通图";
			if (album2.count != null && album2.count.length() != 0 && Integer.parseInt(album2.count) > 0)
				mlist.add(album2);

			Album album3 = new Album();
			album3.count = detail.peitaocount;
			album3.type = 14;
			album3.pic = detail.peitaoimg;
			album3.name = "配套图";
			if (album3.count != null && album3.count.length() != 0 && Integer.parseInt(album3.count) > 0)
				mlist.add(album3);

			Album album4 = new Album();
			// Starts at "0" so that a failed sum leaves the combined entry out.
			album4.count = "0";
			try {
				// Sums the six room-type counts, e.g. 2+3+0+0+0+1 gives "6". A null or empty count
				// adds 0. If any count is non-numeric the sum stays "0" and the combined entry is
				// omitted.
				album4.count = String.valueOf(countOf(detail.yijucount)
						+ countOf(detail.erjucount)
						+ countOf(detail.sanjucount) + countOf(detail.sijucount)
						+ countOf(detail.wujucount) + countOf(detail.qitacount));
			} catch (Exception e) {
			}
			album4.type = 0;
			// Each non-empty room image string is appended with a trailing comma, and the last
			// comma is stripped below. For example, "a" and "b" become "a,b,", then "a,b". With no
			// images, pic is "".
			StringBuffer sb = new StringBuffer();
			if (!StringUtils.isNullOrEmpty(detail.yijuimg)) {
				sb.append(detail.yijuimg);
				sb.append(",");
			}
			if (!StringUtils.isNullOrEmpty(detail.erjuimg)) {
				sb.append(detail.erjuimg);
				sb.append(",");
			}
			if (!StringUtils.isNullOrEmpty(detail.sanjuimg)) {
				sb.append(detail.sanjuimg);
				sb.append(",");
			}
			if (!StringUtils.isNullOrEmpty(detail.sijuimg)) {
				sb.append(detail.sijuimg);
				sb.append(",");
			}
			if (!StringUtils.isNullOrEmpty(detail.wujuimg)) {
				sb.append(detail.wujuimg);
				sb.append(",");
			}
			if (!StringUtils.isNullOrEmpty(detail.qitaimg)) {
				sb.append(detail.qitaimg);
				sb.append(",");
			}
			album4.pic = sb.toString().trim();
			if (album4.pic.endsWith(",")) {
				album4.pic = album4.pic.substring(0, album4.pic.length() - 1);
			}
			album4.name = "户型图";
			if (album4.count != null && album4.count.length() != 0 && Integer.parseInt(album4.count) > 0)
				mlist.add(album4);
			// The sample-room entry is offered only when the screen was opened with from "xf".
			if ("xf".equals(from)) {
				Album album5 = new Album();
				album5.count = detail.yangbancount;
				album5.type = 15;
				album5.pic = detail.yangbanimg;
				album5.name = "样板图";
				if (album5.count != null && album5.count.length() != 0 && Integer.parseInt(album5.count) > 0)
					mlist.add(album5);
			}

		}
	}

	AdapterView.OnItemClickListener onItemClicker = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> ad, View view, int position, long id) {
			Album album = mlist.get(position);
			// Taps on an entry whose count is exactly "0" do nothing.
			if (!"0".equals(album.count)) {
				Intent intent = new Intent();
				// Reopens this activity with the same detail and type "hx". from and store are not
				// passed, so the new screen sees from as null and store as false.
				if (album.type == 0) {// 所有户型
					intent.setClass(mContext, AlbumActivity.class);
					intent.putExtra("type", "hx");
					intent.putExtra("album", detail);
				} else {
					if ("xq".equals(type)) {
						intent.setClass(mContext, NewPicBrowseActivity.class);
						intent.putExtra("pics", album.pic);
					} else if (type.equals("hx")) {
						intent.setClass(mContext, NewPicBrowseActivity.class);
						// Room-type entries pass the whole Album plus a true "type1" flag. Other
						// entries pass only the picture string.
						intent.putExtra("info", album);
						intent.putExtra("type1", true);
					} else {
						intent.setClass(mContext, NewPicBrowseActivity.class);
						intent.putExtra("pics", album.pic);
					}
				}
				startActivityForAnima(intent);
			}
		}
	};

	/**
	 * Returns 0 for a null or empty count. A non-numeric count throws NumberFormatException, which
	 * the summing block in setList catches.
	 */
	private int countOf(String count) {
		return StringUtils.isNullOrEmpty(count) ? 0 : Integer.parseInt(count);
	}

	private void initViews() {
		gv_album = (GridView) findViewById(R.id.gv_album);
	}

}
