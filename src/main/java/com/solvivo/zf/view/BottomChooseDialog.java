/*
 * Shows a bottom dialog with one or two linked wheels and reports the chosen entries to a
 * PrioListenerca on confirm. The first wheel lists the given array. When a list of arrays is
 * passed, the second wheel shows list.get(i) for the first wheel's index i and is rebuilt whenever
 * the first wheel moves. The current indexes live in position and position_after; the wheel
 * listeners change them and onClick reads them. initViews has to run first in onCreate, since the
 * other two steps use the wheels it finds.
 */
package com.solvivo.zf.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvivo.zf.R;
import com.solvivo.zf.entity.Comarea;
import com.solvivo.zf.widget.wheel.BottomWheelView;
import com.solvivo.zf.widget.wheel.OnWheelChangedListener;
import com.solvivo.zf.widget.wheel.adapter.BottomWheelAdapter;

import java.util.ArrayList;
import java.util.List;

public class BottomChooseDialog extends Dialog implements android.view.View.OnClickListener {
	private LinearLayout selelct_layout;
	private TextView title_tv;
	private BottomWheelView wheel1, wheel2;
	private boolean scrolling = false;
	private Button btn_sure, btn_cancel;
	private int position;
	/**
	 * Starting indexes from the constructor, kept so setDatas can tell whether the first wheel is
	 * still where it began.
	 */
	private int posution_still;
	private int position_after;
	private int position_sfterstill;
	private int width, height;
	private static int  theme = R.style.myDialog;
	private String[] strDates1 = null  ;

	private List<Comarea> cityList = new ArrayList<Comarea>();
	private String[] strDates2 = null;
	private PrioListenerca listener;
	private List<String[]> list;

	public BottomChooseDialog(Context context, PrioListenerca listener, int width, int height,
			int position, int position_after, String[] array, List<String[]> list) {
		super(context, theme);
		this.listener = listener;
		this.width = width;
		this.height = height;
		this.position = position;
		this.posution_still = position;
		this.position_after = position_after;
		this.position_sfterstill = position_after;
		this.strDates1 = array;
		this.list = list;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.bottom_choose_dialog);
		initViews();
		registListeners();
		setDatas();
	}

	private void initViews() {
		btn_sure = (Button) this.findViewById(R.id.confirm_btn);
		btn_cancel = (Button) this.findViewById(R.id.cancel_btn);
		
		selelct_layout = (LinearLayout) this.findViewById(R.id.selelct_layout);
		// The wheel area's height is a third of the passed height plus 10, e.g. 1200 gives 410;
		// the width is used as passed.
		LinearLayout.LayoutParams lparams_hours = new LinearLayout.LayoutParams(width, height / 3 + 10);
		// 显示部分为屏幕高度1/3
		selelct_layout.setLayoutParams(lparams_hours);

		title_tv = (TextView) this.findViewById(R.id.diaolog_title_tv);
		title_tv.setText("");
		
		wheel1 = (BottomWheelView) this.findViewById(R.id.wheel1);
		wheel2 = (BottomWheelView) this.findViewById(R.id.wheel2);
		// Without a list only the first wheel is visible, and no second-level data is ever loaded.
		if (list!=null) {
			wheel1.setVisibility(View.VISIBLE);
			wheel2.setVisibility(View.VISIBLE);
		}else{
			wheel1.setVisibility(View.VISIBLE);
			wheel2.setVisibility(View.GONE);
		}
		
	}

	private void registListeners() {
		btn_sure.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
		OnWheelChangedListener wheellistener1 = new OnWheelChangedListener() {

			@Override
			public void onChanged(View wheelview, int oldValue, int newValue) {
				if (!scrolling) {
					position = newValue;
					wheel1.setCurrentItem(position, false);
					if(list!=null&&list.size()>0){
						// Moving the first wheel resets the second wheel to its top entry, e.g.
						// turning wheel1 from 2 to 3 shows list.get(3) with index 0 selected.
						position_after=0;
						getWheel2Data(position);
					}
				}
			}
		};
		OnWheelChangedListener wheellistener2 = new OnWheelChangedListener() {

			@Override
			public void onChanged(View wheelview, int oldValue, int newValue) {
				if (!scrolling) {
					position_after = newValue;
					wheel2.setCurrentItem(position_after, false);
				}
			}
		};
		wheel1.addChangingListener(wheellistener1);
		wheel2.addChangingListener(wheellistener2);

	}

	
	private void getWheel2Data(int position) {
		// Needs list to hold an entry for every index of the first wheel, since the first wheel's
		// index is used directly as the list index.
		strDates2=list.get(position);
			updatewheel2(wheel2, strDates2);
			wheel2.setVisibleItems(5);
			wheel2.setCurrentItem(position_after, false);	
	}
	
	private void setDatas() {
		updatewheel1(wheel1, strDates1);
		wheel1.setVisibleItems(5);
		wheel1.setCurrentItem(position, false);
		if (list!=null&&list.size()>0) {
			// Keeps the caller's second index only while the first wheel sits on its starting
			// index; any other first index starts the second wheel at 0.
			if(position==posution_still){
			position_after=position_sfterstill;
		}else{
			position_after=0;
		}
		getWheel2Data(position);
		}
	}

	private void updatewheel2(BottomWheelView wheelview, String[] timestr) {
		BottomWheelAdapter<String> timeAdapter = new BottomWheelAdapter<String>(timestr);
		wheel2.setAdapter(timeAdapter);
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
			// strDates2 stays null when no list or an empty list was given, so the time string is
			// sent empty; position_after is still passed as it stands.
			if (strDates2!=null&&strDates2.length>0) {
				listener.refreshTimeUI(strDates1[position], strDates2[position_after], position , position_after);
			}else{
				listener.refreshTimeUI(strDates1[position], "", position , position_after);
			}
			dismiss();
			break;
		default:
			break;
		}
	}

	public interface PrioListenerca {
		public void refreshTimeUI(String date, String time,int position,int position_after);
		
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
