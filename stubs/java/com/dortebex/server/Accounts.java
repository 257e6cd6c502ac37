package com.dortebex.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Accounts area of the server replacement: e-mail and social sign-in, profiles, the binding of
 * client ids to users, and a user's joining a group (elder, chats, users list).
 */
class Accounts {

    static class User {
        String id;
        String email = "";
        String password = "";
        String name = "";
        String avatar = "";
        String group = "";
        String url = "";
        String access = "none";
    }

    private final ServerReplacement server;
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, User> byLogin = new HashMap<>();
    private final Map<String, User> byClient = new HashMap<>();

    Accounts(ServerReplacement server) {
        this.server = server;
        server.route("SignBoth", this::signBoth);
        server.route("RestorePassword", this::restorePassword);
        server.route("UpdateProfile", this::updateProfile);
        server.route("SignSocialVK", this::signSocialVK);
        server.route("SignSocialFB", this::signSocialFB);
        server.route("Logout", this::logout);
    }

    User bound(String client) {
        return byClient.get(client);
    }

    User get(String id) {
        return users.get(id);
    }

    List<User> membersOf(String group) {
        List<User> members = new ArrayList<>();
        for (User user : users.values()) {
            if (user.group.equals(group)) {
                members.add(user);
            }
        }
        return members;
    }

    List<String> clientsOf(String group) {
        List<String> clients = new ArrayList<>();
        for (Map.Entry<String, User> entry : byClient.entrySet()) {
            if (entry.getValue().group.equals(group)) {
                clients.add(entry.getKey());
            }
        }
        return clients;
    }

    /** Signs up when the e-mail is new, signs in when it exists and the password matches. */
    private void signBoth(ServerReplacement.Call call) throws JSONException {
        String email = call.data.getString("email").trim().toLowerCase();
        User user = byLogin.get(email);
        if (user == null) {
            user = create(email, "");
            user.email = email;
            user.password = call.data.getString("password");
        } else if (!user.password.equals(call.data.getString("password"))) {
            call.reply("IncorrectCredentials", new JSONObject());
            return;
        }
        signIn(call, user);
    }

    /**
     * No mail can be sent from here: a known e-mail answers a pop-up telling so (the restore
     * screen closes on it), an unknown one DataNotFound.
     */
    private void restorePassword(ServerReplacement.Call call) throws JSONException {
        String email = call.data.getString("email").trim().toLowerCase();
        if (byLogin.containsKey(email)) {
            call.reply("PopupInfo", new JSONObject()
                    .put("body", "Password restore instructions have been sent to " + email)
                    .put("action", ""));
        } else {
            call.reply("DataNotFound", new JSONObject());
        }
    }

    private void updateProfile(ServerReplacement.Call call) throws JSONException {
        User user = call.signedIn();
        if (user == null) {
            return;
        }
        user.avatar = call.data.optString("avatar");
        user.name = call.data.optString("name");
        user.email = call.data.optString("email");
        join(call, user, call.data.optString("group"));
    }

    private void signSocialVK(ServerReplacement.Call call) throws JSONException {
        signSocial(call, "vk:", call.data.optString("user_id"), "https://vk.com/id");
    }

    private void signSocialFB(ServerReplacement.Call call) throws JSONException {
        signSocial(call, "fb:", call.data.optString("userID"), "https://www.facebook.com/");
    }

    private void signSocial(ServerReplacement.Call call, String network, String socialId, String urlPrefix) throws JSONException {
        if (socialId.isEmpty()) {
            call.reply("SocialLoginError", new JSONObject());
            return;
        }
        User user = byLogin.get(network + socialId);
        if (user == null) {
            user = create(network + socialId, urlPrefix + socialId);
        }
        signIn(call, user);
    }

    private void logout(ServerReplacement.Call call) {
        byClient.remove(call.client);
    }

    /** A new user, without a name (a social sign-in carries none) until UpdateProfile gives one. */
    private User create(String login, String url) {
        User user = new User();
        user.id = server.newId();
        user.url = url;
        users.put(user.id, user);
        byLogin.put(login, user);
        return user;
    }

    private void signIn(ServerReplacement.Call call, User user) throws JSONException {
        byClient.put(call.client, user);
        call.reply("ProfileResult", new JSONObject()
                .put("avatar", user.avatar)
                .put("name", user.name)
                .put("email", user.email)
                .put("group", user.group)
                .put("id", user.id));
        join(call, user, user.group);
    }

    /**
     * Puts the user in the group. For a known group: the first member becomes its elder, the
     * client gets the group's settings and chats, and every member's client the new users list.
     */
    void join(ServerReplacement.Call call, User user, String group) throws JSONException {
        user.group = group;
        if (server.schedule.group(group) == null) {
            return;
        }
        server.journal.joined(user, call);
        server.chats.start(call, group);
        server.journal.pushUsersList(group, null);
    }
}
