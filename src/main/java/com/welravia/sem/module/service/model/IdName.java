/*
 * Generic Gson model of an id and name pair, read from the plain "id" and "name" JSON keys.
 */
package com.welravia.sem.module.service.model;

import com.google.gson.annotations.SerializedName;

public class IdName {

    /**
     * id
     */
    @SerializedName("id")
    private String id;

    /**
     * name
     */
    @SerializedName("name")
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }
}
