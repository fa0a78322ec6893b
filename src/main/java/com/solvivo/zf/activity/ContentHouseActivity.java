/*
 * Shows a rental listing's summary and lets the user rate it with stars, pick from six fixed
 * four-character labels and attach up to six photos before posting the review. The booking record
 * arrives as the "contentHouse" serializable extra and fills the header views. dataList backs the
 * photo grid and ends with a "camera_default" placeholder cell while fewer than six photos are
 * chosen. The submit button checks the rating and labels, then runs UpLoadPic, which uploads each
 * photo into PhotoUrl and on success starts CommentTask to post the review. Photo picking goes
 * through add_pic_dialog, mHandler and onActivityResult, which rebuild dataList from the album,
 * camera or large-picture viewer results.
 */
package com.solvivo.zf.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.R;
import com.solvivo.zf.SolvivoApp;
import com.solvivo.zf.activity.adpater.GridImageContentAdapter;
import com.solvivo.zf.entity.LeaseBookingDetail;
import com.solvivo.zf.entity.TitleBarEntity;
import com.solvivo.zf.net.Apn;
import com.solvivo.zf.net.HttpApi;
import com.solvivo.zf.utils.AlbumAndComera;
import com.solvivo.zf.utils.ConvertEntity;
import com.solvivo.zf.utils.IntentUtils;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.TitleBarUtil;
import com.solvivo.zf.utils.Utils;
import com.solvivo.zf.utils.UtilsVar;
import com.solvivo.zf.utils.VerifyCode;
import com.solvivo.zf.utils.analytics.Analytics;
import com.solvivo.zf.view.PageLoadingView;
import com.solvivo.zf.view.ZfDialog;
import com.solvivo.zfb.login.LoginManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

/**
 * 房源评价Activity
 */
public class ContentHouseActivity extends BaseActivity {

	private View topView;
	private LinearLayout ll_tag1;
	private LinearLayout ll_tag2;
	private LinearLayout ll_tag3;
	private LinearLayout ll_tag4;
	private LinearLayout ll_tag5;
	private LinearLayout ll_tag6;
	private ImageView iv_tag1;
	private ImageView iv_tag2;
	private ImageView iv_tag3;
	private ImageView iv_tag4;
	private ImageView iv_tag5;
	private ImageView iv_tag6;
	private LinearLayout ll_left_return;
	private TextView tv_show_price;
	private TextView tv_house_type;
	private TextView tv_house_state;
	private ImageView iv_house_resource;
	private TextView tv_housing_estate;
	private ImageView iv_person;
	/**
	 * Count of labels found selected during a submit; cleared once Tag is built, so the next press
	 * counts again from the current checkmarks.
	 */
	private int tag = 0;
	/**
	 * Selected labels joined with no separator; every label is four characters, which is what lets
	 * Tag be cut back out by position.
	 */
	private String tagString = "";
	private RatingBar ratingBar;
	private Button btn_commit;
	private LinearLayout ll_all;
	private ImageLoader imageLoader = SolvivoApp.getImageLoader();
	private Dialog dialog = null;
	/**
	 * Replaced in onCreate by the "contentHouse" extra, so this default object is not what the
	 * views show.
	 */
	private LeaseBookingDetail leaseBookingDetail = new LeaseBookingDetail();
	private TitleBarEntity titleBarEntity;
	private ImageView add_pic_start;
	private GridView gridView;
	private GridImageContentAdapter gridImageAdapter;
	/**
	 * Backing list of gridImageAdapter: image paths in order, followed by the "camera_default"
	 * placeholder while fewer than six are chosen. It is changed in place, so the adapter sees
	 * updates after notifyDataSetChanged.
	 */
	private ArrayList<String> dataList = new ArrayList<String>();
	/**
	 * Only read by checkPic1Num, which refuses more picking when it holds six entries.
	 */
	private ArrayList<String> picPaths = new ArrayList<String>();
	private PageLoadingView plv_loading;
	private LinearLayout ll_return_loading;
	private TextView tv_loading;
	private TextView tv_load_error;
	/** 选择照相方式 **/
	public final static int CHOOSE_COMERA = 10;
	/** 选择相册方式 **/
	public final static int CHOOSE_ALBUM = 11;
	/**
	 * Set to a failure message by uploadPublishHousePicture; a non-empty value makes UpLoadPic
	 * report failure and skip the comment.
	 */
	private String exceptionContent;
	StringBuilder sbUrls;
	/**
	 * Holds the list returned by the album picker, camera or viewer in onActivityResult before it
	 * is copied into dataList.
	 */
	ArrayList<String> tDataList;
	private String imagePath;
	/**
	 * Static, so shared by every instance of this screen; cleared each time dataList is rebuilt
	 * from a result.
	 */
	public static boolean isUploadPicture = false;
	public final static int SEE_BIG_PIC = 12;
	/**
	 * Created fresh for each UpLoadPic run and shut down at the end of that run.
	 */
	ExecutorService exec;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be assigned before initView and initData, which both read its fields.
		leaseBookingDetail = (LeaseBookingDetail) getIntent()
				.getSerializableExtra("contentHouse");
		setContentView(R.layout.content_house_layout);
		// initView binds the views before addLintener attaches listeners to them and before
		// initData fills them.
		showTopView();
		initView();
		addLintener();
		initData();

	}

	private void showTopView() {
		topView = findViewById(R.id.top_view);
		titleBarEntity = new TitleBarEntity();
		titleBarEntity.left_return = true;
		titleBarEntity.left_menu = false;
		titleBarEntity.title = "房源评价";
		titleBarEntity.right_first_id = 0;
		titleBarEntity.right_second_id = 0;
		TitleBarUtil.showTitleBar(topView, titleBarEntity);
	}

	private void initView() {
		ll_tag1 = (LinearLayout) findViewById(R.id.ll_tag1);
		ll_tag2 = (LinearLayout) findViewById(R.id.ll_tag2);
		ll_tag3 = (LinearLayout) findViewById(R.id.ll_tag3);
		ll_tag4 = (LinearLayout) findViewById(R.id.ll_tag4);
		ll_tag5 = (LinearLayout) findViewById(R.id.ll_tag5);
		ll_tag6 = (LinearLayout) findViewById(R.id.ll_tag6);
		ll_all = (LinearLayout) findViewById(R.id.ll_all);
		iv_tag1 = (ImageView) findViewById(R.id.iv_tag1);
		iv_tag2 = (ImageView) findViewById(R.id.iv_tag2);
		iv_tag3 = (ImageView) findViewById(R.id.iv_tag3);
		iv_tag4 = (ImageView) findViewById(R.id.iv_tag4);
		iv_tag5 = (ImageView) findViewById(R.id.iv_tag5);
		iv_tag6 = (ImageView) findViewById(R.id.iv_tag6);
		ll_left_return = (LinearLayout) findViewById(R.id.ll_left_return);
		tv_show_price = (TextView) findViewById(R.id.tv_show_price);
		tv_house_type = (TextView) findViewById(R.id.tv_house_type);
		tv_house_state = (TextView) findViewById(R.id.tv_house_state);
		tv_housing_estate = (TextView) findViewById(R.id.tv_housing_estate);
		ratingBar = (RatingBar) findViewById(R.id.ratingBar);
		iv_house_resource = (ImageView) findViewById(R.id.iv_house_resource);
		iv_person = (ImageView) findViewById(R.id.iv_person);
		btn_commit = (Button) findViewById(R.id.btn_commit);

		ratingBar
				.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
					@Override
					public void onRatingChanged(RatingBar ratingBar,
							float rating, boolean fromUser) {
						ratingBar.setRating(rating);
					}
				});

		add_pic_start = (ImageView) findViewById(R.id.add_pic_start);
		// 房源照片设置
		gridView = (GridView) findViewById(R.id.gridView);
		// PhotoUrl is a semicolon-separated list, and its count sets the grid's starting state.
		// For 1 to 5 entries the placeholder is added and the separate add button hidden, and for
		// exactly 6 only the button is hidden. With more than 6 neither happens. With no URLs the
		// grid holds only the placeholder.
		if (!StringUtils.isNullOrEmpty(leaseBookingDetail.PhotoUrl)
				&& leaseBookingDetail.PhotoUrl.length() > 0) {
			String[] arrayImgs = leaseBookingDetail.PhotoUrl.split(";");
			gridView.setVisibility(View.VISIBLE);
			if (arrayImgs.length < 6 && arrayImgs.length > 0) {
				dataList.add("camera_default");
				add_pic_start.setVisibility(View.GONE);
			} else if (arrayImgs.length == 6) {
				add_pic_start.setVisibility(View.GONE);
			}
		} else {
			dataList.add("camera_default");
		}
		gridImageAdapter = new GridImageContentAdapter(this, dataList);

		gridView.setAdapter(gridImageAdapter);
	}

	private void initData() {
		// Asks StringUtils.getImgPath for a 100 by 76 thumbnail address of the listing photo and
		// loads it asynchronously into the header image.
		String img = StringUtils.getImgPath(leaseBookingDetail.PhotoUrl, 100,
				76);
		imageLoader.displayImage(img, iv_house_resource);
		tv_show_price.setText(leaseBookingDetail.Price
				+ leaseBookingDetail.PriceType);
		tv_house_type.setText(leaseBookingDetail.Room + "室"
				+ leaseBookingDetail.Hall + "厅" + "  建筑面积"
				+ leaseBookingDetail.BuildArea + "㎡");
		tv_housing_estate.setText(leaseBookingDetail.ProjName);
		// IsValid "0" shows the state label and hides iv_person. Any other value, including null,
		// shows iv_person, whose visibility also decides whether tapping ll_all opens the listing
		// detail.
		if ("0".equals(leaseBookingDetail.IsValid)) {
			tv_house_state.setVisibility(View.VISIBLE);
			iv_person.setVisibility(View.INVISIBLE);
		} else {
			tv_house_state.setVisibility(View.INVISIBLE);
			iv_person.setVisibility(View.VISIBLE);
		}

	}

	private void addLintener() {
		ll_tag1.setOnClickListener(onClickListener);
		ll_tag2.setOnClickListener(onClickListener);
		ll_tag3.setOnClickListener(onClickListener);
		ll_tag4.setOnClickListener(onClickListener);
		ll_tag5.setOnClickListener(onClickListener);
		ll_tag6.setOnClickListener(onClickListener);
		ll_all.setOnClickListener(onClickListener);
		btn_commit.setOnClickListener(onClickListener);
		ll_left_return.setOnClickListener(onClickListener);
		add_pic_start.setOnClickListener(onClickListener);
		// The two grid listeners differ in that this one passes cover=false to the viewer. The
		// other is attached only when dataList has entries, which is not the case when the listing
		// starts with exactly six photos.
		if (!"PublishInputActivity".equals(getIntent().getStringExtra(
				"startFrom"))) {
			gridView.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					if (!"PublishInputActivity".equals(getIntent()
							.getStringExtra("startFrom"))) {
						// Tapping the placeholder opens the add-photo chooser. Tapping a photo
						// first removes the placeholder so the viewer receives only real paths;
						// position still matches because the placeholder is always last.
						if (parent.getItemAtPosition(position).equals(
								"camera_default")) {
							add_pic_dialog();
						} else {
							if (dataList.contains("camera_default")) {
								dataList.remove("camera_default");
							}
							Intent intent = new Intent(ContentHouseActivity.this,
									NewShowBigPicActivity.class);
							intent.putStringArrayListExtra("ShowPic", dataList);
							intent.putExtra("currentIndex", position);
							intent.putExtra("cover", false);
							startActivityForResult(intent, SEE_BIG_PIC);
						}
					}
				}
			});
		} else {
			if (dataList.size() > 0) {
				gridView.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						if (parent.getItemAtPosition(position).equals(
								"camera_default")) {
							add_pic_dialog();
						} else {
							if (dataList.contains("camera_default")) {
								dataList.remove("camera_default");
							}
							Intent intent = new Intent(ContentHouseActivity.this,
									NewShowBigPicActivity.class);
							intent.putStringArrayListExtra("ShowPic", dataList);
							intent.putExtra("currentIndex", position);
							startActivityForResult(intent, SEE_BIG_PIC);
						}
					}
				});
			}
		}

	}

	OnClickListener onClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Each label row toggles its check image between VISIBLE and INVISIBLE. That
			// visibility is the only selection state, and it is read back at submit.
			switch (v.getId()) {
			case R.id.ll_tag1:
				if (iv_tag1.getVisibility() == View.VISIBLE) {
					iv_tag1.setVisibility(View.INVISIBLE);
				} else {
					iv_tag1.setVisibility(View.VISIBLE);
				}

				break;
			case R.id.ll_tag2:
				if (iv_tag2.getVisibility() == View.VISIBLE) {
					iv_tag2.setVisibility(View.INVISIBLE);
				} else {
					iv_tag2.setVisibility(View.VISIBLE);
				}
				break;
			case R.id.ll_tag3:
				if (iv_tag3.getVisibility() == View.VISIBLE) {
					iv_tag3.setVisibility(View.INVISIBLE);
				} else {
					iv_tag3.setVisibility(View.VISIBLE);
				}
				break;
			case R.id.ll_tag4:
				if (iv_tag4.getVisibility() == View.VISIBLE) {
					iv_tag4.setVisibility(View.INVISIBLE);
				} else {
					iv_tag4.setVisibility(View.VISIBLE);
				}
				break;
			case R.id.ll_tag5:
				if (iv_tag5.getVisibility() == View.VISIBLE) {
					iv_tag5.setVisibility(View.INVISIBLE);
				} else {
					iv_tag5.setVisibility(View.VISIBLE);
				}
				break;
			case R.id.ll_tag6:
				if (iv_tag6.getVisibility() == View.VISIBLE) {
					iv_tag6.setVisibility(View.INVISIBLE);
				} else {
					iv_tag6.setVisibility(View.VISIBLE);
				}
				break;
			case R.id.ll_all:

				if (iv_person.getVisibility() == View.VISIBLE) {
					Intent intent = new Intent(ContentHouseActivity.this,
							ZFBusinessDetailActivity.class);
					intent.putExtra("browse_house", ConvertEntity
							.getBrowseFromAppointment(leaseBookingDetail));
					startActivity(intent);
				}
				break;
			case R.id.btn_commit:
				Analytics.trackEvent("租房帮-" + Apn.version
						+ "-A-看房清单-看房评价-房源点评填写页",
						"点击", "提交按钮");
				// Ratings under one star are rejected. CommentTask later truncates the rating to
				// an int, so 3.5 stars is sent as 3.
				if (ratingBar.getRating() < 1.0) {
					toast("至少选择一颗星");
				} else {
					// Labels are appended in fixed order 1 to 6, so Tag keeps that order
					// regardless of tap order.
					if (iv_tag1.getVisibility() == View.VISIBLE) {
						tag++;
						tagString += "交通便利";
					}
					if (iv_tag2.getVisibility() == View.VISIBLE) {
						tag++;
						tagString += "配套齐全";
					}
					if (iv_tag3.getVisibility() == View.VISIBLE) {
						tag++;
						tagString += "独门独卫";
					}
					if (iv_tag4.getVisibility() == View.VISIBLE) {
						tag++;
						tagString += "性价比高";
					}
					if (iv_tag5.getVisibility() == View.VISIBLE) {
						tag++;
						tagString += "家具较新";
					}
					if (iv_tag6.getVisibility() == View.VISIBLE) {
						tag++;
						tagString += "装修精致";
					}
					if (tag != 0) {
						// 每个标签固定4个字，按位置切分
						Tag = new String[tag];
						// With labels 1 and 4 selected, tagString is 交通便利性价比高 and tag is 2, so
						// Tag[0] is 交通便利 and Tag[1] is 性价比高.
						for (int i = 0; i < tag; i++) {
							Tag[i] = tagString.substring(4 * i, 4 * i + 4);
						}
						// Cleared before any network work so a retry after a failed post rebuilds
						// the labels instead of appending to the old ones.
						tag = 0;
						tagString = new String();
						// Photos are uploaded first only when the grid is shown and holds more
						// than the lone placeholder; otherwise the review goes straight to
						// CommentTask with PhotoUrl as it stands.
						if (dataList != null
								&& !((dataList != null
										&& dataList.size() == 1 && dataList
										.contains("camera_default")))
								&& gridView.getVisibility() != View.GONE) {
							new UpLoadPic().execute();
						} else {
							new CommentTask().execute();
						}
					} else {
						toast("请至少选择一个房源标签");
					}
				}
				break;
			case R.id.ll_return_loading:
				// Closes the screen with a slide-right transition.
				finish();
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
				break;
			// Both the title-bar back button and the hardware back key ask before discarding the
			// unsent review; only the positive button calls finish.
			case R.id.ll_left_return:
				ZfDialog.Builder builder = new ZfDialog.Builder(
						ContentHouseActivity.this);
				builder.setTitle("")
						.setMessage("房源评价未提交，确认放弃？")
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											final DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								})
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											final DialogInterface dialog,
											int which) {
										finish();
									}
								});
				Dialog dialog = builder.create();
				dialog.show();
				ContentHouseActivity.this.overridePendingTransition(
						R.anim.push_left_in, R.anim.push_left_out);
				break;
			case R.id.add_pic_start:
				Analytics.trackEvent("租房帮-" + Apn.version
						+ "-A-看房清单-看房评价-房源点评填写页",
						"点击", "添加照片按钮");
				add_pic_dialog();
				break;
			}

		}
	};
	/**
	 * Filled by uploadPublishHousePicture with one slot per dataList entry; slots for the
	 * placeholder or failed uploads stay null and CommentTask skips them.
	 */
	String[] PhotoUrl = null;
	/**
	 * Built at submit before either task starts; CommentTask reads its length, so it must be set
	 * before that task runs.
	 */
	String[] Tag = null;

	/**
	 * 上传看房评论
	 */
	private class CommentTask extends
			AsyncTask<Void, Void, com.solvivo.zf.entity.Result> {

		@Override
		protected void onPreExecute() {
			// Stored in the shared dialog field so onPostExecute can dismiss it.
			dialog = Utils.showProcessDialog(mContext);
		}

		@Override
		protected com.solvivo.zf.entity.Result doInBackground(Void... params) {
			// Request parameters for the AddComment message; arrays are flattened into indexed
			// keys such as Tag[0], Tag[1] and PhotoUrl[0].
			HashMap<String, String> map = new HashMap<String, String>();
			// uCity is refreshed on every run and used both for the city parameter and for the
			// verify code.
			uCity = UtilsVar.CITY;
			map.put("city", uCity);
			map.put("HouseId", leaseBookingDetail.HouseId);
			map.put("CustomerId", LoginManager.getPassportID());
			map.put("StarNum", String.valueOf((int) ratingBar.getRating()));
			map.put("Description", "");
			map.put("CustomerMobile", mApp.getUserInfo().phone);
			map.put("Title", "");
			for (int i = 0; i < Tag.length; i++) {
				map.put("Tag[" + i + "]", Tag[i]);
			}
			// With three photos plus the placeholder, PhotoUrl has four slots and only PhotoUrl[0]
			// to PhotoUrl[2] are sent.
			if (PhotoUrl != null && PhotoUrl.length > 0) {
				for (int i = 0; i < PhotoUrl.length; i++) {
					if (PhotoUrl[i] != null) {
						map.put("PhotoUrl[" + i + "]", PhotoUrl[i]);
					}
				}
			}
			map.put("messagename", "AddComment");
			map.put("ClientSource", "4");
			map.put("userId", LoginManager.getPassportID());
			// Derived by VerifyCode from the passport ID and city, the same values sent as userId
			// and city.
			map.put("verifyCode",
					VerifyCode.getVerifycode(LoginManager.getPassportID(), uCity));
			map.put("appUserMobile", mApp.getUserInfo().phone);
			com.solvivo.zf.entity.Result result = null;
			// Any exception leaves result null, which onPostExecute reports as a network problem.
			try {
				result = HttpApi.getBeanByPullXml(map,
						com.solvivo.zf.entity.Result.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(com.solvivo.zf.entity.Result result) {
			super.onPostExecute(result);
			if (dialog != null) {
				dialog.dismiss();
			}
			if (result != null) {
				// "1" means success: the server message or a default text is shown,
				// UtilsVar.pingjiaRight is set to true and the screen closes. Any other value
				// keeps the screen open so the user can submit again.
				if ("1".equals(result.result)) {
					if (!StringUtils.isNullOrEmpty(result.message)) {
						toast(result.message);
					} else {
						toast("提交成功");
					}
					UtilsVar.pingjiaRight = true;
					
					finish();
				} else {
					if (!StringUtils.isNullOrEmpty(result.message)) {
						toast(result.message);
					} else {
						toast("提交失败");
					}
				}
			} else {
				toast("评价失败，请检查您的网络");
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key, so the activity stays until the dialog's positive
		// button calls finish.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ZfDialog.Builder builder = new ZfDialog.Builder(
					ContentHouseActivity.this);
			builder.setTitle("")
					.setMessage("房源评价未提交，确认放弃？")
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(final DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							})
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(final DialogInterface dialog,
										int which) {
									finish();
								}
							});
			Dialog dialog = builder.create();
			dialog.show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Progress dialog shown only while UpLoadPic runs.
	 */
	private Dialog processDailog;
	private String uCity;

	/**
	 * Uploads the chosen photos off the main thread; only if all of them succeed does
	 * onPostExecute chain into CommentTask.
	 */
	class UpLoadPic extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected void onPreExecute() {
			processDailog = Utils.showProcessDialog(ContentHouseActivity.this, "正在上传图片...");
			processDailog.show();
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// Reset at the start so a failure from an earlier run does not block this one.
			exceptionContent = "";
			sbUrls = new StringBuilder();
			if (dataList != null && dataList.size() > 0) {
				exec = Executors.newFixedThreadPool(4);
				List<FutureTask<String>> list = new ArrayList<FutureTask<String>>();
				uploadPublishHousePicture(list);
				// Drops the trailing separator, so "url1;url2;" becomes "url1;url2".
				if (!StringUtils.isNullOrEmpty(sbUrl.toString())
						&& sbUrl.length() > 0) {
					sbUrl.deleteCharAt(sbUrl.length() - 1);
				}

				// Every future has already been awaited by this point, so shutting down only
				// releases the pool threads.
				exec.shutdown();

				// The error toast goes through mHandler because this code runs on a worker thread;
				// returning false keeps onPostExecute from posting the comment.
				if (!StringUtils.isNullOrEmpty(exceptionContent)) {
					mHandler.sendEmptyMessage(5);
					return false;
				}
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			processDailog.dismiss();

			if (result) {
				new CommentTask().execute();
			}
			super.onPostExecute(result);
		}

	}

	/**
	 * 上传
	 */
	class GetPicUrl implements Callable<String> {
		private String path;
		private String name;

		public GetPicUrl(String path) {
			this.path = path;
		}

		@Override
		public String call() {
			try {
				String s = HttpApi.uploadFile(path);
				if (s.startsWith("http:")) {
					return s + "," + name;
				}
			} catch (Exception e) {
				return name;
			}
			return name;
		}
	}

	StringBuilder sbUrl = new StringBuilder();

	private void uploadPublishHousePicture(List<FutureTask<String>> l) {
		// sbUrl is a field reused across runs, so it is emptied before new URLs are appended.
		if (sbUrl.length() > 0) {
			sbUrl.delete(0, sbUrl.length());
		}
		// Sized to dataList including the placeholder, so indexes line up with grid positions.
		PhotoUrl = new String[dataList.size()];
		for (int i = 0; i < dataList.size(); i++) {
			// The placeholder is always the last entry, so reaching it ends the loop.
			if (dataList.get(i).equals("camera_default")) {
				break;
			}
			// Turns the grid entry into the file path handed to the uploader.
			String s = AlbumAndComera.getAlbumPaths(dataList.get(i));

			FutureTask<String> ft = new FutureTask<String>(new GetPicUrl(s));
			l.add(ft);
			exec.submit(ft);
			try {
				// Blocks on this upload before the next one is submitted, so uploads run one after
				// another and l.get(i) matches dataList index i.
				String s1 = l.get(i).get();
				// An empty result stops the loop; photos after it are not uploaded.
				if (StringUtils.isNullOrEmpty(s1)) {
					exceptionContent = "图片上传失败";
					break;
				} else {
					// Strips the ",name" suffix added by GetPicUrl; a result without a comma makes
					// substring throw and lands in the catch below.
					String newUrl = s1.substring(0, s1.lastIndexOf(","));
					sbUrl.append(newUrl).append(";");
					PhotoUrl[i] = newUrl;
				}
			} catch (Exception e) {
				exceptionContent = "图片上传失败";
				e.printStackTrace();
			}
		}
	}

	/**
	 * Message codes: 5 shows the upload-failure toast, 2 opens the album picker, 3 opens the
	 * camera and 8 shows a cancel toast. It runs on the main thread, so UpLoadPic can post code 5
	 * from its worker thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 5:
				toast("图片上传失败");
				break;
			case 2:
				if (checkPic1Num()) {
					Intent intent = new Intent(ContentHouseActivity.this,
							AlbumScanActivity.class);
					Bundle bundlereg = new Bundle();
					// The picker receives the current selection without the placeholder.
					bundlereg.putStringArrayList("dataList",
							getIntentArrayList(dataList));
					intent.putExtras(bundlereg);
					startActivityForResult(intent, CHOOSE_ALBUM);
				}
				break;
			case 3:
				if (checkPic1Num()) {
					// Kept in a field so onActivityResult can read the captured image; null means
					// no usable storage was found.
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
			case 8:
				toast("取消上传");
				break;
			}
		}

	};

	private void add_pic_dialog() {
		// The sheet is the screen width minus 30 dp: on a 1080 px screen at density 3 it is 1080 −
		// 90 = 990 px wide.
		final float density = getResources().getDisplayMetrics().density;
		int count = getResources().getDisplayMetrics().widthPixels;
		final Dialog dialog = new Dialog(mContext, R.style.Theme_Light_Dialog);
		View view = LayoutInflater.from(mApp).inflate(
				R.layout.add_pic_dialogs, null);
		TextView tv_camera = (TextView) view.findViewById(R.id.tv_camera);
		TextView tv_album = (TextView) view.findViewById(R.id.tv_album);
		TextView title_dialog = (TextView) view.findViewById(R.id.title_dialog);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layoutParams.width = (int) (count - 30 * density);
		dialog.setContentView(view, layoutParams);
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		dialog.show();
		tv_camera.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Analytics.trackEvent("租房帮-" + Apn.version
						+ "-A-发布房源-图片上传",
						"点击", "拍照上传");
				mHandler.sendEmptyMessage(3);
				dialog.dismiss();
			}
		});

		tv_album.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Analytics.trackEvent("租房帮-" + Apn.version
						+ "-A-发布房源-图片上传",
						"点击", "手机相册");
				mHandler.sendEmptyMessage(2);
				dialog.dismiss();
			}
		});
		title_dialog.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * 返回去掉默认占位图后的ArrayList
	 */
	private ArrayList<String> getIntentArrayList(ArrayList<String> dataList) {
		ArrayList<String> tDataList;
		tDataList = new ArrayList<String>();
		Iterator<String> iterator = dataList.iterator();
		while (iterator.hasNext()) {
			String str = iterator.next();
			// Drops every entry whose text contains "default", not only the exact placeholder.
			if (!str.contains("default")) {
				tDataList.add(str);
			}
		}
		return tDataList;
	}

	private boolean checkPic1Num() {

		boolean is = true;
		// Refuses only at exactly six entries, with a toast; the caller then does not open the
		// picker or camera.
		if (picPaths.size() == 6) {
			toast("最多只能上传6张图");
			is = false;
		}
		return is;

	}

	File tempFile;

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The album result replaces dataList completely. An empty result hides the grid and brings
		// back the add button. Otherwise the placeholder is re-appended when fewer than six photos
		// come back.
		if (resultCode == RESULT_OK && requestCode == CHOOSE_ALBUM) {
			tDataList = (ArrayList<String>) data.getExtras().getSerializable(
					"dataList");
			if (tDataList == null || tDataList.size() == 0) {
				gridView.setVisibility(View.GONE);
				add_pic_start.setVisibility(View.VISIBLE);
			} else {
				if (tDataList.size() < 6) {
					tDataList.add("camera_default");
				}
				gridView.setVisibility(View.VISIBLE);
				add_pic_start.setVisibility(View.GONE);

				dataList.clear();
				dataList.addAll(tDataList);
				gridImageAdapter.notifyDataSetChanged();
				isUploadPicture = false;
			}
		} else if (resultCode == RESULT_OK && requestCode == CHOOSE_COMERA) {
			tDataList = new ArrayList<String>();
			// getComeraPaths returns either the saved image path or the text 空间不足！, which is shown
			// as a long toast instead of being added.
			imagePath = AlbumAndComera.getComeraPaths(mContext, tempFile);
			if ("空间不足！".equals(imagePath)) {
				Toast.makeText(this, imagePath, Toast.LENGTH_LONG).show();
			} else {
				tDataList.add(imagePath);

				if (tDataList == null || tDataList.size() == 0) {
					gridView.setVisibility(View.GONE);
					add_pic_start.setVisibility(View.VISIBLE);
				} else {
					// With ["a", "camera_default"], the placeholder is removed and the result is
					// ["a", new, "camera_default"]. With five photos plus the placeholder (size
					// 6), the new path takes the last slot and no placeholder remains. A list
					// without the placeholder is left as it is.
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
					isUploadPicture = false;
				}
			}
		} else if (resultCode == RESULT_OK && requestCode == SEE_BIG_PIC) {
			// The viewer returns the list after the user's edits, and it is applied the same way
			// as an album result.
			tDataList = (ArrayList<String>) data.getExtras().getSerializable(
					"dataList");
			if (tDataList == null || tDataList.size() == 0) {
				gridView.setVisibility(View.GONE);
				add_pic_start.setVisibility(View.VISIBLE);
			} else {
				if (tDataList.size() < 6) {
					tDataList.add("camera_default");
				}
				gridView.setVisibility(View.VISIBLE);
				add_pic_start.setVisibility(View.GONE);
				dataList.clear();
				dataList.addAll(tDataList);
				gridImageAdapter.notifyDataSetChanged();
				isUploadPicture = false;
			}
		}
	}

	// 删除dialog
	private void delect_dialog() {
		final float density = getResources().getDisplayMetrics().density;
		int count = getResources().getDisplayMetrics().widthPixels;
		final Dialog dialog = new Dialog(mContext, R.style.Theme_Light_Dialog);
		View view = LayoutInflater.from(mApp).inflate(
				R.layout.delect_pic_dialog, null);
		TextView add_content_dialog = (TextView) view
				.findViewById(R.id.add_content_dialog);
		TextView cancel = (TextView) view.findViewById(R.id.cancel);
		TextView confirm = (TextView) view.findViewById(R.id.confirm);
		// Offers to skip adding photos: 继续提交 only closes the dialog, while 添加图片 opens the
		// add-photo chooser and then closes this dialog.
		add_content_dialog.setText("房屋图片会帮助您更快地出租,是否确定跳过?");
		cancel.setText("继续提交");
		confirm.setText("添加图片");
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Uses the same width rule as add_pic_dialog: screen width minus 30 dp.
		layoutParams.width = (int) (count - 30 * density);
		dialog.setContentView(view, layoutParams);
		dialog.show();
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Analytics.trackEvent("租房帮-" + Apn.version
						+ "-A-发布房源-图片上传",
						"点击", "提交");
				dialog.dismiss();
			}
		});

		confirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Analytics.trackEvent("租房帮-" + Apn.version
						+ "-A-发布房源-图片上传",
						"点击", "点击添加图片");
				add_pic_dialog();
				dialog.dismiss();
			}
		});
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
