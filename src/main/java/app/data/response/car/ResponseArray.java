/*
 * Keeps "resp_arr" as a list of string-to-string maps. Each element's keys stay untyped, so
 * callers look values up by name and get null for missing keys.
 */
package app.data.response.car;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;

public class ResponseArray {
    @SerializedName("resp_arr")
    private ArrayList<HashMap<String, String>> respArr;

    public ArrayList<HashMap<String, String>> getRespArr() {
        return respArr;
    }

    public void setRespArr(final ArrayList<HashMap<String, String>> respArr) {
        this.respArr = respArr;
    }
}
