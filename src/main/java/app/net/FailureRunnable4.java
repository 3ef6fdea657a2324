/*
 * When run, calls the no-argument onFailure of the listener held by its MainThreadCallback7.
 */
package app.net;

class FailureRunnable4 implements Runnable {
   final MainThreadCallback7 outer;

   FailureRunnable4(MainThreadCallback7 outer) {
      this.outer = outer;
   }

   @Override
   public void run() {
      this.outer.listener.onFailure();
   }
}
