/*
 * Shows the house evaluation already on record for the booking passed in the "contentHouse" extra:
 * price, layout, estate, star rating, tag icons and uploaded photos. onCreate shows a loading
 * layout and starts FetchDataAsyncTask, which requests "GetComment" for the house and the
 * logged-in user. When the result is "1", the layout is swapped and showTopView, initView, the
 * intentFangzu assignment, addLintener and initData run in that order. initData needs both the
 * views and intentFangzu. A null result shows the error text and a refresh button, which restarts
 * the same load. Tapping the summary opens the listing detail only when the listing is still
 * valid.
 */
package com.solvivo.zf.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.R;
import com.solvivo.zf.SolvivoApp;
import com.solvivo.zf.activity.adpater.GridImageHasAdapter;
import com.solvivo.zf.entity.LeaseBookingDetail;
import com.solvivo.zf.entity.LeaseBookingHasDetail;
import com.solvivo.zf.entity.TitleBarEntity;
import com.solvivo.zf.net.HttpApi;
import com.solvivo.zf.utils.ConvertEntity;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.TitleBarUtil;
import com.solvivo.zf.utils.UtilsVar;
import com.solvivo.zf.utils.VerifyCode;
import com.solvivo.zf.view.PageLoadingView;
import com.solvivo.zfb.login.LoginManager;

import java.util.ArrayList;
import java.util.HashMap;

public class ContentHasHouseActivity extends BaseActivity{
	private TitleBarEntity titleBarEntity;
	private View topView;
	private LinearLayout ll_left_return;
	private LinearLayout ll_return_loading;
	private PageLoadingView plv_loading;
	private TextView tv_loading;
	private Button btn_refresh;
	private TextView tv_load_error;
	
	private ImageView iv_tag1;
	private ImageView iv_tag2;
	private ImageView iv_tag3;
	private ImageView iv_tag4;
	private ImageView iv_tag5;
	private ImageView iv_tag6;
	
	private TextView tv_show_price;
	private TextView tv_house_type;
	private TextView tv_house_state;
	private TextView tv_housing_estate; 
	private ImageView iv_house_resource;
	private RatingBar ratingBar;
	private GridView gridView;
	private LinearLayout ll_all;
	private LinearLayout ll_ast;
	private ImageView iv_person;
	
	private GridImageHasAdapter gridImageAdapter;
	/**
	 * Shared image loader obtained from SolvivoApp.
	 */
	private ImageLoader imageLoader = SolvivoApp.getImageLoader();
	/**
	 * Backing list handed to gridImageAdapter; initData appends the evaluation photo URLs and then
	 * notifies the adapter.
	 */
	private ArrayList<String> dataList = new ArrayList<String>();

	/**
	 * The fetched evaluation, assigned in onPostExecute before initData, which reads StarNum, Tags
	 * and PhotoUrls from it.
	 */
	LeaseBookingHasDetail intentFangzu;
	private LeaseBookingDetail leaseBookingDetail=new LeaseBookingDetail();
	
	public final static int CHOOSE_COMERA = 10;
	public final static int CHOOSE_ALBUM = 11;
	public final static int SEE_BIG_PIC = 12;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The loading layout stays in place until a successful fetch replaces it.
		setView(R.layout.zsy_loading_detail, 0);
		initWaitingView();
		leaseBookingDetail=(LeaseBookingDetail) getIntent().getSerializableExtra("contentHouse");
		new FetchDataAsyncTask().execute();
	}
	
	/**
	 * Also used by the refresh button: it restarts the animation and hides the error text and
	 * refresh button before a new fetch.
	 */
	private void initWaitingView() {
		plv_loading = (PageLoadingView) findViewById(R.id.plv_loading);
		plv_loading.setVisibility(View.VISIBLE);
		plv_loading.startAnimation();
		ll_return_loading = (LinearLayout) findViewById(R.id.ll_return_loading);
		tv_loading = (TextView) findViewById(R.id.tv_title_loading);
		btn_refresh = (Button) findViewById(R.id.btn_refresh);
		tv_load_error = (TextView) findViewById(R.id.tv_load_error);
		btn_refresh.setVisibility(View.GONE);
		tv_load_error.setVisibility(View.GONE);
		tv_loading.setText("房源评价");
		ll_return_loading.setOnClickListener(onClickListener);
		btn_refresh.setOnClickListener(onClickListener);
	}
	
	private void showTopView(){
		topView=findViewById(R.id.top_view);
		titleBarEntity=new TitleBarEntity();
		titleBarEntity.left_return=true;
		titleBarEntity.left_menu=false;
		titleBarEntity.title="房源评价";
		titleBarEntity.right_first_id=0;
		titleBarEntity.right_second_id=0;
		TitleBarUtil.showTitleBar(topView, titleBarEntity);
	}
	private void  initView(){
		iv_tag1 = (ImageView) findViewById(R.id.iv_tag1);
		iv_tag2 = (ImageView) findViewById(R.id.iv_tag2);
		iv_tag3 = (ImageView) findViewById(R.id.iv_tag3);
		iv_tag4 = (ImageView) findViewById(R.id.iv_tag4);
		iv_tag5 = (ImageView) findViewById(R.id.iv_tag5);
		iv_tag6 = (ImageView) findViewById(R.id.iv_tag6);
		ll_all=(LinearLayout) findViewById(R.id.ll_all);
		ll_ast=(LinearLayout) findViewById(R.id.ll_ast);
		iv_person=(ImageView) findViewById(R.id.iv_person);
		
		ll_left_return=(LinearLayout) findViewById(R.id.ll_left_return);
		tv_show_price = (TextView)findViewById(R.id.tv_show_price);
		tv_house_type = (TextView) findViewById(R.id.tv_house_type);
		tv_house_state = (TextView) findViewById(R.id.tv_house_state);
		tv_housing_estate = (TextView) findViewById(R.id.tv_housing_estate);
		ratingBar=(RatingBar) findViewById(R.id.ratingBar);
		
		iv_house_resource = (ImageView)findViewById(R.id.iv_house_resource);
		
		
		/*************************************bbb 添加房源图片******************************************/
		gridView = (GridView)findViewById(R.id.gridView);
		// The grid is made visible only when the booking has a non-empty PhotoUrl.
		if(!StringUtils.isNullOrEmpty(leaseBookingDetail.PhotoUrl) && leaseBookingDetail.PhotoUrl.length() > 0){
			String[] arrayImgs = leaseBookingDetail.PhotoUrl.split(";");
			gridView.setVisibility(View.VISIBLE);
			if (arrayImgs.length < 6 && arrayImgs.length > 0) {
			} else if (arrayImgs.length == 6) {
			}
		}
		
		// Bound to dataList here, before initData fills it, so notifyDataSetChanged there
		// refreshes the grid.
		gridImageAdapter = new GridImageHasAdapter(this, dataList);
		gridView.setAdapter(gridImageAdapter);
		/*************************************eee 添加房源图片******************************************/
		
	}
	private void initData() {
		String img ;
		img = StringUtils.getImgPath(leaseBookingDetail.PhotoUrl, 100, 76);
		imageLoader.displayImage(img, iv_house_resource);

		tv_show_price.setText(leaseBookingDetail.Price+leaseBookingDetail.PriceType);
		// For example, Room 2, Hall 1 and BuildArea 80 display "2室1厅  建筑面积80㎡".
		tv_house_type.setText(leaseBookingDetail.Room + "室"+ leaseBookingDetail.Hall + "厅"+ "  建筑面积"+leaseBookingDetail.BuildArea + "㎡");
		tv_housing_estate.setText(leaseBookingDetail.ProjName);
		
		// IsValid "0" shows the state text and hides iv_person; iv_person's visibility later
		// decides whether tapping ll_all opens the detail page.
		if("0".equals(leaseBookingDetail.IsValid)){
			tv_house_state.setVisibility(View.VISIBLE);
			iv_person.setVisibility(View.INVISIBLE);
		}else{
			tv_house_state.setVisibility(View.INVISIBLE);
			iv_person.setVisibility(View.VISIBLE);
		}
		
		// StarNum is parsed as a whole number, e.g. "4" shows four stars.
		ratingBar.setRating(Integer.parseInt(intentFangzu.StarNum));
		
		// Tags is comma-separated, and each of six known labels reveals its own icon. Unknown
		// labels are ignored and repeats just set the same icon again, e.g. "交通便利,性价比高" shows
		// iv_tag1 and iv_tag4.
		String[]tags=intentFangzu.Tags.split(",");
			for(int i=0; i<tags.length;i++){
				if(tags[i].equals("交通便利")){
					iv_tag1.setVisibility(View.VISIBLE);
				}
				if(tags[i].equals("配套齐全")){
					iv_tag2.setVisibility(View.VISIBLE);
				}
				if(tags[i].equals("独门独卫")){
					iv_tag3.setVisibility(View.VISIBLE);
				}
				if(tags[i].equals("性价比高")){
					iv_tag4.setVisibility(View.VISIBLE);
				}
				if(tags[i].equals("家具较新")){
					iv_tag5.setVisibility(View.VISIBLE);
				}
				if(tags[i].equals("装修精致")){
					iv_tag6.setVisibility(View.VISIBLE);
				}
			}
			
			// Without evaluation photos the photo section is hidden. Otherwise PhotoUrls is split
			// on commas, unlike the booking's PhotoUrl, which is split on semicolons.
			if (StringUtils.isNullOrEmpty(intentFangzu.PhotoUrls)) {
				ll_ast.setVisibility(View.GONE);
			} else {
				String[] photoUrls = intentFangzu.PhotoUrls.split(",");

				for (int i = 0; i < photoUrls.length; i++) {
					dataList.add(photoUrls[i]);
				}
				gridImageAdapter.notifyDataSetChanged();
			}
	}
	/**
	 * Only the content-page views are wired here; the loading-page back and refresh buttons are
	 * wired in initWaitingView.
	 */
	private void addLintener(){
		ll_all.setOnClickListener(onClickListener);
		ll_left_return.setOnClickListener(onClickListener);
	}
	View.OnClickListener onClickListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// The title-bar back closes without a custom transition, unlike the loading-page back.
			case R.id.ll_left_return: // 标题栏返回
				finish();
				break;
			case R.id.ll_return_loading:
				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
				break;
			case R.id.ll_all:
				// Only a valid listing opens the detail page; ConvertEntity turns the booking into
				// the "browse_house" extra.
				if(iv_person.getVisibility() == View.VISIBLE){
					Intent intent =new Intent(ContentHasHouseActivity.this,ZFBusinessDetailActivity.class);
					intent.putExtra("browse_house",ConvertEntity.getBrowseFromAppointment(leaseBookingDetail));
					startActivity(intent);
				}
				break;
			// Works because a failed fetch never replaces the loading layout, so its views are
			// still present.
			case R.id.btn_refresh: // 加载失败，重新刷新
				initWaitingView();
				new FetchDataAsyncTask().execute();
				
				break;
			}
		}
	};
	private class FetchDataAsyncTask extends AsyncTask<HashMap<String, String>, Void, LeaseBookingHasDetail> {
		@Override
		protected LeaseBookingHasDetail doInBackground(HashMap<String, String>... param) {
			LeaseBookingHasDetail result =null;
			try {
				String url = "http://rentapp.example/zf/zfservice.jsp"; 
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("messagename", "GetComment");
				// Both CustomerId and userid carry the passport ID, and the verify code is derived
				// from that ID and the city.
				map.put("HouseId", leaseBookingDetail.HouseId);
				map.put("CustomerId", LoginManager.getPassportID());
				map.put("city", UtilsVar.CITY);
				map.put("userid", LoginManager.getPassportID());
				map.put("verifyCode", VerifyCode.getVerifycode(LoginManager.getPassportID(), UtilsVar.CITY));
				map.put("appUserMobile", mApp.getUserInfo().phone);
				// Any exception leaves result null, which onPostExecute shows as a load error with
				// the refresh button.
				result = HttpApi.getBeanByPullXml(url, map, LeaseBookingHasDetail.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}
		@Override
		protected void onPostExecute(LeaseBookingHasDetail result) {
			super.onPostExecute(result);
			// Only "1" builds the page; any other code just toasts the server message and leaves
			// the loading layout showing.
			if (result != null) {
				if ("1".equals(result.result)) {
					setContentView(R.layout.content_house_has_layout);
					showTopView();
					initView();
					// Must be set before initData, which reads this object.
					ContentHasHouseActivity.this.intentFangzu=result;
					addLintener();
					initData();
				} else {
					toast(result.message);
				}
			} else {
				// A null result, from a failed request or an exception, stops the animation and
				// offers a retry.
				plv_loading.stopAnimation();
				tv_load_error.setVisibility(View.VISIBLE);
				btn_refresh.setVisibility(View.VISIBLE);
			}
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	
}
