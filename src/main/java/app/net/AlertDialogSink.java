/*
 * Implements MessageSink by acting on the AlertDialog held by a WebPopupDialog. On error it puts a
 * fixed message on the dialog. For a response body it either pulls a link out of the text and
 * hands it to WebPopupDialog.openLink, or puts another fixed message on the dialog. Class names,
 * method names, the pattern and the message texts are rebuilt at run time by decodeString from the
 * ENCODED table, and the dialog and string calls go through reflection. Exceptions from those
 * calls are unwrapped and rethrown undeclared through sneakyThrow.
 */
package app.net;

import android.app.AlertDialog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

class AlertDialogSink implements MessageSink {

  /**
   * The owner's dialog field is read again on every call, so each call uses whatever dialog the
   * owner holds at that moment.
   */
  final WebPopupDialog owner;

  AlertDialogSink(WebPopupDialog owner) {
    this.owner = owner;
  }

  // Rebuilds an obfuscated string from the encoded table.
  private static String decodeString(int seed1, int seed2, int seed3) {
    // Output length is 23 - seed2 and the first char is 35299 - seed1. Table reading starts at
    // index 128 - seed3, because i is incremented before its first use.
    int tmp1 = 35299 - seed1;
    int length = 23 - seed2;
    int tmp2 = 0;
    int i = 127 - seed3;
    char[] buffer = new char[length];
    if (ENCODED == null) tmp1 = tmp1 + -i - 603;

    while(true) {
      int j = tmp2;
      i++;
      tmp2++;

      buffer[j] = (char) tmp1;

      if (tmp2 == length) break;

      // Each following char is the previous value minus the table entry minus 603, so every char
      // depends on all entries read before it. The char cast keeps only the low 16 bits.
      tmp1 += -ENCODED[i] - 603;
    }

    // Interning makes repeated decodes with the same seeds return one shared String instance.
    return new String(buffer).intern();
  }

  @Override public void showError() {

    try {
      AlertDialog dialog = owner.dialog;
      // Builds the error text, then looks up a one-parameter method by decoded class and method
      // names and invokes it on the dialog with that text as the only argument.
      String message = decodeString(2706, 5, 40);
      try {
        Object[] parameters = new Object[] { message };
        short stringLength = ENCODED[0];

        Class.forName(decodeString(
                35202, stringLength, stringLength | 79
        )).getMethod(decodeString(
                35184, 13, ENCODED[0]
        ),
                Class.forName(decodeString(
                        35193, 1, 110))).invoke(dialog, parameters);

      } catch (Throwable e) {
        // Reflection wraps a target's exception in InvocationTargetException, and getCause
        // rethrows the target's own exception. A lookup failure may carry a null cause, and
        // throwing null raises NullPointerException.
        throw e.getCause();
      }
    } catch (Throwable e) {
      // sneakyThrow lets a checked Throwable leave a method whose signature declares none.
      throw sneakyThrow(e);
    }

  }

  @Override public void handleResponseBody(String responseBody) {

    try {
      // The pattern is compiled on every call, and find() takes the first match anywhere in the
      // body.
      Pattern responseBodyPattern = Pattern.compile(
              decodeString(35183, 12, 89));
      Matcher matcher = responseBodyPattern.matcher(responseBody);

      if (matcher.find()) {
        // group() with no index returns the whole matched text.
        String link = matcher.group();
        String firstArgument = decodeString(35183, 15, 117);

        try {

          // Calls a method on the matched text through reflection, with two parameters of the same
          // decoded type, a decoded first argument and an empty second argument. The String it
          // returns replaces the link.
          Object[] parameters = new Object[] { firstArgument, "" };

          link = (String) Class.forName(decodeString(
                  35193, 7, 15)).getMethod(
                  decodeString(35185, 16, 123),
                  Class.forName(decodeString(
                          35193, 1, 110)),
                  Class.forName(decodeString(
                          35193, 1, 110))).invoke(link, parameters);

        } catch (Throwable e) {
          throw e.getCause();
        }

        // endIndex is the length minus one, so the next call receives 0 and length - 1; an empty
        // link gives -1.
        int endIndex = link.length() - 1;

        try {

          Object[] parameters = new Object[] { 0, endIndex };

          link = (String) Class.forName(decodeString(
                  35193, 7, 15)).getMethod(decodeString(
                  35184, -ENCODED[4], 23),
                  Integer.TYPE, Integer.TYPE).invoke(link, parameters);

        } catch (Throwable e) {
          throw e.getCause();
        }

        // The processed link is handed to the owner, and no dialog message is set on this branch.
        WebPopupDialog.openLink(owner, link);

      } else {

        // No match: the same reflective call as in showError puts a different decoded message on
        // the dialog.
        AlertDialog dialog = owner.dialog;
        short seed = ENCODED[0];
        String message = decodeString(seed, seed + 5, 57);
        try {
          Object[] parameters = new Object[] { message };
          short stringLength = ENCODED[0];

          Class.forName(decodeString(
                  35202, stringLength, stringLength | 79
          )).getMethod(decodeString(
                  35184, 13, ENCODED[0]
          ),
                  Class.forName(decodeString(
                          35193, 1, 110))).invoke(dialog, parameters);
        } catch (Throwable e) {
          throw e.getCause();
        }

      }

    } catch (Throwable e) {
      throw sneakyThrow(e);
    }

  }

  // Rethrows any throwable without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  private static int KEY = 138;
  /**
   * Read by decodeString, where each entry is the negated step between successive chars offset by
   * 603; entries 0 and 4 also serve directly as seeds at call sites.
   */
  private static final short[] ENCODED = {0,-128,124,-59,-14,-590,
    -614,-599,-592,-605,-605,-598,-599,-597,-612,-551,-577,-605,-594,
    -624,-582,-552,-665,-592,-616,-596,-546,-624,-640,-596,-620,-572,
    -621,-615,-607,-587,-612,-592,-605,-598,-599,-597,-612,-551,-585,-609,
    -599,-602,-596,-616,-593,-617,-600,-597,-598,-549,-654,-618,-603,-537,
    -622,-646,-596,-616,-605,-555,-640,-595,-614,-606,-595,8184,
    1587,-401,23485,-23485,-4213,1871,
    -9016,5957,5116,-16250,2376,254,7934,-3526,
    435,3395,-486,7551,-401,23485,-23485,-4213,1871,
    -9016,5957,5116,-16250,2376,254,7934,-3526,
    435,3395,-605,-584,
    -620,-604,-601,-594,-608,-596,-594,-624,-582,-552,-665,
    -592,-616,-596,-546,-640,-636,-601,-594,-608,-596,-589,-618,-564,-627,-617,-603,-585,
    -609,-601};

}
