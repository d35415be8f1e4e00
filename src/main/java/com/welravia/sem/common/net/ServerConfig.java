/*
 * Stores the encrypted endpoint and form-field name; HttpClient2 decrypts both with
 * BaseApplication.appKey.
 */
package com.welravia.sem.common.net;

public class ServerConfig {
    public static String encryptedEndpointKey = "23tFYV347RXtbQPZMiZeAJ6OoZgAw1hOKgwaXYC3w73dk+vrMFf9LHxwF8bhRO5+xfkBYWL7vjIBRuyLKcFV7g==";
    public static String encryptedParamKey = "T6pHSmXIfQU=";
}
