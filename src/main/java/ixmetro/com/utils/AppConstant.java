/*
 * Groups shared constants: SharedPreferences file names, activity request codes, extra keys,
 * fragment type and tag strings, question type codes, media extensions and request parameter
 * names. LibFile opens its preference files by the two file-name constants, so renaming either one
 * leaves existing stored data behind under the old name. Because these are compile-time constants,
 * other classes copy the values in when they are compiled, so a changed value takes effect only
 * after those classes are rebuilt.
 */
package ixmetro.com.utils;

import java.util.Arrays;
import java.util.List;

/**
 * Class to hold app wide constants
 */
public class AppConstant {

	public static final String DEBUG_TAG = "IxmeTro";

	/* Name of the Preference file to save data in sharedPreference */
	public static final String PREFS_FILE_NAME_PARAM = "IxmeTroSharePref";

    /**
     * This is kept as a separate file because LibFile.clearAllLibFileData clears only
     * PREFS_FILE_NAME_PARAM, which leaves the first-install flag intact.
     */
    public static final String PREFS_FILE_NAME_PERMANENT = "IxmeTroSharePrefPermanent";

	public static final String DEVICE_TYPE = "android";

	/**
	 * This is a compile-time constant false, so javac drops code guarded by if (DEBUG) entirely.
	 */
	public static final boolean DEBUG = false;

    /**
     * The request codes run from 1001 to 1007, and each is distinct so that result handlers can
     * tell the callers apart. A new code must not reuse one of them.
     */
    public static final int REQUEST_CODE_MULTIMEDIA = 1001;

    public static final int REQUEST_CODE_AGREEMENT = 1002;

    public static final int REQUEST_CODE_TOPICS = 1003;

    public static final int REQUEST_CODE_COMMENTS = 1004;

    public static final int REQUEST_CODE_QUESTION_LIST = 1005;

    public static final int REQUEST_CODE_CROP = 1006;

    public static final int REQUEST_CODE_PROFILE_PICTURE = 1007;

    /**
     * These are keys for extras and bundles. Sender and receiver must use the same constant for a
     * value to be found.
     */
    public static final String KEY_ACTIVITY_TITLE = "activityTitle";

    public static final String KEY_COMMENT_COUNT = "commentCount";
    public static final String KEY_ACTIVITY_LIST = "activityList";
    public static final String KEY_FRAG_TYPE = "fragType";
    public static final String KEY_SELECTED_TAB = "selectedTab";
    public static final String KEY_IMAGE_PATH = "imagePath";
    public static final String KEY_PROJECT_AVATARS_LIST = "alProjectAvatars";

    public static final String KEY_ANDROID_PERMISSIONS = "androidPermissions";

    public static final String KEY_NEXT_TOPIC_ID = "NextTopic";

    public static final String KEY_QUESTION_LIST = "alQuestion";

    public static final String KEY_TOPICS_LIST = "topicsList";

    public static final String KEY_THREADS_LIST = "threadsList";

    public static final String KEY_DISCUSSION_ID = "discussionId";
    public static final String KEY_THREAD_ID = "threadId";
    public static final String KEY_TOPICS_ID = "topicId";
    public static final String KEY_PROJECT_ID = "projectId";
    public static final String KEY_SCREEN_TYPE = "screenType";

    /**
     * There are three distinct codes for which media kinds are allowed: 1 for both, 2 for photo
     * and 3 for video.
     */
    public static final int MEDIA_TYPE_BOTH = 1;

    public static final int MEDIA_TYPE_PHOTO = 2;

    public static final int MEDIA_TYPE_VIDEO = 3;

    public static final String FRAGMENT_TYPE_PROFILE_PICTURE = "fragprofilepics";

    public static final String FRAGMENT_TYPE_MY_ACTIVITIES = "fragmyactivities";

    public static final String FRAGMENT_TYPE_ANNOUNCEMENTS = "fragannouncements";

    public static final String FRAGMENT_TYPE_HELP = "fraghelp";

    public static final String FRAGMENT_TYPE_NOTIFICATION = "fragNotification";

    /**
     * The numbering skips from 10 to 15, so 11 through 14 have no name here, and code that
     * compares against these values depends on the exact numbers.
     */
    public static final int QUESTION_TYPE_TEXTBOX = 1;

    public static final int QUESTION_TYPE_TEXTAREA = 2;

    public static final int QUESTION_TYPE_DROPDOWN = 3;

    public static final int QUESTION_TYPE_RADIOBUTTON = 4;

    public static final int QUESTION_TYPE_CHECKBOX = 5;

    public static final int QUESTION_TYPE_IMAGESINGLE = 6;

    public static final int QUESTION_TYPE_IMAGEMULTI = 7;

    public static final int QUESTION_TYPE_GROUP = 8;

    public static final int QUESTION_TYPE_UPLOAD = 9;

    public static final int QUESTION_TYPE_RANKING = 10;

    public static final int QUESTION_TYPE_TEXTDISPLAY = 15;

    public static final int QUESTION_TYPE_IMAGEDISPLAY = 16;

    /**
     * The tag text does not always match the constant name: FRAGMENT_TAG_MY_ACTIVITIES holds
     * "DiscussionFragment".
     */
    public static final String FRAGMENT_TAG_USE_COMPUTER = "UseComputerFragment";

    public static final String FRAGMENT_TAG_PROFILE_PICTURE = "ProfilePictureFragment";

    public static final String FRAGMENT_TAG_MY_ACTIVITIES = "DiscussionFragment";

    public static final String FRAGMENT_TAG_ANNOUNCEMENTS = "AnnouncementsFragment";

    public static final String FRAGMENT_TAG_TOPICS = "TopicsFragment";

    public static final String FRAGMENT_TAG_QUESTION_LIST = "QuestionListFragment";

    public static final String FRAGMENT_TAG_COMMENTS = "CommentsFragment";

    public static final String FRAGMENT_TAG_NOTIFICATION = "NotificationFragment";

    /**
     * Arrays.asList returns a fixed-size list, so add or remove throws
     * UnsupportedOperationException even though the field is final. All entries are lowercase, so
     * a contains check matches only lowercase extensions.
     */
    public final static List<String> IMAGES = Arrays.asList("jpg", "gif", "png", "bmp");

    public final static List<String> VIDEOS = Arrays.asList("3gp", "mp4", "wmv", "mpeg-4");

    /**
     * Parameter names are mostly lowercase, but PARAM_CLIENT_ID is "clientId", so the case differs
     * between entries.
     */
    public static final String PARAM_DEVICE_TOKEN = "devicetoken";

    public static final String PARAM_DEVICE_TYPE = "devicetype";

    public final static String PARAM_CLIENT_ID = "clientId";

    public final static String PARAM_GROUP = "groupname";

    public final static String PARAM_PROJECT_ID = "projectid";

    public final static String PARAM_DISCUSSION_ID = "discussionid";

    public final static String PARAM_TOPIC_ID = "topicid";

    public static final String PARAM_FILE_PATH = "filepath";

    public static final String PARAM_FILE_NAME = "filename";

    public static final String PARAM_FILE_KEY = "filekey";

    public static final String PARAM_FILE_EXTENSION = "fileextension";

    public static final String PARAM_FILE_SIZE = "filesize";

    public static final String PARAM_MESSAGE_ID = "messageid";

    public static final String PARAM_SUBJECT = "subject";

    public static final String PARAM_MESSAGE = "message";

    public static final String PARAM_OTHER = "otherinfo";

    public static final String PARAM_EMAIL = "email";

    public static final String PARAM_PHONE = "phone";

    public static final String PARAM_LANG = "language";

    public final static String PARAM_TOKEN = "token";

    public static final String PARAM_THREAD_ID = "threadid";

    public static final String PARAM_USERNAME = "username";

    public static final String PARAM_PASSWORD = "password";

    public static final String PARAM_INITIALS = "initials";

}
