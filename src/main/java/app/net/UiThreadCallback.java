/*
 * Moves both outcomes of a Call onto the main thread. A failure posts a DialogFailureTask, a
 * response posts a DialogResponseTask carrying the body text, and both tasks are built with this
 * callback.
 */
package app.net;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

final class UiThreadCallback implements Callback {

    final MessageSink dialogSink;

    UiThreadCallback(MessageSink mDialogSink) {

        this.dialogSink = mDialogSink;

    }

    @Override
    public void onFailure(Call call, IOException e) {

        // A new Handler on the main Looper is made for each call, and the task runs later on the
        // main thread.
        Handler uiHandler = new Handler(Looper.getMainLooper());
        uiHandler.post(new DialogFailureTask(this));

    }

    @Override
    public void onResponse(Call call,
                           Response response) {

        ResponseBody responseBody = response.body();
        // The body is read into a String before posting, so only that String crosses to the main
        // thread.
        String responseBodyString = responseBody.string();

        Handler uiHandler = new Handler(Looper.getMainLooper());
        uiHandler.post(new DialogResponseTask(this, responseBodyString));

    }

}
