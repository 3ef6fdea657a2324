/*
 * Copies the url of the first item in the parent's result list to the clipboard when a dialog
 * button is pressed, then shows a long toast. Reflection reaches the clipboard object and the
 * toast's final step, and every class, method and text name is rebuilt at run time by decodeString
 * from seed and encodedData. Only the ClipboardManager cast fixes a type at compile time. Any
 * failure, checked or not, leaves onClick through sneakyThrow.
 */
package app.net;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

class CopyClipboardListener implements DialogInterface.OnClickListener {

    final UpdateResponseHandler parent;

    final ResultList result;

    CopyClipboardListener(final UpdateResponseHandler parent, final ResultList result) {
        this.parent = parent;
        this.result = result;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            Context context = parent.host.owner.activity.context;
            String argument = decodeString(5, 70, seed | 0x5828);
            Object clipboard;
            try {
                Object[] arguments = {argument};
                Class<?> targetClass = Class.forName(decodeString(-encodedData[84], -encodedData[81], 22700));
                String methodName = decodeString(12, -encodedData[38], seed | 0x5824);
                Class[] parameterTypes = new Class[1];
                int typeKey = encodedData[22] - 1;
                // encodedData[22] is 1, so typeKey is 0. That makes the type name 16 chars, and
                // its deltas run from data[74] to data[88], the table's last entry.
                parameterTypes[0] = Class.forName(decodeString(12, typeKey, typeKey | 0x58a3));
                // The decoded method is called on the context with the single decoded argument.
                // Its result must be a ClipboardManager, or the cast below throws
                // ClassCastException.
                clipboard = targetClass.getMethod(methodName, parameterTypes).invoke(context, arguments);
            } catch (Throwable e) {
                // Method.invoke wraps what the target throws in InvocationTargetException, so
                // throwing the cause passes on the original exception.
                throw e.getCause();
            }
            ((ClipboardManager) clipboard).setPrimaryClip(ClipData.newPlainText(null, result.data.items.get(0).url));
            Toast toast = Toast.makeText(parent.host.owner.activity.context, decodeString(encodedData[22] - 1, -encodedData[16], encodedData[22] - 1), Toast.LENGTH_LONG);
            try {
                Class<?> toastClass = Class.forName(decodeString(16, -encodedData[84], 22700));
                int nameKey = encodedData[22] - 1;
                toastClass.getMethod(decodeString(nameKey, nameKey | 0x16, seed | 0x5818), null).invoke(toast, null);
            } catch (Throwable e) {
                throw e.getCause();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * The cast to T is erased, so the throwable is rethrown unchanged without a checked-exception
     * check. The RuntimeException return type only lets callers write throw before the call.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * It is ORed into several decode arguments, so changing it changes the decoded strings.
     */
    private static int seed = 130;

    private static final short[] encodedData =
            {88, -30, -52, -13, -43, -55, -45, -66, -39, -66, -35, -66, -1803, 4006, -4005,
                    -39, -62, -38, -55, -58, -57, -106, 1, -40, -53, -46, -67, -43, -46, -122, -31, -8, -53, -46, -67, -33, -56,
                    -54, -37, -85, -14, -58, -51, -67, -44, -78, -34, -39, -48, -65, -58, -50, -63, -45, -44, -39, -62, -38,
                    -55, -58, -57, -106, 21, -66, -57, -49, -54, -37, -122, -14, -25, -66, -34, -51, -61, -31, -73, -103, 10,
                    -63, -39, -59, -109, -15, -19, -54, -61, -47, -59};

    // Decodes an obfuscated string from encodedData.
    private static String decodeString(int lengthOffset, int position, int valueOffset) {
        // Builds lengthOffset + 4 chars. The first is 22797 - valueOffset, and each next one adds
        // data[cursor] + 52. The cursor starts at 73 - position and advances before each read, so
        // reads begin at data[74 - position].
        int length = lengthOffset + 4;
        short[] data = encodedData;
        int index = 0;
        int value = 22797 - valueOffset;
        int cursor = 73 - position;
        char[] chars = new char[length];
        if (data == null) {
            value = cursor + length + 52;
        }
        while (true) {
            int current = index;
            cursor++;
            index++;
            chars[current] = (char) value;
            if (index == length) {
                return new String(chars).intern();
            }
            value = value + data[cursor] + 52;
        }
    }
}
