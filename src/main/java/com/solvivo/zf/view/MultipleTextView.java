/*
 * Lays out a list of Keyword entries as clickable single-line TextViews that flow left to right
 * and wrap onto new rows, placing each child inside the RelativeLayout by its left and top
 * margins. The constructor takes the usable row width from the XML layout width minus both
 * horizontal margins and converts the gap to pixels. setTextViews then measures each label,
 * assigns its row and position, adds all labels, and records row and height data. Clicks go to an
 * optional listener with the keyword's index in the input list.
 */
package com.solvivo.zf.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.zf.R;
import com.solvivo.zf.entity.Keyword;
import com.solvivo.zf.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class MultipleTextView extends RelativeLayout {
	private final String TAG = "MultipleTextView";
	private float textSize = 14f; 			// 默认
	private int textColor = Color.BLACK; 	// 默认
	private int wordsMargin = 14; 			// 默认 (dp)
	private Context context; 

	/**
	 * Starts as the XML layout_width in pixels and has both horizontal margins subtracted in the
	 * constructor; a label wraps when its right edge would pass this value.
	 */
	private int layout_width; 		 // 可用宽度 (px)
	private int wordMargin = 17; 	 // 一行之中各个字的间隔
	private int lineMargin = 17; 	 // 多行之间的间隔
	private int heightH; 			 // 一个字段的高度  (px)
	private OnMultipleTVItemClickListener listener;
	
	private List<TextView> tvPackUpSpreads = new ArrayList<TextView>();
	
	private int lines; // 一共多少行
	private int yOfSpreadMore; // 从y轴的零点，到展开更多按钮之间的距离
	private int yOfPackUpMore; // 从y轴的零点，到收起更多按钮之间的距离

	public MultipleTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		int[] attributes = new int[] { android.R.attr.id, android.R.attr.background, android.R.attr.layout_width, android.R.attr.layout_height, android.R.attr.layout_marginLeft,
				android.R.attr.layout_marginRight };
		TypedArray ta = context.obtainStyledAttributes(attrs, attributes);

		int marginRight = ta.getDimensionPixelSize(4, 0);
		int marginLeft = ta.getDimensionPixelSize(5, 0);
		// getDimensionPixelSize throws when layout_width holds a non-dimension value such as
		// match_parent, so the screen width is used instead.
		try {
			layout_width = ta.getDimensionPixelSize(2, -1);
		} catch (Exception e) {
			// 读取失败时使用屏幕宽度
			DisplayMetrics dm = getResources().getDisplayMetrics();
			layout_width = dm.widthPixels;
		}
		ta.recycle();
		layout_width = layout_width - marginRight - marginLeft; // px
		// Both gaps are derived from the same wordsMargin, so horizontal and vertical spacing
		// match.
		wordMargin = StringUtils.dip2px(context, wordsMargin);
		lineMargin = StringUtils.dip2px(context, wordsMargin);

	}

	public void setTextViews(ArrayList<Keyword> txList, boolean isColorChange) {
		// A null or empty list returns early and leaves any labels from an earlier call in place.
		if (txList == null || txList.size() == 0)
			return;
		if (getChildCount() > 0)
			removeAllViews();
		int x = 0, y = 0, line = 0;
		// Labels are grouped by row index first and only added to the layout once every position
		// is known.
		SparseArray<List<TextView>> lineMaps = new SparseArray<List<TextView>>();
		List<TextView> lines = new ArrayList<TextView>();
		lineMaps.put(line, lines); // 把第0行（默认值）放进去
		for (int i = 0; i < txList.size(); i++) {
			Keyword history = txList.get(i);
			if (history == null)
				continue;
			final TextView tv = new TextView(context);
			tv.setSingleLine();
			tv.setBackgroundResource(R.drawable.btn_hot_search);
			tv.setTextSize(textSize);
			tv.setTextColor(textColor);
			tv.setText(history.projname);
			// The tag is the index in txList, counting skipped null entries, so the click position
			// matches the caller's list.
			tv.setTag(i); // tag
			tv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null)
						listener.onMultipleTVItemClick(v, ((Integer) v.getTag()).intValue());
				}
			});

			// measure() 之后，才有宽高
			int w = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			int h = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			tv.measure(w, h);
			int tvh = tv.getMeasuredHeight();
			int tvw = tv.getMeasuredWidth();

			LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// Example with layout_width 300 and wordMargin 28: a 120 px label goes at x 0 and
			// moves x to 148; a second 120 px label fits since 268 ≤ 300 and moves x to 296; a
			// third of 50 px gives 346 > 300, so it starts row 1 at x 0 and y = tvh + lineMargin.
			if (x + tvw > layout_width) {
				x = 0;
				y = y + tvh + lineMargin;
				// when change a line, lines must refresh;
				line++;
				lines = new ArrayList<TextView>();
				lineMaps.put(line, lines);
			}

			// tv initial position 
			lp.leftMargin = x;
			lp.topMargin = y;
			x = x + tvw + wordMargin;

			tv.setLayoutParams(lp);
			lines.add(tv);
			heightH = tvh;
			
			// 记录第三行的y坐标
			if ( line == 2 ) 
			{
				yOfSpreadMore = y;
			}
		}
		
		if ( tvPackUpSpreads != null )
		{
			tvPackUpSpreads.clear();
		}
		
		// Every row from 0 to line has a list in lineMaps because each wrap inserts one; labels
		// from the third row on are also kept in tvPackUpSpreads.
		for (int i = 0; i <= line; i++) {
			for (int j = 0; j < lineMaps.get(i).size(); j++) {
				TextView tView2 = lineMaps.get(i).get(j);
				addView(tView2); // add to parent
				if ( i >= 2 )
				{
					// 将第三行及以后的文字标记出来
					tvPackUpSpreads.add(tView2);
				}
			}
		}
		// y is the top of the last row and heightH the height of the last label measured, so this
		// is the bottom edge of the content.
		yOfPackUpMore = heightH + y;
		this.lines = line;
	}

	public void setOnMultipleTVItemClickListener(OnMultipleTVItemClickListener listener) {
		this.listener = listener;
	}

	public interface OnMultipleTVItemClickListener {
		public abstract void onMultipleTVItemClick(View v, int position);
	}
}
