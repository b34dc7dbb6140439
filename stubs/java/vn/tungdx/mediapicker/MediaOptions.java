/*
 * Stand-in for vn.tungdx.mediapicker.MediaOptions, written for this project because no registry
 * here serves that media picker library: what MediaPickerActivity offers and how many may be picked.
 */
package vn.tungdx.mediapicker;

import android.os.Parcel;
import android.os.Parcelable;

public class MediaOptions implements Parcelable {
    public int tag;
    public int limit = Integer.MAX_VALUE;
    public boolean canSelectPhoto = true;
    public boolean canSelectVideo;
    public boolean canSelectMultiPhoto;
    public boolean canSelectMultiVideo;
    public int maxVideoDuration = Integer.MAX_VALUE;

    private MediaOptions() {
    }

    /**
     * The library's builder also has options for cropping the picked photo; this stub's builder
     * offers none of them.
     */
    public static class Builder {
        private final MediaOptions options = new MediaOptions();

        public Builder setTag(int tag) {
            options.tag = tag;
            return this;
        }

        public Builder setLimit(int limit) {
            options.limit = limit;
            return this;
        }

        public Builder selectPhoto() {
            options.canSelectPhoto = true;
            options.canSelectVideo = false;
            return this;
        }

        public Builder selectVideo() {
            options.canSelectPhoto = false;
            options.canSelectVideo = true;
            return this;
        }

        public Builder canSelectBothPhotoVideo() {
            options.canSelectPhoto = true;
            options.canSelectVideo = true;
            return this;
        }

        public Builder canSelectMultiPhoto(boolean multi) {
            options.canSelectMultiPhoto = multi;
            return this;
        }

        public Builder canSelectMultiVideo(boolean multi) {
            options.canSelectMultiVideo = multi;
            return this;
        }

        public Builder setMaxVideoDuration(int maxVideoDuration) {
            options.maxVideoDuration = maxVideoDuration;
            return this;
        }

        public MediaOptions build() {
            return options;
        }
    }

    protected MediaOptions(Parcel in) {
        tag = in.readInt();
        limit = in.readInt();
        canSelectPhoto = in.readByte() != 0;
        canSelectVideo = in.readByte() != 0;
        canSelectMultiPhoto = in.readByte() != 0;
        canSelectMultiVideo = in.readByte() != 0;
        maxVideoDuration = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(tag);
        dest.writeInt(limit);
        dest.writeByte((byte) (canSelectPhoto ? 1 : 0));
        dest.writeByte((byte) (canSelectVideo ? 1 : 0));
        dest.writeByte((byte) (canSelectMultiPhoto ? 1 : 0));
        dest.writeByte((byte) (canSelectMultiVideo ? 1 : 0));
        dest.writeInt(maxVideoDuration);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MediaOptions> CREATOR = new Creator<MediaOptions>() {
        @Override
        public MediaOptions createFromParcel(Parcel in) {
            return new MediaOptions(in);
        }

        @Override
        public MediaOptions[] newArray(int size) {
            return new MediaOptions[size];
        }
    };
}
