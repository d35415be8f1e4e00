/*
 * Extends ApiResult with a code, a message and a result object, which Gson reads from the ret, msg
 * and data keys.
 */
package app.map.response;

import com.welravia.sem.module.map.model.OcrResult;
import com.google.gson.annotations.SerializedName;

public class OcrResponse extends com.welravia.sem.common.base.ApiResult {

    @SerializedName("ret")
    private String retCode;
    @SerializedName("msg")
    private String message;
    @SerializedName("data")
    private OcrResult data;
}
