/*
 * Wraps the list of Response items kept under the JSON key "Responses". It carries that list
 * through a Parcel behind a single presence byte, so a null list survives the round trip as null.
 */
package ixmetro.com.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public class QuestionResponses implements Parcelable {

    public static final Creator<QuestionResponses> CREATOR = new Creator<QuestionResponses>() {
        @Override
        public QuestionResponses createFromParcel(Parcel in) {
            return new QuestionResponses(in);
        }

        @Override
        public QuestionResponses[] newArray(int size) {
            return new QuestionResponses[size];
        }
    };
    /**
     * The list starts out empty, so an object whose list was never set returns an empty list
     * instead of null.
     */
    @SerializedName("Responses")
    private List<Response> Responses = new ArrayList<>();

    /**
     * The initial empty list is replaced: a flag of 0x01 means a list follows, and any other value
     * leaves Responses null.
     */
    protected QuestionResponses(Parcel in) {
        if (in.readByte() == 0x01) {
            Responses = new ArrayList<>();
            in.readList(Responses, Response.class.getClassLoader());
        } else {
            Responses = null;
        }
    }

    public List<Response> getResponses() {
        return Responses;
    }

    public void setResponses(List<Response> Responses) {
        this.Responses = Responses;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (Responses == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(Responses);
        }
    }
}
