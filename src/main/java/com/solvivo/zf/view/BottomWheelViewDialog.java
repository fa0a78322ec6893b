/*
 * Shows up to three independent wheels in a bottom dialog, each filled from its own array and
 * starting at an index the caller gives. On confirm it reports the chosen strings and indexes to a
 * PrioListenerca. initViews decides which wheels show from which arrays are non-null, and setDatas
 * fills the wheels. Each wheel's change listener keeps position1, position2 or position3 in step
 * with that wheel for onClick to read. Moving one wheel never changes another.
 */
package com.solvivo.zf.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvivo.zf.R;
import com.solvivo.zf.widget.wheel.BottomWheelView;
import com.solvivo.zf.widget.wheel.OnWheelChangedListener;
import com.solvivo.zf.widget.wheel.adapter.BottomWheelAdapter;

/**
 * 底部三级滚轮选择Dialog
 */
public class BottomWheelViewDialog extends Dialog implements android.view.View.OnClickListener {
	private LinearLayout selelct_layout;
	private TextView title_tv;
	private BottomWheelView wheel1, wheel2,wheel3;
	private boolean scrolling = false;
	private Button btn_sure, btn_cancel;
	/**
	 * Current selected index per wheel; each starts at its constructor value and is then updated
	 * only by its wheel's listener.
	 */
	private int position1, position2,position3;
	private int width, height;
	private static int  theme = R.style.myDialog;
	private String[] array1,array2,array3;
	private PrioListenerca listener;
	/**
	 * Kept for the Toast shown when array1 is missing.
	 */
	private Context context;

	public BottomWheelViewDialog(Context context, PrioListenerca listener, int width, int height,
			int first_selected_position, int second_selected_position,int third_selected_position, String[] array1, String[] array2,String[] array3) {
		super(context, theme);
		this.context=context;
		this.listener = listener;
		this.width = width;
		this.height = height;
		this.position1 = first_selected_position;
		this.position2 = second_selected_position;
		this.position3 = third_selected_position;

		this.array1 = array1;
		this.array2 = array2;
		this.array3 = array3;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bottom_wheelview_dialog);
		initViews();
		registListeners();
		setDatas();
	}

	private void initViews() {
		btn_sure = (Button) this.findViewById(R.id.confirm_btn);
		btn_cancel = (Button) this.findViewById(R.id.cancel_btn);
		
		selelct_layout = (LinearLayout) this.findViewById(R.id.selelct_layout);
		// A third of the passed height plus 10, e.g. a height of 900 gives a 310-pixel wheel area.
		LinearLayout.LayoutParams lparams_hours = new LinearLayout.LayoutParams(width, height / 3 + 10);
		// 显示部分为屏幕高度1/3
		selelct_layout.setLayoutParams(lparams_hours);

		title_tv = (TextView) this.findViewById(R.id.diaolog_title_tv);
		title_tv.setText("");
		
		wheel1 = (BottomWheelView) this.findViewById(R.id.wheel1);
		wheel2 = (BottomWheelView) this.findViewById(R.id.wheel2);
		wheel3=(BottomWheelView)this.findViewById(R.id.wheel3);
		
		if (array1!=null) {
			wheel1.setVisibility(View.VISIBLE);
			// A missing second array hides the third wheel too, even if array3 was given.
			if (array2!=null) {
				wheel2.setVisibility(View.VISIBLE);
			}else{
				wheel2.setVisibility(View.GONE);
				wheel3.setVisibility(View.GONE);
			}
			if (array2!=null&&array3!=null) {
				wheel3.setVisibility(View.VISIBLE);
			}else{
				wheel3.setVisibility(View.GONE);
			}
		}else{
			// With no first array, the wheel visibilities are left as the layout defines them and
			// only a message is shown.
			Toast.makeText(context, "数据异常！", Toast.LENGTH_SHORT).show();
		}
		
	}

	/**
	 * 监听滚动
	 */
	private void registListeners() {
		btn_sure.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
		OnWheelChangedListener wheellistener1 = new OnWheelChangedListener() {

			@Override
			public void onChanged(View wheelview, int oldValue, int newValue) {
				if (!scrolling) {
					position1 = newValue;
					wheel1.setCurrentItem(position1, false);
				}
			}
		};
		OnWheelChangedListener wheellistener2 = new OnWheelChangedListener() {

			@Override
			public void onChanged(View wheelview, int oldValue, int newValue) {
				if (!scrolling) {
					position2 = newValue;
					wheel2.setCurrentItem(position2, false);
				}
			}
		};
		OnWheelChangedListener wheellistener3 = new OnWheelChangedListener() {

			@Override
			public void onChanged(View wheelview, int oldValue, int newValue) {
				if (!scrolling) {
					position3 = newValue;
					wheel3.setCurrentItem(position3, false);
				}
			}
		};
		wheel1.addChangingListener(wheellistener1);
		wheel2.addChangingListener(wheellistener2);
		wheel3.addChangingListener(wheellistener3);

	}


	private void setDatas() {
		if (array1!=null) {
			updatewheel1(wheel1, array1);
			wheel1.setVisibleItems(5);
			wheel1.setCurrentItem(position1, false);
		}
		// Each wheel is filled whenever its array exists, whatever its visibility, so array3
		// without array2 loads a wheel that initViews has hidden.
		if (array2!=null) {
			updatewheel2(wheel2, array2);
			wheel2.setVisibleItems(5);
			wheel2.setCurrentItem(position2, false);
		}
		if (array3!=null) {
			updatewheel3(wheel3, array3);
			wheel3.setVisibleItems(5);
			wheel3.setCurrentItem(position3, false);
		}
	}
	private void updatewheel3(BottomWheelView wheelview, String[] timestr) {
		BottomWheelAdapter<String> dateAdapter = new BottomWheelAdapter<String>(timestr);
		wheel3.setAdapter(dateAdapter);
		wheel3.setCyclic(false);
	}
	
	private void updatewheel2(BottomWheelView wheelview, String[] timestr) {
		BottomWheelAdapter<String> dateAdapter = new BottomWheelAdapter<String>(timestr);
		wheel2.setAdapter(dateAdapter);
		wheel2.setCyclic(false);
	}

	private void updatewheel1(BottomWheelView wheelview, String[] datestr) {
		BottomWheelAdapter<String> dateAdapter = new BottomWheelAdapter<String>(datestr);
		wheel1.setAdapter(dateAdapter);
		wheel1.setCyclic(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel_btn:
			dismiss();
			break;
		case R.id.confirm_btn:
			// Missing trailing wheels are sent as empty strings while all three indexes are passed
			// as they stand. For example, with only array1 {A, B} and wheel1 on 1, the call is
			// ("B", "", "", 1, position2, position3). Any other mix, such as array1 null or array3
			// without array2, sends nothing but still dismisses the dialog.
			if (array1!=null&&array2!=null&&array3!=null) {
				listener.refreshTimeUI(array1[position1], array2[position2], array3[position3], position1, position2,position3);
			}else if (array1!=null&&array2!=null&&array3==null) {
				listener.refreshTimeUI(array1[position1], array2[position2], "", position1, position2,position3);
			}else if (array1!=null&&array2==null&&array3==null) {
				listener.refreshTimeUI(array1[position1], "", "", position1, position2,position3);
			}
			dismiss();
			break;
		default:
			break;
		}
	}

	public interface PrioListenerca {
		/**
		 * Receives the selected strings, empty for absent wheels, and the indexes of all three
		 * wheels as they stand.
		 */
		public void refreshTimeUI(String wheel1, String wheel2,String wheel3,int position1,int position2,int position3);
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

}
