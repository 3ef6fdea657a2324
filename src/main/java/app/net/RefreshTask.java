package app.net;

/**
 * Posted to the main looper by MainThreadCallback2.onFailure. The IOException is not passed on to
 * the loader.
 */
class RefreshTask implements Runnable {
    final MainThreadCallback2 owner;

    RefreshTask(MainThreadCallback2 owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.owner.onFailure();
    }
}
