/*
 * Response that returns a list of Violation entries under list, together with a separate count
 * string.
 */
package app.vehicle.response;

import com.welravia.sem.common.base.ApiResult;
import com.welravia.sem.module.service.model.Violation;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ViolationResult extends ApiResult 
{
	@SerializedName("list")
	private ArrayList<Violation> violations;
	
	/**
	 * The count is sent as its own string and is never derived from the list size here, so the two
	 * can differ.
	 */
	@SerializedName("count")
	private String count;
	
	public void setViolations(ArrayList<Violation> violations) {
		this.violations = violations;
	}
	
	public String getCount() {
		return count;
	}
	
	public ArrayList<Violation> getViolations() {
		return violations;
	}
	
	public void setCount(String count) {
		this.count = count;
	}
}
