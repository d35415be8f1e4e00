/*
 * Builds and reads the JSON body of a request. The default constructor fills device "android", the
 * app version code, an empty "data" object and a "localData" object holding commondType -1.
 * localData carries localCommand, localResponse and commondType beside the top-level fields. Each
 * localData setter reads the current sub-object, adds one key and puts it back, so earlier
 * localData keys are kept. JSON failures in setters are printed and ignored rather than thrown.
 */
package app.common.http;

import app.base.AppConfig;

import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Http 请求内容基本类
 */
public class CommandRequest
{

    /**
     * Gson writes this field under the key "jsonBase".
     */
    @SerializedName("jsonBase")
    JSONObject json;

    public CommandRequest() {
        // Must be created before the setters below, since each of them writes into json.
        json = new JSONObject();
        setDevice("android");
        setVersion(AppConfig.getVersionCode());
        setData(new JSONObject());
        setCommondType(-1);
    }

    public CommandRequest(JSONObject json) {
        // Keeps the caller's object itself, so later setters change it too. The setters assume it
        // is not null.
        this.json = json;
    }

    public CommandRequest(String json) {
        try {
            this.json = new JSONObject(json);
        } catch (Exception e) {
            // After a parse failure only device and version are set, with no "data" or localData;
            // getData and getLocalData then return empty, unattached objects.
            this.json = new JSONObject();
            setDevice("android");
            setVersion(AppConfig.getVersionCode());
            e.printStackTrace();
        }
    }

    public void setCommand(String cmd) {
        try {
            json.put("command", cmd);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getCommand() {
        try {
            return json.getString("command");
        } catch (Exception e) {
            return "";
        }
    }

    public void setData(JSONObject data) {
        try {
            json.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setDataFromString(String data) {
        try {
            // A string that fails to parse throws here, so "data" keeps its previous value.
            json.put("data", new JSONObject(data));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public JSONObject getData() {
        // When "data" is absent, the returned object is not attached to json, so writing into it
        // does not change the request.
        JSONObject object = new JSONObject();
        try {
            object = json.getJSONObject("data");
        } catch (Exception e) {

        }
        return object;
    }

    public JSONObject getLocalData() {
        JSONObject localData = new JSONObject();
        try {
            localData = json.getJSONObject("localData");
        } catch (Exception e) {

        }
        return localData;
    }

    public void setLocalData(JSONObject localData) {
        try {
            json.put("localData", localData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setLocalCommand(String localCommand) {
        try {
            // If localData was absent, getLocalData gives a detached empty object, and the put on
            // the next line attaches it.
            JSONObject localData = getLocalData();
            localData.put("localCommand", localCommand);
            json.put("localData", localData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setLocalResponse(String localResponse) {
        try {
            JSONObject localData = getLocalData();
            localData.put("localResponse", localResponse);
            json.put("localData", localData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getLocalCommand() {
        String localCommand = null;
        try {
            // optString yields "" for a missing key, so this normally returns "" rather than null.
            localCommand = getLocalData().optString("localCommand");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return localCommand;
    }

    public String getLocalResponse() {
        String localResponse = null;
        try {
            localResponse = getLocalData().optString("localResponse");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return localResponse;
    }

    public void setCommondType(int type) {
        try {
            JSONObject localData = getLocalData();
            localData.put("commondType", type);
            json.put("localData", localData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public int getCommondType() {
        int type = 0;
        try {
            // optInt gives 0 when the key is missing. A request from the default constructor
            // therefore reads -1, while one parsed from JSON without the key reads 0.
            type = getLocalData().optInt("commondType");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return type;
    }

    public void setDevice(String device) {
        try {
            json.put("device", device);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setVersion(int version) {
        try {
            json.put("version", version);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setJson(JSONObject json) {
        this.json = json;
    }

    public JSONObject getJson() {
        return json;
    }

    public String toJsonString() {
        // json can be null after the JSONObject constructor or setJson is given null; this then
        // returns "".
        if (json != null) {
            return json.toString();
        }
        return "";
    }
}
