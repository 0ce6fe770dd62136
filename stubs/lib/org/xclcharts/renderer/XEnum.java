// Stands in for XCL-Charts 2.x (org.xclcharts), written from the app's callers.
package org.xclcharts.renderer;

public class XEnum {

	public enum Direction {
		HORIZONTAL, VERTICAL
	}

	public enum BarCenterStyle {
		TICKMARKS
	}

	public enum VerticalAlign {
		TOP
	}
}
