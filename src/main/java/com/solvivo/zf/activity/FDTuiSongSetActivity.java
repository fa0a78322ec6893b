/*
 * Shows and edits three push settings (notifications on or off, all-day versus limited mode, sound
 * on or off) as buttons backed by boolean fields. For a logged-in user, onCreate starts
 * GetSettingStateTask to read the values from the server. On success it fills the fields, redraws,
 * caches them locally and sets settingLoaded. A logged-out user's values come from the "freechat"
 * preferences instead. Click listeners flip fields and call changeButtonState. On destroy, a
 * logged-in user's values are posted only after a successful fetch; a logged-out user's are saved
 * locally at once.
 */
package com.solvivo.zf.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.R;
import com.solvivo.zf.SolvivoApp;
import com.solvivo.zf.entity.FDTuiSongInfo;
import com.solvivo.zf.manager.XmlParserManager;
import com.solvivo.zf.net.Apn;
import com.solvivo.zf.net.HttpClientFactory;
import com.solvivo.zf.utils.SharedPreferencesManager;
import com.solvivo.zf.utils.UtilsLog;
import com.solvivo.zf.utils.analytics.Analytics;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class FDTuiSongSetActivity extends BaseActivity{
	
	private TextView tv;
	private Button btn_tuisong_tongzhi,btn_tuisong_message,btn_tuisong_mode_limit,btn_tuisong_mode_alltime,btn_lingsheng;
	private SharedPreferencesManager spm;
	private String url="http://chat.client.example/MessageSetService";
	/**
	 * The two mode flags are always set as opposites; changeButtonState, Commit and the upload
	 * read only tuisong_mode_alltime.
	 */
	private boolean tuisong_tongzhi,tuisong_message,tuisong_mode_limit,tuisong_mode_alltime,lingsheng;
	/**
	 * Becomes true only after a successful fetch, so onDestroy never uploads the default false
	 * values as if they came from the server.
	 */
	private boolean settingLoaded;
	private SharedPreferences preferences;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_fdtui_song_set, 1);
		setHeaderBar("推送设置");
		Analytics.showPageView("租房帮-"+Apn.version+"-A-设置页");
		initViews();
		UtilsLog.i("TAG", "checkIsLogin()="+checkIsLogin());
		//判断用户是否登陆，登陆了就访问网络获取设置数据，没有登陆就直接交给客户端，客户端自己设置
		if (checkIsLogin()) {
			new GetSettingStateTask().execute();
		} else {
			// The true defaults apply when a key was never written, as on first run: notifications
			// on, all-day mode, sound on.
			lingsheng = preferences.getBoolean("voice", true);
			tuisong_mode_alltime = preferences.getBoolean("mode", true);
			// The limit flag is derived here, not stored, because Commit saves only the all-day
			// flag under "mode".
			tuisong_mode_limit = !tuisong_mode_alltime;
			tuisong_tongzhi = preferences.getBoolean("open", true);
			changeButtonState();
		}
		// For a logged-in user changeButtonState has not run yet, so the buttons keep their
		// initial backgrounds until the fetch finishes, and taps before then change the unloaded
		// false values.
		setLisenters();
	}

	private void setLisenters() {
		btn_tuisong_tongzhi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (tuisong_tongzhi) {
					tuisong_tongzhi=false;
				} else {
					tuisong_tongzhi=true;
				}
				changeButtonState();
				Analytics.trackEvent("租房帮-"+Apn.version+"-A-设置", "点击", "推送通知");
			}
		});
		// Both mode buttons flip the pair of flags, so tapping the already selected option
		// switches to the other one.
		btn_tuisong_mode_limit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (tuisong_mode_limit) {
					tuisong_mode_limit=false;
					tuisong_mode_alltime =true;
				} else {
					tuisong_mode_limit = true;
					tuisong_mode_alltime =false;
				}
				changeButtonState();
				Analytics.trackEvent("租房帮-"+Apn.version+"-A-设置", "点击", "免打扰模式");
			}
		});
		btn_tuisong_mode_alltime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!tuisong_mode_alltime) {
					tuisong_mode_limit=false;
					tuisong_mode_alltime =true;
				} else {
					tuisong_mode_limit=true;
					tuisong_mode_alltime =false;
				}
				changeButtonState();
				Analytics.trackEvent("租房帮-"+Apn.version+"-A-设置", "点击", "全天");
			}
		});
		btn_lingsheng.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (lingsheng) {
					lingsheng=false;
				} else {
					lingsheng=true;
				}
				changeButtonState();
				Analytics.trackEvent("租房帮-"+Apn.version+"-A-设置", "点击", "声音提醒");
			}
		});
		
	}

	private void initViews() {
		spm = new SharedPreferencesManager(SolvivoApp.getSelf(), "SharedPrefFileName");
		// This file holds the keys open, mode and voice that onCreate reads and Commit writes.
		preferences = getSharedPreferences("freechat", Context.MODE_PRIVATE);
		tv = (TextView)findViewById(R.id.tv2);
		btn_tuisong_tongzhi = (Button)findViewById(R.id.btn_tuisong_tongzhi);
		btn_tuisong_message = (Button)findViewById(R.id.btn_tuisong_message);
		btn_tuisong_mode_limit = (Button)findViewById(R.id.btn_tuisong_mode_limit);
		btn_tuisong_mode_alltime = (Button)findViewById(R.id.btn_tuisong_mode_alltime);
		btn_lingsheng = (Button)findViewById(R.id.btn_lingsheng);
	}
	//根据当前状态改变按钮背景
	private void changeButtonState() {
		// Every call redraws all three rows from the fields, so callers only need to update the
		// fields first.
		if (tuisong_tongzhi) {
			btn_tuisong_tongzhi.setBackgroundResource(R.drawable.fd_kai);
		} else {
			btn_tuisong_tongzhi.setBackgroundResource(R.drawable.fd_guan);
		}
		if (tuisong_mode_alltime) {
			btn_tuisong_mode_alltime.setBackgroundResource(R.drawable.fd_choose);
			btn_tuisong_mode_limit.setBackgroundResource(R.drawable.fd_not_choose);
		} else  {
			btn_tuisong_mode_alltime.setBackgroundResource(R.drawable.fd_not_choose);
			btn_tuisong_mode_limit.setBackgroundResource(R.drawable.fd_choose);
		}
		if (lingsheng) {
			btn_lingsheng.setBackgroundResource(R.drawable.fd_kai);
		} else {
			btn_lingsheng.setBackgroundResource(R.drawable.fd_guan);
		}
	}

	private void Commit() {
		// commit() writes synchronously; this runs on the background thread when called from
		// ReSettingStateTask and on the main thread otherwise.
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("open", tuisong_tongzhi);
		editor.putBoolean("mode", tuisong_mode_alltime);
		editor.putBoolean("voice", lingsheng);
		editor.commit();
	}
	private boolean checkIsLogin() {
		return mApp.isLogin();
	}
	
	@Override
	public void onDestroy() {
		// The fields stay readable after super.onDestroy, so the upload task below still sees the
		// final values.
		super.onDestroy();
		//如果用户登陆了，提交数据到后台，如果没有登录就交给本地保存
		if (checkIsLogin()) {
			// If the fetch failed or has not finished, nothing is sent and the local cache is left
			// as it was.
			if (settingLoaded) {
				new ReSettingStateTask().execute();
			}
		} else {
			Commit();
		}
		
	}
	//登陆后重新设置
		private final class ReSettingStateTask extends AsyncTask<Void, Void, Void> {
			String xmlcontent;
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			};
			@Override
			protected Void doInBackground(Void... params) {
				try {
					HttpPost httpPost = new HttpPost(url);
					List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
					// The user name is sent with the same "r:" prefix as in the fetch request.
					paramsList.add(new BasicNameValuePair("username", "r:"+mApp.getUserInfo().username));
					UtilsLog.i("TAG", "username()22="+mApp.getUserInfo().username);
					String isopen;
					String dnd;
					String voicetips;
					if (tuisong_tongzhi) {
						isopen="1";
					} else {
						isopen="0";
					}
					// For example, notifications on, all-day mode and sound off give isopen=1,
					// dnd=2 and voicetips=0, logged as "120".
					if (tuisong_mode_alltime) {
						dnd = "2";
					} else {
						dnd = "3";
					}
					if (lingsheng) {
						voicetips ="1";
					} else {
						voicetips = "0";
					}
					UtilsLog.i("TAG", "设置:"+isopen+dnd+voicetips);
					paramsList.add(new BasicNameValuePair("isopen", isopen));
					paramsList.add(new BasicNameValuePair("dnd", dnd));
					paramsList.add(new BasicNameValuePair("voicetips", voicetips));
					httpPost.setEntity(new UrlEncodedFormEntity(paramsList,"UTF-8"));
					HttpResponse response = HttpClientFactory.getHttpClient().execute(httpPost);
					if (response.getStatusLine().getStatusCode() == 200) {
						HttpEntity entity = response.getEntity();
						xmlcontent = EntityUtils.toString(entity);
						UtilsLog.i("TAG", "xmlcontent:"+xmlcontent);
						// The local cache is updated only when the body is exactly "ok"; any other
						// body, status or exception leaves it unchanged.
						if ("ok".equals(xmlcontent)) {
							UtilsLog.i("TAG", "设置ok");
							Commit();
						}
					} else {
						toast("抱歉，网络连接失败，请稍后再试!");
					}
				} catch (Exception e) {
				}
				return null;
			}
		}
	
	//第一次进入后取设置的数据
		private final class GetSettingStateTask extends AsyncTask<Void, Void, FDTuiSongInfo> {
			String xmlcontent;
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			};
			@Override
			protected FDTuiSongInfo doInBackground(Void... params) {
				try {
					HttpPost httpPost = new HttpPost(url);
					List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
					paramsList.add(new BasicNameValuePair("username", "r:" + mApp.getUserInfo().username));
					UtilsLog.i("TAG", "username()=r:"+mApp.getUserInfo().username);
					// flag=get marks this as a read request; the update request sends the three
					// values without it.
					paramsList.add(new BasicNameValuePair("flag", "get"));
					httpPost.setEntity(new UrlEncodedFormEntity(paramsList,"UTF-8"));
					HttpResponse response = HttpClientFactory.getHttpClient().execute(httpPost);
					if (response.getStatusLine().getStatusCode() == 200) {
						HttpEntity entity = response.getEntity();
						xmlcontent = EntityUtils.toString(entity);
						UtilsLog.i("TAG", "xmlcontent:"+xmlcontent);
						// Parses the XML body into FDTuiSongInfo; a non-200 status or an exception
						// returns null, which onPostExecute reports to the user.
						return XmlParserManager.getBean(xmlcontent, FDTuiSongInfo.class);
					} else {
						toast("网络异常，请重试！");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}
			@Override
			protected void onPostExecute(FDTuiSongInfo result) {
				try {
					if (result != null) {
						UtilsLog.i("TAG", "result:"+result.toString());
						// An isopen or voicetips value other than "1" or "0" leaves the field at
						// its current value. dnd, however, treats anything but "2" as limited
						// mode.
						if ("1".equals(result.getIsopen())) {
							tuisong_tongzhi=true;
						} else if ("0".equals(result.getIsopen())){
							tuisong_tongzhi=false;
						}
						if ("2".equals(result.getDnd())) {
							tuisong_mode_alltime=true;
							tuisong_mode_limit=false;
						} else {
							tuisong_mode_alltime=false;
							tuisong_mode_limit=true;
						}
						if ("1".equals(result.getVoicetips())) {
							lingsheng=true;
						} else if ("0".equals(result.getVoicetips())){
							lingsheng=false;
						}
						
						changeButtonState();
						// Caching the server values locally and then setting settingLoaded lets
						// onDestroy send this user's values back.
						Commit();
						settingLoaded = true;
					} else {
						toast("抱歉，网络连接失败，请稍后再试!");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
}
