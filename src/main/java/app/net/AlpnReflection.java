/*
 * Holds three Method objects from a decoded class and uses them to build and query an extension
 * object for protocol selection. create tries all lookups once and keeps what it found.
 * setProtocol creates an extension through the first method, passes it a single protocol through
 * the second, and returns the extension or null. supports reports whether invoking the third
 * method on a given extension finishes without an Exception. Names come from decodeString over
 * ENCODED_NAMES, and each stored method is invoked through a further reflective call.
 */
package app.net;

import java.lang.reflect.Array;
import java.lang.reflect.Method;

final class AlpnReflection {

  /**
   * Null after a failed create; setProtocol checks only this field before also using
   * setProtocolsMethod.
   */
  private final Method newInstanceMethod;
  private final Method setProtocolsMethod;
  private final Method supportsMethod;

  AlpnReflection(Method newInstanceMethod, Method setProtocolsMethod, Method supportsMethod) {
    this.newInstanceMethod = newInstanceMethod;
    this.setProtocolsMethod = setProtocolsMethod;
    this.supportsMethod = supportsMethod;
  }

  /**
   * On any Exception the first two methods are reset to null. supportsMethod is assigned last, so
   * it stays null whenever any lookup throws.
   */
  static AlpnReflection create() {
    Method newInstanceMethod = null;
    Method setProtocolsMethod = null;
    Method supportsMethod = null;

    try {
      Class<?> extensionClass = Class.forName(
              decodeString(-ENCODED_NAMES[61], ENCODED_NAMES[63], ENCODED_NAMES[36]));
      // With KEY at 118, KEY & 0x18 is 16; OR-ed with 0xc it gives 28 as the second seed.
      int nameSeed = KEY & 0x18;

      newInstanceMethod = extensionClass.getMethod(
              decodeString(nameSeed, nameSeed | 0xc, ENCODED_NAMES[115]),
              (Class[]) Array.newInstance(Class.forName(decodeString(ENCODED_NAMES[12], KEY & 0x1eb,
                      ENCODED_NAMES[90])), 0));
      String setProtocolsName = decodeString(-ENCODED_NAMES[5], ENCODED_NAMES[21], -ENCODED_NAMES[18]);
      // One-slot parameter-type array for the setter; the next statement fills its slot with
      // another decoded class.
      Class[] parameterTypes = (Class[]) Array.newInstance(Class.forName(decodeString(ENCODED_NAMES[12],
              KEY & 0x1eb, ENCODED_NAMES[90])), 1);
      parameterTypes[0] = Class.forName(
              decodeString(ENCODED_NAMES[12], ENCODED_NAMES[27], ENCODED_NAMES[12]));
      setProtocolsMethod = extensionClass.getMethod(setProtocolsName, parameterTypes);
      byte supportsSeed = ENCODED_NAMES[115];
      supportsMethod = extensionClass.getMethod(
              decodeString(supportsSeed, supportsSeed | 0x59, ENCODED_NAMES[6]),
              (Class[]) Array.newInstance(Class.forName(decodeString(ENCODED_NAMES[12], KEY & 0x1eb,
                      ENCODED_NAMES[90])), 0));

    } catch (Exception ignored) {
      newInstanceMethod = null;
      setProtocolsMethod = null;
    }

    return new AlpnReflection(newInstanceMethod, setProtocolsMethod, supportsMethod);
  }

  Object setProtocol(String protocol) {
    // Without the factory method no extension can be made, so the result is null right away.
    if (newInstanceMethod == null) return null;

    try {
      try {
        Object noArguments = Array.newInstance(
                Class.forName(decodeString(ENCODED_NAMES[12], KEY & 0x1f8, ENCODED_NAMES[12])), 0);
        Object extension;
        // Invokes the stored method reflectively with a static (null) receiver
        try {
          Object[] parameters = new Object[] { null, noArguments };
          extension = Class.forName(decodeString(ENCODED_NAMES[12], KEY & 0x1cb, ENCODED_NAMES[36]))
                  .getMethod(decodeString(ENCODED_NAMES[26], ENCODED_NAMES[115], ENCODED_NAMES[9]),
                          Class.forName(decodeString(ENCODED_NAMES[12], KEY & 0x1f8, ENCODED_NAMES[12])),
                          Class.forName(decodeString(28, 45, KEY & 0x18)))
                  .invoke(newInstanceMethod, parameters);
        } catch (Throwable thrown) {
          // Unwraps the target's exception so that the catch below sees the real failure.
          throw thrown.getCause();
        }

        // One-element argument array that carries the single protocol to the setter.
        Object[] arguments = (Object[]) Array.newInstance(
                Class.forName(decodeString(ENCODED_NAMES[12], KEY & 0x1f8, ENCODED_NAMES[12])), 1);
        arguments[0] = protocol;
        try {
          Object[] parameters = new Object[] { extension, arguments };
          Class.forName(decodeString(ENCODED_NAMES[12], KEY & 0x1cb, ENCODED_NAMES[36]))
                  .getMethod(decodeString(ENCODED_NAMES[26], ENCODED_NAMES[115], ENCODED_NAMES[9]),
                          Class.forName(decodeString(ENCODED_NAMES[12], KEY & 0x1f8, ENCODED_NAMES[12])),
                          Class.forName(decodeString(28, 45, KEY & 0x18)))
                  .invoke(setProtocolsMethod, parameters);
          // Reached only when both reflective calls have finished.
          return extension;
        } catch (Throwable thrown) {
          throw thrown.getCause();
        }
      } catch (Exception ignored) {}

      // Any Exception from the calls above, including an unwrapped target exception, is swallowed
      // and gives null; Errors still escape through sneakyThrow.
      return null;
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  boolean supports(Object connectionExtension) {
    // A null extension gives false without any reflection.
    if (connectionExtension == null) return false;

    try {
      try {
        Object noArguments = Array.newInstance(
                Class.forName(decodeString(ENCODED_NAMES[12], KEY & 0x1f8, ENCODED_NAMES[12])), 0);
        try {
          Object[] parameters = new Object[] { connectionExtension, noArguments };
          Class.forName(decodeString(ENCODED_NAMES[12], KEY & 0x1cb, ENCODED_NAMES[36]))
                  .getMethod(decodeString(ENCODED_NAMES[26], ENCODED_NAMES[115], ENCODED_NAMES[9]),
                          Class.forName(decodeString(ENCODED_NAMES[12], KEY & 0x1f8, ENCODED_NAMES[12])),
                          Class.forName(decodeString(28, 45, KEY & 0x18)))
                  .invoke(supportsMethod, parameters);
          // The method's return value is discarded, so true means only that the call did not
          // throw.
          return true;
        } catch (Throwable thrown) {
          throw thrown.getCause();
        }
      } catch (Exception ignored) {}

      return false;
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  // Rebuilds an obfuscated string from the encoded table.
  private static String decodeString(int seed1, int seed2, int seed3) {
    // Length is seed3 + 3, the first byte is 119 - seed1 and reading starts at index seed2 + 4.
    // Each later byte subtracts the next entry.
    int tmp2 = seed2 + 4;
    int value = 119 - seed1;
    int index = 0;
    int length = seed3 + 3;
    byte[] buffer = new byte[length];
    int tmp = length - 1;
    if (ENCODED_NAMES == null) {
      value += -tmp;
      tmp2++;
    }

    while(true) {
      buffer[index] = (byte) value;

      if (index == tmp) break;

      index++;
      value += -ENCODED_NAMES[tmp2];
      tmp2++;
    }

    // With hibyte 0, each byte becomes one char from 0 to 255.
    return new String(buffer, 0).intern();
  }

  // Rethrows any throwable without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  /**
   * Masked at call sites with 0x18, 0x1eb, 0x1f8 and 0x1cb to derive seeds, so its value feeds
   * every name built from those masks.
   */
  private static int KEY = 118;
  private static final byte[] ENCODED_NAMES = {104,-105,32,24,-5,
    -8,7,4,6,3,-11,-10,13,-2,61,-69,-6,6,-1,15,-8,63,-21,-41,
    -3,-4,14,30,-46,20,-17,14,2,-15,9,-21,21,51,-62,11,-13,7,57,-37,
    -33,2,9,-5,7,15,-30,9,-21,21,51,-62,11,-13,7,57,-33,-19,-8,5,2,-17,57,-1,
    11,-9,9,-21,21,51,-62,11,-13,7,57,-68,13,-1,-6,7,2,-17,70,-31,
    -24,-15,12,-7,11,22,-17,4,37,-29,23,-33,11,-9,9,-21,21,51,-62,
    11,-13,7,57,-21,-41,11,-18,0,9,-21,21,51,-62,11,-13,7,
    57,-33,-19,-8,5,2,-17};

}
