/*
 * Binds each comment in the list to a reusable row view, and the comment's type field decides the
 * row layout. A row's child views are looked up once and cached in a holder stored as the view's
 * tag, so recycled rows are only rebound with new data. Type "1" rows show a five-star rating, a
 * photo grid fed to HouseCommentPicAdapter and a tag list fed to HouseCommentTagAdapter, both
 * split from comma-separated strings. Type "2" rows show a description text and a loaded or
 * default avatar.
 */
package com.solvivo.zf.activity.adpater;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvivo.zf.R;
import com.solvivo.zf.entity.ZFComment;
import com.solvivo.zf.manager.ImageLoaderUtils;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.UtilsLog;
import com.solvivo.zf.view.CircularImage;
import com.solvivo.zf.view.NoScrollGridView;
import com.solvivo.zf.view.NoScrollListView;

import java.util.List;

public class HouseCommentAdapter extends BaseListAdapter<ZFComment> {
    /**
     * Kept so that the nested photo and tag adapters, created anew on each bind, get a Context.
     */
    private Context mContext;
    
	public HouseCommentAdapter(Context context, List<ZFComment> list) {
		super(context, list);
        mContext=context;
	}
	@Override
	protected View getItemView(View convertView, int position) {
		// The inflate-and-look-up path runs only for a fresh row; a recycled convertView reuses
		// the holder found in its tag.
		viewHolder holder;
		if (convertView == null) {
			holder = new viewHolder();
			// Inflated without a parent, so the row is not attached here and the list adds the
			// returned view itself.
			convertView = mInflater.inflate(R.layout.house_comment_item, null);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_comment = (TextView) convertView.findViewById(R.id.tv_comment);
			holder.ivPhoto = (CircularImage)convertView.findViewById(R.id.iv_photo);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
			holder.llStar = (LinearLayout) convertView.findViewById(R.id.ll_star);
			holder.ivStar1 = (ImageView)convertView.findViewById(R.id.iv_star_1);
			holder.ivStar2 = (ImageView)convertView.findViewById(R.id.iv_star_2);
			holder.ivStar3 = (ImageView)convertView.findViewById(R.id.iv_star_3);
			holder.ivStar4 = (ImageView)convertView.findViewById(R.id.iv_star_4);
			holder.ivStar5 = (ImageView)convertView.findViewById(R.id.iv_star_5);
			holder.gvPicture = (NoScrollGridView) convertView.findViewById(R.id.gv_pictures);
            holder.llHouseFeature = (LinearLayout) convertView.findViewById(R.id.ll_house_feature);
			holder.lvHouseFeature = (NoScrollListView) convertView.findViewById(R.id.lv_house_feature);
			holder.llRenter = (LinearLayout) convertView.findViewById(R.id.ll_renter);
			// The reuse branch below depends on this tag to get the cached holder back.
			convertView.setTag(holder);
		} else{
			holder = (viewHolder) convertView.getTag();
		}
		ZFComment comment = mValues.get(position);
		// Set before the type check, so the time text is refreshed for every row, even one whose
		// type is empty or unknown.
		holder.tvTime.setText("发布于"+comment.InsertTimeStr);
		String commentType = comment.CommentType;//1为租客评论,2为经纪人评论
		// With a null, empty or unrecognised type, neither branch runs, and the visibility and
		// content left by the comment that last used this recycled view stay as they were.
		if(!StringUtils.isNullOrEmpty(commentType)){
			if("1".equals(commentType)){//租客评论
				holder.llRenter.setVisibility(View.VISIBLE);
				holder.tv_comment.setVisibility(View.GONE);
				holder.llStar.setVisibility(View.VISIBLE);
				// Tenant rows always use a fixed drawable as the avatar, unlike agent rows, which
				// may load one from a URL.
				holder.ivPhoto.setImageResource(R.drawable.icon_renter_comment);
				holder.tv_name.setText("租客 "+comment.UserName);
				String startNum = comment.StarNum;
				//星星图标的填充
				if(!StringUtils.isNullOrEmpty(startNum)){
					if("5".equals(startNum)){
						holder.ivStar1.setImageResource(R.drawable.star_full);
						holder.ivStar2.setImageResource(R.drawable.star_full);
						holder.ivStar3.setImageResource(R.drawable.star_full);
						holder.ivStar4.setImageResource(R.drawable.star_full);
						holder.ivStar5.setImageResource(R.drawable.star_full);
					}else if("4".equals(startNum)){
						holder.ivStar1.setImageResource(R.drawable.star_full);
						holder.ivStar2.setImageResource(R.drawable.star_full);
						holder.ivStar3.setImageResource(R.drawable.star_full);
						holder.ivStar4.setImageResource(R.drawable.star_full);
						holder.ivStar5.setImageResource(R.drawable.star_empty);
					}else if("3".equals(startNum)){
						holder.ivStar1.setImageResource(R.drawable.star_full);
						holder.ivStar2.setImageResource(R.drawable.star_full);
						holder.ivStar3.setImageResource(R.drawable.star_full);
						holder.ivStar4.setImageResource(R.drawable.star_empty);
						holder.ivStar5.setImageResource(R.drawable.star_empty);
					}else if("2".equals(startNum)){
						holder.ivStar1.setImageResource(R.drawable.star_full);
						holder.ivStar2.setImageResource(R.drawable.star_full);
						holder.ivStar3.setImageResource(R.drawable.star_empty);
						holder.ivStar4.setImageResource(R.drawable.star_empty);
						holder.ivStar5.setImageResource(R.drawable.star_empty);
					}else if("1".equals(startNum)){
						holder.ivStar1.setImageResource(R.drawable.star_full);
						holder.ivStar2.setImageResource(R.drawable.star_empty);
						holder.ivStar3.setImageResource(R.drawable.star_empty);
						holder.ivStar4.setImageResource(R.drawable.star_empty);
						holder.ivStar5.setImageResource(R.drawable.star_empty);
					}else{
						holder.ivStar1.setImageResource(R.drawable.star_empty);
						holder.ivStar2.setImageResource(R.drawable.star_empty);
						holder.ivStar3.setImageResource(R.drawable.star_empty);
						holder.ivStar4.setImageResource(R.drawable.star_empty);
						holder.ivStar5.setImageResource(R.drawable.star_empty);
					}
				}else{
					holder.ivStar1.setImageResource(R.drawable.star_empty);
					holder.ivStar2.setImageResource(R.drawable.star_empty);
					holder.ivStar3.setImageResource(R.drawable.star_empty);
					holder.ivStar4.setImageResource(R.drawable.star_empty);
					holder.ivStar5.setImageResource(R.drawable.star_empty);
				}
				String photoUrls = comment.PhotoUrls;
			    UtilsLog.e("TAG", "photoUrls="+photoUrls);
				String[] arrayUrls = null; 
				// String.split drops trailing empty strings, so a value of just "," yields a
				// zero-length array; the length check below then hides the grid. For example,
				// "a.jpg,b.jpg" gives two URLs.
				if(!StringUtils.isNullOrEmpty(photoUrls)){
					arrayUrls = photoUrls.split(",");//分隔评论图片url
				}
				if(arrayUrls!=null&&arrayUrls.length>0){
					holder.gvPicture.setVisibility(View.VISIBLE);
				    // A new adapter is built on every bind, so scrolling back to a row creates a
				    // fresh one for its URLs.
				    HouseCommentPicAdapter picAdapter = new HouseCommentPicAdapter(mContext, arrayUrls);
		            holder.gvPicture.setAdapter(picAdapter);
		        }else{
		        	holder.gvPicture.setVisibility(View.GONE);
		        }
				String tags = comment.Tags;
				UtilsLog.e("TAG", "tags="+tags);
			    String[] arrayTags = null; 
				if(!StringUtils.isNullOrEmpty(tags)){
					arrayTags = tags.split(",");//分隔评论内容词组
				}
				// The tag list is not hidden when there are no tags. Clearing its adapter instead
				// removes tags left over from the comment this recycled row last showed.
				if(arrayTags!=null&&arrayTags.length>0){
					HouseCommentTagAdapter tagAdapter = new HouseCommentTagAdapter(mContext, arrayTags);
		            holder.lvHouseFeature.setAdapter(tagAdapter);
		        }else{
		        	holder.lvHouseFeature.setAdapter(null);
		        }
			}else if("2".equals(commentType)){//经纪人评论
				// Agent rows hide the tenant block and stars and show the description instead,
				// which reverses the visibility set in the type "1" branch.
				holder.llRenter.setVisibility(View.GONE);
				holder.tv_comment.setVisibility(View.VISIBLE);
				holder.llStar.setVisibility(View.GONE);
				holder.tv_name.setText("看房顾问 "+comment.UserName);
				holder.tv_comment.setText(comment.Description);
				String agentUrl = comment.AgentImg;
				// The avatar comes from AgentImg through ImageLoaderUtils when a URL is present,
				// otherwise from a default drawable.
				if(!StringUtils.isNullOrEmpty(agentUrl)){
					ImageLoaderUtils.displayImage(agentUrl, holder.ivPhoto);
				}else{
					holder.ivPhoto.setImageResource(R.drawable.icon_agent_comment_default);
				}
			}
		}
		return convertView;
	}
	
	/**
	 * Caches the row's child views so findViewById runs only when a row is first inflated.
	 */
	public class viewHolder {
		CircularImage ivPhoto;
		TextView tv_name;
		TextView tv_comment;
		TextView tvTime;
		LinearLayout llStar;
		ImageView ivStar1,ivStar2,ivStar3,ivStar4,ivStar5;
		NoScrollGridView gvPicture;
		LinearLayout llHouseFeature;
		LinearLayout llRenter;
		TextView tvFeature;
		NoScrollListView lvHouseFeature;
	}

}
