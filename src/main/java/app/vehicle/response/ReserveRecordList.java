/*
 * Response that returns WorkshopInfo entries under the generic JSON key list, next to the
 * inherited ApiResult fields.
 */
package app.vehicle.response;

import com.welravia.sem.common.base.ApiResult;
import com.welravia.sem.module.service.model.WorkshopInfo;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ReserveRecordList extends ApiResult
{
	@SerializedName("list")
	private ArrayList<WorkshopInfo> records;

	/**
	 * Holds the list reference it is given, so changes the caller makes afterward stay visible
	 * here.
	 */
	public void setRecords(ArrayList<WorkshopInfo> records) {
		this.records = records;
	}

	public ArrayList<WorkshopInfo> getRecords() {
		return records;
	}
	
	
}
