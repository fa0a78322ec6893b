/*
 * Shows one rental-wanted post and lets the viewer follow its author, leave a message, contact
 * them and share the page. onCreate shows a loading layout and starts LoadModelTask with the "id"
 * extra. A good result is stored in qiuZuModel, and MODEL_LOADED on the main-thread handler swaps
 * in the detail layout, then binds, fills and wires the views, so every detail view field is null
 * until then. Follow state lives in isAttention and, with the author's mobileSetTing, decides
 * whether the number is shown and usable (isShowPhoneNumber); AttentionTask and MessageReceiver
 * both change it and refresh the contact rows. When the viewer is not the author, BrowseTask marks
 * the author as visited and RecommendTask fills up to two recommended listings.
 */
package com.solvivo.zf.zsy.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.zf.ZsyConst;
import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.R;
import com.solvivo.zf.ZsyApp;
import com.solvivo.zf.activity.ZFDetailActivity;
import com.solvivo.zf.entity.ESFListInfo;
import com.solvivo.zf.entity.QueryResult;
import com.solvivo.zf.entity.Sift;
import com.solvivo.zf.entity.TitleBarEntity;
import com.solvivo.zf.entity.ZsyCzModel;
import com.solvivo.zf.entity.ZsyQiuZuModel;
import com.solvivo.zf.entity.ZsyXYCoord;
import com.solvivo.zf.net.NetHelper;
import com.solvivo.zf.share.ShareApp;
import com.solvivo.zf.share.qq.BaseUiListener;
import com.solvivo.zf.share.qq.OauthModel;
import com.solvivo.zf.share.qq.QQInfoUtil;
import com.solvivo.zf.share.qq.ShareToQQUserModel;
import com.solvivo.zf.share.qq.ShareToQQuser;
import com.solvivo.zf.share.weibo.ShareToWeiBo;
import com.solvivo.zf.share.wx.ShareToWXUser;
import com.solvivo.zf.share.wx.ShareToWXUserModel;
import com.solvivo.zf.share.wx.WXConst;
import com.solvivo.zf.utils.ConvertEntity;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.TitleBarUtil;
import com.solvivo.zf.utils.TongJiTask;
import com.solvivo.zf.utils.UtilsLog;
import com.solvivo.zf.utils.UtilsVar;
import com.solvivo.zf.view.PageLoadingView;
import com.solvivo.zf.view.RemoteImageView;
import com.solvivo.zf.view.ZsyCustomRelativeLayout;
import com.solvivo.zf.zsy.activity.manager.DetailActivityManager;
import com.solvivo.zf.zsy.activity.manager.GAnalytics;
import com.solvivo.zf.zsy.activity.manager.UserFactory;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 求租详情
 */
public class QiuZuDetailActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, IWXAPIEventHandler {
    /**
     * Static handle to the live instance, set in onCreate and cleared in onDestroy, so it is null
     * whenever no such screen exists.
     */
    public static QiuZuDetailActivity qiuZuDetailActivity;
    /**
     * WeChat API object created and registered in regToWx; ShareToWX passes it to the share
     * helper.
     */
    private IWXAPI api;

    /** 电话号码菜单选项名 */
    String[] phoneNumberDialogItems = { "给Ta打电话", "给Ta发短信" };
    /** 联系dialog菜单选项名 */
    String[] contactDialogItems = { "给Ta打电话", "给Ta发短信", "复制Ta的QQ号" };

    /** 拼手机号对话框 */
    private AlertDialog phoneNumberdialog;
    /** 拼联系对话框 */
    private AlertDialog contactDialog;

    /** 复制粘贴管理器 */
    ClipboardManager clipboardManager;
    /** 是否关注该用户 */
    boolean isAttention;
    /** 关注操作类型：0取消关注，1关注 */
    private int type;

    /** 顶部导航栏 */
    private View topView;

    /** 返回键 */
    private LinearLayout ll_left_return;
    /** 用户头像 */
    private RemoteImageView imageHeadPic;
    /** 用户名 */
    private TextView tvUserName;
    /** 用户性别ICON */
    private ImageView imageGenderIcon;
    /** 年龄段 */
    private TextView tvAgeGroup;
    /** 预算 */
    private TextView tvExpectMoney;
    /** 求租描述 */
    private TextView tvRentInfo;
    /** 期望房源区域 */
    private ZsyCustomRelativeLayout qzPlaces;
    /** 手机号码 */
    private Button btnPhoneNumber;
    /** QQ */
    private Button btnQQ;

    /** 邀请Ta与我合租 */
    private Button btnRentTogether;
    /** 邀请Ta租我房源 */
    private Button btnRentMyHouse;

    /** 关注 */
    CheckBox cbAttention;
    /** 留言 */
    CheckBox cbMessage;
    /** 联系Ta */
    CheckBox cbContact;

    /** 分享 */
    private ImageView ivShare;

    /** qq行 */
    private LinearLayout llLine;
    /** 联系方式区域 */
    private RelativeLayout rlContact;
    /** 求租基础信息 */
    private LinearLayout llQzInfo;
    /** 推荐房源信息 */
    private LinearLayout llRecommend;
    /** 第一条房源信息 */
    private LinearLayout llHouseFirst;
    /** 两条房源分割线 */
    private LinearLayout llHouseLine;
    /** 第二条房源信息 */
    private LinearLayout llHouseSecond;

    // /////推荐房源第一条信息
    /** 第一条房源图片 */
    private RemoteImageView imageHouseFirst;
    /** 第一条房源小区名 */
    private TextView tvPlaceFirst;
    /** 第一条房源户型 */
    private TextView tvHouseTypeFirst;
    /** 第一条房源价格 */
    private TextView tvPriceFirst;
    /** 第一条房源房源描述 */
    private TextView tvDetailFirst;

    // //////推荐房源第二条信息
    /** 第二条房源图片 */
    private RemoteImageView imageHouseSecond;
    /** 第二条房源小区名 */
    private TextView tvPlaceSecond;
    /** 第二条房源户型 */
    private TextView tvHouseTypeSecond;
    /** 第二条房源价格 */
    private TextView tvPriceSecond;
    /** 第二条房源房源描述 */
    private TextView tvDetailSecond;
    /** 求租model */
    ZsyQiuZuModel qiuZuModel;
    /** 求租Id */
    private String qiuZuId;
    /** 当前用户出租model */
    private ZsyCzModel currentUserChuZuModel;
    /** 求租详情管理类 */
    private DetailActivityManager detailActivityManager;
    /** 广播 */
    private MessageReceiver receiver;
    /** 留言个数 */
    private int messageCount;

    /** 留言发送成功 */
    private static final int MESSAGE_COUNT_UPDATE = 99;
    /** 模型加载完成 */
    private static final int MODEL_LOADED = 100;
    /** 查看此用户的推荐房源返回的结果 */
    private QueryResult<ESFListInfo> queryResult;
    /** 用于电话号的统计 */
    private HashMap<String, String> phoneTJ;
    /**
     * Main-thread handler built by handleMessage before LoadModelTask starts, so the task's
     * MODEL_LOADED post always finds it; the QQ login listener also posts through it.
     */
    private Handler handler;
    /**
     * True only when the viewer may act on the displayed number; it gates the phone button's
     * dialog and the call and SMS entries of the contact dialog. Set only by isOrNotShowMobile.
     */
    private boolean isShowPhoneNumber = false;

    /**
     * The loading-layout views below are bound by onloading on zsy_loading_detail; once
     * MODEL_LOADED replaces the layout they are no longer on screen.
     */
    private PageLoadingView plv_loading;// 页面加载动画
    private LinearLayout ll_return_loading;// 无数据页面返回键
    private Button btn_refresh;// 无数据显示刷新按钮
    private TextView tv_loading;// 无数据页面标题
    private TextView tv_load_error;// 数据加载出错
    private LinearLayout ll_qz_info_line;
    private TextView tv_QQ_text;// QQ图标
    /**
     * The map row is always clickable, but onClick opens the map only when isShowArrow finds a
     * usable coordinate, the same test that hides the arrow.
     */
    private RelativeLayout mapLy;// 地图一块
    private ImageView arrow;// 地图附近向右箭头
    /**
     * Recreated by showPopUpView on every share tap; the share buttons' handlers dismiss whichever
     * instance was shown last.
     */
    private PopupWindow popupWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Published first, so other screens can reach this instance for as long as it exists.
        qiuZuDetailActivity = this;
        setContentView(R.layout.zsy_loading_detail);
        // Binds the loading views of the layout just set; it must follow setContentView or the
        // lookups find nothing.
        onloading();

        // The viewer's own rental listing is fetched only when the app model says one exists;
        // otherwise currentUserChuZuModel stays null, which later hides the invite-to-my-house
        // button.
        if (ZsyApp.getZsyAppModel().hasCzInfo) {
            currentUserChuZuModel = ZsyApp.getUserCzInfo();
        }
        // The handler has to exist before LoadModelTask runs, because its onPostExecute posts
        // MODEL_LOADED to it.
        handleMessage();

        GAnalytics.showPageView(GAnalytics.Page.ZuFangDetail);

        // The post id comes from the launching intent and is kept so the refresh button can rerun
        // the same load.
        qiuZuId = getIntent().getStringExtra("id");
        detailActivityManager = new DetailActivityManager();
        clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

        // The fetch runs off the main thread; its result is handled in
        // LoadModelTask.onPostExecute.
        new LoadModelTask().execute(qiuZuId);

        // Listens for three actions: a sent message bumps the counter, and follow or unfollow
        // broadcasts from other screens update the follow icon and contact rows. Unregistered in
        // onDestroy.
        receiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("solvivo.qz.message.success");
        filter.addAction("action.attention.success");
        filter.addAction("action.cancel.attention");
        registerReceiver(receiver, filter);

        // Registers the app with WeChat and hands the launching intent to the SDK with this
        // activity as the event handler.
        regToWx();
    }

    /**
     * Builds the main-thread handler. Codes: MESSAGE_COUNT_UPDATE (a message was sent),
     * MODEL_LOADED (post fetched), WEIBO_ACCESS_SUCCESS (Weibo auth done), QQ_ACCESS_SUCCESS (QQ
     * auth saved by clickLogQQ).
     */
    private void handleMessage() {
        handler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                // Each sent-message broadcast adds one locally instead of reloading the post; for
                // example a count of 3 becomes "留言(4)".
                case MESSAGE_COUNT_UPDATE:
                    messageCount += 1;
                    cbMessage.setText("留言(" + messageCount + ")");
                    break;

                // Order matters: the detail layout must be set before any view lookup, showTopView
                // reads qiuZuModel for the title, initData needs the views bound by initView, and
                // the phone dialog must exist before a tap on the number can show it.
                case MODEL_LOADED:
                    setContentView(R.layout.zsy_activity_qiuzu_detail);
                    showTopView();
                    initView();
                    initData();
                    addListenter();
                    initPhoneNumberDialog();
                    // Visit marking and recommendations are requested only for someone else's
                    // post; viewing your own post starts neither task.
                    if (!ZsyApp.getZsyAppModel().user.userId.equals(qiuZuModel.userModel.userId)) {
                        new BrowseTask().execute(qiuZuModel.userModel.userId);
                    }
                    if (!ZsyApp.getZsyAppModel().user.userId.equals(qiuZuModel.userModel.userId)) {
                        new RecommendTask().execute(qiuZuModel.qzId);
                    }
                    break;
                case ZsyConst.WEIBO_ACCESS_SUCCESS:
                    toast("新浪微博认证成功！");
                    break;
                // Reached after clickLogQQ has saved a fresh token; the share screen is opened
                // here on the main thread.
                case ZsyConst.QQ_ACCESS_SUCCESS:
                    skipShareActivityFromQQ();
                    toast("QQ认证成功！");
                    break;
                default:
                    break;
                }
            };
        };
    }

    /**
     * Configures the shared title bar with a back button, no menu, the author's trimmed name as
     * title and a share icon in the second right slot, whose view initView later binds as ivShare.
     */
    private void showTopView() {
        topView = findViewById(R.id.top_view);
        TitleBarEntity titleBarEntity = new TitleBarEntity();
        titleBarEntity.left_return = true;
        titleBarEntity.left_menu = false;
        titleBarEntity.title = qiuZuModel.userModel.username.trim();
        titleBarEntity.right_first_id = 0;
        titleBarEntity.right_second_id = R.drawable.top_right_share;
        TitleBarUtil.showTitleBar(topView, titleBarEntity);
    }

    /** 初始化view */
    private void initView() {
        ll_left_return = (LinearLayout) findViewById(R.id.ll_left_return);
        imageHeadPic = (RemoteImageView) findViewById(R.id.image_head_pic);
        tvUserName = (TextView) findViewById(R.id.tv_userName);
        imageGenderIcon = (ImageView) findViewById(R.id.image_gender_icon);
        tvAgeGroup = (TextView) findViewById(R.id.tv_age_group);
        tvExpectMoney = (TextView) findViewById(R.id.tv_expect_money);
        tvRentInfo = (TextView) findViewById(R.id.tv_rent_info);
        btnPhoneNumber = (Button) findViewById(R.id.btn_phoneNumber);
        btnQQ = (Button) findViewById(R.id.btn_qq);
        btnRentMyHouse = (Button) findViewById(R.id.btn_invite_rent_my_house);
        btnRentTogether = (Button) findViewById(R.id.btn_invite_rent_together);

        cbAttention = (CheckBox) findViewById(R.id.cb_attention);
        cbMessage = (CheckBox) findViewById(R.id.cb_message);
        cbContact = (CheckBox) findViewById(R.id.cb_contact);

        qzPlaces = (ZsyCustomRelativeLayout) findViewById(R.id.zsy_rl_place);

        llLine = (LinearLayout) findViewById(R.id.ll_qq_line);
        rlContact = (RelativeLayout) findViewById(R.id.rl_contact);

        ivShare = (ImageView) findViewById(R.id.iv_right_second);

        ll_qz_info_line = (LinearLayout) findViewById(R.id.ll_qz_info_line);
        tv_QQ_text = (TextView) findViewById(R.id.tv_QQ_text);
        mapLy = (RelativeLayout) findViewById(R.id.zsy_qiuzu_detail_map);
        arrow = (ImageView) findViewById(R.id.arrow);
        initHouseView();

        // The invite-to-my-house button appears only when the viewer's listing was loaded in
        // onCreate and the app does not report it empty; initData may still hide it on the
        // viewer's own post.
        if (currentUserChuZuModel != null && !ZsyApp.isChuZuInfoisNull()) {
            btnRentMyHouse.setVisibility(View.VISIBLE);
        } else {
            btnRentMyHouse.setVisibility(View.GONE);
        }
    }

    /**
     * Binds the recommended-listing rows; they are filled only when RecommendTask returns data,
     * otherwise they keep their layout defaults.
     */
    private void initHouseView() {
        llRecommend = (LinearLayout) findViewById(R.id.ll_recommend_house_info);
        llHouseFirst = (LinearLayout) findViewById(R.id.ll_recommend_house_first);
        llHouseLine = (LinearLayout) findViewById(R.id.ll_house_line);
        llHouseSecond = (LinearLayout) findViewById(R.id.ll_recommend_house_second);

        imageHouseFirst = (RemoteImageView) findViewById(R.id.image_house_first);
        imageHouseSecond = (RemoteImageView) findViewById(R.id.image_house_second);

        tvPlaceFirst = (TextView) findViewById(R.id.tv_place_first);
        tvPlaceSecond = (TextView) findViewById(R.id.tv_place_second);

        tvHouseTypeFirst = (TextView) findViewById(R.id.tv_house_type_first);
        tvHouseTypeSecond = (TextView) findViewById(R.id.tv_house_type_second);

        tvPriceFirst = (TextView) findViewById(R.id.tv_price_first);
        tvPriceSecond = (TextView) findViewById(R.id.tv_price_second);

        tvDetailFirst = (TextView) findViewById(R.id.tv_detail_first);
        tvDetailSecond = (TextView) findViewById(R.id.tv_detail_second);
        llQzInfo = (LinearLayout) findViewById(R.id.ll_qz_info);
    }

    private void initData() {
        // On one's own post both invite buttons are hidden, overriding what initView chose.
        if (qiuZuModel.userModel.userId.equals(ZsyApp.getMyUserId())) {
            btnRentMyHouse.setVisibility(View.GONE);
            btnRentTogether.setVisibility(View.GONE);
        }
        setHeadImage();
        tvUserName.setText(qiuZuModel.userModel.username.trim());

        // Only the exact value "男" selects the male icon; any other value, empty included, shows
        // the female icon.
        if (qiuZuModel.userModel.gender.equals("男")) {
            imageGenderIcon.setImageResource(R.drawable.zsy_male_icon);
        } else {
            imageGenderIcon.setImageResource(R.drawable.zsy_female_icon);
        }
        // The age value is followed by "后", so "90" shows as "90后".
        tvAgeGroup.setText(qiuZuModel.userModel.age + "后");
        tvExpectMoney.setText(qiuZuModel.rent.trim());

        setRentPlace();
        // The arrow beside the map row is hidden when no area has both coordinates, matching the
        // check onClick makes before opening the map.
        if (!isShowArrow(qiuZuModel.xyValues))
            arrow.setVisibility(View.INVISIBLE);
        // An empty description hides the whole description block and its divider rather than
        // showing a blank box.
        if (StringUtils.isNullOrEmpty(qiuZuModel.detail)) {
            llQzInfo.setVisibility(View.GONE);
            ll_qz_info_line.setVisibility(View.GONE);
        } else {
            tvRentInfo.setText(qiuZuModel.detail.trim());
        }
        // Follow state starts from the server copy; AttentionTask and MessageReceiver later change
        // it locally without reloading.
        isAttention = qiuZuModel.userModel.isCollected;
        if (isAttention) {
            setAttentionBackground();
        } else {
            setNotAttentionBackground();
        }
        // The local counter starts at the server's message count, and MESSAGE_COUNT_UPDATE adds to
        // it.
        messageCount = qiuZuModel.msgCount;
        cbMessage.setText("留言(" + messageCount + ")");

        // Phone first: with setting 1 isOrNotShowMobile may make the QQ line visible, and
        // isOrNotShowQQ then hides it again when there is no QQ number.
        isOrNotShowMobile();
        isOrNotShowQQ();
    }

    private boolean isShowArrow(ArrayList<ZsyXYCoord> values) {
        // Returns true at the first coordinate whose two axes are both non-empty; an empty list
        // gives false. For example [("", "5"), ("3", "5")] is true through the second entry.
        boolean b = false;
        for (ZsyXYCoord coord : values) {
            if (!StringUtils.isNullOrEmpty(coord.xAxis) && !StringUtils.isNullOrEmpty(coord.yAxis)) {
                b = true;
                break;
            }
        }
        return b;
    }

    /** 设置手机号显示 */
    private void isOrNotShowMobile() {
        // The author sees their own number as plain text with icons removed, and isShowPhoneNumber
        // stays false so tapping it opens no dialog.
        if (ZsyApp.getZsyAppModel().user.userId.equals(qiuZuModel.userModel.userId)) {
            rlContact.setVisibility(View.VISIBLE);
            btnPhoneNumber.setText(qiuZuModel.userModel.mobile.trim());
            btnPhoneNumber.setCompoundDrawables(null, null, null, null);
            btnQQ.setCompoundDrawables(null, null, null, null);
            isShowPhoneNumber = false;
        } else {
            // For other viewers the author's setting decides: 0 shows the number to everyone, 1
            // only to viewers who follow the author (isAttention), 2 only when the author follows
            // the viewer (isMeCollected).
            int setting = qiuZuModel.userModel.mobileSetTing;
            switch (setting) {
            case 0:
                btnPhoneNumber.setText(qiuZuModel.userModel.mobile.trim());
                isShowPhoneNumber = true;
                break;
            case 1:
                if (isAttention) {
                    llLine.setVisibility(View.VISIBLE);
                    rlContact.setVisibility(View.VISIBLE);
                    btnPhoneNumber.setText(qiuZuModel.userModel.mobile.trim());
                    isShowPhoneNumber = true;
                } else {
                    // The placeholder replaces the number, and the button's icons are cleared so
                    // it no longer looks dialable.
                    btnPhoneNumber.setText("关注Ta的人可见");
                    btnPhoneNumber.setCompoundDrawables(null, null, null, null);
                    isShowPhoneNumber = false;
                }

                break;
            case 2:
                if (qiuZuModel.userModel.isMeCollected) {
                    btnPhoneNumber.setText(qiuZuModel.userModel.mobile.trim());
                    isShowPhoneNumber = true;
                } else {
                    btnPhoneNumber.setText("Ta关注的人可见");
                    btnPhoneNumber.setCompoundDrawables(null, null, null, null);
                    isShowPhoneNumber = false;
                }
                break;
            }
        }
    }

    /** 设置QQ的显示 */
    private void isOrNotShowQQ() {
        // Without a QQ number the QQ line, its label and its button all disappear; otherwise the
        // trimmed number becomes the button text, which copyQQ later copies.
        if (StringUtils.isNullOrEmpty(qiuZuModel.userModel.qq)) {
            llLine.setVisibility(View.GONE);
            tv_QQ_text.setVisibility(View.GONE);
            btnQQ.setVisibility(View.GONE);
        } else {
            tv_QQ_text.setVisibility(View.VISIBLE);
            btnQQ.setVisibility(View.VISIBLE);
            btnQQ.setText(qiuZuModel.userModel.qq.trim());
        }
    }

    /** 设置用户头像 */
    private void setHeadImage() {

        // An empty image address first sets the default avatar; setImage is then called in every
        // case with the same default drawable.
        if (StringUtils.isNullOrEmpty(qiuZuModel.userModel.showImage)) {
            imageHeadPic.setImageResource(R.drawable.head);
        }
        imageHeadPic.setImage(qiuZuModel.userModel.showImage, R.drawable.head, 100);
    }

    /** 设置期望租房地点 */
    private void setRentPlace() {
        // Shows one summary line: one area gives that area, several give the shortest name plus
        // "等N个地点". For example ["Haidian", "Xidan", "Chaoyang"] gives "Xidan等3个地点".
        List<String> areas = qiuZuModel.areas;
        // Inflated with no parent, then appended to qzPlaces.
        TextView textView = (TextView) LayoutInflater.from(this).inflate(R.layout.zsy_qiuzu_detail_expect_place, null);
        int size = areas.size();
        String info;
        String str;
        if (size == 1) {
            info = areas.get(0);
            str = "";

        } else {
            info = getMinVaules(areas);
            str = "等" + size + "个地点";
        }
        textView.setText(info + str);
        qzPlaces.addView(textView);
    }

    /**
     * 获得最短的期望租房地点
     * 
     * @param data
     * @return
     */
    private String getMinVaules(List<String> data) {
        // Starts from the first entry and switches only on a strictly shorter name, so ties keep
        // the earliest; lengths 7, 5, 5 return the second entry.
        String result = data.get(0);
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).length() < result.length()) {
                result = data.get(i);
            }
        }
        return result;
    }

    /**
     * 按地点名长度排序，坐标随之调整
     * 
     * @param entity
     * @return 排序后的数据
     */
    private ZsyQiuZuModel getMinValuesAreas(ZsyQiuZuModel entity) {
        // Exchange sort by name length that moves each coordinate with its area, so index i of
        // areas and xyValues keeps describing the same place; xyValues must be at least as long as
        // areas.
        List<String> data = entity.areas;
        ArrayList<ZsyXYCoord> xYValues = entity.xyValues;
        int size = data.size();
        // Trace with name lengths [4, 2, 3]: i=0, j=1 swaps to [2, 4, 3]; i=0, j=2 leaves it; i=1,
        // j=2 swaps to [2, 3, 4].
        for (int i = 0; i < size; i++) {
            for (int j = i + 1; j < size; j++) {
                if (data.get(j).length() < data.get(i).length()) {
                    String temp = data.get(j);
                    ZsyXYCoord code = xYValues.get(j);

                    data.set(j, data.get(i));
                    xYValues.set(j, xYValues.get(i));

                    data.set(i, temp);
                    xYValues.set(i, code);
                }
            }
        }
        // The lists are reordered in place, so the model passed in, here qiuZuModel itself, is
        // changed and returned. getMinVaules scans for the shortest name whatever the order, so
        // the place summary stays the same.
        entity.areas = data;
        entity.xyValues = xYValues;
        return entity;
    }

    /** 事件监听初始化 */
    private void addListenter() {
        // All clicks route to onClick and all check changes to onCheckedChanged, which both switch
        // on the view id.
        mapLy.setOnClickListener(this);
        ll_left_return.setOnClickListener(this);
        btnPhoneNumber.setOnClickListener(this);
        btnQQ.setOnClickListener(this);
        btnRentMyHouse.setOnClickListener(this);
        btnRentTogether.setOnClickListener(this);

        cbAttention.setOnCheckedChangeListener(this);
        cbContact.setOnCheckedChangeListener(this);
        cbMessage.setOnCheckedChangeListener(this);

        ivShare.setOnClickListener(this);

        imageHeadPic.setOnClickListener(this);

        llHouseFirst.setOnClickListener(this);
        llHouseSecond.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_qq:
            // Copying QQ from the button is skipped on one's own post and when the number is blank
            // after trimming.
            if (!ZsyApp.getZsyAppModel().user.userId.equals(qiuZuModel.userModel.userId)) {
                if (qiuZuModel.userModel.qq != null && qiuZuModel.userModel.qq.trim().length() != 0) {
                    GAnalytics.trackEvent(GAnalytics.Page.ZuFangDetail, GAnalytics.Action.Click, GAnalytics.Label.CopyQq);
                    copyQQ();
                }
            }
            break;
        // Refresh button of the loading layout: resets the loading views and fetches again with
        // the saved id.
        case R.id.btn_refresh:
            onloading();
            new LoadModelTask().execute(qiuZuId);
            break;
        case R.id.image_head_pic:
            // Without a network the author's profile page is not opened and a toast is shown
            // instead.
            if (!NetHelper.NetworkState(getApplicationContext())) {
                toast(mApp.network_error);
                return;
            } else {
                Intent qzIntent = new Intent(this, MyselfActivity.class);
                // MyselfActivity receives the author's user id in the "personalPage" extra.
                qzIntent.putExtra("personalPage", qiuZuModel.userModel.userId);
                startActivity(qzIntent);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
            break;
        case R.id.btn_phoneNumber:
            // The dialog was built by initPhoneNumberDialog on MODEL_LOADED; when the number is
            // hidden the tap does nothing.
            if (isShowPhoneNumber)
                phoneNumberdialog.show();
            break;
        case R.id.zsy_qiuzu_detail_map:
            // Opens ZsyMapActivity only when at least one area has coordinates; the model is first
            // sorted by area-name length, so areas and coordinates reach the map in that order
            // under the "torent" extra.
            if (isShowArrow(qiuZuModel.xyValues)) {
                Intent mintent = new Intent();
                mintent.setClass(this, ZsyMapActivity.class);
                ZsyQiuZuModel entity = getMinValuesAreas(qiuZuModel);
                mintent.putExtra("torent", entity);
                mintent.putExtra("flag", "torent");
                startActivity(mintent);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
            break;
        case R.id.ll_recommend_house_first:
            Intent detaileIntent = new Intent(this, ZFDetailActivity.class);
            Sift sift = mApp.getSift();
            // The tag holds the ESFListInfo set by setRecommendHouseInfo; it is converted using
            // the current Sift type and sent as "browse_house".
            detaileIntent.putExtra("browse_house", ConvertEntity.getBrowseForESF((ESFListInfo) v.getTag(), sift.type));
            detaileIntent.putExtra("comefrom", "zsy");
            startActivityForAnima(detaileIntent);
            break;

        case R.id.ll_recommend_house_second:
            Intent zfDetaileIntent = new Intent(this, ZFDetailActivity.class);
            Sift mSift = mApp.getSift();
            zfDetaileIntent.putExtra("browse_house", ConvertEntity.getBrowseForESF((ESFListInfo) v.getTag(), mSift.type));
            zfDetaileIntent.putExtra("comefrom", "zsy");
            startActivityForAnima(zfDetaileIntent);
            break;
        case R.id.btn_invite_rent_together:
            GAnalytics.trackEvent(GAnalytics.Page.ZuFangDetail, GAnalytics.Action.Click, GAnalytics.Label.InviteRoommate);
            Intent intent = new Intent(this, RentTogetherActivity.class);
            // Both invite screens receive the whole post model as "userData"; the
            // invite-to-my-house screen also gets the viewer's own listing.
            intent.putExtra("userData", qiuZuModel);
            startActivity(intent);
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            break;
        case R.id.btn_invite_rent_my_house:
            GAnalytics.trackEvent(GAnalytics.Page.ZuFangDetail, GAnalytics.Action.Click, GAnalytics.Label.InviteTenant);
            Intent mIntent = new Intent(this, InviteRentMyHouseActivity.class);
            mIntent.putExtra("userData", qiuZuModel);
            mIntent.putExtra("currentUserChuZuModel", currentUserChuZuModel);
            startActivity(mIntent);
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            break;
        // Two back buttons exist, ll_left_return on the detail title bar and ll_return_loading on
        // the loading layout; both finish with the right-slide animation.
        case R.id.ll_left_return:
            finish();
            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            break;
        case R.id.iv_right_second:
            GAnalytics.trackEvent(GAnalytics.Page.ZuFangDetail, GAnalytics.Action.Click, GAnalytics.Label.Share_Myself);
            // Each tap builds a fresh popup from zsy_share_popup_window, anchored under the share
            // icon.
            View popUpView = LayoutInflater.from(this).inflate(R.layout.zsy_share_popup_window, null);
            showPopUpView(popUpView, R.id.iv_right_second);
            break;
        case R.id.ll_return_loading:
            finish();
            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            break;
        case R.id.btn_share_weibo:
            GAnalytics.trackEvent(GAnalytics.Page.ZuFangDetail, GAnalytics.Action.Click, GAnalytics.Label.Share_ToSina);
            // With no network the popup stays open and a toast is shown; otherwise the Weibo share
            // starts and the popup closes.
            if (!NetHelper.NetworkState(getApplicationContext())) {
                toast(mApp.network_error);
                return;
            }
            shareToWeibo();
            popupWindow.dismiss();
            break;
        case R.id.btn_share_qzone:
            GAnalytics.trackEvent(GAnalytics.Page.ZuFangDetail, GAnalytics.Action.Click, GAnalytics.Label.Share_ToTecent);
            if (!NetHelper.NetworkState(getApplicationContext())) {
                toast(mApp.network_error);
                return;
            }
            // A valid stored QQ token opens the share screen at once; otherwise a login starts and
            // the screen opens after QQ_ACCESS_SUCCESS.
            checkQQAccessInfo();
            popupWindow.dismiss();
            break;
        case R.id.btn_share_copy:
            copyHrefAddress();
            popupWindow.dismiss();
            break;

        default:
            break;
        }
    }

    /** 跳转到分享页面 */
    private void skipShareActivityFromQQ() {
        // Opens ShareActivity with "share" set to "qzone" and closes the popup; popupWindow is set
        // by then, because the QQ button that leads here lives in the popup.
        Intent shareQzoneIntent = new Intent(this, ShareActivity.class);
        shareQzoneIntent.putExtra("share", "qzone");
        startActivity(shareQzoneIntent);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        popupWindow.dismiss();
    }

    private void checkQQAccessInfo() {
        OauthModel qqOauthModel = UserFactory.getQQOauthModel();
        // The token counts as expired once the current time in milliseconds passes expires_in, so
        // that field is read as an absolute time. With no token or an expired one, a Tencent
        // instance is created for the app id and clickLogQQ starts a login.
        if (StringUtils.isNullOrEmpty(qqOauthModel.access_token) || System.currentTimeMillis() > qqOauthModel.expires_in) {
            mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", ShareApp.App());
            clickLogQQ();
        } else {
            skipShareActivityFromQQ();
        }
    }

    /** 复制链接地址 */
    private void copyHrefAddress() {
        try {
            GAnalytics.trackEvent(GAnalytics.Page.ZuFangDetail, GAnalytics.Action.Click, GAnalytics.Label.Copy_LinkAddress);
            // Copies a fixed app download address that does not depend on the post shown;
            // clipboard errors are printed and the toast is then skipped.
            clipboardManager.setText("http://wap.rentapp.example/client/index.php?area=bj&from=&os=Android&s=&product=rentapp&version=3g");
            toast("链接地址已复制，快去下载吧！");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showPopUpView(View popUpView, int id) {
        // Content-sized; a non-null background together with outside-touchable lets a tap outside
        // dismiss it, and focusable lets it take key input such as back.
        popupWindow = new PopupWindow(this);
        popupWindow.setContentView(popUpView);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setWidth(LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.showAsDropDown(findViewById(id), 0, 0);

        Button btnShareWeiBo = (Button) popUpView.findViewById(R.id.btn_share_weibo);
        Button btnShareQzone = (Button) popUpView.findViewById(R.id.btn_share_qzone);
        LinearLayout ll_weibo = (LinearLayout) popUpView.findViewById(R.id.ll_weibo);
        LinearLayout ll_qzone = (LinearLayout) popUpView.findViewById(R.id.ll_qzone);

        // The QQ and Weibo rows stay only when UserFactory reports an audit result of exactly 1
        // for that service; the copy-link button is always shown.
        if (UserFactory.getQQAuditResult() != 1) {
            ll_qzone.setVisibility(View.GONE);
            btnShareQzone.setVisibility(View.GONE);
        }

        if (UserFactory.getWeiBoAuditResult() != 1) {
            ll_weibo.setVisibility(View.GONE);
            btnShareWeiBo.setVisibility(View.GONE);
        }

        Button btnShareCopy = (Button) popUpView.findViewById(R.id.btn_share_copy);

        // Hidden buttons still get the listener, which has no effect while they are gone.
        btnShareWeiBo.setOnClickListener(this);
        btnShareQzone.setOnClickListener(this);
        btnShareCopy.setOnClickListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each CheckBox here acts as a button: every change of its checked state, in either
        // direction, runs the action.
        switch (buttonView.getId()) {
        case R.id.cb_attention:
            // Following oneself is refused with a toast and no request.
            if (qiuZuModel.userModel.userId.equals(ZsyApp.getMyUserId())) {
                toast("自己不能关注自己！");
            } else {
                if (!NetHelper.NetworkState(getApplicationContext())) {
                    toast(mApp.network_error);
                    return;
                }
                // type records the requested change, 0 to unfollow and 1 to follow, before the
                // task starts; AttentionTask reads it both for the server call and to pick the
                // result branch.
                if (isAttention) {// 当前是关注，取消关注
                    type = 0;
                    new AttentionTask().execute();
                } else {// 当前未关注，点击关注
                    type = 1;
                    new AttentionTask().execute();
                }
            }
            break;
        case R.id.cb_message:
            // Opens the message screen with the post model and "type" set to "qz"; the count here
            // changes only when the "solvivo.qz.message.success" broadcast arrives.
            Intent zsyIntent = new Intent(this, ZsyLeaveMessageActivity.class);
            zsyIntent.putExtra("userData", qiuZuModel);
            zsyIntent.putExtra("type", "qz");
            startActivity(zsyIntent);
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            GAnalytics.trackEvent(GAnalytics.Page.ZuFangDetail, GAnalytics.Action.Click, GAnalytics.Label.LeaveMessage);
            break;
        case R.id.cb_contact:
            if (qiuZuModel.userModel.userId.equals(ZsyApp.getMyUserId())) {
                toast("自己不能联系自己！");
                break;
            }
            // A dialog is built only when the number is visible or a QQ number exists; otherwise
            // setToast explains what would unlock the phone number.
            if (isShowPhoneNumber || !StringUtils.isNullOrEmpty(qiuZuModel.userModel.qq)) {
                initContactDialog();
                if (contactDialog != null) {
                    contactDialog.show();
                }
            } else {
                setToast();
            }
            break;
        default:
            break;
        }
    }

    /** 如果用户未关注或者未被关注进行相应的提示 */
    private void setToast() {
        // Setting 1 asks the viewer to follow the author; setting 2 says the author has to follow
        // the viewer first.
        int setting = qiuZuModel.userModel.mobileSetTing;
        String text = "";
        switch (setting) {
        case 1:
            text = "关注此用户后可查看手机号进行联系";
            break;
        case 2:
            text = "被此用户关注后可查看手机号进行联系，你可以给Ta留言或发送邀请！";
            break;
        default:
            break;
        }
        toast(text);
    }

    /** 设置未关注背景 */
    private void setNotAttentionBackground() {
        // Only the button icon shows follow state; isAttention, not the checked flag, is what the
        // code reads.
        cbAttention.setButtonDrawable(R.drawable.zsy_bottom_not_attention_icon);
    }

    /** 设置已关注背景 */
    private void setAttentionBackground() {
        cbAttention.setButtonDrawable(R.drawable.zsy_bottom_attention_icon);

    }

    /** 初始化提示的手机号码的dialog */
    private void initPhoneNumberDialog() {
        // Entry 0 dials and entry 1 opens an SMS; the dialog closes after any choice. The number
        // is read from the model when the entry is chosen.
        phoneNumberdialog = new AlertDialog.Builder(this).setSingleChoiceItems(phoneNumberDialogItems, 100, new DialogInterface.OnClickListener() { // 点击电话号码拨打电话
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                        case 0:
                            callPhone();
                            break;
                        case 1:
                            sendMessage();
                            break;
                        default:
                            break;
                        }
                        dialog.dismiss();
                    }
                }).create();
    }

    /** 初始化提示的联系方式对话框 */
    private void initContactDialog() {
        // Picks one of three item sets from two facts, whether a QQ number exists and whether the
        // number is visible: phone only gives call and SMS, both add copy QQ, and QQ only gives
        // copy QQ. The caller reaches here only when at least one holds.
        if (StringUtils.isNullOrEmpty(qiuZuModel.userModel.qq) && isShowPhoneNumber) {// 无qq有手机
            createNoQQContactDialog();
        } else if (!StringUtils.isNullOrEmpty(qiuZuModel.userModel.qq) && isShowPhoneNumber) {
            createHaveQQAndPhoneContactDialog();
        } else if (!StringUtils.isNullOrEmpty(qiuZuModel.userModel.qq) && !isShowPhoneNumber) {
            createNoPhoneHaveQQContactDialog();
        }
    }

    private void createNoPhoneHaveQQContactDialog() {
        // A single item, so index 0 is the QQ copy.
        String[] item = { "复制Ta的QQ号" };
        contactDialog = new AlertDialog.Builder(QiuZuDetailActivity.this).setSingleChoiceItems(item, 100, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                case 0:
                    copyQQ();
                    break;
                default:
                    break;
                }
                dialog.dismiss();
            }
        }).create();
    }

    /** 有手机有QQ号 */
    private void createHaveQQAndPhoneContactDialog() {
        // Indexes follow contactDialogItems: 0 calls, 1 sends an SMS, 2 copies the QQ number.
        contactDialog = new AlertDialog.Builder(QiuZuDetailActivity.this).setSingleChoiceItems(contactDialogItems, 100, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                case 0:
                    callPhone();
                    break;
                case 1:
                    sendMessage();
                    break;
                case 2:
                    copyQQ();
                    break;
                default:
                    break;
                }
                dialog.dismiss();
            }
        }).create();
    }

    /** 无QQ号有手机 */
    private void createNoQQContactDialog() {
        // Reuses the two phone items, so its indexes match initPhoneNumberDialog.
        contactDialog = new AlertDialog.Builder(QiuZuDetailActivity.this).setSingleChoiceItems(phoneNumberDialogItems, 100, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                case 0:
                    callPhone();
                    break;
                case 1:
                    sendMessage();
                    break;
                default:
                    break;
                }
                dialog.dismiss();
            }
        }).create();
    }

    /** 拨打电话并发送统计数据 */
    private void callPhone() {
        try {
            // ACTION_CALL dials straight away instead of opening the dialer. Tracking and stats
            // are sent only after startActivity returns, so a failed launch skips them; any
            // exception is printed.
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + qiuZuModel.userModel.mobile));
            startActivity(intent);
            GAnalytics.trackEvent(GAnalytics.Page.ZuFangDetail, GAnalytics.Action.Click, GAnalytics.Label.Call);
            phoneTJ = getPhoneTongJ();
            // phonetype "0" marks a call; sendMessage uses "1" for an SMS.
            phoneTJ.put("phonetype", "0");// 0表示打电话
            new TongJiTask().getInstance(phoneTJ);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private HashMap<String, String> getPhoneTongJ() {
        // Builds the common stats payload with house type "zsy" and the post's rent, author name,
        // number and current city; house code, ad flag and coordinates go empty. Callers add
        // phonetype.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("messagename", "phoneTongji");
        map.put("isAdPhone", "");
        map.put("housetype", "zsy");
        map.put("newcode", "");
        map.put("houseprice", qiuZuModel.rent);
        map.put("houseX1", "");
        map.put("houseY1", "");
        map.put("people", qiuZuModel.userModel.username);
        map.put("phone", qiuZuModel.userModel.mobile);
        map.put("city", UtilsVar.CITY);
        return map;
    }

    /** 发送短信并发送统计数据 */
    private void sendMessage() {
        try {
            // ACTION_SENDTO with an smsto: address opens a messaging app addressed to the author's
            // number, with no text filled in.
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + qiuZuModel.userModel.mobile));
            startActivity(intent);
            GAnalytics.trackEvent(GAnalytics.Page.ZuFangDetail, GAnalytics.Action.Click, GAnalytics.Label.SendSms);
            phoneTJ = getPhoneTongJ();
            phoneTJ.put("phonetype", "1");// 1表示发短信
            new TongJiTask().getInstance(phoneTJ);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 复制QQ号 */
    private void copyQQ() {
        try {
            // Copies the button text, which is the trimmed QQ number set by isOrNotShowQQ rather
            // than the raw model value.
            clipboardManager.setText(btnQQ.getText().toString());
            toast("已经复制此QQ号，您可以通过QQ或微信加Ta为好友，并进一步沟通哈！");
            GAnalytics.trackEvent(GAnalytics.Page.ZuFangDetail, GAnalytics.Action.Click, GAnalytics.Label.CopyQq);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Created only when checkQQAccessInfo finds no usable token; clickLogQQ relies on it being set
     * first.
     */
    private Tencent mTencent;
    /**
     * Filled by the login listener from the SDK's JSON and then saved through UserFactory.
     */
    private OauthModel qqOauth;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static handle and unregisters the receiver added in onCreate.
        qiuZuDetailActivity = null;
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    /** QQ登录点击事件 */
    private void clickLogQQ() {
        // Login runs only when there is no valid session. On success the OAuth model is saved with
        // the app id, and QQ_ACCESS_SUCCESS is posted so the share screen opens on the main thread.
        if (!mTencent.isSessionValid()) {
            IUiListener listener = new BaseUiListener() {
                @Override
                protected void doComplete(JSONObject values) {
                    qqOauth = QQInfoUtil.parserOauth(values);
                    if (qqOauth != null) {
                        qqOauth.appid = "YOUR_QQ_APP_ID";
                        UserFactory.saveQQOauthModel(qqOauth);
                        handler.sendEmptyMessage(ZsyConst.QQ_ACCESS_SUCCESS);
                    } else {
                        // A null parse result counts as a failed login; only a toast is shown and
                        // no share screen opens.
                        toast("QQ认证失败！");
                    }
                }
            };
            mTencent.login(this, "all", listener);
        }
    }

    /**
     * Sends the follow or unfollow request for the author, chosen by the type field, and returns
     * the server's success flag.
     */
    class AttentionTask extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Void... params) {
            return detailActivityManager.setUserCollectedOrUncollected(qiuZuModel.userModel.userId, type);
        }

        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // On success the icon, isAttention and both contact rows are refreshed, so settings 1
            // and 2 can reveal or hide the number at once; on failure only a toast appears and the
            // old state remains.
            switch (type) {
            case 0:
                if (result) {
                    setNotAttentionBackground();
                    toast("取消关注成功！");
                    isAttention = false;
                    isOrNotShowMobile();
                    isOrNotShowQQ();
                } else {
                    toast("取消关注失败！");
                }
                break;
            case 1:
                if (result) {
                    setAttentionBackground();
                    toast("关注成功！");
                    isAttention = true;
                    isOrNotShowMobile();
                    isOrNotShowQQ();
                    GAnalytics.trackEvent(GAnalytics.Page.ZuFangDetail, GAnalytics.Action.Click, GAnalytics.Label.PayAttention);
                } else {
                    toast("关注失败！");
                }
                break;
            default:
                break;
            }
        }
    }

    class MessageReceiver extends BroadcastReceiver {
        /**
         * Registered without a scheduler, so onReceive runs on the main thread and may touch views
         * directly.
         */
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Until the detail layout is bound, there is nothing to update.
            if (cbMessage == null || qiuZuModel == null) {
                return;
            }
            if ("solvivo.qz.message.success".equals(action)) {
                // The counter update goes through the handler rather than being done here.
                handler.sendEmptyMessage(MESSAGE_COUNT_UPDATE);
            } else if ("action.attention.success".equals(action)) {

                // Mirrors AttentionTask's success path without a server call, for follow changes
                // made on other screens.
                isAttention = true;
                setAttentionBackground();
                isOrNotShowMobile();
                isOrNotShowQQ();

            } else if ("action.cancel.attention".equals(action)) {
                isAttention = false;
                setNotAttentionBackground();
                isOrNotShowMobile();
                isOrNotShowQQ();
            }
        }
    }

    class LoadModelTask extends AsyncTask<String, Void, ZsyQiuZuModel> {

        @Override
        protected ZsyQiuZuModel doInBackground(String... params) {
            // Fetches the post by id through DetailActivityManager; a null result is treated as a
            // failed load.
            return detailActivityManager.getZsyQiuZuModel(params[0]);
        }

        protected void onPostExecute(ZsyQiuZuModel result) {
            super.onPostExecute(result);
            // Code "000" is handled like no answer: the error text and refresh button appear, the
            // spinner stops, and the loading layout stays.
            if (result == null || "000".equals(result.code)) {
                tv_load_error.setVisibility(View.VISIBLE);
                btn_refresh.setVisibility(View.VISIBLE);
                plv_loading.stopAnimation();
            } else if ("001".equals(result.code)) {
                toast("求租信息不存在！");
                finish();
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            } else {
                // Any other code is accepted; the model is stored before MODEL_LOADED is posted
                // because every step of that message reads it.
                qiuZuModel = result;
                handler.sendEmptyMessage(MODEL_LOADED);
            }
        };

        protected void onPreExecute() {
            super.onPreExecute();
        };
    };

    /** 设置该用户已被浏览 */
    class BrowseTask extends AsyncTask<String, Void, Boolean> {

        @Override
        protected Boolean doInBackground(String... params) {
            // Marks the author as visited by the viewer; the result is only logged.
            return detailActivityManager.setUserVisitedOrUnVisited(params[0]);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (result) {
                UtilsLog.d("browse", "设置浏览成功");
            } else {
                UtilsLog.d("browse", "设置浏览失败");
            }

        }

    }

    class RecommendTask extends AsyncTask<String, Void, Object> {

        @Override
        protected Object doInBackground(String... params) {
            // Reads qzId from the field rather than from params; MODEL_LOADED passes that same
            // value.
            return detailActivityManager.getRecommendHouseInfo(qiuZuModel.qzId);
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            // Cast back to the listing result; setRecommendHouseInfo handles a null one.
            queryResult = (QueryResult<ESFListInfo>) result;
            setRecommendHouseInfo();
        }

    }

    private void setRecommendHouseInfo() {
        // A null result or an empty list leaves the recommendation block as the layout set it.
        if (queryResult == null) {
            return;
        }
        ArrayList<ESFListInfo> esfList = queryResult.getList();
        if (esfList == null || esfList.size() == 0)
            return;

        // Room counts of "0" are shown as "1", so such a listing reads "1室"; the listing objects
        // themselves change, including those later passed on through the row tags.
        for (int i = 0; i < esfList.size(); i++) {
            if ("0".equals(esfList.get(i).room)) {
                esfList.get(i).room = "1";
            }
        }
        // With one listing the divider and second row are hidden and only the first row's text is
        // filled; its photo is not set.
        if (esfList.size() == 1) {
            llRecommend.setVisibility(View.VISIBLE);
            llHouseLine.setVisibility(View.GONE);
            llHouseSecond.setVisibility(View.GONE);
            ESFListInfo esfFirst = esfList.get(0);
            llHouseFirst.setTag(esfFirst);
            if (!StringUtils.isNullOrEmpty(esfFirst.projname)) {
                tvPlaceFirst.setText(esfFirst.projname);
            } else {
                tvPlaceFirst.setText(esfFirst.comarea);
            }

            tvHouseTypeFirst.setText(esfFirst.room + "室");
            tvPriceFirst.setText(esfFirst.price + "元");
            tvDetailFirst.setText(esfFirst.title);
        }
        // With two or more, only the first two are shown, each with photo, place (project name, or
        // business area when that is empty), rooms, price in 元 and title; later entries are
        // ignored.
        if (esfList.size() >= 2) {
            llRecommend.setVisibility(View.VISIBLE);
            ESFListInfo esfFirst = esfList.get(0);
            // Row tags carry the listing so onClick can open its detail screen.
            llHouseFirst.setTag(esfFirst);
            imageHouseFirst.setImage(esfFirst.titleimage, R.drawable.zsy_rent_default_photo, 100);
            if (!StringUtils.isNullOrEmpty(esfFirst.projname)) {
                tvPlaceFirst.setText(esfFirst.projname);
            } else {
                tvPlaceFirst.setText(esfFirst.comarea);
            }

            tvHouseTypeFirst.setText(esfFirst.room + "室");
            tvPriceFirst.setText(esfFirst.price + "元");
            tvDetailFirst.setText(esfFirst.title);
            ESFListInfo esfSecond = esfList.get(1);
            llHouseSecond.setTag(esfSecond);
            imageHouseSecond.setImage(esfSecond.titleimage, R.drawable.zsy_rent_default_photo, 100);
            if (!StringUtils.isNullOrEmpty(esfSecond.projname)) {
                tvPlaceSecond.setText(esfSecond.projname);
            } else {
                tvPlaceSecond.setText(esfSecond.comarea);
            }
            tvHouseTypeSecond.setText(esfSecond.room + "室");
            tvPriceSecond.setText(esfSecond.price + "元");
            tvDetailSecond.setText(esfSecond.title);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 对进度的加载
     */
    public void onloading() {
        // Binds and resets the loading layout: spinner on, error text and refresh button hidden,
        // and the title taken from the "name" extra or "求租详情" when that is empty. Used at startup
        // and by the refresh button.
        plv_loading = (PageLoadingView) findViewById(R.id.plv_loading);
        plv_loading.setVisibility(View.VISIBLE);
        plv_loading.startAnimation();
        ll_return_loading = (LinearLayout) findViewById(R.id.ll_return_loading);
        tv_loading = (TextView) findViewById(R.id.tv_title_loading);
        btn_refresh = (Button) findViewById(R.id.btn_refresh);
        tv_load_error = (TextView) findViewById(R.id.tv_load_error);
        btn_refresh.setVisibility(View.GONE);
        tv_load_error.setVisibility(View.GONE);
        Intent intent = getIntent();
        if (StringUtils.isNullOrEmpty(intent.getStringExtra("name")))
            tv_loading.setText("求租详情");
        else
            tv_loading.setText(intent.getStringExtra("name"));

        ll_return_loading.setOnClickListener(this);
        btn_refresh.setOnClickListener(this);
    }

    /** 分享到新浪微博 */
    public void shareToWeibo() {
        // Starts a Weibo text share with the activity context and null as the second argument.
        ShareToWeiBo shareToWeiBo = new ShareToWeiBo();
        shareToWeiBo.shareText(mContext, null);
    }

    /** 分享到qq */
    private void ShareToQQUser() {
        // The summary puts the rent on one line and the place summary from getRentPlace on the
        // next, with the author's avatar as image; ShareToWX builds the same content for WeChat
        // through api.
        ShareToQQUserModel qqUser = new ShareToQQUserModel();
        qqUser.Title = "分享给你一个靠谱的室友";
        qqUser.Image_Url = qiuZuModel.userModel.showImage;
        qqUser.Target_Url = "http://m.rentapp.example/client.jsp?city=sh&produce=rentapp";
        qqUser.Summary = "期望租金：" + qiuZuModel.rent + "\n期望地点：" + getRentPlace();
        ShareToQQuser.share((android.app.Activity) mContext, qqUser);
    }

    /** 微信分享注册 */
    private void regToWx() {
        api = WXAPIFactory.createWXAPI(this, WXConst.APP_ID, true);
        api.registerApp(WXConst.APP_ID);
        api.handleIntent(getIntent(), this);
    }

    /** 分享到微信 */
    private void ShareToWX() {
        ShareToWXUserModel model = new ShareToWXUserModel();
        model.webPageUrl = "http://m.rentapp.example/client.jsp?city=sh&produce=rentapp";
        model.title = "分享给你一个靠谱的室友";
        model.imageUrl = qiuZuModel.userModel.showImage;
        model.description = "期望租金：" + qiuZuModel.rent + "\n期望地点：" + getRentPlace();
        ShareToWXUser.shareWebPage(model, api);
    }

    /**
     * 获得期望租房地点
     * 
     * @return
     */
    private String getRentPlace() {
        // Same rule as setRentPlace, returned as text: one area "Xidan" gives "Xidan", while four
        // areas whose shortest is "Xidan" give "Xidan等4个地点".
        List<String> areas = qiuZuModel.areas;
        String info;
        int size = areas.size();
        String str;
        if (size == 1) {
            info = areas.get(0);
            str = "";

        } else {
            info = getMinVaules(areas);
            str = "等" + size + "个地点";
        }
        return info + str;
    }

    /**
     * Callbacks required by IWXAPIEventHandler; WeChat requests and responses are ignored.
     */
    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {

    }
}
