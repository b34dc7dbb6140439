package ixmetro.com.models;

import com.google.gson.annotations.SerializedName;

public class AnnouncementsItem {

    @SerializedName("Title")
    private String Title;
    @SerializedName("Body")
    private String Body;
    @SerializedName("TimeAgo")
    private double TimeAgo;
    @SerializedName("FileContent")
    private File FileContent;

    public String getTitle() {
        return Title;
    }

    public String getBody() {
        return Body;
    }

    public double getTimeAgo() {
        return TimeAgo;
    }

    public File getFileContent() {
        return FileContent;
    }

}
