package app.net;

import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLSocket;

/**
 * What the running platform offers for TLS protocol negotiation. This base offers none;
 * get() gives AlpnPlatform where SSLSocket negotiates (Java 9+, Android 10+).
 */
class PlatformBase {
    private static PlatformBase platform;

    static synchronized PlatformBase get() {
        if (platform == null) {
            PlatformBase alpn = AlpnPlatform.create();
            platform = alpn != null ? alpn : new PlatformBase();
        }
        return platform;
    }

    /** Offers protocols to the server during the handshake. */
    public void configureProtocols(SSLSocket socket, String hostname, List<Protocol> protocols)
            throws ClassNotFoundException {
    }

    /** The protocol the server chose, null when none was. */
    public String getSelectedProtocol(SSLSocket socket) throws ClassNotFoundException {
        return null;
    }

    /** The names offered for protocols; HTTP/1.0 is never negotiated. */
    static List<String> toProtocolStrings(List<Protocol> protocols) {
        List<String> names = new ArrayList<>(protocols.size());
        for (Protocol protocol : protocols) {
            if (protocol != Protocol.HTTP_1_0) names.add(protocol.toString());
        }
        return names;
    }
}
