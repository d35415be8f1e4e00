/*
 * Response that returns CostType entries as type items, beside the inherited ApiResult fields.
 */
package app.vehicle.response;

import com.welravia.sem.common.base.ApiResult;
import com.welravia.sem.module.service.model.CostType;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class TypeItemList extends ApiResult
{
	/**
	 * The key is camel-case typeList, unlike TypeList, which uses type_list with TypeInfo entries.
	 */
	@SerializedName("typeList")
	private ArrayList<CostType> typeItems;
	
	public void setTypeItems(ArrayList<CostType> typeItems) {
		this.typeItems = typeItems;
	}
	
	public ArrayList<CostType> getTypeItems() {
		return typeItems;
	}
}
