package app.net;

import QuavoMex.Auth.MainActivity;

import com.google.gson.Gson;

/**
 * The key check's reply (DialogTask): closes the progress dialog and hands the ApiResponse to
 * ResponseHandlerImpl, for the input field, and to ClockSyncListener, for the window.
 */
class AuthResponseHandler implements SpinnerLoader {
    final DialogTask task;

    AuthResponseHandler(DialogTask task) {
        this.task = task;
    }

    @Override
    public void onFailure() {
        MainActivity.getProgressDialog(task.activity).dismiss();
        listener().onCancel();
    }

    @Override
    public void onResult(String text) {
        MainActivity.getProgressDialog(task.activity).dismiss();
        ApiResponse response = new Gson().fromJson(text, ApiResponse.class);
        new ResponseHandlerImpl(new ConfigHost(task.activity)).onResult(response);
        listener().onResult(response);
    }

    private ClockSyncListener listener() {
        return new ClockSyncListener(MainActivity.getPopup(task.activity));
    }
}
