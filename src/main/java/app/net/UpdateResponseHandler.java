package app.net;

import android.app.AlertDialog;

import com.google.gson.Gson;

/**
 * The update list's reply: keeps its first item as the host's update address and shows the update
 * prompt with the config's update text. Its launch button opens the address and ends the app
 * (UriLaunchClickListener); its copy button copies the address (CopyClipboardListener).
 */
class UpdateResponseHandler implements SpinnerLoader {
    final UpdateChecker host;
    AlertDialog dialog;

    UpdateResponseHandler(UpdateChecker host) {
        this.host = host;
    }

    @Override
    public void onFailure() {
    }

    @Override
    public void onResult(String text) {
        ResultList result = new Gson().fromJson(text, ResultList.class);
        if (result == null || result.data == null || result.data.items == null || result.data.items.isEmpty()) {
            return;
        }
        host.owner.pageInfo = result.data.items.get(0);
        dialog = new AlertDialog.Builder(host.owner.activity.context).setTitle(host.config.title)
                .setMessage(host.config.updataMsg)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new UriLaunchClickListener(new LaunchChecker(host.owner)))
                .setNeutralButton(android.R.string.copy, new CopyClipboardListener(this, result))
                .show();
    }
}
