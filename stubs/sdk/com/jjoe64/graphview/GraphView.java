// Stand-in for the GraphView 3.x library chart base: a plain view that draws no chart.
package com.jjoe64.graphview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class GraphView extends View {
	/** One point: the x position with its label, and the y value. */
	public static class GraphViewData {
		public final KeyValuePair valueX;
		public final double valueY;

		public GraphViewData(KeyValuePair valueX, double valueY) {
			this.valueX = valueX;
			this.valueY = valueY;
		}
	}

	public GraphView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
