package com.dortebex.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stands in for the app's own server (host timetable-host.example), which can't be had: a small
 * in-memory server on a loopback port, seeded from server/seed.json. Everything is mounted under
 * /timetable-host.example: POST api (message envelopes up, replies and waiting pushes down), POST
 * upload (raw bytes, header X-File-Name, answers the file's URL) and GET images/&lt;name&gt;. This
 * class is the core (HTTP, envelopes, per-client outbox, routing table); each area answers its own
 * message types.
 */
public class ServerReplacement {

    private static final String CONTEXT = "/timetable-host.example";

    /** One message type's answer, computed into the call's replies. */
    interface Route {
        void handle(Call call) throws JSONException;
    }

    /** One message taken from a client: its payload and the replies that go back with it. */
    class Call {
        final String client;
        final String cuid;
        final JSONObject data;
        final List<JSONObject> replies = new ArrayList<>();

        Call(String client, String cuid, JSONObject data) {
            this.client = client;
            this.cuid = cuid;
            this.data = data;
        }

        void reply(String type, JSONObject payload) {
            replies.add(envelope(type, cuid, payload));
        }

        /** The user bound to this client, or null before sign-in. */
        Accounts.User user() {
            return accounts.bound(client);
        }

        /** The bound user; before sign-in null, answering InvalidUserToken. */
        Accounts.User signedIn() throws JSONException {
            if (user() == null) {
                reply("InvalidUserToken", new JSONObject());
            }
            return user();
        }
    }

    /** A push waiting for its client; onTaken runs once it rides on a reply. */
    private static class Pending {
        final JSONObject envelope;
        final Runnable onTaken;

        Pending(JSONObject envelope, Runnable onTaken) {
            this.envelope = envelope;
            this.onTaken = onTaken;
        }
    }

    private final HttpServer http;
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, List<Pending>> outbox = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    /** Each client's messages already handled: one sent again before its Success came is only confirmed. */
    private final Set<String> handled = new HashSet<>();
    private long lastId;

    final JSONObject seed;
    final Accounts accounts;
    final Schedule schedule;
    final Chats chats;
    final Journal journal;
    final Stats stats;

    private ServerReplacement() throws IOException, JSONException {
        seed = new JSONObject(new String(readAll(ServerReplacement.class.getResourceAsStream("/server/seed.json")), StandardCharsets.UTF_8));
        // Each area puts its message types in the routing table.
        accounts = new Accounts(this);
        schedule = new Schedule(this);
        chats = new Chats(this);
        journal = new Journal(this);
        new Tasks(this);
        stats = new Stats(this);
        // A receipt for a message taken by the client: the Success every message gets is all.
        route("Success", call -> { });
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext(CONTEXT + "/api", this::api);
        http.createContext(CONTEXT + "/upload", this::upload);
        http.createContext(CONTEXT + "/images/", this::image);
    }

    /** Starts a fresh server on a free loopback port. */
    public static ServerReplacement start() throws IOException {
        try {
            ServerReplacement server = new ServerReplacement();
            server.http.start();
            return server;
        } catch (JSONException e) {
            throw new IOException("bad seed data", e);
        }
    }

    /** "http://127.0.0.1:&lt;port&gt;/timetable-host.example", the value for the app's serverUrl setting. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + CONTEXT;
    }

    public void stop() {
        http.stop(0);
    }

    /** An operator's pop-up to every client known: body, and one of the app's actions or "". */
    public synchronized void sendPopup(String body, String action) throws JSONException {
        stats.popup(body, action);
    }

    void route(String type, Route route) {
        routes.put(type, route);
    }

    /** A new server id (24 hex digits, like the ids the app makes itself). */
    synchronized String newId() {
        lastId = Math.max(lastId + 1, System.currentTimeMillis());
        return String.format("%024x", lastId);
    }

    JSONObject envelope(String type, String cuid, JSONObject payload) {
        JSONObject envelope = new JSONObject();
        try {
            envelope.put("type", type);
            envelope.put("uid", newId());
            envelope.put("cuid", cuid);
            envelope.put("data", payload.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return envelope;
    }

    /** Queues a message for a client; it goes down with that client's next reply. */
    void push(String client, String type, JSONObject payload, Runnable onTaken) {
        List<Pending> waiting = outbox.get(client);
        if (waiting == null) {
            waiting = new ArrayList<>();
            outbox.put(client, waiting);
        }
        waiting.add(new Pending(envelope(type, "", payload), onTaken));
    }

    /** Queues a message for every client bound to a member of the group, but the one given. */
    void pushToGroup(String group, String exceptClient, String type, JSONObject payload, Runnable onTaken) {
        for (String client : accounts.clientsOf(group)) {
            if (!client.equals(exceptClient)) {
                push(client, type, payload, onTaken);
            }
        }
    }

    private synchronized JSONObject take(JSONObject request) throws JSONException {
        String client = request.optString("client_id");
        JSONArray messages = request.optJSONArray("messages");
        JSONArray down = new JSONArray();
        for (int i = 0; messages != null && i < messages.length(); i++) {
            JSONObject up = messages.getJSONObject(i);
            if (!handled.add(client + up)) {
                down.put(envelope("Success", up.optString("cuid"), new JSONObject()));
                continue;
            }
            String type = up.optString("type");
            String data = up.optString("data");
            Call call = new Call(client, up.optString("cuid"), new JSONObject(data.isEmpty() ? "{}" : data));
            call.reply("Success", new JSONObject());
            Route route = routes.get(type);
            try {
                if (route != null) {
                    route.handle(call);
                } else {
                    call.reply("Error", new JSONObject().put("type", type));
                }
            } catch (JSONException | RuntimeException e) {
                call.reply("InternalServerError", new JSONObject().put("type", type));
            }
            for (JSONObject reply : call.replies) {
                down.put(reply);
            }
        }
        List<Pending> waiting = outbox.remove(client);
        for (int i = 0; waiting != null && i < waiting.size(); i++) {
            down.put(waiting.get(i).envelope);
            if (waiting.get(i).onTaken != null) {
                waiting.get(i).onTaken.run();
            }
        }
        return new JSONObject().put("messages", down);
    }

    private void api(HttpExchange exchange) throws IOException {
        try {
            JSONObject request = new JSONObject(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
            respond(exchange, 200, take(request).toString().getBytes(StandardCharsets.UTF_8));
        } catch (JSONException e) {
            respond(exchange, 400, e.getMessage().getBytes(StandardCharsets.UTF_8));
        }
    }

    private void upload(HttpExchange exchange) throws IOException {
        String given = exchange.getRequestHeaders().getFirst("X-File-Name");
        int dot = given != null ? given.lastIndexOf('.') : -1;
        String name = newId() + (dot >= 0 ? given.substring(dot) : "");
        byte[] bytes = readAll(exchange.getRequestBody());
        synchronized (this) {
            files.put(name, bytes);
        }
        respond(exchange, 200, (getBaseUrl() + "/images/" + name).getBytes(StandardCharsets.UTF_8));
    }

    private void image(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] bytes;
        synchronized (this) {
            bytes = files.get(path.substring(path.lastIndexOf('/') + 1));
        }
        if (bytes != null) {
            respond(exchange, 200, bytes);
        } else {
            respond(exchange, 404, new byte[0]);
        }
    }

    private static void respond(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length > 0 ? body.length : -1);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
