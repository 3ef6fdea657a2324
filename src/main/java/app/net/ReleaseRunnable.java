package app.net;

/**
 * Posted to the main looper by LinkFetchCallbackAlt.onFailure. It reports the failed fetch to
 * source without the IOException.
 */
class ReleaseRunnable implements Runnable {
    final LinkFetchCallbackAlt owner;

    ReleaseRunnable(LinkFetchCallbackAlt owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.source.onFailure();
    }
}
