/*
 * Shows the search agreement page with a custom title bar: onCreate loads the layout without the
 * platform title, and initTitleView sets the bar's middle text and routes taps on its return area
 * to onClick, which closes the page with a slide-right animation.
 */
package com.solvivo.zf.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.zf.R;

/**
 * 搜房协议
 * **/

public class HousingReleaseIntroduceActivity extends Activity implements
		View.OnClickListener {
	private Context context;
	private LayoutInflater layoutInflater;
	private LinearLayout title_ReturnLy;
	private TextView title_NameTv;
	private RelativeLayout title_View;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		layoutInflater = LayoutInflater.from(context);
		// Must be called before setContentView, because Android rejects window feature requests
		// once the content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_house_release_introduce);
		initTitleView("搜房协议");
	}

	/**
	 * 初始化头部View
	 */
	private void initTitleView(String text) {
		// The return area and title text are looked up inside the title layout rather than the
		// whole page.
		title_View = (RelativeLayout) findViewById(R.id.title_layout);
		title_ReturnLy = (LinearLayout) title_View
				.findViewById(R.id.ll_left_return);
		title_NameTv = (TextView) title_View.findViewById(R.id.tv_title_middle);
		title_ReturnLy.setOnClickListener(this);
		title_NameTv.setText(text);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_left_return:
			finish();
			// Called right after finish so this pair of animations replaces the default closing
			// transition.
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			break;
		}
	}

}
