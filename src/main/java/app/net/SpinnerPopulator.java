package app.net;

import android.widget.ArrayAdapter;

import java.lang.reflect.Array;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Fills loadedItems from loaded text and puts their names in the second spinner.
 */
class SpinnerPopulator implements SpinnerLoader {
    final WebPopupDialog presenter;

    SpinnerPopulator(WebPopupDialog presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onFailure() {
    }

    @Override
    public void onResult(String s) {
        try {
            // m runs over the raw text and supplies the numeric codes.
            Matcher m = Pattern.compile(decodeString(dataTable[1], -dataTable[46], 30)).matcher(s);
            Pattern p = Pattern.compile(decodeString(dataTable[8], 43, dataTable[44]));
            String search = decodeString(dataTable[44], -dataTable[7], dataTable[44]);
            String replacement = decodeString(dataTable[13], dataTable[33], dataTable[44]);
            CharSequence cleaned;
            try {
                cleaned = (CharSequence) Class.forName(decodeString(dataTable[30], dataTable[44], dataTable[44] | 0x2c)).getMethod(decodeString(dataTable[1], -dataTable[18], dataTable[43]), Class.forName(decodeString(dataTable[29], dataTable[25] - 1, 44)), Class.forName(decodeString(dataTable[29], dataTable[25] - 1, 44))).invoke(s, search, replacement);
            } catch (Throwable e) {
                throw e.getCause();
            }
            // n runs over the text after one reflective two-String call. The k-th match of m is
            // paired with the k-th match of n, so both must list entries in the same order.
            Matcher n = p.matcher(cleaned);
            // Stops when either matcher runs out, and unmatched extras on the other side are
            // dropped.
            while (m.find() && n.find()) {
                String group = n.group(0);
                int end = n.group(0).length() - 1;
                String name;
                try {
                    // A two-int method of the matched text is called with 1 and the match length
                    // minus 1.
                    name = (String) Class.forName(decodeString(dataTable[30], dataTable[44], dataTable[44] | 0x2c)).getMethod(decodeString(dataTable[51], dataTable[11], dataTable[43] + 1), int.class, int.class).invoke(group, 1, end);
                } catch (Throwable e) {
                    throw e.getCause();
                }
                // parseInt throws NumberFormatException if m's match is not a decimal int, and
                // rethrow passes that on. loadedItems is never cleared here, so a second load
                // appends duplicates.
                presenter.loadedItems.add(new Channel(name, Integer.parseInt(m.group(0))));
            }
            int size = presenter.loadedItems.size();
            // The array has one slot per loaded item, in list order.
            Object[] items = (Object[]) Array.newInstance(Class.forName(decodeString(dataTable[30], dataTable[44], dataTable[44] | 0x2c)), size);
            for (int i = 0; i<presenter.loadedItems.size(); ++i) {
                items[i] = ((Channel) presenter.loadedItems.get(i)).getName();
            }
            // The adapter keeps loadedItems order, which ReflectiveDialogClickListener relies on
            // when it indexes by spinner position.
            ArrayAdapter<Object> adapter = new ArrayAdapter<>(presenter.context, android.R.layout.simple_spinner_item, items);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            presenter.secondSpinner.setAdapter(adapter);
        } catch(Throwable __T){
            throw rethrow(__T);
        }
    }

    // Rethrows any throwable without having to declare it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static int key = 131;
    private static final byte[] dataTable = new byte[]{78, 5, -62, -39, -11, 13, -2, -9, 4, 4, -20, 8, -2, 1, 21, -7, 23, -19, -49, 64, -9, 15, -5, -55, 23, 39, -5, 19, -29, 20, 14, 6, -14, 11, -9, 4, 10, 25, -71, -4, 15, 70, -50, 52, 0, 4, -17, 19, 3, 0, -7, 7, -5, -7, 23, -19, -49, 64, -9, 15, -5, -55, 39, 35, 0, -7, 7, -5};

    // Decodes an obfuscated string constant from the data table.
    private static String decodeString(int seed0, int seed1, int seed2) {
        // The output has seed0 + 2 bytes, and the first is seed2 + 62. Each later byte adds
        // table[53 - seed1 + i] minus 2.
        int targetVal = seed2 + 62;
        int length = seed0 + 2;
        byte[] table = dataTable;
        int index = 0;
        int seedVal = 53 - seed1;
        byte[] data = new byte[length];
        int last = length - 1;
        if (table == null) {
            targetVal = last + seedVal++ - 2;
        }
        while (true) {
            data[index] = (byte) targetVal;
            if (index == last) {
                return new String(data, 0).intern();
            }
            index++;
            byte delta = table[seedVal];
            seedVal++;
            targetVal = targetVal + delta - 2;
        }
    }

}
