/*
 * Sends wishlist changes for the signed-in customer to the backend. Each public method ends in
 * send, which builds a POST URL from the app id, the current user's id and the product id. It runs
 * the request on a new thread and posts the outcome back to the main looper. Only an HTTP 200
 * answer counts as success; any other code or any exception reports failure. The variant id is
 * accepted but never sent.
 */
package app.core.network;

import android.os.Handler;
import android.os.Looper;

import app.settings.AppConfig;
import app.settings.CurrentUserHolder;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * The signed-in customer's wishlist on the app's backend: adds and removes a product, answering on
 * the main thread whether the server took the change.
 */
public final class WishlistApi {

    public interface Callback {
        void onSuccess();

        void onFailure();
    }

    /** The same callback under the name the live product list uses. */
    public interface ResponseListener extends Callback {
    }

    private WishlistApi() {
    }

    public static void addToWishlist(String productId, Object variantId, Callback callback) {
        send("add", productId, callback);
    }

    public static void removeFromWishlist(String productId, Object variantId, Callback callback) {
        send("remove", productId, callback);
    }

    /**
     * addItem and removeItem only forward to addToWishlist and removeFromWishlist, so both names
     * behave the same.
     */
    public static void addItem(String productId, Object variantId, Callback callback) {
        addToWishlist(productId, variantId, callback);
    }

    public static void removeItem(String productId, Object variantId, Callback callback) {
        removeFromWishlist(productId, variantId, callback);
    }

    /**
     * Each call starts its own thread, so two quick calls for the same product may reach the
     * server in either order.
     */
    private static void send(String action, String productId, Callback callback) {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            boolean ok;
            try {
                // Both ids are URL-encoded. If getCurrentUser() returns null, reading .id throws,
                // and the catch below turns that into onFailure.
                String url = AppConfig.BASE_API_URL + "/v1/wishlist/" + action + "?appid=" + AppConfig.APP_ID
                        + "&customer_id=" + URLEncoder.encode(CurrentUserHolder.getCurrentUser().id, StandardCharsets.UTF_8.name())
                        + "&product_id=" + URLEncoder.encode(productId, StandardCharsets.UTF_8.name());
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setRequestMethod("POST");
                // Only 200 counts as success; for example, 201 or 204 reports failure.
                ok = connection.getResponseCode() == HttpURLConnection.HTTP_OK;
                connection.disconnect();
            } catch (Exception e) {
                ok = false;
            }
            // Copied into an effectively final local because the lambda below cannot capture ok,
            // which is assigned in two branches.
            boolean success = ok;
            main.post(() -> {
                if (success) callback.onSuccess();
                else callback.onFailure();
            });
        }).start();
    }
}
