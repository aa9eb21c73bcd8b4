package com.qualaro.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.qualaro.robin.kotlin.MyApplicationKt;
import com.qualaro.robin.storage.Preferences;
import com.qualaro.robin.storage.WishlistStore;
import com.qualaro.robin.storage.WishlistUtils;
import com.shopleandco.R;

import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.UUID;

/** Small text, id and screen helpers. */
public class StringUtils {

    /** Trimmed text with runs of white space made one space ("" for null). */
    public static String sanitize(String text) {
        if (text == null) {
            return "";
        }
        // Java's \s matches ASCII white space only, so a non-breaking space is kept. For example,
        // " a \n b " gives "a b".
        return text.replaceAll("\\s+", " ").trim();
    }

    /** The width of the screen in pixels, the size images are loaded at. */
    public static int getImageWidth() {
        // System resources need no context. This is the display's full width, not the window's.
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    /** Two digits, for clock times ("05"). */
    public static NumberFormat getNumberFormat() {
        // A new instance per call. For example, 5 gives "05" and 123 stays "123".
        return new DecimalFormat("00");
    }

    public static NumberFormat getTimeFormat() {
        return getNumberFormat();
    }

    public static void setToolbarTitle(Activity activity, String title) {
        // A support action bar takes the title. Otherwise it goes to the activity's own title.
        if (activity instanceof AppCompatActivity && ((AppCompatActivity) activity).getSupportActionBar() != null) {
            ((AppCompatActivity) activity).getSupportActionBar().setTitle(title);
        } else {
            activity.setTitle(title);
        }
    }

    /** A user id usable as a Firebase key (no '.', '#', '$', '[', ']' or '/'). */
    public static String formatId(String userId) {
        return userId == null ? "" : userId.replaceAll("[.#$\\[\\]/]", "_");
    }

    /**
     * The numeric part of a Shopify id, whichever form it comes in: "123",
     * "gid://shopify/ProductVariant/123" or that gid in base64.
     */
    public static String normalizeId(String id) {
        if (id == null) {
            return "";
        }
        String value = id.trim();
        // Plain digits and gids are used as they are. Any other text is tried as base64.
        if (!value.startsWith("gid://") && !value.matches("\\d+")) {
            try {
                // Text that decodes to something other than a gid is kept in its original form.
                String decoded = new String(Base64.decode(value, Base64.DEFAULT), StandardCharsets.UTF_8);
                if (decoded.startsWith("gid://")) {
                    value = decoded;
                }
            } catch (IllegalArgumentException e) {
                // not base64: kept as it is
            }
        }
        return value.substring(value.lastIndexOf('/') + 1);
    }

    /** This device's id as a chat sender, made once and kept. */
    public static String getSenderId() {
        // "" means no id yet. Once the preferences are cleared, a new id is made.
        String senderId = Preferences.getString("sender_id");
        if (senderId.isEmpty()) {
            senderId = UUID.randomUUID().toString();
            Preferences.putString("sender_id", senderId);
        }
        return senderId;
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /** The image shown while a picture loads. */
    public static int getPlaceholderDrawable() {
        return R.drawable.img_placeholder;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service or no active network both count as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Removes the signed-out user's local data: the wishlist and the saved addresses. */
    public static void clearUserData() {
        // Uses its own store instance and closes it afterwards. The cart is kept.
        WishlistStore store = new WishlistStore(MyApplicationKt.app);
        WishlistUtils.clear(store);
        store.clearAddresses();
        store.close();
    }
}
