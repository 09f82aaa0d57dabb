/*
 * Callback pair: onSuccess gets the typed result, onError a code and message.
 */
package net.talveren.gamelib.payment;

/**
 * Receives the result of a payment library request.
 */
public interface PaymentListener<T> {

    void onSuccess(T response);

    void onError(int code, String response);
}
