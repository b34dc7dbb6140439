/*
 * Holds an author's profile data, with Gson filling each field from the JSON key named in its
 * annotation, and carries it between Android components as a Parcelable. The Parcel constructor
 * reads exactly the sequence that writeToParcel writes, field by field, so the two must change
 * together. Adding, removing or reordering a field on one side only shifts every later read onto
 * the wrong bytes. The getters and setters pass values through with no checks or conversion.
 */
package ixmetro.com.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class LoggedInAuthor implements Parcelable {

    @SerializedName("Aboutme")
    private String Aboutme;
    @SerializedName("AuthorAvatar")
    private AuthorAvatar AuthorAvatar;
    @SerializedName("Author_ID")
    private int Author_ID;
    @SerializedName("CategorGroupId")
    private int CategorGroupId;
    @SerializedName("Company")
    private String Company;
    @SerializedName("CompanyId")
    private int CompanyId;
    @SerializedName("Default_Language")
    private String Default_Language;
    @SerializedName("Email")
    private String Email;
    @SerializedName("Firstname")
    private String Firstname;
    @SerializedName("GroupName")
    private String GroupName;
    @SerializedName("IsAgreementSigned")
    private boolean IsAgreementSigned;
    @SerializedName("IsModerator")
    private boolean IsModerator;
    @SerializedName("IsThereDailyDiary")
    private boolean IsThereDailyDiary;
    @SerializedName("Lastname")
    private String Lastname;
    @SerializedName("Nickname")
    private String Nickname;
    @SerializedName("ProjectId")
    private int ProjectId;
    @SerializedName("ProjectRole")
    private int ProjectRole;
    @SerializedName("Timezone")
    private int Timezone;
    @SerializedName("Username")
    private String Username;

    /**
     * The no-argument constructor gives an empty instance to fill through the setters: ints start
     * at 0, booleans at false and objects at null until set.
     */
    public LoggedInAuthor() {}


    /**
     * Reads fields in the same order writeToParcel wrote them. The Parcel holds no field names,
     * only a run of values, so position alone decides which value lands in which field.
     */
    protected LoggedInAuthor(Parcel in) {
        Aboutme = in.readString();
        // readParcelable pairs with the writeParcelable call below, which stores the class name
        // before the contents, and a null avatar is written and read back as null. Reading this
        // slot with readValue instead would misread the stream.
        AuthorAvatar = in.readParcelable(AuthorAvatar.class.getClassLoader());
        Author_ID = in.readInt();
        CategorGroupId = in.readInt();
        Company = in.readString();
        CompanyId = in.readInt();
        Default_Language = in.readString();
        Email = in.readString();
        Firstname = in.readString();
        GroupName = in.readString();
        // Each boolean takes one byte, and any nonzero byte reads as true, so 0x01 written for
        // true comes back true and 0x00 comes back false.
        IsAgreementSigned = in.readByte() != 0;
        IsModerator = in.readByte() != 0;
        IsThereDailyDiary = in.readByte() != 0;
        Lastname = in.readString();
        Nickname = in.readString();
        ProjectId = in.readInt();
        ProjectRole = in.readInt();
        Timezone = in.readInt();
        Username = in.readString();
    }

    public String getAboutme() {
        return Aboutme;
    }

    public void setAboutme(String Aboutme) {
        this.Aboutme = Aboutme;
    }

    public AuthorAvatar getAuthorAvatar() {
        return AuthorAvatar;
    }

    public void setAuthorAvatar(AuthorAvatar AuthorAvatar) {
        this.AuthorAvatar = AuthorAvatar;
    }

    public int getAuthor_ID() {
        return Author_ID;
    }

    public void setAuthor_ID(int Author_ID) {
        this.Author_ID = Author_ID;
    }

    public int getCategorGroupId() {
        return CategorGroupId;
    }

    public void setCategorGroupId(int CategorGroupId) {
        this.CategorGroupId = CategorGroupId;
    }

    public String getCompany() {
        return Company;
    }

    public void setCompany(String Company) {
        this.Company = Company;
    }

    public int getCompanyId() {
        return CompanyId;
    }

    public void setCompanyId(int CompanyId) {
        this.CompanyId = CompanyId;
    }

    public String getDefault_Language() {
        return Default_Language;
    }

    public void setDefault_Language(String Default_Language) {
        this.Default_Language = Default_Language;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String Email) {
        this.Email = Email;
    }

    public String getFirstname() {
        return Firstname;
    }

    public void setFirstname(String Firstname) {
        this.Firstname = Firstname;
    }

    public String getGroupName() {
        return GroupName;
    }

    public void setGroupName(String GroupName) {
        this.GroupName = GroupName;
    }

    public boolean getIsAgreementSigned() {
        return IsAgreementSigned;
    }

    public void setIsAgreementSigned(boolean IsAgreementSigned) {
        this.IsAgreementSigned = IsAgreementSigned;
    }

    public boolean getIsModerator() {
        return IsModerator;
    }

    public void setIsModerator(boolean IsModerator) {
        this.IsModerator = IsModerator;
    }

    public boolean getIsThereDailyDiary() {
        return IsThereDailyDiary;
    }

    public void setIsThereDailyDiary(boolean IsThereDailyDiary) {
        this.IsThereDailyDiary = IsThereDailyDiary;
    }

    public String getLastname() {
        return Lastname;
    }

    public void setLastname(String Lastname) {
        this.Lastname = Lastname;
    }

    public String getNickname() {
        return Nickname;
    }

    public void setNickname(String Nickname) {
        this.Nickname = Nickname;
    }

    public int getProjectId() {
        return ProjectId;
    }

    public void setProjectId(int ProjectId) {
        this.ProjectId = ProjectId;
    }

    public int getProjectRole() {
        return ProjectRole;
    }

    public void setProjectRole(int ProjectRole) {
        this.ProjectRole = ProjectRole;
    }

    public int getTimezone() {
        return Timezone;
    }

    public void setTimezone(int Timezone) {
        this.Timezone = Timezone;
    }

    public String getUsername() {
        return Username;
    }

    public void setUsername(String Username) {
        this.Username = Username;
    }

    /**
     * Returns 0 because nothing written here is a file descriptor, the only special content this
     * bitmask reports.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(Aboutme);
        // The flags are passed on so the avatar's own writeToParcel sees the same write context as
        // this object.
        dest.writeParcelable(AuthorAvatar, flags);
        dest.writeInt(Author_ID);
        dest.writeInt(CategorGroupId);
        dest.writeString(Company);
        dest.writeInt(CompanyId);
        dest.writeString(Default_Language);
        dest.writeString(Email);
        dest.writeString(Firstname);
        dest.writeString(GroupName);
        // Booleans go out as a single byte, 0x01 for true and 0x00 for false, because the
        // constructor reads them back with readByte.
        dest.writeByte((byte) (IsAgreementSigned ? 0x01 : 0x00));
        dest.writeByte((byte) (IsModerator ? 0x01 : 0x00));
        dest.writeByte((byte) (IsThereDailyDiary ? 0x01 : 0x00));
        dest.writeString(Lastname);
        dest.writeString(Nickname);
        dest.writeInt(ProjectId);
        dest.writeInt(ProjectRole);
        dest.writeInt(Timezone);
        dest.writeString(Username);
    }

    /**
     * Android finds this field by reflection under the exact name CREATOR when it unmarshals a
     * LoggedInAuthor, which is why it looks unused to the compiler.
     */
    @SuppressWarnings("unused")
    public static final Parcelable.Creator<LoggedInAuthor> CREATOR = new Parcelable.Creator<LoggedInAuthor>() {
        @Override
        public LoggedInAuthor createFromParcel(Parcel in) {
            return new LoggedInAuthor(in);
        }

        @Override
        public LoggedInAuthor[] newArray(int size) {
            return new LoggedInAuthor[size];
        }
    };
}
