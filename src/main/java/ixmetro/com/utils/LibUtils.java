/*
 * Static helpers that tell video paths by extension, format sizes and elapsed time, convert dp,
 * and turn URIs, image views and picked images into files in the cache folder. scaleImage decodes
 * with a power-of-two sample size, then scales and rotates by getExifRotation. It hands the bitmap
 * to writeToCacheStorageDir, which getImageFromImageView also uses. The file helpers return an
 * absolute path, or null when they fail, instead of throwing.
 */
package ixmetro.com.utils;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;
import android.widget.ImageView;

import ixmetro.com.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class LibUtils {

    /**
     * Lower-case extensions that count as video; checkVideoFile lower-cases before the lookup, so
     * MP4 matches too.
     */
    private static final List<String> VIDEO_EXTENSIONS = Arrays.asList(
            "mp4", "3gp", "3gpp", "mkv", "mov", "avi", "webm", "wmv", "flv", "m4v", "mpg", "mpeg");

    public static boolean checkVideoFile(String path) {
        // Takes the text after the last dot. With no dot, lastIndexOf gives -1, so the whole
        // lower-cased path is compared against the list.
        String extension = path.substring(path.lastIndexOf('.') + 1).toLowerCase(Locale.US);
        return VIDEO_EXTENSIONS.contains(extension);
    }

    public static boolean checkWebUrl(String url) {
        // True only for http and https URLs.
        return URLUtil.isNetworkUrl(url);
    }

    public static int dpToPx(Context context, int dp) {
        // Applies the display density and rounds: at density 2, 16 dp gives 32 px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    public static String formatFileSize(long size) {
        if (size < 1024) {
            return size + " B";
        }
        // exp counts the whole 1024 steps in size: 5,000,000 bytes gives a log ratio of 2.22, so
        // exp is 2. Then 5,000,000 / 1024² = 4.77, which prints as 4.8 MB; exp 1 picks K from
        // KMGTPE.
        int exp = (int) (Math.log(size) / Math.log(1024));
        return String.format(Locale.US, "%.1f %cB", size / Math.pow(1024, exp), "KMGTPE".charAt(exp - 1));
    }

    public static String getDiffTime(Resources resources, long diff) {
        // diff is in milliseconds, and each unit is floored from the one before. For example,
        // 7,200,000 ms gives 120 minutes, 2 hours and 0 days, so the hours plural is used.
        long minutes = diff / 60000;
        long hours = minutes / 60;
        long days = hours / 24;
        if (minutes < 1) {
            return resources.getString(R.string.time_just_now);
        } else if (hours < 1) {
            return resources.getQuantityString(R.plurals.time_minutes_ago, (int) minutes, minutes);
        } else if (days < 1) {
            return resources.getQuantityString(R.plurals.time_hours_ago, (int) hours, hours);
        } else if (days < 30) {
            return resources.getQuantityString(R.plurals.time_days_ago, (int) days, days);
        } else if (days < 365) {
            // Months and years are counted as 30 and 365 days: 45 days shows 1 month, and 400 days
            // shows 1 year.
            return resources.getQuantityString(R.plurals.time_months_ago, (int) (days / 30), days / 30);
        }
        return resources.getQuantityString(R.plurals.time_years_ago, (int) (days / 365), days / 365);
    }

    public static String getEmojiByUnicode(int unicode) {
        // Character.toChars yields a surrogate pair for code points above 0xFFFF and a single char
        // otherwise.
        return new String(Character.toChars(unicode));
    }

    /**
     * A file uri gives its path; a content uri gives the provider's DATA column, or else a copy of
     * its content in the cache folder.
     */
    public static String getFilePathFromUri(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        try {
            // Asks the provider for the DATA column of the first row. No rows, a null value or any
            // exception leaves path null, and an exception is only logged.
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    path = cursor.getString(0);
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (path != null) {
            return path;
        }
        try {
            // Fallback: the extension comes from the MIME type the resolver reports. The content
            // is streamed in 8 KB chunks into a uniquely named temp file in the cache folder.
            String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(context.getContentResolver().getType(uri));
            File file = File.createTempFile("media", "." + extension, context.getCacheDir());
            InputStream is = context.getContentResolver().openInputStream(uri);
            OutputStream os = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = is.read(buffer)) != -1) {
                os.write(buffer, 0, read);
            }
            os.close();
            is.close();
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getImageFromImageView(Context context, ImageView imageView) {
        Drawable drawable = imageView.getDrawable();
        if (drawable instanceof BitmapDrawable) {
            return writeToCacheStorageDir(context, ((BitmapDrawable) drawable).getBitmap());
        }
        // Other drawables are rendered at the view's current size, so the view must already be
        // laid out; a zero width or height makes createBitmap throw to the caller.
        Bitmap bitmap = Bitmap.createBitmap(imageView.getWidth(), imageView.getHeight(), Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        drawable.draw(new Canvas(bitmap));
        return writeToCacheStorageDir(context, bitmap);
    }

    /**
     * Writes a copy of the image at path, turned upright and scaled to fit maxWidth by maxHeight,
     * to the cache folder; returns its path, or null when the image cannot be read.
     */
    public static String scaleImage(Context context, int maxWidth, int maxHeight, Uri uri, String path) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass decodes only the bounds, into outWidth and outHeight, without
            // allocating pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            options.inJustDecodeBounds = false;
            options.inSampleSize = 1;
            // Doubles the sample size while halving once more would still reach a limit. A 4000 by
            // 3000 image with limits of 1000 by 1000 stops at 4 and decodes to about 1000 by 750.
            while (options.outWidth / (options.inSampleSize * 2) >= maxWidth || options.outHeight / (options.inSampleSize * 2) >= maxHeight) {
                options.inSampleSize *= 2;
            }
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            if (bitmap == null) {
                return null;
            }
            // The scale is capped at 1, so small images are never enlarged; in the example above
            // it is min(1, 1, 1.33) = 1.
            float scale = Math.min(1f, Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight()));
            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);
            // Rotation comes after scaling, and createBitmap with filtering builds the final
            // upright bitmap.
            matrix.postRotate(getExifRotation(new ExifInterface(path)));
            return writeToCacheStorageDir(context, Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The degrees that turn an image upright by its EXIF orientation.
     */
    public static int getExifRotation(ExifInterface exif) {
        // A missing orientation tag defaults to normal; flipped and transposed orientations also
        // give 0.
        switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                return 0;
        }
    }

    /**
     * Saves the bitmap as a JPEG in the cache folder and returns its path, or null when there is
     * no bitmap or it cannot be written.
     */
    public static String writeToCacheStorageDir(Context context, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        try {
            // createTempFile picks a new unique name on each call, so earlier images are not
            // overwritten; the JPEG quality is 90.
            File file = File.createTempFile("image", ".jpg", context.getCacheDir());
            FileOutputStream fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            fos.close();
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
