/*
 * Collects the tenant's name and phone number for a rent payment order, can request an SMS code
 * for that phone, creates the order on the server once and then opens PayOrderActivity. onCreate
 * reads the order, the optional coupon and the fangdong flag from the intent, and registers a
 * recharge broadcast receiver that stays active until onDestroy. A shared text watcher enables the
 * pay button only when both fields are non-blank. The click handler validates the input and runs
 * CreateOrderTask, which writes the server's reply into the shared order object. After that
 * succeeds, isCreatedOrder makes later taps open the payment page directly. RechargeReceiver keeps
 * balance current so it can be forwarded to the payment page.
 */
package com.solvivo.zf.pay;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.R;
import com.solvivo.zf.entity.CouponInfo;
import com.solvivo.zf.entity.FZOrder;
import com.solvivo.zf.entity.LoupanResult;
import com.solvivo.zf.entity.OrderResult;
import com.solvivo.zf.net.Apn;
import com.solvivo.zf.net.HttpApi;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.Utils;
import com.solvivo.zf.utils.UtilsLog;
import com.solvivo.zf.utils.UtilsVar;
import com.solvivo.zf.utils.analytics.Analytics;
import com.solvivo.zfb.login.LoginManager;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public class FillRenterInfoActivity extends BaseActivity {
    private boolean isVcoding = false;
    private Button btn_pay, btn_get_vcode;
    private EditText et_tenant_name, et_tenant_phonenumber, et_vcode;
    private String tenant_phonenumber;
    /**
     * Set when a code request starts and cleared in RequestCAPTCHATask.onPostExecute's finally
     * block, so repeated taps cannot start a second request while one is still in flight.
     */
    private boolean isRequestingCAPTCHA = false;

    private FZOrder order;
    /**
     * Boxed from getBooleanExtra with a default of false. It decides which payee fields
     * CreateOrderTask sends.
     */
    private Boolean fangdong;

    private TimeCount time;
    /**
     * Becomes true only after the server accepts the order. While it is true, a pay tap skips the
     * network and goes straight to the payment page.
     */
    private boolean isCreatedOrder = false;
    CouponInfo couponInfo = null;
    private TextView agreement_tv;
    /**
     * A decimal amount kept as a string. RechargeReceiver adds to it only when it is already
     * non-null, and startPayOrderActivity forwards it.
     */
    private String balance;
    private String envelopeCount;
    private String bonusIds;
    private RechargeReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.fill_renter_info, 1);
        mApp.addActivity(this);
        setHeaderBar("填写租客信息");
        initView();
        addListener();
        order = (FZOrder) getIntent().getSerializableExtra("order");
        // couponInfo is assigned only when the extra is present; otherwise it stays null and
        // startPayOrderActivity leaves it out of the next intent.
        if (getIntent() != null && getIntent().getSerializableExtra("couponInfo") != null) {
            couponInfo = (CouponInfo) getIntent().getSerializableExtra("couponInfo");
        }
        fangdong = getIntent().getBooleanExtra("fangdong", false);
        Analytics.showPageView("搜房租房-" + Apn.version + "-A-付房租-填写租客信息");
        // The receiver is dynamic, so it keeps receiving broadcasts while PayOrderActivity is on
        // top, until onDestroy unregisters it.
        receiver = new RechargeReceiver();
        IntentFilter filter = new IntentFilter("com.solvivo.action.recharge.success");
        registerReceiver(receiver, filter);
    }

    /**
     * 初始化控件
     **/
    private void initView() {
        et_tenant_name = (EditText) findViewById(R.id.et_tenant_name);
        et_tenant_phonenumber = (EditText) findViewById(R.id.et_tenant_phonenumber);
        et_vcode = (EditText) findViewById(R.id.et_vcode);
        btn_pay = (Button) findViewById(R.id.btn_pay);
        btn_get_vcode = (Button) findViewById(R.id.btn_get_vcode);
        agreement_tv = (TextView) findViewById(R.id.agreement_tv);
        agreement_tv
                .setText(Html
                        .fromHtml("<font color='#0088E7'><a href = 'http://rentapp.example/zf/htm/zfProtocol.htm'>《搜房在线付款协议》</a></font>"));
        agreement_tv.setMovementMethod(LinkMovementMethod.getInstance());
        // initView runs before addListener, so this prefilled text does not reach the text
        // watcher. The pay button therefore stays disabled until the user edits one of the fields.
        if (mApp.isLogin()) {
            et_tenant_phonenumber.setText(mApp.getUserInfo().phone);
        }
        // The pay button starts disabled and grey. afterTextChanged is the only code here that
        // enables it.
        btn_pay.setClickable(false);
        btn_pay.setBackgroundColor(Color.parseColor("#888888"));
    }

    private void addListener() {
        btn_pay.setOnClickListener(onClickListener);
        btn_get_vcode.setOnClickListener(onClickListener);
        // Each touch listener only records an analytics event. It returns false so the touch still
        // reaches the EditText for focus and cursor placement.
        et_tenant_name.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Analytics.trackEvent("搜房租房-" + Apn.version + "-A-付房租-填写租客信", "点击", "姓名");
                return false;
            }
        });
        et_tenant_phonenumber.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Analytics.trackEvent("搜房租房-" + Apn.version + "-A-付房租-填写租客信", "点击", "验证码");
                return false;
            }
        });
        et_vcode.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Analytics.trackEvent("搜房租房-" + Apn.version + "-A-付房租-填写租客信", "点击", "手机号");
                return false;
            }
        });
        // Only the phone and name fields are watched; the verification code field has no effect on
        // whether the pay button is enabled.
        et_tenant_phonenumber.addTextChangedListener(textChangeListener);
        et_tenant_name.addTextChangedListener(textChangeListener);
    }

    private TextWatcher textChangeListener = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // One watcher serves both fields, so it reads both fields rather than using s. For
            // example, a name of "  " with a phone filled in trims to length 0 and keeps the
            // button disabled.
            String phone = et_tenant_phonenumber.getText().toString();
            String name = et_tenant_name.getText().toString();
            if (phone == null || phone.trim().length() <= 0 || name == null || name.trim().length() <= 0) {
                btn_pay.setClickable(false);
                btn_pay.setBackgroundColor(Color.parseColor("#888888"));
            } else {
                btn_pay.setClickable(true);
                btn_pay.setBackgroundColor(Color.parseColor("#D14E00"));
            }
        }
    };
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_get_vcode:// 获取验证码
                    Analytics.trackEvent("搜房租房-" + Apn.version + "-A-付房租-填写租客信", "点击", "获取验证码");
                    tenant_phonenumber = et_tenant_phonenumber.getText().toString();
                    // etVerify returns true on failure, so this branch runs only when the number
                    // passes its checks. StringUtils.validatePhoneNumber is then applied as a
                    // second check.
                    if (!etVerify(et_tenant_phonenumber, tenant_phonenumber)) {
                        if (!StringUtils.validatePhoneNumber(tenant_phonenumber)) {
                            toast("请输入正确的手机号！");
                            break;
                        }
                        // A tap while a request is pending is ignored entirely, so no second
                        // countdown is started.
                        if (!isRequestingCAPTCHA) {
                            isRequestingCAPTCHA = true;
                            new RequestCAPTCHATask().execute();
                            et_vcode.requestFocus();
                            // The countdown starts no matter what the request returns. Its onTick
                            // calls keep the code button disabled for 60 s, and onFinish
                            // re-enables it.
                            time = new TimeCount(60000, 1000); // 构造CountDownTimer对象
                            time.start();
                        }
                    }
                    break;
                case R.id.btn_pay:
                    Analytics.trackEvent("搜房租房-" + Apn.version + "-A-付房租-填写租客信", "点击", "去付款");
                    if (createOrderAsync == null) {
                        createOrderAsync = new CreateOrderTask();
                    }

                    CheckBox cb = (CheckBox) findViewById(R.id.cb_protocol);
                    if (!cb.isChecked()) {
                        toast("您必须同意并勾选协议!");
                        break;
                    }

                    // The number is trimmed here before validation and before it is stored in the
                    // order. The code-request path above stores it untrimmed.
                    tenant_phonenumber = et_tenant_phonenumber.getText().toString().trim();
                    et_vcode.getText().toString().trim();
                    String tenantName = et_tenant_name.getText().toString();
                    if (StringUtils.isNullOrEmpty(tenantName)) {
                        toast("请输入租客姓名！");
                        break;
                    }
                    if (!etVerify(et_tenant_phonenumber, tenant_phonenumber)) {
                        if (!Utils.isNetworkAvailable(mContext)) {
                            toast(mApp.network_error);
                            break;
                        }
                        if (!isCreatedOrder) {// 订单未生成，则去生成订单
                            order.lodger_name = et_tenant_name.getText().toString();
                            order.lodger_mobile_number = tenant_phonenumber;
                            // The check is an exact, case-sensitive string comparison, so a name
                            // that differs from payee only by spaces or case still passes.
                            if (order.lodger_name.equals(order.payee)) {
                                toast("请务必填写真实信息 ");
                                break;
                            }
                            // An AsyncTask instance can be executed only once, so any running task
                            // is cancelled and a fresh instance is created for every attempt.
                            if (createOrderAsync != null
                                    && AsyncTask.Status.RUNNING.equals(createOrderAsync.getStatus())) {
                                createOrderAsync.cancel(true);
                            }
                            createOrderAsync = null;
                            createOrderAsync = new CreateOrderTask();
                            createOrderAsync.execute();
                        } else {// 跳到支付页面
                            startPayOrderActivity();
                        }

                    }
                    break;
            }
        }
    };

    /**
     * 验证手机号，不合格时返回true
     **/
    private boolean etVerify(EditText obj, String str) {
        // Checks run in this order: empty, then all digits with a leading zero, then a length
        // other than 11. For example, "0138001380" fails on the leading zero, and "1380013800"
        // fails on length without requesting focus. The method returns false only when every check
        // passes.
        if (StringUtils.isNullOrEmpty(str)) {
            toast("手机号不能为空!");
            obj.requestFocus();
        } else if (StringUtils.isAllNumber(str) && str.startsWith("0")) {
            toast("手机号不能以零开头!");
            obj.requestFocus();
        } else if (str.trim().length() != 11) {
            toast("请输入正确的手机号!");
        } else {
            return false;
        }
        return true;
    }

    /**
     * 生成订单
     **/
    private CreateOrderTask createOrderAsync = null;

    /**
     * Posts the order and tenant fields, then, on success, copies the server's ids, notify URLs,
     * service charge and computed total into the shared order before the UI thread navigates.
     */
    class CreateOrderTask extends AsyncTask<Void, Void, Boolean> {
        private Dialog dialog;
        private String message;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress dialog is shown on the UI thread here and dismissed in onPostExecute,
            // whatever the outcome.
            dialog = Utils.showProcessDialog(mContext, "正在生成订单...");
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            String url = "http://rentapp2.example/zf/CreateZuHouseRentOrder.aspx";
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("UserId", LoginManager.getPassportID());
            map.put("city", order.city);
            map.put("projname", order.projname);
            map.put("House_address", order.house_address);
            map.put("Rental", String.valueOf(order.rental));
            map.put("Lease", String.valueOf(order.lease));
            map.put("Date_start", order.date_start);
            map.put("Month_of_fee", String.valueOf(order.month_of_fee));
            map.put("Rental_total", String.valueOf(order.rental_total));
            map.put("Date_pay", order.date_pay);
            map.put("Foregift", String.valueOf(order.foregift));
            map.put("Payee_mobile_number", order.payee_mobile_number);
            map.put("Payee_card_identity", order.payee_card_identity);
            map.put("Payee_card_bank", order.payee_card_bank);
            map.put("Payee_card_address", order.payee_card_address);
            map.put("Remind", "remind");
            map.put("Lodger_name", order.lodger_name);
            map.put("Lodger_mobile_number", order.lodger_mobile_number);
            // Without the fangdong flag, the contract number and ReceiveIsSF=y are sent. With the
            // flag, the payee name is sent instead.
            if (!fangdong) {
                map.put("contract_num", order.contract_num);
                map.put("ReceiveIsSF", "y");
            } else {
                map.put("Payee", order.payee);
            }
            OrderResult result = null;
            // Network and parsing exceptions are swallowed. result then stays null, the task
            // returns false with no message, and the generic failure toast is shown.
            try {
                result = HttpApi.getBeanByPullXml(url, map, OrderResult.class);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            if (result != null) {
                try {
                    // Only the result code "100" counts as success. For any other code, the
                    // server's message is kept for the failure toast.
                    if ("100".equals(result.result)) {
                        order.notifyurl = result.notifyUrl;
                        order.notifysoufunurl = result.notifySolvivoUrl;
                        // When the payee card identity is filled in, the person-specific bizid and
                        // type from the reply are used; otherwise the general ones are used.
                        if (!StringUtils.isNullOrEmpty(order.payee_card_identity)) {
                            order.bizid = result.personbizid;
                            order.type = result.persontype;
                        } else {
                            order.bizid = result.bizid;
                            order.type = result.type;
                        }
                        order.service_charge = result.servicecharge;
                        order.house_rent_order_id = result.orderid;
                        order.notifyurlnew = result.notifyurlNew;
                        // Missing amounts are replaced with "0.00" so that Utils.threeNumberAdd
                        // always receives three non-null strings when it computes cost_total.
                        if (order.service_charge == null) {
                            order.service_charge = "0.00";
                        }
                        if (order.rental_total == null) {
                            order.rental_total = "0.00";
                        }
                        if (order.foregift == null) {
                            order.foregift = "0.00";
                        }
                        order.cost_total = Utils.threeNumberAdd(order.service_charge, order.rental_total,
                                order.foregift);
                        return true;
                    }
                    message = result.message;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            if (result) {
                // The flags are set before navigating, so returning to this screen and tapping pay
                // again reuses the created order instead of creating a new one.
                UtilsVar.payRight = true;
                isCreatedOrder = true;
                toast("订单生成成功！");
                startPayOrderActivity();
            } else {
                // On failure the flag stays false, so the next tap tries to create the order
                // again.
                isCreatedOrder = false;
                if (StringUtils.isNullOrEmpty(message)) {
                    toast("订单生成失败！");
                } else {
                    toast(message);
                }
            }
        }
    }

    /**
     * 跳转到支付页面
     * **/
    private void startPayOrderActivity() {
        // The order passed on already carries the server-assigned fields. needrequest is always
        // sent as false.
        if (!fangdong) {
            Intent intent = new Intent(mContext, PayOrderActivity.class);
            if (couponInfo != null) {
                intent.putExtra("couponInfo", couponInfo);
            }
            intent.putExtra("needrequest", false);
            intent.putExtra("order", order);
            intent.putExtra("balance", balance);
            intent.putExtra("envelopecount", envelopeCount);
            intent.putExtra("bonusIds", bonusIds);
            startActivityForAnima(intent);
        } else {
            Intent intent = new Intent(mContext, PayOrderActivity.class);
            if (couponInfo != null) {
                intent.putExtra("couponInfo", couponInfo);
            }
            intent.putExtra("needrequest", false);
            intent.putExtra("order", order);
            intent.putExtra("balance", balance);
            intent.putExtra("envelopecount", envelopeCount);
            intent.putExtra("bonusIds", bonusIds);
            startActivityForAnima(intent);
        }
    }

    /**
     * 获取验证码
     **/
    private final class RequestCAPTCHATask extends AsyncTask<Void, Void, LoupanResult> {
        @Override
        protected LoupanResult doInBackground(Void... params) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("mobile", tenant_phonenumber);
            map.put("zfinterface", "1");
            map.put("messagename", "SendCAPTCHA");
            LoupanResult OrderResult = null;
            try {
                // This overload takes no URL; the request is identified by the messagename and
                // zfinterface parameters.
                OrderResult = HttpApi.getBeanByPullXml(map, LoupanResult.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return OrderResult;
        }

        @Override
        protected void onPostExecute(LoupanResult result) {
            try {
                super.onPostExecute(result);
                if (result != null) {
                    // Success is decided by an exact match on the message text, not on the result
                    // code. After success the phone field is made non-focusable, so the number
                    // cannot be edited after a code has been sent to it.
                    if (result.message != null && result.message.equals("发送成功")) {
                        toast("获取成功,请查收短信！");
                        UtilsLog.i("messagecode", "messagecode==" + result.code);
                        et_tenant_phonenumber.setFocusable(false);
                    } else {
                        toast(result.message);
                    }
                } else {
                    // A null result means the request threw or returned nothing, so the network
                    // error text is shown.
                    toast(mApp.network_error);
                }
            } catch (Exception e) {
            } finally {
                // The flag is cleared in finally, so a failing toast call cannot leave further
                // code requests blocked.
                isRequestingCAPTCHA = false;
            }
        }
    }

    /**
     * 定时器
     **/
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            btn_get_vcode.setText("获取验证码");
            btn_get_vcode.setTextColor(FillRenterInfoActivity.this.getResources().getColor(R.color.white));
            btn_get_vcode.setBackgroundResource(R.drawable.free_normal);
            btn_get_vcode.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates the remaining time. For example, 42300 ms remaining shows
            // 42.
            btn_get_vcode.setText("重新获取(" + millisUntilFinished / 1000 + ")");
            btn_get_vcode.setTextColor(Color.parseColor("#888888"));
            btn_get_vcode.setBackgroundResource(R.drawable.newlogin_hui_gb);
            btn_get_vcode.setClickable(false);
        }
    }

    /**
     * Listens for recharge broadcasts and adds the recharged amount to balance, so the next
     * payment page receives the new total.
     */
    class RechargeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.solvivo.action.recharge.success".equals(action)) {
                String rechargeCount = intent.getStringExtra("recharge");
                // While balance is still null, broadcasts are ignored, so the first value must
                // come from elsewhere.
                if (rechargeCount == null || balance == null) {
                    return;
                }
                try {
                    // Both strings are trimmed before parsing. For example, balance "100.50" and
                    // recharge " 20 " give "120.50". A NumberFormatException leaves balance
                    // unchanged.
                    BigDecimal reBigDecimal = new BigDecimal(rechargeCount.trim());
                    balance = new BigDecimal(balance.trim()).add(reBigDecimal).toString();
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This unregisters the receiver registered in onCreate, so it is not left registered after
        // the activity is destroyed.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }
}
