/*
 * Shows houses awaiting a contract as a single-choice list and reports the choice to the owning
 * screen through the Handler passed in. The choice lives in isSelectNum, which starts at row 0. A
 * row click toggles the choice and posts message 1002 with the new index and the list size. Until
 * the first click, every row bind posts message 1001, so the screen hears about the default choice
 * before any user action. The list is held by reference, so the caller must call
 * notifyDataSetChanged after changing it.
 */
package com.solvivo.zf.activity.adpater;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.zf.R;
import com.solvivo.zf.entity.LeaseContractDetail;
import com.solvivo.zf.entity.NewQuery;
import com.solvivo.zf.entity.ZFDetail;
import com.solvivo.zf.manager.ImageLoaderUtils;
import com.solvivo.zf.net.Apn;
import com.solvivo.zf.utils.analytics.Analytics;

import java.util.ArrayList;

/**
 * 预约签约租房
 * 
 */
public class PreContractHouseAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * Index of the chosen row. A value equal to the list size means nothing is chosen, since no
	 * row index reaches that value.
	 */
	private int isSelectNum = 0;
	ArrayList<NewQuery<ZFDetail, LeaseContractDetail>> rentHouseList = new ArrayList<NewQuery<ZFDetail, LeaseContractDetail>>();
	private Handler mHandler;
	/**
	 * Set on the first row click and never cleared, which stops the 1001 posts in getView.
	 */
	private boolean haveChange;

	public PreContractHouseAdapter(Context context, ArrayList<NewQuery<ZFDetail, LeaseContractDetail>> list, Handler mHandler) {
		rentHouseList = list;
		inflater = LayoutInflater.from(context);
		this.mHandler = mHandler;
	}

	@Override
	public int getCount() {
		return rentHouseList.size();
	}

	@Override
	public Object getItem(int position) {
		return rentHouseList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int i, View view, ViewGroup viewGroup) {
		ViewHolder holder;
		if (view == null) {
			view = inflater.inflate(R.layout.pre_contract_house_item, null);
			holder = new ViewHolder();
			holder.rl_all_layout = (RelativeLayout) view.findViewById(R.id.rl_all_layout);
			holder.rb_ds_house_detail = (ImageView) view.findViewById(R.id.rb_ds_house_detail);
			holder.iv_image = (ImageView) view.findViewById(R.id.iv_image);
			holder.tv_proj_name = (TextView) view.findViewById(R.id.tv_proj_name);
			holder.tv_room_style = (TextView) view.findViewById(R.id.tv_room_style);
			holder.tv_updatetime = (TextView) view.findViewById(R.id.tv_updatetime);
			holder.tv_rent_money = (TextView) view.findViewById(R.id.tv_rent_money);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// Rows are recycled, so both branches are needed to reset the radio image on every bind.
		if (i == isSelectNum) {
			holder.rb_ds_house_detail.setImageResource(R.drawable.rb_precontract_yes);
		} else {
			holder.rb_ds_house_detail.setImageResource(R.drawable.rb_precontract_no);
		}

		ZFDetail detail = rentHouseList.get(i).getBean();

		ImageLoaderUtils.displayImage(detail.titleimg, holder.iv_image, R.drawable.detail_default); // 图片
		holder.tv_proj_name.setText(detail.projname); // 小区名字
		if ("整租".equals(detail.renttype)) {
			holder.tv_room_style.setText(detail.room + "室" + detail.hall + "厅"); // 户型
		} else {
			holder.tv_room_style.setText(detail.rentway); // 合租
		}
		holder.tv_updatetime.setText("更新于" + detail.registdate); // 更新时间
		// Drops the last three characters of the price, so "2500.00" becomes "2500".
		holder.tv_rent_money.setText("月租金: " + detail.price.substring(0, detail.price.length() - 3) + "元"); // 租金

		holder.rl_all_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Analytics.trackEvent("租房帮-" + Apn.version + "-A-自主签约页-待签约房源选择页", "点击","房源列表");
				haveChange=true;
				// 再次点击已选中的项则取消选择
				if (i == isSelectNum) {
					// Setting it to the size rather than -1 lets the handler detect "no selection"
					// by arg1 == arg2.
					isSelectNum = rentHouseList.size();
				} else {
					isSelectNum = i;
				}
				
				// Redraws all rows so the old choice loses its mark and the new one gains it.
				notifyDataSetChanged();
				
				Message msg = mHandler.obtainMessage();
				msg.what = 1002;
				msg.arg1 =isSelectNum;
				msg.arg2 = rentHouseList.size();
				mHandler.sendMessage(msg);
			}
		});
		// arg1 0 matches the initial isSelectNum. The message is posted once per row bind, not
		// once per list.
		if(!haveChange){
			Message msg = mHandler.obtainMessage();
			msg.what = 1001;
			msg.arg1 = 0;
			mHandler.sendMessage(msg);
		}
		return view;
	}

	class ViewHolder {
		RelativeLayout rl_all_layout;// 整个布局
		ImageView rb_ds_house_detail;// 单选标记
		ImageView iv_image;// 房源图片
		TextView tv_proj_name;// 小区名
		TextView tv_room_style;// 户型
		TextView tv_updatetime;// 更新时间
		TextView tv_rent_money;// 月租金
	}
}
