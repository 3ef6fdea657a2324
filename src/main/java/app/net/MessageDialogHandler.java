package app.net;

import android.app.AlertDialog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads a title and a link from a loaded message. It opens the page, or puts a fixed text on the
 * dialog if either is missing.
 */
class MessageDialogHandler implements SpinnerLoader {
    final WebPopupDialog presenter;
    final boolean handled;

    MessageDialogHandler(WebPopupDialog presenter, boolean handled) {
        this.presenter = presenter;
        this.handled = handled;
    }

    @Override
    public void onFailure() {
        try {
            AlertDialog dialog = presenter.dialog;
            // Failure puts a fixed text on presenter.dialog through a one-arg method found by
            // name.
            String text = decodeString(3, 100, 3153);
            try {
                Class.forName(decodeString(22, 97, 35649)).getMethod(decodeString(9, 9, 35631), Class.forName(decodeString(21, 121, 35640))).invoke(dialog, text);
            } catch (Throwable e) {
                throw e.getCause();
            }
        } catch(Throwable __T){
            throw rethrow(__T);
        }
    }

    @Override
    public void onResult(String message) {
        try {
            // key is 188, so key & 15 is 12 and the pattern has 13 chars. Only the first match is
            // used for the title.
            Matcher m = Pattern.compile(decodeString(key & 15, 43, 35635)).matcher(message);
            if(m.find()) {
                WebPopupDialog popup = presenter;
                String found = m.group();
                int titleSeed = key & 80;
                // key & 80 is 16 here, so the third argument is 0x8b33.
                String firstPattern = decodeString(7, titleSeed, 0x8b23 | titleSeed);
                Object stripped;
                try {
                    // key & 967 is 132, which picks the method name read from table index 3.
                    stripped = Class.forName(decodeString(15, 31, 35640)).getMethod(decodeString(6, key & 967, 35632), Class.forName(decodeString(21, 121, 35640)), Class.forName(decodeString(21, 121, 35640))).invoke(found, firstPattern, "");
                } catch (Throwable e) {
                    throw e.getCause();
                }
                String secondPattern = decodeString(0, 100, 35707);
                String title;
                try {
                    // A second two-String call runs on the result of the first one, again with an
                    // empty string.
                    title = (String) Class.forName(decodeString(15, 31, 35640)).getMethod(decodeString(6, key & 967, 35632), Class.forName(decodeString(21, 121, 35640)), Class.forName(decodeString(21, 121, 35640))).invoke(stripped, secondPattern, "");
                } catch (Throwable e) {
                    throw e.getCause();
                }
                popup.title = title;
            }
            // This also passes when nothing matched but an earlier call left a title on the
            // presenter.
            if (presenter.title == null) {
                AlertDialog dialog = presenter.dialog;
                // Same text as the no-link case below, and no link is searched after it.
                String text = decodeString(5, 126, 0);
                try {
                    Class.forName(decodeString(22, 97, 35649)).getMethod(decodeString(9, 9, 35631), Class.forName(decodeString(21, 121, 35640))).invoke(dialog, text);
                    return;
                } catch (Throwable e) {
                    throw e.getCause();
                }
            }

            Matcher n = Pattern.compile(decodeString(17, 0, 35655)).matcher(message);

            // Only the first match that passes the marker check is used. Later matches are
            // ignored.
            while (n.find()) {
                String found = n.group();
                String marker = decodeString(-dataTable[1], 68, 35642);
                boolean matches;
                try {
                    matches = (Boolean) Class.forName(decodeString(15, 31, 35640)).getMethod(decodeString(7, 75, 35647), Class.forName(decodeString(21, 121, 35640))).invoke(found, marker);
                } catch (Throwable e) {
                    throw e.getCause();
                }
                if (matches) {
                    WebPopupDialog popup = presenter;
                    String link = n.group();
                    String linkPattern = decodeString(0, 121, 35712);
                    String page;
                    try {
                        page = (String) Class.forName(decodeString(15, 31, 35640)).getMethod(decodeString(6, key & 967, 35632), Class.forName(decodeString(21, 121, 35640)), Class.forName(decodeString(21, 121, 35640))).invoke(link, linkPattern, "");
                    } catch (Throwable e) {
                        throw e.getCause();
                    }
                    // handled is passed on unchanged from the constructor.
                    popup.showWebPage(page, handled);
                    return;
                }
            }
            // No match passed the marker check, so the same fallback text as a missing title is
            // shown.
            AlertDialog dialog = presenter.dialog;
            String text = decodeString(5, 126, 0);
            try {
                Class.forName(decodeString(22, 97, 35649)).getMethod(decodeString(9, 9, 35631), Class.forName(decodeString(21, 121, 35640))).invoke(dialog, text);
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

    private static int key = 188;
    private static final short[] dataTable = new short[]{30, -25, -36, 28, -543, -567, -552, -545, -558, -558, 13857, -242, -3851, 925, -13856, -547, -577, -535, -505, -618, -545, -569, -549, -499, -577, -593, -549, -573, -525, -574, -568, -560, -540, -565, -545, -558, -439, -6249, 1790, -569, -546, -570, -553, -550, -551, -502, -607, -571, -556, -490, -575, -599, -549, -569, -558, -508, -593, -548, -567, -559, -548, -568, -555, -562, -537, -564, -561, -561, -568, -556, -552, -502, -545, -556, -628, -556, -556, -483, -616, -567, -549, -548, -551, -566, -546, -505, -609, -568, -554, -494, -621, -541, -580, -559, -542, -557, -569, -547, -551, -517, -535, -562, -552, -555, -554, -547, -577, -535, -505, -618, -545, -569, -549, -499, -593, -589, -554, -547, -561, -549, -559, -542, -557, -569, -547, -551, -517, -542, -571, -517, -580, -570, -556, -538, -562, -554, -562, -504, -633, -499, -536, -633, -527, -506, -571, -545, -556, -600, -559, -554, -579, -534, -505};

    // Decodes an obfuscated string constant from the data table.
    private static String decodeString(int seed0, int seed1, int seed2) {
        // The output has seed0 + 1 chars, and the first is 35746 - seed2. Each later char
        // subtracts the next table entry, starting at index 136 - seed1, and then 556.
        int targetVal = 35746 - seed2;
        int seedVal = 135 - seed1;
        int index = 0;
        short[] table = dataTable;
        int length = seed0 + 1;
        char[] data = new char[length];
        if (table == null) {
            targetVal = seedVal + -targetVal - 556;
        }
        while (true) {
            seedVal++;
            data[index++] = (char) targetVal;
            if (index == length) {
                return new String(data).intern();
            }
            targetVal = targetVal + -table[seedVal] - 556;
        }
    }

}
