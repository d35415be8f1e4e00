/*
 * Response that returns TypeInfo entries under the snake-case key type_list, beside the inherited
 * ApiResult fields.
 */
package app.vehicle.response;

import com.welravia.sem.common.base.ApiResult;
import com.welravia.sem.module.service.model.TypeInfo;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class TypeList extends ApiResult
{
	@SerializedName("type_list")
	private ArrayList<TypeInfo> types;
	
	public void setTypes(ArrayList<TypeInfo> types) {
		this.types = types;
	}
	
	public ArrayList<TypeInfo> getTypes() {
		return types;
	}
}
