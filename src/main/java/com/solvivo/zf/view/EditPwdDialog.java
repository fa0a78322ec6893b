/*
 * Builds a dialog that asks for the payment password of a shown account and checks it on the
 * server before reporting success. createDia inflates the layout and wires the close area and the
 * submit button. A non-empty entry is sent through VerifyCodeTask, which runs the check off the
 * main thread; on a positive answer it dismisses the dialog and calls the positive listener. The
 * Builder keeps the last created dialog and its input field in fields, so the task, an inner class
 * of the Builder, can act on them when the result arrives.
 */
package com.solvivo.zf.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.zf.R;
import com.solvivo.zf.SolvivoApp;
import com.solvivo.zf.entity.WalletPasswordVerify;
import com.solvivo.zf.manager.MyAccountTransferInternetManager;
import com.solvivo.zf.net.Apn;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.analytics.Analytics;

/***
 * 输入支付密码的dialog
 * */
public class EditPwdDialog extends Dialog {

	public EditPwdDialog(Context context) {
		super(context);
	}

	public EditPwdDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {

		/** 数据对象 */
		private DialogInterface.OnClickListener mPositiveButtonListener;
		private boolean mCancelable = true;

		/** 上下文对象 */
		private Context mContext;
		/**
		 * Set by createDia; a second createDia call replaces both, so a task still running at that
		 * point acts on the newer dialog.
		 */
		EditPwdDialog dialog;
		EditText editText;
		/**
		 * Shown in the account label; read in createDia, so setAc must be called before it.
		 */
		private String account;

		public Builder(Context context) {
			this.mContext = context;
		}
		public Builder setAc(String accounts) {
			account=accounts;
			return this;
		}
		

		public void setCancelable(boolean cancelable) {
			mCancelable = cancelable;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			mPositiveButtonListener = listener;
			return this;
		}

		public EditPwdDialog createDia() {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			dialog = new EditPwdDialog(mContext,R.style.zfDialog);
			View layout = inflater.inflate(R.layout.edit_pwd_dialog, null);
			dialog.setContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT));
			RelativeLayout iv_close=(RelativeLayout)layout.findViewById(R.id.pwddialog_close);
			editText=(EditText)layout.findViewById(R.id.pwddialog_et);
			TextView ac=(TextView)layout.findViewById(R.id.pwddialog_account);
			ac.setText(account);
			Button btn_next=(Button)layout.findViewById(R.id.pwddialog_commit);
			
			iv_close.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					dialog.dismiss();
				}
			});
			// The submit button is wired only when a listener exists, and that button is the only
			// place that starts VerifyCodeTask, so the task can call the listener without a null
			// check.
			if(mPositiveButtonListener != null){
				btn_next.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					// Empty input never reaches the server; a toast asks for the password and the
					// dialog stays open.
					if (!StringUtils.isNullOrEmpty(editText.getText().toString()))
					{
						Analytics.trackEvent("租房帮-"+Apn.version+"-A-账户余额页-提现页","点击","支付密码提交按钮");
						new VerifyCodeTask().execute(editText.getText().toString());
					}else {
						SolvivoApp.toastMgr.builder.display("请输入支付密码",1);
					}
					}
				});
			}
			
			
			
			dialog.setContentView(layout);
			dialog.setCancelable(mCancelable);
			dialog.setCanceledOnTouchOutside(true);
			return dialog;
		}
	/**
	 * 校验支付密码
	 * 
	 */
		public class VerifyCodeTask extends AsyncTask<String, Void, WalletPasswordVerify> {
			@Override
			protected WalletPasswordVerify doInBackground(String... params) {
				// Runs on a background thread; the password is the single argument given to
				// execute.
				return MyAccountTransferInternetManager.getInstance().passwordVerify(params[0]);
			}

			@Override
			protected void onPostExecute(WalletPasswordVerify result) {
				super.onPostExecute(result);
				// A null result is reported as a network failure and keeps the entry as typed,
				// while a wrong password clears the field for another try.
				if (result != null) {
					if (result.Content) {
						// The dialog is dismissed before the listener runs, so the listener sees
						// it already closed.
						dialog.dismiss();
						mPositiveButtonListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
					} else {
						SolvivoApp.toastMgr.builder.display("支付密码错误",1);
						editText.setText("");
					}
				} else {
					SolvivoApp.toastMgr.builder.display("抱歉，网络连接失败！",1);
				}
			}
		}	
	}
}
