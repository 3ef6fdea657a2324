package app.net;

/**
 * Static entry points that build an HTTP call and enqueue it. Each one hands its outcome to the
 * given SpinnerLoader through its own callback class.
 */
public class ApiHelper {
    /**
     * Read only by postSigned, which sends it as a header value.
     */
    static String token;

    public static void requestById(int splashId, SpinnerLoader loader) {//by id
        // The id is joined to "" so it goes out as decimal text, e.g. 42 becomes "42".
        FormBody request = new ParamsBuilder()
                .add(decodeString(encodedBytes[60] - 1, key & 0x177, encodedBytes[24]), "" + splashId)
                .build();
        // The same id is also appended to the URL, so it is sent in both places.
        new HttpClient().newCall(
                new RequestBuilder().url(decodeString(key & 0x162, 174, encodedBytes[71] - 1) + splashId)
                        .merge(request)
                        .build()).enqueue(new MainThreadCallback6(loader));
    }

    /**
     * 用post请求
     */
    public static void postParams(String name, int splashId, int currentPage, String picUrl, int occupation, int group, SpinnerLoader loader) {
        // Int arguments are sent as decimal text. name and picUrl are passed through unchanged.
        FormBody request = new ParamsBuilder()
                .add(decodeString(key & 0x16f, 285, encodedBytes[24]), name)
                .add(decodeString(encodedBytes[60] - 1, key & 0x177, encodedBytes[24]), "" + splashId)
                .add(decodeString(key & 0x161, 290, encodedBytes[24]), "" + currentPage)
                .add(decodeString(encodedBytes[60] - 1, 280, encodedBytes[33]), picUrl)
                .add(decodeString(-encodedBytes[47], 40, encodedBytes[69]), "" + occupation)
                .add(decodeString(key & 0x16a, 292, encodedBytes[35]), "" + group)
                .build();
        new HttpClient().newCall(
                new RequestBuilder()
                        .url(decodeString(key & 0x162, key - 3, key & 0x3e))
                        .merge(request)
                        .build()).enqueue(new ResponseCallback(loader));
    }

    /**
     * The URL is built in this order: fixed text, data, fixed text, current time, fixed text,
     * splashId.
     */
    public static void postSigned(String data, String splashId, SpinnerLoader loader) {
        try {
            HttpClient client = new HttpClient();
            RequestBuilder builder = new RequestBuilder();
            StringBuilder url = new StringBuilder();
            int i = key & 0x162;
            url.append(decodeString(i, i | 0x10, 40)).append(data)
                    .append(decodeString(encodedBytes[35], -encodedBytes[67], encodedBytes[35]));
            long time;
            try {
                // This is a static call with no arguments, so no receiver is given. It must return
                // a boxed long, or the cast fails.
                time = (Long) Class.forName(decodeString(key & 0x164, 307, encodedBytes[89]))
                        .getMethod(decodeString(encodedBytes[60] - 1, encodedBytes[295], -encodedBytes[220]), null)
                        .invoke(null, null);
            } catch (Throwable th) {
                // Unwraps the reflection wrapper, so the caller sees the invoked method's own
                // exception.
                throw th.getCause();
            }
            url.append(time);
            byte b = encodedBytes[35];
            RequestBuilder withUrl = builder.url(url.append(decodeString(b, b | 0x21, encodedBytes[33])).append(splashId).toString());
            // This is the same prefix postJson uses. Here it also goes in front of data in the
            // first header.
            String prefix = decodeString(key & 0x162, 274, 40);
            client.newCall(
                    withUrl
                            .header(decodeString(encodedBytes[51], key & 0x3b, encodedBytes[33]), prefix + data)
                            .header(decodeString(encodedBytes[177], encodedBytes[163], encodedBytes[40]),
                                    decodeString(key & 0x171, 188, -encodedBytes[54]))
                            .header(decodeString(key & 0x3d, 232, encodedBytes[24]), token)
                            .build()).enqueue(new LinkFetchCallbackAlt(loader));
        } catch (Throwable th) {
            // Passes checked throwables on unwrapped, without a throws clause.
            throw rethrow(th);
        }
    }

    public static void postJson(String splashId, SpinnerLoader loader) {
        // This is the same prefix string that postSigned builds.
        String prefix = decodeString(key & 0x162, 274, 40);
        byte b = encodedBytes[35];
        new HttpClient().newCall(
                new RequestBuilder()
                        .url(prefix + splashId + decodeString(b, b, encodedBytes[276]))
                        .build()).enqueue(new MainThreadCallback2(loader));
    }

    /**
     * 通用的请求
     */
    public static void getRequest(String splashId, SpinnerLoader loader) {
        // splashId is used as the whole URL here, not as an id.
        new HttpClient().newCall(
                new RequestBuilder()
                        .url(splashId)
                        .build()).enqueue(new ResponseCallback2(loader));
    }

    /**
     * Post请求
     */
    public static void postRaw(String data, SpinnerLoader loader) {
        FormBody request = new ParamsBuilder()
                .add(decodeString(key & 0x16e, key + 4, encodedBytes[69]), data)
                .build();
        // With key 223: 223 & 0x162 is 66, 66 | 0x3d is 127, and 127 & 0xa6 is 38.
        int i = key & 0x162;
        int i1 = i | 0x3d;
        new HttpClient().newCall(
                new RequestBuilder().url(decodeString(i, i1, i1 & 0xa6))
                        .merge(request)
                        .build()).enqueue(new MainThreadCallback7(loader));
    }

    /**
     * Returns i3 + 3 chars. The first byte is i + 38. Each next byte adds encodedBytes[position] +
     * 2, reading from 311 - i2. Arguments that reach past the table throw
     * ArrayIndexOutOfBoundsException. The high byte is 0, so negative bytes become chars 128 to
     * 255.
     */
    private static String decodeString(int i, int i2, int i3) {
        int length = i3 + 3;
        byte[] bytes = encodedBytes;
        int index = 0;
        int value = i + 38;
        int position = 311 - i2;
        byte[] result = new byte[length];
        if (bytes == null) {
            value = value + position++ + 2;
        }
        while (true) {
            result[index++] = (byte) value;
            if (index == length) {
                // Interned, so equal results share one instance.
                return new String(result, 0).intern();
            }
            byte b = bytes[position];
            position++;
            value = value + b + 2;
        }
    }

    /**
     * T is inferred as RuntimeException at call sites, so any throwable passes without a throws
     * clause. The return type lets callers write "throw rethrow(th)".
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Feeds most decodeString arguments, so changing it changes the decoded strings.
     */
    private static int key = 223;

    private static final byte[] encodedBytes = {56, 36, 118, 101, -11, 19, -23, -53, 60, -13, 11, -9, -59, 35, 36, -8, -1, -17,
            6, -9, -7, 6, -2, -13, 3, -7, -4, -16, 11, -11, -7, 10, -3, 4, -21, 0, 15, 10, -2, -6, 1, -59, -13, -2, 70,
            -2, -2, -75, 1, -1, 4, 44, -7, 8, -12, -53, 51, 10, -4, -64, 62, 1, -16, -1, 11, -3, 2, -18, 11, 5, -60, 46,
            1, -16, -1, 11, -11, -7, -41, 42, -2, -6, -4, -6, -4, -19, 1, -1, -8, 13, -1, 10, -2, -6, 1, -59, -13, -2,
            70, -2, -2, -75, 1, -1, 4, 44, -7, 8, -12, -53, 51, 10, -4, -64, 63, -17, 22, -76, 62, 1, -16, -1, 11, -2,
            -2, -75, 1, -1, 4, 44, -7, 8, -12, -53, 51, 10, -4, 10, -2, -6, 1, -59, -13, -2, 70, -2, -2, -75, 1, -1, 4,
            44, -7, 8, -12, -53, 51, 10, -4, -64, 48, 7, -11, 21, -75, 54, -4, 13, -15, 6, -2, -13, 6, -5, 8, -1, -55,
            34, -4, 17, -17, 2, -7, -41, 10, -2, -6, 1, -59, -13, -2, 70, -2, -2, -75, 1, -1, 4, 44, -7, 8, -12, -53,
            51, 10, -4, -64, 56, 3, -12, -1, 17, -75, 63, -17, 22, -76, 63, -17, 22, -14, -10, 7, 4, -4, 17, -17, 2, -7,
            10, -2, -6, 1, -59, -13, -2, 70, -2, -2, -75, 1, -1, 4, 44, -7, 8, -12, -53, 51, 10, -4, -64, 50, 3, -5, -4,
            6, -6, 6, -2, -13, 13, -54, 46, 1, -16, -1, 11, -11, -7, -41, 2, -22, 11, 4, -13, 9, 3, 76, -7, -6, -8, 7,
            -51, 17, -1, -3, 11, -15, 11, 37, 2, -1, 76, -57, 16, -5, -2, -15, 7, 4, -34, 19, 2, -10, -26, 26, 1, -2,
            -5, 8, 73, 2, -18, 11, 5, -7, 3, -11, -13, -42, -13};
}
