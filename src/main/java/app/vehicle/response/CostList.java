/*
 * Response that returns a list of CostType entries next to the inherited ApiResult fields.
 */
package app.vehicle.response;

import com.welravia.sem.common.base.ApiResult;
import com.welravia.sem.module.service.model.CostType;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CostList extends ApiResult
{
	/**
	 * The JSON key is camel-case costsList, not snake case, so clients must match that exact
	 * spelling.
	 */
	@SerializedName("costsList")
	private ArrayList<CostType> costs;
	
	public void setCosts(ArrayList<CostType> costs) {
		this.costs = costs;
	}
	
	public ArrayList<CostType> getCosts() {
		return costs;
	}
}
