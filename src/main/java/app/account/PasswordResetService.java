package app.account;

import app.user.request.SubPwdRequest;
import user.login.request.ChangeSubPasswordRequest;
import app.car.dto.PhoneRequest;

import com.welravia.common.util.Md5Util;
import com.welravia.common.util.StringValidator;
import com.welravia.sem.common.base.BaseActivity;
import com.zq.iov.R;

public abstract class PasswordResetService extends BaseActivity {

    public static final String resetPath = "5jB1Ru+DGi3MAfac6icIHb3koV6auCXR57x1bjvC1mrUDf1z0gxVDw==";
    public static final String checkPath = "5jB1Ru+DGi3MAfac6icIHdL4nUd9RmTIvTnx6+a8O3Y=";
    public static final String resetSubPwdPath = "/publish/services/resetSubPwd.do"; // 重置子账户安全码

    /**
     * 重置子账户安全码
     */
    public void submitResetCode(String newPwd, String phone) {
        SubPwdRequest subPwdRequest = new SubPwdRequest();
        subPwdRequest.setSubPwd(Md5Util.md5HexBytes(newPwd.getBytes()));
        subPwdRequest.setNumber(phone);
        networkClient.send(resetSubPwdPath, subPwdRequest);
    }

    /**
     * 新安全码合法性检查
     */
    public String validateNewPassword(String oldPwd, String newPwd,String checkPwd) {
        String msg = "";
        if (oldPwd.length() == 0||newPwd.length() == 0||checkPwd.length() == 0) {
            msg = getResources().getString(R.string.error_blank_password);
        } else if (oldPwd.length() < 6 ||oldPwd.length() > 16||newPwd.length() < 6||checkPwd.length() < 6
                ||newPwd.length() > 16||checkPwd.length() > 16) {
            msg = getResources().getString(R.string.error_digit_password_revise);
        } else if (StringValidator.isValidUsername(oldPwd) == false||StringValidator.isValidUsername(newPwd) == false||StringValidator.isValidUsername(checkPwd) == false ) {
            msg = getResources().getString(R.string.password_input_error);
        }
        else if (newPwd.equals(checkPwd) == false){
            msg = getResources().getString(R.string.password_input_error_not_match);
        }
        msg = msg.replace("密码","安全码");
        return msg;
    }

    public void submitPasswordCheck (String type,String phone){
        PhoneRequest phoneTypeRequest = new PhoneRequest();
        phoneTypeRequest.setType(type);
        phoneTypeRequest.setPhone(phone);
        networkClient.send(checkPath,phoneTypeRequest);
    }

    /**
     * 修改子账户安全码
     */
    public void submitPasswordReset (String newPwd, String oldPwd){
        ChangeSubPasswordRequest changePasswordRequest = new ChangeSubPasswordRequest();
        changePasswordRequest.setNewSubPwd(Md5Util.md5HexBytes(newPwd.getBytes()));
        changePasswordRequest.setOldSubPwd(Md5Util.md5HexBytes(oldPwd.getBytes()));
        networkClient.send(resetPath, changePasswordRequest);
    }

}
