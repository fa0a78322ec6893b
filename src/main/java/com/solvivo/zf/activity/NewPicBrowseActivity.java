/*
 * Shows a full-screen picture browser built from intent extras. Picture URLs are flattened into
 * one array, allpic, and grouped into labelled categories in typeList as {label, start index}
 * pairs. The main SolvivoGallery shows one picture per position, and a bottom Gallery lists the
 * category labels. The two stay in step through currentType: clicking a label jumps the main
 * gallery, and swiping the main gallery moves the highlighted label. Zoom controls act on the
 * selected picture's ImageViewTouchBase, and the handler hides them 3 seconds after a header
 * event. onCreate must build allpic and typeList before creating either adapter, since both read
 * those fields.
 */
package com.solvivo.zf.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.R;
import com.solvivo.zf.entity.Album;
import com.solvivo.zf.entity.ProjAlbumInfo;
import com.solvivo.zf.entity.ZFDetail;
import com.solvivo.zf.manager.ImageLoaderUtils;
import com.solvivo.zf.net.Apn;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.Utils;
import com.solvivo.zf.utils.UtilsLog;
import com.solvivo.zf.utils.UtilsVar;
import com.solvivo.zf.utils.analytics.Analytics;
import com.solvivo.zf.view.ImageViewTouchBase;
import com.solvivo.zf.view.SolvivoGallery;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 浏览图片
 * 
 */
public class NewPicBrowseActivity extends BaseActivity implements SolvivoGallery.HeaderVisibile {
	/** 屏幕宽度 */
	public static int screenWidth = 0;
	/** 屏幕高度 */
	public static int screenHeight = 0;

	/**
	 * Value of the "type" extra. When non-empty, onCreate picks the album or grouped-extras
	 * source. The picture adapter compares it with "xf" and "xq" to decide whether floor-plan
	 * details are shown.
	 */
	private String type;

	/**
	 * Set to the selected picture's URL on every selection; being public static, other classes can
	 * read it without an instance.
	 */
	public static String currentURL = "";

	public static int currentIndex = 0;
	/** 大图浏览的gallery */
	private SolvivoGallery gallery;

	private SolvivoGalleryAdapter sGalleryAdapter;
	/**
	 * True while a hide message queued by HideHeader is pending; the handler resets it to false.
	 */
	private boolean state = false;

	private ZoomControls zc_pic;
	private Gallery gl_bottom;

	/** 底部图片类型gallery的适配器 */
	private GalleryAdapter galleryAdapter;
	/**
	 * Flat list of picture URLs, where each index equals a main-gallery position. It stays null
	 * when no source yields a URL, and onCreate then closes the screen.
	 */
	private String[] allpic;

	/**
	 * Running total used as each category's start index while typeList is built; onCreate then
	 * overwrites it with allpic.length.
	 */
	private int count;

	private ProjAlbumInfo picInfo;
	private ZFDetail info;

	private StringBuilder imgSb;

	/**
	 * One flag per picture; when a flag is true the adapter requests that image with -1,-1 sizes
	 * instead of the screen-width size.
	 */
	public static boolean[] original;

	/**
	 * Each entry is {label, start index as decimal string}, added in build order so start indices
	 * ascend.
	 */
	private ArrayList<String[]> typeList;

	String pics;

	private int startIndex = 0;
	private Album album;
	String[] title;
	String[] detail;
	/**
	 * From the "type1" extra; when true, pics, title and detail come from the Album in the "info"
	 * extra.
	 */
	boolean isHuxing = false;
	private boolean store;

	public final String[] picType = { "效果图", "交通图", "实景图", "外景图", "户型图", "样板间", "周边配套图", "项目现场", "室内图" };

	/**
	 * Index of the highlighted category; every lookup takes it modulo typeList.size().
	 */
	private int currentType = 0;

	int picIndex;// 当前图片位置

	/**
	 * Maps a main-gallery position to the floor-plan detail text shown under that picture; it is
	 * filled only by getHxPic.
	 */
	HashMap<Integer, String> hxMap;// 户型图map

	String wjImags;

	String shinimgs;

	String snImags;

	String hxImags;

	String wjimgs;

	String hximgs;// 户型图

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.new_pic_browse, 1);
		// A missing network only triggers a warning; the screen still opens.
		if (Utils.getNetWorkType(mContext) < 0) {
			Toast.makeText(mContext, "尚未连接网络，请确认网络连接", Toast.LENGTH_LONG).show();
		}

		initViews();
		initDatas();

		// With a type extra, pictures come from the project album ("album", with its floor-plan
		// details) or else the grouped extras, and the screen closes if nothing was built.
		// Without one, a non-empty "pics" string is required.
		if (!StringUtils.isNullOrEmpty(type)) {
			if (picInfo != null) {
				getPic();
			} else {
				getZfEsfPic();
			}
			if (allpic == null) {
				finish();
				return;
			}
		} else {
			if (StringUtils.isNullOrEmpty(pics)) {
				finish();
				return;
			} else {
				getZfEsfPic();
			}
		}

		// Replaces the running total with the real number of URLs, so the header and the original
		// array match allpic.
		count = allpic.length;

		// Every flag starts false, so each picture first loads at the reduced size.
		original = new boolean[count];

		this.setHeaderBar("", "(" + 1 + "/" + count + ")", "全部图片");
		gallery.setVerticalFadingEdgeEnabled(false);
		gallery.setHorizontalFadingEdgeEnabled(false);
		sGalleryAdapter = new SolvivoGalleryAdapter(NewPicBrowseActivity.this);
		gallery.setAdapter(sGalleryAdapter);
		gallery.setOnItemSelectedListener(new GalleryChangeListener());
		gallery.setHeaderVisibile(this);
		gallery.setSelection(picIndex);
		galleryAdapter = new GalleryAdapter(this);
		// Spreads the labels across the screen, e.g. a width of 1080 with 3 categories gives
		// (1080/3)/3 = 120 px spacing.
		gl_bottom.setSpacing((screenWidth / 3) / typeList.size());
		gl_bottom.setAdapter(galleryAdapter);
		gl_bottom.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				currentType = position;
				// Jumps to the first picture of the clicked category; the resulting selection
				// event may then step currentType again.
				gallery.setSelection(Integer.parseInt(typeList.get((currentType) % typeList.size())[1]));
				galleryAdapter.notifyDataSetChanged();
			}
		});
		gl_bottom.setSelection(currentType);
		// Hides the zoom controls 3 seconds after opening.
		handler.sendMessageDelayed(handler.obtainMessage(), 3000);
		// Pictures start at scale 1, so zooming out is disabled until a zoom in happens.
		zc_pic.setIsZoomOutEnabled(false);
		zc_pic.setOnZoomInClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				View view = gallery.getSelectedView().findViewById(R.id.siv_bg);
				if (view instanceof ImageViewTouchBase) {
					zc_pic.setIsZoomOutEnabled(true);
					ImageViewTouchBase i = (ImageViewTouchBase) view;
					// Zooms only when the view allows scaling, but always re-enables zoom out and
					// disables zoom in once the scale reaches mMaxZoom.
					if (i.scaleabled) {

						i.zoomIn();
					}
					if (i.getScale() >= i.mMaxZoom) {
						zc_pic.setIsZoomInEnabled(false);
					}

				}
			}
		});

		zc_pic.setOnZoomOutClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				View view = gallery.getSelectedView().findViewById(R.id.siv_bg);

				if (view instanceof ImageViewTouchBase) {
					zc_pic.setIsZoomInEnabled(true);

					ImageViewTouchBase i = (ImageViewTouchBase) view;
					if (i.scaleabled) {
						i.zoomOut();
					}
					// At scale 1 or below there is nothing left to zoom out, so the button is
					// disabled.
					if (i.getScale() <= 1) {
						zc_pic.setIsZoomOutEnabled(false);
					}

				}

			}
		});

	}

	private void initDatas() {
		Intent intent = getIntent();
		type = intent.getStringExtra("type");
		picIndex = intent.getIntExtra("index", 0);
		currentType = intent.getIntExtra("currentType", 0);
		picInfo = (ProjAlbumInfo) intent.getSerializableExtra("album");
		hxImags = intent.getStringExtra("hxImags");
		snImags = intent.getStringExtra("snImags");
		wjImags = intent.getStringExtra("wjImags");
		info = (ZFDetail) intent.getSerializableExtra("ZFDetail");
		isHuxing = intent.getBooleanExtra("type1", false);
		store = intent.getBooleanExtra("store", false);
		if (isHuxing) {
			album = (Album) intent.getSerializableExtra("info");
			startIndex = intent.getIntExtra("startIndex", 0);
			// Album pictures replace the "pics" extra. title and detail stay null when the album's
			// fields are empty.
			pics = album.pic;
			if (!StringUtils.isNullOrEmpty(album.title)) {
				title = album.title.split(",");
			}
			if (!StringUtils.isNullOrEmpty(album.detail)) {
				detail = album.detail.split(",");
			}
		} else {
			pics = intent.getStringExtra("pics");
			startIndex = intent.getIntExtra("startIndex", 0);
		}

	}

	/**
	 * Builds categories in the order floor plans, indoor, exterior. Each category's start is the
	 * count before its URLs are added. Only non-empty strings contribute.
	 */
	private void getZfEsfPic() {
		typeList = new ArrayList<String[]>();
		imgSb = new StringBuilder();
		if (!StringUtils.isNullOrEmpty(hxImags)) {
			imgSb.append(hxImags);
			imgSb.append(",");
			String[] hxs = picArray(hxImags);
			typeList.add(new String[] { picType[4], count + "" });
			count += hxs.length;
		}
		if (!StringUtils.isNullOrEmpty(snImags)) {
			// snImags mixes short labels with URLs. Each label becomes its own category starting
			// after the URLs that precede it. For example, "客厅,URL1,URL2,卧室,URL3" with count 4
			// gives 客厅 at 4 and 卧室 at 6.
			String[] content = picArrays(snImags);
			String[] sns = picArray(snImags);
			for (int i = 0; i < sns.length; i++) {
				imgSb.append(sns[i]);
				imgSb.append(",");
			}
			if (content != null && content.length > 0) {
				for (int i = 0; i < content.length; i++) {
					int start = count + picOffset(snImags, i);
					// Empty tokens between adjacent separators count as labels in both picArrays
					// and picOffset, so their numbering stays aligned; such a label is shown as
					// 室内图.
					if (!StringUtils.isNullOrEmpty(content[i].toString()) && content[i].length() > 0 ) {
						typeList.add(new String[] { content[i], start + "" });
					} else {
						typeList.add(new String[] { picType[8], start + "" });
					}
				}
			}else{
				// With no labels at all, the indoor pictures form one 室内图 category.
				typeList.add(new String[] { picType[8], count + "" });
			}

			count += sns.length;
		}
		if (!StringUtils.isNullOrEmpty(wjImags)) {
			// The exterior string is the last one appended, so it gets no trailing comma.
			imgSb.append(wjImags);
			String[] wjs = picArray(wjImags);
			typeList.add(new String[] { picType[3], count + "" });
			count += wjs.length;
		}

		// When none of the three strings held a URL, the "pics" extra becomes a single exterior
		// category. If pics is also empty, allpic is null and onCreate finishes.
		if (!StringUtils.isNullOrEmpty(imgSb.toString())) {
			allpic = picArray(imgSb.toString());
		} else {
			typeList.add(new String[] { picType[3], count + "" });
			allpic = StringUtils.isNullOrEmpty(pics) ? null : picArray(pics);
		}
	}

	/**
	 * Builds categories from the project album in a fixed order, with floor plans inserted by
	 * getHxPic after 外景图. Start indices advance by the declared *count fields, not by the URLs
	 * found. They therefore line up with allpic only when each declared count equals the number of
	 * URLs in its string.
	 */
	private void getPic() {
		typeList = new ArrayList<String[]>();
		StringBuilder sbImg = new StringBuilder();
		if (!StringUtils.isNullOrEmpty(picInfo.xiaoguoimg)) {
			sbImg.append(picInfo.xiaoguoimg);
			sbImg.append(",");
			typeList.add(new String[] { picType[0], count + "" });
			count += getPicCount(picInfo.xiaoguocount);
		}

		if (!StringUtils.isNullOrEmpty(picInfo.jiaotongimg)) {
			sbImg.append(picInfo.jiaotongimg);
			sbImg.append(",");
			typeList.add(new String[] { picType[1], count + "" });
			count += getPicCount(picInfo.jiaotongcount);
		}
		if (!StringUtils.isNullOrEmpty(picInfo.shijingimg)) {
			sbImg.append(picInfo.shijingimg);
			sbImg.append(",");
			typeList.add(new String[] { picType[2], count + "" });
			count += getPicCount(picInfo.shijingcount);
		}

		if (!StringUtils.isNullOrEmpty(picInfo.waijingimg)) {
			sbImg.append(picInfo.waijingimg);
			sbImg.append(",");
			typeList.add(new String[] { picType[3], count + "" });
			count += getPicCount(picInfo.waijingcount);
		}
		// 户型图的处理
		getHxPic(sbImg);
		if (!StringUtils.isNullOrEmpty(picInfo.yangbanimg)) {
			sbImg.append(picInfo.yangbanimg);
			sbImg.append(",");
			typeList.add(new String[] { picType[5], count + "" });
			count += getPicCount(picInfo.yangbancount);
		}
		if (!StringUtils.isNullOrEmpty(picInfo.peitaoimg)) {
			sbImg.append(picInfo.peitaoimg);
			sbImg.append(",");
			typeList.add(new String[] { picType[6], count + "" });
			count += getPicCount(picInfo.peitaocount);
		}

		if (!StringUtils.isNullOrEmpty(picInfo.xianchangimg)) {
			sbImg.append(picInfo.xianchangimg);
			typeList.add(new String[] { picType[7], count + "" });
			count += getPicCount(picInfo.xianchangcount);
		}

		// If no album string was set, allpic stays null and onCreate closes the screen.
		if (!StringUtils.isNullOrEmpty(sbImg.toString()))
			allpic = picArray(sbImg.toString());

	}

	/** 获取户型图片的图片 */
	private String getHxPic(StringBuilder imgSb) {
		// hxIndex is the start of the floor-plan block. Detail texts are collected in the same
		// sub-type order as the pictures, so the i-th detail maps to position hxIndex + i.
		hxMap = new HashMap<Integer, String>();
		int hxIndex = count;
		StringBuilder detailSb = new StringBuilder();

		if (!StringUtils.isNullOrEmpty(picInfo.yijuimg)) {
			imgSb.append(picInfo.yijuimg);
			imgSb.append(",");
			count += getPicCount(picInfo.yijucount);
			detailSb.append(picInfo.yijuimg_detail);
			detailSb.append(",");
		}

		if (!StringUtils.isNullOrEmpty(picInfo.erjuimg)) {
			imgSb.append(picInfo.erjuimg);
			imgSb.append(",");
			count += getPicCount(picInfo.erjucount);
			detailSb.append(picInfo.erjuimg_detail);
			detailSb.append(",");
		}

		if (!StringUtils.isNullOrEmpty(picInfo.sanjuimg)) {
			imgSb.append(picInfo.sanjuimg);
			imgSb.append(",");
			count += getPicCount(picInfo.sanjucount);
			detailSb.append(picInfo.sanjuimg_detail);
			detailSb.append(",");
		}

		if (!StringUtils.isNullOrEmpty(picInfo.sijuimg)) {
			imgSb.append(picInfo.sijuimg);
			imgSb.append(",");
			count += getPicCount(picInfo.sijucount);
			detailSb.append(picInfo.sijuimg_detail);
			detailSb.append(",");
		}

		if (!StringUtils.isNullOrEmpty(picInfo.wujuimg)) {
			imgSb.append(picInfo.wujuimg);
			imgSb.append(",");
			count += getPicCount(picInfo.wujucount);
			detailSb.append(picInfo.wujuimg_detail);
			detailSb.append(",");
		}

		if (!StringUtils.isNullOrEmpty(picInfo.qitaimg)) {
			imgSb.append(picInfo.qitaimg);
			imgSb.append(",");
			count += getPicCount(picInfo.qitacount);
			// The last sub-type gets no trailing comma in either builder.
			detailSb.append(picInfo.qitaimg_detail);
		}
		// Tests the whole shared builder, which includes earlier categories, not just floor plans.
		if (!StringUtils.isNullOrEmpty(imgSb.toString())) {
			// The split goes through picArray, which keeps only tokens longer than 10 characters.
			// Shorter detail texts are therefore dropped, and later ones move up to earlier
			// positions.
			String[] hxDetails = picArray(detailSb.toString());
			typeList.add(new String[] { picType[4], hxIndex + "" });

			for (int i = 0; i < hxDetails.length; i++) {
				hxMap.put(hxIndex + i, hxDetails[i]);
			}
		}
		return imgSb.toString();
	}

	private int getPicCount(String picCount) {
		// An empty count counts as 0; a non-numeric value makes Integer.parseInt throw
		// NumberFormatException.
		return StringUtils.isNullOrEmpty(picCount) ? 0 : Integer.parseInt(picCount);
	}

	/** Number of pictures in picString that come before the label with the given number. */
	private int picOffset(String picString, int labelNo) {
		// Tokens of 10 characters or fewer are treated as labels. Longer tokens are counted
		// through picArray, so a token joined with "|" counts as several pictures. If the label
		// number is never reached, the total of all URLs is returned.
		picString = picString.replaceAll(";,", ",");
		picString = picString.replaceAll(";", ",");
		String[] pic = picString.split(",");
		int labels = 0;
		int offset = 0;
		for (int i = 0; i < pic.length; i++) {
			if (pic[i].length() <= 10) {
				if (labels == labelNo) {
					break;
				}
				labels++;
			} else {
				offset += picArray(pic[i]).length;
			}
		}
		return offset;
	}

	/**
	 * Normalises ";," and ";" (and "|", escaped because replaceAll takes a regex) to commas, then
	 * keeps tokens longer than 10 characters as URLs. For example, "ab;x.com/1.jpg|x.com/2.jpg"
	 * gives two URLs.
	 */
	private String[] picArray(String picString) {
		picString = picString.replaceAll(";,", ",");
		picString = picString.replaceAll(";", ",");
		picString = picString.replaceAll("\\|", ",");
		String[] pic = picString.split(",");
		ArrayList<String> list = new ArrayList<String>();
		for (int i = 0; i < pic.length; i++) {
			if (pic[i].length() > 10) {
				list.add(pic[i]);
			}
		}
		String[] pics = list.toArray(new String[list.size()]);
		return pics;
	}

	/**
	 * The complement of picArray: it keeps tokens of 10 characters or fewer as labels, including
	 * empty ones, and does not split on "|".
	 */
	private String[] picArrays(String picString) {
		picString = picString.replaceAll(";,", ",");
		picString = picString.replaceAll(";", ",");
		String[] pic = picString.split(",");
		ArrayList<String> list = new ArrayList<String>();
		for (int i = 0; i < pic.length; i++) {
			if (pic[i].length() <= 10) {
				list.add(pic[i]);
			}
		}
		String[] pics = list.toArray(new String[list.size()]);
		return pics;
	}

	private void initViews() {
		zc_pic = (ZoomControls) this.findViewById(R.id.zc_pic);
		zc_pic.setVisibility(View.GONE);
		gallery = (SolvivoGallery) this.findViewById(R.id.gallery);
		Rect rectgle = new Rect();
		View demensionView = getWindow().getDecorView();
		// The top of the visible frame is taken as the status bar height, which is subtracted so
		// screenHeight covers only the usable area.
		demensionView.getWindowVisibleDisplayFrame(rectgle);
		int statusBarHeight = rectgle.top;
		NewPicBrowseActivity.screenWidth = this.getWindow().getWindowManager().getDefaultDisplay().getWidth();
		NewPicBrowseActivity.screenHeight = this.getWindow().getWindowManager().getDefaultDisplay().getHeight()
				- statusBarHeight;
		gl_bottom = (Gallery) findViewById(R.id.gl_bottom);
	}

	@Override
	public void HideHeader() {
		// obtainMessage() creates messages with what 0. removeMessages(0) therefore cancels the
		// pending hide, and each later call restarts the 3-second delay.
		if (!state) {
			handler.sendMessageDelayed(handler.obtainMessage(), 3000);
			state = true;
		} else {
			handler.removeMessages(0);
			handler.sendMessageDelayed(handler.obtainMessage(), 3000);
		}
	}

	@Override
	public void ShowHeader() {
		zc_pic.setVisibility(View.GONE);
	}

	/**
	 * 大图浏览gallery的适配器
	 */
	class SolvivoGalleryAdapter extends BaseAdapter {
		private Context context;

		public SolvivoGalleryAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return allpic.length;
		}

		@Override
		public Object getItem(int position) {
			if (position <= 0) {
				// Positions outside the array are clamped to the first or last URL.
				return allpic[0];
			} else if (position >= allpic.length - 1) {
				return allpic[allpic.length - 1];
			} else {
				return allpic[position];
			}
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final String url = (String) getItem(position);
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				LayoutInflater inflater = LayoutInflater.from(context);
				convertView = inflater.inflate(R.layout.soufungallery_item, null);
				holder.siv_bg = (ImageView) convertView.findViewById(R.id.siv_bg);
				holder.ll_item_btm = (LinearLayout) convertView.findViewById(R.id.ll_item_btm);
				holder.tv_hx_details = (TextView) convertView.findViewById(R.id.tv_hx_details);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The default request is screen width by three quarters of it, e.g. 1080×810.
			String str = StringUtils.getImgPath(url, UtilsVar.screenWidth, UtilsVar.screenWidth * 3 / 4);

			if (original[position] == false) {
				str = StringUtils.getImgPath(url, UtilsVar.screenWidth, UtilsVar.screenWidth * 3 / 4);
			} else {
				str = StringUtils.getImgPath(url, -1, -1);
			}
			UtilsLog.e("TAG", "getView-----------str=" + str);
			try {
				// If a load throws an exception or runs out of memory, the whole screen is closed.
				ImageLoaderUtils.displayImage(str, holder.siv_bg, R.drawable.pic_loading_offline);

			} catch (Exception e) {
				finish();
				e.printStackTrace();
			} catch (OutOfMemoryError e) {
				finish();
				e.printStackTrace();
			}
			try {
				// "xf" always checks the category, while "xq" does so only when this position has
				// detail text. The strip shows only while the highlighted category is 户型图. Any
				// exception here leaves the strip as it was.
				if (("xf".equals(type) || ("xq".equals(type) && !StringUtils.isNullOrEmpty(hxMap.get(position))))) {
					if (picType[4].equals(typeList.get((currentType) % typeList.size())[0])) {
						holder.ll_item_btm.setVisibility(View.VISIBLE);
						holder.tv_hx_details.setText(hxMap.get(position));
					} else {
						holder.ll_item_btm.setVisibility(View.GONE);
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return convertView;
		}

		class ViewHolder {
			ImageView siv_bg;
			LinearLayout ll_item_btm;// 户型图备注信息
			TextView tv_hx_details;// 户型图备注信息

		}

	}

	@Override
	public void SetButtomEnabled(int type) {
		// 0 enables only zoom in, 1 enables both, and 2 enables only zoom out; other values change
		// nothing.
		switch (type) {
		case 0:
			zc_pic.setIsZoomOutEnabled(false);
			zc_pic.setIsZoomInEnabled(true);
			break;
		case 1:
			zc_pic.setIsZoomOutEnabled(true);
			zc_pic.setIsZoomInEnabled(true);
			break;
		case 2:
			zc_pic.setIsZoomInEnabled(false);
			zc_pic.setIsZoomOutEnabled(true);
			break;
		default:
			break;
		}
	}

	/**
	 * Keeps the highlighted category in step with swipes by moving currentType one step at a time.
	 */
	private class GalleryChangeListener implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			currentURL = allpic[position];
			currentIndex = position;
			NewPicBrowseActivity.this.setHeaderBar("", (position + 1) + "/" + count, "全部图片");
			int startIndex = Integer.parseInt(typeList.get((currentType) % typeList.size())[1]);
			int nextIndex = Integer.parseInt(typeList.get((currentType + 1) % typeList.size())[1]);
			// 说明要手动滑动到以前
			if (position < startIndex) {
				currentType -= 1;
				// 此时说明是滑动到下一个
			} else if (nextIndex > startIndex && position >= nextIndex) {
				currentType += 1;
			}
			gl_bottom.setSelection(currentType);

			// Refreshes both adapters so label colours and floor-plan strips follow the new
			// currentType.
			galleryAdapter.notifyDataSetChanged();
			sGalleryAdapter.notifyDataSetChanged();
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}

	/**
	 * 底部图片类型gallery的适配器
	 */
	class GalleryAdapter extends BaseAdapter {
		private Context context;
		private LayoutInflater mInflater;

		public GalleryAdapter(Context context) {
			this.context = context;
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// Both branches return the number of categories.
			return typeList.size() > 1 ? typeList.size() : typeList.size();
		}

		@Override
		public Object getItem(int position) {
			String[] obj = typeList.get(Math.abs(position % typeList.size()));
			return obj[0];
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_new_pic__bottom_gallery, null);
				holder = new ViewHolder();
				holder.tv_type = (TextView) convertView.findViewById(R.id.tv_house_type_pic);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			String type = (String) getItem(position);
			// The label at currentType is drawn in blue_01 and all other labels in white.
			if (currentType == position) {
				holder.tv_type.setTextColor(getResources().getColor(R.color.blue_01));
			} else {
				holder.tv_type.setTextColor(Color.WHITE);
			}
			holder.tv_type.setText(type);
			return convertView;
		}

		class ViewHolder {
			TextView tv_type;

		}

	}

	/**
	 * Every message hides the zoom controls and clears state, whether it came from onCreate or
	 * HideHeader.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			zc_pic.setVisibility(View.GONE);
			state = false;
		}
	};

	@Override
	protected void handleHeaderEvent() {
		Analytics.trackEvent("租房帮-" + Apn.version + "-图片-查看房源图", "点击", "查看全部");
		UtilsLog.e("TAG", "info=" + info);
		// The all-pictures screen opens only when a ZFDetail extra was supplied; the event is
		// tracked either way.
		if (info != null) {
			Intent intent = new Intent(this, AllImageActivity.class).putExtra("pics", pics).putExtra("ZFDetail", info);
			startActivity(intent);
		}
	}
}
