/*
 * Declares no members of its own; everything it holds comes from ApiResult.
 */
package app.map.response;

public class NearbyResponse extends com.welravia.sem.common.base.ApiResult {
}
