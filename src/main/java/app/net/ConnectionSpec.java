package app.net;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLSocket;

/**
 * How a connection speaks: cleartext, or TLS with the versions and cipher suites it may enable
 * (null: the socket's own) and whether it uses TLS extensions (protocol negotiation).
 */
public final class ConnectionSpec {
    /** TLS 1.3 and 1.2 with forward-secret AEAD suites: the first spec tried. */
    static final ConnectionSpec MODERN_TLS = new ConnectionSpecBuilder(true)
            .cipherSuites(CipherSuite.TLS_AES_128_GCM_SHA256, CipherSuite.TLS_AES_256_GCM_SHA384,
                    CipherSuite.TLS_CHACHA20_POLY1305_SHA256,
                    CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256, CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256,
                    CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_256_GCM_SHA384, CipherSuite.TLS_ECDHE_RSA_WITH_AES_256_GCM_SHA384,
                    CipherSuite.TLS_ECDHE_ECDSA_WITH_CHACHA20_POLY1305_SHA256,
                    CipherSuite.TLS_ECDHE_RSA_WITH_CHACHA20_POLY1305_SHA256)
            .tlsVersions(ProtocolVersion.TLS_1_3, ProtocolVersion.TLS_1_2)
            .tlsExtensions(true)
            .build();

    /** Also older versions and suites: the fallback when the modern handshake fails. */
    static final ConnectionSpec COMPATIBLE_TLS = new ConnectionSpecBuilder(true)
            .cipherSuites(CipherSuite.values())
            .tlsVersions(ProtocolVersion.TLS_1_3, ProtocolVersion.TLS_1_2, ProtocolVersion.TLS_1_1, ProtocolVersion.TLS_1_0)
            .tlsExtensions(true)
            .build();

    final boolean tls;
    final String[] cipherSuites;
    final String[] tlsVersions;
    final boolean tlsExtensions;

    ConnectionSpec(ConnectionSpecBuilder builder) {
        this.tls = builder.tls;
        this.cipherSuites = builder.cipherSuites;
        this.tlsVersions = builder.tlsVersions;
        this.tlsExtensions = builder.tlsExtensions;
    }

    /** True for a TLS spec sharing at least one version and one cipher suite with the socket. */
    public boolean isCompatible(SSLSocket socket) {
        if (!tls) return false;
        if (tlsVersions != null && intersect(socket.getEnabledProtocols(), tlsVersions).length == 0) return false;
        if (cipherSuites != null && intersect(socket.getEnabledCipherSuites(), cipherSuites).length == 0) return false;
        return true;
    }

    /**
     * Enables on the socket the versions and suites it shares with this spec; a fallback attempt
     * also signals TLS_FALLBACK_SCSV when the socket supports it.
     */
    void apply(SSLSocket socket, boolean isFallback) {
        String[] suites = cipherSuites != null
                ? intersect(socket.getEnabledCipherSuites(), cipherSuites) : socket.getEnabledCipherSuites();
        String[] versions = tlsVersions != null
                ? intersect(socket.getEnabledProtocols(), tlsVersions) : socket.getEnabledProtocols();
        if (isFallback && Arrays.asList(socket.getSupportedCipherSuites()).contains("TLS_FALLBACK_SCSV")) {
            suites = Arrays.copyOf(suites, suites.length + 1);
            suites[suites.length - 1] = "TLS_FALLBACK_SCSV";
        }
        ConnectionSpec applied = new ConnectionSpecBuilder(this).cipherSuites(suites).tlsVersions(versions).build();
        socket.setEnabledProtocols(applied.tlsVersions);
        socket.setEnabledCipherSuites(applied.cipherSuites);
    }

    // The names of first that second also holds, in first's order.
    private static String[] intersect(String[] first, String[] second) {
        List<String> wanted = Arrays.asList(second);
        List<String> result = new ArrayList<>();
        for (String name : first) {
            if (wanted.contains(name)) result.add(name);
        }
        return result.toArray(new String[0]);
    }
}
