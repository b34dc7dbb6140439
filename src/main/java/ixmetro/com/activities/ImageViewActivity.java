/*
 * Shows full-screen images from a path array passed in the intent, one page per entry, starting at
 * a given index. Each PageFragment loads either a web URL or a local file with Picasso, and video
 * entries show the thumbnail at the same index instead. A row of dot views follows the current
 * page, and the prev and next buttons hide at the ends.
 */
package ixmetro.com.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import ixmetro.com.R;
import ixmetro.com.utils.LibUtils;

import java.io.File;

public class ImageViewActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Intent extra keys. The thumbnail array must line up index for index with the path array,
     * because getItem uses the same position for both.
     */
    public static final String FILE_PATH_ARRAY = "filepath_list";
    public static final String FILE_THUMB_ARRAY = "thumbpath_list";
    public static final String FILE_PATH_INDEX = "filepath_index";

    private String[] mFileUrlArray;
    private String[] mThumbUrlArray;
    /**
     * Starting page; the intent default is 0.
     */
    private int mFileIndex = -1;

    private ViewPager viewPagerImageList;
    PagerAdapter adpImagePager;
    private LinearLayout viewPagerCountDots;
    private ImageButton btnNext, btnPrev;

    private int dotsCount;
    private ImageView[] dots;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The title and fullscreen window settings are made before super.onCreate and
        // setContentView, since window features must be requested before content is added.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image);
        mFileUrlArray = getIntent().getStringArrayExtra(FILE_PATH_ARRAY);
        mThumbUrlArray = getIntent().getStringArrayExtra(FILE_THUMB_ARRAY);
        mFileIndex = getIntent().getIntExtra(FILE_PATH_INDEX, 0);

        viewPagerImageList = findViewById(R.id.viewPagerImageList);
        viewPagerCountDots = findViewById(R.id.viewPagerCountDots);
        btnNext = findViewById(R.id.btnNext);
        btnPrev = findViewById(R.id.btnPrev);
        btnNext.setOnClickListener(this);
        btnPrev.setOnClickListener(this);

        adpImagePager = new ImagePagerAdapter(getSupportFragmentManager());
        viewPagerImageList.setAdapter(adpImagePager);
        viewPagerImageList.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // dotsCount and dots are filled only by setUiPageViewController. On each scroll
                // callback, every dot is reset and the dot at position is highlighted.
                for (int i = 0; i < dotsCount; i++) {
                    dots[i].setImageDrawable(getResources().getDrawable(R.drawable.dot_nonselection_item));
                }
                dots[position].setImageDrawable(getResources().getDrawable(R.drawable.dot_selection_item));
                // Next is hidden on the last page and Prev on the first, so each button shows only
                // when a move is possible.
                if (position + 1 == dotsCount) {
                    btnNext.setVisibility(View.GONE);
                } else {
                    btnNext.setVisibility(View.VISIBLE);
                }
                if (position == 0) {
                    btnPrev.setVisibility(View.GONE);
                } else {
                    btnPrev.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        viewPagerImageList.setCurrentItem(mFileIndex);
        setUiPageViewController();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnPrev:
                // On page 0 this jumps to getChildCount(), the pager's current child view count;
                // otherwise it moves back one page.
                viewPagerImageList.setCurrentItem((viewPagerImageList.getCurrentItem() == 0) ? viewPagerImageList.getChildCount() : viewPagerImageList.getCurrentItem() - 1);
                break;

            case R.id.btnNext:
                // Advances one page while the current index is below dotsCount, otherwise returns
                // to page 0.
                viewPagerImageList.setCurrentItem((viewPagerImageList.getCurrentItem() < dotsCount) ? viewPagerImageList.getCurrentItem() + 1 : 0);
                break;
        }
    }

    /**
     * Builds one dot per adapter item, with 4 px side margins, and starts with the first dot
     * selected.
     */
    private void setUiPageViewController() {

        dotsCount = adpImagePager.getCount();
        dots = new ImageView[dotsCount];

        for (int i = 0; i < dotsCount; i++) {
            dots[i] = new ImageView(this);
            dots[i].setImageDrawable(getResources().getDrawable(R.drawable.dot_nonselection_item));

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );

            params.setMargins(4, 0, 4, 0);

            viewPagerCountDots.addView(dots[i], params);
        }

        dots[0].setImageDrawable(getResources().getDrawable(R.drawable.dot_selection_item));
    }

    private class ImagePagerAdapter extends FragmentPagerAdapter {

        public ImagePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Entries that LibUtils.checkVideoFile flags are replaced by the thumbnail path, so
            // FILE_THUMB_ARRAY is needed whenever any video is present.
            String filename = mFileUrlArray[position];
            if (LibUtils.checkVideoFile(filename)) {
                filename = mThumbUrlArray[position];
            }
            return PageFragment.newInstance(filename);
        }

        @Override
        public int getCount() {
            return mFileUrlArray.length;
        }
    }

    public static class PageFragment extends Fragment {
        /**
         * The path travels in the arguments bundle, so a fragment recreated by the framework gets
         * it back in onCreate.
         */
        private static final String ARGUMENT_FILE_PATH = "file_path";

        ImageView ivPagerImage;
        private String mImagePath;

        public static PageFragment newInstance(String imageUrl) {
            PageFragment pageFragment = new PageFragment();
            Bundle arguments = new Bundle();
            arguments.putString(ARGUMENT_FILE_PATH, imageUrl);
            pageFragment.setArguments(arguments);
            return pageFragment;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            Bundle bundle = getArguments();
            if (bundle != null) {
                mImagePath = bundle.getString(ARGUMENT_FILE_PATH);
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.item_image_viewpager, container, false);
            ivPagerImage = view.findViewById(R.id.ivPagerImage);

            // An empty path skips loading and leaves the inflated layout as it is.
            if (!mImagePath.isEmpty()) {
                if (LibUtils.checkWebUrl(mImagePath)) {
                    Picasso.with(getActivity())
                            .load(mImagePath)
                            .placeholder(R.drawable.image_placeholder)
                            .error(R.drawable.image_placeholder)
                            .into(ivPagerImage);
                } else {
                    // Local files skip both reading and writing Picasso's memory cache, so a file
                    // rewritten on disk is decoded again instead of being shown from a stale
                    // cached copy.
                    Picasso.with(getActivity())
                            .load(new File(mImagePath))
                            .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                            .placeholder(R.drawable.image_placeholder)
                            .error(R.drawable.image_placeholder)
                            .into(ivPagerImage);
                }
            }
            return view;
        }
    }

}
