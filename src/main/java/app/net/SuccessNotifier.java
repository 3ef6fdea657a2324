package app.net;

/**
 * Delivers the response text to onResult on the main thread.
 */
class SuccessNotifier implements Runnable {
    final ResponseCallback2 callback;
    final String code;

    SuccessNotifier(ResponseCallback2 callback2, String val) {
        this.callback = callback2;
        this.code = val;
    }

    @Override
    public void run() {
        this.callback.loader.onResult(code);
    }
}
