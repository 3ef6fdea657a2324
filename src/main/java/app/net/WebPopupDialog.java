package app.net;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A window with two spinners, a button and a page view. Opening it fills the second spinner from
 * the backend (SpinnerPopulator); the button asks for the page of the two chosen items
 * (ReflectiveDialogClickListener, MessageDialogHandler) and shows it here, where
 * UrlInterceptClient3 hands pay and app links outside and then starts the order check timer.
 * dialog is the message dialog those pieces write on.
 * The same window hosts its first list (SpinnerLoader2), the kept page whose link
 * AlertDialogSink finds, the key check (ClockSyncListener, ToastHandler), UrlInterceptClient2 and
 * UrlOverrideClient: their items are pendingItems and their loading dialog is dialog.
 */
public class WebPopupDialog {
    // How long the timer waits before it asks for the order's status.
    static final long CHECK_DELAY = 3000;

    final Context context;
    AlertDialog dialog;
    final AlertDialog window;
    final Spinner firstSpinner;
    final Spinner secondSpinner;
    final WebView webView;
    // NamedCode entries of the first spinner, Channel entries of the second.
    final List pendingItems = new ArrayList();
    final List loadedItems = new ArrayList();
    String title;
    // Sent along with every page the page view loads.
    final Map<String, String> extraHeaders = new HashMap<>();
    final Handler timer = new Handler(Looper.getMainLooper());
    // The context the key check's toast shows in.
    final Context handler;
    // The page of the first list, kept by SpinnerLoader2 from its reply.
    String pageUrl;
    // When the key check was accepted (ClockSyncListener), and when this window was made.
    long startTime;
    final long baseTime = System.currentTimeMillis();
    // The two codes of the last page asked for: the order the timer checks.
    int firstCode;
    int secondCode;

    public WebPopupDialog(Context context, List<NamedCode> items) {
        this.context = context;
        this.handler = context;
        pendingItems.addAll(items);
        firstSpinner = new Spinner(context, Spinner.MODE_DIALOG);
        firstSpinner.setAdapter(new ArrayAdapter<Object>(context, android.R.layout.simple_spinner_item, pendingItems));
        secondSpinner = new Spinner(context, Spinner.MODE_DIALOG);
        Button button = new Button(context);
        button.setText(android.R.string.ok);
        button.setOnClickListener(new ReflectiveDialogClickListener(this, context));
        webView = new WebView(context);
        webView.setWebViewClient(new UrlInterceptClient3(this, extraHeaders));
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(firstSpinner);
        layout.addView(secondSpinner);
        layout.addView(button);
        layout.addView(webView);
        window = new AlertDialog.Builder(context).setView(layout).create();
        // An empty message keeps the message view shown for the texts its loaders put on it.
        dialog = new AlertDialog.Builder(context).setMessage("").create();
    }

    // Shows the window and asks the backend for the second spinner's entries: those of the first
    // spinner's first entry (0 when it has none).
    // With no entries given, the first spinner's list is asked for first (SpinnerLoader2) while the
    // message dialog shows.
    public void show() {
        window.show();
        if (pendingItems.isEmpty()) {
            dialog.show();
            ApiHelper.requestById(0, new SpinnerLoader2(this));
            return;
        }
        ApiHelper.requestById(((NamedCode) pendingItems.get(0)).getCode(), new SpinnerPopulator(this));
    }

    // Orders the two chosen items and asks for their page (fields it has no value for stay empty);
    // shown says the message dialog shows meanwhile.
    void openPage(int firstCode, int secondCode, boolean shown) {
        this.firstCode = firstCode;
        this.secondCode = secondCode;
        if (shown) {
            dialog.show();
        }
        ApiHelper.postParams("", firstCode, secondCode, "", 0, 0, new MessageDialogHandler(this, shown));
    }

    // Shows the page under the title read with it; shown closes the message dialog opened for it.
    void showWebPage(String url, boolean shown) {
        if (shown) {
            dialog.dismiss();
        }
        window.setTitle(title);
        extraHeaders.put("Referer", url);
        webView.loadUrl(url, extraHeaders);
    }

    // After a link went outside to be paid: asks for the order's status a while later.
    void startTimer() {
        timer.postDelayed(new OrderCheckTask(this), CHECK_DELAY);
    }

    // Shows the window again (the key check was refused or failed).
    void showDialog() {
        window.show();
    }

    void dismiss() {
        window.dismiss();
    }

    // Asks for the kept page while the message dialog shows; AlertDialogSink hands what it finds
    // in it to openLink, or writes its text on the dialog.
    void loadPage() {
        dialog.show();
        new HttpClient().newCall(new RequestBuilder().url(pageUrl).build()).enqueue(new UiThreadCallback(new AlertDialogSink(this)));
    }

    // The link AlertDialogSink found: the message dialog closes and the link opens in the page
    // view, whose client hands pay and app links outside.
    static void openLink(WebPopupDialog popup, String link) {
        popup.dialog.dismiss();
        popup.webView.setWebViewClient(new UrlInterceptClient2(popup));
        popup.webView.loadUrl(link);
    }
}
