/*
 * Builds a follow-up Request from a route and a response; DEFAULT is a NullResponseFactory, which
 * returns null.
 */
package app.net;

public interface ResponseFactory {
	ResponseFactory DEFAULT = new NullResponseFactory();
	Request create(Route route, Response response);
}
