package com.shopleandco.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.util.Map;

/**
 * The review backend's endpoints (store.json "reviews": page_size and each product's reviews,
 * newest first): a product's reviews by page, a new review, a vote, one review's detail. Posted
 * reviews and votes are kept in the store; the voted flags are those of the one device.
 */
public final class ReviewRoutes {
    private static final int SHORT_CONTENT = 100;

    private ReviewRoutes() {
    }

    static void install(BackendServer server) {
        server.route("GET", "/v1/reviews", ReviewRoutes::page);
        server.route("POST", "/v1/reviews", ReviewRoutes::post);
        server.route("POST", "/v1/reviews/vote", ReviewRoutes::vote);
        server.route("GET", "/v1/reviews/detail", ReviewRoutes::detail);
    }

    private static JsonArray reviewsOf(JsonObject store, String productId) {
        JsonObject products = store.getAsJsonObject("reviews").getAsJsonObject("products");
        if (!products.has(productId)) products.add(productId, new JsonArray());
        return products.getAsJsonArray(productId);
    }

    public static Object page(Map<String, String> query, String body, JsonObject store) {
        int size = store.getAsJsonObject("reviews").get("page_size").getAsInt();
        int page = Integer.parseInt(query.getOrDefault("page", "1"));
        JsonArray all = reviewsOf(store, query.getOrDefault("product_id", ""));
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
            // the list carries the start of a long review; the detail carries all of it
            JsonObject review = all.get(i).getAsJsonObject().deepCopy();
            String content = review.get("content").getAsString();
            review.addProperty("read_more", content.length() > SHORT_CONTENT);
            if (content.length() > SHORT_CONTENT) review.addProperty("content", content.substring(0, SHORT_CONTENT) + "…");
            data.add(review);
        }
        JsonObject answer = BackendServer.success(data);
        answer.addProperty("page", page);
        answer.addProperty("has_more", page * size < all.size());
        return answer;
    }

    private static Object post(Map<String, String> query, String body, JsonObject store) {
        JsonObject request = JsonParser.parseString(body).getAsJsonObject();
        for (String field : new String[]{"app_id", "product_id", "customer_name", "rating", "content"}) {
            if (!request.has(field) || request.get(field).isJsonNull() || request.get(field).getAsString().trim().isEmpty()) {
                return refuse(422, field + " is required");
            }
        }
        float rating = request.get("rating").getAsFloat();
        if (rating < 1 || rating > 5) return refuse(422, "rating must be between 1 and 5");
        JsonObject review = new JsonObject();
        review.addProperty("id", "r" + (store.getAsJsonObject("reviews").get("next_id").getAsInt()));
        store.getAsJsonObject("reviews").addProperty("next_id", store.getAsJsonObject("reviews").get("next_id").getAsInt() + 1);
        review.addProperty("date", LocalDate.now().toString());
        review.addProperty("content", request.get("content").getAsString());
        review.addProperty("location", request.has("location") && !request.get("location").isJsonNull() ? request.get("location").getAsString() : "");
        review.addProperty("customer_name", request.get("customer_name").getAsString());
        review.addProperty("rating", rating);
        review.addProperty("votes_up", 0);
        review.addProperty("votes_down", 0);
        review.addProperty("verified_buyer", false);
        review.add("images", new JsonArray());
        JsonArray reviews = reviewsOf(store, request.get("product_id").getAsString());
        JsonArray newestFirst = new JsonArray();
        newestFirst.add(review);
        newestFirst.addAll(reviews);
        store.getAsJsonObject("reviews").getAsJsonObject("products").add(request.get("product_id").getAsString(), newestFirst);
        JsonArray data = new JsonArray();
        data.add(review);
        JsonObject answer = BackendServer.success(data);
        answer.addProperty("message", "Thank you for your review");
        return answer;
    }

    private static Object vote(Map<String, String> query, String body, JsonObject store) {
        JsonObject review = find(store, query.get("review_id"));
        if (review == null) return null;
        String type = JsonParser.parseString(body).getAsJsonObject().get("vote_type").getAsString();
        int up = review.get("votes_up").getAsInt();
        int down = review.get("votes_down").getAsInt();
        switch (type) {
            case "upvote": up++; break;
            case "upvote-cancel": up--; break;
            case "swap-to-upvote": up++; down--; break;
            case "downvote": down++; break;
            case "downvote-cancel": down--; break;
            case "swap-to-downvote": down++; up--; break;
            default: return refuse(422, "unknown vote_type " + type);
        }
        review.addProperty("votes_up", Math.max(up, 0));
        review.addProperty("votes_down", Math.max(down, 0));
        review.addProperty("upvoted", type.equals("upvote") || type.equals("swap-to-upvote"));
        review.addProperty("downvoted", type.equals("downvote") || type.equals("swap-to-downvote"));
        JsonArray data = new JsonArray();
        data.add(review);
        return BackendServer.success(data);
    }

    private static Object detail(Map<String, String> query, String body, JsonObject store) {
        JsonObject review = find(store, query.get("review_id"));
        return review == null ? null : BackendServer.success(review);
    }

    private static JsonObject find(JsonObject store, String reviewId) {
        for (Map.Entry<String, JsonElement> product : store.getAsJsonObject("reviews").getAsJsonObject("products").entrySet()) {
            for (JsonElement review : product.getValue().getAsJsonArray()) {
                if (review.getAsJsonObject().get("id").getAsString().equals(reviewId)) return review.getAsJsonObject();
            }
        }
        return null;
    }

    private static BackendServer.Reply refuse(int status, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "failure");
        answer.addProperty("message", message);
        return new BackendServer.Reply(status, answer);
    }
}
