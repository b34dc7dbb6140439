package ixmetro.com.models;

import android.content.pm.PackageManager;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * The permissions asked for under one request code; kept in the saved state while the request runs.
 */
public class AndroidPermissions implements Parcelable {

    private int requestCode;
    private String titleMessageOnDeny;
    private List<AndroidPermission> alPermissions = new ArrayList<>();

    public AndroidPermissions(int requestCode) {
        this.requestCode = requestCode;
    }

    protected AndroidPermissions(Parcel in) {
        requestCode = in.readInt();
        titleMessageOnDeny = in.readString();
        alPermissions = in.createTypedArrayList(AndroidPermission.CREATOR);
    }

    public void add(String permission, int rationaleRes) {
        alPermissions.add(new AndroidPermission(permission, rationaleRes));
    }

    public List<AndroidPermission> getAndroidPermissions() {
        return alPermissions;
    }

    public AndroidPermission getAndroidPermission(String permission) {
        for (AndroidPermission androidPermission : alPermissions) {
            if (androidPermission.getPermission().equals(permission)) {
                return androidPermission;
            }
        }
        return null;
    }

    /**
     * The permissions not granted yet, i.e. the ones still to request.
     */
    public String[] getPermissionsString() {
        List<String> alNames = new ArrayList<>();
        for (AndroidPermission androidPermission : alPermissions) {
            if (androidPermission.getResult() != PackageManager.PERMISSION_GRANTED) {
                alNames.add(androidPermission.getPermission());
            }
        }
        return alNames.toArray(new String[0]);
    }

    public int getRequestCode() {
        return requestCode;
    }

    public String getTitleMessageOnDeny() {
        return titleMessageOnDeny;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(requestCode);
        dest.writeString(titleMessageOnDeny);
        dest.writeTypedList(alPermissions);
    }

    public static final Parcelable.Creator<AndroidPermissions> CREATOR = new Parcelable.Creator<AndroidPermissions>() {
        @Override
        public AndroidPermissions createFromParcel(Parcel in) {
            return new AndroidPermissions(in);
        }

        @Override
        public AndroidPermissions[] newArray(int size) {
            return new AndroidPermissions[size];
        }
    };
}
