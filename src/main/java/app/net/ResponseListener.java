/*
 * Callback that receives either an ApiResponse result or a cancellation notice.
 */
package app.net;

public interface ResponseListener {

    void onResult(ApiResponse response);

    void onCancel();
}
