package app.net;

/**
 * Carries the response body to SpinnerLoader.onResult on the main thread.
 */
class SuccessRunnable2 implements Runnable {
    final ResponseCallback owner;
    final String message;


    SuccessRunnable2(ResponseCallback owner, String message) {
        this.owner =owner;
        this.message =message;
    }
    @Override
    public void run() {
        this.owner.owner.onResult(message);
    }
}
