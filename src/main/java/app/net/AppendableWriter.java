package app.net;

import java.io.IOException;
import java.io.Writer;

/**
 * Forwards every write to an Appendable. flush and close do nothing, so this writer never closes
 * target.
 */
public final class AppendableWriter extends Writer {
    private final CharArrayBuffer buffer = new CharArrayBuffer();
    private final Appendable target;

    public AppendableWriter(Appendable target) {
        this.target = target;
    }

    @Override
    public void write(char[] chars, int offset, int length) throws IOException {
        // Wraps the caller's array without copying. The end index is offset + length, e.g. offset
        // 2 and length 3 appends chars 2 to 4.
        this.buffer.chars = chars;
        this.target.append(this.buffer, offset, offset + length);
    }

    @Override
    public void flush() {
    }

    @Override
    public void close() {
    }

    @Override
    public void write(int i) throws IOException {
        this.target.append((char) i);
    }
}
