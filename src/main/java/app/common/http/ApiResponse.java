/*
 * Wraps a JSON response body and reads its fields with fallbacks instead of throwing. Both
 * constructors leave json non-null, and text that fails to parse becomes an empty object. getCode
 * normalizes the status code, getData and getDataArray pull out the payload, and getErrorMessage
 * picks user-facing text from the code and an optional "message" field. Readers of missing fields
 * return empty defaults or the not-found code, so callers tell an absent field from a real value
 * by the code.
 */
package app.common.http;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApiResponse {
    public static final int CODE_DEFAULT = 0;
    public static final int CODE_STATE_ONE = 1;
    public static final int CODE_STATE_TWO = 2;
    public static final int CODE_NOT_FOUND = 404;
    public static final int CODE_FORBIDDEN = 403;
    public static final int CODE_RETRY_LIMIT = 5;
    public static final int CODE_BAD_REQUEST = 400;
    public static final int CODE_SERVER_ERROR = -101;
    public static final int CODE_NOT_CONNECTED = -102;
    public static final int CODE_ABORTED = -103;
    public static final String EMPTY_RESPONSE = "{\"code\":0}";
    public static final String OK_STATUS = "ok";
    /**
     * Package-private and set only by the constructors, which never leave it null.
     */
    JSONObject json;

    public ApiResponse(String json) {
        try {
            this.json = new JSONObject(json);
        } catch (Exception e) {
            this.json = new JSONObject();
        }
    }

    public ApiResponse(JSONObject json) {
        if (json != null) {
            this.json = json;
        } else {
            this.json = new JSONObject();
        }
    }

    public int getCode() {
        // Starts at CODE_NOT_FOUND, so a missing or non-integer "code" reads as 404; for example
        // {} gives 404, {"code":200} gives 0 and EMPTY_RESPONSE gives 0.
        int code = CODE_NOT_FOUND;
        try {
            code = json.getInt("code");
            if (code == 200) {
                code = CODE_DEFAULT;
            }
        } catch (Exception e) {
        }
        return code;
    }

    public JSONObject getData() {
        JSONObject object = new JSONObject();
        try {
            object = json.getJSONObject("data");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }

    public JSONArray getDataArray() {
        JSONArray jsonarray = new JSONArray();
        try {
            // Takes "data" when it holds an array and falls back to the "arrs" key only when it
            // does not.
            jsonarray = json.optJSONArray("data");
            if (jsonarray == null) {
                jsonarray = json.getJSONArray("arrs");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonarray;
    }

    public JSONObject getJson() {
        return json;
    }

    public String getErrorMessage() {
        String message = "\u7f51\u7edc\u9519\u8bef\uff0c\u8be6\u7ec6\u4fe1\u606f\u8bf7\u67e5\u770b\u65e5\u5fd7";
        // The three transport codes get fixed texts; every other code, including a missing one
        // that reads as 404, takes the default branch and reads the body's "message".
        switch (getCode()) {
            case ApiResponse.CODE_NOT_CONNECTED: {
                message = "\u60a8\u8fd8\u6ca1\u6709\u6253\u5f00\u7f51\u7edc\u8fde\u63a5";
            }
            break;
            case ApiResponse.CODE_ABORTED: {
                message = "\u7f51\u7edc\u9519\u8bef\uff0c\u8be6\u7ec6\u4fe1\u606f\u8bf7\u67e5\u770b\u65e5\u5fd7";
            }
            break;
            case ApiResponse.CODE_SERVER_ERROR: {
                message = "\u670d\u52a1\u5668\u5f02\u5e38\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5";
            }
            break;
            default: {
                try {
                    message = json.getString("message");
                } catch (Exception e) {
                    // no message in the response: fall back by code
                    int code = getCode();
                    if (code == ApiResponse.CODE_DEFAULT) {
                        message = "";
                    } else if (code == ApiResponse.CODE_NOT_FOUND) {
                        message = "\u627e\u4e0d\u5230\u76ee\u6807\u9875\u9762";
                    }
                    e.printStackTrace();
                }
            }

        }
        return message;
    }

    public String getStatus() {
        try {
            // Returns "" rather than null when "status" is absent or not a string; getSysDate
            // below follows the same rule.
            return json.getString("status");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public String getSysDate() {
        try {
            return json.getString("sysDate");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public String toJsonString() {
        if (json != null) {
            return json.toString();
        }
        return "";
    }
}
