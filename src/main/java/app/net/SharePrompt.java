package app.net;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The share prompt of the trial, not cancelable. Its four buttons (ViewClickHandler) share the
 * config's text until the stored share count reaches counter, open the two link addresses and the
 * more address; statusText shows the share count (CounterTextUpdater); its exit button
 * (DialogClickHandler) ends the app.
 */
class SharePrompt {
    final Context context;
    final int counter;
    final String keySeed;
    final String extraValue;
    final String firstValue;
    final String secondValue;
    final String uriSegment;
    final SharedPreferences prefs;
    final SharedPreferences.Editor editor;
    final TextView statusText;
    final AlertDialog dialog;

    SharePrompt(ConfigHost host, AccountInfo config) {
        context = host.context;
        counter = config.shareCount;
        keySeed = String.valueOf(config.shareCount);
        extraValue = config.shareMsg;
        firstValue = config.qqKey;
        uriSegment = config.groupKey;
        secondValue = config.moreUrl;
        prefs = host.prefs;
        editor = host.editor;
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        statusText = new TextView(context);
        layout.addView(statusText);
        ViewClickHandler clicks = new ViewClickHandler(this);
        for (int choice = 0; choice < 4; choice++) {
            // Each button shows and carries (as its tag) the label its choice expects, as the
            // program decodes it.
            Button button = new Button(context);
            String label = ViewClickHandler.label(choice);
            button.setText(label);
            button.setTag(label);
            button.setOnClickListener(clicks);
            layout.addView(button);
        }
        dialog = new AlertDialog.Builder(context).setTitle(config.title).setMessage(config.msg).setView(layout)
                .setCancelable(false)
                .setNegativeButton(android.R.string.cancel, new DialogClickHandler(this))
                .create();
    }

    // Hands text to the share sheet.
    void openShare(Context context, String text) {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
        context.startActivity(Intent.createChooser(send, null));
    }
}
