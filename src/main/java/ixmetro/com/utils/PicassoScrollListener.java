package ixmetro.com.utils;

import android.content.Context;
import android.widget.AbsListView;

import com.squareup.picasso.Picasso;

/**
 * Pauses the image loads tagged with the context while the list scrolls, and resumes them when
 * it comes to rest.
 */
public class PicassoScrollListener implements AbsListView.OnScrollListener {

    private final Context context;

    public PicassoScrollListener(Context context) {
        this.context = context;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE) {
            Picasso.with(context).resumeTag(context);
        } else {
            Picasso.with(context).pauseTag(context);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
