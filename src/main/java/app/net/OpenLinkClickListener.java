package app.net;

/**
 * UrlInterceptClient3's fallback dialog button (other markers): opens the same fixed link from the
 * host's context as OpenUriClickListener does for UrlInterceptClient2.
 */
class OpenLinkClickListener extends OpenUriClickListener {
	OpenLinkClickListener(UrlInterceptClient3 client) {
		super(new UrlInterceptClient2(client.host));
	}
}
