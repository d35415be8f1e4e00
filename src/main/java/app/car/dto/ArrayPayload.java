/*
 * Carries one string under the JSON key "array", on top of whatever fields UserSession
 * contributes.
 */
package app.car.dto;

import com.welravia.sem.common.base.UserSession;
import com.google.gson.annotations.SerializedName;

public class ArrayPayload extends UserSession {

    @SerializedName("array")
    private String items;

    public String getItems() {
        return items;
    }

    public void setItems(String items) {
        this.items = items;
    }
}
