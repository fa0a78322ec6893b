/*
 * Prepares startup data: the bundled database, saved flow settings and the channel code.
 * initFile(Handler) unzips the database on the calling thread if it is missing, then sends message
 * 2 to the handler. initFile() starts two background threads that fill static fields in UtilsVar
 * and Apn. getInstance opens the DB lazily if initFile(Handler) has not already done so.
 */
package com.solvivo.zf.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Handler;

import com.solvivo.zf.db.DB;
import com.solvivo.zf.net.Apn;
import com.solvivo.zf.net.Requests;
import com.solvivo.zf.utils.ShareUtils;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.Utils;
import com.solvivo.zf.utils.UtilsLog;
import com.solvivo.zf.utils.UtilsVar;

import java.io.File;
import java.io.FileInputStream;

public class SolvivoDBManager {

	private Context mContext;
	private Handler mHandler;
	private DB instance;
	
	public SolvivoDBManager(Context context) {
		this.mContext = context;
	}
	
	public void initFile(Handler handler) {
		mHandler = handler;
		initDB();
	}
	
	public void initFile() {
		initShare();
		getCompany();
	}
	
	public DB getInstance(){
		if(instance == null){
			instance = DB.getInstance(mContext);
		}
		return instance;
	}
	
	private void initShare() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try{
					// The defaults 0, 1 and 1 apply when nothing is stored. The results go into
					// static UtilsVar fields, so code that reads them before this thread runs sees
					// the old values.
					SharedPreferences flow=mContext.getSharedPreferences("flow", Context.MODE_APPEND);
					UtilsVar.flow_select = flow.getInt("flow_select", 0);
					UtilsVar.flow_type = flow.getInt("flow_type", 1);
					UtilsVar.flow_result = flow.getInt("flow_result", 1);
					
					UtilsVar.cid = new ShareUtils(mContext).getStringForShare("userinfo", "cid");
				}catch(Exception e){
				}
			}
		}).start();
	}
	
	private void getCompany() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try{
					// 获取存储路径
					String filePath = "";
					if (Environment.MEDIA_MOUNTED.equals(Environment
							.getExternalStorageState())) {
						filePath = Environment.getExternalStorageDirectory()
								.getAbsolutePath() + "/.solvivo/";
					} else {
						filePath = mContext
								.getCacheDir().getAbsolutePath() + "/";
					}
					String fileName = "company.txt";
					// The channel code is read first from the bundled asset file. If the read
					// fails, Apn.APP_COMPANY keeps its previous value.
					try {
						Apn.APP_COMPANY = new Requests().getContentByString(mContext
								.getAssets().open(fileName)).trim();
					} catch (Exception e) {
					}
					// 如果渠道号为空,或者为特殊号
					if (StringUtils.isNullOrEmpty(Apn.APP_COMPANY) || "-10000".equals(Apn.APP_COMPANY)) {
						File file = new File(filePath + "/" + fileName);
						// 如果文件存在
						if (file.exists()) {
							// 读取存储路径上的文件来获取渠道号
							byte[] temp = new byte[1024];
							FileInputStream fis = new FileInputStream(file);
							// At most 1024 bytes are read. trim then strips the unfilled zero
							// bytes, because it removes characters up to the space character.
							fis.read(temp);
							fis.close();
							Apn.APP_COMPANY = new String(temp, "UTF-8").trim();
						}
					} else {
						// 如果渠道号不为空且不为特殊号,就复制到存储路径上
						Utils.retrieveApkFromAssets(fileName, filePath, mContext);
					}
				}catch(Exception e){
				}
			}
		}).start();
	}
	
	private void initDB() {
		try {
			UtilsLog.i("msg", "init db data");

			String path = mContext.getDatabasePath("db").getAbsolutePath() + "/";
			// For ".../databases/db/", removing the last 3 characters ("db/") gives
			// ".../databases/solvivo3.db".
			File file = new File(path.substring(0, path.length() - 3) + "solvivo3.db");
			if (!file.exists()) {
				UtilsLog.i("msg", "init db data ing");
				file.getParentFile().delete();
				Utils.UnZipFolder("solvivo3.zip", mContext);
			}

			UtilsLog.i("msg", "init db data end");
			instance = DB.getInstance(mContext);
			// Message 2 tells the handler the database is ready. If any step throws, the trace is
			// printed and no message is sent.
			mHandler.obtainMessage(2).sendToTarget();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
