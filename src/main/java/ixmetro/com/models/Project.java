/*
 * Holds one project's settings as parsed by Gson, where each field's @SerializedName key matches
 * the JSON property of the same name, and lets the object travel between Android components
 * through a Parcel. The accessors read and replace single fields with no checks, so any field may
 * be null, false or zero when its key was missing from the JSON. writeToParcel and the Parcel
 * constructor are a pair that must list the fields in the same order with matching types, because
 * a Parcel carries no field names. CREATOR is the entry point the platform uses to reach that
 * constructor.
 */
package ixmetro.com.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Project implements Parcelable {

    @SerializedName("AboutMeIsPublic")
    private boolean AboutMeIsPublic;
    @SerializedName("AvatarUploadEnabled")
    private boolean AvatarUploadEnabled;
    @SerializedName("DefaultProjectLanguage")
    private String DefaultProjectLanguage;
    /**
     * The default time zone arrives as a plain int, separate from the Zone string further down;
     * nothing here converts between the two.
     */
    @SerializedName("DefaultTimeZone")
    private int DefaultTimeZone;
    @SerializedName("DisableDiscuss")
    private boolean DisableDiscuss;
    @SerializedName("DisableJournal")
    private boolean DisableJournal;
    /**
     * A nested object rather than a flat value; it is written and read as a Parcelable of its own,
     * so its type must also implement Parcelable.
     */
    @SerializedName("Disclaimer")
    private Disclaimer Disclaimer;
    @SerializedName("DoBlogs")
    private boolean DoBlogs;
    @SerializedName("DoDiscussions")
    private boolean DoDiscussions;
    @SerializedName("DoImages")
    private boolean DoImages;
    @SerializedName("DoJournals")
    private boolean DoJournals;
    @SerializedName("DoMobile")
    private boolean DoMobile;
    @SerializedName("DoSMS")
    private boolean DoSMS;
    @SerializedName("EnableAboutMe")
    private boolean EnableAboutMe;
    @SerializedName("GroupName")
    private String GroupName;
    @SerializedName("IsActive")
    private boolean IsActive;
    @SerializedName("IsAgreementRequired")
    private boolean IsAgreementRequired;
    @SerializedName("IsAvatarEnabled")
    private boolean IsAvatarEnabled;
    @SerializedName("LockAvatars")
    private boolean LockAvatars;
    @SerializedName("ModeratorApproveBlogs")
    private boolean ModeratorApproveBlogs;
    /**
     * Colours are kept as the raw strings from JSON; nothing in this class parses or checks them.
     */
    @SerializedName("ProjectBaseColour")
    private String ProjectBaseColour;
    @SerializedName("ProjectDescription")
    private String ProjectDescription;
    /**
     * Start and end dates are stored as unparsed strings, so any comparing or formatting is left
     * to callers.
     */
    @SerializedName("ProjectEndDate")
    private String ProjectEndDate;
    @SerializedName("ProjectFontColour")
    private String ProjectFontColour;
    /**
     * When the JSON omits this key, the id stays at the int default of 0.
     */
    @SerializedName("ProjectId")
    private int ProjectId;
    @SerializedName("ProjectInternalName")
    private String ProjectInternalName;
    @SerializedName("ProjectLogo")
    private String ProjectLogo;
    @SerializedName("ProjectName")
    private String ProjectName;
    @SerializedName("ProjectSecondaryColour")
    private String ProjectSecondaryColour;
    @SerializedName("ProjectStartDate")
    private String ProjectStartDate;
    @SerializedName("ThemeType")
    private int ThemeType;
    @SerializedName("UniqueAvatars")
    private boolean UniqueAvatars;
    @SerializedName("Zone")
    private String Zone;
    /**
     * This is last in both parcel methods; any field added to the class needs a matching write and
     * read at the same position in each.
     */
    @SerializedName("IsAgreementSigned")
    private boolean IsAgreementSigned;

    /**
     * Declaring the Parcel constructor removes Java's implicit no-arg constructor, so this empty
     * one is what lets callers and Gson create an instance with every field at its default.
     */
    public Project() {
    }


    //==================================================
    //Getters and setters
    public boolean getAboutMeIsPublic() {
        return AboutMeIsPublic;
    }

    public void setAboutMeIsPublic(boolean AboutMeIsPublic) {
        this.AboutMeIsPublic = AboutMeIsPublic;
    }

    public boolean getAvatarUploadEnabled() {
        return AvatarUploadEnabled;
    }

    public void setAvatarUploadEnabled(boolean AvatarUploadEnabled) {
        this.AvatarUploadEnabled = AvatarUploadEnabled;
    }

    public String getDefaultProjectLanguage() {
        return DefaultProjectLanguage;
    }

    public void setDefaultProjectLanguage(String DefaultProjectLanguage) {
        this.DefaultProjectLanguage = DefaultProjectLanguage;
    }

    public int getDefaultTimeZone() {
        return DefaultTimeZone;
    }

    public void setDefaultTimeZone(int DefaultTimeZone) {
        this.DefaultTimeZone = DefaultTimeZone;
    }

    public boolean getDisableDiscuss() {
        return DisableDiscuss;
    }

    public void setDisableDiscuss(boolean DisableDiscuss) {
        this.DisableDiscuss = DisableDiscuss;
    }

    public boolean getDisableJournal() {
        return DisableJournal;
    }

    public void setDisableJournal(boolean DisableJournal) {
        this.DisableJournal = DisableJournal;
    }

    public Disclaimer getDisclaimer() {
        return Disclaimer;
    }

    public void setDisclaimer(Disclaimer Disclaimer) {
        this.Disclaimer = Disclaimer;
    }

    public boolean getDoBlogs() {
        return DoBlogs;
    }

    public void setDoBlogs(boolean DoBlogs) {
        this.DoBlogs = DoBlogs;
    }

    public boolean getDoDiscussions() {
        return DoDiscussions;
    }

    public void setDoDiscussions(boolean DoDiscussions) {
        this.DoDiscussions = DoDiscussions;
    }

    public boolean getDoImages() {
        return DoImages;
    }

    public void setDoImages(boolean DoImages) {
        this.DoImages = DoImages;
    }

    public boolean getDoJournals() {
        return DoJournals;
    }

    public void setDoJournals(boolean DoJournals) {
        this.DoJournals = DoJournals;
    }

    public boolean getDoMobile() {
        return DoMobile;
    }

    public void setDoMobile(boolean DoMobile) {
        this.DoMobile = DoMobile;
    }

    public boolean getDoSMS() {
        return DoSMS;
    }

    public void setDoSMS(boolean DoSMS) {
        this.DoSMS = DoSMS;
    }

    public boolean getEnableAboutMe() {
        return EnableAboutMe;
    }

    public void setEnableAboutMe(boolean EnableAboutMe) {
        this.EnableAboutMe = EnableAboutMe;
    }

    public String getGroupName() {
        return GroupName;
    }

    public void setGroupName(String GroupName) {
        this.GroupName = GroupName;
    }

    public boolean getIsActive() {
        return IsActive;
    }

    public void setIsActive(boolean IsActive) {
        this.IsActive = IsActive;
    }

    public boolean getIsAgreementRequired() {
        return IsAgreementRequired;
    }

    public void setIsAgreementRequired(boolean IsAgreementRequired) {
        this.IsAgreementRequired = IsAgreementRequired;
    }

    public boolean getIsAvatarEnabled() {
        return IsAvatarEnabled;
    }

    public void setIsAvatarEnabled(boolean IsAvatarEnabled) {
        this.IsAvatarEnabled = IsAvatarEnabled;
    }

    public boolean getLockAvatars() {
        return LockAvatars;
    }

    public void setLockAvatars(boolean LockAvatars) {
        this.LockAvatars = LockAvatars;
    }

    public boolean getModeratorApproveBlogs() {
        return ModeratorApproveBlogs;
    }

    public void setModeratorApproveBlogs(boolean ModeratorApproveBlogs) {
        this.ModeratorApproveBlogs = ModeratorApproveBlogs;
    }

    public String getProjectBaseColour() {
        return ProjectBaseColour;
    }

    public void setProjectBaseColour(String ProjectBaseColour) {
        this.ProjectBaseColour = ProjectBaseColour;
    }

    public String getProjectDescription() {
        return ProjectDescription;
    }

    public void setProjectDescription(String ProjectDescription) {
        this.ProjectDescription = ProjectDescription;
    }

    public String getProjectEndDate() {
        return ProjectEndDate;
    }

    public void setProjectEndDate(String ProjectEndDate) {
        this.ProjectEndDate = ProjectEndDate;
    }

    public String getProjectFontColour() {
        return ProjectFontColour;
    }

    public void setProjectFontColour(String ProjectFontColour) {
        this.ProjectFontColour = ProjectFontColour;
    }

    public int getProjectId() {
        return ProjectId;
    }

    public void setProjectId(int ProjectId) {
        this.ProjectId = ProjectId;
    }

    public String getProjectInternalName() {
        return ProjectInternalName;
    }

    public void setProjectInternalName(String ProjectInternalName) {
        this.ProjectInternalName = ProjectInternalName;
    }

    public String getProjectLogo() {
        return ProjectLogo;
    }

    public void setProjectLogo(String ProjectLogo) {
        this.ProjectLogo = ProjectLogo;
    }

    public String getProjectName() {
        return ProjectName;
    }

    public void setProjectName(String ProjectName) {
        this.ProjectName = ProjectName;
    }

    public String getProjectSecondaryColour() {
        return ProjectSecondaryColour;
    }

    public void setProjectSecondaryColour(String ProjectSecondaryColour) {
        this.ProjectSecondaryColour = ProjectSecondaryColour;
    }

    public String getProjectStartDate() {
        return ProjectStartDate;
    }

    public void setProjectStartDate(String ProjectStartDate) {
        this.ProjectStartDate = ProjectStartDate;
    }

    public int getThemeType() {
        return ThemeType;
    }

    public void setThemeType(int ThemeType) {
        this.ThemeType = ThemeType;
    }

    public boolean getUniqueAvatars() {
        return UniqueAvatars;
    }

    public void setUniqueAvatars(boolean UniqueAvatars) {
        this.UniqueAvatars = UniqueAvatars;
    }

    public String getZone() {
        return Zone;
    }

    /**
     * The parameter is lower-case, so the plain assignment reaches the field without needing this.
     */
    public void setZone(String zone) {
        Zone = zone;
    }

    /**
     * Unlike the other booleans, this one has an is-prefixed getter and a setter without the Is
     * prefix.
     */
    public boolean isAgreementSigned() {
        return IsAgreementSigned;
    }

    public void setAgreementSigned(boolean agreementSigned) {
        IsAgreementSigned = agreementSigned;
    }

    //==================================================
    //Parcelable
    @Override
    public int describeContents() {
        // Zero signals that the flattened data contains no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each boolean is written as a single byte, 1 for true and 0 for false; the constructor
        // turns it back with != 0.
        dest.writeByte(this.AboutMeIsPublic ? (byte) 1 : (byte) 0);
        dest.writeByte(this.AvatarUploadEnabled ? (byte) 1 : (byte) 0);
        // writeString accepts null and the matching readString returns null, so a missing string
        // survives the round trip as null.
        dest.writeString(this.DefaultProjectLanguage);
        dest.writeInt(this.DefaultTimeZone);
        dest.writeByte(this.DisableDiscuss ? (byte) 1 : (byte) 0);
        dest.writeByte(this.DisableJournal ? (byte) 1 : (byte) 0);
        // flags is passed through so the nested Disclaimer is flattened under the same rules as
        // this object; a null Disclaimer is written as a null marker and read back as null.
        dest.writeParcelable(this.Disclaimer, flags);
        dest.writeByte(this.DoBlogs ? (byte) 1 : (byte) 0);
        dest.writeByte(this.DoDiscussions ? (byte) 1 : (byte) 0);
        dest.writeByte(this.DoImages ? (byte) 1 : (byte) 0);
        dest.writeByte(this.DoJournals ? (byte) 1 : (byte) 0);
        dest.writeByte(this.DoMobile ? (byte) 1 : (byte) 0);
        dest.writeByte(this.DoSMS ? (byte) 1 : (byte) 0);
        dest.writeByte(this.EnableAboutMe ? (byte) 1 : (byte) 0);
        dest.writeString(this.GroupName);
        dest.writeByte(this.IsActive ? (byte) 1 : (byte) 0);
        dest.writeByte(this.IsAgreementRequired ? (byte) 1 : (byte) 0);
        dest.writeByte(this.IsAvatarEnabled ? (byte) 1 : (byte) 0);
        dest.writeByte(this.LockAvatars ? (byte) 1 : (byte) 0);
        dest.writeByte(this.ModeratorApproveBlogs ? (byte) 1 : (byte) 0);
        dest.writeString(this.ProjectBaseColour);
        dest.writeString(this.ProjectDescription);
        dest.writeString(this.ProjectEndDate);
        dest.writeString(this.ProjectFontColour);
        // Position is what links each write to its read: ProjectId is the 25th value written here
        // and is the 25th value read in the constructor.
        dest.writeInt(this.ProjectId);
        dest.writeString(this.ProjectInternalName);
        dest.writeString(this.ProjectLogo);
        dest.writeString(this.ProjectName);
        dest.writeString(this.ProjectSecondaryColour);
        dest.writeString(this.ProjectStartDate);
        // ThemeType is an int between a string and a byte; swapping two writes of different kinds,
        // such as this int and the next byte, would misalign every later read.
        dest.writeInt(this.ThemeType);
        dest.writeByte(this.UniqueAvatars ? (byte) 1 : (byte) 0);
        dest.writeString(this.Zone);
        // This is the final value, and the constructor must also stop reading here, or it would
        // consume data that follows this object in the same Parcel.
        dest.writeByte(this.IsAgreementSigned ? (byte) 1 : (byte) 0);
    }

    protected Project(Parcel in) {
        // Reads happen in exactly the write order above; a byte of 1 becomes true, and any other
        // nonzero byte would as well.
        this.AboutMeIsPublic = in.readByte() != 0;
        this.AvatarUploadEnabled = in.readByte() != 0;
        this.DefaultProjectLanguage = in.readString();
        this.DefaultTimeZone = in.readInt();
        this.DisableDiscuss = in.readByte() != 0;
        this.DisableJournal = in.readByte() != 0;
        // Disclaimer's class loader lets the Parcel find that class when it recreates the nested
        // object.
        this.Disclaimer = in.readParcelable(Disclaimer.class.getClassLoader());
        this.DoBlogs = in.readByte() != 0;
        this.DoDiscussions = in.readByte() != 0;
        this.DoImages = in.readByte() != 0;
        this.DoJournals = in.readByte() != 0;
        this.DoMobile = in.readByte() != 0;
        this.DoSMS = in.readByte() != 0;
        this.EnableAboutMe = in.readByte() != 0;
        this.GroupName = in.readString();
        this.IsActive = in.readByte() != 0;
        this.IsAgreementRequired = in.readByte() != 0;
        this.IsAvatarEnabled = in.readByte() != 0;
        this.LockAvatars = in.readByte() != 0;
        this.ModeratorApproveBlogs = in.readByte() != 0;
        this.ProjectBaseColour = in.readString();
        this.ProjectDescription = in.readString();
        this.ProjectEndDate = in.readString();
        this.ProjectFontColour = in.readString();
        this.ProjectId = in.readInt();
        this.ProjectInternalName = in.readString();
        this.ProjectLogo = in.readString();
        this.ProjectName = in.readString();
        this.ProjectSecondaryColour = in.readString();
        this.ProjectStartDate = in.readString();
        this.ThemeType = in.readInt();
        this.UniqueAvatars = in.readByte() != 0;
        this.Zone = in.readString();
        this.IsAgreementSigned = in.readByte() != 0;
    }

    /**
     * The platform looks up this static field by the name CREATOR to rebuild objects;
     * createFromParcel hands the Parcel to the protected constructor.
     */
    public static final Creator<Project> CREATOR = new Creator<Project>() {
        @Override
        public Project createFromParcel(Parcel source) {
            return new Project(source);
        }

        @Override
        public Project[] newArray(int size) {
            // newArray only allocates the array; every slot starts out as null.
            return new Project[size];
        }
    };
}
