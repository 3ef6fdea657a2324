/*
 * Reacts to an ApiResponse on behalf of a WebPopupDialog owner. A cancelled request, or a response
 * whose code fails the check, makes the owner show its dialog again. A passing code triggers a
 * reflective static call that yields a long, which is stored in owner.startTime. That value, the
 * response message and a ToastHandler built around this listener are then handed to a static
 * method on a class loaded through ApiGateway. Names for the reflective calls are rebuilt at run
 * time by decode, and reflective failures are unwrapped and rethrown unchecked.
 */
package app.net;

class ClockSyncListener implements ResponseListener {
    /**
     * The dialog this listener reports back to; both the fallback path and the startTime update go
     * through it.
     */
    final WebPopupDialog owner;

    ClockSyncListener(WebPopupDialog promoDialog) {
        super();
        this.owner = promoDialog;
    }

    @Override
    public void onCancel() {
        this.owner.showDialog();
    }

    @Override
    public void onResult(ApiResponse response) {
        try {
            boolean matched;
            String string = response.code;
            // Only a code whose hashCode equals the single case value is examined further, by a
            // reflective Boolean call with the code as receiver and a decoded argument. Every
            // other code leaves matched false, and a null code ends in a NullPointerException.
            switch (string.hashCode()) {
                case 49586: {
                    // With decodeSeed at 77 the start offset is 38.
                    int startOffset = decodeSeed >>> 1;
                    int valueOffset = encodedStrings[16] - 1;
                    String expected = decode(startOffset, valueOffset, valueOffset | 0xe);
                    try {
                        Class<?> targetClass = Class.forName(decode(-encodedStrings[14], 56, encodedStrings[16]));
                        String methodName = decode(encodedStrings[38] - 1, 51, encodedStrings[4]);
                        Class<?>[] parameterTypes = new Class<?>[1];
                        int typeOffset = encodedStrings[16] - 1;
                        parameterTypes[0] = Class.forName(decode(typeOffset, typeOffset | 0x38, encodedStrings[16]));
                        matched = (Boolean) targetClass.getMethod(methodName, parameterTypes).invoke(string, expected);
                    } catch (Throwable e) {
                        // Unwraps the reflective wrapper so the invoked method's own exception
                        // propagates; the outer catch then rethrows it unchecked.
                        throw e.getCause();
                    }
                    break;
                }
                default: {
                    matched = false;
                }
            }
            if (matched) {
                long timestamp;
                try {
                    byte classOffset = encodedStrings[7];
                    Class<?> targetClass = Class.forName(decode(classOffset, classOffset + 3, encodedStrings[16]));
                    int methodOffset = -encodedStrings[41];
                    timestamp = (Long) targetClass.getMethod(decode(methodOffset, methodOffset | 0x21, encodedStrings[16] - 1))
                            .invoke(null);
                } catch (Throwable e) {
                    throw e.getCause();
                }
                // The reflectively obtained long is saved on the owner before it is forwarded
                // below.
                this.owner.startTime = timestamp;
                String message = response.msg;
                // The handler is built around this listener and passed as the ReflectiveAction
                // argument of the static call.
                ToastHandler handler = new ToastHandler(this);
                try {
                    ApiGateway.loadClass("\u7a7f\u5c71\u7532\u4e91\u79d1\u6280.\u1d43")
                            .getMethod("\u1428", long.class, String.class, ReflectiveAction.class)
                            .invoke(null, timestamp, message, handler);
                } catch (Throwable e) {
                    throw e.getCause();
                }
                // Returning here skips the showDialog fallback, which runs only when matched is
                // false.
                return;
            }
            this.owner.showDialog();
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /** Decodes one entry of the encoded string table. */
    private static String decode(int startOffset, int valueOffset, int lengthOffset) {
        final byte[] strings = encodedStrings;
        // Output is 17 - lengthOffset bytes. Each byte after the first is the previous one minus
        // strings[k] plus 2, with k starting at 57 - startOffset and advancing by one per byte.
        final byte[] key = new byte[17 - lengthOffset];
        int pos = 0;
        int k = 57 - startOffset;
        int i = valueOffset + 50;
        if (strings == null) {
            i = i - key.length + 2;
            k = k + 1;
        }
        while (true) {
            key[pos++] = (byte) i;
            if (pos == key.length) break;
            i = i - strings[k] + 2;
            k = k + 1;
        }
        // Each byte becomes one char with a zero high byte, and the result is interned.
        return new String(key, 0).intern();
    }

    /** Rethrows any throwable without declaring it. */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private final static byte[] encodedStrings = {
            105, 116, 67, 27, 11, -19, 23, 53, -60, 13, -11, 9, 59, -35, -36, 8, 1, 17, -6, 4, 2, 11, -19, 23, 53, -60, 13, -11, 9, 59, -35, -31, 4, 11, -3, 9, -10, -2, 22, -9, -5, -16, 5, 2, 15, -7, -4, 34, -19, -2, 10, 26, -26, -1, 2, 5, -8, 11, -19, 23, 53, -60, 13, -11, 9, 59, -31, -17, -6, 7, 4, -15};

    private static int decodeSeed = 77;
}
