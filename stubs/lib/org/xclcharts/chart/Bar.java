// Stands in for XCL-Charts 2.x (org.xclcharts), written from the app's callers.
package org.xclcharts.chart;

import android.graphics.Paint;

public class Bar {

	boolean itemLabelVisible;
	final Paint itemLabelPaint = Axis.paint(18);

	public void setItemLabelVisible(boolean visible) {
		itemLabelVisible = visible;
	}

	public Paint getItemLabelPaint() {
		return itemLabelPaint;
	}
}
