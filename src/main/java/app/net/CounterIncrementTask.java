/*
 * Bumps a launch counter. run calls registerAd on the owner's owner, then writes count + 1 through
 * the shared editor under a decoded key and applies it. stored reads that same key, defaulting to
 * 0.
 */
package app.net;

import android.content.SharedPreferences;

class CounterIncrementTask implements Runnable {
    final int count;

    final UpdateChecker owner;

    CounterIncrementTask(final UpdateChecker checker, final int count) {
        owner = checker;
        this.count = count;
    }

    @Override
    public void run() {
        owner.owner.registerAd();

        byte key = encodedKeys[6];
        // encodedKeys[6] is 0, so all three arguments are 0. The key is then 10 bytes, and its
        // deltas are encodedKeys[4] through encodedKeys[12], the last entry.
        owner.owner.editor.putInt(decodeString(key, key, key).intern(), count + 1);
        // apply updates the in-memory preferences at once and writes to disk without blocking,
        // unlike commit.
        owner.owner.editor.apply();
    }

    // The stored launch count, under the key run() stores it with (0 before the first launch).
    static int stored(SharedPreferences prefs) {
        byte key = encodedKeys[6];
        return prefs.getInt(decodeString(key, key, key).intern(), 0);
    }

    private static int revision = 31;
    private static final byte[] encodedKeys = {96, 82, -123, 50, -13, 1, 0, 32, 36, -36, 2, 15, 2
    };

    // Decodes an obfuscated string from encodedKeys.
    private static String decodeString(int valueOffset, int position, int lengthOffset) {
        int value = 83 - valueOffset * 4;
        byte[] data = encodedKeys;
        int length = 10 - lengthOffset * 3;
        int index = 0;
        int cursor = position * 4 + 4;
        byte[] bytes = new byte[length];
        int last = length - 1;
        if (data == null) {
            value = value + -cursor++ + 8;
        }
        while (true) {
            bytes[index] = (byte) value;
            if (index++ == last) {
                // This constructor gives each char a high byte of 0 and the byte's unsigned value
                // as its low byte.
                return new String(bytes, 0);
            }
            byte step = data[cursor];
            cursor++;
            value = value + -step + 8;
        }
    }
}
