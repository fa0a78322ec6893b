/*
 * Popup with the AnimBottom animation that shows feedback while a voice message is recorded, and
 * starts that recording. The constructor inflates call_agent_center_pop and stores its image and
 * text views in static fields, so the static methods change the views of the most recently built
 * popup and need one built first. changVoice updates the volume icon and elapsed time, the
 * changeImg methods switch the prompt between send, cancel, too-short and timed-out states, and
 * startRecord names a new file and starts the shared VoiceEncoder.
 */
package com.solvivo.zf.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solvivo.voicerecord.VoiceEncoder;
import com.solvivo.zf.R;
import com.solvivo.zf.media.activity.FileCreater;

import java.io.File;

public class PopWindow extends PopupWindow {

	private View mMenuView;
	private static FileCreater fileCreater;
	private static String fileName;
	private static String filePath;
	private static VoiceEncoder voiceEncoder;
	/**
	 * Read by the logging thread in startRecord; the loop runs only while it is true, and this
	 * class never clears it.
	 */
	static boolean longTouch = true;

	public PopWindow(Activity context, View.OnClickListener itemsOnClick, int poWidth,
			int poHeight) {
		super(context);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.call_agent_center_pop, null);

		im_right = (ImageView) mMenuView.findViewById(R.id.im_right);
		tv_tishi = (TextView) mMenuView.findViewById(R.id.tv_tishi);
		tv_second = (TextView) mMenuView.findViewById(R.id.tv_second);

		setContentView(mMenuView);
		setWidth(poWidth);
		setHeight(poHeight);
		setFocusable(true);
		setAnimationStyle(R.style.AnimBottom);
		// A fully transparent background, so only the inflated layout shows.
		ColorDrawable dw = new ColorDrawable(0x00000000);
		setBackgroundDrawable(dw);
	}

	public static ImageView im_left;
	public static ImageView im_right;
	public static TextView tv_tishi;
	public static TextView tv_second;

	public static void changVoice(int level, int time) {
		// Levels 0-1, 2-3 and 4-5 map to three icons; any other level keeps the current icon while
		// the time and prompt still update.
		if (level == 0) {
			im_right.setImageResource(R.drawable.voice01);
		} else if (level == 1) {
			im_right.setImageResource(R.drawable.voice01);
		} else if (level == 2) {
			im_right.setImageResource(R.drawable.voice02);
		} else if (level == 3) {
			im_right.setImageResource(R.drawable.voice02);
		} else if (level == 4) {
			im_right.setImageResource(R.drawable.voice03);
		} else if (level == 5) {
			im_right.setImageResource(R.drawable.voice03);
		}
		// Single-digit seconds get a leading zero: 7 gives 0:07 and 25 gives 0:25.
		if (time < 10) {
			tv_second.setText("0:0" + time);
		} else {
			tv_second.setText("0:" + time);
		}
		tv_tishi.setBackgroundResource(R.drawable.pop_text_bg);
	}

	public static void startRecord() {
		fileCreater = FileCreater.getInstance();
		filePath = fileCreater.getFilePath();
		fileName = filePath + File.separator
				+ fileCreater.createFile();

		// One encoder is reused across recordings; later calls reset it and point it at the new
		// file instead of building another.
		if (voiceEncoder == null) {
			voiceEncoder = new VoiceEncoder(fileName);
		} else {
			voiceEncoder.reset();
			voiceEncoder.setFileName(fileName);
		}
		// The thread starts after the encoder exists, so its volume reads never see null; it logs
		// the volume every 500 ms.
		Thread thread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				while (longTouch) {
					try {
						Log.e("TAGS",
								"当前音量为：" + voiceEncoder.getCurrentVoiceVolumeValue());
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		});
		thread.start();
		voiceEncoder.startRecord();
	}

	public static void changeImg() {
		im_right.setImageResource(R.drawable.res_time_err);
		tv_second.setVisibility(View.GONE);
		tv_tishi.setText("录入时间太短");
		tv_tishi.setBackgroundResource(R.drawable.pop_text_bg);
	}

	public static void changeImg1() {
		im_right.setImageResource(R.drawable.voice01);
		tv_second.setVisibility(View.VISIBLE);
		tv_tishi.setText("松开手指， 立即发送");
		tv_tishi.setBackgroundResource(R.drawable.pop_text_bg);
	}

	public static void changeImg2() {
		im_right.setImageResource(R.drawable.res_say_cancle);
		tv_second.setVisibility(View.VISIBLE);
		tv_tishi.getBackground().setAlpha(255);
		tv_tishi.setText("松开手指， 取消发送");
		tv_tishi.setBackgroundResource(R.drawable.pop_text_bg);
	}

	public static void changeImg3() {
		im_right.setBackgroundResource(R.drawable.res_time_err);
		tv_second.setVisibility(View.GONE);
		tv_tishi.setText("录入时间超时");
	}

}
