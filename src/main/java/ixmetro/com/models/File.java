/*
 * Describes a file by id, name, URL, extension and video thumbnail. Gson fills it from the keys of
 * the same names, and it travels between components as a Parcelable of one int and four strings.
 */
package ixmetro.com.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class File implements Parcelable {

    @SerializedName("FileId")
    private int FileId;
    @SerializedName("FileName")
    private String FileName;
    @SerializedName("FileURL")
    private String FileURL;
    @SerializedName("FileExtension")
    private String FileExtension;
    @SerializedName("VideoThumbnail")
    private String VideoThumbnail;

    public File() {}

    /**
     * Reads in exactly the write order: id, name, URL, extension, thumbnail. A new field has to go
     * at the same position in both this constructor and writeToParcel.
     */
    protected File(Parcel in) {
        FileId = in.readInt();
        FileName = in.readString();
        FileURL = in.readString();
        FileExtension = in.readString();
        VideoThumbnail = in.readString();
    }

    public int getFileId() {
        return FileId;
    }

    public String getFileName() {
        return FileName;
    }

    public String getFileURL() {
        return FileURL;
    }

    public String getFileExtension() {
        return FileExtension;
    }

    public String getVideoThumbnail() {
        return VideoThumbnail;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(FileId);
        dest.writeString(FileName);
        dest.writeString(FileURL);
        dest.writeString(FileExtension);
        dest.writeString(VideoThumbnail);
    }

    /**
     * Android calls this creator to rebuild File objects, and arrays of them, from a parcel.
     */
    public static final Parcelable.Creator<File> CREATOR = new Parcelable.Creator<File>() {
        @Override
        public File createFromParcel(Parcel in) {
            return new File(in);
        }

        @Override
        public File[] newArray(int size) {
            return new File[size];
        }
    };
}
