package com.shopleandco.backend;

import com.google.gson.JsonObject;

/**
 * The host's side of a live sale on the backend stand-in, from store.json's "live_broadcast"
 * (its live id, state and currency) and "live_video" (its products, campaign and pinned index).
 * The live goes pending -> live (start) -> stopped (stop); only a pending live can be prepared,
 * otherwise the server's refusal is answered.
 */
final class LiveBroadcastRoutes {
    private LiveBroadcastRoutes() {
    }

    static void install(BackendServer server) {
        server.route("GET", "/v1/live_video/current_pending", (query, body, store) -> {
            JsonObject live = store.getAsJsonObject("live_broadcast");
            if (!"pending".equals(state(live))) return refusal(live);
            JsonObject data = new JsonObject();
            data.addProperty("id", live.get("id").getAsString());
            JsonObject video = new JsonObject();
            video.addProperty("agora_appid", live.get("agora_appid").getAsString());
            data.add("live_video", video);
            if (live.has("setup_done")) data.add("setup_done", live.get("setup_done"));
            data.add("products", sale(store).get("products"));
            return BackendServer.success(data);
        });
        server.route("GET", "/v1/live_video/current_live", (query, body, store) -> {
            JsonObject live = store.getAsJsonObject("live_broadcast");
            if (!"live".equals(state(live))) return refusal(live);
            JsonObject data = new JsonObject();
            JsonObject video = sale(store).getAsJsonObject("live_video").deepCopy();
            video.add("started_at", live.get("started_at"));
            data.add("live_video", video);
            data.add("products", sale(store).get("products"));
            for (String key : new String[]{"priceFormat", "priceSuffix", "currency_decimal_places"}) {
                if (live.has(key)) data.add(key, live.get(key));
            }
            return BackendServer.success(data);
        });
        server.route("POST", "/qualaro/live_video/start", (query, body, store) ->
                move(store.getAsJsonObject("live_broadcast"), query.get("live_id"), "pending", "live", query.get("agora_uid")));
        server.route("POST", "/qualaro/live_video/stop", (query, body, store) ->
                move(store.getAsJsonObject("live_broadcast"), query.get("live_id"), "live", "stopped", query.get("agora_uid")));
    }

    private static String state(JsonObject live) {
        return live.get("state").getAsString();
    }

    /** The sale's own data: the products, campaign and pinned index of store.json's live_video. */
    private static JsonObject sale(JsonObject store) {
        return store.getAsJsonObject("live_video").getAsJsonObject("data");
    }

    private static synchronized JsonObject move(JsonObject live, String liveId, String from, String to, String agoraUid) {
        JsonObject answer = new JsonObject();
        if (!live.get("id").getAsString().equals(liveId) || !from.equals(state(live)) || agoraUid == null || agoraUid.isEmpty()) {
            answer.addProperty("status", "failure");
            answer.addProperty("error_message", "The live video is " + state(live) + ".");
            return answer;
        }
        live.addProperty("state", to);
        live.addProperty("agora_uid", agoraUid);
        if (to.equals("live")) live.addProperty("started_at", System.currentTimeMillis() / 1000);
        answer.addProperty("status", "success");
        return answer;
    }

    private static JsonObject refusal(JsonObject live) {
        JsonObject answer = live.getAsJsonObject("refusal").deepCopy();
        answer.addProperty("status", "failure");
        return answer;
    }
}
