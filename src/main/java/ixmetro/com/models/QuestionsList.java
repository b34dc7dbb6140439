/*
 * Holds the Question objects that Gson reads from the Questions key, next to the inherited Status
 * flag. In the parcel, a marker byte comes before the list, so a null list survives the trip as
 * null.
 */
package ixmetro.com.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class QuestionsList extends Status implements Parcelable {

    @SerializedName("Questions")
    private List<Question> Questions = new ArrayList<>();

    public QuestionsList() {}

    protected QuestionsList(Parcel in) {
        // Marker 0x01 means a list follows, and it is read into a fresh ArrayList using the
        // Question class loader. Marker 0x00 restores null, matching the two branches of
        // writeToParcel.
        if (in.readByte() == 0x01) {
            Questions = new ArrayList<>();
            in.readList(Questions, Question.class.getClassLoader());
        } else {
            Questions = null;
        }
    }

    public List<Question> getQuestions() {
        return Questions;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (Questions == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(Questions);
        }
    }

    public static final Parcelable.Creator<QuestionsList> CREATOR = new Parcelable.Creator<QuestionsList>() {
        @Override
        public QuestionsList createFromParcel(Parcel in) {
            return new QuestionsList(in);
        }

        @Override
        public QuestionsList[] newArray(int size) {
            return new QuestionsList[size];
        }
    };
}
