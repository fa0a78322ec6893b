/*
 * Shows one listing passed in through the launching Intent as a read-only detail page of labelled
 * rows followed by up to ten remote images. onCreate inflates the layout, binds every row widget
 * in initView and only then calls filldata, which writes label and value pairs through filltext
 * and hides rows that have nothing to show. setImage runs last and pulls image paths out of two
 * delimited fields of the same PublishDetail object. The detail object is modified in place while
 * it is being displayed.
 */
package com.solvivo.zf.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.R;
import com.solvivo.zf.entity.PublishDetail;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.analytics.Analytics;
import com.solvivo.zf.view.RemoteImageView;

import java.util.ArrayList;

public class PublishDetailActivity extends BaseActivity {
	/**
	 * Listing read from the "publish_house" extra; it may be null, and filldata does nothing in
	 * that case.
	 */
	PublishDetail detail;
	/**
	 * Row containers, named after their layout ids; rows are hidden with GONE when their value is
	 * absent or does not apply.
	 */
	LinearLayout ll_1,ll_22,ll_7,ll_44,
				  ll_2,ll_3,ll_4,ll_5,ll_6,ll_8,ll_9,ll_10,ll_11,
				  ll_12,ll_13,ll_14,ll_15,ll_pic1,ll_pic2,ll_pic3;
	/**
	 * Label views for each row, which filltext fills with the fixed caption.
	 */
	TextView tv_1,tv_2,tv_22,tv_44,
		     tv_3,tv_4,tv_5,tv_6,tv_7,tv_8,
		     tv_9,tv_10,tv_11,tv_12,tv_13,tv_14,tv_15,tv_pic;
	/**
	 * Value views paired with the label of the same number.
	 */
	TextView tv_1_text,tv_2_text,tv_22_text,tv_44_text,
		     tv_3_text,tv_4_text,tv_5_text,tv_6_text,tv_7_text,
		     tv_8_text,tv_9_text,tv_10_text,tv_11_text,tv_12_text,
		     tv_13_text,tv_14_text,tv_15_text;
	View v_44,v_4,v_7,v_10,v_13,v_11,v_12;
	/**
	 * The ten image slots, filled in order by setImage.
	 */
	RemoteImageView iv_img1,iv_img2,iv_img3,iv_img4,iv_img5,
					iv_img6,iv_img7,iv_img8,iv_img9,iv_img10;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.publish_detail, 1);
		Analytics.showPageView("示例-4.1.0-房源详情页");
		setHeaderBar("", "房源详情", null);
		// Read before filldata runs, because filldata dereferences it for every row.
		detail = (PublishDetail) getIntent().getSerializableExtra("publish_house");
		// Must run before filldata, since filltext and the visibility calls use these fields and
		// would throw on null views otherwise.
		initView();
		filldata();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	private void initView(){
		ll_1 = (LinearLayout) findViewById(R.id.ll_1);
		tv_1 = (TextView) findViewById(R.id.tv_1);
		tv_1_text = (TextView) findViewById(R.id.tv_1_text);
		ll_2 = (LinearLayout) findViewById(R.id.ll_2);
		tv_2 = (TextView) findViewById(R.id.tv_2);
		tv_2_text = (TextView) findViewById(R.id.tv_2_text);
		ll_22 = (LinearLayout) findViewById(R.id.ll_22);
		tv_22 = (TextView) findViewById(R.id.tv_22);
		tv_22_text = (TextView) findViewById(R.id.tv_22_text);
		ll_3 = (LinearLayout) findViewById(R.id.ll_3);
		tv_3 = (TextView) findViewById(R.id.tv_3);
		tv_3_text = (TextView) findViewById(R.id.tv_3_text);
		ll_4 = (LinearLayout) findViewById(R.id.ll_4);
		tv_4 = (TextView) findViewById(R.id.tv_4);
		tv_4_text = (TextView) findViewById(R.id.tv_4_text);
		ll_44 = (LinearLayout) findViewById(R.id.ll_44);
		tv_44 = (TextView) findViewById(R.id.tv_44);
		tv_44_text = (TextView) findViewById(R.id.tv_44_text);
		v_44 = findViewById(R.id.v_44);
		v_4 = findViewById(R.id.v_4);
		ll_5 = (LinearLayout) findViewById(R.id.ll_5);
		tv_5 = (TextView) findViewById(R.id.tv_5);
		tv_5_text = (TextView) findViewById(R.id.tv_5_text);
		ll_6 = (LinearLayout) findViewById(R.id.ll_6);
		tv_6 = (TextView) findViewById(R.id.tv_6);
		tv_6_text = (TextView) findViewById(R.id.tv_6_text);
		ll_7 = (LinearLayout) findViewById(R.id.ll_7);
		tv_7 = (TextView) findViewById(R.id.tv_7);
		tv_7_text = (TextView) findViewById(R.id.tv_7_text);
		v_7 = findViewById(R.id.v_7);
		ll_8 = (LinearLayout) findViewById(R.id.ll_8);
		tv_8 = (TextView) findViewById(R.id.tv_8);
		tv_8_text = (TextView) findViewById(R.id.tv_8_text);
		ll_9 = (LinearLayout) findViewById(R.id.ll_9);
		tv_9 = (TextView) findViewById(R.id.tv_9);
		tv_9_text = (TextView) findViewById(R.id.tv_9_text);
		ll_10 = (LinearLayout) findViewById(R.id.ll_10);
		tv_10 = (TextView) findViewById(R.id.tv_10);
		tv_10_text = (TextView) findViewById(R.id.tv_10_text);
		v_10 = findViewById(R.id.v_10);
		ll_11 = (LinearLayout) findViewById(R.id.ll_11);
		tv_11 = (TextView) findViewById(R.id.tv_11);
		tv_11_text = (TextView) findViewById(R.id.tv_11_text);
		v_11 = findViewById(R.id.v_11);
		ll_12 = (LinearLayout) findViewById(R.id.ll_12);
		tv_12 = (TextView) findViewById(R.id.tv_12);
		tv_12_text = (TextView) findViewById(R.id.tv_12_text);
		v_12 = findViewById(R.id.v_12);
		ll_13 = (LinearLayout) findViewById(R.id.ll_13);
		tv_13 = (TextView) findViewById(R.id.tv_13);
		tv_13_text = (TextView) findViewById(R.id.tv_13_text);
		v_13 = findViewById(R.id.v_13);
		ll_14 = (LinearLayout) findViewById(R.id.ll_14);
		tv_14 = (TextView) findViewById(R.id.tv_14);
		tv_14_text = (TextView) findViewById(R.id.tv_14_text);
		ll_15 = (LinearLayout) findViewById(R.id.ll_15);
		tv_15 = (TextView) findViewById(R.id.tv_15);
		tv_15_text = (TextView) findViewById(R.id.tv_15_text);
		tv_pic = (TextView) findViewById(R.id.tv_pic);
		ll_pic1 = (LinearLayout) findViewById(R.id.ll_pic1);
		ll_pic2 = (LinearLayout) findViewById(R.id.ll_pic2);
		ll_pic3 = (LinearLayout) findViewById(R.id.ll_pic3);
		iv_img1 = (RemoteImageView) findViewById(R.id.iv_img1);
		iv_img2 = (RemoteImageView) findViewById(R.id.iv_img2);
		iv_img3 = (RemoteImageView) findViewById(R.id.iv_img3);
		iv_img4 = (RemoteImageView) findViewById(R.id.iv_img4);
		iv_img5 = (RemoteImageView) findViewById(R.id.iv_img5);
		iv_img6 = (RemoteImageView) findViewById(R.id.iv_img6);
		iv_img7 = (RemoteImageView) findViewById(R.id.iv_img7);
		iv_img8 = (RemoteImageView) findViewById(R.id.iv_img8);
		iv_img9 = (RemoteImageView) findViewById(R.id.iv_img9);
		iv_img10 = (RemoteImageView) findViewById(R.id.iv_img10);
	}
	
	/**
	 * Turns the listing into row text, with "暂无信息" as the value for any empty field so that a row
	 * never shows blank.
	 */
	public void filldata(){
		if(detail != null){
			// sytype is overwritten here, so the type checks below always see "zf".
			detail.sytype = "zf";
			// Results are written back into detail, so the object taken from the Intent changes as
			// well.
			detail.price = StringUtils.splitByIndex(detail.price, ".");
			detail.buildingarea = StringUtils.splitByIndex(detail.buildingarea, ".");
			detail.buildarea = StringUtils.splitByIndex(detail.buildarea, ".");
			detail.livearea = StringUtils.splitByIndex(detail.livearea, ".");
			
			// Replaces a plain gender value with the matching form of address; any other value,
			// null included, is left as it is.
			if(detail.gender != null && detail.gender.equals("男")){
				detail.gender = "先生";
			}else if(detail.gender != null && detail.gender.equals("女")){
				detail.gender = "女士";
			}
			
			
			filltext(tv_1,tv_1_text,"标题：",StringUtils.isNullOrEmpty(detail.title)?"暂无信息":detail.title);
			filltext(tv_14,tv_14_text,"编号：",StringUtils.isNullOrEmpty(detail.houseid)?"暂无信息":detail.houseid);
			//租房、合租、别墅出租
			if(detail.sytype.equals("zf") || detail.sytype.equals("hz") || detail.sytype.equals("bscz")){
				filltext(tv_15,tv_15_text,"地址：",StringUtils.isNullOrEmpty(detail.address)?"暂无信息":detail.address);
				filltext(tv_2,tv_2_text,"租金：",StringUtils.isNullOrEmpty(detail.price)?"暂无信息":(detail.price+detail.pricetype));
				filltext(tv_22,tv_22_text,"支付方式：",StringUtils.isNullOrEmpty(detail.payinfo)?"暂无信息":detail.payinfo);
				filltext(tv_3,tv_3_text,"租赁方式：",StringUtils.isNullOrEmpty(detail.ispartner)?"暂无信息":detail.ispartner);
				// A "整租" listing shows the room-and-hall layout and hides the gender-limit row
				// together with its divider v_44.
				if("整租".equals(detail.ispartner)){
					filltext(tv_4,tv_4_text,"户型：",StringUtils.isNullOrEmpty(detail.room)?"暂无信息":(detail.room+"室"+detail.hall+"厅"));
					ll_44.setVisibility(View.GONE);
					v_44.setVisibility(View.GONE);
				}else{
					// A count of "0" is treated like an empty one; for example "3" becomes "3户合租".
					filltext(tv_4,tv_4_text,"租户：",StringUtils.isNullOrEmpty(detail.roommatecount)||detail.roommatecount.equals("0")?"暂无信息":(detail.roommatecount+"户合租"));
					if(!StringUtils.isNullOrEmpty(detail.rentinfo)){
						// rentinfo is split on single spaces and must give exactly two parts, for
						// example "A B" shows "B"; any other count hides the row.
						String [] str=detail.rentinfo.trim().split(" ");
						if(str.length==2)
							filltext(tv_44,tv_44_text,"性别限制：",str[1]);
						else{
							ll_44.setVisibility(View.GONE);
							v_44.setVisibility(View.GONE);
						}
					}
				}
				filltext(tv_5,tv_5_text,"面积：",StringUtils.isNullOrEmpty(detail.buildarea)?"暂无信息":detail.buildarea +"平米");
				filltext(tv_6,tv_6_text,"朝向：",StringUtils.isNullOrEmpty(detail.forward)?"暂无信息":detail.forward);
				if(detail.sytype.equals("zf")||detail.sytype.equals("hz")){
					//内容为无或者0 ，不显示楼层
					if(StringUtils.isNullOrEmpty(detail.floor)||detail.floor.equals("0")){
						ll_7.setVisibility(View.GONE);
						v_7.setVisibility(View.GONE);
					}else{
						// Shows floor over total floors, for example floor "5" and totalfloor "18"
						// give "5/18".
						filltext(tv_7,tv_7_text,"楼层：",StringUtils.isNullOrEmpty(detail.floor)?"暂无信息":(detail.floor+"/"+detail.totalfloor));
					}
				}else{
					// Used for any sytype other than "zf" and "hz", showing only the total floor
					// count.
					filltext(tv_7,tv_7_text,"地上层数：",StringUtils.isNullOrEmpty(detail.totalfloor)?"暂无信息":(detail.totalfloor+"层"));
				}
				
				filltext(tv_8,tv_8_text,"装修：",StringUtils.isNullOrEmpty(detail.fitment)?"暂无信息":detail.fitment);
				filltext(tv_9,tv_9_text,"联系人：",StringUtils.isNullOrEmpty(detail.contactperson)?"暂无信息":detail.contactperson);
				filltext(tv_10,tv_10_text,"手机号：",StringUtils.isNullOrEmpty(detail.mobilephone)?"暂无信息":detail.mobilephone);
				filltext(tv_11,tv_11_text,"发布时间：",StringUtils.isNullOrEmpty(detail.addtime)?"暂无信息":detail.addtime);
				// When there is no description, only the label and text views are hidden, while
				// ll_12 and v_12 keep their visibility.
				if(StringUtils.isNullOrEmpty(detail.description)){
					tv_12.setVisibility(View.GONE);
					tv_12_text.setVisibility(View.GONE);
				}else{
					filltext(tv_12,tv_12_text,"房源描述：",detail.description);
				}
				// Row 13 and its divider are always hidden on this page.
				tv_13.setVisibility(View.GONE);
				tv_13_text.setVisibility(View.GONE);
				v_13.setVisibility(View.GONE);
				setImage();
			}
		}
	}
	
	/**
	 * Sets the caption on the first view and the value on the second; neither view may be null.
	 */
	public void filltext(TextView tv,TextView tvText,String stv,String stvText){
		tv.setText(stv);
		tvText.setText(stvText);
	}

	/**
	 * Collects image paths from shineiimg and then huxingimg and binds them to the image slots in
	 * that order, so shineiimg images always come first.
	 */
	public void setImage() {
		ArrayList<Object> list = new ArrayList<Object>();
		ArrayList<RemoteImageView> listImageView = new ArrayList<RemoteImageView>();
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

		// Entries are separated by ";" and only the part before the first "," is kept; for example
		// "a.jpg,1;b.jpg,2" gives a.jpg and b.jpg, and empty entries from ";;" are skipped.
		if (null != detail.shineiimg && !"".equals(detail.shineiimg)) {
			String[] array = detail.shineiimg.split(";");
			for (int i = 0; i < array.length; i++) {
				if (!array[i].equals("")) {
					String[] temp = array[i].split(",");
					if (temp.length > 0) {
						list.add(temp[0]);
					}
				}
			}
		}
		if (null != detail.huxingimg && !"".equals(detail.huxingimg)) {
			String[] array = detail.huxingimg.split(";");
			for (int i = 0; i < array.length; i++) {
				if (!array[i].equals("")) {
					String[] temp = array[i].split(",");
					if (temp.length > 0) {
						list.add(temp[0]);
					}
				}
			}
		}
		// list is created above and is never null, so only its size decides whether the picture
		// section is shown.
		if (list != null && list.size() >= 1) {
			// only as many images as there are image views
			for (int i = 0; i < list.size() && i < listImageView.size(); i++) {
				RemoteImageView ri = listImageView.get(i);
				// Each path goes through getImgPath with 100 and 100 and loads with image_loding
				// as the placeholder.
				ri.setImage(StringUtils.getImgPath(list.get(i).toString(),100,100),R.drawable.image_loding, null);
			}
		} else {
			// When neither field yields a path, the caption and all three picture rows are hidden.
			tv_pic.setVisibility(View.GONE);
			ll_pic1.setVisibility(View.GONE);
			ll_pic2.setVisibility(View.GONE);
			ll_pic3.setVisibility(View.GONE);
		}
	}
}
