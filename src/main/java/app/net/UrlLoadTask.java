/*
 * A Runnable that passes its stored url to onResult on the host's owner, on whatever thread runs
 * it.
 */
package app.net;

class UrlLoadTask implements Runnable {
    final MainThreadCallback2 host;

    final String url;

    UrlLoadTask(final MainThreadCallback2 host, final String url) {
        this.host = host;
        this.url = url;
    }

    @Override
    public void run() {
        host.owner.onResult(this.url);
    }
}
