package ixmetro.com.models;

import android.content.pm.PackageManager;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * One runtime permission with the string resource that explains it and its latest result.
 */
public class AndroidPermission implements Parcelable {

    private String permission;
    private int rationaleMsg;
    private int result = PackageManager.PERMISSION_DENIED;

    public AndroidPermission(String permission, int rationaleMsg) {
        this.permission = permission;
        this.rationaleMsg = rationaleMsg;
    }

    protected AndroidPermission(Parcel in) {
        permission = in.readString();
        rationaleMsg = in.readInt();
        result = in.readInt();
    }

    public String getPermission() {
        return permission;
    }

    public int getRationaleMsg() {
        return rationaleMsg;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(permission);
        dest.writeInt(rationaleMsg);
        dest.writeInt(result);
    }

    public static final Parcelable.Creator<AndroidPermission> CREATOR = new Parcelable.Creator<AndroidPermission>() {
        @Override
        public AndroidPermission createFromParcel(Parcel in) {
            return new AndroidPermission(in);
        }

        @Override
        public AndroidPermission[] newArray(int size) {
            return new AndroidPermission[size];
        }
    };
}
