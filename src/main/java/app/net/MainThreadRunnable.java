package app.net;

/**
 * Posted to the main looper after a failed request so that load runs again.
 */
class MainThreadRunnable implements Runnable {
    MainThreadRunnable(MainThreadCallback6 mainthreadcallback6) {
        outer = mainthreadcallback6;
    }

    @Override
    public void run() {
        outer.outer.onFailure();
    }

    final MainThreadCallback6 outer;
}
