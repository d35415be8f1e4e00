/*
 * Request body that names one vehicle by its vehicle_id string, on top of the inherited
 * UserSession fields.
 */
package app.reserve.request;

import com.welravia.sem.common.base.UserSession;
import com.google.gson.annotations.SerializedName;

public class VehicleIdParam extends UserSession{
	@SerializedName("vehicle_id")
	private String vehicleId;

	public String getVehicleId() {
		return vehicleId;
	}

	public void setVehicleId(String vehicleId) {
		this.vehicleId = vehicleId;
	}
}
