/*
 * Shows ZFSearchTenant's list with this page's title bar and header buttons. It also adds the
 * launching intent's search model to the search parameters. When the intent carries no model, the
 * parent's parameters are sent unchanged.
 */
package com.solvivo.zf.zsy.activity;

import android.content.Intent;
import android.os.Bundle;

import com.solvivo.zf.activity.ZFSearchTenant;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.zsy.activity.adapter.ZsySearchModel;

import java.util.HashMap;

/**
 * 找室友首页：身边室友列表（同 ZFSearchTenant），按找室友搜索页传来的条件（ZsySearchModle）筛选；
 * 标题栏右侧“搜索”进入搜索页，“菜单”进入找室友菜单。
 */
public class RoomieHomeActivity extends ZFSearchTenant {
	private ZsySearchModel searchModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Read before super.onCreate, so the model is already set if the parent's onCreate leads
		// to getSearchString.
		searchModel = (ZsySearchModel) getIntent().getSerializableExtra("ZsySearchModle");
		// made here on the main thread (it needs a looper): the list's background load asks it for the position
		mApp.getSolvivoLocationManager();
		super.onCreate(savedInstanceState);
		baseLayout.setButtonTypeAndInfo("", "找室友", "搜索", "菜单", false, false);
	}

	/** 搜索条件按字段名作参数；性别、类型以本页筛选为先 */
	@Override
	public HashMap<String, String> getSearchString() {
		HashMap<String, String> map = super.getSearchString();
		if (searchModel != null) {
			ZsySearchModel m = searchModel;
			String[][] params = { { "city", m.city }, { "district", m.district }, { "comarea", m.comarea },
					{ "priordistrict", m.priordistrict }, { "pricemin", m.pricemin }, { "pricemax", m.pricemax },
					{ "gender", m.gender }, { "renttype", m.renttype }, { "distance", m.distance },
					{ "xianshi", m.xianshi }, { "x1", m.x1 }, { "y1", m.y1 }, { "projcodes", m.projcodes } };
			for (String[] p : params) {
				boolean ownFilter = "gender".equals(p[0]) || "renttype".equals(p[0]);
				// Empty model fields are skipped. A gender or renttype the parent already put in
				// the map wins: if the parent has gender "1" and the model "2", "1" is sent.
				if (!StringUtils.isNullOrEmpty(p[1]) && !(ownFilter && map.get(p[0]) != null)) {
					map.put(p[0], p[1]);
				}
			}
		}
		return map;
	}

	/** 搜索：搜索页以新条件重新打开本页 */
	@Override
	protected void handleHeaderEvent() {
		startActivityForAnima(new Intent(mContext, ZsySearchActivity.class));
	}

	/** 菜单：菜单页返回时重新打开本页 */
	@Override
	protected void handleHeaderEvent(int viewBtn) {
		if (viewBtn == HEAD_RIGHT2) {
			startActivityForAnima(new Intent(mContext, ZsyMenuActivity.class));
			// The page closes, so the menu replaces it rather than stacking on it.
			finish();
		} else {
			super.handleHeaderEvent(viewBtn);
		}
	}
}
