package app.net;

import QuavoMex.Auth.MainActivity;

public class DialogTask implements Runnable {

    final MainActivity activity;
    final String message;

    public DialogTask(MainActivity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void run() {
        // Posts only while the progress dialog is still showing. Once it is dismissed, the request
        // is skipped.
        if (MainActivity.getProgressDialog(this.activity).isShowing()) {
            ApiHelper.postSigned(MainActivity.getPageUrl(this.activity), message, new AuthResponseHandler(this));
        }
    }
}
