package com.shopleandco.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Map;

/**
 * The wishlist backend's endpoints: a signed-in customer's product added to or removed from their
 * wishlist (store "wishlists": customer id → product ids, kept for the life of the server).
 */
public final class WishlistRoutes {

    private WishlistRoutes() {
    }

    static void install(BackendServer server) {
        server.route("POST", "/v1/wishlist/add", (query, body, store) -> change(query, store, true));
        server.route("POST", "/v1/wishlist/remove", (query, body, store) -> change(query, store, false));
    }

    /** The product ids on the customer's wishlist. */
    public static JsonArray of(JsonObject store, String customerId) {
        if (!store.has("wishlists")) store.add("wishlists", new JsonObject());
        JsonObject all = store.getAsJsonObject("wishlists");
        if (!all.has(customerId)) all.add(customerId, new JsonArray());
        return all.getAsJsonArray(customerId);
    }

    private static Object change(Map<String, String> query, JsonObject store, boolean add) {
        String customer = query.getOrDefault("customer_id", "");
        String product = query.getOrDefault("product_id", "");
        if (customer.isEmpty() || product.isEmpty()) {
            return new BackendServer.Reply(422, "{\"status\":\"failure\",\"error_message\":\"customer_id and product_id are required\"}");
        }
        JsonArray list = of(store, customer);
        JsonPrimitive id = new JsonPrimitive(product);
        list.remove(id);
        if (add) list.add(id);
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "success");
        return answer;
    }
}
