package app.net;

/**
 * Hands the body UiThreadCallbackAlt read to its sink on the main thread.
 */
class DialogResponseTaskAlt implements Runnable {
    final UiThreadCallbackAlt callback;
    final String body;

    DialogResponseTaskAlt(UiThreadCallbackAlt callback, String body) {
        this.callback = callback;
        this.body = body;
    }

    @Override
    public void run() {
        callback.dialogSink.handleResponseBody(body);
    }
}
