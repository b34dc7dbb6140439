/*
 * The launcher: a stored user goes straight on through navigateToApp; otherwise the member signs in
 * with username and password. A declined agreement signs the member out again.
 */
package ixmetro.com.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import ixmetro.com.R;
import ixmetro.com.models.User;
import ixmetro.com.network.Api;
import ixmetro.com.network.RetrofitBuilder;
import ixmetro.com.utils.AppConstant;

import java.util.HashMap;
import java.util.Map;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LoginActivity extends BaseActivity {
    private EditText etUsername;
    private EditText etPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initUi();
        if (savedInstanceState == null && validUser()) {
            navigateToApp();
        }
    }

    @Override
    protected void initUi() {
        super.initUi();
        etUsername = findViewById(R.id.etUsername);
        etPassword = findViewById(R.id.etPassword);

        findViewById(R.id.btnSignIn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                signIn();
            }
        });

        findViewById(R.id.tvNeedHelp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToNeedHelpActivity();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == AppConstant.REQUEST_CODE_AGREEMENT) {
            if (resultCode == RESULT_OK) {
                goToMainActivity(AppConstant.FRAGMENT_TYPE_ANNOUNCEMENTS);
            } else {
                libFile.setUser(null);
                user = null;
            }
        }
    }

    private void signIn() {
        String username = etUsername.getText().toString();
        String password = etPassword.getText().toString();
        if (username.isEmpty()) {
            etUsername.setError(getString(R.string.error_username));
            return;
        }
        if (password.isEmpty()) {
            etPassword.setError(getString(R.string.error_password));
            return;
        }
        hideKeyboard();
        showProgressDialog(getString(R.string.please_wait));
        Map<String, String> pars = new HashMap<>();
        pars.put(AppConstant.PARAM_USERNAME, username);
        pars.put(AppConstant.PARAM_PASSWORD, password);

        RetrofitBuilder.createRetrofitService(Api.class)
                .login(pars)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<User>() {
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
                    public void onNext(User signedIn) {
                        hideProgressDialog();
                        if (signedIn.getStatus()) {
                            libFile.setUser(signedIn);
                            user = signedIn;
                            navigateToApp();
                        } else {
                            showErrorSnackBar(getString(R.string.error_sign_in));
                        }
                    }
                });
    }
}
