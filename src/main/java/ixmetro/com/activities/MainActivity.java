/*
 * The main screen: announcements, my activities and notifications as tabs, the unread notification
 * count on its tab, a menu for the profile picture, help and sign out, and on the first install a
 * question whether to allow notifications.
 */
package ixmetro.com.activities;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuItem;

import ixmetro.com.R;
import ixmetro.com.fragments.AnnouncementsFragment;
import ixmetro.com.fragments.DiscussionFragment;
import ixmetro.com.fragments.NotificationFragment;
import ixmetro.com.models.UnreadMessageCount;
import ixmetro.com.network.Api;
import ixmetro.com.network.RetrofitBuilder;
import ixmetro.com.utils.AppConstant;

import java.util.HashMap;
import java.util.Map;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MainActivity extends BaseActivity {
    private static final String[] FRAGMENT_TAGS = {AppConstant.FRAGMENT_TAG_ANNOUNCEMENTS,
            AppConstant.FRAGMENT_TAG_MY_ACTIVITIES, AppConstant.FRAGMENT_TAG_NOTIFICATION};

    private TabLayout tlMain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!validUser()) {
            goToLoginActivity();
            return;
        }
        setContentView(R.layout.activity_main);
        initUi();
        if (savedInstanceState == null && libFile.isFirstAppInstall()) {
            showAlertYesNo(DIALOG_ID_NOTIFICATION_ALERT, getString(R.string.notifications), getString(R.string.allow_notifications), getString(R.string.yes), getString(R.string.no));
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (validUser()) {
            getNotificationsUnreadCount();
        }
    }

    @Override
    protected void initUi() {
        super.initUi();
        tlMain = findViewById(R.id.tlMain);
        tlMain.addTab(tlMain.newTab().setText(R.string.announcements));
        tlMain.addTab(tlMain.newTab().setText(R.string.my_activities));
        tlMain.addTab(tlMain.newTab().setText(R.string.notifications));

        int selectedTab;
        if (savedInstance.containsKey(AppConstant.KEY_SELECTED_TAB)) {
            selectedTab = savedInstance.getInt(AppConstant.KEY_SELECTED_TAB);
        } else if (AppConstant.FRAGMENT_TYPE_MY_ACTIVITIES.equals(savedInstance.getString(AppConstant.KEY_FRAG_TYPE))) {
            selectedTab = 1;
        } else if (AppConstant.FRAGMENT_TYPE_NOTIFICATION.equals(savedInstance.getString(AppConstant.KEY_FRAG_TYPE))) {
            selectedTab = 2;
        } else {
            selectedTab = 0;
        }
        tlMain.getTabAt(selectedTab).select();
        showFragment(selectedTab);

        tlMain.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showFragment(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    private void showFragment(int position) {
        savedInstance.putInt(AppConstant.KEY_SELECTED_TAB, position);
        // The fragment shown before a recreation is restored under its tag and kept.
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAGS[position]) == null) {
            Fragment fragment;
            if (position == 0) {
                fragment = AnnouncementsFragment.getInstance();
            } else if (position == 1) {
                fragment = DiscussionFragment.getInstance();
            } else {
                fragment = NotificationFragment.getInstance();
            }
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.flContainer, fragment, FRAGMENT_TAGS[position])
                    .commitNow();
        }
    }

    public void showNotificationCount(int count) {
        tlMain.getTabAt(2).setText(count > 0 ? getString(R.string.notifications_count, count) : getString(R.string.notifications));
    }

    private void getNotificationsUnreadCount() {
        Map<String, String> pars = new HashMap<>();
        pars.put(AppConstant.PARAM_TOKEN, user.getAuthToken());
        pars.put(AppConstant.PARAM_PROJECT_ID, "" + user.getProject().getProjectId());

        RetrofitBuilder.createRetrofitService(Api.class)
                .getNotificationsUnreadCount(pars)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<UnreadMessageCount>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(UnreadMessageCount unreadMessageCount) {
                        if (unreadMessageCount.getStatus()) {
                            showNotificationCount(unreadMessageCount.getUnreadCount());
                        }
                    }
                });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean flag = true;
        switch (item.getItemId()) {
            case R.id.action_profile_picture:
                goToProfilePictureActivity();
                break;
            case R.id.action_need_help:
                goToNeedHelpActivity();
                break;
            case R.id.action_sign_out:
                showAlertYesNo(DIALOG_ID_SIGN_OUT, getString(R.string.sign_out), getString(R.string.sign_out_question), getString(R.string.yes), getString(R.string.no));
                break;
            default:
                flag = super.onOptionsItemSelected(item);
        }
        return flag;
    }

    @Override
    public void onMyAlertDialogButtonClicked(int dialogId, int whichButton) {
        switch (dialogId) {
            case DIALOG_ID_SIGN_OUT:
                if (whichButton == BUTTON_ID_YES) {
                    libFile.clearAllLibFileData();
                    goToLoginActivity();
                }
                break;
            case DIALOG_ID_NOTIFICATION_ALERT:
                if (whichButton == BUTTON_ID_YES) {
                    libFile.setNotificationAllowed(true);
                    registerDevice();
                }
                libFile.setFirstAppInstall(false);
                break;
            default:
                super.onMyAlertDialogButtonClicked(dialogId, whichButton);
        }
    }
}
