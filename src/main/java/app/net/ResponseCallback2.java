package app.net;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

/**
 * Posts both outcomes to the main looper, so the listener runs on the UI thread.
 */
final class ResponseCallback2 implements Callback {
    final SpinnerLoader loader;

    ResponseCallback2(SpinnerLoader spinnerLoader) {
        this.loader = spinnerLoader;
    }

    @Override
    public void onFailure(Call call, IOException iOException) {
        new Handler(Looper.getMainLooper()).post(new FailureNotifier(this));
    }

    @Override
    public void onResponse(Call call, Response response) {
        // The body is read on the callback thread before posting, so the listener gets only the
        // text.
        String code = response.body().string();
        new Handler(Looper.getMainLooper()).post(new SuccessNotifier(
                this, code));
    }
}
