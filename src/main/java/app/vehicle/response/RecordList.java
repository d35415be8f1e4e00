/*
 * Response that returns reservation entries as ReserveInfo objects under the generic JSON key
 * list.
 */
package app.vehicle.response;

import com.welravia.sem.common.base.ApiResult;
import com.welravia.sem.module.service.model.ReserveInfo;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class RecordList extends ApiResult
{
	@SerializedName("list")
	private ArrayList<ReserveInfo> records;
	
	/**
	 * Keeps the given list reference, so it is not a copy of the caller's list.
	 */
	public void setRecords(ArrayList<ReserveInfo> records) {
		this.records = records;
	}
	
	public ArrayList<ReserveInfo> getRecords() {
		return records;
	}
	
	
}
