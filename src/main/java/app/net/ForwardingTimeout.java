/*
 * Forwards every Timeout query and setter to a replaceable delegate, so a holder can swap the
 * underlying timeout with setDelegate while callers keep one reference. The constructor and
 * setDelegate both reject a null delegate with an IllegalArgumentException, so delegate is never
 * null. The forwarded setters return whatever the delegate returns, not this wrapper, so chained
 * calls continue on the delegate.
 */
package app.net;

import java.io.InterruptedIOException;
import java.util.concurrent.TimeUnit;

public class ForwardingTimeout extends Timeout {
   private static final byte[] decodeTable = new byte[]{36, -69, 76, -1, 3, -3, 11, 2, 10, -15, 19, 73, -25, 4, 33, -74, -3, 13, 4};
   private static int decodeSeed = 161;
   private Timeout delegate;

   public ForwardingTimeout(Timeout delegate) {
      if(delegate == null) {
         int code;
         // Both null checks build their message from the same keys, each derived from table entry
         // 3.
         throw new IllegalArgumentException(decodeString(code = decodeTable[3] + 1, code, code).intern());
      } else {
         this.delegate = delegate;
      }
   }

   // Decodes an obfuscated string from the table.
   private static String decodeString(int valueKey, int indexKey, int lengthKey) {
      // Produces 16 - 4*lengthKey bytes starting from 100 + 4*valueKey. Each later byte is the
      // previous one minus the next table entry plus 4, reading from index 4 - 3*indexKey onward.
      int length = 16 - lengthKey * 4;
      byte[] table = decodeTable;
      int index = 4 - indexKey * 3;
      int value = 100 + valueKey * 4;
      byte[] out = new byte[length];
      int pos = 0;
      if(table == null) {
         int previous = index;
         ++index;
         value = previous + -value + 4;
      }

      while(true) {
         out[pos] = (byte)value;
         ++pos;
         if(pos == length) {
            return new String(out, 0);
         }

         byte step = table[index];
         ++index;
         value = value + -step + 4;
      }
   }

   @Override
   public void throwIfReached() throws InterruptedIOException {
      this.delegate.throwIfReached();
   }

   @Override
   public boolean hasDeadline() {
      return this.delegate.hasDeadline();
   }

   @Override
   public long timeoutNanos() {
      return this.delegate.timeoutNanos();
   }

   @Override
   public Timeout clearTimeout() {
      // Returns the delegate's result, so further chained calls bypass this wrapper.
      return this.delegate.clearTimeout();
   }

   @Override
   public Timeout deadline(long deadline) {
      return this.delegate.deadline(deadline);
   }

   @Override
   public Timeout timeout(long timeout, TimeUnit unit) {
      return this.delegate.timeout(timeout, unit);
   }

   /**
    * Returns this so a swap can be chained. Unlike the forwarded setters, it changes the wrapper
    * itself, not the delegate's settings.
    */
   public final ForwardingTimeout setDelegate(Timeout delegate) {
      if(delegate == null) {
         int code;
         throw new IllegalArgumentException(decodeString(code = decodeTable[3] + 1, code, code).intern());
      } else {
         this.delegate = delegate;
         return this;
      }
   }

   @Override
   public long deadlineNanoTime() {
      return this.delegate.deadlineNanoTime();
   }

   @Override
   public Timeout clearDeadline() {
      return this.delegate.clearDeadline();
   }

   public final Timeout getDelegate() {
      return this.delegate;
   }
}
