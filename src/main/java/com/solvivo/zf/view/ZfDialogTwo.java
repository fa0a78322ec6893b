/*
 * Builds a themed Android dialog from the zf_dialog_two layout, with an optional title given as
 * text or as a background image, a message and up to two buttons. Builder setters only store
 * values, and create() reads them all at once: it inflates a new layout, decides the title, sets
 * the message, shows or hides each button and applies cancelability before returning a new
 * ZfDialogTwo. Clicks are forwarded to the caller's DialogInterface.OnClickListener together with
 * the dialog and BUTTON_POSITIVE or BUTTON_NEGATIVE.
 */
package com.solvivo.zf.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.solvivo.zf.R;
import com.solvivo.zf.utils.StringUtils;

public class ZfDialogTwo extends Dialog {

	public ZfDialogTwo(Context context) {
		super(context);
	}

	/**
	 * This is the constructor create() calls, with R.style.zfDialog as the theme.
	 */
	public ZfDialogTwo(Context context, int theme) {
		super(context, theme);
	}

	public ZfDialogTwo(Context context, boolean cancelable,
			OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	/**
	 * Helper class for creating a custom dialog
	 */
	public static class Builder {

		private Context mContext;
		private String mTitle;
		private String mMessage;
		private String mPositiveButtonText;
		private String mNegativeButtonText;
		/**
		 * True by default, so without a setCancelable call the dialog can be closed by Back or by
		 * a touch outside it.
		 */
		private boolean mCancelable = true;
		private OnClickListener mPositiveButtonListener;
		private OnClickListener mNegativeButtonListener;
		/**
		 * A value of 0 means no image is set; a nonzero resource id takes priority over any text
		 * title in create().
		 */
		private int mTitleImageId;

		public Builder(Context context) {
			this.mContext = context;
		}

		/**
		 * Has a void return, so it can't be chained with the other setters; it is only read when
		 * create() runs.
		 */
		public void setCancelable(boolean cancelable) {
			mCancelable = cancelable;
		}

		/**
		 * Set the Dialog title from String
		 * 
		 * @param title
		 * @return this builder
		 */
		public Builder setTitle(String title) {
			this.mTitle = title;
			return this;
		}

		/**
		 * Set the Dialog title from background
		 * 
		 * @param titleId
		 * @return this builder
		 */
		public Builder setTitleImage(int titleId) {
			this.mTitleImageId = titleId;
			return this;
		}

		/**
		 * Set the Dialog message from String
		 * 
		 * @param message
		 * @return this builder
		 */
		public Builder setMessage(String message) {
			this.mMessage = message;
			return this;
		}

		/**
		 * Set the positive button text and its listener
		 * 
		 * @param positiveButtonText
		 * @return this builder
		 */
		public Builder setPositiveButton(String positiveButtonText,
										 OnClickListener listener) {
			this.mPositiveButtonText = positiveButtonText;
			this.mPositiveButtonListener = listener;
			return this;
		}

		/**
		 * Set the negative button text and its listener
		 * 
		 * @param negativeButtonText
		 * @return this builder
		 */
		public Builder setNegativeButton(String negativeButtonText,
										 OnClickListener listener) {
			this.mNegativeButtonText = negativeButtonText;
			this.mNegativeButtonListener = listener;
			return this;
		}

		/**
		 * Create the custom dialog
		 */
		public ZfDialogTwo create() {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Final so that the anonymous click listeners can capture it and hand this dialog to
			// the caller's listener.
			final ZfDialogTwo dialog = new ZfDialogTwo(mContext, R.style.zfDialog);
			// A new view tree is inflated on every create() call, so two dialogs from one builder
			// never share views.
			View layout = inflater.inflate(R.layout.zf_dialog_two, null);

			dialog.setContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
			// set the title
			TextView zf_dialog_title = ((TextView) layout
					.findViewById(R.id.zf_dialog_title));

			// The image is checked first: if both a title string and a nonzero image id are set,
			// the text is blanked and the image becomes the background.
			if (mTitleImageId != 0) {
				((TextView) layout.findViewById(R.id.zf_dialog_title))
						.setText("");
				((TextView) layout.findViewById(R.id.zf_dialog_title))
						.setBackgroundResource(mTitleImageId);
			} else if (!StringUtils.isNullOrEmpty(mTitle)) {
				((TextView) layout.findViewById(R.id.zf_dialog_title))
						.setText(mTitle);
			} else {
				// Used when there is no image and StringUtils.isNullOrEmpty rejects mTitle; GONE
				// keeps the empty title from taking space.
				zf_dialog_title.setVisibility(View.GONE);
			}

			((TextView) layout.findViewById(R.id.zf_dialog_content))
					.setText(mMessage);

			// Each null and non-null pairing of the two button texts has its own branch; only a
			// null text hides a button, so an empty string still shows one with no label.
			if (mPositiveButtonText != null && mNegativeButtonText != null) {
				Button btn_ok = (Button) layout
						.findViewById(R.id.btn_positive);
				btn_ok.setText(mPositiveButtonText);
				// A null listener leaves the button visible but inert; even with a listener, a
				// click does not close the dialog unless that listener dismisses it.
				if (mPositiveButtonListener != null) {
					btn_ok.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// The builder's listener field is read at click time, so calling
							// setPositiveButton again on this builder later redirects this
							// dialog's button.
							mPositiveButtonListener.onClick(dialog,
									DialogInterface.BUTTON_POSITIVE);
						}
					});
				}

				Button btn_cancel = (Button) layout
						.findViewById(R.id.btn_negative);
				btn_cancel.setText(mNegativeButtonText);
				if (mNegativeButtonListener != null) {
					btn_cancel.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							mNegativeButtonListener.onClick(dialog,
									DialogInterface.BUTTON_NEGATIVE);
						}
					});
				}
			} else if (mPositiveButtonText != null && mNegativeButtonText == null) {
				Button btn_ok = (Button) layout
						.findViewById(R.id.btn_positive);
				btn_ok.setText(mPositiveButtonText);
				if (mPositiveButtonListener != null) {
					btn_ok.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							mPositiveButtonListener.onClick(dialog,
									DialogInterface.BUTTON_POSITIVE);
						}
					});
				}

				Button btn_cancel = (Button) layout
						.findViewById(R.id.btn_negative);
				// Only the positive button stays; GONE takes the negative one out of the layout.
				btn_cancel.setVisibility(View.GONE);
			} else if (mPositiveButtonText == null && mNegativeButtonText != null) {
				Button btn_ok = (Button) layout
						.findViewById(R.id.btn_positive);
				btn_ok.setVisibility(View.GONE);

				Button btn_cancel = (Button) layout
						.findViewById(R.id.btn_negative);
				btn_cancel.setText(mNegativeButtonText);
				if (mNegativeButtonListener != null) {
					btn_cancel.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							mNegativeButtonListener.onClick(dialog,
									DialogInterface.BUTTON_NEGATIVE);
						}
					});
				}
			} else if (mPositiveButtonText == null && mNegativeButtonText == null) {
				Button btn_ok = (Button) layout
						.findViewById(R.id.btn_positive);
				// With no text for either button, both are hidden and only the title and message
				// remain.
				btn_ok.setVisibility(View.GONE);

				Button btn_cancel = (Button) layout
						.findViewById(R.id.btn_negative);
				btn_cancel.setVisibility(View.GONE);
			}
			dialog.setContentView(layout);
			// An outside touch cancels the dialog only when it is cancelable, so
			// setCancelable(false) stops both Back and an outside touch from canceling it.
			dialog.setCancelable(mCancelable);
			dialog.setCanceledOnTouchOutside(mCancelable);
			
			return dialog;
		}
	}
}
