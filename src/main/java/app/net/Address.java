package app.net;

import java.net.Proxy;

/**
 * Where a call goes: its address and the proxy chosen for it (Proxy.NO_PROXY when direct).
 */
final class Address {
    final HttpUrl url;
    final Proxy proxy;

    Address(HttpUrl url, Proxy proxy) {
        this.url = url;
        this.proxy = proxy;
    }
}
