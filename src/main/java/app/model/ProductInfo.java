/*
 * Read-only Gson model for a car type card. type_id and type_name use the same JSON names as the
 * type list, so one reply can be parsed into either class. Fields missing from the reply stay
 * null.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

/**
 * 车型展示卡片。与车型列表(TypeInfo)同一应答，type_id/type_name 键相同。
 */
public class ProductInfo {

    @SerializedName("type_id")
    private String typeId;

    @SerializedName("type_name")
    private String typeName;

    @SerializedName("brand_name")
    private String brandName;

    @SerializedName("title")
    private String title;

    @SerializedName("content")
    private String content;

    /**
     * 完整图片地址
     */
    @SerializedName("pic_url")
    private String picUrl;

    public String getTypeId() {
        return typeId;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getBrandName() {
        return brandName;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getPicUrl() {
        return picUrl;
    }
}
