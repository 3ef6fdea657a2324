package app.net;

import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * Posted by ImageCallback with the picture's body stream: decodes it into the target view, then
 * opens the image dialog.
 */
class ImageStreamTask implements Runnable {
    final ImageCallback callback;
    final InputStream stream;

    ImageStreamTask(ImageCallback callback, InputStream stream) {
        this.callback = callback;
        this.stream = stream;
    }

    @Override
    public void run() {
        callback.target.setImageBitmap(BitmapFactory.decodeStream(stream));
        try {
            stream.close();
        } catch (IOException ignored) {
            // The picture is already read.
        }
        callback.presenter.dialog.show();
    }
}
