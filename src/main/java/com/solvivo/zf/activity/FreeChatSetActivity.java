/*
 * Shows and stores the message box settings: an on/off switch, sound, vibration and a two-way
 * receive mode, kept as booleans in the "freechat" preferences. onResume reloads these values and
 * redraws the icons. Each click updates the fields and icons, then writes all four values at once
 * through Commit. Turning the switch on or off also starts or stops ChatService, and while it is
 * off, clicks on the other controls are ignored.
 */
package com.solvivo.zf.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.R;
import com.solvivo.zf.net.Apn;
import com.solvivo.zf.service.ChatService;
import com.solvivo.zf.utils.analytics.Analytics;

/**
 * 设置中的消息盒子设置页
 */

public class FreeChatSetActivity extends BaseActivity {
	
	private ImageView iv_open,iv_vibrate, iv_voice,iv_sj,iv_qt;
	private LinearLayout ll_open, ll_voice, ll_vibrate;
	/**
	 * Defaults that apply until onResume reads the preferences; they match the defaults passed to
	 * getBoolean there.
	 */
	private boolean open = true, voice = true, vibrate = false, mode = true;
	private SharedPreferences preferences;
	private RelativeLayout rl_sleep, rl_allday;
	private TextView tv_sleep, tv_allday;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Analytics.showPageView("租房帮-"+Apn.version+"-设置-消息盒子设置页");
		setView(R.layout.freechatset, 1);
		setHeaderBar("返回", "消息盒子设置", null);
		initViews();
	}

	private void initViews() {
		ll_open = (LinearLayout) findViewById(R.id.ll_open);
		ll_voice= (LinearLayout) findViewById(R.id.ll_voice);
		ll_vibrate = (LinearLayout) findViewById(R.id.ll_vibrate);
		iv_vibrate=(ImageView)findViewById(R.id.iv_vibrate);
		iv_voice=(ImageView)findViewById(R.id.iv_voice);
		iv_open=(ImageView)findViewById(R.id.iv_open);
		iv_sj=(ImageView)findViewById(R.id.iv_sj);
		iv_qt=(ImageView)findViewById(R.id.iv_qt);
		iv_sj.setOnClickListener(clickListener);
		iv_qt.setOnClickListener(clickListener);
		ll_open.setOnClickListener(clickListener);
		ll_voice.setOnClickListener(clickListener);
		ll_vibrate.setOnClickListener(clickListener);
	}

	 @Override 
	 protected void onResume() { 
		 super.onResume(); 
		 // preferences is first assigned here rather than in onCreate. Clicks, which call Commit,
		 // arrive only after the activity has resumed, so it is set by then.
		 preferences = getSharedPreferences("freechat", MODE_PRIVATE);
		 initLogic(); 
	 }
		  
	 /**
	  * If the stored switch is off, setView(false) clears voice and vibrate, and the stored sound,
	  * vibration and mode values are not read, so mode keeps its field value. If it is on, each
	  * value is read and its icon redrawn.
	  */
	 private void initLogic(){
		 if(preferences != null){
			 if(!preferences.getBoolean("open", true)){
				 this.open = false;
				 setView(open);
			 }
				  
			 if(open){
				voice = preferences.getBoolean("voice", true);
				if(!voice){
					this.voice = false;
					iv_voice.setBackgroundResource(R.drawable.more_close);
				}else{
					this.voice = true;
					iv_voice.setBackgroundResource(R.drawable.more_open);
				}
				
				vibrate = preferences.getBoolean("vibrate", false);
				if(vibrate){
					this.vibrate = true;
					iv_vibrate.setBackgroundResource(R.drawable.btn_check_on_selected);
				}else{
					this.vibrate = false;
					iv_vibrate.setBackgroundResource(R.drawable.btn_check_on_disabled);
				}
				
				mode = preferences.getBoolean("mode", true);
				if(!mode){
					this.mode = false;
					setMode(mode);
				}else{
					this.mode = true;
					setMode(mode);
				}
			 }	
		 }
	}
	 
	 /**
	  * true marks iv_qt and false marks iv_sj, so exactly one of the two shows as selected.
	  */
	 private void setMode(boolean mode) {
		if(mode){
			iv_sj.setBackgroundResource(R.drawable.btn_check_on_disabled);
			iv_qt.setBackgroundResource(R.drawable.btn_check_on_selected);
		}
		else{
			iv_sj.setBackgroundResource(R.drawable.btn_check_on_selected);
			iv_qt.setBackgroundResource(R.drawable.btn_check_on_disabled);
		}
		
	}
	
	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// ll_open is handled in any state; the other controls respond only while the switch is
			// on.
			if (open || v.getId()==R.id.ll_open) {
				switch (v.getId()) {
				case R.id.ll_open:
					if (open) {
						open = false;
					} else {
						open = true;
					}
					
					if(open){
						startService(new Intent(mContext, ChatService.class));
					}else{
						stopService(new Intent(mContext, ChatService.class));
					}
					// setView resets voice, vibrate and mode, so Commit runs after it and saves
					// the values the screen shows.
					setView(open);
					Commit();
					Analytics.trackEvent("租房帮-"+Apn.version+"-设置-消息盒子设置页", "点击","开关");
					break;
				// Choosing the mode that is already selected leaves it unchanged, but the click is
				// still saved and tracked.
				case R.id.iv_sj:
					if (mode) {
						mode = false;
						setMode(mode);
					} 
					Commit();
					Analytics.trackEvent("租房帮-"+Apn.version+"-设置-消息盒子设置页", "点击","接受模式-免打扰模式");
					break;
				case R.id.iv_qt:
					if (!mode) {
						mode = true;
						setMode(mode);
					} 
					Commit();
					Analytics.trackEvent("租房帮-"+Apn.version+"-设置-消息盒子设置页", "点击","接受模式-全天");
					break;
				case R.id.ll_voice:
					if (voice) {
						voice = false;
						iv_voice.setBackgroundResource(R.drawable.more_close);
					} else {
						voice = true;
						iv_voice.setBackgroundResource(R.drawable.more_open);
					}
					Commit();
					Analytics.trackEvent("租房帮-"+Apn.version+"-设置-消息盒子设置页", "点击","声音设置-开关");
					break;
				// Vibration toggles without an analytics event, unlike the other controls.
				case R.id.ll_vibrate:
					if (vibrate) {
						vibrate = false;
						iv_vibrate.setBackgroundResource(R.drawable.btn_check_on_disabled);
					} else {
						vibrate = true;
						iv_vibrate.setBackgroundResource(R.drawable.btn_check_on_selected);
					}
					Commit();
					break;
				}
			}
		}
	};
	
	/**
	 * Turning on resets mode to true, voice to on and vibrate to off instead of restoring earlier
	 * values. Turning off clears voice and vibrate but leaves mode as it was.
	 */
	private void setView(boolean open) {
		if (open) {
			this.mode = true;
			setMode(mode);
			this.voice = true;
			this.vibrate = false;
			iv_open.setBackgroundResource(R.drawable.more_open);
			iv_voice.setBackgroundResource(R.drawable.more_open);
			iv_vibrate.setBackgroundResource(R.drawable.btn_check_on_disabled);
			
		}else{
			this.voice = false;
			this.vibrate = false;
			iv_open.setBackgroundResource(R.drawable.more_close);
			iv_voice.setBackgroundResource(R.drawable.more_close);
			iv_vibrate.setBackgroundResource(R.drawable.btn_check_on_disabled);
		}
		
	}

	/**
	 * Writes all four flags together with a synchronous commit, so changing one setting also
	 * stores the current values of the other three.
	 */
	private void Commit(){
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("open", open);
		editor.putBoolean("voice", voice);
		editor.putBoolean("vibrate", vibrate);
		editor.putBoolean("mode", mode);
		editor.commit();
	}
	
}
