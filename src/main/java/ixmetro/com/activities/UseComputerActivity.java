/*
 * Tells the member that the activity named by the activityTitle extra is done on a computer.
 */
package ixmetro.com.activities;

import android.os.Bundle;
import android.view.MenuItem;

import ixmetro.com.R;
import ixmetro.com.utils.AppConstant;

public class UseComputerActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_use_computer);
        initUi();
    }

    @Override
    protected void initUi() {
        super.initUi();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(savedInstance.getString(AppConstant.KEY_ACTIVITY_TITLE));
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
