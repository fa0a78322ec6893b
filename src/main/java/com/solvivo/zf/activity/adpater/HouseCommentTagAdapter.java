/*
 * Lays out an array of tag strings three to a row in a list. getCount rounds the row count up, and
 * getView maps row position p to array indices 3p, 3p+1 and 3p+2. Each of the three slots shows
 * its frame and text, or is hidden when its index is past the end or its tag is empty. Row views
 * are recycled through a ViewHolder stored in the view's tag.
 */
package com.solvivo.zf.activity.adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.solvivo.zf.R;
import com.solvivo.zf.utils.StringUtils;

public class HouseCommentTagAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context mContext;
    private String[] dataList;
    public HouseCommentTagAdapter(Context context, String[] dataList) {
        super();
        this.mContext = context;
        this.dataList = dataList;
        inflater = LayoutInflater.from(context);
    }
    /**
     * Rounds up the division by three: 7 tags give 7/3 = 2 full rows plus 1 for the remainder, so
     * 3 rows, while an empty array gives 0 rows.
     */
    @Override
    public int getCount() {
        // one row per three tags
        return ( dataList.length/3 + (dataList.length%3 > 0 ? 1:0) );
    }
    /**
     * Indexes the tag array directly with the position it is given.
     */
    @Override
    public Object getItem(int i) {
        return dataList[i];
    }
    @Override
    public long getItemId(int i) {
        return i;
    }
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // Converts the row position into the index of the row's first tag; row 2 starts at index
        // 6.
        i = i*3;
        if(view == null){
            view = inflater.inflate(R.layout.item_house_comment_tag, null);
            holder = new ViewHolder();
            holder.flTag1 = (FrameLayout) view.findViewById(R.id.fl_tag_item1);
            holder.flTag2 = (FrameLayout) view.findViewById(R.id.fl_tag_item2);
            holder.flTag3 = (FrameLayout) view.findViewById(R.id.fl_tag_item3);
            holder.tv1 = (TextView) view.findViewById(R.id.tag_item);
            holder.tv2 = (TextView) view.findViewById(R.id.tag_item2);
            holder.tv3 = (TextView) view.findViewById(R.id.tag_item3);
            view .setTag(holder);
        }else{
            holder = (ViewHolder) view.getTag();
        }
        
        String tag;
        // For positions below getCount, 3p is always inside the array, so the first slot always
        // has a tag to test. The placeholder "暂无" is filtered out of this first slot only.
        if(i < dataList.length){
            tag = dataList[i];
            if(!StringUtils.isNullOrEmpty(tag)&& !"暂无".equals(tag)){
            	holder.flTag1.setVisibility(View.VISIBLE);
                holder.tv1.setText(tag);
            }else{
            	holder.flTag1.setVisibility(View.GONE);
            }
        }
        // The second and third slots are hidden once their index runs past the end. With 7 tags,
        // row 2 shows index 6 and hides indices 7 and 8.
        i++;
        if(i < dataList.length){
            tag = dataList[i];
            if(!StringUtils.isNullOrEmpty(tag)){
            	holder.flTag2.setVisibility(View.VISIBLE);
                holder.tv2.setText(tag);
            }else{
            	holder.flTag2.setVisibility(View.GONE);
            }
        }else{
            holder.flTag2.setVisibility(View.GONE);
        }
        i++;
        if(i < dataList.length){
            tag = dataList[i];
            if(!StringUtils.isNullOrEmpty(tag)){
            	holder.flTag3.setVisibility(View.VISIBLE);
                holder.tv3.setText(tag);
            }else{
            	holder.flTag3.setVisibility(View.GONE);
            }
        }else{
            holder.flTag3.setVisibility(View.GONE);
        }
        return view;
    }
    private class ViewHolder{
        FrameLayout flTag1;
        FrameLayout flTag2;
        FrameLayout flTag3;
        TextView tv1;
        TextView tv2;
        TextView tv3;
    }
}
