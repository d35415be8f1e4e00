/*
 * Request body for creating a reservation. It carries the customer's name and phone, the vehicle's
 * mileage and VIN, the wanted date and reservation type, and the chosen business by both id and
 * name. Every field is a string that Gson maps from a snake-case JSON key, and none is validated
 * or converted here.
 */
package app.reserve.request;

import com.welravia.sem.common.base.UserSession;
import com.google.gson.annotations.SerializedName;

public class ReserveRequest extends UserSession {

	@SerializedName("user_name")
	private String userName;

	@SerializedName("tel")
	private String tel;

	/**
	 * Mileage travels as text, so any numeric check or unit conversion falls to the consumer.
	 */
	@SerializedName("mileage")
	private String mileage;

	/**
	 * The date is kept unparsed, so its expected format is fixed only by the code that reads it.
	 */
	@SerializedName("reserve_date")
	private String reserveDate;

	/**
	 * Both the business id and reserve_business_name are sent, and nothing in this class keeps the
	 * two consistent with each other.
	 */
	@SerializedName("reserve_business_id")
	private String reserveBusinessId;

	@SerializedName("reserve_type")
	private String reserveType;

	/**
	 * The VIN is stored exactly as received, with no length or character check.
	 */
	@SerializedName("vin")
	private String vin;

	@SerializedName("reserve_business_name")
	private String reserveBusinessName;

	public String getMileage() {
		return mileage;
	}

	public String getReserveBusinessId() {
		return reserveBusinessId;
	}

	public String getReserveBusinessName() {
		return reserveBusinessName;
	}

	public String getReserveDate() {
		return reserveDate;
	}

	public String getReserveType() {
		return reserveType;
	}

	public String getTel() {
		return tel;
	}

	public String getUserName() {
		return userName;
	}

	public String getVin() {
		return vin;
	}

	public void setMileage(String mileage) {
		this.mileage = mileage;
	}

	public void setReserveBusinessId(String reserveBusinessId) {
		this.reserveBusinessId = reserveBusinessId;
	}

	public void setReserveBusinessName(String reserveBusinessName) {
		this.reserveBusinessName = reserveBusinessName;
	}

	public void setReserveDate(String reserveDate) {
		this.reserveDate = reserveDate;
	}

	public void setReserveType(String reserveType) {
		this.reserveType = reserveType;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setVin(String vin) {
		this.vin = vin;
	}

}
