/*
 * Keeps outgoing messages in a Realm-backed pool and sends everything pooled in one JSON POST,
 * then routes each message in the reply by its type. sendMessage and saveMessage both go through
 * pool. sendMessage and SyncListener then call sync, which reads the pool, builds the envelope
 * array and passes it to post. post does the HTTP work on the single executor thread and hands the
 * reply to receive on the main thread. receive tries the messageClasses map first, then
 * errorEvents, then a switch of handler classes. Both maps are filled once, in the static
 * initializer, when the class is first used.
 */
package com.dortebex.app.api;

import android.os.Handler;
import android.os.Looper;

import com.dortebex.app.RVuzovApp;
import com.dortebex.app.api.dto.SuggestDto;
import com.dortebex.app.api.messages.BaseMessage;
import com.dortebex.app.api.messages.groupChat.GroupChatAck;
import com.dortebex.app.api.messages.groupChat.GroupChatDoc;
import com.dortebex.app.api.messages.groupChat.GroupChatImg;
import com.dortebex.app.api.messages.groupChat.GroupChatText;
import com.dortebex.app.api.messages.journal.GroupSettingsMessage;
import com.dortebex.app.api.messages.service.PopupInfoMessage;
import com.dortebex.app.api.messages.service.TestMessage;
import com.dortebex.app.api.messages.system.SuccessMessage;
import com.dortebex.app.api.messages.task.SetTaskMessage;
import com.dortebex.app.api.messages.teacherChat.TeacherChatAck;
import com.dortebex.app.api.messages.teacherChat.TeacherChatDoc;
import com.dortebex.app.api.messages.teacherChat.TeacherChatImg;
import com.dortebex.app.api.messages.teacherChat.TeacherChatText;
import com.dortebex.app.api.messages.user.InvalidUserTokenEvent;
import com.dortebex.app.api.messages.user.ProfileResultMessage;
import com.dortebex.app.db.dao.ClientDao;
import com.dortebex.app.db.dao.MessagesPoolDao;
import com.dortebex.app.db.dao.TaskDao;
import com.dortebex.app.db.model.File;
import com.dortebex.app.db.model.MessagesPool;
import com.dortebex.app.db.model.Task;
import com.dortebex.app.event.AddGroupDenyEvent;
import com.dortebex.app.event.DataNotFoundEvent;
import com.dortebex.app.event.EmptyScheduleEvent;
import com.dortebex.app.event.ErrorEvent;
import com.dortebex.app.event.FacultySuggestResponseReceivedEvent;
import com.dortebex.app.event.GroupNotFoundEvent;
import com.dortebex.app.event.GroupSuggestResultReceivedEvent;
import com.dortebex.app.event.IncorrectCredentialsEvent;
import com.dortebex.app.event.InternalServerErrorEvent;
import com.dortebex.app.event.ServiceUnavailableEvent;
import com.dortebex.app.event.SocialLoginErrorEvent;
import com.dortebex.app.event.SyncEvent;
import com.dortebex.app.event.TaskListResponseEvent;
import com.dortebex.app.event.TeacherScheduleResponseEvent;
import com.dortebex.app.event.UniversitySuggestResponseReceivedEvent;
import com.dortebex.app.event.UnknownProfileErrorEvent;
import com.dortebex.app.event.UserAlreadyExistEvent;
import com.dortebex.app.util.DbUtil;
import com.dortebex.app.util.LogUtil;
import com.dortebex.app.util.PrefUtil;
import com.dortebex.app.util.TaskHandler;
import com.dortebex.app.util.TeacherScheduleHandler;
import com.dortebex.app.util.handler.GroupChatHandler;
import com.dortebex.app.util.handler.GroupScheduleHandler;
import com.dortebex.app.util.handler.GroupUsersListHandler;
import com.dortebex.app.util.handler.JournalResultHandler;
import com.dortebex.app.util.handler.MTZResultHandler;
import com.dortebex.app.util.handler.PromoResultHandler;
import com.dortebex.app.util.handler.TeacherChatHandler;

import de.greenrobot.event.EventBus;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Carries messages to the server and hands its replies to the message classes and handlers.
 * Every message sent is kept in MessagesPool until the server confirms it with a Success; the
 * next message sent or a SyncEvent sends again whatever is still there.
 */
public class Api {
    private static final String TAG = "Api";

    /**
     * Preference key of the server base URL; post appends "/api" to it, and RVuzovApp.logout keeps
     * this one setting when it clears the others.
     */
    public static final String PREF_SERVER_URL = "serverUrl";
    public static final String DEFAULT_SERVER_URL = "http://timetable-host.example";

    /**
     * One background thread carries every request, in order.
     */
    private static final Executor executor = Executors.newSingleThreadExecutor();

    /**
     * Received types handled by a message class, keyed by the class's message name.
     */
    private static final Map<String, Class<? extends BaseMessage>> messageClasses = new HashMap<>();
    /**
     * Error types, each posted as the event of its name plus "Event".
     */
    private static final Map<String, Class<?>> errorEvents = new HashMap<>();

    static {
        // Each class is keyed by getMessageName, so SuccessMessage becomes "Success" while
        // GroupChatText stays "GroupChatText". Every class listed needs a public (String, String,
        // String) constructor, because receive looks that constructor up by reflection.
        Class<?>[] messages = {SuccessMessage.class, ProfileResultMessage.class, GroupChatText.class, GroupChatImg.class,
                GroupChatDoc.class, GroupChatAck.class, TeacherChatText.class, TeacherChatImg.class, TeacherChatDoc.class,
                TeacherChatAck.class, GroupSettingsMessage.class, PopupInfoMessage.class, TestMessage.class};
        for (Class<?> messageClass : messages) {
            // asSubclass throws if a listed class does not extend BaseMessage, which would make
            // the static initializer fail.
            messageClasses.put(BaseMessage.getMessageName(messageClass), messageClass.asSubclass(BaseMessage.class));
        }
        Class<?>[] errors = {ErrorEvent.class, IncorrectCredentialsEvent.class, UserAlreadyExistEvent.class,
                DataNotFoundEvent.class, ServiceUnavailableEvent.class, InternalServerErrorEvent.class,
                UnknownProfileErrorEvent.class, SocialLoginErrorEvent.class, InvalidUserTokenEvent.class,
                GroupNotFoundEvent.class, AddGroupDenyEvent.class, EmptyScheduleEvent.class};
        for (Class<?> eventClass : errors) {
            // Strips a trailing "Event", so IncorrectCredentialsEvent is keyed
            // "IncorrectCredentials" and ErrorEvent is keyed "Error". receive builds these with
            // newInstance(), so each one needs a public no-argument constructor.
            errorEvents.put(eventClass.getSimpleName().replaceAll("Event$", ""), eventClass);
        }

        // The listener is registered only when Api is first loaded, so SyncEvents posted before
        // that do not trigger a sync.
        EventBus.getDefault().register(new SyncListener());
    }

    /**
     * Flushes the pool on every SyncEvent.
     */
    public static class SyncListener {
        /**
         * With this EventBus, onEvent runs on the thread that posted the event, so the pool is
         * read on that thread.
         */
        public void onEvent(SyncEvent event) {
            LogUtil.d(TAG, "SyncEvent#inForeground: " + event.isInForeground());
            sync();
        }
    }

    /**
     * Pools the message and sends it now, with whatever else is pooled.
     */
    public static void sendMessage(BaseMessage message) {
        // Pooling comes first so the new message goes out in the same request as everything
        // already waiting.
        pool(message);
        sync();
    }

    /**
     * Only pools the message: it goes out with the next message sent or sync.
     */
    public static void saveMessage(BaseMessage message) {
        pool(message);
    }

    /**
     * Stores the message's envelope in the pool under its cuid, in place of any pooled message
     * with the same collapse key. A task change is pooled under its task's id, so that the sync
     * can add the task's uploaded images to it.
     */
    private static JSONObject pool(BaseMessage message) {
        try {
            // beforeSend runs before the cuid, type and collapse key are read, so a subclass can
            // still change them here.
            message.beforeSend();
            if (message instanceof SetTaskMessage) {
                // With the task id as cuid, repeated changes to one task share one pool id, and
                // getTaskJson can find the task from the pooled entry.
                message.setCuid(((SetTaskMessage) message).getItemId());
            }
            // BaseMessage's default key is the message name. For example, two SuggestMessages
            // pooled before a sync leave only the second one.
            String collapseKey = message.getCollapseKey();

            JSONObject envelope = new JSONObject();
            envelope.put("type", message.getType());
            envelope.put("cuid", message.getCuid());
            // The payload is stored as JSON text, not as a nested object, matching receive, which
            // reads "data" back as a string.
            envelope.put("data", message.encodeToJSON().toString());
            // In seconds; BaseMessage's default is 86400.
            envelope.put("ttl", message.getTimeToLive());
            envelope.put("collapse_key", collapseKey);

            MessagesPool messagesPool = new MessagesPool();
            messagesPool.setId(message.getCuid());
            messagesPool.setType(message.getType());
            messagesPool.setJson(envelope.toString());
            messagesPool.setTimeToLive(message.getTimeToLive());
            messagesPool.setCollapseKey(collapseKey);
            messagesPool.setCuid(message.getCuid());

            MessagesPoolDao messagesPoolDao = MessagesPoolDao.getInstance(DbUtil.getRealm());
            // The deletion happens before the save, so the new entry replaces any older one with
            // the same key rather than sitting beside it.
            messagesPoolDao.deleteMessageByCollapseKey(collapseKey);
            messagesPoolDao.update(messagesPool);
            messagesPoolDao.closeRealm();
            return envelope;
        } catch (Exception e) {
            LogUtil.e(TAG, "pool#error: " + e.getMessage());
            return null;
        }
    }

    /**
     * Sends every pooled message in one request. A task change waits until all its images have
     * their URLs, which then go into its payload.
     */
    private static void sync() {
        MessagesPoolDao messagesPoolDao = MessagesPoolDao.getInstance(DbUtil.getRealm());
        JSONArray envelopes = new JSONArray();
        // Each entry is handled in its own try, so one bad entry is logged and skipped without
        // stopping the others.
        for (MessagesPool messagesPool : messagesPoolDao.getAll(MessagesPool.class)) {
            try {
                String json = messagesPool.getJson();
                // Compares against "SetTask", the name pool stored for task changes.
                if (BaseMessage.getMessageName(SetTaskMessage.class).equals(messagesPool.getType())) {
                    json = getTaskJson(messagesPoolDao, messagesPool);
                    if (json == null) {
                        continue;
                    }
                }
                envelopes.put(new JSONObject(json));
            } catch (Exception e) {
                LogUtil.e(TAG, "sync#error: " + e.getMessage());
            }
        }
        // The Realm is closed before post, which needs only the built JSON array.
        messagesPoolDao.closeRealm();

        // An empty pool, or one whose only tasks are still waiting for images, sends no request.
        if (envelopes.length() > 0) {
            post(envelopes);
        }
    }

    /**
     * The pooled task change with its task's image URLs, or null while an image is still
     * without its URL (being uploaded): the task then waits for the next sync.
     */
    private static String getTaskJson(MessagesPoolDao messagesPoolDao, MessagesPool messagesPool) throws JSONException {
        TaskDao taskDao = TaskDao.getInstance();
        // The pooled cuid is the task id set in pool. If no task has that id, task is null,
        // getImages throws, and sync logs the error and leaves the entry pooled.
        Task task = taskDao.get(messagesPool.getCuid(), Task.class);
        JSONArray imageJsonArray = new JSONArray();
        for (File image : task.getImages()) {
            // A single image without a URL holds back the whole task change; the Realm is closed
            // before returning.
            if (image.getUrl() == null) {
                taskDao.closeRealm();
                return null;
            }
            imageJsonArray.put(image.getUrl());
        }
        taskDao.closeRealm();
        // The stored JSON is rewritten with the URL array, and the JSON of the returned pool entry
        // is what sync sends.
        return messagesPoolDao.updateMessageJson(messagesPool, SetTaskMessage.updateJson(messagesPool.getJson(), imageJsonArray)).getJson();
    }

    /**
     * POSTs the envelopes to <serverUrl>/api on the background thread and dispatches the reply's
     * messages on the main thread. On failure the messages just stay in the pool.
     */
    private static void post(JSONArray envelopes) {
        final String url = PrefUtil.getString(RVuzovApp.getContext(), PREF_SERVER_URL, DEFAULT_SERVER_URL) + "/api";
        final JSONObject request = new JSONObject();
        try {
            // The first ClientDao call creates the client when there is none yet
            String token = ClientDao.getInstance().getToken();
            request.put("client_id", ClientDao.getInstance().getClient().getId());
            request.put("token", token);
            request.put("messages", envelopes);
        } catch (JSONException e) {
            LogUtil.e(TAG, "post#error: " + e.getMessage());
            return;
        }

        // The single-thread executor sends one request at a time, in order. A later sync queues
        // behind the current one, and can resend entries the server has not yet confirmed.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    LogUtil.d(TAG, "post: " + request);
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    OutputStream outputStream = connection.getOutputStream();
                    // The body is encoded in UTF-8 to match the charset given in Content-Type.
                    outputStream.write(request.toString().getBytes("UTF-8"));
                    outputStream.close();

                    StringBuilder reply = new StringBuilder();
                    // HttpURLConnection throws here on an error status (400 and up), so a failed
                    // request is only logged and nothing is dispatched.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
                    // Lines are joined without separators, which leaves the JSON reply intact.
                    for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                        reply.append(line);
                    }
                    reader.close();
                    connection.disconnect();
                    LogUtil.d(TAG, "reply: " + reply);

                    // The reply must be an object with a "messages" array; otherwise a
                    // JSONException is logged and nothing is dispatched.
                    final JSONArray messages = new JSONObject(reply.toString()).getJSONArray("messages");
                    // Dispatch moves to the main thread, so message classes and handlers run
                    // there; only the TaskList case moves back onto the executor.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            for (int i = 0; i < messages.length(); i++) {
                                JSONObject envelope = messages.optJSONObject(i);
                                // A missing uid or cuid becomes null, and missing data becomes
                                // "{}".
                                receive(envelope.optString("type"), envelope.optString("uid", null),
                                        envelope.optString("data", "{}"), envelope.optString("cuid", null));
                            }
                        }
                    });
                } catch (Exception e) {
                    LogUtil.e(TAG, "post#error: " + e);
                }
            }
        });
    }

    /**
     * Hands one received message to its message class, handler or event.
     */
    private static void receive(String type, String uid, final String data, String cuid) {
        LogUtil.d(TAG, "receive: " + type + " " + data);
        try {
            // The maps are checked before the switch, so a type found in messageClasses or
            // errorEvents never reaches the handler cases.
            if (messageClasses.containsKey(type)) {
                // BaseMessage.onReceive answers with a Success receipt through Api.sendMessage, so
                // receiving such a message also pools and syncs the receipt.
                messageClasses.get(type).getConstructor(String.class, String.class, String.class)
                        .newInstance(uid, data, cuid).onReceive();
            } else if (errorEvents.containsKey(type)) {
                // The error event carries no data from the reply; the payload is dropped.
                EventBus.getDefault().post(errorEvents.get(type).newInstance());
            } else {
                // optString("type") gives "" when the type is missing, which reaches the default
                // case rather than failing the switch.
                switch (type) {
                    case "GroupSchedule":
                        GroupScheduleHandler.proceed(data);
                        break;
                    case "JournalResult":
                        JournalResultHandler.proceed(data);
                        break;
                    case "PromoResult":
                        PromoResultHandler.proceed(data);
                        break;
                    case "MTZResult":
                        MTZResultHandler.proceed(data);
                        break;
                    case "GroupUsersList":
                        GroupUsersListHandler.proceed(data);
                        break;
                    case "TaskList":
                        // The task images are downloaded while parsing, so off the main thread
                        executor.execute(new Runnable() {
                            @Override
                            public void run() {
                                // Runs after any requests already queued on the executor, and the
                                // event is posted from that background thread.
                                EventBus.getDefault().post(new TaskListResponseEvent(TaskHandler.proceed(data)));
                            }
                        });
                        break;
                    case "TeacherSchedule":
                        // Unlike TaskList, the teacher schedule is parsed on the main thread.
                        EventBus.getDefault().post(new TeacherScheduleResponseEvent(TeacherScheduleHandler.proceed(data)));
                        break;
                    case "GroupChatStart":
                        GroupChatHandler.proceedStart(data);
                        break;
                    case "TeacherChatStart":
                        TeacherChatHandler.proceedStart(data);
                        break;
                    case "UniversitySuggest":
                        // data is parsed twice, once by getSuggestList and once for "query". A
                        // missing "query" or "items" throws, so no event is posted.
                        EventBus.getDefault().post(new UniversitySuggestResponseReceivedEvent(getSuggestList(data), new JSONObject(data).getString("query")));
                        break;
                    case "FacultySuggest":
                        EventBus.getDefault().post(new FacultySuggestResponseReceivedEvent(getSuggestList(data), new JSONObject(data).getString("query")));
                        break;
                    case "GroupSuggest":
                        EventBus.getDefault().post(new GroupSuggestResultReceivedEvent(getSuggestList(data), new JSONObject(data).getString("query")));
                        break;
                    default:
                        // Unknown types are only logged; no receipt is sent for them.
                        LogUtil.d(TAG, "receive: unknown type " + type);
                }
            }
        } catch (Exception e) {
            // Failures are caught per message, so the loop in post goes on with the next one.
            LogUtil.e(TAG, "receive#error: " + e);
        }
    }

    /**
     * The "items" of a suggest reply: [{"id", "name", "abbr"}].
     */
    private static List<SuggestDto> getSuggestList(String data) throws JSONException {
        // "items" is required; getJSONArray throws when it is missing.
        JSONArray items = new JSONObject(data).getJSONArray("items");
        List<SuggestDto> suggestList = new ArrayList<>();
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            // id and name are required and throw when missing; abbr uses optString, which gives ""
            // when it is absent.
            suggestList.add(new SuggestDto(item.getString("id"), item.getString("name"), item.optString("abbr")));
        }
        return suggestList;
    }
}
