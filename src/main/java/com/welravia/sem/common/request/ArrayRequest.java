/*
 * Request body holding a caller-given array string and the tid saved in preferences, serialized by
 * Gson under "array" and "tid".
 */
package com.welravia.sem.common.request;

import com.welravia.common.util.PreferenceUtils;
import com.welravia.sem.common.model.AppConstants;
import com.welravia.sem.common.net.RequestItem;
import com.google.gson.annotations.SerializedName;

public class ArrayRequest extends RequestItem{

    public ArrayRequest(String array) {
        this.array = array;
    }

    @SerializedName("array")
    public String array;


    /**
     * A field initializer runs when the object is constructed, so tid is the preference value at
     * that moment, or "" if unset. Later preference changes do not reach an existing request.
     */
    @SerializedName("tid")
    public String tid = PreferenceUtils.getString(AppConstants.UserKeys.TID_KEY2, "");
}
