/*
 * Shows the screen after a viewing is booked, with the agent's name, photo and phone taken from
 * the AddHouseResultDTO passed in the Intent. onCreate must call initData before initViews,
 * because the views are filled from the fields initData sets. One shared listener serves the three
 * clickable views: going back to the main tabs, calling the agent after a confirm dialog, and
 * opening the booking progress list.
 */
package com.solvivo.zf.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.R;
import com.solvivo.zf.entity.AddHouseResultDTO;
import com.solvivo.zf.manager.ImageLoaderUtils;
import com.solvivo.zf.net.Apn;
import com.solvivo.zf.utils.IntentUtils;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.analytics.Analytics;
import com.solvivo.zf.view.ZfDialog;

public class PreWatchingHouseAgentActivity extends BaseActivity {
    private ImageView iv_agent_image;
    private TextView tv_agent_name;
    private Button btn_agent_call;
    private Button btn_see_progress;
    private LinearLayout ll_left;
    private AddHouseResultDTO addHouseResultDTO = null;
    private String agentCall;
    private String agentName;
    private String agentPhoto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.zf_pre_watching_house_agent, 1);
        setHeaderBar("预约看房成功");
        mApp.addActivity(this);
        initData();
        initViews();
        registerListener();
        Analytics.showPageView("租房帮-" + Apn.version + "-A-预约清单-预约成功页");
    }

    private void initViews() {
        ll_left = (LinearLayout) findViewById(R.id.ll_left);
        iv_agent_image = (ImageView) findViewById(R.id.iv_agent_image);
        tv_agent_name = (TextView) findViewById(R.id.tv_agent_name);
        btn_agent_call = (Button) findViewById(R.id.btn_agent_call);
        btn_see_progress = (Button) findViewById(R.id.btn_see_progress);

        tv_agent_name.setText(agentName);
        String img = StringUtils.getImgPath(agentPhoto, 70, 70);
        ImageLoaderUtils.displayImage(img, iv_agent_image, R.drawable.agent_default_icon);
    }

    private void initData() {
        Intent intent = getIntent();
        // Precondition: the starting Intent carries extras holding an AddHouseResultDTO under
        // "addHouseResultDTO"; if the extras or the object are missing, this line or the next
        // throws before any view is set up.
        addHouseResultDTO = (AddHouseResultDTO) intent.getExtras().getSerializable("addHouseResultDTO");
        agentName = addHouseResultDTO.AgentName;
        agentCall = addHouseResultDTO.AgentMobile;
        agentPhoto = addHouseResultDTO.AgentPhoto;
    }

    private void registerListener() {
        ll_left.setOnClickListener(onClick);
        btn_agent_call.setOnClickListener(onClick);
        btn_see_progress.setOnClickListener(onClick);
    }

    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A new Intent is made on each click, but only the ll_left and btn_see_progress cases
            // use it.
            Intent intent = new Intent();
            switch (v.getId()) {
                case R.id.ll_left:
                    // The header's left area and the system back key in onKeyDown both open main
                    // tab index 3 with the same right-push animation, and neither finishes this
                    // activity here.
                    intent.setClass(mContext, MainTabActivity.class);
                    intent.putExtra("index", 3);
                    startActivity(intent);
                    overridePendingTransition(R.anim.push_right_in,
                            R.anim.push_right_out);
                    break;
                case R.id.btn_agent_call:
                    // With an empty or missing number the button does nothing and no dialog
                    // appears.
                    if (!StringUtils.isNullOrEmpty(agentCall)) {
                        phoneCalling();
                    }
                    break;
                case R.id.btn_see_progress:
                    // The bookings in progress; leaving them opens main tab index 3.
                    intent.setClass(mContext, MakingAppointment.class);
                    intent.putExtra("fromActivity", "PreWatchingHouseAgentActivity");
                    mApp.setPageRefresh("HouseRemarkActivity", true);
                    startActivityForAnima(intent, getParent());
                    Analytics.trackEvent("租房帮-" + Apn.version + "-A-查看预约看房时间页", "点击", "查看预约进度");
                    break;
            }
        }
    };

    /**
     * The number is shown in the dialog and dialed only after 确定; 取消 just closes the dialog.
     */
    private void phoneCalling() {
        ZfDialog.Builder builder = new ZfDialog.Builder(
                mContext).setTitle("确认拨打").setMessage(agentCall)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Analytics.trackEvent("租房帮-" + Apn.version + "-A-查看预约看房时间页", "点击", "电话联系看房顾问");
                        IntentUtils.dialPhone(PreWatchingHouseAgentActivity.this, agentCall, false);
                    }
                }).setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }
                        });
        // The dialog is created and shown only while the activity is not finishing, because
        // showing a dialog on a finishing activity's window can fail.
        if (!isFinishing()) {
            ZfDialog dialog = builder.create();
            dialog.show();
        }
    }

    //点击系统返回键跳回主页
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here rather than closing the page through BaseActivity; all other keys
        // get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(this, MainTabActivity.class);
            intent.putExtra("index", 3);
            startActivity(intent);
            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

}
