package app.net;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The HPACK static table (RFC 7541 Appendix A), index 1 at position 0, and for each name the
 * position of its first entry.
 */
final class StaticTable {
    static final uff6a[] HEADER_TABLE = {
        new uff6a(":authority", ""),
        new uff6a(":method", "GET"),
        new uff6a(":method", "POST"),
        new uff6a(":path", "/"),
        new uff6a(":path", "/index.html"),
        new uff6a(":scheme", "http"),
        new uff6a(":scheme", "https"),
        new uff6a(":status", "200"),
        new uff6a(":status", "204"),
        new uff6a(":status", "206"),
        new uff6a(":status", "304"),
        new uff6a(":status", "400"),
        new uff6a(":status", "404"),
        new uff6a(":status", "500"),
        new uff6a("accept-charset", ""),
        new uff6a("accept-encoding", "gzip, deflate"),
        new uff6a("accept-language", ""),
        new uff6a("accept-ranges", ""),
        new uff6a("accept", ""),
        new uff6a("access-control-allow-origin", ""),
        new uff6a("age", ""),
        new uff6a("allow", ""),
        new uff6a("authorization", ""),
        new uff6a("cache-control", ""),
        new uff6a("content-disposition", ""),
        new uff6a("content-encoding", ""),
        new uff6a("content-language", ""),
        new uff6a("content-length", ""),
        new uff6a("content-location", ""),
        new uff6a("content-range", ""),
        new uff6a("content-type", ""),
        new uff6a("cookie", ""),
        new uff6a("date", ""),
        new uff6a("etag", ""),
        new uff6a("expect", ""),
        new uff6a("expires", ""),
        new uff6a("from", ""),
        new uff6a("host", ""),
        new uff6a("if-match", ""),
        new uff6a("if-modified-since", ""),
        new uff6a("if-none-match", ""),
        new uff6a("if-range", ""),
        new uff6a("if-unmodified-since", ""),
        new uff6a("last-modified", ""),
        new uff6a("link", ""),
        new uff6a("location", ""),
        new uff6a("max-forwards", ""),
        new uff6a("proxy-authenticate", ""),
        new uff6a("proxy-authorization", ""),
        new uff6a("range", ""),
        new uff6a("referer", ""),
        new uff6a("refresh", ""),
        new uff6a("retry-after", ""),
        new uff6a("server", ""),
        new uff6a("set-cookie", ""),
        new uff6a("strict-transport-security", ""),
        new uff6a("transfer-encoding", ""),
        new uff6a("user-agent", ""),
        new uff6a("vary", ""),
        new uff6a("via", ""),
        new uff6a("www-authenticate", "")
    };
    static final Map<ByteString, Integer> NAME_TO_FIRST_INDEX = nameToFirstIndex();

    private StaticTable() {
    }

    private static Map<ByteString, Integer> nameToFirstIndex() {
        Map<ByteString, Integer> result = new LinkedHashMap<ByteString, Integer>(HEADER_TABLE.length);
        for (int i = 0; i < HEADER_TABLE.length; i++) {
            if (!result.containsKey(HEADER_TABLE[i].name)) {
                result.put(HEADER_TABLE[i].name, i);
            }
        }
        return Collections.unmodifiableMap(result);
    }
}
