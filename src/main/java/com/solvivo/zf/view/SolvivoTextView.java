/*
 * Draws its text itself with one Paint instead of TextView's own layout, wrapping character by
 * character within m_iTextWidth less the custom left and right paddings. initHeight and onDraw
 * apply the same wrap rule. initHeight only counts lines so onMeasure can report a height. onDraw
 * also keeps each line's text and width, may end the last allowed line with an ellipsis, and
 * centres a lone line. SetText and SetLines store content and limit, then request layout and
 * redraw so the measured height follows the text.
 */
package com.solvivo.zf.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvivo.zf.R;
import com.solvivo.zf.utils.ScreenUtils;

import java.util.HashMap;
import java.util.Vector;

public class SolvivoTextView extends TextView {
	private Paint mPaint = null;
	private String string = "";
	private float LineSpace = 0;

	/**
	 * -1 means no limit; otherwise this count replaces the wrapped line count for both height and
	 * drawing.
	 */
	private int lines = -1; // 用户限定显示的行数
	/**
	 * Only overwritten when the wrap gives more than zero lines, so empty text keeps the previous
	 * count.
	 */
	private int totalLines = 0;

	private boolean isCenter = true;// 是否居中

	private boolean showEllipsis = false;// 是否显示省略号等

	// =======================属性
	float textsize;
	private float paddingleft;
	private float paddingright;
	private float paddingtop;
	private float paddingbottom;
	public int m_iTextHeight; // 文字总体高度
	/**
	 * Starts at screen width minus 20, or 220 on a 240-pixel-wide screen, and later takes the
	 * measured width.
	 */
	public int m_iTextWidth; // 最大宽度

	public SolvivoTextView(Context context, AttributeSet attrs) {

		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SolvivoTextView);
		// 获取文字大小
		textsize = a.getDimension(
				R.styleable.SolvivoTextView_sftextview_tsize, 24);
		// 左边距
		paddingleft = a.getDimension(
				R.styleable.SolvivoTextView_sftextview_paddingleft, 0);
		// 右边距
		paddingright = a.getDimension(
				R.styleable.SolvivoTextView_sftextview_paddingright, 0);
		// 顶部间距
		paddingtop = a.getDimension(
				R.styleable.SolvivoTextView_sftextview_paddingtop, 0);
		// 底边距
		paddingbottom = a.getDimension(
				R.styleable.SolvivoTextView_sftextview_paddingbottom, 2);
		// 获取文字颜色
		int color = a.getColor(R.styleable.SolvivoTextView_sftextview_color,
				getResources().getColor(R.color.gray));
		// 获取行间距
		float spac = a.getDimension(
				R.styleable.SolvivoTextView_sftextview_lineSpace, 15);
		// 获取系统字体的序号
		int tfindex = a.getColor(
				R.styleable.SolvivoTextView_sftextview_textTypeface, 0);

		a.recycle();

		if (ScreenUtils.getScreenMetrics()) {
			m_iTextWidth = ScreenUtils.screenWidth - 20;
			if (ScreenUtils.screenWidth == 240) {
				m_iTextWidth = 220;
			}
		}
		LineSpace = spac;
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setColor(color);
		mPaint.setTextSize(textsize);

		// Indices 0 to 3 pick default, sans serif, serif or monospace; any other index falls back
		// to default.
		switch (tfindex) {
		case 0:
			mPaint.setTypeface(Typeface.DEFAULT);
			break;
		case 1:
			mPaint.setTypeface(Typeface.SANS_SERIF);
			break;
		case 2:
			mPaint.setTypeface(Typeface.SERIF);
			break;
		case 3:
			mPaint.setTypeface(Typeface.MONOSPACE);
			break;
		default:
			mPaint.setTypeface(Typeface.DEFAULT);
			break;
		}
	}

	public int getLines() {
		return totalLines;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = 0;// 每行宽度
		int istart = 0;// 每行开始的字符位置
		int m_iRealLine = 0;// 显示出的实际行数
		int x = (int) paddingleft; // 算出相对自己的起始位置---一般左对齐
		Vector<String> m_String = new Vector<String>();// 保存每行的字符位置
		HashMap<Integer, Integer> wLines = new HashMap<Integer, Integer>();// 保存每行的宽度
		Paint.FontMetrics fm = mPaint.getFontMetrics();
		int y = (int) (0 + Math.ceil(fm.descent - fm.ascent) + paddingtop);// 基线
		// Distance between baselines: the top-to-descent span rounded up plus line spacing, e.g.
		// 28.3 and 15 give 29 + 15 = 44.
		int m_iFontHeight = (int) Math.ceil(fm.descent - fm.top)
				+ (int) LineSpace;// 行高
		String ellipsis = "...";// 省略号
		float[] ellipsisWidth = new float[ellipsis.length()];
		mPaint.getTextWidths(ellipsis, ellipsisWidth);// 省略号宽度
		int ellipsisLength = 0;
		for (int i = 0; i < ellipsisWidth.length; i++) {
			ellipsisLength += (int) Math.ceil(ellipsisWidth[i]);
		}
		for (int i = 0; i < string.length(); i++) {
			char ch = string.charAt(i);
			float[] widths = new float[1];
			String srt = String.valueOf(ch);
			mPaint.getTextWidths(srt, widths);
			if (ch == '\n') { // (istart,i-1)新起一行
				wLines.put(m_iRealLine, w);
				w = 0;
				m_iRealLine++;
				m_String.addElement(string.substring(istart, i));
				istart = i + 1;
			} else {
				w += (int) Math.ceil(widths[0]);

				// On the last allowed line, once the text plus the dots' width reaches the room
				// left, the line is cut before character i with the dots appended; i-- makes that
				// character start a further line, which the cap to lines keeps from being drawn.
				if (showEllipsis && m_iRealLine == lines - 1
						&& w + ellipsisLength >= m_iTextWidth - paddingleft - paddingright) {
					wLines.put(m_iRealLine, (int) (w + ellipsisWidth[0]));
					m_iRealLine++;
					m_String.addElement(string.substring(istart, i) + ellipsis);
					istart = i;
					i--;
					w = 0;
				} else if (w > m_iTextWidth - paddingleft - paddingright && w > (int) Math.ceil(widths[0])) {// (istart,i-1)新起一行
					wLines.put(m_iRealLine, w);
					m_iRealLine++;
					m_String.addElement(string.substring(istart, i));
					istart = i;
					i--;
					w = 0;
				} else { // 一直到最后一个字符
					if (i == string.length() - 1) {
						wLines.put(m_iRealLine, w);
						m_iRealLine++;
						m_String.addElement(string.substring(istart,
								string.length()));
					}
				}
			}
		} // for end

		if (m_iRealLine > 0) {
			totalLines = m_iRealLine;
		}
		m_iTextHeight = (int) (m_iRealLine * m_iFontHeight + paddingbottom + paddingtop);

		// With a limit, exactly lines rows are drawn; a row past the recorded ones makes elementAt
		// throw, which the empty catch skips.
		if (lines != -1 && m_iRealLine > 0) {
			m_iRealLine = lines;
		}

		int w2 = 0;
		// Only a single drawn line is centred: with 300 pixels of room and a 100-pixel line, x
		// moves right by 100.
		if (m_iRealLine == 1 && isCenter) {
			w2 = wLines.get(0);
			x = (int) (x + (m_iTextWidth - paddingleft - paddingright - w2) / 2.0f);
		}
		for (int i = 0, j = 0; i < m_iRealLine; i++, j++) {
			try {

				canvas.drawText(m_String.elementAt(i), x, i * m_iFontHeight + y,
						mPaint);
			} catch (Exception e) {
			}
		}
		getParent().requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int measuredHeight = measureHeight(heightMeasureSpec);
		int measuredWidth = measureWidth(widthMeasureSpec);
		setMeasuredDimension(measuredWidth, measuredHeight);
		ViewGroup.LayoutParams params = getLayoutParams();
		if (params != null && (params.width != measuredWidth || params.height != measuredHeight)) {
			params.width = measuredWidth;
			params.height = measuredHeight;
			setLayoutParams(params);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Wrapping uses the width that super.onMeasure settles on, not the one passed to
		// setMeasuredDimension above.
		if (getMeasuredWidth() != 0)
			m_iTextWidth = getMeasuredWidth();
	}

	/** 求文字适应高 */
	private int measureHeight(int measureSpec) {
		@SuppressWarnings("unused")
		int specMode = MeasureSpec.getMode(measureSpec);
		@SuppressWarnings("unused")
		int specSize = MeasureSpec.getSize(measureSpec);
		int result = 0;
		initHeight();
		result = m_iTextHeight;

		return result;
	}

	/**
	 * 测文字适应的高
	 * */

	private void initHeight() {
		m_iTextHeight = 0;
		int w = 0;// 每行宽度
		int m_iRealLine = 0;// 显示出的实际行数
		Paint.FontMetrics fm = mPaint.getFontMetrics();

		int m_iFontHeight = (int) Math.ceil(fm.descent - fm.top)
				+ (int) LineSpace;// 行高

		for (int i = 0; i < string.length(); i++) {
			char ch = string.charAt(i);
			float[] widths = new float[1];
			String srt = String.valueOf(ch);
			mPaint.getTextWidths(srt, widths);
			if (ch == '\n') { // (istart,i-1)新起一行
				w = 0;
				m_iRealLine++;
			} else {
				w += (int) Math.ceil(widths[0]);
				if (w > m_iTextWidth - paddingleft - paddingright && w > (int) Math.ceil(widths[0])) {// (istart,i-1)新起一行
					m_iRealLine++;
					w = 0;
					i--;
				} else { // 一直到最后一个字符
					if (i == string.length() - 1) {
						m_iRealLine++;
					}
				}
			}
		} // for end

		if (m_iRealLine > 0) {
			totalLines = m_iRealLine;
		}
		// Unlike onDraw, the limit applies even to empty text, so a limit of 2 still reserves two
		// line heights; with no limit, 3 lines at 44 pixels and paddings 0 and 2 give 134.
		if (lines != -1) {
			m_iRealLine = lines;
		}
		m_iTextHeight = (int) (m_iRealLine * m_iFontHeight + paddingbottom + paddingtop);
	}

	/** 求 View 适应的宽 */
	private int measureWidth(int measureSpec) {
		// 500 applies only to UNSPECIFIED; AT_MOST and EXACTLY both take the parent's size.
		int result = 500;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);

		if (specMode == MeasureSpec.AT_MOST) {
			result = specSize;
		} else if (specMode == MeasureSpec.EXACTLY) {
			result = specSize;
		}
		return result;
	}

	/** 设置居中 */
	public void setCenter(boolean ic) {
		isCenter = ic;
	}

	/** 设置内容 */
	public void SetText(String s) {
		string = s;
		// Recounting here updates m_iTextHeight and getLines before the next layout pass.
		initHeight();
		requestLayout();
		invalidate();
	}

	/** 获得内容 */
	public String GetText() {
		return string;
	}

	/** 用户限定显示的行数 */
	public void SetLines(int ls) {
		SetLines(ls, false);
	}

	/** 用户限定显示的行数和是否显示省略号 */
	public void SetLines(int ls, boolean isEllipsis) {
		showEllipsis = isEllipsis;
		lines = ls;
		requestLayout();
		invalidate();
	}

}
