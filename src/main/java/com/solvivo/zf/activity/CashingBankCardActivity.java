/*
 * Shows the user's bound bank cards for a balance withdrawal and lets them pick one, unbind cards,
 * or submit an amount. Each time the screen resumes, the list is fetched again in the background.
 * Each card gets a flag string that the adapter reads: "2" for the selected card, "1" for the
 * others, and "3" while manage mode is on. The chosen card ID is kept in cardNo and the typed
 * amount in count, and the background requests read both later. A withdrawal runs as a chain: the
 * confirm button checks the amount, a password dialog starts VerifyCodeTask, and only a verified
 * password starts cashingAsync.
 */
package com.solvivo.zf.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.R;
import com.solvivo.zf.activity.adpater.BankCardListAdapter;
import com.solvivo.zf.chatManager.tools.Tools;
import com.solvivo.zf.entity.GetBankList;
import com.solvivo.zf.entity.WalletPasswordVerify;
import com.solvivo.zf.manager.MyAccountTransferInternetManager;
import com.solvivo.zf.net.Apn;
import com.solvivo.zf.net.HttpApi;
import com.solvivo.zf.pay.MyAccountSetPayPasswordActivity;
import com.solvivo.zf.utils.DESUtil;
import com.solvivo.zf.utils.JsonUtils;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.TimeConversionUtils;
import com.solvivo.zf.utils.Utils;
import com.solvivo.zf.utils.UtilsLog;
import com.solvivo.zf.utils.UtilsVar;
import com.solvivo.zf.utils.analytics.Analytics;
import com.solvivo.zf.view.EditPwdDialog;
import com.solvivo.zf.view.ZfDialog;
import com.solvivo.zfb.login.LoginManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 提现银行卡列表
 */
public class CashingBankCardActivity extends BaseActivity {
	private ListView mBankListView;
	private BankCardListAdapter mListAdapter;
	/**
	 * The same list object is handed to the adapter, so it is only ever cleared, refilled or
	 * edited in place, with notifyDataSetChanged called after each change.
	 */
	private List<GetBankList> mBankList;
	private TextView manageCard, mAmountTV;
	private EditText countET;
	private Button confirm;
	private RelativeLayout more;
	View footerView;
	/**
	 * True while the list is in unbind mode; the card tap handler, the confirm button state and
	 * the flags written after a reload all branch on it.
	 */
	Boolean manageFlag = false;
	/**
	 * Balance text from the "Amount" Intent extra; it may contain commas, which are stripped
	 * before it is parsed in the confirm handler.
	 */
	String Amount;
	/**
	 * ID of the card that the withdraw and delete requests act on; it is set when the list loads,
	 * when a card is tapped, and before an unbind.
	 */
	String cardNo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_cashing_bank_card, 1);
		setHeaderBar("提现");
		init();
		addListener();
	}

	/**
	 * Reloads on every return to the front, so a card added in AddBankCardNoActivity appears after
	 * the user comes back.
	 */
	protected void onResume() {
		super.onResume();
		new CertificateAsync().execute();
	};

	private void init() {
		Analytics.showPageView("租房帮-" + Apn.version + "-A-账户余额页-提现页");
		Amount = getIntent().getStringExtra("Amount");
		confirm = (Button) findViewById(R.id.banklist_confirm);
		countET = (EditText) findViewById(R.id.banklist_edit);
		manageCard = (TextView) findViewById(R.id.banklist_choose);
		mAmountTV = (TextView) findViewById(R.id.banklist_account);
		mAmountTV.setText(Amount + "元");
		mBankList = new ArrayList<GetBankList>();
		mListAdapter = new BankCardListAdapter(CashingBankCardActivity.this,
				mBankList);
		mBankListView = (ListView) findViewById(R.id.banklist_list);
		// The footer row sits after all the cards, so its list position always equals
		// mBankList.size(); the item click handler relies on this to tell it apart from a card.
		footerView = LayoutInflater.from(this).inflate(
				R.layout.bank_card_list_add, null);
		more = (RelativeLayout) footerView.findViewById(R.id.banklist_addRL);
		// The footer is added before setAdapter, which older ListView versions require.
		mBankListView.addFooterView(footerView);
		mBankListView.setAdapter(mListAdapter);
	}

	/**
	 * Fetches the bound card list with message name GetUserBankCardList_V1 and resets each card's
	 * flag to match the current mode.
	 */
	private class CertificateAsync extends
			AsyncTask<String, Void, ArrayList<GetBankList>> {

		@Override
		protected ArrayList<GetBankList> doInBackground(String... params) {
			ArrayList<GetBankList> mlist = null;
			if (!isCancelled()) {

				String url = "http://rentapp.3g.fang.com/zf/IsUserIdCardVerified_V1.api";
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("AccreditID", "ACCREDIT_ID_PLACEHOLDER");
				map.put("PassportID", LoginManager.getPassportID());
				map.put("CallTime", TimeConversionUtils
						.getStringDateFor3Decimal());
				url += Tools.getJsonForMap(map);

				HashMap<String, String> mmap = new HashMap<String, String>();

				try {

					// The field map is turned into JSON and DES-encoded; the encoded string
					// travels as "param" next to the message name and returntype "2".
					String json = JsonUtils.getJsonStr(map);
					String encode = DESUtil.encodeDES(json);
					mmap.put("messagename", "GetUserBankCardList_V1");
					mmap.put("param", encode);
					mmap.put("returntype", "2");
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				try {
					// Each "Item" element of the XML reply becomes a GetBankList; any failure
					// leaves mlist null.
					mlist = HttpApi.getListByPullXml(mmap, "Item",
							GetBankList.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return mlist;
		}

		protected void onPostExecute(ArrayList<GetBankList> result) {
			super.onPostExecute(result);
			if (!isCancelled()) {
				// A null result hides the manage link but keeps whatever cards were already shown.
				if (null != result) {
					UtilsLog.e("zjyyyyyyyresult", result.toString());
					mBankList.clear();
					mBankList.addAll(result);
					if (mBankList.size() == 0) {
						manageCard.setVisibility(View.GONE);
					} else {
						manageCard.setVisibility(View.VISIBLE);
					}
					// Outside manage mode the first card becomes the selection, e.g. three cards
					// get "2","1","1" and cardNo takes the first card's ID.
					if (!manageFlag) {
						for (int i = 0; i < mBankList.size(); i++) {
							if (i == 0) {
								mBankList.get(i).flag="2";
								cardNo = mBankList.get(i).ID;
							} else {
								mBankList.get(i).flag="1";
							}
						}
					} else {
						// In manage mode every card shows as removable, and the loop leaves cardNo
						// holding the last card's ID.
						for (int i = 0; i < mBankList.size(); i++) {
								mBankList.get(i).flag="3";
								cardNo = mBankList.get(i).ID;
						}
					}
					mListAdapter.notifyDataSetChanged();
				} else {
					manageCard.setVisibility(View.GONE);
				}
			}
		}
	}

	private void addListener() {
		// Limits the amount field to two decimals and strips a leading zero; each setText calls
		// this watcher again, and the shortened text then passes the checks.
		countET.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.toString().contains(".")) {
					// Example: "12.345" has length 6 and its dot at index 2, so 6-1-2=3 > 2 and
					// the text is cut at index 5 to "12.34".
					if (s.length() - 1 - s.toString().indexOf(".") > 2) {
						s = s.toString().subSequence(0,
								s.toString().indexOf(".") + 2 + 1);
						countET.setText(s);
						countET.setSelection(s.length());
					}
				}
				// A lone "." becomes "0." with the cursor placed after the dot.
				if (s.toString().trim().substring(0).equals(".")) {
					s = "0"+s;
					countET.setText(s);
					countET.setSelection(2);
				}

				// "05" is cut back to "0", while "0.5" is kept because its second character is a
				// dot.
				if (s.toString().startsWith("0")
						&& s.toString().trim().length() > 1) {
					if (!s.toString().substring(1, 2).equals(".")) {
						countET.setText(s.subSequence(0, 1));
						countET.setSelection(1);
						return;
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
			});
		// Toggles manage mode. Entering it marks every card "3", hides the add footer and greys
		// out confirm; leaving it makes the first card "2" again and turns confirm orange.
		manageCard.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!manageFlag) {
					Analytics.trackEvent("租房帮-" + Apn.version + "-A-账户余额页-提现页", "点击", "管理");
					manageCard.setText("完成管理");
					for (int i = 0; i < mBankList.size(); i++) {
						mBankList.get(i).flag = "3";
					}
					manageFlag = true;
					more.setVisibility(View.GONE);
					confirm.setClickable(false);
					confirm.setBackgroundColor(getResources().getColor(
							R.color.lightgray));
					mListAdapter.notifyDataSetChanged();
				} else {
					// "完成"变"管理"
					manageCard.setText("管理");
					if (mBankList.size() > 0) {
						mBankList.get(0).flag = "2";
						for (int i = 1; i < mBankList.size(); i++) {
							mBankList.get(i).flag = "1";
						}
					}
					manageFlag = false;
					more.setVisibility(View.VISIBLE);
					confirm.setClickable(true);
					confirm.setBackgroundColor(getResources().getColor(
							R.color.orange_color));
					mListAdapter.notifyDataSetChanged();
				}
			}
		});

		mBankListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				if (!manageFlag) {
					// Only the footer row can have a position at or past the card count, so this
					// opens the add card screen.
					if (position >= mBankList.size()) {
						Intent intent = new Intent(CashingBankCardActivity.this,AddBankCardNoActivity.class);
						startActivity(intent);
					} else {
						// The tapped card becomes "2" and all others "1".
						cardNo = mBankList.get(position).ID;
						for (int j = 0; j < mBankList.size(); j++) {
							if (j == position) {
								mBankList.get(j).flag = "2";
							} else {
								mBankList.get(j).flag = "1";
							}
						}
						mListAdapter.notifyDataSetChanged();
					}
				} else {
					// cardNo is set before the dialog opens because deleteBankCardAsync reads it
					// when it runs.
					cardNo = mBankList.get(position).ID;
					ZfDialog.Builder builder = new ZfDialog.Builder(mContext)
							.setTitle("提示")
							.setMessage("确认要解绑该银行卡？")
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											new deleteBankCardAsync()
													.execute();
											// The row is removed right away, without waiting for
											// the delete reply.
											mBankList.remove(position);
											// Removing the last card leaves manage mode and shows
											// the add footer again.
											if (mBankList.size() == 0) {
												manageFlag = false;
												more.setVisibility(View.VISIBLE);
												manageCard
														.setVisibility(View.GONE);
											} else {
												manageCard
														.setVisibility(View.VISIBLE);
											}
											mListAdapter.notifyDataSetChanged();
											dialog.dismiss();
										}

									})
							.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();

										}
									});
					// The dialog is only shown while the activity is not finishing, because a
					// window cannot be added for a closing activity.
					if (!isFinishing()) {
						ZfDialog dialog = builder.create();
						dialog.show();
					}
				}
			}
		});

		confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Withdrawal needs a pay password; without one the user sees a toast, and the set
				// password screen opens after a 2000 ms delay.
				if (LoginManager.getIsHasPassword()) {
					count = countET.getText().toString();
					if (mBankList.size()==0) {
						toast("请先绑定银行卡");
					}else{
						// An empty amount, or one that starts or ends with a dot, is rejected
						// before Float.parseFloat runs.
						if (StringUtils.isNullOrEmpty(count)
								|| count.startsWith(".") || count.endsWith(".")) {
							if (StringUtils.isNullOrEmpty(count)) {
								toast("请输入提现金额");
							} else if (count.startsWith(".")
									|| count.endsWith(".")) {
								toast("请输入正确金额");
							}
						} else {
							// Example: balance "1,200.50" parses to 1200.5, so an input of 1300 is
							// refused.
							float c = Float.parseFloat(count);
							float a = Float.parseFloat(Amount.replace(",", ""));
							if (c > a) {
								toast("提现金额不能超过您的余额");
							} else {
								Analytics.trackEvent("租房帮-" + Apn.version
										+ "-A-账户余额页-提现页", "点击", "确认申请提现按钮");
								// The password dialog shows the amount after "¥"; its submit
								// button reads pwddialog_et and passes that text to
								// VerifyCodeTask.
								EditPwdDialog.Builder builder = new EditPwdDialog.Builder(
										CashingBankCardActivity.this)
										.setPositiveButton(
												"提交",
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														EditText pwdET = (EditText) ((Dialog) dialog)
																.findViewById(R.id.pwddialog_et);
														new VerifyCodeTask()
																.execute(pwdET.getText().toString());
													}
												}).setAc("¥" + count);
								if (!isFinishing()) {
									final EditPwdDialog dialog = builder
											.createDia();
									dialog.show();
									dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
									final EditText editText = (EditText) dialog
											.findViewById(R.id.pwddialog_et);
									// The 200 ms delay lets the shown dialog's field take focus
									// before the keyboard is requested.
									final Timer timer = new Timer();
									timer.schedule(new TimerTask() {
										public void run() {
											showKeyboard(editText);
										}
									}, 200);
								}
							}
						}
					}
				}else{
					toast("使用提现功能需设置支付密码");
					final Intent intent = new Intent(CashingBankCardActivity.this,MyAccountSetPayPasswordActivity.class);
					intent.putExtra("myaccountmoney", true);
					intent.putExtra("fromActivity", CashingBankCardActivity.class);
					// The 2000 ms delay gives the toast time to show before the password setup
					// screen opens.
					Handler mHandler = new Handler();
					mHandler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							startActivityForAnima(intent,getParent());
						}
					}, 2000);
				}
			}
		});
	}
	
	/**
	 * Makes the field focusable, requests focus, then opens the soft keyboard through Utils; a
	 * null field does nothing.
	 */
	public void showKeyboard(EditText editText) {
		if (editText != null) {
			// 设置可获得焦点
			editText.setFocusable(true);
			editText.setFocusableInTouchMode(true);
			// 请求获得焦点
			editText.requestFocus();
			// 调用系统输入法
			Utils.showSoftKeyBroad(this, editText);
		}
	}

	/**
	 * Amount text captured by the confirm handler; cashingAsync sends it as MoneyQuantity.
	 */
	String count;

	/**
	 * Sends the withdrawal request PayOutApplyWithFee_V1 for cardNo and count, with Type "1" and
	 * the current city.
	 */
	class cashingAsync extends AsyncTask<Void, Void, GetBankList> {
		Dialog dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = Utils.showProcessDialog(mContext, "请稍候...");
			// The progress dialog cannot be cancelled, so the user waits for the reply.
			dialog.setCancelable(false);
		}

		@Override
		protected GetBankList doInBackground(Void... params) {
			if (isCancelled()) {
				return null;
			}
			GetBankList getBankList = null;

			try {

				HashMap<String, String> map = new HashMap<String, String>();
				map.put("AccreditID", "ACCREDIT_ID_PLACEHOLDER");
				map.put("PassportID", LoginManager.getPassportID());
				map.put("CallTime", TimeConversionUtils
						.getStringDateFor3Decimal());
				map.put("UserBankCardID", cardNo);
				map.put("Type", "1");
				map.put("MoneyQuantity", count+"");
				map.put("CityName", UtilsVar.CITY);
				UtilsLog.e("zjyTest", cardNo+ ","+ count +","+ UtilsVar.CITY);

				HashMap<String, String> mmap = new HashMap<String, String>();

				try {

					String json = JsonUtils.getJsonStr(map);
					String encode = DESUtil.encodeDES(json);
					mmap.put("messagename", "PayOutApplyWithFee_V1");
					mmap.put("param", encode);
					mmap.put("returntype", "2");
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				getBankList = HttpApi.getBeanByPullXml(mmap, GetBankList.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return getBankList;
		}

		protected void onPostExecute(GetBankList result) {
			super.onPostExecute(result);
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			if (!isCancelled()) {
				if (null != result) {
					// Any Content other than "error" counts as success: a withdraw success
					// broadcast is sent, a toast shown and the screen closed.
					if (!result.Content.equals("error")) {
						Intent intent = new Intent();
						intent.setAction("com.solvivo.action.withdraw.success");
						sendBroadcast(intent);
						toast("提现申请成功");
						finish();
					} else {
						// Error text of the form "A：B[C]" is shown as just "B"; if there is no
						// full-width colon or no "[" after it, the whole message is shown.
						String[] s = result.Message.split("：");
						if (s.length > 1) {
							String[] ss = s[1].split("\\[");
							if (ss.length > 1) {
								toast(ss[0]);
							} else {
								toast(result.Message);
							}
						} else {
							toast(result.Message);
						}
					}
				} else {
					Toast.makeText(mContext, "抱歉，网络连接失败，请重试!",
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	/**
	 * Checks the pay password through MyAccountTransferInternetManager; true starts cashingAsync,
	 * false shows a wrong password toast, and null shows the app's network error text.
	 */
	public class VerifyCodeTask extends
	AsyncTask<String,  Void, WalletPasswordVerify> {
		 Dialog dialogs = null;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialogs = Utils.showProcessDialog(mContext, "支付中...");
			dialogs.show();
			
		}
		@Override
		protected WalletPasswordVerify doInBackground(String... params) {
			return MyAccountTransferInternetManager.getInstance().passwordVerify(params[0]);
		}

		@Override
		protected void onPostExecute(WalletPasswordVerify result) {
			super.onPostExecute(result);
			if (dialogs != null && dialogs.isShowing()) {
				dialogs.dismiss();
			}
			if (result != null) {
				if (!result.Content) {
					toast("支付密码错误");
				} else {
					new cashingAsync().execute();
				}
			} else {
				toast(mApp.network_error);
			}
		}
	}
	/**
	 * Sends UserBankCardDelete_V1 with cardNo as the ID; only Content "success" counts as deleted,
	 * and otherwise the server message is shown.
	 */
	class deleteBankCardAsync extends AsyncTask<Void, Void, GetBankList> {
		Dialog dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = Utils.showProcessDialog(mContext, "请稍候...");
			dialog.setCancelable(false);
		}

		@Override
		protected GetBankList doInBackground(Void... params) {
			if (isCancelled()) {
				return null;
			}
			GetBankList getBankList = null;

			try {

				HashMap<String, String> map = new HashMap<String, String>();
				map.put("AccreditID", "ACCREDIT_ID_PLACEHOLDER");
				map.put("PassportID", LoginManager.getPassportID());
				map.put("CallTime", TimeConversionUtils
						.getStringDateFor3Decimal());
				map.put("ID", cardNo);

				HashMap<String, String> mmap = new HashMap<String, String>();

				try {

					String json = JsonUtils.getJsonStr(map);
					String encode = DESUtil.encodeDES(json);
					mmap.put("messagename", "UserBankCardDelete_V1");
					mmap.put("param", encode);
					mmap.put("returntype", "2");
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				getBankList = HttpApi.getBeanByPullXml(mmap, GetBankList.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return getBankList;
		}

		protected void onPostExecute(GetBankList result) {
			super.onPostExecute(result);
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			if (!isCancelled()) {
				if (null != result) {
					if (result.Content.equals("success")) {
						toast("成功删除银行卡");
					} else {
						toast(result.Message);
					}
				} else {
					toast("抱歉，网络连接失败，请重试!");
				}
			}
		}
	}
}
