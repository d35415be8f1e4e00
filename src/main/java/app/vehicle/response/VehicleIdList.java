/*
 * Response that returns a list of vehicle identifier strings under the JSON key vehicle_id, even
 * though the key is singular.
 */
package app.vehicle.response;

import com.welravia.sem.common.base.ApiResult;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class VehicleIdList extends ApiResult
{
	@SerializedName("vehicle_id")
	private ArrayList<String> vehicleIds;
	
	public void setVehicleIds(ArrayList<String> vehicleIds) {
		this.vehicleIds = vehicleIds;
	}
	
	public ArrayList<String> getVehicleIds() {
		return vehicleIds;
	}
}
