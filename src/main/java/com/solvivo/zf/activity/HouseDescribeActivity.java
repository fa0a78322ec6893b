/*
 * Lets the user edit the house description of a ZFDetail passed as the "zfdetail" extra, then
 * hands it back to the caller through setResult. Saving checks the length of the text, fetches the
 * sensitive word list from the server and warns if the text contains any word in it. Only after
 * that fetch does the page close with the new text. Back closes at once and returns the unchanged
 * detail only when the "from" extra names FillHouseInfoActivity.
 */
package com.solvivo.zf.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.R;
import com.solvivo.zf.entity.SensitiveKeyword;
import com.solvivo.zf.entity.ZFDetail;
import com.solvivo.zf.net.Apn;
import com.solvivo.zf.net.HttpApi;
import com.solvivo.zf.utils.IntentUtils;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.analytics.Analytics;

import java.util.ArrayList;
import java.util.HashMap;

public class HouseDescribeActivity extends BaseActivity {
	private LinearLayout ll_header_left;
	private TextView tv_finished;
	private EditText tv_house_describe;
	private ZFDetail zfdetail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.house_describe, 1);
		zfdetail = (ZFDetail) getIntent().getSerializableExtra("zfdetail");
		setHeaderBar("房源描述");

		initViews();
		registerListener();
		Analytics.showPageView("租房帮-"+Apn.version+"-A-房源发布-房屋描述");
	}

	private void initViews() {
		tv_house_describe = (EditText) findViewById(R.id.tv_house_describe);
		tv_finished = (TextView) findViewById(R.id.tv_finished);
		ll_header_left = (LinearLayout) findViewById(R.id.ll_header_left);

		// Without a detail to prefill, the field starts empty and the back button returns nothing.
		if (zfdetail != null) {
			fillData();
		}
	}

	private void registerListener() {
		ll_header_left.setOnClickListener(onClicker);
		tv_finished.setOnClickListener(onClicker);
	}

	/**
	 * 保存房屋描述，并返回到"填写房屋信息页"
	 */
	private void saveHouseDescribe() {
		String housedetail = tv_house_describe.getText().toString().trim();
		if (!StringUtils.isNullOrEmpty(housedetail)) {
			// The text is checked twice: "ab cd" is 5 chars after trim, but 4 once its inner
			// spaces are removed, so it is refused. Only the plain space character is removed;
			// other characters count.
			if (housedetail.trim().length() < 5) {
				toast("房源描述不能少于5个汉字");
			} else {
				String str=housedetail.replace(" ", "");
				if (str.length() < 5) {
					toast("房源描述不能少于5个汉字");
				} else {
					new CheckSensitiveKeywordTask().execute();
				}
			}
		} else {
			toast("房源描述不能为空");
		}
	}

	/**
	 * 调取接口获取敏感词集合
	 * 
	 */
	private class CheckSensitiveKeywordTask extends AsyncTask<Void, Void, ArrayList<SensitiveKeyword>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected ArrayList<SensitiveKeyword> doInBackground(Void... args) {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("messagename", "WordFilter");
			ArrayList<SensitiveKeyword> result;
			try {
				// Reads every "keyword" element of the WordFilter reply into SensitiveKeyword
				// entries; any exception becomes null.
				result = HttpApi.getListByPullXml(params, "keyword",SensitiveKeyword.class);
			} catch (Exception e) {
				e.printStackTrace();
				result = null;
			}
			return result;
		}

		@Override
		protected void onPostExecute(ArrayList<SensitiveKeyword> result) {
			super.onPostExecute(result);
			if (result != null) {
				// An empty word list leaves the page open with no message.
				if (result.size() > 0) {
					boolean isHave = false;

					String content = tv_house_describe.getText().toString().trim();
					
					for (int i = 0; i < result.size(); i++) {
						SensitiveKeyword entity = result.get(i);
						String name = entity.name;

						// A plain substring test; the loop stops at the first word found in the
						// text.
						if (content.contains(name)) {
							isHave = true;
							break;
						}
					}

					if (isHave) {
						toast("根据《新广告法》，您输入的内容中包含违禁词，录入时将会自动过滤");
					}

					// The text is passed back as typed; when a word matched, the only effect here
					// is the toast.
					Intent intent = new Intent();
					if (zfdetail != null) {
						zfdetail.housedetail = content;
						zfdetail.description = content;
						// All three description fields get the same text.
						zfdetail.Description = content;
						intent.putExtra("zfdetail", zfdetail);
					}

					setResult(RESULT_OK, intent);
					finish();
					overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
				}
			} else {
				// After a network failure the page stays open, so the user can try saving again.
				toast("网络连接异常，请稍后再试");
				return;
			}
		}
	}

	/**
	 * 处理页面单击事件
	 */
	View.OnClickListener onClicker = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// 返回键，直接返回"填写房源信息页"
			case R.id.ll_header_left:
				// Only when opened from FillHouseInfoActivity does back return the detail, still
				// unchanged, with RESULT_OK; otherwise the result is left unset.
				if ("FillHouseInfoActivity".equals(getIntent().getStringExtra("from"))) {
					Intent intent = new Intent();
					intent.putExtra("zfdetail", zfdetail);
					setResult(RESULT_OK,intent);
				}
				finish();
				IntentUtils.hideSoftKeyBoard(HouseDescribeActivity.this);
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
				Analytics.trackEvent("租房帮-"+Apn.version+"-A-发布房源-房源描述", "点击", "返回");
				break;
			// 保存当前填写的房屋描述，并返回到"填写房源信息页"
			case R.id.tv_finished:
				saveHouseDescribe();
				IntentUtils.hideSoftKeyBoard(HouseDescribeActivity.this);
				Analytics.trackEvent("租房帮-"+Apn.version+"-A-发布房源-房源描述", "点击", "保存");
				break;
			}
		}
	};

	/**
	 * 回填房源描述
	 */
	private void fillData() {
		if (zfdetail != null) {
			if (!StringUtils.isNullOrEmpty(zfdetail.description)) {
				tv_house_describe.setText(zfdetail.description);
			}
			// Logged each time the page opens with a detail, even when no description is
			// prefilled.
			Analytics.trackEvent("租房帮-"+Apn.version+"-A-发布房源-房源描述", "填写", "输入文字");
		}
	}
}
