package com.qualaro.robin.callback;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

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
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                try {
                    connection.setRequestMethod(method);
                    connection.setRequestProperty("Accept", "application/json");
                    if (body != null) {
                        connection.setDoOutput(true);
                        connection.setRequestProperty("Content-Type", "application/json");
                        try (OutputStream out = connection.getOutputStream()) {
                            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                        }
                    }
                    int code = connection.getResponseCode();
                    if (code / 100 != 2) throw new IOException("HTTP " + code);
                    ByteArrayOutputStream text = new ByteArrayOutputStream();
                    try (InputStream in = connection.getInputStream()) {
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) != -1; ) text.write(buffer, 0, n);
                    }
                    JSONObject response = new JSONObject(text.toString("UTF-8"));
                    MAIN.post(() -> callback.onSuccess(response));
                } finally {
                    connection.disconnect();
                }
            } catch (Exception e) {
                String message = String.valueOf(e.getMessage());
                MAIN.post(() -> callback.onFailure(message));
            }
        }).start();
    }
}
