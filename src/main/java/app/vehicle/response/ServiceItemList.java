/*
 * Response that returns BrandInfo entries under the generic JSON key list, though the class and
 * accessors call them items.
 */
package app.vehicle.response;

import com.welravia.sem.common.base.ApiResult;
import com.welravia.sem.module.service.model.BrandInfo;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ServiceItemList extends ApiResult
{
	@SerializedName("list")
	private ArrayList<BrandInfo> items;

	public void setItems(ArrayList<BrandInfo> items) {
		this.items = items;
	}
	
	public ArrayList<BrandInfo> getItems() {
		return items;
	}
}
