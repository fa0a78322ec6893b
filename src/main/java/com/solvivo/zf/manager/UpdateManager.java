/*
 * Each checkForUpDate call starts a new thread that sends NewClientUpdate. If the reply names an
 * upgrade, it is posted to the handler, which receives it on its own thread. Failures are only
 * printed.
 */
package com.solvivo.zf.manager;

import android.os.Handler;

import com.solvivo.zf.entity.Upgrade;
import com.solvivo.zf.net.Apn;
import com.solvivo.zf.net.Requests;
import com.solvivo.zf.utils.StringUtils;

import java.util.HashMap;

/**
 * 检查新版本（NewClientUpdate）：有不同于 Apn.version 的新版本时，把 Upgrade 以 what 1001 交给 handler，
 * 由它打开升级页。
 */
public class UpdateManager {
	private Handler mHandler;

	public UpdateManager(Handler handler) {
		mHandler = handler;
	}

	public void checkForUpDate() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("messagename", "NewClientUpdate");
				try {
					Upgrade upgrade = Requests.HandlerRequest(map).getBean(Upgrade.class);
					// An Apn.version that is still null before init also counts as different.
					if (upgrade != null && "100".equals(upgrade.code) && !StringUtils.isNullOrEmpty(upgrade.newversion)
							&& !upgrade.newversion.equals(Apn.version)) {
						mHandler.obtainMessage(1001, upgrade).sendToTarget();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
}
