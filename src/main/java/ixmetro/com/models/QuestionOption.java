/*
 * Describes one answer option of a question. Gson fills it from the JSON keys, while rank,
 * isSelected and selectedColumn hold the user's current choice on the client. The option travels
 * through a Parcel in a fixed field order. Equality compares OptionId and OptionText, while
 * hashCode uses OptionId alone, so two equal options always share a hash.
 */
package ixmetro.com.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@SuppressWarnings("ALL")
public class QuestionOption implements Parcelable {

    public static final Creator<QuestionOption> CREATOR = new Creator<QuestionOption>() {
        @Override
        public QuestionOption createFromParcel(Parcel in) {
            return new QuestionOption(in);
        }

        @Override
        public QuestionOption[] newArray(int size) {
            return new QuestionOption[size];
        }
    };
    /**
     * rank starts at -1 rather than 0. That applies to objects built by the no-arg constructor and
     * to Gson objects created through it; a parcel restores whatever value was written.
     */
    @Expose
    private int rank = -1;
    @Expose
    private boolean isSelected;
    @Expose
    private Column selectedColumn;
    @SerializedName("File")
    private File File;
    @SerializedName("FileId")
    private int FileId;
    @SerializedName("IsActive")
    private boolean IsActive;
    @SerializedName("OptionId")
    private int OptionId;
    @SerializedName("OptionSegments")
    private String OptionSegments;
    @SerializedName("OptionText")
    private String OptionText;
    @SerializedName("QuestionId")
    private int QuestionId;
    @SerializedName("SortOrder")
    private int SortOrder;

    public QuestionOption() {

    }

    protected QuestionOption(Parcel in) {
        rank = in.readInt();
        isSelected = in.readByte() != 0x00;
        // readValue reads a type tag and then the object. A null selectedColumn or File written by
        // writeValue therefore comes back as null.
        selectedColumn = (Column) in.readValue(Column.class.getClassLoader());
        File = (File) in.readValue(File.class.getClassLoader());
        FileId = in.readInt();
        IsActive = in.readByte() != 0x00;
        OptionId = in.readInt();
        OptionSegments = in.readString();
        OptionText = in.readString();
        QuestionId = in.readInt();
        SortOrder = in.readInt();
    }

    /**
     * Any code that turns the option into a string, such as string concatenation, gets OptionText,
     * which may be null.
     */
    @Override
    public String toString() {
        return OptionText;
    }

    /**
     * For example, two options both with OptionId 5 and text "Yes" are equal even when their rank,
     * isSelected or selectedColumn differ. TextUtils.equals also counts two null texts as equal.
     * Two options with the same id but different text are not equal, yet they share a hashCode,
     * which is allowed.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof QuestionOption) {
            QuestionOption questionOption = (QuestionOption) obj;
            if (questionOption.getOptionId() == OptionId && TextUtils.equals(questionOption.getOptionText(), OptionText))
                return true;
        }
        return false;
    }

    /**
     * Equal options always have the same OptionId, so using it as the hash keeps hashCode
     * consistent with equals.
     */
    @Override
    public int hashCode() {
        return OptionId;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public Column getSelectedColumn() {
        return selectedColumn;
    }

    public void setSelectedColumn(Column selectedColumn) {
        this.selectedColumn = selectedColumn;
    }

    public File getFile() {
        return File;
    }

    public void setFile(File File) {
        this.File = File;
    }

    public int getFileId() {
        return FileId;
    }

    public void setFileId(int FileId) {
        this.FileId = FileId;
    }

    public boolean getIsActive() {
        return IsActive;
    }

    public void setIsActive(boolean IsActive) {
        this.IsActive = IsActive;
    }

    public int getOptionId() {
        return OptionId;
    }

    public void setOptionId(int OptionId) {
        this.OptionId = OptionId;
    }

    public String getOptionSegments() {
        return OptionSegments;
    }

    public void setOptionSegments(String OptionSegments) {
        this.OptionSegments = OptionSegments;
    }

    public String getOptionText() {
        return OptionText;
    }

    public void setOptionText(String OptionText) {
        this.OptionText = OptionText;
    }

    public int getQuestionId() {
        return QuestionId;
    }

    public void setQuestionId(int QuestionId) {
        this.QuestionId = QuestionId;
    }

    public int getSortOrder() {
        return SortOrder;
    }

    public void setSortOrder(int SortOrder) {
        this.SortOrder = SortOrder;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes fields in exactly the order the Parcel constructor reads them. selectedColumn and
     * File go through writeValue so that null is kept.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(rank);
        dest.writeByte((byte) (isSelected ? 0x01 : 0x00));
        dest.writeValue(selectedColumn);
        dest.writeValue(File);
        dest.writeInt(FileId);
        dest.writeByte((byte) (IsActive ? 0x01 : 0x00));
        dest.writeInt(OptionId);
        dest.writeString(OptionSegments);
        dest.writeString(OptionText);
        dest.writeInt(QuestionId);
        dest.writeInt(SortOrder);
    }
}
