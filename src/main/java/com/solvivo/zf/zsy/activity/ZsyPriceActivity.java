/*
 * Lets the user pick an expected-rent range from a fixed list and returns it to the caller.
 * Picking a row sets result code 1000 with the row's label in the price extra and finishes, while
 * the back control finishes without setting a result.
 */
package com.solvivo.zf.zsy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.R;
import com.solvivo.zf.entity.TitleBarEntity;
import com.solvivo.zf.utils.TitleBarUtil;
import com.solvivo.zf.zsy.activity.adapter.ZsyPriceAdapter;
import com.solvivo.zf.zsy.activity.adapter.ZsyPriceModel;

import java.util.ArrayList;

public class ZsyPriceActivity extends BaseActivity {
	private LinearLayout ll_left_return;
	private ListView lv_price;
	private ArrayList<ZsyPriceModel> list;

	private View topView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setView(R.layout.activity_zsy_price, 0);
		showTopView();

		lv_price = (ListView) findViewById(R.id.lv_price);
		list = new ArrayList<ZsyPriceModel>();
		ll_left_return = (LinearLayout) findViewById(R.id.ll_left_return);

		String[] prices = new String[] { "不限", "500元/月以下", "500-1000元/月",
				"1000-2000元/月", "2000-3000元/月", "3000元/月以上" };
		// Each label becomes one ZsyPriceModel in list, in the same order as the rows, so a tapped
		// row's position indexes list directly.
		for (int i = 0; i < prices.length; i++) {
			ZsyPriceModel model = new ZsyPriceModel();
			model.price = prices[i];
			list.add(model);
		}
		ZsyPriceAdapter adapter = new ZsyPriceAdapter(
				getApplicationContext(), list);
		lv_price.setAdapter(adapter);
		ll_left_return.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
			}
		});

		lv_price.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				String price = list.get(position).price;
				Intent intent = new Intent();
				intent.putExtra("price", price);
				// The caller gets result code 1000 and the label text itself; for example, tapping
				// the third row returns "500-1000元/月".
				setResult(1000, intent);
				finish();
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
			}
		});
	}

	private void showTopView() {
		topView = findViewById(R.id.top_view);
		TitleBarEntity titleBarEntity = new TitleBarEntity();
		titleBarEntity.left_return = true;
		titleBarEntity.left_menu = false;
		titleBarEntity.title = "期望租金";
		titleBarEntity.right_first_id = 0;
		titleBarEntity.right_second_id = 0;
		TitleBarUtil.showTitleBar(topView, titleBarEntity);
	}
}
