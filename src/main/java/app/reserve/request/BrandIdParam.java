/*
 * Request body that carries one brand identifier as a string under the JSON key brand_id, on top
 * of whatever UserSession contributes.
 */
package app.reserve.request;

import com.welravia.sem.common.base.UserSession;
import com.google.gson.annotations.SerializedName;

public class BrandIdParam extends UserSession {
	/**	品牌id	 */
	@SerializedName("brand_id")
	private String brandId;

	public String getBrandId() {
		return brandId;
	}

	public void setBrandId(String brandId) {
		this.brandId = brandId;
	}

}
