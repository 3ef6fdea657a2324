package app.net;

import android.app.AlertDialog;
import android.widget.ArrayAdapter;

import com.google.gson.Gson;

import java.lang.reflect.Array;
import java.lang.reflect.Method;

/**
 * Fills owner's list spinner from a JSON response string. Class and member names for the
 * reflective calls are rebuilt by decode rather than written out.
 */
class SpinnerBinder implements SpinnerLoader {
    private static final short[] encodedShorts = {42, -88, 33, 116, 3495, 3481, 3420, 3540, 3491, 3483, 3475, 3488, 3476, 3428, 3540, 3495, 3479, 3482, 3419, 3508, 3527, 3479, 3482, 3474, 3504, 3462, 3432, 3545, 3472, 3496, 3476, 3426, 3504, 3520, 3476, 3500, 3452, 3501, 3495, 3487, 3467, 3492, 3472, 3485, 3488, 3493, 3477, 3479, 3493, 3483, 3366, 7837, -7838, 2296, 3281, 3496, 3473, 3497, 3480, 3477, 3478, 3429, 3534, 3498, 3483, 3417, 3502, 3526, 3476, 3496, 3485, 3435, 3520, 3475, 3494, 3486, 3475, 3474, 3504, 3462, 3432, 3545, 3472, 3496, 3476, 3426, 3520, 3516, 3481, 3474, 3488, 3476, 3469, 3498, 3444, 3507, 3497, 3483, 3465, 3489, 3481, 3495, 3480, 3481, 3448, 3524, 3479, 3482, 3474, 3504, 3462, 3432, 3545, 3472, 3496, 3476, 3426, 3504, 3524, 3472, 3501, 3483};
    final DialogPresenter owner;

    SpinnerBinder(DialogPresenter dialogPresenter) {
        owner = dialogPresenter;
    }
    private static int key = 79;

    // Rebuilds a string from encodedShorts, starting at offset + 4, as running sums of the stored deltas.
    private static String decode(int length, int offset, int seed) {
        // The result has length + 6 chars. The first is 32593 - seed, and each later char adds
        // table[pos] - 3483. For example, length 0 gives 6 chars built from the 5 deltas at offset
        // + 4 through offset + 8.
        char[] ch = new char[length + 6];
        int index = -1;
        short[] table = encodedShorts;
        int pos = offset + 4;
        int value = 32593 - seed;
        int last = ch.length - 1;
        // table is a static final array set from a literal, so this branch never runs.
        if (table == null) {
            value = last + pos - 3483;
            pos++;
        }
        while (true) {
            ch[++index] = (char) value;
            if (index == last)
                return new String(ch).intern();
            value = value + table[pos] - 3483;
            pos++;
        }
    }

    @Override
    public void onFailure() {
        try {
            AlertDialog alertDialog = owner.dialog;
            String argument = decode(0, 46, 0);
            try {
                Object[] args = {argument};
                Class<?> targetClass = Class.forName(decode(17, 51, 32496));
                // key stays 79 in this class, so nameLength is 4 and nameOffset is 88. The seed
                // becomes 88 | 32390 = 32478.
                int nameLength = key & 20;
                int nameOffset = -encodedShorts[1];
                Method method = targetClass.getMethod(decode(nameLength, nameOffset, nameOffset | 32390), Class.forName(decode(16, 19, 32487)));
                method.invoke(alertDialog, args);
            } catch (Throwable cause) {
                // Unwraps the InvocationTargetException so the invoked method's own exception is
                // what propagates.
                throw cause.getCause();
            }
        } catch (Throwable th) {
            // rethrow lets checked throwables leave a method that declares none.
            throw rethrow(th);
        }
    }

    @Override
    public void onResult(String text) {
        try {
            AlertDialog alertDialog = owner.dialog;
            try {
                // This no-argument call on the dialog runs before entries is cleared.
                Class.forName(decode(17, 51, 32496)).getMethod(decode(key & 1, 40, 32493), null).invoke(alertDialog, null);
            } catch (Throwable cause) {
                throw cause.getCause();
            }
            owner.entries.clear();
            Gson gson = new Gson();
            Class<?> clazz = Class.forName("app.net.ResponseWrapper");
            Object parsed;
            try {
                Object[] args = {text, clazz};
                // With key 79, key & 62 = 14, key & 2 = 2, key & 58 = 10, key & 505 = 73 and key &
                // 57 = 9.
                Class<?> gsonClass = Class.forName(decode(key & 62, 0, 32494));
                int nameLength = key & 2;
                Method method = gsonClass.getMethod(decode(nameLength, 97, 32491), Class.forName(decode(key & 58, key & 505, 32487)), Class.forName(decode(key & 57, 104, 32487)));
                parsed = method.invoke(gson, args);
            } catch (Throwable cause) {
                throw cause.getCause();
            }
            ResponseWrapper dataResponse =  (ResponseWrapper) parsed;
            // entries is filled in the same order as categories, so spinner position i is
            // categories index i. SpinnerItemListener relies on this. The adapter is rebuilt on
            // every pass, and only the last one stays. With no categories, entries stays empty but
            // listSpinner keeps its previous adapter.
            for (Category category : dataResponse.data.categories){
                NamedCode code = new NamedCode(category.name, category.cateId);
                owner.entries.add(code);
                int count = owner.entries.size();
                Object[] names = (Object[]) Array.newInstance(Class.forName(decode(key & 58, key & 505, 32487)), count);
                for (int i = 0; i < owner.entries.size(); i++) {
                    names[i] = owner.entries.get(i).getName();
                }
                ArrayAdapter<Object> adapter = new ArrayAdapter<>(owner.context, android.R.layout.simple_spinner_item, names);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                owner.listSpinner.setAdapter(adapter);
                owner.listSpinner.setOnItemSelectedListener(new SpinnerItemListener(this, dataResponse));
            }
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }
    /**
     * The unchecked cast to t erases at runtime, so any Throwable is rethrown unchanged without
     * being wrapped.
     */
    private static<t extends Throwable> RuntimeException rethrow(Throwable th) throws t{
        throw (t)th;
    }
}
