// Stand-in server for the Spotify Web API (under /v1) and the app's gateway (not reachable from here): serves the
// library in stand-in-library.json with offset/limit paging, name search and bearer tokens it issues itself.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StandInServer implements HttpHandler {

    public static final int EXPIRES_IN = 3600;
    private static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private final JsonObject data;
    private final byte[] art;
    private final Map<String, JsonObject> artists = new LinkedHashMap<>();
    private final Map<String, JsonObject> albums = new LinkedHashMap<>();
    private final Map<String, JsonObject> tracks = new LinkedHashMap<>();
    private final Map<String, JsonObject> playlists = new LinkedHashMap<>();
    private final Map<String, Long> accessTokens = new ConcurrentHashMap<>();
    private final Set<String> refreshTokens = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
    private final List<JsonObject> remoteLogs = Collections.synchronizedList(new ArrayList<JsonObject>());
    private HttpServer server;
    private ExecutorService executor;
    private String base;

    private StandInServer() throws IOException {
        data = JsonParser.parseReader(new InputStreamReader(resource("/stand-in-library.json"), StandardCharsets.UTF_8))
                .getAsJsonObject();
        art = readAll(resource("/stand-in-art.png"));
        index(artists, data.getAsJsonArray("artists"));
        index(playlists, data.getAsJsonArray("playlists"));
        for (JsonElement e : data.getAsJsonArray("albums")) {
            JsonObject album = e.getAsJsonObject();
            albums.put(album.get("id").getAsString(), album);
            for (JsonElement t : album.getAsJsonArray("tracks")) {
                JsonObject track = t.getAsJsonObject();
                track.add("album", album.get("id"));
                if (!track.has("artists")) {
                    track.add("artists", album.get("artists"));
                }
                tracks.put(track.get("id").getAsString(), track);
            }
        }
    }

    /** Binds 127.0.0.1 on the given port (0: any free one) and starts serving. */
    public static StandInServer start(int port) throws IOException {
        StandInServer s = new StandInServer();
        s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.base = "http://127.0.0.1:" + s.port();
        s.server.createContext("/", s);
        s.server.setExecutor(s.executor = Executors.newCachedThreadPool());
        s.server.start();
        return s;
    }

    public static void main(String[] args) throws IOException {
        StandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(s.baseUrl());
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The gateway's endpoint; the Web API's is baseUrl() + "/v1". */
    public String baseUrl() {
        return base;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** Issues an access token that the /v1 part accepts for EXPIRES_IN seconds. */
    public String issueAccessToken() {
        String token = UUID.randomUUID().toString().replace("-", "");
        accessTokens.put(token, System.currentTimeMillis() + EXPIRES_IN * 1000L);
        return token;
    }

    /** Makes every access token issued so far expired; refresh tokens stay valid. */
    public void expireTokens() {
        for (String token : accessTokens.keySet()) {
            accessTokens.put(token, 0L);
        }
    }

    /** The JSON bodies posted to /remote-log, in order. */
    public List<JsonObject> remoteLogs() {
        synchronized (remoteLogs) {
            return new ArrayList<>(remoteLogs);
        }
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            // Any path under /art/ answers with the same PNG, whatever item it names, whereas each
            // Web API image URL gives that item's own picture.
            if (path.startsWith("/art/")) {
                send(ex, 200, "image/png", art);
            } else if (path.startsWith("/v1/")) {
                String auth = ex.getRequestHeaders().getFirst("Authorization");
                Long until = auth != null && auth.startsWith("Bearer ") ? accessTokens.get(auth.substring(7)) : null;
                if (until == null || until <= System.currentTimeMillis()) {
                    json(ex, 401, error(until == null ? "No token provided" : "The access token expired"));
                } else {
                    JsonElement body = webApi(path.substring(3), q);
                    json(ex, body == null ? 404 : 200, body == null ? error("Not found") : body);
                }
            } else {
                gateway(ex, ex.getRequestMethod() + " " + path, q);
            }
        } catch (Exception e) {
            json(ex, 500, error(String.valueOf(e)));
        }
    }

    private void gateway(HttpExchange ex, String call, Map<String, String> q) throws IOException {
        if (call.equals("POST /refresh-token")) {
            String refresh = q.get("refreshToken");
            if (q.get("code") != null) {
                refresh = UUID.randomUUID().toString().replace("-", "");
                refreshTokens.add(refresh);
            } else if (refresh == null || !refreshTokens.contains(refresh)) {
                json(ex, 401, error("Unknown refresh token"));
                return;
            }
            json(ex, 200, o("access_token", issueAccessToken(), "token_type", "Bearer", "expires_in", EXPIRES_IN,
                    "refresh_token", refresh, "scope", "user-read-private user-read-email user-library-read"
                            + " user-follow-read playlist-read-private streaming"));
        } else if (call.equals("GET /recommended")) {
            JsonArray list = new JsonArray();
            for (JsonElement e : data.getAsJsonArray("recommended")) {
                String[] uri = e.getAsString().split(":");
                JsonObject item = find(uri[1], uri[2]);
                String author = uri[1].equals("artist") ? item.get("name").getAsString()
                        : uri[1].equals("playlist") ? item.getAsJsonObject("owner").get("display_name").getAsString()
                        : artists.get(item.getAsJsonArray("artists").get(0).getAsString()).get("name").getAsString();
                JsonObject pic = uri[1].equals("track") ? albums.get(item.get("album").getAsString()) : item;
                list.add(o("type", uri[1], "name", item.get("name"), "author", author, "playUri", e,
                        "artUrl", base + pic.get("image").getAsString()));
            }
            json(ex, 200, list);
        } else if (call.equals("POST /remote-log")) {
            remoteLogs.add(JsonParser.parseReader(new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8))
                    .getAsJsonObject());
            json(ex, 200, new JsonObject());
        } else if (call.equals("GET /remote-log")) {
            json(ex, 200, GSON.toJsonTree(remoteLogs()));
        } else {
            json(ex, 404, error("Not found"));
        }
    }

    /** Answers a Web API path (without /v1); null when there is no such resource. */
    private JsonElement webApi(String path, Map<String, String> q) {
        JsonObject library = data.getAsJsonObject("library");
        switch (path) {
            case "/me":
                return data.get("user");
            case "/me/tracks":
                return page(wrap("track", shape("track", library.getAsJsonArray("tracks"))), q, path);
            case "/me/albums":
                return page(wrap("album", shape("album", library.getAsJsonArray("albums"))), q, path);
            case "/me/playlists":
                return page(shape("playlistSimple", library.getAsJsonArray("playlists")), q, path);
            // Followed artists are paged here by offset and limit, with offset-based next links.
            // The Web API pages this list by cursor, using an after value and a cursors object.
            case "/me/following":
                return "artist".equals(q.get("type"))
                        ? o("artists", page(shape("artist", library.getAsJsonArray("artists")), q, path)) : null;
            case "/search":
                JsonObject result = new JsonObject();
                // A request with no type parameter throws here and ends as a 500, where the Web
                // API answers 400. A type other than artist, album or track falls through
                // catalogue to the playlists.
                for (String type : q.get("type").split(",")) {
                    JsonArray hits = new JsonArray();
                    for (JsonObject item : catalogue(type).values()) {
                        // A hit is any item whose name contains q, ignoring case. The Web API's
                        // search also matches other fields and ranks its results.
                        if (item.get("name").getAsString().toLowerCase().contains(q.get("q").toLowerCase())) {
                            hits.add(item.get("id"));
                        }
                    }
                    String shape = type.equals("album") || type.equals("playlist") ? type + "Simple" : type;
                    result.add(type + "s", page(shape(shape, hits), q, path));
                }
                return result;
        }
        String[] p = path.split("/");
        if (p.length == 3 && p[1].equals("albums") && albums.containsKey(p[2])) {
            return item("album", p[2]);
        } else if (p.length == 5 && p[1].equals("users") && p[3].equals("playlists") && playlists.containsKey(p[4])) {
            return item("playlist", p[4]);
        }
        return null;
    }

    /** The Web API's JSON for one item; shape: artist, album, track or playlist, each alone or + "Simple". */
    private JsonObject item(String shape, String id) {
        String type = shape.replace("Simple", "");
        JsonObject src = find(type, id);
        JsonObject r = o("id", id, "name", src.get("name"), "uri", "spotify:" + type + ":" + id);
        if (!type.equals("track") && !shape.equals("artistSimple")) {
            // Each item gets a single 64 by 64 image entry whatever the picture's real size, while
            // the Web API usually lists several sizes.
            r.add("images", array(o("url", base + src.get("image").getAsString(), "width", 64, "height", 64)));
        }
        if (type.equals("artist") && !shape.equals("artistSimple")) {
            r.add("genres", src.get("genres"));
            r.add("followers", o("total", src.get("followers")));
        } else if (shape.equals("album")) {
            r.add("artists", array(shape("artistSimple", src.getAsJsonArray("artists"))));
            JsonArray ids = new JsonArray();
            for (JsonElement t : src.getAsJsonArray("tracks")) {
                ids.add(t.getAsJsonObject().get("id"));
            }
            r.add("tracks", page(shape("trackSimple", ids), query("limit=50"), "/albums/" + id + "/tracks"));
        } else if (type.equals("track")) {
            r.add("artists", array(shape("artistSimple", src.getAsJsonArray("artists"))));
            if (shape.equals("track")) {
                r.add("album", item("albumSimple", src.get("album").getAsString()));
            }
        } else if (type.equals("playlist")) {
            r.add("owner", src.get("owner"));
            JsonArray ids = src.getAsJsonArray("tracks");
            if (shape.equals("playlistSimple")) {
                r.add("tracks", o("total", ids.size()));
            } else {
                r.add("followers", o("total", src.get("followers")));
                String owner = src.getAsJsonObject("owner").get("id").getAsString();
                r.add("tracks", page(wrap("track", shape("track", ids)), query("limit=100"),
                        "/users/" + owner + "/playlists/" + id + "/tracks"));
            }
        }
        return r;
    }

    private List<JsonElement> shape(String shape, JsonArray ids) {
        List<JsonElement> list = new ArrayList<>();
        for (JsonElement id : ids) {
            list.add(item(shape, id.getAsString()));
        }
        return list;
    }

    /** Each item as {key: item}, as the saved-items and playlist-track lists hold them. */
    private static List<JsonElement> wrap(String key, List<JsonElement> items) {
        for (int i = 0; i < items.size(); i++) {
            items.set(i, o(key, items.get(i)));
        }
        return items;
    }

    private Map<String, JsonObject> catalogue(String type) {
        return type.equals("artist") ? artists : type.equals("album") ? albums
                : type.equals("track") ? tracks : playlists;
    }

    private JsonObject find(String type, String id) {
        return catalogue(type).get(id);
    }

    /** One page of all, as the Web API pages: offset and limit (default 20) from q, total, next. */
    private JsonObject page(List<JsonElement> all, Map<String, String> q, String path) {
        // A non-numeric offset or limit throws, and handle turns that into a 500, where the Web
        // API answers 400.
        int offset = q.containsKey("offset") ? Integer.parseInt(q.get("offset")) : 0;
        // Any limit is taken as given, with no upper bound. The Web API answers 400 when a limit
        // is beyond its range, which is 1 to 50 for the saved-item and search lists.
        int limit = q.containsKey("limit") ? Integer.parseInt(q.get("limit")) : 20;
        String next = null;
        if (offset + limit < all.size()) {
            Map<String, String> n = new LinkedHashMap<>(q);
            n.put("offset", String.valueOf(offset + limit));
            n.put("limit", String.valueOf(limit));
            StringBuilder url = new StringBuilder(base + "/v1" + path);
            for (Map.Entry<String, String> e : n.entrySet()) {
                url.append(url.indexOf("?") < 0 ? '?' : '&').append(e.getKey()).append('=')
                        .append(encode(e.getValue()));
            }
            next = url.toString();
        }
        // The page holds only items, total, offset, limit and next. The Web API's paging object
        // also carries href and previous.
        return o("items", array(all.subList(Math.min(offset, all.size()), Math.min(offset + limit, all.size()))),
                "total", all.size(), "offset", offset, "limit", limit, "next", next);
    }

    private static JsonObject o(Object... keysAndValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            Object v = keysAndValues[i + 1];
            o.add((String) keysAndValues[i], v instanceof JsonElement ? (JsonElement) v
                    : v == null ? JsonNull.INSTANCE : GSON.toJsonTree(v));
        }
        return o;
    }

    private static JsonArray array(List<? extends JsonElement> items) {
        JsonArray a = new JsonArray();
        for (JsonElement e : items) {
            a.add(e);
        }
        return a;
    }

    private static JsonArray array(JsonElement item) {
        return array(Collections.singletonList(item));
    }

    /**
     * Error bodies carry only a message, whereas the Web API's error object also has a status
     * field holding the HTTP code.
     */
    private static JsonObject error(String message) {
        return o("error", o("message", message));
    }

    private static void index(Map<String, JsonObject> into, JsonArray items) {
        for (JsonElement e : items) {
            into.put(e.getAsJsonObject().get("id").getAsString(), e.getAsJsonObject());
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        for (String pair : raw == null || raw.isEmpty() ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            q.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
        return q;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void json(HttpExchange ex, int code, JsonElement body) throws IOException {
        send(ex, code, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    private static InputStream resource(String name) {
        return StandInServer.class.getResourceAsStream(name);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
