/*
 * Handles the outcome of a request made for a DialogHost and updates that host's presenter. On
 * failure, or when the parsed response's state does not match a decoded expected value, a
 * one-argument reflective call is made on the presenter's AlertDialog with a decoded string. On
 * success, the JSON is parsed with Gson into the response class loaded through ApiGateway. Its
 * data field then decides whether an image dialog and a message dialog are shown, each fed
 * resp.msg. Class and method names for these calls come from decode and its short table.
 */
package app.net;

import android.app.AlertDialog;

import com.google.gson.Gson;

class DialogResponseHandler implements SpinnerLoader {
    /**
     * Gives access to presenter, whose dialog and show methods are all this handler touches.
     */
    final DialogHost holder;

    DialogResponseHandler(DialogHost dialogHolder) {
        super();
        this.holder = dialogHolder;
    }

    @Override
    public void onFailure() {
        try {
            AlertDialog dialog = this.holder.presenter.dialog;
            // With decodeSeed at 226, decodeSeed & 0xf is 2, so this argument is four chars long.
            String argument = decode(3153, 81, decodeSeed & 0xf);
            try {
                // One-argument reflective call on the dialog with the decoded string. The same
                // call appears at the end of onResult with another argument.
                Class.forName(decode(35649, 78, 21))
                        .getMethod(decode(35631, 35, 8), Class.forName(decode(35640, 102, encodedStrings[0] + 1)))
                        .invoke(dialog, argument);
            } catch (Throwable e) {
                throw e.getCause();
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    public void onResult(String json) {
        try {
            // A fresh Gson is created per response; the parse is a reflective two-argument call on
            // it, taking the JSON text and the loaded class.
            Gson gson = new Gson();
            Class<?> responseClass = ApiGateway.loadClass("\u7a7f\u5c71\u7532\u4e91\u79d1\u6280.\ufe9b");
            Object parsed;
            try {
                parsed = Class.forName(decode(35647, 126, 18))
                        .getMethod(decode(35644, 21, 6), Class.forName(decode(35640, 51, 14)),
                                Class.forName(decode(35640, 14, 13)))
                        .invoke(gson, json, responseClass);
            } catch (Throwable e) {
                throw e.getCause();
            }
            // The cast lets the state, data and msg fields be read directly; a parsed object of
            // another type throws ClassCastException.
            ufe9b resp = (ufe9b) parsed;
            String state = resp.state;
            String expectedState = decode(35635, 36, 0);
            boolean stateMatches;
            // state is the receiver of this call, so a null state ends in a NullPointerException.
            try {
                stateMatches = (Boolean) Class.forName(decode(35640, 51, 14))
                        .getMethod(decode(35645, 26, 4), Class.forName(decode(35640, 0, 14)))
                        .invoke(state, expectedState);
            } catch (Throwable e) {
                throw e.getCause();
            }
            if (stateMatches) {
                String data = resp.data;
                // decodeSeed >>> 2 is 56 with the seed at 226.
                String imageData = decode(35665, decodeSeed >>> 2, 4);
                boolean showsImage;
                try {
                    showsImage = (Boolean) Class.forName(decode(35640, 51, 14))
                            .getMethod(decode(35645, 26, 4), Class.forName(decode(35640, 0, 14)))
                            .invoke(data, imageData);
                } catch (Throwable e) {
                    throw e.getCause();
                }
                // The image and message checks are separate ifs rather than an else-if chain, and
                // both pass resp.msg to the presenter.
                if (showsImage) {
                    this.holder.presenter.showImageDialog(resp.msg);
                }
                String currentData = resp.data;
                String messageData = decode(35674, 129, decodeSeed & 0xf);
                boolean showsMessage;
                try {
                    showsMessage = (Boolean) Class.forName(decode(35640, 51, 14))
                            .getMethod(decode(35645, 26, 4), Class.forName(decode(35640, 0, 14)))
                            .invoke(currentData, messageData);
                } catch (Throwable e) {
                    throw e.getCause();
                }
                if (showsMessage) {
                    this.holder.presenter.showMessageDialog(resp.msg, false);
                }
                // Returning here keeps the fallback dialog call below for responses whose state
                // did not match.
                return;
            }
            AlertDialog dialog = this.holder.presenter.dialog;
            // This argument is six chars long, unlike the four-char one in onFailure, so the
            // dialog receives a different string when the state check fails.
            String argument = decode(0, 107, 4);
            try {
                Class.forName(decode(35649, 78, 21))
                        .getMethod(decode(35631, 35, 8), Class.forName(decode(35640, 102, encodedStrings[0] + 1)))
                        .invoke(dialog, argument);
            } catch (Throwable e) {
                throw e.getCause();
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    private static int decodeSeed = 226;

    /** Decodes one entry of the encoded string table. */
    private static String decode(int valueOffset, int startOffset, int lengthOffset) {
        final short[] strings = encodedStrings;
        // Produces lengthOffset + 2 chars. The first is 35746 - valueOffset, and each next one is
        // the previous minus strings[k] minus 556, with k starting one past 132 - startOffset. The
        // char cast wraps values into 16 bits.
        final char[] chars = new char[lengthOffset + 2];
        int pos = 0;
        int k = 132 - startOffset;
        int value = 35746 - valueOffset;
        if (strings == null) {
            value = k - chars.length - 556;
        }
        while (true) {
            k = k + 1;
            chars[pos++] = (char) value;
            if (pos == chars.length) {
                break;
            }
            value = value - strings[k] - 556;
        }
        // The string is interned, so repeated decodes of the same entry share one instance.
        return new String(chars).intern();
    }

    /**
     * Entries are read from index 133 - startOffset onward; a call running past the end throws
     * ArrayIndexOutOfBoundsException.
     */
    private static final short[] encodedStrings = {
            19, 94, -47, 98, -568, -549, -555, -568, -554, -493, -613, -564, -556, -548, -561, -549, -501, -613, -568, -552, -555, -492, -581, -600, -552, -555, 13857, -242, -3851, 925, -13856, -547, -577, -535, -505, -618, -545, -569, -549, -499, -577, -593, -549, -573, -525, -574, -568, -560, -540, -565, -545, -558, -439, 7598, -354, -569, -546, -570, -553, -550, -551, -502, -607, -571, -556, -490, -575, -599, -549, -569, -558, -508, -593, -548, -567, -559, -548, -557, -541, -568, -545, -557, -547, -577, -535, -505, -618, -545, -569, -549, -499, -593, -589, -554, -547, -561, -549, -552, -542, -571, -517, -580, -570, -556, -538, -562, -554, -568, -560, -536, -567, -563, -568, -553, -554, -521, -597, -552, -555, -547, -577, -535, -505, -618, -545, -569, -549, -499, -577, -597, -545, -574, -556, -547, -577, -535, -505, -618, -545, -569, -549, -499, -589, -575, -564, -551, -554, -573};

    /** Rethrows any throwable without declaring it. */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
