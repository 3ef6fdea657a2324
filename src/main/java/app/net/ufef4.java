package app.net;

/**
 * The clock check of an accepted token: its time may not lie before the window's own start, which
 * would mean the device's clock was turned back. ToastHandler reaches it by name.
 */
public final class ufef4 {
    private ufef4() {
    }

    public static void \u1428(long baseTime, long time) {
        if (time < baseTime) {
            throw new IllegalStateException("clock turned back");
        }
    }
}
