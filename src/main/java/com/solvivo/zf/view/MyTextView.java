/*
 * Lays out a string as a vertical stack of single-line TextViews, wrapping it by hand. setText
 * stores the string and calls showText. showText measures each character with a Paint, cuts the
 * string into lines in m_vector, then adds one TextView per line. Size and color come from the
 * android:textSize and android:textColor attributes, defaulting to 16 and black.
 */
package com.solvivo.zf.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Vector;

public class MyTextView extends LinearLayout{
	private Context context;
	public DisplayMetrics displayMetrics;
	private float density = 0;
	private String text;
	private Vector<String> m_vector=new Vector<String>();
	private int textSize;
	private int textColor;
	private final String namespace = "http://schemas.android.com/apk/res/android";
	/**
	 * Characters that may stay at the end of a full line instead of opening the next one.
	 */
	public static String specialChar = ",!.;?)，。？；）！";
		
	public MyTextView(Context context, AttributeSet attrs){
		super(context,attrs);
		this.context = context;
		this.setOrientation(LinearLayout.VERTICAL);
        displayMetrics = context.getResources().getDisplayMetrics();
        density = displayMetrics.density;
        textSize = attrs.getAttributeIntValue(namespace, "textSize", 16);
        textColor = attrs.getAttributeIntValue(namespace, "textColor", Color.BLACK);
    }
	
	private boolean isSpecialChar(char c){
		return specialChar.contains(String.valueOf(c));
	}
	
	public void showText() {
		int m_oneCharWidth=0;
    	int m_lineChar=0;
    	int mRealLine=0;
    	int m_LineHeight=0;
    	int m_TextWidth=0;
    	
    	// text must be non-null; empty text adds no lines. The lines of an earlier text are
    	// dropped first.
    	m_vector.clear();
    	removeAllViews();
    	int count=text.length();
    	int istart=0;
		char ch;
		Paint m_Paint = new Paint();
		m_Paint.reset();
		m_Paint.setAntiAlias(true);
		m_Paint.setColor(textColor);
		// Measures in pixels: textSize 16 at density 2 gives a 32-px font.
		m_Paint.setTextSize(textSize*density);
		FontMetrics fm = m_Paint.getFontMetrics();
		m_LineHeight=(int)(Math.ceil(fm.descent-fm.top)+2);
		// Lines wrap against the full screen width minus this view's padding, not against the
		// view's own width.
		m_TextWidth = displayMetrics.widthPixels - getPaddingLeft()-getPaddingRight();
		for(int i=0;i<count;i++)
		{
			ch = text.charAt(i);
			float[] widths = new float[1];
			String ts = String.valueOf(ch);
			
			m_Paint.getTextWidths(ts, widths);
			m_oneCharWidth=(int) (Math.ceil(widths[0]));
			m_lineChar+=m_oneCharWidth;
			// Example: with a 100-px width and 30-px characters, the fourth character brings the
			// total to 120, so the first three form a line. If that fourth character is a comma,
			// i++ keeps it and the line holds four.
			if(m_lineChar>m_TextWidth){
				// Line is full: keep trailing punctuation on this line, then re-measure the current char on the next one
				mRealLine++;m_lineChar=0;
				if(isSpecialChar(ch)){
					i++;
				}
				m_vector.addElement(text.substring(istart, i));
				// istart moves to the next line's first character, and the post-decrement cancels
				// the loop's i++ so that character is measured again.
				istart=i--;
			}
			else if (i==count-1) {
				mRealLine++;
				m_vector.addElement(text.substring(istart, count));
			}
		}
      	int lineCount=0;
      	TextView textView;
      	LayoutParams layoutParams;
      	for(int k=0;k < mRealLine;k++){
				textView = new TextView(context);
				textView.setTextSize(textSize);
				textView.setTextColor(textColor);
				textView.setSingleLine();
				textView.setGravity(Gravity.NO_GRAVITY);
				textView.setText(m_vector.get(k));
				layoutParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
				addView(textView, layoutParams);
				lineCount++;
			}
    }
	
	/**
	 * Shifts characters strictly between 65280 and 65375 down by 65248, so 65281 becomes 33, and
	 * turns 12288 into a space; other characters are kept.
	 */
	public static String toDBC(String input) {  
	     
	    char c[] = input.toCharArray();  
	    for (int i = 0; i < c.length; i++) {  
	        if (c[i] == 12288) {  
	          c[i] = (char) 32;  
	          continue;  
	        }if (c[i]>65280&& c[i]<65375)  
	          c[i] = (char) (c[i] - 65248);  
	      }  
	      return new String(c);  
	   }
	
	
	public void setText(String text){
		this.text = text;
		showText();
	}
}
