/*
 * Carries one answer to a question, with its ids, texts and attached File list, as Gson maps it
 * from JSON keys and as a Parcelable for passing between Android components. writeToParcel and the
 * Parcel constructor must stay in lock-step. They handle nine int or string fields in a fixed
 * order, then a one-byte presence flag, then the list only when that flag is set. The getters and
 * setters read or replace one field each.
 */
package ixmetro.com.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Response implements Parcelable {

    @SerializedName("ThreadId")
    private int ThreadId;

    @SerializedName("QuestionId")
    private int QuestionId;

    @SerializedName("ResponseText")
    private String ResponseText;

    @SerializedName("OptionId")
    private int OptionId;

    @SerializedName("ColumnId")
    private int ColumnId;

    @SerializedName("FileId")
    private int FileId;

    @SerializedName("SortOrder")
    private int SortOrder;

    @SerializedName("QuestionText")
    private String QuestionText;

    @SerializedName("QuestionTextShort")
    private String QuestionTextShort;

    /**
     * Starts as an empty list rather than null, so an instance made with the no-arg constructor
     * reads as having no files. setFiles, or a parcel carrying the absent flag, can still make it
     * null.
     */
    @SerializedName("Files")
    private List<File> Files = new ArrayList<File>();


    public Response() {}

    protected Response(Parcel in) {
        ThreadId = in.readInt();
        QuestionId = in.readInt();
        ResponseText = in.readString();
        OptionId = in.readInt();
        ColumnId = in.readInt();
        FileId = in.readInt();
        SortOrder = in.readInt();
        QuestionText = in.readString();
        QuestionTextShort = in.readString();
        // The flag byte lets a null list survive the round trip: 0x00 means it was null and 0x01
        // means a list follows. A list with zero entries therefore returns as an empty ArrayList,
        // not as null.
        if (in.readByte() == 0x01) {
            Files = new ArrayList<File>();
            // readList appends into the fresh list and resolves each entry with File's class
            // loader.
            in.readList(Files, File.class.getClassLoader());
        } else {
            Files = null;
        }
    }

    public int getThreadId() {
        return ThreadId;
    }
    public void setThreadId(int ThreadId) {
        this.ThreadId = ThreadId;
    }

    public int getQuestionId() {
        return QuestionId;
    }
    public void setQuestionId(int QuestionId) {
        this.QuestionId = QuestionId;
    }

    public String getResponseText() {
        return ResponseText;
    }
    public void setResponseText(String ResponseText) {
        this.ResponseText = ResponseText;
    }

    public int getOptionId() {
        return OptionId;
    }
    public void setOptionId(int OptionId) {
        this.OptionId = OptionId;
    }

    public int getColumnId() {
        return ColumnId;
    }
    public void setColumnId(int ColumnId) {
        this.ColumnId = ColumnId;
    }

    public int getFileId() {
        return FileId;
    }
    public void setFileId(int FileId) {
        this.FileId = FileId;
    }

    public int getSortOrder() {
        return SortOrder;
    }
    public void setSortOrder(int SortOrder) {
        this.SortOrder = SortOrder;
    }

    public String getQuestionText() {
        return QuestionText;
    }
    public void setQuestionText(String QuestionText) {
        this.QuestionText = QuestionText;
    }

    public String getQuestionTextShort() {
        return QuestionTextShort;
    }
    public void setQuestionTextShort(String questionTextShort) {
        QuestionTextShort = questionTextShort;
    }

    /**
     * Returns the stored list itself, not a copy, so callers who add or remove entries change this
     * Response and what it later writes to a parcel.
     */
    public List<File> getFiles() {
        return Files;
    }
    public void setFiles(List<File> Files) {
        this.Files = Files;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(ThreadId);
        dest.writeInt(QuestionId);
        dest.writeString(ResponseText);
        dest.writeInt(OptionId);
        dest.writeInt(ColumnId);
        dest.writeInt(FileId);
        dest.writeInt(SortOrder);
        dest.writeString(QuestionText);
        dest.writeString(QuestionTextShort);
        // The leading byte tells null and non-null lists apart, and the Parcel constructor tests
        // it before calling readList. Writing the list without that byte would throw every later
        // read out of step.
        if (Files == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(Files);
        }
    }

    public static final Parcelable.Creator<Response> CREATOR = new Parcelable.Creator<Response>() {
        @Override
        public Response createFromParcel(Parcel in) {
            return new Response(in);
        }

        @Override
        public Response[] newArray(int size) {
            return new Response[size];
        }
    };
}
