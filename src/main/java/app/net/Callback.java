package app.net;

import java.io.IOException;

/**
 * Hears how an enqueued Call ended, on the call's own thread: its Response (body already read) or
 * the IOException that stopped it.
 */
public interface Callback {
    void onFailure(Call call, IOException e);

    void onResponse(Call call, Response response);
}
