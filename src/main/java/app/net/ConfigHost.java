package app.net;

import QuavoMex.Auth.MainActivity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;

/**
 * The app's config at start, made by MainActivity: counts the launch (CounterIncrementTask, which
 * also registers with the ad service) and asks the backend for the config, which UpdateChecker
 * takes. It holds what the prompts read: the context, the preferences and the update address
 * (pageInfo) that UriLaunchClickListener opens from adView.
 */
public class ConfigHost {
    final MainActivity activity;
    final Context context;
    final Context adView;
    final SharedPreferences prefs;
    final SharedPreferences.Editor editor;
    ResultList.Item pageInfo;

    public ConfigHost(MainActivity activity) {
        this.activity = activity;
        context = activity;
        adView = activity;
        prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        editor = prefs.edit();
    }

    public UpdateChecker start() {
        UpdateChecker checker = new UpdateChecker(this, CounterIncrementTask.stored(prefs));
        new Handler(Looper.getMainLooper()).post(new CounterIncrementTask(checker, checker.launches));
        ApiHelper.postJson(MainActivity.getPageUrl(activity), checker);
        return checker;
    }

    // Registers this launch with the ad service (AdHttpRequest's address, stand-in stubs/ads), on a
    // worker thread; its reply is not read.
    void registerAd() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(AdHttpRequest.address).openConnection(Proxy.NO_PROXY);
                    try (InputStream in = connection.getInputStream()) {
                        in.readAllBytes();
                    }
                } catch (Exception e) {
                    // No ad service: the launch is counted all the same.
                }
            }
        }).start();
    }
}
