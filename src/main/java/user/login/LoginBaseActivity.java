/*
 * Builds the account requests of the login and registration pages and sends each one through
 * pageHelper under a fixed command key. Only the login reply is handled here: it stores the
 * permission codes and system parameters, and then onLoginSuccess saves the credentials and the
 * user and sends a session request. The validators return an empty string for valid input and a
 * message otherwise.
 */
package user.login;

import app.account.AccountVerifyService;
import app.base.AppConfig;
import app.common.http.ApiResponse;
import app.common.http.CommandRequest;
import app.user.model.AppInfo;
import app.user.model.AuthList;
import app.user.model.UserInfoExt;
import app.user.request.PhoneNumberRequest;

import com.welravia.common.util.CryptoUtil;
import com.welravia.common.util.JsonUtils;
import com.welravia.common.util.PreferenceUtils;
import com.welravia.common.util.StringValidator;
import com.welravia.sem.common.base.UserSession;
import com.welravia.sem.common.model.AppConstants;
import com.zq.iov.R;

import user.login.request.AccountRequest;
import user.login.request.RegisterVehicleRequest;
import user.login.request.ResetPasswordRequest;

/**
 * 登录注册页面基类: login, SMS codes, registration and password reset. A successful login stores
 * the user and then checks the new session; the pages go on from that reply.
 */
public abstract class LoginBaseActivity extends AccountVerifyService {
    /**
     * Command keys; onRequestSuccess matches a reply to its request by comparing getLocalCommand
     * with these.
     */
    public static final String LOGIN_KEY = "5jB1Ru+DGi3MAfac6icIHUHNq88aPPYCZcGCGKUEcFQ=";
    public static final String SESSION_KEY = "5jB1Ru+DGi3MAfac6icIHWaonkHXKllA9BRhBhvMMxU=";
    public static final String REGISTER_KEY = "5jB1Ru+DGi3MAfac6icIHRXVtUn9pUXwFLFzn7PKDfGhUQCghZr8Hw==";
    public static final String REGISTER_VEHICLE_KEY = "5jB1Ru+DGi3MAfac6icIHRXVtUn9pUXwY7bYRNWgoehWO1YYAps+Dg==";
    public static final String RESET_PASSWORD_KEY = "5jY8Vj+LHl4SMjug5toLMZuHodby04nt5nWSToVPYLt=";

    /**
     * captcha: the SMS code for a login from a new device, or null.
     */
    public void login(String user, String pwd, String captcha) {
        AccountRequest request = new AccountRequest();
        request.setUser(user);
        request.setPwd(pwd);
        // The SMS code travels in the number field, as it does in the other account requests.
        request.setNumber(captcha);
        request.setDeviceId(AppConfig.getDeviceId());
        pageHelper.sendData(LOGIN_KEY, request);
    }

    /**
     * The SMS code for a login from a new device goes to the account's phone.
     */
    public void requestSmsCode(String user, String pwd) {
        AccountRequest request = new AccountRequest();
        request.setUser(user);
        request.setPwd(pwd);
        // Uses the same captchaPath as requestVerifyCode; only the body differs, with user and
        // password here and phone and type there.
        pageHelper.sendData(captchaPath, request);
    }

    /**
     * type "1" registration, "2" password reset.
     */
    public void requestVerifyCode(String phone, String type) {
        PhoneNumberRequest request = new PhoneNumberRequest();
        request.setPhone(phone);
        request.setType(type);
        pageHelper.sendData(captchaPath, request);
    }

    public void registerAccount(String user, String pwd, String phone, String captcha) {
        AccountRequest request = new AccountRequest();
        request.setUser(user);
        request.setPwd(pwd);
        request.setPhone(phone);
        request.setNumber(captcha);
        pageHelper.sendData(REGISTER_KEY, request);
    }

    public void registerVehicle(String vin, String engineNum, String vehicle3g, String distributor, String name,
                                String idNo, String user, String pwd, String phone, String captcha) {
        RegisterVehicleRequest request = new RegisterVehicleRequest();
        request.setVin(vin);
        request.setEngineNum(engineNum);
        request.setVehicle3g(vehicle3g);
        request.setDistributor(distributor);
        request.setName(name);
        request.setIdNo(idNo);
        request.setUser(user);
        request.setPwd(pwd);
        request.setPhone(phone);
        request.setNumber(captcha);
        // Puts the vehicle, the 3G number, the distributor, the owner and the account fields into
        // one request.
        pageHelper.sendData(REGISTER_VEHICLE_KEY, request);
    }

    /**
     * Without a password the server only checks the code.
     */
    public void resetPassword(String pwd, String phone, String type, String captcha) {
        pageHelper.sendData(RESET_PASSWORD_KEY, new ResetPasswordRequest(pwd, phone, type, captcha));
    }

    /**
     * Stores the user for the next start (and for auto-login) and checks the new session.
     */
    public void onLoginSuccess(String tid, String token, String user, String pwd, UserInfoExt userInfo) {
        // The tid and token from the reply are kept with the user name. The password is stored as
        // Base64 of its bytes, not as typed, so readers must decode it.
        PreferenceUtils.putString("tid", tid);
        PreferenceUtils.putString("token", token);
        PreferenceUtils.putString("user_id", user);
        PreferenceUtils.putString("password", CryptoUtil.base64Encode(pwd.getBytes()));
        PreferenceUtils.putBoolean("auto_login", true);
        saveUser(userInfo);
        pageHelper.sendData(SESSION_KEY, new UserSession());
    }

    @Override
    public void onRequestSuccess(CommandRequest request, ApiResponse response) {
        // super runs first, so the base class sees every reply before the login handling.
        super.onRequestSuccess(request, response);
        if (LOGIN_KEY.equals(request.getLocalCommand())) {
            // The user name and password come from the request body that was sent, while tid,
            // token and the user details come from the reply.
            AccountRequest body = JsonUtils.fromJson(request.getData().toString(), AccountRequest.class);
            UserInfoExt userInfo = JsonUtils.fromJson(response.toJsonString(), UserInfoExt.class);
            // the reply also carries the permission codes and the system parameters
            PreferenceUtils.putString(AppConstants.UserKeys.AUTH_KEY, JsonUtils.toJson(JsonUtils.fromJson(response.toJsonString(), AuthList.class)));
            PreferenceUtils.putString(AppConstants.UserKeys.SYSTEM_PARAM_KEY, JsonUtils.toJson(JsonUtils.fromJson(response.toJsonString(), AppInfo.class)));
            onLoginSuccess(userInfo.getTid(), userInfo.getToken(), body.getUser(), body.getPwd(), userInfo);
        }
    }

    /**
     * An empty text when the number is valid, else the message to show.
     */
    public String validatePhoneNumber(String phone) {
        return validatePhone(phone);
    }

    public String validateUserName(String userName) {
        // An empty name returns the blank message before StringValidator is asked.
        if (userName.length() == 0) {
            return getString(R.string.error_blank_user_name);
        }
        return StringValidator.isValidUsername(userName) ? "" : getString(R.string.error_user_name);
    }

    public String validatePassword(String userName, String password) {
        // The checks run in order, blank, length and strength, and the first failure wins. "abc"
        // gets the length message, and only passwords of 8 to 16 characters reach the strength
        // check, which must return "1".
        if (password.length() == 0) {
            return getString(R.string.error_blank_password);
        } else if (password.length() < 8 || password.length() > 16) {
            return getString(R.string.error_digit_password);
        } else if (!StringValidator.checkPasswordStrength(userName, password).equals("1")) {
            return getString(R.string.password_input_error);
        }
        return "";
    }
}
