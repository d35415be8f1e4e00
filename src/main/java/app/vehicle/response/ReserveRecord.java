/*
 * Plain data holder for one reservation record. It does not extend ApiResult, so it carries no
 * response status of its own. It bundles the customer's name and phone, mileage, date, business id
 * and name, an evaluation level and detail, a cost and a status. Each field is a string that Gson
 * maps to a snake-case JSON key, with no conversion or validation.
 */
package app.vehicle.response;

import com.google.gson.annotations.SerializedName;

public class ReserveRecord
{

	@SerializedName("user_name")
	private String userName;

	@SerializedName("tel")
	private String tel;

	@SerializedName("mileage")
	private String mileage;

	@SerializedName("reserve_date")
	private String reserveDate;

	@SerializedName("reserve_business_id")
	private String reserveBusinessId;

	@SerializedName("reserve_business_name")
	private String reserveBusinessName;

	/**
	 * The evaluation level is a string, so any numeric scale or set of grades is left to the
	 * reader.
	 */
	@SerializedName("evaluation_level")
	private String evaluationLevel;

	/**
	 * The detail text goes with the level above, but nothing here requires both to be present
	 * together.
	 */
	@SerializedName("evaluation_detail")
	private String evaluationDetail;

	/**
	 * Cost is unparsed text, so totals or comparisons need the caller to convert it first.
	 */
	@SerializedName("cost")
	private String cost;

	/**
	 * The reservation status is a free string, and this class defines no allowed values or
	 * transitions for it.
	 */
	@SerializedName("reserve_status")
	private String reserveStatus;

	public String getCost() {
		return cost;
	}

	public String getEvaluationDetail() {
		return evaluationDetail;
	}

	public String getEvaluationLevel() {
		return evaluationLevel;
	}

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

	public String getReserveStatus() {
		return reserveStatus;
	}

	public String getTel() {
		return tel;
	}

	public String getUserName() {
		return userName;
	}

	public void setCost(String cost) {
		this.cost = cost;
	}

	public void setEvaluationDetail(String evaluationDetail) {
		this.evaluationDetail = evaluationDetail;
	}

	public void setEvaluationLevel(String evaluationLevel) {
		this.evaluationLevel = evaluationLevel;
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

	public void setReserveStatus(String reserveStatus) {
		this.reserveStatus = reserveStatus;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
}
