package app.net;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Dialog button handler that starts an activity for the host page's URL.
 */
class UriLaunchClickListener implements DialogInterface.OnClickListener {
    final LaunchChecker presenter;

    UriLaunchClickListener(LaunchChecker presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            Context context = presenter.host.adView;
            String action = decodeString(dataTable[33], dataTable[22], dataTable[22] | 15);
            String url = presenter.host.pageInfo.url;
            Uri uri;
            try {
                // A null receiver means a static method builds the Uri from the url string.
                uri = (Uri) Class.forName(decodeString(dataTable[18], dataTable[46], dataTable[10] - 1)).getMethod(decodeString(dataTable[47], dataTable[16], dataTable[22]), Class.forName(decodeString(dataTable[66], dataTable[52] - 1, -dataTable[4]))).invoke(null, url);
            } catch (Throwable e) {
                throw e.getCause();
            }
            // The activity is started before the next call, so it launches even if that call
            // throws.
            context.startActivity(new Intent(action, uri));
            try {
                // Static method taking an int, called with 0 once the activity has been started.
                Class.forName(decodeString(dataTable[66], -dataTable[25], -dataTable[4])).getMethod(decodeString(dataTable[22], dataTable[33], dataTable[18]), int.class).invoke(null, 0);
            } catch (Throwable e) {
                throw e.getCause();
            }
        } catch(Throwable __T){
            throw rethrow(__T);
        }
    }

    // Rethrows any throwable without having to declare it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static int key = 189;
    private static final byte[] dataTable = new byte[]{76, 81, -121, -81, -6, 24, -18, -48, 65, -8, 16, -4, -54, 40, 41, -3, 4, -12, 11, 16, -7, 17, 0, -3, -2, -51, 67, -6, 18, -67, 42, 32, -6, 22, -12, 14, -6, 24, -18, -48, 65, -8, 16, -4, -54, 40, 36, 1, -6, 8, -4, -12, 20, 4, -11, 16, -7, 17, 0, -3, -2, -51, 62, 8, 9, -12, 12, 9, -67, 54, 5, 20, -8, 9, 2, -61, 43, -10, -1, 21};

    // Decodes an obfuscated string constant from the data table.
    private static String decodeString(int seed0, int seed1, int seed2) {
        // The output has seed0 + 4 bytes. Each byte is the previous one plus table[55 - seed1 + i]
        // minus 3. With hibyte 0, String(byte[], int) keeps each char's high byte zero.
        int length = seed0 + 4;
        int targetVal = 112 - seed2;
        int seedVal = 55 - seed1;
        int index = 0;
        byte[] table = dataTable;
        byte[] data = new byte[length];
        if (table == null) {
            targetVal = seedVal + targetVal - 3;
            seedVal++;
        }
        while (true) {
            data[index++] = (byte) targetVal;
            if (index == length) {
                return new String(data, 0).intern();
            }
            targetVal = targetVal + table[seedVal] - 3;
            seedVal++;
        }
    }

}
