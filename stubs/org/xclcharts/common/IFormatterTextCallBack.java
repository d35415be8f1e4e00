/* Stand-in for XCL-Charts' IFormatterTextCallBack: a callback that formats an axis label's text. */
package org.xclcharts.common;

public interface IFormatterTextCallBack {
    String textFormatter(String text);
}
