/*
 * Builds a page container that stacks an optional header bar, an optional loading/error panel and
 * the page's own layout in one RelativeLayout. The constructor picks which parts to inflate from
 * the type code, keeps their child views in public fields, and places the page content below the
 * panel if there is one, else below the header. The setButtonTypeAndInfo overloads then fill the
 * header. Every overload ends in one of three bodies: the six-argument form, the four-flag
 * share/collect form or the form that hides the collect image. All three return doing nothing when
 * no header was inflated.
 */
package com.solvivo.zf.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.zf.R;
import com.solvivo.zf.utils.StringUtils;

public class BaseLayout extends RelativeLayout {
	/** 布局类型：头部、进度、头部和进度 */
	private static final int HEADER = 1;
	private static final int PROGRESS = 2;
	private static final int HEADER_AND_PROGRESS = 3;
	public TextView head_title;
	/** 左边图标 **/
	public ImageView iv_left;
	/** 分隔线 **/
	public ImageView iv_divider_right, iv_divider_left;
	public ImageView iv_city_select;
	public ImageView iv_city_select_down;
	/** 中间区域 **/
	public View head_middle;
	/** 左边的返回按钮 **/
	public View head_left;
	/** 右边的按钮，先外面后里面 */
	public View head_right_parent, head_right, head_right2;
	public TextView tv_header_left, tv_header_right, tv_header_right2;
	/** 收藏区域 **/
	public View ll_detail_collect;
	/** 收藏图片 **/
	public ImageView imageView_img;
	/** 分享 **/
	public ImageView share_btn;

	/** 进度圈--加载 **/
	public PageLoadingView plv_loading;
	/** 进度页面父view */
	public View progressbg;
	/** 失败 **/
	public TextView tv_load_error;
	public TextView tv_des1, tv_des2;
	public Button btn_refresh;
	/** 头部View **/
	public View header_bar;

	public BaseLayout(Context context, int resId, int type) {
		super(context);
		LayoutInflater viewinflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		switch (type) {
			case HEADER :
				setHeaderBar(viewinflater);
				break;
			case PROGRESS :
				setProgressBg(viewinflater);
				break;
			case HEADER_AND_PROGRESS :
				setHeaderBar(viewinflater);
				setProgressBg(viewinflater);
				break;
			default :
				;
				break;
		}
		// Inflated with no parent, so the root's own layout parameters are not applied and the
		// MATCH_PARENT ones built below decide its size.
		View mainView = viewinflater.inflate(resId, null);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// Content is anchored below the panel when one exists, else below header_bar; with
		// HEADER_AND_PROGRESS this stacks header, then panel, then content.
		if (progressbg != null) {
			lp.addRule(RelativeLayout.BELOW, R.id.process_page);
		} else {
			lp.addRule(RelativeLayout.BELOW, R.id.header_bar);
		}

		addView(mainView, lp);
	}

	protected void setHeaderBar(LayoutInflater viewinflater) {
		// Each header child is looked up once here and kept in a public field. These fields stay
		// null for types that skip the header, which is what the head_left checks in the setters
		// rely on.
		header_bar = viewinflater.inflate(R.layout.header, null);
		iv_left = (ImageView) header_bar.findViewById(R.id.iv_left);
		head_title = (TextView) header_bar.findViewById(R.id.tv_header_middle);
		tv_header_left = (TextView) header_bar
				.findViewById(R.id.tv_header_left);
		tv_header_right2 = (TextView) header_bar
				.findViewById(R.id.tv_header_right2);
		tv_header_right = (TextView) header_bar
				.findViewById(R.id.tv_header_right);
		head_middle = header_bar.findViewById(R.id.ll_header_middle);
		head_left = header_bar.findViewById(R.id.ll_header_left);
		head_right_parent = header_bar
				.findViewById(R.id.ll_header_right_parent);
		head_right = header_bar.findViewById(R.id.ll_header_right);
		head_right2 = header_bar.findViewById(R.id.ll_header_right2);
		ll_detail_collect = header_bar
				.findViewById(R.id.ll_detail_collect);
		imageView_img = (ImageView) header_bar.findViewById(R.id.image_right2);
		share_btn = (ImageView) header_bar.findViewById(R.id.share);
		iv_divider_right = (ImageView) header_bar
				.findViewById(R.id.iv_divider_right);
		iv_divider_left = (ImageView) header_bar
				.findViewById(R.id.iv_divider_left);
		iv_city_select = (ImageView) header_bar
				.findViewById(R.id.iv_city_select);
		iv_city_select_down = (ImageView) header_bar
				.findViewById(R.id.iv_city_select_down);
		LayoutParams			lp	= new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Pinned to the top; the panel and the content refer to R.id.header_bar in their BELOW
		// rules.
		lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		addView(header_bar, lp);
	}

	protected void setProgressBg(LayoutInflater viewinflater) {
		progressbg = viewinflater.inflate(R.layout.process_page, null);
		// The id is set by hand because the constructor's BELOW rule for the page content points
		// at R.id.process_page.
		progressbg.setId(R.id.process_page);
		plv_loading = (PageLoadingView) progressbg
				.findViewById(R.id.plv_loading);
		tv_load_error = (TextView) progressbg
				.findViewById(R.id.tv_load_error);
		tv_des1 = (TextView) progressbg.findViewById(R.id.tv_des1);
		tv_des2 = (TextView) progressbg.findViewById(R.id.tv_des2);
		btn_refresh = (Button) progressbg.findViewById(R.id.btn_refresh);

		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		lp.addRule(RelativeLayout.BELOW, R.id.header_bar);

		addView(progressbg, lp);
	}

	public void setButtonTypeAndInfo(String left, String mid, String right) {
		// No second right label, not agent mode and not clickable, so the six-argument form hides
		// the right2 area, hides the down arrow and makes the middle area unclickable.
		setButtonTypeAndInfo(left, mid, right, "", false, false);
	}

	public void setButtonTypeAndInfo(String left, String mid, boolean isshare,
			boolean isCollect) {
		// Shows the collect area and picks the collect drawable: true gives detail_collect_n,
		// false gives detail_collect_p. The right text buttons are left as they were.
		if (head_left == null)
			return;
		head_left.setVisibility(View.VISIBLE);
		tv_header_left.setText(left);
		ll_detail_collect.setVisibility(View.VISIBLE);
		if (StringUtils.isNullOrEmpty(mid)) {
			head_title.setVisibility(View.INVISIBLE);
		} else {
			head_title.setVisibility(View.VISIBLE);
			head_title.setText(mid);
		}
		if (isshare) {
			share_btn.setVisibility(View.VISIBLE);

		} else {
			share_btn.setVisibility(View.GONE);
		}
		if (isCollect) {
			imageView_img.setImageResource(R.drawable.detail_collect_n);
		} else {
			imageView_img.setImageResource(R.drawable.detail_collect_p);
		}
	}

	public void setButtonTypeAndInfo(String left, String mid, boolean isCollect) {

		// The share button is always shown.
		setButtonTypeAndInfo(left, mid, true, isCollect);
	}

	public void setButtonTypeAndInfo(String left, String mid, String right,
			boolean isCallAgent) {
		setButtonTypeAndInfo(left, mid, right, "", isCallAgent, false);
	}

	/**
	 * 收藏图片隐藏
	 **/
	public void setButtonTypeAndInfo(String left, String mid,
			boolean isshare, int isCollects, boolean isCollect) {
		if (head_left == null)
			return;
		head_left.setVisibility(View.VISIBLE);
		tv_header_left.setText(left);
		ll_detail_collect.setVisibility(View.VISIBLE);
		if (StringUtils.isNullOrEmpty(mid)) {
			head_title.setVisibility(View.INVISIBLE);
		} else {
			head_title.setVisibility(View.VISIBLE);
			head_title.setText(mid);
		}
		if (isshare) {
			share_btn.setVisibility(View.VISIBLE);

		} else {
			share_btn.setVisibility(View.GONE);
		}
		// Same as the four-flag form, except the collect image is hidden while its surrounding
		// area stays visible.
		imageView_img.setVisibility(View.GONE);
	}

	public void setButtonTypeAndInfo(String left, String mid,
			int isCollects, boolean isCollect) {
		// The share button is always shown and the collect image hidden.
		setButtonTypeAndInfo(left, mid, true, isCollects, isCollect);
	}

	public void setButtonTypeAndInfo(String left, String mid, String right,
			boolean isCallAgent, boolean canClick) {
		setButtonTypeAndInfo(left, mid, right, "", isCallAgent, canClick);
	}

	public void setButtonTypeAndInfo(String left, String mid, String right,
			String right2, boolean isCallAgent, boolean canClick) {
		if (head_left == null)
			return;
		head_left.setVisibility(View.VISIBLE);
		tv_header_left.setText(left);
		if (StringUtils.isNullOrEmpty(mid)) {
			head_title.setVisibility(View.INVISIBLE);
		} else {
			head_title.setVisibility(View.VISIBLE);
			head_title.setText(mid);
		}
		// A null or empty right label hides both the outer and the inner right containers; a later
		// call with a non-empty label shows both again.
		if (StringUtils.isNullOrEmpty(right)) {
			head_right_parent.setVisibility(View.GONE);
			head_right.setVisibility(View.GONE);
		} else {
			head_right_parent.setVisibility(View.VISIBLE);
			head_right.setVisibility(View.VISIBLE);
			tv_header_right.setText(right);
		}
		if (StringUtils.isNullOrEmpty(right2)) {
			head_right2.setVisibility(View.GONE);
		} else {
			head_right2.setVisibility(View.VISIBLE);
			tv_header_right2.setText(right2);
		}
		// The two flags select one of four header modes. Visibility is never reset first, so a
		// view changed by an earlier call keeps that state unless the branch taken now sets it
		// again. For example, the down arrow shown by (false, true) stays visible after a later
		// (true, false) call.
		if (!isCallAgent) {
			iv_city_select.setVisibility(View.GONE);
			// Not agent mode and clickable: the middle gets a dark button background and a down
			// arrow, and both dividers disappear.
			if (canClick) {
				iv_divider_left.setVisibility(View.GONE);
				head_middle.setBackgroundResource(R.drawable.header_btn_black_bg);
				iv_city_select_down.setVisibility(View.VISIBLE);
				iv_divider_right.setVisibility(View.GONE);
			} else {
				iv_city_select_down.setVisibility(View.GONE);
				head_middle.setClickable(false);
			}
		} else {
			// Agent mode, not clickable: the city icon shows and the right text is hidden.
			// head_right is forced visible even when right was empty, and the right divider keeps
			// its space while invisible.
			if (!canClick) {
				iv_city_select.setVisibility(View.VISIBLE);
				iv_divider_right.setVisibility(View.INVISIBLE);
				tv_header_right.setVisibility(View.GONE);
				head_right.setVisibility(View.VISIBLE);
			} else {
				// Agent mode and clickable: the city icon and left divider are hidden, and both
				// the right and middle areas stop taking clicks.
				iv_divider_left.setVisibility(View.GONE);
				iv_city_select.setVisibility(View.GONE);
				iv_divider_right.setVisibility(View.INVISIBLE);
				head_right.setClickable(false);
				head_middle.setClickable(false);
			}

		}

	}

}
