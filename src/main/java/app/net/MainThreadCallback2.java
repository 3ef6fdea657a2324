package app.net;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

/**
 * Hands network results to the main thread. A failure posts RefreshTask, and a response posts its
 * body to UrlLoadTask.
 */
final class MainThreadCallback2 implements Callback {

    final SpinnerLoader owner;

    MainThreadCallback2(SpinnerLoader owner) {
        this.owner = owner;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new RefreshTask(this));
    }

    @Override
    public void onResponse(Call call, Response response) {
        // The body is read here, on the callback's thread, so the main-thread task gets a finished
        // string.
        String body = response.body().string();
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new UrlLoadTask(this, body));
    }
}
