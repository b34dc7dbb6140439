/*
 * Shows the project's disclaimer as HTML and lets the stored user accept or decline it. Accepting
 * posts the token, project id and initials on a background thread. A true status marks the author
 * as signed, saves the user and finishes with RESULT_OK. Declining, Back or the Up arrow finish
 * with RESULT_CANCELED. BaseActivity starts it for a result when the project requires an agreement
 * the author has not signed.
 */
package ixmetro.com.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import ixmetro.com.R;
import ixmetro.com.models.Status;
import ixmetro.com.network.Api;
import ixmetro.com.network.RetrofitBuilder;

import java.util.HashMap;
import java.util.Map;

import org.sufficientlysecure.htmltextview.HtmlTextView;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AgreementActivity extends BaseActivity {
    private HtmlTextView tvAgreementText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement);
        // initData already ran once inside super.onCreate through this override, so it runs twice
        // here; initUi must follow setContentView because it looks up views.
        initData();
        initUi();
    }

    @Override
    protected void initData() {
        super.initData();


    }

    @Override
    protected void initUi() {
        super.initUi();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        tvAgreementText = findViewById(R.id.tvAgreementText);

        // Without a stored user, the title and text keep their layout defaults.
        if (validUser()) {
            getSupportActionBar().setTitle(user.getProject().getDisclaimer().getDisclaimerTitle());
            tvAgreementText.setHtml(user.getProject().getDisclaimer().getDisclaimerText());

        }

        findViewById(R.id.btnAccept).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (validUser()) {
                    acceptAgreement();
                }

            }
        });

        findViewById(R.id.btnDecline).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();

            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean flag;
        switch (item.getItemId()) {
            case android.R.id.home:
                // Going through onBackPressed gives the Up arrow the same cancelled result as
                // Back.
                onBackPressed();
                flag = true;
                break;

            default:
                flag = super.onOptionsItemSelected(item);
        }
        return flag;
    }

    @Override
    public void onBackPressed() {
        // Set before super so the result is in place when the activity finishes.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    private void acceptAgreement() {

        showProgressDialog(getString(R.string.please_wait));
        Map<String, String> pars = new HashMap<>();
        pars.put("token", user.getAuthToken());
        // Concatenating with an empty string turns the project id into text, e.g. 42 becomes "42".
        pars.put("projectid", "" + user.getLoggedInAuthor().getProjectId());
        pars.put("initials", getString(R.string.param_default));

        Api api = RetrofitBuilder.createRetrofitService(Api.class);
        api
                .accept(pars)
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
                        // Every callback hides the dialog because the user cannot cancel it.
                        hideProgressDialog();

                        if (status.getStatus()) {
                            user.getLoggedInAuthor().setIsAgreementSigned(true);
                            // Saving the user keeps the signed flag, so activities that later load
                            // the user from libFile see the agreement as signed.
                            libFile.setUser(user);
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            showErrorSnackBar();
                        }

                    }
                });

    }
}
