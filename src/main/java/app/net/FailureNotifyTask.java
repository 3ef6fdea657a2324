/*
 * A Runnable, posted to the main looper, that reports a failed fetch by calling onFailure on the
 * callback's SpinnerLoader.
 */
package app.net;

class FailureNotifyTask implements Runnable {
    final LinkFetchCallback owner;

    FailureNotifyTask(final LinkFetchCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.source.onFailure();
    }
}
