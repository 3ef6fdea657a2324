package app.net;

/**
 * Runs on the main thread. Every failure becomes onFailure, with no error detail passed on.
 */
class FailureNotifier implements Runnable {
    final ResponseCallback2 callback;

    FailureNotifier(ResponseCallback2 callback2) {
        this.callback = callback2;
    }

    @Override
    public void run() {
        this.callback.loader.onFailure();
    }
}
