/*
 * Works like LinkFetchCallback for a SpinnerLoader. A failure posts a ReleaseRunnable, and a
 * response posts a RunnableTask with the body text, both on the main looper. The body is read
 * before posting.
 */
package app.net;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

final class LinkFetchCallbackAlt implements Callback {

    final SpinnerLoader source;

    LinkFetchCallbackAlt(final SpinnerLoader source) {
        this.source = source;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        new Handler(Looper.getMainLooper()).post(new ReleaseRunnable(this));
    }

    @Override
    public void onResponse(Call call, Response response) {
        final String responseText = response.body().string();

        new Handler(Looper.getMainLooper()).post(new RunnableTask(this, responseText));
    }
}
