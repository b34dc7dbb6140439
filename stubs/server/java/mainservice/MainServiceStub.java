// A stand-in for the app's JSON service (every call of network/Api.java, POST /MainService.svc/<Name>), which no
// registry here serves. It holds its data in memory, seeded from stubs/server/seed.json, answers from that state
// and serves the seed's images from stubs/server/files/ at GET /files/<name>. Loopback only.
package mainservice;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class MainServiceStub {

    private static final Path DIR = Paths.get("stubs", "server");
    private static final List<String> NAMES = Arrays.asList("Login", "SendAppSupportEmail", "UpdateTopicAsRead",
            "GetModeratorChatUnreadCount", "GetNotificationsUnreadCount", "GetNotifications", "SaveAgreement",
            "RegisterDevice", "GetTopic", "GetQuestions", "CreateThread", "InsertResponseFile", "AddResponse",
            "InsertReply", "GetAnnouncements", "GetThreads", "SetAuthorAvatarFile", "GetDiscussions",
            "UpdateMessageAsRead", "GetProjectAvatarFiles");

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final HttpServer server;
    private final JsonObject state;
    private int nextId = 1000;

    private MainServiceStub(int port) throws IOException {
        state = new JsonParser().parse(new String(Files.readAllBytes(DIR.resolve("seed.json")),
                StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonObject discussion : list(state, "Discussions")) {
            for (JsonObject topic : list(discussion, "Topics")) {
                topic.add("DiscussionId", discussion.get("DiscussionId"));
                topic.add("ProjectId", state.getAsJsonObject("Project").get("ProjectId"));
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static MainServiceStub start(int port) throws IOException {
        return new MainServiceStub(port);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The live in-memory data, same shape as seed.json. */
    public JsonObject state() {
        return state;
    }

    public static void main(String[] args) throws IOException {
        MainServiceStub stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println(stub.getBaseUrl());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        byte[] body = null;
        String type = "application/json; charset=utf-8";
        try {
            if (method.equals("GET") && path.matches("/files/[\\w.-]+")) {
                Path file = DIR.resolve("files").resolve(path.substring(7));
                if (Files.isRegularFile(file)) {
                    body = Files.readAllBytes(file);
                    type = path.endsWith(".png") ? "image/png" : "application/octet-stream";
                }
            } else if (method.equals("POST") && path.startsWith("/MainService.svc/")) {
                JsonElement request = new JsonParser().parse(new String(readAll(exchange.getRequestBody()),
                        StandardCharsets.UTF_8));
                JsonObject reply;
                synchronized (this) {
                    reply = call(path.substring(17), request.isJsonObject() ? request.getAsJsonObject() : new JsonObject());
                }
                if (reply != null) {
                    body = gson.toJson(reply).replace("{base}", getBaseUrl()).getBytes(StandardCharsets.UTF_8);
                }
            }
            if (body == null) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                exchange.getResponseHeaders().set("Content-Type", type);
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            exchange.sendResponseHeaders(500, -1);
        } finally {
            exchange.close();
        }
    }

    private JsonObject call(String name, JsonObject req) {
        if (!NAMES.contains(name)) return null;
        if (name.equals("Login")) return login(req);
        String token = str(req, req.has("Token") ? "Token" : "token");
        JsonObject member = null;
        for (JsonObject m : list(state, "Members")) {
            for (JsonElement t : m.getAsJsonArray("Tokens")) {
                if (!token.isEmpty() && t.getAsString().equals(token)) member = m;
            }
        }
        if (name.equals("SendAppSupportEmail")) return sendHelp(req, member, token);
        if (member == null) return status(false);
        JsonObject author = member.getAsJsonObject("Author");
        int me = author.get("Author_ID").getAsInt();
        JsonObject reply = status(true);

        switch (name) {
            case "SaveAgreement":
                author.addProperty("IsAgreementSigned", true);
                member.addProperty("Initials", str(req, "initials"));
                return reply;
            case "RegisterDevice": {
                JsonObject registration = req.has("registration") ? req.getAsJsonObject("registration") : new JsonObject();
                for (JsonObject device : list(member, "Devices")) {
                    if (str(device, "ChannelId").equals(str(registration, "ChannelId"))) return reply;
                }
                member.getAsJsonArray("Devices").add(registration);
                return reply;
            }
            case "SetAuthorAvatarFile": {
                JsonObject avatar = new JsonObject();
                avatar.addProperty("AvatarFileKey", str(req, "filekey"));
                avatar.addProperty("AvatarFilePath", str(req, "filepath"));
                author.add("AuthorAvatar", avatar);
                return reply;
            }
            case "GetProjectAvatarFiles":
                reply.add("FileList", state.get("ProjectAvatars").deepCopy());
                return reply;
            case "GetAnnouncements": {
                JsonArray items = new JsonArray();
                for (JsonObject a : list(state, "Announcements")) {
                    JsonObject item = a.deepCopy();
                    item.addProperty("TimeAgo", ago(a));
                    items.add(item);
                }
                reply.add("Announcements", items);
                return reply;
            }
            case "GetDiscussions": {
                JsonArray discussions = new JsonArray();
                for (JsonObject d : list(state, "Discussions")) {
                    JsonObject discussion = new JsonObject();
                    for (String key : new String[]{"DiscussionId", "Title", "ShowDiscussionHeader"}) {
                        discussion.add(key, d.get(key));
                    }
                    JsonObject topicsList = status(true);
                    JsonArray topics = new JsonArray();
                    for (JsonObject t : list(d, "Topics")) topics.add(servedTopic(t, member));
                    topicsList.add("Topics", topics);
                    discussion.add("TopicsList", topicsList);
                    discussions.add(discussion);
                }
                reply.add("Discussions", discussions);
                return reply;
            }
            case "GetTopic": {
                JsonObject topic = topic(num(req, "topicid"));
                if (topic == null) return status(false);
                JsonArray topics = new JsonArray();
                topics.add(servedTopic(topic, member));
                reply.add("Topics", topics);
                return reply;
            }
            case "UpdateTopicAsRead": {
                JsonObject topic = topic(num(req, "topicid"));
                if (topic == null) return status(false);
                markRead(member, "ReadTopics", topic.get("TopicId").getAsInt());
                for (JsonObject th : list(state, "Threads")) {
                    if (!th.get("TopicId").equals(topic.get("TopicId"))) continue;
                    markRead(th, "ReadBy", me);
                    for (JsonObject r : list(th, "Replies")) markRead(r, "ReadBy", me);
                }
                return reply;
            }
            case "GetQuestions": {
                JsonArray questions = new JsonArray();
                for (JsonObject q : list(state, "Questions")) {
                    if (q.get("TopicId").getAsInt() == num(req, "topicid")) questions.add(filledQuestion(q));
                }
                reply.add("Questions", questions);
                return reply;
            }
            case "GetThreads": {
                JsonArray threads = new JsonArray();
                int threadId = num(req, "threadid");
                List<JsonObject> all = list(state, "Threads");
                for (int i = all.size() - 1; i >= 0; i--) {
                    JsonObject th = all.get(i);
                    if (th.get("TopicId").getAsInt() != num(req, "topicid")) continue;
                    if (threadId > 0 ? th.get("ThreadId").getAsInt() == threadId : th.getAsJsonArray("Responses").size() > 0) {
                        threads.add(servedThread(th, me));
                        if (threadId > 0) {
                            markRead(th, "ReadBy", me);
                            for (JsonObject r : list(th, "Replies")) markRead(r, "ReadBy", me);
                        }
                    }
                }
                reply.add("Threads", threads);
                return reply;
            }
            case "CreateThread": {
                JsonObject topic = topic(num(req, "topicid"));
                if (topic == null) return status(false);
                JsonObject th = new JsonObject();
                th.addProperty("ThreadId", nextId++);
                th.add("TopicId", topic.get("TopicId"));
                th.add("DiscussionId", topic.get("DiscussionId"));
                th.addProperty("PostingAuthorId", me);
                th.addProperty("Created", now());
                th.add("ReadBy", new JsonArray());
                markRead(th, "ReadBy", me);
                th.add("Responses", new JsonArray());
                th.add("Replies", new JsonArray());
                state.getAsJsonArray("Threads").add(th);
                reply.add("ThreadId", th.get("ThreadId"));
                return reply;
            }
            case "InsertResponseFile": {
                if (thread(num(req, "threadid")) == null) return status(false);
                JsonObject file = new JsonObject();
                file.addProperty("FileId", nextId++);
                file.addProperty("FileName", str(req, "filename"));
                file.addProperty("FileURL", str(req, "filepath"));
                file.addProperty("FileExtension", str(req, "fileextension"));
                // An image is its own thumbnail; a video, which this stand-in can't decode, gets the seed's placeholder.
                boolean video = str(req, "fileextension").toLowerCase().matches("mp4|3gpp?|mkv|mov|avi|webm|wmv|flv|m4v|mpe?g");
                file.addProperty("VideoThumbnail", video ? "{base}/files/video_thumb.png" : str(req, "filepath"));
                file.addProperty("FileKey", str(req, "filekey"));
                file.addProperty("FileSize", str(req, "filesize"));
                file.addProperty("ThreadId", num(req, "threadid"));
                file.addProperty("AuthorId", me);
                state.getAsJsonArray("Files").add(file);
                JsonObject answer = file.deepCopy();
                answer.addProperty("Status", true);
                return answer;
            }
            case "AddResponse": {
                List<JsonObject> responses = list(req, "Responses");
                for (JsonObject r : responses) {
                    JsonObject th = thread(num(r, "ThreadId"));
                    if (th == null || th.get("PostingAuthorId").getAsInt() != me) return status(false);
                }
                for (JsonObject r : responses) thread(num(r, "ThreadId")).getAsJsonArray("Responses").add(r);
                return reply;
            }
            case "InsertReply": {
                JsonObject th = thread(num(req, "threadid"));
                if (th == null) return status(false);
                JsonObject r = new JsonObject();
                r.addProperty("ThreadId", nextId++);
                r.add("ParentThreadId", th.get("ThreadId"));
                r.addProperty("PostingAuthorId", me);
                r.addProperty("Message", str(req, "message"));
                r.addProperty("Created", now());
                r.add("ReadBy", new JsonArray());
                markRead(r, "ReadBy", me);
                th.getAsJsonArray("Replies").add(r);
                if (th.get("PostingAuthorId").getAsInt() != me) {
                    JsonObject n = new JsonObject();
                    n.addProperty("MessageId", nextId++);
                    n.add("ToAuthorId", th.get("PostingAuthorId"));
                    n.addProperty("PostingAuthorId", me);
                    n.addProperty("Type", "1");
                    n.addProperty("Body", name(author) + " commented on your response");
                    n.add("ThreadId", th.get("ThreadId"));
                    n.addProperty("IsRead", false);
                    n.addProperty("Created", now());
                    state.getAsJsonArray("Notifications").add(n);
                }
                return reply;
            }
            case "GetNotifications": {
                List<JsonObject> mine = notifications(me, null);
                mine.sort((a, b) -> Long.compare(ago(a), ago(b)));
                JsonArray items = new JsonArray();
                for (JsonObject n : mine) items.add(servedNotification(n));
                reply.add("ACList", items);
                reply.addProperty("LastRead", "");
                return reply;
            }
            case "UpdateMessageAsRead": {
                int messageId = num(req, "messageid");
                boolean found = false;
                for (JsonObject n : notifications(me, null)) {
                    if (messageId == -1 || n.get("MessageId").getAsInt() == messageId) {
                        n.addProperty("IsRead", true);
                        found = true;
                    }
                }
                return messageId == -1 || found ? reply : status(false);
            }
            case "GetNotificationsUnreadCount":
                reply.addProperty("UnreadCount", unread(notifications(me, null)));
                return reply;
            case "GetModeratorChatUnreadCount":
                reply.addProperty("UnreadCount", unread(notifications(me, "3")));
                return reply;
            default:
                return null;
        }
    }

    private JsonObject login(JsonObject req) {
        for (JsonObject m : list(state, "Members")) {
            JsonObject author = m.getAsJsonObject("Author");
            if (str(author, "Username").equals(str(req, "username")) && str(m, "Password").equals(str(req, "password"))
                    && !str(req, "password").isEmpty()) {
                String token = UUID.randomUUID().toString().replace("-", "");
                m.getAsJsonArray("Tokens").add(token);
                JsonObject user = status(true);
                user.addProperty("AuthToken", token);
                user.add("LoggedInAuthor", author.deepCopy());
                JsonObject project = state.getAsJsonObject("Project").deepCopy();
                project.add("IsAgreementSigned", author.get("IsAgreementSigned"));
                user.add("Project", project);
                return user;
            }
        }
        return status(false);
    }

    private JsonObject sendHelp(JsonObject req, JsonObject member, String token) {
        if (!token.isEmpty() && member == null) return status(false);
        JsonObject message = new JsonObject();
        message.addProperty("AuthorId", member == null ? 0 : member.getAsJsonObject("Author").get("Author_ID").getAsInt());
        for (String key : new String[]{"email", "phone", "subject", "message", "otherinfo", "language"}) {
            if (str(req, key).trim().isEmpty()) return status(false);
            message.addProperty(key, str(req, key));
        }
        message.addProperty("Created", now());
        state.getAsJsonArray("SupportMessages").add(message);
        return status(true);
    }

    private JsonObject servedTopic(JsonObject t, JsonObject member) {
        int me = member.getAsJsonObject("Author").get("Author_ID").getAsInt();
        int topicId = t.get("TopicId").getAsInt();
        JsonObject topic = t.deepCopy();
        topic.addProperty("IsRead", has(member, "ReadTopics", topicId));
        topic.addProperty("IsResponded", responded(me, topicId));
        JsonObject parent = topic(num(t, "ParentTopicId"));
        topic.addProperty("IsParentResponded", parent != null && responded(me, num(t, "ParentTopicId")));
        topic.addProperty("ParentTopicTitle", parent == null ? "" : str(parent, "Title"));
        int unread = 0;
        for (JsonObject th : list(state, "Threads")) {
            if (th.get("TopicId").getAsInt() != topicId || th.getAsJsonArray("Responses").size() == 0) continue;
            if (th.get("PostingAuthorId").getAsInt() != me && !has(th, "ReadBy", me)) unread++;
            for (JsonObject r : list(th, "Replies")) {
                if (r.get("PostingAuthorId").getAsInt() != me && !has(r, "ReadBy", me)) unread++;
            }
        }
        topic.addProperty("UnreadCount", unread);
        JsonObject header = topic.getAsJsonObject("HeaderContentList");
        header.addProperty("Status", true);
        JsonArray headerQuestions = new JsonArray();
        for (JsonObject q : list(header, "HeaderQuestions")) headerQuestions.add(filledQuestion(q));
        header.add("HeaderQuestions", headerQuestions);
        return topic;
    }

    private JsonObject filledQuestion(JsonObject q) {
        JsonObject question = q.deepCopy();
        for (String key : new String[]{"QuestionOptions", "QuestionColumns", "QuestionGallery", "Files", "PipingFiles"}) {
            if (!question.has(key)) question.add(key, new JsonArray());
        }
        if (!question.has("OtherTextbox")) question.addProperty("OtherTextbox", "false");
        if (!question.has("MediaDescriptionRequired")) question.addProperty("MediaDescriptionRequired", "false");
        if (!question.has("PipingResponse")) question.addProperty("PipingResponse", "");
        question.addProperty("IsActive", true);
        return question;
    }

    private JsonObject servedThread(JsonObject th, int me) {
        JsonObject poster = author(th.get("PostingAuthorId").getAsInt());
        JsonObject topic = topic(th.get("TopicId").getAsInt());
        JsonObject thread = new JsonObject();
        for (String key : new String[]{"ThreadId", "TopicId", "DiscussionId", "PostingAuthorId"}) thread.add(key, th.get(key));
        thread.addProperty("ParentThreadId", 0);
        thread.addProperty("TabId", 0);
        thread.addProperty("Subject", str(topic, "Title"));
        thread.addProperty("Message", "");
        thread.addProperty("CommentedMessage", "");
        thread.addProperty("PostingAuthor", name(poster));
        thread.add("PostingAuthorProfilePic", poster.get("AuthorAvatar").deepCopy());
        thread.addProperty("TimeAgo", ago(th));
        thread.addProperty("MessageDate", date(ago(th)));
        thread.add("IsFollowUp", topic.get("IsFollowUp"));
        thread.addProperty("IsRead", th.get("PostingAuthorId").getAsInt() == me || has(th, "ReadBy", me));
        JsonArray replies = new JsonArray();
        int unreadReplies = 0;
        for (JsonObject r : list(th, "Replies")) {
            JsonObject replier = author(r.get("PostingAuthorId").getAsInt());
            JsonObject reply = new JsonObject();
            for (String key : new String[]{"ThreadId", "ParentThreadId", "PostingAuthorId", "Message"}) reply.add(key, r.get(key));
            reply.addProperty("PostingAuthor", name(replier));
            reply.add("PostingAuthorProfilePic", replier.get("AuthorAvatar").deepCopy());
            reply.addProperty("TimeAgo", ago(r));
            reply.addProperty("MessageDate", date(ago(r)));
            boolean read = r.get("PostingAuthorId").getAsInt() == me || has(r, "ReadBy", me);
            reply.addProperty("IsRead", read);
            if (!read) unreadReplies++;
            replies.add(reply);
        }
        thread.add("Replies", replies);
        thread.addProperty("RepliesCount", replies.size());
        thread.addProperty("UnReadCommentsCount", unreadReplies);
        JsonObject questionResponses = new JsonObject();
        questionResponses.add("Responses", mergedResponses(th));
        thread.add("QuestionResponses", questionResponses);
        return thread;
    }

    /** One entry per question: its text, the answer text (options, columns, ranks, typed text) and its files. */
    private JsonArray mergedResponses(JsonObject th) {
        Map<Integer, JsonObject> byQuestion = new LinkedHashMap<>();
        for (JsonObject r : list(th, "Responses")) {
            int questionId = num(r, "QuestionId");
            JsonObject q = find("Questions", "QuestionId", questionId);
            JsonObject merged = byQuestion.get(questionId);
            if (merged == null) {
                merged = new JsonObject();
                merged.add("ThreadId", th.get("ThreadId"));
                merged.addProperty("QuestionId", questionId);
                merged.addProperty("QuestionText", str(q, "QuestionText"));
                merged.addProperty("QuestionTextShort", str(q, "QuestionText"));
                merged.addProperty("ResponseText", "");
                merged.add("Files", new JsonArray());
                byQuestion.put(questionId, merged);
            }
            List<String> parts = new ArrayList<>();
            JsonObject option = q == null ? null : findIn(list(q, "QuestionOptions"), "OptionId", num(r, "OptionId"));
            if (option != null) {
                int type = num(q, "QuestionTypeId");
                if (type == 8) {
                    JsonObject column = findIn(list(q, "QuestionColumns"), "ColumnId", num(r, "ColumnId"));
                    parts.add(str(option, "OptionText") + ": " + str(column, "ColumnText"));
                } else if (type == 10) {
                    parts.add(num(r, "SortOrder") + ". " + str(option, "OptionText"));
                } else {
                    parts.add(str(option, "OptionText"));
                }
            }
            if (!str(r, "ResponseText").isEmpty() && !merged.get("ResponseText").getAsString().contains(str(r, "ResponseText"))) {
                parts.add(str(r, "ResponseText"));
            }
            for (String part : parts) {
                String text = merged.get("ResponseText").getAsString();
                merged.addProperty("ResponseText", text.isEmpty() ? part : text + ", " + part);
            }
            JsonObject file = file(num(r, "FileId"));
            if (file != null) merged.getAsJsonArray("Files").add(file);
        }
        JsonArray responses = new JsonArray();
        for (JsonObject merged : byQuestion.values()) responses.add(merged);
        return responses;
    }

    private JsonObject servedNotification(JsonObject n) {
        JsonObject poster = author(n.get("PostingAuthorId").getAsInt());
        JsonObject th = thread(n.get("ThreadId").getAsInt());
        JsonObject topic = th == null ? null : topic(th.get("TopicId").getAsInt());
        JsonObject discussion = topic == null ? null : find("Discussions", "DiscussionId", num(topic, "DiscussionId"));
        JsonObject message = new JsonObject();
        for (String key : new String[]{"MessageId", "Body", "Type", "ThreadId", "IsRead"}) message.add(key, n.get(key));
        message.add("ProjectId", state.getAsJsonObject("Project").get("ProjectId"));
        message.addProperty("Title", str(topic, "Title"));
        message.addProperty("TopicId", num(topic, "TopicId"));
        message.addProperty("TopicTitle", str(topic, "Title"));
        message.addProperty("DiscussionId", String.valueOf(num(topic, "DiscussionId")));
        message.addProperty("DiscussionTitle", str(discussion, "Title"));
        message.add("AuthorId", n.get("PostingAuthorId"));
        message.addProperty("AuthorInfo", name(poster));
        message.addProperty("PostingAuthor", name(poster));
        message.add("PostingAuthorAvatar", poster.get("AuthorAvatar").deepCopy());
        message.addProperty("TimeAgo", ago(n));
        message.addProperty("UnixTimeAgo", ago(n));
        message.addProperty("MessageDate", date(ago(n)));
        message.addProperty("FormattedDate", date(ago(n)));
        message.addProperty("MediaPosition", 0);
        message.addProperty("MediaSize", 0);
        return message;
    }

    private List<JsonObject> notifications(int me, String type) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject n : list(state, "Notifications")) {
            if (n.get("ToAuthorId").getAsInt() == me && (type == null || str(n, "Type").equals(type))) mine.add(n);
        }
        return mine;
    }

    private static int unread(List<JsonObject> notifications) {
        int count = 0;
        for (JsonObject n : notifications) if (!n.get("IsRead").getAsBoolean()) count++;
        return count;
    }

    private boolean responded(int me, int topicId) {
        for (JsonObject th : list(state, "Threads")) {
            if (th.get("TopicId").getAsInt() == topicId && th.get("PostingAuthorId").getAsInt() == me
                    && th.getAsJsonArray("Responses").size() > 0) return true;
        }
        return false;
    }

    private JsonObject topic(int topicId) {
        for (JsonObject d : list(state, "Discussions")) {
            JsonObject topic = findIn(list(d, "Topics"), "TopicId", topicId);
            if (topic != null) return topic;
        }
        return null;
    }

    private JsonObject thread(int threadId) {
        return find("Threads", "ThreadId", threadId);
    }

    private JsonObject author(int authorId) {
        for (JsonObject m : list(state, "Members")) {
            if (m.getAsJsonObject("Author").get("Author_ID").getAsInt() == authorId) return m.getAsJsonObject("Author");
        }
        return null;
    }

    /** An uploaded file, or a file of a question's options (image choices). */
    private JsonObject file(int fileId) {
        if (fileId <= 0) return null;
        JsonObject file = find("Files", "FileId", fileId);
        for (JsonObject q : list(state, "Questions")) {
            for (JsonObject option : list(q, "QuestionOptions")) {
                if (file == null && option.has("File") && num(option.getAsJsonObject("File"), "FileId") == fileId) {
                    file = option.getAsJsonObject("File");
                }
            }
        }
        return file == null ? null : file.deepCopy();
    }

    private JsonObject find(String array, String key, int id) {
        return findIn(list(state, array), key, id);
    }

    private static JsonObject findIn(List<JsonObject> items, String key, int id) {
        if (id == 0) return null;
        for (JsonObject item : items) if (num(item, key) == id) return item;
        return null;
    }

    private static List<JsonObject> list(JsonObject parent, String key) {
        List<JsonObject> items = new ArrayList<>();
        if (parent != null && parent.has(key) && parent.get(key).isJsonArray()) {
            for (JsonElement e : parent.getAsJsonArray(key)) items.add(e.getAsJsonObject());
        }
        return items;
    }

    private static boolean has(JsonObject parent, String key, int id) {
        for (JsonElement e : parent.getAsJsonArray(key)) if (e.getAsInt() == id) return true;
        return false;
    }

    private static void markRead(JsonObject parent, String key, int id) {
        if (!parent.has(key)) parent.add(key, new JsonArray());
        if (!has(parent, key, id)) parent.getAsJsonArray(key).add(id);
    }

    private static String name(JsonObject author) {
        return str(author, "Nickname").isEmpty() ? str(author, "Firstname") : str(author, "Nickname");
    }

    private static String str(JsonObject o, String key) {
        return o == null || !o.has(key) || o.get(key).isJsonNull() ? "" : o.get(key).getAsString();
    }

    private static int num(JsonObject o, String key) {
        try {
            return Integer.parseInt(str(o, key).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static JsonObject status(boolean ok) {
        JsonObject status = new JsonObject();
        status.addProperty("Status", ok);
        return status;
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** Seconds since the item was posted: seeded items carry TimeAgo, new ones the time they were made. */
    private static long ago(JsonObject o) {
        return o.has("Created") ? now() - o.get("Created").getAsLong() : o.get("TimeAgo").getAsLong();
    }

    private static String date(long ago) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date((now() - ago) * 1000));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }
}
