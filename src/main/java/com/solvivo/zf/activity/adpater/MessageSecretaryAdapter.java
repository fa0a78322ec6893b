/*
 * Binds each message row to one news item plus up to three housing listings, taking news from
 * newslist by row position and listings from houselist in consecutive groups of three. getItemView
 * reuses the row's ViewHolder, fills the news image, title and time, then shows the three listing
 * cells only when a full triple exists for the row's offset position. Each listing cell's click
 * opens a detail screen chosen by house type, and the news area opens a web page when the news URL
 * is non-empty. The offset between row and triple index depends on isFirstIn of a
 * MessageSecretaryActivity object created inside getItemView.
 */
package com.solvivo.zf.activity.adpater;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.solvivo.zf.R;
import com.solvivo.zf.SolvivoApp;
import com.solvivo.zf.activity.MessageSecretaryActivity;
import com.solvivo.zf.activity.WebActivity;
import com.solvivo.zf.activity.ZFBusinessDetailActivity;
import com.solvivo.zf.activity.ZFDetailActivity;
import com.solvivo.zf.db.DB;
import com.solvivo.zf.entity.BrowseHouse;
import com.solvivo.zf.entity.MessageSecretaryHouseVo;
import com.solvivo.zf.net.Apn;
import com.solvivo.zf.utils.ConvertEntity;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.UtilsLog;
import com.solvivo.zf.utils.analytics.Analytics;

import java.util.List;

public class MessageSecretaryAdapter extends BaseListAdapter<MessageSecretaryHouseVo> {

	/**
	 * Database handle taken from the application when the adapter is constructed; getItemView does
	 * not read it.
	 */
	DB db = SolvivoApp.getSelf().getDb();
	/**
	 * News items, one per row; the same list is handed to the base adapter, so it also sets the
	 * row count.
	 */
	List<MessageSecretaryHouseVo> newslist;
	/**
	 * Flat listing list read three entries per row: slot k (0 to 2) of triple index p is element
	 * p*3+k.
	 */
	List<MessageSecretaryHouseVo> houselist;
	/**
	 * Passes values only to the base adapter; the newslist and houselist fields are left unset,
	 * and getItemView reads both.
	 */
	public MessageSecretaryAdapter(Context context, List<MessageSecretaryHouseVo> values) {
		super(context, values);
		
	}
	public MessageSecretaryAdapter(Context context, List<MessageSecretaryHouseVo> newslist,List<MessageSecretaryHouseVo> houselist) {
		super(context, newslist);		
		this.newslist=newslist;
		this.houselist=houselist;
	}
	/**
	 * Caches a row's child views: image, condition label, title, area and price for each of
	 * listing slots 1 to 3, plus the news time, title, image and tappable area.
	 */
	class ViewHolder{
		ImageView icon1;
		ImageView icon2;
		ImageView icon3;
		
		TextView cons1;
		TextView cons2;
		TextView cons3;
	
		TextView text1;
		TextView text2;
		TextView text3;
		
		TextView area1;
		TextView area2;
		TextView area3;
		
		TextView price1;
		TextView price2;
		TextView price3;
		
		TextView time;
		TextView title;
		ImageView image;
		
		LinearLayout ll1;
		LinearLayout ll2;
		LinearLayout ll3;
		RelativeLayout rel;
		
	}
	
	/**
	 * Called for each visible row; returns the recycled or newly inflated row view filled for
	 * position.
	 */
	@Override
	protected View getItemView(View convertView, final int position) {
		final ViewHolder vh;
		if (convertView == null) {
			// The holder is stored as the view's tag, so a recycled convertView skips every
			// findViewById lookup.
			convertView = mInflater.inflate(R.layout.message_secretry_item, null);
			vh = new ViewHolder();
			
			vh.image = (ImageView) convertView.findViewById(R.id.msg_sec_knowledge_im);
			vh.icon1=(ImageView) convertView.findViewById(R.id.msg_sec_itemHouseIm1);
			vh.icon2=(ImageView) convertView.findViewById(R.id.msg_sec_itemHouseIm2);
			vh.icon3=(ImageView) convertView.findViewById(R.id.msg_sec_itemHouseIm3);
			
			vh.time=(TextView)convertView.findViewById(R.id.msg_sec_time);
			vh.title=(TextView)convertView.findViewById(R.id.msg_sec_knowledge_text);
			vh.text1=(TextView)convertView.findViewById(R.id.msg_sec_housetext1);
			vh.text2=(TextView)convertView.findViewById(R.id.msg_sec_housetext2);
			vh.text3=(TextView)convertView.findViewById(R.id.msg_sec_housetext3);
			vh.area1=(TextView)convertView.findViewById(R.id.msg_sec_houseArea1);
			vh.area2=(TextView)convertView.findViewById(R.id.msg_sec_houseArea2);
			vh.area3=(TextView)convertView.findViewById(R.id.msg_sec_houseArea3);
			vh.price1=(TextView)convertView.findViewById(R.id.msg_sec_houseprice1);
			vh.price2=(TextView)convertView.findViewById(R.id.msg_sec_houseprice2);
			vh.price3=(TextView)convertView.findViewById(R.id.msg_sec_houseprice3);
			vh.cons1=(TextView)convertView.findViewById(R.id.msg_sec_housecon1);
			vh.cons2=(TextView)convertView.findViewById(R.id.msg_sec_housecon2);
			vh.cons3=(TextView)convertView.findViewById(R.id.msg_sec_housecon3);
			vh.ll1=(LinearLayout)convertView.findViewById(R.id.msg_sec_houseLL1);
			vh.ll2=(LinearLayout)convertView.findViewById(R.id.msg_sec_houseLL2);
			vh.ll3=(LinearLayout)convertView.findViewById(R.id.msg_sec_houseLL3);
			vh.rel=(RelativeLayout)convertView.findViewById(R.id.msg_sec_knowledge_rl);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
	
		// Final local references let the click listeners below capture the lists; they point at
		// the same list objects as the fields.
		final List<MessageSecretaryHouseVo> newslistNew=newslist;
		final List<MessageSecretaryHouseVo> houselistNew=houselist;
		final MessageSecretaryHouseVo newsbean = newslistNew.get(position);
		//设置新闻的信息
		ImageLoader.getInstance().displayImage(newsbean.news_imgPath, vh.image);
		vh.title.setText(newsbean.news_title);
		vh.time.setText(newsbean.time);
		//设置房源的信息
		final MessageSecretaryActivity activity = new MessageSecretaryActivity();
		
		// When isFirstIn is true the triple index is one less than the row, e.g. row 3 uses
		// listing indices 6, 7 and 8.
		int pos =position;
		if(activity.isFirstIn){
			pos=position-1;
		}
		// 每条消息对应三套房源
		int cellVisibility = pos*3+2<houselist.size() ? View.VISIBLE : View.GONE;
		vh.ll1.setVisibility(cellVisibility);
		vh.ll2.setVisibility(cellVisibility);
		vh.ll3.setVisibility(cellVisibility);
		// Same test as the visibility above, so listing data is bound only when the cells are
		// shown.
		if(pos*3+2<houselist.size()){
			ImageLoader.getInstance().displayImage(houselistNew.get(pos*3+0).titleimage,vh.icon1);
			ImageLoader.getInstance().displayImage(houselistNew.get(pos*3+1).titleimage,vh.icon2);
			ImageLoader.getInstance().displayImage(houselistNew.get(pos*3+2).titleimage,vh.icon3);
			
					// The condition label is visible only for a non-empty commission equal to the
					// fee-free text and a city of 上海 or 重庆; otherwise it is hidden, though its
					// text is still set below.
					if(!StringUtils.isNullOrEmpty(houselistNew.get(pos*3+0).commission)&&houselistNew.get(pos*3+0).commission.equals("免中介费")&&(houselistNew.get(pos*3+0).city.equals("上海")||houselistNew.get(pos*3+0).city.equals("重庆"))){
						vh.cons1.setVisibility(View.VISIBLE);
					}else{
						vh.cons1.setVisibility(View.GONE);
					}
					if(!StringUtils.isNullOrEmpty(houselistNew.get(pos*3+1).commission)&&houselistNew.get(pos*3+1).commission.equals("免中介费")&&(houselistNew.get(pos*3+1).city.equals("上海")||houselistNew.get(pos*3+1).city.equals("重庆"))){
						vh.cons2.setVisibility(View.VISIBLE);
					}else{
						vh.cons2.setVisibility(View.GONE);
					}
					if(!StringUtils.isNullOrEmpty(houselistNew.get(pos*3+2).commission)&&houselistNew.get(pos*3+2).commission.equals("免中介费")&&(houselistNew.get(pos*3+2).city.equals("上海")||houselistNew.get(pos*3+2).city.equals("重庆"))){
						vh.cons3.setVisibility(View.VISIBLE);
					}else{
						vh.cons3.setVisibility(View.GONE);
					}
			
			// Commission text is set whether or not the label is visible.
			vh.cons1.setText(houselistNew.get(pos*3+0).commission);
			vh.cons2.setText(houselistNew.get(pos*3+1).commission);
			vh.cons3.setText(houselistNew.get(pos*3+2).commission);
			
			// Price and price type are joined with no separator.
			vh.price1.setText(houselistNew.get(pos*3+0).price+houselistNew.get(pos*3+0).pricetype);
			vh.price2.setText(houselistNew.get(pos*3+1).price+houselistNew.get(pos*3+1).pricetype);
			vh.price3.setText(houselistNew.get(pos*3+2).price+houselistNew.get(pos*3+2).pricetype);
			
			// Title line is title, rent way, then room and hall counts with the 室 and 厅
			// characters, e.g. title A, rent way W, 2 rooms, 1 hall gives "A W 2室1厅".
			vh.text1.setText(houselistNew.get(pos*3+0).title+" "+houselistNew.get(pos*3+0).rentway+" "
										+houselistNew.get(pos*3+0).room+"室"
										+houselistNew.get(pos*3+0).hall+"厅");
			vh.text2.setText(houselistNew.get(pos*3+1).title+" "+houselistNew.get(pos*3+1).rentway+" "
										+houselistNew.get(pos*3+1).room+"室"
										+houselistNew.get(pos*3+1).hall+"厅");
			vh.text3.setText(houselistNew.get(pos*3+2).title+" "+houselistNew.get(pos*3+2).rentway+" "
										+houselistNew.get(pos*3+2).room+"室"
										+houselistNew.get(pos*3+2).hall+"厅");
			
			// Area line puts 建筑面积 before the build area and ㎡ after it, then repeats the room and
			// hall counts.
			vh.area1.setText("建筑面积"+houselistNew.get(pos*3+0).buildarea+"㎡"+"  "+houselistNew.get(pos*3+0).room+"室"+houselistNew.get(pos*3+0).hall+"厅");
			vh.area2.setText("建筑面积"+houselistNew.get(pos*3+1).buildarea+"㎡"+"  "+houselistNew.get(pos*3+1).room+"室"+houselistNew.get(pos*3+1).hall+"厅");
			vh.area3.setText("建筑面积"+houselistNew.get(pos*3+2).buildarea+"㎡"+"  "+houselistNew.get(pos*3+2).room+"室"+houselistNew.get(pos*3+2).hall+"厅");
			
		}
		
		// One BrowseHouse is shared by all three listeners of this row; each click overwrites its
		// id, type and city, and the started activity receives the ConvertEntity result instead.
		final BrowseHouse bh=new BrowseHouse();
		// Listeners are attached only when houselist has at least one entry.
		if(houselistNew.size()!=0){
			vh.ll1.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Clicks do nothing on the row whose position equals the number of complete
					// triples, e.g. position 2 when houselist holds 6 or 8 entries.
					if ((houselistNew.size()/3)!=position) {
						Intent intent = new Intent();
						Analytics.trackEvent("租房帮-"
								+ Apn.version + "-租房小秘书", "点击", "房源list");						
						// The offset is recomputed at click time from the same activity object
						// used while binding.
						int housePos=position;
						if(activity.isFirstIn){
							housePos=position-1;
						}
						
						// Returns without navigating when this slot's index is past the end of
						// houselist.
						if (housePos*3+0>=houselistNew.size()) return;
						// Types DS and DSHZ, compared ignoring case, open
						// ZFBusinessDetailActivity; any other type, including null, opens
						// ZFDetailActivity.
						if ("DS".equalsIgnoreCase(houselistNew.get(housePos*3+0).housetype)||"DSHZ".equalsIgnoreCase(houselistNew.get(housePos*3+0).housetype)) {
							intent.setClass(mContext, ZFBusinessDetailActivity.class);
							
						}else {
							intent.setClass(mContext, ZFDetailActivity.class);
						}
						bh.houseid=houselistNew.get(housePos*3+0).houseid;
						bh.housetype=houselistNew.get(housePos*3+0).housetype;
						bh.city=houselistNew.get(housePos*3+0).city;
						// The detail screen receives the listing converted by ConvertEntity under
						// the browse_house extra.
						intent.putExtra("browse_house", ConvertEntity
								.getBrowseForMessage(houselistNew.get(housePos*3+0)));
						mContext.startActivity(intent);
					} 
				}
			});
			// Same flow as the first cell, using listing index housePos*3+1.
			vh.ll2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if ((houselistNew.size()/3)!=position) {
						Intent intent = new Intent();
						Analytics.trackEvent("租房帮-"
								+ Apn.version + "-租房小秘书", "点击", "房源list");
						int housePos=position;
						if(activity.isFirstIn){
							housePos=position-1;
						}
						
						if (housePos*3+1>=houselistNew.size()) return;
						if ("DS".equalsIgnoreCase(houselistNew.get(housePos*3+1).housetype)||"DSHZ".equalsIgnoreCase(houselistNew.get(housePos*3+1).housetype)) {
							intent.setClass(mContext, ZFBusinessDetailActivity.class);
							
						}else {
							intent.setClass(mContext, ZFDetailActivity.class);

					}
						bh.houseid=houselistNew.get(housePos*3+1).houseid;
						bh.housetype=houselistNew.get(housePos*3+1).housetype;
						bh.city=houselistNew.get(housePos*3+1).city;
						intent.putExtra("browse_house", ConvertEntity
								.getBrowseForMessage(houselistNew.get(housePos*3+1)));
						mContext.startActivity(intent);
				}
			}
		});
			// Same flow as the first cell, using listing index housePos*3+2.
			vh.ll3.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if ((houselistNew.size()/3)!=position) {
						Intent intent = new Intent();
						Analytics.trackEvent("租房帮-"
								+ Apn.version + "-租房小秘书", "点击", "房源list");
						int housePos=position;
						if(activity.isFirstIn){
							housePos=position-1;
						}
						
						if (housePos*3+2>=houselistNew.size()) return;
						if ("DS".equalsIgnoreCase(houselistNew.get(housePos*3+2).housetype)||"DSHZ".equalsIgnoreCase(houselistNew.get(housePos*3+2).housetype)) {
							intent.setClass(mContext, ZFBusinessDetailActivity.class);
						}else {
							intent.setClass(mContext, ZFDetailActivity.class); 
						}
						bh.houseid=houselistNew.get(housePos*3+2).houseid;
						bh.housetype=houselistNew.get(housePos*3+2).housetype;
						bh.city=houselistNew.get(housePos*3+2).city;
						intent.putExtra("browse_house", ConvertEntity
								.getBrowseForMessage(houselistNew.get(housePos*3+2)));
						mContext.startActivity(intent);
					} 
				}
			});
		}
		
		// news_url must be non-null here; an empty URL clears the listener so a recycled row does
		// not keep one bound to an earlier news item.
		if(!newsbean.news_url.equals("")){
		vh.rel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The event label includes Apn.version, so clicks are counted per app version.
				Analytics.trackEvent("租房帮-"
						+ Apn.version + "-租房小秘书", "点击", "大图租房知识");
				Intent intent = new Intent(mContext, WebActivity.class);
				
				intent.putExtra("title", "房产知识");
				UtilsLog.i("webUrl", newsbean.news_url);
				// Repeats the outer non-empty test, so wapUrl is added whenever this listener
				// exists.
				if (!StringUtils.isNullOrEmpty(newsbean.news_url)) {
					intent.putExtra("wapUrl", newsbean.news_url);
				}
			
				mContext.startActivity(intent);
				
			}
		});
		
		}else{
			vh.rel.setOnClickListener(null);
		}
		return convertView;
	}
	

}
