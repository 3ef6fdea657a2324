/*
 * Routes a click on one of SharePrompt's buttons by the button's label text. The label is read
 * from the view, narrowed by its hashCode to one of four cases, and confirmed by an equality call
 * against the matching label before a choice from 0 to 3 is set. Any other text leaves the choice
 * at -1, and nothing happens. Choice 0 either opens sharing and schedules CounterTextUpdater or
 * acts on the owner's dialog, depending on a stored count. Choices 1 to 3 each start an activity
 * for a Uri built from the owner's fields.
 */
package app.net;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.View;

class ViewClickHandler implements View.OnClickListener {
    /**
     * Not final, and read by label and onClick (seed | 0x40 is 86, seed - 1 is 21), so changing it
     * changes the strings those calls build.
     */
    private static int seed=22;
    private static final byte[] encoded =  new byte[]{84, -125, 59, -26, -30, 22, -14, 1, -10, 13, -11, 6, 9, 8, 57, -61, 12, -12, 73,
            -36, -26, 12, -1, 3, -3, 10, 18, 42, 14, 3, -55, -1, 65, -49, -2, 10, -16, 56, -33, -2, 10, -16, 24, -18,
            -2, 12, 14, 43, -55, 10, 18, 62, -76, 15, -2, 52, -10, 13, -11, 6, 9, 8, 57, -69, 16, 7, -15, 76, -37, -16,
            7, -15, 3, -2, -7, 9, 7, -7, 3, -58, 5, -14, 17, 8, -18, -2, 12, 14, 43, -39, -8, 6, -3, 8, 77, -74, 7, -3,
            6, 18, 1, 43, -49, 2, 18, -9, 14, 2, -10, 13, -11, 6, 9, 8, 57, -48, -12, 3, 69, -16, -40, 10, -10, 1, 51,
            -34, 11, -8, 0, 11, -40, 6, -3, 8, -31, 0, 16, 12, -18, 24, 54, -59, 14, -10, 10, 60, -34, -30, 5, 12, -2,
            10, -18, 10, -14, 16, 9, 31, -41, -3, 10, -3, 18, -14, 2, 17, 5, -12, 35, -10, -3, -9, -1, 23, -8, -4, -10,
            13, -11, 6, 9, 8, 57, -56, -2, -3, 18, -6, -3, 73, -48, 1, -14, 14, -3, 4, 67, -37, 16, 7, -15, 12, -18, 24,
            54, -59, 14, -10, 10, 60, -30, -16, -5, 8, 5, -14, -1, 3, 19, -12, 10, 50, 14, 3, -49, 5, -14, 17, 56, -65,
            14, -4, -5, 27, -14, 0, 10, 12, 5, -14, 17, 40, -49, 4, 18, 7, -18, -2, 12, 14, 43, -41, -2, -3, 18, -10, 7,
            16, -8, 73, -77, 20, -10, 2, 13, -3, 4, 52, 15, 14, -76, 15, -2, 52};

    // Decodes an obfuscated string from the encoded table.
    private static String decode(int first, int second, int third) {
        // Builds third + 2 bytes, starting from 112 - first and then, for each later byte,
        // subtracting the next table entry from index 216 - second onward and adding 3; decode(29,
        // 212, encoded[23]) with encoded[23] = 3 makes 5 bytes from encoded[4] to encoded[7].
        byte[] data = encoded;
        int value = 112 - first;
        int index = 216 - second;
        byte[] out = new byte[third + 2];
        int pos = 0;
        int last = out.length - 1;
        int previous;
        if(data == null) {
            previous = index;
            index = index + 1;
            value = previous + -last + 3;
        }

        do {
            out[pos] = (byte)value;
            if(pos == last) {
                // With high byte 0, each byte becomes the char of its unsigned value, and intern
                // makes equal results share one instance.
                return (new String(out, 0)).intern();
            }

            byte step = data[index];
            pos = pos + 1;
            index = index + 1;
            value = value + -step + 3;
        } while(true);
    }

    // The label the given choice (0 to 3) expects, decoded as onClick decodes it: SharePrompt's buttons.
    static String label(int choice) {
        // Any choice other than 0, 1 or 2, including negatives, returns the fourth label.
        return choice == 0 ? decode(29, 212, encoded[23]) : choice == 1 ? decode(-encoded[158], seed | 0x40, encoded[23])
                : choice == 2 ? decode(encoded[157], 144, encoded[128]) : decode(encoded[168], 82, encoded[103]);
    }

    /**
     * Supplies every value onClick reads: prefs, counter, context, dialog, extraValue, uriSegment,
     * firstValue and secondValue, as well as openShare.
     */
    final SharePrompt owner;
    ViewClickHandler(SharePrompt owner){
        this.owner =owner;

    }

    @Override
    public void onClick(View view) {
        try {
            Object label;
            try {
                // A no-arg method, found by name on a class loaded by name, is invoked on the
                // clicked view; the string form of its result is matched against the four labels.
                label = Class.forName(decode(encoded[53], 160, encoded[53])).getMethod(decode(encoded[12], encoded[221], encoded[195]), new Class[0]).invoke(view, new Object[0]);
            } catch (Throwable e) {
                throw e.getCause();
            }
            String text = label.toString();
            int choice = -1;
            // hashCode only picks a candidate; each case still compares the full text, so a
            // different string with the same hash leaves choice at -1.
            switch(text.hashCode()) {
                case 2592: {
                    // Built with the same arguments as label(2), just as the next three cases use
                    // those of label(3), label(1) and label(0).
                    String expected = decode(encoded[157], 144, encoded[128]);
                    boolean matches;
                    try {
                        Object[] args = new Object[]{expected};
                        byte stringIndex = encoded[11];
                        // A public one-argument method, looked up by name with a parameter type
                        // loaded by name, is invoked on text with the expected label, and its
                        // Boolean result decides the match.
                        matches = (Boolean) Class.forName(decode(stringIndex, stringIndex | 0x49, encoded[28]))
                                .getMethod(decode(encoded[126], 45, encoded[195]), Class.forName(decode(encoded[11], encoded[53], encoded[28])))
                                .invoke(text, args);
                    } catch (Throwable e) {
                        throw e.getCause();
                    }
                    if(matches) {
                        choice = 2;
                    }
                    break;
                }
                case 2404213: {
                    String expected = decode(encoded[168], 82, encoded[103]);
                    boolean matches;
                    try {
                        Object[] args = new Object[]{expected};
                        byte stringIndex = encoded[11];
                        matches = (Boolean) Class.forName(decode(stringIndex, stringIndex | 0x49, encoded[28]))
                                .getMethod(decode(encoded[126], 45, encoded[195]), Class.forName(decode(encoded[11], encoded[53], encoded[28])))
                                .invoke(text, args);
                    } catch (Throwable e) {
                        throw e.getCause();
                    }
                    if(matches) {
                        choice = 3;
                    }
                    break;
                }
                case 69076575: {
                    String expected = decode(-encoded[158], seed | 0x40, encoded[23]);
                    boolean matches;
                    try {
                        Object[] args = new Object[]{expected};
                        byte stringIndex = encoded[11];
                        matches = (Boolean) Class.forName(decode(stringIndex, stringIndex | 0x49, encoded[28]))
                                .getMethod(decode(encoded[126], 45, encoded[195]), Class.forName(decode(encoded[11], encoded[53], encoded[28])))
                                .invoke(text, args);
                    } catch (Throwable e) {
                        throw e.getCause();
                    }
                    if(matches) {
                        choice = 1;
                    }
                    break;
                }
                case 80204866: {
                    String expected = decode(29, 212, encoded[23]);
                    boolean matches;
                    try {
                        Object[] args = new Object[]{expected};
                        byte stringIndex = encoded[11];
                        matches = (Boolean) Class.forName(decode(stringIndex, stringIndex | 0x49, encoded[28]))
                                .getMethod(decode(encoded[126], 45, encoded[195]), Class.forName(decode(encoded[11], encoded[53], encoded[28])))
                                .invoke(text, args);
                    } catch (Throwable e) {
                        throw e.getCause();
                    }
                    if(matches) {
                        choice = 0;
                    }
                    break;
                }
            }

            switch(choice) {
                case 0:
                    // The stored int is read under a key built by decode and defaults to 0 when
                    // absent; sharing runs only while it is below owner.counter, so with counter 3
                    // a stored 2 shares and a stored 3 does not.
                    if(owner.prefs.getInt(decode(29, encoded[32] - 1, encoded[12]), 0) < owner.counter) {
                        SharePrompt prompt = this.owner;
                        // A Handler made without a Looper binds to the current thread's looper, so
                        // CounterTextUpdater runs there 7000 ms after openShare starts.
                        prompt.openShare(prompt.context, this.owner.extraValue);
                        (new Handler()).postDelayed(new CounterTextUpdater(this), 7000L);
                    } else {
                        // When the stored count has reached owner.counter, a no-arg method of a
                        // class loaded by name is invoked on the owner's dialog instead of
                        // sharing.
                        AlertDialog dialog = this.owner.dialog;
                        try {
                            Class<?> dialogClass = Class.forName(decode(encoded[53], 108, seed - 1));
                            byte nameIndex = encoded[16];
                            dialogClass.getMethod(decode(nameIndex, nameIndex | 0x83, encoded[80]), new Class[0]).invoke(dialog, new Object[0]);
                        } catch (Throwable e) {
                            throw e.getCause();
                        }
                    }
                    break;
                case 1: {
                    Context context = this.owner.context;
                    // The Uri text is a decoded prefix, the owner's uriSegment and a decoded
                    // suffix, joined in that order.
                    String prefix = decode(encoded[23], encoded[128], encoded[14]);
                    String segment = this.owner.uriSegment;
                    String suffix = decode(-encoded[95], 137, encoded[233] + 1);
                    // The same decode arguments give the intent action in all three Uri branches.
                    String intentAction = decode(encoded[53], encoded[241], encoded[42]);
                    String address = prefix + segment + suffix;
                    Uri uri;
                    try {
                        Object[] args = new Object[]{address};
                        // The parsing method is found by name with a String parameter and invoked
                        // with a null receiver, so it must be public and static; its result is
                        // cast to Uri.
                        Class<?> uriClass = Class.forName(decode(encoded[53], 208, encoded[9]));
                        String methodName = decode(encoded[128], encoded[140], encoded[23]);
                        Class<?>[] types = new Class<?>[1];
                        byte stringIndex = encoded[11];
                        types[0] = Class.forName(decode(stringIndex, stringIndex | 0x49, encoded[28]));
                        uri = (Uri) uriClass.getMethod(methodName, types).invoke((Object)null, args);
                    } catch (Throwable e) {
                        throw e.getCause();
                    }
                    // The activity is started from the owner's context with the decoded action and
                    // the Uri, and with no extras or flags.
                    context.startActivity(new Intent(intentAction, uri));
                    break;
                }
                case 2: {
                    // Here only a decoded prefix comes before the owner's firstValue; no suffix is
                    // added.
                    String address = decode(encoded[23], 194, -encoded[38]) + this.owner.firstValue;
                    Context context = this.owner.context;
                    String intentAction = decode(encoded[53], encoded[241], encoded[42]);
                    Uri uri;
                    try {
                        Object[] args = new Object[]{address};
                        Class<?> uriClass = Class.forName(decode(encoded[53], 208, encoded[9]));
                        String methodName = decode(encoded[128], encoded[140], encoded[23]);
                        Class<?>[] types = new Class<?>[1];
                        byte stringIndex = encoded[11];
                        types[0] = Class.forName(decode(stringIndex, stringIndex | 0x49, encoded[28]));
                        uri = (Uri) uriClass.getMethod(methodName, types).invoke((Object)null, args);
                    } catch (Throwable e) {
                        throw e.getCause();
                    }
                    context.startActivity(new Intent(intentAction, uri));
                    break;
                }
                case 3: {
                    Context context = this.owner.context;
                    String intentAction = decode(encoded[53], encoded[241], encoded[42]);
                    // secondValue is used as the whole address, with nothing added before or after
                    // it.
                    String address = this.owner.secondValue;
                    Uri uri;
                    try {
                        Object[] args = new Object[]{address};
                        Class<?> uriClass = Class.forName(decode(encoded[53], 208, encoded[9]));
                        String methodName = decode(encoded[128], encoded[140], encoded[23]);
                        Class<?>[] types = new Class<?>[1];
                        byte stringIndex = encoded[11];
                        types[0] = Class.forName(decode(stringIndex, stringIndex | 0x49, encoded[28]));
                        uri = (Uri) uriClass.getMethod(methodName, types).invoke((Object)null, args);
                    } catch (Throwable e) {
                        throw e.getCause();
                    }
                    context.startActivity(new Intent(intentAction, uri));
                    break;
                }
                default:
                    // Reached with choice -1, when the label matched none of the four.
                    break;
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows a throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Same undeclared rethrow as elsewhere: the unchecked cast lets checked exceptions escape,
        // and the return type only serves throw rethrow(x).
        throw (T) thrown;
    }

}
