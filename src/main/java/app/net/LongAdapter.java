/*
 * Reads and writes a numeric JSON value as a long for Gson. Reading returns null for a JSON null
 * and otherwise the next value as a long, and a malformed number is wrapped in
 * JsonSyntaxException. Writing passes the Number to the writer. The token peek in readLong and the
 * write call in writeLong go through reflection with names decoded from ENCODED_NAMES.
 */
package app.net;

import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

public final class LongAdapter extends TypeAdapter {

    @Override public Object read(JsonReader reader) {
        return readLong(reader);
    }

    @Override public void write(JsonWriter writer, Object value) {
        // A value that is not a Number fails the cast with ClassCastException.
        writeLong(writer, (Number) value);
    }

    public Number readLong(JsonReader reader) {

      try {

        Object token;
        try {
          int classSeed = ENCODED_NAMES[20] - 1;
          byte nameSeed = ENCODED_NAMES[33];
          // A no-argument method on the reader is invoked by decoded names, and its result is
          // compared with JsonToken.NULL by identity.
          token = Class.forName(decodeString(
                  classSeed, nameSeed,
                  nameSeed + 1
          )).getMethod(decodeString(ENCODED_NAMES[30] - 1, 82,
          ENCODED_NAMES[41]), null).invoke(reader, null);
        } catch (Throwable e) {
          throw e.getCause();
        }

        if (token == JsonToken.NULL) {
          // nextNull consumes the null so the reader moves on to the following value.
          reader.nextNull();
          return null;
        }

        try {

          return reader.nextLong();

        } catch (NumberFormatException e) {
          // A value that cannot be parsed as a long reaches callers as Gson's syntax exception.
          throw new JsonSyntaxException(e);
        }

      } catch (Throwable e) {
        throw sneakyThrow(e);
      }
    }

    public void writeLong(JsonWriter writer, Number value) {

      try {
        try {

          // The Number, null included, is passed unchanged as the single argument of a decoded
          // writer method whose parameter type is also decoded.
          Object[] parameters = new Object[] { value };
          int byteToSkip = ENCODED_NAMES[20] - 1;

          Class.forName(decodeString(byteToSkip, byteToSkip | 46, ENCODED_NAMES[20] - 1
          )).getMethod(decodeString(28, 78, -ENCODED_NAMES[37]),
                  Class.forName(decodeString(ENCODED_NAMES[81],
                  ENCODED_NAMES[81] | 14, -ENCODED_NAMES[85]))).invoke(writer, parameters);

        } catch (Throwable e) {
          throw e.getCause();
        }
      } catch (Throwable e) {
        throw sneakyThrow(e);
      }
    }

    // Rebuilds an obfuscated string from the encoded table.
    private static String decodeString(int seed1, int seed2, int seed3) {
      // Length is 33 - seed1 and the first byte is seed3 + 99. Reading starts at seed2 + 5,
      // because tmp2 is incremented before the read. Each later byte subtracts the entry and adds
      // 2.
      int tmp2 = seed2 + 4;
      int index = 0;
      int length = 33 - seed1;
      int tmp1 = seed3 + 99;
      byte[] buffer = new byte[length];
      if (ENCODED_NAMES == null) tmp1 = tmp2 + -tmp1 + 2;

      while(true) {
        int current = index;
        tmp2++;
        index++;
        buffer[current] = (byte) tmp1;

        if (index == length) break;

        tmp1 += -ENCODED_NAMES[tmp2] + 2;
      }

      return new String(buffer, 0).intern();
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
    }

    private static int KEY = 181;
    private static final byte[] ENCODED_NAMES = {5,-8,89,96,-10,4,65,
      -55,-6,2,10,-3,9,57,-55,-10,6,3,66,-67,1,4,15,6,-10,65,-26,
      -39,6,3,30,-17,6,-1,1,-11,11,-19,23,53,-60,13,-11,9,59,-30,-37,
      10,13,-1,-11,-10,4,65,-55,-6,2,10,-3,9,57,-55,-10,6,3,66,-67,
      1,4,15,6,-10,65,-26,-39,6,3,25,-25,11,-9,17,-11,23,-9,-7,18,13,2,-4};

}
