// Stands in for XCL-Charts 2.x (org.xclcharts), written from the app's callers.
package org.xclcharts.common;

public interface IFormatterTextCallBack {
	String textFormatter(String value);
}
