// Stands in for XCL-Charts 2.x (org.xclcharts), written from the app's callers.
package org.xclcharts.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import org.xclcharts.chart.BarChart;

/** A View whose onDraw calls render(canvas); subclasses draw their chart there. */
public class ChartView extends View {

	public ChartView(Context context) {
		super(context);
	}

	public ChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ChartView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		render(canvas);
	}

	public void render(Canvas canvas) {
	}

	/** No-op: this stand-in has no touch pan/zoom. */
	public void bindTouch(View view, BarChart chart) {
	}
}
