/*
 * Declares two public constant strings named keyOne and keyTwo.
 */
package com.welravia.sem.common.net;

public class SecureParams {
    public static final String keyOne = "dztU7tWob34=";
    public static final String keyTwo = "XMQpnISaRj8=";
}
