/*
 * Builds the labelled input rows of a publish form by inflating a row layout, filling its label
 * and controls, and returning the views as an array. Index 0 of each array is the inflated row,
 * followed by the controls the caller reads values from, in the order given in each method's doc.
 * Spinners are filled from string-array resources, and a resource id or prompt id of 0 means that
 * part is left out. The activity passed in is the context for the spinner adapters, and the
 * inflater creates every row with no parent.
 */
package com.solvivo.zf.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.R;

public class PublishInputLogi {
	/**
	 * Every inflation uses a null parent, so the caller must add the returned row to a container
	 * itself.
	 */
	LayoutInflater mInflater;
	/**
	 * Serves as the context for ArrayAdapter.createFromResource.
	 */
	BaseActivity activity;

	public PublishInputLogi(BaseActivity act, LayoutInflater mInf) {
		this.mInflater = mInf;
		this.activity = act;
	}

	/**
	 * 
	 * @param text
	 * @param hint
	 * @param unitrex
	 * @return 数组{layout,et}
	 */

	public View[] setEdit(String text, String hint, String unitrex) {
		// Returns {row, edit text}; unitrex is plain text shown as a unit label beside the field.
		View[] view = new View[2];
		View layout = mInflater.inflate(R.layout.publish_input_edit, null);
		TextView tv_name = (TextView) layout.findViewById(R.id.tv_name);
		// The label is put in the selected state, which no other row type here does.
		tv_name.setSelected(true);
		tv_name.setText(text);
		EditText et = (EditText) layout.findViewById(R.id.et);
		et.setHint(hint);
		TextView tv_unit = (TextView) layout.findViewById(R.id.tv_unit);
		tv_unit.setText(unitrex);
		view = new View[] { layout, et };
		return view;
	}

	/**
	 * 
	 * @param text
	 * @param hint
	 * @param unitrex
	 *            array resource id
	 * @return 数组{layout,et,sp_unit}
	 */

	public View[] setEditSp(String text, String hint, int unitrex) {
		// Here unitrex is an array resource id, unlike in setEdit; its entries become the choices
		// of the unit spinner, returned at index 2.
		View[] view = new View[3];
		View layout = mInflater.inflate(R.layout.publish_input_edit_sp, null);
		TextView tv_name = (TextView) layout.findViewById(R.id.tv_name);
		tv_name.setText(text);
		EditText et = (EditText) layout.findViewById(R.id.et);
		et.setHint(hint);
		Spinner sp_unit = (Spinner) layout.findViewById(R.id.sp_unit);
		// The closed spinner uses the app's spinner_item layout, while the open list uses the
		// platform dropdown item.
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				activity, unitrex, R.layout.spinner_item);// 创建一个数组适配器
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp_unit.setAdapter(adapter);
		view = new View[] { layout, et, sp_unit };
		return view;
	}

	/**
	 * 
	 * @param text
	 * @param bool
	 * @return 数组{layout,rg_rent,rb_zz,rb_hz,rb_all}
	 */

	public View[] setRent(String text, boolean bool) {
		// Returns {row, group, rb_zz, rb_hz, rb_all}; bool only controls whether rb_all is shown,
		// and it is returned either way so the caller can index uniformly.
		View[] view = new View[5];
		View layout = mInflater.inflate(R.layout.publish_input_rent, null);
		TextView tv_name = (TextView) layout.findViewById(R.id.tv_name);
		tv_name.setText(text);
		RadioGroup rg_rent = (RadioGroup) layout.findViewById(R.id.rg_rent);
		RadioButton rb_zz = (RadioButton) layout.findViewById(R.id.rb_zz);
		RadioButton rb_hz = (RadioButton) layout.findViewById(R.id.rb_hz);
		RadioButton rb_all = (RadioButton) layout.findViewById(R.id.rb_all);
		if (bool) {
			rb_all.setVisibility(View.VISIBLE);
		} else
			rb_all.setVisibility(View.GONE);
		view = new View[] { layout, rg_rent, rb_zz, rb_hz, rb_all };
		return view;
	}

	/**
	 * Builds the same row with no prompt, since a prompt id of 0 is skipped.
	 */
	public View[] setSp(String text, int array) {
		return setSp(text, array, 0);
	}

	/**
	 * 
	 * @param text
	 * @param array1
	 * @param promp1
	 * @return 数组{layout,sp1}
	 */

	public View[] setSp(String text, int array1, int promp1) {
		View[] view = new View[2];
		View layout = mInflater.inflate(R.layout.publish_input_spinner, null);
		TextView tv_name = (TextView) layout.findViewById(R.id.tv_name);
		Spinner sp1 = (Spinner) layout.findViewById(R.id.sp1);
		tv_name.setText(text);
		// Only a non-zero id is passed to setPromptId, so 0 keeps the spinner's default prompt.
		if (promp1 != 0) {
			sp1.setPromptId(promp1);
		}
		ArrayAdapter<CharSequence> adapter1 = ArrayAdapter.createFromResource(
				activity, array1, R.layout.spinner_item);
		adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp1.setAdapter(adapter1);
		view = new View[] { layout, sp1 };
		return view;
	}

	public View[] setSpSp(String text, int array1, int array2) {
		// Delegates with both prompt ids 0, so neither spinner gets a prompt.
		return setSpSp(text, array1, 0, array2, 0);
	}

	

	/**
	 * 
	 * @param text
	 * @param array1
	 * @param promp1
	 * @param array2
	 *            string array
	 * @param promp2
	 * @return 数组{layout,sp1,sp2}
	 */
	public View[] setSpSp(String text, int array1, int promp1, int array2,int promp2) {
		View[] view = new View[3];
		View layout = mInflater.inflate(R.layout.publish_input_spinner_sp, null);
		TextView tv_name = (TextView) layout.findViewById(R.id.tv_name);
		Spinner sp1 = (Spinner) layout.findViewById(R.id.sp1);
		Spinner sp2 = (Spinner) layout.findViewById(R.id.sp2);
		RelativeLayout rl = (RelativeLayout) layout.findViewById(R.id.rl);
		View v= layout.findViewById(R.id.divider);
		tv_name.setText(text);
		if (promp1 != 0) {
			sp1.setPromptId(promp1);
		}
		ArrayAdapter<CharSequence> adapter1 = ArrayAdapter.createFromResource(
				activity, array1, R.layout.spinner_item);// 创建一个数组适配器
		adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp1.setAdapter(adapter1);
		if (promp2 != 0) {
			sp2.setPromptId(promp2);
		}
		// With array2 of 0, the second spinner gets no adapter and the rl layout and divider are
		// hidden, yet sp2 is still returned at index 2. For example, setSpSp(text, a, 0) gives a
		// row with one spinner.
		if(array2!=0){
		ArrayAdapter<CharSequence> adapter2 = ArrayAdapter.createFromResource(
				activity, array2, R.layout.spinner_item);
		adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp2.setAdapter(adapter2);
		}else{
			rl.setVisibility(View.GONE);
			v.setVisibility(View.GONE);
		}
		view = new View[] { layout, sp1, sp2 };
		
		return view;
	}

	/**
	 * 
	 * @param name
	 * @param array1
	 *            int arrays
	 * @param array2
	 * @param array3
	 * @return 数组{layout,sp_room,sp_hall,sp_toilet}
	 */
	public View[] setRoom(String name, int array1, int array2, int array3) {
		// The room spinner is always filled, while an array2 or array3 of 0 hides the hall or
		// toilet spinner and its label.
		View[] view = new View[4];
		View layout = mInflater.inflate(R.layout.publish_input_room, null);
		TextView tv_name = (TextView) layout.findViewById(R.id.tv_name);
		TextView tv_hall = (TextView) layout.findViewById(R.id.tv_hall);
		TextView tv_room = (TextView) layout.findViewById(R.id.tv_room);
		TextView tv_toilet = (TextView) layout.findViewById(R.id.tv_toilet);
		Spinner sp_room = (Spinner) layout.findViewById(R.id.sp_room);
		Spinner sp_hall = (Spinner) layout.findViewById(R.id.sp_hall);
		Spinner sp_toilet = (Spinner) layout.findViewById(R.id.sp_toilet);
		
		ArrayAdapter<CharSequence> adapter1 = ArrayAdapter.createFromResource(
				activity, array1,
				R.layout.spinner_item);
		adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp_room.setAdapter(adapter1);
		if(array2!=0){
		ArrayAdapter<CharSequence> adapter2 = ArrayAdapter.createFromResource(
				activity, array2,
				R.layout.spinner_item);
		adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp_hall.setAdapter(adapter2);
		}
		else{
			// tv_room is hidden here and again when array3 is 0, so it stays visible only when
			// both the hall and toilet spinners are shown.
			tv_hall.setVisibility(View.GONE);
			tv_room.setVisibility(View.GONE);
			sp_hall.setVisibility(View.GONE);
		}
		if(array3!=0){
		ArrayAdapter<CharSequence> adapter3 = ArrayAdapter.createFromResource(
				activity, array3, R.layout.spinner_item);// 创建一个数组适配器
		adapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp_toilet.setAdapter(adapter3);
		}
		else{
			tv_room.setVisibility(View.GONE);
			tv_toilet.setVisibility(View.GONE);
			sp_toilet.setVisibility(View.GONE);
		}
		tv_name.setText(name);
		// Every spinner is returned even when hidden, and hidden ones have no adapter. For
		// example, setRoom(name, a, 0, 0) shows one spinner but still returns a four-element
		// array.
		view = new View[] { layout, sp_room, sp_hall, sp_toilet };
		return view;
	}

	/**
	 * 
	 * @param text
	 * @param bool
	 * @return 数组{layout,et_floor,et_allfloor}
	 */

	public View[] setFloor(String text, boolean bool) {
		// Returns {row, et_floor, et_allfloor}; when bool is false, et_floor and its tv_1 label
		// are hidden so only the total field shows, but et_floor is still returned.
		View[] view = new View[3];
		View layout = mInflater.inflate(R.layout.publish_input_floor, null);
		TextView tv_name = (TextView) layout.findViewById(R.id.tv_name);
		TextView tv_1 = (TextView) layout.findViewById(R.id.tv_1);
		EditText et_floor = (EditText) layout.findViewById(R.id.et_floor);
		EditText et_allfloor = (EditText) layout.findViewById(R.id.et_allfloor);
		if (bool)
			et_floor.setVisibility(View.VISIBLE);
		else {
			tv_1.setVisibility(View.GONE);
			et_floor.setVisibility(View.GONE);
		}
		tv_name.setText(text);
		view = new View[] { layout, et_floor, et_allfloor };
		return view;
	}

}
