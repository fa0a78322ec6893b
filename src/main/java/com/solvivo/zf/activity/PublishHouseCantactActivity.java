/*
 * Shows the phone contacts logged against one listed house over the last 30 days, with a call
 * button and an SMS button for each entry. onCreate reads the house detail from the launching
 * intent, finds the views, then starts a background request. The request's result decides whether
 * the list or an empty-state text is shown. The detail field must be set before any task runs,
 * because every request parameter comes from it, and a progress retry starts a fresh task rather
 * than re-running the old one.
 */
package com.solvivo.zf.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.R;
import com.solvivo.zf.activity.adpater.BaseListAdapter;
import com.solvivo.zf.entity.ContactInfo;
import com.solvivo.zf.entity.CountInfo;
import com.solvivo.zf.entity.Query;
import com.solvivo.zf.entity.ZFDetail;
import com.solvivo.zf.net.Apn;
import com.solvivo.zf.net.HttpApi;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.analytics.Analytics;
import com.solvivo.zfb.login.LoginManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PublishHouseCantactActivity extends BaseActivity {
	/**
	 * Supplied by the launcher under the "zfdetail" extra; the city, house, phone and delegate
	 * parameters of each request are read from it.
	 */
	private ZFDetail zfDetail;
	private ListView lv_contact;
	/**
	 * Holds the last fetched contacts, or null when the server reported no count or a count of
	 * zero.
	 */
	private ArrayList<ContactInfo> list;
	private TextView tv_no_contact;
	private ContactAdapter contactAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.publish_house_contact,3);
		setHeaderBar("联系过我的人");
		zfDetail = (ZFDetail) getIntent().getSerializableExtra("zfdetail");
		initView();
		// The fetch starts after initView so that initData can find both views when the result
		// arrives.
		new GetContactInfoTask().execute();
		
		Analytics.showPageView("租房帮-" + Apn.version + "-委托管理房源-我的房源页-联系记录页");
	}
	private void initView() {
		tv_no_contact = (TextView) findViewById(R.id.tv_no_contact);
		lv_contact = (ListView) findViewById(R.id.lv_contact);
	}
	/**
	 * Toggles between the list and the empty text, and a null or empty list shows the text. A new
	 * adapter is built on each load, so a retry replaces the rows rather than appending to them.
	 */
	private void initData() {		
		if (list != null&&list.size()>0) {
			tv_no_contact.setVisibility(View.GONE);
			lv_contact.setVisibility(View.VISIBLE);
			contactAdapter = new ContactAdapter(mContext, list);
			lv_contact.setAdapter(contactAdapter);
		} else {
			tv_no_contact.setVisibility(View.VISIBLE);
			lv_contact.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void handleOnClickProgress() {
		super.handleOnClickProgress();
		// An AsyncTask instance can execute only once, so each retry needs a new task.
		new GetContactInfoTask().execute();
	}

	/**
	 * Appends one ContactInfo per non-null array element to the caller's list. A missing key makes
	 * getString throw JSONException, which leaves only the entries added so far.
	 */
	private void parseContactInfoFromJson(ArrayList<ContactInfo> contactInfos, JSONArray jsonArray) throws JSONException {
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject object = jsonArray.getJSONObject(i);
			if (object != null) {
				ContactInfo contactInfo = new ContactInfo();
				contactInfo.contacttime = object.getString("contacttime");
				contactInfo.mobilephone = object.getString("mobilephone");
				contactInfos.add(contactInfo);
			}
		}
	}

	/**
	 * Loads the contact log on a worker thread and hands the result to the UI thread; a null
	 * result means the request failed.
	 */
	class GetContactInfoTask extends AsyncTask<Void, Void, Query<ContactInfo>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			onPreExecuteProgress();
		}

		@SuppressLint("SimpleDateFormat")
		@Override
		protected Query<ContactInfo> doInBackground(Void... params) {
			String url = "https://rentapp.example/zf/house/contactlog.api";
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("vcode", LoginManager.getVcode());
			map.put("myuserid", LoginManager.getMyUserId());
			map.put("city", zfDetail.city);
			map.put("houseid", zfDetail.houseid);
			map.put("mobile", zfDetail.mobilecode);
			map.put("Phone400", zfDetail.phonecode400);
			// Both bounds use the same format, so the window runs from exactly 30 calendar days
			// ago up to now, to the second.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String strEndDate = sdf.format(new Date(System.currentTimeMillis()));
			Calendar cal = Calendar.getInstance();
			cal.add(Calendar.DAY_OF_MONTH, -30);
			Date mDate = cal.getTime();
			String strStartDate = sdf.format(mDate);
			map.put("start", strStartDate);
			map.put("end", strEndDate);
			// A missing or "0" delegate id is sent as isdelegate 2 with no delegateid; any other
			// id is sent along with isdelegate 1.
			if(StringUtils.isNullOrEmpty(zfDetail.delegateid)||"0".equals(zfDetail.delegateid)){
				map.put("isdelegate", "2");
			}else{
				map.put("delegateid", zfDetail.delegateid);
				map.put("isdelegate", "1");
			}
			Query<ContactInfo> contactInfoQuery = null;
			try {
				// Expects a "phonelist" array of ContactInfo and a "countinfo" object of
				// CountInfo; any exception is logged and turns into a null result.
				contactInfoQuery = HttpApi.getBeanAndListByPull(url, map,
						ContactInfo.class, "phonelist", CountInfo.class,
						"countinfo");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return contactInfoQuery;
		}

		@Override
		protected void onPostExecute(Query<ContactInfo> result) {
			super.onPostExecute(result);
			if (result != null) {
				onPostExecuteProgress();
				CountInfo ci = (CountInfo) result.getBean();
				// A missing count is treated as zero so that the parse below is not given null.
				// For example, count "3" keeps the fetched list, while a null or "0" count, or no
				// CountInfo at all, sets list to null and shows the empty text.
				if(ci!=null&&ci.count==null){
					ci.count = "0";}
				if (ci != null && Integer.parseInt(ci.count) > 0) {
					list = result.getList();
				}else{
					list = null;
				}
				initData();
				
			} else {
				onExecuteProgressError();
			}
		}
	}
	
	/**
	 * Binds one row per contact and reuses recycled rows through ViewHolder tags.
	 */
	class ContactAdapter extends BaseListAdapter<ContactInfo>{

		public ContactAdapter(Context context, List<ContactInfo> values) {
			super(context, values);
		}

		@Override
		protected View getItemView(View convertView, int position) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.publish_house_contact_item, null);
				holder.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
				holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
				holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				holder.btn_call = (Button) convertView.findViewById(R.id.btn_call);
				holder.btn_sms = (Button) convertView.findViewById(R.id.btn_sms);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final ContactInfo contactInfo = mValues.get(position);
			holder.tv_phone.setText(contactInfo.mobilephone);
			// For a contacttime in yyyy-MM-dd HH:mm:ss form, the first 11 characters are the date
			// plus its trailing space, and the last 8 are HH:mm:ss, which the next step cuts to
			// HH:mm.
			String date = contactInfo.contacttime.substring(0,11);
			String time = contactInfo.contacttime.substring(contactInfo.contacttime.length()-8,contactInfo.contacttime.length());
			time = time.substring(0,5);
			holder.tv_date.setText(date);
			holder.tv_time.setText(time);
			
			// The listener captures this row's contact, so rebinding a recycled row replaces the
			// listener and its number.
			holder.btn_call.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Analytics.trackEvent("租房帮-" + Apn.version + "-A-委托管理房源-我的房源-经纪人详情页", "点击", "打电话");
					
					// ACTION_CALL places the call directly instead of opening the dialer for
					// confirmation.
					Intent mCallIntent = new Intent(Intent.ACTION_CALL,  Uri.parse("tel:" + contactInfo.mobilephone));
					startActivityForAnima(mCallIntent);
				}
			});
			
			holder.btn_sms.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Analytics.trackEvent("租房帮-" + Apn.version + "-A-委托管理房源-我的房源-经纪人详情页", "点击", "发短信");
					
					Intent intent = new Intent(Intent.ACTION_SENDTO,
							Uri.parse("smsto:" + contactInfo.mobilephone));
					// Opens the messaging app addressed to the number, with an empty body.
					intent.putExtra("sms_body", "");
					startActivityForAnima(intent);
				}

			});
			return convertView;
		}
		
	} 
	/**
	 * Caches a row's child views on its tag so that recycled rows skip findViewById.
	 */
	class ViewHolder{
		TextView tv_phone,tv_date,tv_time;
		Button btn_call,btn_sms;
	}
}
