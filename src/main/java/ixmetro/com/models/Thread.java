/*
 * Models one discussion thread: its author, message, counters, flags, nested Reply list and
 * QuestionResponses. Gson maps these from JSON via @SerializedName, and the class passes between
 * Android components as a Parcelable. The Parcel constructor and writeToParcel share one fixed
 * order: ints and strings, the avatar, the two flags as bytes, a presence byte with the Reply
 * list, and last the QuestionResponses value. Each Reply is written through writeList and rebuilt
 * with Reply's class loader, so nested replies follow Reply's own parcel format.
 */
package ixmetro.com.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Inside this package the simple name Thread means this class, not java.lang.Thread, so code here
 * that wants the platform thread type must write its fully qualified name.
 */
public class Thread implements Parcelable {

    /**
     * Starts as an empty list; it can become null through setReplies or through a parcel whose
     * presence byte is 0x00.
     */
    @SerializedName("Replies")
    private List<Reply> Replies = new ArrayList<Reply>();

    @SerializedName("ThreadId")
    private int ThreadId;

    @SerializedName("ParentThreadId")
    private int ParentThreadId;

    @SerializedName("TopicId")
    private int TopicId;

    @SerializedName("TabId")
    private int TabId;

    @SerializedName("Message")
    private String Message;

    @SerializedName("PostingAuthorId")
    private int PostingAuthorId;

    @SerializedName("PostingAuthor")
    private String PostingAuthor;

    @SerializedName("PostingAuthorProfilePic")
    private AuthorAvatar PostingAuthorProfilePic;

    @SerializedName("CommentedMessage")
    private String CommentedMessage;

    @SerializedName("MessageDate")
    private String MessageDate;

    @SerializedName("TimeAgo")
    private double TimeAgo;

    /**
     * UnReadCommentsCount and RepliesCount are stored numbers of their own. Nothing here derives
     * them from the Replies list, so they can differ from its size.
     */
    @SerializedName("UnReadCommentsCount")
    private int UnReadCommentsCount;

    @SerializedName("RepliesCount")
    private int RepliesCount;

    @SerializedName("Subject")
    private String Subject;

    @SerializedName("IsFollowUp")
    private boolean IsFollowUp;

    @SerializedName("IsRead")
    private boolean IsRead;

    @SerializedName("QuestionResponses")
    private QuestionResponses QuestionResponses;

    public int getThreadId() {
        return ThreadId;
    }
    public void setThreadId(int ThreadId) {
        this.ThreadId = ThreadId;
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

    public int getParentThreadId() {
        return ParentThreadId;
    }
    public void setParentThreadId(int ParentThreadId) {
        this.ParentThreadId = ParentThreadId;
    }

    public String getMessage() {
        return Message;
    }
    public void setMessage(String Message) {
        this.Message = Message;
    }

    public int getPostingAuthorId() {
        return PostingAuthorId;
    }
    public void setPostingAuthorId(int PostingAuthorId) {
        this.PostingAuthorId = PostingAuthorId;
    }

    public String getPostingAuthor() {
        return PostingAuthor;
    }
    public void setPostingAuthor(String PostingAuthor) {
        this.PostingAuthor = PostingAuthor;
    }

    public AuthorAvatar getPostingAuthorProfilePic() {
        return PostingAuthorProfilePic;
    }
    public void setPostingAuthorProfilePic(AuthorAvatar PostingAuthorProfilePic) {
        this.PostingAuthorProfilePic = PostingAuthorProfilePic;
    }

    public String getCommentedMessage() {
        return CommentedMessage;
    }
    public void setCommentedMessage(String CommentedMessage) {
        this.CommentedMessage = CommentedMessage;
    }

    public String getMessageDate() {
        return MessageDate;
    }
    public void setMessageDate(String MessageDate) {
        this.MessageDate = MessageDate;
    }

    public double getTimeAgo() {
        return TimeAgo;
    }
    public void setTimeAgo(double TimeAgo) {
        this.TimeAgo = TimeAgo;
    }

    public int getUnReadCommentsCount() {
        return UnReadCommentsCount;
    }
    public void setUnReadCommentsCount(int UnReadCommentsCount) {
        this.UnReadCommentsCount = UnReadCommentsCount;
    }

    public int getRepliesCount() {
        return RepliesCount;
    }
    public void setRepliesCount(int RepliesCount) {
        this.RepliesCount = RepliesCount;
    }

    public String getSubject() {
        return Subject;
    }
    public void setSubject(String Subject) {
        this.Subject = Subject;
    }

    public boolean getIsFollowUp() {
        return IsFollowUp;
    }
    public void setIsFollowUp(boolean IsFollowUp) {
        this.IsFollowUp = IsFollowUp;
    }

    public boolean getIsRead() {
        return IsRead;
    }
    public void setIsRead(boolean IsRead) {
        this.IsRead = IsRead;
    }

    /**
     * Returns the live list, not a copy; edits through it change this Thread and what it later
     * writes to a parcel.
     */
    public List<Reply> getReplies() {
        return Replies;
    }

    public void setReplies(List<Reply> Replies) {
        this.Replies = Replies;
    }

    public QuestionResponses getQuestionResponses() {
        return QuestionResponses;
    }
    public void setQuestionResponses(QuestionResponses QuestionResponses) {
        this.QuestionResponses = QuestionResponses;
    }

    /**
     * The only constructor, and it is protected, so code outside this package and its subclasses
     * cannot call new Thread(...) and gets parcelled instances through CREATOR. Reads must follow
     * writeToParcel's order exactly, since the parcel has no field names.
     */
    protected Thread(Parcel in) {
        ThreadId = in.readInt();
        TopicId = in.readInt();
        TabId = in.readInt();
        ParentThreadId = in.readInt();
        Message = in.readString();
        PostingAuthorId = in.readInt();
        PostingAuthor = in.readString();
        PostingAuthorProfilePic = (AuthorAvatar) in.readValue(AuthorAvatar.class.getClassLoader());
        CommentedMessage = in.readString();
        MessageDate = in.readString();
        TimeAgo = in.readDouble();
        UnReadCommentsCount = in.readInt();
        RepliesCount = in.readInt();
        Subject = in.readString();
        // Each flag is one byte; 1 is written for true, and any non-zero value reads back as true.
        IsFollowUp = in.readByte() != 0;
        IsRead = in.readByte() != 0;
        // The presence byte restores a null list as null, while 0x01 followed by a zero-length
        // list gives an empty ArrayList.
        if (in.readByte() == 0x01) {
            Replies = new ArrayList<Reply>();
            in.readList(Replies, Reply.class.getClassLoader());
        } else {
            Replies = null;
        }
        // Read last because writeToParcel writes it last; readValue returns null when null was
        // written.
        QuestionResponses = (QuestionResponses) in.readValue(QuestionResponses.class.getClassLoader());

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(ThreadId);
        dest.writeInt(TopicId);
        dest.writeInt(TabId);
        dest.writeInt(ParentThreadId);
        dest.writeString(Message);
        dest.writeInt(PostingAuthorId);
        dest.writeString(PostingAuthor);
        dest.writeValue(PostingAuthorProfilePic);
        dest.writeString(CommentedMessage);
        dest.writeString(MessageDate);
        dest.writeDouble(TimeAgo);
        dest.writeInt(UnReadCommentsCount);
        dest.writeInt(RepliesCount);
        dest.writeString(Subject);
        dest.writeByte((byte) (IsFollowUp ? 1 : 0));
        dest.writeByte((byte) (IsRead ? 1 : 0));
        // This byte comes after IsRead and before the list, at the exact point where the
        // constructor tests it.
        if (Replies == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(Replies);
        }
        // writeValue tags the value with its type before writing it, which lets readValue in the
        // constructor rebuild it, null included.
        dest.writeValue(QuestionResponses);
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<Thread> CREATOR = new Parcelable.Creator<Thread>() {
        @Override
        public Thread createFromParcel(Parcel in) {
            return new Thread(in);
        }

        @Override
        public Thread[] newArray(int size) {
            return new Thread[size];
        }
    };
}
