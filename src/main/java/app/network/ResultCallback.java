package app.network;

/**
 * Outcome of an ApiRequest; code 1 marks a transport failure, an HTTP error status its own code.
 */
public interface ResultCallback {
    void onSuccess();

    void onFailure(int code);
}
