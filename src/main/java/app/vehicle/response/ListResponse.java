/*
 * Adds no fields of its own, so it carries only what ApiResult itself serializes.
 */
package app.vehicle.response;

import com.welravia.sem.common.base.ApiResult;

public class ListResponse extends ApiResult 
{
}
