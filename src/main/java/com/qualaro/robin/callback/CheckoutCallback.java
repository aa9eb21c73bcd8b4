package com.qualaro.robin.callback;

/**
 * The result of an asynchronous call: onSuccess with its value, or a failure message. Some
 * callers report failures as onError, others as onFailure: both reach onFailure.
 */
public interface CheckoutCallback<T> {
    void onSuccess(T result);

    void onFailure(String message);

    /**
     * An implementer that overrides onError stops it forwarding to onFailure.
     */
    default void onError(String message) {
        onFailure(message);
    }
}
