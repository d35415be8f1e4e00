/*
 * Body for changing the login password: the session fields inherited from UserSession plus old_pwd
 * and new_pwd, each set as the caller gives it.
 */
package user.login.request;

import com.welravia.sem.common.base.UserSession;
import com.google.gson.annotations.SerializedName;

/**
 * 修改登录密码: the old and the new password, each already MD5-hashed by PasswordService.
 */
public class ChangePasswordRequest extends UserSession {
    @SerializedName("old_pwd")
    private String oldPwd;
    @SerializedName("new_pwd")
    private String newPwd;

    public void setOldPwd(String oldPwd) {
        this.oldPwd = oldPwd;
    }

    public void setNewPwd(String newPwd) {
        this.newPwd = newPwd;
    }
}
