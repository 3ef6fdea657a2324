package app.net;

/**
 * One HPACK header field (the class HpackEncoder names "\uff6a"): name, value, and its size in the
 * dynamic table, 32 plus the lengths of both (RFC 7541 section 4.1).
 */
final class uff6a {
    static final ByteString PSEUDO_PREFIX = ByteString.encodeUtf8(":");
    static final ByteString RESPONSE_STATUS = ByteString.encodeUtf8(":status");
    final ByteString name;
    final ByteString value;
    final int size;

    uff6a(String name, String value) {
        this(ByteString.encodeUtf8(name), ByteString.encodeUtf8(value));
    }

    uff6a(ByteString name, ByteString value) {
        this.name = name;
        this.value = value;
        this.size = 32 + name.size() + value.size();
    }
}
