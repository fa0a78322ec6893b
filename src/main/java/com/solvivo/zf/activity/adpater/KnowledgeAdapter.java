/*
 * Binds article rows, each with an image, a title and a summary, on a raw-typed BaseListAdapter.
 * For each field the news-prefixed value is shown when non-empty, and otherwise the alternate
 * field is shown.
 */
package com.solvivo.zf.activity.adpater;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvivo.zf.R;
import com.solvivo.zf.entity.KnowledgeData;
import com.solvivo.zf.manager.ImageLoaderUtils;
import com.solvivo.zf.utils.StringUtils;

import java.util.List;

public class KnowledgeAdapter extends BaseListAdapter {
	public KnowledgeAdapter(Context context, List<KnowledgeData> values) {
		super(context, values);
	}

	@Override
	protected View getItemView(View convertView, int position) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.knowledge_item_layout,
					null);
			holder.info_img = (ImageView) convertView
					.findViewById(R.id.info_img);
			holder.info_title = (TextView) convertView
					.findViewById(R.id.info_title);
			holder.info_msg = (TextView) convertView.findViewById(R.id.info_msg);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The base adapter is raw-typed, so the cast requires that every element in mValues be a
		// KnowledgeData.
		KnowledgeData knd = (KnowledgeData) mValues.get(position);
		if (!StringUtils.isNullOrEmpty(knd.imagepath)) {
			ImageLoaderUtils.displayImage(knd.imagepath, holder.info_img);
		} else {
			// The fallback path is passed to the loader even if it is empty, with no default
			// image.
			ImageLoaderUtils.displayImage(knd.imgpatch, holder.info_img);
		}
		if (!StringUtils.isNullOrEmpty(knd.newstitle)) {
			// Concatenating with "" turns a null field into the text "null", so a missing fallback
			// title shows as "null".
			holder.info_title.setText(""+knd.newstitle);
		} else {
			holder.info_title.setText(""+knd.title);
		}
		if (!StringUtils.isNullOrEmpty(knd.newssummary)) {
			// The same preference applies to the summary: newssummary when non-empty, otherwise
			// summary, which shows "null" if absent.
			holder.info_msg.setText(""+knd.newssummary);
		} else {
			holder.info_msg.setText(""+knd.summary);
		}
		return convertView;
	}

	class ViewHolder {
		ImageView info_img;
		TextView info_title;
		TextView info_msg;
		
	}
}
