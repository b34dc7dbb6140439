/*
 * Wraps a list of File entries, read from the JSON key FileList, on top of Status, and flattens
 * that list into a Parcel behind a presence flag so that a null list and an empty list stay
 * distinct.
 */
package ixmetro.com.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ProjectAvatarList extends Status implements Parcelable {

    @SerializedName("FileList")
    private List<File> FileList = new ArrayList<>();


    //==================================================
    //Getters and setters
    public List<File> getAvatars() {
        // Returns the stored list itself, so changes made by the caller also change this object.
        return FileList;
    }

    public void setAvatars(List<File> FileList) {
        this.FileList = FileList;
    }

    //==================================================
    //Parcelable
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A leading flag byte records whether the list is null
        if (FileList == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(this.FileList);
        }
    }

    protected ProjectAvatarList(Parcel in) {
        // Only a flag of exactly 1 means a list follows; any other byte leaves FileList null.
        if (in.readByte() == 1) {
            FileList = new ArrayList<File>();
            // readList appends into the fresh list, using File's class loader to rebuild each
            // element.
            in.readList(this.FileList, File.class.getClassLoader());
        } else {
            FileList = null;
        }
    }

    public static final Creator<ProjectAvatarList> CREATOR = new Creator<ProjectAvatarList>() {
        @Override
        public ProjectAvatarList createFromParcel(Parcel in) {
            return new ProjectAvatarList(in);
        }

        @Override
        public ProjectAvatarList[] newArray(int size) {
            return new ProjectAvatarList[size];
        }
    };
}
