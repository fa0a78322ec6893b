/*
 * Shows one saved house-viewing note read-only and lets the header button open it for editing.
 * onCreate takes the note from the intent extra "zunoteinfo", binds the views in init and renders
 * them with getData. onResume then reloads the same note from the local database by its noteid and
 * renders again, so changes saved on the editing screen appear on return. getData decides for each
 * field whether its view is shown or hidden, normalises units, shows as many picture rows as the
 * image count needs, and wires a link to the house detail screen when the note has a houseid. The
 * zunoteinfo field is the state all of these steps read.
 */
package com.solvivo.zf.activity;

import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.R;
import com.solvivo.zf.SolvivoApp;
import com.solvivo.zf.db.DB;
import com.solvivo.zf.entity.BrowseHouse;
import com.solvivo.zf.entity.ZuNoteInfo;
import com.solvivo.zf.net.Apn;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.analytics.Analytics;
import com.solvivo.zf.view.RemoteImageView;
import com.solvivo.zf.view.SquareRemoteImageView;

import java.util.ArrayList;

public class NotesDetail extends BaseActivity implements
        android.view.View.OnClickListener {
    /**
     * Action label passed to Analytics.trackEvent when the detail link is tapped.
     */
    String NAME = "点击";
    private LinearLayout ll_imglist, ll_house_pic, ll_house_pic2, ll_house_pic3,
            ll_house_pic1;
    private RelativeLayout ll_login;
    private TextView tv_renttype;
    private TextView tv_fitment;
    private TextView tv_price;
    private TextView tv_pricetype;
    private TextView tv_area;
    private TextView tv_address;
    private TextView tv_xiaoqu;
    private TextView tv_floor;
    private TextView tv_forward;
    private TextView tv_lookhousedate;
    private TextView tv_contactperson;
    private TextView tv_contactphone;
    private TextView tv_wordnote;
    private TextView tv_roommate;
    private TextView tv_lookhousedate1;
    private ImageView iv_linktodetail;
    /**
     * Reassigned in onCreate from the intent and in each onResume from the database; getData
     * checks it for null before touching any view.
     */
    private ZuNoteInfo zunoteinfo = new ZuNoteInfo();
    /**
     * Ten thumbnail slots, filled in order from the comma-separated imageurls of the note.
     */
    SquareRemoteImageView iv_img1, iv_img2, iv_img3, iv_img4, iv_img5,
            iv_img6, iv_img7, iv_img8, iv_img9, iv_img10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.notesdetail, 1);
        setHeaderBar("", "查看看房笔记", "修改");
        // onResume reads noteid from this object, so it has to be assigned here before the first
        // resume.
        zunoteinfo = (ZuNoteInfo) getIntent().getSerializableExtra("zunoteinfo");
        init();
        // onResume follows onCreate, so on first launch the views are bound twice: once from the
        // intent copy here and once from the database copy.
        getData();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading by noteid picks up edits saved from NotesInputActivity; the id is escaped with
        // sqlEscapeString and compared as a quoted string literal.
        zunoteinfo = SolvivoApp.getSelf().getDb().getBean(ZuNoteInfo.class, "select * from ZuNoteInfo where noteid=" + DatabaseUtils.sqlEscapeString(String.valueOf(zunoteinfo.noteid)));
        getData();
    }

    /**
     * This is the only place the view fields are assigned, so it must run before getData.
     */
    private void init() {
        ll_login = (RelativeLayout) findViewById(R.id.ll_login);
        tv_xiaoqu = (TextView) findViewById(R.id.tv_xiaoqu);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_pricetype = (TextView) findViewById(R.id.tv_pricetype);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_renttype = (TextView) findViewById(R.id.tv_renttype);
        tv_area = (TextView) findViewById(R.id.tv_area);
        tv_roommate = (TextView) findViewById(R.id.tv_roommate);
        tv_fitment = (TextView) findViewById(R.id.tv_fitment);
        tv_floor = (TextView) findViewById(R.id.tv_floor);
        tv_forward = (TextView) findViewById(R.id.tv_forward);
        tv_contactperson = (TextView) findViewById(R.id.tv_contactperson);
        tv_contactphone = (TextView) findViewById(R.id.tv_contactphone);
        tv_lookhousedate = (TextView) findViewById(R.id.tv_lookhousedate);
        tv_lookhousedate1 = (TextView) findViewById(R.id.tv_lookhousedate1);
        tv_wordnote = (TextView) findViewById(R.id.tv_wordnote);

        iv_img1 = (SquareRemoteImageView) findViewById(R.id.iv_img1);
        iv_img2 = (SquareRemoteImageView) findViewById(R.id.iv_img2);
        iv_img3 = (SquareRemoteImageView) findViewById(R.id.iv_img3);
        iv_img4 = (SquareRemoteImageView) findViewById(R.id.iv_img4);
        iv_img5 = (SquareRemoteImageView) findViewById(R.id.iv_img5);
        iv_img6 = (SquareRemoteImageView) findViewById(R.id.iv_img6);
        iv_img7 = (SquareRemoteImageView) findViewById(R.id.iv_img7);
        iv_img8 = (SquareRemoteImageView) findViewById(R.id.iv_img8);
        iv_img9 = (SquareRemoteImageView) findViewById(R.id.iv_img9);
        iv_img10 = (SquareRemoteImageView) findViewById(R.id.iv_img10);

        iv_linktodetail = (ImageView) findViewById(R.id.iv_linktodetail);
        ll_house_pic = (LinearLayout) findViewById(R.id.ll_house_pic);
        ll_house_pic1 = (LinearLayout) findViewById(R.id.ll_house_pic1);
        ll_house_pic2 = (LinearLayout) findViewById(R.id.ll_house_pic2);
        ll_house_pic3 = (LinearLayout) findViewById(R.id.ll_house_pic3);


    }

    /**
     * Returns s with str appended, or an empty string when s is null or empty, so callers can
     * chain String methods on the result; e.g. (null, "x") gives "" while ("5", "x") gives "5x".
     */
    private String IsNullAndgetStr(String s, String str) {
        String ss = "";
        if (StringUtils.isNullOrEmpty(s)) {
            return ss;
        } else {
            return s + str;
        }
    }

    /**
     * Returns true at the first non-empty element; an array whose elements are all null or empty,
     * or an empty array, gives false.
     */
    private boolean lineIsshow(String[] arg) {
        boolean ll = false;
        for (int i = 0; i < arg.length; i++) {
            if (!StringUtils.isNullOrEmpty(arg[i])) {
                ll = true;
                break;
            }
        }
        return ll;
    }

    /**
     * Every optional field both hides its view when empty and makes it visible otherwise, so
     * rendering again after an edit restores views hidden on an earlier pass.
     */
    private void getData() {
        if (zunoteinfo != null) {
            //标签
            String[] items = new String[]{
                    IsNullAndgetStr(zunoteinfo.projname, ""),
                    IsNullAndgetStr(zunoteinfo.price, "").replace("元/月", ""),
                    IsNullAndgetStr(zunoteinfo.payInfo, ""),
                    IsNullAndgetStr(zunoteinfo.houseid, "")
            };
            // The summary row is shown when at least one of project name, price without its unit,
            // pay info or houseid is non-empty; houseid counts here although none of the three
            // text views below shows it.
            boolean vis = lineIsshow(items);
            if (vis) {
                // All three are made visible first and then hidden one by one below, so a field
                // emptied since the last render does not stay on screen.
                ll_login.setVisibility(View.VISIBLE);
                tv_xiaoqu.setVisibility(View.VISIBLE);
                tv_price.setVisibility(View.VISIBLE);
                tv_pricetype.setVisibility(View.VISIBLE);

                if (StringUtils.isNullOrEmpty(zunoteinfo.projname)) {
                    tv_xiaoqu.setVisibility(View.GONE);
                } else if (zunoteinfo.projname.length() > 4) {
                    tv_xiaoqu.setText(zunoteinfo.projname.substring(0, 4) + "...");
                } else {
                    tv_xiaoqu.setText(zunoteinfo.projname);
                }
                // The monthly-rent unit is stripped before the emptiness test, so a price made of
                // the unit alone counts as empty and hides the view.
                if (StringUtils.isNullOrEmpty(IsNullAndgetStr(zunoteinfo.price, "").replace("元/月", ""))) {
                    tv_price.setVisibility(View.GONE);
                } else {
                    // Stripping and re-appending the unit makes stored values with or without it
                    // look the same; e.g. "2500" and "2500元/月" both display as "2500元/月".
                    tv_price.setText(zunoteinfo.price.replace("元/月", "") + "元/月");
                }
                if (StringUtils.isNullOrEmpty(zunoteinfo.payInfo)) {
                    tv_pricetype.setVisibility(View.GONE);
                } else {
                    tv_pricetype.setText("(" + zunoteinfo.payInfo + ")");
                }
            } else {
                ll_login.setVisibility(View.GONE);
                tv_xiaoqu.setVisibility(View.GONE);
                tv_price.setVisibility(View.GONE);
                tv_pricetype.setVisibility(View.GONE);
            }
            // A whole-unit rental ("整租") always shows a fixed residential label; any other intent
            // shows hztype as stored.
            if (!StringUtils.isNullOrEmpty(zunoteinfo.rentintent)
                    && zunoteinfo.rentintent.equals("整租")) {
                tv_renttype.setText("住宅");
            } else {
                tv_renttype.setText(zunoteinfo.hztype);
            }
            //地址
            tv_address.setVisibility(View.VISIBLE);
            // An empty address hides the view. A district or commercial-area prefix is added only
            // when exactly one of the two is set; when both or neither are set, the bare address
            // is shown.
            if (StringUtils.isNullOrEmpty(zunoteinfo.address)) {
                tv_address.setVisibility(View.GONE);
            } else if (StringUtils.isNullOrEmpty(zunoteinfo.district)
                    && !StringUtils.isNullOrEmpty(zunoteinfo.commarea)) {
                tv_address.setText(zunoteinfo.commarea + " " + zunoteinfo.address);
            } else if (!StringUtils.isNullOrEmpty(zunoteinfo.district)
                    && StringUtils.isNullOrEmpty(zunoteinfo.commarea)) {
                tv_address.setText(zunoteinfo.district + " " + zunoteinfo.address);
            } else {
                tv_address.setText(zunoteinfo.address);
            }
            if (StringUtils.isNullOrEmpty(zunoteinfo.area)) {
                tv_area.setVisibility(View.GONE);
            } else {
                tv_area.setVisibility(View.VISIBLE);
                // Same strip-and-append normalisation as the price, with the square-metre unit;
                // "80" and "80平方米" both become "80平方米".
                tv_area.setText(zunoteinfo.area.replace("平方米", "")
                        + "平方米");
            }
            if (StringUtils.isNullOrEmpty(zunoteinfo.roommate)) {
                tv_roommate.setVisibility(View.GONE);
            } else {
                tv_roommate.setVisibility(View.VISIBLE);
                tv_roommate.setText(zunoteinfo.roommate);
            }
            if (StringUtils.isNullOrEmpty(zunoteinfo.fitment)) {
                tv_fitment.setVisibility(View.GONE);
            } else {
                tv_fitment.setVisibility(View.VISIBLE);
                tv_fitment.setText(zunoteinfo.fitment);
            }
            // Shown only when both values exist, as floor over total; e.g. floor "5" and total
            // "18" give "5/18层".
            if (StringUtils.isNullOrEmpty(zunoteinfo.floor)
                    || StringUtils.isNullOrEmpty(zunoteinfo.totalfloor)) {
                tv_floor.setVisibility(View.GONE);
            } else {
                tv_floor.setVisibility(View.VISIBLE);
                tv_floor.setText(zunoteinfo.floor + "/" + zunoteinfo.totalfloor
                        + "层");
            }
            if (StringUtils.isNullOrEmpty(zunoteinfo.forward)) {
                tv_forward.setVisibility(View.GONE);
            } else {
                tv_forward.setVisibility(View.VISIBLE);
                // The stored direction is shown with the facing suffix appended.
                tv_forward.setText(zunoteinfo.forward + "朝向");
            }
            if (StringUtils.isNullOrEmpty(zunoteinfo.contactperson)) {
                tv_contactperson.setVisibility(View.GONE);
            } else {
                tv_contactperson.setVisibility(View.VISIBLE);
                tv_contactperson.setText(zunoteinfo.contactperson);
            }
            if (StringUtils.isNullOrEmpty(zunoteinfo.contactphone)) {
                tv_contactphone.setVisibility(View.GONE);
            } else {
                tv_contactphone.setVisibility(View.VISIBLE);
                tv_contactphone.setText(zunoteinfo.contactphone);
            }
            // The first space-separated token goes to the first view and the second to the other;
            // a value without a space clears the second view, and tokens after the second are not
            // shown.
            String[] date = zunoteinfo.lookhousedate.split(" ");
            tv_lookhousedate.setText(date[0]);
            if (date.length > 1) {
                tv_lookhousedate1.setText(date[1]);
            } else {
                tv_lookhousedate1.setText("");
            }

            // Unlike the other fields, the free-text note is never hidden and is set even when
            // empty.
            tv_wordnote.setText(zunoteinfo.wordnote);
            if (!StringUtils.isNullOrEmpty(zunoteinfo.houseid)) {
                iv_linktodetail.setVisibility(View.VISIBLE);
                // A new listener replaces the old one on each render. It reads zunoteinfo.houseid
                // when tapped, so it always uses the note loaded most recently.
                iv_linktodetail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //查看详情
                        DB db = mApp.getDb();
                        Analytics.trackEvent("租房帮-" + Apn.version + "-看房笔记-看房笔记详情页", NAME, "查看详情");
                        // Looks up the house in the local "Note_fordetail" table by the escaped
                        // houseid; when no row matches, the tap only records the analytics event.
                        BrowseHouse browseHouse = db.queryFirst(BrowseHouse.class, "Note_fordetail", "houseid=" + DatabaseUtils.sqlEscapeString(zunoteinfo.houseid));
                        if (browseHouse != null) {
                            Intent intent = new Intent();
                            // The detail screen gets the whole BrowseHouse plus its key fields as
                            // separate extras, with comefrom set to "home".
                            intent = new Intent(mContext, ZFDetailActivity.class);
                            intent.putExtra("browse_house", browseHouse);
                            intent.putExtra("houseid", browseHouse.houseid);
                            intent.putExtra("projcode", browseHouse.projcode);
                            intent.putExtra("title", browseHouse.title);
                            intent.putExtra("x", browseHouse.x);
                            intent.putExtra("y", browseHouse.y);
                            intent.putExtra("city", browseHouse.city);
                            intent.putExtra("comefrom", "home");
                            intent.putExtra("isdirectional", browseHouse.isdirectional);
                            startActivityForAnima(intent);
                        }

                    }
                });
            } else {
                iv_linktodetail.setVisibility(View.GONE);
            }

            if (!StringUtils.isNullOrEmpty(zunoteinfo.imageurls)) {
                String[] imgs = zunoteinfo.imageurls.split(",");
                // Rows are chosen by count: 1–3 images show only the first row, 4–6 two rows, 7–9
                // three, and exactly 10 all four. A count above ten matches no branch and leaves
                // row visibility as it was. A string of only commas splits to an empty array and
                // loads no images.
                if (imgs.length <= 3 && imgs.length > 0) {
                    ll_house_pic.setVisibility(View.VISIBLE);
                    ll_house_pic1.setVisibility(View.GONE);
                    ll_house_pic2.setVisibility(View.GONE);
                    ll_house_pic3.setVisibility(View.GONE);
                } else if (imgs.length <= 6 && imgs.length > 3) {
                    ll_house_pic.setVisibility(View.VISIBLE);
                    ll_house_pic1.setVisibility(View.VISIBLE);
                    ll_house_pic2.setVisibility(View.GONE);
                    ll_house_pic3.setVisibility(View.GONE);
                } else if (imgs.length <= 9 && imgs.length > 6) {
                    ll_house_pic.setVisibility(View.VISIBLE);
                    ll_house_pic1.setVisibility(View.VISIBLE);
                    ll_house_pic2.setVisibility(View.VISIBLE);
                    ll_house_pic3.setVisibility(View.GONE);
                } else if (imgs.length == 10) {
                    ll_house_pic.setVisibility(View.VISIBLE);
                    ll_house_pic1.setVisibility(View.VISIBLE);
                    ll_house_pic2.setVisibility(View.VISIBLE);
                    ll_house_pic3.setVisibility(View.VISIBLE);
                }

                if (imgs.length > 0) {
                    ArrayList<SquareRemoteImageView> listImageView = new ArrayList<SquareRemoteImageView>();
                    listImageView.add(iv_img1);
                    listImageView.add(iv_img2);
                    listImageView.add(iv_img3);
                    listImageView.add(iv_img4);
                    listImageView.add(iv_img5);
                    listImageView.add(iv_img6);
                    listImageView.add(iv_img7);
                    listImageView.add(iv_img8);
                    listImageView.add(iv_img9);
                    listImageView.add(iv_img10);
                    // Image i goes into slot i; the break at index 10 keeps the loop inside the
                    // ten-slot list.
                    for (int i = 0; i < imgs.length; i++) {
                        if (i == 10) {
                            break;
                        }
                        RemoteImageView iv = listImageView.get(i);
                        // Each URL is requested through getImgPath at 100 by 100, with the loading
                        // drawable shown until the image arrives.
                        iv.setImage(StringUtils.getImgPath(imgs[i], 100, 100),
                                R.drawable.image_loding, null);
                    }
                }
            } else {
                // A note with no image string hides all four picture rows.
                ll_house_pic.setVisibility(View.GONE);
                ll_house_pic1.setVisibility(View.GONE);
                ll_house_pic2.setVisibility(View.GONE);
                ll_house_pic3.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The header's right button opens NotesInputActivity with the current note; when the user
     * comes back, onResume reloads it from the database.
     */
    @Override
    protected void handleHeaderEvent() {
        Intent intent = new Intent(mContext, NotesInputActivity.class);
        intent.putExtra("zunoteinfo", zunoteinfo);
        intent.putExtra("zunoteinfo", zunoteinfo);
        startActivityForAnima(intent);
    }

}
