/*
 * Shows the user's notifications in a list and marks them read each time it loads.
 * updateNotificationsAsReadAndGetList fires two Retrofit calls, one updating read state and one
 * fetching the list, and zips them so a single subscription owns both and an error in either
 * reaches one handler. A successful read call resets the badge count on MainActivity to zero. The
 * fetch refills the shared list in place, refreshes the adapter and toggles the empty message. The
 * adapter renders each NotificationMessage with an avatar, an HTML sentence and a relative time,
 * and a tap opens that message's comments thread.
 */
package ixmetro.com.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import ixmetro.com.R;
import ixmetro.com.activities.BaseActivity;
import ixmetro.com.activities.MainActivity;
import ixmetro.com.models.NotificationList;
import ixmetro.com.models.NotificationMessage;
import ixmetro.com.models.Status;
import ixmetro.com.network.Api;
import ixmetro.com.network.RetrofitBuilder;
import ixmetro.com.utils.CircleTransform;
import ixmetro.com.utils.LibUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.sufficientlysecure.htmltextview.HtmlTextView;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Actions;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

public class NotificationFragment extends BaseFragment {

    private RecyclerView rvNotifications;
    private TextView tvNotificationEmpty;

    private ArrayList<NotificationMessage> alNotifiMessage;
    private NotificationAdapter adpNotification;
    private SwipeRefreshLayout srlNotifications;

    private Subscription subscription;

    public static NotificationFragment getInstance() {
        NotificationFragment notificationFragment = new NotificationFragment();
        // setRetainInstance keeps this instance across configuration changes. onCreateView still
        // rebuilds the list, adapter and views each time it runs.
        notificationFragment.setRetainInstance(true);
        return notificationFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        vFragment = inflater.inflate(R.layout.fragment_notification, container, false);
        initData();
        initUi();
        // Each view creation loads again, rotations included, because no fetched list is cached
        // for reuse.
        if (validUser()){
            updateNotificationsAsReadAndGetList();
        }
        return vFragment;
    }

    @Override
    protected void initData() {
        super.initData();
        alNotifiMessage = new ArrayList<>();
        // The adapter is built here, before initUi attaches it, and it holds this same list
        // instance.
        adpNotification = new NotificationAdapter(getContext(), alNotifiMessage);
    }

    @Override
    protected void initUi() {
        super.initUi();
        rvNotifications = vFragment.findViewById(R.id.rvNotifications);
        tvNotificationEmpty = vFragment.findViewById(R.id.tvNotificationEmpty);
        rvNotifications.setLayoutManager(new LinearLayoutManager(getContext()));
        rvNotifications.setHasFixedSize(true);
        rvNotifications.setAdapter(adpNotification);

        srlNotifications = vFragment.findViewById(R.id.srlNotifications);
        srlNotifications.setColorSchemeColors(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
        srlNotifications.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (validUser()) {
                    updateNotificationsAsReadAndGetList();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (subscription != null) subscription.unsubscribe();
    }

    private void checkEmpty() {
        if (alNotifiMessage.isEmpty()) {
            tvNotificationEmpty.setVisibility(View.VISIBLE);
        } else {
            tvNotificationEmpty.setVisibility(View.GONE);
        }
    }

    private void updateNotificationsAsReadAndGetList() {
        if (!srlNotifications.isRefreshing()) {
            srlNotifications.setRefreshing(true);
        }
        // INVISIBLE keeps the empty message's space during loading; checkEmpty later sets it to
        // VISIBLE or GONE.
        tvNotificationEmpty.setVisibility(View.INVISIBLE);
        Map<String, String> paramsNotiAsRead = new HashMap<>();
        paramsNotiAsRead.put("token", user.getAuthToken());
        paramsNotiAsRead.put("messageid", "-1");
        paramsNotiAsRead.put("projectid", "" + user.getProject().getProjectId());

        Observable updateNotificationAsRead = RetrofitBuilder.createRetrofitService(Api.class)
                .updateMessageAsRead(paramsNotiAsRead)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Action1<Status>() {
                    @Override
                    public void call(Status status) {
                        if (status.getStatus()) {
                            // getActivity() can be null if the fragment has detached by the time
                            // the response arrives, and only MainActivity has the count to reset.
                            if (getActivity() != null && getActivity() instanceof MainActivity) {
                                ((MainActivity) getActivity()).showNotificationCount(0);
                            }
                        }
                    }
                });

        Map<String, String> paramsGetNotification = new HashMap<>();
        paramsGetNotification.put("token", user.getAuthToken());
        paramsGetNotification.put("projectid", "" + user.getProject().getProjectId());

        Observable getNotifications = RetrofitBuilder.createRetrofitService(Api.class)
                .getNotifications(paramsGetNotification)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Action1<NotificationList>() {
                    @Override
                    public void call(NotificationList notificationList) {
                        // The list is cleared and refilled in place because the adapter holds this
                        // same instance. A false status leaves it empty, so checkEmpty then shows
                        // the empty message.
                        srlNotifications.setRefreshing(false);
                        if (alNotifiMessage.size() > 0) alNotifiMessage.clear();
                        if(notificationList.getStatus()){
                            alNotifiMessage.addAll(notificationList.getACList());
                        }
                        adpNotification.notifyDataSetChanged();
                        checkEmpty();
                    }
                });

        // Mark all as read and load the list together; a load still running for an earlier view is
        // dropped first.
        if (subscription != null) subscription.unsubscribe();
        // zip emits once both calls have delivered a value, and the combined value is ignored.
        // That is why the success action is empty and all UI work happens in the doOnNext steps
        // above. If either call fails, the error action runs instead.
        subscription = Observable.zip(updateNotificationAsRead, getNotifications, new Func2() {
            @Override
            public Object call(Object o, Object o2) {
                return "DONE";
            }
        }).subscribe(Actions.empty(), new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // Only stops the spinner and shows the snackbar; the list keeps whatever rows it
                // last held.
                srlNotifications.setRefreshing(false);
                ((BaseActivity) getActivity()).showErrorSnackBar();
            }
        });
    }

    private void notificationClicked(NotificationMessage notificationMessage) {
        // Opens comments for the message's topic and thread, titled with the message's title.
        goToCommentsActivity(notificationMessage.getTopicId(), notificationMessage.getThreadId(), notificationMessage.getTitle());
    }

    public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.NotificationViewHolder> {
        private Context context;
        private ArrayList<NotificationMessage> alNotifiMessage;

        public NotificationAdapter(Context context, ArrayList<NotificationMessage> alNotifiMessage) {
            this.context = context;
            this.alNotifiMessage = alNotifiMessage;
        }

        @Override
        public NotificationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new NotificationViewHolder(LayoutInflater.from(context).inflate(R.layout.item_notification, parent, false));
        }

        @Override
        public void onBindViewHolder(NotificationViewHolder holder, final int position) {
            NotificationMessage notificationMessage = alNotifiMessage.get(position);
            bind(context, holder, notificationMessage);
        }

        @Override
        public int getItemCount() {
            return alNotifiMessage.size();
        }

        public void bind(Context context, NotificationViewHolder holder, NotificationMessage notificationMessage) {
            holder.view.setTag(notificationMessage);
            // The author avatar and its file path must both be non-null here, because isEmpty is
            // called on the path below.
            String avatarUrl = notificationMessage.getPostingAuthorAvatar().getAvatarFilePath();
            // A member without an avatar has an empty path, which Picasso refuses; null shows the placeholder.
            Picasso.with(context)
                    .load(avatarUrl.isEmpty() ? null : avatarUrl)
                    .fit()
                    .transform(new CircleTransform())
                    .placeholder(R.drawable.user_placeholder)
                    .error(R.drawable.user_placeholder)
                    .into(holder.ivMessage);
            // Builds HTML with the body and topic title in bold around the notification_text
            // resource, for example "<b>body</b> text <b>topic</b>".
            String strNotification = "<b>" + notificationMessage.getBody() + "</b>" + " "
                    + context.getResources().getString(R.string.notification_text) + " "
                    + "<b>" + notificationMessage.getTopicTitle() + "</b>";
            holder.htvMessage.setHtml(strNotification);
            // compareTo returning 0 means the type string equals "3"; only that type shows
            // tvTextType.
            if (notificationMessage.getType().compareTo("3") == 0) {
                holder.tvTextType.setVisibility(View.VISIBLE);
            } else {
                holder.tvTextType.setVisibility(View.GONE);
            }
            double timeAgo = notificationMessage.getTimeAgo();
            // The cast applies before the multiply, so the fraction is dropped first: 12.7 becomes
            // 12 and then 12000, which getDiffTime receives as a long.
            String messageDate = LibUtils.getDiffTime(context.getResources(), (long) timeAgo * 1000);
            holder.tvDate.setText(messageDate);
        }

        class NotificationViewHolder extends RecyclerView.ViewHolder {
            private View view;
            private ImageView ivMessage;
            private HtmlTextView htvMessage;
            private TextView tvTextType;
            private TextView tvDate;

            public NotificationViewHolder(View itemView) {
                super(itemView);
                view = itemView;
                ivMessage = itemView.findViewById(R.id.ivMessage);
                htvMessage = itemView.findViewById(R.id.htvMessage);
                tvTextType = itemView.findViewById(R.id.tvTextType);
                tvDate = itemView.findViewById(R.id.tvDate);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tag set in bind identifies the currently bound message, since this
                        // listener is created once per holder.
                        NotificationMessage notificationMessage = (NotificationMessage) v.getTag();
                        notificationClicked(notificationMessage);
                    }
                });
            }
        }
    }

}
