/*
 * Lets the user pick up to six house photos from the album or camera, uploads them, and then
 * publishes the listing held in the ZFDetail passed in as the "detail" extra. Picked paths live in
 * dataList, which backs the grid and ends with a "camera_default" placeholder tile while there is
 * room for more. Clicks and dialog choices post numbered messages to mHandler, which opens the
 * picker screens and shows the outcome on the UI thread. UpLoadPic uploads each photo through
 * GetPicUrl and builds the cover and description strings. For the 整租 rent type the flow stops
 * after the photos; otherwise UpLoadHouseInfo then sends zfInfo to the server.
 */
package com.solvivo.zf.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.R;
import com.solvivo.zf.activity.adpater.GridImageAdapter;
import com.solvivo.zf.entity.RoomReleaseResult;
import com.solvivo.zf.entity.TitleBarEntity;
import com.solvivo.zf.entity.ZFDetail;
import com.solvivo.zf.manager.UpLoadHouseInfoManager;
import com.solvivo.zf.net.Apn;
import com.solvivo.zf.net.HttpApi;
import com.solvivo.zf.utils.AlbumAndComera;
import com.solvivo.zf.utils.IntentUtils;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.TitleBarUtil;
import com.solvivo.zf.utils.UtilsLog;
import com.solvivo.zf.utils.analytics.Analytics;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

/**
 * @说明 | 上传房源图片并发布房源
 */
public class UploadingPictureActivity extends BaseActivity{
	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult to tell the
	 * camera, album and big-picture viewer results apart.
	 */
	public static final int CHOOSE_COMERA = 10;
	public static final int CHOOSE_ALBUM = 11;
	public static final int SEE_BIG_PIC = 12;
	
	private LinearLayout ll_left_return;
	/**
	 * Full-screen progress overlay shown while uploading; onKeyDown ignores Back while it is
	 * visible.
	 */
	private FrameLayout upPic_bg;
	private TextView upPic_text;
	private ImageView add_pic_start;
	private Button send_message_btn;
	private View topView;
	private GridView gridView;
	private GridImageAdapter gridImageAdapter;
	private ZFDetail zfInfo;
	private Handler mHandler;
	/**
	 * Counted by checkPic1Num, which blocks opening either picker once it holds six entries.
	 */
	private ArrayList<String>picPaths = new ArrayList<String>();
	/**
	 * Grid contents: picture paths in display order, with the "camera_default" add tile last
	 * whenever fewer than six photos are chosen.
	 */
	private ArrayList<String> dataList = new ArrayList<String>();
	private SharedPreferences share;
	private String imagePath;
	StringBuilder sbUrls;
	ArrayList<String>tDataList;
	ArrayList<String> urlPath=null;
	/**上传完图片的路径和描述 (接口用的)*/
	StringBuilder sbUrl = new StringBuilder() ;
	private String headImageUrl;
	ExecutorService exec;
	private String exceptionContent;
	UpLoadHouseInfoManager picManager = new UpLoadHouseInfoManager();
	RoomReleaseResult resultUpLoad;
	MyReceiver receiver;
	/**
	 * File the camera app writes into; onActivityResult turns it into a path after CHOOSE_COMERA.
	 */
	File tempFile;

	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.uploading_picture);
		// Created on the main thread, so messages posted from AsyncTask background threads are
		// handled on the UI thread. Codes 2 and 3 come from the add-picture dialog; 4 and 5 come
		// from UpLoadPic; 7 comes from UpLoadPic.onPostExecute; 9 to 11 come from UpLoadHouseInfo.
		mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 2:
					if (checkPic1Num()) {
						/**进入相册*/
						Intent intent = new Intent(UploadingPictureActivity.this,AlbumsActivity.class);
						Bundle bundle = new Bundle();
						bundle.putStringArrayList("dataList", getIntentArrayList(dataList));
						intent.putExtras(bundle);
						startActivityForResult(intent, CHOOSE_ALBUM);
					}
					break;
				case 3:
					/**进入相机*/
					if (checkPic1Num()) {
						tempFile = AlbumAndComera.getTempPath();;
						if (tempFile == null) {
							toast("sd卡不可用");
						}else{
							startActivityForResult(IntentUtils.createShotIntent(tempFile), CHOOSE_COMERA);
						}
					}
					break;
				case 4://显示图片上传成功
					upPic_bg.setVisibility(View.GONE);
					toast("图片上传成功");
					break;
				case 5:///图片上传失败
					upPic_bg.setVisibility(View.GONE);
					toast("图片上传失败");
					break;
				case 7://上传房源信息
					// Non-cover photo URLs and descriptions collected by UpLoadPic go to the
					// listing before it is sent.
					zfInfo.shinimgs =sbUrl.toString();
					new UpLoadHouseInfo().execute();
					break;
				case 8:
					upPic_bg.setVisibility(View.GONE);
					toast("取消上传");
					break;
				case 9:///房源上传合租信息完成,成功
					upPic_bg.setVisibility(View.GONE);
					toast("房源发布成功");
			 		// Overlay hides and the app's exits() is called only on a successful publish.
			 		mApp.exits();
					break;
				case 10:///失败
					upPic_bg.setVisibility(View.GONE);
					// Server-supplied text, used when the result code is "010".
					toast(resultUpLoad.message);
					break;
				case 11:///失败
					upPic_bg.setVisibility(View.GONE);
					toast("抱歉，房源发布失败");
					break;
				default:
					break;
				}
			}
		};
		// Leftover cover choice and descriptions from an earlier session are wiped before anything
		// reads them.
		clearShare();
		zfInfo = (ZFDetail) getIntent().getSerializableExtra("detail");
		showTopView();
		initView();
		initListener();
		initDatas();
		Analytics.showPageView("租房帮-"+Apn.version+"-"+"A-房源发布-上传图片");
	}
	
	/**
	 * Empties the "saveCover" store, whose "urlName" key marks the cover photo path, and the
	 * "saveTitle" store, which maps picture paths to descriptions; UpLoadPic reads both.
	 */
	private void clearShare() {
		share=getSharedPreferences("saveCover", MODE_PRIVATE);
		SharedPreferences.Editor ed=share.edit();
		ed.clear();
		ed.commit();
		share=getSharedPreferences("saveTitle", MODE_PRIVATE);
		SharedPreferences.Editor edt=share.edit();
		edt.clear();
		edt.commit();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void showTopView() {
		topView = findViewById(R.id.top_view);
		TitleBarEntity titleBarEntity = new TitleBarEntity();
		titleBarEntity.left_return = true;
		titleBarEntity.left_menu = false;
		titleBarEntity.title = "上传图片";
		titleBarEntity.right_first_id = 0;
		titleBarEntity.right_second_id= 0;
		TitleBarUtil.showTitleBar(topView, titleBarEntity);
	}

	private void initView() {
		gridView = (GridView) findViewById(R.id.gridView);
		// The grid starts with only the add tile, so an item click on it opens the add-picture
		// dialog.
		dataList.add("camera_default");
		gridImageAdapter = new GridImageAdapter(this, dataList);
		gridView.setAdapter(gridImageAdapter);
		add_pic_start = (ImageView) findViewById(R.id.add_pic_start);
		send_message_btn = (Button) findViewById(R.id.send_message_btn);
		upPic_bg = (FrameLayout) findViewById(R.id.upPic_bg);
		upPic_text = (TextView) findViewById(R.id.upPic_text);
		ll_left_return = (LinearLayout) findViewById(R.id.ll_left_return);
		// Overlay text depends on whether only pictures will be uploaded (整租) or the whole listing
		// too.
		if(!StringUtils.isNullOrEmpty(zfInfo.renttype)&&zfInfo.renttype.equals("整租")){
			upPic_text.setText("正在上传图片...");
		}else{
			upPic_text.setText("正在上传房源...");
		}
	}

	private void initListener() {
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener(){ 
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				if (parent.getItemAtPosition(position).equals("camera_default")) {///点击相机的时候
					Analytics.trackEvent("租房帮-" + Apn.version + "-A-发布房源-图片上传", "点击", "点击添加图片");
					add_pic_dialog();
				}else {////点击图片
			 
					// The placeholder is removed from the live list before it goes to the viewer,
					// so indexes match real photos; it sits last, so the clicked position is
					// unchanged.
					if (dataList.contains("camera_default")) {
						dataList.remove("camera_default");
					}
					Intent picIntent = new Intent(UploadingPictureActivity.this, NewShowBigPicActivity.class);
					picIntent.putStringArrayListExtra("ShowPic", dataList);
					picIntent.putExtra("currentIndex", position);
					startActivityForResult(picIntent, SEE_BIG_PIC);
				}
			}
		});
		add_pic_start.setOnClickListener(new View.OnClickListener() {//点击图片的时候
			@Override
			public void onClick(View v) {
				Analytics.trackEvent("租房帮-" + Apn.version + "-A-发布房源-图片上传", "点击", "点击添加图片");
				clearShare();
				add_pic_dialog();
			}
		});
		send_message_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			 	// Uploads only when the grid is visible and holds more than the lone add tile;
			 	// otherwise the skip-pictures dialog is shown instead.
			 	if (dataList != null && (dataList == null || dataList.size() != 1 || !dataList.contains("camera_default")) && gridView.getVisibility() != View.GONE) {
					Analytics.trackEvent("租房帮-" + Apn.version + "-A-发布房源-图片上传", "点击","提交");
					upPic_bg.setVisibility(View.VISIBLE);
					new UpLoadPic().execute();
				} else {
					delect_dialog();
				}
			}
		});
		// Empty listener so taps on the overlay are consumed and do not reach the controls beneath
		// it.
		upPic_bg.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
			}
		});
		ll_left_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			 
				finish();
				overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
			}
		});
	}

	private void initDatas() {
		if (zfInfo != null && !StringUtils.isNullOrEmpty(zfInfo.renttype) && zfInfo.renttype.equals("合租")) {
			send_message_btn.setText("确认发布");
		}
	}
	
	/**
	 * 检查图片不超过六张
	 * */
	private boolean checkPic1Num() {
		boolean flag = true;
		// Six is the maximum; the check runs before both the album and the camera are opened.
		if (picPaths.size() == 6) {
			flag = false;
			toast("最多只能上传6张图");
		}
		return flag;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK && requestCode == CHOOSE_ALBUM){/**相册选择返回*/
			// Album result replaces the whole grid. A placeholder is added only under six picks,
			// e.g. 3 paths become 4 entries with the add tile last.
			tDataList = (ArrayList<String>) data.getExtras().getSerializable("dataList");
			if (tDataList != null &&tDataList.size() != 0) {
				if (tDataList.size() < 6) {
					tDataList.add("camera_default");
				}
				gridView.setVisibility(View.VISIBLE);
				add_pic_start.setVisibility(View.GONE);
				dataList.clear();
				dataList.addAll(tDataList);
				gridImageAdapter.notifyDataSetChanged();
			}else{
				gridView.setVisibility(View.GONE);
				add_pic_start.setVisibility(View.VISIBLE);
			}
		}else if (resultCode == RESULT_OK && requestCode == CHOOSE_COMERA) {/**相机返回*/
			// A fresh list with one path, so the size check below always passes.
			tDataList = new ArrayList<String>();
			imagePath = AlbumAndComera.getComeraPaths(mContext,tempFile);//拍照
			tDataList.add(imagePath);
			if (tDataList != null && tDataList.size() != 0) {
			 
				// E.g. [a, b, camera_default] becomes [a, b, new, camera_default]. At exactly six
				// entries including the tile, the tile gives way to the sixth photo with no new
				// tile. A full list without the tile gets nothing.
				if (dataList.size() < 6) {
					if (dataList.contains("camera_default")) {
						dataList.remove("camera_default");
						tDataList.add("camera_default");
						dataList.addAll(tDataList);
					}
				} else if (dataList.size() == 6) {
					if (dataList.contains("camera_default")) {
						dataList.remove("camera_default");
						dataList.addAll(tDataList);
					}
				}
				gridView.setVisibility(View.VISIBLE);
				add_pic_start.setVisibility(View.GONE);
				gridImageAdapter.notifyDataSetChanged();
			}else{
				gridView.setVisibility(View.GONE);
				add_pic_start.setVisibility(View.VISIBLE);
			}
		}else if (resultCode == RESULT_OK && requestCode == SEE_BIG_PIC) {/**图片查看返回*/
			// The viewer returns the list after any deletions. Empty means every photo was
			// removed, so the plain add button returns in place of the grid.
			tDataList = (ArrayList<String>) data.getExtras().getSerializable("dataList");
			if (tDataList == null || tDataList.size() == 0) {
	
				gridView.setVisibility(View.GONE);
				add_pic_start.setVisibility(View.VISIBLE);
			}else{
				if (tDataList.size() < 6) {
					tDataList.add("camera_default");
				}
				gridView.setVisibility(View.VISIBLE);
				add_pic_start.setVisibility(View.GONE);
				dataList.clear();
				dataList.addAll(tDataList);
				gridImageAdapter.notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * 去除默认的相机项
	 * */
	private ArrayList<String> getIntentArrayList(ArrayList<String> dataList) {
		ArrayList<String> tDataList = new ArrayList<String>();
		for (String string : dataList) {
			// Drops any entry whose text contains "default", which removes the add tile before the
			// list is handed to the album screen.
			if (!string.contains("default")) {
				tDataList.add(string);
			}
		}
		return tDataList;
	}

	/**
	 * Bottom sheet offering camera or album; each choice posts message 3 or 2 so the six-picture
	 * check runs in the handler.
	 */
	private void add_pic_dialog() {
		float density = getResources().getDisplayMetrics().density;
		int width = getResources().getDisplayMetrics().widthPixels; 

		final Dialog dialog = new Dialog(mContext, R.style.Theme_Light_Dialog);
		View view = LayoutInflater.from(mApp).inflate(R.layout.add_pic_dialogs,null);
		TextView tv_camera = (TextView) view.findViewById(R.id.tv_camera);
		TextView tv_album = (TextView) view.findViewById(R.id.tv_album);
		TextView title_dialog = (TextView) view.findViewById(R.id.title_dialog);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		// Leaves a 15dp margin each side, e.g. 1080px wide at density 3 gives 1080 - 90 = 990px.
		params.width= (int) (width - 30 * density);

		dialog.setContentView(view,params);
		dialog.getWindow().setGravity(Gravity.BOTTOM);// 设置靠底部显示
		dialog.show();
		
		tv_camera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Analytics.trackEvent("租房帮-" + Apn.version + "-A-发布房源-图片上传", "点击","拍照上传");
				mHandler.sendEmptyMessage(3);
				dialog.dismiss();
			}
		});
		
		tv_album.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Analytics.trackEvent("租房帮-" + Apn.version + "-A-发布房源-图片上传", "点击","手机相册");
				mHandler.sendEmptyMessage(2);
				dialog.dismiss();
			}
		});
		
		title_dialog.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}


	/**
	 * Shown when submitting with no pictures: "继续提交" publishes without photos, "添加图片" reopens the
	 * add-picture dialog.
	 */
	private void delect_dialog() {
		float density = getResources().getDisplayMetrics().density;
		int width = getResources().getDisplayMetrics().widthPixels; 

		final Dialog dialog = new Dialog(mContext, R.style.Theme_Light_Dialog);
		View view = LayoutInflater.from(mApp).inflate(R.layout.delect_pic_dialog,null);
		TextView add_content_dialog = (TextView) view.findViewById(R.id.add_content_dialog);
		TextView cancel = (TextView) view.findViewById(R.id.cancel);
		TextView confirm = (TextView) view.findViewById(R.id.confirm);
		add_content_dialog.setText("房屋图片会帮助您更快地出租,是否确定跳过?");
		cancel.setText("继续提交");
		confirm.setText("添加图片");
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		params.width= (int) (width - 30 * density);
		dialog.setContentView(view,params);
		dialog.show();
		
		cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Analytics.trackEvent("租房帮-" + Apn.version + "-A-发布房源-图片上传", "点击", "提交");
				// Skipping pictures publishes straight away only for 合租; for any other rent type
				// this button leaves the dialog open and does nothing.
				if (!StringUtils.isNullOrEmpty(zfInfo.renttype) && zfInfo.renttype.equals("合租")) {
					upPic_bg.setVisibility(View.VISIBLE);
					new UpLoadHouseInfo().execute();
					dialog.dismiss();
				}
			}
		});
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Analytics.trackEvent("租房帮-" + Apn.version + "-A-发布房源-图片上传", "点击", "点击添加图片");
				add_pic_dialog();
				dialog.dismiss();
			}
		});
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen only on a first press with no upload in progress; during an
		// upload the key is swallowed by returning false.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && upPic_bg.getVisibility() != View.VISIBLE) {/**点返回后*/
				finish();
		  return super.onKeyDown(keyCode, event);
		}
		return false;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * "comeFromDelect" restores the empty add-picture state; the publish action closes this
	 * screen.
	 */
	class MyReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			String content = intent.getAction();
			if (!StringUtils.isNullOrEmpty(content) && content.equals("comeFromDelect")) {
				gridView.setVisibility(View.GONE);
				add_pic_start.setVisibility(View.VISIBLE);
			}else if("com.solvivo.action.publish.house".equals(content)){
				finish();
			}
		}
	}


	/**
	 * 上传图片
	 * */
	class UpLoadPic extends AsyncTask<Void, Void, Boolean>{
		@Override
		protected Boolean doInBackground(Void... params) {
			Boolean flag = false;
			// Results of any earlier attempt are reset, so a retry starts from empty strings.
			zfInfo.topimage = "";
			zfInfo.shinimgs = "";
			exceptionContent = "";
			sbUrls = new StringBuilder();
			sbUrl.setLength(0);

			if (dataList != null &&dataList.size()> 0) {
				share=getSharedPreferences("saveCover", MODE_PRIVATE);
				String picUrl=share.getString("urlName", null);
				//创建线程池-------------------------------
				exec=Executors.newFixedThreadPool(4);////线程池在这里
				List<FutureTask<String>> mArrFuture=new ArrayList<FutureTask<String>>();

				for (int i = 0; i < dataList.size(); i++) {
					// The add tile is always last, so stopping here handles exactly the real
					// photos. It also keeps mArrFuture index i aligned with dataList index i.
					if (dataList.get(i).equals("camera_default")) {
						break;
					}
					String image=AlbumAndComera.getAlbumPaths(dataList.get(i));
					FutureTask<String> ft=new FutureTask<String>(new GetPicUrl(image));
					mArrFuture.add(ft);
					exec.submit(ft);//线程提交
					try {
						String p=mArrFuture.get(i).get();////根据取回的结果该改变方向
						if (StringUtils.isNullOrEmpty(p)) {//图片上传有可能失败
							exceptionContent = "图片上传失败";
						}else if(picUrl.equals(dataList.get(i))){/////////封面图片
							headImageUrl=p.substring(0, p.lastIndexOf(","));
							zfInfo.topimage = p.substring(0, p.lastIndexOf(","));
						}else{///图片返回的路劲
							String newUrl=p.substring(0, p.lastIndexOf(","));
							share=getSharedPreferences("saveTitle", MODE_PRIVATE);
							String describeContent=share.getString(dataList.get(i), null);
							// Description is looked up by the local path, e.g. two photos give
							// "u1,d1;u2,d2;" before the trailing ';' is removed below.
							sbUrl.append(newUrl).append(",").append(describeContent).append(";");
						}
					} catch (Exception e) {
						exceptionContent = "图片上传失败";
						e.printStackTrace();
					}
				}
				if (!StringUtils.isNullOrEmpty(sbUrl.toString())&& sbUrl.length() > 0) {
					sbUrl.deleteCharAt(sbUrl.length() - 1);
				}
				exec.shutdown();/////线程池用完以后就关闭掉。
				
				// Any single empty result or exception marks the whole batch as failed.
				if (!StringUtils.isNullOrEmpty(exceptionContent)) {
					mHandler.sendEmptyMessage(5);///上传图片失败
					flag =false;
				}else{
					// Only 整租 reports success here; for other rent types the overlay stays up
					// until publishing finishes.
					if (zfInfo.renttype.equals("整租")) {/**整租的时候*/
						mHandler.sendEmptyMessage(4);
					}
					flag = true;
				}
			}
			return flag;
		}
		@Override
		protected void onPostExecute(Boolean result) {
			// 整租 stops after the pictures. Any other successful upload posts message 7, which
			// copies sbUrl into shinimgs and starts UpLoadHouseInfo.
			if (result && zfInfo.renttype.equals("整租")) {///整租图片上传完成的时候不上传信息
			}else if (result) {/**合租图片上传完成的时候上传信息*/
				mHandler.sendEmptyMessage(7);
			}
				super.onPostExecute(result);
		}
	}
	
	/**
	 * Sends zfInfo to the server through UpLoadHouseInfoManager and maps the result code to
	 * handler messages 9, 10 or 11.
	 */
	class UpLoadHouseInfo extends AsyncTask<Void, Void, RoomReleaseResult>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected RoomReleaseResult doInBackground(Void... params) {
			// The result is kept in the field, and the task's own return value is null;
			// onPostExecute and handler message 10 both read resultUpLoad.
			resultUpLoad = picManager.upLoadHouseInfo(zfInfo);
			return null;
		}
		
		@Override
		protected void onPostExecute(RoomReleaseResult result) {
			super.onPostExecute(result);
			// Code "100" broadcasts the publish action, which MyReceiver handles by finishing,
			// then posts message 9. Code "010" shows the server message. Anything else, including
			// a null result, gets the generic failure.
			if (resultUpLoad != null && resultUpLoad.code.equals("100")) {//上传成功
				Intent mIntent = new Intent("com.solvivo.action.publish.house");
				sendBroadcast(mIntent);
				mHandler.sendEmptyMessage(9);
			}else if (resultUpLoad != null && resultUpLoad.code.equals("010")) {//上传失败
				mHandler.sendEmptyMessage(10);
			}else{//上传失败
				mHandler.sendEmptyMessage(11);
			}
		}
	}
	
	
	/**开启线程上传图片*/
	  class GetPicUrl implements Callable{
		 		private String name;
				private String path;
				public GetPicUrl(String path){
					this.path=path;
				}
				@Override
				public String call() {
					try{
						String url=HttpApi.uploadFile(path);
						
						UtilsLog.e("pic", url);
						// Only a result starting with "http:" counts as an upload URL and gets a
						// "," suffix, which UpLoadPic strips at the last comma. Every other result
						// and any exception returns the name field instead.
						if(url.startsWith("http:")){
							return url + ","+name;
						}
					}catch (Exception e) {
						return name;
					}
					return name;
				}
	  } 
	 
}
