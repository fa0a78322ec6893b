/*
 * Shows the user's saved rental listings and lets a row be removed through its delete button. Rows
 * are cached by position in a weak map instead of being recycled through convertView, and each
 * binding writes the row index back into the entity. Tapping delete starts DelMySelect, which
 * sends a DelMySelect request for that item off the main thread behind a non-cancelable progress
 * dialog. A confirmed deletion is reported by sending message 1001 to the handler passed in by the
 * owner.
 */
package com.solvivo.zf.activity.adpater;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.R;
import com.solvivo.zf.SolvivoApp;
import com.solvivo.zf.entity.DelSelect;
import com.solvivo.zf.entity.MySelectHouseInfo;
import com.solvivo.zf.manager.ImageLoaderUtils;
import com.solvivo.zf.net.HttpApi;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.Utils;
import com.solvivo.zf.view.ScrollListview;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.WeakHashMap;

public class ZFStoreAdapter extends BaseListAdapter<MySelectHouseInfo> {
	private SolvivoApp mApp = new SolvivoApp();
	
	/**
	 * Row views keyed by list position; a hit skips inflation and view lookups, and because keys
	 * are held weakly the garbage collector may drop an entry, in which case the row is simply
	 * rebuilt.
	 */
	WeakHashMap<Integer, View> map = new WeakHashMap<Integer, View>();
	private List<ViewHolder> holders=new ArrayList<ViewHolder>();
	/**
	 * List the rows live in; its turnToNormal is called after each delete tap.
	 */
	private ScrollListview scrollListview;
	/**
	 * Receives message 1001 when the server confirms a deletion.
	 */
	private Handler handler;
	/**
	 * Index of the last row whose delete button was tapped.
	 */
	int pos;
	
	public ZFStoreAdapter(Context context,
	List<MySelectHouseInfo> values, int page ,ScrollListview scrollListview,Handler handler) {
		super(context, values);
		this.scrollListview=scrollListview;
		this.handler=handler;
	}
	@Override
	protected View getItemView(View convertView, final int position) {
		// convertView is ignored; the cached view for this position, if any, is reused instead.
		View view=map.get(position);
		ViewHolder holder;
		if (view == null) {
			view = mInflater.inflate(R.layout.storehouse_list_item, null);
			holder = new ViewHolder();
			holder.tv_name = (TextView) view
					.findViewById(R.id.tv_name);
			holder.iv_house_type = (ImageView) view
					.findViewById(R.id.iv_house_type);
			holder.tv_price = (TextView) view
					.findViewById(R.id.tv_price);
			holder.tv_price_red = (TextView) view
					.findViewById(R.id.tv_price_red);
			holder.tv_tags = (TextView) view
					.findViewById(R.id.tv_tags);
			holder.tv_tags_2 = (TextView) view
					.findViewById(R.id.tv_tags_2);
			holder.tv_tags_3 = (TextView) view
					.findViewById(R.id.tv_tags_3);
			holder.riv_image = (ImageView) view
					.findViewById(R.id.riv_image);
			holder.iv_yichuzu=(ImageView) view
					.findViewById(R.id.iv_yichuzu);
			holder.tv_change=(TextView)view.findViewById(R.id.tv_change);
			holder.tv_time=(TextView)view.findViewById(R.id.tv_time);
			holder.tv_scroll_delete=(TextView) view.findViewById(R.id.tv_scroll_delete);
			holders.add(holder);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		
		MySelectHouseInfo info = mValues.get(position);
		// Records the row index on the entity itself, so it reflects the latest binding of that
		// item.
		info.position=position;
		String img="";
		img = StringUtils.getImgPath(info.face, 128, 128);
		if (StringUtils.isNullOrEmpty(img)) {
			holder.riv_image.setImageResource(R.drawable.sf_fy_lb_pic);
		} else {
			// Either of these two fixed URLs is treated like a missing image and replaced by the
			// local default drawable without a network load.
			if(img.equals("http://img.example/viewimage/rent/image/usercenter/egimg/128x128.gif") || img.equals("http://img.example/rent/image/usercenter/egimg.gif")){
				holder.riv_image.setImageResource(R.drawable.sf_fy_lb_pic);
			}else{
				ImageLoaderUtils.displayImage(img, holder.riv_image, R.drawable.sf_fy_lb_pic);
			}
		}
		new StringBuilder();
		
		holder.tv_name.setText(info.name);
		StringBuilder builder = new StringBuilder();
		if (!StringUtils.isNullOrEmpty(info.district)) {
			builder.append(info.district + " ");
		}
		if (!StringUtils.isNullOrEmpty(info.area)) {
			builder.append(info.area + " ");
		}
		holder.tv_tags.setText(builder.toString());
	
		// Statuses 1, 2 and 3 show the plain price together with the iv_yichuzu image and
		// tv_change; any other status shows only the red price. housestatus is dereferenced
		// directly, so every item needs a non-null value.
		if(info.housestatus.equals("1")||info.housestatus.equals("2")||info.housestatus.equals("3")){
			holder.tv_price.setVisibility(View.VISIBLE);
			holder.tv_price_red.setVisibility(View.GONE);
			holder.iv_yichuzu.setVisibility(View.VISIBLE);
			holder.tv_change.setVisibility(View.VISIBLE);
		}else{
			holder.tv_price.setVisibility(View.GONE);
			holder.tv_price_red.setVisibility(View.VISIBLE);
			holder.iv_yichuzu.setVisibility(View.GONE);
			holder.tv_change.setVisibility(View.GONE);
		}
		if(!StringUtils.isNullOrEmpty(info.price) && !StringUtils.isNullOrEmpty(info.pricetype)){
			// Per-area pricing is rewritten to a daily unit, e.g. price 3.5 gives "3.5元/平米・天";
			// otherwise the unit is appended as is, e.g. "2000" plus "元/月" gives "2000元/月". Both
			// texts are filled so whichever is visible is correct.
			if(info.pricetype.contains("平米")){
				holder.tv_price.setText(info.price+"元/平米・天");
				holder.tv_price_red.setText(info.price+"元/平米・天");
			}else{
				holder.tv_price.setText(info.price + info.pricetype);
				holder.tv_price_red.setText(info.price + info.pricetype);
			}
		}
		holder.tv_scroll_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The item is read from mValues at click time using the captured position, so it
				// follows whatever list the adapter holds then.
				new DelMySelect().execute(mValues.get(position));
				pos=position;
				// The list itself is not changed here; any removal of the row depends on what the
				// handler does with message 1001.
				notifyDataSetChanged();
				scrollListview.turnToNormal();
			}
		});
		map.put(position, view);
		return view;
	}
	
	class ViewHolder {
		TextView tv_name, tv_price, tv_tags,tv_tags_2,tv_tags_3,tv_price_red,tv_change,tv_time,tv_scroll_delete;
		ImageView iv_house_type,riv_image,iv_yichuzu;
	}
	class DelMySelect extends AsyncTask<MySelectHouseInfo, Void, DelSelect>{
		private MySelectHouseInfo info;
		private Dialog dialog;
		@Override
		protected void onPreExecute() {
			// Shows a progress dialog that the user cannot cancel; onPostExecute closes it.
			dialog = Utils.showProcessDialog(mContext, "请稍候...");
			dialog.setCancelable(false);
		}
		@Override
		protected DelSelect doInBackground(MySelectHouseInfo... params) {
			DelSelect entityList = null;
			// A local request map, separate from the adapter's row cache of the same name.
			HashMap<String, String> map = new HashMap<String, String>();
			info=params[0];
			map.put("messagename", "DelMySelect");
			map.put("UserID", mApp.getUserInfo().uid);
			map.put("Myselectid", info.myselectID);
			map.put("Type", "rent");
			map.put("Cityname", info.city);
			try {
				// Any failure is printed and leaves the result null, which onPostExecute reports
				// as a network error.
				entityList = HttpApi.getBeanByPullXml(map, DelSelect.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return entityList;
		}
		@Override
		protected void onPostExecute(DelSelect result) {
			// Warns whenever no network type is reported, regardless of how the result is handled
			// below.
			if (Utils.getNetWorkType(mContext) < 0 ) {
				Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
			}
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (result != null) {
				// Code 100 means the deletion succeeded; 002 shows a retry message through
				// BaseActivity, so mContext must be a BaseActivity; any other code produces no
				// message.
				if (result.result_code.equals("100")) {
					handler.sendEmptyMessage(1001);
				} else if(result.result_code.equals("002")){
					((BaseActivity)mContext).toast("请稍后再试");
				}
			} else {
				Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
