/*
 * Renders the city picker list from parallel lists. cn_cityList gives each row's text and the row
 * count, en_cityList gives a per-row label that drives styling and the letter lookup, and
 * CnUnCommonCityList feeds a nested grid. The row whose text is 热常 becomes that grid through a new
 * HotCityAdapter, and a grid click stores the chosen name in the static ItemHotCity and then calls
 * the listener registered with setonRefreshListener. Position 1 becomes the location-city row, and
 * all other rows are plain text with an optional divider.
 */
package com.solvivo.zf.activity.adpater;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.solvivo.zf.R;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.UtilsLog;
import com.solvivo.zf.view.NoScrollGridView;

import java.util.List;

public class CityAdapter extends BaseAdapter implements SectionIndexer {
	private List<String> cn_cityList;
	private List<String> en_cityList;
	private List<String> CnUnCommonCityList;
	private GridViewClickListener gridViewClickListener;
	private Context mContext;
	private int height;
	public static String ItemHotCity;

	public CityAdapter(Context _context, List<String> cn_cityList,
			List<String> en_cityList, List<String> CnUnCommonCityList, int height) {
		this.cn_cityList = cn_cityList;
		this.en_cityList = en_cityList;
		this.CnUnCommonCityList = CnUnCommonCityList;
		mContext = _context;
		this.height = height;
	}

	@Override
	public int getCount() {
		return cn_cityList.size();
	}

	@Override
	public Object getItem(int position) {
		return cn_cityList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// mContext must be an Activity, and en_cityList must have a non-empty label at every
		// position of cn_cityList, since labels are read by index and by first character.
		LayoutInflater inflate = ((Activity) mContext).getLayoutInflater();
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflate.inflate(R.layout.switch_city_item, null);
			holder = new ViewHolder();

			holder.textView = (TextView) convertView.findViewById(R.id.tv_name);
			holder.rl_parent = convertView.findViewById(R.id.rl_parent);
			holder.llLocationCity = (LinearLayout) convertView.findViewById(R.id.ll_location_city);
			holder.ivLocationCity = (ImageView) convertView.findViewById(R.id.iv_location_city);
			holder.tvLocationCity = (TextView) convertView.findViewById(R.id.tv_location_city);
			holder.gvHotOrCommonCity = (NoScrollGridView) convertView.findViewById(R.id.gv_hot_city);
			holder.ivDividerLine = (ImageView) convertView.findViewById(R.id.iv_divider_line);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		String label = en_cityList.get(position);

		// Labels 0 or A–Z mark index headers, which get larger text in city2 colour and are not
		// clickable.
		if ("0".equals(label) || ('A' <= label.charAt(0) && label.charAt(0) <= 'Z')) {
			holder.textView.setTextSize(18);
			holder.textView.setTextColor(mContext.getResources().getColor(R.color.city2));
			holder.rl_parent.setClickable(false);
		} else if (!"*".equals(label) && !"#".equals(label)) {

			// Ordinary city labels, and each height band sets the same size 16.
			if (height == 320) {
				holder.textView.setTextSize(16);
			} else if (320 < height && height <= 480) {
				holder.textView.setTextSize(16);
			} else if (480 < height && height <= 854) {
				holder.textView.setTextSize(16);
			} else {
				holder.textView.setTextSize(16);
			}
		} else {
			// Reached only for * and # labels, which are styled in the tag colour and made
			// non-clickable.
			holder.textView.setTextSize(16);
			holder.textView.setTextColor(mContext.getResources().getColor(R.color.city_tag));
			holder.rl_parent.setClickable(false);
		}

		final String city = cn_cityList.get(position);
		// Checked before the position test, so this grid takes precedence even at position 1.
		if ("热常".equals(city)) {
			holder.ivDividerLine.setVisibility(View.GONE);
			holder.textView.setVisibility(View.GONE);
			holder.llLocationCity.setVisibility(View.GONE);
			holder.gvHotOrCommonCity.setVisibility(View.VISIBLE);

			HotCityAdapter hotCityAdapter = new HotCityAdapter(mContext,
					CnUnCommonCityList);
			holder.gvHotOrCommonCity.setAdapter(hotCityAdapter);
			holder.gvHotOrCommonCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				      // i indexes CnUnCommonCityList directly. The listener callback takes no
				      // argument, so receivers read the choice from ItemHotCity, which is static
				      // and shared by all instances.
				      ItemHotCity = CnUnCommonCityList.get(i);
		              onHotCityItemClick();
				      UtilsLog.e("TAG", " ItemHotCity=" + ItemHotCity);
				}
			});
		} else if (position == 1) {
			holder.textView.setVisibility(View.GONE);
			holder.ivDividerLine.setVisibility(View.GONE);
			holder.gvHotOrCommonCity.setVisibility(View.GONE);
			holder.llLocationCity.setVisibility(View.VISIBLE);
			
			String content = cn_cityList.get(position);
			// A location text containing 定位 hides the location icon.
			if (!StringUtils.isNullOrEmpty(content) && content.contains("定位")) {
				holder.ivLocationCity.setVisibility(View.GONE);
			} else {
				holder.ivLocationCity.setVisibility(View.VISIBLE);
			}
			holder.tvLocationCity.setText(content);
			
		}else {
			if ("定位城市".equals(city) || "热门城市".equals(city) || "常用城市".equals(city)) {
				holder.ivDividerLine.setVisibility(View.GONE);
			}else{
				holder.ivDividerLine.setVisibility(View.VISIBLE);
			}
			holder.textView.setVisibility(View.VISIBLE);
			holder.llLocationCity.setVisibility(View.GONE);
			holder.gvHotOrCommonCity.setVisibility(View.GONE);
			// Colour is set on every bind because a recycled view may still carry a header or tag
			// colour.
			if ("*".equals(label) || "#".equals(label))
				holder.textView.setTextColor(mContext.getResources().getColor(
						R.color.city_tag));
			else
				holder.textView.setTextColor(mContext.getResources().getColor(
						R.color.city2));
			holder.textView.setText(cn_cityList.get(position));
		}

		return convertView;
	}

	class ViewHolder {
		View rl_parent;
		TextView textView;
		LinearLayout llLocationCity;
		ImageView ivLocationCity;
		TextView tvLocationCity;
		NoScrollGridView gvHotOrCommonCity;
		ImageView ivDividerLine;
	}

	@Override
	public int getPositionForSection(int section) {
		// Returns the first index whose label's uppercased first character equals the section
		// code, so section 'B' matches a label starting with b. Returns -1 when nothing matches.
		for (int i = 0; i < cn_cityList.size(); i++) {
			String l = en_cityList.get(i);
			char firstChar = l.toUpperCase().charAt(0);

			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		// Every position reports section 0.
		return 0;
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	public interface GridViewClickListener {
		public void onItemCLick();
	}

	private void onHotCityItemClick() {
		// Clicks are dropped when no listener has been set.
		if (gridViewClickListener != null) {
			gridViewClickListener.onItemCLick();
		}
	}

	public void setonRefreshListener(GridViewClickListener listener) {
		gridViewClickListener = listener;
	}

}
