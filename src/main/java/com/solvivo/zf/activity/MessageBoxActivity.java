/*
 * Shows the user's conversation list. Contact rows are read from the chat database on a background
 * task, appended to list and pushed into ContactAdapter, with a footer row for loading more pages.
 * _id is the paging cursor shared by refresh, the task and its result handler, and refresh resets
 * both cursor and list before reloading. Taps route each row by its x key to a notice screen, a
 * stored-state update or a chat, and a long press offers deletion. Between resume and stop the
 * activity registers itself in ChatService as the current chat list screen.
 */
package com.solvivo.zf.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.R;
import com.solvivo.zf.activity.adpater.ContactAdapter;
import com.solvivo.zf.chatManager.tools.ChatDbManager;
import com.solvivo.zf.entity.ContactHouseList;
import com.solvivo.zf.net.Apn;
import com.solvivo.zf.service.ChatService;
import com.solvivo.zf.utils.UtilsLog;
import com.solvivo.zf.utils.analytics.Analytics;

import java.util.ArrayList;

public class MessageBoxActivity extends BaseActivity {
	private ListView lv_list;
	private TextView tv_none, tv_none2;
	private ArrayList<ContactHouseList> list;
	private RelativeLayout title;
	private Boolean isupdate = false;
	private ContactAdapter adapter;
	/**
	 * Paging cursor passed to getSomeContactHouse. It starts at 1000000000, takes the _id of the
	 * last row each load returns, and refresh sets it back to 1000000000.
	 */
	private long _id = 1000000000;
	private String from = "";
	AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				// reload when the list comes to rest at the top
				if (view.getFirstVisiblePosition() == 0) {
					refresh();
				}
				break;
			default:
				break;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.messagebox,1);
		mContext = this;
		setHeaderBar("", "消息盒子", "");
		initView();
		initData();
		registerListener();
		display();
		Analytics.showPageView("租房帮-" + Apn.version + "-A-我的消息页");
	}

	private void initView() {
		lv_list = (ListView) findViewById(R.id.lv_messagelist);
		tv_none = (TextView) findViewById(R.id.tv_messagedata);
		tv_none2 = (TextView) findViewById(R.id.tv_messagedata2);
		setMoreView();
		title = (RelativeLayout) findViewById(R.id.header_bar);
		title.setVisibility(View.GONE);
		// The "from" extra drives filtering in PublishTask: when it is "PrivateCondition", system
		// notice rows are dropped from the shown list.
		from = getIntent().getStringExtra("from");
		UtilsLog.i("from2", from);
		adapter = new ContactAdapter(mContext, list);
		lv_list.setAdapter(adapter);
	}

	private void initData() {
		list = new ArrayList<ContactHouseList>();
		adapter = new ContactAdapter(mContext, list);
		lv_list.setAdapter(adapter);
	}

	private void display() {
		new PublishTask().execute();
	}

	@Override
	protected void handleOnClickMoreView() {
		super.handleOnClickMoreView();
	}

	private void show() {
		if (list.size() > 0) {
			lv_list.setVisibility(View.VISIBLE);
			tv_none.setVisibility(View.GONE);
			tv_none2.setVisibility(View.GONE);
		} else {
			tv_none.setVisibility(View.VISIBLE);
			tv_none2.setVisibility(View.VISIBLE);
			tv_none.setText("还没有免费沟通记录");
			tv_none2.setText("您可以在房源详情页与经纪人免费沟通");
			lv_list.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Marks this screen as the current chat list and clears the other two ChatService slots;
		// onStop clears this slot again, so it is set only between resume and stop.
		ChatService.CurrentChatListActivity = this;
		ChatService.CurrentChatHomeActivity = null;
		ChatService.CurrentChatActivity = null;

		// The first resume comes right after onCreate, which already started a load through
		// display, so it only sets the flag; each later resume reloads from the top.
		if (isupdate) {
			refresh();
		} else {
			isupdate = true;
		}
	}

	private void showItem(ContactHouseList info, int position) {
		String items[] = { "删除", "取消" };
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
				.setItems(items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							Analytics.trackEvent("租房帮-" + Apn.version + "-列表-消息盒子页", "点击", "免费沟通长按删除");
							// Deletes the stored chat for the row's x key and then reloads. show
							// runs here on the fresh empty list and runs again when the reload
							// finishes.
							new ChatDbManager(MessageBoxActivity.this.mContext)
									.deleteUserChat(info.x);
							refresh();
							show();
							break;
						case 1:
							break;
						}
					}
				});
		builder.create().show();
	}

	private void registerListener() {
		lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				// The footer row loads the next page from the current _id cursor without clearing
				// the list.
				if (v.equals(more)) {
					new PublishTask().execute();
				} else if (position < list.size()) {
					ContactHouseList ch = list.get(position);

					Analytics.trackEvent("租房帮-" + Apn.version + "-消息页", "点击",
							"消息list");
					Intent intent = new Intent();
					// Rows are routed by x. "zufang" opens the rental secretary screen, and the
					// other named keys update their stored state. In FD mode, the
					// refresh/upload/"dianshang" keys and "fukuan" also close this screen and open
					// the main tab at index 1 or the contract screen. Any other key opens a chat.
					if ("zufang".equals(list.get(position).x)) {
						intent.putExtra("jumpTo", "jumpTo");
						intent.setClass(MessageBoxActivity.this,
								MessageSecretaryActivity.class);
						startActivityForAnima(intent);
					} else if ("outdatehouse".equals(list.get(position).x)) {
						new ChatDbManager(mContext).updateState("outdatehouse");
					} else if ("houseRefresh".equals(list.get(position).x)
							|| "upLoadImg".equals(list.get(position).x)
							|| "dianshang".equals(list.get(position).x)) {
						new ChatDbManager(mContext).updateState(list
								.get(position).x);
						if(mApp.isFDMode()){
							finish();
							intent.setClass(MessageBoxActivity.this, MainTabActivity.class);
							intent.putExtra("index", 1);
							startActivityForAnima(intent);
						}
					} else if ("fubank".equals(list.get(position).x)) {
						new ChatDbManager(mContext).updateState(list
								.get(position).x);
					} else if ("fukuan".equals(list.get(position).x)) {
						new ChatDbManager(mContext).updateState(list
								.get(position).x);
						if(mApp.isFDMode()){
							finish();
							intent.setClass(MessageBoxActivity.this, MyContractActivity.class);
							startActivityForAnima(intent);
						}
					} else {
						// The chat screen takes its extras from the row fields as they stand:
						// price as "to", purpose as "agentname", comarea as "agentId" and floor as
						// "agentcity".
						intent.setClass(MessageBoxActivity.this,
								ChatActivity.class);
						intent.setClass(mContext, ChatActivity.class);
						intent.putExtra("to", ch.price);
						intent.putExtra("agentname", ch.purpose);
						intent.putExtra("agentId", ch.comarea);
						intent.putExtra("agentcity", ch.floor);
						startActivityForAnima(intent);
					}
				}
			}
		});
		lv_list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (position < list.size()) {
					ContactHouseList info = list.get(position);

					showItem(info, position);

				}
				// Returning true consumes the long press, so the plain item click does not also
				// fire.
				return true;
			}
		});
	}

	@Override
	protected void handleHeaderEvent() {
		super.handleHeaderEvent();

	}

	/**
	 * Starts over from the first page. The cursor is reset and list gets a new empty instance,
	 * which onPostExecute fills and hands to the adapter.
	 */
	public void refresh() {
		_id = 1000000000;
		list = new ArrayList<ContactHouseList>();
		new PublishTask().execute();
	}

	@Override
	protected void onStop() {
		super.onStop();
		ChatService.CurrentChatListActivity = null;
	}

	private class PublishTask extends
			AsyncTask<Void, Void, ArrayList<ContactHouseList>> {
		@Override
		protected ArrayList<ContactHouseList> doInBackground(Void... params) {
			// Runs off the main thread and reads _id as it stands when the task runs.
			return (ArrayList<ContactHouseList>) new ChatDbManager(mContext)
					.getSomeContactHouse(_id);
		}

		@Override
		protected void onPostExecute(ArrayList<ContactHouseList> result) {
			ArrayList<ContactHouseList> linshilist = new ArrayList<ContactHouseList>();
			// A result under 20 rows is taken as the last page, so the footer is removed.
			// Otherwise the footer is added only when none exists and list still holds fewer rows
			// than this page. Example: a first page of 20 while list is empty (0 < 20) adds it.
			if (result.size() < 20) {
				if (lv_list.getFooterViewsCount() > 0) {
					lv_list.removeFooterView(more);
				}
			} else if (lv_list.getFooterViewsCount() == 0
					&& list.size() < result.size()) {
				lv_list.addFooterView(more);

				UtilsLog.i("from3", from);
				if ("PrivateCondition".equals(from)) {
					int length = linshilist.size();
					for (int i = 0; i < length; i++) {

						if (linshilist.get(i).x.equals("zufang")
								|| "outdatehouse".equals(linshilist.get(i).x)
								|| "houseRefresh".equals(linshilist.get(i).x)
								|| "upLoadImg".equals(linshilist.get(i).x)) {
							list.remove(linshilist.get(i));
						}
					}
				}

			}
			// An empty result leaves list, adapter and cursor untouched and only updates the
			// empty-state views.
			if (result.size() > 0) {
				list.addAll(result);
				// system notices are hidden when opened from the private condition page
				if ("PrivateCondition".equals(from)) {
					linshilist.addAll(result);
					int length = linshilist.size();
					for (int i = 0; i < length; i++) {

						if (linshilist.get(i).x.equals("zufang")
								|| "outdatehouse".equals(linshilist.get(i).x)
								|| "houseRefresh".equals(linshilist.get(i).x)
								|| "upLoadImg".equals(linshilist.get(i).x)) {
							// Only the four keys zufang, outdatehouse, houseRefresh and upLoadImg
							// are removed; other keys such as fukuan stay.
							list.remove(linshilist.get(i));

						}
					}

				}

				adapter.update(list);
				// The cursor comes from the last row of the unfiltered result, so it still
				// advances when that row was filtered out; _id must parse as a long.
				_id = Long.parseLong(result.get(result.size() - 1)._id);
			}
			// Switches between the list and the two empty-state texts, depending on whether any
			// rows remain after filtering.
			show();
		}
	}
}
