/*
 * Request body that holds a single type identifier under type_id, alongside the inherited
 * UserSession fields.
 */
package app.reserve.request;

import com.welravia.sem.common.base.UserSession;
import com.google.gson.annotations.SerializedName;

public class TypeIdParam extends UserSession {
	/** 类型id	 */
	@SerializedName("type_id")
	private String typeId;

	public String getTypeId() {
		return typeId;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

}
