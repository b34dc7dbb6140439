/*
 * Gson fills this from a response whose Announcements key holds the items, next to the Status flag
 * inherited from Status; if the key is missing, the list stays empty.
 */
package ixmetro.com.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class AnnouncementsList extends Status {

    @SerializedName("Announcements")
    private List<AnnouncementsItem> Announcements = new ArrayList<>();

    public List<AnnouncementsItem> getAlAnnouncementsList() {
        return Announcements;
    }

}
