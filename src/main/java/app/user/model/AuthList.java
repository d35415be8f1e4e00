/*
 * Gson response model that adds the auth_list string array to ApiResult. getAuthList returns null
 * when the key is absent.
 */
package app.user.model;

import com.welravia.sem.common.base.ApiResult;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AuthList extends ApiResult {

    @SerializedName("auth_list")
    private ArrayList<String> authList;

    public void setAuthList(ArrayList<String> authList) {
        this.authList = authList;
    }

    public ArrayList<String> getAuthList() {
        return authList;
    }
}
