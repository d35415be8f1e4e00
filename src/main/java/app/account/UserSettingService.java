package app.account;

import app.user.request.PushSettingRequest;

import com.welravia.sem.common.base.BaseActivity;
import com.welravia.sem.common.base.UserSession;

public abstract class UserSettingService extends BaseActivity {

    public static final String statePath = "5jB1Ru+DGi3MAfac6icIHUHNq88aPPYCeUOrfOZvO5M=";
    public static final String switchPath = "5jB1Ru+DGi3MAfac6icIHb3koV6auCXRybT9uHM0ahn9TZd+uMCbDQ==";

    public void queryState() {
        UserSession userSession = new UserSession();
        networkClient.send(statePath, userSession);
    }

    public void setSwitchState(boolean state) {
        PushSettingRequest pushSetting = new PushSettingRequest();
        pushSetting.setIsPush(state ? "1" : "0");
        networkClient.send(switchPath, pushSetting);
    }


}
