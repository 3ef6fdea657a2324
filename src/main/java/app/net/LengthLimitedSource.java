/*
 * Reads a chunked response body from an Http1Codec: each chunk begins with a hexadecimal size
 * line, and read passes at most the current chunk's remaining bytes into the caller's buffer.
 * bytesRemaining is -1 before the first chunk and 0 once a chunk is used up, and either value
 * makes read call readHeader first. A zero-size chunk ends the body: the trailing headers are read
 * and passed to the client's cookie jar with the request URL, and read then returns -1.
 */
package app.net;

import java.net.ProtocolException;
import java.util.concurrent.TimeUnit;

class LengthLimitedSource extends AbstractSource {
   private static final byte[] decodeTable = new byte[]{101, 91, -7, -92, -3, -10, 3, 18, -9, -12, -3, 16, -16, -2, -69, 66, 4, 12, -8, -4, -76, 82, -11, 16, -22, -70, 64, 12, -11, -69, 78, 0, 3, -12, 5, -2, -14, 10, -77, 68, 18, -5, -16, 8, 4, -11, 5, -2, 4, -84, 65, 18, -2, -85, 86, -23, 17, -84, 1, -8, -10, 18, -9, -12, -3, 16, -16, -2, -69, 68, 8, -11, -69, 78, -10, -71, 82, 0, -3, -14, -5, 11, -10, 20, -22, -52, 61, -12, 12, -8, -58, 36, 32, -3, -10, 4, -8, -3, 14, -40, 23, 13, -1, -19, 5, -3, -10, 20, -22, -52, 61, -12, 12, -8, -58, 31, 38, -9, -12, 2, 12, -45, 40, 2, -6, -13, 18, -48, 50, -22, 1, 10, 3, -12, 5, -2, 8, 2, 3, -15, -2, 22, -6, -16, -35, 43, 5, -8, 5, -85, 27, -29, 15, 9, -27, 9, -47, 39, 2, 3, 4, 0, -20, 16, 1, -2, -29, 17, 10, -13};
   private static int decodeSeed = 113;
   /**
    * -1 before the first chunk, otherwise the bytes left in the current chunk.
    */
   private long bytesRemaining = -1L;
   final Http1Codec connection;
   private final HttpUrl cacheRequest;
   /**
    * Cleared only when the zero-size chunk is reached.
    */
   private boolean hasMore = true;

   LengthLimitedSource(Http1Codec connection, HttpUrl cacheRequest) {
      super(connection);
      this.connection = connection;
      this.cacheRequest = cacheRequest;
   }

   // Decodes an obfuscated string from the table.
   private static String decodeString(int indexKey, int valueKey, int lengthKey) {
      // Returns 53 - lengthKey chars, interned. The first byte is 117 - valueKey, and each next
      // byte adds the following table entry plus 1, reading from index indexKey + 5 onward.
      indexKey += 4;
      valueKey = 117 - valueKey;
      byte[] table = decodeTable;
      lengthKey = 53 - lengthKey;
      int pos = 0;
      byte[] out = new byte[lengthKey];
      lengthKey -= 1;
      if(table == null) {
         valueKey = lengthKey + indexKey + 1;
      }

      while(true) {
         out[pos] = (byte)valueKey;
         if(pos == lengthKey) {
            return (new String(out, 0)).intern();
         }

         ++pos;
         ++indexKey;
         valueKey = valueKey + table[indexKey] + 1;
      }
   }

   // Reads the size line that precedes the next chunk.
   private void readHeader() throws Throwable {
      // From the second chunk on, this consumes the line ending the previous chunk's data, so the
      // next read starts at the size line.
      if(this.bytesRemaining != -1L) {
         this.connection.source.readUtf8LineStrict();
      }

      NumberFormatException formatError;
      parseFailed: {
         sizeAccepted: {
            try {
               // A malformed number surfaces as NumberFormatException, which is turned into a
               // ProtocolException further down.
               this.bytesRemaining = this.connection.source.readHexadecimalUnsignedLong();
               // The rest of the size line after the digits is checked below.
               String line = this.connection.source.readUtf8LineStrict();

               String lineValue;
               try {
                  // A no-argument method, found by reflection on a class named by a decoded
                  // string, is applied to the line remainder, and its String result is what the
                  // checks test.
                  Class<?> targetClass = Class.forName(decodeString(-decodeTable[38], decodeTable[81], decodeTable[116] - 1));
                  byte indexKey = decodeTable[102];
                  byte valueKey = decodeTable[58];
                  lineValue = (String)targetClass.getMethod(decodeString(indexKey, valueKey, valueKey | 48), (Class[])null).invoke(line, (Object[])null);
               } catch (Throwable reflectionError) {
                  // Rethrowing the cause lets an exception raised inside the invoked method reach
                  // the caller unwrapped.
                  throw reflectionError.getCause();
               }

               // A negative size skips both checks and goes straight to the ProtocolException.
               if(this.bytesRemaining >= 0L) {
                  boolean matches;
                  try {
                     Class<?> targetClass = Class.forName(decodeString(-decodeTable[38], decodeTable[81], decodeTable[116] - 1));
                     byte valueKey = decodeTable[17];
                     matches = ((Boolean)targetClass.getMethod(decodeString(150, valueKey, valueKey | 34), (Class[])null).invoke(lineValue, (Object[])null)).booleanValue();
                  } catch (Throwable reflectionError) {
                     throw reflectionError.getCause();
                  }

                  // Passing either check accepts the size. Failing both builds an error from the
                  // size and the line remainder.
                  if(matches) {
                     break sizeAccepted;
                  }

                  String argument = decodeString(54, -decodeTable[90], -decodeTable[85]);

                  try {
                     Object[] arguments = new Object[]{argument};
                     // The second check calls a one-argument method of the same class, passing the
                     // decoded string argument.
                     matches = ((Boolean)Class.forName(decodeString(-decodeTable[38], decodeTable[81], decodeTable[116] - 1)).getMethod(decodeString(156, decodeTable[119], decodeTable[145]), new Class[]{Class.forName(decodeString(-decodeTable[38], decodeTable[81], decodeTable[116] - 1))}).invoke(lineValue, arguments)).booleanValue();
                  } catch (Throwable reflectionError) {
                     throw reflectionError.getCause();
                  }

                  if(matches) {
                     break sizeAccepted;
                  }
               }

               StringBuilder message = new StringBuilder();
               message.append(decodeString(decodeTable[119], decodeTable[11], decodeTable[31]));
               message.append(this.bytesRemaining);
               message.append(lineValue);
               message.append(decodeString(54, decodeTable[21] + 1, -decodeTable[85]));
               throw new ProtocolException(message.toString());
            } catch (NumberFormatException error) {
               formatError = error;
               break parseFailed;
            }
         }

         // Reached only for an accepted size. Zero marks the last chunk, so the trailers go to
         // cookie handling before endOfInput(true) ends the stream as complete.
         if(this.bytesRemaining == 0L) {
            this.hasMore = false;
            CookieUtils.receiveHeaders(this.connection.client.cookieJar(), this.cacheRequest, this.connection.readHeaders());
            this.endOfInput(true);
         }

         return;
      }

      String errorMessage;
      try {
         // The ProtocolException text comes from a reflective no-argument call on the caught
         // NumberFormatException.
         Class<?> errorClass = Class.forName(decodeString(decodeTable[0], decodeTable[81], decodeTable[141]));
         byte indexKey = decodeTable[3];
         errorMessage = (String)errorClass.getMethod(decodeString(-indexKey, decodeTable[98], decodeTable[145]), (Class[])null).invoke(formatError, (Object[])null);
      } catch (Throwable reflectionError) {
         throw reflectionError.getCause();
      }

      throw new ProtocolException(errorMessage);
   }

   @Override
   public void close() {
      if(!this.closed) {
         // hasMore still true means the zero-size chunk was never reached. If
         // CollectionUtil.discard with a 100 millisecond limit returns false, the stream is ended
         // as unsuccessful.
         if(this.hasMore && !CollectionUtil.discard(this, 100, TimeUnit.MILLISECONDS)) {
            this.endOfInput(false);
         }

         // Set either way, so a second close does nothing.
         this.closed = true;
      }
   }

   @Override
   public long read(Buffer sink, long byteCount) {
      try {
         // A negative byteCount and a read after close are both rejected before any I/O.
         if(byteCount < 0L) {
            String prefix = decodeString(136, -decodeTable[103], decodeTable[116]);
            StringBuilder message = new StringBuilder(prefix);
            message.append(byteCount);
            throw new IllegalArgumentException(message.toString());
         } else if(this.closed) {
            throw new IllegalStateException(decodeString(131, decodeTable[7], -decodeTable[156]));
         } else if(!this.hasMore) {
            return -1L;
         } else {
            // Example: after a 5-byte chunk is fully read, bytesRemaining is 0, so the next read
            // parses a new size line first.
            if(this.bytesRemaining == 0L || this.bytesRemaining == -1L) {
               this.readHeader();
               if(!this.hasMore) {
                  return -1L;
               }
            }

            // Math.min stops the read at the chunk boundary. For example, byteCount 8192 with 10
            // bytes left reads at most 10.
            long read = this.connection.source.read(sink, Math.min(byteCount, this.bytesRemaining));
            // End of stream inside a chunk means the body was cut short, so the stream is ended
            // unsuccessfully and a ProtocolException is thrown.
            if(read == -1L) {
               this.endOfInput(false);
               throw new ProtocolException(decodeString(54, decodeTable[31], -decodeTable[151]));
            } else {
               this.bytesRemaining -= read;
               return read;
            }
         }
      } catch (Throwable error) {
         // Lets checked exceptions from readHeader, such as ProtocolException, leave read without
         // being declared.
         throw sneakyThrow(error);
      }
   }

   // Rethrows any throwable without declaring it.
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      // The unchecked cast makes the compiler treat the throw as unchecked, so the original
      // throwable propagates unchanged. The RuntimeException return type only lets callers write
      // throw.
      throw (T) thrown;
   }
}
