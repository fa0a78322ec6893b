/*
 * Shows ZsyPriceModel entries as price rows, each a text label plus an arrow image, reusing row
 * views through a ViewHolder kept in the view's tag. Each bind sets the label and chooses the
 * arrow's visibility from the price text. Any exception during binding is printed and swallowed,
 * and the row is returned as it stands.
 */
package com.solvivo.zf.zsy.activity.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvivo.zf.R;
import com.solvivo.zf.activity.adpater.BaseListAdapter;

import java.util.List;

public class ZsyPriceAdapter extends BaseListAdapter<ZsyPriceModel> {

	public ZsyPriceAdapter(Context context, List<ZsyPriceModel> list) {
		super(context, list);
	}

	@Override
	protected View getItemView(View convertView, int position) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.zsy_price_item, null);
			holder = new ViewHolder();
			holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			holder.iv_jiantou = (ImageView) convertView.findViewById(R.id.iv_jiantou);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		try {
			ZsyPriceModel model = mValues.get(position);
			holder.tv_price.setText(model.price);
			// The "不限" option hides the arrow, and every other price shows it; both branches set
			// visibility, so a recycled row never keeps the state of its previous entry.
			if ("不限".equals(model.price)) {
				holder.iv_jiantou.setVisibility(View.INVISIBLE);
			} else {
				holder.iv_jiantou.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	class ViewHolder {
		TextView tv_price;
		ImageView iv_jiantou;
	}
}
