package app.net;

/**
 * When run, passes the stored message to owner.loader.onResult.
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
      this.owner.loader.onResult(this.message);
   }
}
