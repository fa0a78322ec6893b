/*
 * Binds BrowseHouse records to list rows and marks each row with a badge when the house id appears
 * in the ContactHouse or StoreHouse tables. The constructor stores currentTag and the optional
 * isStore flag, then init() loads the matching ids and the location city once, so later changes to
 * either are not seen until a new adapter is made. BaseListAdapter calls getItemView for each
 * position, which uses currentTag to pick one of three row builders. Every builder recycles its
 * row through a holder kept in the view tag and applies the same contacted/favorite badge rule.
 */
package com.solvivo.zf.activity.adpater;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.zf.R;
import com.solvivo.zf.SolvivoApp;
import com.solvivo.zf.db.DB;
import com.solvivo.zf.entity.BrowseHouse;
import com.solvivo.zf.net.Apn;
import com.solvivo.zf.utils.Distance;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.UtilsVar;
import com.solvivo.zf.view.RemoteImageView;

import java.util.List;

/**
 * One value of currentTag drives both the database filter built in init() and the row builder
 * chosen in getItemView, so the two switches must stay in step.
 */
public class BrowseAdapter extends BaseListAdapter<BrowseHouse> {
    /**
     * Tag 0 has its own row layout; 1 and 2 share one builder; 3 and 4 share another.
     */
    private int currentTag;
    DB db;
    /**
     * Filled by init() with the houseid values read from the two tables; they are never left null,
     * so the indexOf checks in the builders can run without null checks.
     */
    String contacts = "", stores = "";
    /**
     * Column read from both tables; a row's houseid is compared against its values.
     */
    String name = "houseid";
    String cid = "";
    /**
     * When true, stores is never loaded and no row ever shows the favorite badge.
     */
    boolean isStore;
    /**
     * City captured once in init(); getMoreView shows a distance only for rows whose city equals
     * it.
     */
    String lcity = "";

    /**
     * With this constructor isStore keeps its default false, so rows can show either the contacted
     * or the favorite badge.
     */
    public BrowseAdapter(Context context, List<BrowseHouse> list, int currentTag) {
        super(context, list);
        this.currentTag = currentTag;
        // init() reads currentTag and isStore, so both must be assigned before it runs.
        init();
    }

    /**
     * 去掉多余的另外一种收藏
     *
     * */
    public BrowseAdapter(Context context, List<BrowseHouse> list, int currentTag, boolean Stroe) {
        super(context, list);
        this.currentTag = currentTag;
        // Stored before init() so the StoreHouse query is skipped when the flag is true.
        isStore = Stroe;
        init();
    }

    /**
     * Refreshes the cached id strings and location city; calling it again after the tables change
     * is the only way rows see the new state.
     */
    public void init() {
        db = SolvivoApp.getSelf().getDb();
        try {
            // Any exception here is ignored and lcity stays an empty string.
            lcity = UtilsVar.LOCATION_CITY;
        } catch (Exception e) {
        }
        String where = "";
        // Each tag from 1 to 4 matches a sale type together with its variant type; tag 0 or any
        // other value leaves the filter as an empty string.
        switch (currentTag) {
            case 1:
                where = "type='esf' or type='esf_bs' ";
                break;
            case 2:
                where = "type='zf' or type='zf_bs' ";
                break;
            case 3:
                where = "type='zf_xzl' or type='esf_xzl' ";
                break;
            case 4:
                where = "type='zf_sp' or type='esf_sp' ";
                break;
        }
        // The result is searched with houseid + "," in the builders, so if contacts were
        // "101,205," a row with houseid "205" would find "205," and get the contacted badge.
        contacts = db.queryString("ContactHouse", where, name);
        // Turns a null or empty query result into an empty string so the later indexOf calls never
        // run on null.
        if (StringUtils.isNullOrEmpty(contacts))
            contacts = "";
        // The favorite table is read only for the default adapter; with isStore set, stores stays
        // empty and every builder also checks !isStore.
        if (!isStore) {
            stores = db.queryString("StoreHouse", where, name);
            if (StringUtils.isNullOrEmpty(stores))
                stores = "";
        }
    }

    /**
     * Returns the row for one position; for tag 0 getXFView builds it, for tags 1 and 2
     * getZFESFView, for tags 3 and 4 getMoreView.
     */
    @Override
    protected View getItemView(View convertView, int position) {
        View view = null;
        // A null entry, or a tag outside 0 to 4, skips the switch and returns null.
        BrowseHouse info = mValues.get(position);
        if (info != null) {
            switch (currentTag) {
                case 0:
                    view = getXFView(convertView, position, info);
                    break;
                case 1:
                    view = getZFESFView(convertView, position, info);
                    break;
                case 2:
                    view = getZFESFView(convertView, position, info);
                    break;
                case 3:
                    view = getMoreView(convertView, position, info);
                    break;
                case 4:
                    view = getMoreView(convertView, position, info);
                    break;
            }
        }
        return view;
    }

    @SuppressWarnings("unused")
    private View getXQView(View convertView, int position, BrowseHouse info) {

        viewXQ holder;
        if (convertView == null) {
            holder = new viewXQ();
            convertView = mInflater.inflate(R.layout.xq_list_item, null);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.riv_image = (RemoteImageView) convertView.findViewById(R.id.riv_image);
            holder.tv_esf_num = (TextView) convertView.findViewById(R.id.tv_esf_num);
            holder.tv_esf_price = (TextView) convertView.findViewById(R.id.tv_esf_price);
            holder.tv_zf_num = (TextView) convertView.findViewById(R.id.tv_zf_num);
            holder.tv_zf_price = (TextView) convertView.findViewById(R.id.tv_zf_price);
            holder.iv_distance = (ImageView) convertView.findViewById(R.id.iv_distance);
            holder.tv_distance = (TextView) convertView.findViewById(R.id.tv_distance);
            holder.tv_district = (TextView) convertView.findViewById(R.id.tv_district);
            holder.iv_contect = (ImageView) convertView.findViewById(R.id.iv_contect);
            holder.tv_contect = (TextView) convertView.findViewById(R.id.tv_contect);
            holder.tv_zf_price_unit = (TextView) convertView.findViewById(R.id.tv_zf_price_unit);
            holder.tv_esf_price_unit = (TextView) convertView.findViewById(R.id.tv_esf_price_unit);
            holder.pb_head = (ProgressBar) convertView.findViewById(R.id.pb_headpic);
            convertView.setTag(holder);
        } else {
            holder = (viewXQ) convertView.getTag();
        }

        holder.tv_title.setText(info.title);
        holder.pb_head.setVisibility(View.GONE);
        holder.riv_image.setImage(StringUtils.getImgPath(info.imgurl, 128, 128),
                R.drawable.image_loding, holder.pb_head);
        if (StringUtils.isNullOrEmpty(info.esfnum))
            holder.tv_esf_num.setText("暂无");
        else
            holder.tv_esf_num.setText(info.esfnum + "套");

        if (StringUtils.isPriceZero(info.esfprice)) {
            holder.tv_esf_price.setVisibility(View.GONE);
            holder.tv_esf_price_unit.setVisibility(View.GONE);
        } else {
            holder.tv_esf_price.setVisibility(View.VISIBLE);
            holder.tv_esf_price_unit.setVisibility(View.VISIBLE);
            holder.tv_esf_price.setText(StringUtils.getStringNum(info.esfprice, "."));
        }
        if (StringUtils.isNullOrEmpty(info.zfnum))
            holder.tv_zf_num.setText("暂无");
        else
            holder.tv_zf_num.setText(info.zfnum + "套");

        if (StringUtils.isPriceZero(info.zfprice)) {
            holder.tv_zf_price.setVisibility(View.GONE);
            holder.tv_zf_price_unit.setVisibility(View.GONE);
        } else {
            holder.tv_zf_price.setVisibility(View.VISIBLE);
            holder.tv_zf_price_unit.setVisibility(View.VISIBLE);
            holder.tv_zf_price.setText(StringUtils.getStringNum(info.zfprice, "."));
        }

        if (Apn.ispos != 1
                || StringUtils.isNullOrEmpty(info.x)
                || StringUtils.isNullOrEmpty(info.y)
                || "0.0".equals(info.x)
                || "0.0".equals(info.y)) {
            holder.iv_distance.setVisibility(View.GONE);
            holder.tv_distance.setVisibility(View.GONE);
        } else {
            holder.iv_distance.setVisibility(View.VISIBLE);
            holder.tv_distance.setVisibility(View.VISIBLE);
            holder.tv_distance.setText(Distance.distance(info.x, info.y));
        }

        if (StringUtils.isNullOrEmpty(info.district)) {
            holder.tv_district.setVisibility(View.VISIBLE);
            holder.tv_district.setText("【" + info.district + "】");
        } else {
            holder.tv_district.setVisibility(View.GONE);
        }


        holder.iv_contect.setVisibility(View.VISIBLE);
        holder.tv_contect.setVisibility(View.VISIBLE);
        if (contacts.indexOf(info.houseid + ",") > -1) {
            holder.iv_contect.setBackgroundResource(R.drawable.contect);
            holder.tv_contect.setText("已联系");
        } else if (stores.indexOf(info.houseid + ",") > -1 && !isStore) {
            holder.iv_contect.setBackgroundResource(R.drawable.store);
            holder.tv_contect.setText("已收藏");
        } else {
            holder.iv_contect.setVisibility(View.GONE);
            holder.tv_contect.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Builds a row from house_list_item for tags 1 and 2; later steps overwrite earlier ones, so
     * the order of the blocks decides which fields win.
     */
    private View getZFESFView(View convertView, int position, BrowseHouse info) {
        viewZFESF holder;
        // A new row inflates the layout and caches its child views in a holder set as the tag; a
        // recycled row gets that holder back from getTag, which skips the findViewById lookups.
        if (convertView == null) {
            holder = new viewZFESF();
            convertView = mInflater.inflate(R.layout.house_list_item, null);
            holder.riv_imageicon = (RemoteImageView) convertView.findViewById(R.id.riv_image);
            holder.iv_contect = (ImageView) convertView.findViewById(R.id.iv_contect);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tv_housetype = (TextView) convertView.findViewById(R.id.tv_housetype);
            holder.tv_buildarea = (TextView) convertView.findViewById(R.id.tv_buildarea);
            holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            holder.tv_price_unit = (TextView) convertView.findViewById(R.id.tv_price_unit);
            holder.iv_distance = (ImageView) convertView.findViewById(R.id.iv_distance);
            holder.tv_distance = (TextView) convertView.findViewById(R.id.tv_distance);
            holder.tv_xiaoqu = (TextView) convertView.findViewById(R.id.tv_xiaoqu);
            holder.tv_contect = (TextView) convertView.findViewById(R.id.tv_contect);
            holder.tv_fitment = (TextView) convertView.findViewById(R.id.tv_fitment);
            holder.rl_houseimage = (RelativeLayout) convertView.findViewById(R.id.rl_houseimage);
            holder.pb_head = (ProgressBar) convertView.findViewById(R.id.pb_headpic);
            convertView.setTag(holder);
        } else {
            // The recycled row still carries text and visibility from its last item, so every
            // field below is set again or reset.
            holder = (viewZFESF) convertView.getTag();
        }
        // Reset to visible because the villa blocks at the end hide it on some rows, and a reused
        // row would otherwise stay hidden.
        holder.tv_fitment.setVisibility(View.VISIBLE);
        // Fitment text is shown only for type "zf" with a non-empty value; every other row gets an
        // empty string so old text from a reused row is cleared.
        if("zf".equals(info.type)&&!StringUtils.isNullOrEmpty(info.fitment)){
            holder.tv_fitment.setText(info.fitment);
        } else {
            holder.tv_fitment.setText("");
        }
        holder.tv_title.setText(info.title);

        holder.pb_head.setVisibility(View.GONE);
        holder.riv_imageicon.setImage(StringUtils.getImgPath(info.imgurl, 128, 128),
                R.drawable.image_loding, holder.pb_head);
        // For "esf" rows the room text goes in tv_buildarea followed by two spaces and the area in
        // tv_housetype; other types put room and zftype in those views.
        if ("esf".equals(info.type)) {
            holder.tv_buildarea.setText(info.room + "  ");
            holder.tv_housetype.setText(info.area);
        } else {
            holder.tv_buildarea.setText(info.room);
            holder.tv_housetype.setText(info.zftype);
        }
        // Types ending in _bs then replace the house type text with buildclass, overriding the
        // value set just above.
        if ("esf_bs".equals(info.type) || "zf_bs".equals(info.type)) {
            holder.tv_housetype.setText(info.buildclass);
        }

        holder.tv_price.setText(info.price);
        // Strips "/套" from the unit, so a unit of "万/套" shows as "万".
        holder.tv_price_unit.setText(info.price_unit.replace("/套", ""));
        holder.tv_xiaoqu.setText(info.projname);

        // A distance is shown only when Apn.ispos is 1 and both coordinates are non-empty and not
        // "0.0"; for example x="0.0" hides the distance icon and text for that row.
        if (Apn.ispos != 1
                || StringUtils.isNullOrEmpty(info.x)
                || StringUtils.isNullOrEmpty(info.y)
                || "0.0".equals(info.x)
                || "0.0".equals(info.y)) {
            holder.iv_distance.setVisibility(View.GONE);
            holder.tv_distance.setVisibility(View.GONE);
        } else {
            holder.iv_distance.setVisibility(View.VISIBLE);
            holder.tv_distance.setVisibility(View.VISIBLE);
            holder.tv_distance.setText(Distance.distance(info.x, info.y));
        }

        // Both badge views are made visible first because the else branch hides them, and a
        // recycled row may arrive hidden.
        holder.iv_contect.setVisibility(View.VISIBLE);
        holder.tv_contect.setVisibility(View.VISIBLE);
        // Contacted is checked first, so a house found in both tables shows only the contacted
        // badge; the favorite badge also needs isStore to be false.
        if (contacts.indexOf(info.houseid + ",") > -1) {
            holder.iv_contect.setBackgroundResource(R.drawable.contect);
            holder.tv_contect.setText("已联系");
        } else if (stores.indexOf(info.houseid + ",") > -1 && !isStore) {
            holder.iv_contect.setBackgroundResource(R.drawable.store);
            holder.tv_contect.setText("已收藏");
        } else {
            holder.iv_contect.setVisibility(View.GONE);
            holder.tv_contect.setVisibility(View.GONE);
        }
        // Runs after the earlier type checks, so for a "zf" row whose purpose is "别墅" buildclass
        // and area replace the room and house-type text set above, and fitment is hidden.
        if("zf".equals(info.type)&&"别墅".equals(info.purpose)){
            holder.tv_buildarea.setText(info.buildclass);
            holder.tv_housetype.setText(info.area);
            holder.tv_fitment.setVisibility(View.GONE);
        }
        // Same override for "esf" rows with that purpose; the reset of tv_fitment at the top of
        // the method brings it back when the row is reused for another item.
        if("esf".equals(info.type)&&"别墅".equals(info.purpose)){
            holder.tv_buildarea.setText(info.buildclass);
            holder.tv_housetype.setText(info.area);
            holder.tv_fitment.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Builds a row from xf_list_item for tag 0, with status, sale state, a text-only price, area,
     * address and privilege fields as well as the shared distance and badge logic.
     */
    private View getXFView(View convertView, int position, BrowseHouse info) {
        viewXF holder;
        if (convertView == null) {
            holder = new viewXF();
            convertView = mInflater.inflate(R.layout.xf_list_item, null);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.riv_image = (RemoteImageView) convertView.findViewById(R.id.riv_image);
            holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
            holder.tv_saling = (TextView) convertView.findViewById(R.id.tv_saling);
            holder.iv_distance = (ImageView) convertView.findViewById(R.id.iv_distance);
            holder.tv_distance = (TextView) convertView.findViewById(R.id.tv_distance);
            holder.tv_district = (TextView) convertView.findViewById(R.id.tv_district);

            holder.tv_price_num = (TextView) convertView.findViewById(R.id.tv_price_num);
            holder.tv_price_unit = (TextView) convertView.findViewById(R.id.tv_price_unit);

            holder.tv_comarea = (TextView) convertView.findViewById(R.id.tv_comarea);
            holder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
            holder.tv_solvivo_card = (TextView) convertView.findViewById(R.id.tv_solvivo_card);

            holder.iv_contect = (ImageView) convertView.findViewById(R.id.iv_contect);
            holder.tv_contect = (TextView) convertView.findViewById(R.id.tv_contect);
            holder.pb_head = (ProgressBar) convertView.findViewById(R.id.pb_headpic);
            convertView.setTag(holder);
        } else {
            holder = (viewXF) convertView.getTag();
        }

        holder.tv_title.setText(info.title);
        holder.pb_head.setVisibility(View.GONE);
        holder.riv_image.setImage(StringUtils.getImgPath(info.imgurl, 128, 128),
                R.drawable.image_loding, holder.pb_head);
        holder.tv_status.setVisibility(View.GONE);
        if (!StringUtils.isNullOrEmpty(info.flag) && info.flag.indexOf("") > -1) {
            holder.tv_status.setText("打折中");
            holder.tv_status.setBackgroundResource(R.color.discount);
        } else {
            holder.tv_status.setText("新开盘");
            holder.tv_status.setBackgroundResource(R.color.new_open);
        }

        // The sale state is rewritten only when present, replacing "未售" with "待售".
        if (!StringUtils.isNullOrEmpty(info.saling)) {
            holder.tv_saling.setText(info.saling.replace("未售", "待售"));
        }
        // The whole price, unit included, goes into tv_price_unit after shortening; for example
        // "均价12000元/平方米" becomes "均价12000元/平" and then "12000元/平".
        if (!StringUtils.isNullOrEmpty(info.price)) {
            if (!info.price.contains("待定")) {
                // Replacements run left to right, so "平方米" is shortened before the "最低价" and "均价"
                // prefixes are removed.
                holder.tv_price_unit.setText(info.price.replace("平方米", "平").replace("万元/套", "万/套").replace("最低价", "").replace("均价", ""));
            } else {
                holder.tv_price_unit.setText("售价待定");
            }

        } else {
            holder.tv_price_unit.setText("售价待定");
        }
        // The number view is always hidden here because the full price string is shown in
        // tv_price_unit.
        holder.tv_price_num.setVisibility(View.GONE);
        holder.tv_district.setText(info.district);
        // The commercial area is wrapped in 【】 and shown only when non-empty, so rows without one
        // take no space for it.
        if (StringUtils.isNullOrEmpty(info.comarea)) {
            holder.tv_comarea.setVisibility(View.GONE);
        } else {
            holder.tv_comarea.setVisibility(View.VISIBLE);
            holder.tv_comarea.setText("【" + info.comarea + "】");
        }

        holder.tv_address.setText(info.address);
        // The privilege line is shown only for houses that have one, and hidden again on reused
        // rows that don't.
        if (StringUtils.isNullOrEmpty(info.privilege)) {
            holder.tv_solvivo_card.setVisibility(View.GONE);
        } else {
            holder.tv_solvivo_card.setVisibility(View.VISIBLE);
            holder.tv_solvivo_card.setText(info.privilege);
        }
        // Same coordinate and Apn.ispos rule as the other builders; only the call below passes an
        // extra true to Distance.distance.
        if (Apn.ispos != 1
                || StringUtils.isNullOrEmpty(info.x)
                || StringUtils.isNullOrEmpty(info.y)
                || "0.0".equals(info.x)
                || "0.0".equals(info.y)) {
            holder.iv_distance.setVisibility(View.GONE);
            holder.tv_distance.setVisibility(View.GONE);
        } else {
            holder.iv_distance.setVisibility(View.VISIBLE);
            holder.tv_distance.setVisibility(View.VISIBLE);
            holder.tv_distance.setText(Distance.distance(info.x, info.y,true));
        }

        // Same badge rule as the other builders, written with the isStore test first; the outcome
        // is the same.
        holder.iv_contect.setVisibility(View.VISIBLE);
        holder.tv_contect.setVisibility(View.VISIBLE);
        if (contacts.indexOf(info.houseid + ",") > -1) {
            holder.iv_contect.setBackgroundResource(R.drawable.contect);
            holder.tv_contect.setText("已联系");
        } else if (!isStore && stores.indexOf(info.houseid + ",") > -1) {
            holder.iv_contect.setBackgroundResource(R.drawable.store);
            holder.tv_contect.setText("已收藏");
        } else {
            holder.iv_contect.setVisibility(View.GONE);
            holder.tv_contect.setVisibility(View.GONE);
        }

        return convertView;
    }


    /**
     * Builds rows for tags 3 and 4 on the same layout and holder as getZFESFView, choosing each
     * field by type, with "qz" and "qg" treated as the no-image, no-distance types.
     */
    private View getMoreView(View convertView, int position,
                             BrowseHouse info) {
        // Uses the same holder class as getZFESFView, so a recycled row from either builder can be
        // cast back from its tag.
        viewZFESF holder;
        if (convertView == null) {
            holder = new viewZFESF();
            convertView = mInflater.inflate(R.layout.house_list_item, null);
            holder.riv_imageicon = (RemoteImageView) convertView.findViewById(R.id.riv_image);
            holder.iv_contect = (ImageView) convertView.findViewById(R.id.iv_contect);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tv_housetype = (TextView) convertView.findViewById(R.id.tv_housetype);
            holder.tv_buildarea = (TextView) convertView.findViewById(R.id.tv_buildarea);
            holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            holder.tv_price_unit = (TextView) convertView.findViewById(R.id.tv_price_unit);
            holder.iv_distance = (ImageView) convertView.findViewById(R.id.iv_distance);
            holder.tv_distance = (TextView) convertView.findViewById(R.id.tv_distance);
            holder.tv_xiaoqu = (TextView) convertView.findViewById(R.id.tv_xiaoqu);
            holder.tv_contect = (TextView) convertView.findViewById(R.id.tv_contect);
            holder.tv_fitment = (TextView) convertView.findViewById(R.id.tv_fitment);
            holder.rl_houseimage = (RelativeLayout) convertView.findViewById(R.id.rl_houseimage);
            holder.pb_head = (ProgressBar) convertView.findViewById(R.id.pb_headpic);
            convertView.setTag(holder);
        } else {
            holder = (viewZFESF) convertView.getTag();
        }
        holder.tv_title.setText(info.title);
        // Made visible again before the type check because "qz" and "qg" rows hide it, and the
        // view may be recycled from such a row.
        holder.riv_imageicon.setVisibility(View.VISIBLE);

        holder.pb_head.setVisibility(View.GONE);
        // Only types other than "qz" and "qg" load a 128 by 128 image; those two hide the image
        // view.
        if (!"qz".equals(info.type) && !"qg".equals(info.type)) {
            holder.riv_imageicon.setImage(StringUtils.getImgPath(info.imgurl, 128, 128),
                    R.drawable.image_loding, holder.pb_head);
        } else {
            holder.riv_imageicon.setVisibility(View.GONE);
        }

        // Reset to visible first, since only "qz" hides the house type and a reused row may come
        // from one.
        holder.tv_housetype.setVisibility(View.VISIBLE);
        if ("qz".equals(info.type)) {
            holder.tv_housetype.setVisibility(View.GONE);
        } else if ("esf_bs".equals(info.type) || "zf_bs".equals(info.type)) {
            holder.tv_housetype.setText(info.buildclass);
        } else if ("esf_xzl".equals(info.type)
                || "zf_xzl".equals(info.type)) {
            // office listings leave the house type text unchanged
        } else if ("esf_sp".equals(info.type)
                || "zf_sp".equals(info.type)) {
            // Shop types show the property subtype in place of the room text.
            holder.tv_housetype.setText(info.propertysubtype);
        } else if ("qg".equals(info.type)) {
            // "qg" rows join room and hall counts, so room "3" and hall "2" give "3室2厅".
            holder.tv_housetype.setText(info.room + "室" + info.hall + "厅");
        } else {
            holder.tv_housetype.setText(info.room);
        }

        // The build-area view is reset to visible because the "qg" and shop branches hide it.
        holder.tv_buildarea.setVisibility(View.VISIBLE);
        // "qz", "hz" and "zf_bs" show zftype here; "qg" and the shop types hide the view; every
        // other type shows the area.
        if ("qz".equals(info.type) || "hz".equals(info.type)
                || "zf_bs".equals(info.type)) {
            holder.tv_buildarea.setText(info.zftype);
        } else if (("qg".equals(info.type) || "esf_sp".equals(info.type) || "zf_sp".equals(info.type))) {
            holder.tv_buildarea.setVisibility(View.GONE);
        } else {
            holder.tv_buildarea.setText(info.area);
        }

        // Unlike getZFESFView, the unit is shown as stored, with no "/套" removal.
        holder.tv_price.setText(info.price);
        holder.tv_price_unit.setText(info.price_unit);

        // The view is hidden when the district is empty, but its text is still set by the next
        // block.
        holder.tv_xiaoqu.setVisibility(View.VISIBLE);
        if (StringUtils.isNullOrEmpty(info.district)) {
            holder.tv_xiaoqu.setVisibility(View.GONE);
        }
        // "qz" and "qg" rows show district and commercial area joined by a dash, so district "A"
        // with comarea "B" reads "A-B"; other types show the project name.
        if ("qz".equals(info.type) || "qg".equals(info.type)) {
            holder.tv_xiaoqu.setText(info.district + "-" + info.comarea);
        } else {
            holder.tv_xiaoqu.setText(info.projname);
        }
        // Distance here ignores Apn.ispos: "qz" and "qg" never show it, and other rows show it
        // only when their city is non-empty and equal to the lcity captured in init().
        if ("qz".equals(info.type) || "qg".equals(info.type)) {
            holder.iv_distance.setVisibility(View.GONE);
            holder.tv_distance.setVisibility(View.GONE);
        } else if (!StringUtils.isNullOrEmpty(info.city) && info.city.equals(lcity)) {
            // Unlike the other builders, the coordinates are not checked for empty or "0.0" before
            // Distance.distance is called.
            holder.iv_distance.setVisibility(View.VISIBLE);
            holder.tv_distance.setVisibility(View.VISIBLE);
            holder.tv_distance.setText(Distance.distance(info.x, info.y));
        } else {
            holder.iv_distance.setVisibility(View.GONE);
            holder.tv_distance.setVisibility(View.GONE);
        }

        // Same badge rule as the other builders: contacted wins over favorite, and the favorite
        // badge needs isStore to be false.
        holder.iv_contect.setVisibility(View.VISIBLE);
        holder.tv_contect.setVisibility(View.VISIBLE);
        if (contacts.indexOf(info.houseid + ",") > -1) {
            holder.iv_contect.setBackgroundResource(R.drawable.contect);
            holder.tv_contect.setText("已联系");
        } else if (stores.indexOf(info.houseid + ",") > -1 && !isStore) {
            holder.iv_contect.setBackgroundResource(R.drawable.store);
            holder.tv_contect.setText("已收藏");
        } else {
            holder.iv_contect.setVisibility(View.GONE);
            holder.tv_contect.setVisibility(View.GONE);
        }

        return convertView;
    }

    public class viewXQ {
        RemoteImageView riv_image;// 图
        TextView tv_title, tv_esf_num, tv_esf_price, tv_zf_num,
                tv_zf_price, tv_distance, tv_district, tv_contect, tv_zf_price_unit, tv_esf_price_unit;
        ImageView iv_distance, iv_contect;
        ProgressBar pb_head;
    }

    /**
     * Holder shared by getZFESFView and getMoreView; both inflate house_list_item and look up the
     * same child views, so either can reuse a row built by the other.
     */
    public class viewZFESF {
        RemoteImageView riv_imageicon;// 图片
        TextView tv_title, tv_housetype, tv_buildarea, tv_price,
                tv_price_unit, tv_xiaoqu, tv_distance, tv_contect,tv_fitment;
        ImageView iv_distance, iv_contect;
        RelativeLayout rl_houseimage;
        ProgressBar pb_head;
    }

    /**
     * Holder for the tag 0 rows built by getXFView from xf_list_item.
     */
    public class viewXF {
        RemoteImageView riv_image;// 图片
        TextView tv_title, tv_status, tv_saling, tv_distance, tv_district, tv_price_num, tv_price_unit,
                tv_comarea, tv_address, tv_solvivo_card, tv_contect;
        ImageView iv_distance, iv_contect;
        ProgressBar pb_head;
    }
}
