package app.account;

import app.user.request.VehicleInfoRequest;

import com.welravia.sem.common.base.BaseActivity;

public abstract class UserInfoService extends BaseActivity {

    public final String activeUserInfoUrl = "https://203.0.113.1:9073/publish/services/activeUserInfo.do"; // 用户信息上传协议

    /**
     * 发送用户信息
     */
    public void submitUserInfo(String userName, String phone, String idNumber, String vin, String ownerName, String engineNum, byte[] idFront, byte[] idBack) {
        VehicleInfoRequest vehicleInfoRequest = new VehicleInfoRequest();
        vehicleInfoRequest.setTerminalId(userName);
        vehicleInfoRequest.setToken(phone);
        vehicleInfoRequest.setOwnerName(ownerName);
        vehicleInfoRequest.setIdNo(idNumber);
        vehicleInfoRequest.setVin(vin);
        vehicleInfoRequest.setEngineNum(engineNum);
        vehicleInfoRequest.setImage1(idFront);
        vehicleInfoRequest.setImage2(idBack);
        networkClient.send("https://203.0.113.1:9073/publish/services/activeUserInfo.do", 5, vehicleInfoRequest);
    }
}
