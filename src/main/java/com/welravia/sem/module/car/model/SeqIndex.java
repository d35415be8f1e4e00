/*
 * Holds the index and sequence that Gson reads from the indx and seq keys, the same keys Music
 * maps. Both are kept as Strings and are null when absent.
 */
package com.welravia.sem.module.car.model;

import com.google.gson.annotations.SerializedName;

public class SeqIndex {

    @SerializedName("indx")
    private String index;
    @SerializedName("seq")
    private String sequence;

    public String getIndex() {
        return index;
    }

    public String getSequence() {
        return sequence;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public void setSequence(String sequence) {
        this.sequence = sequence;
    }
}
