/*
 * Decides what happens when a page in the popup's WebView follows a link. Up to five reflective
 * boolean tests check the url against decoded strings, all through one decoded class and method. A
 * true first test sends the url to an external activity, a true second or third leads to the
 * dialog branch, a true fourth or fifth loads it in the view, and no match drops it. The dialog
 * branch calls a decoded method on the host's dialog, launches an activity and starts the host's
 * timer. If that throws, it calls a no-argument dialog method and runs a chain of builder calls
 * that includes an OpenLinkListener.
 */
package app.net;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class UrlOverrideClient extends WebViewClient {

    /**
     * Supplies the context, dialog and startTimer used below. OpenLinkListener reaches
     * host.context through this field.
     */
    final WebPopupDialog host;

    UrlOverrideClient(WebPopupDialog host) {
        this.host = host;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        try {
            // Every test string, class name and method name is decoded again on each call; nothing
            // is cached.
            String firstArgument = decodeString(22, 30, 224);
            boolean firstCheck;
            try {
                Object[] arguments = {firstArgument};
                int classKey = seed & 0x19;
                // seed is 47, so classKey is 47 & 0x19 = 9, and 9 | 0x16 = 31. The class name is
                // therefore 47 - 31 = 16 chars, and position 74 makes its deltas data[225] through
                // data[239].
                Class<?> targetClass = Class.forName(decodeString(classKey, classKey | 0x16, 74));
                String methodName = decodeString(18, encodedData[0], 0);
                Class[] parameterTypes = new Class[1];
                int typeKey = seed & 0x19;
                // These arguments match the class lookup exactly, so the method's one parameter
                // has the same type as its declaring class. Invoking it on url therefore requires
                // url to be an instance of that class.
                parameterTypes[0] = Class.forName(decodeString(typeKey, typeKey | 0x16, 74));
                firstCheck = (Boolean) targetClass.getMethod(methodName, parameterTypes).invoke(url, arguments);
            } catch (Throwable e) {
                // Method.invoke wraps what the target throws in InvocationTargetException, so
                // rethrowing the cause passes on the original exception.
                throw e.getCause();
            }
            // The first test is checked before all others, so a match goes straight to an external
            // activity even if a later test would also match.
            if (firstCheck) {
                Intent intent = new Intent();
                // The same decode call supplies the action for the later launch, so both launches
                // use one action.
                intent.setAction(decodeString(0, 21, 26));
                Uri uri;
                try {
                    Object[] arguments = {url};
                    Class<?> targetClass = Class.forName(decodeString(0, 32, 249));
                    int nameKey = seed & 0x1f;
                    int nameOffset = seed - 5;
                    // seed & 0x1f is 15 and seed - 5 is 42, so this method name is 5 chars, with
                    // deltas data[257] through data[260].
                    String methodName = decodeString(nameKey, nameOffset, nameOffset);
                    Class[] parameterTypes = new Class[1];
                    int typeKey = seed & 0x19;
                    parameterTypes[0] = Class.forName(decodeString(typeKey, typeKey | 0x16, 74));
                    // A null receiver means the decoded method is static; it receives the raw url.
                    uri = (Uri) targetClass.getMethod(methodName, parameterTypes).invoke(null, arguments);
                } catch (Throwable e) {
                    throw e.getCause();
                }
                intent.setData(uri);
                host.context.startActivity(intent);
                // Returning true stops the WebView from loading the url itself.
                return true;
            }
            String secondArgument = decodeString(0, 39, 235);
            boolean secondCheck;
            try {
                Object[] arguments = {secondArgument};
                int classKey = seed & 0x19;
                Class<?> targetClass = Class.forName(decodeString(classKey, classKey | 0x16, 74));
                String methodName = decodeString(18, encodedData[0], 0);
                Class[] parameterTypes = new Class[1];
                int typeKey = seed & 0x19;
                parameterTypes[0] = Class.forName(decodeString(typeKey, typeKey | 0x16, 74));
                secondCheck = (Boolean) targetClass.getMethod(methodName, parameterTypes).invoke(url, arguments);
            } catch (Throwable e) {
                throw e.getCause();
            }
            // A true second or third result skips to the dialog branch. Otherwise a true fourth or
            // fifth result loads the url here, and all false drops it.
            if (!secondCheck) {
                String thirdArgument = decodeString(0, 41, 59);
                boolean thirdCheck;
                try {
                    Object[] arguments = {thirdArgument};
                    int classKey = seed & 0x19;
                    Class<?> targetClass = Class.forName(decodeString(classKey, classKey | 0x16, 74));
                    String methodName = decodeString(18, encodedData[0], 0);
                    Class[] parameterTypes = new Class[1];
                    int typeKey = seed & 0x19;
                    parameterTypes[0] = Class.forName(decodeString(typeKey, typeKey | 0x16, 74));
                    thirdCheck = (Boolean) targetClass.getMethod(methodName, parameterTypes).invoke(url, arguments);
                } catch (Throwable e) {
                    throw e.getCause();
                }
                if (!thirdCheck) {
                    // seed & 0x17 is 7 and seed - 4 is 43, so this argument is 4 chars. The fifth
                    // argument uses 42 and is 5 chars.
                    String fourthArgument = decodeString(seed & 0x17, seed - 4, 113);
                    boolean fourthCheck;
                    try {
                        Object[] arguments = {fourthArgument};
                        int classKey = seed & 0x19;
                        Class<?> targetClass = Class.forName(decodeString(classKey, classKey | 0x16, 74));
                        String methodName = decodeString(18, encodedData[0], 0);
                        Class[] parameterTypes = new Class[1];
                        int typeKey = seed & 0x19;
                        parameterTypes[0] = Class.forName(decodeString(typeKey, typeKey | 0x16, 74));
                        fourthCheck = (Boolean) targetClass.getMethod(methodName, parameterTypes).invoke(url, arguments);
                    } catch (Throwable e) {
                        throw e.getCause();
                    }
                    if (!fourthCheck) {
                        String fifthArgument = decodeString(seed & 0x17, seed - 5, 228);
                        boolean fifthCheck;
                        try {
                            Object[] arguments = {fifthArgument};
                            int classKey = seed & 0x19;
                            Class<?> targetClass = Class.forName(decodeString(classKey, classKey | 0x16, 74));
                            String methodName = decodeString(18, encodedData[0], 0);
                            Class[] parameterTypes = new Class[1];
                            int typeKey = seed & 0x19;
                            parameterTypes[0] = Class.forName(decodeString(typeKey, typeKey | 0x16, 74));
                            fifthCheck = (Boolean) targetClass.getMethod(methodName, parameterTypes).invoke(url, arguments);
                        } catch (Throwable e) {
                            throw e.getCause();
                        }
                        if (!fifthCheck) {
                            // No test matched, so the link is ignored, yet true is still returned
                            // and the WebView loads nothing.
                            return true;
                        }
                    }
                    // The view loads the url explicitly, and returning true keeps the WebView from
                    // loading it a second time.
                    view.loadUrl(url);
                    return true;
                }
            }
            // Reached only when the second or third test was true.
            AlertDialog dialog = host.dialog;
            int dialogKey = seed & 0xf2;
            // dialogKey is 47 & 0xf2 = 34, and 34 | 0x14 = 54. That gives a 13-char argument whose
            // deltas start at data[245].
            String dialogArgument = decodeString(33622, dialogKey, dialogKey | 0x14);
            try {
                Object[] arguments = {dialogArgument};
                Class<?> dialogClass = Class.forName(decodeString(0, 24, 165));
                short nameKey = encodedData[0];
                String methodName = decodeString(18, nameKey, nameKey + 1);
                Class[] parameterTypes = new Class[1];
                int typeKey = seed & 0x19;
                // typeKey | 0x10 is 25, so this parameter type is a 22-char name at position 208,
                // not the 16-char type used by the url tests.
                parameterTypes[0] = Class.forName(decodeString(typeKey, typeKey | 0x10, 208));
                // This call on host.dialog happens before the launch attempt, so it runs whether
                // or not the launch succeeds.
                dialogClass.getMethod(methodName, parameterTypes).invoke(dialog, arguments);
            } catch (Throwable e) {
                throw e.getCause();
            }

            // Launch failures are caught below. startTimer runs only after startActivity
            // returned.
            try {
                Context context = host.context;
                String action = decodeString(0, 21, 26);
                Uri uri;
                try {
                    Object[] arguments = {url};
                    Class<?> targetClass = Class.forName(decodeString(0, 32, 249));
                    int nameKey = seed & 0x1f;
                    int nameOffset = seed - 5;
                    String methodName = decodeString(nameKey, nameOffset, nameOffset);
                    Class[] parameterTypes = new Class[1];
                    int typeKey = seed & 0x19;
                    parameterTypes[0] = Class.forName(decodeString(typeKey, typeKey | 0x16, 74));
                    uri = (Uri) targetClass.getMethod(methodName, parameterTypes).invoke(null, arguments);
                } catch (Throwable e) {
                    throw e.getCause();
                }
                context.startActivity(new Intent(action, uri));
                // An Exception from startTimer also lands in the catch below, even though the
                // activity has already started.
                host.startTimer();
            } catch (Exception e) {
                AlertDialog shownDialog = host.dialog;
                try {
                    Class<?> dialogClass = Class.forName(decodeString(0, 24, 165));
                    int nameKey = seed & 3;
                    int nameOffset = seed & 0xf8;
                    // seed & 3 is 3, seed & 0xf8 is 40, and 40 | 0x83 is 171. That decodes a
                    // 7-char no-argument method, called on the same dialog.
                    dialogClass.getMethod(decodeString(nameKey, nameOffset, nameOffset | 0x83), null).invoke(shownDialog, null);
                } catch (Throwable inner) {
                    throw inner.getCause();
                }

                Context context = host.context;
                // Each following step invokes a decoded method on what the previous step returned.
                // Each of those methods must therefore return an instance of the decoded builder
                // class.
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
                String firstText = decodeString(26313, 29, 91);
                Object afterFirstCall;
                try {
                    Object[] arguments = {firstText};
                    Class<?> builderClass = Class.forName(decodeString(0, 16, 143));
                    short nameKey = encodedData[0];
                    String methodName = decodeString(18, nameKey, nameKey + 1);
                    Class[] parameterTypes = new Class[1];
                    int typeKey = seed & 0x19;
                    parameterTypes[0] = Class.forName(decodeString(typeKey, typeKey | 0x10, 208));
                    afterFirstCall = builderClass.getMethod(methodName, parameterTypes).invoke(dialogBuilder, arguments);
                } catch (Throwable inner) {
                    throw inner.getCause();
                }

                String secondText = decodeString(31338, seed - 4, 29);
                // The listener gets this client so that a button press can reach host.context.
                OpenLinkListener openLinkListener = new OpenLinkListener(this);
                Object afterSecondCall;
                try {
                    Object[] arguments = new Object[2];
                    arguments[1] = openLinkListener;
                    arguments[0] = secondText;
                    Class<?> builderClass = Class.forName(decodeString(0, 16, 143));
                    String methodName = decodeString(18, 30, 107);
                    Class[] parameterTypes = new Class[2];
                    int typeKey = seed & 0x19;
                    parameterTypes[0] = Class.forName(decodeString(typeKey, typeKey | 0x10, 208));
                    // lengthOffset 0 makes this type name 47 chars, and the listener passed above
                    // must be an instance of it.
                    parameterTypes[1] = Class.forName(decodeString(0, 0, 295));
                    afterSecondCall = builderClass.getMethod(methodName, parameterTypes).invoke(afterFirstCall, arguments);
                } catch (Throwable inner) {
                    throw inner.getCause();
                }

                int thirdKey = seed - 2;
                // seed - 2 is 45 and 45 & 3 is 1, so this text is 2 chars, with data[298] as its
                // only delta.
                String thirdText = decodeString(21365, thirdKey, thirdKey & 3);
                Object afterThirdCall;
                try {
                    Object[] arguments = new Object[2];
                    arguments[1] = null;
                    arguments[0] = thirdText;
                    Class<?> builderClass = Class.forName(decodeString(0, 16, 143));
                    String methodName = decodeString(18, 30, 187);
                    Class[] parameterTypes = new Class[2];
                    int typeKey = seed & 0x19;
                    parameterTypes[0] = Class.forName(decodeString(typeKey, typeKey | 0x10, 208));
                    parameterTypes[1] = Class.forName(decodeString(0, 0, 295));
                    afterThirdCall = builderClass.getMethod(methodName, parameterTypes).invoke(afterSecondCall, arguments);
                } catch (Throwable inner) {
                    throw inner.getCause();
                }

                try {
                    // The chain ends with a 4-char no-argument method called on the last result.
                    Class.forName(decodeString(0, 16, 143)).getMethod(decodeString(18, seed - 4, 110), null).invoke(afterThirdCall, null);
                } catch (Throwable inner) {
                    throw inner.getCause();
                }
            }

            // Every path that does not throw returns true, so no url is left to the WebView's
            // default loading.
            return true;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Most decode arguments are derived from this value through masks and subtractions, so
     * changing it changes every such class, method and text.
     */
    private static int seed = 47;

    /**
     * Read entries are deltas offset by 7954. Entry 0 (37) also serves as a decode argument.
     */
    private static final short[] encodedData = {37, -66, 11, -84, 7967, 7944, 7968, 7951, 7948, 7949, 7900, 8007, 7966, 7953,
            7960, 7939, 7963, 7960, 7884, 7976, 7991, 7946, 7965, 7957, 7946, 7924, 7991, 7960, 7939, 7967, 7942, 7949,
            7956, 7956, 7889, 7997, 7985, 7911, 7995, 7951, 7948, 7962, 7923, 7983, 7964, 7955, 7939, 7963, 7945, 7967,
            7967, 7944, 7968, 7951, 7948, 7949, 7900, 8018, 7945, 7969, 7884, 7993, 7983, 7945, 7965, 7951, 7961, 7939,
            7978, 7948, 7897, 7966, 7954, 7950, 7957, 7936, 7958, 7969, 7939, 7959, 7902, 7943, 7954, 8026, 7932, 7969,
            7889, 8019, 7939, 7978, 7896, 7945, 7975, 7933, 7903, 8016, 7943, 7967, 7947, 7897, 7975, 7991, 7947, 7971,
            7923, 7972, 7966, 7958, 7938, 7963, 7943, 7956, 7940, 7969, 7916, 7977, 7956, 7948, 7973, 7943, 7967, 7937,
            7919, 8005, 7953, 7954, 7949, 7953, 7959, 7964, 7948, 7950, 7964, 7954, 7967, 7944, 7968, 7951, 7948, 7949,
            7900, 8005, 7969, 7954, 7888, 7973, 7997, 7947, 7967, 7956, 7906, 7991, 7946, 7965, 7957, 7946, 7967, 7944,
            7968, 7951, 7948, 7949, 7900, 8005, 7969, 7954, 7888, 7973, 7997, 7947, 7967, 7956, 7906, 7991, 7946, 7965,
            7957, 7946, 7887, 7984, 8005, 7942, 7957, 7946, 7955, 7967, 7966, 7954, 7950, 7943, 7961, 7962, 7940, 7969,
            7918, 7985, 7958, 7944, 7965, 7943, 7967, 7937, 7919, 8005, 7953, 7954, 7949, 7953, 8360, 9117, 1015, 12817,
            2235, 11223, 7959, 9639, 14282, -23761, -21507, -4444, 19534, -5541, 23761, 6426, -15553, 7945, 7975, 7933,
            7903, 8016, 7943, 7967, 7947, 7897, 7991, 7987, 7952, 7945, 7959, 7947, 7965, 7951, 7961, 7939, 7978, -4303,
            12395, 2235, 20237, 2011, 1443, -12013, 7954, 7954, 7954, 7954, 7954, 7939, 7971, 7955, 7940, 7940, 7969,
            7915, 7978, 7968, 7954, 7936, 7960, 7952, -2118, 10024, 19534, 7967, 7944, 7968, 7951, 7948, 7949, 7900,
            8013, 7959, 7960, 7939, 7963, 7960, 7884, 8005, 7956, 7971, 7943, 7960, 7953, 7890, 7994, 7941, 7950, 7972,
            14532, 7955, 7935, 7971, 7956, 7953, 7926, 7972, 7965, 7942};

    // Decodes an obfuscated string from encodedData.
    private static String decodeString(int valueOffset, int lengthOffset, int position) {
        // Builds 47 - lengthOffset chars. The first is valueOffset + 97, and each next one adds
        // data[cursor] - 7954. The cursor starts at 298 - position and advances before each read,
        // so reads begin at data[299 - position]. A lengthOffset of 47 gives length 0, and the
        // first store throws ArrayIndexOutOfBoundsException.
        int index = 0;
        short[] data = encodedData;
        int cursor = 298 - position;
        int length = 47 - lengthOffset;
        int value = valueOffset + 97;
        char[] chars = new char[length];
        int last = length - 1;
        if (data == null) {
            value = value + last - 7954;
        }
        while (true) {
            // The cast keeps the low 16 bits, so a large valueOffset such as 33622 still yields a
            // single char.
            chars[index] = (char) value;
            if (index == last) {
                return new String(chars).intern();
            }
            cursor++;
            index++;
            value = value + data[cursor] - 7954;
        }
    }
}
