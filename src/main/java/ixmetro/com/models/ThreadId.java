/*
 * Carries a single thread id, read from the ThreadId JSON key, on top of whatever Status declares,
 * and parcels it as one int.
 */
package ixmetro.com.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ThreadId extends Status implements Parcelable {

    @SerializedName("ThreadId")
    private int ThreadId;

    public int getThreadId() {
        return ThreadId;
    }

    public void setThreadId(int threadId) {
        ThreadId = threadId;
    }

    /**
     * Reads back the one int that writeToParcel writes. Fields inherited from Status are not read
     * here and keep what the implicit call to Status's no-arg constructor gives them.
     */
    protected ThreadId(Parcel in) {
        ThreadId = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(ThreadId);
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<ThreadId> CREATOR = new Parcelable.Creator<ThreadId>() {
        @Override
        public ThreadId createFromParcel(Parcel in) {
            return new ThreadId(in);
        }

        @Override
        public ThreadId[] newArray(int size) {
            return new ThreadId[size];
        }
    };
}
