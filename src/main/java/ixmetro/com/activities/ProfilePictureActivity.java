/*
 * Hosts ProfilePictureFragment. The media picker (1001) and the crop screen (1006) are started
 * from this activity, so their results go on to the fragment; the up arrow is the fragment's.
 */
package ixmetro.com.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import ixmetro.com.R;
import ixmetro.com.fragments.ProfilePictureFragment;
import ixmetro.com.utils.AppConstant;

public class ProfilePictureActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);
        initUi();
    }

    @Override
    protected void initUi() {
        super.initUi();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.profile_picture);
        if (getSupportFragmentManager().findFragmentByTag(AppConstant.FRAGMENT_TAG_PROFILE_PICTURE) == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.root, ProfilePictureFragment.getInstance(), AppConstant.FRAGMENT_TAG_PROFILE_PICTURE)
                    .commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == AppConstant.REQUEST_CODE_MULTIMEDIA || requestCode == AppConstant.REQUEST_CODE_CROP) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(AppConstant.FRAGMENT_TAG_PROFILE_PICTURE);
            if (fragment != null) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
