/*
 * Response model that Gson fills by mapping the type_list JSON array to ProductInfo entries. types
 * stays null if the key is missing.
 */
package app.shop.response;

import com.welravia.sem.common.base.ApiResult;
import com.google.gson.annotations.SerializedName;

import app.model.ProductInfo;

import java.util.ArrayList;

public class TypeList extends ApiResult {
	@SerializedName("type_list")
	private ArrayList<ProductInfo> types;

	public void setTypes(ArrayList<ProductInfo> types) {
		this.types = types;
	}

	public ArrayList<ProductInfo> getTypes() {
		return types;
	}
}
