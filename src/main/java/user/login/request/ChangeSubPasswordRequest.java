/*
 * Body for changing the sub-account safe code: the inherited UserSession fields plus old_sub_pwd
 * and new_sub_pwd, each set as the caller gives it.
 */
package user.login.request;

import com.welravia.sem.common.base.UserSession;
import com.google.gson.annotations.SerializedName;

/**
 * 修改子账户安全码: the old and the new safe code, each already MD5-hashed by PasswordResetService.
 */
public class ChangeSubPasswordRequest extends UserSession {
    @SerializedName("old_sub_pwd")
    private String oldSubPwd;
    @SerializedName("new_sub_pwd")
    private String newSubPwd;

    public void setOldSubPwd(String oldSubPwd) {
        this.oldSubPwd = oldSubPwd;
    }

    public void setNewSubPwd(String newSubPwd) {
        this.newSubPwd = newSubPwd;
    }
}
