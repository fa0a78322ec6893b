/*
 * Hands the list to HouseCommentPicAdapter's List constructor, so later additions to it show after
 * notifyDataSetChanged.
 */
package com.solvivo.zf.activity.adpater;

import android.content.Context;

import java.util.ArrayList;

/**
 * The picture grid of a comment already made (a HouseCommentPicAdapter over a list that the
 * screen fills later).
 */
public class GridImageHasAdapter extends HouseCommentPicAdapter {

	public GridImageHasAdapter(Context context, ArrayList<String> urls) {
		super(context, urls);
	}
}
