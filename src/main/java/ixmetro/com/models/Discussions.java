/*
 * Holds a title, a flag for showing the discussion header and a nested TopicsList, all filled by
 * Gson and parcelled in that order, with the nested list written as its own Parcelable.
 */
package ixmetro.com.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Discussions implements Parcelable {

    @SerializedName("Title")
    private String Title;
    @SerializedName("ShowDiscussionHeader")
    private boolean ShowDiscussionHeader;
    @SerializedName("TopicsList")
    private TopicsList TopicsList;

    public Discussions() {}

    protected Discussions(Parcel in) {
        Title = in.readString();
        // The flag is stored as one byte, 1 for true and 0 for false, and any nonzero byte reads
        // back as true.
        ShowDiscussionHeader = in.readByte() != 0;
        // Passing the class loader of TopicsList lets the parcel find that class when it rebuilds
        // the nested object.
        TopicsList = in.readParcelable(TopicsList.class.getClassLoader());
    }

    public String getTitle() {
        return Title;
    }

    public boolean getShowDiscussionHeader() {
        return ShowDiscussionHeader;
    }

    public TopicsList getTopicsList() {
        return TopicsList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(Title);
        dest.writeByte((byte) (ShowDiscussionHeader ? 1 : 0));
        dest.writeParcelable(TopicsList, flags);
    }

    public static final Parcelable.Creator<Discussions> CREATOR = new Parcelable.Creator<Discussions>() {
        @Override
        public Discussions createFromParcel(Parcel in) {
            return new Discussions(in);
        }

        @Override
        public Discussions[] newArray(int size) {
            return new Discussions[size];
        }
    };
}
