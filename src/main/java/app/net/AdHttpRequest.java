package app.net;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Reaches the ad service (its stand-in is stubs/ads) on a worker thread and hands the reply text,
 * or the failure, to the handler on the main thread.
 */
class AdHttpRequest {
    /** The ad service's address; the start and the tests point it at the stand-in. */
    static String address = System.getProperty("ads.address", "http://127.0.0.1:8091/ad");

    static void fetch(final AdDialogHandler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String text = null;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection(Proxy.NO_PROXY);
                    try (InputStream in = connection.getInputStream()) {
                        text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                    }
                } catch (IOException e) {
                    // text stays null: the handler gets onFailure.
                }
                final String reply = text;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (reply == null) {
                            handler.onFailure();
                        } else {
                            handler.onResult(reply);
                        }
                    }
                });
            }
        }).start();
    }
}
