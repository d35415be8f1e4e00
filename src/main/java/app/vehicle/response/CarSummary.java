/*
 * Response that summarises one car as four strings: cost, brand, mileage and car type. These sit
 * next to whatever status fields ApiResult supplies.
 */
package app.vehicle.response;

import com.welravia.sem.common.base.ApiResult;
import com.google.gson.annotations.SerializedName;

public class CarSummary extends ApiResult
{
	/**
	 * Cost and mileage are text rather than numbers, so any arithmetic on them needs explicit
	 * parsing by the caller.
	 */
	@SerializedName("cost")
	private String cost;
	
	@SerializedName("brand")
	private String brand;
	
	@SerializedName("mileage")
	private String mileage;
	
	@SerializedName("car_type")
	private String carType;
	
	

	public String getBrand() {
		return brand;
	}

	public String getCarType() {
		return carType;
	}

	public void setCost(String cost) {
		this.cost = cost;
	}

	public String getMileage() {
		return mileage;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public void setCarType(String carType) {
		this.carType = carType;
	}

	public String getCost() {
		return cost;
	}

	public void setMileage(String mileage) {
		this.mileage = mileage;
	}
	
}
