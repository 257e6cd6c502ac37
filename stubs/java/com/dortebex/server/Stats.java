package com.dortebex.server;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Client, stats and promo area of the server replacement: UpdateClient records the client and
 * answers the promos (the university ones only to that university's users) and the active
 * channels; BehaviorStat and UTMStat are counted; a Test is echoed. An operator's pop-up goes to
 * every client known.
 */
class Stats {

    private final ServerReplacement server;
    private final Map<String, JSONObject> clients = new HashMap<>();
    private final Map<String, Integer> counts = new HashMap<>();

    Stats(ServerReplacement server) {
        this.server = server;
        server.route("UpdateClient", this::updateClient);
        server.route("BehaviorStat", call -> count("BehaviorStat/" + call.data.optString("action")));
        server.route("UTMStat", call -> count("UTMStat/" + call.data.optString("target") + "/" + call.data.optString("utm")));
        server.route("Test", call -> call.reply("Test", call.data));
    }

    private void updateClient(ServerReplacement.Call call) throws JSONException {
        clients.put(call.client, call.data);
        Accounts.User user = call.user();
        JSONObject group = user != null ? server.schedule.group(user.group) : null;
        String university = group != null ? server.schedule.universityOf(group) : "";
        JSONArray list = new JSONArray();
        JSONArray promos = server.seed.getJSONArray("promos");
        for (int i = 0; i < promos.length(); i++) {
            JSONObject promo = promos.getJSONObject(i);
            if (!promo.has("university") || promo.getString("university").equals(university)) {
                list.put(promo);
            }
        }
        call.reply("PromoResult", new JSONObject().put("list", list));
        call.reply("MTZResult", new JSONObject().put("channels", server.seed.getJSONArray("channels")));
    }

    /**
     * Queues a pop-up (its text and one of the app's actions, or "") for every client that has
     * sent UpdateClient; each gets it with its next request.
     */
    void popup(String body, String action) throws JSONException {
        JSONObject payload = new JSONObject().put("body", body).put("action", action);
        for (String client : clients.keySet()) {
            server.push(client, "PopupInfo", payload, null);
        }
    }

    private void count(String key) {
        counts.put(key, counts.containsKey(key) ? counts.get(key) + 1 : 1);
    }
}
