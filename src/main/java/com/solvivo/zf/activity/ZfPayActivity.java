/*
 * Shows the rent-payment screen with two buttons that open the commission-submission and
 * rent-payment-list screens. On creation it starts a background request for an ad for the current
 * city, then either shows the first returned ad as a clickable image or reveals the no-data
 * layout. The commission button's visibility is refreshed from UtilsVar.ISDS every time the screen
 * resumes.
 */
package com.solvivo.zf.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.R;
import com.solvivo.zf.entity.Ad;
import com.solvivo.zf.entity.QueryResult2;
import com.solvivo.zf.net.HttpApi;
import com.solvivo.zf.pay.PayListActivity;
import com.solvivo.zf.utils.UtilsVar;
import com.solvivo.zf.view.RemoteImageView;

import java.util.HashMap;
import java.util.Map;

/**
 * 付租金
 * 
 */
public class ZfPayActivity extends BaseActivity implements View.OnClickListener {

	private Button btn_pay_commission, btn_pay_rentmoney;
	private RelativeLayout pay_list_no_data_ry;
	private RemoteImageView mAdvertisement;
	private String ad_url;
	/**
	 * Passed to GetImgUrlAsync as params[0] in onCreate.
	 */
	private final String mAdApi = "http://203.0.113.10:9004/zf/GetAds.aspx?";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_zf_pay, 1);
		setHeaderBar("付房租");
		initView();
		registListener();
		new GetImgUrlAsync().execute(mAdApi);
	}

	@Override
	protected void onResume() {
		// Done on every resume rather than once in onCreate, so a change to UtilsVar.ISDS made
		// elsewhere shows up when the user returns.
		setVisible();
		super.onResume();
	}

	/**
	 * 初始化页面
	 */
	private void initView() {
		btn_pay_commission = (Button) findViewById(R.id.btn_pay_commission);
		btn_pay_rentmoney = (Button) findViewById(R.id.btn_pay_rentmoney);
	}

	private void registListener() {
		btn_pay_commission.setOnClickListener(this);
		btn_pay_rentmoney.setOnClickListener(this);
	}

	/**
	 * 控制按钮显示还是隐藏
	 */
	private void setVisible() {
		if (UtilsVar.ISDS) {
			btn_pay_commission.setVisibility(View.VISIBLE);
		} else {
			btn_pay_commission.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_pay_commission:
			startActivityForAnima(new Intent(mContext, ZfCommissionInfoSubmitActivity.class));
			break;
		case R.id.btn_pay_rentmoney:
			startActivityForAnima(new Intent(mContext, PayListActivity.class));
			break;
		}
		// Every click, including the two buttons handled above, is also passed on to
		// BaseActivity's handler.
		super.onClick(v);
	}

	/**
	 * Fetches on a worker thread, then updates views on the UI thread in onPostExecute.
	 */
	class GetImgUrlAsync extends AsyncTask<String, Void, QueryResult2<Ad>> {
		@Override
		protected QueryResult2<Ad> doInBackground(String... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("city", UtilsVar.CITY);
			map.put("adsposition", "payrentads");
			QueryResult2<Ad> payList = null;
			try {
				payList = HttpApi.getQueryResult2ByPullXml(params[0], map, "appadsshowmodel", Ad.class);
			} catch (Exception e) {
				// Any exception becomes a null result, which onPostExecute shows the same way as
				// an empty one.
				payList = null;
				e.printStackTrace();
			}
			return payList;
		}

		@Override
		protected void onPostExecute(QueryResult2<Ad> result) {
			// A result counts only when its result field equals "100"; anything else, or null,
			// shows the no-data layout.
			if (result != null && "100".equals(result.result)) {
				if ((result.getList()) != null && result.getList().size() > 0) {
					mAdvertisement = (RemoteImageView) findViewById(R.id.advertisement);
					mAdvertisement.setVisibility(View.VISIBLE);
					// Only the first ad is used; its link is kept in a field so the click listener
					// reads it when tapped.
					ad_url = result.getList().get(0).app_ads_android_url;
					mAdvertisement.setImage(result.getList().get(0).app_ads_android_img_url,
							R.drawable.pic_loading_offline, 0);
					mAdvertisement.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(ZfPayActivity.this, WebActivity.class);
							intent.putExtra("wapUrl", ad_url);
							startActivity(intent);
						}
					});
				} else {
					pay_list_no_data_ry = (RelativeLayout) findViewById(R.id.pay_list_no_data_ry);
					pay_list_no_data_ry.setVisibility(View.VISIBLE);
				}
			} else {
				pay_list_no_data_ry = (RelativeLayout) findViewById(R.id.pay_list_no_data_ry);
				pay_list_no_data_ry.setVisibility(View.VISIBLE);
			}
		}
	}

}
