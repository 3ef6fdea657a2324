/*
 * Fills a spinner on a WebPopupDialog from a text response. onFailure and onResult first act on
 * host.dialog through reflected methods. onResult then uses regular expressions built by
 * decodeString to set host.pageUrl and to turn each item match into a NamedCode in
 * host.pendingItems. It ends by showing the collected names in host.firstSpinner with an
 * ArrayAdapter and attaching a SpinnerSelectionListener.
 */
package app.net;

import android.app.AlertDialog;
import android.widget.ArrayAdapter;

import java.lang.reflect.Array;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class SpinnerLoader2 implements SpinnerLoader {
    private static final short[] encodedShorts = {37, -123, -55, 30, 4032, 4056, 4041, 4034, 4047, 4047, 4053, 3988, 4036, 4066, 4024, 3994, 4107, 4034, 4058, 4038, 3988, 4066, 4082, 4038, 4062, 4014, 4063, 4057, 4049, 4029, 4054, 4034, 4047, 3928, -4109, 3843, 4050, 4055, 4039, 4041, 4055, 4045, 4058, 4035, 4059, 4042, 4039, 4040, 3991, 4096, 4060, 4045, 3979, 4064, 4088, 4038, 4058, 4047, 3997, 4082, 4037, 4056, 4048, 4037, 4043, 4031, 4058, 4036, 4040, 3985, 4051, 4041, 4044, 4096, 4053, 4046, 4053, 4038, 3995, 4036, 4073, 4023, 4051, 4041, 4044, 4064, 4032, 4109, 4046, 4049, 4034, 4051, 4044, 3997, 4047, 4026, 4062, 4046, 4043, 4036, 4050, 4038, 4036, 4066, 4024, 3994, 4107, 4034, 4058, 4038, 3988, 4082, 4078, 4043, 4036, 4050, 4038, 4073, 4031, 4060, 4006, 4069, 4059, 4045, 4027, 4051, 4043, 4032, 4109, 4046, 4049, 4034, 4051, 4044, 3997};
    /**
     * Read only through bit masks that produce decodeString arguments, so changing it changes
     * every string built from it.
     */
    private static int seed = 217;
    /**
     * Supplies the dialog, context, spinner, pageUrl and pendingItems list that this loader reads
     * and fills.
     */
    final WebPopupDialog host;

    SpinnerLoader2(WebPopupDialog promoDialog) {
        this.host = promoDialog;
    }

    // Rebuilds an obfuscated string from the running differences stored in encodedShorts.
    private static String decodeString(int lastIndex, int start, int offset) {
        // Builds lastIndex + 1 characters: the first is 32593 - start, and each later one is the
        // previous plus encodedShorts[tableIndex] minus 4045, with the index starting just after
        // 126 - offset.
        int current = 32593 - start;
        int tableIndex = 126 - offset;
        int position = 0;
        int length = lastIndex + 1;
        short[] table = encodedShorts;
        char[] result = new char[length];
        int end = length - 1;
        if (table == null) {
            current = tableIndex + current - 4045;
        }
        while (true) {
            result[position] = (char) current;
            if (position == end) {
                return new String(result).intern();
            }
            position++;
            tableIndex++;
            current = current + table[tableIndex] - 4045;
        }
    }

    @Override
    public void onFailure() {
        try {
            AlertDialog dialog = this.host.dialog;
            // On failure, a fixed decoded string is passed to one reflected method on the dialog;
            // the spinner is left unchanged.
            String message = decodeString(3, 0, 94);
            try {
                Object[] args = {message};
                Class.forName(decodeString(22, 32496, 85))
                        .getMethod(decodeString(seed & 0x2f, 32478, seed & 0x2f), Class.forName(decodeString(21, 32487, 115)))
                        .invoke(dialog, args);
                // Returns inside the try so the reflected call's own exception, not a wrapper, is
                // what the catch below unwraps.
                return;
            } catch (Throwable e) {
                throw e.getCause();
            }
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    @Override
    public void onResult(String text) {
        try {
            AlertDialog dialog = this.host.dialog;
            try {
                // A no-arg reflected method on the dialog runs before parsing, whatever the text
                // contains.
                Class.forName(decodeString(22, 32496, 85)).getMethod(decodeString(6, 32493, 91), null).invoke(dialog, null);
            } catch (Throwable e) {
                throw e.getCause();
            }
            // Only the first match sets pageUrl, and a second pattern may narrow it to its own
            // first match inside that value.
            Matcher matcher = Pattern.compile(decodeString(11, 32476, 63)).matcher(text);
            if (matcher.find()) {
                this.host.pageUrl = matcher.group();
                Matcher innerMatcher = Pattern.compile(decodeString(2, 32501, 117)).matcher(this.host.pageUrl);
                if (innerMatcher.find()) {
                    this.host.pageUrl = innerMatcher.group();
                }
            }
            // Each match of this pattern yields one spinner entry, in the order found.
            Matcher itemMatcher = Pattern.compile(decodeString(19, 32502, 52)).matcher(text);
            while (itemMatcher.find()) {
                String group = itemMatcher.group();
                // The position of a fixed decoded string inside the match marks where the numeric
                // id ends.
                int indexOf = group.indexOf(decodeString(0, 32559, 115));
                String idText;
                try {
                    Object[] args = new Object[2];
                    args[1] = indexOf;
                    args[0] = 0;
                    // Calls a reflected two-int method on the match with 0 and that position to
                    // get the id text.
                    Class<?> stringClass = Class.forName(decodeString(15, 32487, seed & 0x3f));
                    int nameIndex = seed & 0x2e;
                    idText = (String) stringClass.getMethod(decodeString(nameIndex, nameIndex | 0x7ed6, 33), int.class, int.class)
                            .invoke(group, args);
                } catch (Throwable e) {
                    throw e.getCause();
                }
                String fullGroup = itemMatcher.group();
                int suffixIndex = seed & 7;
                int suffixStart = suffixIndex | 0x7f2e;
                // The id text plus a decoded suffix is passed, together with an empty string, to a
                // reflected two-string method on the full match.
                String firstToken = idText + decodeString(suffixIndex, suffixStart, suffixStart & 0x1a);
                Object firstResult;
                try {
                    Object[] args = new Object[2];
                    args[1] = "";
                    args[0] = firstToken;
                    firstResult = Class.forName(decodeString(15, 32487, seed & 0x3f))
                            .getMethod(decodeString(6, 32479, -encodedShorts[1]), Class.forName(decodeString(21, 32487, 115)),
                                    Class.forName(decodeString(21, 32487, 115))).invoke(fullGroup, args);
                } catch (Throwable e) {
                    throw e.getCause();
                }
                String secondToken = decodeString(seed & 0x2e, 32533, 0);
                String label;
                try {
                    Object[] args = new Object[2];
                    args[1] = "";
                    args[0] = secondToken;
                    // The same two-string method runs again on the first result with another
                    // decoded string, and its result becomes the label.
                    label = (String) Class.forName(decodeString(15, 32487, seed & 0x3f))
                            .getMethod(decodeString(6, 32479, -encodedShorts[1]), Class.forName(decodeString(21, 32487, 115)),
                                    Class.forName(decodeString(21, 32487, 115))).invoke(firstResult, args);
                } catch (Throwable e) {
                    throw e.getCause();
                }
                // parseInt throws on non-numeric id text, which ends the loop and propagates out
                // of onResult; items already added stay in the list.
                this.host.pendingItems.add(new NamedCode(label, Integer.parseInt(idText)));
            }
            int size = this.host.pendingItems.size();
            // pendingItems is not cleared here, so the array holds every item collected so far,
            // including any from earlier calls.
            Object[] names = (Object[]) Array.newInstance(Class.forName(decodeString(15, 32487, seed & 0x3f)), size);
            for (int index = 0; index < this.host.pendingItems.size(); index++) {
                names[index] = ((NamedCode) this.host.pendingItems.get(index)).getName();
            }
            // Uses the platform's stock spinner layouts for the closed item and for the drop-down
            // rows.
            ArrayAdapter arrayAdapter = new ArrayAdapter<>(this.host.context, android.R.layout.simple_spinner_item, names);
            arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            this.host.firstSpinner.setAdapter(arrayAdapter);
            // The listener is given this loader, so a selection can reach back to host.
            this.host.firstSpinner.setOnItemSelectedListener(new SpinnerSelectionListener(this));
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
