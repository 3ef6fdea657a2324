/*
 * Network callback that hands outcomes to its SpinnerLoader on the main looper: a failure posts a
 * MainThreadRunnable, a success posts an OwnerMessageTask with the body text.
 */
package app.net;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

final class MainThreadCallback6 implements Callback {
    MainThreadCallback6(SpinnerLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        (new Handler(Looper.getMainLooper())).post(new MainThreadRunnable(this));
    }

    @Override
    public void onResponse(Call call, Response response) {
        // The body is read here, on the callback's thread, so only the finished string is posted.
        String s = response.body().string();
        (new Handler(Looper.getMainLooper())).post(new OwnerMessageTask(this, s));
    }

    final SpinnerLoader loader;
}
