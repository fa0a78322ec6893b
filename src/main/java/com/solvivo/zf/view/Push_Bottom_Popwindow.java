/*
 * Builds a full-screen bottom popup with up to five labelled option rows plus a cancel row. The
 * constructor inflates the layout, fills rows from btnItems in order, and hides unused rows and
 * their separator lines. It then sends every row click, cancel included, to the one caller
 * listener, which tells rows apart by view id. A touch listener on the root view closes the popup
 * when a tap is released above the ll_pop panel.
 */
package com.solvivo.zf.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solvivo.zf.R;

public class Push_Bottom_Popwindow extends PopupWindow {
	View Popview;

	public Push_Bottom_Popwindow(Context context, String[] btnItems,
			View.OnClickListener itemsOnClick) {
		super(context);

		LayoutInflater inflater = LayoutInflater.from(context);

		Popview = inflater.inflate(R.layout.push_bottom_popwindow, null);
		// The bg_zhezhao drawable becomes the window background, so it fills the area around the
		// panel.
		this.setBackgroundDrawable(context.getResources().getDrawable(
				R.drawable.bg_zhezhao));

		// Full width and height make the area above the panel part of the popup, so touches there
		// reach the root view's touch listener below.
		this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		this.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
		this.setOutsideTouchable(true);
		// Being focusable lets the popup take key events such as back, which closes it.
		this.setFocusable(true);
		this.setContentView(Popview);
		// 设置弹出窗体的动画效果
		this.setAnimationStyle(R.style.PopWindowBottomAnimation);

		TextView tv_one = (TextView) Popview.findViewById(R.id.tv_one);
		TextView tv_two = (TextView) Popview.findViewById(R.id.tv_two);
		TextView tv_three = (TextView) Popview.findViewById(R.id.tv_three);
		TextView tv_four = (TextView) Popview.findViewById(R.id.tv_four);
		TextView tv_five = (TextView) Popview.findViewById(R.id.tv_five);
		TextView tv_cancel = (TextView) Popview.findViewById(R.id.tv_cancel);
		
		View line_five = Popview.findViewById(R.id.line_five);
		View line_four = Popview.findViewById(R.id.line_four);
		View line_three = Popview.findViewById(R.id.line_three);
		// The row count follows btnItems.length: 0 hides all five option rows, 1 to 4 show that
		// many, and 5 or more fill all five and ignore the rest. For example, length 3 shows
		// tv_one to tv_three and hides tv_four, tv_five, line_four and line_five.
		if(btnItems==null || btnItems.length ==0){
			tv_one.setVisibility(View.GONE);
			tv_two.setVisibility(View.GONE);
			tv_three.setVisibility(View.GONE);
			tv_four.setVisibility(View.GONE);
			tv_five.setVisibility(View.GONE);
		} else if(btnItems.length == 1){
			tv_one.setText(btnItems[0]);
			tv_two.setVisibility(View.GONE);
			tv_three.setVisibility(View.GONE);
			tv_four.setVisibility(View.GONE);
			tv_five.setVisibility(View.GONE);
		} else if(btnItems.length == 2){
			tv_one.setText(btnItems[0]);
			tv_two.setText(btnItems[1]);
			tv_three.setVisibility(View.GONE);
			tv_four.setVisibility(View.GONE);
			line_three.setVisibility(View.GONE);
			line_four.setVisibility(View.GONE);
			tv_five.setVisibility(View.GONE);
			line_five.setVisibility(View.GONE);
		} else if(btnItems.length == 3){
			tv_one.setText(btnItems[0]);
			tv_two.setText(btnItems[1]);
			tv_three.setText(btnItems[2]);
			tv_four.setVisibility(View.GONE);
			line_four.setVisibility(View.GONE);
			tv_five.setVisibility(View.GONE);
			line_five.setVisibility(View.GONE);
		} else if(btnItems.length == 4){
			tv_one.setText(btnItems[0]);
			tv_two.setText(btnItems[1]);
			tv_three.setText(btnItems[2]);
			tv_four.setText(btnItems[3]);
			tv_five.setVisibility(View.GONE);
			line_five.setVisibility(View.GONE);
		} else{
			tv_one.setText(btnItems[0]);
			tv_two.setText(btnItems[1]);
			tv_three.setText(btnItems[2]);
			tv_four.setText(btnItems[3]);
			tv_five.setText(btnItems[4]);
		}
		
		// 设置按钮监听
		tv_one.setOnClickListener(itemsOnClick);
		tv_two.setOnClickListener(itemsOnClick);
		tv_three.setOnClickListener(itemsOnClick);
		tv_four.setOnClickListener(itemsOnClick);
		tv_five.setOnClickListener(itemsOnClick);
		// Hidden rows still get the listener, but views set to GONE receive no clicks.
		tv_cancel.setOnClickListener(itemsOnClick);

		// 单击弹出窗以外处 关闭弹出窗
		Popview.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// getTop is relative to Popview, the same frame as event.getY, so y < height means
				// the finger lifted above the panel.
				int height = Popview.findViewById(R.id.ll_pop)
						.getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				// Returning true consumes every touch on the root view, including those that do
				// not close the popup.
				return true;
			}
		});

	}

}
