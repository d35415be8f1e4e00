/*
 * Fixes the generic Response type to a String-to-String HashMap, giving a concrete class for that
 * shape.
 */
package com.welravia.sem.common.request;

import com.welravia.sem.common.net.Response;

import java.util.HashMap;

public class MapResponse extends Response<HashMap<String, String>> {
}
