/*
 * Pairs a route-search PlanNode with a display name and makes the pair Parcelable: writeToParcel
 * writes the node and then the name, and CREATOR rebuilds the object through the Parcel
 * constructor, which reads them back in that same order.
 */
package com.welravia.common.map.baidu.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.mapapi.search.route.PlanNode;

/**
 * 路线查询的条件node
 * @see PlanNode
 */
public class PlanNodeWithName implements Parcelable {
    PlanNode node;

    public PlanNodeWithName(final PlanNode node, final String name) {
        this.node = node;
        this.name = name;
    }

    public void setNode(PlanNode node) {
        this.node = node;
    }

    public PlanNode getNode() {
        return this.node;
    }

    @Override
    public int describeContents() {
        // 0 because the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(node, flags);
        dest.writeString(name);
    }

    public static final Parcelable.Creator<PlanNodeWithName> CREATOR = new Parcelable.Creator<PlanNodeWithName>() {
        @Override
        public PlanNodeWithName createFromParcel(Parcel in) {
            return new PlanNodeWithName(in);
        }

        @Override
        public PlanNodeWithName[] newArray(int size) {
            return new PlanNodeWithName[size];
        }
    };

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    private String name;

    /**
     * Reads in exactly the order writeToParcel writes, and swapping the two reads would break the
     * object. PlanNode's class loader is passed so readParcelable can find the node's class.
     */
    PlanNodeWithName(Parcel in) {
        node = in.readParcelable(PlanNode.class.getClassLoader());
        name = in.readString();
    }
}
