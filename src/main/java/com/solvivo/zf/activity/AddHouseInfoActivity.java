/*
 * Collects the details of a rental listing for a viewing note and hands them back to the calling
 * activity. The form switches between two sets of widgets, one for shared rent (合租) and one for
 * whole rent (整租). onCreate binds the views and, if an AddHouseInfo arrived in the intent, first
 * selects the matching layout and then fills that set; only after that are listeners attached.
 * Most taps log an analytics event, and choice fields open a single-choice dialog that writes the
 * picked item back into the field. Submitting, from the button or the header, copies the set
 * chosen by renttype into a new AddHouseInfo, checks floor against total floors and finishes with
 * RESULT_OK.
 */
package com.solvivo.zf.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.R;
import com.solvivo.zf.entity.AddHouseInfo;
import com.solvivo.zf.net.Apn;
import com.solvivo.zf.utils.IntentUtils;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.analytics.Analytics;

/**
 * Inherits setView, setHeaderBar and mContext, and overrides both handleHeaderEvent hooks.
 */
public class AddHouseInfoActivity extends BaseActivity {
	/*
	 * 合租--租金 面议-------------pay
	 */
	private EditText  tv_put_zj, tv_put_zz_zj,
			       tv_select_area,tv_select_area1;
	 /**
	  * Widgets come in pairs. The name without a trailing 1 belongs to the 合租 set and the name
	  * ending in 1 belongs to the 整租 set. initDatas and handleHeaderEvent pick a set by renttype,
	  * so a new field must be added to both places.
	  */
	 private EditText tv_lc_type,tv_lc_type1,tv_put_total_lc,
			       tv_put_total_lc1;
	private 	Button bt_add_house_info;
	/**
	 * 合租--支付方式 面议
	 */
	private TextView tv_select_pay_mode, tv_select_pay_mode1;
	/**
	 * tv_select_hz_type, tv_select_tenant and tv_select_gender are read only for 合租;
	 * tv_select_wy_type and tv_select_house_type are read only for 整租.
	 */
	private TextView  tv_select_hz_type,tv_select_tenant, tv_select_wy_type,tv_select_house_type,tv_select_gender;
	private TextView tv_zx_type,tv_cx_type,tv_zx_type1,tv_cx_type1;
	private RadioGroup rg_rent;
	private RadioButton rb_hz, rb_zz;
	/**
	 * Each rent type shows five of these ten layouts and hides the other five. setupViews and
	 * onChangeListener repeat the same visibility pattern, so both must be edited together.
	 */
	private LinearLayout ll_zj_type,ll_zj_type1,ll_hz_type,ll_wy_type,
	 ll_gender_limit,ll_zx,ll_cx,ll_lc,ll_total_lc,
	 ll_total_lc1;
	
	// 传递的信息
	private AddHouseInfo addHouseInfo;
	/**
	 * On submit, pay receives the payment-mode text and zujin receives the rent. zujin is stored
	 * into AddHouseInfo.pay and pay into AddHouseInfo.paymode, so the field names do not line up.
	 */
	private String pay = "";// 支付方式
	/**
	 * 合租
	 */
	private String renttype = "合租";
	/**
	 * These holders and the ones below are overwritten in handleHeaderEvent from the active widget
	 * set; they carry no state between visits.
	 */
	private String zujin = "";// 租金
	private String hezu = "";// 合租类型（主卧，次卧）
	private String zuhu = "";// 租户（合租用户数）
	
	private String wuye = "";//物业类型
	private String huxing = ""; //户型
	private String sex="";//可住人性别
	private String area = "";// 面积
	private String zx = "";// 装修
	private String cx = "";// 朝向
	private String lc = "";// 楼层数
	private String totallc = "";// 总楼层数
	
	String[] support = new String[] { "求租","求购","出租", "出售" };
	/**
	 * 装修
	 */
	private String[] arrayZhuangxiu = new String[] { "豪华装修", "精装修",
			"中等装修", "简装修", "毛坯"};
	/**
	 * 朝向
	 */
	private String[] arrayTowards = new String[] { "南北", "南", "东南", "东",
			"西南", "北", "西", "东西","东北", "西北" };
	/**
	 * 合租类型
	 */
	private String[] arrayhzhousetype = new String[] { "主卧", "次卧", "床位", "隔断间"};

	
	/**
	 * 可住人性别
	 */
	private String[] arraysex=new String[]{"男女不限","限女生","限男生","限夫妻"};
	/**
	 * 户型
	 */
	private String[] arrayhuxing=new String[]{"1居","2居","3居","4居","5居","6居","7居"};
	
	/**
	 * 物业类型
	 */
	private String[] arrayzzhousetype = new String[] { "住宅", "别墅", "其他"};
	/**
	 * 租户
	 */
	 private String[] arrayzuhu=new String[]{"2户合租","3户合租","4户合租","5户合租","6户合租","7户合租","8户合租","9户合租"};
	 
	/**
	 * 支付方式
	 */
	private String[] arraypaystyle = new String[] { "押一付三", "押一付二","押一付一","半年付","年付","面议"};
	
	
	/**
	 * One listener serves every registered widget and dispatches by view id. rb_hz and rb_zz are
	 * registered too but have no case here, so their clicks do nothing in this listener; the
	 * rent-type switch happens in onChangeListener.
	 */
	View.OnClickListener onClicker=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Text-entry fields only log the tap, because the EditText takes the typed input
			// itself.
			case R.id.tv_put_zj:
				Analytics.trackEvent("租房帮-" + Apn.version + "-添加看房笔记-添加房源信息", "点击","租金");
				break;

			case R.id.tv_select_pay_mode:
				Analytics.trackEvent("租房帮-" + Apn.version + "-添加看房笔记-添加房源信息", "点击","支付方式");
				// The dialog writes the chosen payment mode straight into the 合租 field; nothing
				// else is stored until submit.
				dialog(arraypaystyle, tv_select_pay_mode);
				break;
			
			case R.id.tv_put_zz_zj:
				Analytics.trackEvent("租房帮-" + Apn.version + "-添加看房笔记-添加房源信息", "点击","租金");
				break;
				
			case R.id.tv_select_pay_mode1:
				Analytics.trackEvent("租房帮-" + Apn.version + "-添加看房笔记-添加房源信息", "点击","支付方式");
				dialog(arraypaystyle, tv_select_pay_mode1);
				break;
				
				
			case R.id.tv_select_hz_type:
				Analytics.trackEvent("租房帮-" + Apn.version + "-添加看房笔记-添加房源信息", "点击","合租类型");
				dialog(arrayhzhousetype, tv_select_hz_type);
				break;	
				
				
			case R.id.tv_select_tenant:
				Analytics.trackEvent("租房帮-" + Apn.version + "-添加看房笔记-添加房源信息", "点击","租户");
				dialog(arrayzuhu, tv_select_tenant);
				break;		
				
			case R.id.tv_select_wy_type:
				Analytics.trackEvent("租房帮-" + Apn.version + "-添加看房笔记-添加房源信息", "点击","物业类型");
				dialog(arrayzzhousetype, tv_select_wy_type);
				break;		
			
			case R.id.tv_select_house_type:
				Analytics.trackEvent("租房帮-" + Apn.version + "-添加看房笔记-添加房源信息", "点击","户型");
				dialog(arrayhuxing, tv_select_house_type);
				break;		
			
			case R.id.tv_select_gender:
				Analytics.trackEvent("租房帮-" + Apn.version + "-添加看房笔记-添加房源信息", "点击","性别限制");
				dialog(arraysex, tv_select_gender);
				break;	
				
			case R.id.tv_select_area:
				Analytics.trackEvent("租房帮-" + Apn.version + "-添加看房笔记-添加房源信息", "点击","面积");
				break;		
				
				
			case R.id.tv_select_area1:
				Analytics.trackEvent("租房帮-" + Apn.version + "-添加看房笔记-添加房源信息", "点击","面积");
				break;		
						
			case R.id.tv_zx_type1:
				Analytics.trackEvent("租房帮-" + Apn.version + "-添加看房笔记-添加房源信息", "点击","装修");
				dialog(arrayZhuangxiu, tv_zx_type1);
				break;	
				
			case R.id.tv_zx_type:
				Analytics.trackEvent("租房帮-" + Apn.version + "-添加看房笔记-添加房源信息", "点击","装修");
				dialog(arrayZhuangxiu, tv_zx_type);
				break;
				
			case R.id.tv_cx_type:
				Analytics.trackEvent("租房帮-" + Apn.version + "-添加看房笔记-添加房源信息", "点击","朝向");
				dialog(arrayTowards, tv_cx_type);
				break;
			
			case R.id.tv_cx_type1:
				Analytics.trackEvent("租房帮-" + Apn.version + "-添加看房笔记-添加房源信息", "点击","朝向");
				dialog(arrayTowards, tv_cx_type1);
				break;
			// The floor fields are bound in initViews to the ids tv_put_lc and tv_put_lc1, under
			// the field names tv_lc_type and tv_lc_type1.
			case R.id.tv_put_lc1:
				Analytics.trackEvent("租房帮-" + Apn.version + "-添加看房笔记-添加房源信息", "点击","所在楼层");
				break;
			case R.id.tv_put_lc: //所在楼层
				Analytics.trackEvent("租房帮-" + Apn.version + "-添加看房笔记-添加房源信息", "点击","所在楼层");
				break;
			case R.id.tv_put_total_lc:
				Analytics.trackEvent("租房帮-" + Apn.version + "-添加看房笔记-添加房源信息", "点击","总楼层");
				break;
			case R.id.tv_put_total_lc1:
				Analytics.trackEvent("租房帮-" + Apn.version + "-添加看房笔记-添加房源信息", "点击","总楼层");
				break;
			
			// The button submits through the same handleHeaderEvent path as the header's submit
			// action.
			case R.id.bt_add_house_info:	
				Analytics.trackEvent("租房帮-" + Apn.version + "-添加看房笔记-添加房源信息", "点击","提交");
				handleHeaderEvent();
				break;	
	 
			}

		}
	};
	
	RadioGroup.OnCheckedChangeListener onChangeListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// rg_rent is the only group this listener is attached to, so the check just guards the
			// switch.
			if (group.equals(rg_rent)) {
				switch (checkedId) {
				case R.id.rb_hz:
					Analytics.trackEvent("租房帮-" + Apn.version + "-添加看房笔记-添加房源信息", "点击","合租");
					// renttype is set before the layouts are toggled, because handleHeaderEvent
					// reads it to choose which widget set to copy. Text in the hidden set is kept
					// but ignored on submit.
					renttype = "合租";
					ll_zj_type.setVisibility(View.VISIBLE);
					ll_zj_type1.setVisibility(View.GONE);
					ll_hz_type.setVisibility(View.VISIBLE);
					ll_wy_type.setVisibility(View.GONE);
					ll_gender_limit.setVisibility(View.VISIBLE);
					ll_zx.setVisibility(View.GONE);
					ll_cx.setVisibility(View.VISIBLE);
					ll_lc.setVisibility(View.GONE);
					ll_total_lc.setVisibility(View.VISIBLE);
					ll_total_lc1.setVisibility(View.GONE);
					break;
				case R.id.rb_zz:
					Analytics.trackEvent("租房帮-" + Apn.version + "-添加看房笔记-添加房源信息", "点击","整租");
					renttype = "整租";
					ll_zj_type.setVisibility(View.GONE);
					ll_zj_type1.setVisibility(View.VISIBLE);
					ll_hz_type.setVisibility(View.GONE);
					ll_wy_type.setVisibility(View.VISIBLE);
					ll_gender_limit.setVisibility(View.GONE);
					ll_zx.setVisibility(View.VISIBLE);
					ll_cx.setVisibility(View.GONE);
					ll_lc.setVisibility(View.VISIBLE);
					ll_total_lc.setVisibility(View.GONE);
					ll_total_lc1.setVisibility(View.VISIBLE);
					break;

				default:
					break;
				}
			}

		}
	};// 选择房源切换

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initViews, because every findViewById call depends on it.
		setView(R.layout.add_house_info, 1);
		setHeaderBar("", "添加房源信息", "提交");
		
		initViews();
		// The incoming key is "addhouseInfo", while the result is returned under "houseinfo".
		addHouseInfo = (AddHouseInfo) getIntent().getSerializableExtra(
				"addhouseInfo");

		// setupViews runs before initDatas so the right layout is visible when its fields are
		// filled. registerListener runs last, so setChecked inside setupViews does not fire
		// onChangeListener and logs no analytics click.
		if (addHouseInfo != null) {
			setupViews(addHouseInfo);
			initDatas();
		}

		registerListener();
	}
	
	
	/**
	 * Requires addHouseInfo to be non-null. It fills widgets only when renttype is exactly 合租 or
	 * 整租 and at least one listed field is non-empty. For example, an incoming 合租 object with only
	 * area "30" set fills every 合租 widget, with the other values copied as they are.
	 */
	private void initDatas(){
		if("合租".equals(addHouseInfo.renttype)) {
			if(!StringUtils.isNullOrEmpty(addHouseInfo.pay)||!StringUtils.isNullOrEmpty(addHouseInfo.paymode)||!StringUtils.isNullOrEmpty(addHouseInfo.hztype)||
					!StringUtils.isNullOrEmpty(addHouseInfo.tenant)||!StringUtils.isNullOrEmpty(addHouseInfo.sex)||!StringUtils.isNullOrEmpty(addHouseInfo.area)||
					!StringUtils.isNullOrEmpty(addHouseInfo.zx)||!StringUtils.isNullOrEmpty(addHouseInfo.cx)||!StringUtils.isNullOrEmpty(addHouseInfo.lc)||
					!StringUtils.isNullOrEmpty(addHouseInfo.hztotallc)){
				// The stored pay value is the rent amount, so it goes into the rent field; paymode
				// goes into the payment-mode selector.
				tv_put_zj.setText(addHouseInfo.pay);
				tv_select_pay_mode.setText(addHouseInfo.paymode);
				tv_select_hz_type.setText(addHouseInfo.hztype);
				tv_select_tenant.setText(addHouseInfo.tenant);
				tv_select_gender.setText(addHouseInfo.sex);
				tv_select_area.setText(addHouseInfo.area);
				tv_zx_type.setText(addHouseInfo.zx);
				tv_cx_type.setText(addHouseInfo.cx);
				tv_lc_type.setText(addHouseInfo.lc);
				tv_put_total_lc.setText(addHouseInfo.hztotallc);
			}
		}else if("整租".equals(addHouseInfo.renttype)) {
			if(!StringUtils.isNullOrEmpty(addHouseInfo.pay)||!StringUtils.isNullOrEmpty(addHouseInfo.paymode)||!StringUtils.isNullOrEmpty(addHouseInfo.wytype)||
					!StringUtils.isNullOrEmpty(addHouseInfo.huxing)||!StringUtils.isNullOrEmpty(addHouseInfo.area)||
					!StringUtils.isNullOrEmpty(addHouseInfo.zx)||!StringUtils.isNullOrEmpty(addHouseInfo.cx)||!StringUtils.isNullOrEmpty(addHouseInfo.lc)||!StringUtils.isNullOrEmpty(addHouseInfo.zztotallc)
					){
				tv_put_zz_zj.setText(addHouseInfo.pay);
				tv_select_pay_mode1.setText(addHouseInfo.paymode);
				tv_select_wy_type.setText(addHouseInfo.wytype);
				tv_select_house_type.setText(addHouseInfo.huxing);
				tv_select_area1.setText(addHouseInfo.area);
				tv_zx_type1.setText(addHouseInfo.zx);
				tv_cx_type1.setText(addHouseInfo.cx);
				tv_lc_type1.setText(addHouseInfo.lc);
				tv_put_total_lc1.setText(addHouseInfo.zztotallc);
			}
		
		}
	}

	/**
	 * 根据出租方式 显示对应界面
	 * 
	 * @param addHouseInfo
	 */
	private void setupViews(AddHouseInfo addHouseInfo) {

		// A renttype other than the two known values changes nothing, which leaves the 合租 default
		// in place.
		if ("整租".equals(addHouseInfo.renttype)) {
			rb_zz.setChecked(true);
			renttype = "整租";
			ll_zj_type.setVisibility(View.GONE);
			ll_zj_type1.setVisibility(View.VISIBLE);
			ll_hz_type.setVisibility(View.GONE);
			ll_wy_type.setVisibility(View.VISIBLE);
			ll_gender_limit.setVisibility(View.GONE);
			ll_zx.setVisibility(View.VISIBLE);
			ll_cx.setVisibility(View.GONE);
			ll_lc.setVisibility(View.VISIBLE);
			ll_total_lc.setVisibility(View.GONE);
			ll_total_lc1.setVisibility(View.VISIBLE);

		} else if ("合租".equals(addHouseInfo.renttype)) {
			rb_hz.setChecked(true);
			renttype = "合租";
			ll_zj_type.setVisibility(View.VISIBLE);
			ll_zj_type1.setVisibility(View.GONE);
			ll_hz_type.setVisibility(View.VISIBLE);
			ll_wy_type.setVisibility(View.GONE);
			ll_gender_limit.setVisibility(View.VISIBLE);
			ll_zx.setVisibility(View.GONE);
			ll_cx.setVisibility(View.VISIBLE);
			ll_lc.setVisibility(View.GONE);
			ll_total_lc.setVisibility(View.VISIBLE);
			ll_total_lc1.setVisibility(View.GONE);
		}
	}

	/**
	 * Each cast must match the widget type in add_house_info. The ll_ fields are bound to numbered
	 * layout ids rather than names that match.
	 */
	private void initViews() {
		tv_put_zj=(EditText)findViewById(R.id.tv_put_zj);
		tv_put_zz_zj=(EditText)findViewById(R.id.tv_put_zz_zj);
		tv_select_pay_mode = (TextView) findViewById(R.id.tv_select_pay_mode);
		tv_select_pay_mode1=(TextView) findViewById(R.id.tv_select_pay_mode1);
		rg_rent = (RadioGroup) findViewById(R.id.rg_rent);
		rb_hz = (RadioButton) findViewById(R.id.rb_hz);
		rb_zz = (RadioButton) findViewById(R.id.rb_zz);
		tv_select_hz_type = (TextView) findViewById(R.id.tv_select_hz_type);
		tv_select_tenant = (TextView) findViewById(R.id.tv_select_tenant);
		tv_select_wy_type = (TextView) findViewById(R.id.tv_select_wy_type);
		tv_select_house_type =(TextView) findViewById(R.id.tv_select_house_type);
		tv_select_gender=(TextView) findViewById(R.id.tv_select_gender);
		tv_select_area=(EditText)findViewById(R.id.tv_select_area);
		tv_select_area1=(EditText)findViewById(R.id.tv_select_area1);
		tv_zx_type =(TextView) findViewById(R.id.tv_zx_type);
		tv_zx_type1 =(TextView) findViewById(R.id.tv_zx_type1);
		tv_cx_type =(TextView) findViewById(R.id.tv_cx_type);
		tv_cx_type1 =(TextView) findViewById(R.id.tv_cx_type1);
		tv_lc_type = (EditText) findViewById(R.id.tv_put_lc);
		tv_lc_type1 = (EditText) findViewById(R.id.tv_put_lc1);
		tv_put_total_lc = (EditText) findViewById(R.id.tv_put_total_lc);
		tv_put_total_lc1 = (EditText) findViewById(R.id.tv_put_total_lc1);
		bt_add_house_info = (Button)findViewById(R.id.bt_add_house_info);
		ll_zj_type = (LinearLayout) findViewById(R.id.add_house_linearLayout1);
		ll_zj_type1=(LinearLayout)findViewById(R.id.add_house_linearLayout2);
		ll_hz_type=(LinearLayout)findViewById(R.id.add_house_linearLayout3);
		ll_wy_type=(LinearLayout)findViewById(R.id.add_house_linearLayout4);
		ll_gender_limit=(LinearLayout)findViewById(R.id.add_house_linearLayout5);
		ll_zx=(LinearLayout)findViewById(R.id.add_house_linearLayout6);
		ll_cx=(LinearLayout)findViewById(R.id.add_house_linearLayout7);
		ll_lc=(LinearLayout)findViewById(R.id.add_house_linearLayout8);
		ll_total_lc=(LinearLayout)findViewById(R.id.add_house_linearLayout9);
		ll_total_lc1=(LinearLayout)findViewById(R.id.add_house_linearLayout10);
	}

	/**
	 * onClicker is shared by all widgets below, and onChangeListener handles only the radio group.
	 */
	private void registerListener() {
		rg_rent.setOnCheckedChangeListener(onChangeListener);
		tv_put_zj.setOnClickListener(onClicker);
		tv_put_zz_zj.setOnClickListener(onClicker);
		tv_select_pay_mode.setOnClickListener(onClicker);
		tv_select_pay_mode1.setOnClickListener(onClicker);
		rb_hz.setOnClickListener(onClicker);
		rb_zz.setOnClickListener(onClicker);
		tv_select_hz_type.setOnClickListener(onClicker);
		tv_select_tenant.setOnClickListener(onClicker);
		tv_select_wy_type.setOnClickListener(onClicker);
		tv_select_house_type.setOnClickListener(onClicker);
		tv_select_gender.setOnClickListener(onClicker);
		tv_select_area.setOnClickListener(onClicker);
		tv_select_area1.setOnClickListener(onClicker);
		tv_zx_type.setOnClickListener(onClicker);
		tv_zx_type1.setOnClickListener(onClicker);
		tv_cx_type.setOnClickListener(onClicker);
		tv_cx_type1.setOnClickListener(onClicker);
		tv_lc_type.setOnClickListener(onClicker);
		tv_lc_type1.setOnClickListener(onClicker);
		tv_put_total_lc.setOnClickListener(onClicker);
		tv_put_total_lc1.setOnClickListener(onClicker);
		bt_add_house_info.setOnClickListener(onClicker);
	    
	}

	@Override
	protected void handleHeaderEvent() {
		// Hides the keyboard first, so the toast or the transition back is not covered by it.
		IntentUtils.hideSoftKeyBoard(this);
		// Builds a new object rather than editing the incoming one. Only the fields of the active
		// set are assigned, and nothing from the other set is copied.
		AddHouseInfo addHouseInfo = new AddHouseInfo();

		if("合租".equals(renttype)) {
			renttype = "合租";
			zujin = tv_put_zj.getText().toString();
			pay = tv_select_pay_mode.getText().toString();
			hezu =tv_select_hz_type.getText().toString();
			zuhu= tv_select_tenant.getText().toString();
			sex=tv_select_gender.getText().toString();
			area = tv_select_area.getText().toString();
			zx = tv_zx_type.getText().toString();
			cx = tv_cx_type.getText().toString();
			lc = tv_lc_type.getText().toString();
			totallc = tv_put_total_lc.getText().toString();

			addHouseInfo.renttype=renttype;
			
			addHouseInfo.pay=zujin;
			
			addHouseInfo.paymode=pay;
			
			// hz is set to the rent-type text; the 整租 branch sets zz instead.
			addHouseInfo.hz=renttype;
			
			addHouseInfo.hztype=hezu;
			
			addHouseInfo.tenant=zuhu;
			
			addHouseInfo.sex=sex;
			
			addHouseInfo.area=area;
			
			addHouseInfo.zx=zx;
			
			addHouseInfo.cx=cx;
			
			addHouseInfo.lc=lc;
			
			addHouseInfo.hztotallc=totallc;
		}else if("整租".equals(renttype)) {
			renttype = "整租";
			zujin = tv_put_zz_zj.getText().toString();
			pay = tv_select_pay_mode1.getText().toString();
			wuye=tv_select_wy_type.getText().toString();
			huxing= tv_select_house_type.getText().toString();
			area = tv_select_area1.getText().toString();
			zx = tv_zx_type1.getText().toString();
			cx = tv_cx_type1.getText().toString();
			lc = tv_lc_type1.getText().toString();
			totallc = tv_put_total_lc1.getText().toString();
						
			addHouseInfo.renttype=renttype;
			
			addHouseInfo.pay=zujin;
			
			addHouseInfo.paymode=pay;
			
			addHouseInfo.zz=renttype;
			
			addHouseInfo.wytype=wuye;
			
			addHouseInfo.huxing=huxing;
			
			addHouseInfo.area=area;
			
			addHouseInfo.zx=zx;
			
			addHouseInfo.cx=cx;
			
			addHouseInfo.lc=lc;
			
			addHouseInfo.zztotallc=totallc;
		}

		// The floor check runs only when both floor values are non-empty; otherwise the result is
		// returned unchecked. With lc "12" and totallc "10" the toast shows and the activity stays
		// open. With "5" and "10" the result is set and the screen closes.
		if(!StringUtils.isNullOrEmpty(lc)&&!StringUtils.isNullOrEmpty(totallc)) {
			if(Integer.parseInt(lc)>Integer.parseInt(totallc)) {
				Toast.makeText(this, "所在楼层数不能大于总楼层数", Toast.LENGTH_SHORT).show();
			}else {
				Intent intent = new Intent();
				intent.putExtra("houseinfo", addHouseInfo);
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
				
		}else {
			Intent intent = new Intent();
			intent.putExtra("houseinfo", addHouseInfo);
			setResult(Activity.RESULT_OK, intent);
			finish();
		}

	}

	/**
	 * Preselects the item whose text equals the field's current text. For example, a field showing
	 * "南" with arrayTowards opens with index 1 checked. An empty field, or text that matches no
	 * item, opens with index 0 checked. Tapping an item writes it into the field and dismisses the
	 * dialog, with no confirm button.
	 */
	private void dialog(final String[] items, final TextView tv_name) {
		int flag = 0;
		if (!StringUtils.isNullOrEmpty(tv_name.getText().toString())
				&& items != null) {
			for (int i = 0; i < items.length; i++) {
				if (items[i].equals(tv_name.getText().toString())) {
					flag = i;
					tv_name.setText(items[flag]);
					break;
				}
			}
		}

		// Builds the dialog on mContext from BaseActivity and shows it at once; flag stays 0
		// unless a match was found.
		new AlertDialog.Builder(mContext).setSingleChoiceItems(items, flag,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						tv_name.setText(items[which]);
						dialog.dismiss();
					}
				}).create().show();
	}

	@Override
	protected void handleHeaderEvent(int mode) {
		// Mode 0 closes without calling setResult, so the caller receives Android's default
		// canceled result. Any other mode submits the form.
		if(mode==0) {
			Analytics.trackEvent("租房帮-" + Apn.version + "-添加看房笔记-添加房源信息", "点击","返回");
			finish();
			// The slide-out animation is set right after finish so the back transition moves to
			// the right.
			overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
		}else{
			Analytics.trackEvent("租房帮-" + Apn.version + "-添加看房笔记-添加房源信息", "点击","提交");
			handleHeaderEvent();
		}
	}

}
