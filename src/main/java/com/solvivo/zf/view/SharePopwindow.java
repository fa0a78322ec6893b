/*
 * A bottom popup for an activity, showing four share rows and a cancel button. The two-argument
 * constructor sets the window size, backdrop and animation. intView then inflates the layout,
 * sends every option's click to one caller listener, and closes the popup when a tap is released
 * above the ll_zfdetail_share_popwindow panel.
 */
package com.solvivo.zf.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.solvivo.zf.R;

/**
 * 分享
 *
 */
public class SharePopwindow extends PopupWindow {
	/**
	 * This constructor sets no content view, size or listeners.
	 */
	public SharePopwindow(Context context) {
		super(context);
	}
	View sharePopView;
	RelativeLayout rl_weixin;
	RelativeLayout rl_weixin_friend;
	RelativeLayout rl_sina_web;
	RelativeLayout rl_qq;
	Button zf_cancel;
	public SharePopwindow(Activity context,View.OnClickListener itemsOnClick) {
		super(context);
		this.setBackgroundDrawable(context.getResources().getDrawable(
				R.drawable.bg_zhezhao));
		this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		// The height wraps the content, so only touches inside the inflated layout reach the
		// dismiss check below.
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

		this.setOutsideTouchable(true);
		this.setFocusable(true);
		// intView must run before setContentView, because it creates sharePopView.
		intView(context,itemsOnClick);
		this.setContentView(sharePopView);
		// 设置弹出窗体的动画效果
		this.setAnimationStyle(R.style.PopWindowBottomAnimation);
	}
	void intView(final Activity context, View.OnClickListener itemsOnClick){
		// Inflated with the application context rather than the activity.
		sharePopView = LayoutInflater.from(
				context.getApplicationContext()).inflate(
						R.layout.zfdetail_share_popwindow, null);
		zf_cancel = (Button) sharePopView.findViewById(R.id.zfdetail_cancel);

		rl_weixin =  (RelativeLayout) sharePopView.findViewById(R.id.rl_zfdetail_weixin);
		rl_weixin_friend =  (RelativeLayout) sharePopView.findViewById(R.id.rl_zfdetail_weixin_friend);
		rl_sina_web =  (RelativeLayout) sharePopView.findViewById(R.id.rl_zfdetail_sina_web);
		rl_qq =  (RelativeLayout) sharePopView.findViewById(R.id.rl_zfdetail_qq);
		
		zf_cancel.setOnClickListener(itemsOnClick);
		rl_weixin.setOnClickListener(itemsOnClick);
		rl_weixin_friend.setOnClickListener(itemsOnClick);
		rl_sina_web.setOnClickListener(itemsOnClick);
		rl_qq.setOnClickListener(itemsOnClick);

		// 单击弹出窗以外处 关闭弹出窗
		sharePopView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Both values are in sharePopView's frame, so y < height means the finger lifted
				// above the share panel.
				int height = sharePopView.findViewById(R.id.ll_zfdetail_share_popwindow)
						.getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				// Every touch on the root view is consumed, whether or not it closes the popup.
				return true;
			}
		});
	}
	/**
	 * Only delegates; the touch listener's dismiss() call goes through here.
	 */
	public void dismiss() {
		super.dismiss();
	}
}
