/*
 * A form item for one upload question: it shows the question as HTML, a button that opens a media
 * picker, a grid of the chosen photos or videos, and an optional description box, and it checks
 * them in isValid. setQuestion sets it up. The picked items return to the host activity and come
 * back in through setUploadData. That method runs an AsyncTask that scales images and writes video
 * thumbnails off the UI thread, then hands the results to setUploadAdapter for the grid.
 * mLimitCount is the shared state: it is recomputed from the grid's size after each add or remove
 * and before the picker opens, and it is passed to the picker as its limit. The context must be an
 * AppCompatActivity for the picker and a BaseActivity for the progress dialog.
 */
package ixmetro.com.views.qtypes;

import android.content.Context;
import android.content.Intent;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import ixmetro.com.R;
import ixmetro.com.activities.BaseActivity;
import ixmetro.com.activities.ImageViewActivity;
import ixmetro.com.models.Question;
import ixmetro.com.utils.AppConstant;
import ixmetro.com.utils.LibUtils;
import ixmetro.com.utils.PicassoScrollListener;
import ixmetro.com.views.ExpandableHeightGridView;
import ixmetro.com.views.SquaredImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.sufficientlysecure.htmltextview.HtmlTextView;

import vn.tungdx.mediapicker.MediaItem;
import vn.tungdx.mediapicker.MediaOptions;
import vn.tungdx.mediapicker.activities.MediaPickerActivity;

/**
 * Grid taps come to onItemClick. A video opens in an external player; a photo opens
 * ImageViewActivity with the whole list.
 */
public class UploadItem extends BaseItem implements AdapterView.OnItemClickListener {

    /**
     * These codes choose the rule isValid applies. setQuestion maps the description flag "true" to
     * -1, "0" to 0, "1" to 2 and "2" to 1, so the flag's digit is not the code. Codes -1 and 0
     * always pass, 1 needs both media and text, and 2 needs either one.
     */
    private static final int FILES_IFANY_DESC_IFANY = -1;
    private static final int FILES_IFANY_DESC_INVISIBLE = 0;
    private static final int FILES_MUST_DESC_MUST = 1;
    private static final int FILES_OR_DESC_ANYONE_MUST = 2;

    /**
     * Caps for each media type: 10 photos, 1 video, or 10 + 1 = 11 when both are allowed.
     * updateLimitCount subtracts the grid size from the matching cap, and validateMedia uses the
     * same cap as its upper bound.
     */
    private static final int DEFAULT_IMG_COUNT = 10;
    private static final int DEFAULT_VID_COUNT = 1;
    private static final int DEFAULT_IMG_VID_COUNT = DEFAULT_IMG_COUNT + DEFAULT_VID_COUNT;

    private Context mContext;
    private HtmlTextView htvQuestion;
    private TextView tvError;
    private Button btnUpload;
    private ExpandableHeightGridView gridViewUploads;
    /**
     * Null until setUploadAdapter first runs. isValid treats null as invalid, but getUploadFiles,
     * updateLimitCount and the picker path read it with no check, so setQuestion must come first.
     */
    private UploadItemAdapter mAdapter = null;
    private EditText etOther;

    private int mMediaType = AppConstant.MEDIA_TYPE_PHOTO;
    private int mMinSelect = 0, mMaxSelect = 0;
    /**
     * Slots still free, passed to the picker as its limit. It starts at 11 but is recomputed
     * before each picker opens.
     */
    private int mLimitCount = DEFAULT_IMG_VID_COUNT;
    /**
     * Set in setQuestion. It keeps its previous value (-1 at first) if the flag matches none of
     * the four strings.
     */
    private int status = FILES_IFANY_DESC_IFANY;

    public UploadItem(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public UploadItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public UploadItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    private void init() {
        // The children can only be found after the layout is inflated into this view. The
        // description box starts hidden and stays hidden until setQuestion shows it.
        inflate(mContext, R.layout.item_qtype_upload, this);
        htvQuestion = findViewById(R.id.htvQuestion);
        btnUpload = findViewById(R.id.btnUpload);
        btnUpload.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                loadMediaData();
            }
        });

        gridViewUploads = findViewById(R.id.gridViewUploads);
        gridViewUploads.setExpanded(true);
        gridViewUploads.setOnItemClickListener(this);
        etOther = findViewById(R.id.etOther);
        etOther.setVisibility(GONE);
        tvError = findViewById(R.id.tvError);
    }

    /**
     * Only the button label changes here. The same type also selects the cap, the picker mode and
     * the error wording elsewhere. Any value other than photo or video is treated as the mixed
     * mode.
     */
    public void setMediaTypeId(int typeId) {
        mMediaType = typeId;
        if (mMediaType == AppConstant.MEDIA_TYPE_PHOTO)
            btnUpload.setText(mContext.getString(R.string.upload_photo));
        else if (mMediaType == AppConstant.MEDIA_TYPE_VIDEO)
            btnUpload.setText(mContext.getString(R.string.upload_video));
        else
            btnUpload.setText(mContext.getString(R.string.upload_photo_video));
    }

    public void setMinMaxSelect(int minSelect, int maxSelect) {
        mMinSelect = minSelect;
        mMaxSelect = maxSelect;
    }

    private String getLimitErrorMessage() {
        String message;
        if (mMediaType == AppConstant.MEDIA_TYPE_PHOTO) {
            message = String.format(getResources().getString(R.string.required_photos), mMinSelect);
        } else if (mMediaType == AppConstant.MEDIA_TYPE_VIDEO) {
            message = String.format(getResources().getString(R.string.required_videos), mMinSelect);
        } else {
            message = String.format(getResources().getString(R.string.required_photos_videos), mMinSelect);
        }
        return message;
    }

    private void setLimitErrorMessage() {
        tvError.setText(getLimitErrorMessage());
    }

    private void setDescErrorMessage() {
        tvError.setText(mContext.getString(R.string.required_file_desc));
    }

    private void setLimitAndDescErrorMessage() {
        tvError.setText(getLimitErrorMessage() + "\n" +
                mContext.getString(R.string.or) + "\n" +
                mContext.getString(R.string.required_file_desc));
    }

    /**
     * Items are processed on a background thread, so the grid changes in onPostExecute, not when
     * this method returns.
     */
    public void setUploadData(ArrayList<MediaItem> alMedia) {
        new UploadItemAsyncTask(alMedia).execute();
    }

    /**
     * The first call wraps the given list in a new adapter. Later calls append to
     * mQuestion.getAlImages() and refresh, so new items appear only when that is the list the
     * adapter was built on. In both cases the free slots and the button's visibility are
     * recomputed.
     */
    public void setUploadAdapter(ArrayList<ixmetro.com.models.MediaItem> alMedia) {
        if (mAdapter == null) {
            mAdapter = new UploadItemAdapter(mContext, R.layout.item_image_uploaded, alMedia);
            gridViewUploads.setAdapter(mAdapter);
            gridViewUploads.setOnScrollListener(new PicassoScrollListener(mContext));
        } else {
            mQuestion.getAlImages().addAll(alMedia);
            mAdapter.notifyDataSetChanged();
        }
        updateLimitCount();
    }

    /**
     * Example: photo mode with 3 items gives 10 - 3 = 7 slots and a visible button; at 10 items it
     * gives 0 and the button is hidden.
     */
    private void updateLimitCount() {
        if (mMediaType == AppConstant.MEDIA_TYPE_PHOTO) { // Photo
            mLimitCount = DEFAULT_IMG_COUNT - mAdapter.getData().size();
        } else if (mMediaType == AppConstant.MEDIA_TYPE_VIDEO) { // Video
            mLimitCount = DEFAULT_VID_COUNT - mAdapter.getData().size();
        } else { // Photo and Video
            mLimitCount = DEFAULT_IMG_VID_COUNT - mAdapter.getData().size();
        }
        if (mLimitCount == 0) {
            btnUpload.setVisibility(GONE);
        } else {
            btnUpload.setVisibility(VISIBLE);
        }
    }

    public List<String> getUploadFiles() {
        List<String> uploadedFiles = new ArrayList<>();
        // Paths come in grid order. A video gives its own path, a photo the scaled copy made by
        // the async task.
        for (int i = 0; i < mAdapter.getData().size(); i++) {
            uploadedFiles.add(mAdapter.getData().get(i).getFilePath());
        }
        return uploadedFiles;
    }

    @Override
    public String getResponseText() {
        // The description text, or "" only when the box view is missing.
        return etOther != null ? etOther.getText().toString() : "";
    }

    @Override
    public void setQuestion(Question question) {
        super.setQuestion(question);
        setOptionText(question.getQuestionText());
        setMediaTypeId(question.getMediaTypeId());
        // The maximum passed is always 10. The per-type cap in validateMedia governs the upper
        // bound.
        setMinMaxSelect(question.getMinSelect(), DEFAULT_IMG_COUNT);
        // This creates the adapter on the first bind, which the picker, the limit count and
        // isValid all depend on.
        setUploadAdapter(question.getAlImages());
        setValidRequire(question.getIsRequired());
        // The error is hidden on bind. isValid only sets its text, so a caller must show it
        // through showError.
        showError(false);
        // Example: flag "1" makes the box visible, and either files or text then satisfies
        // isValid.
        if (mQuestion.getMediaDescriptionRequired().equalsIgnoreCase("true")) {
            etOther.setVisibility(VISIBLE);
            status = FILES_IFANY_DESC_IFANY;
        } else if (mQuestion.getMediaDescriptionRequired().equalsIgnoreCase("0")) {
            etOther.setVisibility(GONE);
            status = FILES_IFANY_DESC_INVISIBLE;
        } else if (mQuestion.getMediaDescriptionRequired().equalsIgnoreCase("1")) {
            etOther.setVisibility(VISIBLE);
            status = FILES_OR_DESC_ANYONE_MUST;
        } else if (mQuestion.getMediaDescriptionRequired().equalsIgnoreCase("2")) {
            etOther.setVisibility(VISIBLE);
            status = FILES_MUST_DESC_MUST;
        }
    }

    @Override
    public void setOptionText(String optionText) {
        htvQuestion.setHtml(optionText);
    }

    @Override
    public void showError(boolean show) {
        if (show) {
            tvError.setVisibility(VISIBLE);
        } else {
            tvError.setVisibility(GONE);
        }
    }

    @Override
    public boolean isValid() {
        // Example: status 1 with 2 photos, minimum 1 and an empty box gives true && false, so the
        // result is invalid and tvError holds the description message.
        boolean valid = true;
        if (mAdapter == null) {
            valid = false;
        } else {
            switch (status) {
                case FILES_IFANY_DESC_IFANY:
                    break;
                case FILES_IFANY_DESC_INVISIBLE:
                    break;
                case FILES_MUST_DESC_MUST:
                    // The && short-circuits. When media fails, the text check never runs and
                    // tvError keeps the limit message; when media passes, the description message
                    // replaces it.
                    valid = validateMedia() && validateOtherTextBox();
                    break;
                case FILES_OR_DESC_ANYONE_MUST:
                    // Either check passing is enough. Because || may skip the text check, the
                    // combined message is set afterwards so it covers both cases.
                    valid = validateMedia() || validateOtherTextBox();
                    setLimitAndDescErrorMessage();
                    break;
            }
        }
        return valid;
    }

    /**
     * Counts against mMinSelect and the media type's cap, the one the picker keeps to; with a
     * minimum of 0 an empty list is valid.
     */
    private boolean validateMedia() {
        // The message is set before counting, so tvError holds the limit text whatever the result.
        setLimitErrorMessage();
        int selectedCount = mAdapter.getCount();
        return (selectedCount >= mMinSelect && selectedCount <= (mMediaType == AppConstant.MEDIA_TYPE_PHOTO ? DEFAULT_IMG_COUNT
                : mMediaType == AppConstant.MEDIA_TYPE_VIDEO ? DEFAULT_VID_COUNT : DEFAULT_IMG_VID_COUNT));
    }

    private boolean validateOtherTextBox() {
        setDescErrorMessage();
        // Text made only of whitespace counts as empty.
        return etOther.getText().toString().trim().length() > 0;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the adapter's list directly.
        ixmetro.com.models.MediaItem image = mAdapter.getData().get(position);
        String path = image.getFilePath();
        if (LibUtils.checkVideoFile(path)) {
            startVideo(path);
        } else {
            Intent intent = new Intent(mContext, ImageViewActivity.class);

            // The two arrays run in parallel and in grid order, so filepath_index picks the tapped
            // item in the viewer. Photos built by the async task get no thumbnail set, so their
            // slot holds whatever getThumbnail returns.
            int mCount = mAdapter.getData().size();
            String filepath_list[] = new String[mCount];
            String thumbpath_list[] = new String[mCount];
            for (int i = 0; i < mCount; i++) {
                filepath_list[i] = mAdapter.getData().get(i).getFilePath();
                thumbpath_list[i] = mAdapter.getData().get(i).getThumbnail();
            }

            intent.putExtra("filepath_list", filepath_list);
            intent.putExtra("thumbpath_list", thumbpath_list);
            intent.putExtra("filepath_index", position);
            mContext.startActivity(intent);
        }
    }

    private void startVideo(String fileURL) {
        // Any failure to start, such as no app handling a video/mp4 view, shows a toast instead of
        // propagating.
        try {
            Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse(fileURL), "video/mp4");
            mContext.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(mContext, R.string.cant_open, Toast.LENGTH_SHORT).show();
        }
    }

    private void loadMediaData() {
        // Recomputed here because items may have been removed since the last add.
        updateLimitCount();
        if (mLimitCount == 0) {
            Toast.makeText(mContext, mContext.getString(R.string.reached_limit), Toast.LENGTH_SHORT).show();
        } else {
            showUpload();
        }
    }

    /**
     * Returns false as soon as any grid item is a video.
     */
    private boolean canAddVideo() {
        boolean canAdd = true;
        for (ixmetro.com.models.MediaItem mediaItem : mAdapter.getData()) {
            String path = mediaItem.getFilePath();
            if (LibUtils.checkVideoFile(path)) {
                canAdd = false;
                break;
            }
        }
        return canAdd;
    }

    public void showUpload() {
        // 120 * 1000 = 120000, passed to the picker as the maximum video duration.
        int limitVideoDuration = 120 * 1000;

        MediaOptions.Builder builder = new MediaOptions.Builder();
        MediaOptions options;
        if (mMediaType == AppConstant.MEDIA_TYPE_PHOTO) {
            options = builder.setTag(mQuestion.getQuestionId())
                    .setLimit(mLimitCount)
                    .selectPhoto()
                    .canSelectMultiPhoto(true)
                    .build();
        } else if (mMediaType == AppConstant.MEDIA_TYPE_VIDEO) {
            options = builder.setTag(mQuestion.getQuestionId())
                    .setLimit(mLimitCount)
                    .setMaxVideoDuration(limitVideoDuration)
                    .selectVideo()
                    .canSelectMultiVideo(false)
                    .build();
        } else {
            // In mixed mode, once the grid holds a video, the picker offers photos only. Together
            // with the one-video cap, this keeps the grid to at most one video.
            if (canAddVideo()) {
                options = builder.setTag(mQuestion.getQuestionId())
                        .setLimit(mLimitCount)
                        .canSelectBothPhotoVideo()
                        .setMaxVideoDuration(limitVideoDuration)
                        .canSelectMultiPhoto(true)
                        .canSelectMultiVideo(false)
                        .build();
            } else {
                options = builder.setTag(mQuestion.getQuestionId())
                        .setLimit(mLimitCount)
                        .selectPhoto()
                        .setMaxVideoDuration(limitVideoDuration)
                        .canSelectMultiPhoto(true)
                        .canSelectMultiVideo(false)
                        .build();
            }
        }
        // Requires mContext to be an AppCompatActivity; the result comes back to that activity
        // under REQUEST_CODE_MULTIMEDIA tagged with the question id.
        MediaPickerActivity.open((AppCompatActivity) mContext, AppConstant.REQUEST_CODE_MULTIMEDIA, options);
    }

    /**
     * The superclass gets no list. getCount, getItem and getData all read alMedia, and the remove
     * buttons edit that same list in place.
     */
    public class UploadItemAdapter extends ArrayAdapter<ixmetro.com.models.MediaItem> {

        private Context context;
        private int resourceId;
        private List<ixmetro.com.models.MediaItem> alMedia;

        public UploadItemAdapter(Context context, int resourceId, List<ixmetro.com.models.MediaItem> alMedia) {
            super(context, resourceId);
            this.context = context;
            this.resourceId = resourceId;
            this.alMedia = alMedia;
        }

        @Override
        public int getCount() {
            // A null list shows an empty grid instead of throwing.
            return alMedia != null ? alMedia.size() : 0;
        }

        @Override
        public ixmetro.com.models.MediaItem getItem(int position) {
            return alMedia.get(position);
        }

        @Override
        public long getItemId(int position) {
            // indexOf returns the first equal element, so equal items share an id.
            return alMedia.indexOf(getItem(position));
        }

        public List<ixmetro.com.models.MediaItem> getData() {
            return alMedia;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            ViewHolderUploads viewHolderUploads;

            // Rows are recycled. A holder is built once for each newly inflated view and found
            // again through the view's tag.
            if (view == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(resourceId, parent, false);
                viewHolderUploads = initHolderUploads(view);
                view.setTag(viewHolderUploads);
            } else {
                viewHolderUploads = (ViewHolderUploads) view.getTag();
            }

            updateHolderUploads(position, viewHolderUploads);
            return view;
        }

        private ViewHolderUploads initHolderUploads(View view) {
            ViewHolderUploads viewHolderUploads = new ViewHolderUploads();
            viewHolderUploads.tvFileSize = view.findViewById(R.id.tvFileSize);
            viewHolderUploads.ivPhoto = view.findViewById(R.id.ivPhoto);
            viewHolderUploads.ivVideo = view.findViewById(R.id.ivVideo);
            viewHolderUploads.ivRemove = view.findViewById(R.id.ivRemove);
            // The listener is set once per inflated view, so the item is read from the tag at
            // click time because the row may have been rebound since. Removing an item refreshes
            // the grid and recounts, so the upload button comes back after the cap was reached.
            viewHolderUploads.ivRemove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ixmetro.com.models.MediaItem image = (ixmetro.com.models.MediaItem) v.getTag();
                    alMedia.remove(image);
                    notifyDataSetChanged();
                    updateLimitCount();
                }
            });
            return viewHolderUploads;
        }

        private void updateHolderUploads(int position, ViewHolderUploads viewHolderUploads) {
            ixmetro.com.models.MediaItem mediaItem = getItem(position);
            String path = mediaItem.getFilePath();

            viewHolderUploads.tvFileSize.setText(mediaItem.getSizeText());

            // A video shows its thumbnail at half alpha with the overlay icon. A photo loads the
            // file itself and resets alpha to 1, since a recycled row may have held a video.
            if (LibUtils.checkVideoFile(path)) {
                String thumb = mediaItem.getThumbnail();
                viewHolderUploads.ivVideo.setVisibility(VISIBLE);
                viewHolderUploads.ivPhoto.setAlpha(0.5f);
                // NO_CACHE and NO_STORE mean the memory cache is neither read nor written, so each
                // bind decodes from disk. Requests are tagged with the same context that was given
                // to the PicassoScrollListener.
                Picasso.with(context)
                        .load(new File(thumb))
                        .fit()
                        .tag(context)
                        .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                        .placeholder(R.drawable.image_placeholder)
                        .error(R.drawable.image_placeholder)
                        .into(viewHolderUploads.ivPhoto);
            } else {
                viewHolderUploads.ivVideo.setVisibility(GONE);
                viewHolderUploads.ivPhoto.setAlpha(1.0f);
                Picasso.with(context)
                        .load(new File(path))
                        .fit()
                        .tag(context)
                        .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                        .placeholder(R.drawable.image_placeholder)
                        .error(R.drawable.image_placeholder)
                        .into(viewHolderUploads.ivPhoto);
            }

            // Set on every bind so the remove button always points at the item now shown in the
            // row.
            viewHolderUploads.ivRemove.setTag(mediaItem);
        }

        private class ViewHolderUploads {
            private TextView tvFileSize;
            private SquaredImageView ivPhoto;
            private ImageView ivVideo, ivRemove;
        }
    }

    /**
     * Turns the picker's items into the app's MediaItem type. Each one gets a usable file path, a
     * size text and, for videos, a cached thumbnail; any item that fails a step is skipped.
     */
    public class UploadItemAsyncTask extends AsyncTask<String, String, ArrayList<ixmetro.com.models.MediaItem>> {

        private ArrayList<MediaItem> alMediaItem;

        public UploadItemAsyncTask(ArrayList<MediaItem> alMediaItem) {
            this.alMediaItem = alMediaItem;
        }

        /**
         * Runs on the UI thread before the work starts. It casts the context, so the host must be
         * a BaseActivity.
         */
        @Override
        protected void onPreExecute() {
            ((BaseActivity) mContext).showProgressDialog(mContext.getString(R.string.please_wait));
        }

        @Override
        protected ArrayList<ixmetro.com.models.MediaItem> doInBackground(String... strings) {
            ArrayList<ixmetro.com.models.MediaItem> alMainMediaItem = new ArrayList<>();
            int current = 0;
            int total = alMediaItem.size();
            for (MediaItem mediaItem : alMediaItem) {
                current++;
                // The count includes items skipped later, so "3 of 5" may end with fewer than 5
                // results.
                publishProgress(String.format(mContext.getString(R.string.optimizing_n_of_n), current, total));
                ixmetro.com.models.MediaItem mainMediaItem = new ixmetro.com.models.MediaItem();
                String path = mediaItem.getPathOrigin(mContext);
                if (path != null) {
                    if (!LibUtils.checkVideoFile(path)) {
                        // Images are scaled within 1500 by 1500 and the item keeps the scaled
                        // copy's path. A null result drops the item.
                        String scaleImagePath = LibUtils.scaleImage(mContext, 1500, 1500,
                                mediaItem.getUriOrigin(), mediaItem.getPathOrigin(mContext));
                        if (scaleImagePath == null) {
                            continue;
                        } else {
                            mainMediaItem.setFilePath(scaleImagePath);
                        }
                    } else {
                        // A video keeps its original path. Its MINI_KIND thumbnail is written to
                        // the cache directory, and the item is dropped if that write returns null.
                        String thumbnailPath = LibUtils.writeToCacheStorageDir(mContext, ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MINI_KIND));
                        if (thumbnailPath == null) {
                            continue;
                        } else {
                            mainMediaItem.setFilePath(path);
                            mainMediaItem.setThumbnail(thumbnailPath);
                        }
                    }
                    // The size is measured on the origin path, so for a photo it is the original
                    // file's size, not the scaled copy's.
                    mainMediaItem.setSizeText(LibUtils.formatFileSize(new File(path).length()));
                    alMainMediaItem.add(mainMediaItem);
                } else {
                    // With no origin path, the file path is resolved from the URI and used as is,
                    // with no scaling; one that can't be resolved is dropped, and a video gets its
                    // thumbnail as above.
                    mainMediaItem.setFilePath(LibUtils.getFilePathFromUri(mContext, mediaItem.getUriOrigin()));
                    if (mainMediaItem.getFilePath() == null) {
                        continue;
                    } else if (LibUtils.checkVideoFile(mainMediaItem.getFilePath())) {
                        mainMediaItem.setThumbnail(LibUtils.writeToCacheStorageDir(mContext, ThumbnailUtils.createVideoThumbnail(mainMediaItem.getFilePath(), MediaStore.Video.Thumbnails.MINI_KIND)));
                        if (mainMediaItem.getThumbnail() == null) {
                            continue;
                        }
                    }
                    // The size comes from the path resolved from the URI.
                    mainMediaItem.setSizeText(LibUtils.formatFileSize(new File(mainMediaItem.getFilePath()).length()));
                    alMainMediaItem.add(mainMediaItem);
                }
            }
            // The result may be shorter than the input, since failed items are skipped.
            return alMainMediaItem;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            ((BaseActivity) mContext).updateProgressDialogMessage(values[0]);
        }

        @Override
        protected void onPostExecute(ArrayList<ixmetro.com.models.MediaItem> result) {
            ((BaseActivity) mContext).hideProgressDialog();
            // Runs on the UI thread, where the grid and button can be updated; the dialog is
            // hidden first.
            setUploadAdapter(result);
        }
    }
}
