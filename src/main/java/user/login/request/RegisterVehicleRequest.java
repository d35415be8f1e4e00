/*
 * Extends AccountRequest, so Gson writes the account fields user_name, pwd, phone and number
 * together with the vehicle and owner fields below into one JSON object.
 * LoginBaseActivity.registerVehicle fills every field in one call.
 */
package user.login.request;

import com.google.gson.annotations.SerializedName;

/**
 * 车联网注册: the vehicle, its owner and the new account.
 */
public class RegisterVehicleRequest extends AccountRequest {
    @SerializedName("vin")
    private String vin;
    @SerializedName("engine_num")
    private String engineNum;
    @SerializedName("vehicle_3g")
    private String vehicle3g;
    @SerializedName("distributor")
    private String distributor;
    @SerializedName("name")
    private String name;
    @SerializedName("id_no")
    private String idNo;

    public void setVin(String vin) {
        this.vin = vin;
    }

    public void setEngineNum(String engineNum) {
        this.engineNum = engineNum;
    }

    public void setVehicle3g(String vehicle3g) {
        this.vehicle3g = vehicle3g;
    }

    public void setDistributor(String distributor) {
        this.distributor = distributor;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIdNo(String idNo) {
        this.idNo = idNo;
    }
}
