// Stands in for XCL-Charts 2.x (org.xclcharts), written from the app's callers.
package org.xclcharts.chart;

import java.util.List;

/** One series: a value per category, drawn in one colour. */
public class BarData {

	final List<Double> data;
	final int color;

	public BarData(String key, List<Double> data, Integer color) {
		this.data = data;
		this.color = color;
	}
}
