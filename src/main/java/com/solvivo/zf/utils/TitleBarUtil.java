/*
 * Configures a shared title bar from a TitleBarEntity. It looks up six child views inside the
 * given view and sets each one's visibility and content from the entity's flags, title and icon
 * ids. It then applies three rules for combinations of settings, and these override the earlier
 * choices. The view must contain all six ids; a missing one leaves a null that the first
 * setVisibility or setText call dereferences.
 */
package com.solvivo.zf.utils;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvivo.zf.R;
import com.solvivo.zf.entity.TitleBarEntity;

public class TitleBarUtil {
	public static void showTitleBar(View view,TitleBarEntity titleBarEntity){
		LinearLayout ll_left_return =  (LinearLayout)view.findViewById(R.id.ll_left_return);
		ImageView iv_left_Menu = (ImageView)view.findViewById(R.id.iv_left_menu);
		Button btn_left_num = (Button)view.findViewById(R.id.btn_left_num);
		TextView tv_title_middle = (TextView)view.findViewById(R.id.tv_title_middle);
		ImageView iv_right_first = (ImageView)view.findViewById(R.id.iv_right_first);
		ImageView iv_right_second = (ImageView)view.findViewById(R.id.iv_right_second);
		
		if(titleBarEntity.left_return){
			ll_left_return.setVisibility(View.VISIBLE);
		}else{
			// INVISIBLE keeps the return area's space in the layout, whereas the menu below uses
			// GONE and gives up its space.
			ll_left_return.setVisibility(View.INVISIBLE);
		}
		
		if(titleBarEntity.left_menu){
			iv_left_Menu.setVisibility(View.VISIBLE);
		}else{
			iv_left_Menu.setVisibility(View.GONE);
		}
		
		if(titleBarEntity.title != null){
			tv_title_middle.setText(titleBarEntity.title);
		}else{
			// A non-null title only sets the text and never makes the view visible, so its
			// visibility stays as the layout declares it.
			tv_title_middle.setVisibility(View.GONE);
		}
		
		// An icon id of 0 means no icon, here and for the second icon.
		if(titleBarEntity.right_first_id != 0){
			iv_right_first.setVisibility(View.VISIBLE);
			iv_right_first.setImageResource(titleBarEntity.right_first_id);
		}else{
			iv_right_first.setVisibility(View.GONE);
		}
		
		if(titleBarEntity.right_second_id != 0){
			iv_right_second.setVisibility(View.VISIBLE);
			iv_right_second.setImageResource(titleBarEntity.right_second_id);
		}else{
			iv_right_second.setVisibility(View.GONE);
		}
		
		
		
		
		// For example, with left_return and left_menu both true and right_first_id set, the first
		// right icon is shown with its image above, then hidden here.
		if((titleBarEntity.left_return)&&(titleBarEntity.left_menu)){
			iv_right_first.setVisibility(View.INVISIBLE);
			btn_left_num.setVisibility(View.INVISIBLE);
		}
		if((titleBarEntity.right_first_id != 0)&&(titleBarEntity.right_second_id != 0)){
			if(titleBarEntity.left_return){
				iv_left_Menu.setVisibility(View.INVISIBLE);
			}
		}
		if((titleBarEntity.left_return)&&(titleBarEntity.right_first_id ==0)&&(titleBarEntity.right_second_id ==0)){
			// INVISIBLE rather than GONE, so the second icon still takes its space when the bar
			// has a return button but no right icons.
			iv_right_second.setVisibility(View.INVISIBLE);
		}
	}
}
