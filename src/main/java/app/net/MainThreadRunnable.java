package app.net;

/**
 * Posted to the main looper after a failed request: the loader hears of the failure.
 */
class MainThreadRunnable implements Runnable {
    MainThreadRunnable(MainThreadCallback6 callback) {
        outer = callback;
    }

    @Override
    public void run() {
        outer.loader.onFailure();
    }

    final MainThreadCallback6 outer;
}
