/*
 * Non-focusable popup, built like PopWindow from call_agent_center_pop_5s with the AnimBottom
 * animation and a transparent background, that exposes the TextView tv_last_5s through the public
 * field tv_last_time so the caller can update its text.
 */
package com.solvivo.zf.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solvivo.zf.R;

public class PopWindow_5s extends PopupWindow {

	private View mMenuView;
	public TextView tv_last_time;

	public PopWindow_5s(Activity context, View.OnClickListener itemsOnClick, int poWidth,
			int poHeight) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.call_agent_center_pop_5s, null);
		// Bound once here; the field belongs to each instance, unlike PopWindow's static views.
		tv_last_time =(TextView) mMenuView.findViewById(R.id.tv_last_5s);
		setContentView(mMenuView);
		setWidth(poWidth);
		setHeight(poHeight);
		setAnimationStyle(R.style.AnimBottom);
		ColorDrawable dw = new ColorDrawable(0x00000000);
		setBackgroundDrawable(dw);
	}
	
	public static ImageView im_left;
	public static ImageView im_right;
}
