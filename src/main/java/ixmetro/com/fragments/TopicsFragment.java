/*
 * Shows one discussion topic as a header row followed by its response threads, all in a single
 * RecyclerView fed by one shared list of Topics and Thread objects. Loading is two chained network
 * calls: getTopics fetches the topic, and on a successful status getThreads fetches the threads,
 * after which the topic is drawn first and the threads are appended behind it. Both responses are
 * put into the savedInstance bundle, so initUi can redraw them without a request when the view is
 * rebuilt. Results from the question and comment screens either finish the host activity with the
 * next topic, reload this topic, or patch one thread's reply count.
 */
package ixmetro.com.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import ixmetro.com.R;
import ixmetro.com.activities.BaseActivity;
import ixmetro.com.models.File;
import ixmetro.com.models.HeaderContentList;
import ixmetro.com.models.Question;
import ixmetro.com.models.QuestionOption;
import ixmetro.com.models.Response;
import ixmetro.com.models.Status;
import ixmetro.com.models.Thread;
import ixmetro.com.models.ThreadsList;
import ixmetro.com.models.Topics;
import ixmetro.com.models.TopicsList;
import ixmetro.com.network.Api;
import ixmetro.com.network.RetrofitBuilder;
import ixmetro.com.utils.AppConstant;
import ixmetro.com.utils.CircleTransform;
import ixmetro.com.utils.LibUtils;
import ixmetro.com.views.qtypes.GridItem;
import ixmetro.com.views.qtypes.TextItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.sufficientlysecure.htmltextview.HtmlTextView;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class TopicsFragment extends BaseFragment {
    /**
     * Sent as the "topicid" parameter of every request; it stays 0 unless initBundle finds all
     * four required keys.
     */
    private int topicId;
    private int discussionId;
    /**
     * When positive, a successful question-list result finishes the host activity and hands this
     * id back instead of reloading.
     */
    private int nextTopicId;
    private int projectId;
    /**
     * Passed unchanged to the comments screen from each thread row.
     */
    private String activityTitle;

    private RecyclerView rvTopicsScreen;
    private LinearLayout llScreen;
    private Button btnRespond;
    private TopicsAdapter adpScreenTopics;
    private SwipeRefreshLayout srlScreen;

    /**
     * The adapter holds this same list object, so edits made here show after notifyDataSetChanged.
     * Order matters: updateTopicsList clears it and adds the topic first, and updateThreadsList
     * only appends threads after it.
     */
    private ArrayList<Object> alObject;

    /**
     * Collects the topic and thread requests so onDestroy can cancel them together.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();

    /**
     * setRetainInstance(true) keeps this fragment object, with its fields and subscriptions,
     * across activity recreation; params becomes its argument bundle.
     */
    public static TopicsFragment getInstance(Bundle params) {
        TopicsFragment fragment = new TopicsFragment();
        fragment.setRetainInstance(true);
        fragment.setArguments(params);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Requests still in flight are dropped, so no callback runs without an activity.
        subscriptions.unsubscribe();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        vFragment = inflater.inflate(R.layout.fragment_topics, container, false);
        // Order is required: initBundle fills the ids and savedInstance that initUi reads, and
        // initData creates alObject before initUi gives it to the adapter.
        initBundle(savedInstanceState);
        initData();
        initUi();
        // A request is made only on a first creation; on a rebuilt view, initUi redraws whatever
        // topic and thread responses savedInstance already holds.
        if (savedInstanceState == null) {
            if (validUser()) getTopics();
        }
        return vFragment;
    }

    @Override
    protected void initBundle(Bundle savedInstanceState) {
        super.initBundle(savedInstanceState);
        // The ids are copied only when all four keys exist. "NextTopic" is not checked, so when it
        // is absent getInt yields 0, which onActivityResult treats as having no next topic.
        if (savedInstance.containsKey("topicId")
                && savedInstance.containsKey("discussionId")
                && savedInstance.containsKey("projectId")
                && savedInstance.containsKey("activityTitle")) {

            nextTopicId = savedInstance.getInt("NextTopic");
            topicId = savedInstance.getInt("topicId");
            discussionId = savedInstance.getInt("discussionId");
            projectId = savedInstance.getInt("projectId");
            activityTitle = savedInstance.getString("activityTitle");

        }
    }

    @Override
    protected void initData() {
        super.initData();
        // A fresh list on each call; because initUi also builds a new adapter around it, the rows
        // are rebuilt either from the cached responses or by a new request.
        alObject = new ArrayList<>();
    }

    @Override
    protected void initUi() {
        super.initUi();

        rvTopicsScreen = vFragment.findViewById(R.id.rvTopicsScreen);
        rvTopicsScreen.setNestedScrollingEnabled(false);
        rvTopicsScreen.setLayoutManager(new LinearLayoutManager(getContext()));

        adpScreenTopics = new TopicsAdapter(getActivity(), alObject);
        rvTopicsScreen.setAdapter(adpScreenTopics);

        llScreen = vFragment.findViewById(R.id.llScreen);
        btnRespond = vFragment.findViewById(R.id.btnRespond);

        // Stays hidden until updateTopicsList decides from the topic's response state whether a
        // response is still possible.
        llScreen.setVisibility(View.GONE);
        btnRespond.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the whole savedInstance bundle, including the ids and any cached
                // responses.
                goToQuestionActivity(savedInstance);
            }
        });

        srlScreen = vFragment.findViewById(R.id.srlScreen);
        srlScreen.setColorSchemeResources(R.color.colorPrimary);
        srlScreen.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A swipe re-runs the full topic-then-threads load, but only for a valid user.
                if (validUser()) {
                    getTopics();
                }
            }
        });

        // Topics must be restored before threads, because updateTopicsList clears the list; in the
        // other order the restored threads would be wiped.
        if (savedInstance.containsKey("topicsList")) {
            updateTopicsList(savedInstance.getParcelable("topicsList"));
        }

        if (savedInstance.containsKey("threadsList")){
            updateThreadsList(savedInstance.getParcelable("threadsList"));
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Question list: move on to the next topic if there is one, otherwise reload this topic
        if (requestCode == AppConstant.REQUEST_CODE_QUESTION_LIST && resultCode == Activity.RESULT_OK) {
            // An empty intent, so the plain reload case still returns RESULT_OK with no extras.
            Intent intent = new Intent();
            // Example: nextTopicId 7 returns RESULT_OK with NextTopic=7 and closes the activity;
            // nextTopicId 0 returns RESULT_OK without an extra, and this screen stays open and
            // reloads.
            if (nextTopicId > 0) {
                intent.putExtra("NextTopic", nextTopicId);
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            } else {
                getActivity().setResult(Activity.RESULT_OK, intent);
                getTopics();
            }
        }

        // Comments: update the reply count of the matching thread
        if (requestCode == AppConstant.REQUEST_CODE_COMMENTS && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                // Both extras default to 0. Only the first thread whose id matches is updated; if
                // none matches, the list is left unchanged.
                int threadId = data.getIntExtra("threadId", 0);
                int commentCount = data.getIntExtra("commentCount", 0);

                for (Object object : alObject) {
                    if (object instanceof Thread) {
                        Thread thread = (Thread) object;
                        if (thread.getThreadId() == threadId) {
                            thread.setRepliesCount(commentCount);
                            adpScreenTopics.notifyDataSetChanged();
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Turns the spinner on only if it is off, since a swipe has already turned it on. The topic
     * response is cached before its status is checked, so even a response with a false status is
     * what initUi later restores.
     */
    public void getTopics() {
        if (!srlScreen.isRefreshing()) {
            srlScreen.setRefreshing(true);
        }

        Map<String, String> pars = new HashMap<>();
        // user comes from the base class; its token goes with every request made here.
        pars.put("token", user.getAuthToken());
        pars.put("topicid", topicId + "");

        subscriptions.add(RetrofitBuilder.createRetrofitService(Api.class)
                .getTopic(pars)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<TopicsList>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Clears the spinner and shows the error through the host activity, which
                        // must be a BaseActivity or the cast throws.
                        srlScreen.setRefreshing(false);
                        ((BaseActivity) getActivity()).showErrorSnackBar();
                    }

                    @Override
                    public void onNext(TopicsList topicsList) {

                        savedInstance.putParcelable("topicsList", topicsList);

                        // Threads are fetched only for a successful topic response. The refresh
                        // spinner is then switched off by the threads callbacks; otherwise here,
                        // with the topic drawn as it came.
                        if (topicsList.getStatus()) {
                            getThreads(topicsList);
                        } else {
                            srlScreen.setRefreshing(false);
                            updateTopicsList(topicsList);
                        }
                    }
                }));

    }

    /**
     * topicsList is carried through so the topic is drawn only when threads arrive, which keeps
     * the header ahead of the threads in the list. If this request errors, updateTopicsList is
     * never reached, so the list keeps the rows it showed before.
     */
    private void getThreads(final TopicsList topicsList) {
        if (!srlScreen.isRefreshing()) {
            srlScreen.setRefreshing(true);
        }

        Map<String, String> pars = new HashMap<>();
        pars.put("token", user.getAuthToken());
        pars.put("topicid", topicId + "");

        subscriptions.add(RetrofitBuilder.createRetrofitService(Api.class)
                .getThreads(pars)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ThreadsList>() {
                    @Override
                    public void onCompleted() {
                        // onNext has already cleared the spinner on success; this also covers a
                        // stream that completes without emitting.
                        srlScreen.setRefreshing(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        srlScreen.setRefreshing(false);
                        ((BaseActivity) getActivity()).showErrorSnackBar();
                    }

                    @Override
                    public void onNext(final ThreadsList threadsList) {
                        srlScreen.setRefreshing(false);

                        // Drawn whatever the threads status is. Because updateTopicsList clears
                        // the list first, a refresh replaces the old rows instead of doubling
                        // them.
                        updateTopicsList(topicsList);

                        if (threadsList.getStatus()) {
                            // Threads are cached and appended only on a true status; otherwise
                            // only the topic header is shown.
                            savedInstance.putParcelable("threadsList", threadsList);
                            updateThreadsList(threadsList);
                        }

                    }
                }));
    }

    /**
     * Fire-and-forget: all three callbacks are empty, so the outcome and any error are ignored,
     * and the request is not added to subscriptions, so onDestroy does not cancel it.
     */
    private void setTopicStatusAsRead(){
        Map<String, String> pars = new HashMap<>();
        pars.put("token", user.getAuthToken());
        pars.put("topicid", topicId + "");

        RetrofitBuilder.createRetrofitService(Api.class)
                .updateTopicAsRead(pars)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Status>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Status status) {

                    }
                });
    }

    /**
     * Rebuilds the list from the topics, skipping null entries. Each unread topic triggers its own
     * mark-as-read request. Every topic overwrites the respond row's visibility, so the last
     * non-null topic decides it: for example, an unanswered type-1 topic followed by an answered
     * one leaves the row hidden.
     */
    private void updateTopicsList(TopicsList topicsList) {

        if (alObject.size() > 0)
            alObject.clear();

        for (Topics topics : topicsList.getTopics()) {
            if (topics != null) {
                alObject.add(topics);

                if (!topics.getIsRead()){
                    setTopicStatusAsRead();
                }

                // The inner if has its own else, so the final else belongs to this outer test. Not
                // responded with type 4 hides the row, not responded with any other type shows it,
                // and already responded hides it.
                if (!topics.getIsResponded())
                    if (topics.getTopicResponseType() == 4) {
                        llScreen.setVisibility(View.GONE);
                    } else {
                        llScreen.setVisibility(View.VISIBLE);
                    }
                else llScreen.setVisibility(View.GONE);

            }
        }

        adpScreenTopics.notifyDataSetChanged();
    }

    /**
     * Appends the non-null threads in server order without clearing, relying on updateTopicsList
     * having just reset the list with the topic first.
     */
    private void updateThreadsList(ThreadsList threadsList){
        for (Thread thread : threadsList.getThreads()){
            if (thread != null){
                alObject.add(thread);
            }
        }

        adpScreenTopics.notifyDataSetChanged();
    }

    /**
     * Turns the shared list into rows: each Topics element becomes a header built from its
     * questions, and each other element is bound as a Thread response row.
     */
    public class TopicsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * getItemViewType returns only these two values, so onCreateViewHolder's switch always
         * sets a holder.
         */
        private static final int TYPE_HEADER = 0;
        private static final int TYPE_ITEM = 1;

        private Context context;
        private ArrayList<Object> alObject;
        private Typeface font;

        public TopicsAdapter(Context context, ArrayList<Object> alObject) {
            this.context = context;
            this.alObject = alObject;
            // Loaded once per adapter and reused for the name, text and count views of every
            // response row.
            font = Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Regular.ttf");
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder viewHolder = null;
            switch (viewType) {
                case TYPE_HEADER:
                    View vHeader = LayoutInflater.from(context).inflate(R.layout.item_topics_header, parent, false);
                    viewHolder = new TopicsViewHolder(vHeader);
                    break;

                case TYPE_ITEM:
                    View vItem = LayoutInflater.from(context).inflate(R.layout.item_topics_respond, parent, false);
                    viewHolder = new UserResponseViewHolder(vItem);
                    break;
            }
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            switch (getItemViewType(position)) {
                case TYPE_HEADER:

                    // The cast holds because getItemViewType picks the header type only for Topics
                    // instances.
                    Topics topics = (Topics) alObject.get(position);
                    HeaderContentList headerContentList = topics.getHeaderContentList();
                    bindTopic(context, (TopicsViewHolder) holder, headerContentList);

                    break;

                case TYPE_ITEM:

                    // Every element that is not a Topics is cast to Thread, which holds while only
                    // the two update methods fill the list.
                    Thread thread = (Thread) alObject.get(position);
                    bindUserResponse(context, (UserResponseViewHolder) holder, thread, font);

                    break;
            }
        }

        @Override
        public int getItemCount() {
            return alObject.size();
        }

        @Override
        public int getItemViewType(int position) {
            return alObject.get(position) instanceof Topics ? TYPE_HEADER : TYPE_ITEM;
        }

        /**
         * Its llHeader is a container that bindTopic empties and refills on each bind.
         */
        public class TopicsViewHolder extends RecyclerView.ViewHolder {
            private LinearLayout llHeader;

            public TopicsViewHolder(View itemView) {
                super(itemView);
                llHeader = itemView.findViewById(R.id.llHeader);
            }
        }

        public class UserResponseViewHolder extends RecyclerView.ViewHolder {

            private ImageView ivUserProfile;
            private TextView tvUserName, tvTimeAgo, tvCommentCount, tvBtnShow;
            private LinearLayout llHeader;

            public UserResponseViewHolder(View itemView) {
                super(itemView);
                this.ivUserProfile = itemView.findViewById(R.id.ivUserProfile);
                this.tvUserName = itemView.findViewById(R.id.tvUserName);
                this.tvTimeAgo = itemView.findViewById(R.id.tvTimeAgo);
                this.llHeader = itemView.findViewById(R.id.llHeader);
                this.tvCommentCount = itemView.findViewById(R.id.tvCommentCount);
                this.tvBtnShow = itemView.findViewById(R.id.tvBtnShow);

                // The listener is attached once per holder, but the thread is read from the tag
                // that each bind resets, so a recycled row opens the thread it currently shows.
                tvBtnShow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Thread thread = (Thread) view.getTag();

                        goToCommentsActivity(thread.getTopicId(), thread.getThreadId(), activityTitle);
                    }
                });

            }
        }

        /**
         * Rebuilds the header from scratch, and removeAllViews keeps a recycled holder from
         * stacking old views. Each question gets a vertical wrapper: type 1 adds a text-only
         * TextItem, type 2 adds a GridItem of its files, and any other type adds an empty wrapper.
         * Only the last question gets a transparent background; with three questions, that is
         * index 2.
         */
        public void bindTopic(Context context, TopicsViewHolder holder, HeaderContentList headerContentList) {
            List<Question> headerQuestions = headerContentList.getHeaderQuestions();

            holder.llHeader.removeAllViews();

            for (int i = 0; i < headerQuestions.size(); i++){
                Question headerQuestion = headerQuestions.get(i);

                LinearLayout llMain = new LinearLayout(context);
                llMain.setOrientation(LinearLayout.VERTICAL);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                llMain.setLayoutParams(params);

                if (headerQuestion.getQuestionTypeId() == 1){
                    TextItem textItem = new TextItem(context);
                    textItem.setQuestion(headerQuestion);
                    textItem.setType(TextItem.TEXT_ONLY);

                    if (i == headerQuestions.size() - 1){
                        textItem.setTransBackground();
                    }

                    llMain.addView(textItem);
                }
                else if (headerQuestion.getQuestionTypeId() == 2){
                    GridItem gridItem = new GridItem(context);
                    List<QuestionOption> alQuestionOptions = new ArrayList<QuestionOption>();
                    // A QuestionOption is made for every file, but it joins the gallery only when
                    // the file is not null.
                    for (File file : headerQuestion.getFiles()){
                        QuestionOption questionOption = new QuestionOption();
                        if (file != null){
                            questionOption.setFile(file);
                            alQuestionOptions.add(questionOption);
                        }
                    }

                    gridItem.setGalleryData(alQuestionOptions);
                    gridItem.setHtmlViewInvisible();
                    gridItem.setLongPressHintInvisible();

                    gridItem.showError(false);

                    if (i == headerQuestions.size() - 1){
                        gridItem.setTransBackground();
                    }

                    llMain.addView(gridItem);
                }

                holder.llHeader.addView(llMain);
            }

        }

        /**
         * Sets the tag that the show button reads, then fills the avatar, name, time, one block of
         * views per response and the reply count. getPostingAuthorProfilePic must not return null,
         * since its path is read directly.
         */
        public void bindUserResponse(Context context, UserResponseViewHolder holder, Thread thread, Typeface font) {
            holder.tvBtnShow.setTag(thread);

            String avatarUrl = thread.getPostingAuthorProfilePic().getAvatarFilePath();
            // An empty path is loaded as null, which shows the placeholder in a recycled row too.
            // A failed download also falls back to the placeholder image.
            Picasso
                    .with(context)
                    .load(avatarUrl.isEmpty() ? null : avatarUrl)
                    .transform(new CircleTransform())
                    .fit()
                    .placeholder(R.drawable.user_placeholder)
                    .error(R.drawable.user_placeholder)
                    .into(holder.ivUserProfile);

            holder.tvUserName.setText(thread.getPostingAuthor());
            holder.tvUserName.setTypeface(font);

            // The cast comes before the multiplication so the product is computed in long; as an
            // int, 3,000,000 * 1000 would go past 2,147,483,647 and wrap.
            String time = LibUtils.getDiffTime(context.getResources(), (long) thread.getTimeAgo() * 1000);
            holder.tvTimeAgo.setText(time);

            // Clears views from a previous bind of this recycled holder before the responses are
            // added again.
            holder.llHeader.removeAllViews();

            // For each response, a non-empty short question text is shown in 12sp blue with 5dp
            // side margins, and a non-empty answer in 14sp with a 10dp left indent and a 10dp
            // bottom gap; empty strings add no view.
            for (int i = 0; i < thread.getQuestionResponses().getResponses().size(); i++) {

                Response response = thread.getQuestionResponses().getResponses().get(i);
                String questionText = response.getQuestionTextShort();
                String responseText = response.getResponseText();

                if (!questionText.isEmpty()) {
                    HtmlTextView htvQue = new HtmlTextView(context);
                    LinearLayout.LayoutParams questionTextParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    questionTextParams.leftMargin = LibUtils.dpToPx(context, 5);
                    questionTextParams.rightMargin = LibUtils.dpToPx(context, 5);
                    htvQue.setLayoutParams(questionTextParams);
                    htvQue.setHtml(questionText);
                    htvQue.setTextSize(12);
                    htvQue.setTypeface(font);
                    htvQue.setTextColor(context.getResources().getColor(R.color.brightBlue));

                    holder.llHeader.addView(htvQue);

                }

                if (!responseText.isEmpty()) {
                    HtmlTextView htvRes = new HtmlTextView(context);
                    LinearLayout.LayoutParams answerTextParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    answerTextParams.leftMargin = LibUtils.dpToPx(context, 10);
                    answerTextParams.rightMargin = LibUtils.dpToPx(context, 5);
                    answerTextParams.bottomMargin = LibUtils.dpToPx(context, 10);
                    htvRes.setLayoutParams(answerTextParams);
                    htvRes.setHtml(responseText);
                    htvRes.setTextSize(14);
                    htvRes.setTypeface(font);
                    htvRes.setTextColor(context.getResources().getColor(R.color.veryDarkDesaturatedBlue));

                    holder.llHeader.addView(htvRes);
                }

                // A gallery is added only when the response has files. Every response gallery gets
                // a transparent background, unlike bindTopic, which sets one only on the last
                // question.
                if (response.getFiles().size() > 0) {
                    LinearLayout.LayoutParams gridParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    gridParams.bottomMargin = LibUtils.dpToPx(context, 10);
                    GridItem gridItem = new GridItem(context);
                    gridItem.setLayoutParams(gridParams);

                    List<QuestionOption> alQuestionOptions = new ArrayList<QuestionOption>();
                    for (File file : response.getFiles()) {
                        QuestionOption questionOption = new QuestionOption();
                        if (file != null) {
                            questionOption.setFile(file);
                            alQuestionOptions.add(questionOption);
                        }
                    }

                    gridItem.setGalleryData(alQuestionOptions);
                    gridItem.setHtmlViewInvisible();
                    gridItem.setLongPressHintInvisible();

                    gridItem.showError(false);
                    gridItem.setTransBackground();

                    holder.llHeader.addView(gridItem);
                }

            }

            //comments count
            String commentCount = thread.getRepliesCount() == 0 ? context.getString(R.string.no)
                    : String.valueOf(thread.getRepliesCount());
            // A count of 0 shows the R.string.no text, and any other count shows its number, so 3
            // displays as "3".
            holder.tvCommentCount.setText(commentCount);
            holder.tvCommentCount.setTypeface(font);
        }

    }

}
