package com.qualaro.robin.callback;

import android.os.Handler;
import android.os.Looper;

import com.qualaro.robin.kotlin.data.remote.JsonHttp;

import org.json.JSONObject;

import java.util.Collections;

/**
 * JSON calls to the app's backend. Each call runs on its own thread; the answer of a 2xx response
 * (whatever its status field says) or the failure reaches the callback on the main thread.
 */
public class ApiClient {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void get(String url, CheckoutCallback<JSONObject> callback) {
        send("GET", url, null, callback);
    }

    public static void post(String url, JSONObject body, CheckoutCallback<JSONObject> callback) {
        send("POST", url, body, callback);
    }

    private static void send(String method, String url, JSONObject body, CheckoutCallback<JSONObject> callback) {
        // One new thread per call, so callbacks arrive in the order calls finish, not the order
        // they were made.
        new Thread(() -> {
            try {
                // A null body is passed as null, not as the text "null", so a GET sends no body;
                // no extra headers are added.
                String text = JsonHttp.INSTANCE.call(method, url, body == null ? null : body.toString(), Collections.emptyMap());
                // An answer that is not a JSON object throws here and reaches onFailure instead of
                // onSuccess.
                JSONObject response = new JSONObject(text);
                MAIN.post(() -> callback.onSuccess(response));
            } catch (Exception e) {
                // String.valueOf turns a null message into the text "null", so onFailure never
                // receives null.
                String message = String.valueOf(e.getMessage());
                MAIN.post(() -> callback.onFailure(message));
            }
        }).start();
    }
}
