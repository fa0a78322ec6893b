/*
 * Runs the first-launch introduction: a PhotoGallery pages through four drawables, and leaving it
 * stores the current app version. Tapping the last image opens MainTabActivity, and a timer opens
 * MainSwitchCityActivity. The timer relies on shared state. getView sets endIndex when the last
 * image's view is built, and the gallery's handleLogic and cancelLogic callbacks arm and disarm
 * runnable. mhandler sets animEnd once the database manager's initFile reports completion.
 */
package com.solvivo.zf.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.R;
import com.solvivo.zf.db.DB;
import com.solvivo.zf.entity.ZFUser;
import com.solvivo.zf.net.Apn;
import com.solvivo.zf.utils.ShareUtils;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.UtilsVar;
import com.solvivo.zf.utils.XmlPaseService;
import com.solvivo.zf.view.PhotoGallery;

/**
 * 欢迎页
 */
public class IntroductActivity extends BaseActivity implements PhotoGallery.IPhotoGalleryListener {
	private PhotoGallery pg_introduct;
	private LinearLayout ll_introduct_index;
	private BaseAdapter adapter;
	/**
	 * position + 1 of the view getView built most recently; it equals adapter.getCount() (4) once
	 * the last image is built.
	 */
	private int endIndex;
	/**
	 * Set only by runnable itself, so a first delayed run only arms it and a later run navigates.
	 */
	private boolean ok;
	private boolean animEnd = false;

	private final Handler handler = new Handler();

	private final Runnable runnable = new Runnable() {
		public void run() {
			// Navigation needs the previous run to have seen the last page and file initialization
			// to have finished. E.g. handleLogic posts at the last image, the run 5000 ms later
			// finds ok false and sets it true, and the next posted run leaves if animEnd is true.
			if (ok && animEnd) {
				new ShareUtils(mContext).setStringForShare("appversion", "appversion", Apn.version);
				Intent intent = new Intent();
				intent.putExtra("new_install", true);
				intent.setClass(mContext, MainSwitchCityActivity.class);
				startActivityForAnima(intent);
				finish();
			}
			if (endIndex == adapter.getCount()) {
				ok = true;
			} else {
				ok = false;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.introduct);
		// Completion arrives on mhandler as INITFILE_END_MSG, which sets animEnd and so enables
		// the timed exit.
		mApp.getSolvivoDBManager().initFile(mhandler);
		pg_introduct = (PhotoGallery) findViewById(R.id.pg_introduct);
		ll_introduct_index = (LinearLayout) findViewById(R.id.ll_introduct_index);

		adapter = new GalleryAdapter();
		pg_introduct.setAdapter(adapter);
		pg_introduct.setPhotoGalleryListener(this);
		pg_introduct.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

			}

			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

	}

	public final static int INITFILE_END_MSG = 0x0002;

	private Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case INITFILE_END_MSG:
				animEnd = true;
				break;
			}
		}
	};
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes Back, so this screen cannot be left that way.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			return true;
		}
	    return super.onKeyDown(keyCode, event);
    }
	/**
	 * Rebuilds a two-dot indicator; the dot whose index equals page gets a numbered bold-italic
	 * label added before its now hidden ImageView, e.g. page 1 gives a plain dot, then a label
	 * "2".
	 */
	public void setCurPage(int page) {
		ll_introduct_index.removeAllViews();
		for (int i = 0; i < 2; i++) {
			ImageView imgCur = new ImageView(mContext);
			imgCur.setBackgroundResource(R.drawable.index_num);
			imgCur.setId(i);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(10, 0, 10, 0);
			imgCur.setLayoutParams(layoutParams);

			if (imgCur.getId() == page) {
				int num = i + 1;
				String source = "<b><i><font color='white'>" + num + "</font></i></b>";
				TextView tv = new TextView(this);
				imgCur.setVisibility(View.GONE);
				tv.setLayoutParams(layoutParams);
				tv.setBackgroundResource(R.drawable.index_num_select);
				tv.getPaint().setTypeface(Typeface.DEFAULT_BOLD);
				tv.setTextSize(11);
				tv.setGravity(Gravity.CENTER);
				tv.setPadding(0, 0, 3, 0);
				tv.setText(Html.fromHtml(source));
				SpannableStringBuilder sb = new SpannableStringBuilder("" + (i + 1));
				StyleSpan studentSpanI = new StyleSpan(Typeface.BOLD_ITALIC);
				sb.setSpan(studentSpanI, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				ll_introduct_index.addView(tv);

			}
			ll_introduct_index.addView(imgCur);
		}
	}

	public class GalleryAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return resIds.length;
		}

		@Override
		public Object getItem(int position) {
			return resIds[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			int resId = resIds[position];
			HoldeView holdeView;

			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.introduct_item, null);
				holdeView = new HoldeView();
				holdeView.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
				holdeView.iv_glide = (ImageView) convertView.findViewById(R.id.iv_glide);
				convertView.setTag(holdeView);
			} else {
				holdeView = (HoldeView) convertView.getTag();
			}

			if (holdeView.iv_image != null) {
				// Only the view for the last image gets the click listener that leaves the intro.
				if (position == resIds.length - 1) {
					holdeView.iv_image.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							DB db = mApp.getDb();
							String content = new ShareUtils(mContext).getStringForShare("appversion", "appversion");
							// If a different version was stored before, any ZFUser rows are
							// deleted before the new version is saved; with no stored version
							// nothing is deleted.
							if (!StringUtils.isNullOrEmpty(content)) {
								if (!content.equals(Apn.version)) {
									ZFUser us = db.queryFirst(ZFUser.class);
									if (us != null)
										db.delete(ZFUser.class);
								}
							}
							new ShareUtils(mContext).setStringForShare("appversion", "appversion", Apn.version);
							Intent intent = new Intent();
							intent.putExtra("new_install", true);
							intent.setClass(mContext, MainTabActivity.class);

							new XmlPaseService(UtilsVar.CITY);
							startActivityForAnima(intent);
							finish();
						}
					});
				}
				holdeView.iv_image.setImageResource(resId);
			}
			holdeView.iv_glide.setVisibility(View.GONE);
			// handleLogic compares this with getCount() to tell when the last image has been
			// reached.
			endIndex = position + 1;
			return convertView;
		}

		private class HoldeView {
			ImageView iv_image = null;
			ImageView iv_glide = null;
		}
	}

	int[] resIds = { R.drawable.index_intro_1, R.drawable.index_intro_2, R.drawable.index_intro_3, R.drawable.index_intro_4 };

	@Override
	public void handleAnim() {

	}

	@Override
	public void handleLogic() {
		if (endIndex == adapter.getCount()) {
			// runnable runs after 5000 ms unless cancelLogic removes it first.
			handler.postDelayed(runnable, 5000);
		} else {
			ok = false;
		}
	}

	@Override
	public void cancelLogic() {
		ok = false;
		handler.removeCallbacks(runnable);

	}
}
