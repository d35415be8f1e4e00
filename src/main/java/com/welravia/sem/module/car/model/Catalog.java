/*
 * Describes one catalog entry that Gson fills from catalogId, catalogName and the other keys
 * below, and that Android can pass between components as a Parcelable. writeToParcel and the
 * Parcel constructor write and read the same eight strings in the same order, id through source. A
 * Parcel stores no field names, so adding, removing or reordering a field must change both methods
 * together, or values shift into the wrong fields.
 */
package com.welravia.sem.module.car.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Catalog implements Parcelable {

    /**
     * Android looks up CREATOR by this exact name to rebuild a Catalog from a Parcel.
     * createFromParcel hands off to the protected Parcel constructor, and newArray only allocates
     * an array of nulls.
     */
    public static final Creator<Catalog> CREATOR = new Creator<Catalog>() {
        @Override
        public Catalog createFromParcel(Parcel source) {
            return new Catalog(source);
        }

        @Override
        public Catalog[] newArray(int size) {
            return new Catalog[size];
        }
    };

    @SerializedName("catalogId")
    private String id;
    @SerializedName("catalogName")
    private String name;
    @SerializedName("catalogDesc")
    private String desc;
    @SerializedName("catalogImg")
    private String image;
    @SerializedName("catalogSub")
    private String sub;
    @SerializedName("catalogOrder")
    private String order;
    @SerializedName("catalogExtension")
    private String extension;
    @SerializedName("source")
    private String source;

    /**
     * Declared explicitly because adding the Parcel constructor removes the implicit no-argument
     * one, which callers building an empty instance still need.
     */
    public Catalog() {

    }

    public String getDesc() {
        return desc;
    }

    public String getExtension() {
        return extension;
    }

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

    public String getOrder() {
        return order;
    }

    public String getSub() {
        return sub;
    }

    public String getSource() {
        return source;
    }

    /**
     * The flags argument is ignored. A null string is written as null and read back as null, so
     * unset fields stay unset.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(id);
        parcel.writeString(name);
        parcel.writeString(desc);
        parcel.writeString(image);
        parcel.writeString(sub);
        parcel.writeString(order);
        parcel.writeString(extension);
        parcel.writeString(source);
    }

    protected Catalog(Parcel in) {
        id = in.readString();
        name = in.readString();
        desc = in.readString();
        image = in.readString();
        sub = in.readString();
        order = in.readString();
        extension = in.readString();
        source = in.readString();
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public void setSub(String sub) {
        this.sub = sub;
    }

    public void setSource(String source) {
        this.source = source;
    }

    /**
     * Zero means the parcel carries no file descriptors; all of its content is strings.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
