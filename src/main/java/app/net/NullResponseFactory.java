package app.net;

/**
 * Always returns null, whatever route and response are given.
 */
final class NullResponseFactory implements ResponseFactory {
	@Override
	public Request2 create(Route route, Response response) {
		return null;
	}
}
