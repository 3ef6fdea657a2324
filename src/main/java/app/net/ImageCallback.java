/*
 * Hands the result of a network call to the main thread. A failure posts a DialogShowTask, and a
 * response posts an ImageStreamTask that carries the response body's byte stream.
 */
package app.net;

import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

class ImageCallback implements Callback {
	final DialogPresenter presenter;
	final ImageView target;

	ImageCallback(DialogPresenter presenter, ImageView target) {
		this.presenter = presenter;
		this.target = target;
	}

	@Override
	public void onFailure(Call call, IOException e) {
		new Handler(Looper.getMainLooper()).post(new DialogShowTask(this));
	}

	@Override
	public void onResponse(Call call, Response response) {
		// The stream is opened here on the callback thread but is not read here; the posted task
		// gets it unread.
		InputStream is = response.body().byteStream();
		new Handler(Looper.getMainLooper()).post(new ImageStreamTask(this, is));
	}
}
