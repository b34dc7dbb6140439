/*
 * Gives this app's fragments shared support. It loads the stored user through LibFile and keeps an
 * argument bundle across recreation. It starts the app's activities with extras and shows two
 * kinds of blocking dialog: a simple spinner and a three-step progress dialog whose bars only move
 * forward. Neither initData nor initBundle is called here, so user, libFile and savedInstance stay
 * null until a subclass calls them. onDestroy closes both dialogs.
 */
package ixmetro.com.fragments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import ixmetro.com.R;
import ixmetro.com.activities.CommentsActivity;
import ixmetro.com.activities.QuestionActivity;
import ixmetro.com.activities.TopicsActivity;
import ixmetro.com.activities.UseComputerActivity;
import ixmetro.com.models.Topics;
import ixmetro.com.models.User;
import ixmetro.com.utils.AppConstant;
import ixmetro.com.utils.LibFile;

/**
 * common functionalities and ui of all fragments will be handled
 */

public class BaseFragment extends Fragment {

    /**
     * Key under which savedInstance is nested in the saved state; initBundle reads it back with
     * the same key.
     */
    private static final String KEY_SAVED_INSTANCE = "savedInstance";

    /**
     * Spinner dialog, replaced with a new instance whenever show is called while it is not
     * visible.
     */
    private ProgressDialog simpleProgressDialog;

    /**
     * Three-step dialog built by initProgressDialog; getCurrentMainProgress and getStepProgress
     * read it directly, so call them only after one of the show methods has created it.
     */
    private Dialog progressDialog;

    /**
     * Step numbers that updateProgressDialog and getStepProgress map to the tvStepN and progStepN
     * views; any other value matches no case.
     */
    public static final int STEP_1 = 1;
    public static final int STEP_2 = 2;
    public static final int STEP_3 = 3;

    /**
     * Stays null until initData runs, which is what validUser tests.
     */
    protected User user;

    protected View vFragment;

    protected LibFile libFile;

    protected Bundle savedInstance;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Nests the working bundle so a recreated fragment gets the same values back in
        // initBundle.
        outState.putBundle(KEY_SAVED_INSTANCE, savedInstance);
        super.onSaveInstanceState(outState);
    }

    /**
     * Hiding the dialogs here keeps them from outliving the fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // To hidden loading dialog.
        hideSimpleProgressDialog();
        // Runs after the spinner is hidden; unlike the spinner, this dialog is dismissed whenever
        // it exists, shown or not.
        dismissProgressDialog();
    }

    protected void initUi() {

    }

    protected void initData() {
        // Shared LibFile instance for the host activity, used here only to load the stored user.
        libFile = LibFile.getInstance(getActivity());
        user = libFile.getUser();
    }

    /**
     * On a fresh start, savedInstance is the fragment arguments, or an empty bundle when there are
     * none. After recreation, it is the bundle nested by onSaveInstanceState, so values put into
     * savedInstance survive rotation.
     */
    protected void initBundle(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            savedInstance = getArguments() == null ? new Bundle() : getArguments();
        } else {
            savedInstance = savedInstanceState.getBundle(KEY_SAVED_INSTANCE);
        }
    }

    public void goToCommentsActivity(int topicId, int threadId, String activityTitle) {
        Intent intent = new Intent(getActivity(), CommentsActivity.class);
        intent.putExtra("activityTitle", activityTitle);
        intent.putExtra("topicId", topicId);
        intent.putExtra("threadId", threadId);
        // The request code lets onActivityResult tell which screen returned. The other
        // navigation methods use their own codes for the same reason.
        startActivityForResult(intent, AppConstant.REQUEST_CODE_COMMENTS);
    }

    public void goToTopicsActivity(String activityTitle, Topics topics) {
        Intent intent = new Intent(getActivity(), TopicsActivity.class);
        intent.putExtra("activityTitle", activityTitle);
        // topics must be non-null; its next-topic, topic, discussion and project ids are all
        // forwarded.
        intent.putExtra("NextTopic", topics.getNextTopic());
        intent.putExtra("topicId", topics.getTopicId());
        intent.putExtra("discussionId", topics.getDiscussionId());
        intent.putExtra("projectId", topics.getProjectId());
        startActivityForResult(intent, AppConstant.REQUEST_CODE_TOPICS);
    }

    public void goToUseComputerActivity(String itemTitle) {
        Intent intent = new Intent(getActivity(), UseComputerActivity.class);
        intent.putExtra("activityTitle", itemTitle);
        // Started without a request code, so no result comes back to this fragment.
        startActivity(intent);
    }

    /**
     * Copies four known keys from the bundle; a missing int key arrives as 0 and a missing title
     * as null, per Bundle defaults.
     */
    public void goToQuestionActivity(Bundle bundle) {
        Intent intent = new Intent(getActivity(), QuestionActivity.class);
        intent.putExtra("activityTitle", bundle.getString("activityTitle"));
        intent.putExtra("topicId", bundle.getInt("topicId"));
        intent.putExtra("discussionId", bundle.getInt("discussionId"));
        intent.putExtra("projectId", bundle.getInt("projectId"));
        startActivityForResult(intent, AppConstant.REQUEST_CODE_QUESTION_LIST);
    }

    protected boolean validUser() {
        return user != null;
    }

    protected void showOkAlertDialog(String title, String message) {
        // Single OK button that only dismisses the dialog; title and message are applied before
        // show.
        AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE,getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.show();
    }

    public void showSimpleProgressDialog(String message) {

        // While a spinner is already visible, the call does nothing, so a second call keeps the
        // first message rather than updating it.
        if (simpleProgressDialog == null || !simpleProgressDialog.isShowing()) {
            // Pre-Lollipop devices get the default dialog theme; newer ones use the
            // CircularProgress style.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                simpleProgressDialog = new ProgressDialog(getContext());
            } else {
                simpleProgressDialog = new ProgressDialog(getContext(), R.style.CircularProgress);
            }
            simpleProgressDialog.setMessage(message);
            // The user cannot cancel it, so hideSimpleProgressDialog or onDestroy must close it.
            simpleProgressDialog.setCancelable(false);
            simpleProgressDialog.show();
        }

    }

    public void hideSimpleProgressDialog() {
        if (simpleProgressDialog != null && simpleProgressDialog.isShowing()) {
            simpleProgressDialog.dismiss();
        }

    }

    private void initProgressDialog() {
        // A new dialog is built only when none is visible, which resets the overall bar and
        // percent to 0. If one is already showing, it is reused with its current progress intact.
        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = new Dialog(getContext());
            progressDialog.setTitle(null);
            progressDialog.setCancelable(false);
            progressDialog.setContentView(R.layout.dialog_progress);
            ((ProgressBar) progressDialog.findViewById(R.id.progressBar)).setProgress(0);
            ((TextView) progressDialog.findViewById(R.id.tvPercent)).setText("0");
        }
    }

    protected void showProgressDialog() {
        initProgressDialog();

        TextView tvStep1 = progressDialog.findViewById(R.id.tvStep1);
        tvStep1.setText(getString(R.string.step1) + " " + getString(R.string.compressing_photo_video));

        TextView tvStep2 = progressDialog.findViewById(R.id.tvStep2);
        tvStep2.setText(getString(R.string.step2) + " " + getString(R.string.uploading_files));

        TextView tvStep3 = progressDialog.findViewById(R.id.tvStep3);
        tvStep3.setText(getString(R.string.step3) + " " + getString(R.string.saving_activity_response));

        progressDialog.show();
    }

    protected void showProgressDialogForNoMedia() {
        initProgressDialog();

        // Hides the compress and upload rows; the remaining third row is relabelled as step one,
        // so the no-media flow later updates STEP_3.
        progressDialog.findViewById(R.id.llStep1).setVisibility(View.GONE);
        progressDialog.findViewById(R.id.llStep2).setVisibility(View.GONE);

        TextView tvStep3 = progressDialog.findViewById(R.id.tvStep3);
        tvStep3.setText(getString(R.string.step1) + " " + getString(R.string.saving_activity_response));

        progressDialog.show();
    }

    /**
     * Synchronized so updates arriving from several calls apply one at a time. Updates are dropped
     * if the dialog is not showing.
     */
    protected synchronized void updateProgressDialog(int step, String message, int currProgress, int overAllProgress) {
        TextView tvStep = null, tvStepProgress = null;
        ProgressBar progressBar = null;
        if (progressDialog != null && progressDialog.isShowing()) {
            switch (step) {
                case STEP_1:
                    tvStep = progressDialog.findViewById(R.id.tvStep1);
                    tvStepProgress = progressDialog.findViewById(R.id.tvStep1Progress);
                    progressBar = progressDialog.findViewById(R.id.progStep1);
                    break;
                case STEP_2:
                    tvStep = progressDialog.findViewById(R.id.tvStep2);
                    tvStepProgress = progressDialog.findViewById(R.id.tvStep2Progress);
                    progressBar = progressDialog.findViewById(R.id.progStep2);
                    break;
                case STEP_3:
                    tvStep = progressDialog.findViewById(R.id.tvStep3);
                    tvStepProgress = progressDialog.findViewById(R.id.tvStep3Progress);
                    progressBar = progressDialog.findViewById(R.id.progStep3);
                    break;
            }

            // A step only moves forward. With its bar at 40, currProgress 30 is ignored and 60
            // sets 60. A value of 100 or more, say 120, pins the bar at 100, adds the done icon,
            // recolours the texts and hides the progress text. After that, further updates to that
            // step are ignored.
            if (tvStep != null && tvStepProgress != null && progressBar != null &&
                    progressBar.getProgress() < 100 && currProgress > progressBar.getProgress()) {
                tvStepProgress.setText(message);
                if (currProgress < 100) {
                    progressBar.setProgress(currProgress);
                } else {
                    progressBar.setProgress(100);
                    tvStep.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_done, 0);
                    tvStep.setTextColor(ContextCompat.getColor(getContext(), R.color.colorPrimaryDark));
                    tvStepProgress.setTextColor(ContextCompat.getColor(getContext(), R.color.colorPrimaryDark));
                    tvStepProgress.setVisibility(View.GONE);
                }
            }

            // The overall bar also never goes back and is capped: with the bar at 50, 45 and 101
            // are ignored while 70 sets the bar and the percent text.
            if (overAllProgress >= getCurrentMainProgress() && overAllProgress <= 100) {
                ((ProgressBar) progressDialog.findViewById(R.id.progressBar)).setProgress(overAllProgress);
                ((TextView) progressDialog.findViewById(R.id.tvPercent)).setText("" + overAllProgress);
            }
        }
    }

    protected int getCurrentMainProgress() {
        return ((ProgressBar) progressDialog.findViewById(R.id.progressBar)).getProgress();
    }

    /**
     * Returns 0 for a step number outside the three constants.
     */
    protected int getStepProgress(int step) {
        int progress = 0;
        switch (step) {
            case STEP_1:
                progress = ((ProgressBar) progressDialog.findViewById(R.id.progStep1)).getProgress();
                break;
            case STEP_2:
                progress = ((ProgressBar) progressDialog.findViewById(R.id.progStep2)).getProgress();
                break;
            case STEP_3:
                progress = ((ProgressBar) progressDialog.findViewById(R.id.progStep3)).getProgress();
                break;
        }
        return progress;
    }

    protected void dismissProgressDialog() {
        if (progressDialog != null) {
            // Dismisses without an isShowing check, so closing an already hidden dialog is
            // harmless here.
            progressDialog.dismiss();
        }
    }
}
