package app.net;

/**
 * Posted by ImageCallback when the picture fails to load: the image dialog opens without it.
 */
class DialogShowTask implements Runnable {
    final ImageCallback callback;

    DialogShowTask(ImageCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.presenter.dialog.show();
    }
}
