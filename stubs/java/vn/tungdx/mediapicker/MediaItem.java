/*
 * Stand-in for vn.tungdx.mediapicker.MediaItem, written for this project because no registry here
 * serves that media picker library: one photo or video picked from MediaStore.
 */
package vn.tungdx.mediapicker;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;

/**
 * Unlike the library's item, which also records whether it is a photo or a video and can carry a
 * cropped copy, this stub holds only the origin uri and its path.
 */
public class MediaItem implements Parcelable {
    private Uri uriOrigin;
    private String pathOrigin;

    public MediaItem(Uri uriOrigin, String pathOrigin) {
        this.uriOrigin = uriOrigin;
        this.pathOrigin = pathOrigin;
    }

    public Uri getUriOrigin() {
        return uriOrigin;
    }

    public String getPathOrigin(Context context) {
        if (pathOrigin == null && uriOrigin != null) {
            Cursor cursor = context.getContentResolver().query(uriOrigin,
                    new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    pathOrigin = cursor.getString(0);
                }
                cursor.close();
            }
        }
        return pathOrigin;
    }

    protected MediaItem(Parcel in) {
        uriOrigin = in.readParcelable(Uri.class.getClassLoader());
        pathOrigin = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(uriOrigin, flags);
        dest.writeString(pathOrigin);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MediaItem> CREATOR = new Creator<MediaItem>() {
        @Override
        public MediaItem createFromParcel(Parcel in) {
            return new MediaItem(in);
        }

        @Override
        public MediaItem[] newArray(int size) {
            return new MediaItem[size];
        }
    };
}
