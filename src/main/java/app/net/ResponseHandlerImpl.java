/*
 * Handles an ApiResponse for the activity held by host. onResult passes the response code, plus an
 * argument built by decodeString, to a method found by reflection, and treats the Boolean result
 * as acceptance. On acceptance it fetches an EditText through MainActivity.getInputField and
 * passes the response message to a second reflected method on that field. Reflection failures are
 * unwrapped to their cause and rethrown unchecked.
 */
package app.net;

import QuavoMex.Auth.MainActivity;

import android.widget.EditText;

public class ResponseHandlerImpl implements ResponseListener {
    private static final byte[] encodedBytes = {29, 7, -101, 90, -10, 20, -22, -52, 61, -12, 12, -8, -58, 20, 36, -8, 16, -32, 17, 11, 3, -17, 8, -12, 1, -3, -1, -10, 20, -22, -52, 61, -12, 12, -8, -58, 36, 32, -3, -10, 4, -8, 11, 3, -21, 10, 6, -10, 20, -22, -52, 61, -12, 12, -8, -58, 32, 18, 7, -6, -3, 16, 12, -11, 13, -4, -7, -6, -55, 72, -15, -6, 2, -3, 14, -71, 22, 30, 4, 10, -33, 16, 18, -5, -15, 14, -33, 16, 18, -5};
    private static int seed = 73;
    /**
     * Provides the activity whose input field onResult updates.
     */
    final ConfigHost host;

    ResponseHandlerImpl(ConfigHost updateGate) {
        this.host = updateGate;
    }

    // Rebuilds an obfuscated string from the running differences stored in encodedBytes.
    private static String decodeString(int lengthKey, int start, int offset) {
        int position = 0;
        byte[] table = encodedBytes;
        // Builds lengths of 23 - lengthKey characters: the first is start + 50, and each later one
        // is the previous plus the next table byte plus 1.
        int current = start + 50;
        int length = 23 - lengthKey;
        // tableIndex starts at 83 - offset and is incremented before each read, so the first byte
        // used is at 84 - offset.
        int tableIndex = 83 - offset;
        byte[] result = new byte[length];
        if (table == null) {
            current = length + current + 1;
        }
        while (true) {
            result[position++] = (byte) current;
            tableIndex++;
            if (position == length) {
                return new String(result, 0).intern();
            }
            current = current + table[tableIndex] + 1;
        }
    }

    /**
     * Cancellation is a no-op; no state changes.
     */
    @Override
    public void onCancel() {
    }

    @Override
    public void onResult(ApiResponse apiResponse) {
        try {
            String code = apiResponse.code;
            byte lengthKey = encodedBytes[5];
            int start = encodedBytes[24] - 1;
            // The argument is taken from fixed positions in encodedBytes, so it is the same on
            // every call.
            String argument = decodeString(lengthKey, start, start | 59);
            boolean accepted;
            try {
                Object[] args = {argument};
                // The target class and method are resolved by name on each call, and the method is
                // invoked on the code string itself.
                Class<?> receiverClass = Class.forName(decodeString(encodedBytes[1], 56, 57));
                byte methodKey = encodedBytes[18];
                accepted = (Boolean) receiverClass.getMethod(decodeString(methodKey, methodKey | 0x22, 42),
                        Class.forName(decodeString(encodedBytes[1], 56, encodedBytes[14] + 1))).invoke(code, args);
            } catch (Throwable e) {
                // Reflective calls wrap the target's exception, so the cause is rethrown instead
                // of the wrapper.
                throw e.getCause();
            }
            if (accepted) {
                // Only an accepted response reaches the input field; otherwise the call returns
                // with no effect.
                EditText inputField = MainActivity.getInputField(this.host.activity);
                String message = apiResponse.msg;
                try {
                    Object[] args = {message};
                    int classKey = encodedBytes[24] - 1;
                    // The method takes one parameter, whose type is also resolved by name, and
                    // receives the response message.
                    Class.forName(decodeString(classKey, classKey | 0x2f, encodedBytes[76]))
                            .getMethod(decodeString(encodedBytes[16], seed & 0x1f7, encodedBytes[24] - 1),
                                    Class.forName(decodeString(encodedBytes[24], 56, 80)))
                            .invoke(inputField, args);
                } catch (Throwable e) {
                    throw e.getCause();
                }
            }
        } catch (Throwable undeclared) {
            // Lets checked throwables from reflection leave onResult, which declares none.
            throw sneakyThrow(undeclared);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast is erased at run time, so the original throwable is thrown unchanged.
        throw (T) thrown;
    }
}
