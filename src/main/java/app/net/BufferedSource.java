package app.net;

/**
 * A Source read through a buffer of its own, by lines and numbers (SourceBuffers). Errors,
 * EOFException at an early end among them, pass undeclared.
 */
public interface BufferedSource extends Source {
    /** The next line without its CRLF or LF; EOFException when the input ends first. */
    String readLine();

    /** As readLine: a line must end with LF. */
    String readUtf8LineStrict();

    /** Hex digits up to the first other byte, which stays unread. */
    long readHexadecimalUnsignedLong();

    /** Everything up to the end of the input. */
    byte[] readByteArray();
}
