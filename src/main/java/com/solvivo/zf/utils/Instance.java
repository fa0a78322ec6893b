/*
 * Runs two startup tasks, each on its own background thread. One resolves the channel company
 * string into Apn.APP_COMPANY; the other unpacks the bundled database when it is missing.
 * getInstance starts both without waiting, so no caller may assume either has finished when it
 * returns.
 */
package com.solvivo.zf.utils;

import android.content.Context;
import android.os.Environment;

import com.solvivo.zf.net.Apn;
import com.solvivo.zf.net.Requests;

import java.io.File;
import java.io.FileInputStream;

/**
 * 启动时读取渠道公司信息并初始化本地数据库
 */
public class Instance {
	Context mContext;

	public Instance(Context context){
		mContext=context;
	}
	
	public void getInstance(){
		getCompany();
		initDB();
	}
	
	//获取公司
	public void getCompany(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					// External storage is used when mounted, otherwise the app's cache directory.
					String rootDir="";
					if (Environment.MEDIA_MOUNTED.equals(Environment
							.getExternalStorageState())) {
						rootDir = Environment.getExternalStorageDirectory()
								.getAbsolutePath()
								+ "/.solvivo/";
					} else {
						rootDir=mContext.getCacheDir().getAbsolutePath()+"/";
					}
					//从assets中获取文件
					String name="company.txt";
					try {
						Apn.APP_COMPANY=new Requests().getContentByString(mContext.getAssets().open(name)).trim();
					} catch (Exception e) {
					}
					//如果获取到，写入到本地文件
					if (!StringUtils.isNullOrEmpty(Apn.APP_COMPANY)&&!"-10000".equals(Apn.APP_COMPANY)) {
						Utils.retrieveApkFromAssets(name, rootDir, mContext);
					}
					//如果从assets中没有获取到，从本地文件中获取
					else {
						File file = new File(rootDir +"/"+name);
						if (file.exists()) {
							// Reads at most 1024 bytes; unused buffer bytes stay zero, and trim()
							// removes them.
							byte[] temp = new byte[1024];
							FileInputStream fis = new FileInputStream(file);
							fis.read(temp);
							fis.close();
							Apn.APP_COMPANY = new String(temp, "UTF-8").trim();
						}
					}
				} catch (Exception e) {
				}
			}
		}).start();
	}
	/**
	 * 数据库文件不存在时从压缩包解压
	 */
	public void initDB() {
		new Thread(new Runnable() {

			@SuppressWarnings("deprecation")
			@Override
			public void run() {
				try {
					String mfilePath = mContext.getDatabasePath("db")
							.getAbsolutePath() + "/";
					// Removes the trailing "db/" and appends the file name, e.g.
					// ".../databases/db/" becomes ".../databases/solvivo3.db".
					mfilePath = mfilePath.substring(0, mfilePath.length() - 3)
							+ "solvivo3.db";

					if (!new File(mfilePath).exists() ) {
						File file=new File(mfilePath);
						// File.delete removes only an empty directory, and its result is ignored
						// here.
						file.getParentFile().delete();
						Utils.UnZipFolder("solvivo3.zip", mContext);
					} 
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}).start();
	}
}
