package com.dortebex.server;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tasks area of the server replacement: each user's tasks (images kept by URL); a user's list is
 * their own tasks and the public ones of their group.
 */
class Tasks {

    private final ServerReplacement server;
    /** Task id -> task in TaskHandler's shape, "author" being its owner. */
    private final Map<String, JSONObject> tasks = new LinkedHashMap<>();

    Tasks(ServerReplacement server) {
        this.server = server;
        server.route("TaskListRequest", this::taskListRequest);
        server.route("SetTask", this::setTask);
        server.route("TaskListCleanup", this::taskListCleanup);
    }

    private void taskListRequest(ServerReplacement.Call call) throws JSONException {
        Accounts.User user = call.signedIn();
        if (user != null) {
            replyList(call, user);
        }
    }

    /** Stores a new task (a new id when none is given) or updates one. */
    private void setTask(ServerReplacement.Call call) throws JSONException {
        Accounts.User user = call.signedIn();
        if (user == null) {
            return;
        }
        String id = call.data.optString("id");
        JSONObject old = tasks.get(id);
        if (id.isEmpty()) {
            id = server.newId();
        }
        tasks.put(id, new JSONObject()
                .put("id", id)
                .put("author", old != null ? old.getString("author") : user.id)
                .put("group", old != null ? old.getString("group") : user.group)
                .put("subject", call.data.getString("subject"))
                .put("completed", call.data.getBoolean("completed"))
                .put("public", call.data.getBoolean("public"))
                .put("dateEnd", call.data.optString("dateEnd"))
                .put("dateAdd", call.data.getString("dateAdd"))
                .put("text", call.data.getString("text"))
                .put("images", call.data.has("images") ? call.data.getJSONArray("images") : new JSONArray()));
        replyList(call, user);
    }

    /** Removes the user's own tasks. */
    private void taskListCleanup(ServerReplacement.Call call) throws JSONException {
        Accounts.User user = call.signedIn();
        if (user == null) {
            return;
        }
        for (Iterator<JSONObject> it = tasks.values().iterator(); it.hasNext(); ) {
            if (it.next().getString("author").equals(user.id)) {
                it.remove();
            }
        }
        replyList(call, user);
    }

    private void replyList(ServerReplacement.Call call, Accounts.User user) throws JSONException {
        JSONArray result = new JSONArray();
        for (JSONObject task : tasks.values()) {
            if (task.getString("author").equals(user.id) || (task.getBoolean("public") && task.getString("group").equals(user.group))) {
                result.put(new JSONObject(task.toString()).put("user", user.id));
            }
        }
        call.reply("TaskList", new JSONObject().put("result", result));
    }
}
