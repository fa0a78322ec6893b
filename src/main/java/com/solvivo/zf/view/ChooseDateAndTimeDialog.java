/*
 * Shows a dialog with two wheels. One wheel lists the next seven days starting today, the other
 * lists four day-part labels, and the chosen pair is reported to a PrioListenerca. onCreate fixes
 * the order of setup: look up the views, compute the date labels and their years, register the
 * wheel listeners, then attach the adapters and set the starting indices. The wheel listeners copy
 * the selected indices into position and position_after. The confirm button later uses those
 * indices to read strYears, strDates and strTimes.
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
import com.solvivo.zf.widget.wheel.BottomWheelView;
import com.solvivo.zf.widget.wheel.OnWheelChangedListener;
import com.solvivo.zf.widget.wheel.adapter.BottomWheelAdapter;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ChooseDateAndTimeDialog extends Dialog implements
		View.OnClickListener {
	private Button btn_cancel, btn_sure;
	private LinearLayout date_layout;
	private int width, height;
	private String title;
	/**
	 * Static so it can be passed to super() in the constructor, where instance fields cannot yet
	 * be read; every instance uses the same dialog style.
	 */
	private static int theme = R.style.myDialog;
	private TextView title_tv;
	private BottomWheelView timeview, dateview;
	private boolean scrolling = false;
	private Context context = null;
	/**
	 * Selected date index (0 to 6, into strDates and strYears) and selected day-part index (0 to
	 * 3, into strTimes); the caller's starting values must fall in these ranges because the
	 * confirm button indexes the arrays with them directly.
	 */
	private int position, position_after;
	private String[] strDates = new String[7];
	/**
	 * Four-digit year for each entry of strDates, at the same index, kept separately because the
	 * date labels drop the year.
	 */
	private String[] strYears = new String[7];
	private String[] strTimes = { "全    天", "上    午", "下    午", "晚    上" };

	/**
	 * width and height only size the wheel container, and position and position_after preselect
	 * the two wheels once onCreate runs.
	 */
	public ChooseDateAndTimeDialog(Context context, PrioListenerca listener2,
			int width, int height, String title, int position,
			int position_after) {
		super(context, theme);
		this.context = context;
		this.listener = listener2;
		this.width = width;
		this.title = title;
		this.height = height;
		this.position = position;
		this.position_after = position_after;
	}

	public interface PrioListenerca {
		public void refreshTimeUI(String year, String time, String time_after,
				int position, int position_after);
	}

	private PrioListenerca listener;

	/**
	 * 创建窗口
	 */

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_date_and_time_dialog);
		initViews();
		initDatas();
		registListeners();
		setDatas();
	}

	private void initViews() {
		btn_sure = (Button) findViewById(R.id.time_confirm_btn);
		btn_cancel = (Button) findViewById(R.id.time_cancel_btn);
		date_layout = (LinearLayout) findViewById(R.id.time_selelct_layout);
		// The wheel area is width wide and a third of height plus 10 pixels tall; with a height of
		// 1920 that is 1920 / 3 + 10 = 650.
		LinearLayout.LayoutParams lparams_hours = new LinearLayout.LayoutParams(width, height / 3 + 10);
		date_layout.setLayoutParams(lparams_hours);
		title_tv = (TextView) findViewById(R.id.time_diaolog_title_tv);
		title_tv.setText(title);
		timeview = (BottomWheelView) findViewById(R.id.time);
		dateview = (BottomWheelView) findViewById(R.id.date);
	}

	private void initDatas() {
		long time = System.currentTimeMillis();
		SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日  E");
		for (int i = 0; i < 7; i++) {
			// Each entry is i whole days after now, computed in int arithmetic: the largest
			// offset, 6 * 86,400,000 = 518,400,000 ms, fits in an int, but running the loop to 25
			// days or more would exceed the int range before the value is added to the long.
			long time2 = time + i * 24 * 60 * 60 * 1000;
			Date date = new Date(time2);
			// Date.getYear() counts from 1900, so 1900 is added back before the year is turned
			// into text.
			strYears[i] = date.getYear() + 1900 + "";
			// substring(5) removes the four-digit year and the 年 character, so text of the form
			// yyyy年MM月dd日  周X becomes MM月dd日  周X.
			String strDate = format.format(date).substring(5);
			// The weekday text from the E pattern depends on the default locale and may start with
			// 周 or 星期; both are rewritten to 周 followed by four spaces, matching the spaced layout
			// of the strTimes labels.
			if (strDate.contains("周")) {
				strDate = strDate.replace("周", "周    ");
			} else if (strDate.contains("星期")) {
				strDate = strDate.replace("星期", "周    ");
			}
			strDates[i] = strDate;
		}
	}

	private void registListeners() {
		btn_sure.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
		OnWheelChangedListener listener = new OnWheelChangedListener() {
			@Override
			public void onChanged(View wheelview, int oldValue, int newValue) {
				if (!scrolling) {
					position = newValue;
					dateview.setCurrentItem(position, false);
				}
			}
		};
		OnWheelChangedListener listener_after = new OnWheelChangedListener() {
			@Override
			public void onChanged(View wheelview, int oldValue, int newValue) {
				// Stores the new day-part index in position_after for the confirm button.
				if (!scrolling) {
					position_after = newValue;
					dateview.setCurrentItem(position, false);
				}
			}
		};

		dateview.addChangingListener(listener);
		timeview.addChangingListener(listener_after);
	}
	private void setDatas() {
		updateDates(dateview, strDates);
		updateTimes(timeview, strTimes);
		dateview.setVisibleItems(5);
		timeview.setVisibleItems(5);
		// The current items are set after the adapters are attached, so the starting indices refer
		// to loaded labels.
		dateview.setCurrentItem(position, false);
		timeview.setCurrentItem(position_after, false);
	}

	/**
	 * Both helpers wrap the labels in an adapter on their own wheel and turn off wrap-around, so
	 * scrolling stops at the first and last label.
	 */
	private void updateTimes(BottomWheelView view, String[] array) {
		BottomWheelAdapter<String> adapter = new BottomWheelAdapter<String>(array);
		timeview.setAdapter(adapter);
		timeview.setCyclic(false);
	}

	private void updateDates(BottomWheelView view, String[] array) {
		BottomWheelAdapter<String> adapter = new BottomWheelAdapter<String>(
				array);
		dateview.setAdapter(adapter);
		dateview.setCyclic(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.time_cancel_btn:
			dismiss();
			break;
		case R.id.time_confirm_btn:
			// Passes the chosen date's year and label, the chosen day-part label and both indices;
			// the caller can hand the indices back to the constructor to reopen with the same
			// selection, and the dialog closes after the listener returns.
			listener.refreshTimeUI(strYears[position], strDates[position],
					strTimes[position_after], position, position_after);
			dismiss();
			break;
		default:
			break;
		}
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
