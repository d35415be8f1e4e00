/* Stand-in for XCL-Charts' IFormatterDoubleCallBack: a callback that formats an item label's value. */
package org.xclcharts.common;

public interface IFormatterDoubleCallBack {
    String doubleFormatter(Double value);
}
