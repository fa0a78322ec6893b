/*
 * Lets the user edit a prefilled promotional text and share it either through the Weibo path or to
 * QQ Zone, chosen once from the intent's "share" extra. Pressing the share button checks
 * connectivity, starts the chosen share and shows a progress dialog. Each share reports its
 * outcome to a main-thread handler as message code 100 (success) or 102 (failure). The handler
 * dismisses the dialog and then either closes the screen or shows a failure toast. The QQ path
 * runs its request in a background AsyncTask, while the Weibo path reports synchronously.
 */
package com.solvivo.zf.zsy.activity;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.R;
import com.solvivo.zf.entity.TitleBarEntity;
import com.solvivo.zf.net.NetHelper;
import com.solvivo.zf.share.qq.OauthModel;
import com.solvivo.zf.share.qq.RequestAddShareToQQ;
import com.solvivo.zf.share.weibo.ShareToWeiBo;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.TitleBarUtil;
import com.solvivo.zf.utils.Utils;
import com.solvivo.zf.zsy.activity.manager.UserFactory;

/**
 * 分享
 */
public class ShareActivity extends BaseActivity {

	private EditText etContent;
	private View topView;
	private LinearLayout ll_left_return;
	private Button btnShare;
	private Dialog dialog;
	private Handler handler;

	/**
	 * initData sets exactly one of these two flags, and onClick checks the Weibo flag first.
	 */
	private boolean shareWeiBo = false;
	private boolean shareQzone = false;

	/**
	 * Auth data for the QQ request, filled only when the QQ path is chosen and read by the
	 * background task.
	 */
	private OauthModel qqOauthModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zsy_activity_share);
		showTopView();
		initView();
		addListener();
		initData();
		// The handler is created here in onCreate, so it is bound to the main thread's looper and
		// exists before any click can post to it.
		handleMessage();
	}

	private void showTopView() {
		topView = findViewById(R.id.top_view);
		TitleBarEntity titleBarEntity = new TitleBarEntity();
		titleBarEntity.left_return = true;
		titleBarEntity.left_menu = false;
		titleBarEntity.title = "分享";
		titleBarEntity.right_first_id = 0;
		titleBarEntity.right_second_id = 0;
		TitleBarUtil.showTitleBar(topView, titleBarEntity);
	}

	private void handleMessage() {
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				// 分享成功
				case 100:
					toast("分享成功！");
					dialog.dismiss();
					finish();
					overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
					break;
				// 分享失败
				case 102:
					dialog.dismiss();
					toast("分享失败！");
					break;

				default:
					break;
				}
			}

		};

	}

	private void initView() {
		etContent = (EditText) findViewById(R.id.et_share);
		ll_left_return = (LinearLayout) findViewById(R.id.ll_left_return);
		btnShare = (Button) findViewById(R.id.btn_share);

		etContent.setText("分享租房帮app，让你租到好房子：呼叫中介找房子、寻找合租小伙伴、超低价好房源......");

		etContent.setMovementMethod(LinkMovementMethod.getInstance());
	}

	private void addListener() {
		ll_left_return.setOnClickListener(this);
		btnShare.setOnClickListener(this);
	}

	private void initData() {
		String shareStr = getIntent().getStringExtra("share");
		// Any value other than "weibo", including a missing extra, selects the QQ path.
		if ("weibo".equals(shareStr)) {
			shareWeiBo = true;
			// 获取微博分享相关的信息
			UserFactory.getWeiBoOauthModel();
		} else {
			shareQzone = true;
			// 获取qq分享相关的信息
			qqOauthModel = UserFactory.getQQOauthModel();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {
		case R.id.ll_left_return:
			finish();
			overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
			break;
		case R.id.btn_share:
			if (!NetHelper.NetworkState(getApplicationContext())) {
				toast(mApp.network_error);
			} else {
				if (shareWeiBo) {
					shareWeiBo();
					// The dialog is assigned after shareWeiBo has already posted its result. This
					// still works because the handler only processes the message after this click
					// callback returns on the same thread.
					dialog = Utils.showProcessDialog(mContext, "正在分享...");
				} else if (shareQzone) {
					shareToQQ();
					dialog = Utils.showProcessDialog(mContext, "正在分享...");
				}
			}
			break;
		default:
			break;
		}

	}

	/**
	 * 分享到微博：交给微博客户端，结果经 handler 关闭“正在分享”对话框
	 */
	private void shareWeiBo() {
		// Runs the Weibo share on the UI thread and maps its boolean result straight to code 100
		// or 102.
		handler.sendEmptyMessage(new ShareToWeiBo().shareText(this, etContent.getText().toString()) ? 100 : 102);
	}

	/**
	 * 分享到qq空间
	 */
	private void shareToQQ() {
		String content = etContent.getText().toString();
		Bundle bundle = new Bundle();
		bundle.putString("title", "租房帮分享");// 标题
		// An empty edit box falls back to a fixed default summary, so the request always carries
		// text.
		if (!StringUtils.isNullOrEmpty(content)) {
			bundle.putString("summary", content);
		} else {
			bundle.putString("summary", "分享app体验速度与激情亲身感受闪电般租房,快来下载“租房帮”吧!");// 描述
		}
		ShareToQQTask shareToQQTask = new ShareToQQTask();
		shareToQQTask.execute(bundle);
	}

	// 分享到qq空间
	class ShareToQQTask extends AsyncTask<Bundle, Void, String> {

		@Override
		protected String doInBackground(Bundle... params) {
			// The result stays null when offline or when the request returns null. onPostExecute
			// treats null as failure and any non-null string as success.
			String result = null;
			Bundle bundle = params[0];
			if (NetHelper.NetworkState(getApplicationContext())) {
				result = RequestAddShareToQQ.getShareToQQInstance()
						.getResultShareToQQ(qqOauthModel, bundle);

			} else {
				handler.sendEmptyMessage(102);
			}
			return result;

		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			if (result != null) {
				handler.sendEmptyMessage(100);
			} else {
				handler.sendEmptyMessage(102);
			}
		}

	}

}
