/*
 * Holds one question record that Gson fills from the JSON keys named in the @SerializedName
 * annotations. It also carries two further fields, alImages and inputText, which are marked
 * @Expose instead of being given a JSON key. Through Parcelable, the whole object can be flattened
 * into an Android Parcel and rebuilt with CREATOR, including its nested File, QuestionOption and
 * Column lists. writeToParcel and the Parcel constructor walk the fields in the same order and
 * with the same types, so the two must always be changed together. Every list is preceded by a
 * presence byte, which lets a null list come back as null.
 */
package ixmetro.com.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public class Question implements Parcelable {

    /**
     * Android finds this static field by name when it rebuilds a Question from a parcel.
     * createFromParcel hands the work to the Parcel constructor, and newArray only allocates an
     * array whose slots are all null.
     */
    public static final Creator<Question> CREATOR = new Creator<Question>() {
        @Override
        public Question createFromParcel(Parcel in) {
            return new Question(in);
        }

        @Override
        public Question[] newArray(int size) {
            return new Question[size];
        }
    };
    @SerializedName("EnableEmoticons")
    private boolean EnableEmoticons;
    @SerializedName("EnableHighlighter")
    private boolean EnableHighlighter;
    @SerializedName("EnablePencil")
    private boolean EnablePencil;
    @SerializedName("EnableTextbox")
    private boolean EnableTextbox;
    @SerializedName("EnableUpload")
    private boolean EnableUpload;
    @SerializedName("MediaId")
    private int MediaId;
    @SerializedName("OtherTextbox")
    private String OtherTextbox;
    @SerializedName("MediaDescriptionRequired")
    private String MediaDescriptionRequired;
    @SerializedName("QuestionId")
    private int QuestionId;
    @SerializedName("TopicId")
    private int TopicId;
    @SerializedName("TabId")
    private int TabId;
    @SerializedName("QuestionText")
    private String QuestionText;
    @SerializedName("QuestionTypeId")
    private int QuestionTypeId;
    @SerializedName("SortOrder")
    private int SortOrder;
    @SerializedName("IsActive")
    private boolean IsActive;
    @SerializedName("IsHeader")
    private boolean IsHeader;
    @SerializedName("IsRequired")
    private boolean IsRequired;
    @SerializedName("MinSelect")
    private int MinSelect;
    @SerializedName("MaxSelect")
    private int MaxSelect;
    @SerializedName("RandomizeOptions")
    private boolean RandomizeOptions;
    @SerializedName("Columns")
    private int Columns;
    @SerializedName("MinimumCharacters")
    private int MinimumCharacters;
    @SerializedName("MaximumCharacters")
    private int MaximumCharacters;
    @SerializedName("MediaTypeId")
    private int MediaTypeId;
    @SerializedName("MaxRecordingTime")
    private int MaxRecordingTime;
    @SerializedName("PipingQuestionId")
    private int PipingQuestionId;
    @SerializedName("PipingQuestionCol")
    private int PipingQuestionCol;
    @SerializedName("PipingResponse")
    private String PipingResponse;
    /**
     * PipingFiles, QuestionGallery and Files all hold File items, and each of the three gets its
     * own presence flag in the parcel.
     */
    @SerializedName("PipingFiles")
    private List<File> PipingFiles;
    @SerializedName("QuestionGallery")
    private List<File> QuestionGallery;
    @SerializedName("Files")
    private List<File> Files;
    @SerializedName("QuestionOptions")
    private List<QuestionOption> QuestionOptions;
    @SerializedName("QuestionColumns")
    private List<Column> QuestionColumns;

    /**
     * This list is filled on the client; getAlImages creates it on first use when it is null.
     */
    @Expose
    private ArrayList<MediaItem> alImages;
    @Expose
    private String inputText;

    /**
     * Every JSON list starts out empty, so on a freshly built object the list getters return a
     * usable list rather than null. When Gson builds the object through this constructor, a key
     * missing from the JSON leaves that empty list in place.
     */
    public Question() {
        Files = new ArrayList<>();
        PipingFiles = new ArrayList<>();
        QuestionGallery = new ArrayList<>();
        QuestionOptions = new ArrayList<>();
        QuestionColumns = new ArrayList<>();
    }

    /**
     * The empty lists assigned first are all replaced further down, each by a list read from the
     * parcel or by null. So unlike the no-arg constructor, this one can leave a list null when it
     * was null at write time. Reads must follow the exact order of writeToParcel.
     */
    protected Question(Parcel in) {
        Files = new ArrayList<>();
        PipingFiles = new ArrayList<>();
        QuestionGallery = new ArrayList<>();
        QuestionOptions = new ArrayList<>();
        QuestionColumns = new ArrayList<>();
        // A presence byte of 0x01 means a list follows; any other value means null was written and
        // nothing more belongs to this field. readList is given MediaItem's class loader so it can
        // create the elements.
        if (in.readByte() == 0x01) {
            alImages = new ArrayList<>();
            in.readList(alImages, MediaItem.class.getClassLoader());
        } else {
            alImages = null;
        }
        inputText = in.readString();
        // Each boolean takes one byte. Any nonzero byte reads back as true, and writeToParcel only
        // ever writes 0x01 or 0x00.
        EnableEmoticons = in.readByte() != 0x00;
        EnableHighlighter = in.readByte() != 0x00;
        EnablePencil = in.readByte() != 0x00;
        EnableTextbox = in.readByte() != 0x00;
        EnableUpload = in.readByte() != 0x00;
        MediaId = in.readInt();
        OtherTextbox = in.readString();
        MediaDescriptionRequired = in.readString();
        QuestionId = in.readInt();
        TopicId = in.readInt();
        TabId = in.readInt();
        QuestionText = in.readString();
        QuestionTypeId = in.readInt();
        SortOrder = in.readInt();
        IsActive = in.readByte() != 0x00;
        IsHeader = in.readByte() != 0x00;
        IsRequired = in.readByte() != 0x00;
        MinSelect = in.readInt();
        MaxSelect = in.readInt();
        RandomizeOptions = in.readByte() != 0x00;
        Columns = in.readInt();
        MinimumCharacters = in.readInt();
        MaximumCharacters = in.readInt();
        MediaTypeId = in.readInt();
        MaxRecordingTime = in.readInt();
        PipingQuestionId = in.readInt();
        PipingQuestionCol = in.readInt();
        PipingResponse = in.readString();
        // The five list blocks come in a fixed order (PipingFiles, QuestionGallery, Files,
        // QuestionOptions, QuestionColumns). This order has to match the end of writeToParcel, or
        // each list is read into the wrong field.
        if (in.readByte() == 0x01) {
            PipingFiles = new ArrayList<>();
            in.readList(PipingFiles, File.class.getClassLoader());
        } else {
            PipingFiles = null;
        }
        if (in.readByte() == 0x01) {
            QuestionGallery = new ArrayList<>();
            in.readList(QuestionGallery, File.class.getClassLoader());
        } else {
            QuestionGallery = null;
        }
        if (in.readByte() == 0x01) {
            Files = new ArrayList<>();
            in.readList(Files, File.class.getClassLoader());
        } else {
            Files = null;
        }
        if (in.readByte() == 0x01) {
            QuestionOptions = new ArrayList<>();
            in.readList(QuestionOptions, QuestionOption.class.getClassLoader());
        } else {
            QuestionOptions = null;
        }
        if (in.readByte() == 0x01) {
            QuestionColumns = new ArrayList<>();
            in.readList(QuestionColumns, Column.class.getClassLoader());
        } else {
            QuestionColumns = null;
        }
    }

    /**
     * Never returns null. If the field is null, an empty list is created and stored before it is
     * returned, so a caller can add items straight away and they stay on this question. After
     * setAlImages(null), the next call here creates a new empty list.
     */
    public ArrayList<MediaItem> getAlImages() {
        if (alImages == null) {
            alImages = new ArrayList<>();
        }
        return alImages;
    }

    public void setAlImages(ArrayList<MediaItem> alImages) {
        this.alImages = alImages;
    }

    public String getInputText() {
        return inputText;
    }

    public void setInputText(String inputText) {
        this.inputText = inputText;
    }

    public boolean getEnableEmoticons() {
        return EnableEmoticons;
    }

    public void setEnableEmoticons(boolean EnableEmoticons) {
        this.EnableEmoticons = EnableEmoticons;
    }

    public boolean getEnableHighlighter() {
        return EnableHighlighter;
    }

    public void setEnableHighlighter(boolean EnableHighlighter) {
        this.EnableHighlighter = EnableHighlighter;
    }

    public boolean getEnablePencil() {
        return EnablePencil;
    }

    public void setEnablePencil(boolean EnablePencil) {
        this.EnablePencil = EnablePencil;
    }

    public boolean getEnableTextbox() {
        return EnableTextbox;
    }

    public void setEnableTextbox(boolean EnableTextbox) {
        this.EnableTextbox = EnableTextbox;
    }

    public boolean getEnableUpload() {
        return EnableUpload;
    }

    public void setEnableUpload(boolean EnableUpload) {
        this.EnableUpload = EnableUpload;
    }

    public int getMediaId() {
        return MediaId;
    }

    public void setMediaId(int MediaId) {
        this.MediaId = MediaId;
    }

    public String getOtherTextbox() {
        return OtherTextbox;
    }

    public void setOtherTextbox(String OtherTextbox) {
        this.OtherTextbox = OtherTextbox;
    }

    public String getMediaDescriptionRequired() {
        return MediaDescriptionRequired;
    }

    /**
     * The parameter name differs in case from the field, which is why the field is assigned
     * without this.
     */
    public void setMediaDescriptionRequired(String mediaDescriptionRequired) {
        MediaDescriptionRequired = mediaDescriptionRequired;
    }

    public int getQuestionId() {
        return QuestionId;
    }

    public void setPipingFiles(List<File> PipingFiles) {
        this.PipingFiles = PipingFiles;
    }

    public void setQuestionId(int QuestionId) {
        this.QuestionId = QuestionId;
    }

    public int getTopicId() {
        return TopicId;
    }

    public void setTopicId(int TopicId) {
        this.TopicId = TopicId;
    }


    public int getTabId() {
        return TabId;
    }

    public void setTabId(int TabId) {
        this.TabId = TabId;
    }

    public String getQuestionText() {
        return QuestionText;
    }

    public void setQuestionText(String QuestionText) {
        this.QuestionText = QuestionText;
    }

    public int getQuestionTypeId() {
        return QuestionTypeId;
    }

    public void setQuestionTypeId(int QuestionTypeId) {
        this.QuestionTypeId = QuestionTypeId;
    }

    public int getSortOrder() {
        return SortOrder;
    }

    public void setSortOrder(int SortOrder) {
        this.SortOrder = SortOrder;
    }

    public boolean getIsActive() {
        return IsActive;
    }

    public void setIsActive(boolean IsActive) {
        this.IsActive = IsActive;
    }

    public boolean getIsRequired() {
        return IsRequired;
    }

    public void setIsRequired(boolean IsRequired) {
        this.IsRequired = IsRequired;
    }

    public boolean getIsHeader() {
        return IsHeader;
    }

    public void setIsHeader(boolean IsHeader) {
        this.IsHeader = IsHeader;
    }

    public int getMinSelect() {
        return MinSelect;
    }

    public void setMinSelect(int MinSelect) {
        this.MinSelect = MinSelect;
    }

    public int getMaxSelect() {
        return MaxSelect;
    }

    public void setMaxSelect(int MaxSelect) {
        this.MaxSelect = MaxSelect;
    }

    public boolean getRandomizeOptions() {
        return RandomizeOptions;
    }

    public void setRandomizeOptions(boolean RandomizeOptions) {
        this.RandomizeOptions = RandomizeOptions;
    }

    public int getColumns() {
        return Columns;
    }

    public void setColumns(int Columns) {
        this.Columns = Columns;
    }

    public int getMinimumCharacters() {
        return MinimumCharacters;
    }

    public void setMinimumCharacters(int MinimumCharacters) {
        this.MinimumCharacters = MinimumCharacters;
    }

    public int getMaximumCharacters() {
        return MaximumCharacters;
    }

    public void setMaximumCharacters(int MaximumCharacters) {
        this.MaximumCharacters = MaximumCharacters;
    }

    public int getMediaTypeId() {
        return MediaTypeId;
    }

    public void setMediaTypeId(int MediaTypeId) {
        this.MediaTypeId = MediaTypeId;
    }

    public int getMaxRecordingTime() {
        return MaxRecordingTime;
    }

    public void setMaxRecordingTime(int MaxRecordingTime) {
        this.MaxRecordingTime = MaxRecordingTime;
    }

    public int getPipingQuestionId() {
        return PipingQuestionId;
    }

    public void setPipingQuestionId(int PipingQuestionId) {
        this.PipingQuestionId = PipingQuestionId;
    }

    public int getPipingQuestionCol() {
        return PipingQuestionCol;
    }

    public void setPipingQuestionCol(int PipingQuestionCol) {
        this.PipingQuestionCol = PipingQuestionCol;
    }

    public String getPipingResponse() {
        return PipingResponse;
    }

    public void setPipingResponse(String PipingResponse) {
        this.PipingResponse = PipingResponse;
    }

    /**
     * The list getters return the stored list itself, not a copy, so a caller that changes it
     * changes this question. After unparcelling, or after a setter was given null, the list may be
     * null. Files can only be changed through the list getFiles returns.
     */
    public List<File> getPipingFiles() {
        return PipingFiles;
    }

    public List<File> getQuestionGallery() {
        return QuestionGallery;
    }

    public void setQuestionGallery(List<File> QuestionGallery) {
        this.QuestionGallery = QuestionGallery;
    }

    public List<File> getFiles() {
        return Files;
    }

    public List<QuestionOption> getQuestionOptions() {
        return QuestionOptions;
    }

    public void setQuestionOptions(List<QuestionOption> QuestionOptions) {
        this.QuestionOptions = QuestionOptions;
    }

    public List<Column> getQuestionColumns() {
        return QuestionColumns;
    }

    public void setQuestionColumns(List<Column> QuestionColumns) {
        this.QuestionColumns = QuestionColumns;
    }

    /**
     * Returns 0 because the flattened data contains no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here is the wire layout that the Parcel constructor reads back. A new field
     * has to go in at the same position in both methods. Otherwise every later field is read
     * shifted, and the rebuilt values are wrong or the read fails.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // For example, a null alImages writes a single 0x00 byte and nothing else. The constructor
        // then reads 0, sets null and skips readList.
        if (alImages == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            // writeList writes each element with Parcel.writeValue, which throws at runtime for an
            // element type a Parcel cannot write.
            dest.writeList(alImages);
        }
        dest.writeString(inputText);
        // Booleans become a 0x01 or 0x00 byte, which the constructor turns back into true or
        // false.
        dest.writeByte((byte) (EnableEmoticons ? 0x01 : 0x00));
        dest.writeByte((byte) (EnableHighlighter ? 0x01 : 0x00));
        dest.writeByte((byte) (EnablePencil ? 0x01 : 0x00));
        dest.writeByte((byte) (EnableTextbox ? 0x01 : 0x00));
        dest.writeByte((byte) (EnableUpload ? 0x01 : 0x00));
        dest.writeInt(MediaId);
        dest.writeString(OtherTextbox);
        dest.writeString(MediaDescriptionRequired);
        dest.writeInt(QuestionId);
        dest.writeInt(TopicId);
        dest.writeInt(TabId);
        dest.writeString(QuestionText);
        dest.writeInt(QuestionTypeId);
        dest.writeInt(SortOrder);
        dest.writeByte((byte) (IsActive ? 0x01 : 0x00));
        dest.writeByte((byte) (IsHeader ? 0x01 : 0x00));
        dest.writeByte((byte) (IsRequired ? 0x01 : 0x00));
        dest.writeInt(MinSelect);
        dest.writeInt(MaxSelect);
        dest.writeByte((byte) (RandomizeOptions ? 0x01 : 0x00));
        dest.writeInt(Columns);
        dest.writeInt(MinimumCharacters);
        dest.writeInt(MaximumCharacters);
        dest.writeInt(MediaTypeId);
        dest.writeInt(MaxRecordingTime);
        dest.writeInt(PipingQuestionId);
        dest.writeInt(PipingQuestionCol);
        dest.writeString(PipingResponse);
        // Each of the five lists below gets a presence byte followed, when the list is not null,
        // by its contents. They are written in the same order the constructor reads them.
        if (PipingFiles == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(PipingFiles);
        }
        if (QuestionGallery == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(QuestionGallery);
        }
        if (Files == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(Files);
        }
        if (QuestionOptions == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(QuestionOptions);
        }
        if (QuestionColumns == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(QuestionColumns);
        }
    }
}
