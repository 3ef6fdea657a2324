package app.net;

/**
 * Takes a reply that UiThreadCallback(Alt) moved to the main thread: its failure, or its body.
 */
interface MessageSink {
    void showError();

    void handleResponseBody(String responseBody);
}
