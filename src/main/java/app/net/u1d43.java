package app.net;

import com.google.gson.Gson;

/**
 * Reads the token that an accepted key check's message carries (a TokenResponse in JSON) and hands
 * it to the callback. ClockSyncListener reaches it by name.
 */
public final class u1d43 {
    private u1d43() {
    }

    public static void \u1428(long time, String message, ReflectiveAction callback) throws Exception {
        TokenResponse response = new Gson().fromJson(message, TokenResponse.class);
        callback.apply(response);
    }
}
