/*
 * Request body with an owner name, an id number, a VIN and an engine number as strings, plus two
 * images as byte arrays, on top of the user session fields.
 */
package app.user.request;

import com.welravia.sem.common.base.UserSession;
import com.google.gson.annotations.SerializedName;

public class VehicleInfoRequest extends UserSession
{
	/**
	 * The Java name ownerName is written under the plain JSON key "name", so match server fields
	 * by key and not by field name.
	 */
	@SerializedName("name")
	private String ownerName;
	@SerializedName("id_no")
	private String idNo;
	@SerializedName("vin")
	private String vin;
	@SerializedName("engine_num")
	private String engineNum;
	/**
	 * Gson has no special handling for byte[], so each image serializes as a JSON array with one
	 * number per byte, not as a Base64 string. The setters store the caller's arrays without
	 * copying them.
	 */
	@SerializedName("img1")
	private byte[] image1;
	@SerializedName("img2")
	private byte[] image2;
	
	public void setImage1(byte[] image1) {
		this.image1 = image1;
	}
	
	public void setImage2(byte[] image2) {
		this.image2 = image2;
	}

	public String getEngineNum() {
		return engineNum;
	}

	public String getIdNo() {
		return idNo;
	}

	public void setOwnerName(String ownerName) {
		this.ownerName = ownerName;
	}

	public void setVin(String vin) {
		this.vin = vin;
	}

	public String getOwnerName() {
		return ownerName;
	}

	public String getVin() {
		return vin;
	}

	public void setEngineNum(String engineNum) {
		this.engineNum = engineNum;
	}

	public void setIdNo(String idNo) {
		this.idNo = idNo;
	}

	public byte[] getImage1() {
		return image1;
	}

	public byte[] getImage2() {
		return image2;
	}
	
}
