/*
 * Holds JSON-mapped data, filled by Gson through the field annotations, that pairs a list of
 * header questions with a questions list, and lets it pass between Android components as a
 * Parcelable. writeToParcel and the Parcel constructor must use the same fields in the same order:
 * a presence byte, then the list if present, then the questions list.
 */
package ixmetro.com.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class HeaderContentList extends Status implements Parcelable {

    @SerializedName("HeaderQuestions")
    private List<Question> HeaderQuestions = new ArrayList<>();
    @SerializedName("QuestionList")
    private QuestionsList QuestionList;


    protected HeaderContentList(Parcel in) {
        // A 0x01 byte means a list follows, and 0x00 means the list was null when written, so null
        // and an empty list stay distinct across the parcel.
        if (in.readByte() == 0x01) {
            HeaderQuestions = new ArrayList<>();
            in.readList(HeaderQuestions, Question.class.getClassLoader());
        } else {
            HeaderQuestions = null;
        }
        // readValue reads the type tag that writeValue stored before the object, so a null
        // questions list is written as a null tag and comes back as null.
        QuestionList = (QuestionsList) in.readValue(QuestionsList.class.getClassLoader());
    }

    public List<Question> getHeaderQuestions() {
        return HeaderQuestions;
    }

    public void setHeaderQuestions(List<Question> HeaderQuestions) {
        this.HeaderQuestions = HeaderQuestions;
    }

    public QuestionsList getQuestionList() {
        return QuestionList;
    }

    public void setQuestionList(QuestionsList QuestionList) {
        this.QuestionList = QuestionList;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (HeaderQuestions == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(HeaderQuestions);
        }
        dest.writeValue(QuestionList);
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<HeaderContentList> CREATOR = new Parcelable.Creator<HeaderContentList>() {
        @Override
        public HeaderContentList createFromParcel(Parcel in) {
            return new HeaderContentList(in);
        }

        @Override
        public HeaderContentList[] newArray(int size) {
            return new HeaderContentList[size];
        }
    };
}
