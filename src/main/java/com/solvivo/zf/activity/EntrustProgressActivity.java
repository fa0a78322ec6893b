/*
 * Shows the agents a house is entrusted to and lets the owner cancel one entrustment or all of
 * them. On create it reads the ZFDetail from the intent and fetches the agent list in a background
 * task. When the task returns, the page shows either the empty panel or the list. Cancelling, from
 * a row button or from the confirmed cancel-all dialog, runs a second task. On success that task
 * removes the agents from agentInfos, refreshes the adapter and broadcasts how many were
 * cancelled. A registered receiver handles cancellations made on other screens the same way, so
 * agentInfos is the list that both tasks, the receiver, the adapter and the item click handler all
 * read or change on the UI thread.
 */
package com.solvivo.zf.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.R;
import com.solvivo.zf.ZsyApp;
import com.solvivo.zf.activity.adpater.BaseListAdapter;
import com.solvivo.zf.chatManager.tools.AgentInfo;
import com.solvivo.zf.entity.ZFDetail;
import com.solvivo.zf.net.Apn;
import com.solvivo.zf.net.NetTools;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.Utils;
import com.solvivo.zf.utils.analytics.Analytics;
import com.solvivo.zf.view.RemoteImageView;
import com.solvivo.zf.view.SolvivoDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 委托进展页
 *
 */
public class EntrustProgressActivity extends BaseActivity {
	private RelativeLayout rl_no_agent;
	private RelativeLayout rl_has_agent;
	private ListView lv_agent;
	private Button btn_cancel_all_agents;// 取消全部经纪人
	/**
	 * Stays null until a fetch returns at least one agent, because GetAgentTask.onPostExecute
	 * assigns it only in that branch.
	 */
	private ArrayList<AgentInfo> agentInfos;
	private AgentAdapter adapter;
	/**
	 * Arrives under the "zfdetail" extra. Its city, houseid and delegateid key both requests, and
	 * it is forwarded to the agent detail screen.
	 */
	private ZFDetail zfDetail;
	private CancelEntrustReceiver receiver;
	private SolvivoDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.entrust_process, 3);
		// Must be set before GetAgentTask runs, because doInBackground reads zfDetail's fields.
		zfDetail = (ZFDetail) getIntent().getSerializableExtra("zfdetail");
		setHeaderBar("委托进展");

		initViews();
		addListener();

		// The fetch is asynchronous, so the panels stay as the layout defines them until
		// onPostExecute picks one.
		new GetAgentTask().execute();

		// Reacts to cancellations broadcast under this action string, so the sender must use
		// exactly the same string. onDestroy unregisters it.
		receiver = new CancelEntrustReceiver();
		IntentFilter filter = new IntentFilter("com.solvivo.action.cancel.enteust");
		registerReceiver(receiver, filter);

		Analytics.showPageView("租房帮-"+Apn.version+"-A-委托房源管理-我的房源-委托进展页");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
	}

	private void initViews() {
		rl_no_agent = (RelativeLayout) findViewById(R.id.rl_no_agent);
		rl_has_agent = (RelativeLayout) findViewById(R.id.rl_has_agent);
		lv_agent = (ListView) findViewById(R.id.lv_agent);
		btn_cancel_all_agents = (Button) findViewById(R.id.btn_cancel_all_agents);
	}

	/**
	 * Called only after a non-empty fetch, so the adapter is always built over the fetched list.
	 */
	private void initData() {
		adapter = new AgentAdapter(mContext, agentInfos);
		lv_agent.setAdapter(adapter);
	}

	private void addListener() {
		lv_agent.setOnItemClickListener(onItemClickListener);
		btn_cancel_all_agents.setOnClickListener(onClickListener);
	}

	/**
	 * Cancel-all first asks for confirmation, and only the positive button sends the request.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			SolvivoDialog.Builder builder = new SolvivoDialog.Builder(
					mContext);
			dialog = builder
					.setTitle("提示信息")
					.setMessage("取消所有委托后,您的房源将没有经纪人帮您出租,是否确认取消?")
					.setPositiveButton("确定",
							new android.content.DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialog,
										int which) {
									Analytics
											.trackEvent(
													"租房帮-"+Apn.version+"-A-委托管理房源-我的房源-委托进展页",
													"确认取消","取消全部委托");									
									dialog.dismiss();
									if (Utils
											.isNetworkAvailable(mContext)) {
										// A copy is passed so that cancelList stays separate from
										// agentInfos. If it were the same list, removeAll in
										// onPostExecute would empty it, and the broadcast count
										// would be 0 instead of, say, 3 for three agents.
										ArrayList<AgentInfo> list = new ArrayList<AgentInfo>();
										list.addAll(agentInfos);
										new CancelEntrustTask()
												.execute(list);
									} else {
										toast(mApp.network_error);
									}
								}
							}).setNegativeButton("取消",
							new android.content.DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							}).create();
			dialog.show();
		}
	};

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Analytics
			.trackEvent(
					"租房帮-"+Apn.version+"-A-委托管理房源-我的房源-委托进展页",
					"确认取消","经纪人详情页");	
			// Position indexes agentInfos directly, which matches the adapter's order because the
			// adapter was built from that list.
			AgentInfo agentInfo = agentInfos.get(position);
			Intent intent = new Intent(mContext,
					HousingManageAgentDetaisActivity.class);
			intent.putExtra("zfdetail", zfDetail);
			intent.putExtra("agentinfo", agentInfo);
			startActivityForAnima(intent,getParent());
		}
	};

	/**
	 * Binds each AgentInfo to a row with a photo, name, ID, business area and cancel, call and SMS
	 * buttons.
	 */
	class AgentAdapter extends BaseListAdapter<AgentInfo> {

		public AgentAdapter(Context context,
				List<AgentInfo> list) {
			super(context, list);
		}

		@Override
		protected View getItemView(View convertView, int position) {

			// Recycled rows reuse the ViewHolder stored in the tag, so findViewById runs only when
			// a row is first inflated.
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.entrust_agent_item,
						null);
				holder.iv_agent = (RemoteImageView) convertView.findViewById(R.id.iv_agent);
				holder.tv_agent_name = (TextView) convertView.findViewById(R.id.tv_agent_name);
				holder.tv_agent_id = (TextView) convertView.findViewById(R.id.tv_agent_id);
				holder.tv_distinct = (TextView) convertView.findViewById(R.id.tv_distinct);
				holder.btn_cancel_adjust = (Button) convertView
						.findViewById(R.id.btn_cancel_adjust);
				holder.btn_call = (Button) convertView.findViewById(R.id.btn_call);
				holder.btn_sms = (Button) convertView.findViewById(R.id.btn_sms);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Declared final so that each listener captures this row's agent. Listeners are reset
			// on every bind, so a recycled row never acts on the agent it showed before.
			final AgentInfo agentInfo = mValues.get(position);
			holder.iv_agent.setImage(agentInfo.picUrl,
					R.drawable.agent_default, 100.0F);
			holder.tv_agent_name.setText(agentInfo.agentName);
			// For example, agentId "123" is displayed as "(ID:123)".
			holder.tv_agent_id.setText("(ID:" + agentInfo.agentId + ")");
			holder.tv_distinct.setText(agentInfo.comarea);

			holder.btn_cancel_adjust.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Analytics.trackEvent("租房帮-"+Apn.version+"-A-委托管理房源-我的房源-委托进展页", "确认取消", "取消单个委托");
					if (Utils.isNetworkAvailable(mContext)) {
						// A single cancel wraps one agent in a list, so the same task serves both
						// paths and broadcasts a cancelcount of 1.
						ArrayList<AgentInfo> cancelList = new ArrayList<AgentInfo>();
						cancelList.add(agentInfo);
						new CancelEntrustTask().execute(cancelList);
					} else {
						toast(mApp.network_error);
					}
				}
			});

			holder.btn_call.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Analytics.trackEvent("租房帮-"+Apn.version+"-A-委托管理房源-我的房源-委托进展页", "点击", "打电话");
					// ACTION_CALL places the call directly instead of opening the dialer, which
					// requires the CALL_PHONE permission.
					Intent callIntent = new Intent(
							Intent.ACTION_CALL,
							Uri.parse("tel:"
									+ agentInfo.phone));
					startActivityForAnima(callIntent);
				}
			});

			holder.btn_sms.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Analytics.trackEvent("租房帮-"+Apn.version+"-A-委托管理房源-我的房源-委托进展页", "点击", "发短信");
					// ACTION_SENDTO with an smsto URI opens an SMS app addressed to the agent, and
					// sms_body prefills the message.
					Intent smsIntent = new Intent(
							Intent.ACTION_SENDTO,
							Uri.parse("smsto:"
									+ agentInfo.phone));
					smsIntent
							.putExtra("sms_body", "你好，我的房子出租进展如何？请尽快与我联系。");
					startActivityForAnima(smsIntent);
				}
			});

			return convertView;
		}
	}

	class ViewHolder {
		RemoteImageView iv_agent;
		TextView tv_agent_name;
		TextView tv_agent_id;
		TextView tv_distinct;
		Button btn_cancel_adjust;
		Button btn_call;
		Button btn_sms;
	}

	/**
	 * Appends one AgentInfo per non-null object. Every key is read with getString, so one missing
	 * key throws JSONException and aborts the whole parse. doInBackground catches it and returns
	 * null, so the page shows the error state rather than a partial list.
	 */
	private void parseAgentInfoFromJson(JSONArray jsonArray,
			ArrayList<AgentInfo> agentInfos) throws JSONException {
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jsonObject = jsonArray.getJSONObject(i);
			if (jsonObject != null) {
				AgentInfo agentInfo = new AgentInfo();
				agentInfo.delegateid = jsonObject.getString("delegateid");// 委托编号
				agentInfo.agentId = jsonObject.getString("agentid");// 经纪人ID
				agentInfo.agentName = jsonObject.getString("agentname"); // 经纪人姓名
				agentInfo.agentCompany = jsonObject.getString("comname");// 所属公司
				agentInfo.picUrl = jsonObject.getString("photourl");// 头像url
				agentInfo.form = jsonObject.getString("managername");// 经纪人的聊天名
				// 以下字段读取但不保存，缺失时仍会抛出 JSONException
				jsonObject.getString("creditflag");
				jsonObject.getString("creditphoto");
				jsonObject.getString("idcardflag");
				jsonObject.getString("idcardphoto");
				jsonObject.getString("callingcardflag");
				jsonObject.getString("callingcardphoto");
				jsonObject.getString("agentcardflag");
				jsonObject.getString("agentcardphoto");
				agentInfo.district = jsonObject.getString("district");// 区域
				agentInfo.comarea = jsonObject.getString("comarea");// 商圈
				agentInfo.phone = jsonObject.getString("mobilecode");// 电话
				agentInfo.isOnline = jsonObject.getString("isagentonline");// 是否在线
				agentInfo.delegateCount = jsonObject.getString("delegatetimes");// 委托次数
				// This is the ID that CancelEntrustTask sends to identify each entrustment to
				// cancel.
				agentInfo.delegaterelationid = jsonObject.getString("delegaterelationid");// 委托关系id
				agentInfos.add(agentInfo);
			}
		}
	}

	class GetAgentTask extends
			AsyncTask<Void, Void, ArrayList<AgentInfo>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			onPreExecuteProgress();
		}

		@Override
		protected ArrayList<AgentInfo> doInBackground(Void... params) {
			String url = "http://api.rental.example/house/housedelegate.api?"
					+ ZsyApp.getVcode();
			HashMap<String, String> hashMap = new HashMap<String, String>();
			hashMap.put("city", zfDetail.city);
			hashMap.put("houseid", zfDetail.houseid);
			// delegateid is sent only when the house has a non-empty one.
			if(!StringUtils.isNullOrEmpty(zfDetail.delegateid))
				hashMap.put("delegateid", zfDetail.delegateid);
			String str = NetTools.getStringByUrl(url + Utils.buildUrl(url, hashMap));
			if (!StringUtils.isNullOrEmpty(str)) {
				try {
					JSONObject jsonObject = new JSONObject(str);
					if (jsonObject != null) {
						String code = jsonObject.getString("code");
						// Only code "100" counts as success. Any other code, an empty body or a
						// parse error falls through to return null.
						if ("100".equals(code)) {
							// 解析返回的经纪人信息
							ArrayList<AgentInfo> listAgentInfos = new ArrayList<AgentInfo>();
							int count = jsonObject.getInt("count");
							// A count of 0 still returns an empty list, not null. An empty list
							// shows the no-agent panel, while null shows the error state.
							if (count > 0) {
								JSONArray jsonArray = jsonObject.getJSONArray("delegatess");
								if (jsonArray != null && jsonArray.length() > 0) {
									parseAgentInfoFromJson(jsonArray,
											listAgentInfos);
								}
							}
							return listAgentInfos;
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return null;
		}

		protected void onPostExecute(
				ArrayList<AgentInfo> result) {
			super.onPostExecute(result);
			// The progress indicator is ended normally only for a non-null result. Null goes to
			// onExecuteProgressError instead.
			if (result != null) {
				onPostExecuteProgress();

				if (result.size() == 0) {
					rl_no_agent.setVisibility(View.VISIBLE);
					rl_has_agent.setVisibility(View.GONE);
				} else {
					agentInfos = result;
					rl_no_agent.setVisibility(View.GONE);
					rl_has_agent.setVisibility(View.VISIBLE);
					initData();
				}
			} else {
				onExecuteProgressError();
			}
		}
	}

	/**
	 * 取消委托
	 *
	 */
	class CancelEntrustTask extends AsyncTask<ArrayList<AgentInfo>, Void, Boolean> {

		/**
		 * Kept so that onPostExecute knows which agents to remove and how many to report.
		 */
		ArrayList<AgentInfo> cancelList;

		@Override
		protected Boolean doInBackground(ArrayList<AgentInfo>... params) {
			cancelList = params[0];
			String url = "http://api.rental.example/house/canceldelegate.api?"
					+ ZsyApp.getVcode();
			HashMap<String, String> hashMap = new HashMap<String, String>();
			hashMap.put("city", zfDetail.city);
			hashMap.put("houseid", zfDetail.houseid);
			hashMap.put("delegateid", zfDetail.delegateid);
			// Joins the relation IDs with commas and then drops the trailing comma. For example,
			// "a" and "b" give "a,b," and then "a,b".
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < params[0].size(); i++) {
				sb.append(params[0].get(i).delegaterelationid).append(",");
			}
			sb.deleteCharAt(sb.length() - 1);
			hashMap.put("delegateAndAgentIdStr", sb.toString());
			String str = NetTools.getStringByUrl(url + Utils.buildUrl(url, hashMap));
			if (!StringUtils.isNullOrEmpty(str)) {
				try {
					JSONObject jsonObject = new JSONObject(str);
					if (jsonObject != null) {
						String code = jsonObject.getString("code");
						if ("100".equals(code)) {// 取消成功
							return true;
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// Success is true only when the response parsed and its code was "100".
			if (result) {
				// Removes the cancelled entries from the shared list before refreshing the
				// adapter. The empty panel is shown once no agents remain.
				agentInfos.removeAll(cancelList);
				adapter.update(agentInfos);
				if (agentInfos.size() == 0) {
					rl_no_agent.setVisibility(View.VISIBLE);
					rl_has_agent.setVisibility(View.GONE);
				}
				toast("取消成功");
				// Broadcasts how many entrustments were cancelled, so other screens can update
				// their counts.
				Intent intent = new Intent("com.solvivo.cancel.agent");
				intent.putExtra("cancelcount", cancelList.size());
				sendBroadcast(intent);
			} else {
				toast("取消失败");
			}
		}

	}

	/**
	 * Removes a cancelled agent by matching agentId rather than object identity, because the
	 * AgentInfo comes back out of the intent extra.
	 */
	class CancelEntrustReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.solvivo.action.cancel.enteust".equals(action)) {
				AgentInfo agentInfo = (AgentInfo) intent
						.getSerializableExtra("agentinfo");
				for (int i = 0; i < agentInfos.size(); i++) {
					if (agentInfos.get(i).agentId.equals(agentInfo.agentId)) {
						agentInfos.remove(i);
					}
				}
				// When the list is now empty, the no-agent panel replaces the list and the adapter
				// is not refreshed.
				if (agentInfos.size() == 0) {
					rl_no_agent.setVisibility(View.VISIBLE);
					rl_has_agent.setVisibility(View.GONE);
				} else {
					adapter.update(agentInfos);
				}
				// Re-broadcasts under a different action than the one this receiver listens for,
				// so it never receives its own broadcast.
				Intent mIntent = new Intent("com.solvivo.cancel.agent");
				mIntent.putExtra("cancelcount", 1);
				sendBroadcast(mIntent);
			} else {
				return;
			}
		}

	}

}
