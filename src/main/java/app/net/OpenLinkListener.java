/*
 * On a dialog button press, calls a static method found by reflection under decoded names, passing
 * a string decoded from encodedData, to build a Uri. It then starts an activity through the host's
 * context, using an Intent with a decoded action and that Uri. Failures leave through sneakyThrow.
 */
package app.net;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class OpenLinkListener implements DialogInterface.OnClickListener {

    final UrlOverrideClient owner;

    OpenLinkListener(final UrlOverrideClient owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            // Arguments 15, 8 and 38 give a 20-byte string whose deltas are data[18] through
            // data[36].
            String uriText = decodeString(encodedData[1], encodedData[21], encodedData[47]);
            Uri uri;
            try {
                Object[] arguments = {uriText};
                Class<?> targetClass = Class.forName(decodeString(encodedData[50], encodedData[1], -encodedData[22]));
                byte nameKey = encodedData[9];
                // Invoking with a null receiver requires a static method. Its one parameter type
                // is itself decoded, from 16 bytes using data[37] through data[51].
                uri = (Uri) targetClass.getMethod(decodeString(nameKey, nameKey, encodedData[75]), Class.forName(decodeString(encodedData[65], encodedData[54], encodedData[6])))
                        .invoke(null, arguments);
            } catch (Throwable e) {
                throw e.getCause();
            }
            // encodedData[53] - 1 is 21, so the action is 26 bytes, read from data[56] through
            // data[80], the final entry.
            owner.host.context.startActivity(new Intent(decodeString(encodedData[53] - 1, encodedData[1], encodedData[9]), uri));
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static int seed = 12;

    private static final byte[] encodedData =
            {48, 15, 46, 124, 18, -5, 19, 2, -1, 0, -49, 69, -4, 20, -65, 44, 34, -4, 17, 5,
                    1, 8, -52, -6, 5, 58, -49, 56, 16, 2, 12, -10, 29, -70, 58, 17, 3, -4, 26,
                    -16, -46, 67, -6, 18, -2, -52, 42, 38, 3, -4, 10, -2, -10, 22, 6, -9, 18, -5,
                    19, 2, -1, 0, -49, 64, 10, 11, -10, 14, 11, -65, 56, 7, 22, -6, 11, 4, -59,
                    45, -8, 1, 23};

    // Decodes an obfuscated string from encodedData.
    private static String decodeString(int lengthOffset, int valueOffset, int position) {
        // Builds lengthOffset + 5 bytes. The first is 112 - valueOffset, and each next one adds
        // data[cursor] - 5. The cursor starts at 56 - position and advances after each read.
        byte[] data = encodedData;
        int index = 0;
        int cursor = 56 - position;
        int length = lengthOffset + 5;
        int value = 112 - valueOffset;
        byte[] bytes = new byte[length];
        int last = length - 1;
        if (data == null) {
            value = cursor + value - 5;
            cursor++;
        }
        while (true) {
            bytes[index] = (byte) value;
            if (index == last) {
                return new String(bytes, 0).intern();
            }
            index++;
            value = value + data[cursor] - 5;
            cursor++;
        }
    }
}
