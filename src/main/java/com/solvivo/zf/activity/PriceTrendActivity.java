/*
 * Shows a server-rendered price-trend chart for one house. onCreate reads the house id, city,
 * chart type, price and title from the launching Intent and sizes the request to the screen. It
 * then starts GetImage, which fetches and decodes the image off the main thread. On success the
 * bitmap and a two-colour price label are shown, and the bitmap is kept in a field so onDestroy
 * can recycle it.
 */
package com.solvivo.zf.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.R;
import com.solvivo.zf.net.HttpApi;
import com.solvivo.zf.utils.StringUtils;

import java.io.InputStream;
import java.util.HashMap;

public class PriceTrendActivity extends BaseActivity {
	ImageView iv_pricetrend;
	Bitmap img;
	String type;
	String price;
	TextView tv_price;
	String houseid;
	String city;
	String wide, height;
	String title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.price_trend, 3);
		setHeaderBar("价格走势");
		iv_pricetrend = (ImageView) findViewById(R.id.iv_pricetrend);
		tv_price = (TextView) findViewById(R.id.tv_price);
		Intent i = getIntent();
		houseid = i.getStringExtra("houseid");
		city = i.getStringExtra("city");
		type = i.getStringExtra("type");
		price = i.getStringExtra("price");
		title = i.getStringExtra("title");

		// Requested size is the full display width and half its height, sent as strings; a
		// 1080x1920 screen gives "1080" and "960".
		wide = getWindowManager().getDefaultDisplay().getWidth() + "";
		height = getWindowManager().getDefaultDisplay().getHeight() / 2 + "";
		new GetImage().execute(type);
	}

	class GetImage extends AsyncTask<String, Void, Bitmap> {

		@Override
		protected Bitmap doInBackground(String... params) {
			Bitmap b = null;
			HashMap<String, String> pairs = new HashMap<String, String>();
			pairs.put("messagename", "newhousezst");
			pairs.put("newcode", houseid);
			pairs.put("city", city);
			pairs.put("height", height);
			pairs.put("width", wide);
			// The chart type comes from the execute argument, not the type field.
			pairs.put("Imgtype", params[0]);
			try {
				InputStream is = HttpApi.getInputStream(pairs);
				// A stream that cannot be decoded, or any exception, leaves b null, which
				// onPostExecute treats as failure.
				b = BitmapFactory.decodeStream(is);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return b;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			// On null the image and price text stay unset and only the error callback runs.
			if (result != null) {
				img = result;
				iv_pricetrend.setImageBitmap(img);
				setText(
						tv_price,
						title + "：",
						price);
				PriceTrendActivity.this.onPostExecuteProgress();
			} else {
				PriceTrendActivity.this.onExecuteProgressError();
			}
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			PriceTrendActivity.this.onPreExecuteProgress();
			super.onPreExecute();
		}

	}
	/**
	 * text1 is drawn in black and text2 in grey; a null or empty text2 shows a placeholder
	 * instead.
	 */
	private void setText(TextView tv, String text1, String text2){
		tv.setText(Html.fromHtml("<font color='#000000'>" + text1 + "</font>"
				+ "<font color='#464646'>"
				+ (StringUtils.isNullOrEmpty(text2) ? "暂无信息" : text2) + "</font>"));
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first key-down of a back press calls finish; repeats pass straight to super.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onDestroy() {
		// A bitmap exists only if a download succeeded, so the null check covers failed or
		// unfinished loads.
		if (img != null && !img.isRecycled()) {
			img.recycle();
		}
		super.onDestroy();
	}
}
