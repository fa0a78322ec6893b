/*
 * Edits one house-viewing note (ZuNoteInfo) and sends it to the server. onCreate sets addorupdate
 * to one of three modes. It is 0 when no note extra arrives: the screen then fills from a passed
 * XQDetail and lets the user pick a community and house details in child activities. It is 1 for a
 * note without noteid, and 2 for an existing note. The user picks the date and time in wheel
 * dialogs, types contact and remark, adds pictures through mHandler and onActivityResult, and
 * records voice by press-and-hold, which a touch listener, the UpdateTimeThreadTouch thread and
 * mHandler drive together. PublishTask uploads pictures and voice, posts every field as a map, and
 * on a "100" result inserts or updates the local database copy.
 */
package com.solvivo.zf.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solvivo.voicerecord.VoiceEncoder;
import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.R;
import com.solvivo.zf.entity.AddHouseInfo;
import com.solvivo.zf.entity.LocationInfo;
import com.solvivo.zf.entity.XQDetail;
import com.solvivo.zf.entity.ZuNoteInfo;
import com.solvivo.zf.manager.SolvivoLocationManager;
import com.solvivo.zf.media.activity.FileCreater;
import com.solvivo.zf.net.Apn;
import com.solvivo.zf.net.HttpApi;
import com.solvivo.zf.net.HttpClientFactory;
import com.solvivo.zf.utils.AlbumAndComera;
import com.solvivo.zf.utils.IntentUtils;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.Utils;
import com.solvivo.zf.utils.UtilsLog;
import com.solvivo.zf.utils.analytics.Analytics;
import com.solvivo.zf.view.PopWindow;
import com.solvivo.zf.view.PopWindow_5s;
import com.solvivo.zf.widget.wheel.OnWheelChangedListener;
import com.solvivo.zf.widget.wheel.OnWheelScrollListener;
import com.solvivo.zf.widget.wheel.WheelView;
import com.solvivo.zf.widget.wheel.adapter.ArrayWheelAdapter;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

/**
 * 看房笔记编辑页面
 *
 */
public class NotesInputActivity extends BaseActivity implements
		SolvivoLocationManager.SolvivoLocationListener, OnClickListener {
	private ImageView iv_uploadpic;
	private RelativeLayout add_kfbj_lx,add_kfbj_zx;
	private LinearLayout ll_time, ll_date, ll_phone, ll_linkman, ll_piccc,
			ll_addDeail, tijiao_kfbj_llayout, add_kfbj_list_linyout,add_kfbj_fyDeail;
	private ImageView iv_linktodetail;
	private TextView tv_date, tv_time, tv_xiaoqu, tv_price, tv_address,
			tv_fitment, tv_allacreage, tv_floor, tv_rentinfo, tv_room,
			tv_faceto, tv_date_pop, tv_paytype;
	private EditText et_linkman, et_phone, et_bz;
	private ImageView btn_add_pic;
	private Button bt_yuyin, bt_confirm;
	private ScrollView scrollview;
	private HorizontalScrollView scroll;
	private View add_kfbj_line;

	private int year, moon, day, hour, minute, second;
	/**
	 * Counters of empty house fields in the two detail rows. row1 counts area, room and rent info,
	 * and row2 counts fitment, facing and floor. initDatas hides a row once its counter reaches 3.
	 */
	private int row1 = 0, row2 = 0;

	private LayoutInflater mInflater;
	/**
	 * Loop condition of UpdateTimeThreadTouch. It is set true when a recording starts and false on
	 * ACTION_UP, which ends the ticking thread.
	 */
	private boolean closeThreadTouch = true;
	/**
	 * Whether the press is still treated as held. The delayed start callback checks it, so a
	 * release before the 600 ms delay fires never starts a recording.
	 */
	private boolean longTouch = true;
	private float Y1, Y2;
	private UpdateTimeThreadTouch updateTimeThreadTouch;
	private Thread threadTouch;

	private PopupWindow popupWindow = null;

	private WheelView wv_year, wv_moon, wv_day;
	private WheelView wv_hour, wv_minute, wv_second;

	/**
	 * Raw lists of Integer that back the date wheels. listyear holds the starting year and the
	 * three before it, listmoon holds 1..12, and setDate rebuilds listday for the chosen year and
	 * moon.
	 */
	private ArrayList listyear = new ArrayList();
	private ArrayList listmoon = new ArrayList();
	private ArrayList listday = new ArrayList();

	/**
	 * Backing lists for the time wheels. Each starts at 0, so a wheel index equals the hour,
	 * minute or second it shows.
	 */
	private ArrayList listhour = new ArrayList();
	private ArrayList listminute = new ArrayList();
	private ArrayList listsecond = new ArrayList();

	public static final int SHINEI_IAMGE_TYPE = 1;
	public static final int HUXING_IAMGE_TYPE = 2;
	/**
	 * Selects the picture cap in checkPic1Num. onCreate sets it to the rental value, so the cap is
	 * 10.
	 */
	private String flagpurpose = "";

	/**
	 * Recording gesture state shared by the touch listener and mHandler. 1 means normal recording,
	 * 2 means the finger slid up to cancel, and 0 means a too-short press is being shown before
	 * reset.
	 */
	private int state;
	private PopWindow mPopWindow;
	private PopWindow_5s mPopWindow_5s;
	private FileCreater fileCreater;
	private String filePath;
	private VoiceEncoder voiceEncoder;
	private String fileName;
	private Handler mHandler;
	/**
	 * Message codes for mHandler. SHENGYIN carries the countdown and volume level from the timer
	 * thread, while messages 2 and 3 come from the picture source dialog.
	 */
	public static final int DONGHUA = 10000, SHENGYIN = 10001;
	/**
	 * Request codes for startActivityForResult. Every code not equal to ADD_XIAOQU or ADD_FY_DEAIL
	 * is handled by the picture branch of onActivityResult.
	 */
	public static final int CHOOSE_COMERA = 10, CHOOSE_ALBUM = 11, CHOOSE_ALBUM1 = 12;
	public static final int SELPROJ = 13;
	private ZuNoteInfo note = new ZuNoteInfo();
	File tempFile = null;
	String imagePath = null;

	/**
	 * pic1Paths holds the local paths or http URLs of the thumbnails in ll_piccc, in display
	 * order, and uploadpic reads it. comeraPaths holds the files created by the camera, so that
	 * deleting one of their thumbnails also deletes the file.
	 */
	private ArrayList<String> pic1Paths = new ArrayList<String>();
	private String pic2Path;
	private ArrayList<String> comeraPaths = new ArrayList<String>();

	private String pic_name1 = "";
	/**
	 * Countdown of 500 ms ticks for a recording. It starts at 120, so it reaches 0 after 60
	 * seconds, and iTouch / 2 is the seconds left.
	 */
	private int iTouch = 120;
	/**
	 * Length in whole seconds of the last kept recording, capped at 60 by the handler.
	 */
	private int voiceTime = 0;
	private boolean is_60s = false;
	/**
	 * Volume level 0..5 sent with each tick. is_change stores the previous raw volume so the level
	 * is recomputed only when the reading changes.
	 */
	private int voice = 0;
	private boolean isadd2 = true;
	private String addupdate = "添加";
	/**
	 * 0 means a new note built here, 1 means a passed note without noteid, and 2 means editing a
	 * saved note. Modes 0 and 1 send Insert, and mode 2 sends update.
	 */
	private int addorupdate;
	private int is_change;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.notesinput, 1);
		// May be null. The branches below choose the mode from whether the note exists and whether
		// it has a noteid.
		note = (ZuNoteInfo) getIntent().getSerializableExtra("zunoteinfo");
		initViews();
		// Mode 0 hides the read-only community and detail rows and shows the "add" prompts
		// instead. addHouseInfo then fills the address and community from the intent's "data"
		// extra.
		if (note == null) {
			addorupdate = 0;
			note = new ZuNoteInfo();
			iv_linktodetail.setVisibility(View.GONE);
			tijiao_kfbj_llayout.setVisibility(View.GONE);
			add_kfbj_lx.setVisibility(View.GONE);
			add_kfbj_zx.setVisibility(View.GONE);
			add_kfbj_line.setVisibility(View.GONE);
			add_kfbj_fyDeail.setVisibility(View.VISIBLE);
			add_kfbj_list_linyout.setVisibility(View.VISIBLE);
			setHeaderBar("", "添加看房笔记", "");
			addHouseInfo();
		} else if (StringUtils.isNullOrEmpty(note.noteid)) {
			addorupdate = 1;
			setHeaderBar("", "添加看房笔记", "");
		} else {
			addorupdate = 2;
			if (StringUtils.isNullOrEmpty(note.houseid)) {
				iv_linktodetail.setVisibility(View.GONE);
			}
			setHeaderBar("", "修改看房笔记", "");
			addupdate = "修改";
		}
		// Runs after the branches because addupdate has to be final for the page name.
		Analytics.showPageView("租房帮-" + Apn.version + "-" + addupdate + "看房笔记-"
				+ addupdate + "看房笔记");
		fileCreater = FileCreater.getInstance();
		filePath = fileCreater.getFilePath();
		// SHENGYIN messages carry "countdown;level". The level modulo 6 picks the volume image,
		// unless the user is cancelling. A countdown of "0" marks the 60-second limit: it
		// dismisses the popup, stops the encoder and records 60 seconds. Messages 2 (album) and 3
		// (camera) go through checkPic1Num first, so the cap applies whichever source is chosen.
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case SHENGYIN:
					String itouchVoice = (String) msg.obj;

					UtilsLog.i("voice", itouchVoice);
					if (state != 2) {
						PopWindow.changVoice(
								Integer.valueOf(itouchVoice.split(";")[1]) % 6,
								iTouch / 2);
					}
					if ("0".equals(itouchVoice.split(";")[0])) {
						is_60s = true;
						if (null != mPopWindow) {
							mPopWindow.dismiss();
						}
						if (null != voiceEncoder) {
							voiceEncoder.stopRecord();
							if (state == 1) {
								voiceTime = 60;
							}
						}
					}
					break;
				case 2:// 从本地取
					if (checkPic1Num(flagpurpose)) {
						startActivityForResult(IntentUtils.createAlbumIntent(),
								CHOOSE_ALBUM);
					}
					break;
				case 3:// 拍照（添加）
					if (checkPic1Num(flagpurpose)) {
						// The camera writes into this temp file, and onActivityResult later reads
						// it back with getComeraPath.
						tempFile = AlbumAndComera.getTempPath();
						if (tempFile == null) {
							toast("sd卡不可用");
						} else {
							startActivityForResult(
									IntentUtils.createShotIntent(tempFile),
									CHOOSE_COMERA);
						}
					}
					break;
				default:
					break;
				}
			}
		};
		// Order matters here. initViews must run before registerListener and initDatas, and
		// initRecordAnimation needs bt_yuyin and filePath to be set.
		flagpurpose = "出租";
		registerListener();
		initDatas();
		initRecordAnimation();
	}

	private void initRecordAnimation() {
		final WindowManager wwm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		final int w = wwm.getDefaultDisplay().getWidth();
		// Popups are sized from the screen width. For a 1080 px width, mPopWindow gets 540 and
		// 486, and PopWindow_5s gets 540 and 108.
		mPopWindow = new PopWindow(this, null, w / 2, w / 2 - w / 20);
		mPopWindow_5s = new PopWindow_5s(this, null, w / 2, w / 10);
		// Press-and-hold recording. A press starts recording only after 600 ms, sliding up cancels
		// it, and releasing stops it. tdown is reset when recording actually starts, so the length
		// is measured from that moment.
		bt_yuyin.setOnTouchListener(new OnTouchListener() {
			long tdown = 0, tup;

			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					scrollview.setEnabled(false);
					is_60s = false;
					bt_yuyin.setBackgroundResource(R.drawable.btn_press_s);
					longTouch = true;
					Y1 = event.getY();
					tdown = System.currentTimeMillis();
					// 按住一段时间后才开始录音
					new android.os.Handler(new android.os.Handler.Callback() {
						@Override
						public boolean handleMessage(Message msg) {
							if (longTouch) {
								tdown = System.currentTimeMillis();
								closeThreadTouch = true;
								mPopWindow.showAtLocation(getWindow()
										.getDecorView(), Gravity.CENTER, 0, 0);
								state = 1;
								fileName = filePath
										+ File.separator
										+ fileCreater.createFile();
								if (null == voiceEncoder) {
									voiceEncoder = new VoiceEncoder(fileName);
								} else {
									voiceEncoder.reset();
									voiceEncoder.setFileName(fileName);
								}
								voiceEncoder.startRecord();
								updateTimeThreadTouch = new UpdateTimeThreadTouch();
								threadTouch = new Thread(
										updateTimeThreadTouch);
								threadTouch.start();
							}
							return true;
						}
					}).sendEmptyMessageDelayed(0, 600);
					break;
				case MotionEvent.ACTION_UP:
					scrollview.setVerticalScrollBarEnabled(true);
					bt_yuyin.setBackgroundResource(R.drawable.btn_press_n);
					closeThreadTouch = false;
					threadTouch = null;
					Y2 = event.getY();
					tup = System.currentTimeMillis();
					// Any release within 3000 ms of tdown counts as too short. The encoder stops,
					// the file is deleted and state becomes 0. For example, a 2 s hold starts
					// recording at 0.6 s, so 1.4 s is measured and the recording is discarded.
					if (tup - tdown < 3000) {
						longTouch = false;
						if (state != 2) {
							PopWindow.changeImg();
						}
						if (voiceEncoder != null) {
							voiceEncoder.stopRecord();
						}
						if (!StringUtils.isNullOrEmpty(fileName)) {
							File file = new File(fileName);
							if (file.exists()) {
								file.delete();
							}
						}
						state = 0;
						if (!mPopWindow.isShowing()) {
							mPopWindow.showAtLocation(getWindow()
									.getDecorView(), Gravity.CENTER, 0, 0);
						}
					}
					// A too-short press shows the popup image for 800 ms, then dismisses it and
					// restores state 1. The early return skips the normal stop path below.
					if (state == 0) {
						new android.os.Handler(
								new android.os.Handler.Callback() {
									@Override
									public boolean handleMessage(Message msg) {
										mPopWindow.dismiss();
										PopWindow.changeImg1();
										state = 1;
										return true;
									}
								}).sendEmptyMessageDelayed(0, 800);
						return true;
					}
					// When is_60s is set, the handler has already stopped the encoder at the
					// limit. Otherwise the encoder stops here, and the length is truncated, so
					// 4700 ms becomes 4. A release while cancelling (state 2) deletes the file.
					if (voiceEncoder != null && !is_60s) {
						voiceEncoder.stopRecord();
						if (state == 1) {
							voiceTime = (int) ((tup - tdown) / 1000);
						}
						if (state == 2) {
							File file = new File(fileName);
							if (file.exists()) {
								file.delete();
							}
						}
					}
					mPopWindow.dismiss();
					PopWindow.changeImg1();
					state = 1;
					break;
				case MotionEvent.ACTION_MOVE:
					Y2 = event.getY();
					// 上滑超过按钮高度两倍视为取消
					if (Y1 - Y2 > v.getHeight() * 2) {
						PopWindow.changeImg2();
						state = 2;
					} else {
						if (state == 2) {
							PopWindow.changeImg1();
						}
						state = 1;
					}
					break;
				}
				return true;
			}
		});
	}

	/**
	 * Returns whether one more picture may be added. The rental cap is 10, the sale cap is 3, and
	 * any other flagpurpose allows any number. The test is exact equality with the count.
	 */
	private boolean checkPic1Num(String flagpurpose) {
		boolean flag = false;
		if (flagpurpose.equals("出租")) {
			if (pic1Paths.size() == 10) {
				toast("最多只能上传10张图");
			} else {
				flag = true;
			}
		} else if (flagpurpose.equals("出售")) {
			if (pic1Paths.size() == 3) {
				toast("最多只能上传3张" + pic_name1);
			} else {
				flag = true;
			}
		} else {
			flag = true;
		}

		return flag;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/*** 初始化Adapter，并显示当前日期和时间 **/
	private void initDatas() {
		// 日期
		mInflater = LayoutInflater.from(mContext);
		// Expects "yyyy-MM-dd HH:mm:ss". If the split does not give 2 parts, then 3 and 3, the
		// fields keep their default 0. A non-numeric part makes parseInt throw
		// NumberFormatException.
		if (!StringUtils.isNullOrEmpty(note.lookhousedate)) {
			String[] datelist = note.lookhousedate.split(" ");
			if (datelist.length == 2) {
				String[] strdate = datelist[0].split("-");
				String[] strtime = datelist[1].split(":");
				if (strdate.length == 3 && strtime.length == 3) {
					year = Integer.parseInt(strdate[0]);
					moon = Integer.parseInt(strdate[1]);
					day = Integer.parseInt(strdate[2]);
					hour = Integer.parseInt(strtime[0]);
					minute = Integer.parseInt(strtime[1]);
					second = Integer.parseInt(strtime[2]);
				}
			}
		} else {
			// The Date getters return the year minus 1900 and a 0-based month, so both are shifted
			// here.
			Date d = new Date();// 取时间
			year = d.getYear() + 1900;
			moon = d.getMonth() + 1;
			day = d.getDate();
			hour = d.getHours();
			minute = d.getMinutes();
			second = d.getSeconds();
		}

		// The year wheel runs from the starting year back three years. showDialog selects an entry
		// with listyear.indexOf(year).
		listyear.add(year);
		listyear.add(year - 1);
		listyear.add(year - 2);
		listyear.add(year - 3);

		for (int i = 1; i < 13; i++) {
			listmoon.add(i);
		}

		setDate(year, moon);

		// gettime pads to two digits, so moon 3 and day 7 display as "03" and "07".
		tv_date.setText(year + "-" + gettime(moon) + "-" + gettime(day));
		tv_time.setText(gettime(hour) + ":" + gettime(minute) + ":"
				+ gettime(second));

		for (int i = 0; i < 24; i++) {
			listhour.add(i);
		}
		for (int i = 0; i < 60; i++) {
			listminute.add(i);
		}
		for (int i = 0; i < 60; i++) {
			listsecond.add(i);
		}

		// 楼盘
		if (!StringUtils.isNullOrEmpty(note.projname)
				&& note.projname.length() > 4) {
			tv_xiaoqu.setText(note.projname.substring(0, 4) + "...");
		} else if (!StringUtils.isNullOrEmpty(note.projname)
				&& note.projname.length() <= 4) {
			tv_xiaoqu.setText(note.projname);
		}
		// 地理位置
		if (!StringUtils.isNullOrEmpty(note.commarea)) {
			tv_address.setText(note.district + " " + note.commarea + " "
					+ note.address);
		} else {
			tv_address.setText(note.district + " " + note.address);
		}
		// 价格
		if (StringUtils.isNullOrEmpty(note.price)) {
			tv_price.setText("");
			tv_price.setVisibility(View.GONE);
		} else {
			tv_price.setText(note.price + "元/月");
		}
		// 付款方式
		if (StringUtils.isNullOrEmpty(note.payInfo)) {
			tv_paytype.setText("");
			tv_paytype.setVisibility(View.GONE);
		} else {
			tv_paytype.setText(" (" + note.payInfo + ")");
		}

		// 装修
		if (StringUtils.isNullOrEmpty(note.fitment)) {
			tv_fitment.setText("");
			tv_fitment.setVisibility(View.GONE);
			row2 += 1;
		} else {
			tv_fitment.setText(note.fitment);
		}
		// 朝向
		if (StringUtils.isNullOrEmpty(note.forward)) {
			tv_faceto.setText("");
			tv_faceto.setVisibility(View.GONE);
			row2 += 1;
		} else {
			tv_faceto.setText(note.forward + "朝向");
		}
		// 面积
		if (StringUtils.isNullOrEmpty(note.area)) {
			row1 += 1;
			tv_allacreage.setText("");
			tv_allacreage.setVisibility(View.GONE);
		} else {
			// The area may already end with the unit, so the unit is appended only when it is
			// missing. PublishTask strips the unit again before sending.
			if (!StringUtils.isNullOrEmpty(note.area)
					&& note.area.contains("平方米")) {
				tv_allacreage.setText(note.area);
			} else {
				tv_allacreage.setText(note.area + "平方米");
			}
		}
		// 楼层
		if (StringUtils.isNullOrEmpty(note.floor)) {
			tv_floor.setText("");
			tv_floor.setVisibility(View.GONE);
			row2 += 1;
		} else {
			tv_floor.setText(note.floor);
		}
		// 租房类型
		if (StringUtils.isNullOrEmpty(note.room)) {
			tv_room.setText("");
			tv_room.setVisibility(View.GONE);
			row1 += 1;
		} else {
			tv_room.setText(note.room);
		}
		// For "整租" the label is fixed to "住宅" and hztype is ignored. It does not count toward
		// row1.
		if (!StringUtils.isNullOrEmpty(note.rentintent)
				&& note.rentintent.equals("整租")) {
			tv_rentinfo.setText("住宅");
		} else {
			if (StringUtils.isNullOrEmpty(note.hztype)) {
				tv_rentinfo.setText("");
				tv_rentinfo.setVisibility(View.GONE);
				row1 += 1;
			} else {
				tv_rentinfo.setText(note.hztype);
			}
		}

		// 装修（朝向）楼层
		if (addorupdate > 0) {
			if (row1 == 3) {
				add_kfbj_lx.setVisibility(View.GONE);
				add_kfbj_line.setVisibility(View.GONE);
			}
			if (row2 == 3) {
				add_kfbj_zx.setVisibility(View.GONE);
				add_kfbj_line.setVisibility(View.GONE);
			}
			if (row1 == 3 && row2 == 3) {
				ll_addDeail.setVisibility(View.GONE);
			}
		}

		// 联系人
		if (StringUtils.isNullOrEmpty(note.contactperson)) {
			et_linkman.setText("");
		} else {
			et_linkman.setHint(note.contactperson);
		}
		if (StringUtils.isNullOrEmpty(note.contactphone)) {
			et_phone.setText("");
		} else {
			et_phone.setHint(note.contactphone);
		}

		et_bz.setText(note.wordnote);

		et_linkman.setFocusable(true);
		et_linkman.setFocusableInTouchMode(true);
		et_linkman.requestFocus();
		et_linkman.requestFocusFromTouch();

		// In edit mode the comma-separated saved URLs each become a type-1 thumbnail, so they are
		// added to pic1Paths. uploadpic later passes them through unchanged.
		if (addorupdate == 2 && !StringUtils.isNullOrEmpty(note.imageurls)) {
			String[] imagelist = note.imageurls.split(",");
			for (String img : imagelist) {
				addPic(img, 1);
			}
		}

	}

	@SuppressWarnings("unchecked")
	private void setDate(int year, int moon) {
		listday.clear();
		if (moon == 1 || moon == 3 || moon == 5 || moon == 7 || moon == 8
				|| moon == 10 || moon == 12) {
			for (int i = 1; i < 32; i++) {
				listday.add(i);
			}
		} else if (moon == 2) {
			if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0) {
				for (int i = 1; i < 30; i++) {
					listday.add(i);
				}
			} else {
				for (int i = 1; i < 29; i++) {
					listday.add(i);
				}
			}
		} else {
			for (int i = 1; i < 31; i++) {
				listday.add(i);
			}
		}
	}

	private void initViews() {
		ll_date = (LinearLayout) findViewById(R.id.ll_date);
		ll_time = (LinearLayout) findViewById(R.id.ll_time);
		ll_phone = (LinearLayout) findViewById(R.id.ll_phone);
		ll_linkman = (LinearLayout) findViewById(R.id.ll_linkman);
		ll_piccc = (LinearLayout) findViewById(R.id.ll_piccc);
		ll_addDeail = (LinearLayout) findViewById(R.id.ll_addDeail);
		btn_add_pic = (ImageView) findViewById(R.id.add_pic);
		btn_add_pic.findFocus();
		iv_linktodetail = (ImageView) findViewById(R.id.iv_linktodetail);
		tv_date = (TextView) findViewById(R.id.tv_date);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_xiaoqu = (TextView) findViewById(R.id.tv_xiaoqu);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_paytype = (TextView) findViewById(R.id.tv_paytype);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_fitment = (TextView) findViewById(R.id.tv_fitment);
		tv_allacreage = (TextView) findViewById(R.id.tv_allacreage);
		tv_floor = (TextView) findViewById(R.id.tv_floor);
		tv_rentinfo = (TextView) findViewById(R.id.tv_rentinfo);
		tv_room = (TextView) findViewById(R.id.tv_room);
		tv_faceto = (TextView) findViewById(R.id.tv_faceto);
		et_linkman = (EditText) findViewById(R.id.et_linkman);
		et_phone = (EditText) findViewById(R.id.et_phone);
		bt_yuyin = (Button) findViewById(R.id.bt_yuyin);
		scrollview = (ScrollView) findViewById(R.id.scrollview);
		scroll = (HorizontalScrollView) findViewById(R.id.scroll);
		iv_uploadpic = (ImageView) findViewById(R.id.iv_uploadpic);
		et_bz = (EditText) findViewById(R.id.et_bz);
		bt_confirm = (Button) findViewById(R.id.bt_confirm);
		tijiao_kfbj_llayout = (LinearLayout) findViewById(R.id.tijiao_kfbj_llayout);
		add_kfbj_list_linyout = (LinearLayout) findViewById(R.id.add_kfbj_list_linyout);
		add_kfbj_fyDeail = (LinearLayout) findViewById(R.id.add_kfbj_fyDeail);
		add_kfbj_lx = (RelativeLayout) findViewById(R.id.add_kfbj_lx);
		add_kfbj_zx = (RelativeLayout) findViewById(R.id.add_kfbj_zx);
		add_kfbj_line = findViewById(R.id.add_kfbj_line);
	}

	private void registerListener() {
		ll_date.setOnClickListener(this);
		ll_time.setOnClickListener(this);
		ll_phone.setOnClickListener(this);
		ll_linkman.setOnClickListener(this);
		btn_add_pic.setOnClickListener(this);
		bt_confirm.setOnClickListener(this);
		et_bz.setOnClickListener(this);
		add_kfbj_list_linyout.setOnClickListener(this);
		add_kfbj_fyDeail.setOnClickListener(this);
		tijiao_kfbj_llayout.setOnClickListener(this);
		add_kfbj_lx.setOnClickListener(this);
		add_kfbj_zx.setOnClickListener(this);
		iv_linktodetail.setOnClickListener(this);
	}

	/**
	 * Pads to two digits, for example 5 becomes "05" and 12 stays "12".
	 */
	private String gettime(int i) {
		return i < 10 ? "0" + i : "" + i;
	}

	// 提交
	private void confirm() {
		Analytics.trackEvent("租房帮-" + Apn.version + "-添加看房笔记", "点击", "提交");
		// Runs the whole upload and submit off the UI thread. PublishTask shows the progress
		// dialog and handles the result.
		new PublishTask().execute();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.bt_confirm:// 点击提交按钮
			// The limit counts Java chars, so 131 characters of any kind block the submit and show
			// the toast.
			if (et_bz.getText().toString().length()>130) {
				toast("备注字数不能超过130个汉字哦！");
			}else {
				confirm();
			}
			break;
		case R.id.iv_linktodetail:// 返回按钮iv_linktodetail
			finish();
			break;

		// Picking a community or changing house details is possible only in mode 0. The results
		// come back through ADD_XIAOQU and ADD_FY_DEAIL in onActivityResult.
		case R.id.add_kfbj_list_linyout:// 添加小区
			if (addorupdate == 0) {
				Intent addIntent = new Intent(NotesInputActivity.this,
						SelectXQActivity.class);
				addIntent.putExtra("add_kfbj","add_kfbj");
				startActivityForResult(addIntent, ADD_XIAOQU);
			}
			break;
		case R.id.tijiao_kfbj_llayout:// 点击小区
			if (addorupdate == 0) {
				Intent addsIntent = new Intent(NotesInputActivity.this,
						SelectXQActivity.class);
				addsIntent.putExtra("add_kfbj","add_kfbj");
				startActivityForResult(addsIntent, ADD_XIAOQU);
			}
			break;
		case R.id.add_kfbj_fyDeail:// 添加房源
			if (addorupdate == 0) {
				Intent fsIntent = new Intent(NotesInputActivity.this,
						AddHouseInfoActivity.class);
				// Passes the current addhouseInfo, which is null until a first ADD_FY_DEAIL result
				// arrives.
				fsIntent.putExtra("addhouseInfo", addhouseInfo);
				startActivityForResult(fsIntent, ADD_FY_DEAIL);
			}
			break;
		case R.id.add_kfbj_lx:// 点击第一排
			if (addorupdate == 0) {
				Intent lxIntent = new Intent(NotesInputActivity.this,
						AddHouseInfoActivity.class);
				lxIntent.putExtra("addhouseInfo", addhouseInfo);
				startActivityForResult(lxIntent, ADD_FY_DEAIL);
			}
			break;
		case R.id.add_kfbj_zx:// 点击第二排
			if (addorupdate == 0) {
				Intent zxIntent = new Intent(NotesInputActivity.this,
						AddHouseInfoActivity.class);
				zxIntent.putExtra("addhouseInfo", addhouseInfo);
				startActivityForResult(zxIntent, ADD_FY_DEAIL);
			}
			break;
		case R.id.ll_linkman:
			Analytics.trackEvent("租房帮-" + Apn.version + "-" + addupdate
					+ "看房笔记", "点击", "联系人");
			break;
		case R.id.ll_phone:
			Analytics.trackEvent("租房帮-" + Apn.version + "-" + addupdate
					+ "看房笔记", "点击", "联系电话");
			break;
		case R.id.ll_date:
			Analytics.trackEvent("租房帮-" + Apn.version + "-" + addupdate
					+ "看房笔记", "点击", "看房日期");
			showDialog(v);
			break;
		case R.id.ll_time:
			Analytics.trackEvent("租房帮-" + Apn.version + "-" + addupdate
					+ "看房笔记", "点击", "看房日期");
			showDialogTime(v);
			break;
		case R.id.et_bz:
			Analytics.trackEvent("租房帮-" + Apn.version + "-" + addupdate
					+ "看房笔记", "点击", "备注");
			break;
		case R.id.add_pic:
			Analytics.trackEvent("租房帮-" + Apn.version + "-" + addupdate
					+ "看房笔记", "点击", "上传图片");
			add_pic_dialog();
			break;

		default:
			break;
		}
	}
    
	/**
	 * Builds the comma-separated image field. Each local path is wrapped in a FutureTask of
	 * GetPicUrl and submitted to the pool. The code waits on ft.get() before the next one, so
	 * uploads run one at a time. http entries are appended with a comma. Any exception stops the
	 * loop and skips the remaining pictures. The last character is dropped at the end, which for a
	 * URL entry is its comma. It blocks, so it is only called from doInBackground.
	 */
	public String uploadpic() {
		String img = "";
		StringBuilder shineiimg = new StringBuilder();
		if (pic1Paths != null && pic1Paths.size() > 0
				|| !StringUtils.isNullOrEmpty(pic2Path)) {
			ExecutorService exec = Executors.newFixedThreadPool(4);
			FutureTask<String> ft = null;
			List<String> imgs = new ArrayList<String>();
			String result = "";
			if (pic1Paths != null && pic1Paths.size() > 0) {
				for (String path : pic1Paths) {
					if (path.indexOf("http") == -1) {
						ft = new FutureTask<String>(new GetPicUrl(path, ""));
						exec.submit(ft);
						try {
							result = ft.get();
							shineiimg.append(result);
						} catch (Exception e) {
							break;
						}

					} else {
						shineiimg.append(path + ",");
					}

				}

			}
			exec.shutdown();

			if (shineiimg.length() > 0) {
				img = shineiimg.substring(0, shineiimg.length() - 1);
			}
		}

		UtilsLog.i("imgggg", "" + img);
		return img;
	}

	/**
	 * Dialog width is the screen width minus 30 dp. At 1080 px and density 3 this gives 990 px.
	 */
	private void add_pic_dialog() {
		float density = getResources().getDisplayMetrics().density;
		int width = getResources().getDisplayMetrics().widthPixels;
		final Dialog dialog = new Dialog(mContext, R.style.Theme_Light_Dialog);
		View view = LayoutInflater.from(mApp).inflate(R.layout.add_pic_dialog,
				null);
		TextView tv_camera = (TextView) view.findViewById(R.id.tv_camera);
		TextView tv_album = (TextView) view.findViewById(R.id.tv_album);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.width = (int) (width - 30 * density);
		dialog.setContentView(view, params);
		dialog.show();
		tv_camera.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Routes through mHandler, so the picture cap in checkPic1Num is checked before
				// the camera opens.
				mHandler.sendEmptyMessage(3);
				dialog.dismiss();
			}
		});

		tv_album.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mHandler.sendEmptyMessage(2);
				dialog.dismiss();
			}
		});
	}

	@Override
	protected void handleHeaderEvent() {
		super.handleHeaderEvent();
		// The header action submits the same way as the confirm button, through confirm().
		confirm();
	}

	// 隐藏软键盘
	public static void hideSoftKeyBoard(Activity activity) {
		View v = activity.getWindow().peekDecorView();
		if (null != v) {
			if (v.getWindowToken() != null) {
				try {
					InputMethodManager imm = (InputMethodManager) activity
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(activity.getCurrentFocus()
							.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Both listeners feed updatePopText, so the field values follow the wheels while a dialog is
	 * open. initWheel attaches them.
	 */
	private OnWheelChangedListener changedListener = new OnWheelChangedListener() {
		public void onChanged(View wheel, int oldValue, int newValue) {
			updatePopText(wheel);
		}
	};

	OnWheelScrollListener scrolledListener = new OnWheelScrollListener() {
		public void onScrollingStarted(View wheel) {
		}

		public void onScrollingFinished(View wheel) {
			updatePopText(wheel);
		}
	};

	/**
	 * Tells date wheels from time wheels by identity, because both dialogs inflate the same
	 * layout. A year or moon change rebuilds listday and clamps day. For example, day 31 with moon
	 * changed to 4 gives 30 days, so day becomes 30 and the day wheel resets to index 29.
	 */
	private void updatePopText(View wheel) {
		if (wheel.equals(wv_year) || wheel.equals(wv_moon)
				|| wheel.equals(wv_day)) {
			if (wheel.equals(wv_year) || wheel.equals(wv_moon)) {
				year = Integer.parseInt(listyear.get(wv_year.getCurrentItem())
						.toString());
				moon = Integer.parseInt(listmoon.get(wv_moon.getCurrentItem())
						.toString());
				day = Integer.parseInt(listday.get(wv_day.getCurrentItem())
						.toString());

				// 年或月变化后重新计算当月天数
				setDate(year, moon);

				if (day > listday.size())
					day = listday.size();

				initWheel(wv_day, listday, day - 1);
			} else {
				year = Integer.parseInt(listyear.get(wv_year.getCurrentItem())
						.toString());
				moon = Integer.parseInt(listmoon.get(wv_moon.getCurrentItem())
						.toString());
				day = Integer.parseInt(listday.get(wv_day.getCurrentItem())
						.toString());
			}
			tv_date_pop.setText(listyear.get(wv_year.getCurrentItem())
					.toString()
					+ "年"
					+ listmoon.get(wv_moon.getCurrentItem()).toString()
					+ "月"
					+ listday.get(wv_day.getCurrentItem()).toString() + "日 ");
		} else {
			// Index equals value because listhour, listminute and listsecond start at 0.
			hour = wv_hour.getCurrentItem();
			minute = wv_minute.getCurrentItem();
			second = wv_second.getCurrentItem();
			tv_date_pop.setText(hour + "点" + minute + "分" + second + "秒 ");
		}

		if (null != popupWindow && popupWindow.isShowing()) {
			popupWindow.update();
		}
	}

	/**
	 * Copies the items as strings into an ArrayWheelAdapter and selects selectItem. Wheels are
	 * non-cyclic, so the first and last entries do not wrap around.
	 */
	private void initWheel(WheelView wv, ArrayList items, int selectItem) {
		String[] list = new String[items.size()];
		for (int i = 0; i < items.size(); i++) {
			list[i] = items.get(i).toString();
		}
		wv.setViewAdapter(new ArrayWheelAdapter<String>(mContext, list));
		wv.setCurrentItem(selectItem);
		wv.addChangingListener(changedListener);
		wv.addScrollingListener(scrolledListener);
		wv.setCyclic(false);
	}

	/**
	 * Keeps the old year, moon and day so Cancel can restore them, because the wheel listeners
	 * write the fields directly. OK copies the values into tv_date.
	 */
	private void showDialog(View v) {
		hideSoftKeyBoard(this);
		View popView = LayoutInflater.from(mContext).inflate(
				R.layout.date_picker, null);
		tv_date_pop = (TextView) popView.findViewById(R.id.tv_date_pop);
		wv_year = (WheelView) popView.findViewById(R.id.wheel_year);
		wv_moon = (WheelView) popView.findViewById(R.id.wheel_moon);
		wv_day = (WheelView) popView.findViewById(R.id.wheel_day);
		Button btn_ok = (Button) popView.findViewById(R.id.btn_ok);
		Button btn_cancel = (Button) popView.findViewById(R.id.btn_cancel);

		final int oldYear = year, oldMoon = moon, oldDay = day;
		initWheel(wv_year, listyear, listyear.indexOf(year));
		initWheel(wv_moon, listmoon, moon - 1);
		// Moon and day are 1-based values and wheel indexes are 0-based, hence the minus 1.
		initWheel(wv_day, listday, day - 1);

		tv_date_pop.setText(year + "年" + moon + "月" + day + "日");
		tv_date.setText(year + "-" + gettime(moon) + "-" + gettime(day));

		final Dialog dialog = new Dialog(mContext, R.style.Theme_Light_Dialog);
		btn_ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				tv_date.setText(year + "-" + gettime(moon) + "-" + gettime(day));
			}
		});
		btn_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				year = oldYear;
				moon = oldMoon;
				day = oldDay;
				setDate(year, moon);
			}
		});
		dialog.setContentView(popView);

		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		DisplayMetrics metrics = new DisplayMetrics();
		NotesInputActivity.this.getWindowManager().getDefaultDisplay()
				.getMetrics(metrics);
		int screenWidth = metrics.widthPixels;
		// The dialog is 90% of the screen width, for example 972 px on a 1080 px screen.
		lp.width = (screenWidth * 9) / 10;
		dialogWindow.setAttributes(lp);
		dialog.show();
	}

	/**
	 * Reuses the date_picker layout, with its year, moon and day wheels holding hour, minute and
	 * second. Cancel only closes the dialog. The listeners have already written hour, minute and
	 * second, and tv_time is refreshed only by OK.
	 */
	private void showDialogTime(View v) {
		hideSoftKeyBoard(this);
		View popView = LayoutInflater.from(mContext).inflate(
				R.layout.date_picker, null);
		tv_date_pop = (TextView) popView.findViewById(R.id.tv_date_pop);
		wv_hour = (WheelView) popView.findViewById(R.id.wheel_year);
		wv_minute = (WheelView) popView.findViewById(R.id.wheel_moon);
		wv_second = (WheelView) popView.findViewById(R.id.wheel_day);
		Button btn_ok = (Button) popView.findViewById(R.id.btn_ok);
		Button btn_cancel = (Button) popView.findViewById(R.id.btn_cancel);

		initWheel(wv_hour, listhour, hour);
		initWheel(wv_minute, listminute, minute);
		initWheel(wv_second, listsecond, second);

		tv_date_pop.setText(hour + "点" + minute + "分" + second + "秒");
		tv_time.setText(gettime(hour) + ":" + gettime(minute) + ":"
				+ gettime(second));

		final Dialog dialog = new Dialog(mContext, R.style.Theme_Light_Dialog);
		btn_ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				tv_time.setText(gettime(hour) + ":" + gettime(minute) + ":"
						+ gettime(second));
			}
		});
		btn_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(popView);

		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		DisplayMetrics metrics = new DisplayMetrics();
		NotesInputActivity.this.getWindowManager().getDefaultDisplay()
				.getMetrics(metrics);
		int screenWidth = metrics.widthPixels;
		lp.width = (screenWidth * 9) / 10;
		dialogWindow.setAttributes(lp);
		dialog.show();
	}

	/**
	 * Ticks every 500 ms while closeThreadTouch is true, decrements iTouch, and posts
	 * "iTouch;voice" to mHandler. The raw volume maps to a level: 0 gives 0, 1–3 gives 1, 4–6
	 * gives 2, 7–9 gives 3, 10–12 gives 4 and 13–15 gives 5, so a reading of 8 gives 3. An
	 * unchanged reading or one above 15 keeps the previous level.
	 */
	private class UpdateTimeThreadTouch implements Runnable {
		public void run() {
			iTouch = 120;
			while (closeThreadTouch) {
				iTouch--;
				Message newMessage = new Message();
				newMessage.what = SHENGYIN;
				if (voiceEncoder.getCurrentVoiceVolumeValue() == 0
						&& is_change != voiceEncoder
								.getCurrentVoiceVolumeValue()) {
					voice = 0;
				} else if (voiceEncoder.getCurrentVoiceVolumeValue() <= 3
						&& voiceEncoder.getCurrentVoiceVolumeValue() > 0
						&& is_change != voiceEncoder
								.getCurrentVoiceVolumeValue()) {
					voice = 1;
				} else if (voiceEncoder.getCurrentVoiceVolumeValue() <= 6
						&& voiceEncoder.getCurrentVoiceVolumeValue() > 3
						&& is_change != voiceEncoder
								.getCurrentVoiceVolumeValue()) {
					voice = 2;
				} else if (voiceEncoder.getCurrentVoiceVolumeValue() <= 9
						&& voiceEncoder.getCurrentVoiceVolumeValue() > 6
						&& is_change != voiceEncoder
								.getCurrentVoiceVolumeValue()) {
					voice = 3;
				} else if (voiceEncoder.getCurrentVoiceVolumeValue() <= 12
						&& voiceEncoder.getCurrentVoiceVolumeValue() > 9
						&& is_change != voiceEncoder
								.getCurrentVoiceVolumeValue()) {
					voice = 4;
				} else if (voiceEncoder.getCurrentVoiceVolumeValue() <= 15
						&& voiceEncoder.getCurrentVoiceVolumeValue() > 12
						&& is_change != voiceEncoder
								.getCurrentVoiceVolumeValue()) {
					voice = 5;
				}
				// Remembered so the next tick recomputes the level only when the volume has
				// changed.
				is_change = voiceEncoder.getCurrentVoiceVolumeValue();
				newMessage.obj = String.valueOf(iTouch) + ";"
						+ String.valueOf(voice);
				mHandler.sendMessage(newMessage);
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Builds the request from the UI state and note in the background and posts it. The result
	 * then decides between a local insert and an update. doInBackground returns null if the
	 * request throws.
	 */
	private class PublishTask extends AsyncTask<Void, Void, ZuNoteInfo> {
		private Dialog dialog;

		@Override
		protected ZuNoteInfo doInBackground(Void... params) {

			String url = "http://api.example/zf/SfService.aspx";
			
			// The hint fields from initDatas come into play here. Text that is empty leaves the
			// saved contact in note untouched.
			String linkman = NotesInputActivity.this.et_linkman.getText()
					.toString();
			if (!StringUtils.isNullOrEmpty(linkman)) {
				note.contactperson = linkman;
			}
			String linkphone = NotesInputActivity.this.et_phone.getText()
					.toString();
			if (!StringUtils.isNullOrEmpty(linkphone)) {
				note.contactphone = linkphone;
			}

			// 看房时间
			note.lookhousedate = year + "-" + gettime(moon) + "-"
					+ gettime(day) + " " + gettime(hour) + ":"
					+ gettime(minute) + ":" + gettime(second);
			// 备注
			note.wordnote = et_bz.getText().toString();
			// 图片
			note.imageurls = uploadpic();
			// 语音: the last recording kept, since a cancelled or too short one is deleted
			if (!StringUtils.isNullOrEmpty(fileName) && new File(fileName).exists()) {
				// The voicenote field is replaced only when the returned value starts with "http".
				// Otherwise note keeps its previous voicenote.
				String voiceurl = HttpApi.uploadFiles(fileName);
				if (voiceurl != null && voiceurl.startsWith("http")) {
					note.voicenote = voiceurl;
				}
			}

			HashMap<String, String> map = new HashMap<String, String>();

			map.put("equipment", Apn.imei);
			// 城市
			map.put("city", note.city);
			// 房源id
			map.put("houseid", note.houseid);
			// 小区
			map.put("projcode", note.projcode);
			map.put("projname", note.projname);
			// 地理位置
			map.put("district", note.district);
			map.put("commarea", note.commarea);
			map.put("address", note.address);
			// 价格
			map.put("price", note.price);
			// 付款方式
			map.put("payinfo", note.payInfo);
			map.put("renttype", note.rentType);
			map.put("hztype", note.hztype);
			// 租房类型
			map.put("room", note.room);
			// 合租人数
			map.put("roommate", note.room);
			// 面积
			if (!StringUtils.isNullOrEmpty(note.area)
					&& note.area.contains("平方米")) {
				note.area = note.area.replace("平方米", "");
			}
			map.put("area", note.area);
			// 装修
			map.put("fitment", note.fitment);
			map.put("limitedsex", note.limitedsex);
			// 朝向
			map.put("forward", note.forward);
			// 楼层
			map.put("floor", note.floor);
			// 总楼层
			map.put("totalfloor", note.totalfloor);
			// 联系人
			map.put("contactperson", note.contactperson);
			// 联系方式
			map.put("contactphone", note.contactphone);
			// 看房日期
			map.put("lookhousedate", note.lookhousedate);
			map.put("wordnote", note.wordnote);
			map.put("voicenote", note.voicenote);
			map.put("imageurls", note.imageurls);
			map.put("zfinterface", "1");
			// Modes 0 and 1 both insert. Only mode 2 sends update together with the server-side
			// noteid.
			if (addorupdate < 2) {
				map.put("messagename", "Insert");
			} else {
				map.put("messagename", "update");
				map.put("noteid", note.noteid);
			}
			ZuNoteInfo httpnote = null;
			try {
				httpnote = HttpApi.getBeanByPullXml(url, map,ZuNoteInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return httpnote;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The progress dialog stays up for the whole upload and is dismissed in onPostExecute.
			if (NotesInputActivity.this != null) {
				dialog = Utils.showProcessDialog(mContext);
			}
		}

		@Override
		protected void onPostExecute(ZuNoteInfo httpnote) {
			UtilsLog.i("piccc", note.imageurls + "\n");
			if (NotesInputActivity.this != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			// A result of "100" counts as success. An insert stores the returned noteid and adds
			// the note to the local database. An update rewrites the row matching note._id with
			// note.getSetString(). Both then close the screen, and a failure only shows a toast.
			if (addorupdate < 2) {
				try {
					if (httpnote != null && httpnote.result.equals("100")) {
						note.noteid = httpnote.noteid;
						mApp.getDb().add(note);
						toast("添加成功！");
						finish();
					} else {
						toast("添加失败！");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				try {
					if (httpnote != null && httpnote.result.equals("100")) {
						mApp.getDb().updateData(
								"update " + ZuNoteInfo.class.getSimpleName()
										+ " set " + note.getSetString()
										+ " where _id=" + note._id);
						toast("编辑成功！");
						finish();
					} else {
						toast("编辑失败！");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void locationSuccess(LocationInfo locationInfo) {
	}

	@Override
	public void locationError() {
	}

	/**
	 * Request codes for the community picker and the house detail screen, separate from the
	 * picture codes 10–13.
	 */
	public static final int ADD_XIAOQU = 14;
	public static final int ADD_FY_DEAIL = 15;
	AddHouseInfo addhouseInfo;
	XQDetail xqDetail;

	/**
	 * Three cases. An OK community result updates the address and community. An OK house-detail
	 * result updates price, pay mode and the two detail rows. Every other request or result code
	 * reaches the picture branch, where imagePath stays empty unless the code is a camera or album
	 * one.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == ADD_XIAOQU && resultCode == Activity.RESULT_OK) {
			xqDetail = (XQDetail) data.getSerializableExtra("data");
			tijiao_kfbj_llayout.setVisibility(View.VISIBLE);
			add_kfbj_list_linyout.setVisibility(View.GONE);
			tv_price.setVisibility(View.GONE);
			// The address and location fields change only when at least one of district, address
			// or projcode came back.
			if (!StringUtils.isNullOrEmpty(xqDetail.district)
					|| !StringUtils.isNullOrEmpty(xqDetail.address)
					|| !StringUtils.isNullOrEmpty(xqDetail.projcode)) {
				if (!StringUtils.isNullOrEmpty(xqDetail.comarea)) {
					tv_address.setText(xqDetail.district + " "
							+ xqDetail.comarea + " " + xqDetail.address);
				} else {
					tv_address.setText(xqDetail.district + " "
							+ xqDetail.address);
				}
				note.district = xqDetail.district;
				note.address = xqDetail.address;
				note.commarea = xqDetail.comarea;
			}
			if (!StringUtils.isNullOrEmpty(xqDetail.projname)) {
				tv_xiaoqu.setText(xqDetail.projname);
				note.projname = xqDetail.projname;
			}
			if (!StringUtils.isNullOrEmpty(xqDetail.projcode)) {
				note.projcode = xqDetail.projcode;
			}
			if (!StringUtils.isNullOrEmpty(xqDetail.city)) {
				note.city = xqDetail.city;
			}
			// An empty projtype hides the pay-type label but keeps its space (INVISIBLE).
			if (StringUtils.isNullOrEmpty(xqDetail.projtype)) {
				tv_paytype.setVisibility(View.INVISIBLE);
			}
		}
		if (requestCode == ADD_FY_DEAIL && resultCode == Activity.RESULT_OK) {
			addhouseInfo = (AddHouseInfo) data.getSerializableExtra("houseinfo");
			add_kfbj_fyDeail.setVisibility(View.GONE);
			add_kfbj_line.setVisibility(View.VISIBLE);
			add_kfbj_lx.setVisibility(View.VISIBLE);
			add_kfbj_zx.setVisibility(View.VISIBLE);
			// Two field sets. The "合租" result reads hztype, tenant and hztotallc, and the other
			// reads wytype, huxing and zztotallc. In both, an empty value hides its view and is
			// still copied into note. A row is hidden when its three fields are all empty. When
			// all six are empty, the add_kfbj_fyDeail prompt comes back.
			if (!StringUtils.isNullOrEmpty(addhouseInfo.hz)&&addhouseInfo.hz.equals("合租")) {
		        if (!StringUtils.isNullOrEmpty(addhouseInfo.pay)) {
		        	tv_price.setVisibility(View.VISIBLE);
					tv_price.setText(addhouseInfo.pay + "元/月");
					note.price = addhouseInfo.pay;
				}
		        if (!StringUtils.isNullOrEmpty(addhouseInfo.paymode)) {
		        	tv_paytype.setVisibility(View.VISIBLE);
					tv_paytype.setText("(" + addhouseInfo.paymode + ")");
					note.payInfo = addhouseInfo.paymode;
				}
		        if (StringUtils.isNullOrEmpty(addhouseInfo.hztype)) {
					note.hztype = addhouseInfo.hztype;
					tv_rentinfo.setVisibility(View.GONE);
				} else {
					tv_rentinfo.setVisibility(View.VISIBLE);
					tv_rentinfo.setText(addhouseInfo.hztype);
					note.hztype = addhouseInfo.hztype;
				}
		        if (StringUtils.isNullOrEmpty(addhouseInfo.area)) {
					note.area = addhouseInfo.area;
					tv_allacreage.setVisibility(View.GONE);
				} else {
					tv_allacreage.setVisibility(View.VISIBLE);
					tv_allacreage.setText(addhouseInfo.area + "平米");
					note.area = addhouseInfo.area;
				}
		        if (StringUtils.isNullOrEmpty(addhouseInfo.tenant)) {
					note.roommate = addhouseInfo.tenant;
					note.room = addhouseInfo.tenant;
					tv_room.setVisibility(View.GONE);
				} else {
					tv_room.setVisibility(View.VISIBLE);
					tv_room.setText(addhouseInfo.tenant);
					note.roommate = addhouseInfo.tenant;
					note.room = addhouseInfo.tenant;
				}
		        if (StringUtils.isNullOrEmpty(addhouseInfo.hztype)&&
						StringUtils.isNullOrEmpty(addhouseInfo.area)&&
						StringUtils.isNullOrEmpty(addhouseInfo.tenant)) {
					add_kfbj_line.setVisibility(View.GONE);
					add_kfbj_lx.setVisibility(View.GONE);
				}
		        if (!StringUtils.isNullOrEmpty(addhouseInfo.sex)) {
					note.limitedsex = addhouseInfo.sex;
				}
		        if (!StringUtils.isNullOrEmpty(addhouseInfo.zx)) {
		        	tv_fitment.setVisibility(View.VISIBLE);
					tv_fitment.setText(addhouseInfo.zx);
					note.fitment = addhouseInfo.zx;
				}
		        if (StringUtils.isNullOrEmpty(addhouseInfo.lc)&&
						StringUtils.isNullOrEmpty(addhouseInfo.hztotallc)) {
					note.floor = addhouseInfo.lc;
					note.totalfloor = addhouseInfo.hztotallc;
					tv_floor.setVisibility(View.GONE);
				} else {
					tv_floor.setVisibility(View.VISIBLE);
					// The floor shows as the floor, a slash and the total with "层", e.g. "5/18层".
					tv_floor.setText(addhouseInfo.lc + "/" + addhouseInfo.hztotallc + "层");
					note.floor = addhouseInfo.lc;
					note.totalfloor = addhouseInfo.hztotallc;
				}
		        if (StringUtils.isNullOrEmpty(addhouseInfo.cx)) {
					note.forward = addhouseInfo.cx;
					tv_faceto.setVisibility(View.GONE);
				} else {
					tv_faceto.setVisibility(View.VISIBLE);
					tv_faceto.setText(addhouseInfo.cx + "朝向");
					note.forward = addhouseInfo.cx;
				}
		        if (StringUtils.isNullOrEmpty(addhouseInfo.zx)&&
		        		StringUtils.isNullOrEmpty(addhouseInfo.lc)&&
		        		StringUtils.isNullOrEmpty(addhouseInfo.cx)) {
					add_kfbj_line.setVisibility(View.GONE);
					add_kfbj_zx.setVisibility(View.GONE);
				}
		        if (StringUtils.isNullOrEmpty(addhouseInfo.zx)&&
						StringUtils.isNullOrEmpty(addhouseInfo.lc)&&
						StringUtils.isNullOrEmpty(addhouseInfo.cx)&&
						StringUtils.isNullOrEmpty(addhouseInfo.hztype)&&
						StringUtils.isNullOrEmpty(addhouseInfo.area)&&
						StringUtils.isNullOrEmpty(addhouseInfo.tenant)) {
					add_kfbj_fyDeail.setVisibility(View.VISIBLE);
					add_kfbj_line.setVisibility(View.GONE);
					add_kfbj_lx.setVisibility(View.GONE);
					add_kfbj_zx.setVisibility(View.GONE);
				}
		        
			}else {
				// 价格
		        if (!StringUtils.isNullOrEmpty(addhouseInfo.pay)) {
		        	tv_price.setVisibility(View.VISIBLE);
					tv_price.setText(addhouseInfo.pay + "元/月");
					note.price = addhouseInfo.pay;
				}
		        if (!StringUtils.isNullOrEmpty(addhouseInfo.paymode)) {
		        	tv_paytype.setVisibility(View.VISIBLE);
					tv_paytype.setText(addhouseInfo.paymode);
					note.payInfo = addhouseInfo.paymode;
				}
		        //租（房）类型
		        if (StringUtils.isNullOrEmpty(addhouseInfo.wytype)) {
					note.hztype = addhouseInfo.wytype;
					tv_rentinfo.setVisibility(View.GONE);
				} else {
					tv_rentinfo.setVisibility(View.VISIBLE);
					tv_rentinfo.setText(addhouseInfo.wytype);
					note.hztype = addhouseInfo.wytype;
				}
		        //面积
		        if (StringUtils.isNullOrEmpty(addhouseInfo.area)) {
					note.area = addhouseInfo.area;
					tv_allacreage.setVisibility(View.GONE);
				} else {
					tv_allacreage.setVisibility(View.VISIBLE);
					tv_allacreage.setText(addhouseInfo.area + "平米");
					note.area = addhouseInfo.area;
				}
		        //居室
		        if (StringUtils.isNullOrEmpty(addhouseInfo.huxing)) {
					note.roommate = addhouseInfo.huxing;
					note.room = addhouseInfo.huxing;
					tv_room.setVisibility(View.GONE);
				} else {
					tv_room.setVisibility(View.VISIBLE);
					tv_room.setText(addhouseInfo.huxing);
					note.roommate = addhouseInfo.huxing;
					note.room = addhouseInfo.huxing;
				}
		        if (StringUtils.isNullOrEmpty(addhouseInfo.wytype)&&
						StringUtils.isNullOrEmpty(addhouseInfo.area)&&
						StringUtils.isNullOrEmpty(addhouseInfo.huxing)) {
					add_kfbj_line.setVisibility(View.GONE);
					add_kfbj_lx.setVisibility(View.GONE);
				}
		        //装修
		        if (!StringUtils.isNullOrEmpty(addhouseInfo.zx)) {
		        	tv_fitment.setVisibility(View.VISIBLE);
					tv_fitment.setText(addhouseInfo.zx);
					note.fitment = addhouseInfo.zx;
				}
		        //楼层
		        if (StringUtils.isNullOrEmpty(addhouseInfo.lc)) {
					note.floor = addhouseInfo.lc;
					note.totalfloor = addhouseInfo.zztotallc;
					tv_floor.setVisibility(View.GONE);
				} else {
					tv_floor.setVisibility(View.VISIBLE);
					tv_floor.setText(addhouseInfo.lc + "/" + addhouseInfo.zztotallc + "层");
					note.floor = addhouseInfo.lc;
					note.totalfloor = addhouseInfo.zztotallc;
				}
		        //朝向
		        if (StringUtils.isNullOrEmpty(addhouseInfo.cx)) {
					note.forward = addhouseInfo.cx;
					tv_faceto.setVisibility(View.GONE);
				} else {
					tv_faceto.setVisibility(View.VISIBLE);
					tv_faceto.setText(addhouseInfo.cx + "朝向");
					note.forward = addhouseInfo.cx;
				}
		        if (StringUtils.isNullOrEmpty(addhouseInfo.zx)&&
		        		StringUtils.isNullOrEmpty(addhouseInfo.lc)&&
		        		StringUtils.isNullOrEmpty(addhouseInfo.cx)) {
					add_kfbj_line.setVisibility(View.GONE);
					add_kfbj_zx.setVisibility(View.GONE);
				}
		        if (StringUtils.isNullOrEmpty(addhouseInfo.zx)&&
						StringUtils.isNullOrEmpty(addhouseInfo.lc)&&
						StringUtils.isNullOrEmpty(addhouseInfo.cx)&&
						StringUtils.isNullOrEmpty(addhouseInfo.wytype)&&
						StringUtils.isNullOrEmpty(addhouseInfo.area)&&
						StringUtils.isNullOrEmpty(addhouseInfo.huxing)) {
					add_kfbj_fyDeail.setVisibility(View.VISIBLE);
					add_kfbj_line.setVisibility(View.GONE);
					add_kfbj_lx.setVisibility(View.GONE);
					add_kfbj_zx.setVisibility(View.GONE);
				}
			}
		}
		else {
			// A camera path is recorded in comeraPaths so that deleting its thumbnail also deletes
			// the file. CHOOSE_ALBUM1 gives type 2, and addPic attaches and records only type 1.
			imagePath = "";
			int type = SHINEI_IAMGE_TYPE;
			if (requestCode == CHOOSE_COMERA) {
				imagePath = AlbumAndComera.getComeraPath(mContext, tempFile);
				comeraPaths.add(imagePath);
			} else if (requestCode == CHOOSE_ALBUM || requestCode == CHOOSE_ALBUM1) {
				imagePath = AlbumAndComera.getAlbumPath(mContext, data);
			}

			if (AlbumAndComera.isImage(imagePath)) {
				if (requestCode == CHOOSE_ALBUM1) {
					type = HUXING_IAMGE_TYPE;
				}
				addPic(imagePath, type);
				imagePath = "";
			} else {
				// Whatever the helper returned is shown as the toast, which is empty for
				// non-picture request codes.
				toast(imagePath);
			}
			// Moves focus to the newest thumbnail at the end of the row.
			if (ll_piccc.getChildCount()>0) {
				View childview = ll_piccc.getChildAt(ll_piccc.getChildCount()-1);
				childview.requestFocus();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Called only in mode 0. It expects the intent's "data" extra to be an XQDetail and applies
	 * the same display and copy rules as the ADD_XIAOQU result.
	 */
	private void addHouseInfo() {
		xqDetail = (XQDetail) getIntent().getSerializableExtra("data");
		tijiao_kfbj_llayout.setVisibility(View.VISIBLE);
		add_kfbj_list_linyout.setVisibility(View.GONE);
		tv_price.setVisibility(View.GONE);
		if (!StringUtils.isNullOrEmpty(xqDetail.district)
				|| !StringUtils.isNullOrEmpty(xqDetail.address)
				|| !StringUtils.isNullOrEmpty(xqDetail.projcode)) {
			if (!StringUtils.isNullOrEmpty(xqDetail.comarea)) {
				tv_address.setText(xqDetail.district + " " + xqDetail.comarea
						+ " " + xqDetail.address);
			} else {
				tv_address.setText(xqDetail.district + " " + xqDetail.address);
			}
			note.district = xqDetail.district;
			note.address = xqDetail.address;
			note.commarea = xqDetail.comarea;
		}
		if (!StringUtils.isNullOrEmpty(xqDetail.projname)) {
			tv_xiaoqu.setText(xqDetail.projname);
			note.projname = xqDetail.projname;
		}
		if (!StringUtils.isNullOrEmpty(xqDetail.projcode)) {
			note.projcode = xqDetail.projcode;
		}
		if (!StringUtils.isNullOrEmpty(xqDetail.city)) {
			note.city = xqDetail.city;
		}
		if (StringUtils.isNullOrEmpty(xqDetail.projtype)) {
			tv_paytype.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Adds one thumbnail. A local path is decoded on the calling thread. An http URL is downloaded
	 * on a new thread and posted back, with a placeholder background when decoding yields null.
	 * Only type 1 thumbnails join ll_piccc and pic1Paths, and the delete button undoes both.
	 */
	private void addPic(final String picPath, final int imageType) {
		final View view = mInflater.inflate(
				R.layout.publish_input_display_pic, null);
		final ImageView imageView = (ImageView) view.findViewById(R.id.iv);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		if (picPath.indexOf("http") == -1) {
			imageView.setImageBitmap(BitmapFactory.decodeFile(picPath));
		} else {
			// 网络图片在子线程中下载
			new Thread(new Runnable() {

				@Override
				public void run() {
					InputStream playerInput;
					try {
						URL pic = new URL(picPath);
						playerInput = HttpClientFactory.openConnection(pic).getInputStream();
						final Bitmap pngBM = BitmapFactory.decodeStream(playerInput);
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								if (pngBM != null) {
									imageView.setImageBitmap(pngBM);
								} else {
									imageView
											.setBackgroundResource(R.drawable.image_loding);
								}
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
		final Button delete = (Button) view.findViewById(R.id.bt_delpic);
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				delete.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (imageType == SHINEI_IAMGE_TYPE) {
							ll_piccc.removeView(view);
							// Removes the first equal path, so duplicate entries are removed one
							// per click.
							pic1Paths.remove(picPath);
						}
						if (comeraPaths.contains(picPath)) {
							new File(picPath).delete();
						}

						// When the last thumbnail goes, the scroller is hidden and the upload
						// placeholder comes back.
						if (ll_piccc.getChildCount() == 0) {
							scroll.setVisibility(View.GONE);
							iv_uploadpic.setVisibility(View.VISIBLE);
						}
					}
				});
				if (imageType == SHINEI_IAMGE_TYPE) {
					// Shows the scroller and hides the placeholder as soon as one thumbnail
					// exists.
					pic1Paths.add(picPath);

					ll_piccc.addView(view);
					scroll.setVisibility(View.VISIBLE);
					iv_uploadpic.setVisibility(View.GONE);
				}

			}
		});

	}
}
