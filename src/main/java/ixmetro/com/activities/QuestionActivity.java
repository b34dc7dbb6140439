/*
 * Shows a topic's questions (QuestionListFragment) under the activityTitle extra.
 */
package ixmetro.com.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.MenuItem;

import ixmetro.com.R;
import ixmetro.com.fragments.QuestionListFragment;
import ixmetro.com.utils.AppConstant;

public class QuestionActivity extends BaseActivity {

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
        getSupportActionBar().setTitle(savedInstance.getString(AppConstant.KEY_ACTIVITY_TITLE));
        // A retained fragment comes back under its tag after recreation and is not added again.
        if (getSupportFragmentManager().findFragmentByTag(AppConstant.FRAGMENT_TAG_QUESTION_LIST) == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.root, QuestionListFragment.getInstance(getIntent().getExtras()), AppConstant.FRAGMENT_TAG_QUESTION_LIST)
                    .commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // UploadItem opens the media picker from this activity, so its result goes on to the fragment.
        if (requestCode == AppConstant.REQUEST_CODE_MULTIMEDIA) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(AppConstant.FRAGMENT_TAG_QUESTION_LIST);
            if (fragment != null) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean flag;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                flag = true;
                break;

            default:
                flag = super.onOptionsItemSelected(item);
        }
        return flag;
    }
}
