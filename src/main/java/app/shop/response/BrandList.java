/*
 * Response model whose brand_list JSON array Gson fills into brandList as BrandInfo entries. The
 * field stays null when the key is absent.
 */
package app.shop.response;

import com.welravia.sem.common.base.ApiResult;
import com.google.gson.annotations.SerializedName;

import com.welravia.sem.module.service.model.BrandInfo;

import java.util.ArrayList;

public class BrandList extends ApiResult {
	@SerializedName("brand_list")
	private ArrayList<BrandInfo> brandList;

	public void setBrandList(ArrayList<BrandInfo> brandList) {
		this.brandList = brandList;
	}

	public ArrayList<BrandInfo> getBrandList() {
		return brandList;
	}

}
