/*
 * Adds an order id, date and pay status to a ShopPackages and lets the whole order travel through
 * a Parcel. writeToParcel writes the ten parent strings first and then orderId, orderDate and
 * payStatus. The Parcel constructor, reached through CREATOR, reads the parent part with super(in)
 * and then those three in the same order.
 */
package com.welravia.sem.module.personal.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 订单
 * @class Order.java
 * @package com.welravia.sem.module.personal.model
 */
public class Order extends ShopPackages implements Parcelable {
	@SerializedName("order_date")
	private String orderDate;
	@SerializedName("order_id")
	private String orderId;
	@SerializedName("pay_status")
	private String payStatus;
	
	/**
	 * 此方法只作填充数据到父类内容用
	 */
	public Order(ShopPackages packages) {
		// Runs after the implicit no-arg ShopPackages constructor and copies the package fields
		// set below; the order fields stay null until their setters are called.
		setPackageId(packages.getPackageId());
		setPackageType(packages.getPackageType());
		setPackageName(packages.getPackageName());
		setPrice(packages.getPrice());
		setNationalFlows(packages.getNationalFlows());
		setNationalCall(packages.getNationalCall());
		setProvinceFlows(packages.getProvinceFlows());
	}
	
	public String getOrderDate() {
		return orderDate;
	}
	public String getOrderId() {
		return orderId;
	}
	public String getPayStatus() {
		return payStatus;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(orderId);
		dest.writeString(orderDate);
		dest.writeString(payStatus);
	}
	public void setOrderDate(String orderDate) {
		this.orderDate = orderDate;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	public void setPayStatus(String payStatus) {
		this.payStatus = payStatus;
	}
	
	/**
	 * Parcelable needs this static CREATOR. It builds an Order, not a ShopPackages, so the three
	 * extra strings are read back.
	 */
	public static final Creator<Order> CREATOR = new Creator<Order>() {

		@Override
		public Order[] newArray(int size) {
			return new Order[size];
		}

		@Override
		public Order createFromParcel(Parcel source) {
			return new Order(source);
		}
	};
	
	/**
	 * Must read in writeToParcel's order: parent fields first, then orderId, orderDate and
	 * payStatus. All are strings, so a mismatch would shift values without any error.
	 */
	public Order(Parcel in) {
		super(in);
		orderId = in.readString();
		orderDate = in.readString();
		payStatus = in.readString();
	}
}
