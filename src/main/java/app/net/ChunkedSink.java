/*
 * Writes a body to the underlying sink of an Http1Codec in chunked framing. Each non-empty write
 * emits the byte count in hexadecimal, a decoded separator string, the bytes, and the same
 * separator again. Its own ForwardingTimeout wraps the codec sink's timeout. Close writes a final
 * string, detaches that timeout from the codec and sets the codec state to 3. A write after close
 * throws, while a flush after close does nothing.
 */
package app.net;

import java.io.IOException;

final class ChunkedSink implements Sink {
   private static final byte[] decodeTable = new byte[]{117, -18, -101, -95, -22, -16, -17, 1, -12, 22, -10, -16, -10, -10};
   private static int decodeSeed = 73;
   private boolean closed;
   final Http1Codec stream;
   private final ForwardingTimeout timeout;

   ChunkedSink(Http1Codec stream) {
      this.stream = stream;
      this.timeout = new ForwardingTimeout(stream.sink.timeout());
   }

   // Decodes an obfuscated string from the table.
   private static String decodeString(int lengthKey, int indexKey, int valueKey) {
      // Builds 6 - lengthKey bytes. The first byte is 99 - valueKey, and each later byte is the
      // previous one minus the next table entry minus 13, reading from index 12 - indexKey + 1
      // onward. The String(byte[], int) constructor puts 0 in the upper byte of each char.
      int index = 12 - indexKey;
      byte[] table = decodeTable;
      int length = 6 - lengthKey;
      valueKey = 99 - valueKey;
      byte[] out = new byte[length];
      int value = valueKey;
      int pos = 0;
      if(table == null) {
         value = valueKey + -length - 13;
      }

      while(true) {
         int next = index + 1;
         out[pos] = (byte)value;
         pos = pos + 1;
         if(pos == length) {
            return new String(out, 0);
         }

         index = next;
         value = value + -table[next] - 13;
      }
   }

   @Override
   public void close() {
      // Synchronized, and closed is set before writing, so concurrent or repeated closes write the
      // final string at most once.
      synchronized(this) {
         if(!this.closed) {
            this.closed = true;
            byte code = decodeTable[7];
            this.stream.sink.writeUtf8(decodeString(code, code + 3, 51).intern());
            this.stream.detachTimeout(this.timeout);
            // The state change comes only after the final string is written and the timeout is
            // detached.
            this.stream.state = 3;
            return;
         }
      }
   }

   @Override
   public void flush() throws IOException {
      synchronized(this) {
         if(!this.closed) {
            this.stream.sink.flush();
            return;
         }
      }
   }

   @Override
   public Timeout timeout() {
      return this.timeout;
   }

   @Override
   public void write(Buffer source, long byteCount) {
      if(this.closed) {
         int code;
         throw new IllegalStateException(decodeString(code = decodeTable[7] - 1, code | 9, decodeTable[7] - 1).intern());
      } else if(byteCount != 0L) {
         // Example: byteCount 300 is written as its hex digits, then the separator, the 300 bytes,
         // and the separator.
         this.stream.sink.writeHexadecimal(byteCount);
         this.stream.sink.writeUtf8(decodeString(4, 0, 86).intern());
         this.stream.sink.write(source, byteCount);
         this.stream.sink.writeUtf8(decodeString(4, 0, 86).intern());
      }
   }
}
