/*
 * Wraps the Threads list from JSON on top of Status and parcels only that list. A presence byte
 * goes first, so a null list comes back as null and an empty one as empty.
 */
package ixmetro.com.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ThreadsList extends Status implements Parcelable {

    @SerializedName("Threads")
    private List<Thread> Threads = new ArrayList<Thread>();

    /**
     * Returns the live list, so changes made through it show up in the next parcel write.
     */
    public List<Thread> getThreads() {
        return Threads;
    }

    public void setThreads(List<Thread> Threads) {
        this.Threads = Threads;
    }

    /**
     * Reads the presence byte first; on 0x01 each Thread entry is rebuilt with Thread's class
     * loader into a fresh ArrayList. Status fields are not read here.
     */
    protected ThreadsList(Parcel in) {
        if (in.readByte() == 0x01) {
            Threads = new ArrayList<Thread>();
            in.readList(Threads, Thread.class.getClassLoader());
        } else {
            Threads = null;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (Threads == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(Threads);
        }
    }

    public static final Parcelable.Creator<ThreadsList> CREATOR = new Parcelable.Creator<ThreadsList>() {
        @Override
        public ThreadsList createFromParcel(Parcel in) {
            return new ThreadsList(in);
        }

        @Override
        public ThreadsList[] newArray(int size) {
            return new ThreadsList[size];
        }
    };
}
