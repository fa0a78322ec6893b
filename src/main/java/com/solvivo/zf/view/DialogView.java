/*
 * Offers three input helpers, each opening a dialog bound to a TextView and writing the user's
 * choice back into it. dialogPicker is a date picker limited to today or earlier, dialogRadio a
 * single-choice list, and dialogEdit a free-text editor. The TextView's current text seeds each
 * dialog, so what a helper writes is read back as the starting value on the next call. Only
 * dialogPicker uses the Calendar and date fields, and it refreshes them on every call.
 */
package com.solvivo.zf.view;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.solvivo.zf.utils.StringUtils;

import java.util.Calendar;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DialogView {

	/**
	 * 日期
	 */
	private Calendar             calendar;
	/**
	 * 当前日期
	 */
	private int 				current_day;
	/**
	 * 当前月份
	 */
	private int					current_month;
	/**
	 * 当前年份
	 */
	private int					current_year  ;
	/**
	 * 所选日期
	 */
	private int 				my_day;
	/**
	 * 所选月份
	 */
	private int					my_month;
	/**
	 * 所选年份
	 */
	private int					my_year  ;
	
	private Context context;
	
	public DialogView(Context context) {
		this.context=context;
	}

	/**
	 * 选择时间
	 * @param tv_date
	 * @param nameTitle
	 */
	public void dialogPicker(final TextView tv_date,String nameTitle) {
		String dateStr = tv_date.getText().toString();
		// Empty text falls back to a fixed date string that matches the pattern below, so the
		// picker then opens at that fixed date rather than at today.
		if (StringUtils.isNullOrEmpty(dateStr)) {
			dateStr = "1901-01-01";
		}
		// Accepts a four-digit year with a one- or two-digit month and day separated by hyphens;
		// any other text, such as a slash-separated date, makes the picker start at today.
		Pattern p = Pattern.compile("[0-9]{4}-[0-9]{1,2}-[0-9]{1,2}");
		Matcher m = p.matcher(dateStr);
		
		calendar = Calendar.getInstance(Locale.CHINA);
		// Today's date is re-read on each call and serves both as the fallback start and as the
		// upper limit checked in the callback.
		current_year    = calendar.get(Calendar.YEAR);
	    current_month   = calendar.get(Calendar.MONTH);
	    current_day     = calendar.get(Calendar.DAY_OF_MONTH);
	    
	    if(m.matches()){
			my_year    = Integer.valueOf(dateStr.split("-")[0]);
		    // DatePickerDialog and Calendar number months from 0, so the month read from the text
		    // is reduced by one.
		    my_month   = Integer.valueOf(dateStr.split("-")[1]) - 1;
		    my_day     = Integer.valueOf(dateStr.split("-")[2]);
	    }else{
	    	my_year    = current_year;
		    my_month   = current_month;
		    my_day     = current_day;
	    }
		//注册响应监听
		DatePickerDialog.OnDateSetListener callBack = new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				// Compares year, then month, then day against today; a later date shows a toast
				// and returns without touching the TextView, while today itself is accepted.
				if(year > current_year){
					Toast.makeText(context, "请您选择今天之前的日期", Toast.LENGTH_LONG).show();
					return;
				}else if(year == current_year && monthOfYear > current_month){
					Toast.makeText(context, "请您选择今天之前的日期", Toast.LENGTH_LONG).show();
					return;
				}else if(year == current_year && monthOfYear == current_month && dayOfMonth > current_day){
					Toast.makeText(context, "请您选择今天之前的日期", Toast.LENGTH_LONG).show();
					return;
				}else{
					// Converts back to a 1-based month and writes without zero padding, so year Y,
					// month index 4 and day 7 give Y-5-7, which the pattern above accepts on the
					// next call.
					monthOfYear ++;
					monthOfYear = monthOfYear > 12 ? 1 : monthOfYear;
					tv_date.setText(year + "-" + monthOfYear + "-" + dayOfMonth);
				}
			}
		};
		new DatePickerDialog(context, callBack, my_year, my_month, my_day).show();
	}
	
	
	/**
	 * 单选
	 * @param items
	 * @param tv_radio
	 */
	public void dialogRadio(final String[] items,final TextView tv_radio,String nameTitle) {
		// Stays -1 when the current text equals no item, which opens the list with nothing
		// checked; if items repeat, the last match is the one checked.
		int checkedItem = -1;
		String radioValue = tv_radio.getText().toString();
		for (int i = 0; i < items.length; i++) {
			if(radioValue.equals(items[i])){
				checkedItem = i;
			}
		}
		new AlertDialog.Builder(context).setTitle(nameTitle).setSingleChoiceItems(items, checkedItem, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int item) {
						// Picking an item writes it and closes the list at once; there is no
						// separate confirm step.
						tv_radio.setText(items[item]);
						dialog.cancel();
					}
				}).show();
	}
	
	/**
	 * 输入
	 * @param text
	 * @param tv_input
	 * @param title
	 */
	public void dialogEdit(String text,final TextView tv_input,String title) {
		// The editor starts with the given text; only the confirm button copies the edit back,
		// while the cancel button has no listener and just closes the dialog.
		final EditText input = new EditText(context);
		input.setText(text);
		new AlertDialog.Builder(context)
			.setTitle(title)
			.setView(input)
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					String value = input.getText().toString();
					tv_input.setText(value);
				}
			}).setNegativeButton("取消", null).show();
	}

	
}
