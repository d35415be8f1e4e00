package app.account;

import user.login.request.ChangePasswordRequest;

import com.welravia.common.util.Md5Util;
import com.welravia.common.util.StringValidator;
import com.welravia.sem.common.base.BaseActivity;
import com.zq.iov.R;

public abstract class PasswordService extends BaseActivity {

    public static final String passwordPath = "5jB1Ru+DGi3MAfac6icIHZmTgl7AiQIbB51DM+8I5lU=";

    /**
     * 修改密码
     */
    public void submitPasswordChange(String newPwd, String oldPwd) {
        ChangePasswordRequest passwordRequest = new ChangePasswordRequest();
        passwordRequest.setNewPwd(Md5Util.md5HexBytes(newPwd.getBytes()));
        passwordRequest.setOldPwd(Md5Util.md5HexBytes(oldPwd.getBytes()));
        networkClient.send(passwordPath, passwordRequest);
    }

    /**
     * 密码合法性校验
     */
    public String validatePassword(String oldPwd,String newPwd) {
        String msg = "";
        if (oldPwd.length() == 0||newPwd.length() == 0) {
            msg = getResources().getString(R.string.error_blank_password);
        } else if (oldPwd.length() < 8 ||oldPwd.length() > 16 ||newPwd.length() < 8 ||newPwd.length() > 16 ) {
            msg = getResources().getString(R.string.error_digit_password_revise);
        } else if (StringValidator.checkPasswordStrength("",newPwd).equals("1") == false) {
            msg = getResources().getString(R.string.password_input_error);
        }
        return msg;
    }
}
