package app.shop.response;

import com.welravia.sem.common.base.ApiResult;
import com.google.gson.annotations.SerializedName;

import app.model.Brand;

import java.util.ArrayList;

public class BrandList extends ApiResult {
	/**
	 * Gson fills this from the "brand_list" key; it stays null when that key is absent.
	 */
	@SerializedName("brand_list")
	private ArrayList<Brand> brandList;

	public void setBrandList(ArrayList<Brand> brandList) {
		this.brandList = brandList;
	}

	public ArrayList<Brand> getBrandList() {
		return brandList;
	}

}
