/*
 * Builds a full-screen dialog for choosing a contract style, with a close icon, a return button
 * and a next button. The Builder stores two click listeners and a cancelable flag. createDia
 * inflates the layout, attaches the listeners to the buttons and returns the dialog without
 * showing it. The close icon dismisses the dialog itself, while the two buttons only call their
 * listeners and leave closing to them.
 */
package com.solvivo.zf.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.solvivo.zf.R;

/***
 * 我的租约——选择合同样式的dialog
 * */
public class DialogOwnContract extends Dialog {

	public DialogOwnContract(Context context) {
		super(context);
	}

	public DialogOwnContract(Context context, int theme) {
		super(context, theme);
	}

	public DialogOwnContract(Context context, boolean cancelable, OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public static class Builder {

		/** 数据对象 */
		private DialogInterface.OnClickListener mPositiveButtonListener;
		private DialogInterface.OnClickListener mNegativeButtonListener;
		/**
		 * Read in createDia, so setCancelable has an effect only when called before it.
		 */
		private boolean mCancelable = true;

		/** 上下文对象 */
		private Context mContext;

		/**
		 * 
		 * 构造函数
		 * 
		 * @param context
		 */
		public Builder(Context context) {
			this.mContext = context;
		}

		public void setCancelable(boolean cancelable) {
			mCancelable = cancelable;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			mPositiveButtonListener = listener;
			return this;
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			mNegativeButtonListener = listener;
			return this;
		}

		public DialogOwnContract createDia() {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Each call builds a new dialog with the zfDialog style, so one Builder can produce
			// several dialogs that share the same listeners.
			final DialogOwnContract dialog = new DialogOwnContract(mContext,R.style.zfDialog);
			View layout = inflater.inflate(R.layout.dialog_own_contract, null);
			dialog.setContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT));
			ImageView iv_close=(ImageView)layout.findViewById(R.id.iv_close);
			Button btn_return=(Button)layout.findViewById(R.id.btn_return);
			Button btn_next=(Button)layout.findViewById(R.id.btn_next);
			
			iv_close.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					dialog.dismiss();
				}
			});
			// A button whose listener was never set gets no click handler, so tapping it does
			// nothing and the dialog stays open.
			if(mNegativeButtonListener != null){
				btn_return.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The dialog is handed to the listener so it can close it; the button does
						// not dismiss anything on its own.
						mNegativeButtonListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
					}
				});
			}
			if(mPositiveButtonListener != null){
				btn_next.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mPositiveButtonListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
					}
				});
			}
			
			
			
			dialog.setContentView(layout);
			dialog.setCancelable(mCancelable);
			dialog.setCanceledOnTouchOutside(true);
			return dialog;
		}
	}
}
