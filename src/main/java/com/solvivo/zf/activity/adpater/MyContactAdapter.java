/*
 * Lists contact records as rows showing the contact name and a relative time such as minutes,
 * hours or days ago. getView fills rows from the public list, and dayNum turns the millisecond
 * difference from StringUtils.getStoreTime into that label.
 */
package com.solvivo.zf.activity.adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solvivo.zf.R;
import com.solvivo.zf.entity.ContactHouseList;
import com.solvivo.zf.utils.StringUtils;

import java.util.ArrayList;

public class MyContactAdapter extends BaseAdapter{

	private LayoutInflater inflater;
	public ArrayList<ContactHouseList> list; 
	
    @SuppressWarnings("static-access")
  	public MyContactAdapter(Context context, ArrayList<ContactHouseList> list) {
  		this.inflater = (LayoutInflater) context
  				.getSystemService(context.LAYOUT_INFLATER_SERVICE);
  		this.list = list;
  	}
    
    /**
     * Replaces the list reference and sends both invalidated and changed notifications so the view
     * rebuilds from the new data.
     */
    public void update(ArrayList<ContactHouseList> mlist)
	{
		this.list=mlist;
	    this.notifyDataSetInvalidated();
	    this.notifyDataSetChanged();
	}
        
//	这里必须判断list是否为null
	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return list== null?0:list.size();

	} 

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	/**
	 * Appends into the current list object without notifying, so callers refresh the view
	 * themselves.
	 */
	public void addList(ArrayList<ContactHouseList> mList){
		list.addAll(mList);
	}
 
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
    	Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.contact_list_item, null);
			holder.tv_linkman = (TextView) convertView.findViewById(R.id.tv_linkman);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		if(list!=null){
		ContactHouseList data = list.get(position);
        // Names that are empty or already contain 个人 or 经纪人 are shown as they are; others get the
        // user type in parentheses, e.g. name A with type T becomes "A(T)".
        if(StringUtils.isNullOrEmpty(data.contact_name) || data.contact_name.indexOf("个人") != -1 || data.contact_name.indexOf("经纪人") != -1 ){
        	holder.tv_linkman.setText(data.contact_name);
        }
        else{
        	holder.tv_linkman.setText(data.contact_name+"("+data.usertype+")"); 
        }
		
		// The time view is set only for a non-empty label; otherwise a recycled row keeps its
		// earlier text.
		if(!StringUtils.isNullOrEmpty(data.time)){
			String day=dayNum(StringUtils.getStoreTime(System.currentTimeMillis(),data.time));
			if(!StringUtils.isNullOrEmpty(day)){
		    holder.tv_time.setText(day);
			}
		}
		}
		return convertView;
	}

	/**
	 * Picks the largest whole unit: 45,000 ms gives 刚刚, 300,000 ms gives 5分钟前, 7,200,000 ms gives
	 * 2小时前, 172,800,000 ms gives 2天前. A null time throws inside the try and yields an empty
	 * string.
	 */
	public String dayNum(Long time){
		String ret = "";
		try {
			if(time/1000/60/60/24==0){
				if(time/1000/60/60==0){
					if(time/1000/60==0){
						ret="刚刚";
					}else {
						ret=String.valueOf(time/1000/60)+"分钟前";
					}
				}else {
					ret=String.valueOf(time/1000/60/60)+"小时前";
				}
			}else {
				ret=String.valueOf(time/1000/60/60/24)+"天前";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
  return ret;
	}
	
	class Holder {
		TextView tv_linkman;
		TextView tv_time;
	}
}
