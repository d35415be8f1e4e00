/* Stand-in for XCL-Charts' IFormatterTextCallBack (obfuscated e.b.b.e_2): a = textFormatter. */
package e.b.b;

public interface e_2 {
    String a(String text);
}
