/*
 * Shows the user's house-viewing notes as a list. The notes are read from the local database with
 * the latest viewing date first. initData reloads the list and switches between the list and an
 * empty placeholder. It runs at creation, on every resume, after an OK add result and after a
 * successful delete. The adapter binds each note to a row and keeps the tapped note's position,
 * _id and object in activity fields. A confirm dialog then starts DeleteAsyTask, which asks the
 * server to delete the note. Only a "100" reply removes it from the list and the database.
 */
package com.solvivo.zf.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.R;
import com.solvivo.zf.db.DB;
import com.solvivo.zf.entity.QueryResult;
import com.solvivo.zf.entity.ZuNoteInfo;
import com.solvivo.zf.net.Apn;
import com.solvivo.zf.net.HttpApi;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.UtilsLog;
import com.solvivo.zf.utils.analytics.Analytics;
import com.solvivo.zf.view.RemoteImageView;
import com.solvivo.zf.view.SquareRemoteImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 我的看房笔记列表
 * 
 */
public class MyNoteForHouseListActivity extends BaseActivity {
	private ListView listview;
	private ArrayList<ZuNoteInfo> list = new ArrayList<ZuNoteInfo>();
	private MyNoteAdapter adapter;
	/**
	 * Shared by getView and the row click handlers, and overwritten on each bind or click, so it
	 * only holds whichever note was touched last.
	 */
	private ZuNoteInfo zunoteinfo = new ZuNoteInfo();
	private LinearLayout ll_no_notes;
	DB mDb;
	/**
	 * Request code that onActivityResult compares against before reloading the list.
	 */
	public static int ADDNOTES = 0;
	Dialog dialog;
	Button btn_ok, btn_cancel;
	/**
	 * Position in the list of the note picked for deletion, read by DeleteAsyTask.onPostExecute;
	 * the modify button also overwrites it and _id.
	 */
	int new_position = 0;
	String _id = "";
	/**
	 * Set by the delete button; DeleteAsyTask reads its noteid and city after the user confirms.
	 */
	private ZuNoteInfo noteToDelete;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.mynote_list, 1);
		setHeaderBar("", "我的看房笔记", "", true, false);
		mDb = mApp.getDb();
		initView();
		initData();
		Analytics.showPageView("租房帮-" + Apn.version + "-我的租房-我的看房笔记");
	}

	private void initData() {
		// Sorted by lookhousedate descending so the newest viewing comes first; the cast expects
		// queryAll to hand back an ArrayList, and a new adapter replaces the old one on each
		// reload.
		list = (ArrayList<ZuNoteInfo>) mDb.queryAll(ZuNoteInfo.class, "lookhousedate order by lookhousedate desc");
		adapter = new MyNoteAdapter(mContext, list);
		listview.setAdapter(adapter);
		// A null or empty result shows the no-notes placeholder instead of the list.
		if (list != null && list.size() > 0) {
			listview.setVisibility(View.VISIBLE);
			ll_no_notes.setVisibility(View.GONE);
		} else {
			listview.setVisibility(View.GONE);
			ll_no_notes.setVisibility(View.VISIBLE);
		}
	}

	private void initView() {
		listview = (ListView) findViewById(R.id.lv_list);
		ll_no_notes = (LinearLayout) findViewById(R.id.ll_no_notes);
	}

	@Override
	protected void handleHeaderEvent() {
		super.handleHeaderEvent();
		// Header action opens SelectXQActivity with the add_kfbj extra to start adding a note;
		// onResume reloads the list when the user comes back.
		Analytics.trackEvent("租房帮-" + Apn.version + "-我的租房-我的看房笔记", "点击", "添加");
		Intent intent = new Intent(mContext, SelectXQActivity.class);
		intent.putExtra("add_kfbj", "add_kfbj");
		startActivityForAnima(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads only for an OK result carrying the ADDNOTES request code.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == ADDNOTES) {
				initData();
			}
		}
	}

	/**
	 * Caches a row's child views so a recycled row skips the findViewById lookups; stored as the
	 * row view's tag.
	 */
	class Holder {
		RelativeLayout rl_first, rl_second;
		TextView tv_village, tv_pay, tv_paytype, tv_address, tv_time, tv_area, tv_fitment, tv_towards, tv_floor,
				tv_beizhu, tv_roomtype, tv_renttype;
		Button btn_note_delete, btn_note_modify;
		LinearLayout ll_beizhu, ll_house_pic, ll_item, ll_top;
		SquareRemoteImageView iv_pic1, iv_pic2, iv_pic3;
	}

	/**
	 * getItem returns null and getItemId returns 0, so every handler reads notes straight from
	 * list by position.
	 */
	public class MyNoteAdapter extends BaseAdapter {
		List<ZuNoteInfo> list = null;
		LayoutInflater inflater;

		public MyNoteAdapter(Context context, List<ZuNoteInfo> list) {
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.list = list;
		}

		@Override
		public int getCount() {
			return list == null ? 0 : list.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			Holder holder = null;
			// The rest of getView reads the note through this shared field.
			zunoteinfo = list.get(position);
			if (convertView == null) {
				holder = new Holder();
				convertView = inflater.inflate(R.layout.addnote_list_item, null);
				holder.btn_note_delete = (Button) convertView.findViewById(R.id.btn_note_delete);
				holder.btn_note_modify = (Button) convertView.findViewById(R.id.btn_note_modify);
				holder.ll_beizhu = (LinearLayout) convertView.findViewById(R.id.ll_beizhu);
				holder.ll_house_pic = (LinearLayout) convertView.findViewById(R.id.ll_house_pic);
				holder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
				holder.tv_area = (TextView) convertView.findViewById(R.id.tv_area);
				holder.tv_beizhu = (TextView) convertView.findViewById(R.id.tv_beizhu);
				holder.tv_fitment = (TextView) convertView.findViewById(R.id.tv_fitment);
				holder.tv_floor = (TextView) convertView.findViewById(R.id.tv_floor);
				holder.tv_pay = (TextView) convertView.findViewById(R.id.tv_pay);
				holder.tv_paytype = (TextView) convertView.findViewById(R.id.tv_paytype);
				holder.tv_renttype = (TextView) convertView.findViewById(R.id.tv_renttype);
				holder.tv_roomtype = (TextView) convertView.findViewById(R.id.tv_roomtype);
				holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				holder.tv_towards = (TextView) convertView.findViewById(R.id.tv_towards);
				holder.tv_village = (TextView) convertView.findViewById(R.id.tv_village);
				holder.iv_pic1 = (SquareRemoteImageView) convertView.findViewById(R.id.iv_pic1);
				holder.iv_pic2 = (SquareRemoteImageView) convertView.findViewById(R.id.iv_pic2);
				holder.iv_pic3 = (SquareRemoteImageView) convertView.findViewById(R.id.iv_pic3);
				holder.ll_item = (LinearLayout) convertView.findViewById(R.id.ll_item);
				holder.ll_top = (LinearLayout) convertView.findViewById(R.id.ll_top);
				holder.rl_first = (RelativeLayout) convertView.findViewById(R.id.rl_first);
				holder.rl_second = (RelativeLayout) convertView.findViewById(R.id.rl_second);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			// 隐藏、显示layout
			if (StringUtils.isNullOrEmpty(zunoteinfo.area) && StringUtils.isNullOrEmpty(zunoteinfo.hztype)
					&& StringUtils.isNullOrEmpty(zunoteinfo.roommate)) {
				// The first detail block is hidden only when area, house type and roommate are all
				// empty.
				holder.rl_first.setVisibility(View.GONE);
			} else {
				holder.rl_first.setVisibility(View.VISIBLE);
			}
			if (StringUtils.isNullOrEmpty(zunoteinfo.fitment)
					&& (StringUtils.isNullOrEmpty(zunoteinfo.floor) || StringUtils.isNullOrEmpty(zunoteinfo.totalfloor))
					&& StringUtils.isNullOrEmpty(zunoteinfo.forward)) {
				// Floor counts as missing when either floor or totalfloor is empty, matching
				// tv_floor, which stays blank in that case; the block hides when fitment and
				// orientation are empty as well.
				holder.rl_second.setVisibility(View.GONE);
			} else {
				holder.rl_second.setVisibility(View.VISIBLE);
			}
			if (StringUtils.isNullOrEmpty(zunoteinfo.projname) && StringUtils.isNullOrEmpty(zunoteinfo.price)
					&& StringUtils.isNullOrEmpty(zunoteinfo.payInfo)) {
				// The top line is hidden only when name, price and payment info are all empty.
				holder.ll_top.setVisibility(View.GONE);
			} else {
				holder.ll_top.setVisibility(View.VISIBLE);
			}
			// 点击进入笔记展示页
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Reads the note by the captured position at click time, because zunoteinfo
					// may have been rebound to another row since.
					zunoteinfo = list.get(position);
					Intent intent = new Intent(mContext, NotesDetail.class);
					intent.putExtra("zunoteinfo", zunoteinfo);
					startActivityForAnima(intent);
				}
			});
			// 点击删除笔记
			holder.btn_note_delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Analytics.trackEvent("租房帮-" + Apn.version + "-我的租房-我的看房笔记", "点击", "删除");
					// 记下要删除的笔记并弹出确认框
					zunoteinfo = list.get(position);
					noteToDelete = zunoteinfo;
					new_position = position;
					// This row id builds the where clause for the local database delete after the
					// server confirms.
					_id = zunoteinfo._id;

					showDialog();
				}
			});
			// 点击修改笔记
			holder.btn_note_modify.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Analytics.trackEvent("租房帮-" + Apn.version + "-我的租房-我的看房笔记", "点击", "修改");
					// 修改笔记代码
					zunoteinfo = list.get(position);
					new_position = position;
					_id = zunoteinfo._id;

					// Opens the editor with this note; the list picks up changes through onResume.
					Intent intent = new Intent(mContext, NotesInputActivity.class);
					intent.putExtra("zunoteinfo", zunoteinfo);
					startActivityForAnima(intent);

				}
			});
			// A whole-flat rent ("整租") shows a fixed label in place of hztype.
			if (!StringUtils.isNullOrEmpty(zunoteinfo.rentintent) && zunoteinfo.rentintent.equals("整租")) {
				holder.tv_roomtype.setText("住宅");
			} else {
				holder.tv_roomtype.setText(zunoteinfo.hztype);
			}

			// The unit is stripped before it is appended, so "50" and "50平方米" both end up as
			// "50平方米"; price and orientation below do the same.
			holder.tv_area.setText(StringUtils.isNullOrEmpty(zunoteinfo.area) ? "" : zunoteinfo.area.replace("平方米", "")
					+ "平方米");
			holder.tv_renttype.setText(StringUtils.isNullOrEmpty(zunoteinfo.roommate) ? "" : zunoteinfo.roommate);
			holder.tv_village.setText(StringUtils.isNullOrEmpty(zunoteinfo.projname) ? "" : zunoteinfo.projname);
			holder.tv_pay.setText(StringUtils.isNullOrEmpty(zunoteinfo.price) ? "" : zunoteinfo.price.replace("元/月",
					"")
					+ "元/月");
			holder.tv_paytype.setText(StringUtils.isNullOrEmpty(zunoteinfo.payInfo) ? "" : "("
					+ zunoteinfo.payInfo + ")");
			holder.tv_address.setText(StringUtils.isNullOrEmpty(zunoteinfo.address) ? "" : zunoteinfo.address); // 小区地址
			holder.tv_fitment
					.setText(StringUtils.isNullOrEmpty(zunoteinfo.fitment) ? "" : zunoteinfo.fitment);
			// For example, floor "3" and totalfloor "6" show "3/6层".
			holder.tv_floor.setText(StringUtils.isNullOrEmpty(zunoteinfo.floor)
					|| StringUtils.isNullOrEmpty(zunoteinfo.totalfloor) ? "" : zunoteinfo.floor + "/"
					+ zunoteinfo.totalfloor + "层");
			holder.tv_towards
					.setText(StringUtils.isNullOrEmpty(zunoteinfo.forward) ? "" : zunoteinfo.forward.replace("朝向", "")
							+ "朝向");
			holder.tv_time.setText(StringUtils.isNullOrEmpty(zunoteinfo.lookhousedate) ? "" : zunoteinfo.lookhousedate);

			UtilsLog.i("picurl", "zunoteinfo.imageurls = " + zunoteinfo.imageurls);
			// Pictures take priority over the text note; the text shows only when imageurls is
			// empty.
			if (!StringUtils.isNullOrEmpty(zunoteinfo.imageurls)) {
				holder.ll_beizhu.setVisibility(View.GONE);
				holder.ll_house_pic.setVisibility(View.VISIBLE);
				String[] imgs = zunoteinfo.imageurls.split(",");
				// A value made only of commas splits to zero elements, so the image slots are left
				// as they were.
				if (imgs.length > 0) {
					ArrayList<SquareRemoteImageView> listImageView = new ArrayList<SquareRemoteImageView>();
					listImageView.add(holder.iv_pic1);
					listImageView.add(holder.iv_pic2);
					listImageView.add(holder.iv_pic3);
					for (int i = 0; i < imgs.length; i++) {
						// Only three slots exist; with five URLs, images 0 to 2 load and the loop
						// breaks at i = 3.
						if (i != 3) {
							RemoteImageView view = listImageView.get(i);
							view.setVisibility(View.VISIBLE);
							view.setImage(StringUtils.getImgPath(imgs[i], 86, 86),
									R.drawable.image_loding, null);
						} else {
							break;
						}
					}
					// Hides unused slots, since a recycled row may have shown them; with one URL,
					// slots 1 and 2 become INVISIBLE, keeping their space, and with three or more
					// the loop does nothing.
					for (int i = imgs.length; i < listImageView.size(); i++) {
						listImageView.get(i).setVisibility(View.INVISIBLE);
					}
				}
			} else if (!StringUtils.isNullOrEmpty(zunoteinfo.wordnote)) {
				holder.ll_beizhu.setVisibility(View.VISIBLE);
				holder.ll_house_pic.setVisibility(View.GONE);
				holder.tv_beizhu.setText(zunoteinfo.wordnote);
			} else {
				// With neither pictures nor text both areas are hidden.
				holder.ll_beizhu.setVisibility(View.GONE);
				holder.ll_house_pic.setVisibility(View.GONE);
			}
			return convertView;
		}
	}

	/** 删除记录部分 */
	View.OnClickListener onclicker = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Both dialog buttons share this listener and are told apart by view id.
			switch (v.getId()) {
			case R.id.btn_ok:
				// The dialog closes before the request starts; the note stays in the list until
				// the server replies.
				dialog.dismiss();
				// 从服务器删除
				new DeleteAsyTask().execute();
				break;
			case R.id.btn_cancel:
				dialog.dismiss();
				break;

			}
		}
	};

	private void showDialog() {

		// A fresh dialog and fresh button references are built on each delete tap.
		dialog = new Dialog(mContext, R.style.Theme_Light_Dialog);
		View v = LayoutInflater.from(mContext).inflate(R.layout.note_list_dialog, null);

		btn_ok = (Button) v.findViewById(R.id.btn_ok);
		btn_cancel = (Button) v.findViewById(R.id.btn_cancel);
		btn_ok.setOnClickListener(onclicker);
		btn_cancel.setOnClickListener(onclicker);
		dialog.setContentView(v);
		dialog.show();
	}

	/**
	 * Runs the delete request off the UI thread and applies the outcome on it in onPostExecute.
	 */
	class DeleteAsyTask extends AsyncTask<Void, Void, QueryResult> {
		@Override
		protected QueryResult doInBackground(Void... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("messagename", "Delete");
			map.put("NoteID", noteToDelete.noteid);
			map.put("zfinterface", "1");
			map.put("City", noteToDelete.city);
			map.put("UserPhone", "");
			QueryResult querResult = null;
			try {
				// Any exception is printed and null is returned, which onPostExecute reports as a
				// failed delete.
				querResult = HttpApi.getBeanByPullXml(map, QueryResult.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return querResult;
		}

		@Override
		protected void onPostExecute(QueryResult result) {
			super.onPostExecute(result);
			if (result != null) {
				// Only the result code "100" counts as success; any other code shows the server's
				// message.
				if (!StringUtils.isNullOrEmpty(result.result) && "100".equals(result.result)) {
					if (list != null) {
						// This is the same list object handed to the adapter, so the row
						// disappears at once; initData then reloads from the database anyway.
						list.remove(new_position);
					}
					mDb.delete(ZuNoteInfo.class, "_id=" + _id);
					adapter.notifyDataSetChanged();
					toast("删除成功！");
					initData();
				} else {
					toast(result.message);
				}
			} else {
				toast("删除失败！");
			}

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Also runs right after onCreate, so the first display queries the database twice, and
		// edits made in other screens show up on return.
		initData();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Records a return event when the screen is destroyed.
		Analytics.trackEvent("租房帮-" + Apn.version + "-我的租房-我的看房笔记", "点击", "返回");
	}
}
