/*
 * Renders Comarea entries as single text rows showing each entry's district, and highlights the
 * row whose position matches the value given to setDistrictId. That value is only read during
 * binding, so the highlight moves when rows are next rebound.
 */
package com.solvivo.zf.zsy.activity.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.solvivo.zf.R;
import com.solvivo.zf.activity.adpater.BaseListAdapter;
import com.solvivo.zf.entity.Comarea;

import java.util.List;

/**
 * 这是搜寻地点三级筛选中区列表的适配器
 */
public class ZsyComareaAdapter extends BaseListAdapter<Comarea> {
	/**
	 * Holds a row position that is compared with position in getItemView. -1 means no row is
	 * highlighted.
	 */
	private int districtId = -1;

	public ZsyComareaAdapter(Context context, List<Comarea> values) {
		super(context, values);
	}

	/**
	 * 设置选中项的位置
	 * 
	 * @param positionId
	 */
	public void setDistrictId(int positionId) {

		this.districtId = positionId;

	}

	@Override
	protected View getItemView(View convertView, int position) {
		final ViewHolder holder;

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.zsy_textview_item, null);

			holder = new ViewHolder();
			holder.tv_item = (TextView) convertView.findViewById(R.id.tv);

			convertView.setTag(holder);// 将Holder存储到convertView中
		} else {
			holder = (ViewHolder) convertView.getTag();// 通过Holder获得控件
		}

		holder.tv_item.setText(mValues.get(position).district);

		// Both branches set pressed, selected and background. This way a recycled view drops an
		// earlier highlight: the chosen row gets gray_bg and the others get white.
		if (districtId != -1 && districtId == position) {
			convertView.setPressed(true);
			convertView.setSelected(true);
			convertView.setBackgroundColor(mContext.getResources().getColor(R.color.gray_bg));
		} else {
			convertView.setPressed(false);
			convertView.setSelected(false);
			convertView.setBackgroundColor(mContext.getResources().getColor(android.R.color.white));
		}
		
		return convertView;
	}

	public class ViewHolder {
		TextView tv_item;
	}

}
