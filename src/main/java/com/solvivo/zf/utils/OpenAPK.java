/*
 * Opens another app if it is installed; otherwise it offers to get the app either by direct
 * download or through a market app. The direct route asks the server for a link on a worker
 * thread. Back on the main thread, it shows a progress dialog, and FileUtils streams the file on
 * another worker while IntentUtils supplies the Handler that receives progress. Cancelling the
 * dialog sets FileUtils.isStop, which the download loop picks up at its next chunk. filename and
 * mHandler are per-instance fields that every download reuses.
 */
package com.solvivo.zf.utils;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.solvivo.zf.entity.UrlInfo;
import com.solvivo.zf.net.HttpApi;

import java.io.File;
import java.util.HashMap;

public class OpenAPK{
	String filename;
	Handler mHandler;
	public void openApk(Context context,String packagename,String name,String url){
		// The launch intent comes from the package manager, so only the package name is needed.
		if (IntentUtils.isInstall(context, packagename)) {
			PackageManager pckMan = context.getPackageManager();
			Intent intent = pckMan.getLaunchIntentForPackage(packagename);
			context.startActivity(intent);
		}else {
			showDialog(context,packagename,name,url);
		}
	}
	public void openApkHK(Context context){
		openApk(context, "com.solvivo.app.hk", "香港好房", "http://client.download.example/App_HK_1.1.0.apk");
	}
	//下载安装包
	public void download(Context context,String name,String url){
		UtilsLog.i("msg", "url:"+url);
		// The last path segment of the URL becomes the local file name, e.g. "a/b/x.apk" gives
		// "x.apk".
		filename=url.substring(url.lastIndexOf("/")+1).trim();
		UtilsLog.i("msg", "filename:"+filename);
		// Deleting first means the new download goes into a fresh file in the same files directory
		// that FileUtils writes to through openFileOutput.
		File file = new File(context.getFilesDir()+"/"+filename);
		if (file!=null&&file.exists()) {
			file.delete();
		}
		// Cleared so that the check below always builds a Handler bound to this dialog.
		mHandler=null;
		final ProgressDialog progressDialog = FileUtils.getDownProgress(context, "软件下载", "正在下载"+name+"，请稍后...", new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
				mHandler=null;
				FileUtils.isStop = true;
			}
		});

		if (mHandler == null) 
			mHandler = IntentUtils.getDownLoadHandler(context,filename, progressDialog);
		progressDialog.show();
		// The download runs off the main thread because FileUtils performs blocking network I/O on
		// its caller's thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				FileUtils.downLoadWithHandlerFromUrl(context,url, url.substring(url.lastIndexOf("/")+1), mHandler);
			}
		}).start();
	}
	public void showDialog(final Context context,final String packagename,final String name,final String url){
		new AlertDialog.Builder(context)
		.setTitle("提示信息")
		.setItems(new String[] { "从好房下载", "从市场下载" },
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							new Thread(new Runnable() {
							@Override
							public void run() {
							// u starts as the caller's URL and is kept if the request fails or no
							// entry fits.
							String u = url;
							try {
								// 从接口获取下载链接
								HashMap<String, String> map = new HashMap<String, String>();
								map.put("messagename", "updateByAndroid");
								UrlInfo urlInfo = HttpApi.getBeanByPullXml(map, UrlInfo.class);
								if (urlInfo != null ) {
									// The server value is a ';'-separated list; the code picks the
									// first entry that contains "solvivo_hk", in any case, and is
									// not exactly equal to it.
									String[] urls = urlInfo.url.split(";");
									for(int i=0;i<urls.length;i++){
										if(urls[i].toLowerCase().contains("solvivo_hk") && !"solvivo_hk".equals(urls[i].toLowerCase())){
											u = urls[i];
											break;
										}
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							final String link = u;
							// download shows a dialog, so it is posted to the main looper instead
							// of running on this worker thread.
							new Handler(Looper.getMainLooper()).post(new Runnable() {
								@Override
								public void run() {
									download(context, name, link);
								}
							});
							}
							}).start();
							break;
						case 1:
							Uri uri = Uri.parse("market://details?id=" + packagename); 
							Intent marketIntent = new Intent(Intent.ACTION_VIEW,uri);	
							// When no app handles market: links, a toast is shown instead of
							// starting an activity that cannot be resolved.
							if(context.getPackageManager().resolveActivity(marketIntent, 0)==null){  
								Utils.toast(context,"打开市场失败");
							}else{  
								context.startActivity(marketIntent);
							} 
							break;
						}
					}
				}).show();
	}
}
