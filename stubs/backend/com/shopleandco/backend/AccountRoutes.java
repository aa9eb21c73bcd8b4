package com.shopleandco.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;

/**
 * The account endpoints: a shopper's orders by email (store.json "orders", newest first), and price
 * testing: registering a device (a new device id and session token) and refreshing a registered
 * device's session at /v4/priceTesting/{deviceId}. Devices are kept in store.json "price_testing".
 */
public final class AccountRoutes {

    private AccountRoutes() {
    }

    static void install(BackendServer server) {
        server.route("GET", "/v1/orders", (query, body, store) -> orders(query, store));
        server.route("POST", "/v4/priceTesting", (query, body, store) -> register(server, body, store));
        for (String deviceId : server.store.getAsJsonObject("price_testing").getAsJsonObject("devices").keySet()) {
            routeDevice(server, deviceId);
        }
    }

    private static Object orders(Map<String, String> query, JsonObject store) {
        JsonObject orders = store.getAsJsonObject("orders");
        String email = query.getOrDefault("email", "");
        return BackendServer.success(orders.has(email) ? orders.get(email) : new JsonArray());
    }

    private static Object register(BackendServer server, String body, JsonObject store) {
        JsonObject devices = store.getAsJsonObject("price_testing").getAsJsonObject("devices");
        String deviceId = String.valueOf(100 + devices.size());
        JsonObject device = JsonParser.parseString(body).getAsJsonObject();
        devices.add(deviceId, device);
        routeDevice(server, deviceId);
        return session(device, deviceId);
    }

    private static void routeDevice(BackendServer server, String deviceId) {
        server.route("POST", "/v4/priceTesting/" + deviceId, (query, body, store) -> {
            JsonObject device = store.getAsJsonObject("price_testing").getAsJsonObject("devices").getAsJsonObject(deviceId);
            device.addProperty("abOption", JsonParser.parseString(body).getAsJsonObject().get("abOption").getAsString());
            return session(device, deviceId);
        });
    }

    /** A new session token for the device (counted per device). */
    private static JsonObject session(JsonObject device, String deviceId) {
        int sessions = device.has("sessions") ? device.get("sessions").getAsInt() + 1 : 1;
        device.addProperty("sessions", sessions);
        JsonObject answer = new JsonObject();
        answer.addProperty("sessionToken", "session-" + deviceId + "-" + sessions);
        answer.addProperty("deviceId", Integer.parseInt(deviceId));
        return answer;
    }
}
