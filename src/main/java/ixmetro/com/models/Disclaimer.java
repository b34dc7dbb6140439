/*
 * Holds the title and body text of a disclaimer, which Gson fills from DisclaimerTitle and
 * DisclaimerText. Callers read them only through getters, and the two are parcelled as two
 * strings.
 */
package ixmetro.com.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Disclaimer implements Parcelable {

    @SerializedName("DisclaimerTitle")
    private String DisclaimerTitle;
    @SerializedName("DisclaimerText")
    private String DisclaimerText;

    public Disclaimer() {}

    /**
     * The strings come back in write order, title then text; reading them the other way round
     * would swap the two.
     */
    protected Disclaimer(Parcel in) {
        DisclaimerTitle = in.readString();
        DisclaimerText = in.readString();
    }

    public String getDisclaimerTitle() {
        return DisclaimerTitle;
    }

    public String getDisclaimerText() {
        return DisclaimerText;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(DisclaimerTitle);
        dest.writeString(DisclaimerText);
    }

    /**
     * Android uses this creator to turn a parcel back into a Disclaimer or an array of them.
     */
    public static final Parcelable.Creator<Disclaimer> CREATOR = new Parcelable.Creator<Disclaimer>() {
        @Override
        public Disclaimer createFromParcel(Parcel in) {
            return new Disclaimer(in);
        }

        @Override
        public Disclaimer[] newArray(int size) {
            return new Disclaimer[size];
        }
    };
}
