package app.net;

/**
 * Receives the ad service's reply for a DialogResultHandler: its text goes to the message dialog,
 * a failure to the handler's own failure text.
 */
class AdDialogHandler implements SpinnerLoader {
    final DialogResultHandler outer;

    AdDialogHandler(DialogResultHandler outer) {
        this.outer = outer;
    }

    @Override
    public void onFailure() {
        outer.onFailure();
    }

    @Override
    public void onResult(String text) {
        outer.dialogHolder.showMessageDialog(text, outer.showDialog);
    }
}
