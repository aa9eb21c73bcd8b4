package com.shopleandco.backend;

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
import java.util.LinkedHashMap;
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
        AccountRoutes.install(this);
        ReviewRoutes.install(this);
        ReplayRoutes.install(this);
        WishlistRoutes.install(this);
        LiveBroadcastRoutes.install(this);
        ClientProfileRoutes.install(this);
    }

    /** An answer with its own HTTP status (e.g. a refused request), instead of 200. */
    public static final class Reply {
        final int status;
        final Object body;

        public Reply(int status, Object body) {
            this.status = status;
            this.body = body;
        }
    }

    /** A success answer carrying data. */
    static JsonObject success(JsonElement data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "success");
        answer.add("data", data);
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
        int status = result == null ? 404 : result instanceof Reply ? ((Reply) result).status : 200;
        if (result instanceof Reply) result = ((Reply) result).body;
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
