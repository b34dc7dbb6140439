/*
 * Base for the app's screens: it restores a per-screen Bundle, loads the stored user, and offers
 * shared helpers for navigation, the keyboard, progress and error feedback, alert dialogs and
 * runtime permissions. onCreate calls initData; subclasses call initUi after setting their layout.
 * Between onStart and onStop it listens for a local broadcast that refreshes the push channel id
 * and registers the device. Permission requests run from askForPermission through an optional
 * rationale dialog and onRequestPermissionsResult to the OnPermissionCompleted hook, with
 * androidPermissions kept across recreation.
 */
package ixmetro.com.activities;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.urbanairship.UAirship;
import com.urbanairship.util.UAStringUtil;

import ixmetro.com.MyApplication;
import ixmetro.com.R;
import ixmetro.com.dialogs.MyAlertDialogInterface;
import ixmetro.com.dialogs.MyOkAlertDialogFragment;
import ixmetro.com.dialogs.MyYesNoAlertDialogFragment;
import ixmetro.com.models.AndroidPermission;
import ixmetro.com.models.AndroidPermissions;
import ixmetro.com.models.RegisterData;
import ixmetro.com.models.Status;
import ixmetro.com.models.User;
import ixmetro.com.network.Api;
import ixmetro.com.network.RetrofitBuilder;
import ixmetro.com.receivers.ConnectivityReceiver;
import ixmetro.com.utils.AppConstant;
import ixmetro.com.utils.LibFile;
import ixmetro.com.utils.LibUtils;

import java.util.Set;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BaseActivity extends AppCompatActivity implements MyAlertDialogInterface, ConnectivityReceiver.ConnectivityReceiverListener {


    /**
     * Key under which savedInstance is nested inside the system state bundle.
     */
    private static final String KEY_SAVED_INSTANCE = "savedInstance";
    private static final int DIALOG_ID_RATIONALE_PERMISSION_MODEL = 1001;
    protected static final int DIALOG_ID_SIGN_OUT = 1002;
    protected static final int DIALOG_ID_MESSAGE_SENT = 1003;
    protected static final int DIALOG_ID_NOTIFICATION_ALERT = 1004;
    private static final String TAG_YES_NO_DIALOG_FRAGMENT = MyYesNoAlertDialogFragment.class.getSimpleName();
    private static final String TAG_OK_DIALOG_FRAGMENT = MyOkAlertDialogFragment.class.getSimpleName();

    private Snackbar errorSnackBar;
    private ProgressDialog progressDialog;
    private LocalBroadcastManager localBroadcastManager;

    protected AndroidPermissions androidPermissions;
    protected LibFile libFile;
    protected User user;
    /**
     * Per-screen state: the launch extras on a fresh start, or the restored nested bundle after
     * recreation; the permission flow also stores values here.
     */
    protected Bundle savedInstance;

    /**
     * The refresh must run first because registerDevice reads the channel id that refreshChannelId
     * stores.
     */
    private final BroadcastReceiver channelIdUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            refreshChannelId();
            registerDevice();
        }
    };


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On a fresh start the launch extras become the state bundle, or an empty bundle, so later
        // put and containsKey calls have a target.
        if (savedInstanceState == null) {
            savedInstance = getIntent().getExtras();
            if (savedInstance == null) {
                savedInstance = new Bundle();
            }
        } else {
            savedInstance = savedInstanceState.getBundle(KEY_SAVED_INSTANCE);

        }
        // initData needs savedInstance assigned above, and it creates localBroadcastManager, which
        // onStart uses.
        initData();

    }

    @Override
    protected void onStart() {
        super.onStart();
        // The receiver is registered only while the activity is started and removed in onStop.
        localBroadcastManager.registerReceiver(channelIdUpdateReceiver, new IntentFilter("ACTION_UPDATE_CHANNEL"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing on every resume keeps the stored channel id current even when no update
        // broadcast arrived.
        refreshChannelId();
        // Makes this activity the single connectivity listener, so the activity resumed last
        // receives changes.
        MyApplication.getInstance().setConnectivityListener(this);

        // A dialog fragment kept by the fragment manager is attached to this activity again so its
        // button clicks reach the current instance; the OK dialog below gets the same treatment.
        MyYesNoAlertDialogFragment myAlertDialogFragment = (MyYesNoAlertDialogFragment) getSupportFragmentManager().findFragmentByTag(TAG_YES_NO_DIALOG_FRAGMENT);
        if (myAlertDialogFragment != null) {
            myAlertDialogFragment.setMyAlertDialogInterface(this);
        }

        MyOkAlertDialogFragment myOkAlertDialogFragment = (MyOkAlertDialogFragment) getSupportFragmentManager().findFragmentByTag(TAG_OK_DIALOG_FRAGMENT);
        if (myOkAlertDialogFragment != null) {
            myOkAlertDialogFragment.setMyAlertDialogInterface(this);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onStop() {
        super.onStop();
        localBroadcastManager.unregisterReceiver(channelIdUpdateReceiver);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps a non-cancelable progress dialog from staying attached to a
        // destroyed activity.
        hideProgressDialog();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (androidPermissions != null) {
            // Stored inside savedInstance rather than directly in outState; initData reads it back
            // after recreation.
            savedInstance.putParcelable("androidPermissions", androidPermissions);
        }
        outState.putBundle(KEY_SAVED_INSTANCE, savedInstance);

    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        // Going offline shows the indefinite no-connection snackbar; coming back online dismisses
        // it.
        if (isConnected) {
            hideError();
        } else {
            showErrorSnackBar();
        }
    }

    /**
     * Overrides must call super so libFile, user and the broadcast manager exist before onStart
     * and the helpers below run.
     */
    protected void initData() {
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        libFile = LibFile.getInstance(getApplication());
        user = libFile.getUser();

        if (savedInstance.containsKey("androidPermissions")) {
            androidPermissions = savedInstance.getParcelable("androidPermissions");
        }


    }

    protected void initUi() {
        // Built once, and only when the layout has a view with id root; otherwise errorSnackBar
        // stays null and showErrorSnackBar does nothing.
        if (errorSnackBar == null && findViewById(R.id.root) != null) {
            errorSnackBar = Snackbar.make(findViewById(R.id.root), R.string.error, Snackbar.LENGTH_SHORT);

            View snackBarView = errorSnackBar.getView();
            TextView textView = snackBarView.findViewById(R.id.snackbar_text);
            // Text alignment exists from API 17; older versions center the text with gravity
            // instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            } else {
                textView.setGravity(Gravity.CENTER_HORIZONTAL);
            }
            snackBarView.setBackgroundColor(ContextCompat.getColor(this, R.color.bgErrorDarkRed));
        }

    }


    protected boolean validUser() {
        return user != null;
    }

    protected void goToLoginActivity() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    protected void goToMainActivity(String fragType) {
        Intent intent = new Intent(this, MainActivity.class);
        // Starts MainActivity with the new-task flag and fragType as an extra, then finishes this
        // screen so Back does not return to it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("fragType", fragType);
        startActivity(intent);
        finish();
    }

    protected void goToProfilePictureActivity() {
        Intent profilePictureIntent = new Intent(this, ProfilePictureActivity.class);
        // Results from this screen, the agreement screen and the crop screen come back to
        // onActivityResult under these request codes.
        startActivityForResult(profilePictureIntent, AppConstant.REQUEST_CODE_PROFILE_PICTURE);

    }

    protected void goToNeedHelpActivity() {
        Intent needHelpIntent = new Intent(this, NeedHelpActivity.class);
        startActivity(needHelpIntent);

    }

    protected void goToAgreementActivity() {
        Intent intent = new Intent(this, AgreementActivity.class);
        startActivityForResult(intent, AppConstant.REQUEST_CODE_AGREEMENT);
    }

    public void gotoImageCrop(String imageFile) {
        Intent intent = new Intent(this, CropImageActivity.class);
        intent.putExtra("imagePath", imageFile);
        startActivityForResult(intent, AppConstant.REQUEST_CODE_CROP);

    }

    protected void navigateToApp() {
        if (validUser()) {

            // The agreement screen opens only when an author is logged in and has not signed, and
            // the project exists and requires an agreement. For example, a required agreement that
            // is already signed goes straight to the main screen with fragannouncements. With no
            // user the login screen opens.
            if (user.getLoggedInAuthor() != null && !user.getLoggedInAuthor().getIsAgreementSigned() && user.getProject() != null && user.getProject().getIsAgreementRequired()) {
                goToAgreementActivity();
            } else {
                goToMainActivity("fragannouncements");
            }

        } else {
            goToLoginActivity();
        }

    }


    protected void openKeyBoard(View v) {
        // Keyboard failures are printed and ignored, so they never interrupt the screen.
        try {
            InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void hideKeyboard() {
        try {
            // Without a focused view there is no window token, so nothing happens.
            View view = this.getCurrentFocus();
            if (view != null) {
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sorts each permission into one of three cases. Granted ones get PERMISSION_GRANTED. Ones
     * that need a rationale get 99 and a bullet line in the explanation. The rest get
     * PERMISSION_DENIED. If there is any explanation, a yes/no dialog opens first; otherwise the
     * request goes straight to the system. When getPermissionsString is empty,
     * OnPermissionCompleted runs at once.
     */
    protected void askForPermission(AndroidPermissions androidPermissions) {
        StringBuilder explanation = new StringBuilder();
        this.androidPermissions = androidPermissions;
        boolean theFirstOne = true;
        for (AndroidPermission androidPermission : this.androidPermissions.getAndroidPermissions()) {

            if (ActivityCompat.checkSelfPermission(this, androidPermission.getPermission()) == PackageManager.PERMISSION_GRANTED) {
                androidPermission.setResult(PackageManager.PERMISSION_GRANTED);

            } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, androidPermission.getPermission())) {
                // The title message is added once, before the first rationale line. For example,
                // title T with rationale messages A and B gives T, a blank line, then one bullet
                // line each for A and B, trimmed before display.
                if (theFirstOne && this.androidPermissions.getTitleMessageOnDeny() != null) {
                    theFirstOne = false;
                    explanation.append(androidPermissions.getTitleMessageOnDeny() + "\n\n");
                }
                // getRationaleMsg is used as a string resource id; if the lookup fails, the error
                // is printed and only that bullet line is left out.
                try {
                    explanation.append(LibUtils.getEmojiByUnicode(0x2022) + " " + getString(androidPermission.getRationaleMsg()) + "\n");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // marks a permission that needs a rationale before it is requested
                androidPermission.setResult(99);
            } else {
                androidPermission.setResult(PackageManager.PERMISSION_DENIED);
            }


        }

        if (this.androidPermissions.getPermissionsString().length > 0) {
            if (explanation.length() > 0) {
                showAlertYesNo(DIALOG_ID_RATIONALE_PERMISSION_MODEL, getString(R.string.permissions), explanation.toString().trim(), getString(R.string.ok), getString(R.string.cancel));
            } else {
                ActivityCompat.requestPermissions(this, this.androidPermissions.getPermissionsString(), this.androidPermissions.getRequestCode());
            }
        } else {
            OnPermissionCompleted(this.androidPermissions);
        }


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (androidPermissions != null) {
            for (int i = 0; i < permissions.length; i++) {
                // Results are matched by permission name; names not in the set are skipped, and
                // the callback fires once after all results are copied.
                if (androidPermissions.getAndroidPermission(permissions[i]) != null) {
                    androidPermissions.getAndroidPermission(permissions[i]).setResult(grantResults[i]);
                }
            }
            OnPermissionCompleted(androidPermissions);
        }
    }

    /**
     * Hook for subclasses, empty here; it runs after the system result, after a negative answer in
     * the rationale dialog, or at once when there is nothing to request.
     */
    protected void OnPermissionCompleted(AndroidPermissions androidPermissions) {

    }

    /**
     * The activity passes itself as the button listener, and the tag lets onResume find the dialog
     * again.
     */
    public void showAlertYesNo(int dialogId, String title, String message, String yesTitle, String noTitle) {

        MyYesNoAlertDialogFragment alert = MyYesNoAlertDialogFragment.newInstance(dialogId, title, message, yesTitle, noTitle, this);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        alert.show(transaction, TAG_YES_NO_DIALOG_FRAGMENT);
    }

    protected void showAlertOk(int dialogId, String title, String message, String okTitle) {
        MyOkAlertDialogFragment alert = MyOkAlertDialogFragment.newInstance(dialogId, title, message, okTitle, this);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        alert.show(transaction, TAG_OK_DIALOG_FRAGMENT);
    }

    @Override
    public void onMyAlertDialogButtonClicked(int dialogId, int whichButton) {
        // In the rationale dialog, Yes sends the system request and any other button completes
        // with the current results; dialog 2001 finishes the activity on Yes.
        switch (dialogId) {
            case DIALOG_ID_RATIONALE_PERMISSION_MODEL:
                if (whichButton == BUTTON_ID_YES) {
                    ActivityCompat.requestPermissions(this, androidPermissions.getPermissionsString(), androidPermissions.getRequestCode());
                } else {
                    OnPermissionCompleted(androidPermissions);
                }
                break;
            case 2001:
                if (whichButton == BUTTON_ID_YES) {
                    finish();
                }
                break;

            default:
                break;
        }
    }

    public void showErrorSnackBar() {
        showErrorSnackBar(null);
    }

    public void showErrorSnackBar(String error) {

        // Nothing happens while a snackbar is already shown or queued, so repeated errors do not
        // stack; nothing happens either before initUi has built it.
        if (errorSnackBar != null && !errorSnackBar.isShownOrQueued()) {
            // The offline message overrides the given text and stays until dismissed, e.g. by
            // hideError when connectivity returns; online errors show the given text, or the
            // generic one, briefly.
            if (!ConnectivityReceiver.isConnected()) {
                errorSnackBar.setText(getString(R.string.no_connection));
                errorSnackBar.setDuration(Snackbar.LENGTH_INDEFINITE);
            } else {
                errorSnackBar.setText(error == null ? getString(R.string.error) : error);
                errorSnackBar.setDuration(Snackbar.LENGTH_SHORT);
            }
            errorSnackBar.show();

        }

    }

    private void hideError() {
        if (errorSnackBar != null && errorSnackBar.isShownOrQueued()) {
            errorSnackBar.dismiss();
        }
    }

    public void showProgressDialog(String message) {


        // A new dialog is created only when none is showing, so a second call while one is visible
        // keeps the old message; use updateProgressDialogMessage to change it.
        if (progressDialog == null || !progressDialog.isShowing()) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                progressDialog = new ProgressDialog(this);
            } else {
                progressDialog = new ProgressDialog(this, R.style.CircularProgress);
            }

            progressDialog.setMessage(message);
            // The dialog is not cancelable, so every path that shows it must call
            // hideProgressDialog.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    public void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void updateProgressDialogMessage(String message) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.setMessage(message);

        }
    }

    /**
     * Stores the current push channel id, or an empty string if there is none.
     */
    protected void refreshChannelId() {

        String channelId = UAirship.shared().getPushManager().getChannelId();
        libFile.setChannelId(UAStringUtil.isEmpty(channelId) ? "" : channelId);
    }

    protected void registerDevice() {
        // Runs only for a stored user who has allowed notifications.
        if (user != null && libFile.isNotificationsAllowed()) {

            Set<String> tags = UAirship.shared().getPushManager().getTags();
            // The tag set is cleared and refilled, so the author's email becomes the only tag
            // sent; a stored user without an author is registered with no tag.
            tags.clear();
            if (user.getLoggedInAuthor() != null) {
                tags.add(user.getLoggedInAuthor().getEmail());
            }
            UAirship.shared().getPushManager().setTags(tags);


            // The channel id stored by refreshChannelId is also used as the named user id.
            UAirship.shared().getNamedUser().setId(libFile.getChannelId());

            // In-app messages appear after a 1000 ms delay, with display as soon as possible
            // turned on.
            UAirship.shared().getInAppMessageManager().setAutoDisplayDelay(1000L); // 1 second
            UAirship.shared().getInAppMessageManager().setDisplayAsapEnabled(true);

            // The server registration carries the auth token, the channel id and the fixed device
            // type android.
            RegisterData registerData = new RegisterData();
            registerData.setToken(user.getAuthToken());
            registerData.getRegistration().setChannelId(libFile.getChannelId());
            registerData.getRegistration().setDeviceType("android");

            Api api = RetrofitBuilder.createRetrofitService(Api.class);
            api.registerDevice(registerData)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Status>() {
                        @Override
                        public void onCompleted() {

                        }

                        // Network failures are ignored without notice; only a false status from
                        // the server shows the registration error.
                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(Status status) {

                            if (!status.getStatus()) {
                                showErrorSnackBar(getString(R.string.error_device_registration));
                            }
                        }

                    });
        }
    }
}
