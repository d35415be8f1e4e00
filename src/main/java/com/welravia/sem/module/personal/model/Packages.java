/*
 * Gson fills these fields from the JSON keys named in the annotations. All values are kept as
 * strings exactly as received, and there are only getters, so the shown code never changes them
 * after deserialization.
 */
package com.welravia.sem.module.personal.model;

import com.google.gson.annotations.SerializedName;

/**
 * 已订购的套餐: name, total and remaining data (MB, as text) and the validity period, as received.
 */
public class Packages {
	@SerializedName("name")
	private String name;
	@SerializedName("total_data")
	private String totalData;
	@SerializedName("remain_data")
	private String remainData;
	@SerializedName("start_time")
	private String startTime;
	@SerializedName("end_time")
	private String endTime;

	public String getName() {
		return name;
	}

	public String getTotalData() {
		return totalData;
	}

	public String getRemainData() {
		return remainData;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getEndTime() {
		return endTime;
	}
}
