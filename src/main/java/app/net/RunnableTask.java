/*
 * Runnable that delivers the stored name to worker.source.onResult when it runs, so that callback
 * can be queued as a task.
 */
package app.net;

class RunnableTask implements Runnable {
    final LinkFetchCallbackAlt worker;
    final String name;

    RunnableTask(LinkFetchCallbackAlt worker, String name) {
        this.worker = worker;
        this.name = name;
    }

    @Override
    public void run() {
        this.worker.source.onResult(name);
    }
}
