package app.net;

/**
 * UrlInterceptClient3's fallback dialog button (first marker): opens the same fixed link from the
 * host's context as ViewUriClickListener does for UrlInterceptClient2.
 */
class ExternalLinkClickListener extends ViewUriClickListener {
	ExternalLinkClickListener(UrlInterceptClient3 client) {
		super(new UrlInterceptClient2(client.host));
	}
}
