/*
 * Adds the registration steps that come before the account: checking a vehicle by VIN and engine
 * number, listing distributors and checking an ID card number. The requests go out through
 * pageHelper, and the replies arrive in the inherited handlers under these keys.
 */
package user.login;

import app.core.business.IdCardValidator;
import app.user.request.VehicleInfoRequest;

import com.welravia.sem.common.base.UserSession;

/**
 * 车联网注册页面基类: the vehicle check and the distributor list.
 */
public abstract class IdentityBaseActivity extends LoginBaseActivity {
    /**
     * Sent as the request's command, which reply handlers compare with getLocalCommand.
     */
    public static final String BIND_VEHICLE_KEY = "5jB1Ru+DGi3MAfac6icIHZikZ3ipQ4YJP/+mx2XKUp+2yM2NPE03oA==";
    public static final String DISTRIBUTOR_KEY = "5jB1Ru+DGi3MAfac6icIHUgV5V6XiSJ+iTkgNqLf0lUyS8jUuKahGw==";

    /**
     * Asks the server whether the vehicle can be registered; the reply holds its 3G number.
     */
    public void bindVehicle(String vin, String engineNum) {
        VehicleInfoRequest request = new VehicleInfoRequest();
        request.setVin(vin);
        request.setEngineNum(engineNum);
        pageHelper.sendData(BIND_VEHICLE_KEY, request);
    }

    /**
     * 经销商列表
     */
    public void requestDistributors() {
        pageHelper.sendData(DISTRIBUTOR_KEY, new UserSession());
    }

    public String validateIdCard(String idNo) {
        return IdCardValidator.check(idNo);
    }
}
