/*
 * A numbered column label that Gson reads from ColumnId and ColumnText, parcelled as an int
 * followed by a string.
 */
package ixmetro.com.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Column implements Parcelable {

    @SerializedName("ColumnId")
    private int ColumnId;
    @SerializedName("ColumnText")
    private String ColumnText;

    public Column() {}

    /**
     * The read order, int then string, has to match writeToParcel; a mismatch would read the text
     * bytes as the id.
     */
    protected Column(Parcel in) {
        ColumnId = in.readInt();
        ColumnText = in.readString();
    }

    public int getColumnId() {
        return ColumnId;
    }

    public String getColumnText() {
        return ColumnText;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(ColumnId);
        dest.writeString(ColumnText);
    }

    /**
     * Android calls this creator to rebuild columns from a parcel.
     */
    public static final Parcelable.Creator<Column> CREATOR = new Parcelable.Creator<Column>() {
        @Override
        public Column createFromParcel(Parcel in) {
            return new Column(in);
        }

        @Override
        public Column[] newArray(int size) {
            return new Column[size];
        }
    };
}
