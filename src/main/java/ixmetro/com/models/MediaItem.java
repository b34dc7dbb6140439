/*
 * A mutable value object: callers set the path, thumbnail and size text one by one through
 * setters. It is flattened to a parcel as three strings and rebuilt from them in the same order.
 */
package ixmetro.com.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A picked file ready for upload: its path, a thumbnail path for videos and its size as text.
 * Parcelable because Question keeps these in its parcel.
 */
public class MediaItem implements Parcelable {

    private String filePath;
    private String thumbnail;
    private String sizeText;

    public MediaItem() {}

    /**
     * Reads filePath, thumbnail and sizeText in the order writeToParcel writes them; a null string
     * that was written comes back as null.
     */
    protected MediaItem(Parcel in) {
        filePath = in.readString();
        thumbnail = in.readString();
        sizeText = in.readString();
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getSizeText() {
        return sizeText;
    }

    public void setSizeText(String sizeText) {
        this.sizeText = sizeText;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(filePath);
        dest.writeString(thumbnail);
        dest.writeString(sizeText);
    }

    /**
     * Android uses this creator to rebuild MediaItem objects and arrays when a parcel is unpacked.
     */
    public static final Parcelable.Creator<MediaItem> CREATOR = new Parcelable.Creator<MediaItem>() {
        @Override
        public MediaItem createFromParcel(Parcel in) {
            return new MediaItem(in);
        }

        @Override
        public MediaItem[] newArray(int size) {
            return new MediaItem[size];
        }
    };
}
