/*
 * Describes one discussion topic as Gson maps it from JSON and as a Parcelable for passing between
 * Android components. It holds ids, dates kept as strings, five response and read flags, type
 * codes, an unread count and a HeaderContentList. The Parcel constructor and writeToParcel list
 * all twenty-one fields in the same order, which here matches declaration order, so a new field
 * must go in at the same position in both. Dates stay raw strings, since nothing here parses or
 * compares them. The remaining members read or replace one field each.
 */
package ixmetro.com.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Declares no public constructor, only the protected Parcel one, so outside this package and its
 * subclasses new Topics(...) is not available and CREATOR builds instances from a parcel.
 */
public class Topics implements Parcelable {

    @SerializedName("DiscussionId")
    private int DiscussionId;

    @SerializedName("DueDate")
    private String DueDate;

    @SerializedName("EndDate")
    private String EndDate;

    @SerializedName("IsFollowUp")
    private boolean IsFollowUp;

    @SerializedName("IsParentRequired")
    private boolean IsParentRequired;

    @SerializedName("IsParentResponded")
    private boolean IsParentResponded;

    @SerializedName("IsRead")
    private boolean IsRead;

    @SerializedName("IsResponded")
    private boolean IsResponded;

    /**
     * Stored as an int from the NextTopic key; nothing in this class links it to another Topics
     * object.
     */
    @SerializedName("NextTopic")
    private int NextTopic;

    @SerializedName("ParentTopicId")
    private int ParentTopicId;

    @SerializedName("ParentTopicTitle")
    private String ParentTopicTitle;

    @SerializedName("ProjectId")
    private int ProjectId;

    /**
     * Kept as one string exactly as received; this class does not split or parse it into
     * questions.
     */
    @SerializedName("QuestionList")
    private String QuestionList;

    /**
     * ScreenType, TopicResponseType and TopicType are plain int codes; this class gives no meaning
     * to their values and accepts any int.
     */
    @SerializedName("ScreenType")
    private int ScreenType;

    @SerializedName("StartDate")
    private String StartDate;

    @SerializedName("Title")
    private String Title;

    @SerializedName("TopicId")
    private int TopicId;

    @SerializedName("TopicResponseType")
    private int TopicResponseType;

    @SerializedName("TopicType")
    private int TopicType;

    @SerializedName("UnreadCount")
    private int UnreadCount;

    /**
     * The field and its type share the name HeaderContentList. Java tells them apart by context,
     * so the cast and the class literal in the Parcel constructor name the type, while plain uses
     * name the field.
     */
    @SerializedName("HeaderContentList")
    private HeaderContentList HeaderContentList;

    public int getDiscussionId() {
        return DiscussionId;
    }
    public void setDiscussionId(int DiscussionId) {
        this.DiscussionId = DiscussionId;
    }

    public String getDueDate() {
        return DueDate;
    }
    public void setDueDate(String DueDate) {
        this.DueDate = DueDate;
    }

    public String getEndDate() {
        return EndDate;
    }
    public void setEndDate(String EndDate) {
        this.EndDate = EndDate;
    }

    public boolean getIsFollowUp() {
        return IsFollowUp;
    }
    public void setIsFollowUp(boolean IsFollowUp) {
        this.IsFollowUp = IsFollowUp;
    }

    public boolean getIsParentRequired() {
        return IsParentRequired;
    }
    public void setIsParentRequired(boolean IsParentRequired) {
        this.IsParentRequired = IsParentRequired;
    }

    public boolean getIsParentResponded() {
        return IsParentResponded;
    }
    public void setIsParentResponded(boolean IsParentResponded) {
        this.IsParentResponded = IsParentResponded;
    }

    public boolean getIsRead() {
        return IsRead;
    }
    public void setIsRead(boolean IsRead) {
        this.IsRead = IsRead;
    }

    public boolean getIsResponded() {
        return IsResponded;
    }
    public void setIsResponded(boolean IsResponded) {
        this.IsResponded = IsResponded;
    }

    public int getNextTopic() {
        return NextTopic;
    }

    public void setNextTopic(int nextTopic) {
        NextTopic = nextTopic;
    }

    public int getParentTopicId() {
        return ParentTopicId;
    }
    public void setParentTopicId(int ParentTopicId) {
        this.ParentTopicId = ParentTopicId;
    }

    public String getParentTopicTitle() {
        return ParentTopicTitle;
    }
    public void setParentTopicTitle(String ParentTopicTitle) {
        this.ParentTopicTitle = ParentTopicTitle;
    }

    public int getProjectId() {
        return ProjectId;
    }
    public void setProjectId(int ProjectId) {
        this.ProjectId = ProjectId;
    }

    public String getQuestionList() {
        return QuestionList;
    }
    public void setQuestionList(String QuestionList) {
        this.QuestionList = QuestionList;
    }

    public int getScreenType() {
        return ScreenType;
    }
    public void setScreenType(int ScreenType) {
        this.ScreenType = ScreenType;
    }

    public String getStartDate() {
        return StartDate;
    }
    public void setStartDate(String StartDate) {
        this.StartDate = StartDate;
    }

    public String getTitle() {
        return Title;
    }
    public void setTitle(String Title) {
        this.Title = Title;
    }

    public int getTopicId() {
        return TopicId;
    }
    public void setTopicId(int TopicId) {
        this.TopicId = TopicId;
    }

    public int getTopicResponseType() {
        return TopicResponseType;
    }
    public void setTopicResponseType(int TopicResponseType) {
        this.TopicResponseType = TopicResponseType;
    }

    public int getTopicType() {
        return TopicType;
    }
    public void setTopicType(int TopicType) {
        this.TopicType = TopicType;
    }

    public int getUnreadCount() {
        return UnreadCount;
    }
    public void setUnreadCount(int UnreadCount) {
        this.UnreadCount = UnreadCount;
    }

    public HeaderContentList getHeaderContentList() {
        return HeaderContentList;
    }

    public void setHeaderContentList(HeaderContentList HeaderContentList) {
        this.HeaderContentList = HeaderContentList;
    }

    /**
     * Each read matches a write in writeToParcel at the same position. Reading ParentTopicTitle
     * before ParentTopicId, for example, would misread both and shift every later field.
     */
    protected Topics(Parcel in) {

        DiscussionId = in.readInt();
        DueDate = in.readString();
        EndDate = in.readString();
        // Five flags follow as single bytes; a stored 1 reads back as true and 0 as false.
        IsFollowUp = in.readByte() != 0;
        IsParentRequired = in.readByte() != 0;
        IsParentResponded = in.readByte() != 0;
        IsRead = in.readByte() != 0;
        IsResponded = in.readByte() != 0;
        NextTopic = in.readInt();
        ParentTopicId = in.readInt();
        ParentTopicTitle = in.readString();
        ProjectId = in.readInt();
        QuestionList = in.readString();
        ScreenType = in.readInt();
        StartDate = in.readString();
        Title = in.readString();
        TopicId = in.readInt();
        TopicResponseType = in.readInt();
        TopicType = in.readInt();
        UnreadCount = in.readInt();
        // Read last to match the final writeValue; readValue gives back null when null was
        // written, and otherwise uses the type tag that writeValue stored.
        HeaderContentList = (HeaderContentList) in.readValue(HeaderContentList.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeInt(DiscussionId);
        dest.writeString(DueDate);
        dest.writeString(EndDate);
        // Booleans go out as bytes 1 or 0, in the same five-flag order that the constructor reads.
        dest.writeByte((byte) (IsFollowUp ? 1 : 0));
        dest.writeByte((byte) (IsParentRequired ? 1 : 0));
        dest.writeByte((byte) (IsParentResponded ? 1 : 0));
        dest.writeByte((byte) (IsRead ? 1 : 0));
        dest.writeByte((byte) (IsResponded ? 1 : 0));
        dest.writeInt(NextTopic);
        dest.writeInt(ParentTopicId);
        dest.writeString(ParentTopicTitle);
        dest.writeInt(ProjectId);
        dest.writeString(QuestionList);
        dest.writeInt(ScreenType);
        dest.writeString(StartDate);
        dest.writeString(Title);
        dest.writeInt(TopicId);
        dest.writeInt(TopicResponseType);
        dest.writeInt(TopicType);
        dest.writeInt(UnreadCount);
        // writeValue records the value's type before its contents, so the constructor's readValue
        // can rebuild it.
        dest.writeValue(HeaderContentList);
    }

    /**
     * Android finds this static field by the name CREATOR when it rebuilds Topics objects from a
     * parcel; newArray serves array reads.
     */
    public static final Parcelable.Creator<Topics> CREATOR = new Parcelable.Creator<Topics>() {
        @Override
        public Topics createFromParcel(Parcel in) {
            return new Topics(in);
        }

        @Override
        public Topics[] newArray(int size) {
            return new Topics[size];
        }
    };

}
