/*
 * Method names HttpTask compares; it builds requests only for the two POST values.
 */
package com.welravia.sem.common.net;

public interface HttpMethod {
    String METHOD_GET = "GET";
    String METHOD_POST = "POST";
    String METHOD_POST_NORMAL = "POST_NORMAL";
}
