package app.net;

import java.io.IOException;
import java.net.CookieHandler;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Hands received headers to the client's cookie jar (a java.net.CookieHandler; none by default).
 */
final class CookieUtils {
    private CookieUtils() {
    }

    static void receiveHeaders(CookieHandler cookieJar, HttpUrl url, NamePairs headers) throws IOException {
        if (cookieJar == null) return;
        Map<String, List<String>> map = new LinkedHashMap<>();
        for (int i = 0; i < headers.size(); i++) {
            map.computeIfAbsent(headers.nameAt(i), k -> new ArrayList<>()).add(headers.valueAt(i));
        }
        cookieJar.put(url.uri(), map);
    }
}
