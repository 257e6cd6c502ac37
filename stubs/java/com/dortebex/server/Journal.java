package com.dortebex.server;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Journal and group area of the server replacement: attendance per group, subject and day, the
 * group settings, the group's users with their access, and its elder (the first member to join).
 */
class Journal {

    private final ServerReplacement server;
    /** "group/ddMMyyyy" -> subject -> journal item. */
    private final Map<String, Map<String, JSONObject>> journals = new HashMap<>();
    private final Map<String, JSONObject> settings = new HashMap<>();
    /** Group -> elder user id. */
    private final Map<String, String> elders = new HashMap<>();

    Journal(ServerReplacement server) {
        this.server = server;
        server.route("GetJournal", this::getJournal);
        server.route("SetJournal", this::setJournal);
        server.route("GroupSettings", this::groupSettings);
        server.route("SetUserAccess", this::setUserAccess);
        server.route("SetElder", this::setElder);
        server.route("BanElder", this::banElder);
        server.route("CleanElder", this::cleanElder);
    }

    /**
     * The first member of a group becomes its elder; a joining client gets the group's settings,
     * until the elder changes them the defaults: everyone edits lessons, the elder the journal,
     * access is not restricted.
     */
    void joined(Accounts.User user, ServerReplacement.Call call) throws JSONException {
        claimElder(user);
        if (!settings.containsKey(user.group)) {
            settings.put(user.group, new JSONObject().put("group", user.group)
                    .put("lessons_edit", "all").put("journals_edit", "elder").put("access", "all"));
        }
        call.reply("GroupSettings", settings.get(user.group));
    }

    private void claimElder(Accounts.User user) {
        if (!elders.containsKey(user.group)) {
            elders.put(user.group, user.id);
        }
    }

    private void getJournal(ServerReplacement.Call call) throws JSONException {
        replyJournal(call, day(call.data.getString("group"), call.data.getString("date")));
    }

    /** Keeps the day's presence and good marks of one subject; the date comes back dash-delimited. */
    private void setJournal(ServerReplacement.Call call) throws JSONException {
        String group = call.data.getString("group");
        String digits = Schedule.digits(call.data.getString("date"));
        Map<String, JSONObject> day = day(group, digits);
        day.put(call.data.getString("subject"), new JSONObject()
                .put("subject", call.data.getString("subject"))
                .put("date", digits.substring(0, 2) + "-" + digits.substring(2, 4) + "-" + digits.substring(4))
                .put("group", group)
                .put("presence", call.data.getJSONArray("presence"))
                .put("good", call.data.getJSONArray("good")));
        replyJournal(call, day);
    }

    /** The group's journal items of the day (any separator), by subject. */
    private Map<String, JSONObject> day(String group, String date) {
        String key = group + "/" + Schedule.digits(date);
        if (!journals.containsKey(key)) {
            journals.put(key, new LinkedHashMap<String, JSONObject>());
        }
        return journals.get(key);
    }

    private void replyJournal(ServerReplacement.Call call, Map<String, JSONObject> day) throws JSONException {
        JSONArray items = new JSONArray();
        for (JSONObject item : day.values()) {
            items.put(item);
        }
        call.reply("JournalResult", new JSONObject().put("items", items));
    }

    /** Applies the settings and echoes them to the sender and the group's other clients. */
    private void groupSettings(ServerReplacement.Call call) throws JSONException {
        settings.put(call.data.getString("group"), call.data);
        call.reply("GroupSettings", call.data);
        server.pushToGroup(call.data.getString("group"), call.client, "GroupSettings", call.data, null);
    }

    private void setUserAccess(ServerReplacement.Call call) throws JSONException {
        Accounts.User user = server.accounts.get(call.data.getString("user"));
        if (user == null) {
            call.reply("DataNotFound", new JSONObject());
            return;
        }
        user.access = call.data.getString("access");
        pushUsersList(call.data.getString("group"), call);
    }

    /** The sender becomes the elder of a group that has none. */
    private void setElder(ServerReplacement.Call call) throws JSONException {
        Accounts.User user = call.signedIn();
        if (user == null) {
            return;
        }
        claimElder(user);
        pushUsersList(user.group, call);
    }

    private void banElder(ServerReplacement.Call call) throws JSONException {
        String group = call.data.getString("group");
        if (call.data.getString("elder").equals(elders.get(group))) {
            elders.remove(group);
        }
        pushUsersList(group, call);
    }

    /** The elder steps down. */
    private void cleanElder(ServerReplacement.Call call) throws JSONException {
        Accounts.User user = call.signedIn();
        if (user == null) {
            return;
        }
        if (user.id.equals(elders.get(user.group))) {
            elders.remove(user.group);
        }
        pushUsersList(user.group, call);
    }

    /**
     * The group's users list ({group, elder?, users}) for every member's client; the call, when
     * given, gets it as its reply.
     */
    void pushUsersList(String group, ServerReplacement.Call call) throws JSONException {
        JSONObject list = new JSONObject().put("group", group);
        Accounts.User elder = server.accounts.get(elders.get(group));
        if (elder != null) {
            list.put("elder", new JSONObject().put("id", elder.id).put("name", elder.name).put("avatar", elder.avatar).put("url", elder.url));
        }
        JSONArray users = new JSONArray();
        for (Accounts.User user : server.accounts.membersOf(group)) {
            users.put(new JSONObject().put("id", user.id).put("name", user.name).put("avatar", user.avatar).put("url", user.url).put("access", user.access));
        }
        list.put("users", users);
        if (call != null) {
            call.reply("GroupUsersList", list);
        }
        server.pushToGroup(group, call != null ? call.client : null, "GroupUsersList", list, null);
    }
}
