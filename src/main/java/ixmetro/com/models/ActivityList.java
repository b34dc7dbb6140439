package ixmetro.com.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ActivityList extends Status implements Parcelable {

    @SerializedName("Discussions")
    private List<Discussions> Discussions = new ArrayList<>();

    public ActivityList() {}

    protected ActivityList(Parcel in) {
        if (in.readByte() == 0x01) {
            Discussions = new ArrayList<>();
            in.readList(Discussions, Discussions.class.getClassLoader());
        } else {
            Discussions = null;
        }
    }

    public List<Discussions> getDiscussions() {
        return Discussions;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (Discussions == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(Discussions);
        }
    }

    public static final Parcelable.Creator<ActivityList> CREATOR = new Parcelable.Creator<ActivityList>() {
        @Override
        public ActivityList createFromParcel(Parcel in) {
            return new ActivityList(in);
        }

        @Override
        public ActivityList[] newArray(int size) {
            return new ActivityList[size];
        }
    };
}
