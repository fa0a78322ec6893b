/*
 * Shows the about and help pages as screens of a ScrollLayout, with matching radio buttons. The
 * intent's "type" extra chooses the starting page and the header title. Button selection and
 * swiping are kept in step: checking a button switches the screen, and a scroll callback checks
 * the button. Both paths update currentTag and the header. Only the first length entries of rb_id,
 * rb_name and layout are turned into pages and buttons.
 */
package com.solvivo.zf.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.R;
import com.solvivo.zf.net.Apn;
import com.solvivo.zf.view.ScrollLayout;

public class HelpActivity extends BaseActivity {

	ScrollLayout sl;
	RadioGroup rg;
	/**
	 * Bounds every loop over the page arrays, so with a value of 1 only the first page and button
	 * are built.
	 */
	final int length = 1;
	int[] rb_id = { R.id.rb1, R.id.rb2 };
	String[] rb_name = { "关于我们", "使用帮助" };
	View[] view = new View[length];
	RadioButton[] rb = new RadioButton[length];
	int[] layout = new int[] { R.layout.about, R.layout.help };
	int currentTag = 0;
	ListView lv_help;

	TextView tv_version, tv_desc, tv_number, tv_tag;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.about, 1);
		// Indexes rb_name, so type 1 gives the title "使用帮助" and the default of 0 gives "关于我们".
		currentTag = getIntent().getIntExtra("type", 0);
		setHeaderBar("", rb_name[currentTag], null);
		initViews();
		registerListener();
	}

	private void initViews() {
		sl = (ScrollLayout) findViewById(R.id.sl);
		rg = (RadioGroup) findViewById(R.id.rg);
		for (int i = 0; i < length; i++) {
			rb[i] = (RadioButton) findViewById(rb_id[i]);
			view[i] = LayoutInflater.from(mContext).inflate(layout[i], null);
			sl.addView(view[i]);
			rb[i].setText(rb_name[i]);
			if (i == currentTag) {
				// The selected page's button is drawn white and the others black, and
				// changeListener repeats this on every change.
				rb[currentTag].setTextColor(getResources().getColor(R.color.white));
			} else {
				rb[i].setTextColor(getResources().getColor(R.color.black));
			}
		}
		sl.setToScreen(currentTag);
		// 关于界面初始化
		tv_version = (TextView) view[0].findViewById(R.id.tv_version);
	}

	private void registerListener() {
		// This runs before changeListener is installed, so checking the button here triggers no
		// callback.
		rb[currentTag].setChecked(true);
		// 关于界面
		tv_version.setText(Apn.version + " for android");
		sl.setChange(true);
		sl.setListener(listener);
		rg.setOnCheckedChangeListener(changeListener);
	}

	/**
	 * Sets the header to the name of the current page.
	 */
	private void getView() {
		setHeaderBar(rb_name[currentTag]);
	}

	RadioGroup.OnCheckedChangeListener changeListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			for (int i = 0; i < length; i++) {
				if (checkedId == rb_id[i]) {
					currentTag = i;
					rb[currentTag].setTextColor(getResources().getColor(R.color.white));
				} else {
					rb[i].setTextColor(getResources().getColor(R.color.black));
				}
			}
			sl.switchToScreen(currentTag);
			getView();
		}
	};

	ScrollLayout.OnScrollLayoutlistener listener = new ScrollLayout.OnScrollLayoutlistener() {
		@Override
		public void getViewItem(int whichScreen) {
			// Checking the button also fires changeListener, which switches to the same screen and
			// sets the header again.
			rb[whichScreen].setChecked(true);
			currentTag = whichScreen;
			getView();
		}
	};
}
