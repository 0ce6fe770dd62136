// Stands in for XCL-Charts 2.x (org.xclcharts), written from the app's callers.
package org.xclcharts.chart;

/** For CircleChart: a label and a percentage (0..100) drawn in one colour. */
public class PieData {

	final String label;
	final double percentage;
	final int color;

	public PieData(String label, double percentage, int color) {
		this.label = label;
		this.percentage = percentage;
		this.color = color;
	}
}
