/*
 * Builds a dialog styled by the dialog_frame layout and a custom theme. The nested Builder
 * collects title, optional icon, a message or a custom content view, up to two button labels with
 * listeners, and a cancelable flag. create() reads that state once, inflates a fresh layout, fills
 * it in, and picks between a two-button row, a one-button row or no buttons. show() is create()
 * followed by showing the result.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvivo.zf.R;

/**
 * Each constructor only forwards to Dialog; the Builder uses the theme constructor.
 */
public class SolvivoDialog extends Dialog {
	public SolvivoDialog(Context context) {
		super(context);
	}

	public SolvivoDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public SolvivoDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * 自定义样式对话框的Builder：可设置标题、图标、消息或自定义内容视图，以及一个或两个按钮。
	 */
	public static class Builder {
		/**
		 * Used to resolve string resource ids and to inflate layouts; the int overloads resolve
		 * their text at call time, not in create().
		 */
		private Context mContext;
		private String mTitle, mMessage, mPositiveButtonText, mNegativeButtonText;
		private View mContentView;
		private DialogInterface.OnClickListener mPositiveButtonListener, mNegativeButtonListener;
		/**
		 * Boxed so that null means no icon was set; the icon view is only changed when a value is
		 * present.
		 */
		private Integer mIconId;
		/**
		 * Defaults to true and is applied to the dialog at the end of create().
		 */
		private boolean mCancelable = true;

		public Builder(Context context) {
			this.mContext = context;
		}

		/**
		 * Returns void, unlike the other setters, so it cannot be chained.
		 */
		public void setCancelable(boolean cancelable) {
			mCancelable = cancelable;
		}

		public Builder setTitle(int titleId) {
			this.mTitle = (String) mContext.getText(titleId);
			return this;
		}

		public Builder setTitle(String title) {
			this.mTitle = title;
			return this;
		}

		public Builder setMessage(int messageId) {
			this.mMessage = (String) mContext.getText(messageId);
			return this;
		}

		public Builder setMessage(String message) {
			this.mMessage = message;
			return this;
		}

		public Builder setIcon(int iconId) {
			this.mIconId = iconId;
			return this;
		}

		/**
		 * Set the Dialog's content view
		 * 
		 * @param v
		 * @return this Builder
		 */
		public Builder setContentView(View v) {
			this.mContentView = v;
			return this;
		}

		/**
		 * Inflated with a null parent; create() later attaches it with its own WRAP_CONTENT params
		 * and a top margin.
		 */
		public Builder setContentView(int contentViewId) {
			this.mContentView = LayoutInflater.from(mContext).inflate(contentViewId, null);
			return this;
		}

		/**
		 * The listener may be null, in which case the matching button gets no click handler.
		 */
		public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
			this.mPositiveButtonText = (String) mContext.getText(textId);
			this.mPositiveButtonListener = listener;
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			this.mPositiveButtonText = text;
			this.mPositiveButtonListener = listener;
			return this;
		}

		public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
			this.mNegativeButtonText = (String) mContext.getText(textId);
			this.mNegativeButtonListener = listener;
			return this;
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			this.mNegativeButtonText = text;
			this.mNegativeButtonListener = listener;
			return this;
		}

		/**
		 * Each call builds a new dialog from the builder's current state, so the same Builder can
		 * produce several dialogs.
		 */
		public SolvivoDialog create() {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// instantiate the dialog with the custom Theme
			final SolvivoDialog dialog = new SolvivoDialog(mContext, R.style.Theme_Light_Dialog);
			View layout = inflater.inflate(R.layout.dialog_frame, null);
			dialog.setContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

			// set the dialog icon

			ImageView iv_icon = (ImageView) layout.findViewById(R.id.iv_icon);
			if (mIconId != null) {
				iv_icon.setImageResource(mIconId);
				iv_icon.setVisibility(View.VISIBLE);
			}

			// set the dialog title
			((TextView) layout.findViewById(R.id.tv_title)).setText(mTitle);

			// A fresh dialog_content view is appended to ll_viewgroup on every create().
			ViewGroup rl_body = (ViewGroup) layout.findViewById(R.id.ll_viewgroup);
			View v = inflater.inflate(R.layout.dialog_content, null);
			rl_body.addView(v);

			// set the confirm button
			// set the cancel button
			if (mPositiveButtonText != null && mNegativeButtonText != null) {
				Button btn_ok = (Button) layout.findViewById(R.id.btn_ok);
				btn_ok.setText(mPositiveButtonText);
				if (mPositiveButtonListener != null) {
					btn_ok.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							mPositiveButtonListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
						}
					});
				}
				Button btn_cancel = (Button) layout.findViewById(R.id.btn_cancel);
				btn_cancel.setText(mNegativeButtonText);
				if (mNegativeButtonListener != null) {
					btn_cancel.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							mNegativeButtonListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
						}
					});
				}
			} else if (mPositiveButtonText == null && mNegativeButtonText == null) {
				// With no label at all, both button rows are hidden.
				layout.findViewById(R.id.ll_two_button).setVisibility(View.GONE);
				layout.findViewById(R.id.ll_one_button).setVisibility(View.GONE);
			} else {
				// Exactly one label gives the single-button row. Text and listener are picked
				// separately, positive first: for example, setNegativeButton("Close", l) alone
				// shows "Close" and calls l with BUTTON_NEGATIVE.
				layout.findViewById(R.id.ll_two_button).setVisibility(View.GONE);
				layout.findViewById(R.id.ll_one_button).setVisibility(View.VISIBLE);
				Button btn_one = (Button) layout.findViewById(R.id.btn_one);
				if (mPositiveButtonText != null) {
					btn_one.setText(mPositiveButtonText);
				} else if (mNegativeButtonText != null) {
					btn_one.setText(mNegativeButtonText);
				}
				if (mPositiveButtonListener != null) {
					btn_one.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							mPositiveButtonListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
						}
					});
				} else if (mNegativeButtonListener != null) {
					btn_one.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							mNegativeButtonListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
						}
					});
				}
			}

			// set the content message
			if (mMessage != null) {
				((TextView) layout.findViewById(R.id.tv_message)).setText(mMessage);
			} else if (mContentView != null) {
				// if no message set
				// add the contentView to the dialog body
				LinearLayout bodyView = ((LinearLayout) layout.findViewById(R.id.ll_body));
				// Reached only when no message is set; a message takes precedence, so a content
				// view set alongside it is ignored. Existing children of ll_body are cleared
				// before the custom view goes in.
				bodyView.removeAllViews();
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				// setMargins takes pixels, so this is a 10 px top gap regardless of screen
				// density.
				layoutParams.setMargins(0, 10, 0, 0);

				bodyView.addView(mContentView, layoutParams);
			}
			dialog.setContentView(layout);
			// Applies the Builder's flag, which is true unless setCancelable(false) was called.
			dialog.setCancelable(mCancelable);
			return dialog;
		}

		/**
		 * Returns the shown dialog so the caller can dismiss it later.
		 */
		public SolvivoDialog show() {
			SolvivoDialog dialog = create();
			dialog.show();
			return dialog;
		}
	}
}
