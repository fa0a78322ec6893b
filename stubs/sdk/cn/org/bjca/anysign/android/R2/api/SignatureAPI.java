// Stand-in for the BJCA electronic signature SDK: keeps the template and signature boxes, and
// showInputDialog opens a plain dialog with a pad to sign on; "确定" with a drawn signature hands
// its image to the result listener, "取消" or an empty pad reports a cancel. It makes no encrypted
// evidence packet, so it is never ready to upload.
package cn.org.bjca.anysign.android.R2.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import cn.org.bjca.anysign.android.R2.api.Interface.OnSignatureResultListener;
import cn.org.bjca.anysign.android.R2.api.Interface.RecordStatusListener;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class SignatureAPI {
	private final Activity activity;
	private final Map<Integer, SignatureObj> boxes = new LinkedHashMap<Integer, SignatureObj>();
	private final Map<Integer, Bitmap> signatures = new HashMap<Integer, Bitmap>();
	private byte[] template;
	private String businessId;
	private OnSignatureResultListener resultListener;
	private RecordStatusListener recordListener;

	public SignatureAPI(Activity activity, Object options, String channel) {
		this.activity = activity;
	}

	public void setTemplate(int type, byte[] template, String businessId) {
		this.template = template;
		this.businessId = businessId;
	}

	public void setTemplate(int type, byte[] template, String businessId, String ruleId) {
		setTemplate(type, template, businessId);
	}

	public void addSignatureObj(SignatureObj box) {
		boxes.put(box.id, box);
	}

	public void commit() {
	}

	public void setOnSignatureResultListener(OnSignatureResultListener listener) {
		resultListener = listener;
	}

	public void setRecordStatusListener(RecordStatusListener listener) {
		recordListener = listener;
	}

	public void showInputDialog(final int id) {
		SignatureObj box = boxes.get(id);
		if (box == null) {
			throw new IllegalArgumentException("no signature box " + id);
		}
		final Pad pad = new Pad(activity);
		pad.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				box.single_dialog_height > 0 ? box.single_dialog_height : 300));
		AlertDialog dialog = new AlertDialog.Builder(activity).setTitle(box.title).setView(pad)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						Bitmap image = pad.image();
						if (image == null) {
							cancelled(id);
						} else {
							signatures.put(id, image);
							if (resultListener != null) {
								resultListener.onSignatureResult(id, image);
							}
						}
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						cancelled(id);
					}
				}).create();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				if (resultListener != null) {
					resultListener.onDialogDismiss(id);
				}
			}
		});
		dialog.show();
	}

	private void cancelled(int id) {
		if (resultListener != null) {
			resultListener.onDialogCancel(id);
		}
	}

	public boolean isReadyToUpload() {
		return false;
	}

	/** The encrypted evidence packet; the stand-in makes none. */
	public Object getUploadDataGram() {
		return null;
	}

	public void deleteData(int id) {
		boolean deleted = signatures.remove(id) != null;
		if (resultListener != null) {
			resultListener.onDataDeleted(id, deleted);
		}
	}

	/** A pad that draws the strokes made on it. */
	private static class Pad extends View {
		private final Path path = new Path();
		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private boolean drawn;

		Pad(Context context) {
			super(context);
			paint.setColor(Color.BLACK);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(6);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				path.moveTo(event.getX(), event.getY());
			} else {
				path.lineTo(event.getX(), event.getY());
				drawn = true;
			}
			invalidate();
			return true;
		}

		@Override
		protected void onDraw(Canvas canvas) {
			canvas.drawPath(path, paint);
		}

		/** The strokes on a transparent image of the pad's size, or null when nothing was drawn. */
		Bitmap image() {
			if (!drawn) {
				return null;
			}
			Bitmap image = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1), Bitmap.Config.ARGB_8888);
			new Canvas(image).drawPath(path, paint);
			return image;
		}
	}
}
