/*
 * Response that lists insurance companies as CompanyContact entries under the key insurance_list.
 */
package app.vehicle.response;

import com.welravia.sem.common.base.ApiResult;
import com.welravia.sem.module.service.model.CompanyContact;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class InsuranceList extends ApiResult
{
	/**
	 * The field has package access, so classes in app.vehicle.response can reach it without going
	 * through the accessors.
	 */
	@SerializedName("insurance_list")
	ArrayList<CompanyContact> insurances;

	public void setInsurances(ArrayList<CompanyContact> insurances) {
		this.insurances = insurances;
	}
	
	public ArrayList<CompanyContact> getInsurances() {
		return insurances;
	}
}
