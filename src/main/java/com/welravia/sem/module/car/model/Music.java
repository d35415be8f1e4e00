/*
 * Describes one music track that Gson fills from keys such as name, music_id, urlonline and
 * singleduration, and that Android can pass between components as a Parcelable. All fifteen fields
 * are Strings, sizes and durations included, and any key the reply lacks leaves its field null.
 * writeToParcel and the Parcel constructor move those fifteen strings in one fixed order, index
 * first and source last. A Parcel stores no field names, so any change to the field list must be
 * made in both methods at the same position.
 */
package com.welravia.sem.module.car.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Music implements Parcelable {

    /**
     * Android finds CREATOR by this exact name to rebuild a Music. createFromParcel delegates to
     * the protected Parcel constructor, and newArray returns an array of nulls of the requested
     * size.
     */
    public static final Creator<Music> CREATOR = new Creator<Music>() {
        @Override
        public Music createFromParcel(Parcel source) {
            return new Music(source);
        }

        @Override
        public Music[] newArray(int size) {
            return new Music[size];
        }
    };

    /**
     * indx and seq are the same two keys that SeqIndex maps, so both classes fill index and
     * sequence from identical JSON names.
     */
    @SerializedName("indx")
    private String index;
    @SerializedName("seq")
    private String sequence;
    @SerializedName("name")
    private String name;
    @SerializedName("music_id")
    private String musicId;
    @SerializedName("big_img")
    private String bigImg;
    @SerializedName("small_img")
    private String smallImg;
    @SerializedName("music_order")
    private String order;
    /**
     * Several keys here differ from their Java names, such as singlername for singerName and
     * urlonline for onlineUrl; only the annotation strings have to match the reply.
     */
    @SerializedName("singlername")
    private String singerName;
    @SerializedName("urldownload")
    private String downloadUrl;
    @SerializedName("urlonline")
    private String onlineUrl;
    @SerializedName("fileSize")
    private String fileSize;
    @SerializedName("singlelyric")
    private String lyric;
    @SerializedName("singlefiletype")
    private String fileType;
    @SerializedName("singleduration")
    private String duration;
    @SerializedName("source")
    private String source;

    /**
     * Kept explicitly because the Parcel constructor would otherwise remove the implicit
     * no-argument constructor that empty instances need before the setters fill them.
     */
    public Music() {

    }

    public String getBigImg() {
        return bigImg;
    }

    public String getFileSize() {
        return fileSize;
    }

    public String getIndex() {
        return index;
    }

    public String getMusicId() {
        return musicId;
    }

    public String getOrder() {
        return order;
    }

    public String getName() {
        return name;
    }

    public String getSequence() {
        return sequence;
    }

    public String getSingerName() {
        return singerName;
    }

    public String getDuration() {
        return duration;
    }

    public String getFileType() {
        return fileType;
    }

    public String getLyric() {
        return lyric;
    }

    public String getSmallImg() {
        return smallImg;
    }

    public String getSource() {
        return source;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getOnlineUrl() {
        return onlineUrl;
    }

    /**
     * The flags argument is not used. Null strings round-trip as null, so a field that is unset
     * stays unset after parceling.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(index);
        parcel.writeString(sequence);
        parcel.writeString(name);
        parcel.writeString(musicId);
        parcel.writeString(bigImg);
        parcel.writeString(smallImg);
        parcel.writeString(order);
        parcel.writeString(singerName);
        parcel.writeString(downloadUrl);
        parcel.writeString(onlineUrl);
        parcel.writeString(fileSize);
        parcel.writeString(lyric);
        parcel.writeString(fileType);
        parcel.writeString(duration);
        parcel.writeString(source);
    }

    /**
     * Reads must follow the order of writeToParcel exactly. For example, swapping the downloadUrl
     * and onlineUrl reads here would silently exchange the two URLs rather than fail.
     */
    protected Music(Parcel in) {
        index = in.readString();
        sequence = in.readString();
        name = in.readString();
        musicId = in.readString();
        bigImg = in.readString();
        smallImg = in.readString();
        order = in.readString();
        singerName = in.readString();
        downloadUrl = in.readString();
        onlineUrl = in.readString();
        fileSize = in.readString();
        lyric = in.readString();
        fileType = in.readString();
        duration = in.readString();
        source = in.readString();
    }

    public void setBigImg(String bigImg) {
        this.bigImg = bigImg;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public void setMusicId(String musicId) {
        this.musicId = musicId;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSequence(String sequence) {
        this.sequence = sequence;
    }

    public void setSingerName(String singerName) {
        this.singerName = singerName;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public void setLyric(String lyric) {
        this.lyric = lyric;
    }

    public void setSmallImg(String smallImg) {
        this.smallImg = smallImg;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setOnlineUrl(String onlineUrl) {
        this.onlineUrl = onlineUrl;
    }

    /**
     * Zero: the parcel holds only strings and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
