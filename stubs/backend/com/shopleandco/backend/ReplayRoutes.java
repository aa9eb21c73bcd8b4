package com.shopleandco.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * The replay endpoints (store.json "replays": page_size, the replays' products and the replays,
 * each naming its products with the time they went live): the list by cursor, one replay.
 */
public final class ReplayRoutes {

    private ReplayRoutes() {
    }

    static void install(BackendServer server) {
        server.route("GET", "/v1/live_video/replays", ReplayRoutes::replays);
        server.route("GET", "/v1/live_video/replay", ReplayRoutes::replay);
    }

    /**
     * A page (replays.page_size) of the replays of a category ("" for all), newest first, after
     * the cursor (start_time and value of the last one shown; none for the first page); the
     * products are left to the replay's own answer.
     */
    private static Object replays(Map<String, String> query, String body, JsonObject store) {
        JsonObject replays = store.getAsJsonObject("replays");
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
    private static Object replay(Map<String, String> query, String body, JsonObject store) {
        String value = query.getOrDefault("value", "");
        JsonObject replays = store.getAsJsonObject("replays");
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
}
