/*
 * Shows a project's discussions as one sectioned list. A Retrofit call fetches an ActivityList,
 * and updateActivityList flattens each Discussions header and its Topics into alObject. The inner
 * adapter draws header and topic rows from that same list. The fragment and adapter share alObject
 * by reference, so it is cleared and refilled in place and then the adapter is notified. The last
 * fetched ActivityList is kept in savedInstance under "activityList" and redrawn when the view is
 * rebuilt. A new fetch runs on a fresh creation, a pull to refresh, or an OK result from the
 * topics screen, and tapping a topic row either shows a lock alert or opens a screen chosen by the
 * topic's screen type.
 */
package ixmetro.com.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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

import ixmetro.com.R;
import ixmetro.com.activities.BaseActivity;
import ixmetro.com.models.ActivityList;
import ixmetro.com.models.Discussions;
import ixmetro.com.models.Topics;
import ixmetro.com.network.Api;
import ixmetro.com.network.RetrofitBuilder;
import ixmetro.com.utils.AppConstant;
import ixmetro.com.utils.TextDrawable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DiscussionFragment extends BaseFragment {
    private SwipeRefreshLayout srlNoActivityDiscussion;
    private TextView tvNoActivityDiscussion;
    private RecyclerView rvNoActivityDiscussion;
    private SectionedDiscussionListAdapter adpSectionDiscussion;

    /**
     * Flat list of Discussions headers and Topics rows in display order. The adapter holds this
     * same instance, so it must be changed in place and never replaced.
     */
    private ArrayList<Object> alObject;
    /**
     * Holds the latest discussion fetch. Each getDiscussionData call overwrites it, and onDestroy
     * unsubscribes only the one held here.
     */
    private Subscription subscription;

    public static DiscussionFragment getInstance() {
        DiscussionFragment fragment = new DiscussionFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters here: initUi builds the adapter on the list that initData creates, and the
        // cached list is drawn only after initUi has found the views it updates.
        vFragment = inflater.inflate(R.layout.fragment_discussion, container, false);
        initData();
        initBundle(savedInstanceState);
        initUi();
        // A cached ActivityList from an earlier fetch is redrawn at once, so a rebuilt view shows
        // rows without waiting on the network.
        if (savedInstance.containsKey("activityList")) {
            ActivityList activityList = savedInstance.getParcelable("activityList");
            updateActivityList(activityList);
        }
        // Fetches only on a fresh creation. After a restore, the cached list above stands until
        // the user pulls to refresh.
        if(savedInstanceState == null && validUser()) {
            getDiscussionData();
        }
        return vFragment;
    }

    @Override
    protected void initData() {
        super.initData();
        alObject = new ArrayList<>();
    }

    @Override
    protected void initUi() {
        super.initUi();
        tvNoActivityDiscussion = vFragment.findViewById(R.id.tvNoActivityDiscussion);
        rvNoActivityDiscussion = vFragment.findViewById(R.id.rvNoActivityDiscussion);
        rvNoActivityDiscussion.setHasFixedSize(true);
        rvNoActivityDiscussion.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter gets the fragment's alObject instance, so later clears and adds in
        // updateActivityList are what it renders.
        adpSectionDiscussion = new SectionedDiscussionListAdapter(getActivity(), alObject);
        rvNoActivityDiscussion.setAdapter(adpSectionDiscussion);
        srlNoActivityDiscussion = vFragment.findViewById(R.id.srlNoActivityDiscussion);
        srlNoActivityDiscussion.setColorSchemeColors(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
        srlNoActivityDiscussion.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull to refresh refetches only for a valid user.
                if (validUser()) {
                    getDiscussionData();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // REQUEST_CODE_TOPICS with RESULT_OK reloads the list; any other result leaves it unchanged.
        if(requestCode == AppConstant.REQUEST_CODE_TOPICS && resultCode == Activity.RESULT_OK) {
            // The reload runs asynchronously, so the search below walks the rows already on
            // screen, not the reloaded ones.
            getDiscussionData();
            if(data != null) {
                // Open the next topic in sequence, if one was passed back
                if(data.hasExtra("NextTopic")){
                    // The extra defaults to 0, and any id of 0 or less skips the lookup.
                    int nextTopicId = data.getIntExtra("NextTopic", 0);
                    if(nextTopicId>0){
                        Topics topics = null;
                        // Linear search over the flat list that skips Discussions headers; the
                        // first Topics with a matching id wins.
                        for(Object object: alObject) {
                            if (!(object instanceof Topics)) continue;
                            Topics t = (Topics)object;
                            if (t.getTopicId() == nextTopicId) {
                                topics = t;
                                break;
                            }
                        }
                        // An unknown id opens nothing.
                        if(topics!=null) {
                            // Opens the topic directly, without the parent-answered check that a
                            // tap on its row applies.
                            goToTopicsActivity(topics.getTitle(), topics);
                        }
                    }
                }
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unsubscribing stops delivery of a pending fetch, so its callbacks do not reach views of
        // a destroyed fragment.
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    public void getDiscussionData() {
        // Starts the spinner for loads started in code; a pull has already set it spinning, so it
        // is left alone.
        if (!srlNoActivityDiscussion.isRefreshing()) {
            srlNoActivityDiscussion.setRefreshing(true);
        }
        Map<String, String> pars = new HashMap<>();
        // The request sends the user's auth token and the project id as a string, so user and its
        // project must be set before this runs.
        pars.put("token", user.getAuthToken());
        pars.put("projectid", "" + user.getProject().getProjectId());
        // The call runs on a new thread and results arrive on the main thread, so the observer
        // below can touch views directly.
        subscription = RetrofitBuilder.createRetrofitService(Api.class)
                .getDiscussions(pars)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ActivityList>() {
                    @Override
                    public void onCompleted() {
                        srlNoActivityDiscussion.setRefreshing(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        srlNoActivityDiscussion.setRefreshing(false);
                        ((BaseActivity) getActivity()).showErrorSnackBar();
                    }

                    @Override
                    public void onNext(ActivityList activityList) {
                        // Cached before the status check, so even a response with a false status
                        // replaces what onCreateView will redraw later.
                        savedInstance.putParcelable("activityList", activityList);
                        srlNoActivityDiscussion.setRefreshing(false);
                        if(activityList.getStatus()) {
                            updateActivityList(activityList);
                        }
                        else {
                            // A false status shows the empty message but leaves the rows from the
                            // previous load in place; the next list drawn sets it again.
                            tvNoActivityDiscussion.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    /**
     * For each discussion, adds its header row only when getShowDiscussionHeader is true, then all
     * its topics. For example, two discussions with 3 and 2 topics give 7 rows (H,T,T,T,H,T,T), or
     * 6 rows if the second header is hidden. The empty message shows only when no row at all was
     * added.
     */
    private void updateActivityList(ActivityList activityList) {
        if(alObject.size()>0) {
            alObject.clear();
        }
        for (Discussions discussions : activityList.getDiscussions()) {
            if (discussions.getShowDiscussionHeader()) {
                alObject.add(discussions);
            }
            for (Topics topics : discussions.getTopicsList().getTopics()) {
                alObject.add(topics);
            }
        }
        tvNoActivityDiscussion.setVisibility(alObject.isEmpty() ? View.VISIBLE : View.GONE);
        adpSectionDiscussion.notifyDataSetChanged();
    }



    /**
     * Builds two row kinds from one mixed list. Discussions entries become header rows and every
     * other entry is cast to Topics, so alObject may hold only these two types.
     */
    public class SectionedDiscussionListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private Context context;
        private final static int TYPE_HEADER = 0;
        private final static int TYPE_ITEM = 1;
        private ArrayList<Object> alObject;

        public SectionedDiscussionListAdapter(Context context, ArrayList<Object> alObject) {
            this.context = context;
            this.alObject = alObject;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Any view type other than the two constants yields null; getItemViewType returns only
            // those two.
            RecyclerView.ViewHolder holder = null;
            switch (viewType) {
                case TYPE_HEADER:
                    holder = new SeparationViewHolder(LayoutInflater.from(context).inflate(R.layout.item_discussion_header, parent, false));
                    break;
                case TYPE_ITEM:
                    holder = new ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.item_discussion, parent, false));
                    break;
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            switch (getItemViewType(position)) {
                case TYPE_HEADER:
                    Discussions discussion = (Discussions) alObject.get(position);
                    bind((SeparationViewHolder) holder, discussion);
                    break;
                case TYPE_ITEM:
                    Topics topic = (Topics) alObject.get(position);
                    bind(context, (ItemViewHolder) holder, topic);
                    break;
            }
        }

        @Override
        public int getItemCount() {
            return alObject.size();
        }

        @Override
        public int getItemViewType(int position) {
            return alObject.get(position) instanceof Discussions ? TYPE_HEADER : TYPE_ITEM;
        }

        public void bind(SeparationViewHolder holder, Discussions discussions) {
            holder.tvSeparationTitle.setText(discussions.getTitle());
        }

        /**
         * Every visibility is set in both branches because recycled holders keep the previous
         * topic's state. The bookmark shows for unread topics and the exclamation only for read
         * but unanswered ones, so the two never show together. The badge appears whenever the
         * unread count is non-zero; for example, 4 gives a round badge reading "4".
         */
        public void bind(Context context, ItemViewHolder holder, Topics topics) {
            // The tag carries the topic to the click listener, which is created once per holder
            // and must read whichever topic is currently bound.
            holder.view.setTag(topics);
            holder.tvItem.setText(topics.getTitle());
            if(topics.getIsFollowUp()) holder.ivQuestion.setVisibility(View.VISIBLE);
            else holder.ivQuestion.setVisibility(View.GONE);
            if(!topics.getIsRead()) holder.ivBookMark.setVisibility(View.VISIBLE);
            else holder.ivBookMark.setVisibility(View.GONE);
            if(topics.getIsRead() && !topics.getIsResponded()) holder.ivExclamation.setVisibility(View.VISIBLE);
            else holder.ivExclamation.setVisibility(View.GONE);
            if(topics.getUnreadCount() != 0){
                holder.tvUnRead.setBackground(TextDrawable.builder().round().build("", ContextCompat.getColor(context, R.color.veryDarkDesaturatedBlue)));
                holder.tvUnRead.setText("" + topics.getUnreadCount());
                holder.tvUnRead.setVisibility(View.VISIBLE);
            }else holder.tvUnRead.setVisibility(View.GONE);
        }

        /**
         * Types 1 and 3 open the topics screen with the topic object. Type 2 and any other value
         * open the computer screen with only the title. The row click handler passes only 1, 2 or
         * 3.
         */
        private void navigateToNextActivity(int screenType, String itemTitle, Topics topic) {
            switch (screenType) {
                case 2:
                    goToUseComputerActivity(itemTitle);
                    break;
                case 3:
                    goToTopicsActivity(itemTitle,topic);
                    break;
                case 1:
                    goToTopicsActivity(itemTitle,topic);
                    break;
                default:
                    goToUseComputerActivity(itemTitle);
                    break;
            }
        }

        public class ItemViewHolder extends RecyclerView.ViewHolder {
            private View view;
            private TextView tvItem;
            private ImageView ivQuestion;
            private ImageView ivBookMark;
            private ImageView ivExclamation;
            private TextView tvUnRead;

            public ItemViewHolder(View itemView) {
                super(itemView);
                view = itemView;
                tvItem = itemView.findViewById(R.id.tvItem);
                ivQuestion = itemView.findViewById(R.id.ivQuestion);
                ivBookMark = itemView.findViewById(R.id.ivBookMark);
                ivExclamation = itemView.findViewById(R.id.ivExclamation);
                tvUnRead = itemView.findViewById(R.id.tvUnRead);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Topics topic = (Topics) view.getTag();
                        // The title is read back from the row text, which bind set from
                        // topic.getTitle().
                        String itemTitle = tvItem.getText().toString();
                        int screenType = topic.getScreenType();
                        // A tap on a topic with any other screen type does nothing.
                        if (screenType == 1 ||
                                screenType == 2 ||
                                screenType == 3) {
                            // A topic that requires its parent topic to be answered first stays locked
                            if (topic.getIsParentRequired() && !topic.getIsParentResponded()) {
                                // The alert text is built as alert1, then the parent topic's
                                // title, then alert2, all from string resources.
                                String strMessage = context.getResources().getString(R.string.activity_check_alert1) + topic.getParentTopicTitle() + context.getResources().getString(R.string.activity_check_alert2);
                                showOkAlertDialog("", strMessage);
                            } else {
                                navigateToNextActivity(screenType, itemTitle, topic);
                            }
                        }
                    }
                });
            }
        }

        public class SeparationViewHolder extends RecyclerView.ViewHolder {
            private TextView tvSeparationTitle;

            public SeparationViewHolder(View itemView) {
                super(itemView);
                tvSeparationTitle = itemView.findViewById(R.id.tvSeparationTitle);
            }
        }
    }

}
