/*
 * Screen for writing a rental viewing note. The user picks a community and house details in two
 * child screens, sets a viewing date and time on wheel dialogs, attaches photos from the camera or
 * album, records a voice clip, and submits. Results from the child screens arrive in
 * onActivityResult, which fills the shared ZuNoteInfo note and swaps the placeholder rows for
 * summary rows. On submit, confirm copies the form into note, uploads the photos in parallel and
 * posts the note to the server. The main-thread mHandler receives photo-source choices from the
 * dialog and half-second volume ticks from a worker thread that the record button's touch listener
 * starts.
 */
package com.solvivo.zf.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solvivo.voicerecord.VoiceEncoder;
import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.R;
import com.solvivo.zf.entity.AddHouseInfo;
import com.solvivo.zf.entity.LocationInfo;
import com.solvivo.zf.entity.XQDetail;
import com.solvivo.zf.entity.ZFDetail;
import com.solvivo.zf.entity.ZuNoteInfo;
import com.solvivo.zf.manager.SolvivoLocationManager;
import com.solvivo.zf.media.activity.FileCreater;
import com.solvivo.zf.net.Apn;
import com.solvivo.zf.net.HttpApi;
import com.solvivo.zf.utils.AlbumAndComera;
import com.solvivo.zf.utils.IntentUtils;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.UtilsLog;
import com.solvivo.zf.view.PopWindow;
import com.solvivo.zf.view.PopWindow_5s;
import com.solvivo.zf.widget.wheel.OnWheelChangedListener;
import com.solvivo.zf.widget.wheel.OnWheelScrollListener;
import com.solvivo.zf.widget.wheel.WheelView;
import com.solvivo.zf.widget.wheel.adapter.ArrayWheelAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

/**
 * Handles clicks for every row registered in registerListener; the two location callbacks at the
 * end have empty bodies.
 */
public class NoteAddActivity extends BaseActivity implements SolvivoLocationManager.SolvivoLocationListener,View.OnClickListener {
	private LinearLayout ll_date,ll_time,ll_phone,ll_linkman,ll_piccc;
	private ImageView btn_add_pic,iv_uploadpic;
	private TextView tv_date,tv_time,tv_xiaoqu,tv_price,tv_paytype,tv_address,tv_fitment,tv_allacreage,
	tv_floor,tv_rentinfo,tv_room,tv_faceto;
	private EditText et_linkman,et_phone,et_bz;
	private Button bt_yuyin,bt_confirm;
	private ScrollView scrollview;
	private HorizontalScrollView scroll;
	/**
	 * Loop flag for UpdateTimeThreadTouch: set true just before a recording starts and false on
	 * finger lift, which ends the worker's loop after its current 500 ms sleep.
	 */
	private boolean closeThreadTouch = true;
	private Handler mHandler;
	private LinearLayout tijiao_kfbj_llayout,add_kfbj_list_linyout,add_kfbj_fyDeail,add_kfbj_lx,add_kfbj_zx;
	private View add_kfbj_line;
	/**
	 * Cleared on a lift within 3 s of the press; the delayed start only records while it is still
	 * true, so a tap shorter than 600 ms never starts the recorder.
	 */
	private boolean longTouch = true;
	private boolean wheelScrolled = false;
    private PopWindow mPopWindow;
    private PopWindow_5s mPopWindow_5s;
    private LayoutInflater mInflater;
    /**
     * Recording gesture state: 1 while recording normally, 2 once the finger has slid far enough
     * up to cancel, 0 after a too-short press; both the touch listener and the SHENGYIN handler
     * read it.
     */
    private int state;
    private PopupWindow popupWindow = null;
	/**
	 * Year wheel choices: the start year followed by the three years before it, e.g. 2024, 2023,
	 * 2022, 2021. All wheel lists hold boxed Integers and are filled in initDatas, and setDate
	 * rebuilds listday.
	 */
	private ArrayList listyear = new ArrayList();
	private ArrayList listmoon = new ArrayList();
	private ArrayList listday = new ArrayList();
	private ArrayList listhour = new ArrayList();
	private ArrayList listminute = new ArrayList();
	private ArrayList listsecond = new ArrayList();
    
    
	/**
	 * Scales the dialog width in showDialog and showDialogTime; nothing in this class reassigns
	 * it, so those dialogs are 400 px wide.
	 */
	private float density = 1;
	private int year,moon,day,hour,minute,second;
	
	

	private WheelView wv_year,wv_moon,wv_day,wv_hour,wv_minute,wv_second;
	private TextView tv_date_pop;// 设置时间
	private String flagpurpose = "";//判断是租房还是出售
	private StringBuffer shineiimg = new StringBuffer();// 室内图的编码
	private ZFDetail info;
	/**
	 * The note being built: onActivityResult fills its house fields, and confirm fills the form
	 * fields before sending it and storing it in the local database.
	 */
	private ZuNoteInfo note = new ZuNoteInfo();
	File tempFile = null;
	String imagePath = null;
	/**
	 * Local paths of indoor photos in display order: addPic appends, the delete button removes,
	 * and uploadpic uploads each one. Its size drives the limit in checkPic1Num.
	 */
	private ArrayList<String> pic1Paths = new ArrayList<String>();
	private String pic2Path;
	private VoiceEncoder voiceEncoder;
	public static final int CHOOSE_COMERA = 10;
	public static final int CHOOSE_ALBUM = 11;
	public static final int CHOOSE_ALBUM1 = 12;
	public static final int SELPROJ=13;
	public static final int ADD_XIAOQU = 14;//选择的小区
	public static final int ADD_FY_DEAIL = 15;//填写的房源详情
	XQDetail xqDetail;
	public static final int HUXING_IAMGE_TYPE = 2;
	public static final int SHINEI_IAMGE_TYPE = 1;
	/**
	 * Set by the SHENGYIN handler when the 60 s countdown reaches zero and it has already stopped
	 * the recorder, so the finger-lift branch neither stops it again nor overwrites voiceTime;
	 * reset on each new press.
	 */
	private boolean is_60s = false;
	public static final int SHENGYIN = 10001;
	public static final int DONGHUA = 10000;
	/**
	 * Recorded length in whole seconds: (lift time − start time) / 1000 on a normal lift, e.g.
	 * 7,450 ms gives 7, or 60 when the countdown expires.
	 */
	private int voiceTime=0;
	private float pressStartY;// 按下Y坐标
	private float lastTouchY;
	/**
	 * Half-second countdown. The worker resets it to 120 and decrements it once per 500 ms tick,
	 * so it reaches 0 after 60 s; iTouch / 2 is the whole seconds left that is passed to
	 * PopWindow.changVoice.
	 */
	private int iTouch = 120;
	
	private String pic_name1 = "";
	private String pic_name2 = "户型图";
	private FileCreater fileCreater;
	private String filePath;
    private String fileName;
    AddHouseInfo addhouseInfo;
    private int voice=0;
    private UpdateTimeThreadTouch updateTimeThreadTouch;
	private Thread threadTouch;
	/**
	 * Previous volume reading. The worker only recomputes the voice level when the new reading
	 * differs from this one; otherwise voice keeps its last value.
	 */
	private int is_change;
	private boolean isadd = true;
	private Boolean infoExist=true;
	/**
	 * initViews must run before anything else because the handler, listeners and recording setup
	 * all dereference its views. The summary rows start hidden and the two picker rows visible,
	 * and onActivityResult swaps them as each child screen returns. flagpurpose is fixed to 出租
	 * here, so checkPic1Num applies the 10-photo limit.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.notesadd,1);
		initViews();
		infoExist=false;
		tijiao_kfbj_llayout.setVisibility(View.GONE);
		add_kfbj_lx.setVisibility(View.GONE);
		add_kfbj_zx.setVisibility(View.GONE);
		add_kfbj_line.setVisibility(View.GONE);
		add_kfbj_fyDeail.setVisibility(View.VISIBLE);
		add_kfbj_list_linyout.setVisibility(View.VISIBLE);
		
		setHeaderBar("", "添加看房笔记", "提交");
			fileCreater = FileCreater.getInstance();
			filePath = fileCreater.getFilePath();
			// Created on the main thread, so its messages run there. Message 2 opens the album and
			// 3 the camera; the add-photo dialog sends both, and both are gated by checkPic1Num.
			// SHENGYIN carries the worker's "countdown;level" string.
			mHandler = new Handler()
			{
				public void handleMessage(android.os.Message msg){
					super.handleMessage(msg);
					switch (msg.what){
						case 2:
							if (checkPic1Num(flagpurpose)) {
								startActivityForResult(IntentUtils.createAlbumIntent(), CHOOSE_ALBUM);
							}
							break;
						case 3:
							if (checkPic1Num(flagpurpose)) {
								// Kept in the field because onActivityResult reads the camera
								// image back from this same file.
								tempFile = AlbumAndComera.getTempPath();
								if (tempFile == null) {
									toast("sd卡不可用");
								} else {
									Intent cameraIntent = IntentUtils.createShotIntent(tempFile);
									startActivityForResult(cameraIntent, CHOOSE_COMERA);
								}
							}
							break;
						case SHENGYIN:
							// Example: "118;3" means 118 half-second ticks left at volume level 3.
							// A first part of "0" means 60 s have elapsed, so the popup closes,
							// recording stops, and voiceTime is fixed at 60 only while state is 1.
							String itouchVoice = (String) msg.obj;
							UtilsLog.i("voice", itouchVoice);
							if (state != 2) {
								PopWindow.changVoice(
										Integer.valueOf(itouchVoice.split(";")[1]) % 6,
										iTouch / 2);
							}
							if ("0".equals(itouchVoice.split(";")[0])) {
								is_60s = true;
								if (mPopWindow != null) {
									mPopWindow.dismiss();
								}
								if (voiceEncoder != null) {
									voiceEncoder.stopRecord();
									if (state == 1) {
										voiceTime = 60;
									}
								}

							}
							break;
					}
				}
			};
			
			flagpurpose = "出租";

	    registerListener();
	    initDatas();
        initRecordAnimation();
	}
	
    /**
     * 检查图片的个数
     */
	private boolean checkPic1Num(String purpose) {
		// Returns false and shows a toast when the limit is reached: 10 photos for 出租, 3 for 出售,
		// no limit for any other purpose. With 10 paths stored, the eleventh pick is refused
		// before the picker opens.
		if (purpose.equals("出租")) {
			if (pic1Paths.size() == 10) {
				toast("最多只能上传10张图");
			} else {
				return true;
			}
		} else if (purpose.equals("出售")) {
			if (pic1Paths.size() == 3) {
				toast("最多只能上传3张" + pic_name1);
			} else {
				return true;
			}
		} else {
			return true;
		}
		return false;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * 加载几种类型的数据
	 */
	private void initDatas(){


		
		// 初始化日历控件数据
		mInflater = LayoutInflater.from(mContext);
		// The wheels start at the note's viewing date when one is set, otherwise now. Date fields
		// are offsets, hence +1900 for the year and +1 for the 0-based month: getYear() 124 and
		// getMonth() 0 give 2024 and 1.
		Date d =new Date();

		// The date and the wheel lists are always filled; the note's fields are shown only when
		// infoExist is true, and onCreate sets it to false.
			String datestr;
			if (!StringUtils.isNullOrEmpty(note.lookhousedate)) {
				datestr=note.lookhousedate;
				d=new Date(datestr);
			}


			year = d.getYear() + 1900;
			moon = d.getMonth() + 1;
			day = d.getDate();
			hour = d.getHours();
			minute = d.getMinutes();
			second = d.getSeconds();
			listyear.add(d.getYear() + 1900);
			listyear.add(d.getYear() - 1 + 1900);
			listyear.add(d.getYear() - 2 + 1900);
			listyear.add(d.getYear() - 3 + 1900);
			for (int i = 1; i < 13; i++) {
				listmoon.add(i);
			}
			setDate(d.getYear(), d.getMonth() + 1);
			tv_date.setText("" + year + "年" + moon + "月" + day + "日");
			// The hour, minute and second lists start at 0, so a wheel's index equals its value;
			// updatePopText and showDialogTime rely on this.
			for (int i = 0; i < 24; i++) {
				listhour.add(i);
			}
			for (int i = 0; i < 60; i++) {
				listminute.add(i);
			}
			for (int i = 0; i < 60; i++) {
				listsecond.add(i);
			}
		if (infoExist){
			tv_xiaoqu.setText(note.projname);
			tv_price.setText(note.price + "元/月");
			tv_paytype.setText(" (" + note.payInfo + ")");
			tv_address.setText(note.district + " " + note.commarea + " "
					+ note.address);
			tv_fitment.setText(note.fitment);
			tv_faceto.setText(note.forward + "朝向");
			tv_allacreage.setText(note.area + "平米");
			tv_floor.setText(note.floor + "/" + note.totalfloor);
			tv_room.setText(note.room);
			if (!StringUtils.isNullOrEmpty(note.rentintent)) {
				if (note.rentintent.equals("整租")) {
					tv_rentinfo.setText("住宅");
				} else {
					tv_rentinfo.setText(note.hztype);
				}
			} else {
				tv_rentinfo.setText(note.hztype);
			}
			et_linkman.setText(note.contactperson);
			et_phone.setText(note.contactphone);
			et_bz.setText(note.wordnote);
		}
	}
	
	private void setDate(int year,int moon){
		// Rebuilds listday for the given month. Months 1, 3, 5, 7, 8, 10 and 12 get 31 days and
		// the other non-February months 30. February gets 29 in a leap year (divisible by 4 but
		// not 100, or by 400) and 28 otherwise: moon 2 with year 2024 gives 1..29, and with 1900
		// gives 1..28.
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

    private void initViews(){
		ll_date=(LinearLayout) findViewById(R.id.ll_date);
		ll_time=(LinearLayout) findViewById(R.id.ll_time);
		ll_phone=(LinearLayout) findViewById(R.id.ll_phone);
		ll_linkman=(LinearLayout) findViewById(R.id.ll_linkman);
		ll_piccc=(LinearLayout) findViewById(R.id.ll_piccc);
		btn_add_pic = (ImageView) findViewById(R.id.add_pic);
		btn_add_pic.findFocus();
		tv_date=(TextView) findViewById(R.id.tv_date);
		tv_time=(TextView) findViewById(R.id.tv_time);
		tv_xiaoqu=(TextView) findViewById(R.id.tv_xiaoqu);
		tv_price=(TextView) findViewById(R.id.tv_price);
		tv_paytype=(TextView) findViewById(R.id.tv_paytype);
		tv_address=(TextView) findViewById(R.id.tv_address);
		tv_fitment=(TextView) findViewById(R.id.tv_fitment);
		tv_allacreage=(TextView) findViewById(R.id.tv_allacreage);
		tv_floor=(TextView) findViewById(R.id.tv_floor);
		tv_rentinfo=(TextView) findViewById(R.id.tv_rentinfo);
		tv_room=(TextView) findViewById(R.id.tv_room);
		tv_faceto=(TextView) findViewById(R.id.tv_faceto);
		et_linkman=(EditText) findViewById(R.id.et_linkman);
		et_phone=(EditText) findViewById(R.id.et_phone);
		bt_yuyin=(Button) findViewById(R.id.bt_yuyin);
		scrollview = (ScrollView) findViewById(R.id.scrollview);
		scroll=(HorizontalScrollView) findViewById(R.id.scroll);
		iv_uploadpic=(ImageView) findViewById(R.id.iv_uploadpic);
		et_bz=(EditText) findViewById(R.id.et_bz);
		bt_confirm=(Button) findViewById(R.id.bt_confirm);
		tijiao_kfbj_llayout=(LinearLayout) findViewById(R.id.tijiao_kfbj_llayout);
		add_kfbj_list_linyout=(LinearLayout) findViewById(R.id.add_kfbj_list_linyout);
		add_kfbj_fyDeail=(LinearLayout) findViewById(R.id.add_kfbj_fyDeail);
		add_kfbj_lx=(LinearLayout) findViewById(R.id.add_kfbj_lx);
		add_kfbj_zx=(LinearLayout) findViewById(R.id.add_kfbj_zx);
		add_kfbj_line=findViewById(R.id.add_kfbj_line);
	}
    
    private void registerListener(){
		// Must run after initViews; every listed row routes to onClick.
		ll_date.setOnClickListener(this);
		ll_time.setOnClickListener(this);
		ll_phone.setOnClickListener(this);
		ll_linkman.setOnClickListener(this);
		btn_add_pic.setOnClickListener(this);
		bt_confirm.setOnClickListener(this);
		add_kfbj_list_linyout.setOnClickListener(this);
		add_kfbj_fyDeail.setOnClickListener(this);
		tijiao_kfbj_llayout.setOnClickListener(this);
		add_kfbj_lx.setOnClickListener(this);
		add_kfbj_zx.setOnClickListener(this);
	}
    
	//确定
	private void confirm(){
		// Copies the form into note and builds lookhousedate from the wheel fields without zero
		// padding, e.g. 2024-3-5 9:7:0. uploadpic blocks until every photo task ends, so imageurls
		// holds the joined upload results or an empty string when there are no photos.
		note.contactperson=et_linkman.getText().toString();
		note.contactphone=et_phone.getText().toString();
		note.lookhousedate=year+"-"+moon+"-"+day+" "+hour+":"+minute+":"+second;
		note.wordnote=et_bz.getText().toString();
		note.imageurls=uploadpic();

		Map<String, String> map = new HashMap<String, String>();

		// Request parameters for HttpApi. messagename Insert creates a note, and the edit branch
		// switches it to update. roommate is sent from note.room, which onActivityResult sets to
		// the same value as roommate.
		map.put("messagename", "Insert");
		map.put("equipment",Apn.imei );
		map.put("city",note.city);
		map.put("houseid",note.houseid);
		map.put("projcode",note.projcode);
		map.put("projname", note.projname);
		map.put("district",note.district);
		map.put("commarea",note.commarea);
		map.put("address",note.address);
		map.put("price", note.price);
		map.put("payinfo",note.payInfo);
		map.put("renttype",note.rentType);
		map.put("hztype",note.hztype);
		map.put("room",note.room);
		map.put("roommate",note.room);
		map.put("area", note.area);
		map.put("limitedsex", note.limitedsex);
		map.put("fitment",note.fitment);
		map.put("forward",note.forward);
		map.put("floor",note.floor);
		map.put("totalfloor",note.totalfloor);
		map.put("contactperson",note.contactperson);
		map.put("contactphone",note.contactphone);
		map.put("lookhousedate", note.lookhousedate);
		map.put("wordnote",note.wordnote);
		map.put("voicenote",note.voicenote);
		map.put("imageurls",note.imageurls);
		map.put("zfinterface", "1");
		if(isadd){//添加
			ZuNoteInfo httpnote;
			try {
				httpnote = HttpApi.getBeanByPullXml(map, ZuNoteInfo.class);
				// A result of 100 counts as success. Only then is the note stored locally and the
				// list screen opened; any exception from the request is printed with no toast.
				if(httpnote!=null&&httpnote.result.equals("100"))
				{
					mApp.getDb().add(note);
					Intent intent=new Intent();
					intent.setClass(mContext, MyNoteForHouseListActivity.class);
					startActivityForAnima(intent,getParent());
					toast("租房笔记已添加！");
				}else {
					toast("添加失败！");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else {//编辑
			map.put("messagename","update");
			ZuNoteInfo httpnote;
			try {
				httpnote = HttpApi.getBeanByPullXml(map, ZuNoteInfo.class);
				if(httpnote!=null&&httpnote.result.equals("100"))
				{
					// Editing replaces the local row: the old one is deleted by _id and the
					// updated note is added again.
					mApp.getDb().delete(ZuNoteInfo.class.getSimpleName(),"_id="+note._id);
					mApp.getDb().add(note);
					Intent intent=new Intent();
					intent.setClass(mContext, MyNoteForHouseListActivity.class);
					startActivityForAnima(intent,getParent());
					toast("修改成功！");
				}else {
					toast("修改失败！");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}
    
	@Override
	public void onClick(View v) {
		// Both community rows open the same selector and all three house-detail rows open the same
		// form, so the user can pick again after the summary rows appear. Submission is blocked
		// until onActivityResult has set both xqDetail and addhouseInfo.
		super.onClick(v);
		switch (v.getId()) {
			case R.id.add_kfbj_list_linyout:
				Intent addIntent=new Intent(this, SelectXQActivity.class);
				addIntent.putExtra("add_kfbj", "add_kfbj");
				startActivityForResult(addIntent, ADD_XIAOQU);
				break;
			case R.id.tijiao_kfbj_llayout:
				Intent addsIntent=new Intent(this, SelectXQActivity.class);
				addsIntent.putExtra("add_kfbj", "add_kfbj");
				startActivityForResult(addsIntent, ADD_XIAOQU);
				break;
			case R.id.add_kfbj_fyDeail:
				Intent fsIntent=new Intent(this, AddHouseInfoActivity.class);
				startActivityForResult(fsIntent, ADD_FY_DEAIL);
				break;
			case R.id.add_kfbj_lx:
				Intent lxIntent=new Intent(this, AddHouseInfoActivity.class);
				startActivityForResult(lxIntent, ADD_FY_DEAIL);
				break;
			case R.id.add_kfbj_zx:
				Intent zxIntent=new Intent(this, AddHouseInfoActivity.class);
				startActivityForResult(zxIntent, ADD_FY_DEAIL);
				break;
			case R.id.ll_date:
				showDialog(v);
				break;
			case R.id.ll_time:
				showDialogTime(v);
				break;
			case R.id.add_pic:
				add_pic_dialog();
				break;
			case R.id.bt_confirm:
				if(xqDetail==null)
				{
					toast("请添加房源信息");
					return;
				}
				if (addhouseInfo==null) {
					toast("请添加房源详情");
					return;
				}
				confirm();
				break;
			default:
				break;
		}

	}

	//上传图片
	/**
	 * 多线程提交图片
	 */
	public String uploadpic() {
		// Submits one GetPicUrl task per indoor photo to a four-thread pool and collects results
		// in list order, so the output follows pic1Paths whatever order the tasks finish in. Each
		// get() blocks the caller until its task ends; shutdown only stops new submissions.
		String img = "";
		if ((pic1Paths != null && pic1Paths.size() > 0)|| !StringUtils.isNullOrEmpty(pic2Path)) {
			ExecutorService exec = Executors.newFixedThreadPool(4);
			List<FutureTask<String>> list = new ArrayList<FutureTask<String>>();
			FutureTask<String> ft;
			if (pic1Paths != null && pic1Paths.size() > 0) {
				for (String path : pic1Paths) {
					ft = new FutureTask<String>(new GetPicUrl(path, ""));
					list.add(ft);
					exec.submit(ft);
				}
			}
			exec.shutdown();
			shineiimg.setLength(0);
			try {
				// If any get() throws, collection stops and the results appended so far are used.
				for (FutureTask<String> f : list) {
					shineiimg.append(f.get());
				}

			} catch (Exception e) {
			}

			// The final two characters of the joined text are removed before returning; with no
			// appended results, img stays empty.
			if (shineiimg.length() > 0) {
				img = shineiimg.substring(0, shineiimg.length() - 2);
			}
			return img;
		} else {
			return img;
		}
	}
	
	 /**
	  * The dialog width is the screen width minus 30 dp, e.g. 1080 px at density 3 gives 990 px.
	  * Its two options only post message 3 (camera) or 2 (album) to mHandler, which applies the
	  * photo limit.
	  */
	 private void add_pic_dialog(){// 添加照片对话框
	    	float density=getResources().getDisplayMetrics().density;
			int width=getResources().getDisplayMetrics().widthPixels;
			final Dialog dialog=new Dialog(mContext,R.style.Theme_Light_Dialog);
			View view = LayoutInflater.from(mApp).inflate( R.layout.add_pic_dialog,null);
			TextView tv_camera=(TextView) view.findViewById(R.id.tv_camera);
			TextView tv_album=(TextView) view.findViewById(R.id.tv_album);
			
			LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.width=(int) (width-30*density);
			dialog.setContentView(view, params);
			dialog.show();
			tv_camera.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mHandler.sendEmptyMessage(3);
					dialog.dismiss();
				}
			});
			tv_album.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mHandler.sendEmptyMessage(2);
					dialog.dismiss();
				}
			});
			
		}
	 
	 @Override
	protected void handleHeaderEvent() {
		// The header's 提交 action applies the same two checks as the confirm button before calling
		// confirm().
		super.handleHeaderEvent();
		if(xqDetail==null)
		{
			toast("请添加房源信息");
			return;
		}
		if (addhouseInfo==null) {
			toast("请添加房源详情");
			return;
		}
		confirm();
	 }
	 
	//隐藏输入法键盘 
	public static void hideSoftKeyBoard(Activity ac) {
		// 隐藏键盘
		View v = ac.getWindow().peekDecorView();
		// Skips when the window has no decor view or token yet; a null current focus throws inside
		// the try and is only printed.
		if (v != null && v.getWindowToken() != null) {
			try {
				InputMethodManager imm = (InputMethodManager) ac
						.getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(ac.getCurrentFocus()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	//日历设置时间监听
			private OnWheelChangedListener changedListener = new OnWheelChangedListener() {
		        @Override
		        public void onChanged(View wheel, int oldValue, int newValue) {
		                updatePopText(wheel);
		        }
		    };
		    
		    //日历设置时间监听
		    OnWheelScrollListener scrolledListener = new OnWheelScrollListener() {
		        public void onScrollingStarted(View wheel) {
		                // Scroll end also refreshes the preview, so the value the wheel settles on
		                // is applied even after a fling.
		                wheelScrolled = true;
		        }
		        public void onScrollingFinished(View wheel) {
		                wheelScrolled = false;
		                updatePopText(wheel);
		        }
		    };
		    
	   
	    
		/**
		 * 更新popuwindow
		 */
		private void updatePopText(View wheel) {
			// For the date wheels, a year or month change rebuilds listday and clamps day to the
			// new month length before reseating the day wheel: day 31 with the month switched to 4
			// becomes 30 at index 29. Any other wheel is a time wheel, whose indices are its
			// values.
			if(wheel.equals(wv_year)||wheel.equals(wv_moon)||wheel.equals(wv_day))
			{
				if(wheel.equals(wv_year)||wheel.equals(wv_moon))
				{
					year=Integer.parseInt(listyear.get(wv_year.getCurrentItem()).toString());
					moon=Integer.parseInt(listmoon.get(wv_moon.getCurrentItem()).toString());
					day=Integer.parseInt(listday.get(wv_day.getCurrentItem()).toString());
					setDate(year, moon);
					if(day>listday.size()){
						day=listday.size();
					}
					initWheel(wv_day, listday, day-1);
				}else {
					day=Integer.parseInt(listday.get(wv_day.getCurrentItem()).toString());
				}
				tv_date_pop.setText(listyear.get(wv_year.getCurrentItem()).toString()+"年"+listmoon.get(wv_moon.getCurrentItem()).toString()+"月"
						+listday.get(wv_day.getCurrentItem()).toString()+"日 ");
			}else {
				hour=wv_hour.getCurrentItem();
				minute=wv_minute.getCurrentItem();
				second=wv_second.getCurrentItem();
				tv_date_pop.setText(hour+"点"+minute+"分"+second+"秒 ");
			}
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.update();
			}
		}
		
		
		//时间滑动框
		private void initWheel(WheelView wv,ArrayList items,int selectItem) {
			// Converts items to strings for ArrayWheelAdapter, selects selectItem as a 0-based
			// index, and adds both shared listeners on every call.
			String[] list = new String[items.size()];
			for(int i =0; i< items.size(); i++){
				list[i] = items.get(i).toString();
			}
			wv.setViewAdapter(new ArrayWheelAdapter(mContext, list));
			wv.setCurrentItem(selectItem);
	        wv.addChangingListener(changedListener);
	        wv.addScrollingListener(scrolledListener);
			// 设置循环(true 为可循环)
			wv.setCyclic(false);
		}
		
	    //日期设置
	    private void showDialog(View v) {
	    	// Inflates fresh wheels and seats them from the year, moon and day fields. Wheel moves
	    	// update those fields at once through updatePopText; OK and cancel only close the
	    	// dialog, and OK also refreshes tv_date.
	    	hideSoftKeyBoard(this);
	    	View popView = LayoutInflater.from(mContext).inflate(R.layout.date_picker, null);
			tv_date_pop = (TextView) popView.findViewById(R.id.tv_date_pop);
			wv_year = (WheelView) popView.findViewById(R.id.wheel_year);
			wv_moon = (WheelView) popView.findViewById(R.id.wheel_moon);
			wv_day= (WheelView) popView.findViewById(R.id.wheel_day);
			Button btn_ok = (Button) popView.findViewById(R.id.btn_ok);
			Button btn_cancel = (Button) popView.findViewById(R.id.btn_cancel);
			// listyear holds Integers, so indexOf(year) autoboxes and matches by value: 2023 is
			// index 1 when the list starts at 2024.
			initWheel(wv_year, listyear, listyear.indexOf(year));
			initWheel(wv_moon, listmoon, moon-1);
			initWheel(wv_day,listday,day-1);
			tv_date_pop.setText(year+"年"+moon+"月"+day+"日");
			tv_date.setText(year+"年"+moon+"月"+day+"日");
			final Dialog dialog=new Dialog(mContext,R.style.Theme_Light_Dialog);
			btn_ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					tv_date.setText(year+"年"+moon+"月"+day+"日");
				}
			});
			btn_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.setContentView(popView);
			Window dialogWindow = dialog.getWindow(); 
 	        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); 
 	       lp.width=(int) (400* density); 
			dialogWindow.setAttributes(lp);
			dialog.show();
		}
		//时间设置
		private void showDialogTime(View v) {
			// Reuses the date_picker layout, with its year, month and day wheels holding hour,
			// minute and second. Those lists start at 0, so the current values are passed directly
			// as indices.
			hideSoftKeyBoard(this);
	    	View popView = LayoutInflater.from(mContext).inflate(R.layout.date_picker, null);
			tv_date_pop = (TextView) popView.findViewById(R.id.tv_date_pop);
			wv_hour = (WheelView) popView.findViewById(R.id.wheel_year);
			wv_minute  = (WheelView) popView.findViewById(R.id.wheel_moon);
			wv_second = (WheelView) popView.findViewById(R.id.wheel_day);
			Button btn_ok = (Button) popView.findViewById(R.id.btn_ok);
			Button btn_cancel = (Button) popView.findViewById(R.id.btn_cancel);
			initWheel(wv_hour, listhour, hour);
			initWheel(wv_minute, listminute, minute);
			initWheel(wv_second,listsecond,second);
			tv_date_pop.setText(hour+"点"+minute+"分"+second+"秒");
			tv_time.setText(hour+"点"+minute+"分"+second+"秒");
			final Dialog dialog=new Dialog(mContext,R.style.Theme_Light_Dialog);
			btn_ok.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					tv_time.setText(hour+"点"+minute+"分"+second+"秒");
				}
			});
			btn_cancel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				dialog.dismiss();
				}
			});
			dialog.setContentView(popView);
			 Window dialogWindow = dialog.getWindow(); 
			  WindowManager.LayoutParams lp = dialogWindow.getAttributes(); 
			 lp.width=(int) (400* density); 
			  dialogWindow.setAttributes(lp); 
			dialog.show();
		}
	 
		/**
		 * Dispatches on the request code. The community result fills note's location fields and
		 * the house-detail result its property fields. Every other result, including a non-OK
		 * return from either child screen, goes to the image branch.
		 */
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			// After a community is chosen, the picker row is swapped for the summary row.
			if (requestCode == ADD_XIAOQU&&resultCode==RESULT_OK) {
				xqDetail=(XQDetail) data.getSerializableExtra("data");
				tijiao_kfbj_llayout.setVisibility(View.VISIBLE);
				add_kfbj_list_linyout.setVisibility(View.GONE);
				tv_price.setVisibility(View.GONE);
				if(!StringUtils.isNullOrEmpty(xqDetail.district)||!StringUtils.isNullOrEmpty(xqDetail.address)||!StringUtils.isNullOrEmpty(xqDetail.projcode))
				{
					tv_address.setText(xqDetail.district+" "+xqDetail.address);
				}
				if(!StringUtils.isNullOrEmpty(xqDetail.projname))
				{
					tv_xiaoqu.setText(xqDetail.projname);
				}
				note.city=xqDetail.city;
				note.projcode=xqDetail.projcode;
				note.projname=xqDetail.projname;
				note.district=xqDetail.district;
				note.commarea=xqDetail.comarea;
				note.address=xqDetail.address;
			}else if (requestCode==ADD_FY_DEAIL&&resultCode==RESULT_OK) {
					 addhouseInfo=(AddHouseInfo) data.getSerializableExtra("houseinfo");
					 // For 合租 (shared), the shared-rental fields supply type, occupants and total
					 // floors; otherwise the whole-unit fields do. room and roommate always get
					 // the same value.
					 boolean hz="合租".equals(addhouseInfo.hz);
					 note.price=addhouseInfo.pay;
					 note.payInfo=addhouseInfo.paymode;
					 note.hztype=hz?addhouseInfo.hztype:addhouseInfo.wytype;
					 note.area=addhouseInfo.area;
					 note.room=note.roommate=hz?addhouseInfo.tenant:addhouseInfo.huxing;
					 note.limitedsex=addhouseInfo.sex;
					 note.fitment=addhouseInfo.zx;
					 note.forward=addhouseInfo.cx;
					 note.floor=addhouseInfo.lc;
					 note.totalfloor=hz?addhouseInfo.hztotallc:addhouseInfo.zztotallc;
					 add_kfbj_fyDeail.setVisibility(View.GONE);
					 add_kfbj_line.setVisibility(View.VISIBLE);
					 add_kfbj_lx.setVisibility(View.VISIBLE);
					 add_kfbj_zx.setVisibility(View.VISIBLE);
					 if (!StringUtils.isNullOrEmpty(addhouseInfo.hz)&&addhouseInfo.hz.equals("合租")){
						 tv_rentinfo.setText(addhouseInfo.hztype);
						 tv_allacreage.setText(addhouseInfo.area+"平米");
						 tv_room.setText(addhouseInfo.tenant);
						 tv_fitment.setText(addhouseInfo.zx);
						 tv_floor.setText(addhouseInfo.lc+"/"+note.totalfloor+"层");
						 tv_faceto.setText(addhouseInfo.cx+"朝向");
					 }else {
						 tv_rentinfo.setText(addhouseInfo.wytype);
						 tv_allacreage.setText(addhouseInfo.area+"平米");
						 tv_room.setText(addhouseInfo.huxing);
						 tv_fitment.setText(addhouseInfo.zx);
						 tv_floor.setText(addhouseInfo.lc+"/"+note.totalfloor+"层");
						 tv_faceto.setText(addhouseInfo.cx+"朝向");
					 }
			} else {
				// Camera results read the image from tempFile, and album results from the returned
				// intent. CHOOSE_ALBUM1 marks the image as a floor-plan type. When isImage fails,
				// the returned string is shown as the toast.
				imagePath = "";
				int imageType = SHINEI_IAMGE_TYPE;
				if (requestCode == CHOOSE_COMERA) {
					imagePath = AlbumAndComera.getComeraPath(mContext, tempFile);
				} else if (requestCode == CHOOSE_ALBUM || requestCode == CHOOSE_ALBUM1){
					imagePath = AlbumAndComera.getAlbumPath(mContext, data);
				}
				if (AlbumAndComera.isImage(imagePath)) {
					if (requestCode == CHOOSE_ALBUM1) {
						imageType = HUXING_IAMGE_TYPE;
					}
					addPic(imagePath, imageType);
					imagePath = "";
				} else {
					toast(imagePath);
				}
				// Focusing the newest thumbnail makes the horizontal strip scroll it into view.
				if (ll_piccc.getChildCount() > 0) {
					View view = ll_piccc.getChildAt(ll_piccc.getChildCount() - 1);
					view.requestFocus();
				}
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
		/**
		 * 把图片添加到界面。
		 * 
		 * @param picPath
		 *            图片本地路径
		 * @param imageType
		 *            1：室内 2：户型图
		 * 
		 */
		private void addPic(final String picPath, final int imageType) {
			// Decodes the full-size file into the thumbnail and wires its delete button. Only
			// indoor (type 1) photos are added to ll_piccc and pic1Paths, and the strip replaces
			// the upload placeholder while any remain.
			final View view = mInflater.inflate(R.layout.publish_input_display_pic, null);
			ImageView imageView = (ImageView) view.findViewById(R.id.iv);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setImageBitmap(BitmapFactory.decodeFile(picPath));
			final Button delete = (Button) view.findViewById(R.id.bt_delpic);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					delete.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (imageType == SHINEI_IAMGE_TYPE) {
								ll_piccc.removeView(view);
								pic1Paths.remove(picPath);
							}
							// The delete button also removes the image file from disk.
							new File(picPath).delete();
							// After the last thumbnail is removed, the strip hides and the upload
							// placeholder returns.
							if (ll_piccc.getChildCount() == 0) {
								scroll.setVisibility(View.GONE);
								iv_uploadpic.setVisibility(View.VISIBLE);
							}
						}
					});

					if (imageType == SHINEI_IAMGE_TYPE) {
						pic1Paths.add(picPath);
						ll_piccc.addView(view);
						scroll.setVisibility(View.VISIBLE);
						iv_uploadpic.setVisibility(View.GONE);
					}
				}
			});
		}
		
		private void initRecordAnimation() {
			// The popup arguments come from the screen width w. For w = 1080, PopWindow gets 540
			// and -(54 − 540) = 486, and PopWindow_5s gets 540 and 108.
			WindowManager wwm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			int w = wwm.getDefaultDisplay().getWidth();

			mPopWindow = new PopWindow(this, null, w / 2,   -(w/20-w/2));
			mPopWindow_5s = new PopWindow_5s(this, null, w / 2, w/10);

			bt_yuyin.setOnTouchListener(new View.OnTouchListener() {
				long tdown = 0;
				long tup;

				// A press schedules a recording start 600 ms later. A lift under 3 s discards the
				// clip; a lift after sliding up more than twice the button height deletes it; any
				// other lift keeps it and sets voiceTime. Returning true consumes every event, so
				// the button receives the whole gesture.
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							scrollview.setEnabled(false);
							is_60s=false;
							fileName = null;
							bt_yuyin.setBackgroundResource(R.drawable.btn_press_s);

							longTouch = true;
							pressStartY = event.getY();
							tdown = System.currentTimeMillis();
							// 按住超过600毫秒才开始录音
							new Handler(new Handler.Callback() {

								@Override
								public boolean handleMessage(Message msg) {
									// Runs on the main thread 600 ms after the press. tdown is
									// reset here so timing counts from the recording start, and
									// after the first recording the encoder is reused with a new
									// file name.
									if (longTouch) {
										tdown = System.currentTimeMillis();
										closeThreadTouch = true;
										mPopWindow.showAtLocation(getWindow()
												.getDecorView(), Gravity.CENTER, 0, 0);
										state = 1;
										fileName = filePath+File.separator+fileCreater.createFile();
										if (voiceEncoder == null) {
											voiceEncoder = new VoiceEncoder(fileName);
										} else {
											voiceEncoder.reset();
											voiceEncoder.setFileName(fileName);
										}
										voiceEncoder.startRecord();
										updateTimeThreadTouch=new UpdateTimeThreadTouch();
										threadTouch=new Thread(NoteAddActivity.this.updateTimeThreadTouch);
										threadTouch.start();
									}
									return true;
								}
							}).sendEmptyMessageDelayed(0, 600);
							break;
						case MotionEvent.ACTION_UP: // 手指结束
							scrollview.setVerticalScrollBarEnabled(true);
							bt_yuyin.setBackgroundResource(R.drawable.btn_press_n);
							// Stops the worker loop after its current sleep.
							closeThreadTouch=false;
							threadTouch=null;
							lastTouchY = event.getY();
							tup = System.currentTimeMillis();
							// A lift within 3 s of tdown counts as too short: recording stops, its
							// file is deleted, and state 0 makes the branch below dismiss the
							// popup 800 ms later.
							if ((tup - tdown) < 3000) { // 小于三秒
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

							if (state == 0) {
								new Handler(new Handler.Callback() {
									@Override
									public boolean handleMessage(Message msg) {
										mPopWindow.dismiss();
										PopWindow.changeImg1();
										state = 1;
										return true;
									}
								}).sendEmptyMessageDelayed(0, 800);
							} else {
								// Skipped when the countdown has already stopped the recorder.
								// Example: in state 1, a lift 7,450 ms after the recording started
								// gives voiceTime 7; in state 2 the file is deleted instead.
								if (voiceEncoder != null && !is_60s) {
									voiceEncoder.stopRecord();
									if (state == 1) {
										voiceTime= (int) ((tup - tdown) / 1000);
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
							}
							break;
						case MotionEvent.ACTION_MOVE: // 手指移动
							lastTouchY = event.getY();
							// Slide-up cancel: with a 50 px button, moving from y 40 to y −70
							// covers 110 px, more than 100, so state becomes 2. Moving back within
							// range returns to state 1 and restores the popup image.
							if ((pressStartY - lastTouchY) > (v.getHeight() * 2)) {
								PopWindow.changeImg2();
								state = 2;
							} else {
								if (state == 2) {
									PopWindow.changeImg1();
								}
								state = 1;
							}

							break;

						default:
							break;
					}
					return true;
				}
			});
		}

		private class UpdateTimeThreadTouch implements Runnable{
			@Override
			public void run() {
				// Polls the encoder every 500 ms while closeThreadTouch is true and posts
				// "iTouch;voice" to mHandler. Readings map to levels 0→0, 1–3→1, 4–6→2, 7–9→3,
				// 10–12→4 and 13–15→5. A reading equal to the previous one, or above 15, leaves
				// voice unchanged.
				iTouch = 120;
				while(closeThreadTouch) {
					--iTouch;
					// A new Message is built on each tick because a sent Message belongs to the
					// queue and cannot be sent again.
					Message newMessage = new Message();
					newMessage.what = SHENGYIN;
					if(voiceEncoder.getCurrentVoiceVolumeValue() == 0 && is_change != voiceEncoder.getCurrentVoiceVolumeValue()) {
						voice = 0;
					} else if(voiceEncoder.getCurrentVoiceVolumeValue() <= 3 && voiceEncoder.getCurrentVoiceVolumeValue() > 0 &&  is_change != voiceEncoder.getCurrentVoiceVolumeValue() ){
						voice = 1;
					} else if(voiceEncoder.getCurrentVoiceVolumeValue() <= 6 && voiceEncoder.getCurrentVoiceVolumeValue() > 3 && is_change != voiceEncoder.getCurrentVoiceVolumeValue() ){
						voice = 2;
					} else if(voiceEncoder.getCurrentVoiceVolumeValue() <= 9 && voiceEncoder.getCurrentVoiceVolumeValue() > 6 &&is_change != voiceEncoder.getCurrentVoiceVolumeValue() ){
						voice = 3;
					} else if(voiceEncoder.getCurrentVoiceVolumeValue() <= 12 && voiceEncoder.getCurrentVoiceVolumeValue() > 9 && is_change != voiceEncoder.getCurrentVoiceVolumeValue() ){
						voice = 4;
					} else if(voiceEncoder.getCurrentVoiceVolumeValue() <= 15 && voiceEncoder.getCurrentVoiceVolumeValue() > 12 && is_change != voiceEncoder.getCurrentVoiceVolumeValue() ){
						voice = 5;
					}
					is_change = voiceEncoder.getCurrentVoiceVolumeValue();
					newMessage.obj = String.valueOf(iTouch) + ";" + String.valueOf(voice);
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
	 * Required by SolvivoLocationListener; location results are ignored here.
	 */
	@Override
	public void locationError() {

	}

	@Override
	public void locationSuccess(LocationInfo uploadLocationInfo) {

	}
	    	 
}
