/*
 * Null and a zero-length string both count as empty; a string of spaces does not.
 */
package app.common.lang.text;

/**
 * 字符串判空
 */
public class StringHelper {

    public static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }

    public static boolean isNotEmpty(String value) {
        return !isEmpty(value);
    }
}
