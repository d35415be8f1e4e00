/*
 * Loads native library semjni at class initialisation and exposes two native String methods.
 */
package com.welravia.common.util;

public class JniUtil {
    static{
        System.loadLibrary("semjni");
    }

    public native String getKey(String password);

    public native String getServerKey(String key);

}
