/*
 * Gson-mapped response whose "list" JSON array becomes an ArrayList of ContactMessage objects. It
 * stays null if the key is missing, so callers check it before use.
 */
package app.account.response;

import com.welravia.sem.common.base.ApiResult;
import com.welravia.sem.module.personal.model.ContactMessage;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ServiceItemListResponse extends ApiResult
{
    @SerializedName("list")
    private ArrayList<ContactMessage> list;

    public void setList(ArrayList<ContactMessage> list) {
        this.list = list;
    }

    public ArrayList<ContactMessage> getList() {
        return list;
    }

}
