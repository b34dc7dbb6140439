/*
 * Shows one discussion thread's posts and replies in a pull-to-refresh list, and lets the user add
 * a reply. A fetch sends the token, topic id and thread id. It then flattens each returned Thread
 * and its Reply items into one shared list, which the inner adapter reads directly, using each
 * item's class to pick a header or comment row. Posting a reply sends the token, thread id and
 * message. On a true status it marks success and fetches again, and that reload hands the thread
 * id and a reply count back to the activity as its result. Network work runs off the main thread,
 * results arrive on it, and all subscriptions are dropped in onDestroy.
 */
package ixmetro.com.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import ixmetro.com.R;
import ixmetro.com.activities.BaseActivity;
import ixmetro.com.models.QuestionOption;
import ixmetro.com.models.Reply;
import ixmetro.com.models.Response;
import ixmetro.com.models.Status;
import ixmetro.com.models.Thread;
import ixmetro.com.models.ThreadsList;
import ixmetro.com.network.Api;
import ixmetro.com.network.RetrofitBuilder;
import ixmetro.com.utils.CircleTransform;
import ixmetro.com.utils.LibUtils;
import ixmetro.com.views.qtypes.GridItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.sufficientlysecure.htmltextview.HtmlTextView;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class CommentsFragment extends BaseFragment {
    /**
     * Identify the thread being shown; set in initBundle and sent as topicid and threadid, staying
     * 0 when they are never set.
     */
    private int topicId;
    private int threadId;
    private RecyclerView rvComments;
    private CommentsAdapter adpComments;
    /**
     * Mixed rows in display order, each Thread followed by its Reply items; the adapter holds this
     * same list object.
     */
    private ArrayList<Object> alObject;
    private EditText etRespond;
    private ImageView ivSendBtn;
    private SwipeRefreshLayout srlRespond;
    /**
     * Restarts at 0 for every thread in onNext, so after the loop it holds the reply count of the
     * last thread returned, e.g. threads with 2 and 5 replies leave 5.
     */
    private int commentCount = 0;
    /**
     * Set when a reply is accepted and never cleared, so that reload and every later one in this
     * instance set the activity result.
     */
    private boolean commentSuccess = false;
    private CompositeSubscription subscriptions = new CompositeSubscription();

    /**
     * The bundle becomes the fragment's arguments.
     */
    public static CommentsFragment getInstance(Bundle bundle) {
        CommentsFragment commentsFragment = new CommentsFragment();
        // Retaining the instance keeps these fields, including the loaded list, across
        // configuration changes.
        commentsFragment.setRetainInstance(true);
        commentsFragment.setArguments(bundle);
        return commentsFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Requests still in flight are dropped, so no callback runs without an activity.
        subscriptions.unsubscribe();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        vFragment = inflater.inflate(R.layout.fragment_comments, container, false);
        // Order matters: the ids are read first, the list must exist before initUi hands it to the
        // adapter, and the views must exist before a fetch touches the refresh spinner.
        initBundle(savedInstanceState);
        initData();
        initUi();
        // A non-null state means the view is being rebuilt and the retained list already has its
        // rows, so nothing is fetched; nothing is fetched either for a user that fails validUser.
        if (savedInstanceState == null) {
            if (validUser()) {
                getRespondThreadData();
            }
        }
        return vFragment;
    }

    @Override
    protected void initBundle(Bundle savedInstanceState) {
        super.initBundle(savedInstanceState);
        // Both keys are needed; with only one present, neither id is changed.
        if (savedInstance.containsKey("topicId") && savedInstance.containsKey("threadId")) {
            topicId = savedInstance.getInt("topicId");
            threadId = savedInstance.getInt("threadId");
        }
    }

    @Override
    protected void initData() {
        super.initData();
        // Made once, so the retained instance keeps its list when the view is recreated.
        if (alObject == null) {
            alObject = new ArrayList<>();
        }
    }

    @Override
    protected void initUi() {
        super.initUi();
        rvComments = vFragment.findViewById(R.id.rvComments);
        rvComments.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter gets the fragment's list itself, so refilling it in onNext and calling
        // notifyDataSetChanged is enough to redraw.
        adpComments = new CommentsAdapter(getActivity(), alObject);
        rvComments.setAdapter(adpComments);

        etRespond = vFragment.findViewById(R.id.etRespond);
        ivSendBtn = vFragment.findViewById(R.id.ivSendBtn);
        ivSendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendQuestionRespondData();
            }
        });

        srlRespond = vFragment.findViewById(R.id.srlRespond);
        srlRespond.setColorSchemeResources(R.color.colorPrimary);
        // Each pull reloads the whole thread; rows are rebuilt, not appended.
        srlRespond.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (validUser()) {
                    getRespondThreadData();
                }
            }
        });
    }

    private void getRespondThreadData() {
        // The guard lets a pull, which already shows the spinner, and a direct call both end with
        // it visible.
        if (!srlRespond.isRefreshing()) {
            srlRespond.setRefreshing(true);
        }
        // Ids go as strings, e.g. 42 becomes "42".
        Map<String, String> pars = new HashMap<>();
        pars.put("token", user.getAuthToken());
        pars.put("topicid", topicId + "");
        pars.put("threadid", threadId + "");
        // Adding to the shared subscription set is what lets onDestroy cancel this request.
        subscriptions.add(RetrofitBuilder
                .createRetrofitService(Api.class)
                .getThreads(pars)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ThreadsList>() {
                    @Override
                    public void onCompleted() {
                        srlRespond.setRefreshing(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The error path stops the spinner too, since RxJava does not call
                        // onCompleted after onError.
                        srlRespond.setRefreshing(false);
                        ((BaseActivity)getActivity()).showErrorSnackBar();
                    }

                    @Override
                    public void onNext(ThreadsList threads) {
                        // Clearing first makes a reload replace the rows instead of repeating
                        // them.
                        srlRespond.setRefreshing(false);
                        if (alObject.size() > 0) {
                            alObject.clear();
                        }
                        // Flatten each thread followed by its replies into a single list
                        for (Thread thread : threads.getThreads()) {
                            alObject.add(thread);
                            commentCount = 0;
                            for (Reply reply : thread.getReplies()) {
                                commentCount ++ ;
                                alObject.add(reply);
                            }
                        }
                        // A full refresh is used because every row may have changed, then the list
                        // jumps to the last row, the newest reply of the last thread.
                        adpComments.notifyDataSetChanged();
                        rvComments.scrollToPosition(alObject.size() - 1);
                        if (commentSuccess) {
                            // The caller receives the extras threadId and commentCount under those
                            // keys with RESULT_OK.
                            Intent intent = new Intent();
                            intent.putExtra("threadId", threadId);
                            intent.putExtra("commentCount", commentCount);
                            getActivity().setResult(Activity.RESULT_OK, intent);
                        }
                    }
                }));
    }

    private void sendQuestionRespondData() {
        // The spinner shows while a reply is posted and stays on through the reload that follows
        // success.
        if (!srlRespond.isRefreshing()) {
            srlRespond.setRefreshing(true);
        }
        String comment = etRespond.getText().toString();
        // Empty text sends nothing and just hides the spinner again.
        if (!comment.isEmpty()) {
            // The field is cleared and the keyboard hidden before the request goes out, so the
            // typed text is gone even if posting fails.
            etRespond.setText("");
            View focusView = getActivity().getCurrentFocus();
            if(focusView != null){
                InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
            }
            Map<String, String> pars = new HashMap<>();
            pars.put("token", user.getAuthToken());
            pars.put("threadid", threadId + "");
            pars.put("message", comment);
            subscriptions.add(RetrofitBuilder
                    .createRetrofitService(Api.class)
                    .insertReply(pars)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Status>() {
                        // Left empty because the spinner is stopped either by onNext or by the
                        // reload it starts.
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Failures stop the spinner and show the activity's error snackbar.
                            srlRespond.setRefreshing(false);
                            ((BaseActivity)getActivity()).showErrorSnackBar();
                        }

                        @Override
                        public void onNext(Status status) {
                            // A true status starts a reload, which stops the spinner and reports
                            // the result; false only stops the spinner.
                            if (status.getStatus()) {
                                commentSuccess = true;
                                getRespondThreadData();
                            } else {
                                srlRespond.setRefreshing(false);
                            }
                        }
                    }));
        } else {
            srlRespond.setRefreshing(false);
        }
    }

    /**
     * Turns the shared list into two row kinds: a Thread becomes a header with its question
     * responses and reply count, and any other item is bound as a Reply.
     */
    public class CommentsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private static final int ITEM_HEADER = 1;
        private static final int ITEM_COMMENT = 2;

        private ArrayList<Object> alObject;
        private Context context;
        private Typeface font;

        public CommentsAdapter(Context context, ArrayList<Object> alObjects) {
            this.context = context;
            this.alObject = alObjects;
            // Loaded once per adapter and set on every text view it binds.
            font = Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Regular.ttf");
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // getItemViewType returns only these two types, so each viewType passed here matches a
            // case.
            RecyclerView.ViewHolder holder = null;
            View view;
            switch (viewType) {
                case ITEM_HEADER:
                    view = LayoutInflater.from(context).inflate(R.layout.item_topics_respond, parent, false);
                    holder = new UserResponseViewHolder(view);
                    break;
                case ITEM_COMMENT:
                    view = LayoutInflater.from(context).inflate(R.layout.item_respond_comment, parent, false);
                    holder = new UserCommentViewHolder(view);
                    break;
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            switch (getItemViewType(position)) {
                case ITEM_HEADER:
                    // The casts rely on getItemViewType: a header position holds a Thread, and any
                    // other position is taken to hold a Reply.
                    Thread thread = (Thread) alObject.get(position);
                    UserResponseViewHolder userResponseViewHolder = (UserResponseViewHolder) holder;
                    bindUserResponse(context, userResponseViewHolder, thread);
                    break;
                case ITEM_COMMENT:
                    Reply reply = (Reply) alObject.get(position);
                    UserCommentViewHolder userCommentViewHolder = (UserCommentViewHolder) holder;
                    bindUserComment(context, userCommentViewHolder, reply);
                    break;
            }
        }

        @Override
        public int getItemCount() {
            return alObject.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Any object that is not a Thread is treated as a comment.
            if (alObject.get(position) instanceof Thread) {
                return ITEM_HEADER;
            } else {
                return ITEM_COMMENT;
            }
        }

        public void bindUserResponse(Context context, UserResponseViewHolder holder, Thread thread) {
            String avatarUrl = thread.getPostingAuthorProfilePic().getAvatarFilePath();
            // An empty URL is loaded as null, which shows the placeholder in a recycled row too.
            Picasso.with(context)
                    .load(avatarUrl.isEmpty() ? null : avatarUrl)
                    .transform(new CircleTransform())
                    .fit()
                    .placeholder(R.drawable.user_placeholder)
                    .error(R.drawable.user_placeholder)
                    .into(holder.ivUserProfile);
            holder.tvUserName.setText(thread.getPostingAuthor());
            holder.tvUserName.setTypeface(font);
            // The cast to long comes before the multiply, so the product is computed in long; e.g.
            // 90 becomes 90000 before getDiffTime formats it.
            String messageDate = LibUtils.getDiffTime(context.getResources(), (long) thread.getTimeAgo() * 1000L);
            holder.tvTimeAgo.setText(messageDate);
            // Rows are recycled, so views added for the previous thread are removed before this
            // thread's views are built.
            holder.llHeader.removeAllViews();
            // For each response, up to three views are added in order: question text, answer text,
            // then a file grid, each only when it has content.
            for (int i = 0; i < thread.getQuestionResponses().getResponses().size(); i++) {
                Response response = thread.getQuestionResponses().getResponses().get(i);
                String questionText = response.getQuestionTextShort();
                String responseText = response.getResponseText();
                // Empty text adds no view; questions are indented 5dp, and answers 10dp with a
                // 10dp gap below.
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

                if (response.getFiles().size() > 0) {
                    LinearLayout.LayoutParams gridParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    gridParams.bottomMargin = LibUtils.dpToPx(context, 10);
                    GridItem gridItem = new GridItem(context);
                    gridItem.setLayoutParams(gridParams);
                    // Null file entries are skipped, but the grid is still added when the files
                    // list is non-empty, even if every entry was null.
                    List<QuestionOption> alQuestionOptions = new ArrayList<>();

                    for (int j = 0; j < response.getFiles().size(); j++) {
                        QuestionOption questionOption = new QuestionOption();
                        if (response.getFiles().get(j) != null) {
                            questionOption.setFile(response.getFiles().get(j));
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
            // No replies shows the string resource no; otherwise the count shows, e.g. 3 replies
            // shows "3".
            holder.tvCommentCount.setText(thread.getReplies().size() == 0 ? getString(R.string.no) : String.valueOf(thread.getReplies().size()));
            holder.tvCommentCount.setTypeface(font);
        }

        public void bindUserComment(Context context, UserCommentViewHolder holder, Reply reply) {
            // Replies load their avatar the same way as headers, from the reply author's profile
            // picture.
            String avatarUrl = reply.getPostingAuthorProfilePic().getAvatarFilePath();
            // An empty URL is loaded as null, which shows the placeholder in a recycled row too.
            Picasso.with(context)
                    .load(avatarUrl.isEmpty() ? null : avatarUrl)
                    .transform(new CircleTransform())
                    .fit()
                    .placeholder(R.drawable.user_placeholder)
                    .error(R.drawable.user_placeholder)
                    .into(holder.ivUserProfileComment);
            holder.tvUserNameComment.setText(reply.getPostingAuthor());
            holder.tvUserNameComment.setTypeface(font);
            String timeAgo = LibUtils.getDiffTime(context.getResources(), (long) reply.getTimeAgo() * 1000L);
            holder.tvTimeAgoComment.setText(timeAgo);
            // The message is rendered as HTML, like the question and answer texts in headers.
            holder.htvComment.setHtml(reply.getMessage());
            holder.htvComment.setTypeface(font);
        }

        public class UserResponseViewHolder extends RecyclerView.ViewHolder {
            private ImageView ivUserProfile;
            private TextView tvUserName, tvTimeAgo;
            private LinearLayout llHeader;
            private TextView tvCommentCount, tvBtnShow;

            public UserResponseViewHolder(View itemView) {
                super(itemView);
                ivUserProfile = itemView.findViewById(R.id.ivUserProfile);
                tvUserName = itemView.findViewById(R.id.tvUserName);
                tvTimeAgo = itemView.findViewById(R.id.tvTimeAgo);
                llHeader = itemView.findViewById(R.id.llHeader);
                tvCommentCount = itemView.findViewById(R.id.tvCommentCount);
                tvBtnShow = itemView.findViewById(R.id.tvBtnShow);
                // The show button in this layout is hidden for every header made by this adapter.
                tvBtnShow.setVisibility(View.GONE);
            }
        }

        public class UserCommentViewHolder extends RecyclerView.ViewHolder {
            private ImageView ivUserProfileComment;
            private TextView tvUserNameComment, tvTimeAgoComment;
            private HtmlTextView htvComment;

            public UserCommentViewHolder(View itemView) {
                super(itemView);
                ivUserProfileComment = itemView.findViewById(R.id.ivUserProfileComment);
                tvUserNameComment = itemView.findViewById(R.id.tvUserNameComment);
                tvTimeAgoComment = itemView.findViewById(R.id.tvTimeAgoComment);
                htvComment = itemView.findViewById(R.id.htvComment);
            }
        }
    }
}
