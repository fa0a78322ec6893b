/*
 * Shows the message centre as a tab host holding a single "free communication" tab that embeds
 * MessageBoxActivity and forwards the launching intent's "from" extra to it. On creation it wires
 * the back button and radio group. It then reads six boolean flags from a private preferences file
 * to choose which underline image to show. After that it resets those flags and the "message" key
 * in a second preferences file, so the marker shows only once. The two static helpers read and
 * clear the six flags and take any Context, so they can be used without this activity running.
 */
package com.solvivo.zf.activity;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.solvivo.zf.R;
import com.solvivo.zf.chatManager.tools.ChatDbManager;
import com.solvivo.zf.utils.UtilsLog;

public class NewsCenterActivity extends TabActivity implements
		View.OnClickListener, RadioGroup.OnCheckedChangeListener {
	private RadioGroup radioGroup;
	private RadioButton leftRadioButton, rightRadioButton;
	private ImageView rightImage, leftImage;
	private TabHost tabHost;
	private TabHost.TabSpec leftTabS;
	private TabWidget tabWidget;
	private TabHost.TabSpec rightTabS;
	// 免费沟通的最新消息
	private ChatDbManager chatDbManager;
	private Context context;
	SharedPreferences sharedPreferences;
	private SharedPreferences.Editor editor;
	/**
	 * Refilled from the launching intent each time the tab is rebuilt and handed on to the
	 * embedded activity.
	 */
	private String from="";
	private TextView title;
	private LinearLayout back_operation;
	private ImageView title_one, title_second;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.more_news_center);
		context = this;
		initView();
	}

	/**
	 * Preferences file holding the six indicator flags, keys "0" to "5"; both static helpers below
	 * use it.
	 */
	private final static String MORE_NEWS_CENTER_IS_EXISTS_DATA = "MORE_NEWS_CENTER_IS_EXISTS_DATA";

	private void initView() {
		back_operation = (LinearLayout) findViewById(R.id.ll_left_return);
		title = (TextView) findViewById(R.id.tv_title_middle);
		title_one = (ImageView) findViewById(R.id.iv_right_first);
		title_second = (ImageView) findViewById(R.id.iv_right_second);
		title_one.setVisibility(View.GONE);
		title_second.setVisibility(View.INVISIBLE);
		title.setText("消息");
		radioGroup = (RadioGroup) findViewById(R.id.more_news_center_radiogroup);
		leftRadioButton = (RadioButton) findViewById(R.id.more_news_center_left_radiobtn);
		rightRadioButton = (RadioButton) findViewById(R.id.more_news_center_right_radiobtn);
		leftImage = (ImageView) findViewById(R.id.more_news_center_left_line);
		rightImage = (ImageView) findViewById(R.id.more_news_center_right_line);
		tabHost = getTabHost();
		tabWidget = (TabWidget) findViewById(android.R.id.tabs);

		// Tabs whose content is an Intent run as embedded activities, which needs the host tied to
		// this activity's LocalActivityManager before addTab.
		tabHost.setup(this.getLocalActivityManager());

		back_operation.setOnClickListener(this);
		radioGroup.setOnCheckedChangeListener(this);
		
		// A different file from MORE_NEWS_CENTER_IS_EXISTS_DATA; only its "message" key is written
		// here.
		sharedPreferences=getSharedPreferences("message_center", Context.MODE_PRIVATE);
		editor=sharedPreferences.edit();
		// 判断需不需要显示小红点
		isExistNewDataAndClearLastData();
	}

	private void isExistNewDataAndClearLastData() {
		chatDbManager = new ChatDbManager(this);
		chatDbManager.getALLNewCountContact();
		// The read must come before clearMoreNewsCenterIsOwnerData below, or it would only see
		// flags just reset to false.
		if (isExistMoreNewsCenterIsOwnerData(context)) {
			rightImage.setVisibility(View.VISIBLE);
			leftImage.setVisibility(View.INVISIBLE);
			leftControl();
		} else {
			rightImage.setVisibility(View.INVISIBLE);
			leftImage.setVisibility(View.VISIBLE);
			leftControl();
		}
		// 把数据删掉，显示过一次就不显示了
		clearMoreNewsCenterIsOwnerData(context);
		// commit writes synchronously before returning; its boolean result is not checked.
		editor.putBoolean("message", false).commit();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_left_return:
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		default:
			break;
		}
	}

	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Uses the group's current selection rather than checkedId; only the left button acts,
		// while a right-button check or a cleared group (-1) falls to default.
		int radioId = group.getCheckedRadioButtonId();
		switch (radioId) {
		case R.id.more_news_center_left_radiobtn:
			leftControl();
			break;
		default:
			break;
		}
	}

	private void leftControl() {
		leftImage.setVisibility(View.VISIBLE);
		rightImage.setVisibility(View.INVISIBLE);
			// Clearing first keeps a single tab, since this runs both at start-up and on every
			// left-button check.
			tabHost.clearAllTabs();
					leftTabS = tabHost.newTabSpec("communication");
					// getStringExtra gives null when the launching intent has no "from" extra, and
					// that null is what gets forwarded.
					from = getIntent().getStringExtra("from");
					UtilsLog.i("from1", from);
					Intent intent=new Intent(context, MessageBoxActivity.class);
					intent.putExtra("from", from);
					UtilsLog.i("from2", from);
					leftTabS.setIndicator("免费沟通").setContent(intent);
					tabHost.addTab(leftTabS);
	}

	/**
	 * 清除消息栏的小点标识数据
	 * 
	 * @param context
	 */

	public static void clearMoreNewsCenterIsOwnerData(Context context) {
		// Each key is written and committed in its own edit, so an exception partway leaves
		// earlier keys false and later ones unchanged; the exception is only printed.
		try {
			SharedPreferences sp = context.getSharedPreferences(
					MORE_NEWS_CENTER_IS_EXISTS_DATA, Context.MODE_PRIVATE);
			sp.edit().putBoolean("0", false).commit();
			sp.edit().putBoolean("1", false).commit();
			sp.edit().putBoolean("2", false).commit();
			sp.edit().putBoolean("3", false).commit();
			sp.edit().putBoolean("4", false).commit();
			sp.edit().putBoolean("5", false).commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 判断是否存在任一新消息标识
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isExistMoreNewsCenterIsOwnerData(Context context) {
		boolean isExistData = false;
		try {
			SharedPreferences sp = context.getSharedPreferences(
					MORE_NEWS_CENTER_IS_EXISTS_DATA, Context.MODE_PRIVATE);
			// True if any one of the six flags is set; missing keys read as false, and an
			// exception leaves the result false.
			if (sp.getBoolean("0", false) || sp.getBoolean("1", false)
					|| sp.getBoolean("2", false) || sp.getBoolean("3", false)
					|| sp.getBoolean("4", false) || sp.getBoolean("5", false))
				isExistData = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isExistData;
	}

}
