package app.account;

import app.user.request.CarInfoRequest;
import app.user.request.PhoneNumberRequest;

import com.welravia.common.util.StringValidator;
import com.zq.iov.R;

import com.welravia.sem.common.base.BaseActivity;

public abstract class AccountVerifyService extends BaseActivity {

    public static final String phonePath = "5jB1Ru+DGi3MAfac6icIHdrYgRZlooo0Qi/4smlNBcd08qCAo6I+1g==";
    public static final String captchaPath =  "5jB1Ru+DGi3MAfac6icIHdL4nUd9RmTIvTnx6+a8O3Y=";

    /**
     * 发送用户名请求
     */
    public void submitUserName(String userName) {
        CarInfoRequest carInfoRequest = new CarInfoRequest();
        carInfoRequest.setCarNumber(userName);
        carInfoRequest.setTel(null);
        carInfoRequest.setNickName(null);
        carInfoRequest.setCheckNumber(null);
        networkClient.send(phonePath, carInfoRequest);
    }

    /**
     * 发送验证码请求
     */
    public void submitAccount(String validationCode, String phone) {
        CarInfoRequest carInfoRequest = new CarInfoRequest();
        carInfoRequest.setCheckNumber(validationCode);
        carInfoRequest.setTel(phone);
        carInfoRequest.setCarNumber(null);
        carInfoRequest.setNickName(null);
        networkClient.send(phonePath, carInfoRequest);
    }

    /**
     * 验证手机号的合法性，非空
     */
    public String validatePhone(String phone) {
        String msg = "";
        if (phone.length() == 0) {
            msg = getResources().getString(R.string.error_blank_phone);
        } else if (StringValidator.isValidPhone(phone) == false) {
            msg = getResources().getString(R.string.error_phone_none);
        }
        return msg;
    }
    /**
     * 验证验证码的合法性，非空
     */
    public String validateCaptcha(String validationCode) {
        String msg = "";
        if (validationCode.length() == 0) {
            msg = getResources().getString(R.string.error_blank_captcha);
        }
        return msg;
    }
    /**
     * 发送邮箱
     */
    public void submitEmail(String email) {
        CarInfoRequest carInfoRequest = new CarInfoRequest();
        carInfoRequest.setNickName(email);
        carInfoRequest.setTel(null);
        carInfoRequest.setCheckNumber(null);
        carInfoRequest.setCarNumber(null);
        networkClient.send(phonePath, carInfoRequest);
    }
    /**
     * 以类型3发送手机号
     */
    public void submitTypeCode(String phone) {
        PhoneNumberRequest phoneRequest = new PhoneNumberRequest();
        phoneRequest.setType("3");
        phoneRequest.setPhone(phone);
        networkClient.send(captchaPath, phoneRequest);
    }
}
