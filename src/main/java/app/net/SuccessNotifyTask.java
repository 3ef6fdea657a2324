/*
 * A Runnable, posted to the main looper, that hands the fetched response text to the
 * SpinnerLoader's onResult.
 */
package app.net;

class SuccessNotifyTask implements Runnable {
    final LinkFetchCallback owner;

    final String url;

    SuccessNotifyTask(final LinkFetchCallback owner, final String url) {
        this.owner = owner;
        this.url = url;
    }

    @Override
    public void run() {
        owner.source.onResult(url);
    }
}
