/*
 * When run, passes the stored string to onResult of the listener held by its MainThreadCallback7.
 */
package app.net;

class SuccessRunnable4 implements Runnable {
   final MainThreadCallback7 outer;
   final String message;

   SuccessRunnable4(MainThreadCallback7 outer, String message) {
      this.outer = outer;
      this.message = message;
   }

   @Override
   public void run() {
      this.outer.listener.onResult(this.message);
   }
}
