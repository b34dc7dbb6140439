/*
 * Base class that gives responses the boolean read from the JSON Status key.
 */
package ixmetro.com.models;

import com.google.gson.annotations.SerializedName;

public class Status {

    @SerializedName("Status")
    private boolean Status;

    public boolean getStatus() {
        return Status;
    }

}
