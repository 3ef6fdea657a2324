package QuavoMex.Auth;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

/**
 * The launcher: wave header, gradient title, round picture and a card with the key field and
 * its button. The button's click and the dialogs are set up by the key check.
 */
public class MainActivity extends Activity {
    EditText inputField;
    Button button;
    ProgressDialog progressDialog;
    String pageUrl;
    app.net.WebPopupDialog popup;
    // The config at start (ConfigHost): its prompts open from this context.
    public Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        inputField = (EditText) findViewById(R.id.input);
        button = (Button) findViewById(R.id.button);
        context = this;
        new app.net.ConfigHost(this).start();
        findViewById(R.id.avatar).setOnClickListener(v -> new app.net.DialogPresenter(this, 0).open());
        popup = new app.net.WebPopupDialog(this, new java.util.ArrayList<app.net.NamedCode>());
        popup.show();
        progressDialog = new ProgressDialog(this);
        // The key check: the entered key goes out while the progress dialog shows (DialogTask).
        button.setOnClickListener(v -> {
            progressDialog.show();
            new Handler(Looper.getMainLooper()).post(new app.net.DialogTask(this, inputField.getText().toString()));
        });
    }

    public static String getPageUrl(MainActivity activity) {
        return activity.pageUrl;
    }

    public static ProgressDialog getProgressDialog(MainActivity activity) {
        return activity.progressDialog;
    }

    public static app.net.WebPopupDialog getPopup(MainActivity activity) {
        return activity.popup;
    }

    public static EditText getInputField(MainActivity activity) {
        return activity.inputField;
    }
}
