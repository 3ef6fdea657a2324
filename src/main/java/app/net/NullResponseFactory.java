/*
 * A ResponseFactory whose create returns null for every route and response.
 */
package app.net;

final class NullResponseFactory implements ResponseFactory {
	@Override
	public Request create(Route route, Response response) {
		return null;
	}
}
