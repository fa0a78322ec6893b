/*
 * Shows a dialog offering to install a downloaded update, then hands the APK to the system
 * installer. In forced mode there is no cancel button, back cannot dismiss the dialog, and tapping
 * install leaves it showing. Otherwise any dismissal finishes the activity through the dismiss
 * listener.
 */
package com.solvivo.zf.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;

import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.R;
import com.solvivo.zf.view.SolvivoDialog;

import java.io.File;

/**
 * 安装更新：下载完成后提示安装 update_apk_path 下的 apk_name，交给系统安装器；强制更新（force_update）时不能取消。
 */
public class InstallActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final File apk = new File(getIntent().getStringExtra("update_apk_path"), getIntent().getStringExtra("apk_name"));
		final boolean force = getIntent().getBooleanExtra("force_update", false);
		SolvivoDialog.Builder builder = new SolvivoDialog.Builder(this).setTitle("提示").setMessage(R.string.downed_install)
				.setPositiveButton(R.string.install, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						install(apk);
						if (!force) {
							dialog.dismiss();
						}
					}
				});
		if (!force) {
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
		}
		builder.setCancelable(!force);
		SolvivoDialog dialog = builder.create();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				finish();
			}
		});
		dialog.show();
	}

	private void install(File apk) {
		// 安装器经 file:// 地址读取下载的安装包
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
}
