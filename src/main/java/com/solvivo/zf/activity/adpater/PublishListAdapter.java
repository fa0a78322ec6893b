/*
 * Binds the user's published listings to rows of one shared layout. getItemView picks a builder by
 * currentTag, but tags 0 to 3 all use getAllView. getAllView formats the title, price and size by
 * the listing's sytype and sets a status label from the checked code. The item's price field is
 * rewritten during binding, so the list contents change as rows are shown.
 */
package com.solvivo.zf.activity.adpater;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.solvivo.zf.R;
import com.solvivo.zf.db.DB;
import com.solvivo.zf.entity.PublishDetail;
import com.solvivo.zf.utils.StringUtils;

import java.util.List;

/**
 * 我的搜房发布列表
 * 这个适配器目前可以展示四种不同条件的list效果
 */
public class PublishListAdapter extends BaseListAdapter<PublishDetail> {

	// 判断是用户发布的还是 品牌公寓
	boolean isStore;
	// 用来控制当前tag选项的；
	private int currentTag;
	String contacts = "";
	String stores = "";
	String attens = "";
	String name = "houseid";
	String cid = "";
	String lcity = "";
	DB db;

	/**
	 * @param context
	 * @param list
	 */
	public PublishListAdapter(Context context, List<PublishDetail> list, int currentTag) {
		super(context, list);
		this.currentTag = currentTag;
		init();
	}

	public PublishListAdapter(Context context, List<PublishDetail> list, int currentTag, boolean Stroe) {
		super(context, list);
		this.currentTag = currentTag;
		this.isStore = Stroe;
		init();
	}

	public void init() {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.solvivo.zf.activity.adpater.BaseListAdapter#getItemView(android.view
	 * .View, int)
	 */
	@Override
	protected View getItemView(View convertView, int position) {
		View view = null;
		final PublishDetail info = mValues.get(position);
		if (info != null) {
			// A null item, or a tag outside 0 to 3, leaves view null, and that null is what the
			// method returns.
			switch (currentTag) {
			case 0:
			case 1:
				view = getAllView(convertView, position, info);
				break;
			case 2:
				view = getAllView(convertView, position, info);
				break;
			case 3:
				view = getAllView(convertView, position, info);
				break;
			}
		}
		return view;
	}

	/**
	 * 通用color的列表
	 * 
	 * @param convertView
	 * @param info
	 * @return
	 */
	private View getAllView(View convertView, int position, PublishDetail info) {
		viewAll holder;
		// The holder is stored as the tag, so a recycled view must have come from this same
		// layout.
		if (convertView == null) {
			holder = new viewAll();
			convertView = mInflater.inflate(R.layout.publish_list_item, null);

			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_housetype = (TextView) convertView.findViewById(R.id.tv_housetype);
			holder.tv_buildarea = (TextView) convertView.findViewById(R.id.tv_buildarea);
			holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_checked = (TextView) convertView.findViewById(R.id.tv_checked);
			convertView.setTag(holder);
		} else {
			holder = (viewAll) convertView.getTag();
		}

		holder.tv_title.setText(info.projname);

		// The result is stored back into the entity, so a second bind of the same row runs
		// splitByIndex on the already converted value.
		info.price = StringUtils.splitByIndex(info.price, ".");
		// Sale types (esf, bscs, qg, xzlcs, spcs) append 万. Rental types (zf, hz, bscz, xzlcz,
		// spcz) append the item's own pricetype. qz always appends 元/月.
		if ("zf".equals(info.sytype)) {
			holder.tv_price.setText(info.price + info.pricetype);
			holder.tv_buildarea.setText(info.room + "室" + info.hall + "厅");
		} else if ("esf".equals(info.sytype)) {
			holder.tv_price.setText(info.price + "万");
			holder.tv_buildarea.setText(info.room + "室" + info.hall + "厅");
		} else if ("hz".equals(info.sytype)) {
			holder.tv_price.setText(info.price + info.pricetype);
			holder.tv_buildarea.setText(info.room + "室" + info.hall + "厅");
		} else if ("qz".equals(info.sytype)) {
			holder.tv_title.setText(info.district + "-" + info.comarea);
			holder.tv_price.setText(info.price + "元/月");
			holder.tv_buildarea.setText(info.newroom);
		} else if ("bscs".equals(info.sytype)) {
			holder.tv_price.setText(info.price + "万");
			holder.tv_buildarea.setText(info.room + "室" + info.hall + "厅");
		} else if ("bscz".equals(info.sytype)) {
			holder.tv_price.setText(info.price + info.pricetype);
			holder.tv_buildarea.setText(info.room + "室" + info.hall + "厅");
		} else if ("qg".equals(info.sytype)) {
			holder.tv_title.setText(info.district + "-" + info.comarea);
			holder.tv_price.setText(info.price + "万");
			holder.tv_buildarea.setText(info.room + "室" + info.hall + "厅");
		} else if ("xzlcs".equals(info.sytype)) {
			holder.tv_price.setText(info.price + "万");
			holder.tv_buildarea.setText(info.buildarea + "平米");
		} else if ("xzlcz".equals(info.sytype)) {
			holder.tv_price.setText(info.price + info.pricetype);
			holder.tv_buildarea.setText(info.buildingarea + "平米");
		} else if ("spcs".equals(info.sytype)) {
			holder.tv_price.setText(info.price + "万");
			holder.tv_buildarea.setText(info.buildarea + "平米");
		} else if ("spcz".equals(info.sytype)) {
			holder.tv_price.setText(info.price + info.pricetype);
			holder.tv_buildarea.setText(info.buildingarea + "平米");
		}
		// Only checked codes 1, 3 and 6 count as published; anything else, including null, shows
		// the rejected label. A sytype matching none of the branches above leaves the price and
		// size text from the recycled row.
		if ("1".equals(info.checked)||"3".equals(info.checked)||"6".equals(info.checked)) {
			holder.tv_checked.setText("已发布");
		} else {
			holder.tv_checked.setText("审核未通过");
		}
		holder.tv_time.setText(info.registdate);
		return convertView;
	}

	public class viewAll {
		TextView tv_title;
		TextView tv_housetype;
		TextView tv_buildarea;
		TextView tv_price;
		TextView tv_time;
		TextView tv_checked;
	}
}
