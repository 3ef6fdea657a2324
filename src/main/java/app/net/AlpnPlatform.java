/*
 * Provides a PlatformBase variant that sets and reads application protocols on SSL sockets through
 * two Method objects found at run time. create looks up both methods and returns null when a
 * method is missing. configureProtocols turns the Protocol list into a name array, applies it to
 * the socket's SSLParameters through the stored setter, and writes the parameters back.
 * getSelectedProtocol reads the chosen name and maps null or empty to null. All class and method
 * names are rebuilt by decodeString from ENCODED_NAMES, and the stored methods are themselves
 * invoked through a further reflective call.
 */
package app.net;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;

final class AlpnPlatform extends PlatformBase {

  /**
   * Applied to an SSLParameters object with a one-element argument array that holds the protocol
   * names.
   */
  final Method setApplicationProtocolsMethod;
  /**
   * Applied to the socket with no arguments, and its result is cast to String.
   */
  final Method getSelectedProtocolMethod;

  public AlpnPlatform(Method setApplicationProtocolsMethod,
                      Method getSelectedProtocolMethod) {
    this.setApplicationProtocolsMethod = setApplicationProtocolsMethod;
    this.getSelectedProtocolMethod = getSelectedProtocolMethod;
  }

  /**
   * Returns null only when a lookup throws NoSuchMethodException. Any other failure, such as a
   * missing class, escapes through sneakyThrow, so callers must handle both a null result and an
   * exception.
   */
  public static AlpnPlatform create() {
    try {
      try {
        Class<?> sslClass = Class.forName(
                decodeString(SEED | 0x80, ENCODED_NAMES[22], ENCODED_NAMES[68]));
        String setProtocolsName = decodeString(166, ENCODED_NAMES[8], SEED | 8);
        // A one-slot parameter-type array for the setter; the next statement fills its slot with a
        // decoded class.
        Class[] parameterTypes = (Class[]) Array.newInstance(
                Class.forName(decodeString(-ENCODED_NAMES[46],
                        ENCODED_NAMES[27], ENCODED_NAMES[68])), 1);
        parameterTypes[0] = Class.forName(decodeString(SEED | 0xa8,
                -ENCODED_NAMES[38], ENCODED_NAMES[22]));
        Method setProtocolsMethod = sslClass.getMethod(setProtocolsName, parameterTypes);
        // The getter is looked up on another decoded class with an empty parameter-type array, so
        // it takes no arguments.
        Method getProtocolMethod = Class.forName(decodeString(SEED | 0x40,
                ENCODED_NAMES[8], ENCODED_NAMES[68])).getMethod(
                        decodeString(SEED | 0x2a, ENCODED_NAMES[6],
                                ENCODED_NAMES[27]),
                        (Class[]) Array.newInstance(Class.forName(decodeString(-ENCODED_NAMES[46],
                                ENCODED_NAMES[27], ENCODED_NAMES[68])), 0));
        return new AlpnPlatform(setProtocolsMethod, getProtocolMethod);
      } catch (NoSuchMethodException ignored) {
        // null signals that the method pair is not available here.
        return null;
      }
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  @Override public String getSelectedProtocol(SSLSocket socket) throws ClassNotFoundException {
    try {
      try {
        Method method = getSelectedProtocolMethod;
        // An empty argument array, matching the getter's empty parameter list.
        Object object = Array.newInstance(
                Class.forName(decodeString(ENCODED_NAMES[22],
                        ENCODED_NAMES[166], ENCODED_NAMES[68])),0);
        Object result;
        // Invokes the stored method reflectively with the socket as receiver
        try {
          Object[] parameters = new Object[] { socket, object };
          result = Class.forName(decodeString(37, ENCODED_NAMES[44], ENCODED_NAMES[68]))
                  .getMethod(decodeString(SEED | 0xad, -ENCODED_NAMES[36], -ENCODED_NAMES[46]),
                          Class.forName(decodeString(ENCODED_NAMES[22], ENCODED_NAMES[166],
                                  ENCODED_NAMES[68])),
                          Class.forName(decodeString(-ENCODED_NAMES[2], -ENCODED_NAMES[38],
                                  ENCODED_NAMES[22])))
                  .invoke(method, parameters);
        } catch (Throwable thrown) {
          // Unwraps the reflection wrapper so the target's own exception propagates; a lookup
          // failure with no cause surfaces as NullPointerException.
          throw thrown.getCause();
        }
        String protocol = (String) result;

        if (protocol == null) return null;

        boolean isEqual;
        try {
          // The name is compared with an empty string through a reflective call on the protocol,
          // so an empty name is reported as null just like a missing one.
          Object[] parameters = new Object[] { "" };
          isEqual = (Boolean) Class.forName(decodeString(
                  SEED | 0x66, ENCODED_NAMES[166],
                  ENCODED_NAMES[68]
          )).getMethod(decodeString(SEED | 0x45, -ENCODED_NAMES[36],
          ENCODED_NAMES[45]), Class.forName(
                  decodeString(ENCODED_NAMES[22], ENCODED_NAMES[166],
                  ENCODED_NAMES[68])
          )).invoke(protocol, parameters);
        } catch (Throwable thrown) {
          throw thrown.getCause();
        }
        if (isEqual) return null;

        return protocol;
      } catch (IllegalAccessException | InvocationTargetException e) {
        // These checked reflection failures become an AssertionError with no message.
        throw new AssertionError();
      }
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  @Override public void configureProtocols(SSLSocket socket, String hostname,
                                           List<Protocol> protocols) throws ClassNotFoundException {
    try {
      try {
        // The parameters are changed here and must be written back with setSSLParameters
        // afterwards, as is done at the end.
        SSLParameters sslParameters = socket.getSSLParameters();
        List<String> names = toProtocolStrings(protocols);
        Method method = setApplicationProtocolsMethod;
        // One-slot argument array for the setter. Its slot holds an array of the names sized
        // exactly to the list, so toArray fills that array instead of allocating a new one.
        Object[] arguments = (Object[]) Array.newInstance(
                Class.forName(decodeString(ENCODED_NAMES[22], ENCODED_NAMES[166],
                        ENCODED_NAMES[68])), 1);
        int size = names.size();
        arguments[0] = names.toArray((Object[]) Array.newInstance(
                Class.forName(decodeString(SEED | 0x66, ENCODED_NAMES[166],
                        ENCODED_NAMES[68])), size));
        try {
          Object[] parameters = new Object[] { sslParameters, arguments };
          Class.forName(decodeString(37, ENCODED_NAMES[44], ENCODED_NAMES[68]))
                  .getMethod(decodeString(SEED | 0xad, -ENCODED_NAMES[36], -ENCODED_NAMES[46]),
                          Class.forName(decodeString(ENCODED_NAMES[22], ENCODED_NAMES[166],
                                  ENCODED_NAMES[68])),
                          Class.forName(decodeString(-ENCODED_NAMES[2], -ENCODED_NAMES[38],
                                  ENCODED_NAMES[22])))
                  .invoke(method, parameters);
        } catch (Throwable thrown) {
          throw thrown.getCause();
        }
        // Writing the parameters back must follow the reflective set, so the socket gets the new
        // protocol list.
        socket.setSSLParameters(sslParameters);
      } catch (IllegalAccessException | InvocationTargetException e) {
        throw new AssertionError();
      }
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  // Rebuilds an obfuscated string from the encoded table.
  private static String decodeString(int seed1, int seed2, int seed3) {
    // Length is 27 - seed2 and the first byte is seed3 + 91. Reading starts at index 193 - seed1,
    // because tmp2 is incremented before each read.
    int length = 27 - seed2;
    int tmp1 = seed3 + 91;
    int tmp2 = 192 - seed1;
    byte[] buffer = new byte[length];
    int index = 0;
    if (ENCODED_NAMES == null) tmp1 = length + -tmp2 - 2;

    while(true)
    {
      tmp2++;
      buffer[index] = (byte) tmp1;
      index++;

      if (index == length) break;

      // Each next byte is the previous value minus the entry minus 2, and the byte cast keeps only
      // the low 8 bits.
      tmp1 += -ENCODED_NAMES[tmp2] - 2;
    }

    // The String(byte[], int hibyte) constructor with hibyte 0 maps each byte to one char from 0
    // to 255 without any charset decoding.
    return new String(buffer, 0).intern();
  }

  // Rethrows any throwable without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  /**
   * Combined with OR into call-site seeds: for example, SEED | 0x80 is 144 while SEED is 16.
   * Changing it shifts every name built from those seeds.
   */
  private static int SEED = 16;
  private static final byte[] ENCODED_NAMES = {28,75,-103,-26,-7,-10,5,
    2,4,13,-32,7,-23,19,49,-64,9,-15,5,55,-39,-35,0,
    7,-7,5,42,12,-17,49,-49,-2,2,1,4,0,-21,9,-8,-1,28,-36,1,
    -7,3,10,-14,1,-9,7,-23,19,-25,72,-66,7,-17,68,-71,-2,
    5,60,-39,-2,5,-6,-19,-19,15,-14,6,-17,13,-15,-3,7,-23,
    19,49,-64,9,-15,5,55,-39,-35,0,7,-7,5,13,-32,7,-23,19,49,
    -64,9,-15,5,55,-35,-21,-10,3,0,-19,55,-14,-6,18,-13,-9,7,-23,
    19,-25,72,-66,7,-17,68,-71,-2,5,60,-39,-2,5,
    -9,-30,10,-10,4,-17,0,-17,49,-49,-2,2,1,4,0,-21,9,-8,-1,28,-36,
    1,-7,3,10,-14,1,7,-23,19,49,-64,9,-15,5,55,-70,11,-3,-8,
    5,0,-19,68,-33,-26,-17,10,-9,9,7,-23,19,49,-64,9,
    -15,5,55,-23,-43,9,-20,-2,7,-23,19,49,-64,9,-15,5,55,-35,-21,-10,3,0,-19};

}
