/*
 * Shows the current user's red envelopes in a list. onCreate first checks connectivity. With no
 * network it goes straight to the base activity's error state; otherwise it starts
 * GetRedEnvelopeTask and records a page view. The task fetches the envelopes through
 * MyAccountInternetManager off the main thread, then installs a new RedPacketAdapter or shows a
 * toast; a null result shows the error state. A retry from the error state starts a fresh task.
 */
package com.solvivo.zf.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.R;
import com.solvivo.zf.activity.adpater.RedPacketAdapter;
import com.solvivo.zf.entity.QueryResult2;
import com.solvivo.zf.entity.RedEnvelope;
import com.solvivo.zf.entity.Wallet;
import com.solvivo.zf.manager.MyAccountInternetManager;
import com.solvivo.zf.net.Apn;
import com.solvivo.zf.net.NetHelper;
import com.solvivo.zf.utils.analytics.Analytics;
import com.solvivo.zf.view.ZsyPullToRefreshListView;

import java.util.HashMap;

/**
 * 我的红包
 */
public class MyRedPacketActivity extends BaseActivity {
	private RedEnvelope redEnvelope;
	private Wallet wallet;
	private QueryResult2<RedEnvelope> redEnvelopes;
	private ZsyPullToRefreshListView lv_red_packet;
	private RedPacketAdapter adapter; 
	private TextView tv_packet;
	
	private View headView;
	private ProgressBar headProgressBar;
	private TextView headTextView;
	private TextView headUpdateTextView;
	private ImageView headArrows;
	
	private View bottomView;
	private ProgressBar bottomProgressBar;
	private TextView bottomTextView;
	private TextView bottomErrorTextView;
	private TextView bottomActionTextView;
	private LinearLayout bottomNormalLy;
	private LinearLayout bottomErrorLy;
	private int pageIndex = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.my_red_packet, 3);
		setHeaderBar("", "我的红包", "");
		initViews();
		TelephonyManager telManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);    
        // Without a connection no request is made; the retry from the error state goes through
        // handleOnClickProgress, which starts the task without checking the network again.
        if(NetHelper.NetworkState(getApplicationContext()) == false){   
        	onExecuteProgressError();   
        }else{   	    		
    		new GetRedEnvelopeTask().execute();
    		Analytics.showPageView("搜房租房-"+Apn.version+"-A-我的钱-红包列表"); 
        }  
	}

	private void initViews() {
		lv_red_packet = (ZsyPullToRefreshListView)findViewById(R.id.lv_red_packet);
		tv_packet = (TextView)findViewById(R.id.tv_packet);
	}
	private void initHeadView() {
		headView = findViewById(R.id.pay_list_pull_header);
		headProgressBar = (ProgressBar) headView.findViewById(R.id.head_progressBar);
		headTextView = (TextView) headView.findViewById(R.id.head_tipsTextView);
		headUpdateTextView = (TextView) headView.findViewById(R.id.head_lastUpdatedTextView);
		headArrows = (ImageView) headView.findViewById(R.id.head_arrowImageView);
		headProgressBar.setVisibility(View.VISIBLE);
		headArrows.setVisibility(View.GONE);
		headTextView.setVisibility(View.VISIBLE);
		headUpdateTextView.setVisibility(View.GONE);
		headTextView.setText("正在刷新...");
	}
	
	private void initBottomView() {
		bottomView = LayoutInflater.from(this).inflate(R.layout.zsy_more, null);
		bottomProgressBar = (ProgressBar) bottomView.findViewById(R.id.pb_loading);
		bottomTextView = (TextView) bottomView.findViewById(R.id.tv_more);
		bottomNormalLy = (LinearLayout) bottomView.findViewById(R.id.ll_more);
		bottomErrorLy = (LinearLayout) bottomView.findViewById(R.id.ll_error);
		bottomErrorTextView = (TextView) bottomView.findViewById(R.id.tv_descrition);
		bottomActionTextView = (TextView) bottomView.findViewById(R.id.tv_action);
		bottomErrorLy.setVisibility(View.GONE);
	}
	
	
	@Override
	protected void handleOnClickProgress() {
		// Each retry starts a new task with its own request, and on success its adapter replaces
		// the current one.
		new GetRedEnvelopeTask().execute();
		super.handleOnClickProgress();
	}

	class GetRedEnvelopeTask extends AsyncTask<Void, Void, QueryResult2<RedEnvelope>>{

		@Override
		protected QueryResult2<RedEnvelope> doInBackground(Void... params) {
			HashMap<String, String> map = new HashMap<String, String>(); 
			// The only request parameter is the user id from the app's user info, read on the
			// background thread.
			map.put("userid", mApp.getUserInfo().uid);
			
			QueryResult2<RedEnvelope> redEnvelopePacket = MyAccountInternetManager.getInstance().getRedEnvelopes(map);
			
			return redEnvelopePacket;
		}

		@Override
		protected void onPostExecute(QueryResult2<RedEnvelope> result) {
			// A null result shows the error state with its retry; any non-null result first hides
			// the progress.
			if(result!= null){
				onPostExecuteProgress();
				// Only result code "100" counts as success; any other code shows the server's
				// message, or a fixed fallback text when there is none.
				if("100".equals(result.result)){	//成功	
					try {
						if (result.getList()!=null && result.getList().size()>0) {
							// A new adapter is built for each load instead of updating an existing
							// one, so a repeat load replaces the rows.
							adapter = new RedPacketAdapter(mContext,result.getList());
							lv_red_packet.setAdapter(adapter);
						}else {
							// A successful call with an empty or absent list shows a toast and
							// leaves the list as it was.
							toast("您没有红包哦！");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else {
					if (result.message!=null) {
						toast(result.message);
					}else {
						toast("信息获取失败，请稍后重试！");
					}
				}
			}else {
				onExecuteProgressError();
			}
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			// Shows the full-screen progress before the request; onPostExecute hides it or
			// replaces it with the error state.
			onPreExecuteProgress();
			super.onPreExecute();
		}
		
	}
}
