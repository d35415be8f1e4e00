/*
 * Request body that sends a list of ContactInfo entries under "phones", together with a sync time
 * string and an integer sync count, alongside the user session fields.
 */
package app.user.request;

import com.welravia.sem.common.base.UserSession;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ContactSyncRequest extends UserSession
{
	@SerializedName("phones")
	private List<ContactInfo> phones;
	
	@SerializedName("sync_time")
	private String syncTime;
	
	/**
	 * This is a primitive int, so it is sent as 0 when never set, while the string fields stay
	 * null.
	 */
	@SerializedName("sync_num")
	private int syncNum;

	public void setPhones(List<ContactInfo> phones) {
		this.phones = phones;
	}

	public void setSyncTime(String syncTime) {
		this.syncTime = syncTime;
	}

	public int getSyncNum() {
		return syncNum;
	}

	public String getSyncTime() {
		return syncTime;
	}

	public void setSyncNum(int syncNum) {
		this.syncNum = syncNum;
	}

	public List<ContactInfo> getPhones() {
		return phones;
	}
	
}
