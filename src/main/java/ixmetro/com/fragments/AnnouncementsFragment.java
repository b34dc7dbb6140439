/*
 * Loads announcements for the user's project from the server and lists them with a title, a
 * relative time, an HTML body and an optional image or video preview. onCreateView runs initData,
 * which creates the list and its adapter, then initUi, which attaches both to the RecyclerView and
 * the pull-to-refresh view. It then fetches once when validUser passes, and each pull to refresh
 * fetches again. getAnnouncementsData runs the request off the main thread. On a true status it
 * replaces the shared list's contents in place, so the adapter, which holds the same list, only
 * needs notifyDataSetChanged. onDestroy unsubscribes the stored request.
 */
package ixmetro.com.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import ixmetro.com.R;
import ixmetro.com.activities.BaseActivity;
import ixmetro.com.activities.ImageViewActivity;
import ixmetro.com.models.AnnouncementsItem;
import ixmetro.com.models.AnnouncementsList;
import ixmetro.com.models.File;
import ixmetro.com.network.Api;
import ixmetro.com.network.RetrofitBuilder;
import ixmetro.com.utils.AppConstant;
import ixmetro.com.utils.LibUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.sufficientlysecure.htmltextview.HtmlTextView;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AnnouncementsFragment extends BaseFragment {

    /**
     * Created once in initData and shared with the adapter. It is only cleared and refilled, never
     * replaced, because the adapter keeps its own reference to this object.
     */
    private ArrayList<AnnouncementsItem> alAnnouncements;
    private AnnouncementsAdapter adpAnnouncements;

    private RecyclerView rvAnnouncements;
    private SwipeRefreshLayout srlAnnouncements;

    /**
     * Holds the latest request so onDestroy can unsubscribe it and stop callbacks from reaching a
     * destroyed fragment.
     */
    private Subscription subscription;

    public static AnnouncementsFragment getInstance() {
        AnnouncementsFragment announcementsFragment = new AnnouncementsFragment();
        return announcementsFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        vFragment = inflater.inflate(R.layout.fragment_announcements, container, false);
        // initData must come before initUi, which hands the adapter it creates to the
        // RecyclerView, and both must come before the fetch, which uses srlAnnouncements.
        initData();
        initUi();

        if (validUser()) {
            getAnnouncementsData();
        }

        return vFragment;
    }

    @Override
    protected void initData() {
        super.initData();

        alAnnouncements = new ArrayList<>();
        adpAnnouncements = new AnnouncementsAdapter(getActivity(), alAnnouncements);
    }

    @Override
    protected void initUi() {
        super.initUi();

        rvAnnouncements = vFragment.findViewById(R.id.rvAnnouncements);
        rvAnnouncements.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvAnnouncements.setHasFixedSize(true);
        rvAnnouncements.setAdapter(adpAnnouncements);

        srlAnnouncements = vFragment.findViewById(R.id.srlAnnouncements);
        srlAnnouncements.setColorSchemeColors(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
        srlAnnouncements.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (validUser()) {
                    getAnnouncementsData();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    private void getAnnouncementsData() {

        // During a pull to refresh the spinner is already showing, so it is only switched on here
        // for the first load.
        if (!srlAnnouncements.isRefreshing()) {
            srlAnnouncements.setRefreshing(true);
        }

        Map<String, String> pars = new HashMap<>();
        pars.put("token", user.getAuthToken());
        // The project id is turned into a string by concatenation, since every parameter value is
        // a String.
        pars.put("projectid", "" + user.getProject().getProjectId());
        // Sends the device's language code, such as "en", with the request.
        pars.put("language", Locale.getDefault().getLanguage());

        // The network call runs on a new thread, and results arrive on the main thread, where the
        // views can be touched.
        subscription = RetrofitBuilder.createRetrofitService(Api.class)
                .getAnnouncements(pars)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<AnnouncementsList>() {
                    @Override
                    public void onCompleted() {
                        srlAnnouncements.setRefreshing(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Every outcome stops the spinner. Errors show a snack bar through the
                        // hosting activity, which this cast requires to be a BaseActivity.
                        srlAnnouncements.setRefreshing(false);
                        ((BaseActivity) getActivity()).showErrorSnackBar();
                    }

                    @Override
                    public void onNext(AnnouncementsList announcementsList) {

                        srlAnnouncements.setRefreshing(false);

                        // When the status is false the list is left untouched, so earlier results
                        // stay on screen.
                        if (announcementsList.getStatus()) {

                            // Clearing first makes a refresh replace the list rather than append
                            // to it; for example, 5 shown items and 3 received leave 3.
                            if (alAnnouncements.size() > 0) {
                                alAnnouncements.clear();
                            }

                            alAnnouncements.addAll(announcementsList.getAlAnnouncementsList());
                            adpAnnouncements.notifyDataSetChanged();
                        }
                    }
                });
    }

    public class AnnouncementsAdapter extends RecyclerView.Adapter<AnnouncementsAdapter.ViewHolder> {

        /**
         * Local tags for the media kind chosen in bind, with -1 meaning neither kind.
         */
        private static final int IMAGE = 0;
        private static final int VIDEO = 1;

        private Context context;
        private ArrayList<AnnouncementsItem> alAnnouncementsItem;

        public AnnouncementsAdapter(Context context, ArrayList<AnnouncementsItem> alAnnouncementsItem) {
            this.context = context;
            this.alAnnouncementsItem = alAnnouncementsItem;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_announcements, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            AnnouncementsItem announcementsItem = alAnnouncementsItem.get(position);
            bind(holder, announcementsItem);
        }

        @Override
        public int getItemCount() {
            return alAnnouncementsItem.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            TextView tvTitle;
            TextView tvTimeAgo;
            HtmlTextView htvContents;
            ImageView ivImage;
            ImageView ivPlay;

            public ViewHolder(View itemView) {
                super(itemView);

                tvTitle = itemView.findViewById(R.id.tvTitle);
                tvTimeAgo = itemView.findViewById(R.id.tvTimeAgo);
                htvContents = itemView.findViewById(R.id.htvContents);
                ivImage = itemView.findViewById(R.id.ivImage);
                ivPlay = itemView.findViewById(R.id.ivPlay);
            }
        }

        public void bind(ViewHolder holder, final AnnouncementsItem announcementsItem) {
            holder.tvTitle.setText(announcementsItem.getTitle());
            // The value is scaled by 1000 before getDiffTime, and the cast makes the product a
            // long. A value of 3,000,000 therefore gives 3,000,000,000, which is more than an int
            // can hold.
            holder.tvTimeAgo.setText(LibUtils.getDiffTime(context.getResources(), (long) announcementsItem.getTimeAgo() * 1000));
            holder.htvContents.setHtml(announcementsItem.getBody());

            if (announcementsItem.getFileContent() != null) {
                final File fileContent = announcementsItem.getFileContent();

                int type;

                // Image extensions are checked first, so an extension listed in both
                // AppConstant.IMAGES and VIDEOS is shown as an image.
                if (AppConstant.IMAGES.contains(fileContent.getFileExtension())) {
                    type = IMAGE;
                } else if (AppConstant.VIDEOS.contains(fileContent.getFileExtension())) {
                    type = VIDEO;
                } else {
                    type = -1;
                }

                // Each branch sets both views' visibility, and the image branch resets the alpha.
                // A recycled row may still carry the dimmed video look or the hidden views from
                // its last item.
                switch (type) {
                    case IMAGE:
                        holder.ivPlay.setVisibility(View.GONE);
                        holder.ivImage.setVisibility(View.VISIBLE);
                        holder.ivImage.setAlpha(1f);

                        // The placeholder shows while the image loads and also when loading fails.
                        Picasso.with(context)
                                .load(fileContent.getFileURL())
                                .placeholder(R.drawable.image_placeholder)
                                .error(R.drawable.image_placeholder)
                                .into(holder.ivImage);

                        holder.ivImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                startImageActivity(context, announcementsItem);
                            }
                        });
                        break;

                    case VIDEO:
                        holder.ivPlay.setVisibility(View.VISIBLE);
                        holder.ivImage.setVisibility(View.VISIBLE);
                        // The video thumbnail is dimmed to half opacity under the visible play
                        // icon.
                        holder.ivImage.setAlpha(0.5f);

                        Picasso.with(context)
                                .load(fileContent.getVideoThumbnail())
                                .into(holder.ivImage);

                        holder.ivImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Videos open in an external player, not in the in-app image
                                // viewer.
                                startVideo(context, fileContent.getFileURL());
                            }
                        });
                        break;

                    // An unknown extension shows no media, the same as an item without a file.
                    default:
                        holder.ivPlay.setVisibility(View.GONE);
                        holder.ivImage.setVisibility(View.GONE);
                        break;
                }
            } else {
                holder.ivPlay.setVisibility(View.GONE);
                holder.ivImage.setVisibility(View.GONE);
            }
        }

        private void startImageActivity(Context context, AnnouncementsItem item) {
            Intent intent = new Intent(context, ImageViewActivity.class);
            // The single URL fills both the file list and the thumbnail list, and index 0 makes
            // the viewer open on it.
            String[] fileArray = new String[]{item.getFileContent().getFileURL()};
            intent.putExtra("filepath_list", fileArray);
            intent.putExtra("thumbpath_list", fileArray);
            intent.putExtra("filepath_index", 0);
            context.startActivity(intent);
        }

        private void startVideo(Context context, String fileURL) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The MIME type is always video/mp4, whatever the file's extension is.
                intent.setDataAndType(Uri.parse(fileURL), "video/mp4");
                context.startActivity(intent);

            } catch (Exception e) {
                // Reached if startActivity throws, for instance when no installed app handles the
                // intent, so the tap shows a short message instead of crashing.
                Toast.makeText(context, R.string.cant_open, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
