/*
 * Runs a username-and-password sign-in screen. Text watchers keep the real login button visible
 * only while both fields are within their length ranges, and the click handler rejects names that
 * contain punctuation or spaces. It then starts LoginTask, which posts the MD5-hashed password in
 * the background. On the "100" success code it starts OpenWallet and GetSettingStateTask. When
 * OpenWallet gets "true" it restarts ChatService and calls doLogin, which stores the session,
 * broadcasts CLOSE_ACTIVITY and finishes. Leaving any other way goes through finishActivity, which
 * broadcasts SWITCHID with the switch ids received in the intent.
 */
package com.solvivo.zf.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.R;
import com.solvivo.zf.entity.FDTuiSongInfo;
import com.solvivo.zf.entity.IsUserCanEnter;
import com.solvivo.zf.entity.NewLoginResult;
import com.solvivo.zf.manager.MyAccountInternetManager;
import com.solvivo.zf.manager.XmlParserManager;
import com.solvivo.zf.net.Apn;
import com.solvivo.zf.net.HttpClientFactory;
import com.solvivo.zf.net.HttpApi;
import com.solvivo.zf.pay.AccountBalanceActivity;
import com.solvivo.zf.pay.PayCommissionListActivity;
import com.solvivo.zf.service.ChatService;
import com.solvivo.zf.utils.MD5;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.Utils;
import com.solvivo.zf.utils.analytics.Analytics;
import com.solvivo.zfb.login.LoginFactory;
import com.solvivo.zfb.login.LoginManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * 登录页面
 */
public class NewLoginActivty extends BaseActivity {
    /**
     * Created in initDatas with only a weak reference back to this activity; doLogin sends it 6000
     * and LoginTask sends it 7000.
     */
    private LoginHandler handler;
    private View left_return;// 左侧返回键
    private TextView tv_find_password;// 忘记密码
    private TextView tv_regist_new;// 立刻注册
    private EditText et_username, et_userpassword;// 用户名与密码
    private ImageView iv_delete;// 用户名尾部的×按钮
    private TextView tv_fast_login;// 验证码快速登陆
    private Button bt_loginverify;// 登陆按钮
    /**
     * Shown in place of bt_loginverify whenever either field fails its length check; showBtnLogin
     * keeps exactly one of the pair visible.
     */
    private Button disclickable_login;// 登陆按钮 不可用时 显示
    private LoginManager loginManager = new LoginManager();
    /**
     * Captured on the login click and read later by LoginTask on its worker thread; the password
     * is trimmed, the name is not, so spaces in the name get rejected rather than dropped.
     */
    private String userName, userPassword;
    /**
     * Written by the two text watchers on every keystroke and combined in changeBtnState.
     */
    private boolean isUserNameOk, isPassWordOk;
    private Dialog loginDialog;// 登录对话框
    private MyReceiver mReceiver;

    private SharedPreferences preferences;
    private RelativeLayout ll_username;
    private LinearLayout ll_password;
    /**
     * Action of a local broadcast; every registered MyReceiver finishes its activity on it, and
     * doLogin sends it after a successful login.
     */
    public static final String CLOSE_ACTIVITY = "com.solvivo.zf.activity.login";
    private Animation shakeAnim;
    /**
     * Filled by GetSettingStateTask; if the server value is neither "1" nor "0" the previous value
     * (false by default) is what gets saved.
     */
    private boolean tuisong_tongzhi;
    private boolean lingsheng;
    /**
     * Action sent by finishActivity, carrying oldSwitchId and newSwitchId to whatever listens for
     * it.
     */
    public static final String SWITCHID="com.solvivo.zf.activity.switchid";

    /**
     * Caller class taken from the "fromActivity" extra; when it is non-null, doLogin picks a
     * result code from it instead of opening the main tab.
     */
    private Class<?> fromActivty;
    /**
     * Both ids default to -1 when the extras are absent; -1 matches neither 1 nor 2, so in that
     * case doLogin opens no tab.
     */
    private int oldSwitchId;
    private int newSwitchId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newlogin);
        // Order matters: registerListener and initDatas use the view fields set here. Also, the
        // prefill in initDatas fires UserNameWatcher, so the button state already reflects a
        // remembered name.
        initViews();
        registerListener();
        initDatas();
        Analytics.showPageView("租房帮-" + Apn.version + "-A-用户名登录页");


    }

    private void initDatas() {
        // GetSettingStateTask later writes the push-setting flags into this same preferences file.
        preferences = getSharedPreferences("freechat", MODE_PRIVATE);
        handler = new LoginHandler(NewLoginActivty.this);
        // Prefills the last login name and puts the cursor at its end; for a 6-character name the
        // selection index is 6.
        if (!StringUtils.isNullOrEmpty(mApp.getLastLoginUserName())) {
            et_username.setText(mApp.getLastLoginUserName());
            et_username.setSelection(mApp.getLastLoginUserName().length());
        }
        //登陆成功后 关闭该页面
        mReceiver = new MyReceiver();
        // Registered here and unregistered in onDestroy, so it also fires while the activity is
        // paused: any CLOSE_ACTIVITY sent in the process, including doLogin's own, finishes this
        // screen.
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver,
                new IntentFilter(CLOSE_ACTIVITY));
        oldSwitchId = getIntent().getIntExtra("oldSwitchId", -1);
        newSwitchId = getIntent().getIntExtra("newSwitchId", -1);
        // The Class object travels as a Serializable extra; when the caller did not supply it the
        // value is null.
        fromActivty = (Class<?>) getIntent().getSerializableExtra("fromActivity");
    }

    private void registerListener() {
        tv_find_password.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(NewLoginActivty.this, FindPassword.class);
                intent.putExtra("fromActivity", NewLoginActivty.class);
                startActivityForAnima(intent, getParent());
                Analytics.trackEvent("租房帮-" + Apn.version + "-A-用户名登录页", "点击", "忘记密码");

            }
        });

        tv_regist_new.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NewLoginActivty.this, NewRegisterActivity.class);
                startActivityForAnima(intent);
                Analytics.trackEvent("租房帮-" + Apn.version + "-A-用户名登录页", "点击", "立刻注册");

            }
        });
        bt_loginverify.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // The name is deliberately not trimmed so that leading or trailing spaces reach
                // the space check below.
                userName = et_username.getText().toString();
                userPassword = et_userpassword.getText().toString().trim();
                // One character class of ASCII and full-width punctuation, and find() rejects a
                // name holding any one of them. "ab.cd" fails on the dot, while "ab_cd" passes
                // because underscore is not in the class.
                String regEx = "[`~!@#$%^&*()+=|{}':;,\\[\\].<>/?！￥…（）—【】‘；：”“’。，、？]";
                Pattern p = Pattern.compile(regEx);
                Matcher m = p.matcher(userName);
                if (m.find()) {
                    toast("用户名不允许输入特殊符号！");
                    // Clearing first makes repeated taps restart the shake from the beginning
                    // instead of leaving it mid-run.
                    et_username.clearAnimation();
                    et_username.startAnimation(shakeAnim);
                } else {
                    // Matches only the ASCII space character, so "ab cd" is rejected.
                    String regEx2 = "[ ]+";
                    Pattern p2 = Pattern.compile(regEx2);
                    Matcher m2 = p2.matcher(userName);
                    if (m2.find()) {
                        toast("用户名不允许含有空格！");
                        et_username.clearAnimation();
                        et_username.startAnimation(shakeAnim);
                    } else {
                        // Creates a new task on each tap, since an AsyncTask instance can be
                        // executed only once; the modal dialog it shows covers the screen until
                        // the request ends.
                        new LoginTask().execute();
                        Analytics.trackEvent("租房帮-" + Apn.version + "-A-用户名登录页", "点击", "登录");
                    }
                }


            }
        });

        tv_fast_login.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
            // Quick login simply leaves through finishActivity, the same path as the return
            // button, so the switch ids are broadcast here as well.
            finishActivity();
                Analytics.trackEvent("租房帮-" + Apn.version + "-A-用户名登录页", "点击", "验证码登录");

            }
        });
        left_return.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                finishActivity();
            }
        });
        // The clear button is visible only while the name field has focus, and its listener is set
        // again on every focus gain. Clearing the text runs UserNameWatcher, which then hides the
        // real login button.
        et_username.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    iv_delete.setVisibility(View.VISIBLE);
                    iv_delete.setOnClickListener(new View.OnClickListener() {

                        public void onClick(View v) {
                            et_username.setText("");
                        }
                    });
                } else {
                    iv_delete.setVisibility(View.GONE);
                }

            }
        });

        // Tapping anywhere in the row focuses the field and raises the keyboard, so the whole row
        // acts as a touch target.
        ll_username.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                et_username.setFocusable(true);
                et_username.setFocusableInTouchMode(true);
                et_username.requestFocus();
                showSoftInput(et_username);
            }
        });

        ll_password.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                et_userpassword.setFocusable(true);
                et_userpassword.setFocusableInTouchMode(true);
                et_userpassword.requestFocus();
                showSoftInput(et_userpassword);
            }
        });
    }


    private void showSoftInput(EditText editText) {
        InputMethodManager inputManager =
                (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(editText, 0);
    }

    /**
     * Broadcasts the switch ids exactly as they arrived (-1 when absent), then finishes. The
     * slide-right transition is set after finish(), where it replaces the default exit animation.
     */
    private void finishActivity() {
        Intent intent = new Intent();
        intent.setAction(SWITCHID);
        intent.putExtra("oldSwitchId", oldSwitchId);
        intent.putExtra("newSwitchId", newSwitchId);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        finish();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }


    private void initViews() {
        ll_username = (RelativeLayout) findViewById(R.id.ll_username);
        ll_password = (LinearLayout) findViewById(R.id.ll_password);
        left_return = findViewById(R.id.left_return);// 左侧返回键
        et_username = (EditText) findViewById(R.id.et_username);
        et_userpassword = (EditText) findViewById(R.id.et_userpassword);
        tv_find_password = (TextView) findViewById(R.id.tv_find_password);
        tv_regist_new = (TextView) findViewById(R.id.tv_regist_new);
        bt_loginverify = (Button) findViewById(R.id.bt_loginverify);
        disclickable_login = (Button) findViewById(R.id.disclickable_login);
        tv_fast_login = (TextView) findViewById(R.id.tv_fast_login);
        iv_delete = (ImageView) findViewById(R.id.iv_delete);
        // A single animation instance is shared by both fields; each use clears and restarts it on
        // the target view.
        shakeAnim = AnimationUtils.loadAnimation(mContext, R.anim.shake);

        // Attached after the views are found so that every later text change, including the
        // prefill, recomputes the flags and the button state.
        et_username.addTextChangedListener(new UserNameWatcher());
        et_userpassword.addTextChangedListener(new PassWordWatcher());

    }

    /**
     * 更改登录按钮的状态 true 可以登录 false 不可以
     */
    private void changeBtnState() {
        // The login button is usable only when both the name and the password are inside their
        // ranges; any other combination shows the disabled button.
        if (isUserNameOk && isPassWordOk) {
            showBtnLogin(true);
        } else {
            showBtnLogin(false);
        }
    }

    /**
     * 显示和消失 可点击登陆按钮与不可点击按钮
     */
    private void showBtnLogin(boolean isShow) {
        if (isShow) {
            // 可以点击状态
            if (disclickable_login.isShown()) {
                disclickable_login.setVisibility(View.GONE);
            }
            if (!bt_loginverify.isShown()) {
                bt_loginverify.setVisibility(View.VISIBLE);
            }
        } else {
            // 不可点击状态
            if (!disclickable_login.isShown()) {
                disclickable_login.setVisibility(View.VISIBLE);
            }
            if (bt_loginverify.isShown()) {
                bt_loginverify.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Non-static inner task that reads userName and userPassword from the activity when it runs,
     * and drives the success path through its nested OpenWallet task.
     */
    private final class LoginTask extends AsyncTask<Void, Void, NewLoginResult> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loginDialog = Utils.showProcessDialog(NewLoginActivty.this, "登录中，请稍候...");
            // Not cancelable, so back cannot dismiss it mid-request. It is dismissed by
            // onPostExecute on failure, by OpenWallet, or by the handler.
            loginDialog.setCancelable(false);
        }

        @Override
        protected NewLoginResult doInBackground(Void... params) {
            if (isCancelled()) {
                return null;
            }
            Map<String, String> map = new HashMap<String, String>();
            map.put("uid", userName);
            map.put("codetype", "1");
            // The request map carries the upper-cased output of MD5.Md5 rather than the typed
            // password.
            map.put("pwd", MD5.Md5(userPassword).toUpperCase());
            map.put("messagename", "login_2015");
            NewLoginResult result = null;
            try {
                // Any exception leaves the result null, which onPostExecute reports as a network
                // failure through message 7000.
                result = HttpApi.getBeanByPullXml(map, NewLoginResult.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(NewLoginResult result) {
            if (isCancelled()) {
                return;
            }
            super.onPostExecute(result);

            // The network type is checked after the request returns; a negative value takes
            // precedence, so the no-network toast is shown whatever result came back.
            int type = Utils.getNetWorkType(mContext);
            if (type < 0) {
                toast("登录失败，请检查您的网络");
                loginDialog.dismiss();
            } else {
                if (result != null) {
                    // On success the dialog stays up here; OpenWallet dismisses it once the wallet
                    // check returns. Both follow-up tasks receive the same result object.
                    if ("100".equals(result.return_result)) {
                        new OpenWallet().execute(result);//开通钱包
                        new GetSettingStateTask().execute(result);//获取推送通知设置状态
                    } else {
                        if (loginDialog != null && loginDialog.isShowing()) {
                            loginDialog.dismiss();
                        }
                        toast(result.error_reason);
                        // Matched by substring in the server's error text: the password-wrong
                        // phrase refocuses and shakes the password field, and the does-not-exist
                        // phrase clears and shakes the name field.
                        if (result.error_reason != null && result.error_reason.contains("密码错误")) {
                            et_userpassword.setText("");
                            et_userpassword.setFocusable(true);
                            et_userpassword.setFocusableInTouchMode(true);
                            et_userpassword.requestFocus();
                            et_userpassword.clearAnimation();
                            et_userpassword.startAnimation(shakeAnim);
                        }
                        if (result.error_reason != null && result.error_reason.contains("不存在")) {
                            et_username.setText("");
                            et_username.setFocusable(true);
                            et_username.setFocusableInTouchMode(true);
                            et_username.requestFocus();
                            et_username.clearAnimation();
                            et_username.startAnimation(shakeAnim);
                        }
                        // On every failure code the password is cleared, even when the message
                        // matched neither phrase.
                        et_userpassword.setText("");
                    }
                } else {
                    // A null result with a working network is reported through the handler as
                    // message 7000.
                    handler.sendEmptyMessage(7000);
                }
            }
        }

        /**
         * Keeps the login result in a field because onPostExecute receives only the IsUserCanEnter
         * answer but doLogin needs the original result.
         */
        class OpenWallet extends AsyncTask<NewLoginResult, Void, IsUserCanEnter> {
            private NewLoginResult loginResult;

            @Override
            protected IsUserCanEnter doInBackground(NewLoginResult... params) {
                if (isCancelled()) {
                    return null;
                }
                loginResult = params[0];
                IsUserCanEnter result = MyAccountInternetManager.getInstance().getIsUserCanEnter(loginResult);
                return result;
            }

            protected void onPostExecute(IsUserCanEnter result) {
                // The dialog is dismissed first on every outcome, so a null answer leaves the
                // screen open without any message.
                if (loginDialog != null && loginDialog.isShowing()) {
                    loginDialog.dismiss();
                }
                if (result != null) {
                    // Only the literal "true" proceeds. The service is stopped before it is
                    // started, so a running instance is replaced instead of kept.
                    if ("true".equals(result.Content)) {
                        stopService(new Intent(mContext, ChatService.class));
                        startService(new Intent(mContext, ChatService.class));
                        doLogin(loginResult);

                    } else {
                        if (!StringUtils.isNullOrEmpty(result.Message)) {
                            toast(result.Message);
                        } else {
                            toast("开通我的钱失败!");
                        }
                    }
                }
            }
        }
    }

    /**
     * 具体登陆的方法
     */
    private void doLogin(NewLoginResult result) {
        // All session data is stored here before the close broadcast is sent: user info, login
        // flag, accredit id, cookie and the pay-password flag.
        LoginFactory.setChangeUserInfo();//开启账号变更
        loginManager.save(result.mobilephone, result.userid); // 找室友与钱包用的登录态
        LoginManager.saveAccreditID(result.walletaccreditid, result.userid);//记录授权号
        mApp.saveUserInfo(loginManager.needSaveUserInfo(result));
        Log.i("login", "登陆成功！");
        mApp.setLogin(true);
        LoginManager.saveCookie(result.sfut_cookie);//记录 cookie
        LoginManager.savePayPassword(result.ispasswordsetted);
        // LocalBroadcastManager delivers this asynchronously on the main thread, so the setResult
        // calls below still run before this activity's own receiver finishes it.
        LocalBroadcastManager.getInstance(this).sendBroadcast(
                new Intent(CLOSE_ACTIVITY));
        // Handled later on the main thread; the dialog is normally already gone, so in practice
        // this shows the success toast.
        handler.sendEmptyMessage(6000);
        // A known caller gets isLogin true with a code from 2046 to 2050, and any other class sets
        // no result. The main-tab route is taken only when no caller class was passed and
        // newSwitchId is 1 or 2, which becomes the tab index.
        if (fromActivty != null) {
            if (FDMyIndexActivity.class.equals(fromActivty)) {
                Intent intent = new Intent();
                intent.putExtra("isLogin", true);
                setResult(2046, intent);
            } else if (PayCommissionListActivity.class.equals(fromActivty)) {
                Intent intent = new Intent();
                intent.putExtra("isLogin", true);
                setResult(2047, intent);
            } else if (PreContractHouseChoose.class.equals(fromActivty)) {
                Intent intent = new Intent();
                intent.putExtra("isLogin", true);
                setResult(2048, intent);
            } else if (AccountBalanceActivity.class.equals(fromActivty)) {
                Intent intent = new Intent();
                intent.putExtra("isLogin", true);
                setResult(2049, intent);
            } else if (MyContractActivity.class.equals(fromActivty)) {
                Intent intent = new Intent();
                intent.putExtra("isLogin", true);
                setResult(2050, intent);
            }
        } else if (newSwitchId == 1 || newSwitchId == 2) {
            Intent intent = new Intent(this, MainTabActivity.class);
            intent.putExtra("index", newSwitchId);
            startActivityForAnima(intent);
        }
        finish();
    }

    /**
     * Static, holding only a weak reference, so messages still queued do not keep a finished
     * activity alive; mActivity is refreshed on each message.
     */
    private static class LoginHandler extends Handler {
        private NewLoginActivty mActivity;
        private WeakReference<Activity> activityRef;

        LoginHandler(NewLoginActivty activty) {
            activityRef = new WeakReference<Activity>(activty);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // If the activity has already been collected, the message is ignored.
            mActivity = (NewLoginActivty) activityRef.get();
            if (mActivity != null) {
                switch (msg.what) {
                    case 6000:
                        if (mActivity.loginDialog != null && mActivity.loginDialog.isShowing()) {
                            mActivity.loginDialog.dismiss();
                        }
                        mActivity.toast("登录成功！");
                        break;
                    case 7000:
                        if (mActivity.loginDialog != null && mActivity.loginDialog.isShowing()) {
                            mActivity.loginDialog.dismiss();
                        }
                        mActivity.toast("抱歉，网络连接失败，请重试!");
                        break;
                    default:
                        break;
                }
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initDatas; without it the receiver would outlive the
        // activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
    }

    private class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Any CLOSE_ACTIVITY broadcast closes this screen, whichever screen sent it.
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event, with repeat count 0, broadcasts SWITCHID and finishes; super
        // is still called, so the default back handling also runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finishActivity();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Adapter with empty before and after callbacks, leaving onTextChanged to the two watchers
     * below.
     */
    private abstract class SimpleTextWatcher implements TextWatcher {

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        public void afterTextChanged(Editable s) {
        }
    }

    /**
     * 密码输入框的监听事件
     */
    protected class PassWordWatcher extends SimpleTextWatcher {
        /**
         * Accepts 6 to 16 characters inclusive: 5 gives false, 16 true, 17 false. The untrimmed
         * text is counted here, while login sends the trimmed password.
         */
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // 6-16
            isPassWordOk = et_userpassword.getText().length() > 5
                    && et_userpassword.getText().length() < 17;
            changeBtnState();
        }
    }

    /**
     * 用户名输入框的监听事件
     */
    protected class UserNameWatcher extends SimpleTextWatcher {
        /**
         * Uses StringUtils.getCharCount rather than length() and accepts counts from 4 to 20
         * inclusive.
         */
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // 4-20
            isUserNameOk = StringUtils.getCharCount(et_username.getText()
                    .toString()) > 3
                    && StringUtils.getCharCount(et_username.getText()
                    .toString()) < 21;
            changeBtnState();
        }
    }

    /**
     * Fetches the user's push-notification settings after a successful login and stores them in
     * the preferences file as the open, mode and voice flags.
     */
    private final class GetSettingStateTask extends
            AsyncTask<NewLoginResult, Void, FDTuiSongInfo> {
        String xmlcontent;
        private NewLoginResult loginResult;
        /**
         * Address the settings are posted to.
         */
        private String url = "http://chat.client.example/MessageSetService";

        @Override
        protected FDTuiSongInfo doInBackground(NewLoginResult... param) {
            try {
                loginResult = param[0];
                HttpPost httpPost = new HttpPost(url);
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                // The user is identified by "r:" followed by the login result's username, and flag
                // "get" requests the current settings.
                params.add(new BasicNameValuePair("username", "r:"
                        + loginResult.username));
                params.add(new BasicNameValuePair("flag", "get"));
                httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
                HttpResponse response = HttpClientFactory.getHttpClient()
                        .execute(httpPost);
                // Only a 200 reply is parsed; any other status, or any exception, returns null and
                // nothing is saved.
                if (response.getStatusLine().getStatusCode() == 200) {
                    HttpEntity httpEntity = response.getEntity();
                    xmlcontent = EntityUtils.toString(httpEntity);
                    return XmlParserManager.getBean(xmlcontent,
                            FDTuiSongInfo.class);
                }

            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(FDTuiSongInfo result) {
            try {
                if (result != null) {
                    if ("1".equals(result.getIsopen())) {
                        tuisong_tongzhi = true;
                    } else if ("0".equals(result.getIsopen())) {
                        tuisong_tongzhi = false;
                    }
                    // The mode flag is true only when dnd is exactly "2"; any other value stores
                    // false.
                    boolean tuisong_mode_alltime = "2".equals(result.getDnd());
                    if ("1".equals(result.getVoicetips())) {
                        lingsheng = true;
                    } else if ("0".equals(result.getVoicetips())) {
                        lingsheng = false;
                    }
                    // All three keys are written together. open and voice take the fields' current
                    // values, which keep their earlier state when the server sent neither "1" nor
                    // "0".
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putBoolean("open", tuisong_tongzhi);
                    editor.putBoolean("mode", tuisong_mode_alltime);
                    editor.putBoolean("voice", lingsheng);

                    // apply() writes to disk in the background without blocking the main thread.
                    editor.apply();

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}
