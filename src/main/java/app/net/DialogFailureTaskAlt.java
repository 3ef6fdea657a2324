package app.net;

/**
 * Hands UiThreadCallbackAlt's failure to its sink on the main thread.
 */
class DialogFailureTaskAlt implements Runnable {
    final UiThreadCallbackAlt callback;

    DialogFailureTaskAlt(UiThreadCallbackAlt callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.dialogSink.showError();
    }
}
