/*
 * Lets the user choose a new profile picture, either by tapping one of the project avatar images
 * shown in a three-column grid or by picking a photo through the media picker, then crop it,
 * preview it and upload it. Picked photos go through ImageAsyncTask and grid taps go through the
 * ViewHolder click, and both store imagePath and open the crop screen. The crop result redraws the
 * round preview and sets isProfilePictureChange. The send action runs upload, which pushes the
 * file through ImageManager, registers it with setAuthorAvatarFile, then saves the user and closes
 * the screen. The fragment and its adapter share one alProjectAvatars list object.
 */
package ixmetro.com.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import ixmetro.com.R;
import ixmetro.com.activities.BaseActivity;
import ixmetro.com.models.File;
import ixmetro.com.models.ProjectAvatarList;
import ixmetro.com.network.Api;
import ixmetro.com.network.RetrofitBuilder;
import ixmetro.com.utils.AppConstant;
import ixmetro.com.utils.CircleTransform;
import ixmetro.com.utils.ImageManager;
import ixmetro.com.utils.ItemOffsetDecoration;
import ixmetro.com.utils.LibUtils;
import ixmetro.com.views.SquaredImageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import vn.tungdx.mediapicker.MediaItem;
import vn.tungdx.mediapicker.MediaOptions;
import vn.tungdx.mediapicker.activities.MediaPickerActivity;

public class ProfilePictureFragment extends BaseFragment {
    private ImageView ivProfile, ivCamera;
    private ArrayList<File> alProjectAvatars;
    private ImageGalleryAdapter adpImageGallery;
    private RecyclerView rvGridProfileImage;
    private String imagePath;
    private boolean isProfilePictureChange = false;

    public static ProfilePictureFragment getInstance()
    {
        ProfilePictureFragment profilePictureFragment = new ProfilePictureFragment();
        // setRetainInstance(true) keeps this same fragment object, and so its fields such as
        // imagePath, across configuration changes of the host activity.
        profilePictureFragment.setRetainInstance(true);
        return profilePictureFragment;
    }

    @Override public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Needed so onCreateOptionsMenu and onOptionsItemSelected are called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        vFragment = inflater.inflate(R.layout.fragment_profile_picture, container, false);
        // The order matters: initData creates an empty list, initBundle may swap in the saved
        // list, and only then does initUi hand that list object to the adapter. If initUi ran
        // first, the adapter would keep the discarded empty list.
        initData();
        initBundle(savedInstanceState);
        initUi();
        // The avatar list is fetched only on a fresh creation. On recreation the list restored by
        // initBundle is shown as is.
        if(savedInstanceState == null) {
            if (validUser()) {
                loadProjectAvatar();
            }
        }
        return vFragment;
    }

    @Override protected void initBundle(Bundle savedInstanceState)
    {
        super.initBundle(savedInstanceState);
        if (savedInstanceState != null){
            alProjectAvatars = savedInstanceState.getParcelableArrayList("alProjectAvatars");
        }
    }

    @Override protected void initData()
    {
        super.initData();
        alProjectAvatars = new ArrayList<>();
    }

    @Override protected void initUi()
    {
        super.initUi();
        ivProfile = vFragment.findViewById(R.id.ivProfile);
        ivCamera = vFragment.findViewById(R.id.ivCamera);
        rvGridProfileImage = vFragment.findViewById(R.id.rvGridProfileImage);
        // The grid has 3 columns, spaced by the margin_2dp offset decoration.
        rvGridProfileImage.setLayoutManager(new GridLayoutManager(getContext(), 3));
        rvGridProfileImage.addItemDecoration(new ItemOffsetDecoration(getContext(), R.dimen.margin_2dp));

        adpImageGallery = new ImageGalleryAdapter(getActivity(), alProjectAvatars);
        rvGridProfileImage.setAdapter(adpImageGallery);

        // An empty avatar path skips loading, so ivProfile keeps whatever its layout sets.
        if(!user.getLoggedInAuthor().getAuthorAvatar().getAvatarFilePath().isEmpty()){
            Picasso.with(getContext()).load(user.getLoggedInAuthor().getAuthorAvatar().getAvatarFilePath())
                    .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                    .fit()
                    .transform(new CircleTransform())
                    .placeholder(R.drawable.user_placeholder)
                    .error(R.drawable.user_placeholder)
                    .into(ivProfile);
        }

        ivCamera.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                openCameraOrGallery();
            }
        });
    }

    @Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.send, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_send) {
            // Send does nothing until imagePath has been set by a grid tap or by a picked photo.
            if (imagePath != null) {
                upload(imagePath);
            }
        } else if (item.getItemId() == android.R.id.home) {
            // After a cropped picture has been previewed, the back arrow asks for confirmation
            // under dialog id 2001 instead of closing.
            if (isProfilePictureChange) {
                ((BaseActivity) getActivity()).showAlertYesNo(2001, "", getString(R.string.please_fill), getString(R.string.yes), getString(R.string.no));
            } else {
                getActivity().finish();
            }
        } else {
            return super.onOptionsItemSelected(item);
        }
        // Both the send and home items count as handled, even when send does nothing.
        return true;
    }

    @Override public void onSaveInstanceState(Bundle outState) {
        // Stores the fetched avatars so initBundle can restore them without a new request.
        outState.putParcelableArrayList("alProjectAvatars", alProjectAvatars);
        super.onSaveInstanceState(outState);
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // REQUEST_CODE_MULTIMEDIA is the request sent from openCameraOrGallery.
        // The picker is limited to one item, so index 0 is the only selection.
        if ((requestCode == AppConstant.REQUEST_CODE_MULTIMEDIA) && (resultCode == Activity.RESULT_OK) && (data != null)) {
            ArrayList<MediaItem> alMedia = MediaPickerActivity.getMediaItemSelected(data);
            new ImageAsyncTask(getActivity(), alMedia.get(0)).execute();
        }

        // REQUEST_CODE_CROP with RESULT_OK redraws the preview from imagePath, which was set before the
        // image was sent to gotoImageCrop. It also marks the picture as changed for the
        // back-navigation check.
        if((requestCode == AppConstant.REQUEST_CODE_CROP) && (resultCode == Activity.RESULT_OK)) {
            Picasso.with(getContext()).load(new java.io.File(imagePath))
                    .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                    .fit()
                    .transform(new CircleTransform())
                    .placeholder(R.drawable.user_placeholder)
                    .error(R.drawable.user_placeholder)
                    .into(ivProfile);
            isProfilePictureChange = true;
        }
    }

    private void loadProjectAvatar(){
        showSimpleProgressDialog(getString(R.string.please_wait));
        Map<String, String> pars = new HashMap<>();
        pars.put("token", user.getAuthToken());
        // The project id is turned into a string by concatenating it with an empty string, because
        // every parameter is a String.
        pars.put("projectid", user.getProject().getProjectId() + "");

        Api apiService = RetrofitBuilder.createRetrofitService(Api.class);
        apiService.getProjectAvatarFiles(pars)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ProjectAvatarList>() {
                    @Override public void onCompleted() {
                        hideSimpleProgressDialog();
                    }

                    @Override public void onError(Throwable e) {
                        // A failed fetch hides the dialog and leaves the grid as it was, with no
                        // message.
                        hideSimpleProgressDialog();
                    }

                    @Override public void onNext(ProjectAvatarList projectAvatarList) {
                        hideSimpleProgressDialog();
                        // The list is cleared and refilled in place rather than replaced, because
                        // the adapter holds this same object. notifyDataSetChanged then redraws
                        // the grid.
                        if (alProjectAvatars.size() > 0) {
                            alProjectAvatars.clear();
                        }
                        for (File projectAvatar : projectAvatarList.getAvatars()) {
                            alProjectAvatars.add(projectAvatar);
                        }
                        adpImageGallery.notifyDataSetChanged();
                    }
                });
    }

    private void openCameraOrGallery(){
        MediaOptions.Builder builder = new MediaOptions.Builder();
        // setLimit(1) caps the choice at one photo, even with multi-select on. That is what lets
        // onActivityResult read index 0.
        MediaOptions options = builder.setLimit(1).selectPhoto().canSelectMultiPhoto(true).build();
        MediaPickerActivity.open((AppCompatActivity)getActivity(), AppConstant.REQUEST_CODE_MULTIMEDIA, options);
    }

    public void upload(String filePath) {
        showSimpleProgressDialog(getString(R.string.uploading));
        // The chain has three stages. preparePhotoToCloud uploads the file on a new thread and
        // emits a result map. flatMap turns that map into the setAuthorAvatarFile request. The
        // Status reaches the observer on the main thread.
        preparePhotoToCloud(filePath)
                .subscribeOn(Schedulers.newThread())
                .flatMap(new Func1() {
                    @Override
                    public Observable call(Object o) {
                        Map<String, String> pars = new HashMap<>();
                        Map result = (Map) o;
                        String pubId = (String) result.get("public_id");
                        String extension = (String) result.get("format");
                        pars.put("token", user.getAuthToken());
                        pars.put("projectid", user.getProject().getProjectId() + "");
                        // Example: if the author id is 42 and the file is crop.jpg, then public_id
                        // is "42avatar" and format is "jpg". That gives filename "42avatar.jpg"
                        // and filekey "42avatar".
                        pars.put("filename", pubId + "." + extension);
                        pars.put("fileextension", extension);
                        pars.put("filekey", pubId);
                        pars.put("filepath", result.get("url") + "");

                        // Both the avatar path and key are set from the map before the server
                        // call. uploadPhotoToCloud puts the same URL under "url" and "path", so
                        // the two end up equal.
                        user.getLoggedInAuthor().getAuthorAvatar().setAvatarFilePath(result.get("url") + "");
                        user.getLoggedInAuthor().getAuthorAvatar().setAvatarFileKey(result.get("path") + "");

                        return RetrofitBuilder.createRetrofitService(Api.class).setAuthorAvatarFile(pars)
                                .subscribeOn(Schedulers.newThread());
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ixmetro.com.models.Status>() {
                    @Override public void onCompleted() {
                        hideSimpleProgressDialog();
                    }

                    @Override public void onError(Throwable e) {
                        // A failure in either the file upload or the server call lands here.
                        hideSimpleProgressDialog();
                        ((BaseActivity) getActivity()).showErrorSnackBar();
                    }

                    @Override public void onNext(ixmetro.com.models.Status status) {
                        hideSimpleProgressDialog();
                        // A false status leaves the stored user unchanged, although the in-memory
                        // avatar path was already updated in the flatMap, and keeps the screen
                        // open with the error shown. A true one stores it and closes the screen.
                        if (status.getStatus()) {
                            libFile.setUser(user);
                            getActivity().finish();
                        } else {
                            ((BaseActivity) getActivity()).showErrorSnackBar();
                        }
                    }
                });
    }

    private Observable preparePhotoToCloud(final String filePath) {
        return Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                if (!subscriber.isUnsubscribed()) {
                    try {
                        // This runs on the thread chosen by subscribeOn in upload, so the blocking
                        // upload stays off the main thread.
                        Map map = uploadPhotoToCloud(filePath);
                        if (map != null) {
                            subscriber.onNext(map);
                        } else {
                            // A null map means uploadPhotoToCloud caught an exception, and it
                            // becomes an error carrying the map_is_null string.
                            subscriber.onError(new Error(getString(R.string.map_is_null)));
                        }
                    } catch (IOException e) {
                        // Only an IOException thrown by closing the stream gets this far, because
                        // uploadPhotoToCloud catches all others itself.
                        subscriber.onError(e);
                        e.printStackTrace();
                    }

                    // The host activity is closed once the server has taken the new avatar.
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onCompleted();
                    }
                }
            }
        });
    }

    // Returns null when the upload fails
    private Map uploadPhotoToCloud(String filePath) throws IOException {
        Map map = null;
        InputStream imageStream = null;
        try {
            // The local path is opened through the content resolver as a file Uri.
            imageStream = getActivity().getContentResolver().openInputStream(Uri.fromFile(new java.io.File(filePath)));
            // available() is passed to ImageManager as the image byte length.
            int imageLength = imageStream.available();
            String pubId = user.getLoggedInAuthor().getAuthor_ID() + "avatar";
            // The extension keeps its dot, so /x/crop.jpg gives "42avatar.jpg". A path with no dot
            // makes lastIndexOf return -1, and substring(-1) throws. That is caught below, and the
            // method returns null.
            String fullFileName = pubId + (filePath.substring(filePath.lastIndexOf(".")));
            String imageUrl = ImageManager.UploadProfileImage(imageStream, imageLength, user.getProject().getZone(), fullFileName);
            map = new HashMap();
            map.put("public_id", pubId);
            map.put("format", filePath.substring(filePath.lastIndexOf(".") + 1));
            map.put("url", imageUrl);
            map.put("path", imageUrl);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The stream is closed on every path. An IOException from close is thrown to the
            // caller, as the throws clause allows.
            if (imageStream != null) imageStream.close();
        }
        return map;
    }

    public class ImageGalleryAdapter extends RecyclerView.Adapter<ImageGalleryAdapter.ImageGalleryViewHolder>
    {
        private Context context;
        /**
         * This is the same list object the fragment fills in loadProjectAvatar, so size and
         * contents follow the fragment's updates.
         */
        private ArrayList<File> alProjectAvatars;
        public ImageGalleryAdapter(Context context, ArrayList<File> alProjectAvatar){
            this.context = context;
            this.alProjectAvatars = alProjectAvatar;
        }

        @Override public ImageGalleryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ImageGalleryViewHolder((LayoutInflater.from(context).inflate(R.layout.item_profile_image,
                    parent, false)));
        }

        @Override public void onBindViewHolder(ImageGalleryViewHolder holder, final int position) {
            File projectAvatar = alProjectAvatars.get(position);
            // The tag ties each item view to its File.
            holder.view.setTag(projectAvatar);
            // The Picasso requests are tagged with the context, which groups them so they can be
            // paused or cancelled together.
            Picasso.with(context).load(projectAvatar.getFileURL()).tag(context)
                    .fit()
                    .placeholder(R.drawable.image_placeholder)
                    .error(R.drawable.image_placeholder)
                    .into(holder.ivPhoto);
        }

        @Override public int getItemCount() {
            return alProjectAvatars.size();
        }

        public class ImageGalleryViewHolder extends RecyclerView.ViewHolder
        {
            private View view;
            private SquaredImageView ivPhoto;

            public ImageGalleryViewHolder(View itemView) {
                super(itemView);
                view = itemView;
                ivPhoto = itemView.findViewById(R.id.ivPhoto);

                view.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        // The image is taken from what ivPhoto currently shows, not downloaded
                        // again from the File URL. The resulting path is stored in imagePath so
                        // the crop result and the send action can use it.
                        imagePath = LibUtils.getImageFromImageView(context, ivPhoto);
                        ((BaseActivity)getActivity()).gotoImageCrop(imagePath);
                    }
                });
            }
        }
    }

    public class ImageAsyncTask extends AsyncTask<String, String, String>
    {
        private Context context;
        private MediaItem mediaItem;

        public ImageAsyncTask(Context context, MediaItem mediaItem)
        {
            this.context = context;
            this.mediaItem = mediaItem;
        }

        @Override protected void onPreExecute() {
            // onPreExecute runs on the main thread, before doInBackground starts.
            showSimpleProgressDialog(getString(R.string.please_wait));
        }

        @Override protected String doInBackground(String... strings) {
            // A photo with a local path is scaled with 1500 by 1500 limits. Otherwise a file path
            // is resolved from the Uri alone. Both run off the main thread.
            String path = mediaItem.getPathOrigin(context);
            String result;
            if(path != null){
                result = LibUtils.scaleImage(context, 1500, 1500, mediaItem.getUriOrigin(), path);
            }else{
                result = LibUtils.getFilePathFromUri(context, mediaItem.getUriOrigin());
            }
            return result;
        }

        @Override protected void onPostExecute(String result)
        {
            hideSimpleProgressDialog();
            // imagePath is set before cropping so the result for REQUEST_CODE_CROP can reload the
            // preview from it.
            imagePath = result;
            ((BaseActivity)getActivity()).gotoImageCrop(result);
        }
    }
}
