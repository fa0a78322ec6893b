/*
 * Lists rental listings similar to one that can no longer be booked, which is passed in as the
 * "entity" extra. onCreate copies its area, district, price, project name and room type into
 * fields. Each onResume resets the adapter and runs MyContractTask, which sends a GetSimilarHouse
 * request with those fields and replaces the list with the result. Tapping a real listing sends a
 * statistics request and opens the detail screen chosen by its house type. When the list rests
 * scrolled to the end and the footer's image is on screen, the private-order screen opens.
 */
package com.solvivo.zf.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.R;
import com.solvivo.zf.activity.adpater.AlmostHouseAdapter;
import com.solvivo.zf.entity.ESFListInfo;
import com.solvivo.zf.entity.InvalidPrebookHouseDetailDto;
import com.solvivo.zf.entity.QueryResult2;
import com.solvivo.zf.entity.Sift;
import com.solvivo.zf.net.Apn;
import com.solvivo.zf.net.HttpApi;
import com.solvivo.zf.net.ZfbHttpUtil;
import com.solvivo.zf.utils.ConvertEntity;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.UtilsVar;
import com.solvivo.zf.utils.analytics.Analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 找相似房源
 *
 */
public class AlmostHouseActivity extends BaseActivity{
	

	private RelativeLayout rl_no_publish;
	private ListView list_content;
	private List<ESFListInfo> list = new ArrayList<ESFListInfo>();
	AlmostHouseAdapter adapter;
	private int pageIndex = 1;
	private LayoutInflater flater;
	private View bottomView;
	private ProgressBar bottomProgressBar;
	private TextView bottomTextView;
	private LinearLayout bottomNormalLy;
	private LinearLayout bottomErrorLy;
	private TextView bottomErrorTextView;
	private TextView bottomActionTextView;
	private boolean isLoading;
	private boolean page;
	/**
	 * True while the last row or the footer is visible; it is set in onScroll and read when
	 * scrolling stops.
	 */
	private boolean touchstate = false;
	ImageView iv_xiaolian;
	InvalidPrebookHouseDetailDto invalidPrebookHouseDetailDto = new InvalidPrebookHouseDetailDto();
	String comarea="";
	String rtype="";		//租赁方式
	String district="";
	String HouseId="";
	String price="";
	String projname="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.almost_house_layout,3);
		setHeaderBar("相似房源", "");
		flater = LayoutInflater.from(this);
		initViews();
		adapter = new AlmostHouseAdapter(mContext, list);
		list_content.setAdapter(adapter);
		invalidPrebookHouseDetailDto = (InvalidPrebookHouseDetailDto) getIntent().getSerializableExtra("entity");
		comarea = invalidPrebookHouseDetailDto.ComArea;
		HouseId = invalidPrebookHouseDetailDto.HouseId;
		price = invalidPrebookHouseDetailDto.Price;
		projname = invalidPrebookHouseDetailDto.ProjName;
		// Maps the two room-type labels to "zz" and "hz" and any other label to empty; a null or
		// empty RoomType leaves rtype at its initial empty string.
		if (!StringUtils.isNullOrEmpty(invalidPrebookHouseDetailDto.RoomType)) {
			if (invalidPrebookHouseDetailDto.RoomType.equals("整租")) {
				rtype = "zz";
			}else if (invalidPrebookHouseDetailDto.RoomType.equals("合租")) {
				rtype = "hz";
			}else {
				rtype = "";
			}
		}
		district = invalidPrebookHouseDetailDto.District;
		
		
		list_content.setOnScrollListener(scrollListener);
		Analytics.showPageView("租房帮-"+Apn.version+"-A-找相似房源列表页");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// A new adapter over the same list on each resume, followed by a fresh request, so
		// returning to this screen reloads the results.
		adapter = new AlmostHouseAdapter(mContext, list);
		list_content.setAdapter(adapter);
		new MyContractTask().execute();
	}
	
	private void initViews() {
		
		rl_no_publish = (RelativeLayout) findViewById(R.id.rl_no_publish);
		
		list_content = (ListView) findViewById(R.id.list_content);
		list_content.setOnItemClickListener(listener);
		initBottomView();
	}
	/**
	 * 填充addfootview
	 */
	private void initBottomView(){
		// The footer holds the loading row, the error row (hidden here) and iv_xiaolian, whose
		// visibility the scroll listener checks.
		bottomView = flater.inflate(R.layout.zsy_more_private, null);
		bottomProgressBar = (ProgressBar) bottomView.findViewById(R.id.pb_loading);
		bottomTextView = (TextView) bottomView.findViewById(R.id.tv_more);
		bottomNormalLy = (LinearLayout) bottomView.findViewById(R.id.ll_more);
		bottomErrorLy = (LinearLayout) bottomView.findViewById(R.id.ll_error);
		bottomErrorTextView = (TextView) bottomView.findViewById(R.id.tv_descrition);
		bottomActionTextView = (TextView) bottomView.findViewById(R.id.tv_action);
		iv_xiaolian = (ImageView) bottomView.findViewById(R.id.iv_xiaolian);
		bottomErrorLy.setVisibility(View.GONE);
		list_content.addFooterView(bottomView);
	}
	
	AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View v,
				int position, long id) {
			Intent intent = null;
			// Positions at or beyond the list size belong to the footer, which has no listing
			// behind it.
			if (position >= list.size()) {
				return;
			}
			ESFListInfo info = list.get(position);
			// Statistics use the one-based position while the "order" extra below sends the
			// zero-based one, so the first row logs order 1 and passes "0".
			initStatisticsParams(info, position+1);
			// 统计
			ZfbHttpUtil.sendStatisticsRequest(StatisticsParamsMap);
			// 只有真实的房源才进入详情页
			if (info != null && !StringUtils.isNullOrEmpty(info.houseid)
					&& (StringUtils.isNullOrEmpty(info.home_list_tuijian1))
					&& StringUtils.isNullOrEmpty(info.home_list_nothing_tuijian1)) {
				// Only listings with a houseid and both recommendation fields empty reach here; an
				// empty housetype leaves intent null and the tap ends below, types DS, DSHZ and 4
				// in any case open the business detail screen, and every other type opens the
				// standard one.
				if (StringUtils.isNullOrEmpty(info.housetype)) {

				} else if ("DS".equalsIgnoreCase(info.housetype)
						|| "DSHZ".equalsIgnoreCase(info.housetype)
						|| "4".equalsIgnoreCase(info.housetype)) {
					intent = new Intent(mContext,
							ZFBusinessDetailActivity.class);
					if ("DSHZ".equalsIgnoreCase(info.housetype)) {

						Analytics.trackEvent("租房帮-"
								+ Apn.version
								+ "-电商房间详情页", "点击", "电商合租房源list");
					}
				} else {
					intent = new Intent(mContext, ZFDetailActivity.class);
				}

				if (intent == null) {
					return;
				}

				intent.putExtra("comefrom", "home");
				intent.putExtra("city", info.city);
				intent.putExtra("order", String.valueOf(position));
				// Villa-purpose listings viewed under sift type "zf" are opened with type "cz".
				if ("zf".equals(sift.type)
						&& "别墅".equals(info.purpose)) {
					intent.putExtra("type", "cz");
				}
				intent.putExtra("browse_house",
						ConvertEntity.getBrowseForESF(info, sift.type));

				if (intent != null) {
					startActivityForAnima(intent);
				}
			}
		}
		
	};
	 /**
	  * Fills the shared StatisticsParamsMap for one click; the channel comes from the first
	  * ";"-separated part of sift.houseType, and an empty houseType gives houselist_index.
	  */
	 public void initStatisticsParams(ESFListInfo info, int order) {
	        StatisticsParamsMap.put("housetype", info.housetype);
	        StatisticsParamsMap.put("order", String.valueOf(order));
	        StatisticsParamsMap.put("houseid", info.houseid);
	        if (!StringUtils.isNullOrEmpty(info.projcode)) {
	            StatisticsParamsMap.put("newcode", info.projcode);
	        }
	        StatisticsParamsMap.put("type", "click");
	        StatisticsParamsMap.put("wirelesscode",
	                StringUtils.getMD5Str("tongji_operationsoufunhttp"));
	        if (StringUtils.isNullOrEmpty(sift.houseType)) {
	            StatisticsParamsMap.put("channel", "houselist_index");
	        } else {
	            String source = sift.houseType.split(";")[0];

	            if (source.equals("不限")) {

	                StatisticsParamsMap.put("channel", "houselist_nolimit");
	            } else if (source.equals("个人")) {

	                StatisticsParamsMap.put("channel", "houselist_jx");
	            } else if (source.equals("经纪人")) {

	                StatisticsParamsMap.put("channel", "houselist_jjr");
	            } else if (source.equals(UtilsVar.DSCommission)) {
	                StatisticsParamsMap.put("channel", "houselist_ds");
	            }
	        }
	    }
	private HashMap<String,String> StatisticsParamsMap = new HashMap<String,String>();// 统计接口参数map
	/**
	 * sift is read once, when the activity object is created.
	 */
	private Sift sift = mApp.getSift();
	
	/**
	 * Starts true and is cleared in onPreExecute, so doInBackground only queries after
	 * onPreExecute has run.
	 */
	private boolean isCancel = true;

	class MyContractTask extends AsyncTask<Void, Void, QueryResult2<ESFListInfo>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			isCancel = false;
			// pageIndex is only read in this class, so the first-page branch runs: the footer
			// spinner is hidden and onPreExecuteProgress is called.
			if(pageIndex>1){
				bottomTextView.setText("正在加载...");
				bottomProgressBar.setVisibility(View.VISIBLE);
			}else{
				bottomProgressBar.setVisibility(View.GONE);
				onPreExecuteProgress();
			}
		}

		@Override
		protected QueryResult2<ESFListInfo> doInBackground(Void... params) {
			QueryResult2<ESFListInfo> result = null;
			if (!isCancel) {
				try {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("messagename", "GetSimilarHouse");
					// Always asks for the first page of 15, ordered by 15, with the source
					// listing's HouseId passed as tophouseids.
					map.put("pagesize", "15");
					map.put("city", UtilsVar.CITY);
					map.put("comarea", comarea);
					map.put("rtype", rtype);
					map.put("page", "1");
					map.put("orderby", "15");
					map.put("price", price);
					map.put("tophouseids", HouseId);
					map.put("projcodes", "");
					map.put("district", district);
					map.put("projname", projname);
					
					// Network or parse errors are printed and leave result null, which
					// onPostExecute treats as an error.
					result = HttpApi.getQueryResult2ByPullXml(map,
							"houseinfo", ESFListInfo.class);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return result;
		}

		@Override
		protected void onPostExecute(QueryResult2<ESFListInfo> result) {
			super.onPostExecute(result);
			// The footer is removed before anything else and re-added only when rows arrive, so an
			// empty or failed result leaves no footer.
			if (list_content.getFooterViewsCount() > 0) {
				list_content.removeFooterView(bottomView);
			}
			if (isCancel || isFinishing()) {
				return;
			}
			// Old rows are cleared first, so a failed reload shows an empty list behind the error.
			list.clear();
			adapter.notifyDataSetChanged();
			if (result != null) {
				// A count of "0" or an empty list on the first page shows the no-results view and
				// hides the list.
				if ("0".equals(result.count) || result.getList().isEmpty() || result.getList().size()<=0) {
					if (pageIndex == 1) {
						onPostExecuteProgress();
						rl_no_publish.setVisibility(View.VISIBLE);
						list_content.setVisibility(View.GONE);
					}
				} else {
					rl_no_publish.setVisibility(View.GONE);
					list_content.setVisibility(View.VISIBLE);
					list.addAll(result.getList());
					list_content.addFooterView(bottomView);
					list_content.setSelection(0);
					page = true;
					adapter.notifyDataSetChanged();
					onPostExecuteProgress();
				}
			} else {
				// A null result shows the error state; its retry goes through
				// handleOnClickProgress.
				onExecuteProgressError();
				page = true;
			}
			isLoading = false;
			
		}
	}
	
	@Override
    protected void handleOnClickProgress() {
        super.handleOnClickProgress();
        // Retry runs a new task with the same request fields.
        new MyContractTask().execute();
    }
	
	AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener(){


		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			//绝对滑到最底
			if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && !isLoading){
				if(touchstate){
					DisplayMetrics metric = new DisplayMetrics();
					getWindowManager().getDefaultDisplay().getMetrics(metric);
					int width = metric.widthPixels; // 屏幕宽度
			        int height = metric.heightPixels; // 屏幕高度
			        Rect rect = new Rect(0,0,width,height);
					if(iv_xiaolian.getLocalVisibleRect(rect)){
						Intent intent = new Intent(mContext,PrivateOrder.class);
						mContext.startActivity(intent);
					}
					page = false;
				}
			}
		}
		
		/**
		 * 滚动时重置 touchstate，只有滑到最底时才为 true。
		 */
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			touchstate = false;
			// With rows 10 to 14 visible out of 15 items, footer included, 10+5>=15, so touchstate
			// becomes true.
			if(firstVisibleItem+visibleItemCount>=totalItemCount){
				touchstate = true;
			}
		}
		
	};
}
