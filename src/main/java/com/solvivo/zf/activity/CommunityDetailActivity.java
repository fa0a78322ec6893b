/*
 * Shows the detail page for one residential community. It reads a city and a code from the
 * launching Intent and fetches the community record in the background. It then fills a header
 * photo gallery, a table of attribute labels, a location block with a static map image, and three
 * collapsible text sections. onCreate fixes the order: views are found and the header sized, the
 * Intent extras are read, the fetch task is started, and listeners are registered. The fetched
 * ProjInfo is kept in projInfo, which fillData and the click handlers read; it stays null until
 * the task's onPostExecute receives a non-null result.
 */
package com.solvivo.zf.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.R;
import com.solvivo.zf.activity.adpater.DetailGalleryAdapter;
import com.solvivo.zf.entity.ProjInfo;
import com.solvivo.zf.entity.Sift;
import com.solvivo.zf.manager.ImageLoaderUtils;
import com.solvivo.zf.net.Apn;
import com.solvivo.zf.net.HttpApi;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.Utils;
import com.solvivo.zf.utils.UtilsVar;
import com.solvivo.zf.utils.analytics.Analytics;
import com.solvivo.zf.view.PhotoGallery;
import com.solvivo.zf.view.SolvivoScrollView;
import com.solvivo.zf.view.SolvivoTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommunityDetailActivity extends BaseActivity {
	/**
	 * Photo URLs parsed from the cover image field by getPhotos. setDots and the gallery adapter
	 * both size themselves from it, so it is only set once fillData has run.
	 */
	List<String> photoList;
	/**
	 * Maps each photo URL to a pair: the index of the input string it came from, and its running
	 * position across all inputs.
	 */
	HashMap<String, Integer[]> photoMap;
	/**
	 * Indicator image currently highlighted in ll_imgswitch, kept so changePosition can reset it
	 * before highlighting the next one.
	 */
	private ImageView currentImg;
	protected LayoutInflater mInflater;
	private String city;
	private String newcode;
	/**
	 * Parsed from coord_x and coord_y in fillData; each stays 0.0 while its string is empty, and
	 * getBDMapPicture reads both.
	 */
	private double dx;
	private double dy;
	private ProjInfo projInfo;
	private SolvivoScrollView scroll_view; 
	private PhotoGallery pg_headpic;// 头部图片显示及控制
	private LinearLayout ll_dots; // 头部图片位置标识
	private LinearLayout ll_imgswitch; // 头部图片位置标识
	private RelativeLayout rl_headpic; // 头部图片容器
	private RelativeLayout rl_house_list;// 小区房源

	private TextView tv_average_rent_price;// 参考均价
	private TextView tv_house_count; // 房源套数
	private TextView tv_district; // 所属区域
	private TextView tv_building_type; // 建筑形式
	private TextView tv_property_type; // 物业类型
	private TextView tv_building_time; // 建筑年代
	private TextView tv_property_right_describe; // 产权描述
	private TextView tv_property; // 物业公司
	private TextView tv_property_cost; // 物业费
	private TextView tv_property_developers; // 开发商
	private TextView tv_greening_rate; // 绿化率
	private TextView tv_plot_ratio; // 容积率
	private TextView tv_parking_space; // 车位信息
	
	private View divider;		//分隔线
	private LinearLayout ll_place;	//位置信息
	private RelativeLayout rl_place;//地址信息
	private TextView tv_community_place;//小区位置
	private ImageView iv_community_map; // 百度地图
	
	private LinearLayout ll_more_message; //更多信息
	private LinearLayout ll_community_introduce; //小区介绍
	private SolvivoTextView tv_community_content; // 小区详述
	private RelativeLayout ll_more_introduce; //更多详述
	private TextView tv_more_introduce; //更多详述
	private ImageView iv_arrow_introduce;
	private boolean isMoreIntroduce = false;
	
	private LinearLayout ll_community_equipment ; //配套信息
	private SolvivoTextView tv_community_equipment; // 小区配套信息
	private RelativeLayout ll_more_equipment;//更多配套
	private TextView tv_more_equipment;
	private ImageView iv_arrow_equipment;
	private boolean isMoreEquipment = false;
	
	private LinearLayout ll_community_traffic;
	private SolvivoTextView tv_community_traffic; //地铁交通
	private RelativeLayout ll_more_traffic;//更多交通
	private TextView tv_more_traffic;
	private ImageView iv_arrow_traffic;
	
	/**
	 * Display size in pixels, read once in onCreate. width gives the header a 4:3 height and caps
	 * the map image width; height sets the map height to a quarter of the screen.
	 */
	private int width;
	private int height;
	
	/**
	 * Filter object taken from the application after resetSift2 when the house-list row is
	 * clicked; its project code and name are set before the next activity starts.
	 */
	Sift sift;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The inflater must exist before setDots runs, since dot views are inflated from it.
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		setView(R.layout.activity_community_detail, 3);
		// Screen size is read before initViews because initViews uses width to size the header.
		width = getWindowManager().getDefaultDisplay().getWidth();
		height = getWindowManager().getDefaultDisplay().getHeight();
		initViews();
		initData();
		// The fetch starts after initData so the task sees city and newcode, and after initViews
		// so fillData finds the views bound when the result arrives.
		getAsyncData();
		registerListener();
		Analytics.showPageView("租房帮-"+Apn.version+"-A-小区详情页");
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/*
	 * 从服务器端获取数据
	 */
	private void getAsyncData() {
		// Each call creates a new task, whose result reaches fillData on the UI thread.
		new getCommunityDetailTask().execute();
	}

	private void initViews() {
		scroll_view = (SolvivoScrollView) findViewById(R.id.scroll_view);
		// 初始化头部view
		pg_headpic = (PhotoGallery) findViewById(R.id.pg_headpic);
		ll_dots = (LinearLayout) findViewById(R.id.ll_dots);
		ll_imgswitch = (LinearLayout) findViewById(R.id.ll_imgswitch);
		rl_headpic = (RelativeLayout) findViewById(R.id.rl_headpic);
		rl_house_list = (RelativeLayout) findViewById(R.id.rl_house_list);

		tv_average_rent_price = (TextView) findViewById(R.id.tv_average_rent_price);
		tv_house_count = (TextView) findViewById(R.id.tv_house_count);
		tv_district = (TextView) findViewById(R.id.tv_district);
		tv_building_type = (TextView) findViewById(R.id.tv_building_type);
		tv_property_type = (TextView) findViewById(R.id.tv_property_type);
		tv_building_time = (TextView) findViewById(R.id.tv_building_time);
		tv_property_right_describe = (TextView) findViewById(R.id.tv_property_right_describe);
		tv_property = (TextView) findViewById(R.id.tv_property);
		tv_property_cost = (TextView) findViewById(R.id.tv_property_cost);
		tv_property_developers = (TextView) findViewById(R.id.tv_property_developers);
		tv_greening_rate = (TextView) findViewById(R.id.tv_greening_rate);
		tv_plot_ratio = (TextView) findViewById(R.id.tv_plot_ratio);
		tv_parking_space = (TextView) findViewById(R.id.tv_parking_space);
		
		divider = findViewById(R.id.divider);
		ll_place = (LinearLayout)findViewById(R.id.ll_place);
		rl_place = (RelativeLayout)findViewById(R.id.rl_place);
		tv_community_place = (TextView)findViewById(R.id.tv_community_place);
		iv_community_map = (ImageView)findViewById(R.id.iv_community_map);
		
		ll_more_message = (LinearLayout)findViewById(R.id.ll_more_message);
		ll_community_introduce = (LinearLayout)findViewById(R.id.ll_community_introduce);
		tv_community_content = (SolvivoTextView)findViewById(R.id.tv_community_content);
		ll_more_introduce = (RelativeLayout)findViewById(R.id.ll_more_introduce);
		tv_more_introduce = (TextView)findViewById(R.id.tv_more_introduce);
		iv_arrow_introduce = (ImageView)findViewById(R.id.iv_arrow_introduce);
		
		ll_community_equipment = (LinearLayout)findViewById(R.id.ll_community_equipment);
		tv_community_equipment = (SolvivoTextView)findViewById(R.id.tv_community_equipment);
		ll_more_equipment = (RelativeLayout)findViewById(R.id.ll_more_equipment);
		tv_more_equipment = (TextView)findViewById(R.id.tv_more_equipment);
		iv_arrow_equipment = (ImageView)findViewById(R.id.iv_arrow_equipment);
		
		ll_community_traffic = (LinearLayout)findViewById(R.id.ll_community_traffic);
		tv_community_traffic = (SolvivoTextView)findViewById(R.id.tv_community_traffic);
		ll_more_traffic = (RelativeLayout)findViewById(R.id.ll_more_traffic);
		tv_more_traffic = (TextView)findViewById(R.id.tv_more_traffic);
		iv_arrow_traffic = (ImageView)findViewById(R.id.iv_arrow_traffic);
		
		// Gives the header container a 4:3 aspect: with width 1080 the height is 1080*3/4 = 810. A
		// zero width leaves the layout's own size in place.
		if(width!=0){
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width*3/4);
			rl_headpic.setLayoutParams(params);
		}
		
	}

	private void registerListener() {
		// On each gallery selection both indicator rows are updated: the switcher row by
		// highlighting one child, and the dot row by rebuilding it.
		pg_headpic.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				changePosition(pg_headpic.getSelectedItemPosition());
				setDots(position);
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		rl_house_list.setOnClickListener(onClicker);
		ll_place.setOnClickListener(onClicker);
		ll_more_introduce.setOnClickListener(onClicker);
		ll_more_equipment.setOnClickListener(onClicker);
		ll_more_traffic.setOnClickListener(onClicker);
	}

	/**
	 * One listener handles all five clickable areas by view id. The Intent created with it is
	 * reused on every address click, so the projInfo extra is overwritten under the same key each
	 * time.
	 */
	View.OnClickListener onClicker = new View.OnClickListener() {
		Intent intent = new Intent();

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rl_house_list: // 小区更多房源
				// A negative network type is treated as no connection; the click is logged after
				// the if/else, so it is tracked in both branches.
				if (Utils.getNetWorkType(mContext) < 0) {
					toast("尚未连接网络，请确认网络连接");
				} else {
					// The filter is reset first, so only the project code and, when present, the
					// name are carried into the listing screen; projInfo must already be loaded
					// here.
					mApp.resetSift2();
					sift = mApp.getSift2();
					sift.projectcodes = projInfo.newcode;
					if (!StringUtils.isNullOrEmpty(projInfo.projname)) {
						sift.projname = projInfo.projname;
					}
					startActivityForAnima(new Intent(CommunityDetailActivity.this, ZfSecondaryHomeActivity.class).putExtra("from", projInfo.projname)
							.putExtra("typeFrom", "xq").putExtra("city", city));
				}
				Analytics.trackEvent("租房帮-"+Apn.version+"-A-小区详情页","点击","小区更多房源");
				break;
			case R.id.ll_place: //地址信息
				// The whole ProjInfo record is passed as an extra, so the map screen receives the
				// community data directly with the Intent.
				intent.putExtra("projInfo", projInfo);
				intent.setClass(CommunityDetailActivity.this, CommunityMapActivity.class);
				startActivityForAnima(intent,getParent());
				Analytics.trackEvent("租房帮-"+Apn.version+"-A-小区详情页","点击","地址");
				break;
			case R.id.ll_more_introduce: //更多小区介绍
				// The expanded state is read from the label text rather than from a flag. The 更多
				// label means collapsed, so the click expands with SetLines(-1) and the label
				// becomes 收起; any other label collapses back to six lines. The equipment and
				// traffic cases repeat this pattern.
				if("更多".equals(tv_more_introduce.getText().toString())){
					tv_community_content.SetLines(-1);
					tv_more_introduce.setText("收起");
					iv_arrow_introduce.setBackgroundResource(R.drawable.arrow_icon_up);
				}else {
					tv_community_content.SetLines(6);
					tv_more_introduce.setText("更多");
					iv_arrow_introduce.setBackgroundResource(R.drawable.arrow_icon_down);
				}
				break;
			case R.id.ll_more_equipment: //更多配套信息
				if("更多".equals(tv_more_equipment.getText().toString())){
					tv_community_equipment.SetLines(-1);
					tv_more_equipment.setText("收起");
					iv_arrow_equipment.setBackgroundResource(R.drawable.arrow_icon_up);
				}else {
					tv_community_equipment.SetLines(6);
					tv_more_equipment.setText("更多");
					iv_arrow_equipment.setBackgroundResource(R.drawable.arrow_icon_down);
				}
				break;
			case R.id.ll_more_traffic: //更多交通信息
				if("更多".equals(tv_more_traffic.getText().toString())){
					tv_community_traffic.SetLines(-1);
					tv_more_traffic.setText("收起");
					iv_arrow_traffic.setBackgroundResource(R.drawable.arrow_icon_up);
				}else {
					tv_community_traffic.SetLines(6);
					tv_more_traffic.setText("更多");
					iv_arrow_traffic.setBackgroundResource(R.drawable.arrow_icon_down);
				}
				break;
			}
		}
	};

	private void initData() {
		// Either extra may be absent; the task then leaves it out of the request.
		city = getIntent().getStringExtra("city");
		newcode = getIntent().getStringExtra("newcode");
	}

	/**
	 * Rebuilds the dot row from scratch on each call: one unselected dot per photo, then the dot
	 * at index gets the selected image. With one photo or fewer nothing is drawn, so a single
	 * photo shows no dots. index must be a valid photo position.
	 */
	private void setDots(int index) {
		if (photoList.size() > 1) {
			ll_dots.removeAllViews();
			View view;
			ImageView iv;
			for (int i = 0; i < photoList.size(); i++) {
				view = mInflater.inflate(R.layout.dot_item, null);
				iv = (ImageView) view.findViewById(R.id.iv_dot);
				iv.setImageResource(R.drawable.house_n);
				ll_dots.addView(view);
			}
			View childView = ll_dots.getChildAt(index);
			iv = (ImageView) childView.findViewById(R.id.iv_dot);
			iv.setImageResource(R.drawable.house_p);
		}
	}

	/**
	 * Called from onPostExecute once projInfo holds the fetched record. Each text field falls back
	 * to the 暂无 placeholder when empty, and non-empty values get their unit appended where the
	 * field has one. Sections with nothing to show are hidden rather than left blank.
	 */
	public void fillData() {
		// The title avoids doubling the 小区 word: a name that already contains it only gets 详情
		// appended.
		if (projInfo.projname.contains("小区")) {
			setHeaderBar(projInfo.projname + "详情");
		} else {
			setHeaderBar(projInfo.projname + "小区详情");
		}
		// When UtilsVar.flow_result equals 4, the photo gallery is skipped entirely and only the
		// default background shows.
		if (UtilsVar.flow_result == 4) {
			rl_headpic.setBackgroundResource(R.drawable.detail_default);
		} else {
			// 小区图片
			if (!StringUtils.isNullOrEmpty(projInfo.coverImg)) {
				// getPhotos must run before initImgNum and the adapter, because both read the
				// photoList it builds. Pieces of ten characters or fewer are dropped, so a
				// non-empty field can still yield an empty list.
				getPhotos(projInfo.coverImg);
				initImgNum(photoList);
				if (photoList.size() > 0) {
					DetailGalleryAdapter adapter = new DetailGalleryAdapter(this, photoList, false);
					pg_headpic.setAdapter(adapter);
					ll_dots.removeAllViews();
					setDots(pg_headpic.getSelectedItemPosition());
				} else {
					rl_headpic.setBackgroundResource(R.drawable.detail_default);
				}
			} else {
				rl_headpic.setBackgroundResource(R.drawable.detail_default);
			}
		}
		
		if (StringUtils.isNullOrEmpty(projInfo.pricerent)) {
			tv_average_rent_price.setText("暂无");
		} else {
			// A present average rent is shown bold and orange, unlike the other values.
			tv_average_rent_price.setText(projInfo.pricerent+" 元/月");
			tv_average_rent_price.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			tv_average_rent_price.setTextColor(mContext.getResources().getColor(R.color.a_orange));
		}
		if (StringUtils.isNullOrEmpty(projInfo.rentnum)) {
			tv_house_count.setText("暂无");
		} else {
			tv_house_count.setText("约" + projInfo.rentnum + "套");
		}
		if (StringUtils.isNullOrEmpty(projInfo.comarea)) {
			tv_district.setText("暂无");
		} else {
			tv_district.setText(projInfo.comarea);
		}
		if (StringUtils.isNullOrEmpty(projInfo.buildcategory)) {
			tv_building_type.setText("暂无");
		} else {
			tv_building_type.setText(projInfo.buildcategory);
		}
		if (StringUtils.isNullOrEmpty(projInfo.projtype)) {
			tv_property_type.setText("暂无");
		} else {
			tv_property_type.setText(projInfo.projtype);
		}
		if (StringUtils.isNullOrEmpty(projInfo.createtime)) {
			tv_building_time.setText("暂无");
		} else {
			tv_building_time.setText(projInfo.createtime);
		}
		if (StringUtils.isNullOrEmpty(projInfo.rightdescription)) {
			tv_property_right_describe.setText("暂无");
		} else {
			tv_property_right_describe.setText(projInfo.rightdescription);
		}
		if (StringUtils.isNullOrEmpty(projInfo.propertymanage)) {
			tv_property.setText("暂无");
		} else {
			tv_property.setText(projInfo.propertymanage);
		}
		if (StringUtils.isNullOrEmpty(projInfo.property)) {
			tv_property_cost.setText("暂无");
		} else {
			tv_property_cost.setText(projInfo.property+"元/平米/月");
		}
		if (StringUtils.isNullOrEmpty(projInfo.developer)) {
			tv_property_developers.setText("暂无");
		} else {
			tv_property_developers.setText(projInfo.developer);
		}
		if (StringUtils.isNullOrEmpty(projInfo.virescencerate)) {
			tv_greening_rate.setText("暂无");
		} else {
			tv_greening_rate.setText(projInfo.virescencerate+"%");
		}
		if (StringUtils.isNullOrEmpty(projInfo.dimension)) {
			tv_plot_ratio.setText("暂无");
		} else {
			tv_plot_ratio.setText(projInfo.dimension);
		}
		if (StringUtils.isNullOrEmpty(projInfo.carinfo)) {
			tv_parking_space.setText("暂无");
		} else {
			tv_parking_space.setText(projInfo.carinfo);
		}
		
		// The location block is hidden only when the address and both coordinates are all empty.
		// Otherwise the address row and the map image are each hidden on their own when their data
		// is missing.
		if(StringUtils.isNullOrEmpty(projInfo.address)&&StringUtils.isNullOrEmpty(projInfo.coord_x)&&StringUtils.isNullOrEmpty(projInfo.coord_y))	{
			divider.setVisibility(View.GONE);
			ll_place.setVisibility(View.GONE);
		}else {
			if(!StringUtils.isNullOrEmpty(projInfo.address))	{
				tv_community_place.setText(projInfo.address);
			}else {
				rl_place.setVisibility(View.GONE);
			}
			// Either coordinate alone is enough to request a map; the missing one keeps its
			// previous value, 0.0 on the first fill.
			if (!StringUtils.isNullOrEmpty(projInfo.coord_x) || !StringUtils.isNullOrEmpty(projInfo.coord_y)) {
				if (!StringUtils.isNullOrEmpty(projInfo.coord_x))
					dx = Double.valueOf(projInfo.coord_x);
				if (!StringUtils.isNullOrEmpty(projInfo.coord_y))
					dy = Double.valueOf(projInfo.coord_y);
				getBDMapPicture();
			}else {
				iv_community_map.setVisibility(View.GONE);
			}
		}
		
		// The equipment text is built from eight separate fields, so it counts as empty only when
		// all of them are.
		String communityText = projInfo.projdesc;
		String busText = projInfo.bustext;
		StringBuilder sb = getAroundEquipment();
		String communityEquipment = sb.toString();
		int line = 0;
		if(StringUtils.isNullOrEmpty(communityText) && StringUtils.isNullOrEmpty(communityEquipment) && StringUtils.isNullOrEmpty(busText))	{
			ll_more_message.setVisibility(View.GONE);
		}else{
			ll_more_message.setVisibility(View.VISIBLE);
			if(StringUtils.isNullOrEmpty(communityText)){								//小区详述为空 小区详述的Layout-->gone 
				ll_community_introduce.setVisibility(View.GONE);
			}else{																//小区详述不为空 
				tv_community_content.setCenter(true);
				tv_community_content.SetText(communityText);
				// The line count is taken after SetText. Text of more than six lines is cut to six
				// and its toggle row is shown; otherwise the toggle stays hidden. The same check
				// repeats for the other two sections.
				line = tv_community_content.getLines();
				if(line>6){
					tv_community_content.SetLines(6);
					ll_more_introduce.setVisibility(View.VISIBLE);
				}else{
					ll_more_introduce.setVisibility(View.GONE);
				}
			}
			if(StringUtils.isNullOrEmpty(communityEquipment)){
				ll_community_equipment.setVisibility(View.GONE);
			}else{
				tv_community_equipment.setCenter(true);
				tv_community_equipment.SetText(communityEquipment);
				line = tv_community_equipment.getLines();
				if(line>6){	
					tv_community_equipment.SetLines(6);
					ll_more_equipment.setVisibility(View.VISIBLE);
				}else{
					ll_more_equipment.setVisibility(View.GONE);
				}
			}
			if(StringUtils.isNullOrEmpty(busText)){
				ll_community_traffic.setVisibility(View.GONE);
			}else {
				tv_community_traffic.setCenter(true);
				// Traffic text is trimmed before display, while the emptiness check above uses the
				// untrimmed value.
				tv_community_traffic.SetText(projInfo.bustext.trim());
				line = tv_community_traffic.getLines();
				if(line>6){
					tv_community_traffic.SetLines(6);
					ll_more_traffic.setVisibility(View.VISIBLE);
				}else{
					ll_more_traffic.setVisibility(View.GONE);
				}
			}
		}
		
	}
	
	/**
	 * Builds one line per non-empty facility field, each with two leading spaces, a label and a
	 * CRLF ending. For example, a record with only a bank and a hospital produces two lines.
	 * Returns an empty builder when every field is empty.
	 */
	private StringBuilder getAroundEquipment()	{
		StringBuilder sb = new StringBuilder();
		if (!StringUtils.isNullOrEmpty(projInfo.college)) {
			sb.append("  大学：" + projInfo.college);
			sb.append("\r\n");
		}
		if (!StringUtils.isNullOrEmpty(projInfo.highschool)) {
			sb.append("  高中：" + projInfo.highschool);
			sb.append("\r\n");
		}
		if (!StringUtils.isNullOrEmpty(projInfo.nurseryschool)) {
			sb.append("  小学：" + projInfo.nurseryschool);
			sb.append("\r\n");
		}
		if (!StringUtils.isNullOrEmpty(projInfo.market)) {
			sb.append("  超市：" + projInfo.market);
			sb.append("\r\n");
		}
		if (!StringUtils.isNullOrEmpty(projInfo.postoffice)) {
			sb.append("  邮局：" + projInfo.postoffice);
			sb.append("\r\n");
		}
		if (!StringUtils.isNullOrEmpty(projInfo.bank)) {
			sb.append("  银行：" + projInfo.bank);
			sb.append("\r\n");
		}
		if (!StringUtils.isNullOrEmpty(projInfo.hospital)) {
			sb.append("  医院：" + projInfo.hospital);
			sb.append("\r\n");
		}
		if (!StringUtils.isNullOrEmpty(projInfo.other)) {
			sb.append("  其他：" + projInfo.other);
			sb.append("\r\n");
		}
		return sb;
	}

	/**
	 * 把传入字段中的“;”替换成“,”，拆分成图片地址数组
	 * 
	 * @param strs
	 *            要处理的图片地址字段。
	 */
	private void getPhotos(String... strs) {
		// Splits each non-empty input on ';' or ',' and keeps the pieces longer than ten
		// characters, adding them to photoList in order. For a cover field 'a;b,c' whose three
		// pieces are all long, photoList gets three entries mapped to [0,0], [0,1] and [0,2]. t
		// counts the non-empty inputs seen so far, and count holds the photos added before the
		// current input. Any exception ends parsing and keeps whatever was already added.
		photoList = new ArrayList<String>();
		int t = -1;
		photoMap = new HashMap<String, Integer[]>();
		int count = 0;
		try {
			for (int x = 0; x < strs.length; x++) {
				if (!StringUtils.isNullOrEmpty(strs[x])) {
					String[] photo = null;
					if (StringUtils.isNullOrEmpty(strs[0]) && StringUtils.isNullOrEmpty(strs[2])) {
						photo = projInfo.coverImg.replace(";", ",").split(",");
					} else {
						photo = strs[x].replace(";", ",").split(",");
					}
					List<String> list = new ArrayList<String>();
					for (int i = 0; i < photo.length; i++) {
						if (photo[i].length() > 10) {
							list.add(photo[i]);
						}
					}
					String[] photos = list.toArray(new String[list.size()]);
					t++;
					// When coverImg is non-empty, the first map slot is the input's index t;
					// otherwise it is the photo's index within its own input.
					if (!StringUtils.isNullOrEmpty(projInfo.coverImg)) {
						for (int i = 0; i < photos.length; i++) {
							photoMap.put(photos[i], new Integer[] { t, count + i });
							photoList.add(photos[i]);
						}
					} else {
						for (int i = 0; i < photos.length; i++) {
							photoMap.put(photos[i], new Integer[] { i, count + i });
							photoList.add(photos[i]);
						}
					}
					count += photos.length;
				}
			}
		} catch (Exception e) {
			e.getMessage();
		}
	}

	/**
	 * 切换图片号码，释放旧的图片号码高亮
	 * 
	 * @param position
	 */
	protected void changePosition(int position) {
		// Resets the previous highlight before looking up the new child; a position with no child
		// leaves nothing highlighted.
		if (currentImg != null) {
			currentImg.setImageResource(R.drawable.image_switcher_btn);
		}
		currentImg = (ImageView) ll_imgswitch.getChildAt(position);
		if (currentImg != null) {
			currentImg.setImageResource(R.drawable.image_switcher_btn_selected);
		}
	}

	/**
	 * 动态初始化图片标识
	 * 
	 * @param urls
	 */
	private void initImgNum(List<String> urls) {
		// Creates one unselected indicator per URL, clearing the row first so that repeated fills
		// do not stack indicators.
		int num = urls.size();
		ll_imgswitch.removeAllViews();
		for (int i = 0; i < num; i++) {
			ImageView img = new ImageView(mContext);
			img.setImageResource(R.drawable.image_switcher_btn);
			ll_imgswitch.addView(img);
		}
	}

	/**
	 * 根据经纬度拼接百度静态地图地址并加载到地图控件
	 * 
	 */
	private void getBDMapPicture() {
		String dY = String.valueOf(dy);
		String dX = String.valueOf(dx);
		String lan = null;
		String lon = null;
		// Coordinates are cut to nine characters only when both strings are longer than nine; for
		// example, a dy of 39.9087654321 becomes 39.908765. If only one is longer, neither is cut.
		if (dY.length() > 9 && dX.length() > 9) {
			lan = dY.substring(0, 9);
			lon = dX.substring(0, 9);
		} else {
			lan = dY;
			lon = dX;
		}
		// The label text keeps only the characters checkChineseCharacter matches, and an empty
		// result becomes No.
		String houseName = checkChineseCharacter(projInfo.projname);
		if (StringUtils.isNullOrEmpty(houseName)) {
			houseName = "No";
		}
		if (houseName.contains("·")) {
			houseName = houseName.replace("·", "-");
		}
		if (houseName.contains(" ")) {
			houseName = houseName.replace(" ", "-");
		}
		// The label is placed 0.004 higher in the dy value and 0.006 lower in the dx value than
		// the marker: a dy of 39.908765 puts the label at 39.912765.
		String lan_title = String.valueOf(Double.parseDouble(lan) + 0.004);
		String lon_title = String.valueOf(Double.parseDouble(lon) - 0.006);
		int Width;
		// The image width is capped at 1024 pixels. The height is a quarter of the screen height;
		// a 1920-pixel screen gives 480.
		if (width > 1024) {
			Width = 1024;
		} else {
			Width = width;
		}
		
		// Builds a Baidu static map request centred on the point at zoom 16, with one marker at
		// the point and one text label offset from it. The dx value comes first in each coordinate
		// pair.
		String img = "http://api.map.baidu.com/staticimage?width=" + Width + "&height=" + height / 4 + "&center=" + lon + "," + lan + "&zoom=16&markers=" + lon + "," + lan
				+ "&labels=" + lon_title + "," + lan_title + "&labelStyles=" + houseName + ",1,18,0xffffff,0x000fff,1";
		try {
			// The default detail image is the placeholder. A bad argument is logged, and an
			// out-of-memory error triggers a GC request instead of crashing the page.
			ImageLoaderUtils.displayImage(img, iv_community_map, R.drawable.detail_default);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			System.gc();
		}
	}

/**
*
* 只保留字符串中的中文字符(\u4e00-\u9fa5)和字母数字
* 
* @param str
* @return
*
*/
public String checkChineseCharacter(String str) {
			    
StringBuilder temString = new StringBuilder();
			    
String regEx = "[\u4e00-\u9fa5\\w]+";
Pattern p = Pattern.compile(regEx);
			    
Matcher m = p.matcher(str);
			    
while (m.find())
{
temString.append(m.group());
}
			    
return temString.toString();
}
			 



	/**
	 * 从服务器端获取小区详情信息
	 */
	private class getCommunityDetailTask extends AsyncTask<Void, Void, ProjInfo> {
		/**
		 * The progress indicator starts on the UI thread before doInBackground runs.
		 */
		@Override
		protected void onPreExecute() {
			// 进度条显示
			onPreExecuteProgress();
			super.onPreExecute();
		}

		@Override
		protected ProjInfo doInBackground(Void... params) {
			// The message name and filter flag are always sent; city and newcode are sent only
			// when present.
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("messagename", "GetNewBuildingDic");
			if (!StringUtils.isNullOrEmpty(city)) {
				map.put("city", city);
			}
			if (!StringUtils.isNullOrEmpty(newcode)) {
				map.put("newcode", newcode);
			}
			map.put("isfilter", "1");
			ProjInfo result = null;
			// Any failure in the request or the XML parsing is logged and yields null, which
			// onPostExecute treats as an error.
			try {
				result = HttpApi.getBeanByPullXml(map, ProjInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(ProjInfo result) {
			// Only a non-null result ends the progress normally, and it is stored before fillData
			// runs because fillData reads projInfo. A null result shows the error state and leaves
			// projInfo unchanged.
			if (result != null) {
				onPostExecuteProgress();
				projInfo = result;
				fillData();
			} else {
				onExecuteProgressError();
			}
			super.onPostExecute(result);
		}
	}
	
}
