/*
 * Dialog click handler that copies the stored text to the clipboard as plain text and then shows a
 * long toast. The class names, method names and message for these calls are rebuilt at run time by
 * decode from the ENCODED table, with lengths and offsets taken from table entries and from seed.
 * Any failure is rethrown unchecked from onClick.
 */
package app.net;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

class CopyClickListener implements DialogInterface.OnClickListener {
    /**
     * Delta table read by decode; onClick also reads single entries as lengths, starting offsets
     * and positions, so editing any one value changes several rebuilt names.
     */
    private static final short[] ENCODED = {111, 8, 125, 74, -43, -55, -45, -66, -39, -66, -35, -66, -1803, 4006, -4005,
            -39, -62, -38, -55, -58, -57, -106, 1, -40, -53, -46, -67, -43, -46, -122, -31, -8, -53, -46, -67, -33, -56,
            -54, -37, -85, -14, -58, -51, -67, -44, -78, -34, -39, -48, -65, -58, -50, -63, -45, -44, -39, -62, -38,
            -55, -58, -57, -106, 21, -66, -57, -49, -54, -37, -122, -14, -25, -66, -34, -51, -61, -31, -73, -103, 10,
            -63, -39, -59, -109, -15, -19, -54, -61, -47, -59};
    /**
     * Masked in onClick to derive some decode lengths, so changing it changes which strings come
     * out.
     */
    private static int seed = 30;
    final Owner owner;
    final String text;

    CopyClickListener(Owner owner2, String text2) {
        this.owner = owner2;
        this.text = text2;
    }

    // Rebuilds an interned string from the encoded table, each char offset from the previous one.
    private static String decode(int length, int first, int index) {
        short[] data = ENCODED;
        // The first char code is first plus 97, and each later code adds the next table delta plus
        // 52.
        int current = first + 97;
        int count = 0;
        // The output always holds length + 4 chars and reading starts at index + 4, so callers
        // pass values four below the real size and position.
        int total = length + 4;
        int position = index + 4;
        char[] chars = new char[total];
        if (data == null) {
            position++;
            current = current + total + 52;
        }
        while (true) {
            chars[count++] = (char) current;
            // Returns as soon as total chars are written, so exactly total - 1 deltas are read.
            if (count == total) {
                return new String(chars).intern();
            }
            short delta = data[position];
            position++;
            current = current + delta + 52;
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            // The context is reached through three owner links, and a null link throws a
            // NullPointerException that the outer catch rethrows.
            Context context = this.owner.owner.owner.context;
            String argument = decode(5, 2, 0);
            Object result;
            try {
                Object[] args = {argument};
                int classLength = -ENCODED[84];
                int classFirst = ENCODED[22] - 1;
                // Resolves a class and a one-parameter method by decoded names, then invokes that
                // method on the context with the decoded argument; the cast below expects the
                // result to be a ClipboardManager.
                Class<?> targetClass = Class.forName(decode(classLength, classFirst, classFirst | 0xb));
                int nameLength = seed & 0x2d;
                String methodName = decode(nameLength, nameLength >>> 1, -ENCODED[35]);
                Class<?>[] parameterTypes = new Class<?>[1];
                int typeLength = seed & 0x2d;
                parameterTypes[0] = Class.forName(decode(typeLength, typeLength - 3, 70));
                result = targetClass.getMethod(methodName, parameterTypes).invoke(context, args);
            } catch (Throwable e) {
                throw e.getCause();
            }
            ((ClipboardManager) result).setPrimaryClip(ClipData.newPlainText(null, this.text));
            Context toastContext = this.owner.owner.owner.context;
            int messageLength = ENCODED[22] - 1;
            // Duration 1 is Toast.LENGTH_LONG.
            Toast toast = Toast.makeText(toastContext, decode(messageLength, messageLength | 0x58ac, ENCODED[1]), 1);
            try {
                Class<?> toastClass = Class.forName(decode(seed & 0x70, ENCODED[22] - 1, -ENCODED[42]));
                int showLength = ENCODED[22] - 1;
                // Finds a public no-argument method on the decoded class and invokes it on the
                // toast; reflection treats the null arrays as empty.
                toastClass.getMethod(decode(showLength, showLength | 0x12, -ENCODED[48]), (Class<?>[]) null)
                        .invoke(toast, (Object[]) null);
                return;
            } catch (Throwable e) {
                throw e.getCause();
            }
        } catch (Throwable thrown) {
            // The unchecked rethrow lets checked exceptions leave onClick, which declares none.
            throw rethrow(thrown);
        }
    }

    // Throws a checked throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        // T is inferred as an unchecked type at the call site and the cast is erased, so the
        // original throwable propagates as it is; the RuntimeException return type lets callers
        // write throw.
        throw (T) t;
    }
}
