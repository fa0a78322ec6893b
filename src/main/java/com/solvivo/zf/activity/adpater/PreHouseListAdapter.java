/*
 * Binds booked houses to rows that each carry a check box, keeping check state in a static map
 * keyed by row position. Each constructor call replaces that map and marks every position
 * unchecked, so all instances share the map and it follows the latest one. Toggling a box records
 * the state, bumps the static selectNum or unSelectNum counter and posts message 1111 to the
 * handler, so the screen can reread the map.
 */
package com.solvivo.zf.activity.adpater;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.solvivo.zf.R;
import com.solvivo.zf.SolvivoApp;
import com.solvivo.zf.entity.PrebookHouseDetailDto;
import com.solvivo.zf.utils.StringUtils;

import java.util.HashMap;
import java.util.List;

/**
 * 预约房源列表加载数据的定义
 */
public class PreHouseListAdapter extends BaseListAdapter<PrebookHouseDetailDto> {

	// 用来控制CheckBox的选中状况
	private static HashMap<Integer, Boolean> isSelected;
	ImageLoader imageLoader;
	private Context context;
	/**
	 * Shared by all binds; each getItemView call overwrites it before use.
	 */
	private ViewHolder holder = null;
	public static int selectNum = 0;
	public static int unSelectNum = 0;
	private Handler mHandler;
	private List<PrebookHouseDetailDto> values;

	public PreHouseListAdapter(Handler mHandler, Context context, List<PrebookHouseDetailDto> values) {
		super(context, values);
		this.values = values;
		this.context = context;
		this.mHandler = mHandler;
		imageLoader = SolvivoApp.getImageLoader();
		isSelected = new HashMap<Integer, Boolean>();
		initDate();
	}

	/**
	 * Puts false for every index from 0 to size-1; positions added to values later have no entry.
	 */
	private void initDate() {
		for (int i = 0; i < values.size(); i++) {
			getIsSelected().put(i, false);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.solvivo.zf.activity.adpater.BaseListAdapter#getItemView(android.view
	 * .View, int)
	 */
	@Override
	protected View getItemView(View convertView, final int position) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.pre_house_list_youxiao_item, null);
			holder = new ViewHolder();
			holder.cb = (CheckBox) convertView.findViewById(R.id.cb_ds_house_detail);
			holder.ivPhoto = (ImageView) convertView.findViewById(R.id.iv_image);
			holder.tvRentMoney = (TextView) convertView.findViewById(R.id.tv_rent_money);
			holder.tvRoom = (TextView) convertView.findViewById(R.id.tv_room);
			holder.tvArea = (TextView) convertView.findViewById(R.id.tv_area);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_projname);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PrebookHouseDetailDto preHouse = values.get(position);

		// 加载图片和数字
		String img = StringUtils.getImgPath(preHouse.PhotoUrl, 100, 76);
		imageLoader.displayImage(img, holder.ivPhoto);
		holder.tvRentMoney.setText(preHouse.Price + preHouse.PriceType);
		holder.tvRoom.setText(preHouse.Room + "室" + preHouse.Hall + "厅");
		holder.tvArea.setText("建筑面积" + preHouse.BuildArea + "m" + "\u00B2");
		holder.tvName.setText(preHouse.ProjName);

		// 根据isSelected来设置checkbox的选中状况
		holder.cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// position is the final parameter captured at bind time, so each listener writes
				// to its own row.
				getIsSelected().put(position, isChecked);
				// 合计选中的房源数量
				if (getIsSelected().get(position)) {
					selectNum++;
				} else {
					unSelectNum++;
				}
				Message msg = mHandler.obtainMessage();
				msg.what = 1111;
				mHandler.sendMessage(msg);
			}
		});
		// The new listener is attached before this call. So when a recycled box changes state, the
		// callback writes this position's own value back instead of touching the row the view
		// showed before.
		holder.cb.setChecked(getIsSelected().get(position));
		// Zeroed after every bind, so the counters only cover toggles since the last row was
		// drawn, including any toggle fired by the setChecked above.
		selectNum = 0;
		unSelectNum = 0;
		return convertView;
	}

	public static HashMap<Integer, Boolean> getIsSelected() {
		return isSelected;
	}

	public static void setIsSelected(HashMap<Integer, Boolean> isSelected) {
		PreHouseListAdapter.isSelected = isSelected;
	}

	public class ViewHolder {
		public CheckBox cb;
		ImageView ivPhoto;
		public LinearLayout ll_prebook_messages;
		TextView tvRentMoney;
		TextView tvRoom;
		TextView tvArea;
		TextView tvName;
	}
}
