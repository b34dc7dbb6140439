/*
 * Response for a signed-in user: Gson fills the auth token, the LoggedInAuthor and the Project
 * from their keys, plus the Status flag inherited from Status.
 */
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

    public LoggedInAuthor getLoggedInAuthor() {
        return LoggedInAuthor;
    }

    public Project getProject() {
        return Project;
    }

}
