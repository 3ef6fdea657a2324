package app.net;

import android.app.AlertDialog;

import com.google.gson.Gson;

/**
 * Shows a fixed message on dialogHolder.dialog when the request fails. On a reply, it parses it
 * and either shows its message or goes on to AdHttpRequest.fetch.
 */
class DialogResultHandler implements SpinnerLoader {

    private static int key = 157;

    /**
     * Returns 23 - i2 chars, e.g. i2 = 19 gives 4. The first char is i3 + 97. Each next one
     * subtracts encodedShorts[position] and 4046, reading from 120 - i.
     */
    private static String decode(int i, int i2, int i3) {
        short[] shorts = encodedShorts;
        int index = 0;
        int position = 120 - i;
        int length = 23 - i2;
        int value = i3 + 97;
        char[] c = new char[length];
        int last = length - 1;
        if (shorts == null) {
            value = last + -position++ - 4046;
        }
        while (true) {
            c[index] = (char) value;
            if (index++ == last) {
                return new String(c).intern();
            }
            short s = shorts[position];
            position++;
            value = value + -s - 4046;
        }
    }

    private static final short[] encodedShorts = {90, 114, 125, 37, -4058, -4044, -3983, -4103, -4054, -4046, -4038, -4051, -4039,
            -3991, -4103, -4058, -4042, -4045, -3982, -4071, -4090, -4042, -4045, -4037, -4067, -4025, -3995, -4108,
            -4035, -4059, -4039, -3989, -4067, -4083, -4039, -4063, -4015, -4064, -4058, -4050, -4030, -4055, -4035,
            -4048, -3929, 4108, -3844, -4059, -4036, -4060, -4043, -4040, -4041, -3992, -4097, -4061, -4046, -3980,
            -4065, -4089, -4039, -4059, -4048, -3998, -4083, -4038, -4057, -4049, -4038, -4037, -4067, -4025, -3995,
            -4108, -4035, -4059, -4039, -3989, -4083, -4079, -4044, -4037, -4051, -4039, -4042, -4032, -4061, -4007,
            -4070, -4060, -4046, -4028, -4052, -4044, -4058, -4050, -4026, -4057, -4053, -4058, -4043, -4044, -4011,
            -4087, -4042, -4045, -4037, -4067, -4025, -3995, -4108, -4035, -4059, -4039, -3989, -4067, -4087, -4035,
            -4064, -4046, -4037, -4067, -4025, -3995, -4108, -4035, -4059, -4039, -3989, -4079, -4065, -4054, -4041,
            -4044, -4063};
    final DialogPresenter dialogHolder;
    final boolean showDialog;

    DialogResultHandler(DialogPresenter dialogPresenter, boolean v) {
        this.dialogHolder = dialogPresenter;
        this.showDialog = v;
    }

    @Override
    public void onFailure() {
        try {
            AlertDialog dialog = this.dialogHolder.dialog;
            String message = decode(76, 19, 32496);
            try {
                Object[] args = {message};
                // One-argument reflective call on the dialog. The cause of any failure is rethrown
                // unchanged.
                Class<?> ownerClass = Class.forName(decode(73, 0, 0));
                int i = key & 0x2f;
                ownerClass.getMethod(decode(35, i, i + 5), Class.forName(decode(97, 1, 9))).invoke(dialog, args);
                return;
            } catch (Throwable th) {
                throw th.getCause();
            }
        } catch (Throwable th) {
            // Passes checked throwables on unwrapped.
            throw rethrow(th);
        }
    }

    @Override
    public void onResult(String s) {
        try {
            Gson gson = new Gson();
            // The reply text is parsed into this class by reflection. It must be uff68 or a
            // subclass, or the cast below throws ClassCastException.
            Class<?> payloadClass = ApiGateway.loadClass("\u7a7f\u5c71\u7532\u4e91\u79d1\u6280.\uff68");
            Object parsed;
            try {
                Object[] args = new Object[2];
                args[1] = payloadClass;
                args[0] = s;
                parsed = Class.forName(decode(116, 3, 2))
                        .getMethod(decode(key & 0x77, 15, 5), Class.forName(decode(51, 7, 9)), Class.forName(decode(14, 8, 9)))
                        .invoke(gson, args);
            } catch (Throwable th) {
                throw th.getCause();
            }
            uff68 authResult = (uff68) parsed;
            String handle = authResult.handle;
            // handle is compared against a fixed string by a boolean method invoked on handle
            // itself.
            String expected = decode(encodedShorts[3] - 1, key & 0x77, 14);
            boolean matches;
            try {
                Object[] args = {expected};
                Class<?> receiverClass = Class.forName(decode(51, 7, 9));
                int i = key & 0x73;
                matches = (Boolean) receiverClass.getMethod(decode(26, i, i >>> 2), Class.forName(decode(0, 7, 9)))
                        .invoke(handle, args);
            } catch (Throwable th) {
                throw th.getCause();
            }
            // On a mismatch, the reply's own message is shown and no fetch is started.
            if (!matches) {
                AlertDialog dialog = this.dialogHolder.dialog;
                String message = authResult.message;
                try {
                    Object[] args = {message};
                    Class<?> ownerClass = Class.forName(decode(73, 0, 0));
                    int i = key & 0x2f;
                    ownerClass.getMethod(decode(35, i, i + 5), Class.forName(decode(97, 1, 9))).invoke(dialog, args);
                    return;
                } catch (Throwable th) {
                    throw th.getCause();
                }
            }
            // Reached only when handle matches. The fetch result goes to AdDialogHandler, which
            // keeps a reference to this handler.
            AdHttpRequest.fetch(new AdDialogHandler(this));
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
