package app.net;

/**
 * Receives the outcome of one ApiHelper call on the main thread: the failure, or the reply text.
 */
public interface SpinnerLoader {
    void onFailure();

    void onResult(String text);
}
