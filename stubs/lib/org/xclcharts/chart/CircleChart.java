// Stands in for XCL-Charts 2.x (org.xclcharts), written for the app's StatisticCircleChartView.
package org.xclcharts.chart;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.List;

/**
 * A ring showing one percentage. setChartRange(w, h) = the view size; setPadding(l, t, r, b);
 * setDataSource(list): its first PieData's percentage (0..100) is an arc in the PieData colour,
 * clockwise from 12 o'clock, over a full grey ring (getBgCirclePaint); the PieData label is drawn
 * in the centre with getLabelPaint(). The ring is a fifth of the radius wide. render(canvas) draws.
 */
public class CircleChart {

	private float left, top, right, bottom, width, height;
	private List<PieData> dataSource;
	private final Paint bgCirclePaint = Axis.paint(18), labelPaint = Axis.paint(36);

	public CircleChart() {
		bgCirclePaint.setColor(Color.LTGRAY);
		labelPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setPadding(float left, float top, float right, float bottom) {
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}

	public void setChartRange(float width, float height) {
		this.width = width;
		this.height = height;
	}

	public void setDataSource(List<PieData> dataSource) {
		this.dataSource = dataSource;
	}

	public Paint getBgCirclePaint() {
		return bgCirclePaint;
	}

	public Paint getLabelPaint() {
		return labelPaint;
	}

	public void render(Canvas canvas) throws Exception {
		float cx = (left + width - right) / 2, cy = (top + height - bottom) / 2;
		float radius = Math.min(width - left - right, height - top - bottom) / 2, ring = radius / 5;
		RectF oval = new RectF(cx - radius + ring / 2, cy - radius + ring / 2, cx + radius - ring / 2, cy + radius - ring / 2);
		bgCirclePaint.setStyle(Paint.Style.STROKE);
		bgCirclePaint.setStrokeWidth(ring);
		canvas.drawArc(oval, 0, 360, false, bgCirclePaint);
		if (dataSource != null && !dataSource.isEmpty()) {
			PieData d = dataSource.get(0);
			Paint arc = new Paint(bgCirclePaint);
			arc.setColor(d.color);
			canvas.drawArc(oval, -90, (float) (360 * d.percentage / 100), false, arc);
			if (d.label != null) {
				canvas.drawText(d.label, cx, cy + labelPaint.getTextSize() / 3, labelPaint);
			}
		}
	}
}
