// Stand-in for the customised line chart of the GraphView 3.x library that the district page uses:
// a plain view that keeps its settings and series and draws no chart.
package com.jjoe64.graphview;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

public class LineGraphView extends GraphView {
	/** A named line in one colour. */
	public static class Series {
		public final int color;
		public final String name;
		public final GraphViewData[] values;

		Series(int color, String name, GraphViewData[] values) {
			this.color = color;
			this.name = name;
			this.values = values;
		}
	}

	private final List<Series> series = new ArrayList<Series>();
	private GraphViewData[][] values = new GraphViewData[0][];
	private float dataPointsRadius, lineThickness, textSize;
	private String verticalUnit;
	private int scrollStart, scrollSize;

	public LineGraphView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDataPointsRadius(float radius) {
		dataPointsRadius = radius;
	}

	public void setLineOfThickness(float thickness) {
		lineThickness = thickness;
	}

	public void setVerticalUnit(String unit) {
		verticalUnit = unit;
	}

	public void setHorVerTextSize(float size) {
		textSize = size;
	}

	/** The value arrays the x range is measured on; null arrays count as empty. */
	public void resetValues(GraphViewData[]... values) {
		this.values = values;
	}

	public int getValuesMaxLength() {
		int max = 0;
		for (GraphViewData[] v : values) {
			if (v != null && v.length > max) {
				max = v.length;
			}
		}
		return max;
	}

	/** Shows size points from start on. */
	public void setScrollable(int start, int size) {
		scrollStart = start;
		scrollSize = size;
	}

	public void setEmptyGraphView() {
		series.clear();
	}

	public void initializeGraphView() {
		invalidate();
	}

	public void addSeries(int color, String name, GraphViewData[] values) {
		series.add(new Series(color, name, values));
		invalidate();
	}

	public List<Series> getSeries() {
		return series;
	}
}
