/*
 * Shows the name, phone, URL and organization passed as extras in the launching intent, and turns
 * two rows into actions. Tapping the phone row asks for confirmation before dialing, and tapping
 * the address row opens the URL with a view intent. The extras are read once in onCreate and kept
 * in fields, so the click handlers act on the same values shown on screen.
 */
package com.solvivo.zf.activity;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.R;
import com.solvivo.zf.utils.IntentUtils;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.view.SolvivoDialog;

public class ScanActivity extends BaseActivity {

	private RelativeLayout rl_phone;
	private RelativeLayout rl_address;

	private TextView tv_name;
	private TextView tv_phone;
	private TextView tv_address;
	private TextView tv_company;

	private String name;
	private String phone;
	/**
	 * Shown in the address field and opened as a link when rl_address is tapped.
	 */
	private String url;
	private String company;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.scan, 1);
		setHeaderBar("扫描结果");
		Intent intent = getIntent();
		name = intent.getStringExtra("name");
		phone = intent.getStringExtra("phone");
		url = intent.getStringExtra("url");
		// The organization comes from the "org" extra, not from one named company.
		company = intent.getStringExtra("org");
		initViews();
		initDatas();
		registerListener();
	}

	private void initViews() {
		rl_phone = (RelativeLayout) findViewById(R.id.rl_phone);
		rl_address = (RelativeLayout) findViewById(R.id.rl_address);

		tv_name = (TextView) findViewById(R.id.tv_name1);
		tv_phone = (TextView) findViewById(R.id.tv_phone1);
		tv_address = (TextView) findViewById(R.id.tv_address1);
		tv_company = (TextView) findViewById(R.id.tv_company1);
	}
	
	private void initDatas(){
		tv_name.setText(name);
		tv_phone.setText(phone);
		tv_address.setText(url);
		tv_company.setText(company);
		
	}
	

	private void registerListener(){
		rl_phone.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A missing or empty phone makes the row do nothing, so no dialog appears.
				if (!StringUtils.isNullOrEmpty(phone)) {
					DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							dialog.dismiss();
						}
					};
					SolvivoDialog zoneDialog = new SolvivoDialog(
							ScanActivity.this, true, cancelListener);
					SolvivoDialog.Builder builder = new SolvivoDialog.Builder(ScanActivity.this);
					builder.setTitle("提示")
							.setMessage("是否拨打电话")
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											// Dialing starts only from the positive button; the
											// negative button and cancel just dismiss.
											IntentUtils.dialPhone(ScanActivity.this,
													phone);
											dialog.dismiss();
										}
									})
							.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
	
										}
									}).create();
					builder.setCancelable(true);
					builder.show();
				}
			}
		});
		rl_address.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// An empty url is ignored. If no app can handle the view intent, the exception is
				// caught and only its stack trace is printed, so the screen stays open.
				if(!StringUtils.isNullOrEmpty(url)){
					Uri uri = Uri.parse(url);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					try {
						startActivity(intent);
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
				}
			}
		});
		
	
		
	}

}
