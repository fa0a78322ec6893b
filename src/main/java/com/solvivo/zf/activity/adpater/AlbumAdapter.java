/*
 * Binds Album entries to grid cells, each showing a 128×128 cover thumbnail fetched through the
 * app's remote image manager and a caption of name and count. Recycled cells keep their views in a
 * viewHolder stored as the view tag, and every bind reads from mlist, the same list handed to the
 * superclass.
 */
package com.solvivo.zf.activity.adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solvivo.zf.R;
import com.solvivo.zf.SolvivoApp;
import com.solvivo.zf.entity.Album;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.Utils;
import com.solvivo.zf.view.RemoteImageView;

import java.util.List;

public class AlbumAdapter extends BaseListAdapter<Album> {
	private Context mContext;
	private boolean store;
	public List<Album> mlist;
	private String from;

	public AlbumAdapter(Context context, List<Album> mlist, String from,
			boolean store) {
		super(context, mlist);
		mContext = context;
		this.mlist = mlist;
		this.store = store;
		this.from = from;

		// Replaces the inherited inflater with one taken from this context's system service, and
		// getItemView inflates grid_item through it.
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	protected View getItemView(View convertView, int position) {
		viewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.grid_item, null);
			holder = new viewHolder();

			holder.iv_album = (RemoteImageView) convertView
					.findViewById(R.id.iv_album);
			holder.tv_des = (TextView) convertView.findViewById(R.id.tv_des);
			holder.gridprog = (ProgressBar) convertView
					.findViewById(R.id.gridprog);

			convertView.setTag(holder);
		} else {
			holder = (viewHolder) convertView.getTag();
		}
		// Reset on every bind so a recycled cell starts without a spinner, and only the second
		// download call below is handed the bar.
		holder.gridprog.setVisibility(View.GONE);
		Album item = mlist.get(position);
		String url = "";
		// Only the first picture of a comma-separated list is shown
		if (item.pic.indexOf(",") > 0) {
			url = StringUtils.getImgPath(item.pic.split(",")[0], 128, 128);
		} else {
			// Also taken when the comma is the first character, because indexOf then returns 0 and
			// the whole pic string is used.
			url = StringUtils.getImgPath(item.pic, 128, 128);
		}

		// When the network type reports -1 the download gets null instead of the progress bar, and
		// store is passed through unchanged either way.
		if (Utils.getNetWorkType(mContext) == -1) {
			SolvivoApp.getSelf().getRemoteImageManager()
					.download(url, holder.iv_album, R.drawable.loading_bg,null, store);
		} else {
			SolvivoApp
					.getSelf()
					.getRemoteImageManager()
					.download(url, holder.iv_album, R.drawable.loading_bg, holder.gridprog,
							store);
		}

		// Uses full-width parentheses, so name Trip with count 5 shows as Trip（5）.
		holder.tv_des.setText(item.name + "（" + item.count + "）");

		return convertView;
	}

	public class viewHolder {
		RemoteImageView iv_album;
		TextView tv_des;
		ProgressBar gridprog;
	}

}
