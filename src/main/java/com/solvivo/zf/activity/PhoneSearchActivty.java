/*
 * Takes a phone number, checks it and opens MyReleaseActivty for that number, then closes itself.
 * The stored ZFUser decides whether the number is treated as the user's own. A match opens the
 * "我的发布" tab with islogin true. Any other number opens the "删除/修改个人房源" tab with islogin false. The
 * location listener callbacks and initDatas do nothing.
 */
package com.solvivo.zf.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.R;
import com.solvivo.zf.db.DB;
import com.solvivo.zf.entity.LocationInfo;
import com.solvivo.zf.entity.ZFUser;
import com.solvivo.zf.manager.SolvivoLocationManager;
import com.solvivo.zf.utils.StringUtils;

public class PhoneSearchActivty extends BaseActivity implements SolvivoLocationManager.SolvivoLocationListener {
    private EditText et_phone;
    private Button bt_search;
    /**
     * Field initialisers run when the instance is built, before onCreate; u is read once here and
     * is not read again while this screen stays open.
     */
    private DB db = mApp.getDb();
    private ZFUser u = db.queryFirst(ZFUser.class);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.phonesearch, 1);
        setHeaderBar("返回", "删除/修改个人房源", null);
        initViews();
        registerListener();
        initDatas();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initDatas() {
    }

    private void initViews() {
        bt_search = (Button) findViewById(R.id.bt_search);
        et_phone = (EditText) findViewById(R.id.et_phone);
    }

    /**
     * Returns true when the input is rejected, after a toast and moving focus to the field, so the
     * caller stops. Empty input and an all-digit string starting with 0 are rejected here.
     * Anything else is left to validatePhoneNumber.
     */
    private boolean etVerify(EditText v, String str) {
        if (com.solvivo.zf.utils.StringUtils.isNullOrEmpty(str)) {
            toast("手机号不能为空!");
            v.requestFocus();
            return true;
        } else if (com.solvivo.zf.utils.StringUtils.isAllNumber(str) && str.startsWith("0")) {
            toast("手机号不能以零开头!");
            v.requestFocus();
            return true;
        }
        return false;
    }

    private void registerListener() {

        bt_search.setOnClickListener(new View.OnClickListener() {
            int i = 0;

            public void onClick(View v) {
                String mobilephone = et_phone.getText().toString().trim();
                if (etVerify(et_phone, mobilephone)) {
                    return;
                } else if (!com.solvivo.zf.utils.StringUtils.validatePhoneNumber(mobilephone)) {
                    toast("请输入正确的手机号！");
                    return;
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("phone", mobilephone);
                    // An exact string match against the trimmed input; a stored number written in
                    // any other form counts as a different phone.
                    if (u != null && u.phone.equals(mobilephone)) {
                        intent.putExtra("tabname", "我的发布");
                        intent.putExtra("islogin", true);
                    } else {
                        intent.putExtra("tabname", "删除/修改个人房源");
                        intent.putExtra("islogin", false);
                    }
                    intent.setClass(mContext, MyReleaseActivty.class);
                    // Starts the next screen through the parent activity; finish then removes this
                    // screen so Back does not return to the search form.
                    startActivityForAnima(intent, PhoneSearchActivty.this.getParent());
                    finish();
                }
            }
        });

    }

    @Override
    public void locationError() {
    }

    @Override
    public void locationSuccess(LocationInfo locationInfo) {
    }

}
