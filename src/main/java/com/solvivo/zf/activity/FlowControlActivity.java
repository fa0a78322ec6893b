/*
 * Lets the user pick an automatic image-quality setting or one of four manual levels, and saves
 * the choice to the "flow" preferences. onCreate looks up the views, attaches one shared click
 * listener, then loads the saved state into the static UtilsVar fields and the check icons. Clicks
 * change only those static fields and the icons. Nothing is written until onPause, which also sets
 * flow_result from the current Apn.M_APN_TYPE unless a manual level is chosen.
 */
package com.solvivo.zf.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.R;
import com.solvivo.zf.net.Apn;
import com.solvivo.zf.utils.UtilsVar;

public class FlowControlActivity extends BaseActivity {
	private ImageView iv_noimg,iv_auto,iv_best_clear,iv_normal,iv_low;
	private LinearLayout ll_auto,ll_best_clear,ll_low,ll_noimg,ll_normal;
	
	/**
	 * Set false at the start of each click and back to true at its end, so a click is handled only
	 * after the previous one has finished.
	 */
	private boolean isClickable = true;
	/**
	 * True while manual mode is active. False in auto mode, where the four level rows are
	 * disabled.
	 */
	private boolean isCheckbox;
	SharedPreferences preferencess;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.flow, 1);
		setHeaderBar("图片质量设置");
		
		preferencess=getSharedPreferences("flow",MODE_APPEND);
		// initViews must run before registerListener and initData, because both use the view
		// fields it fills.
		initViews();
		registerListener();
		initData();
	}
	/**
	 * flow_select 0 means auto and 1 means manual; flow_type 1 to 4 maps to best_clear, normal,
	 * low and noimg. The flow_type branches are tested before the flow_select==1 branch, so that
	 * last branch runs only when flow_type is outside 1 to 4, and it then shows normal as checked.
	 */
	private void initData(){
		UtilsVar.flow_select=preferencess.getInt("flow_select", 0);
		UtilsVar.flow_type=preferencess.getInt("flow_type", 1);
		// Auto mode disables the four level rows and leaves ll_auto alone, so it can still switch
		// back to manual.
		if(UtilsVar.flow_select==0){
			setResource(iv_auto);
			isCheckbox=false;
			ll_best_clear.setClickable(isCheckbox);
			ll_normal.setClickable(isCheckbox);
			ll_low.setClickable(isCheckbox);
			ll_noimg.setClickable(isCheckbox);
			ll_best_clear.setEnabled(isCheckbox);
			ll_normal.setEnabled(isCheckbox);
			ll_low.setEnabled(isCheckbox);
			ll_noimg.setEnabled(isCheckbox);
		}else if(UtilsVar.flow_type==1){
			setResource(iv_best_clear);
			isCheckbox=true;
		}else if(UtilsVar.flow_type==2){
			setResource(iv_normal);
			isCheckbox=true;
		}else if(UtilsVar.flow_type==3){
			setResource(iv_low);
			isCheckbox=true;
		}else if(UtilsVar.flow_type==4){
			setResource(iv_noimg);
			isCheckbox=true;
		}else if(UtilsVar.flow_select==1){
			iv_low.setBackgroundResource(R.drawable.btn_check_on_disabled);
			iv_auto.setBackgroundResource(R.drawable.btn_check_on_disabled);
			iv_best_clear.setBackgroundResource(R.drawable.btn_check_on_disabled);
			iv_normal.setBackgroundResource(R.drawable.btn_check_on_selected);
			isCheckbox = true;
			ll_best_clear.setClickable(isCheckbox);
			ll_normal.setClickable(isCheckbox);
			ll_low.setClickable(isCheckbox);
			ll_best_clear.setEnabled(isCheckbox);
			ll_normal.setEnabled(isCheckbox);
			ll_low.setEnabled(isCheckbox);
		}
	}
	
	private void registerListener(){
		ll_auto.setOnClickListener(onClicker);
		ll_best_clear.setOnClickListener(onClicker);
		ll_normal.setOnClickListener(onClicker);
		ll_low.setOnClickListener(onClicker);
		ll_noimg.setOnClickListener(onClicker);
	}
	
	View.OnClickListener onClicker = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(isClickable){
				isClickable = false;
				switch (v.getId()) {
				case R.id.ll_auto:
					// In manual mode a tap on auto switches to auto; otherwise it switches to
					// manual.
					if (isCheckbox) {
						isCheckbox = false;
						setResource(iv_auto);
						
						ll_best_clear.setClickable(isCheckbox);
						ll_low.setClickable(isCheckbox);
						ll_normal.setClickable(isCheckbox);
						ll_noimg.setClickable(isCheckbox);
						ll_best_clear.setEnabled(isCheckbox);
						ll_low.setEnabled(isCheckbox);
						ll_normal.setEnabled(isCheckbox);
						ll_noimg.setEnabled(isCheckbox);
						
						// Only flow_select changes here; flow_type keeps the last manual level,
						// and onPause still saves it.
						UtilsVar.flow_select = 0;
					} else {
						// Switching to manual checks normal, the flow_type that onPause saves.
						isCheckbox = true;
						ll_auto.setClickable(isCheckbox);
						ll_best_clear.setClickable(isCheckbox);
						ll_normal.setClickable(isCheckbox);
						ll_low.setClickable(isCheckbox);
						ll_auto.setEnabled(isCheckbox);
						ll_best_clear.setEnabled(isCheckbox);
						ll_normal.setEnabled(isCheckbox);
						ll_low.setEnabled(isCheckbox);
						ll_noimg.setClickable(isCheckbox);
						ll_noimg.setEnabled(isCheckbox);
						
						iv_auto.setBackgroundResource(R.drawable.btn_check_on_disabled);
						iv_normal.setBackgroundResource(R.drawable.btn_check_on_selected);
						
						UtilsVar.flow_select = 1;
						UtilsVar.flow_type = 2;
					}
					
					break;
				// The level cases fire only in manual mode, since auto mode disables their rows.
				// Each one re-enables the other rows, marks its own icon and records its
				// flow_type, without changing flow_select.
				case R.id.ll_best_clear:
					ll_auto.setClickable(true);
					ll_low.setClickable(true);
					ll_normal.setClickable(true);
					ll_auto.setEnabled(true);
					ll_low.setEnabled(true);
					ll_normal.setEnabled(true);
					ll_noimg.setClickable(true);
					ll_noimg.setEnabled(true);
					setResource(iv_best_clear);
					UtilsVar.flow_type = 1;
					break;
				case R.id.ll_normal:
					ll_auto.setClickable(true);
					ll_low.setClickable(true);
					ll_best_clear.setClickable(true);
					ll_auto.setEnabled(true);
					ll_low.setEnabled(true);
					ll_best_clear.setEnabled(true);
					ll_noimg.setClickable(true);
					ll_noimg.setEnabled(true);
					setResource(iv_normal);
					UtilsVar.flow_type = 2;
					break;
				case R.id.ll_low:
					ll_auto.setClickable(true);
					ll_best_clear.setClickable(true);
					ll_normal.setClickable(true);
					ll_auto.setEnabled(true);
					ll_best_clear.setEnabled(true);
					ll_normal.setEnabled(true);
					ll_noimg.setClickable(true);
					ll_noimg.setEnabled(true);
					setResource(iv_low);
					UtilsVar.flow_type = 3;
					break;
				case R.id.ll_noimg:
					ll_auto.setClickable(true);
					ll_best_clear.setClickable(true);
					ll_normal.setClickable(true);
					ll_low.setClickable(true);
					ll_auto.setEnabled(true);
					ll_best_clear.setEnabled(true);
					ll_normal.setEnabled(true);
					ll_low.setEnabled(true);
					setResource(iv_noimg);
					UtilsVar.flow_type = 4;
					break;
				default:
					break;
				}
				isClickable = true;
			}
		}

	};
	/**
	 * Clears all five check icons first, so exactly the given one ends up shown as selected.
	 */
	public void setResource(ImageView iv){
		iv_low.setBackgroundResource(R.drawable.btn_check_on_disabled);
		iv_auto.setBackgroundResource(R.drawable.btn_check_on_disabled);
		iv_best_clear.setBackgroundResource(R.drawable.btn_check_on_disabled);
		iv_normal.setBackgroundResource(R.drawable.btn_check_on_disabled);
		iv_noimg.setBackgroundResource(R.drawable.btn_check_on_disabled);
		
		iv.setBackgroundResource(R.drawable.btn_check_on_selected);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Sets a default flow_result from the network type: 0, 1 or 4 gives 3; 2 or 3 gives 2; 5
		// gives 1. Any other value keeps the previous flow_result.
		switch (Apn.M_APN_TYPE) {//网络选择
		case 0:
		case 1:
		case 4:
			UtilsVar.flow_result = 3;
			break;
		case 2:
		case 3:
			UtilsVar.flow_result = 2;
			break;
		case 5:
			UtilsVar.flow_result = 1;
			break;
		default:
			break;
		}
		// A manual choice overrides the network default. For example, flow_type 4 saves
		// flow_result 4 whatever the APN type, while auto mode on APN type 5 saves 1.
		if(UtilsVar.flow_select == 1){
			UtilsVar.flow_result = UtilsVar.flow_type;
		}
		
		SharedPreferences.Editor eidtor = preferencess.edit();
		eidtor.putInt("flow_select", UtilsVar.flow_select);
		eidtor.putInt("flow_type", UtilsVar.flow_type);
		eidtor.putInt("flow_result", UtilsVar.flow_result);
		// commit writes synchronously, so all three values are stored before onPause returns.
		eidtor.commit();
		
	}
	
	
	private void initViews(){
		iv_auto=(ImageView)findViewById(R.id.iv_auto);
		iv_best_clear=(ImageView)findViewById(R.id.iv_best_clear);
		iv_normal=(ImageView)findViewById(R.id.iv_normal);
		iv_low=(ImageView)findViewById(R.id.iv_low);
		ll_auto=(LinearLayout)findViewById(R.id.ll_auto);
		ll_best_clear=(LinearLayout)findViewById(R.id.ll_best_clear);
		ll_normal=(LinearLayout)findViewById(R.id.ll_normal);
		ll_low=(LinearLayout)findViewById(R.id.ll_low);
		iv_noimg=(ImageView)findViewById(R.id.iv_noimg);
		ll_noimg=(LinearLayout)findViewById(R.id.ll_noimg);
		
	}

}
