/*
 * Stand-in for vn.tungdx.mediapicker.activities.MediaPickerActivity, written for this project because
 * no registry here serves that media picker library: lists the device's photos and/or videos from
 * MediaStore, newest first, lets the user tick up to the options' limit and returns them on "Done".
 */
package vn.tungdx.mediapicker.activities;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import vn.tungdx.mediapicker.MediaItem;
import vn.tungdx.mediapicker.MediaOptions;

/**
 * Unlike the library's picker, which shows the media as thumbnails and can crop a picked photo,
 * this stub lists each item as a plain text row, its file name over its MIME type, in a ListView
 * with a Done button below, and has no cropping.
 */
public class MediaPickerActivity extends Activity {
    private static final String EXTRA_OPTIONS = "vn.tungdx.mediapicker.options";
    private static final String EXTRA_SELECTED = "vn.tungdx.mediapicker.selected";
    private static final String EXTRA_TAG = "vn.tungdx.mediapicker.tag";

    private MediaOptions options;
    private ListView lvMedia;
    private List<Entry> alEntry = new ArrayList<>();

    private static class Entry {
        MediaItem mediaItem;
        boolean video;
        long dateAdded;
        String label;

        @Override
        public String toString() {
            return label;
        }
    }

    public static void open(AppCompatActivity activity, int requestCode, MediaOptions options) {
        Intent intent = new Intent(activity, MediaPickerActivity.class);
        intent.putExtra(EXTRA_OPTIONS, options);
        activity.startActivityForResult(intent, requestCode);
    }

    public static ArrayList<MediaItem> getMediaItemSelected(Intent data) {
        return data.getParcelableArrayListExtra(EXTRA_SELECTED);
    }

    public static int getTag(Intent data) {
        return data.getIntExtra(EXTRA_TAG, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        options = getIntent().getParcelableExtra(EXTRA_OPTIONS);
        initData();
        initUi();
    }

    private void initData() {
        if (options.canSelectPhoto) {
            addMedia(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false, null, null);
        }
        if (options.canSelectVideo) {
            addMedia(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true,
                    MediaStore.Video.VideoColumns.DURATION + " <= ?",
                    new String[]{String.valueOf(options.maxVideoDuration)});
        }
        Collections.sort(alEntry, new Comparator<Entry>() {
            @Override
            public int compare(Entry e1, Entry e2) {
                return Long.compare(e2.dateAdded, e1.dateAdded);
            }
        });
    }

    private void addMedia(Uri contentUri, boolean video, String selection, String[] selectionArgs) {
        String[] projection = {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA,
                MediaStore.MediaColumns.DATE_ADDED, MediaStore.MediaColumns.MIME_TYPE};
        Cursor cursor = getContentResolver().query(contentUri, projection, selection, selectionArgs,
                MediaStore.MediaColumns.DATE_ADDED + " DESC");
        if (cursor == null) {
            return;
        }
        while (cursor.moveToNext()) {
            Entry entry = new Entry();
            String path = cursor.getString(1);
            entry.mediaItem = new MediaItem(ContentUris.withAppendedId(contentUri, cursor.getLong(0)), path);
            entry.video = video;
            entry.dateAdded = cursor.getLong(2);
            entry.label = (path != null ? new File(path).getName() : "") + "\n" + cursor.getString(3);
            alEntry.add(entry);
        }
        cursor.close();
    }

    private void initUi() {
        LinearLayout llRoot = new LinearLayout(this);
        llRoot.setOrientation(LinearLayout.VERTICAL);

        lvMedia = new ListView(this);
        lvMedia.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        lvMedia.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, alEntry));
        lvMedia.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (lvMedia.isItemChecked(position) && !isWithinLimit()) {
                    lvMedia.setItemChecked(position, false);
                    Toast.makeText(MediaPickerActivity.this, "No more items can be selected", Toast.LENGTH_SHORT).show();
                }
            }
        });
        llRoot.addView(lvMedia, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        Button btnDone = new Button(this);
        btnDone.setText("Done");
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithSelection();
            }
        });
        llRoot.addView(btnDone, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        setContentView(llRoot);
    }

    private boolean isWithinLimit() {
        int photos = 0;
        int videos = 0;
        SparseBooleanArray checked = lvMedia.getCheckedItemPositions();
        for (int i = 0; i < checked.size(); i++) {
            if (checked.valueAt(i)) {
                if (alEntry.get(checked.keyAt(i)).video) {
                    videos++;
                } else {
                    photos++;
                }
            }
        }
        return photos + videos <= options.limit
                && photos <= (options.canSelectMultiPhoto ? options.limit : 1)
                && videos <= (options.canSelectMultiVideo ? options.limit : 1);
    }

    private void finishWithSelection() {
        ArrayList<MediaItem> alSelected = new ArrayList<>();
        SparseBooleanArray checked = lvMedia.getCheckedItemPositions();
        for (int i = 0; i < alEntry.size(); i++) {
            if (checked.get(i)) {
                alSelected.add(alEntry.get(i).mediaItem);
            }
        }
        if (alSelected.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            Intent data = new Intent();
            data.putParcelableArrayListExtra(EXTRA_SELECTED, alSelected);
            data.putExtra(EXTRA_TAG, options.tag);
            setResult(RESULT_OK, data);
        }
        finish();
    }
}
