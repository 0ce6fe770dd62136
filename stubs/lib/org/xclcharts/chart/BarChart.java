// Stands in for XCL-Charts 2.x (org.xclcharts), written from the app's callers.
package org.xclcharts.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

import org.xclcharts.common.IFormatterDoubleCallBack;
import org.xclcharts.renderer.XEnum;

import java.util.ArrayList;
import java.util.List;

/**
 * Plain bars, one slot per category (vertical: first on the left; horizontal: first at the
 * bottom), with category labels, data axis ticks and labels, item labels and a title at the top.
 */
public class BarChart {

	private static final float TICK = 10;

	private float left, top, right, bottom, width, height;
	private List<BarData> dataSource = new ArrayList<BarData>();
	private List<String> categories = new ArrayList<String>();
	private XEnum.Direction direction = XEnum.Direction.VERTICAL;
	private IFormatterDoubleCallBack itemLabelFormatter;
	private String title;
	private final PlotTitle plotTitle = new PlotTitle();
	private final Axis categoryAxis = new Axis(), dataAxis = new Axis();
	private final Bar bar = new Bar();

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

	public void setDataSource(List<BarData> dataSource) {
		this.dataSource = dataSource;
	}

	public void setCategories(List<String> categories) {
		this.categories = categories;
	}

	public void setChartDirection(XEnum.Direction direction) {
		this.direction = direction;
	}

	/** Bars are always centred on their category: the one style there is. */
	public void setBarCenterStyle(XEnum.BarCenterStyle style) {
	}

	public void setItemLabelFormatter(IFormatterDoubleCallBack formatter) {
		itemLabelFormatter = formatter;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/** The title is always at the top. */
	public void setTitleVerticalAlign(XEnum.VerticalAlign align) {
	}

	public PlotTitle getPlotTitle() {
		return plotTitle;
	}

	public Axis getCategoryAxis() {
		return categoryAxis;
	}

	public Axis getDataAxis() {
		return dataAxis;
	}

	public Bar getBar() {
		return bar;
	}

	public void render(Canvas canvas) throws Exception {
		float l = left, t = top, r = width - right, b = height - bottom;
		boolean vertical = direction == XEnum.Direction.VERTICAL;
		Paint titlePaint = plotTitle.titlePaint;
		if (title != null) {
			titlePaint.setTextAlign(Paint.Align.CENTER);
			canvas.drawText(title, width / 2, t / 2 + titlePaint.getTextSize() / 3, titlePaint);
		}
		// 数据轴: 刻度与标签
		Paint dataLabel = dataAxis.tickLabelPaint;
		dataLabel.setTextAlign(vertical ? dataAxis.horizontalTickAlign : Paint.Align.CENTER);
		for (double v = dataAxis.axisMin; dataAxis.axisSteps > 0 && v <= dataAxis.axisMax; v += dataAxis.axisSteps) {
			float p = pos(v, vertical ? b : l, vertical ? t : r);
			String label = dataAxis.labelFormatter != null ? dataAxis.labelFormatter.textFormatter(String.valueOf(v)) : String.valueOf(v);
			if (vertical) {
				if (dataAxis.tickMarksVisible) canvas.drawLine(l - TICK, p, l, p, dataAxis.tickMarksPaint);
				if (dataAxis.axisLabelsVisible) canvas.drawText(label, l - TICK - dataAxis.tickLabelMargin, p + dataLabel.getTextSize() / 3, dataLabel);
			} else {
				if (dataAxis.tickMarksVisible) canvas.drawLine(p, b, p, b + TICK, dataAxis.tickMarksPaint);
				if (dataAxis.axisLabelsVisible) canvas.drawText(label, p, b + TICK + dataAxis.tickLabelMargin + dataLabel.getTextSize(), dataLabel);
			}
		}
		// 分类与柱子
		int n = Math.max(categories.size(), 1);
		float slot = (vertical ? r - l : b - t) / n;
		Paint catLabel = categoryAxis.tickLabelPaint;
		catLabel.setTextAlign(vertical ? Paint.Align.CENTER : Paint.Align.RIGHT);
		for (int i = 0; i < categories.size(); i++) {
			float c = vertical ? l + slot * (i + 0.5f) : b - slot * (i + 0.5f);
			if (vertical) {
				if (categoryAxis.tickMarksVisible) canvas.drawLine(c, b, c, b + TICK, categoryAxis.tickMarksPaint);
				if (categoryAxis.axisLabelsVisible) canvas.drawText(categories.get(i), c, b + TICK + categoryAxis.tickLabelMargin + catLabel.getTextSize(), catLabel);
			} else {
				if (categoryAxis.tickMarksVisible) canvas.drawLine(l - TICK, c, l, c, categoryAxis.tickMarksPaint);
				if (categoryAxis.axisLabelsVisible) canvas.drawText(categories.get(i), l - TICK - categoryAxis.tickLabelMargin, c + catLabel.getTextSize() / 3, catLabel);
			}
		}
		Paint itemLabel = bar.itemLabelPaint;
		itemLabel.setTextAlign(vertical ? Paint.Align.CENTER : Paint.Align.LEFT);
		float barWidth = slot * 0.6f / Math.max(dataSource.size(), 1);
		for (int j = 0; j < dataSource.size(); j++) {
			BarData series = dataSource.get(j);
			Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			barPaint.setColor(series.color);
			for (int i = 0; i < series.data.size(); i++) {
				double v = series.data.get(i);
				float start = (vertical ? l + slot * i : b - slot * (i + 1)) + slot * 0.2f + j * barWidth;
				float end = pos(v, vertical ? b : l, vertical ? t : r);
				String label = itemLabelFormatter != null ? itemLabelFormatter.doubleFormatter(v) : String.valueOf(v);
				if (vertical) {
					canvas.drawRect(start, end, start + barWidth, b, barPaint);
					if (bar.itemLabelVisible) canvas.drawText(label, start + barWidth / 2, end - 5, itemLabel);
				} else {
					canvas.drawRect(l, start, end, start + barWidth, barPaint);
					if (bar.itemLabelVisible) canvas.drawText(label, end + 5, start + barWidth / 2 + itemLabel.getTextSize() / 3, itemLabel);
				}
			}
		}
		// 轴线: 竖直柱形图的分类轴在下、数据轴在左, 横向时相反
		Axis bottomAxis = vertical ? categoryAxis : dataAxis, leftAxis = vertical ? dataAxis : categoryAxis;
		if (bottomAxis.axisLineVisible) canvas.drawLine(l, b, r, b, bottomAxis.axisPaint);
		if (leftAxis.axisLineVisible) canvas.drawLine(l, t, l, b, leftAxis.axisPaint);
	}

	/** Pixel position of value v along the data axis running from "from" (axisMin) to "to" (axisMax). */
	private float pos(double v, float from, float to) {
		return (float) (from + (v - dataAxis.axisMin) / (dataAxis.axisMax - dataAxis.axisMin) * (to - from));
	}
}
