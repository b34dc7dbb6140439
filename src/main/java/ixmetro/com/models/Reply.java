/*
 * Holds one reply message and lets it travel between Android components as a Parcelable, with Gson
 * mapping its fields from JSON through the @SerializedName keys. writeToParcel and the Parcel
 * constructor walk the same fields in the same fixed order, which is not declaration order, and
 * CREATOR joins the two when the platform rebuilds an instance. Nothing else is computed, and
 * every other member reads or sets one field.
 */
package ixmetro.com.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Reply implements Parcelable {

    @SerializedName("ParentThreadId")
    private int ParentThreadId;

    @SerializedName("PostingAuthorId")
    private int PostingAuthorId;

    @SerializedName("ThreadId")
    private int ThreadId;

    @SerializedName("Message")
    private String Message;

    @SerializedName("PostingAuthor")
    private String PostingAuthor;

    @SerializedName("PostingAuthorProfilePic")
    private AuthorAvatar PostingAuthorProfilePic;

    @SerializedName("MessageDate")
    private String MessageDate;

    @SerializedName("TimeAgo")
    private double TimeAgo;

    @SerializedName("IsRead")
    private boolean IsRead;

    public int getThreadId() {
        return ThreadId;
    }
    public void setThreadId(int ThreadId) {
        this.ThreadId = ThreadId;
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

    public boolean getIsRead() {
        return IsRead;
    }
    public void setIsRead(boolean IsRead) {
        this.IsRead = IsRead;
    }

    /**
     * Public no-arg constructor that leaves every int at 0, the strings and avatar at null, and
     * IsRead false until setters or Gson fill them.
     */
    public Reply() {}

    /**
     * Reads fields in exactly the order writeToParcel writes them: ThreadId, ParentThreadId,
     * Message and so on. A Parcel carries no field names, so swapping two reads silently shifts
     * values and mis-types later reads.
     */
    protected Reply(Parcel in) {
        ThreadId = in.readInt();
        ParentThreadId = in.readInt();
        Message = in.readString();
        PostingAuthorId = in.readInt();
        PostingAuthor = in.readString();
        // readValue rebuilds whatever writeValue stored by using the type tag it wrote, so a null
        // avatar comes back as null. The cast assumes that tag produced an AuthorAvatar.
        PostingAuthorProfilePic = (AuthorAvatar) in.readValue(AuthorAvatar.class.getClassLoader());
        MessageDate = in.readString();
        TimeAgo = in.readDouble();
        // The flag travels as one byte: true is written as 1, and any non-zero byte reads back as
        // true.
        IsRead = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(ThreadId);
        dest.writeInt(ParentThreadId);
        dest.writeString(Message);
        dest.writeInt(PostingAuthorId);
        dest.writeString(PostingAuthor);
        dest.writeValue(PostingAuthorProfilePic);
        dest.writeString(MessageDate);
        dest.writeDouble(TimeAgo);
        dest.writeByte((byte) (IsRead ? 1 : 0));
    }

    /**
     * Android finds this static field by the name CREATOR when it rebuilds Reply objects; newArray
     * serves array reads of the type.
     */
    public static final Parcelable.Creator<Reply> CREATOR = new Parcelable.Creator<Reply>() {
        @Override
        public Reply createFromParcel(Parcel in) {
            return new Reply(in);
        }

        @Override
        public Reply[] newArray(int size) {
            return new Reply[size];
        }
    };
}
