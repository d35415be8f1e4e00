/*
 * Request body that pairs a type identifier with a costs value, both mapped by Gson from
 * snake-case JSON keys.
 */
package app.reserve.request;

import com.welravia.sem.common.base.UserSession;
import com.google.gson.annotations.SerializedName;

public class CostTypeParam extends UserSession {

	@SerializedName("type_id")
	private String typeId;

	/**
	 * costs is a plain string with no parsing here, so its format is left entirely to whoever
	 * reads it.
	 */
	@SerializedName("costs")
	private String costs;

	public String getCosts() {
		return costs;
	}

	public String getTypeId() {
		return typeId;
	}

	public void setCosts(String costs) {
		this.costs = costs;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

}
