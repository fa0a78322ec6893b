/*
 * Shows a scrolling list of Chinese cities grouped under hot-city and letter headings, and returns
 * the tapped city to the screen that launched it. Two parallel static arrays drive everything:
 * citysCn gives each row's displayed text, and the same index in citysEn gives its row style. Both
 * the adapter and the click listener index these arrays by list position, so they must stay the
 * same length and in step.
 */
package com.solvivo.zf.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.R;

public class SelectCityActivity extends BaseActivity {
	ListView lv_city;
	private LayoutInflater mInflater;
	private MyCustomAdapter mAdapter;
	
	/**
	 * Index i here pairs with citysEn[i]. For example, index 12 is the heading "A" with code "0",
	 * and index 13 is its only city with code "3".
	 */
	public static final String[] citysCn = {"热门城市","北京","上海","深圳","广州","重庆","武汉","天津","成都","南京","苏州","杭州",
		"A","鞍山", 
		"B","北海","保定","蚌埠","包头",
		"C","长春","常州","长沙", 
		"D","大连","东莞","大庆", 
		"E","鄂尔多斯",
		"F","福州","佛山", 
		"G","贵阳","桂林","赣州", 
		"H","哈尔滨","海南","合肥","呼和浩特","惠州","衡水","湖州","邯郸","衡阳", 
		"J","济南","济宁","嘉兴","江门","九江", 
		"K","昆明","昆山", 
		"L","兰州","洛阳","柳州","乐山","廊坊","聊城","连云港", 
		"M","马鞍山", 
		"N","南昌","南宁","南通","宁波","南充", 
		"Q","秦皇岛","青岛","泉州", 
		"S","沈阳","石家庄","绍兴","三亚","汕头", 
		"T","泰州","太原","唐山", 
		"W","威海","潍坊","无锡","芜湖","乌鲁木齐", 
		"X","厦门","西安","徐州","西宁","襄阳","湘潭", 
		"Y","扬州","烟台","银川","宜昌","岳阳","盐城", 
		"Z","舟山","淄博","中山","镇江","漳州","株洲","郑州","珠海"};
	
	// Row style codes: "0" section header, "1" first row, "2" last row, "3" single row, anything else a middle row
	public static final String[] citysEn = {"0","1","sh","sz","gz","cq","wh","tj","cd","nj","suzhou","2",
		"0","3",
		"0","1","baoding","bengbu","2",
		"0","1","cz",
		"2","0","1","dongguan",
		"2",
		"0","3",
		"0","1",
		"2","0","1","guilin","2",
		"0","1","hainan","hefei","huhehaote","huizhou","hengshui","huzhou","handan",
		"2","0","1","jining","jiaxing","jiangmen",
		"2","0","1",
		"2","0","1","luoyang","liuzhou","leshan","langfang","liaocheng","2",
		"0","3",
		"0","1","nj","nantong","ningbo",
		"2","0","1",
		"qd","2","0","1",
		"shijiazhuang","shaoxing","sanya","2","0","1",
		"taiyuan",
		"2","0","1",
		"weifang","wuhu","wulumuqi",
		"2","0","1",
		"xian","xuzhou","xining","xiangyang","2","0","1",
		"yantai","yinchuan","yicang","yueyang","2","0","1",
		"zhuhai","zhuzhou","zhangzou","zhenjiang","zhongshan","zibo","2"};
	
	/**
	 * Taps on heading rows (code "0") do nothing. Any other row puts its Chinese name under "city"
	 * in the intent that started this activity, sets result code 100, and closes the screen.
	 */
	AdapterView.OnItemClickListener listenerCity = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick( AdapterView<?> parent, View view,int position, long id) {
			if(!"0".equals(citysEn[position])){
				String currentCity = citysCn[position];
				Intent intent = SelectCityActivity.this.getIntent();
				intent.putExtra("city", currentCity);
				setResult(100, intent);
				finish();
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setView(R.layout.selectcityactivity, 1);
		setHeaderBar("选择城市");
		
		// The inflater must be set before the adapter is attached, because the adapter's getView
		// uses it to build rows.
		mInflater = LayoutInflater.from(mContext);
		lv_city = (ListView) findViewById(R.id.lv_city);
		mAdapter = new MyCustomAdapter();
		lv_city.setAdapter(mAdapter);
		lv_city.setOnItemClickListener(listenerCity);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// This forces visible rows to be rebound when the screen returns to the foreground; the
		// row data itself is static.
		if(mAdapter!=null){
			mAdapter.notifyDataSetChanged();
		}
	}
	
	public static class ViewHolder {
		public View v_top_line;
		public View v_bottom_line;
		public TextView tv_city;
		public RelativeLayout rl_parent;
	}
	
	/**
	 * The row count and the item at each position come straight from citysCn, so the list shows
	 * exactly one row per array entry, headings included.
	 */
	private class MyCustomAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return citysCn.length;
		}
		@Override
		public String getItem(int position) {
			return citysCn[position];
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new row's inner views are looked up once and cached in its tag. A recycled row
			// reuses that holder instead of searching again.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.my_select_city_item, null);
				holder.rl_parent = (RelativeLayout) convertView.findViewById(R.id.rl_parent);
				holder.tv_city = (TextView)convertView.findViewById(R.id.tv_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Every branch sets both backgrounds and the text, because a recycled row still
			// carries the previous row's styling. Heading rows get no background. Codes "1", "2"
			// and "3" choose top, bottom and single rounded frames. Any other value, such as "sh",
			// falls through to the middle-row style.
			if("0".equals(citysEn[position])){
				convertView.setBackgroundDrawable(null);
				holder.rl_parent.setBackgroundDrawable(null);
				holder.tv_city.setText(citysCn[position]);
				convertView.setClickable(false);
			}else if("3".equals(citysEn[position])){
				convertView.setBackgroundResource(R.drawable.shape_bg);
				holder.rl_parent.setBackgroundResource(R.drawable.shape_round);
				holder.tv_city.setText(citysCn[position]);
			}else if("1".equals(citysEn[position])){
				convertView.setBackgroundResource(R.drawable.shape_top_frame);
				holder.rl_parent.setBackgroundResource(R.drawable.shape_top);
				holder.tv_city.setText(citysCn[position]);
			}else if("2".equals(citysEn[position])){
				convertView.setBackgroundResource(R.drawable.shape_bottom__frame);
				holder.rl_parent.setBackgroundResource(R.drawable.shape_bottom);
				holder.tv_city.setText(citysCn[position]);
			}else{
				convertView.setBackgroundResource(R.drawable.shape_middle_frame);
				holder.rl_parent.setBackgroundResource(R.drawable.shape_middle);
				holder.tv_city.setText(citysCn[position]);
			}
			return convertView;
		}
	}
}
