/*
 * Wraps a list of notification messages together with a last-read string, as parsed by Gson, and
 * marshals both through an Android Parcel. A presence byte ahead of the list keeps null distinct
 * from empty, and the string follows the list, so writer and reader must keep that order.
 */
package ixmetro.com.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class NotificationList extends Status implements Parcelable {

    @SerializedName("ACList")
    private List<NotificationMessage> ACList;
    @SerializedName("LastRead")
    private String LastRead;

    protected NotificationList(Parcel in) {
        // For example, an empty list writes 0x01 and then a count of 0, and reads back as an empty
        // ArrayList. A null list writes only 0x00 and stays null.
        if (in.readByte() == 0x01) {
            ACList = new ArrayList<NotificationMessage>();
            in.readList(ACList, NotificationMessage.class.getClassLoader());
        } else {
            ACList = null;
        }
        // writeString and readString carry null, so a missing LastRead survives the round trip.
        LastRead = in.readString();
    }

    public List<NotificationMessage> getACList() {
        return ACList;
    }

    public void setACList(List<NotificationMessage> ACList) {
        this.ACList = ACList;
    }

    public String getLastRead() {
        return LastRead;
    }

    public void setLastRead(String LastRead) {
        this.LastRead = LastRead;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (ACList == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(ACList);
        }
        dest.writeString(LastRead);
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<NotificationList> CREATOR = new Parcelable.Creator<NotificationList>() {
        @Override
        public NotificationList createFromParcel(Parcel in) {
            return new NotificationList(in);
        }

        @Override
        public NotificationList[] newArray(int size) {
            return new NotificationList[size];
        }
    };
}
