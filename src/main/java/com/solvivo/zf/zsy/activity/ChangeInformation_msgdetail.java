/*
 * Lets the user edit their gender, birth decade and QQ number, which come in as the "qq", "gender"
 * and "birthYear" extras. setview shows these values and builds a single-choice dialog that maps
 * each decade to a year. The finish icon returns the edited values with result code 4000, while
 * the back button closes the screen without setting a result. The soft keyboard is hidden before
 * either exit.
 */
package com.solvivo.zf.zsy.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.R;
import com.solvivo.zf.entity.TitleBarEntity;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.TitleBarUtil;

public class ChangeInformation_msgdetail extends BaseActivity {

	private LinearLayout ll_left_return;

	private RadioGroup genderRg;
	private Button age_btn;
	private EditText qq_et;
	private AlertDialog alertDialog;
	private RadioButton maleRb;
	private RadioButton femaleRb;
	/**
	 * The order of the labels must match the indices handled in the dialog's switch and the
	 * checkedItem values chosen in setview.
	 */
	String[] items = { "70后", "80后", "90后" };
	private int gender;
	private int birthYear;
	private String qq;
	private ImageView ivUpload;
	private View topView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zsy_chang_information_msg_detail);
		showTopView();
		findview();
		addlistener();
		setview();
	}

	private void showTopView() {
		topView = findViewById(R.id.top_view);
		TitleBarEntity titleBarEntity = new TitleBarEntity();
		titleBarEntity.left_return = true;
		titleBarEntity.left_menu = false;
		titleBarEntity.title = "详细资料";
		titleBarEntity.right_first_id = 0;
		titleBarEntity.right_second_id = R.drawable.top_right_finish;
		TitleBarUtil.showTitleBar(topView, titleBarEntity);
	}

	public void findview() {

		genderRg = (RadioGroup) findViewById(R.id.change_information_rg);
		maleRb = (RadioButton) findViewById(R.id.change_information_male_rb);
		femaleRb = (RadioButton) findViewById(R.id.change_information_femal_rb);
		age_btn = (Button) findViewById(R.id.change_information_age_btn);
		qq_et = (EditText) findViewById(R.id.change_information_qq_et);

		ll_left_return = (LinearLayout) findViewById(R.id.ll_left_return);
		ivUpload = (ImageView) findViewById(R.id.iv_right_second);
	}

	public void addlistener() {
		// Passing this requires BaseActivity to implement View.OnClickListener; the clicks arrive
		// in the onClick override below.
		ivUpload.setOnClickListener(this);
		ll_left_return.setOnClickListener(this);
		age_btn.setOnClickListener(this);
	}

	public void setview() {
		int checkedItem;
		Intent intent = new Intent();
		intent = getIntent();
		qq = intent.getStringExtra("qq");
		// When the extras are missing, both values default to 200. In that case gender 200 is not
		// 1, so female is checked, and birth year 200 is below 1980, so "70后" is shown.
		gender = intent.getIntExtra("gender", 200);
		birthYear = intent.getIntExtra("birthYear", 200);
		qq_et.setText(qq);
		if (gender == 1) {
			maleRb.setChecked(true);
		} else {
			femaleRb.setChecked(true);
		}
		// Years below 1980 map to index 0, years from 1990 upward to index 2, and the rest to
		// index 1. For example, 1985 shows "80后" and preselects item 1.
		if (birthYear < 1980) {
			age_btn.setText("70后");
			checkedItem = 0;
		} else if (birthYear >= 1990) {
			age_btn.setText("90后");
			checkedItem = 2;
		} else {
			age_btn.setText("80后");
			checkedItem = 1;
		}
		// The dialog is built once, with the decade derived from the incoming year preselected,
		// and is shown on each tap of the age button.
		alertDialog = new AlertDialog.Builder(this).setTitle("请选择")
				.setSingleChoiceItems(items, checkedItem,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								switch (which) {
								case 0:
									age_btn.setText("70后");
									// Each choice stores a year inside its own bracket of the
									// setview mapping (1976, 1989 or 1999), so reopening the
									// screen with the returned year selects the same decade.
									birthYear = 1976;
									dialog.dismiss();
									break;
								case 1:
									age_btn.setText("80后");
									birthYear = 1989;
									dialog.dismiss();
									break;
								case 2:
									age_btn.setText("90后");
									birthYear = 1999;
									dialog.dismiss();
									break;
								default:
									break;
								}
							}
						}).create();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_right_second:
			closeInPut();
			int genderId;
			qq = qq_et.getText().toString();
			// A null or empty QQ is returned as an empty string.
			if (StringUtils.isNullOrEmpty(qq)) {
				qq = "";
			}
			genderId = genderRg.getCheckedRadioButtonId();
			// Any checked id other than the male button, including none, is returned as gender 0.
			if (genderId == R.id.change_information_male_rb) {
				gender = 1;
			} else {
				gender = 0;
			}
			Intent intent = new Intent();
			intent.putExtra("qq", qq);
			intent.putExtra("gender", gender);
			intent.putExtra("birthYear", birthYear);
			// The caller has to check for result code 4000 in order to read the three extras.
			setResult(4000, intent);
			finish();
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			break;
		case R.id.ll_left_return:

			closeInPut();
			finish();
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			break;
		case R.id.change_information_age_btn:
			alertDialog.show();
			break;
		}
	}

	public void closeInPut() {
		InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// With no focused view, nothing is hidden.
		if (this.getCurrentFocus() != null) {
			inputManager.hideSoftInputFromWindow(this.getCurrentFocus()
					.getWindowToken(), 0);
		}
	}

}
