package ixmetro.com;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashSet;
import java.util.Set;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import vn.tungdx.mediapicker.activities.MediaPickerActivity;

import static org.robolectric.Shadows.shadowOf;

/** Real bitmaps, a photo in the device's MediaStore and the picker's own result path. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class MediaTestBase extends AppTestBase {

    protected static File jpeg(File file, int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** A file saved on the device: its row in the MediaStore collection, then the path MediaStore gave it. */
    protected static File inMediaStore(Uri collection, String name, String mimeType, ContentValues values) {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
        Uri uri = resolver.insert(collection, values);
        try (Cursor cursor = resolver.query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            cursor.moveToFirst();
            return new File(cursor.getString(0));
        }
    }

    protected static File photoInMediaStore(int width, int height) throws Exception {
        return jpeg(inMediaStore(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "photo.jpg", "image/jpeg", new ContentValues()), width, height);
    }

    /**
     * Opens the picker the host started, ticks each file it lists once, presses Done and hands the
     * result back. The host's MediaStore answers every collection with all its files, so a video is
     * listed among the photos too.
     */
    protected static void pickAll(Activity host) {
        MediaPickerActivity picker = next(host, MediaPickerActivity.class);
        ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ListView lvMedia = (ListView) root.getChildAt(0);
        Set<String> ticked = new HashSet<>();
        for (int i = 0; i < lvMedia.getChildCount(); i++) {
            if (ticked.add(lvMedia.getItemAtPosition(i).toString())) {
                lvMedia.performItemClick(lvMedia.getChildAt(i), i, i);
            }
        }
        root.getChildAt(1).performClick();
        shadowOf(host).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** Clicks the child of a list whose text view shows the given text. */
    protected static void clickRow(ViewGroup list, int textId, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView tv = row.findViewById(textId);
            if (tv != null && tv.getText().toString().equals(text)) {
                row.performClick();
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }
}
