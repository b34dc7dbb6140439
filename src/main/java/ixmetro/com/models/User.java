package ixmetro.com.models;

import com.google.gson.annotations.SerializedName;

public class User extends Status {

    @SerializedName("AuthToken")
    private String AuthToken;
    @SerializedName("LoggedInAuthor")
    private LoggedInAuthor LoggedInAuthor;
    @SerializedName("Project")
    private Project Project;

    public String getAuthToken() {
        return AuthToken;
    }

    public void setAuthToken(String AuthToken) {
        this.AuthToken = AuthToken;
    }

    public LoggedInAuthor getLoggedInAuthor() {
        return LoggedInAuthor;
    }

    public void setLoggedInAuthor(LoggedInAuthor LoggedInAuthor) {
        this.LoggedInAuthor = LoggedInAuthor;
    }

    public Project getProject() {
        return Project;
    }

    public void setProject(Project Project) {
        this.Project = Project;
    }
}
