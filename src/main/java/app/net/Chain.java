package app.net;

/**
 * What a ResponseInterceptor is handed.
 */
public interface Chain {
}
