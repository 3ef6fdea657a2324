/*
 * Moves both outcomes of a Call onto the main thread. A failure posts a DialogFailureTaskAlt, a
 * response posts a DialogResponseTaskAlt carrying the body text, and both tasks are built with
 * this callback.
 */
package app.net;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

final class UiThreadCallbackAlt implements Callback {

    final MessageSink dialogSink;

    UiThreadCallbackAlt(MessageSink mDialogSink) {

        this.dialogSink = mDialogSink;

    }

    @Override
    public void onFailure(Call call, IOException e) {

        // A new Handler on the main Looper is made for each call, and the task runs later on the
        // main thread.
        Handler uiHandler = new Handler(Looper.getMainLooper());
        uiHandler.post(new DialogFailureTaskAlt(this));

    }

    @Override
    public void onResponse(Call call,
                           Response response) {

        ResponseBody responseBody = response.body();
        // The body is read into a String before posting, so only that String crosses to the main
        // thread.
        String responseBodyString = responseBody.string();

        Handler uiHandler = new Handler(Looper.getMainLooper());
        uiHandler.post(new DialogResponseTaskAlt(this, responseBodyString));

    }

}
