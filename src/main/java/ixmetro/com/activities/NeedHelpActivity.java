/*
 * A help message to the app's support: email, phone, subject and message, sent from the send
 * action with the device details; a sent message is confirmed and closes the screen.
 */
package ixmetro.com.activities;

import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import ixmetro.com.R;
import ixmetro.com.models.Status;
import ixmetro.com.network.Api;
import ixmetro.com.network.RetrofitBuilder;
import ixmetro.com.utils.AppConstant;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class NeedHelpActivity extends BaseActivity {
    private EditText etEmail;
    private EditText etPhone;
    private EditText etSubject;
    private EditText etMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_need_help);
        initUi();
    }

    @Override
    protected void initUi() {
        super.initUi();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.need_help);
        etEmail = findViewById(R.id.etEmail);
        etPhone = findViewById(R.id.etPhone);
        etSubject = findViewById(R.id.etSubject);
        etMessage = findViewById(R.id.etMessage);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.send, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean flag = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.action_send:
                sendHelp();
                break;
            default:
                flag = super.onOptionsItemSelected(item);
        }
        return flag;
    }

    @Override
    public void onMyAlertDialogButtonClicked(int dialogId, int whichButton) {
        if (dialogId == DIALOG_ID_MESSAGE_SENT) {
            finish();
        } else {
            super.onMyAlertDialogButtonClicked(dialogId, whichButton);
        }
    }

    /**
     * Returns false and marks the field when it is empty.
     */
    private boolean isFilled(EditText editText, int errorRes) {
        if (editText.getText().toString().trim().isEmpty()) {
            editText.setError(getString(errorRes));
            editText.requestFocus();
            return false;
        }
        return true;
    }

    private void sendHelp() {
        if (!isFilled(etEmail, R.string.error_email) || !isFilled(etPhone, R.string.error_phone)
                || !isFilled(etSubject, R.string.error_subject) || !isFilled(etMessage, R.string.error_message)) {
            return;
        }
        hideKeyboard();
        showProgressDialog(getString(R.string.please_wait));
        Map<String, String> pars = new HashMap<>();
        if (validUser()) {
            pars.put(AppConstant.PARAM_TOKEN, user.getAuthToken());
        }
        pars.put(AppConstant.PARAM_EMAIL, etEmail.getText().toString());
        pars.put(AppConstant.PARAM_PHONE, etPhone.getText().toString());
        pars.put(AppConstant.PARAM_SUBJECT, etSubject.getText().toString());
        pars.put(AppConstant.PARAM_MESSAGE, etMessage.getText().toString());
        pars.put(AppConstant.PARAM_OTHER, Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE);
        pars.put(AppConstant.PARAM_LANG, Locale.getDefault().getLanguage());

        RetrofitBuilder.createRetrofitService(Api.class)
                .sendHelp(pars)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Status>() {
                    @Override
                    public void onCompleted() {
                        hideProgressDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideProgressDialog();
                        showErrorSnackBar();
                    }

                    @Override
                    public void onNext(Status status) {
                        hideProgressDialog();
                        if (status.getStatus()) {
                            showAlertOk(DIALOG_ID_MESSAGE_SENT, getString(R.string.need_help), getString(R.string.message_sent), getString(R.string.ok));
                        } else {
                            showErrorSnackBar();
                        }
                    }
                });
    }
}
