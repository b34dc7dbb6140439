/*
 * Carries the unread count that both unread-count calls return, on top of Status, and parcels it.
 * Gson reads the count from the "UnreadCount" key, and only that int is written to and read from
 * the Parcel.
 */
package ixmetro.com.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class UnreadMessageCount extends Status implements Parcelable{

    @SerializedName("UnreadCount")
    private int UnreadCount;

    public int getUnreadCount() {
        return UnreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        UnreadCount = unreadCount;
    }

    public static final Parcelable.Creator<UnreadMessageCount> CREATOR = new Parcelable.Creator<UnreadMessageCount>() {
        @Override
        public UnreadMessageCount createFromParcel(Parcel source) {
            return new UnreadMessageCount(source);
        }

        @Override
        public UnreadMessageCount[] newArray(int size) {
            return new UnreadMessageCount[size];
        }
    };

    /**
     * A Parcel has no field names, so any added field must be written and read at the same
     * position here and in writeToParcel.
     */
    protected UnreadMessageCount(Parcel in) {
        UnreadCount = in.readInt();
    }

    public UnreadMessageCount() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.UnreadCount);
    }
}
