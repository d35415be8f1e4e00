/*
 * Request body that names one reservation by its reserve_id string, on top of the inherited
 * UserSession fields.
 */
package app.reserve.request;

import com.welravia.sem.common.base.UserSession;
import com.google.gson.annotations.SerializedName;

public class ReserveIdParam extends UserSession {
	@SerializedName("reserve_id")
	private String reserveId;

	public String getReserveId() {
		return reserveId;
	}

	public void setReserveId(String reserveId) {
		this.reserveId = reserveId;
	}

}
