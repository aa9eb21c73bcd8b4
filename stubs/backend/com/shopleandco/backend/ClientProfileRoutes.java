package com.shopleandco.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * The merchant's app on the backend stand-in: the app details of store.json's "app_details" (by
 * app id), and the client details posted for an app, kept under "client_details". The app's
 * settings are its app config (GET /v1/app_config).
 */
final class ClientProfileRoutes {
    private ClientProfileRoutes() {
    }

    static void install(BackendServer server) {
        server.route("GET", "/v1/app_details", (query, body, store) -> {
            JsonObject details = store.getAsJsonObject("app_details");
            if (!details.has(query.get("appid"))) {
                JsonObject answer = new JsonObject();
                answer.addProperty("status", "failure");
                answer.addProperty("error_message", "No app with this id");
                return answer;
            }
            JsonArray data = new JsonArray();
            data.add(details.get(query.get("appid")));
            return BackendServer.success(data);
        });
        server.route("POST", "/v1/client_details", (query, body, store) -> {
            if (!store.has("client_details")) store.add("client_details", new JsonObject());
            store.getAsJsonObject("client_details").add(query.get("appid"), JsonParser.parseString(body));
            JsonObject answer = new JsonObject();
            answer.addProperty("status", "success");
            return answer;
        });
    }
}
