/*
 * Collects one rental listing on a single form, checks it, uploads the chosen photos and sends the
 * listing to the server; it can also request an SMS verification code for the entered phone.
 * onCreate binds the views and listeners, then update() fills the form from the server when an
 * existing listing arrives in the "info" extra. handleHeaderEvent copies widget text into the
 * string fields, runs a chain of checks, builds a title and starts HouseInputTask(true); the
 * validate button starts HouseInputTask(false) instead. The task's background thread reads the
 * same string fields, uploads pictures in parallel, then posts everything. On success it saves a
 * PublishDetail locally, replacing the old row when editing, and offers to open MyReleaseActivty.
 */
package com.solvivo.zf.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.R;
import com.solvivo.zf.db.DB;
import com.solvivo.zf.entity.LocationInfo;
import com.solvivo.zf.entity.LoupanResult;
import com.solvivo.zf.entity.PublishDetail;
import com.solvivo.zf.entity.XQDetail;
import com.solvivo.zf.entity.ZFDetail;
import com.solvivo.zf.entity.ZFUser;
import com.solvivo.zf.manager.SolvivoLocationManager;
import com.solvivo.zf.net.Apn;
import com.solvivo.zf.net.HttpApi;
import com.solvivo.zf.utils.AlbumAndComera;
import com.solvivo.zf.utils.IntentUtils;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.Utils;
import com.solvivo.zf.utils.UtilsLog;
import com.solvivo.zf.utils.UtilsVar;
import com.solvivo.zf.utils.analytics.Analytics;
import com.solvivo.zf.view.SolvivoDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

/**
 * 发布房源，填写信息页
 */
public class PublishInputActivity extends BaseActivity implements SolvivoLocationManager.SolvivoLocationListener,View.OnClickListener{

	public static boolean isStop = false;

	/**
	 * Taken from UtilsVar.CITY in onCreate and sent with both kinds of request, so it must be set
	 * before any task runs.
	 */
	private String city = "";
	
	/**
	 * Values sent in the submit request. Most are overwritten from widgets in handleHeaderEvent
	 * just before the checks run, so they match the screen only after a submit attempt. Fields
	 * that nothing in this class reassigns, such as kitchen, balcony and mright, are sent with the
	 * initial values shown here.
	 */
	private String contractperson = "";
	private String mobile = "";
	private String messagecode = "";
	private String title = "";
	private String projname = "";
	private String projcode = "";
	private String address = "";
	private String district = "";
	private String comarea = "";
	private String price = "";
	private String room = "";
	private String hall = "";
	private String toilet = "";
	private String kitchen = "1";
	private String balcony = "1";
	private String floor = "0";
	private String totalfloor = "0";
	private String buildingarea = "";
	private String livearea = ""; 
	private String purpose = "";
	/**
	 * Set to "出租" in onCreate; checkPic1Num uses it to pick the photo limit, which is 10 for this
	 * value.
	 */
	private String flagpurpose = "";
	private String mright = "个人产权";
	private String forward = "";
	private String fitment = "";
	private String boardcontent ="";
	/**
	 * Switched by the rg_rent radio group and by update(). It decides which rentway group
	 * handleHeaderEvent reads, how the title is built, and it prefixes every analytics label.
	 */
	private String renttype = "合租";
	private String rentway = "";
	private String rentgender = "";
	private String newroom = "";
	private String equitment = "";
	private String houseage = "";
	private String wuyefei = "";
	private String pricetype = "";
	private String payinfo = "";
	private String iswuyefei = "";
	private String gender = "";
	private String sytype = "cz";
	private String shangyongtype = "";
	private String pumianjibietype = "";
	private String floortype = "";
	/**
	 * Replaced by the fetched listing's value when editing; otherwise "jx" is stored in the saved
	 * local record.
	 */
	private String housetype = "jx";
	
	
	File tempFile =null;//拍摄照片存储路径
	String imagePath =null;//拍摄或选择照片后取得路径
	/**
	 * Interior picture paths in the order they were added. addPic appends and the delete button
	 * removes, and uploads are submitted in this order.
	 */
	private ArrayList<String> pic1Paths = new ArrayList<String>();
	/**
	 * At most one floor-plan path. It is submitted after all interior pictures, which lets the
	 * task recognise its result as the last entry.
	 */
	private String pic2Path ;
	/**
	 * Switched to "修改" in onPostExecute when sfhouseid is set; it feeds the success message and
	 * the choice of tab in the detail intent.
	 */
	private String actionText = "发布" ;
	/**
	 * Page label added to every analytics event; update() switches it to the edit label when
	 * editing.
	 */
	private String fabu = "发布-发布房源页";
	
	/**
	 * Both names are passed with each upload and used in the photo-limit toasts; initViews swaps
	 * them when houseType contains "写字楼".
	 */
	private String pic_name1 = "室内图";
	private String pic_name2 = "户型图";
	String[] support = { "求租","求购","出租","出售" };
	/**
	 * Option lists for dialog(). The chosen string is written into a TextView, and
	 * handleHeaderEvent later reads that text back as the field value.
	 */
	private String[] arrayZhuangxiu={"豪华装修","精装修","中等装修","简装修","毛坯"};
	private String[] arrayTowards={"南北","南","东南","东","西南","北","西","东西","东北","西北"};
	private String[] arraysex = { "男女不限", "限女生", "限男生", "限夫妻" };
	private String[] arrayroom = { "1", "2", "3", "4", "5", "6", "7", "8", "9" };
	private String[] arrayhall = { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9" };
	private String[] arraytoilat = { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9"};
	/**
	 * handleHeaderEvent strips the "户合租" suffix, so choosing "3户合租" leaves room_hz as "3".
	 */
	private String[] arrayzuhu = { "2户合租", "3户合租", "4户合租", "5户合租", "6户合租", "7户合租", "8户合租", "9户合租"};
	private String[] arraypaystyle = { "押一付三", "押一付二", "押一付一", "半年付", "年付", "面议" };
	String[] recommend= {"搜房帮-经纪人","游天下-短租"};
	private String room_hz = "";
	String url = "http://downloads.example/Agent_1.3.0.apk;http://downloads.example/ShortRent_1.4.0.apk";
	
	/**
	 * Becomes true once the user changes a radio group, opens the community picker or asks for a
	 * code. From then on, back always asks for confirmation, even if every text box is empty.
	 */
	public boolean isFillData = false;
	/**
	 * Result string of the floor-plan upload, stored in the local record after success.
	 */
	private String huxingimg = "";
	/**
	 * Original insert time of an edited listing. It goes into registdate and, when editing,
	 * replaces addtime in the saved record.
	 */
	private String inserttime = "";
	/**
	 * Semicolon-joined interior upload results. Cleared at the start of each upload run so a retry
	 * does not repeat earlier entries.
	 */
	private StringBuffer shineiimg = new StringBuffer();
	/**
	 * Both are set while the object is being constructed, before onCreate. u is the first ZFUser
	 * row and can be null, so every use checks it first.
	 */
	private DB db = mApp.getDb();
	private ZFUser u = db.queryFirst(ZFUser.class);
		
	
	LayoutInflater mInflater;
	PublishInputLogi logic;
	String houseType;
	String messagename;
	String messagename1;
	/**
	 * Non-null only in edit mode. It adds houseid to the submit request and makes onPostExecute
	 * replace the matching local row.
	 */
	private String sfhouseid;
	
	/**
	 * Stores the last phone that got a "100" result, so the next visit can prefill it.
	 */
	private SharedPreferences sharedPreferences;
	private SharedPreferences.Editor editor;		

	
	TextView tv_name_price,tv_paystyle,tv_sex_limit,tv_towards,tv_zxcd,tv_room,tv_hall,tv_toilet,tv_zuhu,tv_name_lc;
	TextView tv_s_text,tv_projname,tv_name_area,tv_all,tv_contact_name,tv_phone,tv_validate;
	EditText et_price,et_area,et_title,et_desc,et_contact_name,et_phone,et_validate,et_floor,et_allfloor;
	LinearLayout ll_floor,ll_desc,ll_head,ll_piccc,ll_piclist;
	RadioButton rb_all,rb_man,rb_lady,tv_hzstyle_qt,tv_hzstyle_bs,tv_hzstyle_zhuzhai,tv_hzstyle_gdj,tv_hzstyle_chw,tv_hzstyle_cw,tv_hzstyle_zw,rb_zz,rb_hz;
	RadioGroup rg_sex,rg_renttype,rg_rent,rg_renttype_zz;
	ImageView btn_add_pic;
	Button btn_publish,btn_complete;
	Button bt_camera ,bt_album,bt_album1,bt_validate;
	TextView tv_pic1,tv_pic2,tv_pic_foot,tv_pic_foot1;
	HorizontalScrollView scroll;
	View dv1,dv2,dv3,dv4,dv5,dv6;
	View in_foot,in_pic1;
	LinearLayout ll_pic1,ll_pic2,ll_pic11,ll_pic111;
	RelativeLayout rl_zzstyle ,rl_hzstyle,rl_projname,rl_hx,rl_zh,rl_sex_limit,rl_paystyle,rl_towards,rl_zxcd;
	
	Context context;
	/**
	 * Last community returned by SelectXQActivity; onActivityResult copies its non-empty fields
	 * into projname, projcode, district, comarea and address.
	 */
	XQDetail xqDetail;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.publish_input, 1);
		context = PublishInputActivity.this;
		// Receives what add_pic_dialog sends: 2 opens the album with request code 11 and 3 opens
		// the camera with code 10. Both act only when checkPic1Num still allows another interior
		// picture.
		mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 2: //选择相册
					if(checkPic1Num(flagpurpose)){
						startActivityForResult(IntentUtils.createAlbumIntent(), 11);
					}
					break;
				case 3: //选择相机
					if(checkPic1Num(flagpurpose)){
						// The camera writes into this file, and onActivityResult reads it back. A
						// null file means no storage is available, so no intent is started.
						tempFile = AlbumAndComera.getTempPath();
						if(tempFile==null){
							toast("sd卡不可用"); 
						}else{
							startActivityForResult(IntentUtils.createShotIntent(tempFile), 10);
						}
					}
					break;

				default:
					break;
				}
			}
		};
		city = UtilsVar.CITY;
		
		houseType = "租房";
		flagpurpose="出租";
		// update() sets the header again and switches it to the edit title when an "info" extra is
		// present.
		setHeaderBar("", "发布房源", "发布");//发布房源页
		Analytics.showPageView("租房帮-"+Apn.version+"-"+fabu);
		mInflater = LayoutInflater.from(mContext);
		logic = new PublishInputLogi(this, mInflater);
		sytype = "cz";
		messagename = "zfhouseinput";//发布房源接口
		messagename1 = "zfmessagerenzheng";
		
		// The order matters: registerListener and update both use the view fields that initViews
		// assigns, so calling either one first fails on null views.
		initViews();
		registerListener();
		
		update();
		
		// Runs after update(), so when editing, a stored phone replaces the phone loaded from the
		// listing; the logged-in user's phone is used only when nothing is stored and it passes
		// validatePhoneNumber.
		sharedPreferences = getSharedPreferences("publishphone", Context.MODE_PRIVATE);
		editor = sharedPreferences.edit();
		String phone = sharedPreferences.getString("publishphone", null);
		if(!StringUtils.isNullOrEmpty(phone)){
			et_phone.setText(phone);
		}else if(u!=null&&StringUtils.validatePhoneNumber(u.phone)){
			et_phone.setText(u.phone);
		}
	}

	/**
	 * Edit mode is entered only when the intent carries a PublishDetail under "info"; without it,
	 * only the publish header is set.
	 */
	private void update(){//修改数据，跳过来
		PublishDetail info = (PublishDetail) getIntent().getSerializableExtra("info");
		if(info!=null){
			sfhouseid = info.sfhouseid;
			inserttime = info.inserttime;
            final HashMap<String, String> pairs = new HashMap<String, String>();
			pairs.put("messagename", "zfinfo");
			pairs.put("houseid", sfhouseid);
			pairs.put("housetype", "jx");
            pairs.put("city", info.city);
			try {
				// The request runs on a new thread, but fetch.get() blocks the calling thread
				// until the response arrives or fails. Any exception, including a null field on
				// the result, lands in the catch below and leaves the form partly filled, while
				// the header still switches to edit mode.
				FutureTask<ZFDetail> fetch = new FutureTask<ZFDetail>(new Callable<ZFDetail>() {
					@Override
					public ZFDetail call() throws Exception {
						return HttpApi.getBeanByPullXml(pairs, ZFDetail.class);
					}
				});
				new Thread(fetch).start();
				ZFDetail zfd = fetch.get();
				projname = zfd.projname;
				projcode = zfd.projcode;
				mobile = zfd.phone;
				housetype = zfd.housetype;
				address = zfd.address;
				comarea = zfd.comarea;
				district = zfd.district;
				// "整租" shows the whole-rent rows (type, room layout) and hides the shared-rent
				// rows; any other value is treated as "合租".
				if(zfd.rentintent.equals("整租")){
					this.renttype = "整租";
					rl_zzstyle.setVisibility(View.VISIBLE);
		    		rl_hzstyle.setVisibility(View.GONE);
		    		rl_hx.setVisibility(View.VISIBLE);
		    		rl_zh.setVisibility(View.GONE);
		    		rl_sex_limit.setVisibility(View.GONE);
		    		dv5.setVisibility(View.GONE);
		    		rb_zz.setChecked(true);
					// A missing purpose counts as "住宅", so that button is checked by default.
					if(getString(zfd.purpose, "住宅").equals("住宅")){
						tv_hzstyle_zhuzhai.setChecked(true);
					}else if(getString(zfd.purpose, "住宅").equals("别墅")){
						tv_hzstyle_bs.setChecked(true);
					}else if(getString(zfd.purpose, "住宅").equals("其他")){
						tv_hzstyle_qt.setChecked(true);
					}
					// Room, hall and toilet counts come from the passed-in info, not from the
					// fetched detail; empty values fall back to 1, 0 and 0.
					tv_room.setText(getString(info.room, "1"));
					tv_hall.setText(getString(info.hall, "0"));
					tv_toilet.setText(getString(info.Toilet, "0"));
				}else{
					this.renttype = "合租";
					rl_zzstyle.setVisibility(View.GONE);
		    		rl_hzstyle.setVisibility(View.VISIBLE);
		    		rl_hx.setVisibility(View.GONE);
		    		rl_zh.setVisibility(View.VISIBLE);
		    		rl_sex_limit.setVisibility(View.VISIBLE);
		    		dv5.setVisibility(View.VISIBLE);
		    		rb_hz.setChecked(true);
					if(StringUtils.isNullOrEmpty(zfd.rentinfo)){
						tv_hzstyle_zw.setChecked(true);
						tv_sex_limit.setText("男女不限");
					}else{
						// rentinfo is expected to hold two space-separated words, such as "次卧
						// 限女生", which checks the second-bedroom button and shows "限女生". Any other
						// shape falls back to the master bedroom and "男女不限". Replacing "性别" with
						// "男女" turns "性别不限" into the "男女不限" entry of arraysex.
						String[] list = zfd.rentinfo.split(" ");
						if(list.length==2){
							if(list[0].equals("主卧")){
								tv_hzstyle_zw.setChecked(true);
							}else if(list[0].equals("次卧")){
								tv_hzstyle_cw.setChecked(true);
							}else if(list[0].equals("床位")){
								tv_hzstyle_chw.setChecked(true);
							}else if(list[0].equals("隔断间")){
								tv_hzstyle_gdj.setChecked(true);
							}
							tv_sex_limit.setText(list[1].replace("性别", "男女"));
						}else{
							tv_hzstyle_zw.setChecked(true);
							tv_sex_limit.setText("男女不限");
						}
					}
					// An empty or "0" roommate count leaves the tenant selector unchanged.
					if(!StringUtils.isNullOrEmpty(info.roommatecount)&&!info.roommatecount.equals("0")){
						tv_zuhu.setText(info.roommatecount+"户合租");
					}
				}
				tv_projname.setText(zfd.projname);
				// The unit suffix is dropped, so "2500元/月" shows as "2500".
				et_price.setText(getString(zfd.price.replace("元/月", ""), ""));
				et_area.setText(getString(zfd.allacreage,""));
				tv_towards.setText(getString(zfd.faceto,""));
				tv_zxcd.setText(getString(zfd.fitment, ""));
				if(!StringUtils.isNullOrEmpty(zfd.floor)){
					// Turns "第5层(共18层)" into "5层18层", then into "5,18," after each "层" becomes a
					// comma; split drops the trailing empty part, giving ["5","18"]. A value of
					// "0" is shown as an empty box.
					String[] arr = zfd.floor.replace("第", "").replace("(", "").replace(")", "").replace("共", "").replace("层", ",").split(",");
					et_floor.setText(arr[0].equals("0")?"":arr[0]);
					if(arr.length==2){
						et_allfloor.setText(arr[1].equals("0")?"":arr[1]);
					}
				}
				tv_paystyle.setText(getString(zfd.paytype, ""));
				et_desc.setText(getString(zfd.housedetail, ""));
				et_contact_name.setText(getString(zfd.chinesename, ""));
				et_phone.setText(getString(zfd.phone, ""));
				// In edit mode the picture section is hidden, so edited listings are sent without
				// new photos.
				ll_piclist.setVisibility(View.GONE);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
    		fabu = "修改-修改房源页";
    		setHeaderBar("", "修改房源", "修改");
    		btn_publish.setText("立即修改");
		}else{
			setHeaderBar("", "发布房源", "发布");
		}
		Analytics.showPageView("租房帮-"+Apn.version+"-"+fabu);
	}
	/**
	 * Returns defaultValue for null or empty input, so callers never show a null as text.
	 */
	private String getString(String value,String defaultValue){
		return !StringUtils.isNullOrEmpty(value)? value : defaultValue;
	}
	private void initViews() {
		
		rl_projname = (RelativeLayout) findViewById(R.id.rl_projname);
		tv_s_text = (TextView) findViewById(R.id.tv_s_text);
		tv_projname = (TextView) findViewById(R.id.tv_projname);
		ll_head = (LinearLayout) findViewById(R.id.ll_head);
		ll_piccc = (LinearLayout) findViewById(R.id.ll_piccc);
		ll_piclist = (LinearLayout) findViewById(R.id.ll_piclist);
		
		tv_name_price = (TextView) findViewById(R.id.tv_name_price);
		tv_name_lc = (TextView) findViewById(R.id.tv_name_lc);
		tv_all = (TextView) findViewById(R.id.tv_all);
		tv_contact_name = (TextView) findViewById(R.id.tv_contact_name);
		tv_validate = (TextView) findViewById(R.id.tv_validate);
		
		tv_name_area = (TextView) findViewById(R.id.tv_name_area);
		
		ll_desc = (LinearLayout) findViewById(R.id.ll_desc);
		btn_complete = (Button) findViewById(R.id.btn_complete);
		btn_publish = (Button) findViewById(R.id.btn_publish);

		scroll = (HorizontalScrollView) findViewById(R.id.scroll);  
		
		tv_towards = (TextView) findViewById(R.id.tv_towards);
		tv_zxcd = (TextView) findViewById(R.id.tv_zxcd);
		rl_towards = (RelativeLayout) findViewById(R.id.rl_towards);
		rl_zxcd = (RelativeLayout) findViewById(R.id.rl_zxcd);
		
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		
		et_price = (EditText) findViewById(R.id.et_price);
		et_area = (EditText) findViewById(R.id.et_area);
		
		rl_paystyle = (RelativeLayout) findViewById(R.id.rl_paystyle);
		tv_paystyle = (TextView) findViewById(R.id.tv_paystyle);
		
		rl_hzstyle = (RelativeLayout) findViewById(R.id.rl_hzstyle);
		rl_zzstyle = (RelativeLayout) findViewById(R.id.rl_zzstyle);
		rl_sex_limit = (RelativeLayout) findViewById(R.id.rl_sex_limit);
		tv_sex_limit = (TextView) findViewById(R.id.tv_sex_limit);
		
		rl_hx = (RelativeLayout) findViewById(R.id.rl_hx);
		tv_room = (TextView) findViewById(R.id.tv_room);
		tv_hall = (TextView) findViewById(R.id.tv_hall);
		tv_toilet = (TextView) findViewById(R.id.tv_toilet);
		
		rl_zh = (RelativeLayout) findViewById(R.id.rl_zh);
		tv_zuhu = (TextView) findViewById(R.id.tv_zuhu);
		
		rg_rent = (RadioGroup) findViewById(R.id.rg_rent);
		rg_renttype = (RadioGroup) findViewById(R.id.rg_renttype);
		rg_renttype_zz = (RadioGroup) findViewById(R.id.rg_renttype_zz);
		rb_zz = (RadioButton) findViewById(R.id.rb_zz);
		rb_hz = (RadioButton) findViewById(R.id.rb_hz);
		tv_hzstyle_zw = (RadioButton) findViewById(R.id.tv_hzstyle_zw);
		tv_hzstyle_cw = (RadioButton) findViewById(R.id.tv_hzstyle_cw);
		tv_hzstyle_chw = (RadioButton) findViewById(R.id.tv_hzstyle_chw);
		tv_hzstyle_gdj = (RadioButton) findViewById(R.id.tv_hzstyle_gdj);
		tv_hzstyle_zhuzhai = (RadioButton) findViewById(R.id.tv_hzstyle_zhuzhai);
		tv_hzstyle_bs = (RadioButton) findViewById(R.id.tv_hzstyle_bs);
		tv_hzstyle_qt = (RadioButton) findViewById(R.id.tv_hzstyle_qt);
		
		ll_floor = (LinearLayout) findViewById(R.id.ll_floor);
		et_floor = (EditText) findViewById(R.id.et_floor);
		et_allfloor = (EditText) findViewById(R.id.et_allfloor);
		
		dv1 = findViewById(R.id.dv1);
		dv2 = findViewById(R.id.dv2);
		dv3 = findViewById(R.id.dv3);
		dv4 = findViewById(R.id.dv4);
		dv5 = findViewById(R.id.dv5);
		dv6 = findViewById(R.id.dv6);
		
		//图片区
		in_foot = findViewById(R.id.in_foot);
		in_pic1 = findViewById(R.id.in_pic1);
		btn_add_pic = (ImageView) findViewById(R.id.add_pic);
		btn_add_pic.findFocus();
		
		in_pic1.setVisibility(View.GONE);
		tv_pic1 = (TextView) findViewById(R.id.tv_pic1);
		bt_camera = (Button) findViewById(R.id.bt_camera);
		bt_album = (Button) findViewById(R.id.bt_album);
		ll_pic1 = (LinearLayout) findViewById(R.id.ll_pic1);
		ll_pic11 = (LinearLayout) findViewById(R.id.ll_pic11);
		ll_pic111 = (LinearLayout) findViewById(R.id.ll_pic111);
		
		tv_pic2 = (TextView) findViewById(R.id.tv_pic2);
		bt_album1 = (Button) findViewById(R.id.bt_album1);
		ll_pic2 = (LinearLayout) findViewById(R.id.ll_pic2);
		tv_pic_foot = (TextView) findViewById(R.id.tv_pic_foot);
		tv_pic_foot1 = (TextView) findViewById(R.id.tv_pic_foot1);
		
		// onCreate sets houseType before calling this method, so the check sees that value; only a
		// type containing "写字楼" renames both picture labels and hides the footer hint.
		if(houseType.indexOf("写字楼")>-1){
			pic_name1 ="内景图";
			pic_name2 ="外景图";
			tv_pic1.setText("　 "+pic_name1+":");
			tv_pic2.setText("　 "+pic_name2+":");
			tv_pic_foot.setVisibility(View.GONE);
		}
		
		et_title = (EditText) findViewById(R.id.et_title);

		et_desc = (EditText) findViewById(R.id.et_desc);
		et_contact_name = (EditText) findViewById(R.id.et_contact_name);
		rg_sex = (RadioGroup) findViewById(R.id.rg_sex);
		rb_man = (RadioButton) findViewById(R.id.rb_man);
		rb_lady = (RadioButton) findViewById(R.id.rb_lady);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_validate = (EditText) findViewById(R.id.et_validate);
		bt_validate = (Button) findViewById(R.id.bt_validate);
	}

	private void registerListener() {
		rg_rent.setOnCheckedChangeListener(onChangeListener);
		rg_renttype.setOnCheckedChangeListener(onChangeListener);
		rg_renttype_zz.setOnCheckedChangeListener(onChangeListener);
		btn_complete.setOnClickListener(onClicker);
		btn_publish.setOnClickListener(onClicker);
		rl_projname.setOnClickListener(onClicker);
		bt_validate.setOnClickListener(onClicker);
		btn_add_pic.setOnClickListener(onClicker);
		tv_towards.setOnClickListener(onClicker);
		tv_zxcd.setOnClickListener(onClicker);
		tv_sex_limit.setOnClickListener(onClicker);
		tv_zuhu.setOnClickListener(onClicker);
		tv_hall.setOnClickListener(onClicker);
		tv_room.setOnClickListener(onClicker);
		tv_toilet.setOnClickListener(onClicker);
		tv_paystyle.setOnClickListener(onClicker);
		
		// Clicks on the text boxes only log analytics. The key listener moves focus on Enter, in
		// the order price, area, contact, phone, code, floor, total floor, description.
		et_price.setOnClickListener(onClicker);
		et_area.setOnClickListener(onClicker);
		et_phone.setOnClickListener(onClicker);
		et_contact_name.setOnClickListener(onClicker);
		et_validate.setOnClickListener(onClicker);
		et_desc.setOnClickListener(onClicker);
		et_floor.setOnClickListener(onClicker);
		et_allfloor.setOnClickListener(onClicker);
		
		et_price.setOnKeyListener(KeyListener);
		et_area.setOnKeyListener(KeyListener);

		et_contact_name.setOnKeyListener(KeyListener);
		et_phone.setOnKeyListener(KeyListener);
		et_validate.setOnKeyListener(KeyListener);
		et_floor.setOnKeyListener(KeyListener);
		et_allfloor.setOnKeyListener(KeyListener);
		
		bt_camera.setOnClickListener(onClicker);
		bt_album.setOnClickListener(onClicker);
	}
	/**
	 * The label joins renttype and the field name, for example "合租-租金".
	 */
	protected void setTrackEvent(String title){
		Analytics.trackEvent("租房帮-"+Apn.version+"-"+fabu, "点击", renttype+"-" + title);
	}
	/**
	 * Submit handler for both the header button and btn_publish. It reads the form into fields,
	 * then checks them; when any check fails it shows a toast and returns without starting a task.
	 */
	@Override
	protected void handleHeaderEvent() {
		Analytics.trackEvent("租房帮-"+Apn.version+"-"+fabu, "点击","发布");
		IntentUtils.hideSoftKeyBoard(this);
		room = tv_room.getText().toString();
		hall = tv_hall.getText().toString();
		toilet = tv_toilet.getText().toString();
		// Only the number remains, for example "4户合租" becomes "4"; the field is read even when
		// whole-rent mode hides it.
		room_hz = tv_zuhu.getText().toString().replace("户合租", "");
		
		price = et_price.getText().toString().trim();
		totalfloor = et_allfloor.getText().toString().trim();
		floor = et_floor.getText().toString().trim();
		payinfo = tv_paystyle.getText().toString();
		// Removing the placeholder prompt makes an unselected orientation or fitment an empty
		// string.
		forward = tv_towards.getText().toString().trim().replace("请选择房源朝向", "");
		fitment = tv_zxcd.getText().toString().trim().replace("请选择装修程度", "");
		title =et_title.getText().toString().trim();
		buildingarea = et_area.getText().toString().trim();
		boardcontent = et_desc.getText().toString().trim();
		contractperson = et_contact_name.getText().toString().trim();
		mobile = et_phone.getText().toString().trim();
		messagecode = et_validate.getText().toString().trim();
		
		// The rentway group matching renttype is read. If none of its buttons is checked, rentway
		// keeps whatever value it had before.
		if("合租".equals(renttype)){
			rentgender = tv_sex_limit.getText().toString();
			if(tv_hzstyle_zw.isChecked()){
				rentway = "主卧";
			}else if(tv_hzstyle_cw.isChecked()){
				rentway = "次卧";
			}else if(tv_hzstyle_chw.isChecked()){
				rentway = "床位";
			}else if(tv_hzstyle_gdj.isChecked()){
				rentway = "隔断间";
			}
		}else if("整租".equals(renttype)){
			if(tv_hzstyle_zhuzhai.isChecked()){
				rentway = "住宅";
			}else if(tv_hzstyle_bs.isChecked()){
				rentway = "别墅";
			}else if(tv_hzstyle_qt.isChecked()){
				rentway = "其他";
			}
		}
		// Each verify helper returns true after it has shown a toast, so the empty braces end the
		// chain at the first failure. Price must be 100 to 300000 and area 1 to 5000, both
		// required. Contact, phone and code must be non-empty and not all digits starting with 0.
		// Floors are optional: floor -9 to 99 but not 0, total 1 to 99, floor no higher than
		// total, and both present or both absent. Every numeric value must parse as an int.
		if(StringUtils.isNullOrEmpty(projname)){
			toast("请选择小区!");
		}else if(tvVerifyNum(tv_name_price,price,100,300000,true))
		{}else if(tvVerifyNum(tv_name_area,buildingarea,1,5000,true))
		{}else if(tvVerify(tv_contact_name,contractperson))
		{}else if (tvVerify(tv_phone,mobile))
		{}else if (!StringUtils.validatePhoneNumber(mobile)) {
			toast("请输入正确的手机号！");
		}else if (tvVerify(tv_validate,messagecode))
		{} 
		
		else if ("0".equals(floor)) {
			toast("楼层不能为0");
		}else if (tvVerifyNum(tv_name_lc, floor,-9, 99,false))
		{}else if (tvVerifyNum(tv_all, totalfloor,1, 99,false))
		{}
		
		else if (!StringUtils.isNullOrEmpty(floor)&&!StringUtils.isNullOrEmpty(totalfloor)&&Integer.parseInt(floor) > Integer.parseInt(totalfloor)) {
			toast("楼层数不能大于总楼层数");
		} else if (StringUtils.isNullOrEmpty(floor)&&!StringUtils.isNullOrEmpty(totalfloor)) {
			toast("楼层不能为空");
			et_floor.requestFocus();
		} else if (StringUtils.isNullOrEmpty(totalfloor)&&!StringUtils.isNullOrEmpty(floor)) {
			toast("总楼层不能为空");
			et_allfloor.requestFocus();
		}else {
			
			// The title typed by the user is replaced here. Parts are dropped from the end until
			// it fits 20 characters: "整租  阳光花园 2室1厅  80平" has 18 characters and is kept whole,
			// while a longer community name first loses the area, then the layout, then everything
			// but the rent type.
			if("合租".equals(renttype)){
				title = room_hz+ "户合租"+"  "+ projname + " "+rentway+"  "+ rentgender;
				if(title.length()>20){
					title = room_hz+ "户合租"+"  "+ projname + " "+rentway;
					if(title.length()>20){
						title = room_hz+ "户合租";
					}
				}
				
			}else{
				title = renttype + "  " + projname + " "+room +"室"+ hall + "厅"+"  "+ buildingarea + "平";
				if(title.length()>20){
					title = renttype + "  " + projname + " "+room +"室"+ hall + "厅";
					if(title.length()>20){
						title = renttype + "  " + projname;
						if(title.length()>20){
							title = renttype;
						}
					}
				}
			}
			UtilsLog.i("msg", "room_hz: "+room_hz);
			// An empty description passes; a non-empty one must reach a StringUtils.getCharCount
			// of at least 10, otherwise no request is sent.
			if (boardcontent!=null&&!boardcontent.equals("")&&StringUtils.getCharCount(boardcontent)<10) {
				toast("描述至少5个中文字符");
			}else{
			new HouseInputTask(true).execute((Void) null);
			}
		}
	}
	/**
	 * The field name for the toast comes from the hint with its prompt words removed. It returns
	 * true when the value is empty or is all digits with a leading zero, such as "0123".
	 */
	private boolean etVerify(EditText editText, String value) {
		String name = editText.getHint().toString().replace("请输入","").replace("请填写", "").replace("几","楼层").replace("您的姓","联系人").replace("（20字以内）", "").trim();
		if(StringUtils.isNullOrEmpty(value)){
			toast(name+ "不能为空!");
			editText.requestFocus();
			return true;
		}else if (StringUtils.isAllNumber(value)&&value.startsWith("0")) {
			toast(name + "不能以零开头!");
			editText.requestFocus();
			return true;
		}
		return false;
	}
	/**
	 * Same rules as etVerify, but the name is the label text without spaces or colons, so a label
	 * "联系人:" gives "联系人". True means the value failed and focus moved to the label.
	 */
	private boolean tvVerify(TextView text,  String value) {
		String name = (text).getText().toString().trim().replace(" ", "").replace(":", "");
		if(StringUtils.isNullOrEmpty(value)){
			toast(name+ "不能为空!");
			(text).requestFocus();
			return true;
		}else if (StringUtils.isAllNumber(value)&&value.startsWith("0")) {
			toast(name + "不能以零开头!");
			(text).requestFocus();
			return true;
		}
		return false;
	}

	/**
	 * max 0 means there is no upper bound. With isempty false, an empty value passes. For "50"
	 * with range 100 to 300000, it shows "请输入100到300000的…" and returns true.
	 */
	private boolean etVerifyNum(EditText editText, String value,int min,int max,boolean isempty) {
		String name = editText.getHint().toString().replace("请输入","").replace("几","楼层").trim();
		if(StringUtils.isNullOrEmpty(value)){
			if(isempty){
				toast(name+ "不能为空!");
				editText.requestFocus();
				return true;
			}else{
				return false;
			}
		}else if(max ==0){
			if(Integer.valueOf(value) < min){
				toast("请输入大于"+min+"的"+name);
				editText.requestFocus();
				return true;
			}
		}
		else if (Integer.valueOf(value) < min || Integer.valueOf(value) > max) {
			toast("请输入"+min+"到"+max+"的"+name);
			editText.requestFocus();
			return true;
		}
		return false;
	}
	/**
	 * The label-based twin of etVerifyNum, and the one the submit chain uses. The name comes from
	 * the label text, for example "租金:" becomes "租金".
	 */
	private boolean tvVerifyNum(TextView textView, String value,int min,int max,boolean isempty) {
		String name = textView.getText().toString().trim().replace(" ", "").replace(":", "");
		if(StringUtils.isNullOrEmpty(value)){
			if(isempty){
				toast(name+ "不能为空!");
				textView.requestFocus();
				return true;	
			}else{
				return false;
			}
		}else if(max ==0){
			if(Integer.valueOf(value) < min){
				toast("请输入大于"+min+"的"+name);
				textView.requestFocus();
				return true;
			}
			
		}else if (Integer.valueOf(value) < min || Integer.valueOf(value) > max) {
			toast("请输入"+min+"到"+max+"的"+name);
			textView.requestFocus();
			return true;
		}
		return false;
	}

	/**
	 * One task for two requests: with isInput true it uploads pictures and submits the listing;
	 * with false it only asks for an SMS code. exceptionContent carries an upload failure through
	 * to onPostExecute.
	 */
	public final class HouseInputTask extends AsyncTask<Void, Void, LoupanResult> {
		private Dialog dialog;
		private boolean isCancel = false;
		private String exceptionContent;
		private boolean isInput;
		public HouseInputTask(boolean isInput){ 
			this.isInput = isInput;
		}

		@Override
		protected LoupanResult doInBackground(Void... params) {
			if (!isCancel) {
				Map<String, String> map = new HashMap<String, String>();
				if(isInput){
					// Uploads start only when pictures exist. They run on a four-thread pool, and
					// their futures are kept in submission order, so list index i matches picture
					// i and the floor plan, when present, is last.
					if(pic1Paths!=null&&pic1Paths.size()>0||!StringUtils.isNullOrEmpty(pic2Path)){
						ExecutorService exec = Executors.newFixedThreadPool(4);
						List<FutureTask<String>> list = new ArrayList<FutureTask<String>>();
						
						if(pic1Paths!=null&&pic1Paths.size()>0){
							for(String path : pic1Paths){
								FutureTask<String> ft = new FutureTask<String>(new GetPicUrl(path,pic_name1));
								list.add(ft);
								exec.submit(ft);
							}
						}
						
						if(!StringUtils.isNullOrEmpty(pic2Path)){
							FutureTask<String> ft = new FutureTask<String>(new GetPicUrl(pic2Path,pic_name2));
							list.add(ft);
							exec.submit(ft);
						}

						int length = list.size();
						shineiimg.setLength(0);
						// Each get() waits for that upload. A result without a comma counts as a
						// failure: the loop stops at the first one and the task returns null, so
						// onPostExecute shows "图片上传失败" instead of the network message.
						for(int i=0;i<length;i++){
							String picName = pic_name1;
							if(i==length-1&&!StringUtils.isNullOrEmpty(pic2Path)){
								picName = pic_name2;
							}
							try {
								String pic  = list.get(i).get();
								if(pic.indexOf(",")==-1){
									exceptionContent = "图片上传失败";
									break;
								}
								// The last entry is the floor plan only when pic2Path is set;
								// otherwise every result is an interior picture.
								if(i==length-1&&!StringUtils.isNullOrEmpty(pic2Path)){
									huxingimg = pic ;
								}else {
									shineiimg.append(pic);
									shineiimg.append(";");
								}
							} catch (Exception e) {
								exceptionContent = "图片上传失败";
								break;
							}
						}
						// shutdown accepts no new uploads but lets those already submitted finish.
						exec.shutdown();
						if(!StringUtils.isNullOrEmpty(exceptionContent)){
							return null;
						}
						// Drops the trailing separator, so "a,b;c,d;" becomes "a,b;c,d".
						if(shineiimg.length()>1){
							shineiimg.deleteCharAt(shineiimg.length()-1);
						}
					}

					// Several values go out under two keys each, such as totalfloor and
					// totlefloor, buildarea and buildingarea, boardcontent and description, or
					// contractperson and contactperson. The interior picture list is sent as both
					// titleimg and shineiimg.
					map.put("messagename", messagename);
					map.put("soufuncode", "esfclient");
					map.put("projname", projname);
					map.put("projcode", projcode);
					map.put("address", address);
					map.put("district", district);
					map.put("comarea", comarea);
					map.put("city", city);
					map.put("purpose", "住宅");
					map.put("price", price);
					map.put("pricetype", pricetype);
					map.put("renttype", renttype);
					map.put("rentgender", rentgender);
					map.put("roommatecount", room_hz);
					map.put("rentway", rentway);
					map.put("newroom", newroom);
					map.put("room", room);
					map.put("hall", hall);
					map.put("toilet", toilet);
					map.put("floortype", floortype);
					map.put("totalfloor", totalfloor);
					map.put("totlefloor", totalfloor);
					map.put("floor", floor);
					map.put("shangyongtype", shangyongtype);
					map.put("pumianjibietype", pumianjibietype);
					map.put("livearea", livearea);
					map.put("buildarea", buildingarea);
					map.put("buildingarea", buildingarea);
					map.put("iswuyefei", iswuyefei);
					map.put("wuyefei", wuyefei);
					map.put("mright", mright);
					map.put("forward", forward);
					map.put("houseage", houseage);
					map.put("fitment", fitment);
					map.put("title", title);
					map.put("boardcontent", boardcontent);
					map.put("description", boardcontent);
					map.put("contractperson", contractperson);
					map.put("contactperson", contractperson);
					map.put("gender", gender);
					map.put("mobile", mobile);
					map.put("mobilecode", mobile);
					map.put("messagecode", messagecode);
					map.put("kitchen", kitchen);
					map.put("balcony", balcony);
					map.put("equitment", equitment);
					map.put("sytype", sytype);
					map.put("payinfo", payinfo);
					map.put("titleimg", shineiimg.toString());
					map.put("shineiimg", shineiimg.toString());
					map.put("authenticated", "0");
					// houseid is sent only in edit mode; new listings omit it.
					if(!StringUtils.isNullOrEmpty(sfhouseid)){
						map.put("houseid", sfhouseid);
					}
				}else{
					// The code request carries only the city, the phone and messagename1.
					map.put("city", city);
					map.put("soufuncode", "esfclient");
					map.put("mobile", mobile);
					map.put("messagename", messagename1);
				}
				// A network or parse exception is printed and turned into null, which
				// onPostExecute reports as a connection failure.
				try {
					return HttpApi.getBeanByPullXml(map, LoupanResult.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The progress dialog is dismissed first thing in onPostExecute, whatever the result.
			dialog = Utils.showProcessDialog(mContext);
		}

		@Override
		protected void onPostExecute(LoupanResult result) {
			super.onPostExecute(result);
			dialog.dismiss();

			if (!isCancel) {
				// Stops here if the activity is already finishing, so no toast or dialog is shown
				// on a closing screen.
				if (isFinishing()) {
					return;
				}
				if (result != null) {
					if (!isInput) {
						// For the code request, a code that parses to more than 0 counts as sent;
						// otherwise the server message is shown. This is separate from the result
						// check below.
						if (result.code != null && Integer.parseInt(result.code)>0) {
							toast("获取成功,请查收短信！");
							UtilsLog.i("messagecode", "messagecode sent");
						} else {
							toast(result.message);
						}
					}
					// A result of "100" means success for both requests and stores the phone for
					// prefilling. A successful code request reaches the else branch and shows the
					// sent toast a second time.
					if ("100".equals(result.result) && !"0".equals(result.result)) {
						editor.putString("publishphone", mobile);
						editor.commit();
						if(isInput){
							// The local record mirrors what was sent, adding the server houseid as
							// both houseid and sfhouseid.
							PublishDetail info = new PublishDetail();
							info.city = city;
							info.mobilecode = mobile;
							info.inserttime = StringUtils.getStringDate();
							info.title = title;
							info.purpose = houseType;
							info.houseid = result.houseid;
							info.pricetype = pricetype;
							info.price = price;
							info.district = district;
							info.comarea = comarea;
							info.projcode = projcode;
							info.projname = projname;
							info.address = address;
							info.renttype = renttype;
							info.rentinfo = rentgender;
							info.roommatecount = room_hz;
							info.buildingarea = buildingarea;
							info.room = room;
							info.hall = hall;
							info.Toilet = toilet;
							info.floor = floor;
							info.totlefloor = totalfloor;
							info.description = boardcontent;
							info.contactperson = contractperson;
							info.sytype = sytype;
							info.payinfo = payinfo;
							info.gender = gender;
							info.sfhouseid = result.houseid;
							info.housetype = housetype;
							info.ispartner = renttype;
							info.totalfloor = totalfloor;
							info.rentway = rentway;
							info.mobilephone = mobile;
							info.registdate = inserttime;
							info.buildarea = buildingarea;
							info.pricetype = "元/月";
							info.huxingimg = huxingimg.toString();
							info.shineiimg = shineiimg.toString();
							info.addtime = info.inserttime;
							// The defaults "南" and "简单装修" are applied only to the saved record;
							// the request has already gone out with empty values.
							if(StringUtils.isNullOrEmpty(forward)){
								forward = "南";
							}
							if(StringUtils.isNullOrEmpty(fitment)){
								fitment = "简单装修";
							}
							info.forward = forward;
							info.fitment = fitment;
							UtilsLog.e("pic", "houseid=" + result.houseid);
							// Editing replaces the local row: the old one is deleted by sfhouseid,
							// with single quotes doubled so the SQL literal stays intact, and the
							// original inserttime is kept as addtime before the new row is added.
							if(!StringUtils.isNullOrEmpty(sfhouseid)){//修改的时候
								actionText ="修改";
								mApp.getDb().delete(PublishDetail.class, "sfhouseid='"+sfhouseid.replace("'", "''")+"'");
								info.addtime = inserttime;
							}
							mApp.getDb().add(info);
							

							
							new SolvivoDialog(context, true,new DialogInterface.OnCancelListener() {
								@Override
								public void onCancel(DialogInterface dialog) {
									dialog.dismiss();
								}

							});
							SolvivoDialog.Builder builder = new SolvivoDialog.Builder(context);
							builder.setTitle("提示信息").setMessage("房源"+actionText+"成功!").setPositiveButton("查看详情", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									// The list type comes from houseType: "求租" gives 0, "求购" 1,
									// "租房" 2 and anything else 3. onCreate sets "租房", so this
									// yields 2.
									int type = 2;
									Intent intent = new Intent(context, MyReleaseActivty.class);
									if(houseType.indexOf("求租")>-1){
										type = 0;
									}else if(houseType.indexOf("求购")>-1){
										type = 1;
									}else if(houseType.indexOf("租房")>-1){
										type = 2;
									}else{
										type = 3;
									}	
									// After publishing, the logged-in user's phone opens "我的发布".
									// After an edit, that happens only when the logged-in phone
									// equals the listing phone; otherwise the personal delete/edit
									// tab opens for the listing's phone, with islogin false.
									if("发布".equals(actionText)){
										intent.putExtra("tabname", "我的发布");
										if(u!=null){
											intent.putExtra("phone", u.phone);
											intent.putExtra("islogin", true);
										}
									}else{
										if(u!=null&&u.phone.equals(mobile)){
											intent.putExtra("tabname", "我的发布");
											intent.putExtra("phone", u.phone);
											intent.putExtra("islogin", true);
										}else{
											intent.putExtra("phone", mobile);
											intent.putExtra("tabname", "删除/修改个人房源");
											intent.putExtra("islogin", false);
										}
									}
									intent.putExtra("type", type);
									startActivityForAnima(intent, getParent());
									dialog.dismiss();
									finish();
								}

							}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									finish();

								}
							}).create();

							builder.setCancelable(true);
							builder.show();
						}else{
							toast("获取成功,请查收短信！");
						}
					} else {
						toast(result.message);
					}
				}else {// if (result != null)else end
					if (!StringUtils.isNullOrEmpty(exceptionContent)) {
						toast(exceptionContent);
					} else {
						toast("抱歉，网络连接失败，请重试!");
					}
				}
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			this.cancel(true);
			this.isCancel = true;
		}
	}



	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 13 is the community picker started from rl_projname. Only non-empty fields of
		// the returned XQDetail overwrite the current values, so a partial result keeps the
		// earlier district or address.
		if(requestCode == 13 && resultCode == RESULT_OK){
			Analytics.trackEvent("租房帮-"+Apn.version+"-"+fabu, "点击","小区名称");
			xqDetail = (XQDetail)data.getSerializableExtra("data");
			if(!StringUtils.isNullOrEmpty(xqDetail.district)){
				district = xqDetail.district;
			}
			if(!StringUtils.isNullOrEmpty(xqDetail.projname)){
				projname = xqDetail.projname;
			}
			if(!StringUtils.isNullOrEmpty(xqDetail.projcode)){
				projcode = xqDetail.projcode;
			}
			if(!StringUtils.isNullOrEmpty(xqDetail.comarea)){
				comarea = xqDetail.comarea;
			}
			if(!StringUtils.isNullOrEmpty(xqDetail.address)){
				address = xqDetail.address;
			}
			tv_projname.setText(projname);
		}
		else{
			// Every other request code is treated as an image result: the camera path comes from
			// tempFile, and the album path comes from the returned intent.
			imagePath = "";
			int requestType = 1;
			if(requestCode==CHOOSE_COMERA){ //拍摄照片
				imagePath = AlbumAndComera.getComeraPath(mContext, tempFile);
			} else if (requestCode == CHOOSE_ALBUM||requestCode == CHOOSE_ALBUM1) { // 相册选择
				imagePath = AlbumAndComera.getAlbumPath(mContext, data);
			} 
			// When isImage rejects the path, the path string itself is shown as the toast.
			if(AlbumAndComera.isImage(imagePath)){ //处理图像 
				// Code 12 (CHOOSE_ALBUM1) adds a floor plan, type 2; every other accepted image is
				// an interior picture, type 1.
				if(requestCode == 12){
					requestType =2;
				}
					addPic(imagePath,requestType);
				imagePath = "";
			}else {
				toast(imagePath);
			}
		}
	}

	/**
	 * Adds a thumbnail with a delete button. Deleting removes the view and the path, deletes the
	 * file at picPath from storage, and hides the scroller once no interior picture is left. Type
	 * 1 appends; type 2 replaces any previous floor plan, both view and path.
	 */
	private void addPic(final String picPath, final int imageType){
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
						if(imageType==1){
							ll_piccc.removeView(view);
							pic1Paths.remove(picPath);
						}else{
							ll_pic2.removeView(view);
							pic2Path = null;
						}
						new File(picPath).delete();
						if(ll_piccc.getChildCount()==0){
							scroll.setVisibility(View.GONE);
						}
					}
				});
				if(imageType==1){
					pic1Paths.add(picPath);
					ll_piccc.addView(view);
					scroll.setVisibility(View.VISIBLE);
				}else{
					pic2Path = picPath;
					ll_pic2.removeAllViews();
					ll_pic2.addView(view);
				}
			}
		});
	}
	
	
	/**
	 * Returns true when one more interior picture may be added: fewer than 10 for "出租", fewer than
	 * 3 for "出售", and with no limit for other purposes. At the limit it shows a toast and returns
	 * false.
	 */
	private boolean checkPic1Num(String flagpurpose){
		if(flagpurpose.equals("出租")){
			if(pic1Paths.size()==10){
				toast("最多只能上传10张图");
			}else{
				return true;
			}
		}else if(flagpurpose.equals("出售")){  
			if(pic1Paths.size()==3){
				toast("最多只能上传3张"+pic_name1);
			}else{
				return true;
			}
		}else{
			return true;
		}
		return false;
	}
	
	/**
	 * Back handling: while the soft input mode is unspecified, the first press only hides the
	 * keyboard mode. With isFillData set or any of the six text boxes filled, a confirm dialog
	 * asks before leaving. Only when everything is empty does the screen finish at once, and only
	 * that branch returns true.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;

		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

			if (this.getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED) {
				this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			} else if(isFillData){
				new SolvivoDialog(this, true,new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						dialog.dismiss();
					}
				});
				SolvivoDialog.Builder builder = new SolvivoDialog.Builder(this);
				builder.setTitle("提示信息")
				.setMessage("是否放弃发布房源?")
				.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finish();
						overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
					}
				})
				.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.create();
				builder.setCancelable(true);
				builder.show();
			} else if(StringUtils.isNullOrEmpty(et_price.getText().toString().trim())&&StringUtils.isNullOrEmpty(et_area.getText().toString().trim())&&StringUtils.isNullOrEmpty(et_desc.getText().toString().trim())&&StringUtils.isNullOrEmpty(et_contact_name.getText().toString().trim())&&StringUtils.isNullOrEmpty(et_phone.getText().toString().trim())&&StringUtils.isNullOrEmpty(et_validate.getText().toString().trim()))
			{
				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
				return true;
			}
			else{
				new SolvivoDialog(this, true,new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						dialog.dismiss();
					}
				});
				SolvivoDialog.Builder builder = new SolvivoDialog.Builder(this);
				builder.setTitle("提示信息")
				.setMessage("是否放弃发布房源?")
				.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finish();
						overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
					}
				})
				.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.create();
				builder.setCancelable(true);
				builder.show();
			}
		
		} else {
			flag = super.onKeyDown(keyCode, event);
		}

		return flag;
	}
	/**
	 * The dialog spans the screen minus 30 dp; at 1080 px and density 3 that is 1080 - 90 = 990
	 * px. The choices are posted to mHandler as messages 3 (camera) and 2 (album) rather than
	 * handled inline.
	 */
	private void add_pic_dialog(){
		float density = getResources().getDisplayMetrics().density;
		int screenWidth = getResources().getDisplayMetrics().widthPixels;
		final Dialog dialog = new Dialog(mContext, R.style.Theme_Light_Dialog);
		View view = LayoutInflater.from(mApp).inflate(R.layout.add_pic_dialog, null);
		TextView tv_camera=(TextView)view.findViewById(R.id.tv_camera);
		TextView tv_album=(TextView)view.findViewById(R.id.tv_album);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.width = (int) (screenWidth - 30 * density);
		dialog.setContentView(view,lp);
		dialog.show();
		tv_camera.setOnClickListener(new android.view.View.OnClickListener(){
			@Override
			public void onClick(View v) {
				mHandler.sendEmptyMessage(3);
				dialog.dismiss();
				
			}});
		tv_album.setOnClickListener(new android.view.View.OnClickListener(){
			@Override
			public void onClick(View v) {
				mHandler.sendEmptyMessage(2);
				dialog.dismiss();
				
			}});
	}
	/**
	 * The item that matches the current text is preselected; placeholder or unknown text selects
	 * index 0. Picking an item writes it into tv_name, which is where handleHeaderEvent later
	 * reads it.
	 */
	private void dialog(final String[] items,final TextView tv_name,final boolean isTrack) {//方法内部类必须是final类型
		int index = 0;
		if(!StringUtils.isNullOrEmpty(tv_name.getText().toString())&&items!=null){
			for(int i=0;i<items.length;i++){
				String temp = items[i];
				if(temp.equals(tv_name.getText().toString())){
					index = i;
					tv_name.setText(items[index]);
					break;
				}
			}
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setSingleChoiceItems(items, index, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				tv_name.setText(items[which]);

				if(isTrack){
					setTrackEvent(tv_name.getText().toString());
				}
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	

	@Override
	public void locationSuccess(LocationInfo locationInfo) {
	
	}

	@Override
	public void locationError() {
		
	}
	/**
	 * Created in onCreate; add_pic_dialog sends it the camera and album messages.
	 */
	private Handler mHandler;
	/**
	 * Request codes for startActivityForResult; the literals 10, 11, 12 and 13 used elsewhere in
	 * this class equal these.
	 */
	public final static int CHOOSE_COMERA = 10, CHOOSE_ALBUM=11,CHOOSE_ALBUM1=12;
	public final static int SELPROJ = 13;
	
	/**
	 * Match the imageType values that onActivityResult passes to addPic.
	 */
	public final static int HUXING_IAMGE_TYPE=2;
	public final static int SHINEI_IAMGE_TYPE=1;
	
	/**
	 * Any change in the three groups marks the form as touched. rg_rent switches renttype and
	 * which rows are shown; the other two groups only recolor their buttons, and the choice itself
	 * is read later through isChecked.
	 */
	RadioGroup.OnCheckedChangeListener onChangeListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			isFillData = true;
			if(group.equals(rg_rent)){
				switch (checkedId) {
				case R.id.rb_zz:
					Analytics.trackEvent("租房帮-"+Apn.version+"-"+fabu, "点击","租赁方式-整租");
					renttype = "整租";
					rb_zz.setTextColor(Color.parseColor("#ffffff"));
					rb_zz.setBackgroundColor(Color.parseColor("#5EAB1F"));
					rb_hz.setBackgroundColor(Color.parseColor("#ffffff"));
					rb_hz.setTextColor(Color.parseColor("#000000"));
					rl_zzstyle.setVisibility(View.VISIBLE);
					rl_hzstyle.setVisibility(View.GONE);
					rl_hx.setVisibility(View.VISIBLE);
					rl_zh.setVisibility(View.GONE);
					rl_sex_limit.setVisibility(View.GONE);
					dv5.setVisibility(View.GONE);
					break;
				case R.id.rb_hz:
					renttype = "合租";
					Analytics.trackEvent("租房帮-"+Apn.version+"-"+fabu, "点击","租赁方式-合租");
					rb_hz.setTextColor(Color.parseColor("#ffffff"));
					rb_zz.setTextColor(Color.parseColor("#000000"));
					rb_hz.setBackgroundColor(Color.parseColor("#5EAB1F"));
					rb_zz.setBackgroundColor(Color.parseColor("#ffffff"));
					rl_zzstyle.setVisibility(View.GONE);
					rl_hzstyle.setVisibility(View.VISIBLE);
					rl_hx.setVisibility(View.GONE);
					rl_zh.setVisibility(View.VISIBLE);
					rl_sex_limit.setVisibility(View.VISIBLE);
					dv5.setVisibility(View.VISIBLE);
					break;
				default:
					break;
				}
			}else if(group.equals(rg_renttype)){
				switch(checkedId){
				case R.id.tv_hzstyle_zw:
					tv_hzstyle_zw.setBackgroundColor(Color.parseColor("#5EAB1F"));
					tv_hzstyle_cw.setBackgroundColor(Color.parseColor("#ffffff"));
					tv_hzstyle_chw.setBackgroundColor(Color.parseColor("#ffffff"));
					tv_hzstyle_gdj.setBackgroundColor(Color.parseColor("#ffffff"));
					tv_hzstyle_zw.setTextColor(Color.parseColor("#ffffff"));
					tv_hzstyle_cw.setTextColor(Color.parseColor("#000000"));
					tv_hzstyle_chw.setTextColor(Color.parseColor("#000000"));
					tv_hzstyle_gdj.setTextColor(Color.parseColor("#000000"));
					break;
				case R.id.tv_hzstyle_cw:
					tv_hzstyle_zw.setBackgroundColor(Color.parseColor("#ffffff"));
					tv_hzstyle_cw.setBackgroundColor(Color.parseColor("#5EAB1F"));
					tv_hzstyle_chw.setBackgroundColor(Color.parseColor("#ffffff"));
					tv_hzstyle_gdj.setBackgroundColor(Color.parseColor("#ffffff"));
					tv_hzstyle_zw.setTextColor(Color.parseColor("#000000"));
					tv_hzstyle_cw.setTextColor(Color.parseColor("#ffffff"));
					tv_hzstyle_chw.setTextColor(Color.parseColor("#000000"));
					tv_hzstyle_gdj.setTextColor(Color.parseColor("#000000"));
					break;
				case R.id.tv_hzstyle_chw:
					tv_hzstyle_zw.setBackgroundColor(Color.parseColor("#ffffff"));
					tv_hzstyle_cw.setBackgroundColor(Color.parseColor("#ffffff"));
					tv_hzstyle_chw.setBackgroundColor(Color.parseColor("#5EAB1F"));
					tv_hzstyle_gdj.setBackgroundColor(Color.parseColor("#ffffff"));
					tv_hzstyle_zw.setTextColor(Color.parseColor("#000000"));
					tv_hzstyle_cw.setTextColor(Color.parseColor("#000000"));
					tv_hzstyle_chw.setTextColor(Color.parseColor("#ffffff"));
					tv_hzstyle_gdj.setTextColor(Color.parseColor("#000000"));
					break;
				case R.id.tv_hzstyle_gdj:
					tv_hzstyle_zw.setBackgroundColor(Color.parseColor("#ffffff"));
					tv_hzstyle_cw.setBackgroundColor(Color.parseColor("#ffffff"));
					tv_hzstyle_chw.setBackgroundColor(Color.parseColor("#ffffff"));
					tv_hzstyle_gdj.setBackgroundColor(Color.parseColor("#5EAB1F"));
					tv_hzstyle_zw.setTextColor(Color.parseColor("#000000"));
					tv_hzstyle_cw.setTextColor(Color.parseColor("#000000"));
					tv_hzstyle_chw.setTextColor(Color.parseColor("#000000"));
					tv_hzstyle_gdj.setTextColor(Color.parseColor("#ffffff"));
					break;
				}
				
			}
			else if(group.equals(rg_renttype_zz)){
				switch(checkedId){
				case R.id.tv_hzstyle_zhuzhai:
					tv_hzstyle_zhuzhai.setBackgroundColor(Color.parseColor("#5EAB1F"));
					tv_hzstyle_bs.setBackgroundColor(Color.parseColor("#ffffff"));
					tv_hzstyle_qt.setBackgroundColor(Color.parseColor("#ffffff"));
					tv_hzstyle_zhuzhai.setTextColor(Color.parseColor("#ffffff"));
					tv_hzstyle_bs.setTextColor(Color.parseColor("#000000"));
					tv_hzstyle_qt.setTextColor(Color.parseColor("#000000"));
					break;
				case R.id.tv_hzstyle_bs:
					tv_hzstyle_zhuzhai.setBackgroundColor(Color.parseColor("#ffffff"));
					tv_hzstyle_bs.setBackgroundColor(Color.parseColor("#5EAB1F"));
					tv_hzstyle_qt.setBackgroundColor(Color.parseColor("#ffffff"));
					tv_hzstyle_zhuzhai.setTextColor(Color.parseColor("#000000"));
					tv_hzstyle_bs.setTextColor(Color.parseColor("#ffffff"));
					tv_hzstyle_qt.setTextColor(Color.parseColor("#000000"));
					break;
				case R.id.tv_hzstyle_qt:
					tv_hzstyle_zhuzhai.setBackgroundColor(Color.parseColor("#ffffff"));
					tv_hzstyle_bs.setBackgroundColor(Color.parseColor("#ffffff"));
					tv_hzstyle_qt.setBackgroundColor(Color.parseColor("#5EAB1F"));
					tv_hzstyle_zhuzhai.setTextColor(Color.parseColor("#000000"));
					tv_hzstyle_bs.setTextColor(Color.parseColor("#000000"));
					tv_hzstyle_qt.setTextColor(Color.parseColor("#ffffff"));
					break;
				}
			}
		}
	};
	 View.OnClickListener onClicker = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_towards:
				setTrackEvent("房屋朝向");
				dialog(arrayTowards,tv_towards,false);
				break;
			case R.id.et_area://出租面积文本框
				setTrackEvent("出租面积");
				break;
			case R.id.et_phone:
				setTrackEvent("联系电话");
				break;
			case R.id.et_validate:
				setTrackEvent("输入验证码");
				break;
			case R.id.tv_zuhu:
				setTrackEvent("租户");
				dialog(arrayzuhu,tv_zuhu,false);
				break;
			
			case R.id.btn_publish:
				handleHeaderEvent();
				break;
			case R.id.tv_room:
				setTrackEvent("户型");
				dialog(arrayroom, tv_room,false);
				break;
			case R.id.add_pic:
				Analytics.trackEvent("租房帮-" + Apn.version + "-" + fabu, "点击", "上传图片");
				add_pic_dialog();
				break;
			case R.id.bt_camera:
				if(checkPic1Num(flagpurpose)){
					tempFile = AlbumAndComera.getTempPath();
					if(tempFile==null){
						toast("sd卡不可用"); 
					}else{
						startActivityForResult(IntentUtils.createShotIntent(tempFile), 10);
					}
				}
				break;
			case R.id.bt_album:
				if(checkPic1Num(flagpurpose))
					startActivityForResult(IntentUtils.createAlbumIntent(), 11);
				break;
			case R.id.bt_album1:
				// An existing floor plan only triggers a toast; the album still opens, and a new
				// pick replaces the old one in addPic.
				if(!StringUtils.isNullOrEmpty(pic2Path)){
					toast("最多只能上传1张"+pic_name2);
				}
				startActivityForResult(IntentUtils.createAlbumIntent(), 12);
				break;
			
			// Starts the community picker with request code 13 (SELPROJ), passing houseType.
			case R.id.rl_projname:
				isFillData = true;
				Intent intent = new Intent(PublishInputActivity.this, SelectXQActivity.class);
				intent.putExtra("houseType", houseType);
				startActivityForResult(intent, 13);
				break;
			case R.id.tv_hall:
				setTrackEvent("户型");
				dialog(arrayhall, tv_hall,false);
				break;
	
			case R.id.tv_toilet:
				setTrackEvent("户型");
				dialog(arraytoilat, tv_toilet,false);
				break;
			case R.id.tv_sex_limit:
				setTrackEvent("性别限制");
				dialog(arraysex, tv_sex_limit,false);
				break;
			
			case R.id.et_price://租金文本框
				setTrackEvent("租金");
				break;
			case R.id.tv_zxcd:
				setTrackEvent("装修程度");
				dialog(arrayZhuangxiu, tv_zxcd,false);
				break;
			case R.id.et_floor:
				setTrackEvent("楼层");
				break;
			case R.id.et_allfloor:
				setTrackEvent("总楼层");
				break;
			case R.id.tv_paystyle:
				setTrackEvent("支付方式");
				dialog(arraypaystyle, tv_paystyle,false);
				break;
			case R.id.et_desc:
				setTrackEvent("房源描述");
				break;
			// The current button text decides the direction: "完善房间信息" reveals the optional
			// details, and any other text hides them again.
			case R.id.btn_complete:
				if(btn_complete.getText().equals("完善房间信息")){
					btn_complete.setText("录入基本条件");
					tv_pic_foot1.setVisibility(View.GONE);
					ll_desc.setVisibility(View.VISIBLE);
					rl_towards.setVisibility(View.VISIBLE);
					rl_zxcd.setVisibility(View.VISIBLE);
					dv1.setVisibility(View.VISIBLE);
					dv2.setVisibility(View.VISIBLE);
					dv3.setVisibility(View.VISIBLE);
					dv4.setVisibility(View.VISIBLE);
					rl_paystyle.setVisibility(View.VISIBLE);
					ll_floor.setVisibility(View.VISIBLE);
					dv6.setVisibility(View.VISIBLE);
				}else{
					btn_complete.setText("完善房间信息");
					tv_pic_foot1.setVisibility(View.VISIBLE);
					ll_desc.setVisibility(View.GONE);
					rl_towards.setVisibility(View.GONE);
					rl_zxcd.setVisibility(View.GONE);
					dv1.setVisibility(View.GONE);
					dv2.setVisibility(View.GONE);
					dv3.setVisibility(View.GONE);
					dv4.setVisibility(View.GONE);
					rl_paystyle.setVisibility(View.GONE);
					ll_floor.setVisibility(View.GONE);
					dv6.setVisibility(View.GONE);
				}
				break;
			case R.id.et_contact_name:
				setTrackEvent("联系人");
				break;
			// Checks the phone the same way as submit, then sends only the code request; success
			// is reported by onPostExecute.
			case R.id.bt_validate:
				setTrackEvent("免费获取验证码");
				isFillData = true;
				mobile = et_phone.getText().toString().trim();
				if (!tvVerify(tv_phone,mobile)) {
					if (!StringUtils.validatePhoneNumber(mobile)) {
						toast("请输入正确的手机号！");
					} else {
						new HouseInputTask(false).execute((Void) null);
					}
				}
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Reacts to Enter or DPAD center on key-up by moving focus to the next box. It returns true
	 * for that key-up on every view, including those with no next box, and false for all other
	 * events.
	 */
	private View.OnKeyListener KeyListener = new View.OnKeyListener() {
		@Override
		public boolean onKey(View v, int event, KeyEvent e) {
			if ((event == KeyEvent.KEYCODE_DPAD_CENTER || event == KeyEvent.KEYCODE_ENTER) 
					&& e.getAction() == KeyEvent.ACTION_UP) {
				
				switch (v.getId()) {
				case R.id.et_area:
					et_contact_name.requestFocus();
					break;
				case R.id.et_phone:
					et_validate.requestFocus();
					break;
				case R.id.et_validate:
					et_floor.requestFocus();
					break;
				case R.id.et_price:
					et_area.requestFocus();
					break;
				case R.id.et_floor:
					et_allfloor.requestFocus();
					break;
				case R.id.et_allfloor:
					et_desc.requestFocus();
					break;
				case R.id.et_contact_name:
					et_phone.requestFocus();
					break;
				default:
					break;
				
				}
				return true;
			} else {
				return false;
			}
		}
	};
}
