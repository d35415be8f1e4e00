/*
 * Wraps StringValidator.isValidIdCard, so the accepted formats are exactly the ones that library
 * check accepts.
 */
package app.core.business;

import com.welravia.common.util.StringValidator;

/**
 * 身份证号校验
 */
public class IdCardValidator {

    /**
     * An empty text when the number is valid, else the message to show.
     */
    public static String check(String idNo) {
        return StringValidator.isValidIdCard(idNo) ? "" : "身份证号码格式不正确";
    }
}
