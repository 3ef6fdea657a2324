package app.net;

/**
 * CharSequence view over an array that the owner swaps in. length is the whole array, not a range.
 */
public class CharArrayBuffer implements CharSequence {
    char[] chars;

    CharArrayBuffer() {
    }

    @Override
    public int length() {
        return this.chars.length;
    }

    @Override
    public char charAt(int i) {
        return this.chars[i];
    }

    @Override
    public CharSequence subSequence(int start, int end) {
        // Copies the range into a new String. end is exclusive.
        return new String(this.chars, start, end - start);
    }
}
