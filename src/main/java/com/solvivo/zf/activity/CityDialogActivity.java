/*
 * Shows a location-based prompt offering to switch to the city passed as "location_city", then
 * closes itself once the dialog is dismissed. "切换" looks the city up in the city switch manager
 * and, if it is found, switches to it and constructs XmlPaseService with its cn_city. "不再提示"
 * stores false under is_switch_city in private preferences. Each of the three buttons dismisses
 * the dialog, which triggers finish.
 */
package com.solvivo.zf.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.entity.CityInfo;
import com.solvivo.zf.utils.XmlPaseService;
import com.solvivo.zf.view.SolvivoDialogForLocation;

public class CityDialogActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final String location_city=getIntent().getStringExtra("location_city");
		final SolvivoDialogForLocation dialog = new SolvivoDialogForLocation.Builder(this)
		.setTitle("切换城市提示")
		.setMessage(	"定位到您当前的城市是"+"'"+location_city+"',是否切换到"+location_city+"？")
		.setPositiveButton("切换",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						CityInfo cityInfo=mApp.getCitySwitchManager().getCityInfo(location_city);
						// A name the manager does not know gives null, and the dialog simply
						// closes without switching.
						if (cityInfo!=null) {
							mApp.getCitySwitchManager().switchCity(cityInfo);
							new XmlPaseService(cityInfo.cn_city);	
						}
						dialog.dismiss();
					}
				})
		.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
		.setNeverButton("不再提示",new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				SharedPreferences.Editor editor = mApp.getSharedPreferences(
						"is_switch_city", Context.MODE_PRIVATE).edit();
				editor.putBoolean("is_switch_city", false);
				editor.commit();
				dialog.dismiss();
			}
		}).create();
		dialog.show();
		// Any dismissal ends this activity, so no blank screen is left behind the closed dialog.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				finish();
			}
		});
	}
}
