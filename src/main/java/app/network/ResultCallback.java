package app.network;

/**
 * Outcome of an ApiRequest; code 1 marks a transport failure.
 */
public interface ResultCallback {
    void onSuccess();

    void onFailure(int code);
}
