/*
 * Shows the about screen: it logs a page view, puts the about_desc string resource after a
 * ToDBC-converted pair of spaces, shows a stored version string and titles the header "关于我们".
 */
package com.solvivo.zf.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.R;
import com.solvivo.zf.net.Apn;
import com.solvivo.zf.utils.ShareUtils;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.analytics.Analytics;

public class FDAboutActivty extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_fd_about, 1);
		TextView mAboutMe = (TextView) findViewById(R.id.tv_about);
		Analytics.showPageView("租房帮-" + Apn.version + "-A-关于租房帮页");
		mAboutMe.setText(StringUtils.ToDBC("  ") + getResources().getString(R.string.about_desc));
		// 添加版本号
		TextView tv_version = (TextView) findViewById(R.id.tv_version);
		ShareUtils share = new ShareUtils(mContext);
		// The version label shows whatever ShareUtils returns for the "appversion" entry, not a
		// value read from the installed package.
		String str_version = share.getStringForShare("appversion", "appversion");
		tv_version.setText(str_version);
		setHeaderBar(null, "关于我们", null);
	}

}
