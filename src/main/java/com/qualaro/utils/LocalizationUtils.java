package com.qualaro.utils;

import java.util.Locale;

import org.json.JSONObject;

/**
 * The store's own texts by translation key, for the selected language. A key without a text
 * gives the caller's fallback (or "" where no fallback is passed).
 */
public class LocalizationUtils {
    /** The texts of the selected language, by translation key. */
    public static JSONObject translations = new JSONObject();

    /**
     * A null key and a key without a text both give "".
     */
    public static String translate(String key) {
        if (key == null) {
            return "";
        }
        return translations.optString(key, "");
    }

    public static String translate(String key, String fallback) {
        String text = translate(key);
        // An empty translation counts as missing and gives the fallback.
        return text.isEmpty() ? fallback : text;
    }

    /** The text for the object's translate_key, else its name. */
    public static String translateName(JSONObject object) {
        // Without a translate_key, or with no text for it, the object's name is used. The result
        // is "" when the object has neither.
        String text = translate(object.optString("translate_key", ""));
        return text.isEmpty() ? object.optString("name", "") : text;
    }

    /**
     * The alternative names below all behave like translate(key, fallback).
     */
    public static String translateOrDefault(String key, String fallback) {
        return translate(key, fallback);
    }

    public static String fetchTranslation(String key, String fallback) {
        return translate(key, fallback);
    }

    public static String localize(String key, String fallback) {
        return translate(key, fallback);
    }

    public static String getLocalizedString(String key, String fallback) {
        return translate(key, fallback);
    }

    public static String getTextOrDefault(String key, String fallback) {
        return translate(key, fallback);
    }

    /**
     * The device language code, e.g. "en". This can differ from the store's selected language.
     */
    public static String getDeviceLanguage() {
        return Locale.getDefault().getLanguage();
    }
}
