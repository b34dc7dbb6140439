/*
 * Holds the topic list that the GetTopic call returns, on top of the Status fields, and lets it
 * travel through a Parcel. Gson fills the list from the "Topics" JSON key. writeToParcel writes a
 * presence byte and then the list, and the Parcel constructor reads them back in the same order;
 * only the list goes into the Parcel.
 */
package ixmetro.com.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class TopicsList extends Status implements Parcelable {

    @SerializedName("Topics")
    private List<Topics> Topics = new ArrayList<>();

    public List<Topics> getTopics() {
        return Topics;
    }

    public void setTopics(List<Topics> Topics) {
        this.Topics = Topics;
    }

    public static final Creator<TopicsList> CREATOR = new Creator<TopicsList>() {
        @Override
        public TopicsList createFromParcel(Parcel in) {
            return new TopicsList(in);
        }

        @Override
        public TopicsList[] newArray(int size) {
            return new TopicsList[size];
        }
    };

    protected TopicsList(Parcel in) {
        // The flag byte lets a null list survive the round trip: 0 restores null, 1 means a list
        // follows. Its read order must match writeToParcel.
        if (in.readByte() == 1) {
            Topics = new ArrayList<>();
            in.readList(Topics, Topics.class.getClassLoader());
        } else {
            Topics = null;
        }
    }


    public TopicsList() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (Topics == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(Topics);
        }
    }
}
