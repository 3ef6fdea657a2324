package app.net;

/**
 * Hands UiThreadCallback's failure to its sink on the main thread.
 */
class DialogFailureTask implements Runnable {
    final UiThreadCallback callback;

    DialogFailureTask(UiThreadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.dialogSink.showError();
    }
}
