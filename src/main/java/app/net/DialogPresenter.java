package app.net;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

/**
 * The categories and products window: listSpinner shows the categories (entries), channelSpinner
 * the chosen category's products (channels). Each request first puts a loading dialog in dialog,
 * which its loader then dismisses or writes on; a reply may open the image or the message dialog.
 */
public class DialogPresenter {
    final Context context;
    final int listId;
    final List<NamedCode> entries = new ArrayList<>();
    final List<Channel> channels = new ArrayList<>();
    AlertDialog dialog;
    AlertDialog window;
    Spinner listSpinner;
    Spinner channelSpinner;

    public DialogPresenter(Context context, int listId) {
        this.context = context;
        this.listId = listId;
    }

    /**
     * Shows the window with both spinners and loads the categories of list listId. Both buttons
     * order the chosen product: the positive one (DialogHost) for DialogResponseHandler, the
     * neutral one for DialogResultHandler.
     */
    public void open() {
        listSpinner = new Spinner(context);
        channelSpinner = new Spinner(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(listSpinner);
        layout.addView(channelSpinner);
        window = new AlertDialog.Builder(context).setView(layout)
                .setPositiveButton(android.R.string.ok, null)
                .setNeutralButton(android.R.string.search_go, null)
                .create();
        window.show();
        // Set after show, so that a press keeps the window open.
        window.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new DialogHost(this));
        window.getButton(DialogInterface.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                order(new DialogResultHandler(DialogPresenter.this, true));
            }
        });
        showLoading();
        ApiHelper.requestById(listId, new SpinnerBinder(this));
    }

    /**
     * Sends the chosen category and product as an order and hands the reply to loader. Does
     * nothing while either list is empty.
     */
    void order(SpinnerLoader loader) {
        if (entries.size() != 0 && channels.size() != 0) {
            NamedCode entry = entries.get(listSpinner.getSelectedItemPosition());
            Channel channel = channels.get(channelSpinner.getSelectedItemPosition());
            showLoading();
            ApiHelper.postParams(channel.getName(), entry.getCode(), channel.getCode(), "", 0, 0, loader);
        }
    }

    /** Puts a new loading dialog, with an empty message for its loader to fill, in dialog. */
    void showLoading() {
        dialog = new AlertDialog.Builder(context).setMessage("").create();
        dialog.show();
    }

    /** Replaces the loading dialog with one that shows the picture at url once it is loaded. */
    void showImageDialog(String url) {
        dialog.dismiss();
        ImageView image = new ImageView(context);
        dialog = new AlertDialog.Builder(context).setView(image)
                .setPositiveButton(android.R.string.ok, null)
                .create();
        new HttpClient().newCall(new RequestBuilder().url(url).build()).enqueue(new ImageCallback(this, image));
    }

    /** Replaces the loading dialog with one that shows text. */
    void showMessageDialog(String text, boolean cancelable) {
        dialog.dismiss();
        dialog = new AlertDialog.Builder(context).setMessage(text)
                .setCancelable(cancelable)
                .setPositiveButton(android.R.string.ok, null)
                .create();
        dialog.show();
    }
}
