/*
 * Maps the fields of a text recognition reply by their JSON keys, keeping each one as a string,
 * and declares no accessors.
 */
package com.welravia.sem.module.map.model;

import com.google.gson.annotations.SerializedName;

public class OcrResult {

    @SerializedName("words")
    private String words;

    @SerializedName("angle")
    private String angle;

    @SerializedName("item_list")
    private String itemList;

    @SerializedName("item")
    private String item;

    @SerializedName("itemstring")
    private String itemString;

    @SerializedName("itemcoord")
    private String itemCoord;

}
