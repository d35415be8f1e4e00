/*
 * Request body with one date string under query_date, kept as raw text with no parsing or format
 * check here.
 */
package app.reserve.request;

import com.welravia.sem.common.base.UserSession;
import com.google.gson.annotations.SerializedName;

public class QueryDateParam extends UserSession {
	@SerializedName("query_date")
	private String queryDate;

	public String getQueryDate() {
		return queryDate;
	}

	public void setQueryDate(String queryDate) {
		this.queryDate = queryDate;
	}

}
