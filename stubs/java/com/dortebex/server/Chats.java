package com.dortebex.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Chat area of the server replacement: group chats and the group's chats with its teachers. A
 * message is kept, acked to its sender (status 1 sent, then 2 received once a member has taken it)
 * and handed to the group's other clients; an ack a member sends back (e.g. status 3 read) reaches
 * the sender too.
 */
class Chats {

    private static final int STATUS_SENT = 1;
    private static final int STATUS_RECEIVED = 2;

    private final ServerReplacement server;
    private final JSONArray teachers;
    /** Every chat message taken, in order. */
    private final List<JSONObject> messages = new ArrayList<>();
    /** Chat message uid -> its server id and its sender's client. */
    private final Map<String, String[]> senders = new HashMap<>();

    Chats(ServerReplacement server) throws JSONException {
        this.server = server;
        teachers = server.seed.getJSONArray("teachers");
        for (String type : new String[]{"GroupChatText", "GroupChatImg", "GroupChatDoc"}) {
            server.route(type, call -> take(call, type, "GroupChatAck"));
        }
        for (String type : new String[]{"TeacherChatText", "TeacherChatImg", "TeacherChatDoc"}) {
            server.route(type, call -> take(call, type, "TeacherChatAck"));
        }
        server.route("GroupChatAck", call -> forwardAck(call, "GroupChatAck"));
        server.route("TeacherChatAck", call -> forwardAck(call, "TeacherChatAck"));
    }

    /** The group's chat and its chats with the teachers of its lessons, for the client of a user joining it. */
    void start(ServerReplacement.Call call, String group) throws JSONException {
        call.reply("GroupChatStart", new JSONObject().put("group", group).put("name", server.schedule.group(group).getString("name")));
        for (String name : server.schedule.teachersOf(group)) {
            for (int i = 0; i < teachers.length(); i++) {
                JSONObject teacher = teachers.getJSONObject(i);
                if (teacher.getString("name").equalsIgnoreCase(name)) {
                    call.reply("TeacherChatStart", new JSONObject()
                            .put("teacher", teacher.getString("id"))
                            .put("name", teacher.getString("name"))
                            .put("group", group)
                            .put("avatar", teacher.getString("avatar")));
                }
            }
        }
    }

    private void take(ServerReplacement.Call call, String type, String ackType) throws JSONException {
        String uid = call.data.getString("uid");
        String id = server.newId();
        messages.add(new JSONObject().put("type", type).put("id", id).put("data", call.data));
        senders.put(uid, new String[]{id, call.client});
        call.reply(ackType, ack(id, uid, STATUS_SENT));
        final boolean[] received = {false};
        server.pushToGroup(call.data.getString("group"), call.client, type, call.data, () -> {
            if (!received[0]) {
                received[0] = true;
                server.push(call.client, ackType, ack(id, uid, STATUS_RECEIVED), null);
            }
        });
    }

    private void forwardAck(ServerReplacement.Call call, String ackType) throws JSONException {
        String[] sender = senders.get(call.data.getString("cuid"));
        if (sender != null) {
            server.push(sender[1], ackType, ack(sender[0], call.data.getString("cuid"), call.data.getInt("status")), null);
        }
    }

    private static JSONObject ack(String id, String uid, int status) {
        try {
            return new JSONObject().put("uid", id).put("cuid", uid).put("status", status);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
