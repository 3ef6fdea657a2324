/*
 * Callback that receives either a timed response result or a cancellation notice.
 */
package app.net;

public interface ChunkListener {
    void onResult(TimedResponse response);

    void onCancel();

}
