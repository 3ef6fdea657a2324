package app.net;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

final class LinkFetchCallbackAlt implements FetchCallback {

    final SpinnerLoader source;

    LinkFetchCallbackAlt(final SpinnerLoader source) {
        this.source = source;
    }

    @Override
    public void onFailure(FetchCall call, IOException e) {
        // Both outcomes are posted to the main looper instead of running on the callback thread.
        new Handler(Looper.getMainLooper()).post(new ReleaseRunnable(this));
    }

    @Override
    public void onResponse(FetchCall call, FetchResponse response) {
        // The body is read here, before posting, so the Runnable carries only the text.
        final String responseText = response.body().string();

        new Handler(Looper.getMainLooper()).post(new MainThreadMessageRunnable(this, responseText));
    }
}
