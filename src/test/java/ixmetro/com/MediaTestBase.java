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

    /** A photo saved on the device: its MediaStore row, then the file at the path MediaStore gave it. */
    protected static File photoInMediaStore(int width, int height) throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, "photo.jpg");
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (Cursor cursor = resolver.query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            cursor.moveToFirst();
            return jpeg(new File(cursor.getString(0)), width, height);
        }
    }

    /** Opens the picker the host started, ticks its first item, presses Done and hands the result back. */
    protected static void pickFirst(Activity host) {
        MediaPickerActivity picker = next(host, MediaPickerActivity.class);
        ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ListView lvMedia = (ListView) root.getChildAt(0);
        lvMedia.performItemClick(lvMedia.getChildAt(0), 0, 0);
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
