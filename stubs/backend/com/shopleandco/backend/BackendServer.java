package com.shopleandco.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's own REST backend: a small HTTP server on 127.0.0.1 that answers the
 * endpoints the app's client code calls, from the data in store.json (beside this file). What is
 * posted is kept in memory for the life of the server.
 */
public class BackendServer {

    /** Answers one request: the query parameters, the body (or "") and the store. */
    public interface Handler {
        Object handle(Map<String, String> query, String body, JsonObject store);
    }

    private final HttpServer server;
    private final Map<String, Handler> routes = new LinkedHashMap<>();
    /** The data the server answers from; tests may change it while the server runs. */
    public final JsonObject store;

    public BackendServer() throws IOException {
        try (InputStream in = BackendServer.class.getResourceAsStream("store.json")) {
            store = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::answer);
        route("GET", "/v1/app_config", (query, body, data) -> data.get("app_config"));
        // The live sale the audience watches; one without a start time started with the server.
        long startedAt = System.currentTimeMillis() / 1000;
        route("GET", "/v1/live_video/current", (query, body, data) -> {
            JsonObject live = data.getAsJsonObject("live_video").deepCopy();
            JsonObject info = live.has("data") ? live.getAsJsonObject("data").getAsJsonObject("live_video") : null;
            if (info != null && !info.has("started_at")) info.addProperty("started_at", startedAt);
            return live;
        });
        route("GET", "/storefront", (query, body, data) -> data.get("storefront"));
        route("GET", "/v1/live_video/replays", (query, body, data) -> replays(query, data.getAsJsonObject("replays")));
        route("GET", "/v1/live_video/replay", (query, body, data) -> replay(query.getOrDefault("value", ""), data.getAsJsonObject("replays")));
    }

    /**
     * A page (replays.page_size) of the replays of a category ("" for all), newest first, after
     * the cursor (start_time and value of the last one shown; none for the first page); the
     * products are left to the replay's own answer.
     */
    private static JsonObject replays(Map<String, String> query, JsonObject replays) {
        String category = query.getOrDefault("category", "");
        String startTime = query.getOrDefault("start_time", "");
        String value = query.getOrDefault("value", "");
        List<JsonObject> videos = new ArrayList<>();
        for (JsonElement video : replays.getAsJsonArray("videos")) {
            JsonObject v = video.getAsJsonObject();
            if (category.isEmpty() || category.equals(v.get("category").getAsString())) videos.add(v);
        }
        Comparator<JsonObject> newestFirst = Comparator.<JsonObject>comparingLong(v -> v.get("start_time").getAsLong())
                .thenComparing(v -> v.get("value").getAsString()).reversed();
        videos.sort(newestFirst);
        JsonArray page = new JsonArray();
        JsonObject cursor = new JsonObject();
        cursor.addProperty("start_time", startTime.isEmpty() ? "0" : startTime);
        cursor.addProperty("value", value);
        for (JsonObject v : videos) {
            if (page.size() == replays.get("page_size").getAsInt()) break;
            if (!startTime.isEmpty() && newestFirst.compare(v, cursor) <= 0) continue;
            JsonObject card = v.deepCopy();
            card.remove("products");
            page.add(card);
        }
        return replayAnswer(page, page.size() == 0 ? "No more replays" : "");
    }

    /** One replay with its products (from replays.products, with the time each went live). */
    private static JsonObject replay(String value, JsonObject replays) {
        for (JsonElement video : replays.getAsJsonArray("videos")) {
            JsonObject v = video.getAsJsonObject().deepCopy();
            if (!value.equals(v.get("value").getAsString())) continue;
            JsonArray products = new JsonArray();
            for (JsonElement shown : v.getAsJsonArray("products")) {
                for (JsonElement product : replays.getAsJsonArray("products")) {
                    if (product.getAsJsonObject().get("id").equals(shown.getAsJsonObject().get("id"))) {
                        JsonObject p = product.getAsJsonObject().deepCopy();
                        p.add("product_start_time", shown.getAsJsonObject().get("product_start_time"));
                        products.add(p);
                    }
                }
            }
            v.add("products", products);
            JsonArray one = new JsonArray();
            one.add(v);
            return replayAnswer(one, "");
        }
        JsonObject answer = replayAnswer(new JsonArray(), "Replay not found");
        answer.addProperty("status", "failure");
        return answer;
    }

    private static JsonObject replayAnswer(JsonArray videos, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "success");
        answer.addProperty("message", message);
        answer.add("videos", videos);
        return answer;
    }

    /** Adds (or replaces) the handler of METHOD path. */
    public void route(String method, String path, Handler handler) {
        routes.put(method + " " + path, handler);
    }

    public BackendServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** http://127.0.0.1:port, where AppConfig.BASE_API_URL points during tests and the start. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private void answer(HttpExchange exchange) throws IOException {
        Handler handler = routes.get(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath());
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Object result = handler == null ? null : handler.handle(query(exchange.getRequestURI().getRawQuery()), body, store);
        int status = result == null ? 404 : 200;
        String text = result == null ? "{\"status\":\"failure\",\"error_message\":\"not found\"}"
                : result instanceof JsonElement ? result.toString() : String.valueOf(result);
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new LinkedHashMap<>();
        if (raw == null) return query;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            query.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return query;
    }
}
