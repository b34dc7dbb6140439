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

    public void setTitle(String Title) {
        this.Title = Title;
    }

    public String getBody() {
        return Body;
    }

    public void setBody(String Body) {
        this.Body = Body;
    }

    public double getTimeAgo() {
        return TimeAgo;
    }

    public void setTimeAgo(double TimeAgo) {
        this.TimeAgo = TimeAgo;
    }

    public File getFileContent() {
        return FileContent;
    }

    public void setFileContent(File FileContent) {
        this.FileContent = FileContent;
    }
}
