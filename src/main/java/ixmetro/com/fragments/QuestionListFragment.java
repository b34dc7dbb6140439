/*
 * Fetches the questions for one topic, builds one input view per question into a vertical list,
 * and on save sends the answers to the backend in stages. Saving runs as a chain of callbacks on
 * the main thread: each picked video is compressed one at a time with FFmpeg, a thread is created
 * on the backend, answers without media are sent first when files exist, each media file is
 * uploaded through ImageManager and then registered, and a final call sends the remaining
 * responses once every file is done. The path list, the two compression maps, progress and total
 * are reset when each save starts, while alResponses carries responses between the staged calls. A
 * single progress dialog spans the whole chain, with compression, upload and submission each
 * filling their own band of it. The fragment is retained across configuration changes, so a save
 * in progress keeps its state.
 */
package ixmetro.com.fragments;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;

import ixmetro.com.R;
import ixmetro.com.models.Question;
import ixmetro.com.models.QuestionsList;
import ixmetro.com.models.Response;
import ixmetro.com.models.Responses;
import ixmetro.com.models.Status;
import ixmetro.com.models.ThreadId;
import ixmetro.com.network.Api;
import ixmetro.com.network.RetrofitBuilder;
import ixmetro.com.utils.AppConstant;
import ixmetro.com.utils.ImageManager;
import ixmetro.com.utils.LibUtils;
import ixmetro.com.views.qtypes.BaseItem;
import ixmetro.com.views.qtypes.CheckBoxItem;
import ixmetro.com.views.qtypes.DropDownItem;
import ixmetro.com.views.qtypes.GridItem;
import ixmetro.com.views.qtypes.GroupChildItem;
import ixmetro.com.views.qtypes.RadioButtonItem;
import ixmetro.com.views.qtypes.RankingItem;
import ixmetro.com.views.qtypes.TextItem;
import ixmetro.com.views.qtypes.UploadItem;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.regex.Pattern;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import vn.tungdx.mediapicker.MediaItem;
import vn.tungdx.mediapicker.activities.MediaPickerActivity;

/*
  This Fragment will display all the questions provided by API
 */

public class QuestionListFragment extends BaseFragment {

    /**
     * Both layouts of the bands end at 90, either 50 plus 40 or 90 alone, and submitToBackend then
     * moves the overall value to 95 and, on success, to 100.
     */
    private static final int UPLOAD_MEDIA_PLOT = 40;
    private static final int COMPRESS_VIDEO_PLOT = 50;
    private static final int UPLOAD_MEDIA_PLOT_IF_NO_VID = 90;


    /*
            The first 50% of the progress dialog is reserved for video compression (if any)
            The next 40% is for media upload to cloudinary; if there are no accompanying videos
            then media upload takes the first 90%

            The final part is reserved for 'submitting' to our backend
    */

    private ArrayList<Question> alQuestion;
    /**
     * Responses waiting to be sent. submitTextBasedResponses empties it once the non-media answers
     * are sent, so later it holds only the media responses, and those answers again if sending
     * them failed.
     */
    private List<Response> alResponses;
    /**
     * Original paths of every file picked in any upload item for the current save, videos
     * included. processMedia removes one entry per finished upload, so an empty list means every
     * file is done.
     */
    private ArrayList<String> alTempFilePath;
    /**
     * topicId goes into the question fetch, the thread creation and the upload tags; projectId and
     * discussionId go only into thread creation.
     */
    private int topicId, discussionId, projectId;
    /**
     * Retaining the instance keeps this object, and so its fields, across configuration changes;
     * initData relies on that to keep a save in progress.
     */
    public static QuestionListFragment getInstance(Bundle bundle) {
        QuestionListFragment vQuestionListFragment = new QuestionListFragment();
        vQuestionListFragment.setRetainInstance(true);
        vQuestionListFragment.setArguments(bundle);
        return vQuestionListFragment;
    }
    /**
     * Holds one view per shown question, in question order; validation, response collection and
     * media matching all walk its children and cast each one to BaseItem.
     */
    private LinearLayout llQuestionsList;
    /**
     * Created once and reused; executeCompressCommand runs through it only after loadFFMpegBinary
     * has set it.
     */
    private FFmpeg ffmpeg;
    /**
     * Keyed by original video path. The value is null until that video's compression starts, then
     * its output path in the cache dir; the null entries drive getNextKey, getNextKeyIndex and
     * hasAllVideosCompressed, and a non-empty map means the save includes videos.
     */
    private Map<String, String> compressionOutputs;
    /**
     * Keyed like compressionOutputs; false until FFmpeg reports success for that video.
     * collectResponse uploads the compressed file only when this is true.
     */
    private Map<String, Boolean> compressionStates;
    /**
     * Overall dialog percentage from 0 to 100, rewritten by each stage from within its own band.
     */
    private int progress = 0;
    /**
     * Count of files picked across all upload items when the save started; it stays fixed while
     * alTempFilePath shrinks, so their difference is the number already uploaded.
     */
    private int total;

    /**
     * Enables the options menu that carries the save action.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    /**
     * The FFmpeg binary load starts first so it can be ready before any save. initBundle runs
     * before initData, and both run before initUi finds the list layout that questionListType
     * fills.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        vFragment = inflater.inflate(R.layout.fragment_question_list,container,false);
        loadFFMpegBinary();
        initBundle(savedInstanceState);
        initData();
        initUi();

        // Questions are fetched only on a fresh start. After recreation the retained instance
        // already holds its data, and the views are built again from it with their answers.
        if (savedInstanceState == null && validUser()) {
            //check if we are returning from onPause or its a fresh fragment.
            getQuestionData();
        } else {
            questionListType();
        }
        return vFragment;
    }

    /**
     * The three ids are assigned only when all three keys exist, so a bundle missing any of them
     * leaves every id at its previous value, 0 on a new instance.
     */
    @Override
    protected void initBundle(Bundle savedInstanceState) {
        super.initBundle(savedInstanceState);
        if (savedInstance.containsKey("alQuestion")) {
            alQuestion = savedInstance.getParcelable("alQuestion");
        }

        if ( savedInstance.containsKey("topicId")
                && savedInstance.containsKey("discussionId")
                && savedInstance.containsKey("projectId")) {
            topicId = savedInstance.getInt("topicId");
            discussionId = savedInstance.getInt("discussionId");
            projectId = savedInstance.getInt("projectId");
        }
    }

    @Override
    protected void initData() {
        super.initData();
        // Made once, so the retained instance keeps its questions and any save in progress when
        // the view is recreated.
        if (alResponses == null) {
            // alResponses being null stands for all five collections, since they are only ever
            // created together here.
            alQuestion = new ArrayList<>();
            alResponses = new ArrayList<>();
            alTempFilePath = new ArrayList<>();
            compressionStates = new HashMap<>();
            compressionOutputs = new HashMap<>();
        }
    }

    @Override
    protected void initUi() {
        super.initUi();
        //get the parent layout
        llQuestionsList = vFragment.findViewById(R.id.llQuestionsList);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        getActivity().getMenuInflater().inflate(R.menu.save, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Validation runs first so every invalid item shows its error marker, and only then does
     * scroll move to the first one. A valid form starts the save chain in findVideoPathIfAny. The
     * base handler is called for every item, save included.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_save) {
            if (checkValidate()) findVideoPathIfAny();
            else {
                scroll();
                showError(getString(R.string.error_submitting));
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The instance is fetched only once. Both load callbacks do nothing, and a device without
     * FFmpeg support ends here with the exception printed.
     */
    private void loadFFMpegBinary() {
        try {
            if (ffmpeg == null) {
                ffmpeg = FFmpeg.getInstance(getContext());
            }
            ffmpeg.loadBinary(new LoadBinaryResponseHandler() {
                @Override
                public void onFailure() {

                }

                @Override
                public void onSuccess() {
                }
            });
        } catch (FFmpegNotSupportedException e) {
            // FFmpeg is not supported by this device
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends one view per non-header question in list order, so child i of llQuestionsList is the
     * i-th shown question, not alQuestion index i. Headers and any type id not listed add no view.
     * Every upload-type question gets an UploadItem, which the casts in findVideoPathIfAny and
     * collectResponse depend on.
     */
    private void questionListType() {
        for (int i = 0; i < alQuestion.size(); ++i) {
            if (!alQuestion.get(i).getIsHeader()) {
                switch (alQuestion.get(i).getQuestionTypeId()) {
                    case AppConstant.QUESTION_TYPE_TEXTBOX:
                        addQTypeTextBox(alQuestion.get(i));
                        break;
                    case AppConstant.QUESTION_TYPE_TEXTAREA:
                        addQTypeTextArea(alQuestion.get(i));
                        break;
                    case AppConstant.QUESTION_TYPE_DROPDOWN:
                        addQTypeDropDown(alQuestion.get(i));
                        break;
                    case AppConstant.QUESTION_TYPE_RADIOBUTTON:
                        addQTypeRadio(alQuestion.get(i));
                        break;
                    case AppConstant.QUESTION_TYPE_CHECKBOX:
                        addQTypeCheckBox(alQuestion.get(i));
                        break;
                    case AppConstant.QUESTION_TYPE_IMAGESINGLE:
                        addQTypeImageSingleSelect(alQuestion.get(i));
                        break;
                    case AppConstant.QUESTION_TYPE_IMAGEMULTI:
                        addQTypeImageMultiSelect(alQuestion.get(i));
                        break;
                    case AppConstant.QUESTION_TYPE_GROUP:
                        addQTypeGroup(alQuestion.get(i));
                        break;
                    case AppConstant.QUESTION_TYPE_UPLOAD:
                        addQTypeUpload(alQuestion.get(i));
                        break;
                    case AppConstant.QUESTION_TYPE_RANKING:
                        addQTypeRanking(alQuestion.get(i));
                        break;
                    case AppConstant.QUESTION_TYPE_TEXTDISPLAY:
                        addQTypeTextDisplay(alQuestion.get(i));
                        break;
                    case AppConstant.QUESTION_TYPE_IMAGEDISPLAY:
                        addQTypeImageDisplay(alQuestion.get(i));
                        break;
                }
            }
        }
    }

    /**
     * Display-only items carry no answer: collectResponse's switch has no case for their types, so
     * they add no response.
     */
    private void addQTypeTextDisplay(Question question) {
        TextItem textItem = new TextItem(getContext());
        textItem.setQuestion(question);
        textItem.setType(TextItem.TEXT_ONLY);
        llQuestionsList.addView(textItem);
    }

    private void addQTypeImageDisplay(Question question) {
        GridItem gridItem = new GridItem(getContext());
        gridItem.setType(0);
        gridItem.setQuestion(question);
        llQuestionsList.addView(gridItem);
    }

    private void addQTypeTextBox(Question question) {
        TextItem textBoxItem=new TextItem(getContext());
        textBoxItem.setType(TextItem.TEXT_BOX_SINGLE_LINE);
        textBoxItem.setQuestion(question);
        llQuestionsList.addView(textBoxItem);
    }

    private void addQTypeTextArea(Question question) {
        TextItem textAreaItem=new TextItem(getContext());
        textAreaItem.setType(TextItem.TEXT_BOX_MULTI_LINE);
        textAreaItem.setQuestion(question);
        llQuestionsList.addView(textAreaItem);
    }

    private void addQTypeCheckBox(Question question) {
        CheckBoxItem checkBoxItem = new CheckBoxItem(getContext());
        checkBoxItem.setQuestion(question);
        llQuestionsList.addView(checkBoxItem);
    }

    private void addQTypeDropDown(Question question) {
        DropDownItem dropDownItem = new DropDownItem(getContext());
        dropDownItem.setQuestion(question);
        llQuestionsList.addView(dropDownItem);
    }

    private void addQTypeRadio(Question question) {
        RadioButtonItem radioButtonItem = new RadioButtonItem(getContext());
        radioButtonItem.setQuestion(question);
        llQuestionsList.addView(radioButtonItem);
    }

    private void addQTypeImageSingleSelect(Question question) {
        GridItem gridItem = new GridItem(getContext());
        gridItem.setType(1);
        gridItem.setQuestion(question);
        llQuestionsList.addView(gridItem);
    }

    private void addQTypeImageMultiSelect(Question question) {
        GridItem gridItem = new GridItem(getContext());
        gridItem.setType(2);
        gridItem.setQuestion(question);
        gridItem.setMinMaxSelect(question.getMinSelect(), question.getMaxSelect());
        llQuestionsList.addView(gridItem);
    }

    private void addQTypeRanking(Question question) {
        RankingItem rankingItem = new RankingItem(getContext());
        rankingItem.setQuestion(question);
        llQuestionsList.addView(rankingItem);
    }

    private void addQTypeGroup(Question question) {
        GroupChildItem groupChildItem = new GroupChildItem(getContext());
        groupChildItem.setQuestion(question);
        llQuestionsList.addView(groupChildItem);
    }

    /**
     * The files picked for this item arrive through onActivityResult, which matches the item by
     * its question id.
     */
    private void addQTypeUpload(Question question) {
        UploadItem uploadItem = new UploadItem(getActivity());
        uploadItem.setQuestion(question);
        llQuestionsList.addView(uploadItem);
    }

    /**
     * Only the question list is written here; the ids and collected responses are not.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelableArrayList("alQuestion", alQuestion);
        super.onSaveInstanceState(outState);
    }

    /**
     * The picker returns the question id as its tag, and every UploadItem whose question has that
     * id receives the whole selection. A cancel, another request code, or an empty or missing
     * selection changes nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // result of the media picker
        if (requestCode == AppConstant.REQUEST_CODE_MULTIMEDIA && resultCode == Activity.RESULT_OK
                && data != null) {
            ArrayList<MediaItem> alMedia = MediaPickerActivity.getMediaItemSelected(data);

            if (alMedia != null && alMedia.size() != 0) {
                for (int i = 0; i < llQuestionsList.getChildCount(); ++i) {
                    if (llQuestionsList.getChildAt(i) instanceof UploadItem) {
                        UploadItem uploadItem = (UploadItem) llQuestionsList.getChildAt(i);
                        if (uploadItem.getQuestion().getQuestionId()
                                == MediaPickerActivity.getTag(data)) {
                            uploadItem.setUploadData(alMedia);
                        }
                    }
                }
            }
        }
    }

    /**
     * Fetches on a new thread and handles the reply on the main thread, where views can be
     * touched. A reply replaces both the current views and alQuestion before rebuilding, so a
     * repeated fetch does not duplicate questions.
     */
    private void getQuestionData(){
        showSimpleProgressDialog(getString(R.string.please_wait));
        // Set the parameters while calling the URL api.
        Map<String,String> pars = new HashMap<String, String>();
        pars.put("token",user.getAuthToken());
        pars.put("topicid",""+topicId);

        RetrofitBuilder.createRetrofitService(Api.class)
                .getQuestions(pars)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<QuestionsList>() {
                    @Override
                    public void onCompleted() {
                        hideSimpleProgressDialog();
                    }

                    @Override
                    public void onError(Throwable error) {
                        // Any failure closes the spinner and shows the generic error; the list
                        // stays as it was.
                        hideSimpleProgressDialog();
                        if(error!=null){
                            showError();
                        }

                    }

                    @Override
                    public void onNext(QuestionsList questions) {
                        hideSimpleProgressDialog();
                        llQuestionsList.removeAllViews();
                        if (alQuestion.size() > 0) alQuestion.clear();
                        alQuestion.addAll(questions.getQuestions());
                        questionListType();


                    }
                });
    }

    /**
     * Only items whose isValidRequired is true are checked with isValid; every other item has its
     * error cleared. The result is false if any checked item fails, but the loop goes on so every
     * item's marker is refreshed in one pass.
     */
    private boolean checkValidate() {//loop through layout all question to check error.
        boolean isValidate = true;
        for (int i = 0; i < llQuestionsList.getChildCount(); ++i) {
            final BaseItem qItem = (BaseItem) llQuestionsList.getChildAt(i);
            boolean isQValid = qItem.isValidRequired();
            if (isQValid && !qItem.isValid()) {
                qItem.showError(true);
                if (isValidate) isValidate = false;
            } else {
                qItem.showError(false);
            }
        }

        return isValidate;
    }

    /**
     * Applies the same test as checkValidate, stops at the first failing item and scrolls svMain
     * to that item's bottom coordinate.
     */
    private void scroll() {//loop through layout all question to check error and scroll to error.
        for (int i = 0; i < llQuestionsList.getChildCount(); ++i) {
            final BaseItem qItem = (BaseItem) llQuestionsList.getChildAt(i);
            boolean isQValid = qItem.isValidRequired();
            if (isQValid && !qItem.isValid()) {
                ScrollView scrollView = vFragment.findViewById(R.id.svMain);
                scrollView.scrollTo(0, qItem.getBottom());
                break;
            }
        }
    }


    /**
     *  Finds the video file paths if any
     *  Starts the compression process
     *  Can trigger thread creation and response submission process if no videos found
     */
    private void findVideoPathIfAny() {
        // Counters and maps from an earlier save are reset, so a repeated save starts its bands
        // and file counts from zero.
        progress = 0;
        total = 0;

        if (alTempFilePath.size() > 0) alTempFilePath.clear();
        if (compressionOutputs.size() > 0) compressionOutputs.clear();
        if (compressionStates.size() > 0) compressionStates.clear();

        for (int i = 0; i < llQuestionsList.getChildCount(); ++i) {
            final BaseItem qItem = (BaseItem) llQuestionsList.getChildAt(i);

            // This type id means the view is an UploadItem, as questionListType builds that view
            // for each upload question.
            if (qItem.getQuestion().getQuestionTypeId() == AppConstant.QUESTION_TYPE_UPLOAD) {
                List<String> files = ((UploadItem) qItem).getUploadFiles();
                int mCount = files.size();
                if (mCount != 0) {
                    alTempFilePath.addAll(files);

                    // Only video files get entries; each starts with no output and no success,
                    // which marks it as waiting for compression.
                    for (int j = 0; j < mCount; ++j) {
                        if (LibUtils.checkVideoFile(files.get(j))) {
                            compressionStates.put(files.get(j), false);
                            compressionOutputs.put(files.get(j), null);
                        }
                    }
                }
            }
        }

        // total counts every file, videos included. Example: two images and one video give total 3
        // and a single map entry.
        total = alTempFilePath.size();

        // With videos, createThread waits until the last compression's onFinish; without them it
        // is called at once.
        if (hasAnyVideos()) { // starting to compress
            //trigger compression cycle
            String nextKey = getNextKey();
            int nextKeyIndex = getNextKeyIndex();
            if (nextKey != null && nextKeyIndex != -1) executeCompressCommand(nextKey, nextKeyIndex);
        } else {
            // if no media found
            if (alTempFilePath.size() == 0) {
                // No files at all: a different dialog opens, and collectResponse will later submit
                // everything in one call because total is 0.
                showProgressDialogForNoMedia();
            } else {
                showProgressDialog();
                // Compression is skipped, so its step is shown as complete before the upload step
                // starts at the first of total files.
                updateProgressDialog(STEP_1, "", 100, progress);
                updateProgressForCloudinaryUpload();
            }
            createThread();
        }
    }

    /**
     * The map gets an entry for each video in findVideoPathIfAny and is cleared only when the next
     * save starts, so this stays true for the whole save and makes
     * updateProgressForCloudinaryUpload use the 50 to 90 band.
     */
    private boolean hasAnyVideos() {
        return !compressionOutputs.isEmpty();
    }

    /**
     * A null value means compression has not started for that key; the first such key in the map's
     * iteration order is returned, or null when none is left.
     */
    private String getNextKey() {
        for (String key : compressionOutputs.keySet()) {
            if (compressionOutputs.get(key) == null) return key;
        }

        return null;
    }

    /**
     * Counts the position in the same iteration as getNextKey, so both name the same video while
     * the keys stay unchanged; replacing a value does not reorder a HashMap. Example: with three
     * videos and the first started, it returns 1, which onProgress uses for the band and the 2 of
     * 3 label.
     */
    private int getNextKeyIndex() {
        int i = -1;
        for (String key : compressionOutputs.keySet()) {
            ++i;
            if (compressionOutputs.get(key) == null) {
                break;
            }
        }
        return i;
    }

    /**
     * True once every video has an output path, which executeCompressCommand sets before FFmpeg
     * runs; a failed compression counts too, and only compressionStates tells success apart.
     */
    private boolean hasAllVideosCompressed() {
        for (String key : compressionOutputs.keySet()) {
            if (compressionOutputs.get(key) == null) return false;
        }

        return true;
    }

    /**
     * The duration metadata is in milliseconds and is passed on in whole seconds for onProgress's
     * percentage; a clip under one second gives 0, which leaves that percentage at 0. The output
     * goes to the external cache dir under a time-based name, with _1, _2 and so on added until
     * the name is unused.
     */
    private void executeCompressCommand(String origVideoPath, int index) {

        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(getContext(), Uri.fromFile(new File(origVideoPath)));
        String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        try {
            retriever.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
        long timeInMilliSec = Long.parseLong(time);

        String filePrefix = "VID_" + System.currentTimeMillis();
        String fileExtn = ".mp4";
        File dest = new File(getContext().getExternalCacheDir().getAbsolutePath(), filePrefix + fileExtn);
        int fileNo = 0;
        while (dest.exists()) {
            ++fileNo;
            dest = new File(getContext().getExternalCacheDir().getAbsolutePath(), filePrefix + "_" + fileNo + fileExtn);
        }
        String destinationVideoPath = dest.getAbsolutePath();

        // Recorded before ffmpeg runs. This marks the video as started for getNextKey and gives
        // collectResponse the file to upload in its place once compressionStates says it succeeded.
        compressionOutputs.put(origVideoPath, destinationVideoPath);

        // -y overwrites without asking; the scale filter sets width 640 and height ow/a rounded
        // down to an even number, as libx264 needs even sizes. Example: a 1920x1080 source gives
        // 640/(16/9) = 360, halved to 180 and doubled back to 360. Audio is copied unchanged.
        String[] complexCommand = {"-y", "-i", origVideoPath, "-vf", "scale=640:trunc(ow/a/2)*2", "-c:v", "libx264", "-preset", "ultrafast", "-c:a", "copy", destinationVideoPath};

        int duration = (int) (timeInMilliSec / 1000);
        execFFmpegBinary(complexCommand, duration, origVideoPath, index);
    }

    /**
     * The library's callbacks drive the chain: onStart updates the dialog, onProgress fills this
     * video's share of the 0 to 50 band, onSuccess records success, and onFinish starts the next
     * video or, after the last, the upload step and createThread.
     */
    private void execFFmpegBinary(String[] command, final int totalDur,
                                  final String origVideoPath, final int index) {
        try {
            ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {
                @Override
                public void onFailure(String s) {
                }

                @Override
                public void onSuccess(String s) {
                    // Only success is recorded; on failure the state stays false and
                    // collectResponse uploads the original file instead.
                    compressionStates.put(origVideoPath, true);
                }

                @Override
                public void onProgress(String message) {
                    // The pattern takes the digits, colons and dots right after time=. Example:
                    // time=00:01:30.50 gives 0*3600 + 1*60 + 30.5 = 90.5 seconds, which with
                    // totalDur 181 is 50%.
                    float compressProgress = 0;
                    Pattern pattern = Pattern.compile("(?<=time=)[\\d:.]*");
                    String match = new Scanner(message).findWithinHorizon(pattern, 0);

                    if (match != null) {
                        String[] matchSplit = match.split(":");

                        if (totalDur != 0)
                            compressProgress = (((Integer.parseInt(matchSplit[0]) * 3600) +
                                    (Integer.parseInt(matchSplit[1]) * 60) +
                                    Float.parseFloat(matchSplit[2])) / totalDur) * 100;
                    }

                    // Each video gets an equal integer share of the 50-point band. Example: two
                    // videos give part 25, and the second at 40% gives 1*25 + 10 = 35, so
                    // currentCompressProgress is 35*100/50 = 70; with three videos part is 16 and
                    // the band ends at 48.
                    int part = COMPRESS_VIDEO_PLOT / compressionOutputs.size();
                    progress = (index * part) + ((int) (part * compressProgress / 100));
                    if (progress > COMPRESS_VIDEO_PLOT)
                        progress = COMPRESS_VIDEO_PLOT;
                    int currentCompressProgress = (progress * 100) / COMPRESS_VIDEO_PLOT;

                    // A reading above 100% is labelled as 100; others are shown with two decimals.
                    String msgText = String.format(getString(R.string.compressing_n_of_n), index + 1, compressionOutputs.size())
                            + " (" + (compressProgress <= 100 ? String.format("%.2f", compressProgress) : 100) + "%)";

                    updateProgressDialog(STEP_1, msgText,
                            currentCompressProgress >= 100 ? 100 : currentCompressProgress, progress);
                }

                @Override
                public void onStart() {
                    // The first video opens the dialog; later ones keep it and show their n of
                    // total label with the progress reached so far.
                    if (index == 0) showProgressDialog();
                    else updateProgressDialog(STEP_1,
                            String.format(getString(R.string.compressing_n_of_n), index + 1, compressionOutputs.size()),
                            0, progress);
                }

                // onFinish follows success or failure alike, so a failed video still moves the
                // chain on to the next one or to the upload step.
                @Override
                public void onFinish() {
                    // trigger next compression
                    if (hasAllVideosCompressed()) {
                        updateProgressForCloudinaryUpload();

                        createThread();
                    } else {
                        String nextKey = getNextKey();
                        int nextKeyIndex = getNextKeyIndex();
                        if (nextKey != null && nextKeyIndex != -1)
                            executeCompressCommand(nextKey, nextKeyIndex);
                    }

                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            e.printStackTrace();
        }
    }

    /**
     *  First step for sending data
     */
    private void createThread(){
        // Asks the backend for a thread id under which every response and uploaded file is filed;
        // all of collectResponse runs only inside a successful reply.
        Map<String, String> pars = new HashMap<String, String>();
        pars.put("token", user.getAuthToken());
        pars.put("topicid",""+topicId);
        pars.put("projectid", ""+projectId);
        pars.put("discussionid", ""+discussionId);

        RetrofitBuilder.createRetrofitService(Api.class)
                .createThread(pars)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ThreadId>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable error) {
                        dismissProgressDialog();
                        showError();
                    }

                    @Override
                    public void onNext(ThreadId threadId) {
                        // Responses are collected only when the backend reports success. Otherwise
                        // the dialog is closed and the error shown.
                        if(threadId.getStatus()){
                            collectResponse(threadId.getThreadId());
                        } else {
                            dismissProgressDialog();
                            showError();
                        }

                    }
                });
    }

    /**
     *  Adds a single object to the 'alResponse' list
     *  IMPORTANT: Does not submit to backend
     *  @param mThreadId - the ID of the thread
     *  @param questionId - the ID of the question
     *  @param responseText - the text value of the response if any (in most cases null)
     *  @param optionId - the ID of the option if the question type provides more than one
     *  @param columnId - the ID of the column for group type question
     *  @param fileId - the ID of the file uploaded for media type question (only the ID, no other stuff)
     *  @param sortOrder - the order of the item for ranking type question
     */
    private void prepareResponse(int mThreadId, int questionId, String responseText,
                                 int optionId, int columnId, int fileId, int sortOrder) {

        Response mResponse = new Response();
        mResponse.setThreadId(mThreadId);
        mResponse.setQuestionId(questionId);
        mResponse.setResponseText(responseText);
        mResponse.setOptionId(optionId);
        mResponse.setColumnId(columnId);
        mResponse.setFileId(fileId);
        mResponse.setSortOrder(sortOrder);

        // Only queues the response. One added before submitTextBasedResponses goes out with that
        // call; one added after waits for the final submitToBackend.
        alResponses.add(mResponse);
    }

    /**
     *  Second step for sending data. Data are sent depending on the type of the question
     *  IMPORTANT: Only upload type questions make additional API calls
     *
     *  @param mThreadId - the generated ID via the creat thread API
     */
    private void collectResponse(final int mThreadId) {
        // Builds responses from each view in list order. Single-answer types add one response
        // each; checkbox, image multi-select, group and ranking add one per chosen option, file or
        // rank, so nothing chosen adds none. Upload and display items add nothing in this loop.
        for (int i=0; i < llQuestionsList.getChildCount(); ++i) {

            final BaseItem qItem = (BaseItem) llQuestionsList.getChildAt(i);

            switch (qItem.getQuestion().getQuestionTypeId()) {
                //TextBox, TextArea, DropDown, Radio
                case AppConstant.QUESTION_TYPE_TEXTBOX:
                case AppConstant.QUESTION_TYPE_TEXTAREA:
                case AppConstant.QUESTION_TYPE_DROPDOWN:
                case AppConstant.QUESTION_TYPE_RADIOBUTTON:
                    prepareResponse(mThreadId, qItem.getQuestion().getQuestionId(),
                            qItem.getResponseText(), qItem.getOptionId(), 0,
                            0, 0);

                    break;

                //CheckBox
                case AppConstant.QUESTION_TYPE_CHECKBOX:
                    // The same response text goes with every checked option, and the list of
                    // checked ids is fetched again on each pass.
                    int mCount = ((CheckBoxItem) qItem).getCheckedOptionIds().size();
                    for (int j=0; j < mCount; ++j) {
                        prepareResponse(mThreadId, qItem.getQuestion().getQuestionId(),
                                qItem.getResponseText(),
                                ((CheckBoxItem) qItem).getCheckedOptionIds().get(j), 0,
                                0, 0);

                    }

                    break;

                //ImageSingleSelect
                case AppConstant.QUESTION_TYPE_IMAGESINGLE:
                    prepareResponse(mThreadId, qItem.getQuestion().getQuestionId(),
                            qItem.getResponseText(),
                            0, 0, ((GridItem) qItem).getSelectedFile(), 0);

                    break;

                //ImageMultiSelect
                case AppConstant.QUESTION_TYPE_IMAGEMULTI:
                    List<Integer> fileIds = ((GridItem) qItem).getSelectedFileIds();
                    mCount = fileIds.size();
                    for (int j=0; j < mCount; ++j) {
                        prepareResponse(mThreadId, qItem.getQuestion().getQuestionId(),
                                qItem.getResponseText(),
                                0, 0, fileIds.get(j), 0);
                    }

                    break;

                //Group
                case AppConstant.QUESTION_TYPE_GROUP:
                    // Each option of the group gets the column chosen for it, looked up by option
                    // id.
                    List<Integer> optionList = qItem.getOptionIds();
                    mCount = optionList.size();
                    for (int j=0; j < mCount; ++j) {
                        prepareResponse(mThreadId, qItem.getQuestion().getQuestionId(),
                                qItem.getResponseText(),
                                qItem.getOptionIds().get(j), ((GroupChildItem) qItem).getSelectedColumn(optionList.get(j)),
                                0, 0);
                    }

                    break;

                //Ranking
                case AppConstant.QUESTION_TYPE_RANKING:
                    // sortOrder is position plus one, so ranks start at 1: the first entry of
                    // getRankingData gets 1.
                    mCount = ((RankingItem) qItem).getRankingData().size();
                    for (int j = 0; j < mCount; ++j) {
                        prepareResponse(mThreadId, qItem.getQuestion().getQuestionId(),
                                qItem.getResponseText(),
                                ((RankingItem) qItem).getRankingData().get(j), 0,
                                0, j + 1);
                    }
            }

        }

        // With no files, everything collected goes out now in the final call. Otherwise the plain
        // answers are sent first, and the list is emptied before uploads start adding media
        // responses.
        if (total == 0) submitToBackend();
        else submitTextBasedResponses();

        // Every file of every upload item starts its own upload here, and these run in parallel
        // and may finish in any order.
        for (int i=0; i < llQuestionsList.getChildCount(); ++i) {
            final BaseItem qItem = (BaseItem) llQuestionsList.getChildAt(i);
            if (qItem.getQuestion().getQuestionTypeId() == AppConstant.QUESTION_TYPE_UPLOAD) {
                List<String> files = ((UploadItem) qItem).getUploadFiles();
                String otherText = ((UploadItem) qItem).getResponseText();

                int mCount = files.size();
                if (mCount != 0) {
                    for (int j = 0; j < mCount; ++j) {
                        // A video whose compression succeeded is uploaded as its compressed
                        // output, any other as picked. The original path is passed along so the
                        // right entry leaves alTempFilePath.
                        if (LibUtils.checkVideoFile(files.get(j)) && compressionStates.get(files.get(j))) {
                            processMedia(mThreadId, qItem.getQuestion().getQuestionId(),
                                    compressionOutputs.get(files.get(j)), files.get(j), otherText);
                        } else {
                            processMedia(mThreadId, qItem.getQuestion().getQuestionId(),
                                    files.get(j), null, otherText);

                        }
                    }
                }
            }
        }
    }

    /**
     *
     * @param threadId - the generated ID via the creat thread API
     * @param questionId - the ID of the question
     * @param path - the path of the file to upload
     */
    private void processMedia(final int threadId, final int questionId, final String path,
                              final String origVideoPath, final String otherText) {
        // Uploads the file off the main thread, then registers it with the backend using the name,
        // format and url from the upload's map; the file id in that reply becomes a response.
        // Replies come back on the main thread, so alTempFilePath and alResponses change only
        // there even though uploads run in parallel. path is the file actually sent;
        // origVideoPath, when set, is the picked file it came from.
        setMediaForUploading(questionId, path)
                .subscribeOn(Schedulers.newThread())
                .flatMap(new Func1<Map, Observable<?>>() {
                    @Override
                    public Observable call(Map mediaMap) {
                        Map<String, String> uploadPars = new HashMap<String, String>();

                        // filename and filekey are both the generated public id joined with the
                        // extension, and filesize is read from the file sent, so a compressed
                        // video reports its compressed size.
                        String pubId = (String) mediaMap.get("public_id");//get data from map
                        String extension = (String) mediaMap.get("format");
                        File file = new File(path);

                        uploadPars.put("token", user.getAuthToken());
                        uploadPars.put("threadid", ""+threadId);
                        uploadPars.put("filename", pubId + "." + extension);
                        uploadPars.put("filesize", String.valueOf(file.length()));
                        uploadPars.put("fileextension", extension);
                        uploadPars.put("filekey", pubId + "." + extension);
                        uploadPars.put("filepath", "" + mediaMap.get("url"));

                        return RetrofitBuilder.createRetrofitService(Api.class)
                                .insertResponseFile(uploadPars)
                                .subscribeOn(Schedulers.newThread());
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ixmetro.com.models.File> () {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable error) {
                        // Any failed upload or registration closes the dialog and shows the error;
                        // the responses collected so far are not submitted.
                        dismissProgressDialog();
                        showError();
                        error.printStackTrace();
                    }

                    @Override
                    public void onNext(ixmetro.com.models.File mfile) {
                        // One entry leaves per finished upload, so the list is empty when every
                        // file has finished, in whatever order. remove drops a single occurrence,
                        // so a file picked twice needs two uploads.
                        alTempFilePath.remove(origVideoPath != null ? origVideoPath : path);
                        prepareResponse(threadId, questionId,
                                otherText, 0, 0, mfile.getFileId(), 0);

                        // Recomputed from the shrunken list, so the overall value rises by one
                        // file's share.
                        updateProgressForCloudinaryUpload();

                        if (alTempFilePath.size() == 0) submitToBackend();
                    }
                });
    }

    /**
     *  Uploads the media
     *  @param questionId - the ID of the question for which media is uploaded
     *  @param path - the path of the media to be uploaded
     */
    private Observable setMediaForUploading(final int questionId, final String path) {
        // Wraps the blocking upload in an Observable so it runs on the scheduler the caller picks.
        // It emits the map once; a null map, from a null path, no valid user or an upload error
        // caught in uploadMediaToCloud, becomes an error instead.
        return Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                if (!subscriber.isUnsubscribed()) {
                    try {
                        Map mediaMap = uploadMediaToCloud(questionId, path);

                        if (mediaMap != null) subscriber.onNext(mediaMap);
                        else subscriber.onError(new Error(getString(R.string.map_is_null)));
                    } catch (IOException ex) {
                        subscriber.onError(ex);
                        ex.printStackTrace();
                    }

                    if (!subscriber.isUnsubscribed()) subscriber.onCompleted();
                }
            }
        });
    }

    /**
     * Opens the file, uploads it through ImageManager to the project's zone and returns the public
     * id, extension and url that processMedia reads. Any exception during the upload is printed
     * and leaves the map null; only closing the stream can throw out of here.
     */
    private Map uploadMediaToCloud(int questionId, String filepath) throws IOException {
        Map map = null;
        InputStream is = null;
        if (filepath != null && validUser()) {

            String tags = "AuthorId=" + user.getLoggedInAuthor().getAuthor_ID() +
                    ",Group=" + user.getLoggedInAuthor().getGroupName() +
                    ",Source=" + "android" +
                    ",QuestionId=" + questionId +
                    ",TopicId=" + topicId;
            try {
                is = getActivity().getContentResolver().openInputStream(Uri.fromFile(
                        new File(filepath)
                ));
                int fileLength = is.available();

                String fileName = ImageManager.imageRef(5, "" + user.getLoggedInAuthor().getAuthor_ID());
                String fullFileName = fileName + filepath.substring(filepath.lastIndexOf("."));
                // The uploaded name is the generated id plus the original extension: a path ending
                // in clip.mp4 adds .mp4, and format becomes mp4.
                String fileUrl = ImageManager.UploadFile(is,fileLength,user.getProject().getZone(),
                        fullFileName, LibUtils.checkVideoFile(fullFileName));
                map = new HashMap();
                map.put("tags", tags);
                map.put("public_id", fileName);
                map.put("format", filepath.substring(filepath.lastIndexOf(".") + 1));
                map.put("url", fileUrl);

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (is != null) is.close();
            }
        }

        return map;
    }

    /**
     *  Final step of sending data
     */
    private void submitToBackend() {
        // Sends every response still queued and moves the overall value to 95 for the submitting
        // step. A true status sets 100 and RESULT_OK; onCompleted, which follows any reply without
        // error, then closes the dialog and finishes the activity. An error keeps the screen open
        // with the error shown.
        progress = UPLOAD_MEDIA_PLOT_IF_NO_VID + 5;
        updateProgressDialog(STEP_3, getString(R.string.submitting), UPLOAD_MEDIA_PLOT_IF_NO_VID + 5, progress);

        Responses mResponses = new Responses();

        mResponses.setToken(user.getAuthToken());
        mResponses.setResponses(alResponses);

        RetrofitBuilder.createRetrofitService(Api.class)
                .addResponse(mResponses)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Status>() {
                    @Override
                    public void onCompleted() {
                        dismissProgressDialog();
                        getActivity().finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissProgressDialog();
                        showError();
                    }

                    @Override
                    public void onNext(Status status) {
                        if (status.getStatus()) {
                            progress = 100;
                            updateProgressDialog(STEP_3, "", 100, progress);
                            getActivity().setResult(Activity.RESULT_OK);
                        }
                    }
                });

    }


    /**
     *  All the responses that have to be sent encoded in a single API call
     *  IMPORTANT: this step can be skipped and submitToBackend() triggered if there are no media
     *  to upload
     *  This is different from submitToBackend() since submitToBackend() handles all the progress
     *  dialog updates
     */
    private void submitTextBasedResponses() {
        // Sends a copy of the collected responses and then clears the list. Later media responses
        // start from empty and do not repeat these, unless this call fails: then they go back to
        // the front of the list, so the final submit sends them too. Its result does not touch the
        // dialog.
        final Responses responses = new Responses();

        responses.setToken(user.getAuthToken());
        responses.setResponses(new ArrayList<Response>());
        responses.getResponses().addAll(alResponses);

        alResponses.clear();
        RetrofitBuilder.createRetrofitService(Api.class)
                .addResponse(responses)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Status>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        alResponses.addAll(0, responses.getResponses());
                    }

                    @Override
                    public void onNext(Status status) {
                    }
                });
    }

    /**
     * index is the number of files uploaded so far. Example: total 4 with 3 still listed gives
     * index 1 and mediaProgress 25; with videos that is 50 + 25*40/100 = 60, without it is
     * 25*90/100 = 22. total is above zero on every call, since each caller runs only when files
     * exist.
     */
    private void updateProgressForCloudinaryUpload() {
        int index = total - alTempFilePath.size();
        int mediaProgress = (index * 100) / total;
        if (hasAnyVideos()) {
            int mainProgress = (mediaProgress * UPLOAD_MEDIA_PLOT) / 100;
            progress = (COMPRESS_VIDEO_PLOT + mainProgress);
        } else {
            int mainProgress = (mediaProgress * UPLOAD_MEDIA_PLOT_IF_NO_VID) / 100;
            progress = (mainProgress);
        }

        // Caps the value at 90 so the upload step never reaches the band kept for submitting.
        if (progress > UPLOAD_MEDIA_PLOT_IF_NO_VID)
            progress = UPLOAD_MEDIA_PLOT_IF_NO_VID;

        // A 0 is shown as 1 only in the step value, after the overall value has been computed; the
        // label names the next file, index + 1.
        if (mediaProgress == 0)
            mediaProgress = 1;
        updateProgressDialog(STEP_2, getString(R.string.uploading_n_of_n, index + 1, total),
                mediaProgress, progress);
    }

    /**
     * A null message falls back to the generic error string, shown briefly on a dark red bar.
     */
    private void showError(String msg) {
        Snackbar errorSnackBar = Snackbar.make(vFragment,
                msg == null ? getString(R.string.error) : msg,
                Snackbar.LENGTH_SHORT);

        View snackBarView = errorSnackBar.getView();
        TextView textView = snackBarView
                .findViewById(R.id.snackbar_text);

        // Text alignment exists only from API 17, so older devices center the text with gravity
        // instead.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        } else {
            textView.setGravity(Gravity.CENTER_HORIZONTAL);
        }

        snackBarView.setBackgroundColor(
                ContextCompat.getColor(getContext(), R.color.bgErrorDarkRed));

        errorSnackBar.show();
    }

    private void showError() {
        showError(null);
    }

}
