/*
 * Adds nothing to VehicleListRequest, so it serializes under the same vehicle_list key.
 */
package app.reserve.request;

public class VehicleListQuery extends VehicleListRequest
{

}
