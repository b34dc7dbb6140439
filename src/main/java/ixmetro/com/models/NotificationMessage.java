/*
 * Holds one notification message's data, with Gson filling each field from its JSON key and
 * Android copying it through a Parcel. writeToParcel emits every field in declaration order, and
 * the Parcel constructor reads them back in that same order, so both methods must be edited
 * together. Nested objects use writeValue and readValue, strings use writeString, whole numbers
 * use writeInt, the two time values use writeDouble and the read flag takes one byte. The getters
 * and setters pass values through unchanged.
 */
package ixmetro.com.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class NotificationMessage extends Status implements Parcelable {

    @SerializedName("MessageId")
    private int MessageId;
    @SerializedName("ProjectId")
    private int ProjectId;
    @SerializedName("Title")
    private String Title;
    @SerializedName("Body")
    private String Body;
    @SerializedName("MessageDate")
    private String MessageDate;
    @SerializedName("FormattedDate")
    private String FormattedDate;
    @SerializedName("AuthorId")
    private int AuthorId;
    @SerializedName("AuthorInfo")
    private String AuthorInfo;
    @SerializedName("DiscussionId")
    private String DiscussionId;
    @SerializedName("DiscussionTitle")
    private String DiscussionTitle;
    @SerializedName("FileContent")
    private File FileContent;
    @SerializedName("IsRead")
    private boolean IsRead;
    @SerializedName("MediaPosition")
    private int MediaPosition;
    @SerializedName("MediaSize")
    private int MediaSize;
    @SerializedName("PostingAuthor")
    private String PostingAuthor;
    @SerializedName("PostingAuthorAvatar")
    private AuthorAvatar PostingAuthorAvatar;
    @SerializedName("ThreadId")
    private int ThreadId;
    @SerializedName("TimeAgo")
    private double TimeAgo;
    @SerializedName("TopicId")
    private int TopicId;
    @SerializedName("TopicTitle")
    private String TopicTitle;
    @SerializedName("Type")
    private String Type;
    @SerializedName("UnixTimeAgo")
    private double UnixTimeAgo;

    /**
     * The reads mirror writeToParcel one for one. Ints take four bytes and doubles eight, so
     * skipping or swapping even one of them misaligns every read after it.
     */
    protected NotificationMessage(Parcel in) {
        MessageId = in.readInt();
        ProjectId = in.readInt();
        Title = in.readString();
        Body = in.readString();
        MessageDate = in.readString();
        FormattedDate = in.readString();
        AuthorId = in.readInt();
        AuthorInfo = in.readString();
        DiscussionId = in.readString();
        DiscussionTitle = in.readString();
        // readValue first reads the type tag that writeValue stored, then rebuilds the object with
        // the given class loader. A null FileContent is written as a null tag and comes back null.
        FileContent = (File) in.readValue(File.class.getClassLoader());
        // True is written as 1 and false as 0, and any nonzero byte reads back as true.
        IsRead = in.readByte() != 0x00;
        MediaPosition = in.readInt();
        MediaSize = in.readInt();
        PostingAuthor = in.readString();
        // This avatar goes through writeValue and readValue, unlike the readParcelable pairing in
        // LoggedInAuthor. The two encodings are not interchangeable, so each class must read with
        // the call that matches its own write.
        PostingAuthorAvatar = (AuthorAvatar) in.readValue(AuthorAvatar.class.getClassLoader());
        ThreadId = in.readInt();
        // Both time values travel as eight-byte doubles, so a value such as 1.5 keeps its fraction
        // through the parcel.
        TimeAgo = in.readDouble();
        TopicId = in.readInt();
        TopicTitle = in.readString();
        Type = in.readString();
        UnixTimeAgo = in.readDouble();
    }

    public int getMessageId() {
        return MessageId;
    }

    public void setMessageId(int MessageId) {
        this.MessageId = MessageId;
    }

    public int getProjectId() {
        return ProjectId;
    }

    public void setProjectId(int ProjectId) {
        this.ProjectId = ProjectId;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }

    public String getBody() {
        return Body;
    }

    public void setBody(String Body) {
        this.Body = Body;
    }

    public String getMessageDate() {
        return MessageDate;
    }

    public void setMessageDate(String MessageDate) {
        this.MessageDate = MessageDate;
    }

    public String getFormattedDate() {
        return FormattedDate;
    }

    public void setFormattedDate(String FormattedDate) {
        this.FormattedDate = FormattedDate;
    }

    public int getAuthorId() {
        return AuthorId;
    }

    public void setAuthorId(int AuthorId) {
        this.AuthorId = AuthorId;
    }

    public String getAuthorInfo() {
        return AuthorInfo;
    }

    public void setAuthorInfo(String AuthorInfo) {
        this.AuthorInfo = AuthorInfo;
    }

    public String getDiscussionId() {
        return DiscussionId;
    }

    public void setDiscussionId(String DiscussionId) {
        this.DiscussionId = DiscussionId;
    }

    public String getDiscussionTitle() {
        return DiscussionTitle;
    }

    public void setDiscussionTitle(String DiscussionTitle) {
        this.DiscussionTitle = DiscussionTitle;
    }

    public File getFileContent() {
        return FileContent;
    }

    public void setFileContent(File FileContent) {
        this.FileContent = FileContent;
    }

    public boolean getIsRead() {
        return IsRead;
    }

    public void setIsRead(boolean IsRead) {
        this.IsRead = IsRead;
    }

    public int getMediaPosition() {
        return MediaPosition;
    }

    public void setMediaPosition(int MediaPosition) {
        this.MediaPosition = MediaPosition;
    }

    public int getMediaSize() {
        return MediaSize;
    }

    public void setMediaSize(int MediaSize) {
        this.MediaSize = MediaSize;
    }

    public String getPostingAuthor() {
        return PostingAuthor;
    }

    public void setPostingAuthor(String PostingAuthor) {
        this.PostingAuthor = PostingAuthor;
    }

    public AuthorAvatar getPostingAuthorAvatar() {
        return PostingAuthorAvatar;
    }

    public void setPostingAuthorAvatar(AuthorAvatar PostingAuthorAvatar) {
        this.PostingAuthorAvatar = PostingAuthorAvatar;
    }

    public int getThreadId() {
        return ThreadId;
    }

    public void setThreadId(int ThreadId) {
        this.ThreadId = ThreadId;
    }

    public double getTimeAgo() {
        return TimeAgo;
    }

    public void setTimeAgo(double TimeAgo) {
        this.TimeAgo = TimeAgo;
    }

    public int getTopicId() {
        return TopicId;
    }

    public void setTopicId(int TopicId) {
        this.TopicId = TopicId;
    }

    public String getTopicTitle() {
        return TopicTitle;
    }

    public void setTopicTitle(String TopicTitle) {
        this.TopicTitle = TopicTitle;
    }

    public String getType() {
        return Type;
    }

    public void setType(String Type) {
        this.Type = Type;
    }

    public double getUnixTimeAgo() {
        return UnixTimeAgo;
    }

    public void setUnixTimeAgo(double UnixTimeAgo) {
        this.UnixTimeAgo = UnixTimeAgo;
    }


    /**
     * No file descriptors are written, so the content bitmask is 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order from here down is the layout the constructor expects, so a new field must be
        // added at the same position in both places.
        dest.writeInt(this.MessageId);
        dest.writeInt(this.ProjectId);
        dest.writeString(this.Title);
        dest.writeString(this.Body);
        dest.writeString(this.MessageDate);
        dest.writeString(this.FormattedDate);
        dest.writeInt(this.AuthorId);
        dest.writeString(this.AuthorInfo);
        dest.writeString(this.DiscussionId);
        dest.writeString(this.DiscussionTitle);
        // writeValue chooses how to write the object from its runtime type and tags it, so
        // readValue can take the matching path.
        dest.writeValue(this.FileContent);
        dest.writeByte(this.IsRead ? (byte) 1 : (byte) 0);
        dest.writeInt(this.MediaPosition);
        dest.writeInt(this.MediaSize);
        dest.writeString(this.PostingAuthor);
        dest.writeValue(this.PostingAuthorAvatar);
        dest.writeInt(this.ThreadId);
        dest.writeDouble(this.TimeAgo);
        dest.writeInt(this.TopicId);
        dest.writeString(this.TopicTitle);
        dest.writeString(this.Type);
        dest.writeDouble(this.UnixTimeAgo);
    }

    /**
     * The framework looks up this field by its exact name when unmarshalling a
     * NotificationMessage. That includes the elements of a NotificationList, whose readList
     * rebuilds each element through readValue and this creator.
     */
    @SuppressWarnings("unused")
    public static final Parcelable.Creator<NotificationMessage> CREATOR = new Parcelable.Creator<NotificationMessage>() {
        @Override
        public NotificationMessage createFromParcel(Parcel in) {
            return new NotificationMessage(in);
        }

        @Override
        public NotificationMessage[] newArray(int size) {
            return new NotificationMessage[size];
        }
    };
}
