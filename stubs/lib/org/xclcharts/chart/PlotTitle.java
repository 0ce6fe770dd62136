// Stands in for XCL-Charts 2.x (org.xclcharts), written from the app's callers.
package org.xclcharts.chart;

import android.graphics.Paint;

public class PlotTitle {

	final Paint titlePaint = Axis.paint(24);

	public Paint getTitlePaint() {
		return titlePaint;
	}
}
