/*
 * Base type for envelope body items; declares no fields itself.
 */
package com.welravia.sem.common.net;

public class RequestItem {
}
