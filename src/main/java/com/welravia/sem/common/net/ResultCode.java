/*
 * Result codes held as strings, "0" for success and "-1" for error, so they compare as text.
 */
package com.welravia.sem.common.net;

public interface ResultCode {
    public static final String SUCCESS_CODE = "0";

    public static final String ERROR_CODE = "-1";
}
