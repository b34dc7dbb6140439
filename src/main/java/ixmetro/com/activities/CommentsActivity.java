/*
 * Shows a response with its replies (CommentsFragment) under the activityTitle extra.
 */
package ixmetro.com.activities;

import android.os.Bundle;
import android.view.MenuItem;

import ixmetro.com.R;
import ixmetro.com.fragments.CommentsFragment;
import ixmetro.com.utils.AppConstant;

public class CommentsActivity extends BaseActivity {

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
        if (getSupportFragmentManager().findFragmentByTag(AppConstant.FRAGMENT_TAG_COMMENTS) == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.root, CommentsFragment.getInstance(getIntent().getExtras()), AppConstant.FRAGMENT_TAG_COMMENTS)
                    .commit();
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
