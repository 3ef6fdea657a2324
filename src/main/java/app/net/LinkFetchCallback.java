/*
 * Bridges fetch results to a SpinnerLoader on the main thread. onFailure posts a
 * FailureNotifyTask. onResponse first reads the whole body as a string on the calling thread, then
 * posts a SuccessNotifyTask carrying it.
 */
package app.net;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

final class LinkFetchCallback implements Callback {

    final SpinnerLoader source;

    LinkFetchCallback(final SpinnerLoader source) {
        this.source = source;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        new Handler(Looper.getMainLooper()).post(new FailureNotifyTask(this));
    }

    @Override
    public void onResponse(Call call, Response response) {
        final String responseText = response.body().string();

        new Handler(Looper.getMainLooper()).post(new SuccessNotifyTask(this, responseText));
    }
}
