package app.net;

import android.content.res.Resources;

/**
 * Size helper loaded by name (MultiWaveHeader): dp to pixels on this screen.
 */
public class u12b {
    public static int \u1428(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
