package app.net;

/**
 * Built once from a RequestBuilder. Only cacheControl changes afterwards, and only when it is
 * first computed.
 */
public final class Request {

    private static int key = 207;

    /**
     * Returns 15 - 9 * i2 bytes: i2 = 0 gives 15 and i2 = 1 gives 6. i2 of 2 or more gives a
     * negative size and NegativeArraySizeException. The first byte is i1 * 38 + 44. Each next byte
     * subtracts encodedBytes[position] and adds 19, reading from 23 - i. The result is not
     * interned here, so callers intern it.
     */
    private static String decode(int i, int i1, int i2) {
        int length = 15 - i2 * 9;
        int position = 23 - i;
        byte[] bytes = encodedBytes;
        int value = i1 * 38 + 44;
        int index = 0;
        byte[] c = new byte[length];
        int last = length - 1;
        if (bytes == null) {
            value = value + -position + 19;
            position++;
        }
        while (true) {
            c[index] = (byte) value;
            if (index == last) {
                return new String(c, 0);
            }
            index++;
            value = value + -bytes[position] + 19;
            position++;
        }
    }

    private static final byte[] encodedBytes = {127, -41, 80, 123, 31, -66, 22, 25, 66, 0, 7, 15, 35, 5, 18, 12, 33, 27, 4, 31,
            12, 30, 58, 31, -65, 38, 13, 61};
    /**
     * volatile, so other threads see a fully built value. Two threads may both parse it, and
     * either result is kept.
     */
    private volatile CacheControl cacheControl;
    final HttpUrl body;
    final NamePairs headers;
    final String name;
    final RequestBody tag;
    final Object owner;

    Request(final RequestBuilder builder) {
        // body holds the parsed URL, name holds the URL text, and tag holds the request body.
        this.body = builder.httpUrl;
        this.name = builder.url;
        this.headers = builder.headers.build();
        this.tag = builder.body;
        // Falls back to this request, so owner is never null.
        this.owner = builder.tag != null ? builder.tag : this;
    }

    @Override
    public String toString() {
        StringBuilder append = new StringBuilder().append(decode(key & 0x3e, key & 1, encodedBytes[9]).intern())
                .append(this.name);
        int i = encodedBytes[14] + 1;
        byte b = encodedBytes[9];
        StringBuilder append2 = append.append(decode(i, b, b + 1).intern()).append(this.body);
        byte b1 = encodedBytes[9];
        StringBuilder append3 = append2.append(decode(b1, b1, b1 + 1).intern());
        Object o = this.owner;
        // An owner equal to this is printed as "null".
        return append3.append(o == this ? null : o).append('}').toString();
    }

    public String name() {
        return name;
    }

    public String header(String name) {
        return headers.valueOf(name);
    }

    public RequestBuilder newBuilder() {
        return new RequestBuilder(this);
    }

    public RequestBody tag() {
        return tag;
    }

    /**
     * Parsed from the headers on the first call, then reused.
     */
    public CacheControl cacheControl() throws Throwable {
        CacheControl cacheControl2 = this.cacheControl;
        if (cacheControl2 == null) {
            cacheControl2 = CacheControl.parse(this.headers);
            this.cacheControl = cacheControl2;
        }
        return cacheControl2;
    }

    public NamePairs headers() {
        return this.headers;
    }

    public HttpUrl body() {
        return this.body;
    }

    public boolean isSecure() throws Throwable {
        return body.isHttps();
    }
}
