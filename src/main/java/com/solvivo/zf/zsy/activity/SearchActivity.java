/*
 * Lets the user type a housing keyword, fetches matching names from the server, and shows them as
 * tappable rows. Tapping a row returns it to the caller as a location. While isSearch is true,
 * each text change starts a KeywordTask whose hits land in searchList and are drawn into
 * ll_keyword_result by searchAddView. A row tap sets isSearch to false before writing the name
 * into the box, so that programmatic edit starts no new lookup; afterTextChanged then sets it back
 * to true. The cancel button finishes without setting a result.
 */
package com.solvivo.zf.zsy.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.R;
import com.solvivo.zf.entity.CityInfo;
import com.solvivo.zf.entity.QueryResult;
import com.solvivo.zf.entity.ZsyLocationModel;
import com.solvivo.zf.net.HttpApi;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.zsy.activity.adapter.ZsyKeyWrodModel;

import java.util.ArrayList;
import java.util.HashMap;

/** 搜索界面 **/
public class SearchActivity extends BaseActivity implements View.OnClickListener {
	private LayoutInflater layoutInflater;
	private EditText et_keyword;
	private Button btn_cancel;// 取消按钮
	/**
	 * Chinese name of the app's selected city; sent with every lookup and copied into the returned
	 * location.
	 */
	private String currentCity;
	private LinearLayout ll_keyword_result;// 关联关键字
	/**
	 * Gate for onTextChanged; it is false only between a row tap and the afterTextChanged that
	 * follows it.
	 */
	private boolean isSearch = true;
	/**
	 * Latest lookup hits; filled in KeywordTask.onPostExecute and emptied again right after the
	 * rows are built.
	 */
	private ArrayList<ZsyKeyWrodModel> searchList;
	private ImageView iv_delete;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fabu_sousuo);
		CityInfo cityInfo = mApp.getCitySwitchManager().getCityInfo();
		currentCity = cityInfo.cn_city;

		initView();
		addListenter();
	}

	private void initView() {
		layoutInflater = LayoutInflater.from(this);

		iv_delete = (ImageView) findViewById(R.id.iv_delete);
		et_keyword = (EditText) findViewById(R.id.et_keyword);

		btn_cancel = (Button) findViewById(R.id.btn_quxiao);
		ll_keyword_result = (LinearLayout) findViewById(R.id.ll_keyword_result);
	}

	private void addListenter() {
		ViewListener viewListener = new ViewListener();

		et_keyword.addTextChangedListener(viewListener);
		et_keyword.setOnEditorActionListener(viewListener);

		btn_cancel.setOnClickListener(this);
		iv_delete.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_delete:
			// With isSearch true, this edit takes the empty-text branch of onTextChanged, which
			// also hides the results.
			et_keyword.setText("");
			iv_delete.setVisibility(View.GONE);
			isSearch = true;
			ll_keyword_result.setVisibility(View.GONE);
			break;
		case R.id.btn_quxiao:
			et_keyword.getText().clear();
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		default:
			break;
		}
	}

	/*
	 * 动态添加控件内容
	 */
	public void searchAddView(LinearLayout ll_search) {
		// The container starts hidden and is shown again only when there are hits and the box
		// still holds text, so a lookup that returns after the box was cleared draws nothing.
		ll_keyword_result.setVisibility(View.GONE);
		ll_search.removeAllViews();

		String keywordStr = et_keyword.getText().toString();

		if (searchList != null && searchList.size() > 0 && !StringUtils.isNullOrEmpty(keywordStr)) {
			ll_keyword_result.setVisibility(View.VISIBLE);
			for (int i = 0; i < searchList.size(); i++) {
				View item = layoutInflater.inflate(R.layout.search_keyword_item, null);
				TextView tv_name = (TextView) item.findViewById(R.id.tv_name);
				tv_name.setText(searchList.get(i).projname);
				ll_search.addView(item);

				// Copied into final locals because the row's listener runs later, after searchList
				// has already been cleared.
				final String keyword = searchList.get(i).projname;
				final String id = searchList.get(i).id;
				final String projname = searchList.get(i).projname;
				final String district = searchList.get(i).district;
				final String comerce = searchList.get(i).comerce;
				item.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						isSearch = false;
						et_keyword.setText(keyword);
						ll_keyword_result.setVisibility(View.GONE);
						Intent intent = new Intent();
						intent.putExtra("showPlace", keyword);
						ZsyLocationModel locationModel = new ZsyLocationModel();
						// Type 0 here, versus 1 in the area picker; newcode, section,
						// businessDistrict and community come from the hit's id, district, comerce
						// and projname.
						locationModel.type = 0;
						locationModel.city = currentCity;
						locationModel.newcode = id;
						locationModel.section = district;
						locationModel.businessDistrict = comerce;
						locationModel.community = projname;
						intent.putExtra("locationModel", locationModel);
						// Result code 200 carries the "showPlace" name and the "locationModel"
						// extra back to the caller.
						setResult(200, intent);
						finish();
						overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
					}
				});
			}
		}
	}

	private class ViewListener implements TextWatcher, RadioGroup.OnCheckedChangeListener, TextView.OnEditorActionListener {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Each change while isSearch is true builds a fresh KeywordTask, sending the full
			// current text as keyword and "住宅" as purpose.
			if (isSearch) {
				KeywordTask keywordTask = new KeywordTask();
				if (!StringUtils.isNullOrEmpty(et_keyword.getText().toString())) {
					iv_delete.setVisibility(View.VISIBLE);
					et_keyword.setHint("");
					keywordTask.execute(s.toString(), "住宅");
				} else {
					keywordTask.cancel(true);
					iv_delete.setVisibility(View.GONE);
					ll_keyword_result.setVisibility(View.GONE);
					et_keyword.setHint(getResources().getString(R.string.input_keyword));
				}
			}

		}

		@Override
		public void afterTextChanged(Editable s) {

			// Runs after onTextChanged for the same edit, so resetting here re-enables lookups for
			// the next edit after a row tap.
			isSearch = true;
		}

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Restyles every child of the group, so each child must be a RadioButton. The checked
			// one gets the "_on" left, middle or right background by id and white text; the others
			// get the plain background and zsy_text_color.
			for (int i = 0; i < group.getChildCount(); i++) {
				RadioButton tempButton = (RadioButton) group.getChildAt(i);
				// 是选中的并且是出租/求租点击了
				if (tempButton.isChecked()) {
					if (checkedId == R.id.rb_gender_bx || checkedId == R.id.rb_rent_bx) {
						tempButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.zsy_search_left_on));
					} else if (checkedId == R.id.rb_gender_man || checkedId == R.id.rb_rent_chuzu) {
						tempButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.zsy_search_middle_on));
					} else if (checkedId == R.id.rb_gender_woman || checkedId == R.id.rb_rent_qiuzu) {
						tempButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.zsy_search_right_on));
					}
					tempButton.setTextColor(getResources().getColor(R.color.white));
				} else {// 没有选中
					if (tempButton.getId() == R.id.rb_gender_bx || tempButton.getId() == R.id.rb_rent_bx) {
						tempButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.zsy_search_left));
					} else if (tempButton.getId() == R.id.rb_gender_man || tempButton.getId() == R.id.rb_rent_chuzu) {
						tempButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.zsy_search_middle));
					} else if (tempButton.getId() == R.id.rb_gender_woman || tempButton.getId() == R.id.rb_rent_qiuzu) {
						tempButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.zsy_search_right));
					}

					tempButton.setTextColor(getResources().getColor(R.color.zsy_text_color));
				}

			}

		}

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// Only IME_NULL triggers handleHeaderEvent; returning false leaves the event
			// unconsumed.
			if (actionId == EditorInfo.IME_NULL) {
				handleHeaderEvent();
			}
			return false;
		}
	}

	/** 关联关键字接口 **/
	private class KeywordTask extends AsyncTask<String, Void, QueryResult<ZsyKeyWrodModel>> {
		/**
		 * Set in onCancelled; doInBackground checks it only once, before building the request.
		 */
		private boolean isCancel;

		@Override
		protected QueryResult<ZsyKeyWrodModel> doInBackground(String... params) {

			QueryResult<ZsyKeyWrodModel> result = null;
			if (!isCancel) {

				try {
					HashMap<String, String> hashMap = new HashMap<String, String>();
					hashMap.put("messagename", "zidonghouse");
					hashMap.put("city", currentCity);
					// Keyword, purpose and the fixed type "出租" are added only when exactly two
					// arguments were passed; otherwise the request carries just messagename and
					// city.
					if (2 == params.length) {
						hashMap.put("keyword", params[0]);
						hashMap.put("purpose", params[1]);
						hashMap.put("type", "出租");
					}

					// Parses the XML reply into ZsyKeyWrodModel items from "hit" elements; any
					// exception is printed and leaves result null.
					result = HttpApi.getQueryResultByPullXml(hashMap, "hit", ZsyKeyWrodModel.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return result;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected void onPostExecute(QueryResult<ZsyKeyWrodModel> result) {
			super.onPostExecute(result);

			if (result != null) {
				searchList = result.getList();
				searchAddView(ll_keyword_result);
			} else {
				// A null result only shows this toast; rows already drawn are left as they are.
				toast("暂时没有数据，请稍后再试！");
			}

			if (searchList != null && searchList.size() > 0) {
				// Emptying here does not affect the rows, whose listeners hold their own copies of
				// the values.
				searchList.clear();
			}

		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			cancel(true);
			isCancel = true;
		}

	}

}
