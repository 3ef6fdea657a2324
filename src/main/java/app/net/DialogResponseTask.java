package app.net;

/**
 * Hands the body UiThreadCallback read to its sink on the main thread.
 */
class DialogResponseTask implements Runnable {
    final UiThreadCallback callback;
    final String body;

    DialogResponseTask(UiThreadCallback callback, String body) {
        this.callback = callback;
        this.body = body;
    }

    @Override
    public void run() {
        callback.dialogSink.handleResponseBody(body);
    }
}
