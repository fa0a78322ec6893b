/*
 * Collects the parties of a rental contract for step two of a four-step signing flow: property
 * owner details, the leaser or a delegate acting for the leaser, the tenant, and an optional
 * tenant delegate. onCreate takes a ContractInfo and two item lists from the Intent, fills the
 * form through initViews, and fetches the account holder's verified name and ID number in the
 * background for later autofill. One click listener drives every control, and photo, camera, scan
 * and next-step results return through onActivityResult by request code. signcontract writes the
 * form back into the shared contractInfo before it is sent to the server or passed to a
 * neighbouring step.
 */
package com.solvivo.zf.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.R;
import com.solvivo.zf.entity.ContractInfo;
import com.solvivo.zf.entity.DirectDeliveryDTO;
import com.solvivo.zf.entity.DirectOtherDTO;
import com.solvivo.zf.entity.QueryResult2;
import com.solvivo.zf.entity.RealNameIdentifyResultEntity;
import com.solvivo.zf.entity.RegisterInfo;
import com.solvivo.zf.entity.Result;
import com.solvivo.zf.manager.ImageLoaderUtils;
import com.solvivo.zf.manager.MyAccountInternetManager;
import com.solvivo.zf.manager.SignContractManager;
import com.solvivo.zf.net.Apn;
import com.solvivo.zf.net.HttpApi;
import com.solvivo.zf.utils.ImageUtils;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.Utils;
import com.solvivo.zf.utils.UtilsVar;
import com.solvivo.zf.utils.VerifyCode;
import com.solvivo.zf.utils.analytics.Analytics;
import com.solvivo.zf.view.Push_Bottom_Popwindow;
import com.solvivo.zf.view.ZfDialog;
import com.solvivo.zf.zxing.CaptureActivity;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PersonnelInformation extends BaseActivity implements View.OnClickListener {

	private TextView tv_title_inlayout;
	private TextView tv_backstep_inlayout;
	private TextView tv_cancel_inlayout;
	private TextView et_number_of_ownership;
	private TextView et_name_of_owner;

	private ImageButton rb1;
	private ImageButton rb2;

	private LinearLayout ll_leaser_can_be_corrected;//获取出租人信息
	private LinearLayout ll_leaser_cannot_be_corrected;//获取出租人信息
	private TextView tv_getInfoFromID;
	private TextView tv_correct;
	private TextView tv_realname;
	private TextView tv_phoneNumber;
	private TextView tv_kindOfCertification;
	private TextView tv_numberOfCertification;
	private EditText et_name_of_leaser;
	private EditText et_phonenumber_of_leaser;
	private TextView choose_certification_leaser;
	private EditText et_number_of_certification;
	//出租人代理
	private LinearLayout ll_delegator_of_leaser;
	private TextView tv_upload_leaser;
	private ImageView iv_picOfLeasersDelegator;
	private TextView tv_deleteLeaserDelegator;
	private TextView tv_nameOfLeasersDelegator;
	private TextView tv_phoneOfLeasersDelegator;
	private TextView tv_typeofowneragent;
	private TextView tv_numberOfCertificationOfLeasersDelegator;
	/**
	 * Shown in the bottom card type picker. The handlers set these same three texts for tv_one,
	 * tv_two and tv_three, and signcontract maps them to the codes "0", "1" and "2". The texts
	 * must therefore stay identical everywhere they are compared, including the validation checks.
	 */
	private String[] certificatonKind = {"身份证", "护照", "营业执照"};
	/**
	 * The one bottom picker in use. Each open replaces the reference, and onPause dismisses it if
	 * it is still showing.
	 */
	private Push_Bottom_Popwindow bottomDialg;
	/**
	 * Progress dialog shared by UploadSignImg and signContractAtk. Whichever task started last
	 * owns the reference, and onDestroy dismisses it if it is still showing.
	 */
	private Dialog showProcessDialog;
	//承租人信息
	private EditText et_name_of_leasee;
	private TextView choose_certification_leasee;
	private EditText et_phonenumber_of_leasee;
	private EditText et_number_of_certification_of_leasee;
	private RelativeLayout rl_saoyisao;
	private LinearLayout ll_delegator_of_leasee;
	private TextView tv_upload_leasee;
	private TextView tv_importanttip;
	private TextView tv_deleteLeaseeDelegator;
	private EditText et_name_of_delegator_of_leasee;
	private EditText et_phonenumber_of_delegator_of_leasee;
	private TextView choose_certification_leaseesDelegator;
	private EditText et_number_of_certification_of_delegator_of_leasee;
	private ImageView iv_picOfLeaseesDelegator;

	private TextView tv_next_step;
	private TextView tv_contract_preview;

	/**
	 * Verified real name of the signed-in account, filled by UserVerifyInfoQueryTask. It stays
	 * empty if that query fails, and any autofill made before the query returns writes the empty
	 * value into the labels.
	 */
	private String realName = "";
	/**
	 * Verified ID number of the signed-in account, filled by the same query. It is shown in the
	 * leaser or delegate labels and later split back out of them.
	 */
	private String IDNumber = "";
	private String message = "";
	private String userID = "";
	private String phoneNumber = "";
	/**
	 * Rows of the photo source picker: tv_one opens the album and tv_two opens the camera.
	 */
	private String[] photosFrom = {"从相册中选取", "拍摄新照片"};
	/**
	 * Stays 0 until the leaser has been filled from the account. After that, the fill option asks
	 * before overwriting. It is also forced to 1 when tv_getInfoFromID is already hidden.
	 */
	private int leaserFlag = 0;
	/**
	 * Set to 1 when the account holder is filled in as leaser delegate, and back to 0 when that
	 * delegate is deleted. A value of 1 makes the next fill ask before overwriting.
	 */
	private int leaserDelegatorFlag = 0;
	/**
	 * Tenant counterpart of leaserFlag, used for scanned tenant data.
	 */
	private int leaseeFlag = 0;
	/**
	 * Tenant delegate counterpart of leaserDelegatorFlag, reset to 0 when the tenant delegate is
	 * deleted.
	 */
	private int leaseeDelegatorFlag = 0;
	/**
	 * Records which letter an upload belongs to: 1 for the leaser delegation letter, 2 for the
	 * tenant one. Set in onActivityResult just before UploadSignImg starts, and read when the
	 * upload finishes.
	 */
	private int tiao = 0;
	private AlertDialog alertDialog;
	/**
	 * Where signContractAtk navigates after a successful save: 0 opens the contract preview, 1
	 * opens the main tab and finishes, 2 opens the preview marked as coming from OtherStipulation.
	 */
	private int to;
	/**
	 * Server answer of the leaser letter upload, or the value preloaded from contractInfo. Next
	 * step requires it to be non-empty in the editable leaser mode.
	 */
	private String picOfLeasersLetter = "";
	/**
	 * Tenant letter counterpart. It starts as null rather than empty, and every check on it goes
	 * through StringUtils.isNullOrEmpty.
	 */
	private String picOfLeaseesLetter;
	private String WapUrl = "";

	/**
	 * Only written by DeleteContractAsync on success. The draft's own trade id lives in
	 * contractInfo.TradeId.
	 */
	private String TradeId;
	/**
	 * Tenant account id returned by CheckMobileInfoTask. signcontract copies it into contractInfo
	 * only when it is non-empty.
	 */
	private String PurposeID = "";

	private ZfDialog dialog;
	/**
	 * Tenant phone captured on the UI thread once next step passes validation, so
	 * CheckMobileInfoTask sends that snapshot rather than reading the view.
	 */
	private String phone = "";
	/**
	 * Scanned tenant data split on commas: [0] name, [1] phone, [2] ID number. onActivityResult
	 * opens the dialog only when there are at least three parts.
	 */
	private String[] leaseeInfo;
	private ZfDialog.Builder builder;
	/**
	 * Draft contract shared by the steps. It is read from the Intent, replaced by what
	 * OtherStipulation returns, and rewritten by signcontract before each hand-off or save.
	 */
	private ContractInfo contractInfo;

	/**
	 * Delivery items and other cost items. They are passed through unchanged and only flattened
	 * into strings in signcontract. Both may become null when the Intent extras are absent, which
	 * signcontract checks for.
	 */
	private List<DirectDeliveryDTO> listDDTO = new ArrayList<DirectDeliveryDTO>();
	private List<DirectOtherDTO> listODTO = new ArrayList<DirectOtherDTO>();

	/**
	 * Selects the variant built by getInformationFromIdDialog: 0 is leaser autofill, 1 is the
	 * scanned tenant, 2 is the cancel prompt. It must be set before each call.
	 */
	private int promptFlag;
	/**
	 * Records which letter a photo is for: 0 for the leaser, 1 for the tenant. getImageFromAlbum
	 * and getImageFromCamera read it to pick the request code.
	 */
	private int imgFlag;

	/**
	 * Reads contractInfo before initViews, because initViews fills the form from it. The letter
	 * values are preloaded so that a returning draft passes the letter checks without uploading
	 * again.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personnel_information);
		// Registers this screen with mApp, whose clearAllActivity is called by save and exit.
		mApp.addActivity(this);
		Intent intent = getIntent();
		contractInfo = (ContractInfo) intent.getSerializableExtra("ContractInfo");
		if (!StringUtils.isNullOrEmpty(contractInfo.OwnDelLetterPic)) {
			picOfLeasersLetter = contractInfo.OwnDelLetterPic;
		}
		if (!StringUtils.isNullOrEmpty(contractInfo.CusDelLetterPic)) {
			picOfLeaseesLetter = contractInfo.CusDelLetterPic;
		}
		// Replaces the empty lists set at declaration. If the extras are absent the lists become
		// null, which signcontract checks for.
		listDDTO = (ArrayList<DirectDeliveryDTO>) intent.getSerializableExtra("ListDirectDeliveryDTO");
		listODTO = (ArrayList<DirectOtherDTO>) intent.getSerializableExtra("ListDirectOtherDTO");
		initViews();
		setListener();
		// Starts the account identity query. realName and IDNumber stay empty until it finishes.
		new UserVerifyInfoQueryTask().execute();
		// Records the page view. Every tracked click below uses the same page name.
		Analytics.showPageView("租房帮-" + Apn.version + "-A-自主签约页-（2/4）人员信息页");
	}

	/**
	 * Closes an open bottom picker when the screen leaves the foreground.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (bottomDialg != null && bottomDialg.isShowing()) {
			bottomDialg.dismiss();
		}
	}

	/**
	 * Binds the views and fills them from contractInfo. It runs again after OtherStipulation
	 * returns. Most fields are written only when the source value is non-empty, so a blank value
	 * leaves whatever is already shown.
	 */
	private void initViews() {
		tv_title_inlayout = (TextView) findViewById(R.id.tv_title_inlayout);
		tv_title_inlayout.setText("人员信息(2/4)");

		tv_backstep_inlayout = (TextView) findViewById(R.id.tv_backstep_inlayout);
		tv_cancel_inlayout = (TextView) findViewById(R.id.tv_cancel_inlayout);
		et_number_of_ownership = (TextView) findViewById(R.id.et_number_of_ownership);
		et_name_of_owner = (TextView) findViewById(R.id.et_name_of_owner);

		rb1 = (ImageButton) findViewById(R.id.rb1);
		rb2 = (ImageButton) findViewById(R.id.rb2);

		//出租人信息
		ll_leaser_can_be_corrected = (LinearLayout) findViewById(R.id.ll_leaser_can_be_corrected);
		ll_leaser_cannot_be_corrected = (LinearLayout) findViewById(R.id.ll_leaser_cannot_be_corrected);
		tv_getInfoFromID = (TextView) findViewById(R.id.tv_getInfoFromID);
		tv_correct = (TextView) findViewById(R.id.tv_correct);
		tv_realname = (TextView) findViewById(R.id.tv_realname);
		tv_phoneNumber = (TextView) findViewById(R.id.tv_phoneNumber);
		tv_kindOfCertification = (TextView) findViewById(R.id.tv_kindOfCertification);
		tv_numberOfCertification = (TextView) findViewById(R.id.tv_numberOfCertification);
		et_name_of_leaser = (EditText) findViewById(R.id.et_name_of_leaser);
		et_phonenumber_of_leaser = (EditText) findViewById(R.id.et_phonenumber_of_leaser);
		// Phone fields get the phone keypad. Format validation still happens only on next step.
		et_phonenumber_of_leaser.setInputType(InputType.TYPE_CLASS_PHONE);
		choose_certification_leaser = (TextView) findViewById(R.id.choose_certification_leaser);
		et_number_of_certification = (EditText) findViewById(R.id.et_number_of_certification);

		//出租人代理人信息 
		ll_delegator_of_leaser = (LinearLayout) findViewById(R.id.ll_delegator_of_leaser);
		tv_upload_leaser = (TextView) findViewById(R.id.tv_upload_leaser);
		iv_picOfLeasersDelegator = (ImageView) findViewById(R.id.iv_picOfLeasersDelegator);
		tv_nameOfLeasersDelegator = (TextView) findViewById(R.id.tv_nameOfLeasersDelegator);
		tv_phoneOfLeasersDelegator = (TextView) findViewById(R.id.tv_phoneOfLeasersDelegator);
		tv_typeofowneragent = (TextView) findViewById(R.id.tv_typeofowneragent);
		tv_numberOfCertificationOfLeasersDelegator = (TextView) findViewById(R.id.tv_numberOfCertificationOfLeasersDelegator);
		tv_deleteLeaserDelegator = (TextView) findViewById(R.id.tv_deleteLeaserDelegator);

		//承租人信息
		et_name_of_leasee = (EditText) findViewById(R.id.et_name_of_leasee);
		choose_certification_leasee = (TextView) findViewById(R.id.choose_certification_leasee);
		et_phonenumber_of_leasee = (EditText) findViewById(R.id.et_phonenumber_of_leasee);
		et_phonenumber_of_leasee.setInputType(InputType.TYPE_CLASS_PHONE);
		et_number_of_certification_of_leasee = (EditText) findViewById(R.id.et_number_of_certification_of_leasee);
		rl_saoyisao = (RelativeLayout) findViewById(R.id.rl_saoyisao);

		//承租人隐藏布局代理人信息
		ll_delegator_of_leasee = (LinearLayout) findViewById(R.id.ll_delegator_of_leasee);
		tv_upload_leasee = (TextView) findViewById(R.id.tv_upload_leasee);
		tv_importanttip = (TextView) findViewById(R.id.tv_importanttip);
		tv_deleteLeaseeDelegator = (TextView) findViewById(R.id.tv_deleteLeaseeDelegator);
		et_name_of_delegator_of_leasee = (EditText) findViewById(R.id.et_name_of_delegator_of_leasee);
		et_phonenumber_of_delegator_of_leasee = (EditText) findViewById(R.id.et_phonenumber_of_delegator_of_leasee);
		et_phonenumber_of_delegator_of_leasee.setInputType(InputType.TYPE_CLASS_PHONE);
		choose_certification_leaseesDelegator = (TextView) findViewById(R.id.choose_certification_leaseesDelegator);
		et_number_of_certification_of_delegator_of_leasee = (EditText) findViewById(R.id.et_number_of_certification_of_delegator_of_leasee);
		iv_picOfLeaseesDelegator = (ImageView) findViewById(R.id.iv_picOfLeaseesDelegator);

		//下一步&合同预览
		tv_next_step = (TextView) findViewById(R.id.tv_next_step);
		tv_contract_preview = (TextView) findViewById(R.id.tv_contract_preview);

		//初始化值
		if (contractInfo != null) {
			//产权信息
			if (!StringUtils.isNullOrEmpty(contractInfo.OwnerShipName)) {
				et_name_of_owner.setText(contractInfo.OwnerShipName);
			}
			if (!StringUtils.isNullOrEmpty(contractInfo.PropertyNumber)) {
				et_number_of_ownership.setText(contractInfo.PropertyNumber);
			}
			// IsMortgage "0" shows rb2, and any other non-empty value hides it. signcontract maps
			// back the same way, so rb2's visibility is the stored value.
			if (!StringUtils.isNullOrEmpty(contractInfo.IsMortgage)) {
				if (contractInfo.IsMortgage.equals("0")) {
					rb2.setVisibility(View.VISIBLE);
				} else {
					rb2.setVisibility(View.GONE);
				}
			}
			//出租人基本信息
			if (!StringUtils.isNullOrEmpty(contractInfo.OwnerName)) {
				if (StringUtils.isNullOrEmpty(contractInfo.OwnAgentName)) {
					ll_leaser_cannot_be_corrected.setVisibility(View.VISIBLE);
					ll_leaser_can_be_corrected.setVisibility(View.GONE);
					tv_getInfoFromID.setVisibility(View.GONE);
					tv_correct.setVisibility(View.VISIBLE);
					// Labels use a full-width colon, and signcontract and the next-step checks
					// split on it to get the value back, so each label must keep exactly one. For
					// example, "证件号码：123" splits into the label and "123".
					tv_realname.setText("姓        名：" + contractInfo.OwnerName);
					tv_phoneNumber.setText("手  机  号：" + contractInfo.OwnerPhone);
					// The read-only mode always shows the ID card type, and signcontract stores
					// OwnCardType "0" for it.
					tv_kindOfCertification.setText("证件类型：身份证");
					tv_numberOfCertification.setText("证件号码：" + contractInfo.OwnCardNumber);
				} else {
					ll_leaser_cannot_be_corrected.setVisibility(View.GONE);
					ll_leaser_can_be_corrected.setVisibility(View.VISIBLE);
					if (!StringUtils.isNullOrEmpty(contractInfo.OwnerName)) {
						et_name_of_leaser.setText(contractInfo.OwnerName);
					}
					if (!StringUtils.isNullOrEmpty(contractInfo.OwnerPhone)) {
						et_phonenumber_of_leaser.setText(contractInfo.OwnerPhone);
					}
					if ("0".equals(contractInfo.OwnCardType)) {
						choose_certification_leaser.setText("身份证");
					} else if ("1".equals(contractInfo.OwnCardType)) {
						choose_certification_leaser.setText("护照");
					} else if ("2".equals(contractInfo.OwnCardType)) {
						choose_certification_leaser.setText("营业执照");
					}
					if (!StringUtils.isNullOrEmpty(contractInfo.OwnCardNumber)) {
						et_number_of_certification.setText(contractInfo.OwnCardNumber);
					}
				}
			}
			//出租人代理人信息
			if (!StringUtils.isNullOrEmpty(contractInfo.OwnAgentName)) {
				ll_delegator_of_leaser.setVisibility(View.VISIBLE);
				ll_leaser_cannot_be_corrected.setVisibility(View.GONE);
				ll_leaser_can_be_corrected.setVisibility(View.VISIBLE);
				tv_nameOfLeasersDelegator.setText("姓        名：" + contractInfo.OwnAgentName);
			}
			if (!StringUtils.isNullOrEmpty(contractInfo.OwnAgentPhone)) {
				ll_delegator_of_leaser.setVisibility(View.VISIBLE);
				ll_leaser_cannot_be_corrected.setVisibility(View.GONE);
				ll_leaser_can_be_corrected.setVisibility(View.VISIBLE);
				tv_phoneOfLeasersDelegator.setText("手  机  号：" + contractInfo.OwnAgentPhone);
			}
			if (!StringUtils.isNullOrEmpty(contractInfo.OwnAgentCardType)) {
				ll_delegator_of_leaser.setVisibility(View.VISIBLE);
				ll_leaser_cannot_be_corrected.setVisibility(View.GONE);
				ll_leaser_can_be_corrected.setVisibility(View.VISIBLE);
				if ("0".equals(contractInfo.OwnAgentCardType)) {
					tv_typeofowneragent.setText("证件类型：身份证");
				} else if ("1".equals(contractInfo.OwnAgentCardType)) {
					tv_typeofowneragent.setText("证件类型：护照");
				} else if ("2".equals(contractInfo.OwnAgentCardType)) {
					tv_typeofowneragent.setText("证件类型：营业执照");
				}
			}
			if (!StringUtils.isNullOrEmpty(contractInfo.OwnAgentCardNumber)) {
				ll_delegator_of_leaser.setVisibility(View.VISIBLE);
				ll_leaser_cannot_be_corrected.setVisibility(View.GONE);
				ll_leaser_can_be_corrected.setVisibility(View.VISIBLE);
				tv_numberOfCertificationOfLeasersDelegator.setText("证件号码：" + contractInfo.OwnAgentCardNumber);
			}
			if (!StringUtils.isNullOrEmpty(contractInfo.OwnDelLetterPic)) {
				iv_picOfLeasersDelegator.setVisibility(View.VISIBLE);
				ll_delegator_of_leaser.setVisibility(View.VISIBLE);
				ll_leaser_cannot_be_corrected.setVisibility(View.GONE);
				ll_leaser_can_be_corrected.setVisibility(View.VISIBLE);
				// Only http URLs are loaded into the image view. Any other stored value leaves the
				// view visible but without a picture.
				if (contractInfo.OwnDelLetterPic.startsWith("http://")) {
					ImageLoaderUtils.displayImage(contractInfo.OwnDelLetterPic, iv_picOfLeasersDelegator);
				}
			}
			//承租人信息
			if (!StringUtils.isNullOrEmpty(contractInfo.CustomerName)) {
				et_name_of_leasee.setText(contractInfo.CustomerName);
			}
			if (!StringUtils.isNullOrEmpty(contractInfo.CusCardType)) {
				if ("0".equals(contractInfo.CusCardType)) {
					choose_certification_leasee.setText("身份证");
				} else if ("1".equals(contractInfo.CusCardType)) {
					choose_certification_leasee.setText("护照");
				} else if ("2".equals(contractInfo.CusCardType)) {
					choose_certification_leasee.setText("营业执照");
				}

			}
			if (!StringUtils.isNullOrEmpty(contractInfo.CustomerPhone)) {
				et_phonenumber_of_leasee.setText(contractInfo.CustomerPhone);
			}
			if (!StringUtils.isNullOrEmpty(contractInfo.CusCardNumber)) {
				et_number_of_certification_of_leasee.setText(contractInfo.CusCardNumber);
			}
			//承租人代理人信息
			if (!StringUtils.isNullOrEmpty(contractInfo.CusAgentName)
					|| !StringUtils.isNullOrEmpty(contractInfo.CusAgentPhone)
					|| !StringUtils.isNullOrEmpty(contractInfo.CusAgentCardType)
					|| !StringUtils.isNullOrEmpty(contractInfo.CusAgentCardNumber)) {
				ll_delegator_of_leasee.setVisibility(View.VISIBLE);
				if (!StringUtils.isNullOrEmpty(contractInfo.CusAgentName)) {
					et_name_of_delegator_of_leasee.setText(contractInfo.CusAgentName);
				}
				if (!StringUtils.isNullOrEmpty(contractInfo.CusAgentPhone)) {
					et_phonenumber_of_delegator_of_leasee.setText(contractInfo.CusAgentPhone);
				}
				if (!StringUtils.isNullOrEmpty(contractInfo.CusAgentCardType)) {
					if ("0".equals(contractInfo.CusAgentCardType)) {
						choose_certification_leaseesDelegator.setText("身份证");
					} else if ("1".equals(contractInfo.CusAgentCardType)) {
						choose_certification_leaseesDelegator.setText("护照");
					} else if ("2".equals(contractInfo.CusAgentCardType)) {
						choose_certification_leaseesDelegator.setText("营业执照");
					}
				}
				if (!StringUtils.isNullOrEmpty(contractInfo.CusAgentCardNumber)) {
					et_number_of_certification_of_delegator_of_leasee.setText(contractInfo.CusAgentCardNumber);
				}
				if (!StringUtils.isNullOrEmpty(contractInfo.CusDelLetterPic)) {
					iv_picOfLeaseesDelegator.setVisibility(View.VISIBLE);
					if (contractInfo.CusDelLetterPic.startsWith("http://")) {
						ImageLoaderUtils.displayImage(contractInfo.CusDelLetterPic, iv_picOfLeaseesDelegator);
					}
				}
			} else {
				ll_delegator_of_leasee.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Routes each tappable view of the form to the single onClickListener below.
	 */
	protected void setListener() {
		tv_upload_leasee.setOnClickListener(onClickListener);
		tv_upload_leaser.setOnClickListener(onClickListener);
		ll_leaser_cannot_be_corrected.setOnClickListener(onClickListener);
		tv_deleteLeaserDelegator.setOnClickListener(onClickListener);
		tv_deleteLeaseeDelegator.setOnClickListener(onClickListener);
		choose_certification_leaser.setOnClickListener(onClickListener);
		choose_certification_leasee.setOnClickListener(onClickListener);
		choose_certification_leaseesDelegator.setOnClickListener(onClickListener);
		rl_saoyisao.setOnClickListener(onClickListener);
		tv_backstep_inlayout.setOnClickListener(onClickListener);
		tv_cancel_inlayout.setOnClickListener(onClickListener);
		tv_next_step.setOnClickListener(onClickListener);
		tv_contract_preview.setOnClickListener(onClickListener);
		rb1.setOnClickListener(onClickListener);
		rb2.setOnClickListener(onClickListener);
	}

	/**
	 * Dispatches on view id. Picker and dialog callbacks write straight into the views, and
	 * signcontract later reads those views, so the visible texts and visibilities are the form's
	 * state.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_leaser_cannot_be_corrected:// 出租人信息，从当前账号获取
				// Mode 0 offers to fill the leaser, or a leaser delegate, from the signed-in
				// account.
				promptFlag = 0;
				getInformationFromIdDialog();
				Analytics.trackEvent("租房帮-" + Apn.version + "-A-自主签约页-（2/4）人员信息页", "点击", "从当前账号获取区域");
				break;
			case R.id.tv_upload_leaser:// 出租人信息
				bottomDialg = new Push_Bottom_Popwindow(mContext, photosFrom, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (v.getId() == R.id.tv_one) {
							// imgFlag must be set before the picker starts, because it selects
							// request code 1987 or 1988. The preview is shown early and hidden
							// again in onActivityResult if nothing comes back.
							imgFlag = 0;
							iv_picOfLeasersDelegator.setVisibility(View.VISIBLE);
							getImageFromAlbum();
							bottomDialg.dismiss();
						} else if (v.getId() == R.id.tv_two) {
							imgFlag = 0;
							iv_picOfLeasersDelegator.setVisibility(View.VISIBLE);
							getImageFromCamera();
							bottomDialg.dismiss();
						} else if (v.getId() == R.id.tv_cancel) {
							bottomDialg.dismiss();
						}
					}
				});
				bottomDialg.showAtLocation(findViewById(R.id.lv_personnel_information),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				break;
			case R.id.rb1:
				// rb1 and rb2 toggle rb2's visibility, which signcontract reads as the mortgage
				// flag.
				rb2.setVisibility(View.VISIBLE);
				break;
			case R.id.rb2:
				rb2.setVisibility(View.GONE);
				break;
			case R.id.choose_certification_leaser:
				// Hides the keyboard before the bottom picker opens.
				Utils.hideSoftKeyBoard(PersonnelInformation.this);
				bottomDialg = new Push_Bottom_Popwindow(mContext, certificatonKind, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (v.getId() == R.id.tv_one) {
							// These texts must match the strings compared in validation and in
							// signcontract.
							choose_certification_leaser.setText("身份证");
							bottomDialg.dismiss();
						} else if (v.getId() == R.id.tv_two) {
							choose_certification_leaser.setText("护照");
							bottomDialg.dismiss();
						} else if (v.getId() == R.id.tv_three) {
							choose_certification_leaser.setText("营业执照");
							bottomDialg.dismiss();
						} else if (v.getId() == R.id.tv_cancel) {
							bottomDialg.dismiss();
						}

					}
				});
				bottomDialg.showAtLocation(findViewById(R.id.lv_personnel_information),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				break;
			case R.id.tv_deleteLeaserDelegator:
				builder = new ZfDialog.Builder(mContext);
				// Confirming reverts the leaser to the read-only account holder summary and clears
				// every leaser agent field in contractInfo.
				builder.setTitle("提示").setMessage("是否确认删除委托代理人，删除后本账号信息会覆盖到出租人信息处").setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						ll_leaser_can_be_corrected.setVisibility(View.GONE);
						ll_delegator_of_leaser.setVisibility(View.GONE);
						ll_leaser_cannot_be_corrected.setVisibility(View.VISIBLE);
						tv_correct.setVisibility(View.VISIBLE);
						// Uses the current account phone together with realName and IDNumber from
						// the identity query.
						phoneNumber = mApp.getUserInfo().phone;
						tv_getInfoFromID.setVisibility(View.GONE);
						ll_leaser_cannot_be_corrected.setVisibility(View.VISIBLE);
						ll_leaser_can_be_corrected.setVisibility(View.GONE);
						tv_realname.setText("姓        名：" + realName);
						tv_phoneNumber.setText("手  机  号：" + phoneNumber);
						tv_kindOfCertification.setText("证件类型：身份证");
						tv_numberOfCertification.setText("证件号码：" + IDNumber);
						iv_picOfLeasersDelegator.setVisibility(View.GONE);
						//清空出租人代理人信息
						contractInfo.OwnAgentName = "";
						contractInfo.OwnAgentPhone = "";
						contractInfo.OwnAgentCardType = "";
						contractInfo.OwnAgentCardNumber = "";
						contractInfo.OwnDelLetterPic = "";
						// Reset so that the next delegate fill goes straight in without asking.
						leaserDelegatorFlag = 0;
						dialog.dismiss();
					}
				});
				dialog = builder.create();
				dialog.show();
				Analytics.trackEvent("租房帮-" + Apn.version + "-A-自主签约页-（2/4）人员信息页", "点击", "删除出租委托代理人");
				break;
			case R.id.rl_saoyisao:
				Intent intent = new Intent();
				intent.setClass(PersonnelInformation.this, CaptureActivity.class);
				// Request 1989 comes back to onActivityResult with the scan text in the "text"
				// extra.
				startActivityForResult(intent, 1989);
				Analytics.trackEvent("租房帮-" + Apn.version + "-A-自主签约页-（2/4）人员信息页", "点击", "扫一扫");
				break;
			case R.id.tv_deleteLeaseeDelegator:
				builder = new ZfDialog.Builder(mContext);
				// Confirming clears the tenant delegate views and its contractInfo fields, and
				// also empties the tenant name, phone and ID views.
				builder.setTitle("提示").setMessage("是否确认删除委托代理人，删除后承租人信息也将被置空").setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}

				}).setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						tv_importanttip.setVisibility(View.GONE);
						ll_delegator_of_leasee.setVisibility(View.GONE);
						et_name_of_delegator_of_leasee.setText("");
						et_phonenumber_of_delegator_of_leasee.setText("");
						// An empty card type text matches none of the three names, so signcontract
						// keeps the empty CusAgentCardType set below.
						choose_certification_leaseesDelegator.setText("");
						et_number_of_certification_of_delegator_of_leasee.setText("");
						iv_picOfLeaseesDelegator.setVisibility(View.GONE);

						et_name_of_leasee.setText("");
						et_phonenumber_of_leasee.setText("");
						et_number_of_certification_of_leasee.setText("");
						//清空承租人代理人信息
						contractInfo.CusAgentName = "";
						contractInfo.CusAgentPhone = "";
						contractInfo.CusAgentCardType = "";
						contractInfo.CusAgentCardNumber = "";
						contractInfo.CusDelLetterPic = "";
						leaseeDelegatorFlag = 0;
						dialog.dismiss();
					}
				});
				dialog = builder.create();
				dialog.show();
				Analytics.trackEvent("租房帮-" + Apn.version + "-A-自主签约页-（2/4）人员信息页", "点击", "删除承租委托代理人");
				break;
			case R.id.choose_certification_leasee:
				Utils.hideSoftKeyBoard(PersonnelInformation.this);
				bottomDialg = new Push_Bottom_Popwindow(mContext, certificatonKind, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (v.getId() == R.id.tv_one) {
							choose_certification_leasee.setText("身份证");
							bottomDialg.dismiss();
						} else if (v.getId() == R.id.tv_two) {
							choose_certification_leasee.setText("护照");
							bottomDialg.dismiss();
						} else if (v.getId() == R.id.tv_three) {
							choose_certification_leasee.setText("营业执照");
							bottomDialg.dismiss();
						} else if (v.getId() == R.id.tv_cancel) {
							bottomDialg.dismiss();
						}

					}
				});
				bottomDialg.showAtLocation(findViewById(R.id.lv_personnel_information),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				break;
			case R.id.choose_certification_leaseesDelegator:
				Utils.hideSoftKeyBoard(PersonnelInformation.this);
				bottomDialg = new Push_Bottom_Popwindow(mContext, certificatonKind, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (v.getId() == R.id.tv_one) {
							choose_certification_leaseesDelegator.setText("身份证");
							bottomDialg.dismiss();
						} else if (v.getId() == R.id.tv_two) {
							choose_certification_leaseesDelegator.setText("护照");
							bottomDialg.dismiss();
						} else if (v.getId() == R.id.tv_three) {
							choose_certification_leaseesDelegator.setText("营业执照");
							bottomDialg.dismiss();
						} else if (v.getId() == R.id.tv_cancel) {
							bottomDialg.dismiss();
						}

					}
				});
				bottomDialg.showAtLocation(findViewById(R.id.lv_personnel_information),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				break;
			case R.id.tv_upload_leasee:
				bottomDialg = new Push_Bottom_Popwindow(mContext, photosFrom, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (v.getId() == R.id.tv_one) {
							// imgFlag 1 routes the photo to request 1985 or 1986 and to the tenant
							// letter.
							imgFlag = 1;
							iv_picOfLeaseesDelegator.setVisibility(View.VISIBLE);
							getImageFromAlbum();
							bottomDialg.dismiss();
						} else if (v.getId() == R.id.tv_two) {
							imgFlag = 1;
							iv_picOfLeaseesDelegator.setVisibility(View.VISIBLE);
							getImageFromCamera();
							bottomDialg.dismiss();
						} else if (v.getId() == R.id.tv_cancel) {
							bottomDialg.dismiss();
						}
					}
				});
				bottomDialg.showAtLocation(findViewById(R.id.lv_personnel_information),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				break;
			case R.id.tv_contract_preview:
				// Setting to = 0 makes a successful save open the preview. No form validation runs
				// on this path.
				to = 0;
				new signContractAtk().execute();
				Analytics.trackEvent("租房帮-" + Apn.version + "-A-自主签约页-（2/4）人员信息页", "点击", "合同预览");
				break;
			case R.id.tv_next_step:

				// The checks depend on which leaser mode is showing: this branch handles the
				// read-only account summary, the other handles the editable leaser with a
				// delegate.
				if (ll_leaser_cannot_be_corrected.getVisibility() == View.VISIBLE) {
					// A visible tv_getInfoFromID means no leaser has been filled in yet.
					if (tv_getInfoFromID.getVisibility() == View.VISIBLE) {
						toast("出租人姓名不可为空");
						return;
					} else {

						if (StringUtils.isNullOrEmpty(et_number_of_ownership.getText().toString())) {
							toast("房屋所有权证书编号不可为空");
							return;
						}

						// After the empty check, the ownership number must also pass
						// validateLegalString.
						if (!StringUtils.validateLegalString(et_number_of_ownership.getText().toString())) {
							toast("请填写正确的房屋所有权证编号");
							return;
						}

						// Names must have at least two characters and no digits. The same rule
						// applies to every person checked below.
						if (StringUtils.isNullOrEmpty(et_name_of_owner.getText().toString())) {
							toast("房屋所有权人姓名不可为空");
							return;
						} else if (et_name_of_owner.getText().toString().length() < 2
								|| StringUtils.hasDigit(et_name_of_owner.getText().toString())) {
							toast("请填写正确的房屋所有权人姓名");
							return;
						}

						if (StringUtils.isNullOrEmpty(et_name_of_leasee.getText().toString())) {
							toast("承租人姓名不可为空");
							return;
						} else if (et_name_of_leasee.getText().toString().length() < 2
								|| StringUtils.hasDigit(et_name_of_leasee.getText().toString())) {
							toast("请填写正确的承租人姓名");
							return;
						}
						if (StringUtils.isNullOrEmpty(et_phonenumber_of_leasee.getText().toString())) {
							toast("承租人手机号不可为空");
							return;
						} else if (!StringUtils.validatePhoneNumber(et_phonenumber_of_leasee.getText().toString())) {
							toast("请填写正确的承租人手机号");
							return;
						}
						if (StringUtils.isNullOrEmpty(et_number_of_certification_of_leasee.getText().toString())) {
							toast("承租人证件号码不可为空");
							return;
						}
						// ID card numbers go through validateIDCard, while passport and business
						// licence numbers go through isUserNameValid2.
						if ("身份证".equals(choose_certification_leasee.getText().toString())) {
							if (!StringUtils.validateIDCard(et_number_of_certification_of_leasee.getText().toString())) {
								toast("请填写正确的承租人证件号码");
								return;
							}
						} else {
							if (!StringUtils.isUserNameValid2(et_number_of_certification_of_leasee.getText()
									.toString())) {
								toast("请填写正确的承租人证件号码");
								return;
							}
						}

						// Recovers the leaser's number from its label. The limit -1 keeps a
						// trailing empty part, so "证件号码：" still gives ["证件号码", ""] and index 1
						// exists when IDNumber is empty.
						String certificationNumberOfLeaser = tv_numberOfCertification.getText().toString().split("：", -1)[1];
						String certificationNumberOfLeasee = et_number_of_certification_of_leasee.getText().toString();

						String certificationNumberOfLeaseesDelegator = null;
						// Without a tenant delegate, only the leaser and tenant IDs are compared,
						// and only when the tenant uses an ID card. The read-only leaser is always
						// shown as an ID card.
						if (ll_delegator_of_leasee.getVisibility() == View.GONE) {
							if ("身份证".equals(choose_certification_leasee.getText().toString())) {
								if (certificationNumberOfLeasee.equals(certificationNumberOfLeaser)) {
									toast("检测到出租人与承租人身份证号码一致，请修改后提交");
									return;
								}
							}
						} else if (ll_delegator_of_leasee.getVisibility() == View.VISIBLE) {
							// With a tenant delegate, its fields are validated like the tenant's
							// and the tenant letter must be uploaded. Pairs of ID card numbers
							// among the leaser, tenant and delegate must then differ.
							certificationNumberOfLeaseesDelegator = et_number_of_certification_of_delegator_of_leasee
									.getText().toString();
							if (StringUtils.isNullOrEmpty(et_name_of_delegator_of_leasee.getText().toString())) {
								toast("承租委托代理人姓名不可为空");
								return;
							} else if (et_name_of_delegator_of_leasee.getText().toString().length() < 2
									|| StringUtils.hasDigit(et_name_of_delegator_of_leasee.getText().toString())) {
								toast("请填写正确的承租委托代理人姓名");
								return;
							}

							if (StringUtils.isNullOrEmpty(et_phonenumber_of_delegator_of_leasee.getText().toString())) {
								toast("承租委托代理人手机号不可为空");
								return;
							} else if (!StringUtils.validatePhoneNumber(et_phonenumber_of_delegator_of_leasee.getText()
									.toString())) {
								toast("请填写正确的承租委托代理人手机号");
								return;
							}

							if (StringUtils.isNullOrEmpty(et_number_of_certification_of_delegator_of_leasee.getText()
									.toString())) {
								toast("承租委托代理人证件号码不可为空");
								return;
							}
							if ("身份证".equals(choose_certification_leaseesDelegator.getText().toString())) {
								if (!StringUtils.validateIDCard(certificationNumberOfLeaseesDelegator)) {
									toast("请填写正确的承租委托代理人证件号码");
									return;
								}
							} else {
								if (!StringUtils.isUserNameValid2(certificationNumberOfLeaseesDelegator)) {
									toast("请填写正确的承租委托代理人证件号码");
									return;
								}
							}
							// The tenant letter is required whenever the tenant delegate panel is
							// visible.
							if (StringUtils.isNullOrEmpty(picOfLeaseesLetter)) {
								toast("承租代理委托函不能为空");
								return;
							}

							if ("身份证".equals(choose_certification_leasee.getText().toString())) {
								if (certificationNumberOfLeaser.equals(certificationNumberOfLeasee)) {
									toast("检测到出租人与承租人身份证号码一致，请修改后提交");
									return;
								}
							}

							if ("身份证".equals(choose_certification_leaseesDelegator.getText().toString())) {
								if (certificationNumberOfLeaser.equals(certificationNumberOfLeaseesDelegator)) {
									toast("检测到出租人与承租委托代理人身份证号码一致，请修改后提交");
									return;
								}
							}

							if ("身份证".equals(choose_certification_leaseesDelegator.getText().toString())) {
								if ("身份证".equals(choose_certification_leasee.getText().toString())) {
									if (certificationNumberOfLeasee.equals(certificationNumberOfLeaseesDelegator)) {
										toast("检测到承租人与承租委托代理人身份证号码一致，请修改后提交");
										return;
									}
								}
							}

						}

						// Only the owner name is trimmed before comparing, so a typed "AB "
						// matches a label value "AB".
						if (!et_name_of_owner.getText().toString().trim()
								.equals(tv_realname.getText().toString().split("：", -1)[1])) {
							toast("出租人姓名需要与房屋所有权人姓名一致");
							return;
						}
					}

				} else if (ll_leaser_cannot_be_corrected.getVisibility() == View.GONE) {
					// Editable leaser branch. Here the leaser and the delegate are separate
					// people, the leaser letter is required, and up to four ID numbers are
					// compared pairwise.
					if (StringUtils.isNullOrEmpty(et_name_of_leaser.getText().toString())) {
						toast("出租人姓名不可为空");
						return;
					} else if (et_name_of_leaser.getText().toString().length() < 2
							|| StringUtils.hasDigit(et_name_of_leaser.getText().toString())) {
						toast("请填写正确的出租人姓名");
						return;
					}
					if (StringUtils.isNullOrEmpty(et_phonenumber_of_leaser.getText().toString())) {
						toast("出租人手机号不可为空");
						return;
					} else if (!StringUtils.validatePhoneNumber(et_phonenumber_of_leaser.getText().toString())) {
						toast("请填写正确的出租人手机号");
						return;
					}
					if (StringUtils.isNullOrEmpty(et_number_of_certification.getText().toString())) {
						toast("出租人证件号码不可为空");
						return;
					}
					if ("身份证".equals(choose_certification_leaser.getText().toString())) {
						if (!StringUtils.validateIDCard(et_number_of_certification.getText().toString())) {
							toast("请填写正确的出租人证件号码");
							return;
						}
					} else {
						if (!StringUtils.isUserNameValid2(et_number_of_certification.getText().toString())) {
							toast("请填写正确的出租人证件号码");
							return;
						}
					}

					if (StringUtils.isNullOrEmpty(et_number_of_ownership.getText().toString())) {
						toast("房屋所有权证书编号不可为空");
						return;
					}

					if (!StringUtils.validateLegalString(et_number_of_ownership.getText().toString())) {
						toast("请填写正确的房屋所有权证编号");
						return;
					}

					if (StringUtils.isNullOrEmpty(et_name_of_owner.getText().toString())) {
						toast("房屋所有权人姓名不可为空");
						return;
					} else if (et_name_of_owner.getText().toString().length() < 2
							|| StringUtils.hasDigit(et_name_of_owner.getText().toString())) {
						toast("请填写正确的房屋所有权人姓名");
						return;
					}

					// The leaser letter is required in this mode, where signcontract stores the
					// account holder as leaser agent.
					if (StringUtils.isNullOrEmpty(picOfLeasersLetter)) {
						toast("出租代理委托函不能为空");
						return;
					}

					if (StringUtils.isNullOrEmpty(et_name_of_leasee.getText().toString())) {
						toast("承租人姓名不可为空");
						return;
					} else if (et_name_of_leasee.getText().toString().length() < 2
							|| StringUtils.hasDigit(et_name_of_leasee.getText().toString())) {
						toast("请填写正确的承租人姓名");
						return;
					}
					if (StringUtils.isNullOrEmpty(et_phonenumber_of_leasee.getText().toString())) {
						toast("承租人手机号不可为空");
						return;
					} else if (!StringUtils.validatePhoneNumber(et_phonenumber_of_leasee.getText().toString())) {
						toast("请填写正确的承租人手机号");
						return;
					}
					if (StringUtils.isNullOrEmpty(et_number_of_certification_of_leasee.getText().toString())) {
						toast("承租人证件号码不可为空");
						return;
					}
					if ("身份证".equals(choose_certification_leasee.getText().toString())) {
						if (!StringUtils.validateIDCard(et_number_of_certification_of_leasee.getText().toString())) {
							toast("请填写正确的承租人证件号码");
							return;
						}
					} else {
						if (!StringUtils.isUserNameValid2(et_number_of_certification_of_leasee.getText().toString())) {
							toast("请填写正确的承租人证件号码");
							return;
						}
					}

					String certificationNumberOfLeaser = et_number_of_certification.getText().toString();
					String certificationNumberOfLeasee = et_number_of_certification_of_leasee.getText().toString();
					// Takes the leaser delegate's number from its label, split on the full-width
					// colon.
					String certificationNumberOfLeaserDelegator = tv_numberOfCertificationOfLeasersDelegator.getText()
							.toString().split("：")[1];
					String certificationNumberOfLeaseeDelegator = null;
					if (ll_delegator_of_leasee.getVisibility() == View.GONE) {
						// Each comparison runs only when the card type of the side it names is ID
						// card.
						if ("身份证".equals(choose_certification_leaser.getText().toString())) {
							if ("身份证".equals(choose_certification_leasee.getText().toString())) {
								if (certificationNumberOfLeaser.equals(certificationNumberOfLeasee)) {
									toast("检测到出租人与承租人身份证号码一致，请修改后提交");
									return;
								}
							}
						}
						if ("身份证".equals(choose_certification_leaser.getText().toString())) {
							if (certificationNumberOfLeaserDelegator.equals(certificationNumberOfLeaser)) {
								toast("检测到出租人与出租委托代理人身份证号码一致，请修改后提交");
								return;
							}
						}
						if ("身份证".equals(choose_certification_leasee.getText().toString())) {
							if (certificationNumberOfLeaserDelegator.equals(certificationNumberOfLeasee)) {
								toast("检测到承租人与出租委托代理人身份证号码一致，请修改后提交");
								return;
							}
						}
					} else if (ll_delegator_of_leasee.getVisibility() == View.VISIBLE) {
						// Tenant delegate fields are validated like the tenant's before the cross
						// checks.
						certificationNumberOfLeaseeDelegator = et_number_of_certification_of_delegator_of_leasee
								.getText().toString();
						if (StringUtils.isNullOrEmpty(et_name_of_delegator_of_leasee.getText().toString())) {
							toast("承租委托代理人姓名不可为空");
							return;
						} else if (et_name_of_delegator_of_leasee.getText().toString().length() < 2
								|| StringUtils.hasDigit(et_name_of_delegator_of_leasee.getText().toString())) {
							toast("请填写正确的承租委托代理人姓名");
							return;
						}

						if (StringUtils.isNullOrEmpty(et_phonenumber_of_delegator_of_leasee.getText().toString())) {
							toast("承租委托代理人手机号不可为空");
							return;
						} else if (!StringUtils.validatePhoneNumber(et_phonenumber_of_delegator_of_leasee.getText()
								.toString())) {
							toast("请填写正确的承租委托代理人手机号");
							return;
						}

						if (StringUtils.isNullOrEmpty(et_number_of_certification_of_delegator_of_leasee.getText()
								.toString())) {
							toast("承租委托代理人证件号码不可为空");
							return;
						}
						if ("身份证".equals(choose_certification_leaseesDelegator.getText().toString())) {
							if (!StringUtils.validateIDCard(certificationNumberOfLeaseeDelegator)) {
								toast("请填写正确的承租委托代理人证件号码");
								return;
							}
						} else {
							if (!StringUtils.isUserNameValid2(certificationNumberOfLeaseeDelegator)) {
								toast("请填写正确的承租委托代理人证件号码");
								return;
							}
						}
						if (StringUtils.isNullOrEmpty(picOfLeaseesLetter)) {
							toast("承租代理委托函不能为空");
							return;
						}

						if ("身份证".equals(choose_certification_leaser.getText().toString())) {
							if (certificationNumberOfLeaser.equals(certificationNumberOfLeaserDelegator)) {
								toast("检测到出租人与出租委托代理人身份证号码一致，请修改后提交");
								return;
							}
						}
						if ("身份证".equals(choose_certification_leaser.getText().toString())) {
							if ("身份证".equals(choose_certification_leasee.getText().toString())) {
								if (certificationNumberOfLeaser.equals(certificationNumberOfLeasee)) {
									toast("检测到出租人与承租人身份证号码一致，请修改后提交");
									return;
								}
							}
						}
						if ("身份证".equals(choose_certification_leaser.getText().toString())) {
							if ("身份证".equals(choose_certification_leaseesDelegator.getText().toString())) {
								if (certificationNumberOfLeaser.equals(certificationNumberOfLeaseeDelegator)) {
									toast("检测到出租人与承租委托代理人身份证号码一致，请修改后提交");
									return;
								}
							}
						}
						if ("身份证".equals(choose_certification_leasee.getText().toString())) {
							if (certificationNumberOfLeaserDelegator.equals(certificationNumberOfLeasee)) {
								toast("检测到承租人与出租委托代理人身份证号码一致，请修改后提交");
								return;
							}
						}
						if ("身份证".equals(choose_certification_leaseesDelegator.getText().toString())) {
							if (certificationNumberOfLeaserDelegator.equals(certificationNumberOfLeaseeDelegator)) {
								toast("检测到出租委托代理人与承租委托代理人身份证号码一致，请修改后提交");
								return;
							}
						}
						if ("身份证".equals(choose_certification_leasee.getText().toString())) {
							if ("身份证".equals(choose_certification_leaseesDelegator.getText().toString())) {
								if (certificationNumberOfLeasee.equals(certificationNumberOfLeaseeDelegator)) {
									toast("检测到承租人与承租委托代理人身份证号码一致，请修改后提交");
									return;
								}
							}
						}
					}

					// Both names are trimmed before the owner and the leaser are compared.
					if (!et_name_of_owner.getText().toString().trim()
							.equals(et_name_of_leaser.getText().toString().trim())) {
						toast("出租人姓名需要与房屋所有权人姓名一致");
						return;
					}

				}
				// Reached only when every check has passed. The tenant phone is snapshotted and
				// checked on the server, and CheckMobileInfoTask opens the next step.
				phone = et_phonenumber_of_leasee.getText().toString();
				new CheckMobileInfoTask().execute();

				break;
			case R.id.tv_backstep_inlayout:
				// Writes the form into contractInfo first so that the previous step receives the
				// edits.
				signcontract();
				Intent in = new Intent();
				in.setClass(PersonnelInformation.this, ContractDetailActivity.class);
				in.putExtra("ContractInfo", contractInfo);
				// The lists go under the ArrayList-prefixed keys, and fromActivity names this
				// screen to the receiver.
				in.putExtra("ArrayListDirectDeliveryDTO", (Serializable) listDDTO);
				in.putExtra("ArrayListDirectOtherDTO", (Serializable) listODTO);
				in.putExtra("fromActivity", "PersonnelInformation");
				startActivityForAnimaRight(in);
				finish();
				Analytics.trackEvent("租房帮-" + Apn.version + "-A-自主签约页-（2/4）人员信息页", "点击", "上一步");
				break;
			case R.id.tv_cancel_inlayout:
				// Mode 2 asks whether to continue, abandon the contract, or save and exit.
				promptFlag = 2;
				getInformationFromIdDialog();
				Analytics.trackEvent("租房帮-" + Apn.version + "-A-自主签约页-（2/4）人员信息页", "点击", "取消");
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Request codes: 1985 is the tenant letter from the album, 1986 the tenant letter from the
	 * camera, 1987 the leaser letter from the album, 1988 the leaser letter from the camera, 1989
	 * a QR scan, and 1990 the return from OtherStipulation. Photo results show the picture and
	 * start UploadSignImg, with tiao telling the upload which letter it fills.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1985:
			// On cancel, the preview opened by the picker is hidden again, but only when no letter
			// exists yet, so an earlier upload stays on screen.
			if (data == null || resultCode != RESULT_OK) {
				if (data == null && StringUtils.isNullOrEmpty(picOfLeaseesLetter)) {
					iv_picOfLeaseesDelegator.setVisibility(View.GONE);
				}
				return;
			}
			// Sets tiao to 2 before the upload starts, so onPostExecute stores the answer as the
			// tenant letter.
			tiao = 2;
			Uri uri = data.getData();
			// The media row's _data column gives a file path, which both the upload and the
			// preview read.
			String[] proj = { "_data" };
			Cursor cursor = managedQuery(uri, proj, null, null, null);
			int column_index = cursor.getColumnIndexOrThrow("_data");
			cursor.moveToFirst();
			String path = cursor.getString(column_index);
			new UploadSignImg().execute(path);
			iv_picOfLeaseesDelegator.setImageBitmap(ImageUtils.getImage(path));
			break;
		case 1986:
			if (data == null || resultCode != RESULT_OK) {
				if (data == null && StringUtils.isNullOrEmpty(picOfLeaseesLetter)) {
					iv_picOfLeaseesDelegator.setVisibility(View.GONE);
				}
				return;
			}
			tiao = 2;
			uri = data.getData();
			// The camera can answer with a content Uri or, without one, with only a Bitmap in the
			// "data" extra.
			if (uri != null) {
				proj = new String[] { "_data" };
				cursor = managedQuery(uri, proj, null, null, null);
				column_index = cursor.getColumnIndexOrThrow("_data");
				cursor.moveToFirst();
				path = cursor.getString(column_index);
				iv_picOfLeaseesDelegator.setImageBitmap(ImageUtils.getImage(path));
				new UploadSignImg().execute(path);
			} else {
				// The Bitmap is written to a fixed PNG file, replaced on every capture, and that
				// file is uploaded. If saveImage fails, the file is missing, UploadSignImg returns
				// null and the failure toast appears.
				Bundle bundle = data.getExtras();
				if (null != bundle) {
					Bitmap photo = (Bitmap) bundle.get("data");

					String spath = "/sdcard/DCIM/Camera/"
							+ "letterofLeaseeAgent" + ".png";
					saveImage(photo, spath);
					new UploadSignImg().execute(spath);
					iv_picOfLeaseesDelegator.setImageBitmap(ImageUtils.getImage(spath));
				}

			}
			break;
		case 1987:
			if (data == null || resultCode != RESULT_OK) {
				if (data == null && StringUtils.isNullOrEmpty(picOfLeasersLetter)) {
					iv_picOfLeasersDelegator.setVisibility(View.GONE);
				}
				return;
			}
			// Sets tiao to 1 so the upload answer lands in picOfLeasersLetter.
			tiao = 1;
			uri = data.getData();
			proj = new String[] { "_data" };
			cursor = managedQuery(uri, proj, null, null, null);
			column_index = cursor.getColumnIndexOrThrow("_data");
			cursor.moveToFirst();
			path = cursor.getString(column_index);
			iv_picOfLeasersDelegator.setImageBitmap(ImageUtils.getImage(path));
			new UploadSignImg().execute(path);
			break;
		case 1988:
			if (data == null || resultCode != RESULT_OK) {
				if (data == null && StringUtils.isNullOrEmpty(picOfLeasersLetter)) {
					iv_picOfLeasersDelegator.setVisibility(View.GONE);
				}
				return;
			}
			tiao = 1;
			uri = data.getData();
			if (uri != null) {
				proj = new String[] { "_data" };
				cursor = managedQuery(uri, proj, null, null, null);
				column_index = cursor.getColumnIndexOrThrow("_data");
				cursor.moveToFirst();
				path = cursor.getString(column_index);
				iv_picOfLeasersDelegator.setImageBitmap(ImageUtils.getImage(path));
				new UploadSignImg().execute(path);
			} else {
				Bundle bundle = data.getExtras();
				if (null != bundle) {
					Bitmap photo = (Bitmap) bundle.get("data");

					String spath = "/sdcard/DCIM/Camera/"
							+ "letterofLeaserAgent" + ".png";
					saveImage(photo, spath);
					new UploadSignImg().execute(spath);
					iv_picOfLeasersDelegator.setImageBitmap(ImageUtils.getImage(spath));
				}

			}

			break;
		case 1989:
			if (data != null && !StringUtils.isNullOrEmpty(data.getStringExtra("text"))) {
				// Scan text is comma-separated. For example, "name,phone,id" gives three parts and
				// opens the tenant dialog, while fewer than three parts are ignored. Parts beyond
				// the third are not used.
				leaseeInfo = data.getStringExtra("text").split(",");
				if (leaseeInfo.length >= 3) {
					promptFlag = 1;
					getInformationFromIdDialog();
				}
			}
			break;
		case 1990:
			if (data == null)
				break;
			// OtherStipulation returns its edited contract. initViews repaints the form from it
			// before the lists are replaced.
			contractInfo = (ContractInfo) data.getSerializableExtra("ContractInfo");
			initViews();

			listDDTO = (ArrayList<DirectDeliveryDTO>) data.getSerializableExtra("ListDirectDeliveryDTO");
			listODTO = (ArrayList<DirectOtherDTO>) data.getSerializableExtra("ListDirectOtherDTO");
			break;
		}
	}

	/**
	 * Deletes any old file and writes the bitmap as PNG, for which Android ignores the quality
	 * value 50. Exceptions are printed and swallowed, so callers learn of a failure only through
	 * the missing file.
	 */
	public void saveImage(Bitmap photo, String spath) {
		try {
			File file = new File(spath);
			if (file.exists()) {
				file.delete();
			}
			BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(spath, false));
			photo.compress(Bitmap.CompressFormat.PNG, 50, bos);
			bos.flush();
			bos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds one of three prompts on an AlertDialog whose layout is set after show(), once its
	 * window exists. promptFlag picks the variant. Each option writes directly into the activity's
	 * views and flags, and may close the prompt and open a ZfDialog asking to overwrite. The
	 * dialog is kept in alertDialog so that callbacks and DeleteContractAsync can close it.
	 */
	private void getInformationFromIdDialog() {
		alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.show();
		alertDialog.setCanceledOnTouchOutside(false);
		Window window = alertDialog.getWindow();
		window.setContentView(R.layout.layout_get_information_from_id);
		LinearLayout ll_getinfofromid = (LinearLayout) window.findViewById(R.id.ll_getinfofromid);
		TextView tv_dismiss = (TextView) ll_getinfofromid.findViewById(R.id.tv_dismiss);
		TextView tv_contract1 = (TextView) ll_getinfofromid.findViewById(R.id.tv_contract1);
		TextView tv_contract2 = (TextView) ll_getinfofromid.findViewById(R.id.tv_contract2);
		LinearLayout ll_ask = (LinearLayout) ll_getinfofromid.findViewById(R.id.ll_ask);
		LinearLayout ll_acknowledge_leasee = (LinearLayout) ll_getinfofromid.findViewById(R.id.ll_acknowledge_leasee);

		TextView tv_question = (TextView) ll_getinfofromid.findViewById(R.id.tv_question);

		// Mode 0: fills the leaser, or a leaser delegate, from the signed-in account.
		if (promptFlag == 0) {
			ll_acknowledge_leasee.setVisibility(View.GONE);
			ll_ask.setVisibility(View.VISIBLE);
			tv_question.setVisibility(View.GONE);
			tv_contract1.setText("出租人信息");
			tv_contract2.setText("添加并填入出租委托代理人");
			tv_contract1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A hidden tv_getInfoFromID means a leaser is already shown, so this counts as
					// an overwrite even if leaserFlag is still 0.
					if (tv_getInfoFromID.getVisibility() == View.GONE) {
						leaserFlag = 1;
					}
					if (leaserFlag == 0) {
						tv_correct.setVisibility(View.VISIBLE);
						// The fill uses realName and IDNumber from the identity query plus the
						// account phone. The type label is fixed to ID card.
						phoneNumber = mApp.getUserInfo().phone;
						tv_getInfoFromID.setVisibility(View.GONE);
						ll_leaser_cannot_be_corrected.setVisibility(View.VISIBLE);
						ll_leaser_can_be_corrected.setVisibility(View.GONE);
						tv_realname.setText("姓        名：" + realName);
						tv_phoneNumber.setText("手  机  号：" + phoneNumber);
						tv_kindOfCertification.setText("证件类型：身份证");
						tv_numberOfCertification.setText("证件号码：" + IDNumber);
						leaserFlag = 1;
						alertDialog.dismiss();
					} else {
						alertDialog.dismiss();
						// Overwrite confirmation. Cancelling keeps the current leaser.
						builder = new ZfDialog.Builder(mContext);
						builder.setTitle("提示").setMessage("是否要覆盖原有信息？").setNegativeButton("取消", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).setPositiveButton("确定", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								tv_correct.setVisibility(View.VISIBLE);
								phoneNumber = mApp.getUserInfo().phone;
								tv_getInfoFromID.setVisibility(View.GONE);
								ll_leaser_cannot_be_corrected.setVisibility(View.VISIBLE);
								ll_leaser_can_be_corrected.setVisibility(View.GONE);
								tv_realname.setText("姓        名：" + realName);
								tv_phoneNumber.setText("手  机  号：" + phoneNumber);
								tv_kindOfCertification.setText("证件类型：身份证");
								tv_numberOfCertification.setText("证件号码：" + IDNumber);
								alertDialog.dismiss();
								dialog.dismiss();
							}
						});
						dialog = builder.create();
						dialog.show();
					}
					Analytics.trackEvent("租房帮-" + Apn.version + "-A-自主签约页-（2/4）人员信息页", "点击", "填入出租人信息");
				}
			});

			tv_contract2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Filling the delegate switches to the editable leaser with the account holder
					// as delegate, and leaves the leaser fields for the user.
					if (leaserDelegatorFlag == 0) {
						ll_delegator_of_leaser.setVisibility(View.VISIBLE);
						tv_correct.setVisibility(View.GONE);
						phoneNumber = mApp.getUserInfo().phone;
						ll_leaser_cannot_be_corrected.setVisibility(View.GONE);
						ll_leaser_can_be_corrected.setVisibility(View.VISIBLE);
						tv_nameOfLeasersDelegator.setText("姓        名：" + realName);
						tv_phoneOfLeasersDelegator.setText("手  机  号：" + phoneNumber);
						tv_numberOfCertificationOfLeasersDelegator.setText("证件号码：" + IDNumber);
						leaserDelegatorFlag = 1;
						alertDialog.dismiss();
					} else {
						alertDialog.dismiss();
						builder = new ZfDialog.Builder(mContext);
						builder.setTitle("提示").setMessage("是否要覆盖原有信息？").setNegativeButton("取消", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).setPositiveButton("确定", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								ll_delegator_of_leaser.setVisibility(View.VISIBLE);
								tv_correct.setVisibility(View.GONE);
								phoneNumber = mApp.getUserInfo().phone;
								ll_leaser_cannot_be_corrected.setVisibility(View.GONE);
								ll_leaser_can_be_corrected.setVisibility(View.VISIBLE);
								tv_nameOfLeasersDelegator.setText("姓        名：" + realName);
								tv_phoneOfLeasersDelegator.setText("手  机  号：" + phoneNumber);
								tv_numberOfCertificationOfLeasersDelegator.setText("证件号码：" + IDNumber);
								alertDialog.dismiss();
								dialog.dismiss();
							}
						});
						dialog = builder.create();
						dialog.show();
					}
					Analytics.trackEvent("租房帮-" + Apn.version + "-A-自主签约页-（2/4）人员信息页", "点击", "填入出租委托代理人信息");
				}
			});

			tv_dismiss.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					alertDialog.dismiss();
				}
			});
		} else if (promptFlag == 1) {
			// Mode 1: shows the scanned tenant data and offers it as the tenant or as the tenant
			// delegate.
			ll_acknowledge_leasee.setVisibility(View.VISIBLE);
			ll_ask.setVisibility(View.GONE);
			tv_question.setVisibility(View.GONE);
			TextView tv_numberOfCertification = (TextView) ll_getinfofromid
					.findViewById(R.id.tv_numberOfCertification_got);
			TextView tv_phone = (TextView) ll_getinfofromid.findViewById(R.id.tv_phone_got);
			TextView tv_name = (TextView) ll_getinfofromid.findViewById(R.id.tv_name_got);
			tv_name.setText("姓        名：" + leaseeInfo[0]);
			tv_phone.setText("手  机  号：" + leaseeInfo[1]);
			tv_numberOfCertification.setText("证件号码：" + leaseeInfo[2]);
			tv_contract1.setText("承租人信息");
			tv_contract2.setText("添加并填入承租委托代理人");

			tv_contract1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A tenant name already typed counts as existing data and leads to the
					// overwrite question.
					if (!StringUtils.isNullOrEmpty(et_name_of_leasee.getText().toString())) {
						leaseeFlag = 1;
					}
					if (leaseeFlag == 0) {
						// Scanned people are always given the ID card type.
						et_name_of_leasee.setText(leaseeInfo[0]);
						et_phonenumber_of_leasee.setText(leaseeInfo[1]);
						choose_certification_leasee.setText("身份证");
						et_number_of_certification_of_leasee.setText(leaseeInfo[2]);
						leaseeFlag = 1;
						alertDialog.dismiss();
					} else if (!StringUtils.isNullOrEmpty(et_name_of_leasee.getText().toString())) {
						alertDialog.dismiss();
						builder = new ZfDialog.Builder(mContext);
						builder.setTitle("提示").setMessage("是否要覆盖原有信息？").setNegativeButton("取消", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).setPositiveButton("确定", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								et_name_of_leasee.setText(leaseeInfo[0]);
								et_phonenumber_of_leasee.setText(leaseeInfo[1]);
								choose_certification_leasee.setText("身份证");
								et_number_of_certification_of_leasee.setText(leaseeInfo[2]);
								alertDialog.dismiss();
								dialog.dismiss();
							}
						});
						dialog = builder.create();
						dialog.show();
					} else {
						// Reached when leaseeFlag is 1 but the name field is empty. There is
						// nothing to overwrite, so the fill happens directly.
						et_name_of_leasee.setText(leaseeInfo[0]);
						et_phonenumber_of_leasee.setText(leaseeInfo[1]);
						choose_certification_leasee.setText("身份证");
						et_number_of_certification_of_leasee.setText(leaseeInfo[2]);
						leaseeFlag = 1;
						alertDialog.dismiss();
					}
					Analytics.trackEvent("租房帮-" + Apn.version + "-A-自主签约页-（2/4）人员信息页", "点击", "填入承租人信息");
				}
			});

			tv_contract2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!StringUtils.isNullOrEmpty(et_name_of_delegator_of_leasee.getText().toString())) {
						leaseeDelegatorFlag = 1;
					}
					// The tenant area is emptied before any overwrite question, so it stays empty
					// even if that question is cancelled. The tip is shown either way.
					tv_importanttip.setVisibility(View.VISIBLE);
					//（承租人填写区域）
					et_name_of_leasee.setText("");
					et_phonenumber_of_leasee.setText("");
					choose_certification_leasee.setText("身份证");
					et_number_of_certification_of_leasee.setText("");

					if (leaseeDelegatorFlag == 0) {
						ll_delegator_of_leasee.setVisibility(View.VISIBLE);
						et_name_of_delegator_of_leasee.setText(leaseeInfo[0]);
						et_phonenumber_of_delegator_of_leasee.setText(leaseeInfo[1]);
						choose_certification_leaseesDelegator.setText("身份证");
						et_number_of_certification_of_delegator_of_leasee.setText(leaseeInfo[2]);
						leaseeDelegatorFlag = 1;
						alertDialog.dismiss();
					} else if (!StringUtils.isNullOrEmpty(et_name_of_delegator_of_leasee.getText().toString())) {
						alertDialog.dismiss();
						builder = new ZfDialog.Builder(mContext);
						builder.setTitle("提示").setMessage("是否要覆盖原有信息？").setNegativeButton("取消", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).setPositiveButton("确定", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								ll_delegator_of_leasee.setVisibility(View.VISIBLE);
								et_name_of_delegator_of_leasee.setText(leaseeInfo[0]);
								et_phonenumber_of_delegator_of_leasee.setText(leaseeInfo[1]);
								choose_certification_leaseesDelegator.setText("身份证");
								et_number_of_certification_of_delegator_of_leasee.setText(leaseeInfo[2]);
								alertDialog.dismiss();
								dialog.dismiss();
							}
						});
						dialog = builder.create();
						dialog.show();
					} else {
						// Same direct fill as the first branch, used when the flag is set but the
						// delegate name is empty.
						et_name_of_delegator_of_leasee.setText(leaseeInfo[0]);
						et_phonenumber_of_delegator_of_leasee.setText(leaseeInfo[1]);
						choose_certification_leaseesDelegator.setText("身份证");
						et_number_of_certification_of_delegator_of_leasee.setText(leaseeInfo[2]);
						leaseeDelegatorFlag = 1;
						alertDialog.dismiss();
					}
					Analytics.trackEvent("租房帮-" + Apn.version + "-A-自主签约页-（2/4）人员信息页", "点击", "填入承租委托代理人信息");
				}
			});

			tv_dismiss.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					alertDialog.dismiss();
				}
			});
		} else if (promptFlag == 2) {
			// Mode 2: exit prompt with continue, abandon, and save and exit.
			ll_acknowledge_leasee.setVisibility(View.GONE);
			ll_ask.setVisibility(View.GONE);
			tv_question.setVisibility(View.VISIBLE);
			tv_contract1.setText("没啥事，继续签约");
			tv_contract1.setTextColor(Color.parseColor("#f16041"));
			tv_contract2.setText("放弃签约");
			tv_dismiss.setText("保存并退出");
			tv_dismiss.setTextColor(Color.BLACK);

			tv_contract1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					alertDialog.dismiss();
					Analytics.trackEvent("租房帮-" + Apn.version + "-A-自主签约页-（2/4）人员信息页", "点击", "继续签约");
				}
			});

			tv_contract2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A TradeId other than "0" sends the draft to DeleteContractAsync, which
					// navigates home on success. The value "0", set by signcontract for an unsaved
					// draft, goes home directly.
					if (!"0".equals(contractInfo.TradeId)) {
						new DeleteContractAsync().execute();
					} else {
						Intent intent = new Intent();
						intent.putExtra("index", 0);
						intent.setClass(PersonnelInformation.this, MainTabActivity.class);
						startActivityForAnimaRight(intent);
						alertDialog.dismiss();
						finish();
					}
					Analytics.trackEvent("租房帮-" + Apn.version + "-A-自主签约页-（2/4）人员信息页", "点击", "放弃签约");
				}
			});

			tv_dismiss.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Saves the draft with to = 1 and leaves at once. Navigation does not wait for
					// signContractAtk, and clearAllActivity runs before this screen finishes.
					toast("合同已被保存到“我的合同”中，可随时完成签约");
					signcontract();

					to = 1;
					new signContractAtk().execute();
					Intent intent = new Intent();
					intent.putExtra("index", 0);
					intent.setClass(PersonnelInformation.this, MainTabActivity.class);
					startActivityForAnimaRight(intent);
					mApp.clearAllActivity();
					alertDialog.dismiss();
					finish();
					Analytics.trackEvent("租房帮-" + Apn.version + "-A-自主签约页-（2/4）人员信息页", "点击", "保存并退出");
				}
			});
		}

	}

	//调用相册中的相片
	protected void getImageFromAlbum() {
		// Opens the gallery only when external storage is mounted. imgFlag 0 uses request 1987 for
		// the leaser letter, and any other value uses 1985 for the tenant letter.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			intent.setType("image/*");
			if (imgFlag == 0) {
				startActivityForResult(intent, 1987);
			} else {
				startActivityForResult(intent, 1985);
			}
		} else {
			toast("内存卡不存在！");
		}
	}

	//获取摄像头返回的缩略图
	protected void getImageFromCamera() {
		// Opens the camera with no output Uri, so Android returns a small Bitmap in the "data"
		// extra, handled by the Bundle branch in onActivityResult. imgFlag 0 uses 1988, 1 uses
		// 1986, and any other value starts nothing.
		String state = Environment.getExternalStorageState();
		Intent getImageByCamera;
		if (imgFlag == 0) {
			if (state.equals(Environment.MEDIA_MOUNTED)) {
				getImageByCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				startActivityForResult(getImageByCamera, 1988);
			} else {
				toast("请确认已经插入SD卡", 1);
			}
		} else if (imgFlag == 1) {
			if (state.equals(Environment.MEDIA_MOUNTED)) {

				getImageByCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				startActivityForResult(getImageByCamera, 1986);
			} else {
				toast("请确认已经插入SD卡", 1);
			}
		}

	}

	/**
	 * Copies the form into contractInfo, creating it if null, and fills request defaults only when
	 * empty: user id, verify code, phone, TradeId "0", TradeStatus "0" and device id. ClientSource
	 * is always "2". It runs before every hand-off or save, and also from signContractAtk's
	 * background work.
	 */
	protected void signcontract() {
		String nameOfLeaser = "";
		String phoneOfLeaser = "";
		String numOfCerLeaser = "";
		if (contractInfo == null) {
			contractInfo = new ContractInfo();
		}
		if (StringUtils.isNullOrEmpty(contractInfo.userId)) {
			contractInfo.userId = mApp.getUserInfo().uid;
		}
		if (!StringUtils.isNullOrEmpty(PurposeID)) {
			contractInfo.PurposeID = PurposeID;
		}
		if (StringUtils.isNullOrEmpty(contractInfo.verifycode)) {
			contractInfo.verifycode = VerifyCode.getVerifycode(mApp.getUserInfo().uid, UtilsVar.CITY);
		}
		if (StringUtils.isNullOrEmpty(contractInfo.appUserMobile)) {
			contractInfo.appUserMobile = mApp.getUserInfo().phone;
		}
		if (StringUtils.isNullOrEmpty(contractInfo.TradeId)) {
			contractInfo.TradeId = "0";
		}
		if (StringUtils.isNullOrEmpty(contractInfo.TradeStatus)) {
			contractInfo.TradeStatus = "0";
		}
		contractInfo.ClientSource = "2";
		if (StringUtils.isNullOrEmpty(contractInfo.ClientIMEI)) {
			// The device id is fetched only while ClientIMEI is empty, and is then kept in
			// contractInfo.
			String Imei = ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).getDeviceId();
			contractInfo.ClientIMEI = Imei;
		}
		//出租人信息     
		if (ll_leaser_cannot_be_corrected.getVisibility() == View.VISIBLE) {
			if (tv_getInfoFromID.getVisibility() == View.GONE) {
				nameOfLeaser = tv_realname.getText().toString().split("：", -1)[1];
				phoneOfLeaser = tv_phoneNumber.getText().toString().split("：", -1)[1];
				numOfCerLeaser = tv_numberOfCertification.getText().toString().split("：", -1)[1];
				contractInfo.OwnCardType = "0";
				contractInfo.OwnerDirect = "0";
			}
		} else {
			// Editable leaser: OwnerDirect is "1", and the agent fields are always set to the
			// signed-in account holder, replacing whatever the loaded contract held.
			nameOfLeaser = et_name_of_leaser.getText().toString();
			phoneOfLeaser = et_phonenumber_of_leaser.getText().toString();
			// Card type texts map to "0", "1" and "2". A text matching none of them leaves the
			// stored code unchanged.
			if ("身份证".equals(choose_certification_leaser.getText().toString())) {
				contractInfo.OwnCardType = "0";
			}
			if ("护照".equals(choose_certification_leaser.getText().toString())) {
				contractInfo.OwnCardType = "1";
			}
			if ("营业执照".equals(choose_certification_leaser.getText().toString())) {
				contractInfo.OwnCardType = "2";
			}
			numOfCerLeaser = et_number_of_certification.getText().toString();

			contractInfo.OwnAgentName = realName;
			contractInfo.OwnAgentPhone = mApp.getUserInfo().phone;
			contractInfo.OwnAgentCardType = "0";
			contractInfo.OwnAgentCardNumber = IDNumber;
			if (!StringUtils.isNullOrEmpty(picOfLeasersLetter)) {
				contractInfo.OwnDelLetterPic = picOfLeasersLetter;
			} else {
				contractInfo.OwnDelLetterPic = "";
			}
			contractInfo.OwnerDirect = "1";
		}

		if (!StringUtils.isNullOrEmpty(nameOfLeaser)) {
			contractInfo.OwnerName = nameOfLeaser;
		} else {
			contractInfo.OwnerName = "";
		}

		if (!StringUtils.isNullOrEmpty(phoneOfLeaser)) {
			contractInfo.OwnerPhone = phoneOfLeaser;
		} else {
			contractInfo.OwnerPhone = "";
		}

		if (!StringUtils.isNullOrEmpty(numOfCerLeaser)) {
			contractInfo.OwnCardNumber = numOfCerLeaser;
		} else {
			contractInfo.OwnCardNumber = "";
		}

		//产权信息
		if (!StringUtils.isNullOrEmpty(et_name_of_owner.getText().toString())) {
			contractInfo.OwnerShipName = et_name_of_owner.getText().toString();
		} else {
			contractInfo.OwnerShipName = "";
		}
		if (!StringUtils.isNullOrEmpty(et_number_of_ownership.getText().toString())) {
			contractInfo.PropertyNumber = et_number_of_ownership.getText().toString();
		} else {
			contractInfo.PropertyNumber = "";
		}
		// rb2 visible stores "0" and hidden stores "1", matching initViews.
		if (rb2.getVisibility() == View.VISIBLE) {
			contractInfo.IsMortgage = "0";
		} else {
			contractInfo.IsMortgage = "1";
		}
		//承租人信息
		if (!StringUtils.isNullOrEmpty(et_name_of_leasee.getText().toString())) {
			contractInfo.CustomerName = et_name_of_leasee.getText().toString();
		} else {
			contractInfo.CustomerName = "";
		}

		if (!StringUtils.isNullOrEmpty(et_phonenumber_of_leasee.getText().toString())) {
			contractInfo.CustomerPhone = et_phonenumber_of_leasee.getText().toString();
		} else {
			contractInfo.CustomerPhone = "";
		}

		if (choose_certification_leasee.getText().toString().equals("身份证")) {
			contractInfo.CusCardType = "0";
		}
		if (choose_certification_leasee.getText().toString().equals("护照")) {
			contractInfo.CusCardType = "1";
		}
		if (choose_certification_leasee.getText().toString().equals("营业执照")) {
			contractInfo.CusCardType = "2";
		}
		if (!StringUtils.isNullOrEmpty(et_number_of_certification_of_leasee.getText().toString())) {
			contractInfo.CusCardNumber = et_number_of_certification_of_leasee.getText().toString();
		} else {
			contractInfo.CusCardNumber = "";
		}

		if (!StringUtils.isNullOrEmpty(et_name_of_delegator_of_leasee.getText().toString())) {
			contractInfo.CusAgentName = et_name_of_delegator_of_leasee.getText().toString();
		} else {
			contractInfo.CusAgentName = "";
		}
		if (!StringUtils.isNullOrEmpty(et_phonenumber_of_delegator_of_leasee.getText().toString())) {
			contractInfo.CusAgentPhone = et_phonenumber_of_delegator_of_leasee.getText().toString();
		} else {
			contractInfo.CusAgentPhone = "";
		}
		if (!StringUtils.isNullOrEmpty(et_number_of_certification_of_delegator_of_leasee.getText().toString())) {
			contractInfo.CusAgentCardNumber = et_number_of_certification_of_delegator_of_leasee.getText().toString();
		} else {
			contractInfo.CusAgentCardNumber = "";
		}
		if ("身份证".equals(choose_certification_leaseesDelegator.getText().toString())) {
			contractInfo.CusAgentCardType = "0";
		}
		if ("护照".equals(choose_certification_leaseesDelegator.getText().toString())) {
			contractInfo.CusAgentCardType = "1";
		}
		if ("营业执照".equals(choose_certification_leaseesDelegator.getText().toString())) {
			contractInfo.CusAgentCardType = "2";
		}
		if (!StringUtils.isNullOrEmpty(picOfLeaseesLetter)) {
			contractInfo.CusDelLetterPic = picOfLeaseesLetter;
		} else {
			contractInfo.CusDelLetterPic = "";
		}

		// Each delivery item becomes ItemName*Brand*Count, with missing parts left empty and items
		// joined by "|". For example, bed with no brand and count 2, then desk with brand oak and
		// no count, gives "bed**2|desk*oak*" once the trailing "|" is removed.
		if (listDDTO != null) {
			StringBuffer jiaju = new StringBuffer();
			if (listDDTO.size() > 0) {
				for (int i = 0; i < listDDTO.size(); i++) {
					if (!StringUtils.isNullOrEmpty(listDDTO.get(i).Brand)) {
						if (!StringUtils.isNullOrEmpty(listDDTO.get(i).Count)) {
							jiaju.append(listDDTO.get(i).ItemName + "*" + listDDTO.get(i).Brand + "*"
									+ listDDTO.get(i).Count + "|");
						} else {
							jiaju.append(listDDTO.get(i).ItemName + "*" + listDDTO.get(i).Brand + "*|");
						}
					} else {
						if (!StringUtils.isNullOrEmpty(listDDTO.get(i).Count)) {
							jiaju.append(listDDTO.get(i).ItemName + "**" + listDDTO.get(i).Count + "|");
						} else {
							jiaju.append(listDDTO.get(i).ItemName + "**" + "|");
						}
					}
				}
			}
			// Removes the final separator. With no items the buffer is empty and nothing is
			// removed.
			if (jiaju.length() > 0) {
				jiaju.deleteCharAt(jiaju.length() - 1);
			}
			contractInfo.deliveryItems = jiaju.toString();
		}

		// Other costs use ItemName*FromDate*FromDegree in the same way. For example, water with no
		// date and degree 120 gives "water**120". An empty list yields an empty string.
		if (listODTO != null) {
			StringBuffer feiyong = new StringBuffer();
			if (listODTO.size() > 0) {
				for (int i = 0; i < listODTO.size(); i++) {
					if (!StringUtils.isNullOrEmpty(listODTO.get(i).FromDegree)) {
						if (!StringUtils.isNullOrEmpty(listODTO.get(i).FromDate)) {
							feiyong.append(listODTO.get(i).ItemName + "*" + listODTO.get(i).FromDate + "*"
									+ listODTO.get(i).FromDegree + "|");
						} else {
							feiyong.append(listODTO.get(i).ItemName + "**" + listODTO.get(i).FromDegree + "|");
						}
					} else {
						if (!StringUtils.isNullOrEmpty(listODTO.get(i).FromDate)) {
							feiyong.append(listODTO.get(i).ItemName + "*" + listODTO.get(i).FromDate + "*" + "|");
						} else {
							feiyong.append(listODTO.get(i).ItemName + "**" + "|");
						}
					}
				}
			}
			if (feiyong.length() > 0) {
				feiyong.deleteCharAt(feiyong.length() - 1);
			}
			contractInfo.otherCostItems = feiyong.toString();

		}
	}

	/**
	 * Back without key repeat saves the form and returns to ContractDetailActivity, like the back
	 * button. It returns false for every key, so default handling still follows.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			signcontract();
			Intent in = new Intent();
			in.setClass(PersonnelInformation.this, ContractDetailActivity.class);
			in.putExtra("ContractInfo", contractInfo);
			in.putExtra("ArrayListDirectDeliveryDTO", (Serializable) listDDTO);
			in.putExtra("ArrayListDirectOtherDTO", (Serializable) listODTO);
			in.putExtra("fromActivity", "PersonnelInformation");
			startActivityForAnimaRight(in);
			finish();
		}
		return false;
	}

	/**
	 * Uploads one image file and routes the returned string into the letter chosen by tiao.
	 */
	private class UploadSignImg extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The progress dialog cannot be closed by touching outside, so the user waits for the
			// upload result.
			showProcessDialog = Utils.showProcessDialog(PersonnelInformation.this, "提交中...");
			showProcessDialog.setCanceledOnTouchOutside(false);
		}

		@Override
		protected String doInBackground(String... params) {
			String path;
			String result = null;
			try {
				path = params[0];
				File file = new File(path);
				// A missing file skips the upload, so result stays null and onPostExecute reports
				// failure.
				if (file.exists()) {
					result = HttpApi.uploadFile(path);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			showProcessDialog.dismiss();
			// On failure, the preview for that letter is hidden, and the letter string keeps any
			// earlier value.
			if (result == null) {
				toast("图片上传失败，请重试");
				if (tiao == 1) {
					iv_picOfLeasersDelegator.setVisibility(View.GONE);
				} else if (tiao == 2) {
					iv_picOfLeaseesDelegator.setVisibility(View.GONE);
				}
			} else {
				if (tiao == 1) {
					// The server's answer is stored as the letter value that signcontract sends
					// and the next-step checks require.
					picOfLeasersLetter = result;
				} else if (tiao == 2) {
					picOfLeaseesLetter = result;
				}
			}
		}
	}

	/**
	 * Saves the draft on the server. On result "1" it keeps the returned TradeId and WapUrl, then
	 * navigates according to to.
	 */
	private class signContractAtk extends AsyncTask<Void, ContractInfo, Result> {
		@Override
		protected void onPreExecute() {
			showProcessDialog = Utils.showProcessDialog(mContext, "请稍候");
			super.onPreExecute();
		}

		@Override
		protected Result doInBackground(Void... params) {
			Result mResultObj = null;
			try {
				// Refreshes contractInfo from the form just before building the request, so the
				// post carries the latest edits.
				signcontract();
				mResultObj = HttpApi.getBeanByPost(null, new SignContractManager().getParams(contractInfo),
						Result.class);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return mResultObj;
		}

		@Override
		protected void onPostExecute(final Result result) {
			super.onPostExecute(result);
			if (showProcessDialog != null && showProcessDialog.isShowing()) {
				showProcessDialog.dismiss();
			}
			if (result == null) {
				toast("请求失败，请重试");
			} else if ("1".equals(result.result)) {
				// Storing the TradeId makes a later abandon delete this draft on the server.
				contractInfo.TradeId = result.TradeId;
				WapUrl = result.WapUrl;
				if (to == 0) {
					Intent intent = new Intent();
					intent.setClass(PersonnelInformation.this, ContractPreviewActivity.class);
					intent.putExtra("WapUrl", WapUrl);
					intent.putExtra("ContractInfo", contractInfo);
					startActivityForAnima(intent);
				} else if (to == 1) {
					Intent intent = new Intent();
					intent.putExtra("index", 0);
					intent.setClass(PersonnelInformation.this, MainTabActivity.class);
					startActivityForAnima(intent);
					finish();
				} else if (to == 2) {
					Intent intent = new Intent();
					intent.setClass(PersonnelInformation.this, ContractPreviewActivity.class);
					intent.putExtra("WapUrl", WapUrl);
					intent.putExtra("From", "OtherStipulation");
					intent.putExtra("ContractInfo", contractInfo);
					startActivityForAnima(intent);
				}
			} else {
				toast("请求失败，请重试");
			}
		}
	}

	/**
	 * Dismisses a progress dialog left showing by a running task.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (showProcessDialog != null && showProcessDialog.isShowing()) {
			showProcessDialog.dismiss();
		}
	}

	/**
	 * Asks the server to delete the draft by TradeId with a DelContract message. On success it
	 * opens the main tab and finishes; otherwise it shows the server's message.
	 */
	private class DeleteContractAsync extends AsyncTask<Void, Void, Result> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Result doInBackground(Void... params) {
			Map<String, String> values = new HashMap<String, String>();
			values.put("city", UtilsVar.CITY);
			values.put("userId", mApp.getUserInfo().uid);
			values.put("verifycode", VerifyCode.getVerifycode(mApp.getUserInfo().uid, UtilsVar.CITY));
			values.put("appUserMobile", mApp.getUserInfo().phone);
			values.put("tradeId", contractInfo.TradeId);
			values.put("messagename", "DelContract");

			Result resultBean = null;
			try {
				resultBean = HttpApi.getBeanByPullXml(values, Result.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return resultBean;
		}

		@Override
		protected void onPostExecute(Result resultBean) {
			if (resultBean != null) {
				if ("1".equals(resultBean.result)) {
					PersonnelInformation.this.TradeId = resultBean.TradeId;
					Intent intent = new Intent();
					intent.putExtra("index", 0);
					intent.setClass(PersonnelInformation.this, MainTabActivity.class);
					startActivityForAnimaRight(intent);
					alertDialog.dismiss();
					finish();
				} else {
					toast(resultBean.message);
				}
			} else {
				toast("网络连接异常，请稍候再试");
			}
		}
	}

	/**
	 * Checks the tenant phone on the server before moving on. Return code "100" accepts it: the
	 * returned user id becomes PurposeID, the form is saved into contractInfo, and
	 * OtherStipulation opens with request 1990. Any other code asks for the phone to be bound, and
	 * a null response shows nothing.
	 */
	private final class CheckMobileInfoTask extends AsyncTask<Void, Void, RegisterInfo> {
		Dialog dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = Utils.showProcessDialog(mContext, "验证中，请稍候");
		}

		@Override
		protected RegisterInfo doInBackground(Void... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("mobilephone", phone);
			map.put("messagename", "mobile_info_2011");
			RegisterInfo register = null;
			try {
				register = HttpApi.getBeanByPullXml(map, RegisterInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return register;
		}

		@Override
		protected void onPostExecute(RegisterInfo result) {
			// Exceptions here are printed and swallowed, leaving the user on this screen.
			try {
				dialog.dismiss();
				if (result != null) {
					if (result.return_result != null) {
						if (!result.return_result.equals("100")) {
							toast("请确认承租人手机号已绑定搜房账户，以便接收订单");
						} else {
							PurposeID = result.userid;
							signcontract();
							Intent intent = new Intent();
							intent.setClass(PersonnelInformation.this, OtherStipulation.class);
							intent.putExtra("ContractInfo", contractInfo);
							intent.putExtra("ListDirectDeliveryDTO", (Serializable) listDDTO);
							intent.putExtra("ListDirectOtherDTO", (Serializable) listODTO);
							startActivityForResult(intent, 1990);
						}
					} else {
						toast("抱歉，网络连接失败，请重试!");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Loads the account's verified name and ID number once at start. The first list entry fills
	 * realName and IDNumber. An empty or missing result shows a network error and leaves both
	 * empty.
	 */
	@SuppressWarnings("unused")
	private class UserVerifyInfoQueryTask extends AsyncTask<Void, Void, QueryResult2<RealNameIdentifyResultEntity>> {

		Dialog dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = Utils.showProcessDialog(mContext, "加载中...");
		}

		@Override
		protected QueryResult2<RealNameIdentifyResultEntity> doInBackground(Void... params) {
			return MyAccountInternetManager.UserVerifyInfoQueryParams();
		}

		@Override
		protected void onPostExecute(QueryResult2<RealNameIdentifyResultEntity> result) {
			try {
				dialog.dismiss();

				if (result != null && result.getList().size() != 0) {
					RealNameIdentifyResultEntity bean = result.getList().get(0);
					realName = bean.realname;
					IDNumber = bean.realidnumber;
				} else {
					toast("抱歉，网络连接失败，请重试!");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
