package app.net;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * Small checks and loops shared by the buffers, sinks and sources.
 */
final class CollectionUtil {
    private CollectionUtil() {
    }

    /** Throws when offset..offset+count does not fit in size. */
    static void checkOffsetAndCount(long size, long offset, long count) {
        if ((offset | count) < 0 || offset > size || size - offset < count) {
            throw new ArrayIndexOutOfBoundsException("size=" + size + " offset=" + offset + " count=" + count);
        }
    }

    static boolean equal(Object a, Object b) {
        return a == b || a != null && a.equals(b);
    }

    /**
     * Reads source to its end within timeout and drops what it read. False when that could not be
     * done in time or failed.
     */
    static boolean discard(Source source, int timeout, TimeUnit unit) {
        Timeout t = source.timeout();
        long now = System.nanoTime();
        long before = t.hasDeadline() ? t.deadlineNanoTime() - now : Long.MAX_VALUE;
        t.deadline(now + Math.min(before, unit.toNanos(timeout)));
        try {
            Buffer skipped = new Buffer();
            while (source.read(skipped, Buffer.SEGMENT_SIZE) != -1L) {
                skipped.clear();
            }
            return true;
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            // IOExceptions arrive undeclared from read.
            return false;
        } finally {
            if (before == Long.MAX_VALUE) t.clearDeadline();
            else t.deadline(now + before);
        }
    }
}
