/*
 * Holds an avatar reference that Gson reads from the AvatarFileKey and AvatarFilePath keys, and
 * that moves between Android components as a Parcelable. Both strings travel through the parcel,
 * key first and then path.
 */
package ixmetro.com.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AuthorAvatar implements Parcelable {

    @SerializedName("AvatarFileKey")
    private String AvatarFileKey;
    @SerializedName("AvatarFilePath")
    private String AvatarFilePath;

    public AuthorAvatar() {}

    /**
     * Reads the fields in the same order writeToParcel wrote them; swapping the two reads would
     * exchange the key and the path.
     */
    protected AuthorAvatar(Parcel in) {
        AvatarFileKey = in.readString();
        AvatarFilePath = in.readString();
    }

    public void setAvatarFileKey(String AvatarFileKey) {
        this.AvatarFileKey = AvatarFileKey;
    }

    public String getAvatarFilePath() {
        return AvatarFilePath;
    }

    public void setAvatarFilePath(String AvatarFilePath) {
        this.AvatarFilePath = AvatarFilePath;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(AvatarFileKey);
        dest.writeString(AvatarFilePath);
    }

    /**
     * Android uses this creator to rebuild instances, and arrays of them, from a parcel.
     */
    public static final Parcelable.Creator<AuthorAvatar> CREATOR = new Parcelable.Creator<AuthorAvatar>() {
        @Override
        public AuthorAvatar createFromParcel(Parcel in) {
            return new AuthorAvatar(in);
        }

        @Override
        public AuthorAvatar[] newArray(int size) {
            return new AuthorAvatar[size];
        }
    };
}
