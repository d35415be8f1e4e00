/*
 * Holds PushMessage entries that Gson reads from the "mktinfos" key into the mktInfos field. The
 * annotation, not the field's spelling, fixes the key.
 */
package app.data.response.car;

import com.welravia.sem.common.model.PushMessage;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MarketInfoList {
    @SerializedName("mktinfos")
    private ArrayList<PushMessage> mktInfos;

    public ArrayList<PushMessage> getMktInfos() {
        return mktInfos;
    }

    public void setMktInfos(final ArrayList<PushMessage> mktInfos) {
        this.mktInfos = mktInfos;
    }
}
