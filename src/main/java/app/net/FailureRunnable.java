/*
 * Runs on the main thread to report a failed request to the SpinnerLoader reached through
 * ResponseCallback.owner.
 */
package app.net;

class FailureRunnable implements Runnable {
    final ResponseCallback owner ;

    FailureRunnable(ResponseCallback owner){
        this.owner =owner;
    }
    
    @Override
    public void run() {
        this.owner.owner.onFailure();
    }
}
