/*
 * Shows a payment check screen where a circular progress bar and a percent counter move through
 * five animation stages of about one second each. Meanwhile, the order's payment status is polled
 * from the server at 0, 3 and 5 seconds. The counter runs as a chain in which each text change
 * schedules the next step through the handler, and the display reaching "100" opens
 * PayResultActivity with the order and the confirmation. The shared flag secondOff joins both
 * paths: a paid reply clears it, which stops later polls, removes the counter's delay and sends
 * later stages straight to full.
 */
package com.solvivo.zf.pay;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.R;
import com.solvivo.zf.entity.FZOrder;
import com.solvivo.zf.entity.IntentResult;
import com.solvivo.zf.entity.PayResult;
import com.solvivo.zf.entity.PayResultConfirm;
import com.solvivo.zf.net.HttpApi;
import com.solvivo.zf.utils.UtilsVar;
import com.solvivo.zf.utils.VerifyCode;
import com.solvivo.zf.view.HoloCircularProgressBar;
import com.solvivo.zfb.login.LoginManager;

import java.util.HashMap;
import java.util.Random;

public class TradeConfirmActivity extends BaseActivity{

	private ObjectAnimator mProgressBarAnimator;
	private HoloCircularProgressBar holoCircularProgressBar;
	private TextView tv_percent;
	PayResult payResult;
	IntentResult intentResult;
	FZOrder order;
	/**
	 * Milliseconds between counter steps, recomputed by each stage so the counter catches up with
	 * that stage's target within about one second.
	 */
	long delayTime;
	/**
	 * Stays true until a poll returns IsPaySuccess "1" or "2"; the handler, the text watcher and
	 * the stage animation all read it.
	 */
	boolean secondOff = true;
	/**
	 * Passed to PayResultActivity as this default instance unless a successful poll replaces it.
	 */
	PayResultConfirm payResultConfirm = new PayResultConfirm();
	String tradeNo, paystatus;
	/**
	 * Current animation stage, counted 1 to 5.
	 */
	int time = 1;
	/**
	 * Cumulative stage target as a fraction of the full bar, from 0 to 1.
	 */
	float progress = 0;
	/**
	 * Value the counter shows, stepped from 1 to 100.
	 */
	int percent = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_trade_confirm, 1);
		setHeaderBar("交易验证");
		initViews();
		initData();
		addListener();
		mApp.addActivity(this);
	}
	
	private void addListener() {
		tv_percent.addTextChangedListener(new TextWatcher(){

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}

			@Override
			public void afterTextChanged(Editable s) {
				// Each step posts message 999, whose setText comes back into this method, so the
				// counter rises by one per callback until percent reaches 100; after a confirmed
				// payment the steps run back to back.
				if(percent<100){
					percent++;
					if(secondOff){
						handler.sendEmptyMessageDelayed(999, delayTime);
					}else{
						handler.sendEmptyMessage(999);
					}
				}
				// The text is checked rather than the field, so the result screen opens when the
				// display first reads 100, after which no further step is posted.
				if("100".equals(tv_percent.getText().toString())){
					handler.sendEmptyMessage(1001);
				}
			}
			
		});
		// Setting the first value fires the watcher above and starts the counter chain.
		tv_percent.setText("1");
		animate(holoCircularProgressBar, new Animator.AnimatorListener() {

					@Override
					public void onAnimationCancel(Animator animation) {
						// end() delivers onAnimationEnd, so a cancelled stage still moves on to
						// the next one.
						animation.end();
					}

					@Override
					public void onAnimationEnd(Animator animation) {
						// Reuses this listener to chain stages 2 to 5, each starting when the
						// previous one ends.
						if (time < 5) {
							time++;
							animate(holoCircularProgressBar, this, time);
						}
					}

					@Override
					public void onAnimationRepeat(Animator animation) {

					}

					@Override
					public void onAnimationStart(Animator animation) {

					}
				}, time);
	}
	
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 999:
				tv_percent.setText(percent+"");
				break;
			case 1000:
				// Polls that fall due after a confirmed payment are skipped.
				if(secondOff){
					new GetIncomeDetailInfo().execute();
				}
				break;
			case 1001:
				Intent intent = new Intent();
				intent.setClass(TradeConfirmActivity.this, PayResultActivity.class);
				intent.putExtra("order", order);
				intent.putExtra("payResultConfirm", payResultConfirm);
				startActivityForAnima(intent,getParent());
				break;
			}
		}
	};
	
	private void changeText() {
		tv_percent.setText(percent+"");
	}

	/**
	 * Picks the stage's target and step delay. For example, stage 1 with pro 20 targets 0.20 and
	 * steps every 50 ms, so 20 steps fill one second. Stages 2 to 4 add 15–24, 20–24 and 1–24
	 * points and divide a second by the points left between target and counter, so the target
	 * stays at or below 0.96 until stage 5 sets it to 1. After confirmation the bar goes straight
	 * to 1 at 30 ms per remaining point, so 1800 ms from 40.
	 */
	private void animate(final HoloCircularProgressBar progressBar, final Animator.AnimatorListener listener, int figure) {
		Random r = new Random();
		if(secondOff){
			float pro;
			if(figure == 1){
				pro = r.nextInt(10)+15;
				progress = (float) (pro*0.01);
				delayTime = ((long)(1000/pro));
			}
			if(figure == 2){
				pro = r.nextInt(10)+15;
				progress = progress + (float) (pro*0.01);
				delayTime = ((long)(1000/(progress*100-percent)));
			}
			if(figure == 3){
				pro = r.nextInt(5)+20;
				progress = progress + (float) (pro*0.01);
				delayTime = ((long)(1000/(progress*100-percent)));
			}
			if(figure == 4){
				pro = r.nextInt(24)+1;
				progress = progress + (float) (pro*0.01);
				// The floor of 1 keeps the divisor positive when the counter already meets or
				// passes the target.
				delayTime = ((long)(1000/Math.max(progress*100-percent, 1)));
			}
			if(figure == 5){
				pro = (1-progress)*100;
				progress = 1;
				delayTime = ((long)(1000/(100-percent)));
			}
			animate(progressBar, listener, progress, 1000);
			
		}else{
			animate(progressBar, listener, 1, (100-percent)*30);
		}
	}

	/**
	 * Animates the bar's progress property from its current value to the target. The update
	 * listener pushes each frame's value to the bar, and the end listener sets the exact target.
	 */
	private void animate(final HoloCircularProgressBar progressBar, final Animator.AnimatorListener listener,
			final float progress, int duration) {
		mProgressBarAnimator = ObjectAnimator.ofFloat(progressBar, "progress", progress);
		mProgressBarAnimator.setDuration(duration);

		mProgressBarAnimator.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationCancel(final Animator animation) {
			}

			@Override
			public void onAnimationEnd(final Animator animation) {
				progressBar.setProgress(progress);
			}

			@Override
			public void onAnimationRepeat(final Animator animation) {
			}

			@Override
			public void onAnimationStart(final Animator animation) {
			}
		});
		if (listener != null) {
			mProgressBarAnimator.addListener(listener);
		}
		mProgressBarAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(final ValueAnimator animation) {
				progressBar.setProgress((Float) animation.getAnimatedValue());
			}
		});
		progressBar.setMarkerProgress(progress);
		mProgressBarAnimator.start();
	}
	
	/**
	 * 赋值
	 */
	private void initData() {
		order = (FZOrder) getIntent().getSerializableExtra("order");
		// Polls now, at 3 s and at 5 s, spread across the roughly five-second animation.
		handler.sendEmptyMessage(1000);
		handler.sendEmptyMessageDelayed(1000, 3000);
		handler.sendEmptyMessageDelayed(1000, 5000);
		holoCircularProgressBar.setMarkerProgress(1f);
	}

	/**
	 * 初始化View
	 */
	private void initViews() {
		holoCircularProgressBar = (HoloCircularProgressBar) findViewById(R.id.holoCircularProgressBar);
		tv_percent = (TextView) findViewById(R.id.tv_percent);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	class GetIncomeDetailInfo extends AsyncTask<Void, Void, PayResultConfirm>{

		@Override
		protected PayResultConfirm doInBackground(Void... params) {
			// Any exception, such as a network failure, leaves this null, and onPostExecute
			// answers a null with a toast.
			PayResultConfirm payResultConfirm = null;
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				String url = "https://api.example/zf/zfservice.jsp";
				map.put("messagename", "GetIncomeDetailInfo");	
				map.put("delegationType", order.delegationtype);	
				map.put("tradeId", order.tradeid);
				map.put("deserveId", order.tradedeserveid);
				map.put("payLogId", order.paylogid);
				map.put("city", UtilsVar.CITY);
				map.put("userid", LoginManager.getPassportID());
				map.put("verifyCode", VerifyCode.getVerifycode(LoginManager.getPassportID(),UtilsVar.CITY));
				map.put("appUserMobile", mApp.getUserInfo().phone);

				payResultConfirm = HttpApi.getBeanByPullXml(url, map, PayResultConfirm.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return payResultConfirm;
		}
		
		@Override
		protected void onPostExecute(PayResultConfirm result) {
			super.onPostExecute(result);
			// A reply with result "1" but another IsPaySuccess changes nothing, so the next
			// scheduled poll tries again; a null or a result other than "1" shows the network
			// error toast.
			if(result != null && "1".equals(result.result)){
				if("1".equals(result.IsPaySuccess)||"2".equals(result.IsPaySuccess)){
					secondOff = false;
					payResultConfirm = result;
				}
			}else{
				toast("网络链接异常，请稍后再试！");
			}
		}
		
	}
}
