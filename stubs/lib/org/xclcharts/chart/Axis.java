// Stands in for XCL-Charts 2.x (org.xclcharts), written from the app's callers.
package org.xclcharts.chart;

import android.graphics.Paint;

import org.xclcharts.common.IFormatterTextCallBack;

/** The category axis or the data axis of a BarChart; max/min/steps matter for the data axis only. */
public class Axis {

	final Paint axisPaint = paint(18), tickMarksPaint = paint(18), tickLabelPaint = paint(18);
	boolean axisLineVisible = true, tickMarksVisible = true, axisLabelsVisible = true;
	int tickLabelMargin;
	Paint.Align horizontalTickAlign = Paint.Align.RIGHT;
	IFormatterTextCallBack labelFormatter;
	double axisMax, axisMin, axisSteps;

	static Paint paint(float textSize) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(textSize);
		paint.setStrokeWidth(2);
		return paint;
	}

	public void hideAxisLine() {
		axisLineVisible = false;
	}

	public void hideTickMarks() {
		tickMarksVisible = false;
	}

	public void hideAxisLabels() {
		axisLabelsVisible = false;
	}

	public Paint getAxisPaint() {
		return axisPaint;
	}

	public Paint getTickMarksPaint() {
		return tickMarksPaint;
	}

	public Paint getTickLabelPaint() {
		return tickLabelPaint;
	}

	/** Gap between the tick marks and the labels. */
	public void setTickLabelMargin(int margin) {
		tickLabelMargin = margin;
	}

	/** Text alignment of the data axis labels at the end of their tick marks (vertical bars). */
	public void setHorizontalTickAlign(Paint.Align align) {
		horizontalTickAlign = align;
	}

	public void setLabelFormatter(IFormatterTextCallBack formatter) {
		labelFormatter = formatter;
	}

	public void setAxisMax(double max) {
		axisMax = max;
	}

	public void setAxisMin(double min) {
		axisMin = min;
	}

	public void setAxisSteps(double steps) {
		axisSteps = steps;
	}
}
