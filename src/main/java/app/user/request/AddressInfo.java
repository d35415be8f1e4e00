/*
 * Request body that adds four string fields to the user session, title, name, address and type,
 * each serialized by Gson under its annotated key. Fields that are never set stay null, and by
 * default Gson leaves null fields out of the JSON unless the serializer is configured to write
 * them.
 */
package app.user.request;

import com.welravia.sem.common.base.UserSession;
import com.google.gson.annotations.SerializedName;

public class AddressInfo extends UserSession
{
	@SerializedName("title")
	private String title;
	@SerializedName("name")
	private String name;
	
	@SerializedName("address")
	private String address;
	
	@SerializedName("type")
	private String type;

	public String getAddress()
	{
		return address;
	}

	public String getName()
	{
		return name;
	}

	

	public String getTitle()
	{
		return title;
	}

	


	public String getType() {
		return type;
	}

	public void setAddress(String address)
	{
		this.address = address;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setType(String type) {
		this.type = type;
	}
	
}
