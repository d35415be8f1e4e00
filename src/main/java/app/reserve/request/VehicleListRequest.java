/*
 * Request body that carries a list of Vehicle objects under vehicle_list, together with the
 * inherited UserSession fields.
 */
package app.reserve.request;

import com.welravia.sem.common.base.UserSession;
import com.welravia.sem.module.service.model.Vehicle;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class VehicleListRequest extends UserSession {
	@SerializedName("vehicle_list")
	private ArrayList<Vehicle> vehicleList;

	/**
	 * Stores the caller's list reference as given, so later changes to that list show through this
	 * request.
	 */
	public void setVehicleList(ArrayList<Vehicle> vehicles) {
		this.vehicleList = vehicles;
	}

	public ArrayList<Vehicle> getVehicleList() {
		return vehicleList;
	}
}
