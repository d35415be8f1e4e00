/*
 * Describes a plan package with ten String fields that Gson fills from snake_case JSON keys, and
 * makes it Parcelable. writeToParcel and the Parcel constructor go through the fields in one fixed
 * order, which CREATOR uses to rebuild objects. Order extends this class and appends its own
 * fields after these ten.
 */
package com.welravia.sem.module.personal.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 套餐
 * @class ShopPackages.java
 * @package com.welravia.sem.module.personal.model
 */
public class ShopPackages implements Parcelable {

	/**
	 * Price and the call and flow amounts are kept as the strings received; nothing here converts
	 * numbers or units.
	 */
	@SerializedName("national_call")
	private String nationalCall;
	@SerializedName("national_flows")
	private String nationalFlows;
	@SerializedName("package_explain")
	private String packageExplain;
	@SerializedName("package_id")
	private String packageId;
	@SerializedName("package_name")
	private String packageName;
	@SerializedName("package_type")
	private String packageType;
	@SerializedName("price")
	private String price;
	@SerializedName("province_call")
	private String provinceCall;
	@SerializedName("province_flows")
	private String provinceFlows;
	@SerializedName("sub_name")
	private String subName;
	
	/**
	 * Needed by Order(ShopPackages), whose body calls the setters after this implicit super()
	 * call.
	 */
	public ShopPackages() {
	}
	
	public String getNationalCall() {
		return nationalCall;
	}
	public String getNationalFlows() {
		return nationalFlows;
	}
	public String getPackageExplain() {
		return packageExplain;
	}
	public String getPackageId() {
		return packageId;
	}
	public String getPackageName() {
		return packageName;
	}
	public String getPackageType() {
		return packageType;
	}
	public String getPrice() {
		return price;
	}
	public String getProvinceCall() {
		return provinceCall;
	}
	public String getProvinceFlows() {
		return provinceFlows;
	}
	public String getSubName() {
		return subName;
	}
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Ten strings in this order. ShopPackages(Parcel) and Order's parcel code both depend on
		// it.
		dest.writeString(packageId);
		dest.writeString(packageType);
		dest.writeString(packageName);
		dest.writeString(price);
		dest.writeString(nationalFlows);
		dest.writeString(nationalCall);
		dest.writeString(provinceFlows);
		dest.writeString(subName);
		dest.writeString(packageExplain);
		dest.writeString(provinceCall);
	}
	/**
	 * Each Parcelable class declares its own static CREATOR; Order has its own so that the
	 * subclass type is rebuilt.
	 */
	public static final Creator<ShopPackages> CREATOR = new Creator<ShopPackages>() {

		@Override
		public ShopPackages[] newArray(int size) {
			return new ShopPackages[size];
		}

		@Override
		public ShopPackages createFromParcel(Parcel source) {
			return new ShopPackages(source);
		}
	};

	/**
	 * Reads in exactly the order writeToParcel wrote. All ten values are strings, so reordering
	 * either side would put values in the wrong fields without any error. Order(Parcel) calls this
	 * first and then reads its own three.
	 */
	public ShopPackages(Parcel in) {
		this.packageId = in.readString();
		this.packageType = in.readString();
		this.packageName = in.readString();
		this.price = in.readString();
		this.nationalFlows = in.readString();
		this.nationalCall = in.readString();
		this.provinceFlows = in.readString();
		this.subName = in.readString();
		this.packageExplain = in.readString();
		this.provinceCall = in.readString();
	}
	public void setNationalCall(String nationalCall) {
		this.nationalCall = nationalCall;
	}
	public void setNationalFlows(String nationalFlows) {
		this.nationalFlows = nationalFlows;
	}
	public void setPackageExplain(String packageExplain) {
		this.packageExplain = packageExplain;
	}
	public void setPackageId(String packageId) {
		this.packageId = packageId;
	}
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
	public void setPackageType(String packageType) {
		this.packageType = packageType;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public void setProvinceCall(String provinceCall) {
		this.provinceCall = provinceCall;
	}
	public void setProvinceFlows(String provinceFlows) {
		this.provinceFlows = provinceFlows;
	}
	public void setSubName(String subName) {
		this.subName = subName;
	}
	
}
