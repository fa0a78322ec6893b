/*
 * Lists keyword search results as single-text rows showing each Keyword's project name, using the
 * inflater and value list from BaseListAdapter.
 */
package com.solvivo.zf.activity.adpater;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.solvivo.zf.R;
import com.solvivo.zf.entity.Keyword;

import java.util.List;

public class FDSearchAdapter extends BaseListAdapter<Keyword> {

	public FDSearchAdapter(Context context, List<Keyword> values) {
		super(context, values);
	}

	@Override
	protected View getItemView(View convertView, int position) {
		// A new row and holder are created only when there is no view to recycle; otherwise the
		// holder is read back from the tag.
		View view = convertView;
		if (view == null) {
			view = mInflater.inflate(R.layout.fdsearchlist_item, null);
			ViewHolder vh = new ViewHolder();
			vh.text = (TextView) view.findViewById(R.id.tv_result); 
			view.setTag(vh);
		}
		final ViewHolder vh = (ViewHolder) view.getTag();
		vh.text.setText(mValues.get(position).projname);
		return view;
	}

	class ViewHolder {
		TextView text;
	}

}
