/*
 * Handles a dialog button press by loading a class and a static method by names that decode
 * rebuilds from the key table at run time, then calling that method with the int 0. The dialog and
 * the pressed button are ignored, and any exception the call raises is passed on unchecked through
 * rethrow.
 */
package app.net;

import android.content.DialogInterface;

class DialogClickHandler implements DialogInterface.OnClickListener {
    private static int seed=67;
    private static final byte[] key=new byte[]{97, 114, -80, 63, -11, 19, -23, -53, 60, -13, 11, -9, -59, 35, 36, -8, -1, -17, 6, 17, -17, 9};

    // Decodes an obfuscated string from the encoded table.
    private static String decode(int first, int second, int third) {
        // Output length is third * 12 + 4, and reading starts just after 18 - second * 15; for
        // example decode(1, 1, 1) makes 16 bytes from key[4] to key[18], and decode(0, 0, 0) makes
        // 4 bytes from key[19] to key[21], the table's last entry.
        int index = 18 - second * 15;
        int pos = 0;
        byte[] data = key;
        int value = first * 5 + 101;
        byte[] out = new byte[third * 12 + 4];
        int current;
        if(data == null) {
            value = out.length + index + 2;
        }

        do {
            current = pos++;
            ++index;
            out[current] = (byte)value;
            if(pos == out.length) {
                // The String(byte[], int) constructor with high byte 0 turns each byte into the
                // char of its unsigned value.
                return new String(out, 0);
            }

            value += data[index] + 2;
        } while(true);
    }

    final SharePrompt owner;
    DialogClickHandler(SharePrompt owner){
        this.owner =owner;

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            try {
                Object[] args = new Object[]{0};
                // key[16] is -1, so classIndex is 1 here and methodIndex below is 0.
                int classIndex = -key[16];
                Class<?> target = Class.forName(decode(classIndex, classIndex, classIndex).intern());
                int methodIndex = key[16] + 1;
                // The target must be public, static and take one int, because the receiver passed
                // is null and the only parameter type is Integer.TYPE.
                target.getMethod(decode(methodIndex, methodIndex, methodIndex).intern(), new Class[]{Integer.TYPE}).invoke((Object)null, args);
                return;
            } catch (Throwable e) {
                // Unwraps the exception thrown inside the invoked method from its reflective
                // wrapper.
                throw e.getCause();
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows a throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast lets any throwable, checked or not, leave a method that declares
        // none; the RuntimeException return type only lets callers write throw rethrow(x).
        throw (T) thrown;
    }
}
