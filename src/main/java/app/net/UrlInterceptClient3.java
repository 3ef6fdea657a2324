/*
 * Decides, for each URL a WebView is about to load, whether to start an activity for it, load it
 * in place with extraHeaders, or drop it. It always reports the load as handled by returning true.
 * The URL is tested against up to five decoded markers in turn, through a reflectively called
 * boolean method invoked on the URL. Handing off calls a method on the host's dialog, starts an
 * activity with an Intent and then calls host.startTimer. If that fails, a second dialog is
 * assembled through AlertDialog.Builder instead. decool supplies every class and method name used
 * in the reflective calls.
 */
package app.net;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Map;

class UrlInterceptClient3 extends WebViewClient {


    private static final short[] encodedChars = {13, -15, -96, -55, 7967, 7944, 7968, 7951, 7948, 7949, 7900, 8007, 7966, 7953,
            7960, 7939, 7963, 7960, 7884, 7976, 7991, 7946, 7965, 7957, 7946, 7924, 7991, 7960, 7939, 7967, 7942, 7949,
            7956, 7956, 7889, 7997, 7985, 7911, 7995, 7951, 7948, 7962, 7923, 7983, 7964, 7955, 7939, 7963, 7945, 7967,
            7967, 7944, 7968, 7951, 7948, 7949, 7900, 8018, 7945, 7969, 7884, 7993, 7983, 7945, 7965, 7951, 7961, 7939,
            7978, 7948, 7897, -4303, 12395, 2235, 20237, 2011, 1443, -12027, -21783, 3368, 8270, -23561, 7954, 7954,
            7954, 7954, 7954, 7966, 7954, 7950, 7957, 7936, 7958, 7969, 7939, 7959, 7902, 7943, 7954, 8026, 7932, 7969,
            7889, 8019, 7939, 7978, 7896, 7945, 7975, 7933, 7903, 8016, 7943, 7967, 7947, 7897, 7975, 7991, 7947, 7971,
            7923, 7972, 7966, 7958, 7938, 7963, 7943, 7956, 7940, 7969, 7916, 7977, 7956, 7948, 7973, 7943, 7967, 7937,
            7919, 8005, 7953, 7954, 7949, 7953, 7959, 7964, 7948, 7950, 7964, 7954, 7967, 7944, 7968, 7951, 7948, 7949,
            7900, 8005, 7969, 7954, 7888, 7973, 7997, 7947, 7967, 7956, 7906, 7991, 7946, 7965, 7957, 7946, 7967, 7944,
            7968, 7951, 7948, 7949, 7900, 8005, 7969, 7954, 7888, 7973, 7997, 7947, 7967, 7956, 7906, 7991, 7946, 7965,
            7957, 7946, 7887, 7984, 8005, 7942, 7957, 7946, 7955, 7967, 7966, 7954, 7950, 7943, 7961, 7962, 7940, 7969,
            7918, 7985, 7958, 7944, 7965, 7943, 7967, 7937, 7919, 8005, 7953, 7954, 7949, 7953, 8360, 9117, 1015, 12817,
            2235, 11223, 7959, 9639, 14282, -23761, -21507, -4444, 19534, -5541, 23761, 6426, -15553, 7945, 7975, 7933,
            7903, 8016, 7943, 7967, 7947, 7897, 7991, 7987, 7952, 7945, 7959, 7947, 7965, 7951, 7961, 7939, 7978, 7939,
            7971, 7955, 7940, 7940, 7969, 7915, 7978, 7968, 7954, 7936, 7960, 7952, -2118, 10024, 19534, 7967, 7944,
            7968, 7951, 7948, 7949, 7900, 8013, 7959, 7960, 7939, 7963, 7960, 7884, 8005, 7956, 7971, 7943, 7960, 7953,
            7890, 7994, 7941, 7950, 7972, 8360, 9117, 1015, 11408, 3909, 10963, 9639, 14282, -23761, -21507, -4444,
            19534, -5541, 23761, 6426, -15553, 14532, 7955, 7935, 7971, 7956, 7953, 7926, 7972, 7965, 7942};
    private static int decodeSeed = 206;

    /**
     * Supplies the dialog and context used by the handoff paths, and startTimer, which runs after
     * an activity has started.
     */
    final WebPopupDialog host;
    /**
     * Passed with the URL to WebView.loadUrl when the fourth or fifth marker matches.
     */
    final Map extraHeaders;

    UrlInterceptClient3(WebPopupDialog host, Map extraHeaders) {
        this.host = host;
        this.extraHeaders = extraHeaders;
    }

    // Decodes an obfuscated string from encodedChars.
    private static String decool(int offset, int base, int lengthKey) {
        short[] table = encodedChars;
        int length = 47 - lengthKey;
        int value = 33719 - base;
        int pos = 0;
        int index = 318 - offset;
        char[] chars = new char[length];
        if (table == null) {
            value = length + value - 7954;
        }
        while (true) {
            index++;
            chars[pos] = (char) value;
            if (++pos == length) {
                return new String(chars).intern();
            }
            value = value + table[index] - 7954;
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        try {
            // Each marker test passes one decoded marker to the same reflectively found method on
            // url and unboxes its Boolean result.
            String firstMarker = decool(228, 33600, 30);
            boolean matchesFirst;
            try {
                Object[] args = new Object[]{firstMarker};
                // decodeSeed & 0x17f is 78 while decodeSeed holds 206, so the same class name is
                // decoded for both the lookup target and the parameter type.
                matchesFirst = ((Boolean) Class.forName(decool(decodeSeed & 0x17f, 33613, 31)).getMethod(decool(0, 33604, 37), Class.forName(decool(decodeSeed & 0x17f, 33613, 31))).invoke(url, args)).booleanValue();
            } catch (Throwable e) {
                // getCause unwraps the InvocationTargetException from Method.invoke, so the
                // original exception reaches the outer catch.
                throw e.getCause();
            }

            // First marker: hand the URL off and return true without testing any other marker.
            if (matchesFirst) {
                AlertDialog dialog = this.host.dialog;
                String dialogText = decool(248, 0, 30);

                try {
                    Object[] args = new Object[]{dialogText};
                    // Calls a one-argument method on the host's dialog with dialogText before any
                    // activity is started.
                    Class.forName(decool(169, 33622, 24)).getMethod(decool(54, 33604, 37), Class.forName(decool(212, 33613, 25))).invoke(dialog, args);
                } catch (Throwable e) {
                    throw e.getCause();
                }

                try {
                    Context context = this.host.context;
                    String action = decool(42, 33622, 21);

                    Uri uri;
                    try {
                        Object[] args = new Object[]{url};
                        // A static one-argument method, called with url, yields the Uri for the
                        // Intent; invoke gets a null target because the method is static.
                        uri = (Uri) Class.forName(decool(269, 33622, 32)).getMethod(decool(58, 33607, 42), Class.forName(decool(decodeSeed & 0x17f, 33613, 31))).invoke((Object) null, args);
                    } catch (Throwable e) {
                        throw e.getCause();
                    }

                    // startTimer runs only after startActivity returns. If startActivity throws,
                    // the catch below runs and the timer is not started.
                    context.startActivity(new Intent(action, uri));
                    this.host.startTimer();
                } catch (Exception e) {
                    AlertDialog shownDialog = this.host.dialog;

                    try {
                        // A no-argument method is called on the host's dialog before the fallback
                        // dialog is built.
                        Class.forName(decool(169, 33622, 24)).getMethod(decool(175, 33619, 40), (Class<?>[]) null).invoke(shownDialog, (Object[]) null);
                    } catch (Throwable e1) {
                        throw e1.getCause();
                    }

                    Context context = this.host.context;
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    String builderText = decool(17, 7309, 30);

                    Object withText;
                    try {
                        Object[] args = new Object[]{builderText};
                        // Each builder step is invoked on the object the previous step returned,
                        // so the chain depends on every step returning a builder.
                        withText = Class.forName(decool(147, 33622, 16)).getMethod(decool(54, 33604, 37), Class.forName(decool(212, 33613, 25))).invoke(builder, args);
                    } catch (Throwable e1) {
                        throw e1.getCause();
                    }

                    String label = decool(45, 2284, 43);
                    // ExternalLinkClickListener receives this client. This path differs from the
                    // bottom one only in the listener class and the builder text.
                    ExternalLinkClickListener listener = new ExternalLinkClickListener(this);

                    Object withButton;
                    try {
                        Object[] args = new Object[]{label, listener};
                        // The two-argument button method is looked up by two parameter types, both
                        // named by decool.
                        withButton = Class.forName(decool(147, 33622, 16)).getMethod(decool(111, 33604, 30), Class.forName(decool(212, 33613, 25)), Class.forName(decool(315, 33622, 0))).invoke(withText, args);
                    } catch (Throwable e1) {
                        throw e1.getCause();
                    }

                    String secondLabel = decool(1, 12257, 45);

                    Object withSecondButton;
                    try {
                        // The second button gets a null listener.
                        Object[] args = new Object[]{secondLabel, null};
                        withSecondButton = Class.forName(decool(147, 33622, 16)).getMethod(decool(191, 33604, 30), Class.forName(decool(212, 33613, 25)), Class.forName(decool(315, 33622, 0))).invoke(withButton, args);
                    } catch (Throwable e1) {
                        throw e1.getCause();
                    }

                    try {
                        Class.forName(decool(147, 33622, 16)).getMethod(decool(114, 33604, 43), (Class<?>[]) null).invoke(withSecondButton, (Object[]) null);
                    } catch (Throwable e1) {
                        throw e1.getCause();
                    }
                }

                // Returning true stops the WebView from loading the URL itself.
                return true;
            }

            // decodeSeed | 0x31 is 255 while decodeSeed holds 206; that value is the offset for
            // the second marker.
            String secondMarker = decool(decodeSeed | 0x31, 33622, 39);
            boolean matchesSecond;
            try {
                Object[] args = new Object[]{secondMarker};
                matchesSecond = ((Boolean) Class.forName(decool(decodeSeed & 0x17f, 33613, 31)).getMethod(decool(0, 33604, 37), Class.forName(decool(decodeSeed & 0x17f, 33613, 31))).invoke(url, args)).booleanValue();
            } catch (Throwable e) {
                throw e.getCause();
            }
            // A match on the second or third marker skips to the handoff path at the bottom.
            // Otherwise the fourth and fifth markers decide between loading in place and dropping
            // the URL.
            if (!matchesSecond) {
                String thirdMarker = decool(63, 33622, 41);
                boolean matchesThird;
                try {
                    Object[] args = new Object[]{thirdMarker};
                    // Tested only when the second marker did not match.
                    matchesThird = ((Boolean) Class.forName(decool(decodeSeed & 0x17f, 33613, 31)).getMethod(decool(0, 33604, 37), Class.forName(decool(decodeSeed & 0x17f, 33613, 31))).invoke(url, args)).booleanValue();
                } catch (Throwable e) {
                    throw e.getCause();
                }
                if (!matchesThird) {
                    String fourthMarker = decool(117, 33615, 43);
                    boolean matchesFourth;
                    try {
                        Object[] args = new Object[]{fourthMarker};
                        // A fourth or fifth match both lead to loadUrl, so the fifth marker is
                        // tested only when the fourth fails.
                        matchesFourth = ((Boolean) Class.forName(decool(decodeSeed & 0x17f, 33613, 31)).getMethod(decool(0, 33604, 37), Class.forName(decool(decodeSeed & 0x17f, 33613, 31))).invoke(url, args)).booleanValue();
                    } catch (Throwable e) {
                        throw e.getCause();
                    }
                    if (!matchesFourth) {
                        String fifthMarker = decool(232, 33615, 42);
                        boolean matchesFifth;
                        try {
                            Object[] args = new Object[]{fifthMarker};
                            matchesFifth = ((Boolean) Class.forName(decool(decodeSeed & 0x17f, 33613, 31)).getMethod(decool(0, 33604, 37), Class.forName(decool(decodeSeed & 0x17f, 33613, 31))).invoke(url, args)).booleanValue();
                        } catch (Throwable e) {
                            throw e.getCause();
                        }

                        // No marker matched: return true without loading, so the navigation is
                        // cancelled.
                        if (!matchesFifth) {
                            return true;
                        }
                    }
                    // Reached when the fourth or fifth marker matches: the WebView loads the URL
                    // itself, adding extraHeaders.
                    view.loadUrl(url, this.extraHeaders);
                    return true;
                }
            }

            // Reached when the second or third marker matches. It runs the same steps as the
            // first-marker path, but with OpenLinkClickListener and different builder text.
            AlertDialog dialog = this.host.dialog;
            String dialogText = decool(248, 0, 30);

            try {
                Object[] args = new Object[]{dialogText};
                Class.forName(decool(169, 33622, 24)).getMethod(decool(54, 33604, 37), Class.forName(decool(212, 33613, 25))).invoke(dialog, args);
            } catch (Throwable e) {
                throw e.getCause();
            }

            try {
                Context context = this.host.context;
                String action = decool(42, 33622, 21);

                Uri uri;
                try {
                    Object[] args = new Object[]{url};
                    uri = (Uri) Class.forName(decool(269, 33622, 32)).getMethod(decool(58, 33607, 42), Class.forName(decool(decodeSeed & 0x17f, 33613, 31))).invoke((Object) null, args);
                } catch (Throwable e) {
                    throw e.getCause();
                }

                context.startActivity(new Intent(action, uri));
                this.host.startTimer();
            } catch (Exception e) {
                AlertDialog shownDialog = this.host.dialog;

                try {
                    Class.forName(decool(169, 33622, 24)).getMethod(decool(175, 33619, 40),
                            (Class<?>[]) null).invoke(shownDialog, (Object[]) null);
                } catch (Throwable e1) {
                    throw e1.getCause();
                }

                Context context = this.host.context;
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                // decool(95, 7309, 29) gives an 18-char text, one longer than the 17 chars of
                // decool(17, 7309, 30) in the first path.
                String builderText = decool(95, 7309, 29);

                Object withText;
                try {
                    Object[] args = new Object[]{builderText};
                    withText = Class.forName(decool(147, 33622, 16)).getMethod(decool(54, 33604, 37), Class.forName(decool(212, 33613, 25))).invoke(builder, args);
                } catch (Throwable e1) {
                    throw e1.getCause();
                }

                String label = decool(45, 2284, 43);
                OpenLinkClickListener listener = new OpenLinkClickListener(this);

                Object withButton;
                try {
                    Object[] args = new Object[]{label, listener};
                    withButton = Class.forName(decool(147, 33622, 16)).getMethod(decool(111, 33604, 30), Class.forName(decool(212, 33613, 25)), Class.forName(decool(315, 33622, 0))).invoke(withText, args);
                } catch (Throwable e1) {
                    throw e1.getCause();
                }

                String secondLabel = decool(1, 12257, 45);

                Object withSecondButton;
                try {
                    Object[] args = new Object[]{secondLabel, null};
                    withSecondButton = Class.forName(decool(147, 33622, 16)).getMethod(decool(191, 33604, 30), Class.forName(decool(212, 33613, 25)), Class.forName(decool(315, 33622, 0))).invoke(withButton, args);
                } catch (Throwable e1) {
                    throw e1.getCause();
                }

                try {
                    Class.forName(decool(147, 33622, 16)).getMethod(decool(114, 33604, 43), (Class<?>[]) null).invoke(withSecondButton, (Object[]) null);
                } catch (Throwable e1) {
                    throw e1.getCause();
                }
            }

            // Every branch that completes returns true, so this client always reports the URL as
            // handled.
            return true;
        } catch (Throwable t) {
            // Checked exceptions unwrapped above leave this override through rethrow, which the
            // method signature does not declare.
            throw rethrow(t);
        }
    }

    // Throws any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
