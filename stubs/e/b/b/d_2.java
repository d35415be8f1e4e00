/* Stand-in for XCL-Charts' IFormatterDoubleCallBack (obfuscated e.b.b.d_2): a = doubleFormatter. */
package e.b.b;

public interface d_2 {
    String a(Double value);
}
