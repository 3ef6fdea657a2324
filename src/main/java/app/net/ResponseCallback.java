/*
 * Moves both outcomes of a network call onto the main thread. A failure posts FailureRunnable, and
 * a response has its body read as a string on the calling thread and posted in SuccessRunnable2,
 * so SpinnerLoader is only called from the main looper.
 */
package app.net;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

final class ResponseCallback implements Callback {
    final SpinnerLoader owner;
    ResponseCallback(SpinnerLoader owner) {
        this.owner=owner;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        (new Handler(Looper.getMainLooper())).post(new FailureRunnable(this));
    }

    @Override
    public void onResponse(Call call, Response response) {
        // The body is read before posting, so the runnable carries only the string and not the
        // response.
        String body = response.body().string();
        (new Handler(Looper.getMainLooper())).post(new SuccessRunnable2(this, body));
    }

}
