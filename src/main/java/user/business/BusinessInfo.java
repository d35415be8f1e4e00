/*
 * Gson model of one distributor: its id, name and address, read from the business_id,
 * business_name and address keys.
 */
package user.business;

import com.google.gson.annotations.SerializedName;

/**
 * 经销商
 */
public class BusinessInfo {
    @SerializedName("business_id")
    private String businessId;
    @SerializedName("business_name")
    private String businessName;
    @SerializedName("address")
    private String address;

    public String getBusinessId() {
        return businessId;
    }

    public String getBusinessName() {
        return businessName;
    }

    public String getAddress() {
        return address;
    }
}
