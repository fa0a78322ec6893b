/*
 * Lets the user enter a new rent for the listing passed in as the "zfdetail" extra, and checks
 * that it lies within the allowed range before sending it through ChangePriceTask. The task builds
 * a request from the user's mobile, the listing's city and house id, the rent and any delegate
 * fields, then fetches it off the main thread. On response code "100" the new price is written
 * back into zfDetail. The activity then returns that price to its caller under result code 100 and
 * finishes.
 */
package com.solvivo.zf.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.R;
import com.solvivo.zf.ZsyApp;
import com.solvivo.zf.entity.ZFDetail;
import com.solvivo.zf.net.NetTools;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.Utils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 调整价格界面
 * 
 */
public class AdjustPriceActivity extends BaseActivity {

	private ZFDetail zfDetail;
	/**
	 * Inclusive bounds for the entered rent: 100 and 100000 are accepted, 99 and 100001 are
	 * rejected.
	 */
	private static final int MAX_PRICE = 100000;
	private static final int MIN_PRICE = 100;

	private EditText tv_price;
	private Button btn_save;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.publish_house_adjust_price, 1);
		setHeaderBar("调整价格");

		zfDetail = (ZFDetail) getIntent().getSerializableExtra("zfdetail");

		initViews();
		addListener();
	}

	/**
	 * 初始化VIEWS
	 */
	private void initViews() {
		tv_price = (EditText) findViewById(R.id.tv_price);
		btn_save = (Button) findViewById(R.id.btn_save);
	}

	/**
	 * 对VIEWS增加监听
	 */
	private void addListener() {
		btn_save.setOnClickListener(onClickListener);
	}

	/**
	 * VIEWS的单击事件
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_save:
				String price = tv_price.getText().toString();
				if (StringUtils.isNullOrEmpty(price)) {
					toast("请输入您要调整的出租价格");
				} else if (Integer.parseInt(price) < MIN_PRICE || Integer.parseInt(price) > MAX_PRICE) {
					toast("请输入" + MIN_PRICE + "-" + MAX_PRICE + "的价格范围");
				} else {
					// Returns early when there is no network, so no task or progress dialog is
					// started.
					if (!Utils.isNetworkAvailable(mContext)) {
						toast(mApp.network_error);
						return;
					}
					if (Utils.isNetworkAvailable(mContext)) {
						new ChangePriceTask().execute(price);
					} else {
						toast(mApp.network_error);
					}
				}
				break;
			default:
				break;
			}
		}
	};

	class ChangePriceTask extends AsyncTask<String, Void, Boolean> {
		private Dialog dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = Utils.showProcessDialog(mContext, "正在更新...");
		}

		@Override
		protected Boolean doInBackground(String... params) {
			String url = "http://rentapi.example/house/modifyrent.api?" + ZsyApp.getVcode();

			HashMap<String, String> paramMap = new HashMap<String, String>();
			paramMap.put("mobile", ZsyApp.getZsyAppModel().user.mobile);
			paramMap.put("city", zfDetail.city);
			paramMap.put("houseid", zfDetail.houseid);
			paramMap.put("rent", params[0]);
			// A non-empty delegateid marks a delegated listing and is sent with isdelegate=1.
			// Otherwise isdelegate=2 is sent and no delegateid is included.
			if (!StringUtils.isNullOrEmpty(zfDetail.delegateid)) {
				paramMap.put("delegateid", zfDetail.delegateid);
				paramMap.put("isdelegate", "1");
			} else {
				paramMap.put("isdelegate", "2");
			}
			// The string built from paramMap is appended directly after the base URL, which
			// already carries the vcode part.
			String str = Utils.buildUrl(url, paramMap);
			url = url + str;
			String str_json = NetTools.getStringByUrl(url);
			if (!StringUtils.isNullOrEmpty(str_json)) {
				try {
					JSONObject job = new JSONObject(str_json);
					if (job != null) {
						String code = job.getString("code");
						// Only code "100" counts as success. Any other code, an empty response or
						// a JSON error falls through to return false.
						if ("100".equals(code)) {
							// zfDetail is updated here, on the background thread, and
							// onPostExecute later reads it back for the result intent.
							zfDetail.price = params[0];
							return true;
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			// On failure the activity stays open with the entered price, so the user can save
			// again.
			if (result) {
				Intent intent = new Intent();
				intent.putExtra("price", String.valueOf(zfDetail.price));
				// Result code 100 with the "price" extra tells the calling screen that the update
				// succeeded and gives it the new value.
				setResult(100, intent);
				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
				toast("价格更新成功");
			} else {
				toast("价格更新失败，请重试");
			}
		}
	}
}
