package app.net;

import android.widget.TextView;

/**
 * Increments a counter stored in the owner's preferences. It then shows the count with keySeed in
 * statusText, setting the text by reflection.
 */
class CounterTextUpdater implements Runnable {

    final ViewClickHandler owner;

    private static final short[] encodedShorts = {27, -118, -65, -38, 8179, 8209, 8167, 8137, 8250, 8177, 8201, 8181, 8131, 8209,
            8225, 8181, 8205, 8157, 8206, 8200, 8192, 8172, 8197, 8177, 8190, 8201, 8178, 8202, 8185, 8182, 8183, 8134,
            8261, 8174, 8183, 8191, 8186, 8203, 8118, 8226, 8205, 8207, 8184, 8158, 8207, 8184, 8206, 8209, 8181, 8205,
            8175, 8182, 8160, 8232, 8194, 8181, 8194, 8203, 8173, 11918, 5136, 7329, -11919, 8174, 8203, 8156, 8205,
            8207, 8184};
    private static int keyBits = 25;

    // Rebuilds a string from the running sums of encodedShorts.
    private static String decodeString(int idx1, int len, int keyBits) {
        int index = 62 - keyBits;
        int length = 23 - len;
        int pos = -1;
        int value = idx1 + 32;
        short[] data = encodedShorts;
        char[] chars = new char[length];
        int last = length - 1;
        if (data == null) {
            value = index + value - 8188;
        }
        while (true) {
            pos++;
            chars[pos] = (char) value;
            index++;
            if (pos == last) {
                return new String(chars).intern();
            }
            value = value + data[index] - 8188;
        }
    }

    CounterTextUpdater(ViewClickHandler handler) {
        owner = handler;
    }

    @Override
    public void run() {
        try {
            owner.owner.editor.putInt(decodeString(51, 12, 16), owner.owner.prefs.getInt(decodeString(51, 12, 16), 0) + 1);
            owner.owner.editor.apply();
            TextView view = owner.owner.statusText;
            // Read back after apply(), so the text shows the incremented count.
            int i = owner.owner.prefs.getInt(decodeString(51, 12, 16), 0);
            String text = decodeString(20288, 18, 4) + i + decodeString(0, 20, keyBits >>> 2) + owner.owner.keySeed + decodeString(27393, keyBits - 3, keyBits | 34);
            try {
                Object[] objs = new Object[]{text};
                Class<?> cls = Class.forName(decodeString(-encodedShorts[2], 0, -encodedShorts[3]));
                String methodName = decodeString(83, 16, 0);
                // Shadows the static keyBits. 25 & 7 gives 1, so the parameter class is decoded
                // with len 1 and keyBits 59.
                int keyBits = CounterTextUpdater.keyBits & 7;
                cls
                    .getMethod(
                        methodName,
                        new Class[]{Class.forName(decodeString(74, keyBits, keyBits | 58))}
                    )
                    .invoke(view, objs);
            } catch (Throwable e) {
                // Rethrows the cause of the reflection failure rather than the wrapper.
                throw e.getCause();
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
