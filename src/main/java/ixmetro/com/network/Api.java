/*
 * Declares the Retrofit service: each method POSTs its @Body object to a path under BASE_URL and
 * returns an RxJava Observable of the parsed model. Most calls send a flat Map of string
 * parameters, and the Retrofit builder's converter turns it into the request body. Retrofit
 * Observables are cold, so nothing is sent until a subscriber subscribes, and each new
 * subscription sends the request again.
 */
package ixmetro.com.network;

import ixmetro.com.models.ActivityList;
import ixmetro.com.models.AnnouncementsList;
import ixmetro.com.models.File;
import ixmetro.com.models.NotificationList;
import ixmetro.com.models.ProjectAvatarList;
import ixmetro.com.models.QuestionsList;
import ixmetro.com.models.RegisterData;
import ixmetro.com.models.Responses;
import ixmetro.com.models.Status;
import ixmetro.com.models.ThreadId;
import ixmetro.com.models.ThreadsList;
import ixmetro.com.models.TopicsList;
import ixmetro.com.models.UnreadMessageCount;
import ixmetro.com.models.User;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

/**
 * Api of all the calls for API
 */
public interface Api {

    public final static String TOKEN = "Authentication-Token";

    /**
     * Every path below starts with "/", and Retrofit resolves such paths against the host root, so
     * a path segment added to this URL would be dropped.
     */
    public String BASE_URL = "https://services.ixmetro.io";


    @POST("/MainService.svc/Login")
    public Observable<User> login(@Body Map<String, String> values);

    @POST("/MainService.svc/SendAppSupportEmail")
    public Observable<Status> sendHelp(@Body Map<String, String> values);

    @POST("/MainService.svc/UpdateTopicAsRead")
    public Observable<Status> updateTopicAsRead(@Body Map<String, String> values);

    /**
     * Both unread-count endpoints share the UnreadMessageCount model, so their responses must
     * carry the same "UnreadCount" key.
     */
    @POST("/MainService.svc/GetModeratorChatUnreadCount")
    public Observable<UnreadMessageCount> getModeratorChatUnreadCount(@Body Map<String, String> values);

    @POST("/MainService.svc/GetNotificationsUnreadCount")
    public Observable<UnreadMessageCount> getNotificationsUnreadCount(@Body Map<String, String> values);

    @POST("/MainService.svc/GetNotifications")
    public Observable<NotificationList> getNotifications(@Body Map<String, String> values);

    @POST("/MainService.svc/SaveAgreement")
    public Observable<Status> accept(@Body Map<String, String> values);

    /**
     * Takes a RegisterData object instead of a map, so the body's shape follows that class's
     * fields.
     */
    @POST("/MainService.svc/RegisterDevice")
    public Observable<Status> registerDevice(@Body RegisterData registerData);

    @POST("/MainService.svc/GetTopic")
    public Observable<TopicsList> getTopic(@Body Map<String, String> values);

    @POST("/MainService.svc/GetQuestions")
    public Observable<QuestionsList> getQuestions(@Body Map<String, String> values);

    @POST("/MainService.svc/CreateThread")
    Observable<ThreadId> createThread(
            @Body Map<String, String> values);

    /**
     * File here is the app's model class, not java.io.File.
     */
    @POST("/MainService.svc/InsertResponseFile")
    Observable<File> insertResponseFile(
            @Body Map<String, String> values);

    /**
     * Sends a whole Responses object as the body instead of a string map.
     */
    @POST("/MainService.svc/AddResponse")
    Observable<Status> addResponse(
            @Body       Responses     responseData);

    @POST("/MainService.svc/InsertReply")
    Observable<Status> insertReply(
            @Body       Map<String, String>     values);

    @POST("/MainService.svc/GetAnnouncements")
    public Observable<AnnouncementsList> getAnnouncements(@Body Map<String, String> values);

    @POST("/MainService.svc/GetThreads")
    public Observable<ThreadsList> getThreads(@Body Map<String, String> values);

    @POST("/MainService.svc/SetAuthorAvatarFile")
    public Observable<Status> setAuthorAvatarFile(@Body Map<String, String> values);

    @POST("/MainService.svc/GetDiscussions")
    public Observable<ActivityList> getDiscussions(@Body Map<String, String> values);

    @POST("/MainService.svc/UpdateMessageAsRead")
    Observable<Status> updateMessageAsRead(@Body Map<String, String> values);

    @POST("/MainService.svc/GetProjectAvatarFiles")
    public Observable<ProjectAvatarList> getProjectAvatarFiles(@Body Map<String, String> values);
}
