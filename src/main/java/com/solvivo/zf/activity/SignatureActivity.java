/*
 * Drives the final signing step of a rental contract. GetContractModleAsyncTask fetches the
 * contract template, and init_api then sets up the signature API with two keyword-anchored boxes:
 * 22 for the lessor and 23 for the lessee. Tapping a signature image opens that box's input
 * dialog. The result callback enlarges the bitmap, shows it, saves it as a PNG in pic_cache_dir
 * and records the path in localsignurl. Confirming uploads both images in turn through
 * UploadSignImg, which then starts signContractAtk to post the contract. The cancel dialog offers
 * to continue, abandon (deleting the server contract) or save and exit.
 */
package com.solvivo.zf.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.org.bjca.anysign.android.R2.api.BioType;
import cn.org.bjca.anysign.android.R2.api.Interface.OnSignatureResultListener;
import cn.org.bjca.anysign.android.R2.api.Interface.RecordStatusListener;
import cn.org.bjca.anysign.android.R2.api.SignRule;
import cn.org.bjca.anysign.android.R2.api.SignatureAPI;
import cn.org.bjca.anysign.android.R2.api.SignatureObj;
import cn.org.bjca.anysign.android.R2.api.Signer;

import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.R;
import com.solvivo.zf.entity.ContractInfo;
import com.solvivo.zf.entity.ContractModel;
import com.solvivo.zf.manager.SignContractManager;
import com.solvivo.zf.net.Apn;
import com.solvivo.zf.net.HttpApi;
import com.solvivo.zf.net.NetTools;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.Utils;
import com.solvivo.zf.utils.UtilsLog;
import com.solvivo.zf.utils.UtilsVar;
import com.solvivo.zf.utils.VerifyCode;
import com.solvivo.zf.utils.analytics.Analytics;
import com.solvivo.zf.view.ZfDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Its state is shared by the click handlers, the signature callbacks and the AsyncTask callbacks.
 * All of these read and write the fields on the main thread, except the doInBackground bodies.
 */
public class SignatureActivity extends BaseActivity implements View.OnClickListener {
	private ImageView iv_leaser_sign, iv_leasee_sign;
	private TextView tv_title_inlayout, tv_backstep_inlayout, tv_cancel_inlayout;
	private Button btn_sure;
	private String pic_cache_dir;
	private AlertDialog alertDialog, aDialog;
	// 电子签名
	private SignatureAPI api;
	/**
	 * Holds the template bytes handed to setTemplate; in init_api these are the server's
	 * HtmlString bytes.
	 */
	private byte[] bTemplate = null;
	private InputStream resourceByte;
	private Signer signer1;
	/**
	 * Set by the tap handler just before showInputDialog. onSignatureResult ignores data_type and
	 * uses this field to pick the ImageView, the file name and the localsignurl slot.
	 */
	private int from = 0;// 表示是哪个人出租人或承租人，0代表出租人
	private String leaserSignFileName = "leasersign.png";// 出租人签字图片的名称
	private String leaseeSignFileName = "leaseesign.png";// 承租人签字图片的名称
	/**
	 * Always holds exactly two entries. An empty string means that party has not signed yet, which
	 * is what btn_sure checks.
	 */
	private ArrayList<String> localsignurl;
	/**
	 * signContractAtk reads it twice: in the background to mark TradeStatus "5", and afterwards to
	 * choose between the success dialog and the save-and-exit navigation.
	 */
	private int to = 0;// 0表示保存并推出，1表示确认签约
	private ContractModel contractModel;
	private Dialog showProcessDialog;
	private String leaserStr, leaseeStr;
	/**
	 * Copied from the fetched template; signContractAtk refuses to post while it is null or empty.
	 */
	private String htmlString;
	private ContractInfo contractInfo;
	private String TradeRentContractID;
	private String TradeId;
	private boolean succeed = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_signature);
		Intent intent = getIntent();
		TradeRentContractID = intent.getStringExtra("TradeRentContractID");
		// Ends with a slash, so plain concatenation with a file name, as in the localsignurl
		// entries, gives a full path.
		pic_cache_dir = Environment.getExternalStorageDirectory() + "/solvivo/res/cache/pic_cache/";
		contractInfo = (ContractInfo) intent.getSerializableExtra("ContractInfo");
		tv_title_inlayout = (TextView) findViewById(R.id.tv_title_inlayout);
		tv_title_inlayout.setText("预览和签约(4/4)");
		tv_backstep_inlayout = (TextView) findViewById(R.id.tv_backstep_inlayout);
		tv_cancel_inlayout = (TextView) findViewById(R.id.tv_cancel_inlayout);
		iv_leaser_sign = (ImageView) findViewById(R.id.iv_leaser_sign);
		iv_leasee_sign = (ImageView) findViewById(R.id.iv_leasee_sign);
		btn_sure = (Button) findViewById(R.id.btn_sure);
		localsignurl = new ArrayList<String>();
		// 下标0为出租人签名，下标1为承租人签名
		localsignurl.add("");
		localsignurl.add("");
		// api is created only inside init_api, after this fetch succeeds with result "1".
		new GetContractModleAsyncTask().execute();
		setListener();
		Analytics.showPageView("租房帮-" + Apn.version + "-A-自主签约页-（4/4）签约页");

	}

	private void setListener() {
		tv_backstep_inlayout.setOnClickListener(onClickListener);
		tv_cancel_inlayout.setOnClickListener(onClickListener);
		iv_leaser_sign.setOnClickListener(onClickListener);
		iv_leasee_sign.setOnClickListener(onClickListener);
		btn_sure.setOnClickListener(onClickListener);
	}

	/**
	 * Builds a signature API from the raw template resource with a single keyword-anchored box, id
	 * 22. Its result callback saves every signature under one fixed name and touches no view or
	 * localsignurl entry.
	 */
	private void init_api1() {

		try {
			api = new SignatureAPI(this, null, "YOUR_TEST_CHANNEL_ID");
			resourceByte = getResources().openRawResource(R.raw.test);
			// available() is taken as the full size of the raw resource, and the whole template is
			// read in a single read call.
			bTemplate = new byte[resourceByte.available()];
			resourceByte.read(bTemplate);
			api.setTemplate(11, bTemplate, "123123", "1130");
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		try {
			SignRule rule = SignRule.getInstance(SignRule.SignRuleType.TYPE_KEY_WORD);
			rule.setKWRule(new SignRule.KWRule("业务受理人", SignRule.KWRule.SigAlignMethod.to_right_of_keyword, 10, 1));
			SignatureObj obj_22 = new SignatureObj(22, rule, "签字框3", 1, 2);
			obj_22.single_height = 100;
			obj_22.single_width = 100;
			obj_22.nessesary = false;
			obj_22.IsTSS = false;
			obj_22.Signer = signer1;
			api.addSignatureObj(obj_22);
		} catch (Exception e1) {
		}
		// commit follows all addSignatureObj calls; an exception while configuring the box is
		// swallowed, so commit still runs with whatever was added.
		api.commit();
		api.setOnSignatureResultListener(new OnSignatureResultListener() {

			@Override
			public void onSignatureResult(int data_type, Bitmap signature) {
				ImageView iv = new ImageView(SignatureActivity.this);
				iv.setBackgroundColor(Color.WHITE);
				iv.setImageBitmap(signature);
				String str = "singuration.png";
				try {
					saveBitmap(signature, str);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onDialogDismiss(int data_type) {

			}

			@Override
			public void onDialogCancel(int data_type) {

			}

			@Override
			public void onDataDeleted(int data_type, boolean deleteRes) {

			}

			@Override
			public void onBufferSaved(boolean saveRes) {

			}
		});
		api.setRecordStatusListener(new RecordStatusListener() {

			@Override
			public void onStopRecording(int dataType) {

			}

			@Override
			public void onStartRecording(int dataType) {

			}

			@Override
			public void onGeoRequestTimeout(int dataType, int timeout) {

			}

			@Override
			public void onGeoProviderDisabled(int dataType, int action, String provider) {

			}

			@Override
			public void onGeoObtained(int dataType, int geoProvider, Location location) {

			}

			@Override
			public boolean onInterceptRecordedData(Object obj, Object recordParams, BioType bioType) {
				return super.onInterceptRecordedData(obj, recordParams, bioType);
			}

			@Override
			public void onDataSaved(int dataType, Object recordParams, BioType bioType) {
				// Hands the save event to handler so the toast is shown through the main-thread
				// Handler. obj is true when the SDK supplied a BioType.
				Message msg = new Message();
				msg.what = 1;
				msg.arg1 = dataType;
				if (bioType != null) {
					msg.obj = true;
				} else {
					msg.obj = false;
				}
				handler.sendMessage(msg);

			}
		});
	}

	/**
	 * Precondition: contractModel is already set, because its HtmlString, keyword strings and
	 * signer names feed every step. Box 22 sits below the RentPartySignHZ keyword and box 23 below
	 * LeasePartySignHZ, each with the matching signer.
	 */
	private void init_api() {

		try {
			api = new SignatureAPI(this, null, "YOUR_CHANNEL_ID");
			bTemplate = contractModel.HtmlString.getBytes();
			// The template is keyed by TradeRentContractID from the launching intent.
			api.setTemplate(11, bTemplate, TradeRentContractID);
			UtilsLog.e("zfb", "TradeRentContractID="+TradeRentContractID);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		try {
			SignRule rule = SignRule.getInstance(SignRule.SignRuleType.TYPE_KEY_WORD);
			rule.setKWRule(new SignRule.KWRule(contractModel.RentPartySignHZ, SignRule.KWRule.SigAlignMethod.below_keyword, 5));
			// Id 22 must match showInputDialog(22) in the lessor tap handler and deleteData(22) in
			// onDestroy.
			SignatureObj obj_22 = new SignatureObj(22, rule, "出租人签字框", 0, 5);
			obj_22.single_dialog_height = 500;
			obj_22.single_height = 100;
			obj_22.single_width = 100;
			obj_22.nessesary = false;
			obj_22.IsTSS = false;
			obj_22.Signer = new Signer(contractModel.RentSignName, contractModel.RentSignId);
			api.addSignatureObj(obj_22);

			SignRule rule23 = SignRule.getInstance(SignRule.SignRuleType.TYPE_KEY_WORD);
			rule23.setKWRule(new SignRule.KWRule(contractModel.LeasePartySignHZ, SignRule.KWRule.SigAlignMethod.below_keyword, 5));
			// Id 23 pairs with showInputDialog(23) and deleteData(23) in the same way.
			SignatureObj obj_23 = new SignatureObj(23, rule23, "承租人签字框", 0, 5);
			obj_23.single_dialog_height = 500;
			obj_23.single_height = 100;
			obj_23.single_width = 100;
			obj_23.nessesary = false;
			obj_23.IsTSS = false;
			obj_23.Signer = new Signer(contractModel.LeaseSignName, contractModel.LeaseSignId);
			api.addSignatureObj(obj_23);
		} catch (Exception e1) {
		}
		api.commit();
		api.setOnSignatureResultListener(new OnSignatureResultListener() {

			@Override
			public void onSignatureResult(int data_type, Bitmap signature) {
				// Enlarges only small signatures. Both sides must be under 200 for a fivefold
				// scale: 120x80 becomes 600x400, while 150x250 is kept as is because its height is
				// not under 200.
				float scaleWidth = 1.0f;
				float scaleHeight = 1.0f;
				DisplayMetrics dm = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(dm);
				// 获取bitmap的宽和高
				int bmpWidth = signature.getWidth();
				int bmpHeight = signature.getHeight();
				if (bmpWidth < 200 && bmpHeight < 200) {
					scaleWidth *= 5;
					scaleHeight *= 5;
					Matrix matrix = new Matrix();
					matrix.postScale(scaleWidth, scaleHeight);
					signature = Bitmap.createBitmap(signature, 0, 0, bmpWidth, bmpHeight, matrix, true);
				}
				// from was set by the tap that opened the dialog: 0 writes the lessor image and
				// slot 0, and any other value writes the lessee image and slot 1.
				if (from == 0) {
					iv_leaser_sign.setImageBitmap(signature);
					iv_leaser_sign.setBackgroundColor(Color.WHITE);
					try {
						saveBitmap(signature, leaserSignFileName);
						// Recording the path is what lets the btn_sure checks pass for the lessor.
						localsignurl.set(0, pic_cache_dir + leaserSignFileName);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					iv_leasee_sign.setImageBitmap(signature);
					iv_leasee_sign.setBackgroundColor(Color.WHITE);
					try {
						saveBitmap(signature, leaseeSignFileName);
						localsignurl.set(1, pic_cache_dir + leaseeSignFileName);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onDialogDismiss(int data_type) {

			}

			@Override
			public void onDialogCancel(int data_type) {

			}

			@Override
			public void onDataDeleted(int data_type, boolean deleteRes) {

			}

			@Override
			public void onBufferSaved(boolean saveRes) {

			}
		});
		api.setRecordStatusListener(new RecordStatusListener() {

			@Override
			public void onStopRecording(int dataType) {

			}

			@Override
			public void onStartRecording(int dataType) {

			}

			@Override
			public void onGeoRequestTimeout(int dataType, int timeout) {

			}

			@Override
			public void onGeoProviderDisabled(int dataType, int action, String provider) {

			}

			@Override
			public void onGeoObtained(int dataType, int geoProvider, Location location) {

			}

			@Override
			public boolean onInterceptRecordedData(Object obj, Object recordParams, BioType bioType) {
				return super.onInterceptRecordedData(obj, recordParams, bioType);
			}

			@Override
			public void onDataSaved(int dataType, Object recordParams, BioType bioType) {
				Message msg = new Message();
				msg.what = 1;
				msg.arg1 = dataType;
				if (bioType != null) {
					msg.obj = true;
				} else {
					msg.obj = false;
				}
				handler.sendMessage(msg);

			}
		});
	}

	/**
	 * Writes the bitmap as PNG into pic_cache_dir, creating its folders, and replaces any file of
	 * the same name.
	 */
	private void saveBitmap(Bitmap bm, String picName) throws IOException {
		File file = null;
		File folder = new File(Environment.getExternalStorageDirectory() + "/solvivo/res/cache/pic_cache");
		// mkdirs creates every missing parent on the way to the cache folder, which names the same
		// directory as pic_cache_dir without its trailing slash.
		if (!folder.exists() && !folder.isDirectory()) {
			folder.mkdirs();
		}
		file = new File(pic_cache_dir, picName);
		if (file.exists()) {
			// Deleting first means a new signature for the same party overwrites the earlier PNG
			// under the fixed name.
			file.delete();
		}
		try {
			FileOutputStream out = new FileOutputStream(file);
			if (bm.compress(Bitmap.CompressFormat.PNG, 100, out)) {
				out.flush();
				out.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Dispatches on the id of the tapped view: navigation, cancel, the two signature boxes and
	 * confirm.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Asks before leaving, since going back drops both signatures; only the positive
			// button finishes the activity.
			case R.id.tv_backstep_inlayout:// 上一步
				ZfDialog.Builder builder = new ZfDialog.Builder(mContext);
				builder.setTitle("提示").setMessage("离开页面后将清除双方电子签名，是否返回上一步？").setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).setPositiveButton("确认", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finish();
					}
				});
				Dialog dialog = builder.create();
				dialog.show();
				Analytics.trackEvent("租房帮-" + Apn.version + "-A-自主签约页-（4/4）签约页", "点击", "上一步");
				break;
			case R.id.tv_cancel_inlayout:// 取消
				cancel();
				Analytics.trackEvent("租房帮-" + Apn.version + "-A-自主签约页-（4/4）签约页", "点击", "取消");
				break;

			case R.id.iv_leaser_sign:
				// from is set before the dialog opens so the result callback routes the bitmap to
				// the lessor.
				from = 0;
				try {
					api.showInputDialog(22);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case R.id.iv_leasee_sign:
				from = 1;
				try {
					api.showInputDialog(23);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case R.id.btn_sure:
				// Checks run in order and stop at the first failure. For example, with only the
				// lessor signed, localsignurl is ["…/leasersign.png", ""], so the lessee toast is
				// shown.
				if (StringUtils.isNullOrEmpty(contractInfo.PurposeID) || "0".equals(contractInfo.PurposeID)) {
					toast("PurposeID为空");
					return;
				}
				if (localsignurl.size() < 2) {
					toast("签名不能为空");
					return;
				}
				if (StringUtils.isNullOrEmpty(localsignurl.get(0))) {
					toast("出租人签名为空");
					return;
				}
				if (StringUtils.isNullOrEmpty(localsignurl.get(1))) {
					toast("承租人签名为空");
					return;
				}
				// Marks this as a real signing, so signContractAtk sets TradeStatus "5" and shows
				// the success dialog.
				to = 1;
				// EncData is replaced only when the SDK reports ready; otherwise contractInfo
				// keeps the EncData it arrived with.
				if (api.isReadyToUpload()) {
					Object obj = null;
					try {
						obj = api.getUploadDataGram();
					} catch (Exception e) {
						e.printStackTrace();
					}
					contractInfo.EncData = (String) obj;
				}
				// The upload always starts again from the lessor image.
				i = 0;
				new UploadSignImg().execute();
				Analytics.trackEvent("租房帮-" + Apn.version + "-A-自主签约页-（4/4）签约页", "点击", "确认签约");
				break;

			default:
				break;
			}

		}
	};
	/**
	 * Selects which localsignurl entry UploadSignImg sends: 0 for the lessor, then 1 for the
	 * lessee. Every tap on btn_sure sets it back to 0, so both images are uploaded again.
	 */
	int i = 0;

	/**
	 * Works as a two-step chain. Each instance uploads localsignurl[i]. After a successful i == 0,
	 * it stores leaserStr, increments i and starts another instance. After i == 1, it stores
	 * leaseeStr and starts signContractAtk.
	 */
	private class UploadSignImg extends AsyncTask<Void, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The progress dialog is opened only by the first upload; it stays up through the
			// second upload and the contract post.
			if (i == 0) {
				showProcessDialog = Utils.showProcessDialog(SignatureActivity.this, "提交中...");
				showProcessDialog.setCanceledOnTouchOutside(false);
			}
		}

		@Override
		protected String doInBackground(Void... params) {
			try {
				String url = null;
				File file = new File(localsignurl.get(i));
				// A missing local file returns null, which onPostExecute reports as an upload
				// failure.
				if (!file.exists()){
					return null;
				}
				url = NetTools.uploadFile(localsignurl.get(i));
				return url;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// On failure the chain stops with i left where it was; the next confirm tap resets it
			// to 0.
			if (result == null) {
				showProcessDialog.dismiss();
				toast("签名上传失败！");
			} else {
				if (i == 0) {
					leaserStr = result;
					i += 1;
					new UploadSignImg().execute();
				} else {
					leaseeStr = result;
					new signContractAtk().execute();
				}

			}
		}

	}

	/**
	 * 签约
	 */
	private class signContractAtk extends AsyncTask<Void, ContractInfo, com.solvivo.zf.entity.Result> {

		/**
		 * Sets TradeStatus "5" for a real signing, then requires htmlString. It copies the two
		 * uploaded image strings into the contract and posts the SignContractManager params.
		 */
		@Override
		protected com.solvivo.zf.entity.Result doInBackground(Void... params) {
			try {
				if (to == 1) {
					contractInfo.TradeStatus = "5";
				}
				if (StringUtils.isNullOrEmpty(htmlString)) {
					toast("签章无效，请重试");
					return null;
				} else {
					// On the save-and-exit path no upload runs first, so these hold whatever
					// earlier uploads left, possibly null.
					contractInfo.SignatureOwner = leaserStr;
					contractInfo.SignatureCustomer = leaseeStr;
					return HttpApi.getBeanByPost(null, new SignContractManager().getParams(contractInfo), com.solvivo.zf.entity.Result.class);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(com.solvivo.zf.entity.Result result) {
			super.onPostExecute(result);
			// The null check covers save-and-exit, where UploadSignImg never ran and no progress
			// dialog was created.
			if (showProcessDialog != null && showProcessDialog.isShowing()) {
				showProcessDialog.dismiss();
			}
			if (result == null) {
				toast("网络链接异常，请稍后再试！");
			} else {
				if ("1".equals(result.result)) {
					// Keeping the server's TradeId lets a later abandon in cancel delete this
					// contract.
					contractInfo.TradeId = result.TradeId;
					if (to == 1) {// 签约成功
						signSucceed();
					} else if (to == 0) {// 保存并推出
						toast("合同已被保存到“我的合同”中，可随时完成签约");
						Intent intent = new Intent();
						intent.putExtra("index", 0);
						intent.setClass(SignatureActivity.this, MainTabActivity.class);
						startActivityForAnimaRight(intent);
						mApp.clearAllActivity();
						finish();
					}
				} else {
					toast(result.message);
				}
			}
		}
	}

	/**
	 * Reuses one AlertDialog and installs the shared layout into its window after show. It hides
	 * the layout's ask and acknowledge sections and relabels its three buttons.
	 */
	private void cancel() {
		if (alertDialog == null) {
			alertDialog = new AlertDialog.Builder(this).create();
		}
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.show();
		Window window = alertDialog.getWindow();
		window.setContentView(R.layout.layout_get_information_from_id);
		LinearLayout ll_getinfofromid = (LinearLayout) window.findViewById(R.id.ll_getinfofromid);
		TextView tv_dismiss = (TextView) ll_getinfofromid.findViewById(R.id.tv_dismiss);
		TextView tv_contract1 = (TextView) ll_getinfofromid.findViewById(R.id.tv_contract1);
		TextView tv_contract2 = (TextView) ll_getinfofromid.findViewById(R.id.tv_contract2);
		LinearLayout ll_ask = (LinearLayout) ll_getinfofromid.findViewById(R.id.ll_ask);
		LinearLayout ll_acknowledge_leasee = (LinearLayout) ll_getinfofromid.findViewById(R.id.ll_acknowledge_leasee);
		TextView tv_question = (TextView) ll_getinfofromid.findViewById(R.id.tv_question);
		ll_acknowledge_leasee.setVisibility(View.GONE);
		ll_ask.setVisibility(View.GONE);
		tv_question.setVisibility(View.VISIBLE);
		tv_contract1.setText("没啥事，继续签约");
		tv_contract1.setTextColor(Color.parseColor("#f16041"));
		tv_contract2.setText("放弃签约");
		tv_dismiss.setText("保存并退出");
		tv_dismiss.setTextColor(Color.BLACK);
		// 没啥事，继续签约
		tv_contract1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
				Analytics.trackEvent("租房帮-" + Apn.version + "-A-自主签约页-（4/4）签约页", "点击", "继续签约");

			}
		});
		// 放弃签约
		tv_contract2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A TradeId of "0" means there is no server contract to remove, so it leaves at
				// once. Otherwise DeleteContractAsync deletes first and navigates only on success.
				if (!"0".equals(contractInfo.TradeId)) {
					new DeleteContractAsync().execute();
				} else {
					Intent intent = new Intent();
					intent.putExtra("index", 0);
					intent.setClass(SignatureActivity.this, MainTabActivity.class);
					startActivityForAnima(intent);
					alertDialog.dismiss();
					finish();
				}
				Analytics.trackEvent("租房帮-" + Apn.version + "-A-自主签约页-（4/4）签约页", "点击", "放弃签约");

			}
		});
		// 保存并退出
		tv_dismiss.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Makes signContractAtk save without marking the trade as signed.
				to = 0;
				if (api != null && api.isReadyToUpload()) {
					Object obj = null;
					try {
						obj = api.getUploadDataGram();
					} catch (Exception e) {
						e.printStackTrace();
					}
					contractInfo.EncData = (String) obj;
				}
				// signContractAtk saves the contract with to = 0, and leaves for the main tab only
				// once the server has saved it.
				alertDialog.dismiss();
				new signContractAtk().execute();
				Analytics.trackEvent("租房帮-" + Apn.version + "-A-自主签约页-（4/4）签约页", "点击", "保存并退出");

			}
		});
	}

	/**
	 * @desc 取消合同
	 */
	private class DeleteContractAsync extends AsyncTask<Void, Void, com.solvivo.zf.entity.Result> {
		/**
		 * Posts DelContract for contractInfo.TradeId with the user's id, phone and verify code.
		 * Only a "1" result leaves for the main tab; any other result just toasts, and the cancel
		 * dialog stays open.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected com.solvivo.zf.entity.Result doInBackground(Void... params) {
			com.solvivo.zf.entity.Result result = null;
			try {
				HashMap<String, String> maps = new HashMap<String, String>();
				maps.put("city", UtilsVar.CITY);
				maps.put("userId", mApp.getUserInfo().uid);
				maps.put("verifycode", VerifyCode.getVerifycode(mApp.getUserInfo().uid, UtilsVar.CITY));
				maps.put("appUserMobile", mApp.getUserInfo().phone);
				maps.put("tradeId", contractInfo.TradeId);
				maps.put("messagename", "DelContract");
				result = HttpApi.getBeanByPullXml(maps, com.solvivo.zf.entity.Result.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(com.solvivo.zf.entity.Result result) {
			if (result != null) {
				if ("1".equals(result.result)) {
					TradeId = result.TradeId;
					Intent intent = new Intent();
					intent.putExtra("index", 0);
					intent.setClass(SignatureActivity.this, MainTabActivity.class);
					startActivityForAnimaRight(intent);
					alertDialog.dismiss();
					finish();
				} else {
					toast(result.message);
				}
			} else {
				toast("网络连接异常，请稍候再试");
			}
		}
	}

	@Override
	public void onDestroy() {
		// Clears the SDK's stored data for both boxes, matching ids 22 and 23 from init_api.
		super.onDestroy();
		if (showProcessDialog != null && showProcessDialog.isShowing()) {
			showProcessDialog.dismiss();
		}
		if (api != null) {
			api.deleteData(22);
			api.deleteData(23);
		}
	}

	/**
	 * Reuses the shared dialog layout, hiding every section except ll_sign_succeed. It cannot be
	 * cancelled, so the 确认 button is its only exit; that button clears the activity stack and
	 * opens the main tab.
	 */
	private void signSucceed() {
		if (aDialog == null) {
			aDialog = new AlertDialog.Builder(this).create();
		}
		aDialog.setCancelable(false);
		aDialog.show();
		aDialog.setCanceledOnTouchOutside(false);
		Window window = aDialog.getWindow();
		window.setContentView(R.layout.layout_get_information_from_id);
		LinearLayout ll_getinfofromid = (LinearLayout) window.findViewById(R.id.ll_getinfofromid);
		TextView tv_dialog_title = (TextView) ll_getinfofromid.findViewById(R.id.tv_dialog_title);
		TextView tv_question = (TextView) ll_getinfofromid.findViewById(R.id.tv_question);
		LinearLayout ll_ask = (LinearLayout) window.findViewById(R.id.ll_ask);
		LinearLayout ll_acknowledge_leasee = (LinearLayout) window.findViewById(R.id.ll_acknowledge_leasee);
		LinearLayout ll_tv_contract1 = (LinearLayout) window.findViewById(R.id.ll_tv_contract1);
		LinearLayout ll_tv_contract2 = (LinearLayout) window.findViewById(R.id.ll_tv_contract2);
		tv_dialog_title.setVisibility(View.GONE);
		tv_question.setVisibility(View.GONE);
		ll_ask.setVisibility(View.GONE);
		ll_acknowledge_leasee.setVisibility(View.GONE);
		ll_tv_contract1.setVisibility(View.GONE);
		ll_tv_contract2.setVisibility(View.GONE);
		TextView tv_dismiss = (TextView) ll_getinfofromid.findViewById(R.id.tv_dismiss);
		LinearLayout ll_sign_succeed = (LinearLayout) window.findViewById(R.id.ll_sign_succeed);
		ll_sign_succeed.setVisibility(View.VISIBLE);
		tv_dismiss.setText("确认");
		tv_dismiss.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mApp.clearAllActivity();
				aDialog.dismiss();
				finish();
				Intent intent = new Intent();
				intent.putExtra("index", 0);
				intent.setClass(SignatureActivity.this, MainTabActivity.class);
				startActivityForAnimaRight(intent);
			}

		});

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back shows the same confirmation as 上一步. isExit keeps repeated presses from stacking
		// dialogs, and the dismiss listener clears it.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!isExit) {
				isExit = true;
				ZfDialog.Builder builder = new ZfDialog.Builder(mContext);
				builder.setTitle("提示").setMessage("离开页面后将清除双方电子签名，是否返回上一步").setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).setPositiveButton("确认", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finish();
					}
				});


				Dialog dialog = builder.create();
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						isExit = false;
					}
				});
				dialog.show();
			}
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	boolean isExit = false;

	/**
	 * Turns the SDK's record-status messages into toasts on the main thread, showing the box's
	 * data type from arg1.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				if (msg.obj != null && msg.obj instanceof Boolean) {
					Toast.makeText(SignatureActivity.this, msg.arg1 + " 数据返回成功", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(SignatureActivity.this, msg.arg1 + " 数据返回失败", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(SignatureActivity.this, "返回结果：" + msg.obj, Toast.LENGTH_SHORT).show();
			}
		}

		;
	};

	/**
	 * 获取合同模板数据
	 * 
	 */
	private class GetContractModleAsyncTask extends AsyncTask<Void, Void, ContractModel> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * Requests GetElectricHTMLTemplate for contractInfo.TradeId with the user's credentials;
		 * any exception ends as null.
		 */
		@Override
		protected ContractModel doInBackground(Void... params) {
			if (isCancelled()) {
				return null;
			}
			try {
				HashMap<String, String> maps = new HashMap<String, String>();
				maps.put("messagename", "GetElectricHTMLTemplate");
				maps.put("city", UtilsVar.CITY);
				maps.put("userId", mApp.getUserInfo().uid);
				maps.put("verifycode", VerifyCode.getVerifycode(mApp.getUserInfo().uid, UtilsVar.CITY));
				maps.put("appUserMobile", mApp.getUserInfo().phone);
				maps.put("tradeId", contractInfo.TradeId);
				ContractModel contractModel = HttpApi.getBeanByPullXml(maps, ContractModel.class);
				return contractModel;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(ContractModel result) {
			super.onPostExecute(result);
			if (isCancelled()) {
				return;
			}
			if (result != null) {
				if ("1".equals(result.result)) {
					// contractModel must be assigned before init_api, which reads it throughout;
					// htmlString is kept for signContractAtk's check.
					contractModel = result;
					htmlString = result.HtmlString;
					init_api();

				} else {
					toast(result.message);
				}
			} else {
				toast("抱歉，网络连接失败，请重试!");
			}

		}
	}
}
