/*
 * Adapts an HTTP Callback to a SpinnerLoader by posting results to the Android main thread. A
 * failure posts FailureRunnable4, and a response posts SuccessRunnable4 with the body read as a
 * string.
 */
package app.net;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

final class MainThreadCallback7 implements Callback {
   final SpinnerLoader listener;

   MainThreadCallback7(SpinnerLoader listener) {
      this.listener = listener;
   }

   @Override
   public void onFailure(Call call, IOException error) {
      (new Handler(Looper.getMainLooper())).post(new FailureRunnable4(this));
   }

   @Override
   public void onResponse(Call call, Response response) {
      // The body is read on the callback's thread, before anything is posted to the main thread.
      String body = response.body().string();
      (new Handler(Looper.getMainLooper())).post(new SuccessRunnable4(this, body));
   }
}
