/*
 * Response that returns Vehicle objects under vehicle_list, the same key that VehicleListRequest
 * uses.
 */
package app.vehicle.response;

import com.welravia.sem.common.base.ApiResult;
import com.welravia.sem.module.service.model.Vehicle;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class VehicleList extends ApiResult
{
	/**
	 * The field has package access, so it can be read from anywhere in app.vehicle.response
	 * without the accessors.
	 */
	@SerializedName("vehicle_list")
	  ArrayList<Vehicle> vehicles;

	public void setVehicles(ArrayList<Vehicle> vehicles) {
		this.vehicles = vehicles;
	}
	
	public ArrayList<Vehicle> getVehicles() {
		return vehicles;
	}
}
