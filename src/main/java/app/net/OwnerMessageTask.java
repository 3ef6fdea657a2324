package app.net;

/**
 * When run, passes the stored message to owner.outer.onResult.
 */
class OwnerMessageTask implements Runnable {
   final MainThreadCallback6 owner;
   final String message;

   OwnerMessageTask(MainThreadCallback6 owner, String message) {
      this.owner = owner;
      this.message = message;
   }

   @Override
   public void run() {
      this.owner.outer.onResult(this.message);
   }
}
